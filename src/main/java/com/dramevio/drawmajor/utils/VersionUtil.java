/*
 * Runs the update check: it posts the stored channel to the update endpoint, reads the version and
 * link out of a code-1 answer, and compares that version with the installed versionName. The
 * dialog is built only when the server version is higher and the activity is still open. compare()
 * and number() do the numeric comparison, and any missing field or failed step ends the check
 * silently. The Activity passed in is held by the callback until the answer arrives, and it is
 * used both to read the package and to show the dialog.
 */
package com.dramevio.drawmajor.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;

/**
 * Asks the server for the channel's update info and offers the update in a dialog, only when the
 * answer names a newer version than the installed one.
 */
public class VersionUtil {

    public void getversions(Activity activity) {
        JSONObject jsonObject = new JSONObject();
        // The server picks the update per channel. The channel is whatever SharedUtil holds under
        // "appStore".
        jsonObject.put("appStore", SharedUtil.getString("appStore"));
        Getmtdate.getmktdate("/Publicapi/User/getAppUpdateInfo", jsonObject.toString(), new Getmtdate.OndateListener() {
            @Override
            public void onNext(String s) {
                Log.d("print", getClass().getSimpleName() + ">>>>---版本更新---------->" + s);
                JSONObject answer = JSONObject.parseObject(s);
                // A missing body or any code other than 1 ends the check with no message.
                if (answer == null || answer.getIntValue("code") != 1) {
                    return;
                }
                JSONObject info = answer.getJSONObject("info");
                // Returning here on an empty version also keeps compare() from being handed a null
                // first argument.
                if (info == null || TextUtils.isEmpty(info.getString("version"))) {
                    return;
                }
                String installed;
                try {
                    // When this package can't be looked up, nothing is offered.
                    installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    return;
                }
                // If the activity is finishing, no dialog is shown for a page that is closing.
                // Equal or lower server versions show nothing either.
                if (compare(info.getString("version"), installed) > 0 && !activity.isFinishing()) {
                    showupdate(activity, info.getString("version"), info.getString("des"), info.getString("url"));
                }
            }

            // A failed request is only printed; the user sees no toast.
            @Override
            public void onError(Throwable e) {
                System.out.println(e);
            }

            @Override
            public void onCompleted() {

            }
        });
    }

    /**
     * The dialog falls back to a generic message when des is empty. Its positive button opens the
     * url with ACTION_VIEW, which is skipped when the url is empty. The negative button only
     * dismisses the dialog.
     */
    private void showupdate(Activity activity, String version, String des, String url) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + version)
                .setMessage(TextUtils.isEmpty(des) ? "有新版本可以更新" : des)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(url)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /** Compares dotted versions number by number ("1.10.0" is above "1.9.3"); missing parts count as 0. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        // A null installed version gives an empty array, so every server part is compared with 0.
        // "1.0" against null returns 1.
        String[] y = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            // The first part that differs decides the result. "2.0" against "1.9.9" stops at index
            // 0 and returns 1.
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int number(String part) {
        // Non-digits are removed before parsing. "3beta" becomes 3, and "2rc1" becomes 21.
        String digits = part.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            // Parts with too many digits overflow int and are caught below as 0.
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
