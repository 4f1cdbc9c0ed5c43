package com.obtezo.geewe;

/**
 * Posted on EventBus to delete a camera: position is its index in Commons.CAMERA (0 when posted
 * from the monitor's menu, which deletes the current camera).
 */
public class DeleteCamera {
    public int position;

    public DeleteCamera(int position) {
        this.position = position;
    }

    public DeleteCamera() {
    }
}
