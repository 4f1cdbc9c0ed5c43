// Stand-in, written for this project, for the camera SDK's sound-wave set-up: init keeps the
// application context the sender would play through; no sound is made here.
package com.jwkj.soundwave;

import android.content.Context;

public class SoundWaveManager {

    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
