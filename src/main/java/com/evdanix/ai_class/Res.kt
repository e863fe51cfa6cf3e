package com.evdanix.ai_class

/** The area's resources under the names that its classes use: the same ids as [R]. */
object Res {
    object Layout {
        val ai_class_chapter_item = R.layout.ai_class_chapter_item
        val ai_activity_teacher_dialogue_list = R.layout.ai_activity_teacher_dialogue_list
    }

    object Id {
        val class_qbank_list_chapter_name = R.id.class_qbank_list_chapter_name
        val class_qbank_list_chapter_num = R.id.class_qbank_list_chapter_num
        val textview1 = R.id.textview1
        val class_qbank_list_right_img = R.id.class_qbank_list_right_img
        val class_qbank_list_exported_select_iv = R.id.class_qbank_list_exported_select_iv
        val class_qbank_list_chapter_icon = R.id.class_qbank_list_chapter_icon
        val class_qbank_list_chapter_course = R.id.class_qbank_list_chapter_course
        val class_qbank_list_chapter_vertical1 = R.id.class_qbank_list_chapter_vertical1
        val class_qbank_list_chapter_vertical2 = R.id.class_qbank_list_chapter_vertical2
        val class_qbank_list_chapter_line = R.id.class_qbank_list_chapter_line
        val rlv_tdl_list = R.id.rlv_tdl_list
        val state_layout = R.id.state_layout
        val tdl_title = R.id.tdl_title
    }

    object Drawable2 {
        val ai_shape_course_dot = R.drawable.ai_shape_course_dot
        val class_qbank_list_add = R.drawable.class_qbank_list_add
        val class_qbank_list_minus = R.drawable.class_qbank_list_minus
        val class_qbank_list_check = R.drawable.class_qbank_list_check
        val class_qbank_list_nocheck = R.drawable.class_qbank_list_nocheck
        val class_qbank_list_more = R.drawable.class_qbank_list_more
        val tc_v3_0_title_back_img_black = R.drawable.tc_v3_0_title_back_img_black
        val ai_course_top_dowload_black = R.drawable.ai_course_top_dowload_black
        val ai_v510_ic_def_empty = R.drawable.ai_v510_ic_def_empty
    }

    object ColorIds {
        val cl_ffffff = R.color.cl_ffffff
        val cl_303133 = R.color.cl_303133
        val transparent = R.color.transparent
        val white = R.color.white
    }

    object Strings {
        val ai_str_duia_d_net_error_tip = R.string.ai_str_duia_d_net_error_tip
    }
}
