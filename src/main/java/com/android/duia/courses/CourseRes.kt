package com.android.duia.courses

/**
 * Resource ids by kind, the same values as R's.
 */
object CourseRes {
    object Layout {
        val layout_living_red_packet = R.layout.layout_living_red_packet
        val layout_living_view = R.layout.layout_living_view
        val ssx_course_fragment_half_screen_notify = R.layout.ssx_course_fragment_half_screen_notify
        val ssx_course_item_no_more = R.layout.ssx_course_item_no_more
        val ssx_course_item_special_system_course = R.layout.ssx_course_item_special_system_course
    }

    object Id {
        val ssx_course_iv_dialog_close = R.id.ssx_course_iv_dialog_close
        val ssx_course_iv_dialog_teacher_avatar = R.id.ssx_course_iv_dialog_teacher_avatar
        val ssx_course_iv_dialog_teacher_avatar1 = R.id.ssx_course_iv_dialog_teacher_avatar1
        val ssx_course_iv_dialog_teacher_avatar2 = R.id.ssx_course_iv_dialog_teacher_avatar2
        val ssx_course_iv_item_tag = R.id.ssx_course_iv_item_tag
        val ssx_course_iv_item_teacher_avatar = R.id.ssx_course_iv_item_teacher_avatar
        val ssx_course_iv_item_teacher_avatar1 = R.id.ssx_course_iv_item_teacher_avatar1
        val ssx_course_iv_item_teacher_avatar2 = R.id.ssx_course_iv_item_teacher_avatar2
        val ssx_course_iv_living_red_packet = R.id.ssx_course_iv_living_red_packet
        val ssx_course_iv_living_state = R.id.ssx_course_iv_living_state
        val ssx_course_tv_dialog_center_title = R.id.ssx_course_tv_dialog_center_title
        val ssx_course_tv_dialog_notify_jump2pay = R.id.ssx_course_tv_dialog_notify_jump2pay
        val ssx_course_tv_dialog_notify_next = R.id.ssx_course_tv_dialog_notify_next
        val ssx_course_tv_dialog_price = R.id.ssx_course_tv_dialog_price
        val ssx_course_tv_dialog_price_real = R.id.ssx_course_tv_dialog_price_real
        val ssx_course_tv_dialog_status = R.id.ssx_course_tv_dialog_status
        val ssx_course_tv_dialog_subscribe_num = R.id.ssx_course_tv_dialog_subscribe_num
        val ssx_course_tv_dialog_teacher_name = R.id.ssx_course_tv_dialog_teacher_name
        val ssx_course_tv_dialog_teacher_name1 = R.id.ssx_course_tv_dialog_teacher_name1
        val ssx_course_tv_dialog_teacher_name2 = R.id.ssx_course_tv_dialog_teacher_name2
        val ssx_course_tv_dialog_title = R.id.ssx_course_tv_dialog_title
        val ssx_course_tv_item_action = R.id.ssx_course_tv_item_action
        val ssx_course_tv_item_status = R.id.ssx_course_tv_item_status
        val ssx_course_tv_item_subscribe_num = R.id.ssx_course_tv_item_subscribe_num
        val ssx_course_tv_item_teacher_name = R.id.ssx_course_tv_item_teacher_name
        val ssx_course_tv_item_teacher_name1 = R.id.ssx_course_tv_item_teacher_name1
        val ssx_course_tv_item_teacher_name2 = R.id.ssx_course_tv_item_teacher_name2
        val ssx_course_tv_item_title = R.id.ssx_course_tv_item_title
        val ssx_course_v_item_price = R.id.ssx_course_v_item_price
        val ssx_course_v_item_price_real = R.id.ssx_course_v_item_price_real
    }

    object Drawable {
        val ssx_course_living_red_packet = R.drawable.ssx_course_living_red_packet
        val ssx_public_class_living_white = R.drawable.ssx_public_class_living_white
        val ssx_course_ic_special_course = R.drawable.ssx_course_ic_special_course
        val ssx_course_ic_system_class = R.drawable.ssx_course_ic_system_class
        val ssx_course_shape_green_bg = R.drawable.ssx_course_shape_green_bg
    }

    object ColorIds {
        val primary_green_500 = R.color.primary_green_500
        val secondary_orange = R.color.secondary_orange
    }

    object String {
        val post_delay_millisecond_lp = R.string.post_delay_millisecond_lp
    }

    object Style {
        val CustomBottomSheetDialogTheme = R.style.CustomBottomSheetDialogTheme
    }
}
