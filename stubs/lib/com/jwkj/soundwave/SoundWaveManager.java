// Stand-in, written for this project, for the camera SDK's SoundWaveManager (com.jwkj.soundwave):
// the real one loads the native sound-wave encoder. The stand-in only remembers the context.
package com.jwkj.soundwave;

import android.content.Context;

public class SoundWaveManager {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }
}
