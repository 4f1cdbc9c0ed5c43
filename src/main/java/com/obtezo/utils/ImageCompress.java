package com.obtezo.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes pictures for upload as JPEG files in <sd>/obtezo7/upload.
 */
public class ImageCompress {

    /** JPEG quality of the files written. */
    private static final int QUALITY = 80;

    /** Writes bitmap to <sd>/obtezo7/upload/<name>.jpg, replacing an older one, and returns the file. */
    public static File bitmapToFile(Bitmap bitmap, String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "obtezo7/upload");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        File file = new File(dir, name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        }
        return file;
    }
}
