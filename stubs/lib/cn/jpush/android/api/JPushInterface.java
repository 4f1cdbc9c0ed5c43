// Stand-in, written for this project, for the JPush push SDK: it receives no pushes, so it has shown no notification to clear.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void clearAllNotifications(Context context) {
    }
}
