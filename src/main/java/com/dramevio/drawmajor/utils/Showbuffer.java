package com.dramevio.drawmajor.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevio.drawmajor.R;

/**
 * The loading dialog. Each show method opens a new dialog held by this object and returns this
 * object, so closedialog() closes it later.
 */
public class Showbuffer {
    private Dialog dialog;

    /** A spinner with 加载中. */
    public Showbuffer showdialog(Context context) {
        return show(context, 0, "加载中...");
    }

    /** The drawing wait: the picture imageRes over a spinner with a waiting text. */
    public Showbuffer showdialogload(Context context, int imageRes) {
        return show(context, imageRes, "AI绘画中，请耐心等待...");
    }

    /** The wait while a picked picture is prepared and uploaded. */
    public Showbuffer showdialogimage(Context context) {
        return show(context, 0, "图片上传中...");
    }

    /** Closes the dialog if it is open. */
    public void closedialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private Showbuffer show(Context context, int imageRes, String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_buffer, null);
        if (imageRes != 0) {
            ImageView image = view.findViewById(R.id.bufferimage);
            image.setImageResource(imageRes);
            image.setVisibility(View.VISIBLE);
        }
        ((TextView) view.findViewById(R.id.buffertext)).setText(text);
        dialog = new Dialog(context, R.style.TransparentDialog);
        dialog.setContentView(view);
        // Back still closes it; a tap outside does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return this;
    }
}
