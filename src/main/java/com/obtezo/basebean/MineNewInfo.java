/*
 * Carries one count num, set by its only constructor.
 */
package com.obtezo.basebean;

/**
 * Description : 我的页面上的小红点
 */

public class MineNewInfo {
    public MineNewInfo(int num) {
        this.num = num;
    }

    public int num;
}
