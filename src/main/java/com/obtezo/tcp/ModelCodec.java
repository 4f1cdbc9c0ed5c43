/*
 * Converts between the app's message model objects and raw device frames, using Apache MINA
 * IoBuffers for the byte handling. Encoding picks a layout from the model's runtime class, writes
 * its fields in wire order into an auto-expanding buffer, flips it and returns a byte array.
 * Decoding reads the second byte as a check code: 21, 22, 24 and 25 go to their own parsers, and
 * any other frame is routed by its total length. Several length-routed parsers take the sender
 * address from bytes 2 to 7, render it as hex text and look it up in the shared Commons.DEVICE
 * list; the matching entry's type string then picks the model class. Every parser reads strictly
 * in sequence, so the order of its get calls is the frame layout.
 */
package com.obtezo.tcp;

import android.text.TextUtils;
import android.util.Log;

import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.Commons;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Holds only static methods and no fields of its own. The one piece of shared state it touches is
 * the Commons.DEVICE list, which the decoders read to pick a model class and never modify.
 */
public class ModelCodec {

    /**
     * Convenience overload that starts the buffer at 100 bytes. The buffer expands on its own, so
     * larger frames such as the SSID and password messages still encode in full; the number only
     * sets the first allocation.
     */
    public static byte[] enCode(Object obj) {
        return enCode(obj, 100);
    }

    /**
     * 获取要传的字节数组
     *
     * @param allocate 缓存
     */
    public static byte[] enCode(Object obj, int allocate) {
        // Auto-expand lets puts past the initial capacity grow the buffer instead of overflowing.
        // That matters here because string-bearing models have no fixed size. If obj is null or of
        // a class with no branch below, nothing is put and the flipped buffer is empty.
        IoBuffer io = IoBuffer.allocate(allocate).setAutoExpand(true);
        // The first instanceof test that matches decides the layout. Each branch writes the same
        // header first: type byte, check code, source address, destination address and the remote
        // length byte. The message-specific payload follows, and the CRC bytes come last.
        if (obj instanceof BackInfoSix_4F_XunHuanTimes) {
            BackInfoSix_4F_XunHuanTimes six_4F_xunHuanTimes = (BackInfoSix_4F_XunHuanTimes) obj;
            // The header order must mirror what the decode methods read back: type, check code,
            // src, dest, then remote_len. Swapping any two puts breaks the device's parse of every
            // later field.
            io.put(six_4F_xunHuanTimes.getType());
            io.put(six_4F_xunHuanTimes.getCheck_code());
            io.put(six_4F_xunHuanTimes.getSrc());
            io.put(six_4F_xunHuanTimes.getDest());
            io.put(six_4F_xunHuanTimes.getRemote_len());
            io.put(six_4F_xunHuanTimes.getNumber());
            io.put(six_4F_xunHuanTimes.getOpen_hour());
            io.put(six_4F_xunHuanTimes.getOpen_min());
            io.put(six_4F_xunHuanTimes.getOpen_secend());
            io.put(six_4F_xunHuanTimes.getClose_hour());
            io.put(six_4F_xunHuanTimes.getClose_min());
            io.put(six_4F_xunHuanTimes.getClose_secend());
            // The CRC and the length byte are copied from the model as they are. Nothing in this
            // method computes them, so the caller must fill both on the model before encoding, or
            // the frame goes out with whatever values the model held.
            io.put(six_4F_xunHuanTimes.getCrc16_code());
        } else if (obj instanceof QueryXunHuanTimeMode) {
            QueryXunHuanTimeMode mode = (QueryXunHuanTimeMode) obj;
            // Query frames carry no payload beyond the one number byte that selects what is asked
            // for. The layout is the header, then number, then CRC.
            io.put(mode.getType());
            io.put(mode.getCheck_code());
            io.put(mode.getSrc());
            io.put(mode.getDest());
            io.put(mode.getRemote_len());
            io.put(mode.getNumber());
            io.put(mode.getCrc16_code());
        } else if (obj instanceof AllDayStyleModel) {
            AllDayStyleModel model = (AllDayStyleModel) obj;
            // Day-mode setting frame: after the number come the times_number and status bytes,
            // followed by four fixed padding bytes before the CRC.
            io.put(model.getType());
            io.put(model.getCheck_code());
            io.put(model.getSrc());
            io.put(model.getDest());
            io.put(model.getRemote_len());
            io.put(model.getNumber());
            io.put(model.getTimes_number());
            io.put(model.getStauts());
            // Four literal zero bytes keep the payload at its fixed width. The device expects them
            // even though the model carries no field for them.
            io.put(((byte) 0x00));
            io.put(((byte) 0x00));
            io.put(((byte) 0x00));
            io.put(((byte) 0x00));
            io.put(model.getCrc16_code());
        } else if (obj instanceof SettingFeedFishModel) {
            SettingFeedFishModel model = (SettingFeedFishModel) obj;
            // Feed-fish setting frame: number, then time, selection index and status index, padded
            // with three zero bytes before the CRC.
            io.put(model.getType());
            io.put(model.getCheck_code());
            io.put(model.getSrc());
            io.put(model.getDest());
            io.put(model.getRemote_len());
            io.put(model.getNumber());
            io.put(model.getTime());
            io.put(model.getSelect_index());
            io.put(model.getStatus_index());
            // Three zero bytes pad this payload; removing them shifts the CRC to the wrong offset.
            io.put(((byte) 0x00));
            io.put(((byte) 0x00));
            io.put(((byte) 0x00));
            io.put(model.getCrc16_code());
        } else if (obj instanceof TempeSettingModel) {
            TempeSettingModel model = (TempeSettingModel) obj;
            io.put(model.getType());
            io.put(model.getCheck_code());
            io.put(model.getSrc());
            io.put(model.getDest());
            io.put(model.getRemote_len());
            io.put(model.getNumber());
            // The temperature goes out as a two-byte short. A freshly allocated IoBuffer is
            // big-endian by default, so the high byte comes first.
            io.putShort(model.getTemp_value());
            // Padding here is the text "0" encoded by getBytes(), written four times, rather than
            // the 0x00 bytes used by the day-mode and feed-fish branches.
            io.put("0".getBytes());
            io.put("0".getBytes());
            io.put("0".getBytes());
            io.put("0".getBytes());
            io.put(model.getCrc16_code());
        } else if (obj instanceof QueryTempeSettingModel) {
            QueryTempeSettingModel model = (QueryTempeSettingModel) obj;
            io.put(model.getType());
            io.put(model.getCheck_code());
            io.put(model.getSrc());
            io.put(model.getDest());
            io.put(model.getRemote_len());
            io.put(model.getNumber());
            io.put(model.getCrc16_code());
        } else if (obj instanceof FishFeedingNowModel) {
            FishFeedingNowModel model = (FishFeedingNowModel) obj;
            // The immediate-feed frame puts the feed option byte where the other branches put the
            // number byte.
            io.put(model.getType());
            io.put(model.getCheck_code());
            io.put(model.getSrc());
            io.put(model.getDest());
            io.put(model.getRemote_len());
            io.put(model.getFeed_option());
            io.put(model.getCrc16_code());
        } else if (obj instanceof QueryDianLiangModel) {
            // Charge query: the same header, number and CRC layout as the other query frames.
            QueryDianLiangModel model = (QueryDianLiangModel) obj;
            io.put(model.getType());
            io.put(model.getCheck_code());
            io.put(model.getSrc());
            io.put(model.getDest());
            io.put(model.getRemote_len());
            io.put(model.getNumber());
            io.put(model.getCrc16_code());
        } else if (obj instanceof QueryFeedFishModel) {
            QueryFeedFishModel model = (QueryFeedFishModel) obj;
            io.put(model.getType());
            io.put(model.getCheck_code());
            io.put(model.getSrc());
            io.put(model.getDest());
            io.put(model.getRemote_len());
            io.put(model.getNumber());
            io.put(model.getCrc16_code());
        } else if (obj instanceof OrderQueryModel) {
            OrderQueryModel orderQueryModel = (OrderQueryModel) obj;
            // The plain query has no payload at all; header and CRC are sent back to back.
            io.put(orderQueryModel.getType());
            io.put(orderQueryModel.getCheck_code());
            io.put(orderQueryModel.getSrc());
            io.put(orderQueryModel.getDest());
            io.put(orderQueryModel.getRemote_len());
            io.put(orderQueryModel.getCrc16_code());
        } else if (obj instanceof OrderWorkModel) {
            OrderWorkModel orderWorkModel = (OrderWorkModel) obj;
            io.put(orderWorkModel.getType());
            io.put(orderWorkModel.getCheck_code());
            io.put(orderWorkModel.getSrc());
            io.put(orderWorkModel.getDest());
            io.put(orderWorkModel.getRemote_len());
            // Work-mode frame: the single parameter value sits between the header and the CRC.
            io.put(orderWorkModel.getParameter());
            io.put(orderWorkModel.getCrc16_code());
        } else if (obj instanceof OrderOnOffModel) {
            OrderOnOffModel orderOnOffModel = (OrderOnOffModel) obj;
            io.put(orderOnOffModel.getType());
            io.put(orderOnOffModel.getCheck_code());
            io.put(orderOnOffModel.getSrc());
            io.put(orderOnOffModel.getDest());
            io.put(orderOnOffModel.getRemote_len());
            // On/off frame: the channel number comes before the on/off flag, and the device reads
            // them in that order.
            io.put(orderOnOffModel.getNumber());
            io.put(orderOnOffModel.getOnoff());
            io.put(orderOnOffModel.getCrc16_code());
        } else if (obj instanceof OrderTimerModel) {
            OrderTimerModel orderTimerModel = (OrderTimerModel) obj;
            io.put(orderTimerModel.getType());
            io.put(orderTimerModel.getCheck_code());
            io.put(orderTimerModel.getSrc());
            io.put(orderTimerModel.getDest());
            io.put(orderTimerModel.getRemote_len());
            // Timer frame: the timer number, then its time value, then the CRC.
            io.put(orderTimerModel.getTimer_number());
            io.put(orderTimerModel.getTimer_time());
            io.put(orderTimerModel.getCrc16_code());
        } else if (obj instanceof OrderWarnModel) {
            OrderWarnModel orderWarnModel = (OrderWarnModel) obj;
            io.put(orderWarnModel.getType());
            io.put(orderWarnModel.getCheck_code());
            io.put(orderWarnModel.getSrc());
            io.put(orderWarnModel.getDest());
            io.put(orderWarnModel.getRemote_len());
            // Warning frame: the enable flag, then the low and high temperature limits as two-byte
            // shorts, low first.
            io.put(orderWarnModel.getOnoff());
            io.putShort(orderWarnModel.getLow_wendu());
            io.putShort(orderWarnModel.getHight_wendu());
            io.put(orderWarnModel.getCrc16_code());
        } else if (obj instanceof OrderAppLoginModel) {
            OrderAppLoginModel orderAppLoginModel = (OrderAppLoginModel) obj;
            io.put(orderAppLoginModel.getType());
            io.put(orderAppLoginModel.getCheck_code());
            io.put(orderAppLoginModel.getSrc());
            io.put(orderAppLoginModel.getDest());
            io.put(orderAppLoginModel.getRemote_len());
            // The login time is written as an eight-byte long. With the buffer's default
            // big-endian order, the most significant byte leads.
            io.putLong(orderAppLoginModel.getLongtime());
            io.put(orderAppLoginModel.getCrc16_code());
        } else if (obj instanceof OrderBindWifiModel) {
            OrderBindWifiModel orderBindWifiModel = (OrderBindWifiModel) obj;
            io.put(orderBindWifiModel.getType());
            io.put(orderBindWifiModel.getCheck_code());
            io.put(orderBindWifiModel.getSrc());
            io.put(orderBindWifiModel.getDest());
            io.put(orderBindWifiModel.getRemote_len());
            // SSID and password are put as raw byte arrays of whatever length the model holds,
            // with no separator or length prefix here. The remote_len value set on the model is
            // the only length information in the frame.
            io.put(orderBindWifiModel.getWifiSSID());
            io.put(orderBindWifiModel.getWifiPWD());
            io.put(orderBindWifiModel.getCrc16_code());
        } else if (obj instanceof OrderDeviceConnectModel) {//让设备连接网络
            OrderDeviceConnectModel orderDeviceConnectModel = (OrderDeviceConnectModel) obj;
            io.put(orderDeviceConnectModel.getType());
            io.put(orderDeviceConnectModel.getCheck_code());
            io.put(orderDeviceConnectModel.getSrc());
            io.put(orderDeviceConnectModel.getDest());
            io.put(orderDeviceConnectModel.getRemote_len());
            // Network-join frame: the same pattern as Wi-Fi binding, with name bytes followed
            // directly by password bytes.
            io.put(orderDeviceConnectModel.getSsid_name());
            io.put(orderDeviceConnectModel.getSsid_password());
            io.put(orderDeviceConnectModel.getCrc16_code());
        } else if (obj instanceof ResetDeviceModel) {
            ResetDeviceModel resetDeviceModel = (ResetDeviceModel) obj;
            io.put(resetDeviceModel.getType());
            io.put(resetDeviceModel.getCheck_code());
            io.put(resetDeviceModel.getSrc());
            io.put(resetDeviceModel.getDest());
            io.put(resetDeviceModel.getRemote_len());
            // Reset frame: header and CRC only.
            io.put(resetDeviceModel.getCrc16_code());
        } else if (obj instanceof OrderHotWaterModel) {
            OrderHotWaterModel orderHotWaterModel = (OrderHotWaterModel) obj;
            io.put(orderHotWaterModel.getType());
            io.put(orderHotWaterModel.getCheck_code());
            io.put(orderHotWaterModel.getSrc());
            io.put(orderHotWaterModel.getDest());
            io.put(orderHotWaterModel.getRemote_len());
            // Hot-water frame: a single two-byte temperature is the whole payload.
            io.putShort(orderHotWaterModel.getHot_water_temp());
            io.put(orderHotWaterModel.getCrc16_code());
        } else if (obj instanceof OrderUpdateModel) {
            OrderUpdateModel orderUpdateModel = (OrderUpdateModel) obj;
            io.put(orderUpdateModel.getType());
            io.put(orderUpdateModel.getCheck_code());
            io.put(orderUpdateModel.getSrc());
            io.put(orderUpdateModel.getDest());
            io.put(orderUpdateModel.getRemote_len());
            // Update frame: the version field is written before the address field, each as
            // whatever the model's getters return.
            io.put(orderUpdateModel.getVersion());
            io.put(orderUpdateModel.getAddress());
            io.put(orderUpdateModel.getCrc16_code());
        } else if (obj instanceof OrderFunctionCode7) {
            OrderFunctionCode7 orderFunctionModel = (OrderFunctionCode7) obj;
            io.put(orderFunctionModel.getType());
            io.put(orderFunctionModel.getCheck_code());
            io.put(orderFunctionModel.getSrc());
            io.put(orderFunctionModel.getDest());
            io.put(orderFunctionModel.getRemote_len());

            // The realm_name field and the Huanj field are written back to back between header and
            // CRC.
            io.put(orderFunctionModel.getRealm_name());
            io.put(orderFunctionModel.getHuanj());


            io.put(orderFunctionModel.getCrc16_code());
        } else if (obj instanceof OrderTimeSumModel) {
            OrderTimeSumModel orderTimeSumModel = (OrderTimeSumModel) obj;
            io.put(orderTimeSumModel.getType());
            io.put(orderTimeSumModel.getCheck_code());
            io.put(orderTimeSumModel.getSrc());
            io.put(orderTimeSumModel.getDest());
            io.put(orderTimeSumModel.getRemote_len());
            // Time-sum frame: the number byte is its only payload.
            io.put(orderTimeSumModel.getNumber());
            io.put(orderTimeSumModel.getCrc16_code());
        } else if (obj instanceof OrderSetTimeModel) {
            OrderSetTimeModel orderSetTimeModel = (OrderSetTimeModel) obj;
            io.put(orderSetTimeModel.getType());
            io.put(orderSetTimeModel.getCheck_code());
            io.put(orderSetTimeModel.getSrc());
            io.put(orderSetTimeModel.getDest());
            io.put(orderSetTimeModel.getRemote_len());
            io.put(orderSetTimeModel.getNumber());
            // Set-time frame: number, then timer number, timer on/off, then timer time. This
            // matches the per-timer triple the decoders read back.
            io.put(orderSetTimeModel.getTimer_number());
            io.put(orderSetTimeModel.getTimer_onoff());
            io.put(orderSetTimeModel.getTimer_time());
            io.put(orderSetTimeModel.getCrc16_code());

        } else if (obj instanceof OrderOnOffPetLoopModel) {//循环灯
            OrderOnOffPetLoopModel orderOnOffPetLoopModel = (OrderOnOffPetLoopModel) obj;
            io.put(orderOnOffPetLoopModel.getType());
            io.put(orderOnOffPetLoopModel.getCheck_code());
            io.put(orderOnOffPetLoopModel.getSrc());
            io.put(orderOnOffPetLoopModel.getDest());
            io.put(orderOnOffPetLoopModel.getRemote_len());
            io.put(orderOnOffPetLoopModel.getNumber());
            // Loop frame: number, then two shorts for loop time and loop spacing time, then the
            // on/off flag. Six payload bytes in all before the CRC.
            io.putShort(orderOnOffPetLoopModel.getLooptime());
            io.putShort(orderOnOffPetLoopModel.getLoopspacetime());
            io.put(orderOnOffPetLoopModel.getOnoff());
            io.put(orderOnOffPetLoopModel.getCrc16_code());
        } else if (obj instanceof OrderQueryPetLoopModel) {
            OrderQueryPetLoopModel orderQueryPetLoopModel = (OrderQueryPetLoopModel) obj;
            io.put(orderQueryPetLoopModel.getType());
            io.put(orderQueryPetLoopModel.getCheck_code());
            io.put(orderQueryPetLoopModel.getSrc());
            io.put(orderQueryPetLoopModel.getDest());
            io.put(orderQueryPetLoopModel.getRemote_len());
            // Loop query: header, number, CRC.
            io.put(orderQueryPetLoopModel.getNumber());
            io.put(orderQueryPetLoopModel.getCrc16_code());
        }
        // flip sets the limit to the bytes written and rewinds the position to zero. Without it
        // the conversion would see the unwritten tail instead of the frame.
        io.flip();
        // ByteUtil.ioBufferToByte turns the flipped buffer's contents into the array that is sent.
        return ByteUtil.ioBufferToByte(io);
    }

    /**
     * 获取校验码
     */
    public static int getCheck_code(byte[] src) {

        // Wraps the whole frame so the first two bytes can be read in order.
        IoBuffer io = ByteUtil.byteToIoBuffer(src, src.length);
        // Skips the type byte. The check code is always the second byte of a frame.
        io.get();
        // Returns the byte widened to int with its sign. A byte of 0x16 gives 22, while bytes of
        // 0x80 and above come back negative, which never equals the positive codes deCode tests.
        return io.get();
    }

    public static Object deCode(byte[] src) {
        // Uses 100 as the allocation hint passed through to ByteUtil.byteToIoBuffer.
        return deCode(src, 100);
    }

    /**
     * 解码
     *
     * @param src 明文数据
     */
    public static Object deCode(byte[] src, int allocate) {
        // A null src fails at src.length inside getCheck_code before anything is logged. A frame
        // shorter than two bytes cannot yield a check code.
        int checkCode = getCheck_code(src);
        int length = src.length;
        // Every incoming frame is logged with its check code and its hex dump, under the tags
        // shown.
        Log.i("jjia", "-----checkCode=" + checkCode);
        Log.i("jjia", "-----字符串=" + ByteUtil.bytesToHexString(src));
        Log.i("---------start", checkCode + "---" + ByteUtil.bytesToHexString(src));
        // All decoders below read from this one buffer in sequence. Each decoder starts at the
        // type byte, so none of the earlier peeking consumes it.
        IoBuffer io = ByteUtil.byteToIoBuffer(src, length, allocate);
        // The check code is tested before the length. A frame whose code is 21, 22, 24 or 25 goes
        // to its special parser even if its length matches a case below; for example, a 99-byte
        // frame with code 22 never reaches decode99.
        if (checkCode == 21) {
            return decodexuanduo_set(io);
        } else if (checkCode == 22) {
            return decodexuanduo(io);
        } else if (checkCode == 24) {//循环设置
            return decodexuanduoxunhuan_set(io);
        } else if (checkCode == 25) {//循环查询
            return decodexuanduo_get(io);
        }


        // 其余数据按长度区分
        switch (length) {
            // Each length maps to one fixed layout. Case order does not matter in a switch, and an
            // unlisted length falls out to the null return.
            case 20:
                return decode20(io);
            case 26://反馈登录
                return decode26(io);
            case 28:
                return decode28(io);
            case 31:
                return decode31(io, src);
            case 36:
                return decode36(io, src);
            case 44:
                return decode44(io, src);
            case 45:
                return decode45(io, src);
            case 57:
                return decode57(io);
            case 99:
                return decode99(io);
            case 71:
                return decode71(io);
            case 72:
                return decode72(io);
            case 73:
                return decode73(io);
            case 74:
                return decode74(io);
            case 85:
                return decode85(io);
            case 86:
                return decode86(io, src);
            case 87:
                return decode87(io, src);
            case 128:
                return decode128(io, src);
            case 46:
                return decode46(io, src);

        }
        // Unknown lengths yield null. Callers must handle null as well as the varied model classes
        // returned above.
        return null;

    }

    /**
     * Status reply for a 20-byte frame. With 6-byte src and dest and a 2-byte CRC, the reads add
     * up as 15 header bytes plus status, vendor and hardware type (3) plus CRC (2), which is 20.
     */
    private static Object decode20(IoBuffer io) {
        BackFunctionCode7_11 m = new BackFunctionCode7_11();
        m.setType(io.get());
        m.setCheck_code(io.get());
        // The length of the array the model hands back decides how many address bytes are read.
        // Every decoder relies on the same src and dest sizes to land on its payload.
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        // remote_len is stored but not checked against the bytes that actually follow.
        m.setRemote_len(io.get());

        m.setStatus(io.get());
        m.setVender(io.get());
        m.setHardware_type(io.get());

        // The CRC bytes are copied into the model's array as received. No checksum is verified
        // anywhere in this class.
        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        return m;
    }


    /**
     * Login reply for a 26-byte frame: 15 header bytes, a 1-byte status, an 8-byte system time and
     * a 2-byte CRC, which is 26.
     */
    private static Object decode26(IoBuffer io) {
        BackAppLoginModel m = new BackAppLoginModel();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());

        m.setLogin_status(io.get());
        // getLong consumes eight bytes, read in the buffer's configured byte order.
        m.setSysTime(io.getLong());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        return m;
    }

    /**
     * Full status for a 99-byte frame. The layout is a work-mode byte, five number/onoff pairs,
     * ten timer records, three shorts, a warning flag, two limit shorts and the CRC. With 4-byte
     * timer times the count is 15 + 1 + 10 + 10 × (2 + 4) + 6 + 1 + 4 + 2 = 99.
     */
    private static Object decode99(IoBuffer io) {
        BackInfoModel m = new BackInfoModel();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());

        // The work-mode byte comes straight after the header here. Some other layouts start
        // directly with the number/onoff pairs, so the two cannot be shared.
        m.setWork_model(io.get());
        // 时间段
        m.setNumber1(io.get());
        m.setOnoff1(io.get());
        m.setNumber2(io.get());
        m.setOnoff2(io.get());
        m.setNumber3(io.get());
        m.setOnoff3(io.get());
        m.setNumber4(io.get());
        m.setOnoff4(io.get());
        m.setNumber5(io.get());
        m.setOnoff5(io.get());

        // These locals only seed arrays that hold one slot per timer. Their values are overwritten
        // by the read loop, so what the getters return beforehand has no effect on the result.
        byte timer_number1 = m.getTimer_number1();
        byte timer_number2 = m.getTimer_number2();
        byte timer_number3 = m.getTimer_number3();
        byte timer_number4 = m.getTimer_number4();
        byte timer_number5 = m.getTimer_number5();
        byte timer_number6 = m.getTimer_number6();
        byte timer_number7 = m.getTimer_number7();
        byte timer_number8 = m.getTimer_number8();
        byte timer_number9 = m.getTimer_number9();
        byte timer_number10 = m.getTimer_number10();

        byte timer_onoff1 = m.getTimer_onoff1();
        byte timer_onoff2 = m.getTimer_onoff2();
        byte timer_onoff3 = m.getTimer_onoff3();
        byte timer_onoff4 = m.getTimer_onoff4();
        byte timer_onoff5 = m.getTimer_onoff5();
        byte timer_onoff6 = m.getTimer_onoff6();
        byte timer_onoff7 = m.getTimer_onoff7();
        byte timer_onoff8 = m.getTimer_onoff8();
        byte timer_onoff9 = m.getTimer_onoff9();
        byte timer_onoff10 = m.getTimer_onoff10();

        byte[] timer_time1 = m.getTimer_time1();
        byte[] timer_time2 = m.getTimer_time2();
        byte[] timer_time3 = m.getTimer_time3();
        byte[] timer_time4 = m.getTimer_time4();
        byte[] timer_time5 = m.getTimer_time5();
        byte[] timer_time6 = m.getTimer_time6();
        byte[] timer_time7 = m.getTimer_time7();
        byte[] timer_time8 = m.getTimer_time8();
        byte[] timer_time9 = m.getTimer_time9();
        byte[] timer_time10 = m.getTimer_time10();

        // Gathering the ten timers into parallel arrays lets a single loop read them in wire order
        // instead of ten unrolled blocks.
        byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4, timer_number5, timer_number6, timer_number7, timer_number8, timer_number9, timer_number10};
        byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4, timer_onoff5, timer_onoff6, timer_onoff7, timer_onoff8, timer_onoff9, timer_onoff10};
        byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4, timer_time5, timer_time6, timer_time7, timer_time8, timer_time9, timer_time10};

        // Timers are interleaved on the wire: the number byte, the on/off byte, then the time
        // bytes of one timer, before the next timer begins.
        for (int i = 0; i < 10; i++) {
            number[i] = io.get();
            onoff[i] = io.get();
            // The inner loop fills the model's own time array, so its length sets how many bytes
            // each timer consumes.
            for (int j = 0; j < time[i].length; j++) {
                time[i][j] = io.get();
            }
        }

        // Copies each slot back into its numbered field. Index 0 is the first timer on the wire.
        m.setTimer_number1(number[0]);
        m.setTimer_number2(number[1]);
        m.setTimer_number3(number[2]);
        m.setTimer_number4(number[3]);
        m.setTimer_number5(number[4]);
        m.setTimer_number6(number[5]);
        m.setTimer_number7(number[6]);
        m.setTimer_number8(number[7]);
        m.setTimer_number9(number[8]);
        m.setTimer_number10(number[9]);

        m.setTimer_onoff1(onoff[0]);
        m.setTimer_onoff2(onoff[1]);
        m.setTimer_onoff3(onoff[2]);
        m.setTimer_onoff4(onoff[3]);
        m.setTimer_onoff5(onoff[4]);
        m.setTimer_onoff6(onoff[5]);
        m.setTimer_onoff7(onoff[6]);
        m.setTimer_onoff8(onoff[7]);
        m.setTimer_onoff9(onoff[8]);
        m.setTimer_onoff10(onoff[9]);

        m.setTimer_time1(time[0]);
        m.setTimer_time2(time[1]);
        m.setTimer_time3(time[2]);
        m.setTimer_time4(time[3]);
        m.setTimer_time5(time[4]);
        m.setTimer_time6(time[5]);
        m.setTimer_time7(time[6]);
        m.setTimer_time8(time[7]);
        m.setTimer_time9(time[8]);
        m.setTimer_time10(time[9]);

        // After the timers come the three two-byte sensor readings, in the order temperature, pH,
        // humidity.
        m.setWendu(io.getShort());
        m.setPh_value(io.getShort());
        m.setShidu(io.getShort());

        // The warning block follows: an enable flag, then the low and high limits as shorts.
        m.setWarn_onoff(io.get());
        m.setLow_wendu(io.getShort());
        m.setHigh_wendu(io.getShort());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        return m;
    }


    /**
     * Status for a 71-byte frame. A work mode, three number/onoff pairs and six timers come before
     * the sensors. The count is 15 + 1 + 6 + 6 × 6 + 2 + 2 + 1 + 1 + 1 + 4 + 2 = 71.
     */
    private static Object decode71(IoBuffer io) {
        BackInfoModelThree m = new BackInfoModelThree();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());

        m.setWork_model(io.get());
        // 时间段
        m.setNumber1(io.get());
        m.setOnoff1(io.get());
        m.setNumber2(io.get());
        m.setOnoff2(io.get());
        m.setNumber3(io.get());
        m.setOnoff3(io.get());

        byte timer_number1 = m.getTimer_number1();
        byte timer_number2 = m.getTimer_number2();
        byte timer_number3 = m.getTimer_number3();
        byte timer_number4 = m.getTimer_number4();
        byte timer_number5 = m.getTimer_number5();
        byte timer_number6 = m.getTimer_number6();

        byte timer_onoff1 = m.getTimer_onoff1();
        byte timer_onoff2 = m.getTimer_onoff2();
        byte timer_onoff3 = m.getTimer_onoff3();
        byte timer_onoff4 = m.getTimer_onoff4();
        byte timer_onoff5 = m.getTimer_onoff5();
        byte timer_onoff6 = m.getTimer_onoff6();

        byte[] timer_time1 = m.getTimer_time1();
        byte[] timer_time2 = m.getTimer_time2();
        byte[] timer_time3 = m.getTimer_time3();
        byte[] timer_time4 = m.getTimer_time4();
        byte[] timer_time5 = m.getTimer_time5();
        byte[] timer_time6 = m.getTimer_time6();

        byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4, timer_number5, timer_number6};
        byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4, timer_onoff5, timer_onoff6};
        byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4, timer_time5, timer_time6};

        // Six interleaved timer records, each made of number, on/off and the time bytes.
        for (int i = 0; i < 6; i++) {
            number[i] = io.get();
            onoff[i] = io.get();
            for (int j = 0; j < time[i].length; j++) {
                time[i][j] = io.get();
            }
        }

        m.setTimer_number1(number[0]);
        m.setTimer_number2(number[1]);
        m.setTimer_number3(number[2]);
        m.setTimer_number4(number[3]);
        m.setTimer_number5(number[4]);
        m.setTimer_number6(number[5]);

        m.setTimer_onoff1(onoff[0]);
        m.setTimer_onoff2(onoff[1]);
        m.setTimer_onoff3(onoff[2]);
        m.setTimer_onoff4(onoff[3]);
        m.setTimer_onoff5(onoff[4]);
        m.setTimer_onoff6(onoff[5]);

        m.setTimer_time1(time[0]);
        m.setTimer_time2(time[1]);
        m.setTimer_time3(time[2]);
        m.setTimer_time4(time[3]);
        m.setTimer_time5(time[4]);
        m.setTimer_time6(time[5]);

        m.setWendu(io.getShort());
        m.setPh_value(io.getShort());
        // Unlike the 99-byte layout, lightness and the lamp value are single bytes placed between
        // the pH reading and the warning flag.
        m.setLightness(io.get());
        m.setSarkLamp(io.get());

        m.setWarn_onoff(io.get());
        m.setLow_wendu(io.getShort());
        m.setHigh_wendu(io.getShort());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        return m;
    }

    /**
     * Status for a 73-byte frame. There is no work-mode byte; five number/onoff pairs open the
     * payload. The count is 15 + 10 + 36 + heat status 1 + two temperature shorts 4 + warning flag
     * 1 + limits 4 + CRC 2 = 73.
     */
    private static Object decode73(IoBuffer io) {
        BackInfoModelSixXunDuo m = new BackInfoModelSixXunDuo();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());
        // 时间段
        m.setNumber1(io.get());
        m.setOnoff1(io.get());
        m.setNumber2(io.get());
        m.setOnoff2(io.get());
        m.setNumber3(io.get());
        m.setOnoff3(io.get());
        m.setNumber4(io.get());
        m.setOnoff4(io.get());
        m.setNumber5(io.get());
        m.setOnoff5(io.get());

        byte timer_number1 = m.getTimer_number1();
        byte timer_number2 = m.getTimer_number2();
        byte timer_number3 = m.getTimer_number3();
        byte timer_number4 = m.getTimer_number4();
        byte timer_number5 = m.getTimer_number5();
        byte timer_number6 = m.getTimer_number6();

        byte timer_onoff1 = m.getTimer_onoff1();
        byte timer_onoff2 = m.getTimer_onoff2();
        byte timer_onoff3 = m.getTimer_onoff3();
        byte timer_onoff4 = m.getTimer_onoff4();
        byte timer_onoff5 = m.getTimer_onoff5();
        byte timer_onoff6 = m.getTimer_onoff6();

        byte[] timer_time1 = m.getTimer_time1();
        byte[] timer_time2 = m.getTimer_time2();
        byte[] timer_time3 = m.getTimer_time3();
        byte[] timer_time4 = m.getTimer_time4();
        byte[] timer_time5 = m.getTimer_time5();
        byte[] timer_time6 = m.getTimer_time6();

        byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4, timer_number5, timer_number6};
        byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4, timer_onoff5, timer_onoff6};
        byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4, timer_time5, timer_time6};

        for (int i = 0; i < 6; i++) {
            number[i] = io.get();
            onoff[i] = io.get();
            for (int j = 0; j < time[i].length; j++) {
                time[i][j] = io.get();
            }
        }

        m.setTimer_number1(number[0]);
        m.setTimer_number2(number[1]);
        m.setTimer_number3(number[2]);
        m.setTimer_number4(number[3]);
        m.setTimer_number5(number[4]);
        m.setTimer_number6(number[5]);

        m.setTimer_onoff1(onoff[0]);
        m.setTimer_onoff2(onoff[1]);
        m.setTimer_onoff3(onoff[2]);
        m.setTimer_onoff4(onoff[3]);
        m.setTimer_onoff5(onoff[4]);
        m.setTimer_onoff6(onoff[5]);

        m.setTimer_time1(time[0]);
        m.setTimer_time2(time[1]);
        m.setTimer_time3(time[2]);
        m.setTimer_time4(time[3]);
        m.setTimer_time5(time[4]);
        m.setTimer_time6(time[5]);

        // The heat status byte precedes both temperatures: the measured reading first, then the
        // heat value.
        m.setHeatStatus(io.get());
        m.setWendu(io.getShort());
        m.setHeatWendu(io.getShort());
        m.setWarn_onoff(io.get());

        m.setLow_wendu(io.getShort());
        m.setHigh_wendu(io.getShort());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        return m;
    }

    /**
     * Parses the 2A-type status. It has four number/onoff pairs, eight timers, heat status, two
     * temperatures, the lamp byte and the warning block. The count is 15 + 8 + 48 + 1 + 4 + 1 + 1
     * + 4 + 2 = 84.
     */
    private static Object decode84(IoBuffer io) {
        BackInfoModelSix_2A m = new BackInfoModelSix_2A();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());
        // 时间段
        m.setNumber1(io.get());
        m.setOnoff1(io.get());
        m.setNumber2(io.get());
        m.setOnoff2(io.get());
        m.setNumber3(io.get());
        m.setOnoff3(io.get());
        m.setNumber4(io.get());
        m.setOnoff4(io.get());
        byte timer_number1 = m.getTimer_number1();
        byte timer_number2 = m.getTimer_number2();
        byte timer_number3 = m.getTimer_number3();
        byte timer_number4 = m.getTimer_number4();
        byte timer_number5 = m.getTimer_number5();
        byte timer_number6 = m.getTimer_number6();
        byte timer_number7 = m.getTimer_number7();
        byte timer_number8 = m.getTimer_number8();

        byte timer_onoff1 = m.getTimer_onoff1();
        byte timer_onoff2 = m.getTimer_onoff2();
        byte timer_onoff3 = m.getTimer_onoff3();
        byte timer_onoff4 = m.getTimer_onoff4();
        byte timer_onoff5 = m.getTimer_onoff5();
        byte timer_onoff6 = m.getTimer_onoff6();
        byte timer_onoff7 = m.getTimer_onoff7();
        byte timer_onoff8 = m.getTimer_onoff8();

        byte[] timer_time1 = m.getTimer_time1();
        byte[] timer_time2 = m.getTimer_time2();
        byte[] timer_time3 = m.getTimer_time3();
        byte[] timer_time4 = m.getTimer_time4();
        byte[] timer_time5 = m.getTimer_time5();
        byte[] timer_time6 = m.getTimer_time6();
        byte[] timer_time7 = m.getTimer_time7();
        byte[] timer_time8 = m.getTimer_time8();

        byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4, timer_number5, timer_number6, timer_number7, timer_number8};
        byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4, timer_onoff5, timer_onoff6, timer_onoff7, timer_onoff8};
        byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4, timer_time5, timer_time6, timer_time7, timer_time8};

        // Eight timer records are read here, against six in the 71- and 73-byte layouts.
        for (int i = 0; i < 8; i++) {
            number[i] = io.get();
            onoff[i] = io.get();
            for (int j = 0; j < time[i].length; j++) {
                time[i][j] = io.get();
            }
        }

        m.setTimer_number1(number[0]);
        m.setTimer_number2(number[1]);
        m.setTimer_number3(number[2]);
        m.setTimer_number4(number[3]);
        m.setTimer_number5(number[4]);
        m.setTimer_number6(number[5]);
        m.setTimer_number7(number[6]);
        m.setTimer_number8(number[7]);

        m.setTimer_onoff1(onoff[0]);
        m.setTimer_onoff2(onoff[1]);
        m.setTimer_onoff3(onoff[2]);
        m.setTimer_onoff4(onoff[3]);
        m.setTimer_onoff5(onoff[4]);
        m.setTimer_onoff6(onoff[5]);
        m.setTimer_onoff7(onoff[6]);
        m.setTimer_onoff8(onoff[7]);

        m.setTimer_time1(time[0]);
        m.setTimer_time2(time[1]);
        m.setTimer_time3(time[2]);
        m.setTimer_time4(time[3]);
        m.setTimer_time5(time[4]);
        m.setTimer_time6(time[5]);
        m.setTimer_time7(time[6]);
        m.setTimer_time8(time[7]);

        m.setHeatStatus(io.get());
        m.setWendu(io.getShort());
        m.setHeatWendu(io.getShort());
        m.setSarkLamp(io.get());
        m.setWarn_onoff(io.get());
        m.setLow_wendu(io.getShort());
        m.setHigh_wendu(io.getShort());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        return m;
    }

    /**
     * Status for a 74-byte frame. A work mode and three pairs open the payload, six timers follow,
     * and then lightness, the lamp value, temperature, pH, heat temperature, heat status and the
     * warning block. The count is 15 + 7 + 36 + 14 + 2 = 74.
     */
    private static Object decode74(IoBuffer io) {
        BackInfoModelThree1C m = new BackInfoModelThree1C();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());
        // 时间段
        m.setWork_model(io.get());
        m.setNumber1(io.get());
        m.setOnoff1(io.get());
        m.setNumber2(io.get());
        m.setOnoff2(io.get());
        m.setNumber3(io.get());
        m.setOnoff3(io.get());


        byte timer_number1 = m.getTimer_number1();
        byte timer_number2 = m.getTimer_number2();
        byte timer_number3 = m.getTimer_number3();
        byte timer_number4 = m.getTimer_number4();
        byte timer_number5 = m.getTimer_number5();
        byte timer_number6 = m.getTimer_number6();

        byte timer_onoff1 = m.getTimer_onoff1();
        byte timer_onoff2 = m.getTimer_onoff2();
        byte timer_onoff3 = m.getTimer_onoff3();
        byte timer_onoff4 = m.getTimer_onoff4();
        byte timer_onoff5 = m.getTimer_onoff5();
        byte timer_onoff6 = m.getTimer_onoff6();


        byte[] timer_time1 = m.getTimer_time1();
        byte[] timer_time2 = m.getTimer_time2();
        byte[] timer_time3 = m.getTimer_time3();
        byte[] timer_time4 = m.getTimer_time4();
        byte[] timer_time5 = m.getTimer_time5();
        byte[] timer_time6 = m.getTimer_time6();


        byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4, timer_number5, timer_number6};
        byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4, timer_onoff5, timer_onoff6};
        byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4, timer_time5, timer_time6};

        for (int i = 0; i < 6; i++) {
            number[i] = io.get();
            onoff[i] = io.get();
            for (int j = 0; j < time[i].length; j++) {
                time[i][j] = io.get();
            }
        }
        m.setTimer_number1(number[0]);
        m.setTimer_number2(number[1]);
        m.setTimer_number3(number[2]);
        m.setTimer_number4(number[3]);
        m.setTimer_number5(number[4]);
        m.setTimer_number6(number[5]);

        m.setTimer_onoff1(onoff[0]);
        m.setTimer_onoff2(onoff[1]);
        m.setTimer_onoff3(onoff[2]);
        m.setTimer_onoff4(onoff[3]);
        m.setTimer_onoff5(onoff[4]);
        m.setTimer_onoff6(onoff[5]);

        m.setTimer_time1(time[0]);
        m.setTimer_time2(time[1]);
        m.setTimer_time3(time[2]);
        m.setTimer_time4(time[3]);
        m.setTimer_time5(time[4]);
        m.setTimer_time6(time[5]);

        // In this layout lightness and the lamp value come before the temperature readings, and
        // the heat status comes after the heat temperature. That is the reverse of the 73-byte
        // order, so the two must not be merged.
        m.setLightness(io.get());
        m.setSarkLamp(io.get());

        m.setWendu(io.getShort());
        m.setPh_value(io.getShort());

        m.setHeatWendu(io.getShort());
        m.setHeatStatus(io.get());

        m.setWarn_onoff(io.get());
        m.setLow_wendu(io.getShort());
        m.setHigh_wendu(io.getShort());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        return m;
    }


    /**
     * Routed here for 72-byte frames. It reads four number/onoff pairs, six timers, heat status,
     * both temperatures and the warning block, in that order.
     */
    private static Object decode72(IoBuffer io) {
        BackInfoModelFiveLove m = new BackInfoModelFiveLove();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());
        // 时间段
        m.setNumber1(io.get());
        m.setOnoff1(io.get());
        m.setNumber2(io.get());
        m.setOnoff2(io.get());
        m.setNumber3(io.get());
        m.setOnoff3(io.get());
        m.setNumber4(io.get());
        m.setOnoff4(io.get());

        byte timer_number1 = m.getTimer_number1();
        byte timer_number2 = m.getTimer_number2();
        byte timer_number3 = m.getTimer_number3();
        byte timer_number4 = m.getTimer_number4();
        byte timer_number5 = m.getTimer_number5();
        byte timer_number6 = m.getTimer_number6();


        byte timer_onoff1 = m.getTimer_onoff1();
        byte timer_onoff2 = m.getTimer_onoff2();
        byte timer_onoff3 = m.getTimer_onoff3();
        byte timer_onoff4 = m.getTimer_onoff4();
        byte timer_onoff5 = m.getTimer_onoff5();
        byte timer_onoff6 = m.getTimer_onoff6();


        byte[] timer_time1 = m.getTimer_time1();
        byte[] timer_time2 = m.getTimer_time2();
        byte[] timer_time3 = m.getTimer_time3();
        byte[] timer_time4 = m.getTimer_time4();
        byte[] timer_time5 = m.getTimer_time5();
        byte[] timer_time6 = m.getTimer_time6();


        byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4, timer_number5, timer_number6};
        byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4, timer_onoff5, timer_onoff6};
        byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4, timer_time5, timer_time6};

        for (int i = 0; i < 6; i++) {
            number[i] = io.get();
            onoff[i] = io.get();
            for (int j = 0; j < time[i].length; j++) {
                time[i][j] = io.get();
            }
        }
        m.setTimer_number1(number[0]);
        m.setTimer_number2(number[1]);
        m.setTimer_number3(number[2]);
        m.setTimer_number4(number[3]);
        m.setTimer_number5(number[4]);
        m.setTimer_number6(number[5]);

        m.setTimer_onoff1(onoff[0]);
        m.setTimer_onoff2(onoff[1]);
        m.setTimer_onoff3(onoff[2]);
        m.setTimer_onoff4(onoff[3]);
        m.setTimer_onoff5(onoff[4]);
        m.setTimer_onoff6(onoff[5]);

        m.setTimer_time1(time[0]);
        m.setTimer_time2(time[1]);
        m.setTimer_time3(time[2]);
        m.setTimer_time4(time[3]);
        m.setTimer_time5(time[4]);
        m.setTimer_time6(time[5]);

        // The heat status byte is read first, ahead of the temperature shorts.
        m.setHeatStatus(io.get());

        m.setWendu(io.getShort());
        m.setHeatWendu(io.getShort());
        m.setWarn_onoff(io.get());
        m.setLow_wendu(io.getShort());
        m.setHigh_wendu(io.getShort());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        return m;
    }


    /**
     * Status for an 85-byte frame. A work mode and four pairs come first, then eight timers,
     * temperature, pH, lightness, the lamp value and the warning block. The count is 15 + 9 + 48 +
     * 11 + 2 = 85.
     */
    private static Object decode85(IoBuffer io) {
        BackInfoModelFour m = new BackInfoModelFour();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());

        m.setWork_model(io.get());
        // 时间段
        m.setNumber1(io.get());
        m.setOnoff1(io.get());
        m.setNumber2(io.get());
        m.setOnoff2(io.get());
        m.setNumber3(io.get());
        m.setOnoff3(io.get());
        m.setNumber4(io.get());
        m.setOnoff4(io.get());


        byte timer_number1 = m.getTimer_number1();
        byte timer_number2 = m.getTimer_number2();
        byte timer_number3 = m.getTimer_number3();
        byte timer_number4 = m.getTimer_number4();
        byte timer_number5 = m.getTimer_number5();
        byte timer_number6 = m.getTimer_number6();
        byte timer_number7 = m.getTimer_number7();
        byte timer_number8 = m.getTimer_number8();

        byte timer_onoff1 = m.getTimer_onoff1();
        byte timer_onoff2 = m.getTimer_onoff2();
        byte timer_onoff3 = m.getTimer_onoff3();
        byte timer_onoff4 = m.getTimer_onoff4();
        byte timer_onoff5 = m.getTimer_onoff5();
        byte timer_onoff6 = m.getTimer_onoff6();
        byte timer_onoff7 = m.getTimer_onoff7();
        byte timer_onoff8 = m.getTimer_onoff8();


        byte[] timer_time1 = m.getTimer_time1();
        byte[] timer_time2 = m.getTimer_time2();
        byte[] timer_time3 = m.getTimer_time3();
        byte[] timer_time4 = m.getTimer_time4();
        byte[] timer_time5 = m.getTimer_time5();
        byte[] timer_time6 = m.getTimer_time6();
        byte[] timer_time7 = m.getTimer_time7();
        byte[] timer_time8 = m.getTimer_time8();


        byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4, timer_number5, timer_number6, timer_number7, timer_number8};
        byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4, timer_onoff5, timer_onoff6, timer_onoff7, timer_onoff8};
        byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4, timer_time5, timer_time6, timer_time7, timer_time8};

        for (int i = 0; i < 8; i++) {
            number[i] = io.get();
            onoff[i] = io.get();
            for (int j = 0; j < time[i].length; j++) {
                time[i][j] = io.get();
            }
        }

        m.setTimer_number1(number[0]);
        m.setTimer_number2(number[1]);
        m.setTimer_number3(number[2]);
        m.setTimer_number4(number[3]);
        m.setTimer_number5(number[4]);
        m.setTimer_number6(number[5]);
        m.setTimer_number7(number[6]);
        m.setTimer_number8(number[7]);

        m.setTimer_onoff1(onoff[0]);
        m.setTimer_onoff2(onoff[1]);
        m.setTimer_onoff3(onoff[2]);
        m.setTimer_onoff4(onoff[3]);
        m.setTimer_onoff5(onoff[4]);
        m.setTimer_onoff6(onoff[5]);
        m.setTimer_onoff7(onoff[6]);
        m.setTimer_onoff8(onoff[7]);

        m.setTimer_time1(time[0]);
        m.setTimer_time2(time[1]);
        m.setTimer_time3(time[2]);
        m.setTimer_time4(time[3]);
        m.setTimer_time5(time[4]);
        m.setTimer_time6(time[5]);
        m.setTimer_time7(time[6]);
        m.setTimer_time8(time[7]);


        // These sensor fields follow the same order as the 71-byte layout, but come after eight
        // timers instead of six.
        m.setWendu(io.getShort());
        m.setPh_value(io.getShort());

        m.setLightness(io.get());
        m.setSarkLamp(io.get());

        m.setWarn_onoff(io.get());
        m.setLow_wendu(io.getShort());
        m.setHigh_wendu(io.getShort());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        return m;
    }


    /**
     * 86-byte frames fit two layouts, so the device type decides which one applies. Both layouts
     * total 86 bytes: 15 + 10 + 48 + 11 + 2.
     */
    private static Object decode86(IoBuffer io, byte[] src) {
        byte newId = src[14];
        // Bytes 2 to 7 of the raw frame are the source address, the same six bytes the header read
        // later places into src.
        byte[] src_byte = new byte[6];
        for (int i = 2; i < 8; i++) {
            src_byte[i - 2] = src[i];

        }
        // The address becomes hex text and is compared with equals, which is case-sensitive. The
        // stored MAC strings must therefore use the same formatting that ByteUtil.bytesToHexString
        // produces.
        String macAddress = ByteUtil.bytesToHexString(src_byte);
        String ess = "";
        // When the shared list is null or has no entry for this address, ess stays empty.
        if (Commons.DEVICE != null) {
            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                // The first matching entry wins because of the break. Duplicate addresses in the
                // list resolve to the earlier one.
                if (macAddress.equals(Commons.DEVICE.get(i).getMacAddress())) {
                    ess = Commons.DEVICE.get(i).type;
                    break;
                }
            }
        }
        // 未找到设备类型时按 bd 解析
        if (TextUtils.isEmpty(ess) || "bd".equals(ess)) {
            // An empty type and "bd" both select the BD layout. The else path below catches every
            // other non-empty type.
            BackInfoModelFiveBD m = new BackInfoModelFiveBD();
            m.setType(io.get());
            m.setCheck_code(io.get());
            byte[] src_byte1 = m.getSrc();
            for (int i = 0; i < src_byte1.length; i++) {
                src_byte1[i] = io.get();
            }
            m.setSrc(src_byte1);
            byte[] dest_byte = m.getDest();
            for (int i = 0; i < dest_byte.length; i++) {
                dest_byte[i] = io.get();
            }
            m.setDest(dest_byte);
            m.setRemote_len(io.get());

            // 时间段
            m.setNumber1(io.get());
            m.setOnoff1(io.get());
            m.setNumber2(io.get());
            m.setOnoff2(io.get());
            m.setNumber3(io.get());
            m.setOnoff3(io.get());
            m.setNumber4(io.get());
            m.setOnoff4(io.get());
            m.setNumber5(io.get());
            m.setOnoff5(io.get());


            byte timer_number1 = m.getTimer_number1();
            byte timer_number2 = m.getTimer_number2();
            byte timer_number3 = m.getTimer_number3();
            byte timer_number4 = m.getTimer_number4();
            byte timer_number5 = m.getTimer_number5();
            byte timer_number6 = m.getTimer_number6();
            byte timer_number7 = m.getTimer_number7();
            byte timer_number8 = m.getTimer_number8();

            byte timer_onoff1 = m.getTimer_onoff1();
            byte timer_onoff2 = m.getTimer_onoff2();
            byte timer_onoff3 = m.getTimer_onoff3();
            byte timer_onoff4 = m.getTimer_onoff4();
            byte timer_onoff5 = m.getTimer_onoff5();
            byte timer_onoff6 = m.getTimer_onoff6();
            byte timer_onoff7 = m.getTimer_onoff7();
            byte timer_onoff8 = m.getTimer_onoff8();


            byte[] timer_time1 = m.getTimer_time1();
            byte[] timer_time2 = m.getTimer_time2();
            byte[] timer_time3 = m.getTimer_time3();
            byte[] timer_time4 = m.getTimer_time4();
            byte[] timer_time5 = m.getTimer_time5();
            byte[] timer_time6 = m.getTimer_time6();
            byte[] timer_time7 = m.getTimer_time7();
            byte[] timer_time8 = m.getTimer_time8();


            byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4, timer_number5, timer_number6, timer_number7, timer_number8};
            byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4, timer_onoff5, timer_onoff6, timer_onoff7, timer_onoff8};
            byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4, timer_time5, timer_time6, timer_time7, timer_time8};

            for (int i = 0; i < 8; i++) {
                number[i] = io.get();
                onoff[i] = io.get();
                for (int j = 0; j < time[i].length; j++) {
                    time[i][j] = io.get();
                }
            }

            m.setTimer_number1(number[0]);
            m.setTimer_number2(number[1]);
            m.setTimer_number3(number[2]);
            m.setTimer_number4(number[3]);
            m.setTimer_number5(number[4]);
            m.setTimer_number6(number[5]);
            m.setTimer_number7(number[6]);
            m.setTimer_number8(number[7]);

            m.setTimer_onoff1(onoff[0]);
            m.setTimer_onoff2(onoff[1]);
            m.setTimer_onoff3(onoff[2]);
            m.setTimer_onoff4(onoff[3]);
            m.setTimer_onoff5(onoff[4]);
            m.setTimer_onoff6(onoff[5]);
            m.setTimer_onoff7(onoff[6]);
            m.setTimer_onoff8(onoff[7]);

            m.setTimer_time1(time[0]);
            m.setTimer_time2(time[1]);
            m.setTimer_time3(time[2]);
            m.setTimer_time4(time[3]);
            m.setTimer_time5(time[4]);
            m.setTimer_time6(time[5]);
            m.setTimer_time7(time[6]);
            m.setTimer_time8(time[7]);


            // In the BD layout, heat status and lightness precede the two temperatures. The
            // fallback layout puts the lamp byte after the temperatures instead.
            m.setHeatStatus(io.get());
            m.setLightness(io.get());
            m.setWendu(io.getShort());
            m.setHeatWendu(io.getShort());

            m.setWarn_onoff(io.get());
            m.setLow_wendu(io.getShort());
            m.setHigh_wendu(io.getShort());


            byte[] crc16_code = m.getCrc16_code();
            for (int i = 0; i < crc16_code.length; i++) {
                crc16_code[i] = io.get();
            }

            return m;
        }


        // Any device type other than empty or "bd" is parsed as the 2A layout. An unrelated device
        // that happens to send 86 bytes is parsed this way too.
        BackInfoModelSix_2A m = new BackInfoModelSix_2A();

        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte1 = m.getSrc();
        for (int i = 0; i < src_byte1.length; i++) {
            src_byte1[i] = io.get();
        }
        m.setSrc(src_byte1);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());

        // 时间段
        m.setNumber1(io.get());
        m.setOnoff1(io.get());
        m.setNumber2(io.get());
        m.setOnoff2(io.get());
        m.setNumber3(io.get());
        m.setOnoff3(io.get());
        m.setNumber4(io.get());
        m.setOnoff4(io.get());
        m.setNumber5(io.get());
        m.setOnoff5(io.get());


        byte timer_number1 = m.getTimer_number1();
        byte timer_number2 = m.getTimer_number2();
        byte timer_number3 = m.getTimer_number3();
        byte timer_number4 = m.getTimer_number4();
        byte timer_number5 = m.getTimer_number5();
        byte timer_number6 = m.getTimer_number6();
        byte timer_number7 = m.getTimer_number7();
        byte timer_number8 = m.getTimer_number8();

        byte timer_onoff1 = m.getTimer_onoff1();
        byte timer_onoff2 = m.getTimer_onoff2();
        byte timer_onoff3 = m.getTimer_onoff3();
        byte timer_onoff4 = m.getTimer_onoff4();
        byte timer_onoff5 = m.getTimer_onoff5();
        byte timer_onoff6 = m.getTimer_onoff6();
        byte timer_onoff7 = m.getTimer_onoff7();
        byte timer_onoff8 = m.getTimer_onoff8();


        byte[] timer_time1 = m.getTimer_time1();
        byte[] timer_time2 = m.getTimer_time2();
        byte[] timer_time3 = m.getTimer_time3();
        byte[] timer_time4 = m.getTimer_time4();
        byte[] timer_time5 = m.getTimer_time5();
        byte[] timer_time6 = m.getTimer_time6();
        byte[] timer_time7 = m.getTimer_time7();
        byte[] timer_time8 = m.getTimer_time8();


        byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4, timer_number5, timer_number6, timer_number7, timer_number8};
        byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4, timer_onoff5, timer_onoff6, timer_onoff7, timer_onoff8};
        byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4, timer_time5, timer_time6, timer_time7, timer_time8};

        for (int i = 0; i < 8; i++) {
            number[i] = io.get();
            onoff[i] = io.get();
            for (int j = 0; j < time[i].length; j++) {
                time[i][j] = io.get();
            }
        }

        m.setTimer_number1(number[0]);
        m.setTimer_number2(number[1]);
        m.setTimer_number3(number[2]);
        m.setTimer_number4(number[3]);
        m.setTimer_number5(number[4]);
        m.setTimer_number6(number[5]);
        m.setTimer_number7(number[6]);
        m.setTimer_number8(number[7]);

        m.setTimer_onoff1(onoff[0]);
        m.setTimer_onoff2(onoff[1]);
        m.setTimer_onoff3(onoff[2]);
        m.setTimer_onoff4(onoff[3]);
        m.setTimer_onoff5(onoff[4]);
        m.setTimer_onoff6(onoff[5]);
        m.setTimer_onoff7(onoff[6]);
        m.setTimer_onoff8(onoff[7]);

        m.setTimer_time1(time[0]);
        m.setTimer_time2(time[1]);
        m.setTimer_time3(time[2]);
        m.setTimer_time4(time[3]);
        m.setTimer_time5(time[4]);
        m.setTimer_time6(time[5]);
        m.setTimer_time7(time[6]);
        m.setTimer_time8(time[7]);


        // Heat status, temperature and heat temperature are followed by the lamp byte and then the
        // warning flag.
        m.setHeatStatus(io.get());
        m.setWendu(io.getShort());
        m.setHeatWendu(io.getShort());

        m.setSarkLamp(io.get());
        m.setWarn_onoff(io.get());
        m.setLow_wendu(io.getShort());
        m.setHigh_wendu(io.getShort());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }

        return m;
    }

    /**
     * 87-byte frames are parsed only for devices registered with type "2b". The count is 15 + 10 +
     * 48 + heat status 1 + three temperature shorts 6 + 1 + 4 + 2 = 87.
     */
    private static Object decode87(IoBuffer io, byte[] src) {
        byte newId = src[14];
        byte[] src_byte = new byte[6];
        for (int i = 2; i < 8; i++) {
            src_byte[i - 2] = src[i];

        }
        String macAddress = ByteUtil.bytesToHexString(src_byte);
        String ess = "";
        if (Commons.DEVICE != null) {
            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                if (macAddress.equals(Commons.DEVICE.get(i).getMacAddress())) {
                    ess = Commons.DEVICE.get(i).type;
                    break;
                }
            }
        }
        // An unknown or empty type falls through to the null return, unlike the 86- and 128-byte
        // cases, which have a default layout.
        if (!TextUtils.isEmpty(ess)) {
            if ("2b".equals(ess)) {
                BackInfoModelFour_2B m = new BackInfoModelFour_2B();
                m.setType(io.get());
                m.setCheck_code(io.get());
                byte[] src_byte1 = m.getSrc();
                for (int i = 0; i < src_byte1.length; i++) {
                    src_byte1[i] = io.get();
                }
                m.setSrc(src_byte1);
                byte[] dest_byte = m.getDest();
                for (int i = 0; i < dest_byte.length; i++) {
                    dest_byte[i] = io.get();
                }
                m.setDest(dest_byte);
                m.setRemote_len(io.get());

                // 时间段
                m.setNumber1(io.get());
                m.setOnoff1(io.get());
                m.setNumber2(io.get());
                m.setOnoff2(io.get());
                m.setNumber3(io.get());
                m.setOnoff3(io.get());
                m.setNumber4(io.get());
                m.setOnoff4(io.get());
                m.setNumber5(io.get());
                m.setOnoff5(io.get());


                byte timer_number1 = m.getTimer_number1();
                byte timer_number2 = m.getTimer_number2();
                byte timer_number3 = m.getTimer_number3();
                byte timer_number4 = m.getTimer_number4();
                byte timer_number5 = m.getTimer_number5();
                byte timer_number6 = m.getTimer_number6();
                byte timer_number7 = m.getTimer_number7();
                byte timer_number8 = m.getTimer_number8();

                byte timer_onoff1 = m.getTimer_onoff1();
                byte timer_onoff2 = m.getTimer_onoff2();
                byte timer_onoff3 = m.getTimer_onoff3();
                byte timer_onoff4 = m.getTimer_onoff4();
                byte timer_onoff5 = m.getTimer_onoff5();
                byte timer_onoff6 = m.getTimer_onoff6();
                byte timer_onoff7 = m.getTimer_onoff7();
                byte timer_onoff8 = m.getTimer_onoff8();


                byte[] timer_time1 = m.getTimer_time1();
                byte[] timer_time2 = m.getTimer_time2();
                byte[] timer_time3 = m.getTimer_time3();
                byte[] timer_time4 = m.getTimer_time4();
                byte[] timer_time5 = m.getTimer_time5();
                byte[] timer_time6 = m.getTimer_time6();
                byte[] timer_time7 = m.getTimer_time7();
                byte[] timer_time8 = m.getTimer_time8();


                byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4, timer_number5, timer_number6, timer_number7, timer_number8};
                byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4, timer_onoff5, timer_onoff6, timer_onoff7, timer_onoff8};
                byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4, timer_time5, timer_time6, timer_time7, timer_time8};

                for (int i = 0; i < 8; i++) {
                    number[i] = io.get();
                    onoff[i] = io.get();
                    for (int j = 0; j < time[i].length; j++) {
                        time[i][j] = io.get();
                    }
                }

                m.setTimer_number1(number[0]);
                m.setTimer_number2(number[1]);
                m.setTimer_number3(number[2]);
                m.setTimer_number4(number[3]);
                m.setTimer_number5(number[4]);
                m.setTimer_number6(number[5]);
                m.setTimer_number7(number[6]);
                m.setTimer_number8(number[7]);

                m.setTimer_onoff1(onoff[0]);
                m.setTimer_onoff2(onoff[1]);
                m.setTimer_onoff3(onoff[2]);
                m.setTimer_onoff4(onoff[3]);
                m.setTimer_onoff5(onoff[4]);
                m.setTimer_onoff6(onoff[5]);
                m.setTimer_onoff7(onoff[6]);
                m.setTimer_onoff8(onoff[7]);

                m.setTimer_time1(time[0]);
                m.setTimer_time2(time[1]);
                m.setTimer_time3(time[2]);
                m.setTimer_time4(time[3]);
                m.setTimer_time5(time[4]);
                m.setTimer_time6(time[5]);
                m.setTimer_time7(time[6]);
                m.setTimer_time8(time[7]);


                m.setHeatStatus(io.get());
                m.setWendu(io.getShort());
                m.setHeatWendu(io.getShort());
                // The third short, read into room temperature, is what adds one more short than
                // the 86-byte 2A layout.
                m.setRoomTemperature(io.getShort());

                m.setWarn_onoff(io.get());
                m.setLow_wendu(io.getShort());
                m.setHigh_wendu(io.getShort());

                byte[] crc16_code = m.getCrc16_code();
                for (int i = 0; i < crc16_code.length; i++) {
                    crc16_code[i] = io.get();
                }
                return m;
            }
        }

        // Reached when the type is missing or not "2b". The caller gets null for a frame of valid
        // length.
        return null;
    }


    /**
     * 44-byte frames are parsed only for type "2f". There are no timer records; seven number/onoff
     * pairs lead. The count is 15 + 14 + 1 + 4 + 1 + 2 + 1 + 4 + 2 = 44.
     */
    private static Object decode44(IoBuffer io, byte[] src) {
        byte newId = src[14];
        byte[] src_byte = new byte[6];
        for (int i = 2; i < 8; i++) {
            src_byte[i - 2] = src[i];

        }
        String macAddress = ByteUtil.bytesToHexString(src_byte);
        String ess = "";
        if (Commons.DEVICE != null) {
            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                if (macAddress.equals(Commons.DEVICE.get(i).getMacAddress())) {
                    ess = Commons.DEVICE.get(i).type;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(ess)) {
            if ("2f".equals(ess)) {
                BackInfoModelSeven_2F m = new BackInfoModelSeven_2F();
                m.setType(io.get());
                m.setCheck_code(io.get());
                byte[] src_byte1 = m.getSrc();
                for (int i = 0; i < src_byte1.length; i++) {
                    src_byte1[i] = io.get();
                }
                m.setSrc(src_byte1);
                byte[] dest_byte = m.getDest();
                for (int i = 0; i < dest_byte.length; i++) {
                    dest_byte[i] = io.get();
                }
                m.setDest(dest_byte);
                m.setRemote_len(io.get());

                // 时间段
                m.setNumber1(io.get());
                m.setOnoff1(io.get());
                m.setNumber2(io.get());
                m.setOnoff2(io.get());
                m.setNumber3(io.get());
                m.setOnoff3(io.get());
                m.setNumber4(io.get());
                m.setOnoff4(io.get());
                m.setNumber5(io.get());
                m.setOnoff5(io.get());
                m.setNumber6(io.get());
                m.setOnoff6(io.get());
                m.setNumber7(io.get());
                m.setOnoff7(io.get());

                m.setHeatStatus(io.get());
                m.setWendu(io.getShort());
                m.setHeatWendu(io.getShort());
                m.setSarkLamp(io.get());
                // The charge value arrives as a two-byte short between the lamp byte and the
                // warning flag.
                m.setDianliang(io.getShort());

                m.setWarn_onoff(io.get());
                m.setLow_wendu(io.getShort());
                m.setHigh_wendu(io.getShort());

                byte[] crc16_code = m.getCrc16_code();
                for (int i = 0; i < crc16_code.length; i++) {
                    crc16_code[i] = io.get();
                }
                return m;
            }
        }
        // Any type other than "2f" yields null for this length.
        return null;
    }


    /**
     * 46-byte frames are parsed for type "4f" or "5f". The 44-byte 2F body gains one feed byte
     * before the charge short and one more before the CRC: 15 + 14 + 15 + 2 = 46.
     */
    private static Object decode46(IoBuffer io, byte[] src) {
        byte newId = src[14];
        byte[] src_byte = new byte[6];
        for (int i = 2; i < 8; i++) {
            src_byte[i - 2] = src[i];

        }
        String macAddress = ByteUtil.bytesToHexString(src_byte);
        String ess = "";
        if (Commons.DEVICE != null) {
            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                if (macAddress.equals(Commons.DEVICE.get(i).getMacAddress())) {
                    ess = Commons.DEVICE.get(i).type;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(ess)) {
            if ("4f".equals(ess) || "5f".equals(ess)) {
                BackInfoModelSix_4F m = new BackInfoModelSix_4F();
                m.setType(io.get());
                m.setCheck_code(io.get());
                byte[] src_byte1 = m.getSrc();
                for (int i = 0; i < src_byte1.length; i++) {
                    src_byte1[i] = io.get();
                }
                m.setSrc(src_byte1);
                byte[] dest_byte = m.getDest();
                for (int i = 0; i < dest_byte.length; i++) {
                    dest_byte[i] = io.get();
                }
                m.setDest(dest_byte);
                m.setRemote_len(io.get());

                // 时间段
                m.setNumber1(io.get());
                m.setOnoff1(io.get());
                m.setNumber2(io.get());
                m.setOnoff2(io.get());
                m.setNumber3(io.get());
                m.setOnoff3(io.get());
                m.setNumber4(io.get());
                m.setOnoff4(io.get());
                m.setNumber5(io.get());
                m.setOnoff5(io.get());
                m.setNumber6(io.get());
                m.setOnoff6(io.get());
                m.setNumber7(io.get());
                m.setOnoff7(io.get());

                m.setHeatStatus(io.get());
                m.setWendu(io.getShort());
                m.setHeatWendu(io.getShort());
                m.setSarkLamp(io.get());
                // The feed byte sits between the lamp byte and the charge short. The second feed
                // byte comes after the high limit, just ahead of the CRC.
                m.setFeed_fish_m2s(io.get());
                m.setDianliang(io.getShort());
                m.setWarn_onoff(io.get());
                m.setLow_wendu(io.getShort());
                m.setHigh_wendu(io.getShort());
                m.setFeed_fish_s2m(io.get());

                byte[] crc16_code = m.getCrc16_code();
                for (int i = 0; i < crc16_code.length; i++) {
                    crc16_code[i] = io.get();
                }
                return m;
            }
        }
        return null;
    }


    /**
     * 45-byte frames reuse the 2F model, and the count is 44 plus a humidity byte placed after the
     * high limit. Both 44 and 45 therefore produce the same class, differing only in the humidity
     * field.
     */
    private static Object decode45(IoBuffer io, byte[] src) {
        byte newId = src[14];
        byte[] src_byte = new byte[6];
        for (int i = 2; i < 8; i++) {
            src_byte[i - 2] = src[i];

        }
        String macAddress = ByteUtil.bytesToHexString(src_byte);
        String ess = "";
        if (Commons.DEVICE != null) {
            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                if (macAddress.equals(Commons.DEVICE.get(i).getMacAddress())) {
                    ess = Commons.DEVICE.get(i).type;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(ess)) {
            if ("2f".equals(ess)) {
                BackInfoModelSeven_2F m = new BackInfoModelSeven_2F();
                m.setType(io.get());
                m.setCheck_code(io.get());
                byte[] src_byte1 = m.getSrc();
                for (int i = 0; i < src_byte1.length; i++) {
                    src_byte1[i] = io.get();
                }
                m.setSrc(src_byte1);
                byte[] dest_byte = m.getDest();
                for (int i = 0; i < dest_byte.length; i++) {
                    dest_byte[i] = io.get();
                }
                m.setDest(dest_byte);
                m.setRemote_len(io.get());

                // 时间段
                m.setNumber1(io.get());
                m.setOnoff1(io.get());
                m.setNumber2(io.get());
                m.setOnoff2(io.get());
                m.setNumber3(io.get());
                m.setOnoff3(io.get());
                m.setNumber4(io.get());
                m.setOnoff4(io.get());
                m.setNumber5(io.get());
                m.setOnoff5(io.get());
                m.setNumber6(io.get());
                m.setOnoff6(io.get());
                m.setNumber7(io.get());
                m.setOnoff7(io.get());

                m.setHeatStatus(io.get());
                m.setWendu(io.getShort());
                m.setHeatWendu(io.getShort());
                m.setSarkLamp(io.get());
                m.setDianliang(io.getShort());

                m.setWarn_onoff(io.get());
                m.setLow_wendu(io.getShort());
                m.setHigh_wendu(io.getShort());
                // Humidity is the last payload byte before the CRC. It is the only field the
                // 45-byte frame adds to the 44-byte one.
                m.setHumidity(io.get());

                byte[] crc16_code = m.getCrc16_code();
                for (int i = 0; i < crc16_code.length; i++) {
                    crc16_code[i] = io.get();
                }
                return m;
            }
        }
        return null;
    }


    /**
     * Status for a 57-byte frame. A work mode and two pairs open the payload, four timers follow,
     * then the same sensor and warning block as the 71-byte layout. The count is 15 + 5 + 24 + 11
     * + 2 = 57.
     */
    private static Object decode57(IoBuffer io) {
        BackInfoModelTwo m = new BackInfoModelTwo();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());

        m.setWork_model(io.get());
        // 时间段
        m.setNumber1(io.get());
        m.setOnoff1(io.get());
        m.setNumber2(io.get());
        m.setOnoff2(io.get());

        byte timer_number1 = m.getTimer_number1();
        byte timer_number2 = m.getTimer_number2();
        byte timer_number3 = m.getTimer_number3();
        byte timer_number4 = m.getTimer_number4();

        byte timer_onoff1 = m.getTimer_onoff1();
        byte timer_onoff2 = m.getTimer_onoff2();
        byte timer_onoff3 = m.getTimer_onoff3();
        byte timer_onoff4 = m.getTimer_onoff4();

        byte[] timer_time1 = m.getTimer_time1();
        byte[] timer_time2 = m.getTimer_time2();
        byte[] timer_time3 = m.getTimer_time3();
        byte[] timer_time4 = m.getTimer_time4();

        byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4};
        byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4};
        byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4};

        // Four timer records in the interleaved number, on/off, time format.
        for (int i = 0; i < 4; i++) {
            number[i] = io.get();
            onoff[i] = io.get();
            for (int j = 0; j < time[i].length; j++) {
                time[i][j] = io.get();
            }
        }

        m.setTimer_number1(number[0]);
        m.setTimer_number2(number[1]);
        m.setTimer_number3(number[2]);
        m.setTimer_number4(number[3]);

        m.setTimer_onoff1(onoff[0]);
        m.setTimer_onoff2(onoff[1]);
        m.setTimer_onoff3(onoff[2]);
        m.setTimer_onoff4(onoff[3]);

        m.setTimer_time1(time[0]);
        m.setTimer_time2(time[1]);
        m.setTimer_time3(time[2]);
        m.setTimer_time4(time[3]);

        m.setWendu(io.getShort());
        m.setPh_value(io.getShort());
        m.setLightness(io.get());
        m.setSarkLamp(io.get());

        m.setWarn_onoff(io.get());
        m.setLow_wendu(io.getShort());
        m.setHigh_wendu(io.getShort());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        return m;
    }


    /**
     * Sensor-only status for a 28-byte frame, with no timers or pairs: 15 + temperature 2 + pH 2 +
     * lightness 1 + humidity 1 + warning 1 + limits 4 + CRC 2 = 28.
     */
    private static Object decode28(IoBuffer io) {
        BackInfoModelZero m = new BackInfoModelZero();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());

        m.setWendu(io.getShort());
        m.setPh_value(io.getShort());
        m.setLightness(io.get());
        // Humidity is a single byte here, whereas the 99-byte layout reads it as a short.
        m.setShidu(io.get());

        m.setWarn_onoff(io.get());
        m.setLow_wendu(io.getShort());
        m.setHigh_wendu(io.getShort());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        return m;
    }


    /**
     * 36-byte frames are parsed only for type "3f". Four number/onoff pairs are followed by three
     * shorts and the warning block: 15 + 8 + 6 + 5 + 2 = 36.
     */
    private static Object decode36(IoBuffer io, byte[] src) {
        byte newId = src[14];
        byte[] src_byte = new byte[6];
        for (int i = 2; i < 8; i++) {
            src_byte[i - 2] = src[i];

        }
        String macAddress = ByteUtil.bytesToHexString(src_byte);
        String ess = "";
        if (Commons.DEVICE != null) {
            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                if (macAddress.equals(Commons.DEVICE.get(i).getMacAddress())) {
                    ess = Commons.DEVICE.get(i).type;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(ess)) {
            if ("3f".equals(ess)) {
                BackInfoModelFour_3F m = new BackInfoModelFour_3F();
                m.setType(io.get());
                m.setCheck_code(io.get());
                byte[] src_byte1 = m.getSrc();
                for (int i = 0; i < src_byte1.length; i++) {
                    src_byte1[i] = io.get();
                }
                m.setSrc(src_byte1);
                byte[] dest_byte = m.getDest();
                for (int i = 0; i < dest_byte.length; i++) {
                    dest_byte[i] = io.get();
                }
                m.setDest(dest_byte);
                m.setRemote_len(io.get());

                // 时间段
                m.setNumber1(io.get());
                m.setOnoff1(io.get());
                m.setNumber2(io.get());
                m.setOnoff2(io.get());
                m.setNumber3(io.get());
                m.setOnoff3(io.get());
                m.setNumber4(io.get());
                m.setOnoff4(io.get());


                m.setWendu(io.getShort());
                m.setHeatWendu(io.getShort());
                // The third short is stored as the sterilization value, and it comes before the
                // warning flag.
                m.setSterilization(io.getShort());

                m.setWarn_onoff(io.get());
                m.setLow_wendu(io.getShort());
                m.setHigh_wendu(io.getShort());
                byte[] crc16_code = m.getCrc16_code();
                for (int i = 0; i < crc16_code.length; i++) {
                    crc16_code[i] = io.get();
                }
                return m;
            }
        }

        return null;
    }


    /**
     * 31-byte frames are parsed only for type "3a", as a hot-water status: 15 + three single bytes
     * 3 + two shorts 4 + warning flag 1 + two flow bytes 2 + limits 4 + CRC 2 = 31.
     */
    private static Object decode31(IoBuffer io, byte[] src) {
        byte newId = src[14];
        byte[] src_byte = new byte[6];
        for (int i = 2; i < 8; i++) {
            src_byte[i - 2] = src[i];

        }
        String macAddress = ByteUtil.bytesToHexString(src_byte);
        String ess = "";
        if (Commons.DEVICE != null) {
            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                if (macAddress.equals(Commons.DEVICE.get(i).getMacAddress())) {
                    ess = Commons.DEVICE.get(i).type;
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(ess)) {
            if ("3a".equals(ess)) {
                BackInfoModelHot_3A m = new BackInfoModelHot_3A();
                m.setType(io.get());
                m.setCheck_code(io.get());
                byte[] src_byte1 = m.getSrc();
                for (int i = 0; i < src_byte1.length; i++) {
                    src_byte1[i] = io.get();
                }
                m.setSrc(src_byte1);
                byte[] dest_byte = m.getDest();
                for (int i = 0; i < dest_byte.length; i++) {
                    dest_byte[i] = io.get();
                }
                m.setDest(dest_byte);
                m.setRemote_len(io.get());

                // The hot-water number, on/off and control bytes come first, then the water
                // temperature short.
                m.setHot_number(io.get());

                m.setHot_onoff(io.get());
                m.setHot_control(io.get());
                m.setWater_wendu(io.getShort());

                m.setHot_wendu(io.getShort());
                m.setWarn_onoff(io.get());
                // The two flow bytes sit between the warning flag and the limit shorts, so the
                // warning block is split in this layout.
                m.setFlow1(io.get());
                m.setFlow2(io.get());
                m.setLow_wendu(io.getShort());
                m.setHigh_wendu(io.getShort());

                byte[] crc16_code = m.getCrc16_code();
                for (int i = 0; i < crc16_code.length; i++) {
                    crc16_code[i] = io.get();
                }



                return m;
            }
        }

        // Any other type, or no match in the device list, returns null.
        return null;
    }

    /**
     * 128-byte frames fit two layouts chosen by device type. Empty or "bb" selects the BB layout
     * and any other type selects the CC layout. Both total 128 bytes.
     */
    private static Object decode128(IoBuffer io, byte[] src) {
        byte newId = src[14];
        byte[] src_byte = new byte[6];
        for (int i = 2; i < 8; i++) {
            src_byte[i - 2] = src[i];

        }
        String macAddress = ByteUtil.bytesToHexString(src_byte);
        String ess = "";
        if (Commons.DEVICE != null) {
            for (int i = 0; i < Commons.DEVICE.size(); i++) {
                if (macAddress.equals(Commons.DEVICE.get(i).getMacAddress())) {
                    ess = Commons.DEVICE.get(i).type;
                    break;
                }
            }
        }
        // 未找到设备类型时按 bb 解析
        if (TextUtils.isEmpty(ess) || "bb".equals(ess)) {
            // BB layout: eight number/onoff pairs, fourteen timers, heat status, lightness, two
            // temperatures and the warning block. The count is 15 + 16 + 14 × 6 + 1 + 1 + 4 + 1 +
            // 4 + 2 = 128.
            BackInfoModelEight m = new BackInfoModelEight();
            m.setType(io.get());
            m.setCheck_code(io.get());
            byte[] src_byte1 = m.getSrc();
            for (int i = 0; i < src_byte1.length; i++) {
                src_byte1[i] = io.get();
            }
            m.setSrc(src_byte1);
            byte[] dest_byte = m.getDest();
            for (int i = 0; i < dest_byte.length; i++) {
                dest_byte[i] = io.get();
            }
            m.setDest(dest_byte);
            m.setRemote_len(io.get());

            // 时间段
            m.setNumber1(io.get());
            m.setOnoff1(io.get());
            m.setNumber2(io.get());
            m.setOnoff2(io.get());
            m.setNumber3(io.get());
            m.setOnoff3(io.get());
            m.setNumber4(io.get());
            m.setOnoff4(io.get());
            m.setNumber5(io.get());
            m.setOnoff5(io.get());
            m.setNumber6(io.get());
            m.setOnoff6(io.get());
            m.setNumber7(io.get());
            m.setOnoff7(io.get());
            m.setNumber8(io.get());
            m.setOnoff8(io.get());


            byte timer_number1 = m.getTimer_number1();
            byte timer_number2 = m.getTimer_number2();
            byte timer_number3 = m.getTimer_number3();
            byte timer_number4 = m.getTimer_number4();
            byte timer_number5 = m.getTimer_number5();
            byte timer_number6 = m.getTimer_number6();
            byte timer_number7 = m.getTimer_number7();
            byte timer_number8 = m.getTimer_number8();
            byte timer_number9 = m.getTimer_number9();
            byte timer_number10 = m.getTimer_number10();
            byte timer_number11 = m.getTimer_number11();
            byte timer_number12 = m.getTimer_number12();
            byte timer_number13 = m.getTimer_number13();
            byte timer_number14 = m.getTimer_number14();

            byte timer_onoff1 = m.getTimer_onoff1();
            byte timer_onoff2 = m.getTimer_onoff2();
            byte timer_onoff3 = m.getTimer_onoff3();
            byte timer_onoff4 = m.getTimer_onoff4();
            byte timer_onoff5 = m.getTimer_onoff5();
            byte timer_onoff6 = m.getTimer_onoff6();
            byte timer_onoff7 = m.getTimer_onoff7();
            byte timer_onoff8 = m.getTimer_onoff8();
            byte timer_onoff9 = m.getTimer_onoff9();
            byte timer_onoff10 = m.getTimer_onoff10();
            byte timer_onoff11 = m.getTimer_onoff11();
            byte timer_onoff12 = m.getTimer_onoff12();
            byte timer_onoff13 = m.getTimer_onoff13();
            byte timer_onoff14 = m.getTimer_onoff14();

            byte[] timer_time1 = m.getTimer_time1();
            byte[] timer_time2 = m.getTimer_time2();
            byte[] timer_time3 = m.getTimer_time3();
            byte[] timer_time4 = m.getTimer_time4();
            byte[] timer_time5 = m.getTimer_time5();
            byte[] timer_time6 = m.getTimer_time6();
            byte[] timer_time7 = m.getTimer_time7();
            byte[] timer_time8 = m.getTimer_time8();
            byte[] timer_time9 = m.getTimer_time9();
            byte[] timer_time10 = m.getTimer_time10();
            byte[] timer_time11 = m.getTimer_time11();
            byte[] timer_time12 = m.getTimer_time12();
            byte[] timer_time13 = m.getTimer_time13();
            byte[] timer_time14 = m.getTimer_time14();


            byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4, timer_number5, timer_number6, timer_number7, timer_number8, timer_number9, timer_number10, timer_number11, timer_number12, timer_number13, timer_number14};
            byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4, timer_onoff5, timer_onoff6, timer_onoff7, timer_onoff8, timer_onoff9, timer_onoff10, timer_onoff11, timer_onoff12, timer_onoff13, timer_onoff14};
            byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4, timer_time5, timer_time6, timer_time7, timer_time8, timer_time9, timer_time10, timer_time11, timer_time12, timer_time13, timer_time14};

            // Fourteen timer records are read in the same interleaved order as the shorter
            // layouts.
            for (int i = 0; i < 14; i++) {
                number[i] = io.get();
                onoff[i] = io.get();
                for (int j = 0; j < time[i].length; j++) {
                    time[i][j] = io.get();
                }
            }

            m.setTimer_number1(number[0]);
            m.setTimer_number2(number[1]);
            m.setTimer_number3(number[2]);
            m.setTimer_number4(number[3]);
            m.setTimer_number5(number[4]);
            m.setTimer_number6(number[5]);
            m.setTimer_number7(number[6]);
            m.setTimer_number8(number[7]);
            m.setTimer_number9(number[8]);
            m.setTimer_number10(number[9]);
            m.setTimer_number11(number[10]);
            m.setTimer_number12(number[11]);
            m.setTimer_number13(number[12]);
            m.setTimer_number14(number[13]);

            m.setTimer_onoff1(onoff[0]);
            m.setTimer_onoff2(onoff[1]);
            m.setTimer_onoff3(onoff[2]);
            m.setTimer_onoff4(onoff[3]);
            m.setTimer_onoff5(onoff[4]);
            m.setTimer_onoff6(onoff[5]);
            m.setTimer_onoff7(onoff[6]);
            m.setTimer_onoff8(onoff[7]);
            m.setTimer_onoff9(onoff[8]);
            m.setTimer_onoff10(onoff[9]);
            m.setTimer_onoff11(onoff[10]);
            m.setTimer_onoff12(onoff[11]);
            m.setTimer_onoff13(onoff[12]);
            m.setTimer_onoff14(onoff[13]);

            m.setTimer_time1(time[0]);
            m.setTimer_time2(time[1]);
            m.setTimer_time3(time[2]);
            m.setTimer_time4(time[3]);
            m.setTimer_time5(time[4]);
            m.setTimer_time6(time[5]);
            m.setTimer_time7(time[6]);
            m.setTimer_time8(time[7]);
            m.setTimer_time9(time[8]);
            m.setTimer_time10(time[9]);
            m.setTimer_time11(time[10]);
            m.setTimer_time12(time[11]);
            m.setTimer_time13(time[12]);
            m.setTimer_time14(time[13]);


            // Heat status and lightness precede the temperatures here, as in the BD layout.
            m.setHeatStatus(io.get());
            m.setLightness(io.get());
            m.setWendu(io.getShort());
            m.setHeatWendu(io.getShort());
            m.setWarn_onoff(io.get());

            m.setLow_wendu(io.getShort());
            m.setHigh_wendu(io.getShort());

            byte[] crc16_code = m.getCrc16_code();
            for (int i = 0; i < crc16_code.length; i++) {
                crc16_code[i] = io.get();
            }

            return m;
        }


        // CC layout for every non-empty type other than "bb": a work mode, five pairs, fifteen
        // timers, heat status, two temperatures and the warning block. The count is 15 + 11 + 15 ×
        // 6 + 1 + 4 + 1 + 4 + 2 = 128.
        BackInfoModelFiveCC m = new BackInfoModelFiveCC();

        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte1 = m.getSrc();
        for (int i = 0; i < src_byte1.length; i++) {
            src_byte1[i] = io.get();
        }
        m.setSrc(src_byte1);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());

        m.setWork_model(io.get());

        // 时间段
        m.setNumber1(io.get());
        m.setOnoff1(io.get());
        m.setNumber2(io.get());
        m.setOnoff2(io.get());
        m.setNumber3(io.get());
        m.setOnoff3(io.get());
        m.setNumber4(io.get());
        m.setOnoff4(io.get());
        m.setNumber5(io.get());
        m.setOnoff5(io.get());

        byte timer_number1 = m.getTimer_number1();
        byte timer_number2 = m.getTimer_number2();
        byte timer_number3 = m.getTimer_number3();
        byte timer_number4 = m.getTimer_number4();
        byte timer_number5 = m.getTimer_number5();
        byte timer_number6 = m.getTimer_number6();
        byte timer_number7 = m.getTimer_number7();
        byte timer_number8 = m.getTimer_number8();
        byte timer_number9 = m.getTimer_number9();
        byte timer_number10 = m.getTimer_number10();
        byte timer_number11 = m.getTimer_number11();
        byte timer_number12 = m.getTimer_number12();
        byte timer_number13 = m.getTimer_number13();
        byte timer_number14 = m.getTimer_number14();
        byte timer_number15 = m.getTimer_number15();

        byte timer_onoff1 = m.getTimer_onoff1();
        byte timer_onoff2 = m.getTimer_onoff2();
        byte timer_onoff3 = m.getTimer_onoff3();
        byte timer_onoff4 = m.getTimer_onoff4();
        byte timer_onoff5 = m.getTimer_onoff5();
        byte timer_onoff6 = m.getTimer_onoff6();
        byte timer_onoff7 = m.getTimer_onoff7();
        byte timer_onoff8 = m.getTimer_onoff8();
        byte timer_onoff9 = m.getTimer_onoff9();
        byte timer_onoff10 = m.getTimer_onoff10();
        byte timer_onoff11 = m.getTimer_onoff11();
        byte timer_onoff12 = m.getTimer_onoff12();
        byte timer_onoff13 = m.getTimer_onoff13();
        byte timer_onoff14 = m.getTimer_onoff14();
        byte timer_onoff15 = m.getTimer_onoff15();

        byte[] timer_time1 = m.getTimer_time1();
        byte[] timer_time2 = m.getTimer_time2();
        byte[] timer_time3 = m.getTimer_time3();
        byte[] timer_time4 = m.getTimer_time4();
        byte[] timer_time5 = m.getTimer_time5();
        byte[] timer_time6 = m.getTimer_time6();
        byte[] timer_time7 = m.getTimer_time7();
        byte[] timer_time8 = m.getTimer_time8();
        byte[] timer_time9 = m.getTimer_time9();
        byte[] timer_time10 = m.getTimer_time10();
        byte[] timer_time11 = m.getTimer_time11();
        byte[] timer_time12 = m.getTimer_time12();
        byte[] timer_time13 = m.getTimer_time13();
        byte[] timer_time14 = m.getTimer_time14();
        byte[] timer_time15 = m.getTimer_time15();

        byte[] number = new byte[]{timer_number1, timer_number2, timer_number3, timer_number4, timer_number5, timer_number6, timer_number7, timer_number8, timer_number9, timer_number10, timer_number11, timer_number12, timer_number13, timer_number14, timer_number15};
        byte[] onoff = new byte[]{timer_onoff1, timer_onoff2, timer_onoff3, timer_onoff4, timer_onoff5, timer_onoff6, timer_onoff7, timer_onoff8, timer_onoff9, timer_onoff10, timer_onoff11, timer_onoff12, timer_onoff13, timer_onoff14, timer_onoff15};
        byte[][] time = new byte[][]{timer_time1, timer_time2, timer_time3, timer_time4, timer_time5, timer_time6, timer_time7, timer_time8, timer_time9, timer_time10, timer_time11, timer_time12, timer_time13, timer_time14, timer_time15};

        // Fifteen timer records. One more timer than BB offsets the missing lightness byte and the
        // smaller pair count.
        for (int i = 0; i < 15; i++) {
            number[i] = io.get();
            onoff[i] = io.get();
            for (int j = 0; j < time[i].length; j++) {
                time[i][j] = io.get();
            }
        }

        m.setTimer_number1(number[0]);
        m.setTimer_number2(number[1]);
        m.setTimer_number3(number[2]);
        m.setTimer_number4(number[3]);
        m.setTimer_number5(number[4]);
        m.setTimer_number6(number[5]);
        m.setTimer_number7(number[6]);
        m.setTimer_number8(number[7]);
        m.setTimer_number9(number[8]);
        m.setTimer_number10(number[9]);
        m.setTimer_number11(number[10]);
        m.setTimer_number12(number[11]);
        m.setTimer_number13(number[12]);
        m.setTimer_number14(number[13]);
        m.setTimer_number15(number[14]);

        m.setTimer_onoff1(onoff[0]);
        m.setTimer_onoff2(onoff[1]);
        m.setTimer_onoff3(onoff[2]);
        m.setTimer_onoff4(onoff[3]);
        m.setTimer_onoff5(onoff[4]);
        m.setTimer_onoff6(onoff[5]);
        m.setTimer_onoff7(onoff[6]);
        m.setTimer_onoff8(onoff[7]);
        m.setTimer_onoff9(onoff[8]);
        m.setTimer_onoff10(onoff[9]);
        m.setTimer_onoff11(onoff[10]);
        m.setTimer_onoff12(onoff[11]);
        m.setTimer_onoff13(onoff[12]);
        m.setTimer_onoff14(onoff[13]);
        m.setTimer_onoff15(onoff[14]);

        m.setTimer_time1(time[0]);
        m.setTimer_time2(time[1]);
        m.setTimer_time3(time[2]);
        m.setTimer_time4(time[3]);
        m.setTimer_time5(time[4]);
        m.setTimer_time6(time[5]);
        m.setTimer_time7(time[6]);
        m.setTimer_time8(time[7]);
        m.setTimer_time9(time[8]);
        m.setTimer_time10(time[9]);
        m.setTimer_time11(time[10]);
        m.setTimer_time12(time[11]);
        m.setTimer_time13(time[12]);
        m.setTimer_time14(time[13]);
        m.setTimer_time15(time[14]);


        m.setHeatStatus(io.get());

        m.setWendu(io.getShort());
        m.setHeatWendu(io.getShort());
        m.setWarn_onoff(io.get());
        m.setLow_wendu(io.getShort());
        m.setHigh_wendu(io.getShort());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }

        return m;
    }


    /**
     * 跳过报文头，返回校验码 22 数据中的编号字节
     */
    public static int getNumberForCheckCode22(IoBuffer io) {

        // Consumes the type and check code bytes, then the 6-byte source and destination and the
        // length byte: 15 bytes in all. The caller's buffer position moves forward by these plus
        // the returned byte.
        io.get();
        io.get();
        byte[] src_byte = new byte[6];
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        byte[] dest_byte = new byte[6];
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        io.get();

        // Returns the number byte as a signed int, so 0xF1 comes back as -15. Callers comparing
        // against hex values must allow for the sign.
        return io.get();
    }


    /**
     * Used for check-code-22 frames whose number byte is 0x08. The header is copied from the
     * already-parsed model, and three shorts follow: the current day value, the current month
     * value and the current power.
     */
    private static Object xuanduo_six_4f_dianliang(IoBuffer io, BackInfoModelSeven_2F_Time m) {
        BackInfoModelSix_4F_DianLiang dianliang = new BackInfoModelSix_4F_DianLiang();
        dianliang.setType(m.getType());
        dianliang.setCheck_code(m.getCheck_code());
        dianliang.setSrc(m.getSrc());
        dianliang.setDest(m.getDest());
        dianliang.setRemote_len(m.getRemote_len());
        dianliang.setNumber(m.getNumber());
        dianliang.setCur_day_dianliang(io.getShort());
        dianliang.setCur_month_dianliang(io.getShort());
        dianliang.setCur_gonglv(io.getShort());

        // Each CRC byte is read only while bytes remain. A frame that ends early leaves the rest
        // of the array as the model created it instead of throwing.
        byte[] crc16_code = dianliang.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            if (io.remaining() > 0) {
                crc16_code[i] = io.get();
            }
        }
        return dianliang;
    }

    /**
     * 按编号解析定时方式（f1-f6）、循环时间（e1-e6）或定时列表
     */
    public static Object xunduo_six_4f_dingshiSetting(IoBuffer io, BackInfoModelSeven_2F_Time m) {
        // Reached from decodexuanduo when the number byte is negative as a Java byte. Matching
        // relies on ByteUtil.toHex producing two hex digits for the byte, and the comparisons
        // ignore case.
        String ness = ByteUtil.toHex(m.getNumber());
        // For numbers f1 to f6, a single timing-style byte is read and returned. No CRC is read
        // for this kind.
        if ("f1".equalsIgnoreCase(ness) || "f2".equalsIgnoreCase(ness) || "f3".equalsIgnoreCase(ness) || "f4".equalsIgnoreCase(ness) || "f5".equalsIgnoreCase(ness) || "f6".equalsIgnoreCase(ness)) {
            BackInfoModelSix_4F_DingShiSettings dingshi = new BackInfoModelSix_4F_DingShiSettings();
            dingshi.setType(m.getType());
            dingshi.setCheck_code(m.getCheck_code());
            dingshi.setSrc(m.getSrc());
            dingshi.setDest(m.getDest());
            dingshi.setRemote_len(m.getRemote_len());
            dingshi.setNumber(m.getNumber());
            dingshi.setDingshi_style(io.get());
            return dingshi;
        } else if ("e1".equalsIgnoreCase(ness) || "e2".equalsIgnoreCase(ness) || "e3".equalsIgnoreCase(ness) || "e6".equalsIgnoreCase(ness) ||
                "e4".equalsIgnoreCase(ness) || "e5".equalsIgnoreCase(ness)) {
            // For numbers e1 to e6, the open and close times are read as hour, minute and second
            // bytes, six bytes in all. The result is the same model class that enCode writes for a
            // cycle-time frame.
            BackInfoSix_4F_XunHuanTimes six_4f_xunhuan = new BackInfoSix_4F_XunHuanTimes();
            six_4f_xunhuan.setType(m.getType());
            six_4f_xunhuan.setCheck_code(m.getCheck_code());
            six_4f_xunhuan.setSrc(m.getSrc());
            six_4f_xunhuan.setDest(m.getDest());
            six_4f_xunhuan.setRemote_len(m.getRemote_len());
            six_4f_xunhuan.setNumber(m.getNumber());
            six_4f_xunhuan.setOpen_hour(io.get());
            six_4f_xunhuan.setOpen_min(io.get());
            six_4f_xunhuan.setOpen_secend(io.get());
            six_4f_xunhuan.setClose_hour(io.get());
            six_4f_xunhuan.setClose_min(io.get());
            six_4f_xunhuan.setClose_secend(io.get());
            return six_4f_xunhuan;
        } else {
            // Every other negative number is parsed as a timer list. A count byte is followed by
            // that many records, each with number, on/off and time bytes.
            m.setNumbersum(io.get());
            byte changdu = m.getNumbersum();
            Log.i("-------star", changdu + "changdu");
            List<BackInfoMode2F_TimeItem> timeItemList = new ArrayList<>();
            // changdu is a signed byte, so a count of 0x80 or more is negative and the loop reads
            // no records, leaving an empty list.
            for (int i = 0; i < changdu; i++) {
                BackInfoMode2F_TimeItem item = new BackInfoMode2F_TimeItem();
                item.setTimer_number(io.get());
                item.setTimer_onoff(io.get());

                byte[] timer_time = item.getTimer_time();
                for (int j = 0; j < timer_time.length; j++) {
                    timer_time[j] = io.get();
                }
                item.setTimer_time(timer_time);
                timeItemList.add(item);
            }
            m.setTimeItemList(timeItemList);

            // In this branch the CRC is read without a remaining check, so a short frame fails
            // here rather than leaving slots unset.
            byte[] crc16_code = m.getCrc16_code();
            for (int i = 0; i < crc16_code.length; i++) {
                crc16_code[i] = io.get();
            }
            return m;
        }
    }

    /**
     * 温度偏差与实时温度
     */
    private static Object xuanduo_six_4f_temperture(IoBuffer io, BackInfoModelSeven_2F_Time m) {
        // Used for number 0x0B. Two single bytes, the offset direction and the offset value, come
        // before the real temperature short.
        BackInfoModelSix_4F_Temperture temperture = new BackInfoModelSix_4F_Temperture();
        temperture.setType(m.getType());
        temperture.setCheck_code(m.getCheck_code());
        temperture.setSrc(m.getSrc());
        temperture.setDest(m.getDest());
        temperture.setRemote_len(m.getRemote_len());
        temperture.setNumber(m.getNumber());
        temperture.setPian_cha_arrow(io.get());
        temperture.setPian_cha_value(io.get());
        temperture.setReal_temperture(io.getShort());

        // Same guarded CRC read as the charge parser: missing trailing bytes are tolerated.
        byte[] crc16_code = temperture.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            if (io.remaining() > 0) {
                crc16_code[i] = io.get();
            }
        }
        return temperture;
    }

    /**
     * 喂鱼时间及各路灯的选择、状态位
     */
    private static Object decodexuanduo_six_4f_feedfish(IoBuffer io, BackInfoModelSeven_2F_Time m) {
        // Used for number 0x09. A time byte is always read, and the selection byte and status byte
        // are read only if present.
        BackInfoModelSix_4F_FeedFish feed_fish = new BackInfoModelSix_4F_FeedFish();
        feed_fish.setType(m.getType());
        feed_fish.setCheck_code(m.getCheck_code());
        feed_fish.setSrc(m.getSrc());
        feed_fish.setDest(m.getDest());
        feed_fish.setRemote_len(m.getRemote_len());
        feed_fish.setNumber(m.getNumber());
        feed_fish.setTime(io.get());

        if (io.remaining() > 0) {
            // getBinaryStrFromByte always returns eight characters, so positions 0 to 5 are in
            // range. Position 0 is the most significant bit; with a byte of 0xA0 ("10100000"),
            // selections 1 and 3 come out true and the rest false.
            String statu = getBinaryStrFromByte(io.get());
            if (!TextUtils.isEmpty(statu)) {
                feed_fish.setLight_select1("1".equals(String.valueOf(statu.charAt(0))));
                feed_fish.setLight_select2("1".equals(String.valueOf(statu.charAt(1))));
                feed_fish.setLight_select3("1".equals(String.valueOf(statu.charAt(2))));
                feed_fish.setLight_select4("1".equals(String.valueOf(statu.charAt(3))));
                feed_fish.setLight_select5("1".equals(String.valueOf(statu.charAt(4))));
                feed_fish.setLight_select6("1".equals(String.valueOf(statu.charAt(5))));
            }
        }

        if (io.remaining() > 0) {
            String status2 = getBinaryStrFromByte(io.get());
            // The status byte maps the same way as the selection byte: bit 7 to light 1 down to
            // bit 2 to light 6. The two lowest bits are ignored.
            feed_fish.setLight_status1("1".equals(String.valueOf(status2.charAt(0))));
            feed_fish.setLight_status2("1".equals(String.valueOf(status2.charAt(1))));
            feed_fish.setLight_status3("1".equals(String.valueOf(status2.charAt(2))));
            feed_fish.setLight_status4("1".equals(String.valueOf(status2.charAt(3))));
            feed_fish.setLight_status5("1".equals(String.valueOf(status2.charAt(4))));
            feed_fish.setLight_status6("1".equals(String.valueOf(status2.charAt(5))));
        }

        // Any CRC bytes left after the optional flag bytes are read under the same remaining
        // check.
        byte[] crc16_code = feed_fish.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            if (io.remaining() > 0) {
                crc16_code[i] = io.get();
            }
        }
        return feed_fish;
    }

    /**
     * 字节转 8 位二进制字符串，高位在前
     */
    public static String getBinaryStrFromByte(byte b) {
        // Builds the string from the lowest bit outward by prepending, so the finished text reads
        // most significant bit first. For example, 0x05 gives "00000101" and -127 (0x81) gives
        // "10000001".
        String result = "";
        byte a = b;
        for (int i = 0; i < 8; i++) {
            byte c = a;
            // Shifting right then left clears the lowest bit. If the value is unchanged, that bit
            // was 0.
            a = (byte) (a >> 1);
            a = (byte) (a << 1);
            if (a == c) {
                result = "0" + result;
            } else {
                result = "1" + result;
            }
            // The right shift is arithmetic and copies the sign bit into the top. Only eight
            // rounds run, though, so each original bit is tested exactly once and the copied bits
            // are never read.
            a = (byte) (a >> 1);
        }
        return result;
    }


    /**
     * Check code 22 parser. After the header, one number byte selects the sub-format: feed,
     * charge, temperature, the negative-number settings, or by default a counted timer list.
     */
    private static Object decodexuanduo(IoBuffer io) {
        BackInfoModelSeven_2F_Time m = new BackInfoModelSeven_2F_Time();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());

        m.setNumber(io.get());

        // These tests compare the signed byte. 0x09, 0x08 and 0x0B are positive, and every value
        // from 0x80 up is negative and handled by the last branch.
        if (m.getNumber() == 0x09) {
            return decodexuanduo_six_4f_feedfish(io, m);
        } else if (m.getNumber() == 0x08) {//当前电量

            return xuanduo_six_4f_dianliang(io, m);
        } else if (m.getNumber() == 0x0B) {//温度矫正

            return xuanduo_six_4f_temperture(io, m);
        } else if (m.getNumber() < 0) {

            // Negative numbers get no further processing here. The called method returns its own
            // model, built on this header.
            return xunduo_six_4f_dingshiSetting(io, m);
        }
        // 时间段
        m.setNumbersum(io.get());
        // A non-negative number that matches none of the cases above is read as a list. A count of
        // 3, for example, consumes 3 × (2 + timer time length) bytes before the CRC.
        byte changdu = m.getNumbersum();
        Log.i("-------star", changdu + "changdu");

        List<BackInfoMode2F_TimeItem> timeItemList = new ArrayList<>();
        // A negative count byte skips the loop and yields an empty list, and the CRC read then
        // starts at the byte right after the count.
        for (int i = 0; i < changdu; i++) {
            BackInfoMode2F_TimeItem item = new BackInfoMode2F_TimeItem();
            item.setTimer_number(io.get());
            item.setTimer_onoff(io.get());

            byte[] timer_time = item.getTimer_time();
            for (int j = 0; j < timer_time.length; j++) {
                timer_time[j] = io.get();
            }
            item.setTimer_time(timer_time);
            timeItemList.add(item);
        }
        m.setTimeItemList(timeItemList);
        // This CRC read is unguarded, unlike the sub-format parsers, so it needs both bytes to be
        // present.
        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        Log.i("-------star", "end");
        return m;
    }

    /**
     * Check code 21 reply: header and CRC only, with no payload. With 6-byte addresses and a
     * 2-byte CRC this is 17 bytes.
     */
    private static Object decodexuanduo_set(IoBuffer io) {
        BackInfoModelSeven_2F_TimeSet m = new BackInfoModelSeven_2F_TimeSet();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());
        // The CRC follows remote_len directly because this reply has no body.
        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        return m;
    }

    /**
     * Check code 24 reply: header and CRC only, the same shape as the code 21 parser but returned
     * as a different model class.
     */
    private static Object decodexuanduoxunhuan_set(IoBuffer io) {
        BackInfoModelFour_3F_XunSet m = new BackInfoModelFour_3F_XunSet();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());
        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }

        return m;
    }

    /**
     * Check code 25 reply: number, then two shorts for duration and interval, then an on/off flag.
     * This mirrors the six payload bytes enCode writes for a loop frame, so a frame is 15 + 6 + 2
     * = 23 bytes.
     */
    private static Object decodexuanduo_get(IoBuffer io) {
        BackInfoModelFour_3F_XunGet m = new BackInfoModelFour_3F_XunGet();
        m.setType(io.get());
        m.setCheck_code(io.get());
        byte[] src_byte = m.getSrc();
        for (int i = 0; i < src_byte.length; i++) {
            src_byte[i] = io.get();
        }
        m.setSrc(src_byte);
        byte[] dest_byte = m.getDest();
        for (int i = 0; i < dest_byte.length; i++) {
            dest_byte[i] = io.get();
        }
        m.setDest(dest_byte);
        m.setRemote_len(io.get());

        // The field order matches the loop-setting frame written by enCode: number, duration,
        // interval, on/off.
        m.setNumber(io.get());
        m.setDuration(io.getShort());
        m.setInterval_time(io.getShort());
        m.setOnoff(io.get());

        byte[] crc16_code = m.getCrc16_code();
        for (int i = 0; i < crc16_code.length; i++) {
            crc16_code[i] = io.get();
        }
        Log.i("-------star", "end");
        return m;
    }
}
