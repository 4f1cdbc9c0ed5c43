package com.obtezo.geewe;

/**
 * Posted on EventBus with the number of viewers now watching the camera of a live room.
 */
public class VideoPlayNumber {

    public int num;

    public VideoPlayNumber(int num) {
        this.num = num;
    }
}
