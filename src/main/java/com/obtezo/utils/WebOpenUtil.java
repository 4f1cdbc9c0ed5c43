/*
 * Opens a URL with a view intent, but only if the package named by TAO_BAO_PACKAGE is installed.
 */
package com.obtezo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 打开网页等
 */
public class WebOpenUtil {
    private static String TAO_BAO_PACKAGE = "com.taobao.taobao";

    /**
     * 判断是否安装某应用
     *
     * @param context
     * @param packageName
     * @return
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        boolean is_installed;
        try {
            // Only NameNotFoundException is caught, meaning the package is absent; other
            // exceptions propagate.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            is_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            is_installed = false;
        }
        return is_installed;
    }

    /**
     * 是否可以打开淘宝店铺
     *
     * @param activity
     */
    public static boolean openTaoBaoShop(Activity activity, String taoBaoUrl) {
        // When the package is missing the method returns false and starts nothing.
        if (isAppInstalled(activity, TAO_BAO_PACKAGE)) {
            Intent intent = new Intent();
            // No target package is set, so the system resolves the URL to whichever app handles
            // it, and startActivity throws ActivityNotFoundException if none does.
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(taoBaoUrl);
            intent.setData(content_url);
            activity.startActivity(intent);
            return true;
        } else
            return false;
    }

}
