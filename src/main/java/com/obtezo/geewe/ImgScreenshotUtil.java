package com.obtezo.geewe;

import android.os.Environment;

import java.io.File;

/**
 * Where the last picture of a camera is kept: one JPEG for each camera of each camera account,
 * under the external storage's "screenshot" folder (beside, not among, the user's own
 * screenshots). The camera layer writes it there; the screens load it as the camera's preview.
 */
public class ImgScreenshotUtil {

    /** The folder under the external storage's "screenshot" folder that holds the previews. */
    public static final String PREVIEW_DIR = "tempHead";

    /**
     * The path of the preview of cameraId for the camera account geeWeUserId. Its folder is made
     * when missing; the file itself may not exist yet.
     */
    public static String getScreenshotImage(String geeWeUserId, String cameraId) {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/screenshot/"
                + PREVIEW_DIR + "/" + geeWeUserId);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, cameraId + ".jpg").getPath();
    }
}
