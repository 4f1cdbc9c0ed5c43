package com.obtezo.geewe;

/**
 * Posted on EventBus from the camera menu to unbind the device linked to the current camera.
 */
public class UnBindDeviceCamera {
}
