package com.dramevio.drawmajor.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dramevio.drawmajor.view.sonview.make.DimensiondrawFrangment;
import com.dramevio.drawmajor.view.sonview.make.ImagehandleFrangment;
import com.dramevio.drawmajor.view.sonview.make.ImgetoimageFrangment;
import com.dramevio.drawmajor.view.sonview.make.TexttoimageFrangment;

/**
 * The Make tab's pages, in title order: 以字成画, 以图画图, 次元绘画, 图像处理. Each page gets its
 * title (passed on to the result screen as maketype) and opens on its paid tab.
 */
public class Makeadapter extends FragmentPagerAdapter {
    private final String[] titles;

    public Makeadapter(FragmentManager fm, String[] titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String title = titles[position];
        switch (position) {
            case 1:
                return ImgetoimageFrangment.getInstance(title, false);
            case 2:
                return DimensiondrawFrangment.getInstance(title, false);
            case 3:
                return ImagehandleFrangment.getInstance(title, false);
            default:
                return TexttoimageFrangment.getInstance(title, false);
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
