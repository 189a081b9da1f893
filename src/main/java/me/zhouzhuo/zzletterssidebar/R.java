package me.zhouzhuo.zzletterssidebar;

public  final class R {

    private R() {}

    public static final  class attr {
        private attr() {}

        public static final int layoutManager = 2130772610;

        public static final int reverseLayout = 2130772612;

        public static final int spanCount = 2130772611;

        public static final int stackFromEnd = 2130772613;
    }


    public static final  class color {
        private color() {}

        public static final int colorDialogBg = 2131755091;

        public static final int colorMsgText = 2131755093;

        public static final int colorSideBarBg = 2131755097;
    }


    public static final  class dimen {
        private dimen() {}

        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131427602;

        public static final int item_touch_helper_swipe_escape_max_velocity = 2131427603;

        public static final int item_touch_helper_swipe_escape_velocity = 2131427604;

        public static final int zz_sidebar_text_size = 2131427774;
    }


    public static final  class drawable {
        private drawable() {}

        public static final int side_bar_bg = 2130838192;

        public static final int tv_dialog_bg = 2130838259;
    }


    public static final  class id {
        private id() {}

        public static final int item_touch_helper_previous_elevation = 2131886111;

        public static final int tv_letter = 2131886146;
    }


    public static final  class string {
        private string() {}

        public static final int app_name = 2131362011;
    }


    public static final  class styleable {
        private styleable() {}

        public static final int[] RecyclerView = { 0x010100c4, 0x010100f1, 0x7f010282, 0x7f010283, 0x7f010284, 0x7f010285, 0x7f010286, 0x7f010287, 0x7f010288, 0x7f010289, 0x7f01028a };

        public static final int RecyclerView_android_descendantFocusability = 1;

        public static final int RecyclerView_android_orientation = 0;

        public static final int RecyclerView_fastScrollEnabled = 6;

        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;

        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;

        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;

        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;

        public static final int RecyclerView_layoutManager = 2;

        public static final int RecyclerView_reverseLayout = 4;

        public static final int RecyclerView_spanCount = 3;

        public static final int RecyclerView_stackFromEnd = 5;
    }

}
