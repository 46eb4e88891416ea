package com.dramevio.drawmajor.view.sonview.make;

/**
 * 图像处理: the image-to-image page's flow with the kind "imgmax", which is sent as apiType and
 * saved as the record's type (MyImageActivity lists it under that type).
 */
public class ImagehandleFrangment extends ImgetoimageFrangment {

    public static ImagehandleFrangment getInstance(String title, boolean free) {
        ImagehandleFrangment sf = new ImagehandleFrangment();
        sf.setArguments(ImgetoimageFrangment.getInstance(title, free).getArguments());
        return sf;
    }

    @Override
    protected String kind() {
        return "imgmax";
    }
}
