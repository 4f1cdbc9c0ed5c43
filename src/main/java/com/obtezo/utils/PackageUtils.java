/*
 * Reports whether a package is known to the package manager; any exception from the lookup, not
 * only a missing name, gives false.
 */
package com.obtezo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * 判断应用是否安装
     *
     * @param context
     * @param packageName
     * @return true表示已安装, false表示未安装
     */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
