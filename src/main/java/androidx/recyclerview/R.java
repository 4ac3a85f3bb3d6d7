package androidx.recyclerview;

/**
 * Wrapper class for the resources found in this AAR's res directory.
 *
 */
public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int fastScrollEnabled = 0x7f030098;
        public static int fastScrollHorizontalThumbDrawable = 0x7f030099;
        public static int fastScrollHorizontalTrackDrawable = 0x7f03009a;
        public static int fastScrollVerticalThumbDrawable = 0x7f03009b;
        public static int fastScrollVerticalTrackDrawable = 0x7f03009c;
        public static int layoutManager = 0x7f0300c7;
        public static int recyclerViewStyle = 0x7f030112;
        public static int reverseLayout = 0x7f030113;
        public static int spanCount = 0x7f030128;
        public static int stackFromEnd = 0x7f030132;
    }

    public static final class dimen {
        private dimen() {}

        public static int fastscroll_default_thickness = 0x7f06005d;
        public static int fastscroll_margin = 0x7f06005e;
        public static int fastscroll_minimum_range = 0x7f06005f;
        public static int item_touch_helper_max_drag_scroll_per_frame = 0x7f060067;
        public static int item_touch_helper_swipe_escape_max_velocity = 0x7f060068;
        public static int item_touch_helper_swipe_escape_velocity = 0x7f060069;
    }

    public static final class id {
        private id() {}

        public static int item_touch_helper_previous_elevation = 0x7f08006e;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] RecyclerView = { 0x010100c4, 0x010100eb, 0x010100f1, 0x7f030098, 0x7f030099, 0x7f03009a, 0x7f03009b, 0x7f03009c, 0x7f0300c7, 0x7f030113, 0x7f030128, 0x7f030132 };
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
    }
}
