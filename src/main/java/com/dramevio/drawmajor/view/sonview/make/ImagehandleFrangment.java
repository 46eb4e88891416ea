package com.dramevio.drawmajor.view.sonview.make;

import android.os.Bundle;

/**
 * 图像处理: the image-to-image page's flow with the kind "imgmax", which is sent as apiType and
 * saved as the record's type (MyImageActivity lists it under that type).
 */
public class ImagehandleFrangment extends ImgetoimageFrangment {

    public static ImagehandleFrangment getInstance(String title, boolean free) {
        ImagehandleFrangment sf = new ImagehandleFrangment();
        Bundle bundle = new Bundle();
        bundle.putString("str", title);
        bundle.putBoolean("free", free);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected String kind() {
        return "imgmax";
    }
}
