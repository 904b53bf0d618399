package com.tallalix.zxing;

public final class R {
    public static final class drawable {
        public static final int active_bar_return_bg = 0x7f020067;
        public static final int ic_launcher = 0x7f02019e;
        public static final int qr_code_bg = 0x7f020294;
        public static final int scan_line = 0x7f0202b5;
        public static final int shadow = 0x7f0202d2;
    }
    public static final class id {
        public static final int capture_container = 0x7f0d0412;
        public static final int capture_crop_view = 0x7f0d0413;
        public static final int capture_mask_bottom = 0x7f0d0416;
        public static final int capture_mask_left = 0x7f0d0417;
        public static final int capture_mask_right = 0x7f0d0418;
        public static final int capture_mask_top = 0x7f0d0415;
        public static final int capture_preview = 0x7f0d0411;
        public static final int capture_scan_line = 0x7f0d0414;
        public static final int decode = 0x7f0d0011;
        public static final int decode_failed = 0x7f0d0012;
        public static final int decode_succeeded = 0x7f0d0013;
        public static final int iv_back = 0x7f0d0410;
        public static final int relative_top = 0x7f0d040f;
        public static final int quit = 0x7f0d002a;
        public static final int restart_preview = 0x7f0d002b;
        public static final int result_image = 0x7f0d04f0;
        public static final int result_text = 0x7f0d04f1;
        public static final int return_scan_result = 0x7f0d002d;
    }
    public static final class layout {
        public static final int activity_capture = 0x7f0300af;
        public static final int activity_result = 0x7f0300e0;
    }
    public static final class string {
        public static final int app_name = 0x7f08006e;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0a00b4;
        public static final int AppTheme = 0x7f0a00b5;
    }
    public static final class raw {
        public static final int beep = 0x7f070000;
    }
}
