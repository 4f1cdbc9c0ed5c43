/*
 * Holds app-wide constants and mutable static session state in one place: request and control key
 * strings, integer result codes, stored-preference key names, user-facing message texts in
 * Chinese, and static fields for the logged-in user, devices, cameras, shops and task lists. Other
 * code reads and writes the static fields directly, so they act as process-wide shared state with
 * no synchronization. clean() resets most of that state at once. The nested Text class adds two
 * phone-number checks built on the MobileKey patterns.
 */
package com.obtezo.utils;

import android.text.TextUtils;

import com.obtezo.basebean.Device;
import com.obtezo.basebean.GoldTasks;
import com.obtezo.basebean.GradeRules;
import com.obtezo.basebean.Grades;
import com.obtezo.basebean.Information;
import com.obtezo.basebean.ShopsInfo;
import com.obtezo.basebean.User;
import com.obtezo.basebean.UserAsset;
import com.obtezo.geewe.Camera;
import com.obtezo.geewe.DeviceCamera;

import java.util.List;

public class Commons  {

	public static final String NimUIKit_ID = "3";

	public final static int Remote_len = 107;

	public final static int SSID_LENGTH = 45;
	public final static int SSID_STEP = 25;


	public final static int IoBuffer = 100;


	/**
	 * Current user. It is assigned elsewhere and set to null by clean(), so readers must handle
	 * null after a reset.
	 */
	public static User USER;

	/**
	 * The cleared state for these text fields is the empty string rather than null, and clean()
	 * restores it.
	 */
	public static String PHONE_NUM = "";
	public static String CODE = "";
	public static String Address = "";
	/**
	 * Boxed so that null can mean no known location; clean() sets both back to null.
	 */
	public static Double Longitude = null;
	public static Double Latitude = null;

	/**
	 * clean() does not touch this field, so its value survives a reset.
	 */
	public static long TIME;

	/**
	 * Shop status values, compared as ints, unlike LookFishKey below, whose values are strings.
	 */
	public static class ShopKey{
		public final static int NOT_PASS = 0;
		public final static int PASS = 1;
		public final static int CHECKING = 2;
		public final static int DISABLE = 3;
	}

	public static class LookFishKey{
		public final static String OFF = "0";
		public final static String ON = "1";
		public final static String DISABLE = "2";
	}

	/**
	 * Each regex pattern is paired with a calling-code string. The patterns are used with
	 * String.matches, which requires the match to cover the whole input.
	 */
	public static class MobileKey{
		public final static String CHINA_CODE = "86";
		/**
		 * Eleven digits: a 1, then a digit from 3 to 8, then nine more, e.g. 13812345678.
		 */
		public final static String CHINA = "^[1][3-8]\\d{9}$";
		public final static String HONGKONG_CODE = "852";
		/**
		 * Any eight digits, e.g. 91234567.
		 */
		public final static String HONGKONG = "^[0-9]\\d{7}$";
		public final static String TAIWAN_CODE = "886";
		/**
		 * Ten digits starting with 09, e.g. 0912345678.
		 */
		public final static String TAIWAN = "^[0][9]\\d{8}";
		public final static String MACAO_CODE = "853";
		public final static String MACAO = "^[6]([8|6])\\d{5}$";
	}

	/**
	 * Mixes string command and query names, int identifiers, on/off values in both string and int
	 * form, and string keys that duplicate several LoginSPKey values.
	 */
	public static class FishKey {

		public final static int Key  = 1000;

		public final static int Mac  = 1001;

		public final static int Time  = 1002;

		public final static String ChangeTime = "changeTime";

		public final static String ChangeWaterSet = "ChangeWaterSet";
		public final static String ChangeWaterOn = "ChangeWaterOn";
		public final static String ChangeWaterOff = "ChangeWaterOff";

		public final static String WarnWenduSet = "warnWenduset";
		public final static String WarnWenduOn = "warnWenduon";
		public final static String WarnWenduOff = "warnWenduoff";

		public final static String SetTimeListOn = "SetTimeListOn";
		public final static String SetTimeListOff = "SetTimeListOff";

		public final static String SetXunHuanTimes = "SetXunHuanTimes";

		public final static String TimerOn = "TimerOn";
		public final static String TimerOff = "TimerOff";

		public final static String LightNess = "LightNess";

		public final static String CustomModeOn = "customMode";
		public final static String CustomModeOff = "customModeOff";

		public final static String AllDayStyle = "AllDayStyle";

		public final static String Query = "Query";
		public final static String Update = "Update";

		public final static String Change = "change";
		public final static String Control = "Control";

		/**
		 * String and int forms of the same switch state, so the caller picks whichever form the
		 * receiving API takes.
		 */
		public final static String On = "1";
		public final static String Off = "0";

		public final static int On_Int = 1;
		public final static int Off_Int = 0;

		public final static String Success = "00000000";

		public final static String TimeList = "TimeList";

		public final static String PetSetTimeListOn = "PetSetTimeListOn";

		public final static String PetSetTimeListOff = "PetSetTimeListOff";

		public final static String PetQueryLoop = "PetQueryLoop";

		public final static String QueryXunHuanTimeList = "QueryXunHuanTimeList";

		public final static String QueryTempertureSettingDatas = "QueryTempertureSettingDatas";

		public final static String SettingTemperture = "SettingTemperture";

		public final static String HotWaterTemp = "HotWaterTemp";

		public final static String SarkLampOn = "SarkLampOn";
		public final static String SarkLampOff = "SarkLampOff";

		public final static String QueryFeedFish = "QueryFeedFish";

		public final static String QueryDianLiang = "QueryDianLiang";

		public final static String SettingFeedFish = "SettingFeedFish";

		public final static String OpenFishFeedingNow = "OpenFishFeedingNow";

		public final static int Send_Number = 0;

		public final static int timer_number = 1;
		public final static int onoff = 2;
		public final static int workmodel = 3;
		public final static int low_wendu = 4;
		public final static int hight_wendu = 5;
		public final static int hot_water_temp = 6;
		public final static int light_ness = 6;

		public final static int timelist_number = 7;

		public final static int pettime = 8;

		public final static int petspacetime = 9;

		/**
		 * Each identifier from 101 to 107 except Fish_add_time and Fish_shajun_light... has a
		 * *_select twin formed by appending the digit 1, e.g. 102 gives 1021.
		 */
		public final static int Fish_add_time = 101;
		public final static int Fish_xunhuan_bang = 102;
		public final static int Fish_xunhuan_bang_select = 1021;
		public final static int Fish_zengyang_bang = 103;
		public final static int Fish_zengyang_bang_select = 1031;
		public final static int Fish_light1 = 104;
		public final static int Fish_light1_select = 1041;
		public final static int Fish_light2 = 105;
		public final static int Fish_light2_select = 1051;
		public final static int Fish_zaolang_bang = 106;
		public final static int Fish_zaolang_bang_select = 1061;
		public final static int Fish_shajun_light = 107;
		public final static int Fish_shajun_light_select = 1071;

		public final static int OptionType = 1013;


		public final static String IS_HAVE = "is_have";

		public final static String IS_LOGIN = "isLogin";
		public final static String USER_ID = "userId";

		public final static String UPDATETIME = "updateTime";

		public final static String PHONE_NUM = "phoneNum";

		public final static String PASSWORD = "md5";

		public final static String NICKNAME = "nickName";

        public final static String USERIMG = "userImg";
		public final static String SESSION = "session";
		public final static String Login = "Login";
	}

	/**
	 * These lists are null until loaded, and clean() empties and then nulls them.
	 */
	public static List<Device> DEVICE = null;
	public static Device Device;
	public static List<Camera> CAMERA = null;
	public static List<Camera> PETCAMERA = null;
	public static List<DeviceCamera> DeviceCamera = null;

	/**
	 * Boxed Booleans. If any code assigns null to one, unboxing it in a condition would throw a
	 * NullPointerException.
	 */
	public static Boolean HAVE_CAMERA = false;
	/**
	 * Positions into the camera and device lists. clean() resets both to 0.
	 */
	public static int CameraPosition = 0;
	public static int num;

	public static List<Information> INFO = null;


	public static Boolean HAVE_DEVICE = false;

	public static Boolean IS_CAMERA = false;

	public static Boolean IS_EventBus = false;

	/**
	 * Starts true, and clean() does not reset it.
	 */
	public static Boolean is_ShowSpecial = true;

	public static int DevicePosition = 0;
	public static ShopsInfo SHOP = null;
	public static ShopsInfo SHOP2 = null;
	public static UserAsset USERASSET = null;

	public static int STREAM_MUSIC_Volume;

	/**
	 * Resets session state. Scalar fields return to their initial values, and each non-null list
	 * is cleared first and then nulled. Clearing matters because other code may hold the same list
	 * object: after clear() that holder sees an empty list instead of stale entries. USER, SHOP,
	 * SHOP2, USERASSET and Device are dropped by reference only. TIME, num, STREAM_MUSIC_Volume
	 * and is_ShowSpecial keep their values.
	 */
	public static void clean(){

		USER = null;

		USERASSET = null;

		SHOP = null;

		SHOP2 = null;

		Device = null;

		INFO = null;

		CODE = "";
		Address = "";
		Longitude = null;
		Latitude = null;

		PHONE_NUM = "";

		DevicePosition = 0;
		CameraPosition = 0;

		HAVE_DEVICE = false;
		IS_EventBus = false;
		IS_CAMERA = false;
		HAVE_CAMERA = false;

		// The lists start as null, and calling clear() on null would throw, hence the check before
		// each one.
		if(DEVICE != null){
			DEVICE.clear();
			DEVICE = null;
		}

		if(CAMERA != null){
			CAMERA.clear();
			CAMERA = null;
		}

		if(PETCAMERA!= null){
			PETCAMERA.clear();
			PETCAMERA = null;
		}

		if(DeviceCamera != null){
			DeviceCamera.clear();
			DeviceCamera = null;
		}

		// These three lists are declared further down the class. Static field order does not limit
		// access from inside a method.
		if(GRADES != null){
			GRADES.clear();
			GRADES = null;
		}

		if(GRADERULES != null){
			GRADERULES.clear();
			GRADERULES = null;
		}

		if(GOLDTASKS != null){
			GOLDTASKS.clear();
			GOLDTASKS = null;
		}
	}

	/**
	 * Names of stored preference entries. Several share their text with FishKey constants
	 * (IS_LOGIN is "isLogin" in both, PASSWORD is "md5" in both), so either constant yields the
	 * same key.
	 */
	public static class LoginSPKey{
		public final static String LOGIN_SP = "loginSp";
		public final static String Config_SP = "obtezo7";
		public final static String Position = "position";
		public final static String Camera_Position = "Camera_Position";
		public final static String IS_LOGIN = "isLogin";
		public final static String SESSION = "session";
		public final static String USER_ID = "userId";
		public final static String NICKNAME = "nickName";
		public final static String UPDATETIME = "updateTime";
        public final static String USERIMG = "userImg";
		public final static String IS_CAMERA = "IS_CAMERA";

		public final static String PHONE_NUM = "phoneNum";
		public final static String PASSWORD = "md5";
		public final static String IS_FirstOpen = "IS_FirstOpen";
		public final static String IS_FirstIcon = "IS_FirstOpen_Icon";
		public final static String IS_LookFish = "IS_MyLookAt";
		public final static String LOCALGRADENUM = "localGradeNum";
		public final static String USERACTIVITIESMAXCOUNT = "USERACTIVITIESMAXCOUNT";
		public final static String SIGNGOLDTASKS = "SIGNGOLDTASKS";
		public final static String GeeWeUserId = "GeeWeUserId";
		public final static String sessionID = "sessionID";
		public final static String sessionID2 = "sessionID2";
		public final static String WIFIpsw = "WIFIpsw";
		public final static String WXIMAGE = "WXIMAGE";
		public final static String ICONNAME = "ICONNAME";
		public final static String IS_WXLOGIN = "ISWXLOGIN";
		public final static String IS_WXLOGINPHONENO = "ISWXLOGINPHONENO";
		public static final String INFORMATIONID  = "InformationId";


		public final static String P2PVerifyCode1 = "P2PVerifyCode1";
		public final static String P2PVerifyCode2 = "P2PVerifyCode2";

	}


	/**
	 * Integer result codes. Several have a Text message under the same constant name, e.g.
	 * GOLD_NOTENOUGH, AMOUNT_ERROR and INVALID_PARAMETER, so a code can be paired with its message
	 * by name.
	 */
	public static class NetWork{

		public final static int ERROR = -101;

		public final static int Success = 100;
		public final static int Fail = 101;
		public final static int DEVICETYPEERROR = 108;

		public final static int RepeatMobile = 201;
		public final static int NotRegistered = 202;
		public final static int Unknown = 203;

		public final static int PasswordError = 204;
		public final static int FormatError = 205;
		public final static int LargeMemory = 206;

		public final static int Del = 207;
		public final static int Active = 208;
		public final static int Invalid = 209;
		public final static int NoCamera = 210;

		public final static int InvalidRequest = 400;

		public final static int ReLogin = 301;
		public final static int NotImplemented = 302;

        public final static int NotShops = 212;
        public final static int SensitiveWords = 213;



		public final static int GOLD_NOTENOUGH = 215;
		public final static int AMOUNT_ERROR = 217;
		public final static int INVALID_PARAMETER = 402;
		public final static int PARAMETER_CHECK_FAILED = 401;
		public final static int GOLDCOUPON_STOP = 219;
		public final static int GOLDCOUPON_UNLIMITED = 220;
		public final static int GOLDCOUPON_SELLOUT = 221;
		public final static int IMG_UPLOAD_FAIL = 222;
		public final static int VIDEO_UPLOAD_FAIL = 223;

	}

	/**
	 * This nested class shadows java.util.Date inside Commons, so the simple name Date here means
	 * this class.
	 */
	public static class Date{

		/**
		 * Wall-clock milliseconds since the epoch. The value can jump backwards or forwards if the
		 * system clock is changed.
		 */
		public static long getTime(){

			return System.currentTimeMillis();

		}

	}

	/**
	 * Holds user-facing message texts in Chinese plus two phone-number checks. Message constants
	 * that share a name with a NetWork code are that code's display text.
	 */
	public static class Text{

		public final static String Prefix = "b_";

		public final static String LEVER = "LV";

		public final static String NoChat = "不能和自己聊天哦";

		public final static String NoLookAt = "不能看护自己哦";


		public final static String Business_NoLookAt = "您是商家，不能让别人进行看护。";

		public final static String Business = "您是商家，请在「我是商家」中查看「看护管理」。";

		public final static String Business_Authentication = "请先完成商家认证";

		public final static String NoLookAt_Repeat = "您已有看护商家，请在「我的看护」中查看。";

		public final static String NoAtself = "不能回复自己哦";

		public final static String Repost = "请重试";

		public final static String OFFDevice = "设备已离线";

		public final static String BlackList = "该设备未授权 请联系厂家";

		public final static String SensitiveWords = "非法的用户名";

		public final static String PRIVACY_TITLE = "隐私政策";

		public final static String SHOPAGREEMENT = "商家入驻协议";

		public final static String REGISTERAGREEMENT = "注册协议";

	    public final static String InvalidRequest = "非法请求";

	    public final static String INVALID_PARAMETER = "参数不存在";

	    public final static String GOLD_NOTENOUGH = "金币不足";

	    public final static String AMOUNT_ERROR = "打赏金额错误";

	    public final static String GOLDCOUPON_UNLIMITED = "兑换数量已达到上限";

	    public final static String GOLDCOUPON_SELLOUT = "优惠券已全部兑换完";

	    public final static String GOLDCOUPON_STOP = "优惠券已停止兑换";

	    public final static String Unknown = "未知操作";

		public final static String Repat = "操作失败 请重试";

		public final static String Disconnect = "已和设备断开连接";

		public final static String RepatExit = "操作失败 请退出页面重试";

		public final static String ChatFail = "发起聊天失败 请退出页面重试";

		public final static String AppName = "爱鱼奇";

		public final static String Comma = ",";

		public final static String SecurityFail = "安全验证失败";

		public final static String ShareText = "来自爱鱼奇分享";

		public final static String ERROR = "请检查网络连接";

		public final static String ServerException = "服务器异常";

		public final static String PARAMETER_CHECK_FAILED = "参数校验失败";

		public final static String PRODUCTBOOK = "产品说明书";

		public final static String BUYCAMERA = "购买摄像头";

		public static final String TAB_LookFish = "爱鱼看看";


		public static final String TAB_Message = "消息";


		public static final String TAB_Mine = "我的";


		public static final String TAB_Discove = "探索";


		public static final String TAB_Home = "首页";

		public static final String SHARESUCCESS = "分享成功";

		public static final String SAVEVIDEO_FAIL = "保存视频失败 请重新录制";

		public static final String SHOPQRCODE = "ObtezoShopId:";

		public static final String ShareReportTitle = "爱鱼奇看护报告";

		public static final String No_ShopLink = "商家暂未开通网店";

		/**
		 * Returns false for null or empty input, since TextUtils.isEmpty covers both. Otherwise it
		 * accepts only the CHINA pattern: 13812345678 passes, and 12812345678 fails on its second
		 * digit.
		 */
		public static boolean isMobie(String s) {
			if (TextUtils.isEmpty(s))
				return false;
			else
				return s.matches(MobileKey.CHINA);
		}
		/**
		 * Joins the four patterns with | into one alternation, so input passes if any region's
		 * pattern matches the whole string. For example, 91234567 passes through the eight-digit
		 * pattern and 0912345678 through the ten-digit one. Calling codes are not expected in the
		 * input: 8613812345678 matches none of the four and returns false.
		 */
		public static boolean isMobileNo(String s) {
			if (TextUtils.isEmpty(s))
				return false;
			else
				return s.matches(MobileKey.CHINA+"|"+MobileKey.HONGKONG+"|"+MobileKey.TAIWAN+"|"+MobileKey.MACAO);
		}

	}

	/**
	 * Each output has a string form and an int form that must stay in step. Read as hexadecimal,
	 * F1 is 241, and so on up to F6 = 246.
	 */
	public static class DingShiSetting{

		public final static String Zengyangbang_sNumber = "F1";
		public final static int Zengyangbang_Number = 241;

		public final static String Light1_sNumber = "F2";
		public final static int Light1_Number = 242;

		public final static String Light2_sNumber = "F3";
		public final static int Light2_Number = 243;

		public final static String Xunhuanbang_sNumber = "F4";
		public final static int Xunhuanbang_Number = 244;

		public final static String Shajundeng_sNumber = "F5";
		public final static int Shajundeng_Number = 245;

		public final static String Zaolangbang_sNumber = "F6";
		public final static int Zaolangbang_Number = 246;

	}

	/**
	 * These lists are null until loaded elsewhere, and clean() empties and then nulls them.
	 */
	public static List<Grades> GRADES = null;
	public static List<GradeRules> GRADERULES = null;
	public static List<GoldTasks> GOLDTASKS = null;
	public static class GoldTasksKey{
		public final static String REGISTERGIVE = "registerGive";
		public final static String BINDDEVICE = "bindDevice";
		public final static String BINDCAMERA = "bindCamera";
		public final static String CHOICELOOKSHOPS = "choiceLookShops";
		public final static String MERCHANTSSETTLED = "merchantsSettled";
		public final static String EVERYDAYSIGNIN = "everyDaySignin";
		public final static String EVERYDAYLOGIN = "everyDayLogin";
		public final static String READINFORMATION = "readInformation";
		public final static String OPENGOODSLINK = "openGoodsLink";
		public final static String SHAREIFISHAPP = "shareObtezoApp";
		public final static String OPENSHARECAMERA = "openShareCamera";
		public final static String UPGRADE  = "upgrade";
		public final static String SHARECAMERAPICTURE = "shareCameraPicture";
		public final static String IFISHCOMMUNITY = "obtezoCommunity";
		public final static String RENAME = "rename";
		public final static String SHARELOOKREPORT = "shareLookReport";
		public final static String WARNINGBYTEMPERATURE = "warningByTemperature";
		public final static String REMINDERBYCHANGEWATER = "reminderByChangeWater";
		public final static String UPLOADHEADIMG = "uploadHeadImg";
		public final static String ROOMLEAVEMSG = "roomLeaveMsg";
		public final static String IFISHDOCTOR = "obtezoDoctor";
		public final static String INTENT = "intent";
	}

	/**
	 * Integer codes kept apart from NetWork. NONETWORK_101 has the same value, -101, as
	 * NetWork.ERROR.
	 */
	public static class UmengKey{

		public final static int Success = 0;

		public final static int NONETWORK_1 = -1;

		public final static int LONG  = 10010;
		public final static int CHAR  = 10016;
		public final static int DISABLED = 10011;

		public final static int DISABLED_WORDS = 10012;

		public final static int REPEAT = 10013;

		public final static int NONETWORK_101 = -101;
		public final static int NONETWORK_102 = -102;
		public final static int NONETWORK_103 = -103;


	}
}
