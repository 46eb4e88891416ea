package com.dramevio.drawmajor.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shares the invitation link (SharedUtil "InvitationUrl") through the system's share chooser.
 */
public class ShareArticle {

    /** Opens the chooser with the link as text; without a stored link it only shows a toast. */
    public void showDialog(Activity activity) {
        String url = SharedUtil.getString("InvitationUrl");
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, "分享链接获取中，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
