package com.ecloud.pulltozoomview.demo;

public final class R {
    public static final class attr {
        public static final int contentView = 0x7f010190;
        public static final int headerView = 0x7f01018f;
        public static final int isHeadParallax = 0x7f01018b;
        public static final int isHeaderParallax = 0x7f010192;
        public static final int listHeadView = 0x7f01018a;
        public static final int scrollContentView = 0x7f01018d;
        public static final int scrollHeadView = 0x7f01018c;
        public static final int scrollZoomView = 0x7f01018e;
        public static final int zoomView = 0x7f010191;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f0901cd;
        public static final int activity_vertical_margin = 0x7f090217;
    }
    public static final class drawable {
        public static final int ic_img_line_v = 0x7f02019b;
        public static final int ic_img_profile_bg = 0x7f02019c;
        public static final int ic_img_user_default = 0x7f02019d;
        public static final int ic_launcher = 0x7f02019e;
        public static final int splash01 = 0x7f0202e0;
        public static final int xiaomvzi = 0x7f020332;
        public static final int xixixix = 0x7f020333;
    }
    public static final class id {
        public static final int action_disable_zoom = 0x7f0d07b2;
        public static final int action_enable_zoom = 0x7f0d07b3;
        public static final int action_hide_head = 0x7f0d07b0;
        public static final int action_normal = 0x7f0d07ae;
        public static final int action_parallax = 0x7f0d07af;
        public static final int action_settings = 0x7f0d07b4;
        public static final int action_show_head = 0x7f0d07b1;
        public static final int imageView = 0x7f0d0610;
        public static final int iv_user_head = 0x7f0d06a8;
        public static final int iv_zoom = 0x7f0d06ad;
        public static final int layout_view = 0x7f0d06a7;
        public static final int listview = 0x7f0d0332;
        public static final int ll_action_button = 0x7f0d06aa;
        public static final int scroll_view = 0x7f0d04ef;
        public static final int tv_login = 0x7f0d06ac;
        public static final int tv_register = 0x7f0d06ab;
        public static final int tv_test1 = 0x7f0d06a6;
        public static final int tv_user_name = 0x7f0d06a9;
    }
    public static final class layout {
        public static final int activity_main = 0x7f0300c4;
        public static final int activity_pull_to_zoom_list_view = 0x7f0300de;
        public static final int activity_pull_to_zoom_scroll_view = 0x7f0300df;
        public static final int list_head_zoom_view = 0x7f030156;
        public static final int profile_content_view = 0x7f03017f;
        public static final int profile_head_view = 0x7f030180;
        public static final int profile_zoom_view = 0x7f030181;
    }
    public static final class menu {
        public static final int list_view = 0x7f0f0001;
        public static final int main = 0x7f0f0002;
        public static final int scroll_view = 0x7f0f0003;
    }
    public static final class string {
        public static final int action_disable_zoom = 0x7f08004d;
        public static final int action_enable_zoom = 0x7f08004e;
        public static final int action_hide_head = 0x7f08004f;
        public static final int action_normal = 0x7f080050;
        public static final int action_parallax = 0x7f080051;
        public static final int action_settings = 0x7f080052;
        public static final int action_show_head = 0x7f080053;
        public static final int app_name = 0x7f08006e;
        public static final int hello_world = 0x7f0800cb;
        public static final int title_pull_to_zoom_list_view = 0x7f080246;
        public static final int title_pull_to_zoom_scroll_view = 0x7f080247;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a00b4;
        public static final int AppTheme = 0x7f0a00b5;
    }
    public static final class styleable {
        public static final int[] PullToZoomListView = { 0x7f01018a, 0x7f01018b };
        public static final int PullToZoomListView_isHeadParallax = 1;
        public static final int PullToZoomListView_listHeadView = 0;
        public static final int[] PullToZoomScrollView = { 0x7f01018c, 0x7f01018d, 0x7f01018e };
        public static final int PullToZoomScrollView_scrollContentView = 1;
        public static final int PullToZoomScrollView_scrollHeadView = 0;
        public static final int PullToZoomScrollView_scrollZoomView = 2;
        public static final int[] PullToZoomView11 = { 0x7f01018f, 0x7f010190, 0x7f010191, 0x7f010192 };
        public static final int PullToZoomView11_contentView = 1;
        public static final int PullToZoomView11_headerView = 0;
        public static final int PullToZoomView11_isHeaderParallax = 3;
        public static final int PullToZoomView11_zoomView = 2;
    }
}
