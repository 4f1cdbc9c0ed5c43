package com.obtezo.geewe;

/**
 * Posted on EventBus by the gallery tab to ask the monitor screen for a screenshot.
 */
public class CameraScreenShot {
}
