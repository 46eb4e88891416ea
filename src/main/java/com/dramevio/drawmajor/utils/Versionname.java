package com.dramevio.drawmajor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * The version text the My tab shows: the installed version name, followed by the channel.
 */
public class Versionname {

    /** For example "V1.0.0（华为）"; without a channel only "V1.0.0". */
    public static String getviersion(String appStore, Context context) {
        String name = "";
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(appStore)) {
            return "V" + name;
        }
        return "V" + name + "（" + appStore + "）";
    }
}
