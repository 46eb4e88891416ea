package com.dramevio.drawmajor.adapter;

import android.content.Context;

/** The sub-items of the open word category: the same toggling chips as WordnameAdapter. */
public class WordnamexialasAdapter extends WordnameAdapter {

    public WordnamexialasAdapter(Context context) {
        super(context);
    }
}
