package com.obtezo.basebean;

import com.obtezo.geewe.Camera;
import com.obtezo.geewe.DeviceCamera;

import java.util.List;

/**
 * What a login answers: the user and everything bound to it.
 */
public class MyData {

    public User userInfo;
    public List<Camera> camera;
    public List<DeviceCamera> deviceCamera;
    public List<Information> information;
    public ShopsInfo shopsInfo;
    /** The shop that looks after this user's tanks. */
    public ShopsInfo shopsInfo2;
    public UserAsset userAsset;
    public List<GoldTasks> goldTasks;

    private List<Device> device;

    public User getUser() {
        return userInfo;
    }

    public List<Device> getDevice() {
        return device;
    }
}
