/*
 * Reads binary frames from a shared TCP socket on a background thread, decodes each with
 * ModelCodec.deCode and republishes the result on the greenrobot EventBus. Only one instance reads
 * a given socket at a time. The static field reading records the socket in use; it is claimed
 * under the class lock before the first read and released in the outer catch when reading fails.
 * The decoded object's class picks a branch, and most branches post the object only when its
 * source address, as hex text, equals the MAC address of the device at the saved "position" in
 * Commons.DEVICE. Any exception outside the per-branch guards ends the thread and posts
 * ErrorReceiveObj.
 */
package com.obtezo.tcp;

import android.util.Log;

import com.obtezo.activity.MainTabActivity;
import com.obtezo.basebean.ErrorReceiveObj;
import com.obtezo.basebean.ErrorReceiveToast;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.Commons;
import com.obtezo.utils.L;

import de.greenrobot.event.EventBus;

import java.io.DataInputStream;
import java.net.Socket;

/**
 * Description:接收socket的数据
 */

public class TcpReceiveThread implements Runnable {

  /**
   * The connection this runnable reads. It is set once by the constructor and compared by identity
   * against reading.
   */
  private Socket socket;

  /** The socket that a TcpReceiveThread reads now; a second thread on it returns at once. */
  private static Socket reading;

  /**
   * A null socket is accepted here; run() then posts ErrorReceiveToast and returns without
   * touching reading.
   */
  public TcpReceiveThread(Socket so) {
    this.socket = so;
  }

  @Override
  public void run() {

    // There are two catch layers. The inner catches in each branch swallow lookup errors and keep
    // the loop going. Anything thrown by the reads, the decoder or the login branch lands in the
    // outer catch and stops the thread.
    try {

      if (socket == null) {
        if (Commons.IS_EventBus) {
          // ErrorReceiveToast, not ErrorReceiveObj, marks the case where no socket was given. It
          // is posted only when IS_EventBus is set.
          EventBus.getDefault().post(new ErrorReceiveToast());
        }
        return;
      }

      // The screens share one socket, and each starts a thread on it when it logs in. One thread
      // reads it; another would take part of its replies.
      synchronized (TcpReceiveThread.class) {
        // The test uses identity. A new Socket object made for a later connection differs from the
        // old one even if it reaches the same host, so its thread passes and takes over the mark.
        if (socket == reading) {
          return;
        }
        // The test and the claim sit inside the same lock, so they form one step, and two threads
        // started together on the same socket cannot both pass.
        reading = socket;
      }
      // DataInputStream supplies readFully, which blocks until the requested count has arrived and
      // throws EOFException if the stream ends first. A short read therefore never leaves a
      // partial frame in buffer.
      DataInputStream inputStream = new DataInputStream(socket.getInputStream());

      // This loop has no break. It ends only when an exception reaches the outer catch, such as an
      // IOException from a closed socket or an EOFException at end of stream.
      while (true) {

        // One pass takes one frame: its 15 header bytes, then the rest of the total length that
        // byte 14 gives, whether the frame came split over reads or joined with the next one.
        byte[] buffer = new byte[1024];
        // The header is read first because the length sits at offset 14; the rest of the frame
        // cannot be sized until these 15 bytes are in.
        inputStream.readFully(buffer, 0, 15);
        // The & 0xff turns the signed byte into 0..255, so 0xC8 gives 200 instead of -56. Math.max
        // keeps b at least 15. A length byte below 15, such as 8, gives b = 15, so the next read
        // asks for 0 bytes rather than a negative count, which readFully would reject with
        // IndexOutOfBoundsException. Since b is at most 255, a frame always fits the 1024-byte
        // buffer.
        int b = Math.max(buffer[14] & 0xff, 15);
        // Offset 15 places the body right after the header in the same buffer; for b = 40 this
        // reads 25 more bytes into buffer[15..39].
        inputStream.readFully(buffer, 15, b - 15);
        // This logs b after the max is applied, so a length byte below 15 shows here as 15.
        L.i("长度=" + b);
        // The copy is sized to the frame, so the decoder never sees stale or zero padding. For
        // example, b = 23 gives a 23-byte array made from buffer[0..22].
        byte[] reBytes = new byte[b];
        for (int i = 0; i < b; i++) {
          reBytes[i] = buffer[i];
        }

        // Every frame is logged in hex before decoding, so frames the decoder cannot type still
        // appear in the log.
        Log.e("test99990", "TcpReceive = " + ByteUtil.bytesToHexString(reBytes));

        // The decoder returns an Object whose runtime class selects the branch below. A null
        // result matches no instanceof test and falls through to the final else.
        Object backInfo = ModelCodec.deCode(reBytes);

        // The branches form one if-else chain tested from top to bottom, and only the first match
        // runs. If any of these classes extends another, the subtype must stay above its parent,
        // or the parent's branch would take its frames.
        if (backInfo instanceof BackInfoSix_4F_XunHuanTimes) {
          final BackInfoSix_4F_XunHuanTimes temp = ((BackInfoSix_4F_XunHuanTimes) backInfo);
          // With IS_EventBus false, the decoded object is dropped and only the log lines remain.
          if (Commons.IS_EventBus) {
            // This inner try catches failures of the device lookup, such as a null Commons.DEVICE
            // or a saved position outside the list. Such failures are printed and the loop goes on
            // to the next frame.
            try {
              // The hex text of the frame's source bytes must equal the selected device's MAC
              // address under String.equals, so the two strings must agree character for
              // character, case included. The 0 passed to getInt is the default argument used for
              // the saved position.
              if (ByteUtil.bytesToHexString(temp.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                // EventBus routes by event class, so each decoded type reaches only the
                // subscribers registered for that type.
                EventBus.getDefault().post(temp);
              } else {
                // A frame from any device other than the selected one is not posted; both
                // addresses are logged instead, so subscribers see replies from the selected
                // device only.
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(temp.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              // Printing instead of rethrowing keeps this thread, and the shared reading mark,
              // alive after a failed lookup.
              ex.printStackTrace();
            }
          }
        } else if (backInfo instanceof BackInfoModelSix_4F_DingShiSettings) {
          final BackInfoModelSix_4F_DingShiSettings temp =

              ((BackInfoModelSix_4F_DingShiSettings) backInfo);
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(temp.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {

                EventBus.getDefault().post(temp);
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(temp.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }

        } else if (backInfo instanceof BackInfoModelSix_4F_Temperture) {
          final BackInfoModelSix_4F_Temperture temp =
              ((BackInfoModelSix_4F_Temperture) backInfo);
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(temp.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                EventBus.getDefault().post(temp);
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(temp.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }

        } else if (backInfo instanceof BackInfoModelSix_4F_DianLiang) {
          final BackInfoModelSix_4F_DianLiang temp =
              ((BackInfoModelSix_4F_DianLiang) backInfo);
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(temp.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                EventBus.getDefault().post(temp);
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(temp.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        } else if (backInfo instanceof BackInfoModelSix_4F_FeedFish) {
          final BackInfoModelSix_4F_FeedFish temp =
              ((BackInfoModelSix_4F_FeedFish) backInfo);
          // This branch also logs a marker before the address check, so these replies show in the
          // log even when they are not posted.
          L.i("jjia---------------------BackInfoModelSix_4F_FeedFish-----");
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(temp.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                EventBus.getDefault().post(temp);
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(temp.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        } else if (backInfo instanceof BackAppLoginModel) {
          BackAppLoginModel backAppLoginModel = (BackAppLoginModel) backInfo;

          L.i(
              "设备在线状态 = " + (int) backAppLoginModel.getLogin_status()
                  + "   //1代表在线 0代表不在线   ");
          boolean isOntlie = false;
          // isOntlie is true only for status 1. Every other status value, not just 0, is reported
          // as false.
          if (backAppLoginModel.getLogin_status() == 1) {
            isOntlie = true;
          }
          // Unlike the other branches, this one has no inner try. An exception from the MAC
          // lookup, such as "position" being outside the list, reaches the
          // outer catch. That ends this thread and posts ErrorReceiveObj.
          if (Commons.IS_EventBus) {
            // The null check short-circuits before the list lookup, so a null device list skips
            // the post. The mismatch log below is also skipped when the list is null.
            if (null != Commons.DEVICE && ByteUtil.bytesToHexString(backAppLoginModel.getSrc())
                .equals(Commons.DEVICE.get(
                    MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
              // The post sends a Boolean autoboxed from isOntlie, so subscribers must listen for
              // Boolean events rather than for BackAppLoginModel.
              EventBus.getDefault().post(isOntlie);
            } else if (null != Commons.DEVICE) {
              L.i("返回的MAC："
                  + ByteUtil.bytesToHexString(backAppLoginModel.getSrc())
                  + "服务器的MAC："
                  + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                  ());
            }
          }
          // This marker is logged for every login reply, whether it matched or not, and also when
          // IS_EventBus is false.
          L.i("===========收到登录指令=================");
        } else if (backInfo instanceof BackInfoModel) {
          // From here on, the query-reply branches also log the whole frame and the socket's local
          // port after the address check, whether or not the object was posted.
          BackInfoModel back = (BackInfoModel) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          // reBytes is the frame exactly as received rather than the decoded object, so this line
          // shows the raw reply.
          L.i("5控查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          // getLocalPort gives the port at this end of the connection.
          L.i("===========收到5控查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelFour) {
          // BackInfoModelFour_2B and BackInfoModelFour_3F are tested further down. If either
          // extends this class, this branch takes their frames first.
          BackInfoModelFour back = (BackInfoModelFour) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          L.i("4控查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i("===========收到4控查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelThree) {
          // BackInfoModelThree1C is tested further down. If it extends this class, its frames stop
          // here and never reach their own branch.
          BackInfoModelThree back = (BackInfoModelThree) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          L.i("3控查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i("===========收到3控查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelTwo) {

          BackInfoModelTwo back = (BackInfoModelTwo) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                EventBus.getDefault().post(back);
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          L.i("2控查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i("===========收到2控查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelZero) {

          BackInfoModelZero back = (BackInfoModelZero) backInfo;

          // The two log lines after this block run even when IS_EventBus is false, so the log
          // trail does not depend on the flag.
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {

                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }

          L.i("0控查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i("===========收到0控查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelSixXunDuo) {
          BackInfoModelSixXunDuo back = (BackInfoModelSixXunDuo) backInfo;

          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }

          L.i("6控绚多查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i("===========收到6控绚多查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelFiveLove) {
          BackInfoModelFiveLove back = (BackInfoModelFiveLove) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }

          L.i("5控可丽爱查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========收到5控可丽爱查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelEight) {
          BackInfoModelEight back = (BackInfoModelEight) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }

          L.i("7控松诺查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========收到7控松诺查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelThree1C) {
          BackInfoModelThree1C back = (BackInfoModelThree1C) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {

                {
                  EventBus.getDefault().post(back);
                }
              } else {

                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }

          L.i("3控温控查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========收到3控温控查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelFiveBD) {
          BackInfoModelFiveBD back = (BackInfoModelFiveBD) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {

                {
                  EventBus.getDefault().post(back);
                }
              } else {

                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          L.i("五控松诺BD查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========收到五控松诺BD查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelFiveCC) {
          BackInfoModelFiveCC back = (BackInfoModelFiveCC) backInfo;
          if (Commons.IS_EventBus) {

            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {

                {
                  EventBus.getDefault().post(back);
                }
              } else {

                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          L.i("五控巨能CC查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========收到五控巨能CC查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelSix_2A) {
          BackInfoModelSix_2A back = (BackInfoModelSix_2A) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          L.i("睿鑫独立六控查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========收到睿鑫独立六控查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelFour_2B) {
          BackInfoModelFour_2B back = (BackInfoModelFour_2B) backInfo;

          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {

                {
                  EventBus.getDefault().post(back);
                }
              } else {

                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          L.i("睿美4控查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========收到睿美4控查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelHot_3A) {
          BackInfoModelHot_3A back = (BackInfoModelHot_3A) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }

          L.i("加热棒查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========收到加热棒查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelSeven_2F) {
          // BackInfoModelSeven_2F is tested before BackInfoModelSeven_2F_Time and
          // BackInfoModelSeven_2F_TimeSet. If either of those extends it, their frames take this
          // branch and the two branches below never run.
          BackInfoModelSeven_2F back = (BackInfoModelSeven_2F) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {

                {
                  EventBus.getDefault().post(back);
                }
              } else {

                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          L.i("绚多7控查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========收到绚多7控查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelSeven_2F_Time) {
          BackInfoModelSeven_2F_Time back = (BackInfoModelSeven_2F_Time) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          L.i("绚多7控定时器查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========收到绚多7控定时器查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelSeven_2F_TimeSet) {
          BackInfoModelSeven_2F_TimeSet back = (BackInfoModelSeven_2F_TimeSet) backInfo;
          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          L.i("绚多7控定时器设置返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========绚多7控定时器设置指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelFour_3F) {
          // This branch and the two water-cycle branches below are kept apart only by runtime
          // class. Each frame kind must therefore come back from deCode as its own class to reach
          // its own branch.
          BackInfoModelFour_3F back = (BackInfoModelFour_3F) backInfo;
          if (Commons.IS_EventBus) {

            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {

                {
                  EventBus.getDefault().post(back);
                }
              } else {

                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }

          L.i("宠物笼查询返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========收到宠物笼查询指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelFour_3F_XunSet) {
          BackInfoModelFour_3F_XunSet back = (BackInfoModelFour_3F_XunSet) backInfo;

          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          L.i(
              "宠物笼水循环查询设置返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========宠物笼水循环查询设置指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelFour_3F_XunGet) {
          BackInfoModelFour_3F_XunGet back = (BackInfoModelFour_3F_XunGet) backInfo;

          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {
                {
                  EventBus.getDefault().post(back);
                }
              } else {
                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
          L.i(
              "宠物笼水循环查询获取返回结果码=" + ByteUtil.bytesToHexString(reBytes));
          L.i(
              "===========宠物笼水循环查询获取指令" + socket.getLocalPort() + "=================");
        } else if (backInfo instanceof BackInfoModelSix_4F) {
          // This branch is tested after every other type. A class above that extends
          // BackInfoModelSix_4F therefore keeps its own branch instead of landing here.
          BackInfoModelSix_4F back = (BackInfoModelSix_4F) backInfo;

          if (Commons.IS_EventBus) {
            try {
              if (ByteUtil.bytesToHexString(back.getSrc()).equals(Commons.DEVICE.get(
                  MainTabActivity.sp.getInt("position", 0)).getMacAddress())) {

                {
                  EventBus.getDefault().post(back);
                }
              } else {

                L.i("返回的MAC："
                    + ByteUtil.bytesToHexString(back.getSrc())
                    + "服务器的MAC："
                    + Commons.DEVICE.get(MainTabActivity.sp.getInt("position", 0)).getMacAddress
                    ());
              }
            } catch (Exception ex) {
              ex.printStackTrace();
            }
          }
        } else {
          // Unknown types, including a null decode, are only logged. The loop then reads the next
          // frame, so an unrecognised reply does not end the thread.
          L.i("=========不知几控=========");
        }
      }
    } catch (Exception e) {
      // This catch is reached by the EOFException or IOException that ends the stream, and by any
      // runtime exception inside the loop that no inner catch handles, such as one from the
      // decoder or from the login branch's lookup.
      L.d("jjia=接收方数据--" + e.toString());
      e.printStackTrace();
      // The mark is cleared only if it still names this socket. When a thread on a newer socket
      // has already claimed it, this thread, dying on the old socket, must not release that newer
      // claim. Once the mark is cleared, a later thread on the same socket may claim it again.
      synchronized (TcpReceiveThread.class) {
        if (reading == socket) {
          reading = null;
        }
      }
      if (Commons.IS_EventBus) {
        // ErrorReceiveObj is posted once as the thread ends. The socket is not closed by this
        // method.
        EventBus.getDefault().post(new ErrorReceiveObj());
      }
    }
  }
}
