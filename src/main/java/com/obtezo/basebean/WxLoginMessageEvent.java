/*
 * Pairs a success flag with a wxcode string; the constructor sets both, and setters can replace
 * either later.
 */
package com.obtezo.basebean;

public class WxLoginMessageEvent {

    private boolean sucess;

    public WxLoginMessageEvent(boolean sucess, String wxcode) {
        this.sucess = sucess;
        this.wxcode = wxcode;
    }

    /**
     * Declared after the constructor but still assigned by it; field order has no effect here.
     */
    private String wxcode;

    public boolean isSucess() {
        return sucess;
    }

    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }

    public String getWxcode() {
        return wxcode;
    }

    public void setWxcode(String wxcode) {
        this.wxcode = wxcode;
    }
}
