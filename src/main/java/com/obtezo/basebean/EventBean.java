/*
 * Carries an event name plus either a string value or an int index, with the event names in use
 * listed as static strings.
 */
package com.obtezo.basebean;

/**
 * Description : 广播发送类
 */

public class EventBean {

    public String name;
    public String value;
    /**
     * Stays 0 unless the name-and-index constructor is used.
     */
    public int index = 0;


    public static String TAB_INDEX = "tab_index";   // 给mainActivity 切换index的
    public static String LINK_FINISH = "link_finish";   // 外链网页关闭的
    public static String BACK_STAGE = "back_stage";     // 设备是否为后台循环
    public static String CHANGE_DEVICE_NAME = "change_device_name"; // 设备名称的更改
    public static String CARD = "card";     // 在shopsDetail里选中卡
    public static String SELECT = "select"; // 在FishCardsIntroduce里选中新卡
    public static String HEADER = "header"; // ConnectionApplication 向TCP连接服务发送消息

    /**
     * Each constructor sets the name and at most one payload, so the other payload stays null or
     * 0.
     */
    public EventBean(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public EventBean(String name) {
        this.name = name;
    }

    public EventBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

}
