/*
 * Carries a class name; the private no-arg constructor means outside callers must supply one.
 */
package com.obtezo.basebean;

public class ShareWechatBean {
    public String className; // 活动类名

    public ShareWechatBean(String className) {
        this.className = className;
    }

    private ShareWechatBean() {
    }
}
