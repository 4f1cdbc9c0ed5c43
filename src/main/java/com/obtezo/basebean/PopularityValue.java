/*
 * Carries one room id, set by its only constructor.
 */
package com.obtezo.basebean;

/**
 * 人气数值
 */

public class PopularityValue {

    public PopularityValue(String roomId) {
        this.roomId = roomId;
    }

    public String roomId;// String 房间id
}
