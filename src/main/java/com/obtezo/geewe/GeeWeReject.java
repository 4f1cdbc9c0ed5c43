package com.obtezo.geewe;

/**
 * Posted on EventBus when the camera call is refused or ends; reason_string says why and is shown
 * to the user by the monitor screens.
 */
public class GeeWeReject {

    public String reason_string;

    public GeeWeReject(String reason_string) {
        this.reason_string = reason_string;
    }
}
