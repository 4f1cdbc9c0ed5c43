package com.obtezo.activity;

/**
 * Automatic resources index
 */
public final class R {

    public static final class styleable {

        public static final int CircleImageView_border_color = 0;
        public static final int CircleImageView_border_overlay = 1;
        public static final int CircleImageView_border_width = 2;
        public static final int  CirclePageIndicator_android_orientation = 0;
        public static final int  CirclePageIndicator_android_background = 1;
        public static final int CirclePageIndicator_fillColor = 3;
        public static final int  CirclePageIndicator_pageColor = 4;
        public static final int  CirclePageIndicator_radius = 5;
        public static final int  CirclePageIndicator_snap = 6;
        public static final int  CirclePageIndicator_strokeColor = 7;
        public static final int  CirclePageIndicator_strokeWidth = 8;
        public static final int CirclePageIndicator_centered = 2;

        public static final int LinePageIndicator_android_background = 0;
        public static final int LinePageIndicator_centered = 1;
        public static final int LinePageIndicator_gapWidth = 2;
        public static final int LinePageIndicator_lineWidth = 3;
        public static final int LinePageIndicator_selectedColor = 4;
        public static final int LinePageIndicator_strokeWidth = 5;
        public static final int LinePageIndicator_unselectedColor = 6;

        public static final int[] CircleImageView = new int[] {
                2130903137, 2130903138, 2130903139
        };

        public static final int[] CirclePageIndicator = new int[] {
                android.R.attr.orientation, android.R.attr.background,
                2130903185, 2130903355, 2130903638, 2130903680,
                2130903743, 2130903776, 2130903780
        };

        public static final int[] LinePageIndicator = new int[] {
                android.R.attr.background,
                2130903185, 2130903401, 2130903541,
                2130903727, 2130903780, 2130903934
        };

        public static final int UnderlinePageIndicator_android_background = 0;
        public static final int UnderlinePageIndicator_fadeDelay = 1;
        public static final int UnderlinePageIndicator_fadeLength = 2;
        public static final int UnderlinePageIndicator_fades = 3;
        public static final int UnderlinePageIndicator_selectedColor = 4;

        public static final int[] UnderlinePageIndicator = new int[] {
                android.R.attr.background,
                2130903347, 2130903348, 2130903349,
                2130903727
        };

        public static final int MagicTextView_background2 = 0;
        public static final int MagicTextView_foreground = 1;
        public static final int MagicTextView_innerShadowColor = 2;
        public static final int MagicTextView_innerShadowDx = 3;
        public static final int MagicTextView_innerShadowDy = 4;
        public static final int MagicTextView_innerShadowRadius = 5;
        public static final int MagicTextView_outerShadowColor = 6;
        public static final int MagicTextView_outerShadowDx = 7;
        public static final int MagicTextView_outerShadowDy = 8;
        public static final int MagicTextView_outerShadowRadius = 9;
        public static final int MagicTextView_strokeColor2 = 10;
        public static final int MagicTextView_strokeJoinStyle = 11;
        public static final int MagicTextView_strokeMiter = 12;
        public static final int MagicTextView_strokeWidth2 = 13;
        public static final int MagicTextView_typeface = 14;

        public static final int[] MagicTextView = new int[] {
                2130903105, 2130903397, 2130903436, 2130903437, 2130903438, 2130903439, 2130903628, 2130903629, 2130903630, 2130903631, 2130903777, 2130903778, 2130903779, 2130903781, 2130903917
        };

        public static final int TitlePageIndicator_android_background = 2;
        public static final int TitlePageIndicator_android_textColor = 1;
        public static final int TitlePageIndicator_android_textSize = 0;
        public static final int TitlePageIndicator_clipPadding = 3;
        public static final int TitlePageIndicator_footerColor = 4;
        public static final int TitlePageIndicator_footerIndicatorHeight = 5;
        public static final int TitlePageIndicator_footerIndicatorStyle = 6;
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 7;
        public static final int TitlePageIndicator_footerLineHeight = 8;
        public static final int TitlePageIndicator_footerPadding = 9;
        public static final int TitlePageIndicator_linePosition = 10;
        public static final int TitlePageIndicator_selectedBold = 11;
        public static final int TitlePageIndicator_selectedColor = 12;
        public static final int TitlePageIndicator_titlePadding = 13;
        public static final int TitlePageIndicator_topPadding = 14;

        public static final int[] TitlePageIndicator = new int[] {
                android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background,
                2130903223, 2130903391, 2130903392,
                2130903393, 2130903394, 2130903395,
                2130903396, 2130903539, 2130903726,
                2130903727, 2130903891, 2130903901
        };

        public static final int MarqueeViewStyle_mvAnimDuration = 0;
        public static final int MarqueeViewStyle_mvGravity = 1;
        public static final int MarqueeViewStyle_mvInterval = 2;
        public static final int MarqueeViewStyle_mvSingleLine = 3;
        public static final int MarqueeViewStyle_mvTextColor = 4;
        public static final int MarqueeViewStyle_mvTextSize = 5;

        public static final int[] MarqueeViewStyle = new int[] {
                2130903599, 2130903600, 2130903601, 2130903602,2130903603,2130903604
        };

        public static final int swiperefresh_finishedImage = 0;
        public static final int swiperefresh_flipImage = 1;
        public static final int swiperefresh_loadingLabel = 2;
        public static final int swiperefresh_ptl = 3;
        public static final int swiperefresh_ptr = 4;
        public static final int swiperefresh_pullDownLabel = 5;
        public static final int swiperefresh_pullUpLabel = 6;
        public static final int swiperefresh_refreshingLabel = 7;
        public static final int swiperefresh_releaseDownLabel = 8;
        public static final int swiperefresh_releaseUpLabel = 9;
        public static final int swiperefresh_roateImage = 10;
        public static final int swiperefresh_srlAnimationStyle = 11;
        public static final int swiperefresh_srlTextColor = 12;
        public static final int swiperefresh_srlTextSize = 13;
        public static final int swiperefresh_srlbg = 14;

        public static final int[] swiperefresh = new int[] {
                2130903356, 2130903358, 2130903557,
                2130903668, 2130903669, 2130903670,2130903671,
                2130903689, 2130903694,2130903695,
                2130903700, 2130903757,2130903758
                ,2130903759,2130903760
        };

        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 3;
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 4;
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;

        public static final int[] ViewPagerIndicator = new int[] {
                2130903944,
                2130903945,
                2130903946,
                2130903947,
                2130903948,
                2130903949
        };

        public static final int SuperTextView_autoAdjust = 0;
        public static final int SuperTextView_corner = 1;
        public static final int SuperTextView_isShowState = 2;
        public static final int SuperTextView_left_bottom_corner = 3;
        public static final int SuperTextView_left_top_corner = 4;
        public static final int SuperTextView_right_bottom_corner = 5;
        public static final int SuperTextView_right_top_corner = 6;
        public static final int SuperTextView_solid = 7;
        public static final int SuperTextView_state_drawable = 8;
        public static final int SuperTextView_state_drawable_height = 9;
        public static final int SuperTextView_state_drawable_mode = 10;
        public static final int SuperTextView_state_drawable_padding_left = 11;
        public static final int SuperTextView_state_drawable_padding_top = 12;
        public static final int SuperTextView_state_drawable_width = 13;
        public static final int SuperTextView_stroke_color = 14;
        public static final int SuperTextView_stroke_width = 15;
        public static final int SuperTextView_text_fill_color = 16;
        public static final int SuperTextView_text_stroke = 17;
        public static final int SuperTextView_text_stroke_color = 18;
        public static final int SuperTextView_text_stroke_width = 19;

        public static final int[] SuperTextView = new int[] {
                2130903095,2130903273,2130903442,2130903534,
                2130903535,2130903697,2130903698,2130903744,
                2130903766,2130903767,2130903768,
                2130903769,2130903770,2130903771,
                2130903783,2130903784,2130903864,2130903865,
                2130903866,2130903867

        };

        public static final int SemiCircleRectView_backgroundColor=0;
        public static final int[] SemiCircleRectView = new int[] {
                2130903106
        };


        public static final int NavigationView_android_background = 0;
        public static final int NavigationView_android_fitsSystemWindows = 1;
        public static final int NavigationView_android_maxWidth = 2;
        public static final int NavigationView_elevation = 3;
        public static final int NavigationView_headerLayout = 4;
        public static final int NavigationView_itemBackground = 5;
        public static final int NavigationView_itemHorizontalPadding = 6;
        public static final int NavigationView_itemIconPadding = 7;
        public static final int NavigationView_itemIconTint = 8;
        public static final int NavigationView_itemTextAppearance = 9;
        public static final int NavigationView_itemTextColor = 10;
        public static final int NavigationView_menu = 11;


        public static final int NavigationView_nav_buttonSize = 12;
        public static final int NavigationView_nav_buttonTextColor = 13;
        public static final int NavigationView_nav_leftImageSrc = 14;
        public static final int NavigationView_nav_leftText = 15;
        public static final int NavigationView_nav_rightImageSrc = 16;
        public static final int NavigationView_nav_rightText = 17;
        public static final int NavigationView_nav_titleSize = 18;
        public static final int NavigationView_nav_titleText = 19;
        public static final int NavigationView_nav_titleTextColor = 20;

        public static final int[] NavigationView={
                android.R.attr.background,android.R.attr.fitsSystemWindows,
                android.R.attr.maxWidth,2130903326,
                2130903404,2130903443, 2130903444,
                2130903446,2130903448,2130903451,
                2130903454,2130903570,
                2130903605,
                2130903606,
                2130903607,
                2130903608,
                2130903609,
                2130903610,
                2130903611,
                2130903612,
                2130903613
        };

        public static final int SelectorImageView_checked=0;
        public static final int SelectorImageView_selector_src=1;
        public static final int[] SelectorImageView={2130903191,2130903728};
        private styleable() {
        }
    }

    public static final class xml {
        public static final int filepaths =
            2131886080;

        public static final int network_security_config =
            2131886081;

        private xml() {
        }
    }

}
