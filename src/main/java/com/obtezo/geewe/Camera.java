package com.obtezo.geewe;

import java.io.Serializable;

/**
 * A camera bound to the user. isActive, isLook and isLive are "1" or "0"; ip is filled in on the
 * phone once the camera is found.
 */
public class Camera implements Serializable {

    private static final long serialVersionUID = 1L;

    public String cameraId;
    public String showName;
    public String isActive;
    public String isLook;
    public String isLive;
    public String ip;
    /** The "add a camera" cell of the grid. */
    public boolean isBind;
    public boolean isEdText;

    public Camera(String cameraId) {
        this.cameraId = cameraId;
    }

    public Camera(boolean bind) {
        this.isBind = bind;
    }
}
