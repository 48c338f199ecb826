package com.rennero.horizontalscrollview;

public final class R {
    public static final class attr {
        public static final int hlv_absHListViewStyle = 2130772201;
        public static final int hlv_childDivider = 2130772214;
        public static final int hlv_childIndicator = 2130772216;
        public static final int hlv_childIndicatorGravity = 2130772213;
        public static final int hlv_childIndicatorPaddingLeft = 2130772219;
        public static final int hlv_childIndicatorPaddingTop = 2130772220;
        public static final int hlv_dividerWidth = 2130772204;
        public static final int hlv_expandableListViewStyle = 2130772203;
        public static final int hlv_footerDividersEnabled = 2130772206;
        public static final int hlv_groupIndicator = 2130772215;
        public static final int hlv_headerDividersEnabled = 2130772205;
        public static final int hlv_indicatorGravity = 2130772212;
        public static final int hlv_indicatorPaddingLeft = 2130772217;
        public static final int hlv_indicatorPaddingTop = 2130772218;
        public static final int hlv_listPreferredItemWidth = 2130772202;
        public static final int hlv_listViewStyle = 2130772200;
        public static final int hlv_measureWithChild = 2130772209;
        public static final int hlv_overScrollFooter = 2130772208;
        public static final int hlv_overScrollHeader = 2130772207;
        public static final int hlv_stackFromRight = 2130772210;
        public static final int hlv_transcriptMode = 2130772211;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837664;
    }

    public static final class id {
        public static final int alwaysScroll = 2131492915;
        public static final int bottom = 2131492913;
        public static final int center = 2131492917;
        public static final int center_horizontal = 2131492918;
        public static final int center_vertical = 2131492919;
        public static final int clip_horizontal = 2131492920;
        public static final int clip_vertical = 2131492921;
        public static final int disabled = 2131492916;
        public static final int end = 2131492909;
        public static final int fill = 2131492922;
        public static final int fill_horizontal = 2131492923;
        public static final int fill_vertical = 2131492924;
        public static final int left = 2131492925;
        public static final int normal = 2131492875;
        public static final int right = 2131492926;
        public static final int start = 2131492927;
        public static final int top = 2131492914;
    }

    public static final class string {
        public static final int app_name = 2131165235;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099893;
        public static final int AppTheme = 2131099894;
    }

    public static final class styleable {
        public static final int[] AbsHListView = {16843003, 16843004, 16843006, 16843009, 16843051, 16843313, 2130772210, 2130772211};
        public static final int AbsHListView_android_cacheColorHint = 3;
        public static final int AbsHListView_android_choiceMode = 4;
        public static final int AbsHListView_android_drawSelectorOnTop = 1;
        public static final int AbsHListView_android_listSelector = 0;
        public static final int AbsHListView_android_scrollingCache = 2;
        public static final int AbsHListView_android_smoothScrollbar = 5;
        public static final int AbsHListView_hlv_stackFromRight = 6;
        public static final int AbsHListView_hlv_transcriptMode = 7;
        public static final int[] ExpandableHListView = {2130772212, 2130772213, 2130772214, 2130772215, 2130772216, 2130772217, 2130772218, 2130772219, 2130772220};
        public static final int ExpandableHListView_hlv_childDivider = 2;
        public static final int ExpandableHListView_hlv_childIndicator = 4;
        public static final int ExpandableHListView_hlv_childIndicatorGravity = 1;
        public static final int ExpandableHListView_hlv_childIndicatorPaddingLeft = 7;
        public static final int ExpandableHListView_hlv_childIndicatorPaddingTop = 8;
        public static final int ExpandableHListView_hlv_groupIndicator = 3;
        public static final int ExpandableHListView_hlv_indicatorGravity = 0;
        public static final int ExpandableHListView_hlv_indicatorPaddingLeft = 5;
        public static final int ExpandableHListView_hlv_indicatorPaddingTop = 6;
        public static final int[] HListView = {16842930, 16843049, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209};
        public static final int HListView_android_divider = 1;
        public static final int HListView_android_entries = 0;
        public static final int HListView_hlv_dividerWidth = 2;
        public static final int HListView_hlv_footerDividersEnabled = 4;
        public static final int HListView_hlv_headerDividersEnabled = 3;
        public static final int HListView_hlv_measureWithChild = 7;
        public static final int HListView_hlv_overScrollFooter = 6;
        public static final int HListView_hlv_overScrollHeader = 5;
    }
}
