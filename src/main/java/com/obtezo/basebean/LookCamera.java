package com.obtezo.basebean;

import java.io.Serializable;

/**
 * Serializable viewer entry holding user id, image, nickname and camera id.
 */
public class LookCamera implements Serializable {


    public String userId;

    public String userImg;

    public String nickName;

    public String cameraId;

}
