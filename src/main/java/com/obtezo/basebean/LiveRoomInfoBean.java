package com.obtezo.basebean;

import java.util.List;

/**
 * Wraps a list of live rooms with an orders string and a total count.
 */
public class LiveRoomInfoBean {

    public List<LiveRoomInfo> liveRoomInfo;

    public String orders;
    public int total;
}
