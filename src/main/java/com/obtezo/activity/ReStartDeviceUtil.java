/*
 * Sends a reset command to the device over UDP while the phone is connected to the device's own
 * hotspot, and reports the result through a callback run on the UI thread. startDs checks the WiFi
 * state and then starts a sender thread. Once a second, for up to ten rounds, that thread sends
 * the encoded reset order to port 333 and starts a receiver on the same socket. A receiver that
 * decodes a reply with status 01 sets the shared counter isNext to 20, which ends the sender's
 * loop and stops the failure callback from running.
 */
package com.obtezo.activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.obtezo.baseclass.BaseActivity;
import com.obtezo.tcp.BackFunctionCode7_11;
import com.obtezo.tcp.ModelCodec;
import com.obtezo.tcp.OrderModel;
import com.obtezo.utils.ByteUtil;
import com.obtezo.utils.HttpManager;
import com.obtezo.utils.ToastUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class ReStartDeviceUtil {
    private BaseActivity act;
    /**
     * Shared by the sender and receiver threads. It counts send rounds from 0 to 10, and 20 marks
     * success; any value of 10 or more stops the loop.
     */
    public int isNext=0;
    /**
     * Used as given when not null; otherwise the sender creates a socket bound to local port 9954.
     */
    DatagramSocket ds ;
    private ReStartCallBack reStartCallBack;


    public ReStartDeviceUtil(BaseActivity act, ReStartCallBack reStartCallBack, DatagramSocket ds) {
        this.act = act;
        this.reStartCallBack = reStartCallBack;
        this.ds=  ds ;
    }

    public void startDs(){
        WifiManager wiFiManager=(WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info=wiFiManager.getConnectionInfo();
        if(!wiFiManager.isWifiEnabled()){
            ToastUtil.show(act, "请检查WiFi是否开启");
            return;
        }

        //当前连接的路由器名
        String csSid=info.getSSID().replaceAll("\"", "");
        // Once the quotes are removed, an empty name means there is no network, and only names
        // starting with obtezo- count as the device hotspot.
        if(TextUtils.isEmpty(csSid)){
            ToastUtil.show(act, "您没有连接WiFi");
            return;
        }else if(!csSid.startsWith("obtezo-")){
            ToastUtil.show(act, "请先连接设备热点");
            return;
        }
        // Resetting the counter gives a repeated call a fresh ten rounds and clears a 20 left by
        // an earlier success.
        isNext=0;
        new Thread(new ConnectDeviceWifi()).start();  //启动udp 发送线程
    }

   public interface ReStartCallBack{
        void onSucess();
        void onFail();
    }



    private class ConnectDeviceWifi implements Runnable{

        @Override
        public void run() {
            try {
                // Example: with no reply, isNext goes from 1 to 10 over about ten seconds, the
                // loop exits at 10 and onFail runs. If a reply arrives in round 3, it sets 20, the
                // next check ends the loop, and onFail is skipped.
                while(isNext<10){
                    isNext++;
                    Thread.sleep(1000);
                    byte[]bytes=  ModelCodec.enCode(OrderModel.resetDevice());
                    InetAddress address = InetAddress.getByName(HttpManager.DEVICE_AP_HOST);
                    final DatagramPacket dp1 = new DatagramPacket(bytes, bytes.length,address, 333);
                    if(ds==null){
                        // Address reuse only takes effect if it is set before bind, so the socket
                        // is created unbound first.
                        ds= new DatagramSocket(null);
                        ds.setReuseAddress(true);
                        ds.bind(new InetSocketAddress(9954));
                    }
                    // A new receiver starts before every send, and each one blocks on the same
                    // socket until a packet arrives.
                    DeviceConnectUdpReceiveThread deviceConnectUdpReceiveThread=new DeviceConnectUdpReceiveThread(ds);
                    new Thread(deviceConnectUdpReceiveThread).start();
                    ds.send(dp1);


                }
                if(isNext!=20){
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reStartCallBack.onFail();
                        }
                    });
                }
            } catch (Exception e) {
                // Any error, such as a failed bind or send, ends the remaining rounds; failure is
                // still reported unless a reply has already set 20.
                Log.i("sssr",e.toString());
                if(isNext!=20){
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reStartCallBack.onFail();
                        }
                    });
                }
                e.printStackTrace();
            }
        }
    }

    public class DeviceConnectUdpReceiveThread implements Runnable {
        private DatagramSocket ds;

        public DeviceConnectUdpReceiveThread(DatagramSocket ds) {
            this.ds = ds;
        }

        public void run() {
            try {
                Log.i("sssr","reset111");
                // The receive call cuts any longer packet down to this 105-byte buffer.
                byte[] recbuf = new byte[105];
                DatagramPacket dp1 = new DatagramPacket(recbuf,recbuf.length);
                ds.receive(dp1);
                Log.i("sssr","reset222");
                byte[] receData= dp1.getData();
                int functionId=receData[1];
                // Byte 14 holds the length (unsigned); that many bytes, at most the buffer size,
                // are copied from the start of the packet, header included.
                int len=Math.min(receData[14] & 0xFF, receData.length);
                // Example: a length byte of 0xC8 reads as 200 rather than -56 and is then capped
                // to 105.
                byte[] datas =new byte[len];
                for(int i=0;i<datas.length;i++){
                    datas[i] =receData[i];
                }
                if (packageData(datas, functionId,dp1.getAddress().getHostAddress())){
                    // 20 lies outside the loop's 0 to 10 range, so it both stops the sender and
                    // skips its failure callback.
                    isNext=20;
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            reStartCallBack.onSucess();
                        }
                    });
                }

            } catch (IOException e) {
                // Only I/O errors are caught here, and the receiver then ends without calling
                // either callback.
                e.printStackTrace();
            }
        }


        public boolean packageData(byte[] bytes, int functionId, String hostAddress) {
            // A null decode result, any other reply type, or a status whose hex form is not 01 all
            // count as no success.
            Object object = ModelCodec.deCode(bytes);
            if (object == null)
                return false;
            if (object instanceof BackFunctionCode7_11) {
                BackFunctionCode7_11 backFun781 = (BackFunctionCode7_11) object;
                if("01".equals(ByteUtil.toHex(backFun781.getStatus()))){
                    Log.i("sssr","resetsucess");

                    return true;
                }
            }
            return false;
        }
    }
}
