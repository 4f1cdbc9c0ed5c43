package com.obtezo.basebean;

/**
 * One push message: its type (remove_device, offline_push, remind_water, wendu_warn, qu_reply ...)
 * and its text.
 */
public class JpushBean {
    private String msg_type;
    private String msg_content;

    public JpushBean(String msg_type, String msg_content) {
        this.msg_type = msg_type;
        this.msg_content = msg_content;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getMsg_content() {
        return msg_content;
    }
}
