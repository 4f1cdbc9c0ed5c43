package com.obtezo.geewe;

/**
 * Posted when the name of the camera at this list position is tapped in edit mode.
 */
public class EditCamera {
    public int position;

    public EditCamera(int position) {
        this.position = position;
    }
}
