// A stand-in for xUtils 2's download handler, written for this project: one GET over HttpURLConnection into a file.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file and reports to the callback on the main looper. After cancel() the
 * callback hears nothing more.
 */
public class DownloadHandler implements Runnable {

    private static final int TIMEOUT = 15000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File target;
    private final RequestCallBack<File> callBack;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public DownloadHandler(String url, String target, RequestCallBack<File> callBack) {
        this.url = url;
        this.target = new File(target);
        this.callBack = callBack;
    }

    @Override
    public void run() {
        deliver(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setConnectTimeout(TIMEOUT);
            c.setReadTimeout(TIMEOUT);
            int code = c.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " " + c.getResponseMessage() + " from " + url);
            }
            final long total = c.getContentLengthLong();
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            long current = 0;
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    final long now = current;
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, now, false);
                        }
                    });
                }
            }
            deliver(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(new ResponseInfo<>(target));
                }
            });
        } catch (IOException e) {
            final HttpException error = new HttpException(e.toString(), e);
            deliver(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(error, error.getMessage());
                }
            });
        } finally {
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void deliver(final Runnable call) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    call.run();
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }
}
