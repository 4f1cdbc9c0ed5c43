/*
 * Holds one int position; the no-arg constructor leaves it at 0.
 */
package com.obtezo.basebean;

/**
 * 带参数的跳转
 */

public class GalleryBean {

    public GalleryBean() {
    }

    public GalleryBean(int position) {
        this.position = position;
    }

    public int position;

}
