/*
 * Builds the home tab: a ViewPager with one PosterlistFragment per entry of mTitleDataList, tied
 * to a MagicIndicator title strip. Tapping a title moves the pager, and swiping the pager moves
 * the strip's highlight and the line under it. The title array is the single source for the page
 * count, the page fragments and the title texts, so adding or reordering a category only means
 * editing that array. The make button posts an EventBus message and does not navigate by itself.
 */
package com.dramevio.drawmajor.view.main.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.entity.FirstEvent;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;

/**
 * The home tab: a scrolling title strip over one PosterlistFragment page per category, and a
 * button that asks MainActivity for the Make tab.
 */
public class HomeFragment extends Fragment {
    /**
     * This field is read by the title click listeners and by ViewPagerHelper.bind, so it must be
     * set before initMagicIndicator runs.
     */
    private ViewPager viewpager;

    /**
     * Page order. The first seven are PosterlistFragment's local categories (from assets); the
     * others are fetched from the server by term and cached by PosterlistFragment.
     */
    private final String[] mTitleDataList = {"优雅国风", "精品美图", "机械战甲", "唯美梦幻", "次元世界", "真人写实", "萌宠精灵",
            "赛博朋克", "油画"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        viewpager = view.findViewById(R.id.view_homepagers);
        // The child manager keeps the pages inside this tab, which MainActivity hides and shows.
        viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each category's PosterlistFragment is created by title. FragmentPagerAdapter
                // asks for a page only when none is attached at that position yet.
                return PosterlistFragment.getInstance(mTitleDataList[position]);
            }

            @Override
            public int getCount() {
                return mTitleDataList.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitleDataList[position];
            }
        });
        // This call comes after setAdapter, because bind() ties the strip to a pager whose adapter
        // is already in place.
        initMagicIndicator(view.findViewById(R.id.magic_indicatorhome));
        view.findViewById(R.id.gotomake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity switches to the Make tab on this message.
                EventBus.getDefault().post(new FirstEvent("gotoMakeFragment"));
            }
        });
        return view;
    }

    /** Builds the title strip as MakeFragment does, left scrolling since the titles do not fit. */
    private void initMagicIndicator(MagicIndicator magicIndicator) {
        // The strip's title count and texts come from the same array as the pager, so strip and
        // pages stay index-aligned.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // ColorTransitionPagerTitleView blends from grey to blue as a page is swiped in,
                // so mid-swipe titles show in-between colours.
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#9A9A9A"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#5E98FC"));
                colorTransitionPagerTitleView.setText(mTitleDataList[index]);
                colorTransitionPagerTitleView.setTextSize(16f);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured index is the title's position, which is also its page
                        // position in the pager.
                        viewpager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicatornew indicator = new LinePagerIndicatornew(context);
                // For LinePagerIndicatornew, mode 1 draws a line of the fixed indicator_line_width
                // centred under the title, not one spanning the whole title.
                indicator.setMode(1);
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.indicator_line_width));
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.indicator_line_height));
                // This is the same blue as the selected title's text.
                indicator.setColors(Color.parseColor("#5E98FC"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // bind() forwards the pager's scroll and selection callbacks to the strip, which in turn
        // drives onPageScrolled and onPageSelected of the indicator.
        ViewPagerHelper.bind(magicIndicator, viewpager);
    }
}
