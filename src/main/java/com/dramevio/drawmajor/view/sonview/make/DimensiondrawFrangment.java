package com.dramevio.drawmajor.view.sonview.make;

/**
 * 次元绘画: the image-to-image page's flow with the kind "imgacg", which is sent as apiType and
 * saved as the record's type (MyImageActivity lists it under that type).
 */
public class DimensiondrawFrangment extends ImgetoimageFrangment {

    public static DimensiondrawFrangment getInstance(String title, boolean free) {
        DimensiondrawFrangment sf = new DimensiondrawFrangment();
        sf.setArguments(ImgetoimageFrangment.getInstance(title, free).getArguments());
        return sf;
    }

    @Override
    protected String kind() {
        return "imgacg";
    }
}
