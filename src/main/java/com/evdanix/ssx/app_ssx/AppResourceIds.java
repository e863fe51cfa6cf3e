package com.evdanix.ssx.app_ssx;

/**
 * The resource ids the home adapters and VideoReceiver read, in the lower-case nested classes
 * (layout, id, drawable, color, string); each constant is the id of the same name in R.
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
}
