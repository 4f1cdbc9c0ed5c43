package com.obtezo.activity;

/** 
 * An helper class to generate links between resources an their declaration in
 * the source code.
 * 
 */
public final class R {
	private R() {
	}

	/**
	 * anim resources.
	 */
	public static final class anim {
		private anim() {
		}

		public static final int actionsheet_dialog_in = 0x7f01000c;
		public static final int actionsheet_dialog_out = 0x7f01000d;
		public static final int anim_marquee_in = 0x7f01000e;
		public static final int anim_marquee_out = 0x7f01000f;
		public static final int bottom_dialog_in = 0x7f010010;
		public static final int bottom_dialog_out = 0x7f010011;
		public static final int dialog_enter = 0x7f010022;
		public static final int dialog_exit = 0x7f010023;
		public static final int dragonfish = 0x7f010024;
		public static final int fade_in = 0x7f010025;
		public static final int fade_out = 0x7f010026;
		public static final int icon_gone = 0x7f010028;
		public static final int icon_visible = 0x7f010029;
		public static final int ps_anim_down_out = 0x7f01002f;
		public static final int ps_anim_up_in = 0x7f010039;
		public static final int push_bottom_in = 0x7f01003a;
		public static final int push_bottom_out = 0x7f01003b;
		public static final int push_left_in = 0x7f01003c;
		public static final int push_left_out = 0x7f01003d;
		public static final int push_right_in = 0x7f01003e;
		public static final int push_right_out = 0x7f01003f;
		public static final int push_top_in = 0x7f010040;
		public static final int push_top_in_rightmenu = 0x7f010041;
		public static final int push_top_out = 0x7f010042;
		public static final int push_top_out_rightmenu = 0x7f010043;
		public static final int umeng_socialize_fade_in = 0x7f01004a;
		public static final int umeng_socialize_fade_out = 0x7f01004b;
		public static final int umeng_socialize_shareboard_animation_in = 0x7f01004c;
		public static final int umeng_socialize_shareboard_animation_out = 0x7f01004d;
		public static final int umeng_socialize_slide_in_from_bottom = 0x7f01004e;
		public static final int umeng_socialize_slide_out_from_bottom = 0x7f01004f;
	};

	/**
	 * attr resources.
	 */
	public static final class attr {
		private attr() {
		}

		public static final int autoAdjust = 0x7f030037;
		public static final int background2 = 0x7f030041;
		public static final int backgroundColor = 0x7f030042;
		public static final int border_color = 0x7f030061;
		public static final int border_overlay = 0x7f030062;
		public static final int border_width = 0x7f030063;
		public static final int centered = 0x7f030091;
		public static final int checked = 0x7f030097;
		public static final int clipPadding = 0x7f0300b7;
		public static final int corner = 0x7f0300e9;
		public static final int fadeDelay = 0x7f030133;
		public static final int fadeLength = 0x7f030134;
		public static final int fades = 0x7f030135;
		public static final int fillColor = 0x7f03013b;
		public static final int finishedImage = 0x7f03013c;
		public static final int flipImage = 0x7f03013e;
		public static final int footerColor = 0x7f03015f;
		public static final int footerIndicatorHeight = 0x7f030160;
		public static final int footerIndicatorStyle = 0x7f030161;
		public static final int footerIndicatorUnderlinePadding = 0x7f030162;
		public static final int footerLineHeight = 0x7f030163;
		public static final int footerPadding = 0x7f030164;
		public static final int foreground = 0x7f030165;
		public static final int gapWidth = 0x7f030169;
		public static final int innerShadowColor = 0x7f03018c;
		public static final int innerShadowDx = 0x7f03018d;
		public static final int innerShadowDy = 0x7f03018e;
		public static final int innerShadowRadius = 0x7f03018f;
		public static final int isShowState = 0x7f030192;
		public static final int left_bottom_corner = 0x7f0301ee;
		public static final int left_top_corner = 0x7f0301ef;
		public static final int linePosition = 0x7f0301f3;
		public static final int lineWidth = 0x7f0301f5;
		public static final int loadingLabel = 0x7f030205;
		public static final int mvAnimDuration = 0x7f03022f;
		public static final int mvGravity = 0x7f030230;
		public static final int mvInterval = 0x7f030231;
		public static final int mvSingleLine = 0x7f030232;
		public static final int mvTextColor = 0x7f030233;
		public static final int mvTextSize = 0x7f030234;
		public static final int nav_buttonSize = 0x7f030235;
		public static final int nav_buttonTextColor = 0x7f030236;
		public static final int nav_leftImageSrc = 0x7f030237;
		public static final int nav_leftText = 0x7f030238;
		public static final int nav_rightImageSrc = 0x7f030239;
		public static final int nav_rightText = 0x7f03023a;
		public static final int nav_titleSize = 0x7f03023b;
		public static final int nav_titleText = 0x7f03023c;
		public static final int nav_titleTextColor = 0x7f03023d;
		public static final int outerShadowColor = 0x7f03024c;
		public static final int outerShadowDx = 0x7f03024d;
		public static final int outerShadowDy = 0x7f03024e;
		public static final int outerShadowRadius = 0x7f03024f;
		public static final int pageColor = 0x7f030256;
		public static final int ptl = 0x7f030274;
		public static final int ptr = 0x7f030275;
		public static final int pullDownLabel = 0x7f030276;
		public static final int pullUpLabel = 0x7f030277;
		public static final int radius = 0x7f030280;
		public static final int refreshingLabel = 0x7f030289;
		public static final int releaseDownLabel = 0x7f03028e;
		public static final int releaseUpLabel = 0x7f03028f;
		public static final int right_bottom_corner = 0x7f030291;
		public static final int right_top_corner = 0x7f030292;
		public static final int roateImage = 0x7f030294;
		public static final int selectedBold = 0x7f0302ae;
		public static final int selectedColor = 0x7f0302af;
		public static final int selector_src = 0x7f0302b0;
		public static final int snap = 0x7f0302bf;
		public static final int solid = 0x7f0302c0;
		public static final int srlAnimationStyle = 0x7f0302cd;
		public static final int srlTextColor = 0x7f0302ce;
		public static final int srlTextSize = 0x7f0302cf;
		public static final int srlbg = 0x7f0302d0;
		public static final int state_drawable = 0x7f0302d6;
		public static final int state_drawable_height = 0x7f0302d7;
		public static final int state_drawable_mode = 0x7f0302d8;
		public static final int state_drawable_padding_left = 0x7f0302d9;
		public static final int state_drawable_padding_top = 0x7f0302da;
		public static final int state_drawable_width = 0x7f0302db;
		public static final int strokeColor = 0x7f0302e0;
		public static final int strokeColor2 = 0x7f0302e1;
		public static final int strokeJoinStyle = 0x7f0302e2;
		public static final int strokeMiter = 0x7f0302e3;
		public static final int strokeWidth = 0x7f0302e4;
		public static final int strokeWidth2 = 0x7f0302e5;
		public static final int stroke_color = 0x7f0302e7;
		public static final int stroke_width = 0x7f0302e8;
		public static final int text_fill_color = 0x7f030338;
		public static final int text_stroke = 0x7f030339;
		public static final int text_stroke_color = 0x7f03033a;
		public static final int text_stroke_width = 0x7f03033b;
		public static final int titlePadding = 0x7f030353;
		public static final int topPadding = 0x7f03035d;
		public static final int typeface = 0x7f03036d;
		public static final int unselectedColor = 0x7f03037e;
		public static final int vpiCirclePageIndicatorStyle = 0x7f030388;
		public static final int vpiIconPageIndicatorStyle = 0x7f030389;
		public static final int vpiLinePageIndicatorStyle = 0x7f03038a;
		public static final int vpiTabPageIndicatorStyle = 0x7f03038b;
		public static final int vpiTitlePageIndicatorStyle = 0x7f03038c;
		public static final int vpiUnderlinePageIndicatorStyle = 0x7f03038d;
	};

	/**
	 * bool resources.
	 */
	public static final class bool {
		private bool() {
		}

		public static final int default_circle_indicator_centered = 0x7f040002;
		public static final int default_circle_indicator_snap = 0x7f040003;
		public static final int default_line_indicator_centered = 0x7f040004;
		public static final int default_title_indicator_selected_bold = 0x7f040005;
		public static final int default_underline_indicator_fades = 0x7f040006;
	};

}
