/*
 * Reads a string declared as meta-data on the application's manifest entry, looked up by key.
 */
package com.ixnotix.electricitytohire.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MateDataUtil {

    public static String getMetaData(Context context,String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // getString returns null when the key is missing or its value is not a string, such as
            // numeric meta-data stored as an integer.
            String appKey = appInfo.metaData.getString(key);
            return appKey;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package manager cannot find this app's own package.
        return null;
    }
}
