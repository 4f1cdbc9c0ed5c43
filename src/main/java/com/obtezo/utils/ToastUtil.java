/*
 * Shows short or long toasts through one shared TipsToast instance and, when useLog is on, writes
 * a message to a new log file in an obtezo folder on external storage. The toast is built on the
 * first call and later calls only replace its text, so its duration stays whatever that first call
 * chose.
 */
package com.obtezo.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ToastUtil {
    private static final int DURATION = 0;
    private static TipsToast tipToast = null;
    private static Toast mToast = null;

    private static boolean useLog = false;

    private ToastUtil() {
    }

    public static void show(Context context, CharSequence message) {
        showToast(context.getApplicationContext(), message, false);
    }

    public static void showLong(Context context, CharSequence message) {
        showLongToast(context.getApplicationContext(), message);
    }

    public static void showSpecial(Context context, CharSequence message) {
        // Shows only while the Commons flag is set; otherwise the call does nothing.
        if (Commons.is_ShowSpecial)
            showToast(context, message, false);
    }

    public static void showToast(Context context, CharSequence message, boolean alwaysShow) {
        if (tipToast == null) {
            tipToast = TipsToast.makeText(context, message, DURATION);
        } else {
            tipToast.setText(message);
        }

        tipToast.show();
    }

    public static void showLongToast(Context context, CharSequence message) {
        if (tipToast == null) {
            tipToast = TipsToast.makeText(context, message, Toast.LENGTH_LONG);
        } else {
            tipToast.setText(message);
        }

        tipToast.show();
    }

    public static void writeLog2File(String msg) {
        // Returns at once unless useLog is true, so by default no storage access happens.
        if (!useLog) {
            return;
        }

        try {
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "obtezo" + File.separator;
            File file;
            FileOutputStream fout;
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long now = System.currentTimeMillis();
            String time = df.format(new Date());
            // When external storage is not mounted nothing is written and no error is raised.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The name joins the time to the second with epoch milliseconds, so two writes
                // within one second still get different files.
                String fileName = "request-" + time + "-" + now + ".log";
                fout = new FileOutputStream(path + fileName);
                fout.write(msg.getBytes());
                fout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
