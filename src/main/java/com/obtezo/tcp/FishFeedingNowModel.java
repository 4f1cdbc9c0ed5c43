/*
 * Carries one feed switch byte on top of the inherited header fields.
 */
package com.obtezo.tcp;

import java.io.Serializable;

public class FishFeedingNowModel extends HeadModel implements Serializable {

    private static final long serialVersionUID = 8309515067796082740L;

    /**
     * Stored as a byte, so FishFeedType's int constants need a cast when set.
     */
    private byte feed_option; //喂食开关   <0:关闭,1,开启>

    public byte getFeed_option() {
        return feed_option;
    }

    public void setFeed_option(byte feed_option) {
        this.feed_option = feed_option;
    }
}
