// Small working replacement, written for this project, for udpsenderlib's UDPResult
// (com.hdl.udpsenderlib): one UDP datagram received, with the sender's address.
package com.hdl.udpsenderlib;

public class UDPResult {

    private final String ip;
    private final byte[] resultData;

    public UDPResult(String ip, byte[] resultData) {
        this.ip = ip;
        this.resultData = resultData;
    }

    public String getIp() {
        return ip;
    }

    public byte[] getResultData() {
        return resultData;
    }
}
