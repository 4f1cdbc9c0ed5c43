/*
 * Builds outgoing command objects for a device. Each static method creates a new model, sets type
 * 0, a constant check code and a remote length, and then fills in that command's payload. Most
 * device commands also set src and dest to the same bytes, both decoded from the did hex string
 * through ByteUtil.hexStringToBytes2. Text such as wifi names is copied into arrays the model
 * already holds, time strings are turned into hex strings and then bytes, and SparseArray flags
 * are packed into bitmask bytes through getLightIntValue. The methods share no state, so they can
 * be called in any order, and each returns its object without sending it.
 */
package com.obtezo.tcp;

import android.util.SparseArray;

import com.obtezo.utils.ByteUtil;

import java.util.Date;

/**
 * Every member is static and the class keeps no fields, so each call is independent and returns a
 * fresh model.
 */
public class OrderModel {
    // 绑定wifi
    public final static OrderBindWifiModel OrderBindWifiModel(
            String wifi_name, String wifi_pwd) {
        // wifi_name and wifi_pwd are written in place into the SSID and password arrays the new
        // model already holds, then stored back with the setters. The copy writes only the first
        // s.length positions, so bytes past the string's end keep whatever the array held before.
        // The arrays must also be at least as long as the encoded string.
        OrderBindWifiModel orderBindWifiModel = new OrderBindWifiModel();
        orderBindWifiModel.setType((byte) 0X00);
        orderBindWifiModel.setCheck_code((byte) 0X07);
        orderBindWifiModel.setRemote_len((byte) 0X6B);
        byte[] ssid_name_byte = orderBindWifiModel.getWifiSSID();
        byte[] ssid_password_byte = orderBindWifiModel.getWifiPWD();
        byte[] wifi_pwd_byte = orderBindWifiModel.getWifiPWD();

        // getBytes uses the platform default charset, so the limit is on encoded length, not
        // character count. For example "home" gives 4 bytes written to indices 0 to 3, while a
        // non-ASCII character takes several bytes.
        byte[] s = wifi_name.getBytes();
        for (int i = 0; i < s.length; i++) {
            ssid_name_byte[i] = s[i];
        }

        byte[] s2 = wifi_pwd.getBytes();
        for (int i = 0; i < s2.length; i++) {
            wifi_pwd_byte[i] = s2[i];
        }
        orderBindWifiModel.setWifiSSID(ssid_name_byte);
        orderBindWifiModel.setWifiPWD(wifi_pwd_byte);
        return orderBindWifiModel;
    }

    // 该命令用来配置wifi的服务器域名和端口号
    public final static OrderFunctionCode7 OrderBindTcpModel(String REALM_NAME,
                                                             String huanj) {
        // huanj is decoded by ByteUtil.hexStringToBytes2, while REALM_NAME is copied as raw
        // default-charset bytes into the model's realm_name array. That copy follows the same
        // in-place rule as the wifi binding above.
        OrderFunctionCode7 v_OrderFunctionCode7 = new OrderFunctionCode7();
        v_OrderFunctionCode7.setType((byte) 0X00);
        v_OrderFunctionCode7.setCheck_code((byte) 0X07);
        v_OrderFunctionCode7.setRemote_len((byte) 0X27);
        v_OrderFunctionCode7.setHuanj(ByteUtil.hexStringToBytes2(huanj));
        byte[] realm_name_byte = v_OrderFunctionCode7.getRealm_name();
        byte[] s = REALM_NAME.getBytes();
        for (int i = 0; i < s.length; i++) {
            realm_name_byte[i] = s[i];
        }
        v_OrderFunctionCode7.setRealm_name(realm_name_byte);
        return v_OrderFunctionCode7;
    }

    // 设备接入该命令用以入网前配置。。。
    public static final OrderDeviceConnectModel OrderDeviceConnectModel(
            String ssid_name, String syssid_password, boolean isLock) {
        // isLock is passed to the constructor and also picks the remote length byte: 0X6B when
        // true and 0X39 when false. The SSID name and password are then copied in place into the
        // model's own arrays, as in OrderBindWifiModel.
        OrderDeviceConnectModel orderDeviceConnectModel = new OrderDeviceConnectModel(isLock);
        orderDeviceConnectModel.setType((byte) 0X00);
        orderDeviceConnectModel.setCheck_code((byte) 0X12);
        orderDeviceConnectModel.setRemote_len((byte) (isLock ? 0X6B : 0X39));
        byte[] ssid_name_byte = orderDeviceConnectModel.getSsid_name();
        byte[] ssid_password_byte = orderDeviceConnectModel.getSsid_password();
        byte[] s = ssid_name.getBytes();
        for (int i = 0; i < s.length; i++) {
            ssid_name_byte[i] = s[i];
        }

        byte[] s2 = syssid_password.getBytes();
        for (int i = 0; i < s2.length; i++) {
            ssid_password_byte[i] = s2[i];
        }
        orderDeviceConnectModel.setSsid_name(ssid_name_byte);
        orderDeviceConnectModel.setSsid_password(ssid_password_byte);
        return orderDeviceConnectModel;
    }

    // 该命令用来让设备重新启动
    public final static ResetDeviceModel resetDevice() {
        // This is a header-only command. resetDevice and initialDevice build the same
        // ResetDeviceModel with type 0 and remote length 0X11, and differ only in check code, 0X14
        // here and 0X13 below.
        ResetDeviceModel m = new ResetDeviceModel();
        m.setType((byte) 0);
        m.setCheck_code((byte) 0X14);
        m.setRemote_len((byte) 0X11);
        return m;
    }

    // 设备初始化模块
    public final static ResetDeviceModel initialDevice() {
        ResetDeviceModel m = new ResetDeviceModel();
        m.setType((byte) 0);
        m.setCheck_code((byte) 0X13);
        m.setRemote_len((byte) 0X11);
        return m;
    }

    public final static OrderAppLoginModel OrderAppLoginModel(String did) {
        // The login command uses check code 0 and stamps Longtime with the current epoch
        // milliseconds from new Date(), so two calls normally carry different values.
        OrderAppLoginModel v = new OrderAppLoginModel();
        v.setType((byte) 0X00);
        v.setCheck_code((byte) 0X00);
        v.setSrc(ByteUtil.hexStringToBytes2(did));
        v.setDest(ByteUtil.hexStringToBytes2(did));
        v.setRemote_len((byte) 0X19);
        v.setLongtime(new Date().getTime());
        return v;
    }

    /**
     * OrderQueryFeedModel, OrderQueryDianLiangModel and OrderQueryTempeSettingModel share check
     * code 0X16 and remote length 0X12. Only the fixed number byte differs: 0X09, 0X08 and 0X0b.
     * OrderTimer2FModel and OrderXunHuanTimeModel use the same header but take that byte from
     * their arguments.
     */
    public final static QueryFeedFishModel OrderQueryFeedModel(String did) {
        QueryFeedFishModel v = new QueryFeedFishModel();
        v.setType((byte) 0X00);
        v.setCheck_code((byte) 0X16);
        v.setSrc(ByteUtil.hexStringToBytes2(did));
        v.setDest(ByteUtil.hexStringToBytes2(did));
        v.setRemote_len((byte) 0X12);
        v.setNumber((byte) 0X09);
        return v;
    }

    public final static QueryDianLiangModel OrderQueryDianLiangModel(String did) {
        QueryDianLiangModel v = new QueryDianLiangModel();
        v.setType((byte) 0X00);
        v.setCheck_code((byte) 0X16);
        v.setSrc(ByteUtil.hexStringToBytes2(did));
        v.setDest(ByteUtil.hexStringToBytes2(did));
        v.setRemote_len((byte) 0X12);
        v.setNumber((byte) 0X08);
        return v;
    }

    public final static FishFeedingNowModel OrderFishFeedingNowModel(String did,
                                                                     int Feed_Option) {
        // Feed_Option is narrowed with a byte cast, so only its low 8 bits survive; for example
        // 300 becomes 44. OrderLightness uses the same check code 0X0c and remote length 0X12, but
        // on a different model type.
        FishFeedingNowModel fishFeedingNowModel = new FishFeedingNowModel();
        fishFeedingNowModel.setType((byte) 0X00);
        fishFeedingNowModel.setCheck_code((byte) 0X0c);
        fishFeedingNowModel.setSrc(ByteUtil.hexStringToBytes2(did));
        fishFeedingNowModel.setDest(ByteUtil.hexStringToBytes2(did));
        fishFeedingNowModel.setRemote_len((byte) 0X12);
        fishFeedingNowModel.setFeed_option((byte) Feed_Option);
        return fishFeedingNowModel;
    }

    public final static QueryTempeSettingModel OrderQueryTempeSettingModel(
            String did) {
        QueryTempeSettingModel v = new QueryTempeSettingModel();
        v.setType((byte) 0X00);
        v.setCheck_code((byte) 0X16);
        v.setSrc(ByteUtil.hexStringToBytes2(did));
        v.setDest(ByteUtil.hexStringToBytes2(did));
        v.setRemote_len((byte) 0X12);
        v.setNumber((byte) 0X0b);
        return v;
    }

    public final static TempeSettingModel OrderTempeSettingModel(String did,
                                                                 Short temp_value, byte numbers) {
        // Unlike the query builders, this one takes the number byte from the caller. temp_value is
        // forwarded as given, under check code 0X15 and remote length 0X18.
        TempeSettingModel v = new TempeSettingModel();
        v.setType((byte) 0X00);
        v.setCheck_code((byte) 0X15);
        v.setSrc(ByteUtil.hexStringToBytes2(did));
        v.setDest(ByteUtil.hexStringToBytes2(did));
        v.setRemote_len((byte) 0X18);
        v.setNumber(numbers);
        v.setTemp_value(temp_value);
        return v;
    }

    /**
     * 查询指令
     */
    public final static OrderQueryModel OrderQueryModel(String did) {
        // This is a header-only query with check code 0X06 and remote length 0X11; it sets no
        // payload field.
        OrderQueryModel orderQueryModel = new OrderQueryModel();
        orderQueryModel.setType((byte) 0X00);
        orderQueryModel.setCheck_code((byte) 0X06);
        orderQueryModel.setSrc(ByteUtil.hexStringToBytes2(did));
        orderQueryModel.setDest(ByteUtil.hexStringToBytes2(did));
        orderQueryModel.setRemote_len((byte) 0X11);
        return orderQueryModel;
    }

    /**
     * 工作指令
     */
    public final static OrderWorkModel OrderWorkModel(String did, byte parameter) {
        // OrderWorkModel, OrderLightness and OrderSarkLamp differ only in check code: 0X02, 0X0c
        // and 0X0d. Each puts its single byte argument into parameter with remote length 0X12.
        OrderWorkModel orderWorkModel = new OrderWorkModel();
        orderWorkModel.setType((byte) 0X00);
        orderWorkModel.setCheck_code((byte) 0X02);
        orderWorkModel.setSrc(ByteUtil.hexStringToBytes2(did));
        orderWorkModel.setDest(ByteUtil.hexStringToBytes2(did));
        orderWorkModel.setRemote_len((byte) 0X12);
        orderWorkModel.setParameter(parameter);
        return orderWorkModel;
    }

    // 手动设置灯光
    public final static OrderWorkModel OrderLightness(String did, byte lightness) {
        OrderWorkModel orderWorkModel = new OrderWorkModel();
        orderWorkModel.setType((byte) 0X00);
        orderWorkModel.setCheck_code((byte) 0X0c);
        orderWorkModel.setSrc(ByteUtil.hexStringToBytes2(did));
        orderWorkModel.setDest(ByteUtil.hexStringToBytes2(did));
        orderWorkModel.setRemote_len((byte) 0X12);
        orderWorkModel.setParameter(lightness);
        return orderWorkModel;
    }

    public final static OrderWorkModel OrderSarkLamp(String did, byte bubble) {
        OrderWorkModel orderWorkModel = new OrderWorkModel();
        orderWorkModel.setType((byte) 0X00);
        orderWorkModel.setCheck_code((byte) 0X0d);
        orderWorkModel.setSrc(ByteUtil.hexStringToBytes2(did));
        orderWorkModel.setDest(ByteUtil.hexStringToBytes2(did));
        orderWorkModel.setRemote_len((byte) 0X12);
        orderWorkModel.setParameter(bubble);
        return orderWorkModel;
    }

    public final static OrderOnOffModel OrderOnOffModel(String did, byte knick,
                                                        byte on_off) {
        // OrderOnOffModel and OrderOnOffTimerModel build identical objects except for check code,
        // 0X03 versus 0X0A. knick becomes number and on_off becomes onoff.
        OrderOnOffModel orderOnOffModel = new OrderOnOffModel();
        orderOnOffModel.setType((byte) 0X00);
        orderOnOffModel.setCheck_code((byte) 0X03);
        orderOnOffModel.setSrc(ByteUtil.hexStringToBytes2(did));
        orderOnOffModel.setDest(ByteUtil.hexStringToBytes2(did));
        orderOnOffModel.setRemote_len((byte) 0X13);
        orderOnOffModel.setNumber(knick);
        orderOnOffModel.setOnoff(on_off);
        return orderOnOffModel;
    }

    public final static OrderOnOffModel OrderOnOffTimerModel(String did,
                                                             byte knick, byte on_off) {
        OrderOnOffModel orderOnOffModel = new OrderOnOffModel();
        orderOnOffModel.setType((byte) 0X00);
        orderOnOffModel.setCheck_code((byte) 0X0A);
        orderOnOffModel.setSrc(ByteUtil.hexStringToBytes2(did));
        orderOnOffModel.setDest(ByteUtil.hexStringToBytes2(did));
        orderOnOffModel.setRemote_len((byte) 0X13);
        orderOnOffModel.setNumber(knick);
        orderOnOffModel.setOnoff(on_off);
        return orderOnOffModel;
    }

    public final static OrderTimerModel OrderTimerModel(String did,
                                                        byte switch_number, String time) {
        OrderTimerModel orderTimerModel = new OrderTimerModel();
        orderTimerModel.setType((byte) 0X00);
        orderTimerModel.setCheck_code((byte) 0X04);
        orderTimerModel.setSrc(ByteUtil.hexStringToBytes2(did));
        orderTimerModel.setDest(ByteUtil.hexStringToBytes2(did));
        orderTimerModel.setRemote_len((byte) 0X16);
        orderTimerModel.setTimer_number(switch_number);
        // Dashes are replaced by colons before splitting, so "08:30-09:00" yields four parts, the
        // same as "08:30:09:00".
        String[] time_arr = time.replaceAll("-", ":").split(":");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < time_arr.length; i++) {
            // Each part is parsed as decimal and written as at least two lowercase hex digits. For
            // example "08:30:00" gives "08", "1e" and "00", joined as "081e00", which
            // hexStringToBytes2 turns into the timer bytes. A non-numeric part makes
            // Integer.valueOf throw NumberFormatException.
            s.append(String.format("%02x", Integer.valueOf(time_arr[i])));
        }
        orderTimerModel.setTimer_time(ByteUtil.hexStringToBytes2(s.toString()));
        return orderTimerModel;
    }

    public final static OrderWarnModel OrderWarnModel(String did,
                                                      byte enable_warn, short min_wendu, short max_wendu) {
        // enable_warn becomes the onoff byte. min_wendu and max_wendu are stored unchanged as the
        // low and high shorts, under check code 0X05 and remote length 0X16.
        OrderWarnModel orderWarnModel = new OrderWarnModel();
        orderWarnModel.setType((byte) 0X00);
        orderWarnModel.setCheck_code((byte) 0X05);
        orderWarnModel.setSrc(ByteUtil.hexStringToBytes2(did));
        orderWarnModel.setDest(ByteUtil.hexStringToBytes2(did));
        orderWarnModel.setRemote_len((byte) 0X16);
        orderWarnModel.setOnoff(enable_warn);
        orderWarnModel.setLow_wendu(min_wendu);
        orderWarnModel.setHight_wendu(max_wendu);
        return orderWarnModel;
    }

    public final static OrderHotWaterModel OrderHotWaterModel(String did,
                                                              short temp) {
        // temp goes straight into hot_water_temp as a short, with check code 0X0E and remote
        // length 0X13.
        OrderHotWaterModel orderHotWaterModel = new OrderHotWaterModel();
        orderHotWaterModel.setType((byte) 0X00);
        orderHotWaterModel.setCheck_code((byte) 0X0E);
        orderHotWaterModel.setHot_water_temp(temp);
        orderHotWaterModel.setSrc(ByteUtil.hexStringToBytes2(did));
        orderHotWaterModel.setDest(ByteUtil.hexStringToBytes2(did));
        orderHotWaterModel.setRemote_len((byte) 0X13);
        return orderHotWaterModel;
    }

    public final static OrderUpdateModel OrderUpdate(String did) {
        // The update request depends only on did. Version is fixed at 1, and the fixed path
        // "/download/sdk/" (14 bytes) is copied into the first positions of the model's address
        // array, leaving the rest of the array as it was.
        OrderUpdateModel v = new OrderUpdateModel();
        v.setType((byte) 0X00);
        v.setCheck_code((byte) 0X0F);

        v.setSrc(ByteUtil.hexStringToBytes2(did));
        v.setDest(ByteUtil.hexStringToBytes2(did));
        v.setRemote_len((byte) 0X4E);
        v.setVersion((byte) 0X01);

        byte[] address = v.getAddress();

        String url = "/download/sdk/";
        byte[] ss = url.getBytes();
        for (int i = 0; i < ss.length; i++) {
            address[i] = ss[i];
        }
        v.setAddress(address);
        return v;
    }

    public final static OrderSetTimeModel OrderTimerSet2FModel(String did,
                                                               byte turn_number, byte knick, byte on_off, String time) {
        // turn_number goes to number, knick to timer_number and on_off to timer_onoff. time is
        // converted exactly as in OrderTimerModel; for example "07:05:00" becomes "070500".
        OrderSetTimeModel orderOnOffModel = new OrderSetTimeModel();
        orderOnOffModel.setType((byte) 0X00);
        orderOnOffModel.setCheck_code((byte) 0X15);
        orderOnOffModel.setSrc(ByteUtil.hexStringToBytes2(did));
        orderOnOffModel.setDest(ByteUtil.hexStringToBytes2(did));
        orderOnOffModel.setRemote_len((byte) 0X18);
        orderOnOffModel.setNumber(turn_number);
        orderOnOffModel.setTimer_number(knick);
        orderOnOffModel.setTimer_onoff(on_off);
        orderOnOffModel.setTimer_number(knick);
        String[] time_arr = time.replaceAll("-", ":").split(":");
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < time_arr.length; i++) {
            s.append(String.format("%02x", Integer.valueOf(time_arr[i])));
        }

        orderOnOffModel.setTimer_time(ByteUtil.hexStringToBytes2(s.toString()));
        return orderOnOffModel;
    }

    public final static OrderTimeSumModel OrderTimer2FModel(String did,
                                                            byte sum) {
        // sum becomes the number byte of a check-code-0X16 query.
        OrderTimeSumModel orderTimeSumModel = new OrderTimeSumModel();
        orderTimeSumModel.setType((byte) 0X00);
        orderTimeSumModel.setCheck_code((byte) 0X16);
        orderTimeSumModel.setSrc(ByteUtil.hexStringToBytes2(did));
        orderTimeSumModel.setDest(ByteUtil.hexStringToBytes2(did));
        orderTimeSumModel.setRemote_len((byte) 0X12);
        orderTimeSumModel.setNumber(sum);
        return orderTimeSumModel;
    }

    public final static OrderOnOffPetLoopModel OrderLoopSet3FModel(String did,
                                                                  byte number, short looptime, short loopspacetime, byte onoff) {
        // Check code 0X18 and remote length 0X17 are used, and all four arguments are stored
        // unchanged.
        OrderOnOffPetLoopModel model = new OrderOnOffPetLoopModel();
        model.setType((byte) 0X00);
        model.setCheck_code((byte) 0X18);
        model.setSrc(ByteUtil.hexStringToBytes2(did));
        model.setDest(ByteUtil.hexStringToBytes2(did));
        model.setRemote_len((byte) 0X17);
        model.setNumber(number);
        model.setLooptime(looptime);
        model.setLoopspacetime(loopspacetime);
        model.setOnoff(onoff);
        return model;
    }

    public final static OrderQueryPetLoopModel OrderLoopQuery3FModel(String did, byte number) {
        // The query form uses check code 0X19 and remote length 0X12, and carries only the number
        // byte.
        OrderQueryPetLoopModel v = new OrderQueryPetLoopModel();
        v.setType((byte) 0X00);
        v.setCheck_code((byte) 0X19);
        v.setSrc(ByteUtil.hexStringToBytes2(did));
        v.setDest(ByteUtil.hexStringToBytes2(did));
        v.setRemote_len((byte) 0X12);
        v.setNumber(number);
        return v;
    }

    /**
     * 全天定时命令(5F)，状态取自按钮表中键 2 的值
     */
    public static AllDayStyleModel OrderAllDayStyleModel(String v_did, String intervaltimeNumber, SparseArray<Integer> mButtonMap) {
        // Key 2 must be present in mButtonMap. SparseArray.get returns null for a missing key, and
        // intValue would then throw NullPointerException. The Integer is narrowed to a byte, and
        // times_number is always 0.
        AllDayStyleModel orderFishFeedingNowModel = new AllDayStyleModel();
        orderFishFeedingNowModel.setType((byte) 0X00);
        orderFishFeedingNowModel.setCheck_code((byte) 0X15);
        orderFishFeedingNowModel.setSrc(ByteUtil.hexStringToBytes2(v_did));
        orderFishFeedingNowModel.setDest(ByteUtil.hexStringToBytes2(v_did));
        orderFishFeedingNowModel.setRemote_len((byte) 0X18);
        orderFishFeedingNowModel.setNumber((byte) ByteUtil.java16To10Integer(intervaltimeNumber));
        orderFishFeedingNowModel.setTimes_number((byte) 0x00);
        orderFishFeedingNowModel.setStauts((byte) mButtonMap.get(2).intValue());
        return orderFishFeedingNowModel;
    }

    /**
     * 查询全天模式间隔时间与详细时间命令 XunHuanTimeNumber 为间隔号，(5F)
     */

    public static QueryXunHuanTimeMode OrderXunHuanTimeModel(String v_did, String XunHuanTimeNumber) {
        // XunHuanTimeNumber goes through ByteUtil.java16To10Integer and is narrowed to a byte for
        // the number field.
        QueryXunHuanTimeMode m = new QueryXunHuanTimeMode();
        m.setType((byte) 0X00);
        m.setCheck_code((byte) 0X16);
        m.setSrc(ByteUtil.hexStringToBytes2(v_did));
        m.setDest(ByteUtil.hexStringToBytes2(v_did));
        m.setRemote_len((byte) 0X12);
        m.setNumber((byte) ByteUtil.java16To10Integer(XunHuanTimeNumber));
        return m;
    }

    /**
     * 设置全天模式间隔时间命令 XunHuanTimeNumber 为间隔号，XunHuanTimeStr 为时间间隔 (5F)
     */
    public static BackInfoSix_4F_XunHuanTimes OrderSetXunHuanTimeModel(String v_did, String XunHuanTimeStr,
                                                                       String XunHuanTimeNumber) {
        // XunHuanTimeStr is expected as "H:M:S-H:M:S", with each field parsed as decimal. For
        // example "08:00:00-20:30:15" gives open 8, 0, 0 and close 20, 30, 15. Without a dash,
        // times[1] throws ArrayIndexOutOfBoundsException, and fewer than three colon parts on
        // either side fails the same way. Parts beyond the third are ignored.
        BackInfoSix_4F_XunHuanTimes m = new BackInfoSix_4F_XunHuanTimes();
        m.setType((byte) 0X00);
        m.setCheck_code((byte) 0X15);
        m.setSrc(ByteUtil.hexStringToBytes2(v_did));
        m.setDest(ByteUtil.hexStringToBytes2(v_did));
        m.setRemote_len((byte) 0X18);
        m.setNumber((byte) ByteUtil.java16To10Integer(XunHuanTimeNumber));

        String[] times = XunHuanTimeStr.split("-");
        String star = times[0];
        String end = times[1];
        String[] starBytes = star.split(":");
        String[] endBytes = end.split(":");
        m.setOpen_hour((byte) Integer.parseInt(starBytes[0]));
        m.setOpen_min((byte) Integer.parseInt(starBytes[1]));
        m.setOpen_secend((byte) Integer.parseInt(starBytes[2]));
        m.setClose_hour((byte) Integer.parseInt(endBytes[0]));
        m.setClose_min((byte) Integer.parseInt(endBytes[1]));
        m.setClose_secend((byte) Integer.parseInt(endBytes[2]));
        return m;
    }

    /**
     * 喂食设置：时间取自键 101（默认 10），键 102-107 与 1021-1071 的取值按位组合成状态与选择字节
     */
    public static SettingFeedFishModel OrderSettingFeedFishModel(String v_did, SparseArray<Integer> feedMap) {
        // Number is fixed at 0X09. time comes from key 101 of feedMap, falling back to 10 when the
        // key is absent, and is narrowed to a byte.
        SettingFeedFishModel v = new SettingFeedFishModel();
        v.setType((byte) 0X00);
        v.setCheck_code((byte) 0X15);
        v.setSrc(ByteUtil.hexStringToBytes2(v_did));
        v.setDest(ByteUtil.hexStringToBytes2(v_did));
        v.setRemote_len((byte) 0X18);
        v.setNumber((byte) 0X09);
        // 时间
        v.setTime((byte) (feedMap.get(101, 10)).intValue());

        // Missing keys default to 0. getLightIntValue treats only the value 1 as set, so 0, 2 or
        // any other value leaves that bit clear.
        int select_selectFive = feedMap.get(102, 0).intValue();
        int select_selectFour = feedMap.get(103, 0).intValue();
        int select_selectThree = feedMap.get(104, 0).intValue();
        int select_selectTwo = feedMap.get(105, 0).intValue();
        int select_selectOne = feedMap.get(106, 0).intValue();
        int select_selectZero = feedMap.get(107, 0).intValue();
        int select_SameTime = getLightIntValue(0, 0X02);
        int select_SameLightness = getLightIntValue(0, 0X01);
        // Bit positions do not follow key order: 103→0x80, 104→0x40, 105→0x20, 102→0x10, 107→0x08
        // and 106→0x04. Bits 0x02 and 0x01 are always 0, because SameTime and SameLightness pass
        // 0. For example, keys 103 and 106 set to 1 give 0x80 + 0x04 = 0x84, which the byte cast
        // stores as -124.
        int selectValue = getLightIntValue(select_selectFour, 0X80) +
                getLightIntValue(select_selectThree, 0X40) +
                getLightIntValue(select_selectTwo, 0X20) +
                getLightIntValue(select_selectFive, 0X10) +
                getLightIntValue(select_selectZero, 0X08) +
                getLightIntValue(select_selectOne, 0X04) +
                select_SameTime +
                select_SameLightness;

        int status_selectFive = feedMap.get(1021, 0).intValue();
        int status_selectFour = feedMap.get(1031, 0).intValue();
        int status_selectThree = feedMap.get(1041, 0).intValue();
        int status_selectTwo = feedMap.get(1051, 0).intValue();
        int status_selectOne = feedMap.get(1061, 0).intValue();
        int status_selectZero = feedMap.get(1071, 0).intValue();
        int status_SameTime = getLightIntValue(0, 0X02);
        int status_SameLightness = getLightIntValue(0, 0X01);

        // This mask has the same bit layout, using keys 1031, 1041, 1051, 1021, 1071 and 1061 in
        // place of 103, 104, 105, 102, 107 and 106.
        int statusValue = getLightIntValue(status_selectFour, 0X80) +
                getLightIntValue(status_selectThree, 0X40) +
                getLightIntValue(status_selectTwo, 0X20) +
                getLightIntValue(status_selectFive, 0X10) +
                getLightIntValue(status_selectZero, 0X08) +
                getLightIntValue(status_selectOne, 0X04) +
                status_SameTime +
                status_SameLightness;

        // 键 1021-1071 组成选择字节，键 102-107 组成状态字节
        v.setSelect_index((byte) (statusValue));
        v.setStatus_index((byte) selectValue);
        return v;
    }

    /**
     * Returns value when select_number is exactly 1, and 0 otherwise. Callers pass distinct
     * single-bit values, so adding the results never carries into another bit and acts like OR.
     */
    private static int getLightIntValue(int select_number, int value) {
        int select_value = 0x00;
        if (select_number == 1) {
            select_value = value;
        }
        return select_value;
    }
}
