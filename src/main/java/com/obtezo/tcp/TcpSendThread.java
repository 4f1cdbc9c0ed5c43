/*
 * Turns one queued command into a single binary frame and writes it to a TCP socket. The command
 * name sits in map under key 0x03E8 and the device MAC under 0x03E9. Other map keys carry string
 * arguments and data carries numeric ones, and each branch reads only the keys it needs. Every
 * branch builds a model through OrderModel, serialises it with ModelCodec.enCode and writes the
 * bytes, and the stream is flushed once after the chain. Failures are not rethrown: a null socket
 * posts ErrorSendToast and any exception posts ErrorSendObj on the default EventBus, both only
 * when Commons.IS_EventBus is set.
 */
package com.obtezo.tcp;

import android.util.Log;
import android.util.SparseArray;

import com.obtezo.basebean.ErrorSendObj;
import com.obtezo.basebean.ErrorSendToast;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.L;

import de.greenrobot.event.EventBus;

import java.io.OutputStream;
import java.net.Socket;

public class TcpSendThread implements Runnable {

	private Socket socket;
	/**
	 * String arguments by key; it must hold the command name at 0x03E8, otherwise order is null
	 * and the first equals call throws into the catch below.
	 */
	private SparseArray<String> map;
	/**
	 * Numeric arguments by small integer key; it stays null when the two-argument constructor is
	 * used.
	 */
	private SparseArray<Integer> data;

	public TcpSendThread(Socket socket, SparseArray<String> map,
			SparseArray<Integer> data) {
		this.socket = socket;
		this.map = map;
		this.data = data;
	}

	/**
	 * Leaves data null, which suits commands such as Login, Query or QueryDianLiang that read only
	 * map.
	 */
	public TcpSendThread(Socket socket, SparseArray<String> map) {
		this.socket = socket;
		this.map = map;
	}

	@Override
	public void run() {
		try {
			// A missing socket is reported as a toast event and nothing is written; the check
			// comes before getOutputStream, which would throw on null.
			if (socket == null) {
				if (Commons.IS_EventBus) {
					ErrorSendToast mselfObject = new ErrorSendToast();
					EventBus.getDefault().post(mselfObject);
				}
				return;
			}
			OutputStream out = socket.getOutputStream();
			String order = map.get(0x03E8);
			String mac = map.get(0x03E9);
			// Commands are matched by exact, case-sensitive string; a name matching no branch
			// writes nothing but still reaches flush.
			if (order.equals("SetXunHuanTimes")) {
				// Map keys 0x03EA and 0 are passed through as raw strings, without parsing here.
				BackInfoSix_4F_XunHuanTimes xunhuantime = OrderModel
						.OrderSetXunHuanTimeModel(mac, map.get(0x03EA),
								map.get(0));
				out.write(ModelCodec.enCode(xunhuantime));

			} else if (order.equals("QueryXunHuanTimeList")) {
				QueryXunHuanTimeMode xunhuantime = OrderModel
						.OrderXunHuanTimeModel(mac, map.get(0));
				out.write(ModelCodec.enCode(xunhuantime));

			} else if (order.equals("AllDayStyle")) {
				AllDayStyleModel alldaystyle = OrderModel
						.OrderAllDayStyleModel(mac, map.get(0), data);
				// The encoded bytes are kept in a local so the same frame is both written and
				// hex-logged.
				byte[] sendalldaystyle = ModelCodec.enCode(alldaystyle);
				out.write(sendalldaystyle);
				Log.e("test99990",
						"AllDayStyle=" + ByteUtil.bytesToHexString(sendalldaystyle));
			} else if (order.equals("SettingFeedFish")) {// 设置喂食
				SettingFeedFishModel feedfish = OrderModel
						.OrderSettingFeedFishModel(mac, data);
				out.write(ModelCodec.enCode(feedfish));

			} else if (order.equals("SettingTemperture")) {
				// The string may carry a decimal; scaling by 10 sends tenths as a short, so "25.5"
				// becomes 255. A non-numeric string throws NumberFormatException, which the catch
				// handles.
				Float temperture = Float.parseFloat(map.get(0x0005));
				// data.get(0, 11) falls back to 11 when data has no key 0, but data itself must be
				// non-null here.
				TempeSettingModel tempemodel = OrderModel
						.OrderTempeSettingModel(mac,
								(short) (temperture * 10), data.get(0,11)
										.byteValue());
				out.write(ModelCodec.enCode(tempemodel));

			} else if (order.equals("QueryTempertureSettingDatas")) {
				QueryTempeSettingModel querytemp = OrderModel
						.OrderQueryTempeSettingModel(mac);
				out.write(ModelCodec.enCode(querytemp));
			} else if (order.equals("OpenFishFeedingNow")) {// 立即喂食
				// Key 0x03F5 must be an integer string, because Integer.parseInt rejects blanks
				// and decimals.
				FishFeedingNowModel feednow = OrderModel
						.OrderFishFeedingNowModel(mac,
								Integer.parseInt(map.get(0x03F5)));
				out.write(ModelCodec.enCode(feednow));

			} else if (order.equals("QueryDianLiang")) {// 查询电量
				QueryDianLiangModel query = OrderModel
						.OrderQueryDianLiangModel(mac);
				out.write(ModelCodec.enCode(query));
			} else if (order.equals("QueryFeedFish")) {// 查询喂食
				QueryFeedFishModel query = OrderModel.OrderQueryFeedModel(mac);
				out.write(ModelCodec.enCode(query));
			} else if (order.equals("Login")) {
				OrderAppLoginModel loginmodel = OrderModel
						.OrderAppLoginModel(mac);
				out.write(ModelCodec.enCode(loginmodel));
				L.i("ModelEncode="
						+ ByteUtil.bytesToHexString(ModelCodec
								.enCode(loginmodel)));
				L.i("============登录指令已发送=" + mac
						+ "=================");
			} else if (order.equals("Query")) {
				OrderQueryModel querymodel = OrderModel.OrderQueryModel(mac);
				out.write(ModelCodec.enCode(querymodel));
				L.i("ModelEncode="
						+ ByteUtil.bytesToHexString(ModelCodec
								.enCode(querymodel)));
				L.i("============查询指令已发送=" + mac
						+ "=================");
			} else if (order.equals("1")) {
				// Without data the command is dropped silently, with no write, no flush and no
				// error event.
				if (data == null) {
					return;
				}
				// The value at data key 1 becomes the first byte and the last byte is 1; the "0"
				// branch uses the same builder and sends 0.
				OrderOnOffModel onmodel = OrderModel.OrderOnOffModel(mac, data
						.get(1).byteValue(), (byte) 1);
				out.write(ModelCodec.enCode(onmodel));
				L.i("ModelEncode="
						+ ByteUtil
								.bytesToHexString(ModelCodec.enCode(onmodel)));
				L.i("============开灯指令已发送="+ mac	+ "=================");
			} else if (order.equals("0")) {
				if (data == null) {
					return;
				}
				OrderOnOffModel onmodel = OrderModel.OrderOnOffModel(mac, data
						.get(1).byteValue(), (byte) 0);
				out.write(ModelCodec.enCode(onmodel));
				L.i("ModelEncode="
						+ ByteUtil
								.bytesToHexString(ModelCodec.enCode(onmodel)));
				L.i("============关灯指令已发送=" + mac	+ "=================");
			} else if (order.equals("change")) {
				if (data == null) {
					return;
				}
				// The value at data key 3 is sent as the work mode byte; a missing key 3 makes
				// byteValue throw into the catch.
				OrderWorkModel onmodel = OrderModel.OrderWorkModel(mac, data
						.get(3).byteValue());
				out.write(ModelCodec.enCode(onmodel));
				L.i("ModelEncode="
						+ ByteUtil
								.bytesToHexString(ModelCodec.enCode(onmodel)));
				L.i("============切换模式指令已发送mac=" + mac
						+ ",workmodel=" + data.get(3)
						+ "=================");
			} else if (order.equals("changeTime")) {
				if (data == null) {
					return;
				}
				// Pairs the value at data key 1 with the time string at map key 0x03EA.
				OrderTimerModel ordertime = OrderModel.OrderTimerModel(mac,
						data.get(1).byteValue(), map.get(0x03EA));
				out.write(ModelCodec.enCode(ordertime));
				L
						.i("ModelEncode="
								+ ByteUtil.bytesToHexString(ModelCodec
										.enCode(ordertime)));
				L.i("============修改时间指令已发送编号="
						+ data.get(1) + "+Time=" + map.get(0x03EA) + "================");
			} else if (order.equals("warnWenduset")) {// 预警温度设置
				// Both thresholds go through Short.valueOf, so unlike SettingTemperture only whole
				// numbers are accepted. Each is then scaled to tenths, so 28 becomes 280, and
				// inputs above 3276 overflow the short cast.
				Short warnTemplow = Short.valueOf(map.get(0x0004));
				Short warnTemphigh = Short.valueOf(map.get(0x0005));
				warnTemplow = (short) (warnTemplow * 10);
				warnTemphigh = (short) (warnTemphigh * 10);
				// Mode byte 2 carries the thresholds, while the on and off branches below send
				// mode 1 or 0 with both thresholds zero.
				OrderWarnModel ordertime = OrderModel.OrderWarnModel(mac,
						(byte) 2, warnTemplow.shortValue(),
						warnTemphigh.shortValue());
				out.write(ModelCodec.enCode(ordertime));
				L
						.i("ModelEncode="
								+ ByteUtil.bytesToHexString(ModelCodec
										.enCode(ordertime)));

				L.i("============预警温度=" + warnTemplow
						+ "+" + warnTemphigh);
			} else if (order.equals("warnWenduon")) {// 预警温度开
				OrderWarnModel ordertime = OrderModel.OrderWarnModel(mac,
						(byte) 1, (short) 0, (short) 0);
				out.write(ModelCodec.enCode(ordertime));
				L
						.i("ModelEncode="
								+ ByteUtil.bytesToHexString(ModelCodec
										.enCode(ordertime)));
				L.i("============预警温度开");
			} else if (order.equals("warnWenduoff")) {// 预警温度关
				OrderWarnModel ordertime = OrderModel.OrderWarnModel(mac,
						(byte) 0, (short) 0, (short) 0);
				out.write(ModelCodec.enCode(ordertime));
				L
						.i("ModelEncode="
								+ ByteUtil.bytesToHexString(ModelCodec
										.enCode(ordertime)));
				L.i("============预警温度关");
			} else if (order.equals("customMode")) {// 自定义模式开
				// Sends the same frame as warnWenduon: OrderWarnModel with mode 1 and zero
				// thresholds.
				OrderWarnModel ordertime = OrderModel.OrderWarnModel(mac,
						(byte) 1, (short) 0, (short) 0);
				out.write(ModelCodec.enCode(ordertime));
				L
						.i("ModelEncode="
								+ ByteUtil.bytesToHexString(ModelCodec
										.enCode(ordertime)));
				L.i("============自定义模式开");
			} else if (order.equals("customModeOff")) {// 自定义模式关
				// Sends the same frame as warnWenduoff: mode 0 with zero thresholds.
				OrderWarnModel ordertime = OrderModel.OrderWarnModel(mac,
						(byte) 0, (short) 0, (short) 0);
				out.write(ModelCodec.enCode(ordertime));
				L
						.i("ModelEncode="
								+ ByteUtil.bytesToHexString(ModelCodec
										.enCode(ordertime)));
				L.i("============自定义模式关");
			} else if (order.equals("TimerOff")) {// 定时器关
				// Unlike the "1" and "0" branches there is no null check, so with data null the
				// call throws and the catch posts ErrorSendObj instead of returning quietly.
				OrderOnOffModel onmodel = OrderModel.OrderOnOffTimerModel(mac,
						data.get(1).byteValue(), (byte) 0);
				out.write(ModelCodec.enCode(onmodel));
				L.i("ModelEncode="
						+ ByteUtil
								.bytesToHexString(ModelCodec.enCode(onmodel)));
				L.i("============定时器关:编号=" + data.get(1));

			} else if (order.equals("TimerOn")) {// 定时器开
				OrderOnOffModel onmodel = OrderModel.OrderOnOffTimerModel(mac,
						data.get(1).byteValue(), (byte) 1);
				out.write(ModelCodec.enCode(onmodel));
				L.i("ModelEncode="
						+ ByteUtil
								.bytesToHexString(ModelCodec.enCode(onmodel)));
				L.i("============定时器开:编号=" + data.get(1));
			} else if (order.equals("LightNess")) {// 背光
				// Brightness comes from data key 6 and is narrowed by byteValue, so values 128 to
				// 255 keep their low eight bits but read as negative bytes.
				OrderWorkModel onmodel = OrderModel.OrderLightness(mac, data
						.get(0x06).byteValue());
				out.write(ModelCodec.enCode(onmodel));
				L.i("ModelEncode="
						+ ByteUtil
								.bytesToHexString(ModelCodec.enCode(onmodel)));
				L.i("============背光亮度=" + data.get(0x06));

			} else if (order.equals("SarkLampOn")) {// 柜灯开
				// On and off share OrderSarkLamp and differ only in the last byte, 1 or 0.
				OrderWorkModel onmodel = OrderModel.OrderSarkLamp(mac, (byte) 1);
				out.write(ModelCodec.enCode(onmodel));
				L.i("ModelEncode="
						+ ByteUtil
								.bytesToHexString(ModelCodec.enCode(onmodel)));
				L.i("============柜灯开======");
			} else if (order.equals("SarkLampOff")) {// 柜灯关
				OrderWorkModel onmodel = OrderModel
						.OrderSarkLamp(mac, (byte) 0);
				out.write(ModelCodec.enCode(onmodel));
				L.i("ModelEncode="
						+ ByteUtil
								.bytesToHexString(ModelCodec.enCode(onmodel)));
				L.i("============柜灯关======");
			} else if (order.equals("HotWaterTemp")) {// 设置加热棒温度
				// Key 0x0006 must hold a whole-number string, which is then scaled to tenths, so
				// "26" gives 260.
				Short modifytemp = (short) (Short.valueOf(map.get(0x0006)) * 10);
				OrderHotWaterModel hotwater = OrderModel.OrderHotWaterModel(mac,
						modifytemp.shortValue());
				out.write(ModelCodec.enCode(hotwater));
				L.i("ModelEncode="
						+ ByteUtil
								.bytesToHexString(ModelCodec.enCode(hotwater)));
				L.i("============设置加热棒温度=" + modifytemp
						+ "=====");
			} else if (order.equals("Update")) {
				// Needs only the MAC, and no argument keys are read.
				OrderUpdateModel update = OrderModel.OrderUpdate(mac);
				out.write(ModelCodec.enCode(update));
				L.i("ModelEncode="
						+ ByteUtil.bytesToHexString(ModelCodec.enCode(update)));
				L.i("============设置硬件升级======");
			} else if (order.equals("TimeList")) {// 查询绚多定时器
				// The value at data key 1 is the only argument of this query.
				OrderTimeSumModel querytime2f = OrderModel.OrderTimer2FModel(
						mac, data.get(1).byteValue());
				out.write(ModelCodec.enCode(querytime2f));
				Log.e("test99990",
						"TcpSend = "
								+ ByteUtil.bytesToHexString(ModelCodec
										.enCode(querytime2f)));
				L.i("============绚多定时器查询======");
			} else if (order.equals("SetTimeListOn")) {// 绚多定时器设置开
				// Data keys 1 and 7 are sent as bytes, then the switch byte 1 (0 in the Off
				// branch) and the time string at map key 0x03EA.
				OrderSetTimeModel setTime2f = OrderModel.OrderTimerSet2FModel(
						mac, data.get(1).byteValue(), data.get(7).byteValue(),
						(byte) 1, map.get(0x03EA));
				out.write(ModelCodec.enCode(setTime2f));
				L.i("ModelEncode="
						+ ByteUtil
								.bytesToHexString(ModelCodec.enCode(setTime2f)));
				L.i("============绚多定时器设置开======");
			} else if (order.equals("SetTimeListOff")) {// 绚多定时器设置关
				OrderSetTimeModel setTime2f = OrderModel.OrderTimerSet2FModel(
						mac, data.get(1).byteValue(), data.get(7).byteValue(),
						(byte) 0, map.get(0x03EA));
				out.write(ModelCodec.enCode(setTime2f));
				L.i("ModelEncode="
						+ ByteUtil
								.bytesToHexString(ModelCodec.enCode(setTime2f)));
				L.i("============绚多定时器设置关======");
			} else if (order.equals("PetSetTimeListOn")) {// 宠物笼循环设置开
				// Here the On command passes 0 as the last byte while PetSetTimeListOff passes 1;
				// keep that pairing when changing either branch. Keys 0x0008 and 0x0009 must parse
				// as shorts.
				OrderOnOffPetLoopModel loopOnset3f = OrderModel
						.OrderLoopSet3FModel(mac, data.get(1).byteValue(), Short.valueOf(map.get(0x0008)),Short.valueOf(map.get(0x0009)),
								(byte)0);
				out.write(ModelCodec.enCode(loopOnset3f));
				L.i("ModelEncode="
						+ ByteUtil.bytesToHexString(ModelCodec
								.enCode(loopOnset3f)));
				L.i("============宠物笼循环设置开======");
			} else if (order.equals("PetSetTimeListOff")) {// 宠物笼循环设置关
				OrderOnOffPetLoopModel loopOnset3f = OrderModel
						.OrderLoopSet3FModel(mac, data.get(1).byteValue(), Short.valueOf(map.get(0x0008)),Short.valueOf(map.get(0x0009)),
								(byte)1);
				out.write(ModelCodec.enCode(loopOnset3f));
				L.i("ModelEncode="
						+ ByteUtil.bytesToHexString(ModelCodec
								.enCode(loopOnset3f)));
				L.i("============宠物笼循环设置关======");
			} else if (order.equals("PetQueryLoop")) {// 宠物笼循环查询
				// Builds a query model from data key 1 only, despite reusing the loopOnset3f name.
				OrderQueryPetLoopModel loopOnset3f = OrderModel
						.OrderLoopQuery3FModel(mac, data.get(1).byteValue());
				out.write(ModelCodec.enCode(loopOnset3f));
				L.i("ModelEncode="
						+ ByteUtil.bytesToHexString(ModelCodec
								.enCode(loopOnset3f)));
				L.i("============宠物笼循环查询======");
			}
			// Early returns for null data skip this flush, but they write nothing before
			// returning.
			out.flush();
		} catch (Exception e) {
			// Parse errors and socket write errors alike are logged and reported as ErrorSendObj;
			// nothing is retried and the socket is left open.
			L.i("错误=" + e.toString());
			if (Commons.IS_EventBus) {
				ErrorSendObj mselfObject = new ErrorSendObj();
				EventBus.getDefault().post(mselfObject);
			}
		}
	}
}
