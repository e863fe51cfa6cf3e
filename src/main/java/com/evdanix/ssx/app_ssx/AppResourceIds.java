package com.evdanix.ssx.app_ssx;

/**
 * The app's resource ids under the names the code reads them by. Some files use the lower-case
 * nested classes (layout, id, drawable, color, string), others the named ones (LayoutIds, IdRes,
 * DrawableIds, ...); each constant is the id of the same name in R.
 */
public final class AppResourceIds {

    public static final class layout {
        public static final int sc_home_forum = R.layout.sc_home_forum;
        public static final int sc_home_fun_center = R.layout.sc_home_fun_center;
        public static final int sc_home_item_banner = R.layout.sc_home_item_banner;
        public static final int sc_home_live_class = R.layout.sc_home_live_class;
        public static final int sc_home_nomore_txt = R.layout.sc_home_nomore_txt;
        public static final int sc_home_public_video = R.layout.sc_home_public_video;
        public static final int sc_home_qbank = R.layout.sc_home_qbank;
        public static final int ssx_item_category = R.layout.ssx_item_category;
        public static final int ssx_item_live_course = R.layout.ssx_item_live_course;
        public static final int ssx_item_tops = R.layout.ssx_item_tops;
    }

    public static final class id {
        public static final int cl_ssx_home_live_item = R.id.cl_ssx_home_live_item;
        public static final int iv_bbs_category_cover = R.id.iv_bbs_category_cover;
        public static final int ssx_home_tv_bbs_title = R.id.ssx_home_tv_bbs_title;
        public static final int ssx_home_tv_bbs_tops_label = R.id.ssx_home_tv_bbs_tops_label;
        public static final int ssx_item_iv_live_avatar = R.id.ssx_item_iv_live_avatar;
        public static final int ssx_item_iv_live_red_packet = R.id.ssx_item_iv_live_red_packet;
        public static final int ssx_item_iv_live_state = R.id.ssx_item_iv_live_state;
        public static final int ssx_item_tv_control = R.id.ssx_item_tv_control;
        public static final int ssx_item_tv_live_period = R.id.ssx_item_tv_live_period;
        public static final int ssx_item_tv_live_state = R.id.ssx_item_tv_live_state;
        public static final int ssx_item_tv_live_title = R.id.ssx_item_tv_live_title;
        public static final int ssx_item_tv_subscribe_num = R.id.ssx_item_tv_subscribe_num;
        public static final int tv_bbs_category = R.id.tv_bbs_category;
    }

    public static final class drawable {
        public static final int ssx_ic_bbs_tops_bg_1 = R.drawable.ssx_ic_bbs_tops_bg_1;
        public static final int ssx_ic_bbs_tops_bg_2 = R.drawable.ssx_ic_bbs_tops_bg_2;
        public static final int ssx_ic_bbs_tops_bg_3 = R.drawable.ssx_ic_bbs_tops_bg_3;
        public static final int ssx_ic_forum_community_1 = R.drawable.ssx_ic_forum_community_1;
        public static final int ssx_ic_forum_community_2 = R.drawable.ssx_ic_forum_community_2;
        public static final int ssx_ic_forum_community_3 = R.drawable.ssx_ic_forum_community_3;
        public static final int ssx_ic_forum_community_4 = R.drawable.ssx_ic_forum_community_4;
        public static final int ssx_ic_forum_community_5 = R.drawable.ssx_ic_forum_community_5;
        public static final int ssx_ic_forum_community_6 = R.drawable.ssx_ic_forum_community_6;
        public static final int ssx_ic_forum_community_7 = R.drawable.ssx_ic_forum_community_7;
        public static final int ssx_ic_forum_community_8 = R.drawable.ssx_ic_forum_community_8;
        public static final int ssx_shape_bbs_tops_tab_bg = R.drawable.ssx_shape_bbs_tops_tab_bg;
        public static final int ssx_shape_green_bg = R.drawable.ssx_shape_green_bg;
        public static final int ssx_shape_green_frame = R.drawable.ssx_shape_green_frame;
        public static final int ssx_shape_grey_frame = R.drawable.ssx_shape_grey_frame;
        public static final int ssx_user_avatar_default = R.drawable.ssx_user_avatar_default;
        public static final int three_in_one_ic_status_clock = R.drawable.three_in_one_ic_status_clock;
        public static final int three_in_one_ic_status_end = R.drawable.three_in_one_ic_status_end;
        public static final int three_in_one_live = R.drawable.three_in_one_live;
        public static final int ssx_ic_launcher = R.drawable.ssx_ic_launcher;
    }

    public static final class string {
        public static final int ssx_no_net = R.string.ssx_no_net;
    }

    public static final class color {
        public static final int primary_green_500 = R.color.primary_green_500;
        public static final int primary_green_600 = R.color.primary_green_600;
        public static final int public_class_text_state_living_color = R.color.public_class_text_state_living_color;
        public static final int ssx_white = R.color.ssx_white;
        public static final int surface_gray_300 = R.color.surface_gray_300;
        public static final int surface_gray_400 = R.color.surface_gray_400;
    }

    public static final class LayoutIds {
        public static final int sc_home_hot_topic_view = R.layout.sc_home_hot_topic_view;
        public static final int sc_home_hot_topic_view_item = R.layout.sc_home_hot_topic_view_item;
        public static final int ssx_layout_home_functions = R.layout.ssx_layout_home_functions;
        public static final int ssx_user_center_fragment = R.layout.ssx_user_center_fragment;
        public static final int ssx_user_center_mail = R.layout.ssx_user_center_mail;
        public static final int ssx_dialog_focus_on_wx = R.layout.ssx_dialog_focus_on_wx;
        public static final int ssx_dialog_notice_permission = R.layout.ssx_dialog_notice_permission;
        public static final int ssx_fragment_book_half_screen_notify = R.layout.ssx_fragment_book_half_screen_notify;
    }

    public static final class IdRes {
        public static final int tv_content = R.id.tv_content;
        public static final int tv_join = R.id.tv_join;
        public static final int tv_number = R.id.tv_number;
        public static final int ssx_user_set = R.id.ssx_user_set;
        public static final int status_title_bar = R.id.status_title_bar;
        public static final int scrollView = R.id.scrollView;
        public static final int ssx_tv_name = R.id.ssx_tv_name;
        public static final int tv_title_bar = R.id.tv_title_bar;
        public static final int tv_user_subtitle = R.id.tv_user_subtitle;
        public static final int ssx_cv_avatar = R.id.ssx_cv_avatar;
        public static final int ssx_iv_arrow_right = R.id.ssx_iv_arrow_right;
        public static final int ssx_cl_plan = R.id.ssx_cl_plan;
        public static final int ssx_tv_invitation_num = R.id.ssx_tv_invitation_num;
        public static final int ssx_tv_video_num = R.id.ssx_tv_video_num;
        public static final int ssx_tv_subject_num = R.id.ssx_tv_subject_num;
        public static final int ssx_tv_subject = R.id.ssx_tv_subject;
        public static final int ssx_plan_diver_2 = R.id.ssx_plan_diver_2;
        public static final int vs_flash = R.id.vs_flash;
        public static final int ssx_tv_drawing_data = R.id.ssx_tv_drawing_data;
        public static final int ssx_tv_ability_development = R.id.ssx_tv_ability_development;
        public static final int ssx_tv_recommend_friend = R.id.ssx_tv_recommend_friend;
        public static final int ssx_tv_footprint = R.id.ssx_tv_footprint;
        public static final int vf_user_mail = R.id.vf_user_mail;
        public static final int ll_unlock = R.id.ll_unlock;
        public static final int tv_unlock_count_down = R.id.tv_unlock_count_down;
        public static final int ssx_tv_five_date = R.id.ssx_tv_five_date;
        public static final int cl_five_coupon = R.id.cl_five_coupon;
        public static final int ssx_tv_five_use = R.id.ssx_tv_five_use;
        public static final int ssx_tv_five = R.id.ssx_tv_five;
        public static final int ssx_tv_five_des = R.id.ssx_tv_five_des;
        public static final int tv_course_cache = R.id.tv_course_cache;
        public static final int tv_question_record = R.id.tv_question_record;
        public static final int tv_question_error = R.id.tv_question_error;
        public static final int tv_question_collection = R.id.tv_question_collection;
        public static final int user_center_poster_banner = R.id.user_center_poster_banner;
        public static final int ssx_tv_mini_letter = R.id.ssx_tv_mini_letter;
        public static final int ssx_tv_flash_count_down = R.id.ssx_tv_flash_count_down;
        public static final int ssx_tv_flash_goods_type = R.id.ssx_tv_flash_goods_type;
        public static final int ssx_tv_flash_save = R.id.ssx_tv_flash_save;
        public static final int iv_icon = R.id.iv_icon;
        public static final int tv_state = R.id.tv_state;
        public static final int tv_time = R.id.tv_time;
        public static final int iv_close = R.id.iv_close;
        public static final int tv_focus_on = R.id.tv_focus_on;
        public static final int ssx_tv_close = R.id.ssx_tv_close;
        public static final int ssx_tv_open_permission = R.id.ssx_tv_open_permission;
        public static final int tv_notice_sub_title = R.id.tv_notice_sub_title;
        public static final int tv_original_price = R.id.tv_original_price;
        public static final int ssx_tv_next = R.id.ssx_tv_next;
        public static final int ssx_iv_dialog_close = R.id.ssx_iv_dialog_close;
        public static final int ssx_tv_jump2pay = R.id.ssx_tv_jump2pay;
        public static final int ssx_iv_book_cover = R.id.ssx_iv_book_cover;
        public static final int ssx_tv_book_name = R.id.ssx_tv_book_name;
        public static final int ssx_tag_flash = R.id.ssx_tag_flash;
        public static final int ssx_tv_residue_book = R.id.ssx_tv_residue_book;
        public static final int tv_real_price = R.id.tv_real_price;
    }

    public static final class DrawableIds {
        public static final int ssx_fun_approval = R.drawable.ssx_fun_approval;
        public static final int ssx_fun_forum = R.drawable.ssx_fun_forum;
        public static final int ssx_fun_live = R.drawable.ssx_fun_live;
        public static final int ssx_fun_mock = R.drawable.ssx_fun_mock;
        public static final int ssx_fun_pth = R.drawable.ssx_fun_pth;
        public static final int ssx_fun_qbank = R.drawable.ssx_fun_qbank;
        public static final int ssx_fun_special = R.drawable.ssx_fun_special;
        public static final int ssx_fun_video = R.drawable.ssx_fun_video;
        public static final int ssx_ic_home_recruit = R.drawable.ssx_ic_home_recruit;
        public static final int ssx_shape_ff = R.drawable.ssx_shape_ff;
        public static final int ssx_user_avatar_default = R.drawable.ssx_user_avatar_default;
        public static final int ssx_forum_cat_pla = R.drawable.ssx_forum_cat_pla;
    }

    public static final class ColorIds {
        public static final int transenter = R.color.transenter;
        public static final int surface_gray_400 = R.color.surface_gray_400;
    }

    public static final class StyleIds {
        public static final int CustomBottomSheetDialogTheme = R.style.CustomBottomSheetDialogTheme;
    }

    public static final class StringIds {
        public static final int wx_wxid = R.string.wx_wxid;
    }

    public static final class MipmapIds {
        public static final int ssx_share_bg_img = R.mipmap.ssx_share_bg_img;
    }

    public static final class AnimRes {
        public static final int ssx_bottom_in = R.anim.ssx_bottom_in;
        public static final int ssx_bottom_silent = R.anim.ssx_bottom_silent;
    }
}
