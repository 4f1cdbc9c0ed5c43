package com.obtezo.geewe;

/**
 * Posted on EventBus from the camera menu to check the camera's firmware for an update.
 */
public class UpdateCamera {
}
