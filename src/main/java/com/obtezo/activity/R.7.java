package com.obtezo.activity;

public final class R {
	public static final class menu {
		public static final int de_fix_username = 2131492864;
		public static final int main = 2131492865;

		private menu() {}
	}
	
	public static final class string {
		public static final int action_settings = 2131689499;
		public static final int hello_world = 2131689584;
		public static final int title = 2131689750;
		
        public static final int choiceLookShops = 2131689573;
        public static final int choiceLookShops_title = 2131689574;
        public static final int reminderByChangeWater = 2131689729;
        public static final int reminderByChangeWater_title = 2131689730;
        public static final int everyDaySignin = 2131689579;
        public static final int everyDaySignin_title = 2131689580;
        public static final int everyDayLogin = 2131689577;
        public static final int everyDayLogin_title = 2131689578;
        public static final int bindDevice = 2131689567;
        public static final int bindDevice_title = 2131689568;
        public static final int bindCamera = 2131689565;
        public static final int bindCamera_title = 2131689566;
        public static final int registerGive = 2131689727;
        public static final int registerGive_title = 2131689728;
        public static final int merchantsSettled = 2131689625;
        public static final int merchantsSettled_title = 2131689626;
        public static final int openGoodsLink = 2131689632;
        public static final int openGoodsLink_title = 2131689633;
        public static final int obtezoDoctor = 2131689618;
        public static final int obtezoDoctor_title = 2131689619;
        public static final int shareObtezoApp = 2131689739;
        public static final int shareObtezoApp_title = 2131689740;
        public static final int obtezoCommunity = 2131689616;
        public static final int obtezoCommunity_title = 2131689617;
        public static final int shareLookReport = 2131689741;
        public static final int shareLookReport_title = 2131689742;
        public static final int warningByTemperature = 2131689868;
        public static final int warningByTemperature_title = 2131689869;
        public static final int readInformation = 2131689723;
        public static final int readInformation_title = 2131689724;
        public static final int uploadHeadImg = 2131689842;
        public static final int uploadHeadImg_title = 2131689843;
        public static final int rename = 2131689731;
        public static final int rename_title = 2131689732;
        public static final int roomLeaveMsg = 2131689733;
        public static final int roomLeaveMsg_title = 2131689734;
        public static final int upgrade = 2131689840;
        public static final int upgrade_title = 2131689841;
        public static final int openShareCamera = 2131689634;
        public static final int openShareCamera_title = 2131689635;
		public static final int shareCameraPicture = 2131689737;
		public static final int shareCameraPicture_title = 2131689738;
		
		public static final int listview_nonetwork = 2131689621;
		public static final int listview_nodata = 2131689620;
		public static final int my_location = 2131689630;
		public static final int location_loading = 2131689623;
		public static final int location_address_unkown = 2131689622;
		public static final int location_map = 2131689624;
		public static final int cancle = 2131689570;
		public static final int commit = 2131689575;
		public static final int iconName = 2131689615;
		
        public static final int hour = 2131689613;
        public static final int day = 2131689576;
        public static final int year = 2131689870;
        public static final int minute = 2131689627;
        public static final int month = 2131689628;
        
        public static final int pull_to_refresh_release_label = 2131689719;
        public static final int pull_to_refresh_pull_label = 2131689717;
        public static final int pull_to_refresh_refreshing_label = 2131689718;
        public static final int pull_to_refresh_tap_label = 2131689720;
        
		public static final int format_mylocation = 2131689583;
		public static final int voice_code = 2131689867;
		public static final int sms_code = 2131689743;
		
		public static final int record_start = 2131689725;
	    public static final int record_stop = 2131689726;
	    public static final int ps_select = 2131689698;
		public static final int ps_preview_num = 2131689686;
		public static final int ps_send_num = 2131689707;
		public static final int ps_preview = 2131689684;
		public static final int ps_send = 2131689706;
		public static final int ap_connect_tip1 = 2131689560;
		public static final int ap_connect_tip2 = 2131689561;
		public static final int start_session_record = 2131689744;
		public static final int session_end_record = 2131689736;
		public static final int app_name = 2131689562;
		public static final int app_website = 2131689563;
		
		public static final int umeng_socialize_cancel_btn_str = 2131689763;
		public static final int umeng_socialize_back = 2131689762;
		public static final int umeng_socialize_text_waitting_message = 2131689819;
		public static final int umeng_socialize_login = 2131689769;
		public static final int umeng_socialize_share_content = 2131689780;
		public static final int umeng_socialize_send_btn_str = 2131689778;
		public static final int umeng_socialize_send = 2131689777;
		public static final int umeng_socialize_text_tencent_no_install = 2131689810;
		public static final int umeng_socialize_text_tencent_no_connection =2131689809;
		public static final int umeng_socialize_text_tencent_version_no_match=2131689812;
		public static final int umeng_socialize_login_qq=2131689770;
		public static final int umeng_socialize_text_weixin_key=2131689830;
		public static final int umeng_socialize_text_weixin_circle_key=2131689828;
		public static final int umeng_socialize_text_weixin_fav_key=2131689829;
		public static final int umeng_socialize_text_qq_key = 2131689804;
		public static final int umeng_socialize_text_renren_key=2131689806;
		public static final int umeng_socialize_text_yixin_key=2131689834;
		public static final int umeng_socialize_text_yixincircle_key = 2131689835;
		public static final int umeng_socialize_text_sina_key=2131689807;
		public static final int umeng_socialize_text_waitting=2131689818;
		public static final int umeng_socialize_text_tencent_key=2131689808;
		public static final int umeng_socialize_text_tencent_oauth_login_fail=2131689811;
		public static final int umeng_socialize_text_tumblr_key = 2131689813;
		public static final int umeng_socialize_text_douban_key = 2131689788;
		public static final int umeng_socialize_text_evernote_key = 2131689789;
		public static final int umeng_socialize_text_linkedin_key = 2131689799;
		public static final int umeng_socialize_text_facebook_key = 2131689790;
		public static final int umeng_socialize_text_ydnote_key = 2131689833;
		public static final int umeng_socialize_text_login_fail=2131689801;
		public static final int umeng_socialize_text_laiwangdynamic_key = 2131689797;
		public static final int umeng_socialize_text_alipay_key = 2131689784;
		public static final int umeng_socialize_tip_loginfailed=2131689837;
		public static final int umeng_socialize_text_ucenter=2131689815;
		public static final int umeng_socialize_text_visitor=2131689817;
		public static final int umeng_socialize_tip_blacklist = 2131689836;
	
		public static final int umeng_socialize_network_break_alert = 2131689776;				
		public static final int umeng_socialize_share=2131689779;		
		public static final int umeng_socialize_text_waitting_weixin = 2131689824;
		public static final int umeng_socialize_text_waitting_weixin_circle = 2131689825;
		public static final int umeng_socialize_text_waitting_qq=2131689820;
		public static final int umeng_socialize_text_waitting_qzone = 2131689821;
		public static final int umeng_socialize_text_waitting_share  = 2131689823;
		public static final int umeng_socialize_text_waitting_redirect = 2131689822;
		public static final int umeng_socialize_friends = 2131689767;
		public static final int umeng_socialize_comment = 2131689764;
		public static final int umeng_socialize_near_At=2131689775;
		public static final int umeng_socialize_mail=2131689771;
		public static final int umeng_socialize_sms=2131689782;
		public static final int umeng_socialize_text_line_key = 2131689798;
		
		public static final int umeng_socialize_text_waitting_yixin = 2131689826;
		public static final int umeng_socialize_text_waitting_yixin_circle = 2131689827;
		public static final int umeng_socialize_text_googleplus_key = 2131689794;
		public static final int umeng_socialize_text_twitter_key = 2131689814;
		public static final int umeng_socialize_text_instagram_key = 2131689795;
		public static final int umeng_socialize_text_whatsapp_key = 2131689832;
		
		public static final int umeng_example_home_btn_plus = 2131689761;
		public static final int umeng_socialize_comment_detail = 2131689765;
		public static final int umeng_socialize_content_hint = 2131689766;
		public static final int umeng_socialize_img_des = 2131689768;
		public static final int umeng_socialize_msg_hor = 2131689772;
		public static final int umeng_socialize_msg_min = 2131689773;
		public static final int umeng_socialize_msg_sec = 2131689774;
		public static final int umeng_socialize_sina = 2131689781;
		public static final int umeng_socialize_text_add_custom_platform = 2131689783;
		public static final int umeng_socialize_text_authorize = 2131689785;
		public static final int umeng_socialize_text_choose_account = 2131689786;
		public static final int umeng_socialize_text_comment_hint = 2131689787;
		public static final int umeng_socialize_text_flickr_key = 2131689791;
		public static final int umeng_socialize_text_foursquare_key = 2131689792;
		public static final int umeng_socialize_text_friend_list = 2131689793;
		public static final int umeng_socialize_text_kakao_key = 2131689796;
		public static final int umeng_socialize_text_loading_message = 2131689800;
		public static final int umeng_socialize_text_pinterest_key = 2131689802;
		public static final int umeng_socialize_text_pocket_key = 2131689803;
		public static final int umeng_socialize_text_qq_zone_key = 2131689805;
		public static final int umeng_socialize_text_unauthorize = 2131689816;
		public static final int umeng_socialize_text_wenxin_fav = 2131689831;
		public static final int umeng_socialize_ucenter_login_title_guide = 2131689838;
		public static final int umeng_socialize_ucenter_login_title_platform = 2131689839;
		
		public static final int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 2131689500;
		public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 2131689501;
		public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 2131689502;
		public static final int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 2131689503;
		public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 2131689504;
		public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 2131689505;
		public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 2131689506;
		public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 2131689507;
		public static final int agc_346F273384FE025F17324187A93E7E3BFB08DD081290E00F942EE066625A31DD = 2131689508;
		public static final int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 2131689509;
		public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 2131689510;
		public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 2131689511;
		public static final int agc_3FC6CD8093B4922272D7E36E11F6576A13C3767B8DFE7E7C806E0B096B233E18 = 2131689512;
		public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 2131689513;
		public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 2131689514;
		public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 2131689515;
		public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 2131689516;
		public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 2131689517;
		public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 2131689518;
		public static final int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 2131689519;
		public static final int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 2131689520;
		public static final int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 2131689521;
		public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 2131689522;
		public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 2131689523;
		public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 2131689524;
		public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 2131689525;
		public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 2131689526;
		public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 2131689527;
		public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 2131689528;
		public static final int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 2131689529;
		public static final int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 2131689530;
		public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 2131689531;
		public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 2131689532;
		public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 2131689533;
		public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 2131689534;
		public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 2131689535;
		public static final int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 2131689536;
		public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 2131689537;
		public static final int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 2131689538;
		public static final int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 2131689539;
		public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 2131689540;
		public static final int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 2131689541;
		public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 2131689542;
		public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 2131689543;
		public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 2131689544;
		public static final int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 2131689545;
		public static final int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 2131689546;
		public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 2131689547;
		public static final int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 2131689548;
		public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 2131689549;
		public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 2131689550;
		public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 2131689551;
		public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 2131689552;
		public static final int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 2131689553;
		public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 2131689554;
		public static final int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 2131689555;
		public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 2131689556;
		public static final int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 2131689557;
		public static final int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 2131689558;

		private string() {}
	}
	
	public static final class style{
		
		/* Application theme */
	    public static final int AppBaseTheme                  = 2131755020;
	    public static final int MyAppTheme                    = 2131755227;

	    /* style for activity */
	    public static final int SwipeBackActivity             = 2131755269;
	    public static final int HoloActivity                  = 2131755224;
	    public static final int DefautDialogs                 = 2131755222;
	    public static final int MyCompatActivity              = 2131755228;
	    public final static int MyActivity                    = 2131755226;

	    public static final int ACPLDialog                    = 2131755008;
	    /* style for dialog */
	    public static final int AlertDialogStyle              = 2131755013;
	    public static final int dialogstyle                   = 2131755556;
	    public static final int BaseDialogStyle               = 2131755211;
	    public static final int fullDialog                    = 2131755557;
	    public static final int Transparent                   = 2131755428;
	    /* style for ActionSheet */
	    public static final int ActionSheetDialogStyle        = 2131755010;
	    public static final int ActionSheetDialogAnimation    = 2131755009;

	    /* style for Monitor */
	    public static final int AnimationPreview              = 2131755019;
	    public static final int Monitor                       = 2131755225;

	    public static final int levelDialog                   = 2131755561;
	    public static final int CustomDatePickerDialog        = 2131755219;
	    public static final int AnimBottom                    = 2131755014;
	    public static final int TransparentActivity           = 2131755429;

	    public static final int MyDialog                      = 2131755229;
	    public static final int MyDialogs                     = 2131755230;
	    public static final int HOLOMyDialogs                 = 2131755223;
	    public static final int BottomDialog                  = 2131755213;
	    public static final int BottomDialogAnimation         = 2131755214;

	    /* YouMeng Share style */
	    public static final int umeng_socialize_divider       = 2131755578;
	    public static final int umeng_socialize_action_bar_itemlayout = 2131755575;
	    public static final int umeng_socialize_action_bar_item_im = 2131755573;
	    public static final int umeng_socialize_action_bar_item_tv = 2131755574;
	    public static final int umeng_socialize_list_item     = 2131755580;
	    public static final int Theme_UMDefault               = 2131755405;
	    public static final int Theme_UMDialog                = 2131755406;
	    public static final int umeng_socialize_popup_dialog  = 2131755581;
	    public static final int umeng_socialize_popup_dialog_anim = 2131755582;
	    public static final int umeng_socialize_dialog_animations = 2131755577;
	    public static final int umeng_socialize_dialog_anim_fade = 2131755576;
	    public static final int umeng_socialize_shareboard_animation = 2131755583;
	    public static final int umeng_socialize_edit_padding  = 2131755579;
	    public static final int Widget_SeekBar_Normal         = 2131755553;
	    public static final int line                          = 2131755562;
	    public static final int line_bottom                   = 2131755563;
	    public static final int line_color                    = 2131755564;
	    public static final int seekbar_lever                 = 2131755565;
	    public static final int time_dialog                   = 2131755566;
	    public static final int webview_progess               = 2131755585;
	    /* Custom theme for CheckBox */
	    public static final int CustomCheckboxTheme           = 2131755218;
	    /* Custom Tablayout TextAppearance theme */
	    public static final int CustomTabLayoutTextAppearance = 2131755220;
	    /* Default Viewpager Indicator */
	    public static final int Widget                        = 2131755430;
	    public static final int Widget_TabPageIndicator       = 2131755555;
	    public static final int TextAppearance_TabPageIndicator = 2131755351;
	    public static final int Theme_PageIndicatorDefaults   = 2131755404;
	    public static final int Widget_IconPageIndicator      = 2131755516;
	    public static final int CustomTabPageIndicator        = 2131755221;

	    private style() {}
	}
	
	public static final class raw{
		public static final int beep = 2131623936;
        public static final int msg = 2131623937;

        private raw() {}
	}
}
