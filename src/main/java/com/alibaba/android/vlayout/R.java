package com.alibaba.android.vlayout;

public final class R {
    public static final class attr {

        public static final int layoutManager = 0x7f010195;

        public static final int spanCount = 0x7f010196;

        public static final int reverseLayout = 0x7f010197;

        public static final int stackFromEnd = 0x7f010198;
    }


    public static final class id {

        public static final int item_touch_helper_previous_elevation = 0x7f0d0018;

        public static final int tag_layout_helper_bg;

        static {
            tag_layout_helper_bg = 0x7f0d003d;
        }
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f090230;
    }

    public static final class styleable {

        public static final int RecyclerView_android_orientation=0;
        public static final int RecyclerView_layoutManager=2;
        public static final int RecyclerView_spanCount=3;

        public static final int RecyclerView[] = {
                0x010100c4, 0x010100f1, 0x7f010195,
                0x7f010196, 0x7f010197, 0x7f010198,
                0x7f010199, 0x7f01019a,
                0x7f01019b, 0x7f01019c,
                0x7f01019d};

        public static final int RecyclerView_reverseLayout=4;

        public static final int RecyclerView_stackFromEnd = 5;

    }

}
