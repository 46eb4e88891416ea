/*
 * Hosts a four-page ViewPager whose tabs come from a single title array, with a MagicIndicator
 * strip bound to it so that taps and swipes keep the two in step. Two member-only dialogs are
 * linked through SharedUtil flags. The first-time dialog in initMagicIndicator sets
 * "firstshowuseclouse" when its determine callback runs. Only after that can selecting the second
 * page show the once-a-day help dialog. The fragment receives FirstEvent posts only while it is
 * resumed.
 */
package com.dramevio.drawmajor.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dramevio.drawmajor.R;
import com.dramevio.drawmajor.adapter.Makeadapter;
import com.dramevio.drawmajor.entity.FirstEvent;
import com.dramevio.drawmajor.utils.SharedUtil;
import com.dramevio.drawmajor.utils.Showdiog;
import com.dramevio.drawmajor.view.sonview.my.DrawhelpActivity;
import com.dramevio.drawmajor.view.sonview.my.course.CourseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeFragment extends Fragment {
    private MagicIndicator magicIndicator;
    private ViewPager viewpager;
    private Makeadapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_make, container, false);
        viewpager = view.findViewById(R.id.view_makepagers);
        // The adapter and the title strip both read mTitleDataList, so the page count and the tab
        // labels stay in step. The pages are this fragment's children, so they follow its view.
        adapter = new Makeadapter(getChildFragmentManager(), mTitleDataList);
        // This listener is added before setAdapter. ViewPagerHelper.bind later adds the
        // indicator's own listener, so both receive every page change.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Show the help dialog at most once per day on the second page for members
                if (position == 1) {
                    if (SharedUtil.getBoolean("ismember")) {
                        if (SharedUtil.getBoolean("firstshowuseclouse")) {
                            // MMdd keeps only month and day, so on 15 March the stored value
                            // becomes "0315". Any later selection of the second page that day
                            // compares equal and skips the dialog.
                            SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
                            Date date = new Date();
                            String formattedDate = sdf.format(date);
                            if (!formattedDate.equals(SharedUtil.getString("newdatestxy"))) {
                                // The date is saved before the dialog opens, so the dialog counts
                                // as shown for the day whichever way it is closed.
                                SharedUtil.putString("newdatestxy", formattedDate);
                                new Showdiog().showuses(getContext(), new Showdiog.OnClickListeners() {
                                    @Override
                                    public void onCancel() {
                                        // onCancel opens the help screen, and determine below
                                        // leaves the click unhandled.
                                        startActivity(new Intent(getContext(), DrawhelpActivity.class));
                                    }

                                    @Override
                                    public void determine() {

                                    }
                                });

                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every other page within reach of the current one.
        // For example, from page 0 it keeps pages 1 to 3, so each page stays alive once it is
        // created.
        viewpager.setOffscreenPageLimit(3);
        magicIndicator = view.findViewById(R.id.magic_indicatorsmake);
        // Must run after viewpager has its adapter and magicIndicator is found, because it binds
        // the two together.
        initMagicIndicator();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is paired with the unregister in onPause. EventBus rejects a second registration of
        // the same subscriber, so moving one call without the other breaks the pairing.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        msg.equals("MakeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Field initializers run when the object is constructed, so the array is set before
     * onCreateView hands it to the adapter, even though it is declared down here. The array order
     * is the page order.
     */
    public String[] mTitleDataList = {"以字成画", "以图画图","次元绘画","图像处理"};

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null array yields zero tabs instead of an exception.
                return mTitleDataList == null ? 0 : mTitleDataList.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#9A9A9A"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#5E98FC"));
                colorTransitionPagerTitleView.setText(mTitleDataList[index]);
                colorTransitionPagerTitleView.setTextSize(16f);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so each listener keeps its own tab position. A tap
                        // switches the pager, and the bound indicator follows.
                        viewpager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }


            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicatornew indicator = new LinePagerIndicatornew(context);
                indicator.setMode(1);
                // Line width and height come from dimension resources, so they scale with screen
                // density.
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.indicator_line_width));
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.indicator_line_height));
                indicator.setColors(Color.parseColor("#E06FE3"));
                return indicator;
            }
        });
        commonNavigator.setAdjustMode(true);
        magicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator's selected tab and scroll offset in step with swipes on the pager.
        ViewPagerHelper.bind(magicIndicator, viewpager);
        // First-time usage dialog for members
        if (SharedUtil.getBoolean("ismember")) {
            // The flag is set before the dialog is shown, so once this branch has run the dialog
            // is not offered again, however it is closed.
            if (!SharedUtil.getBoolean("firstshowuse")) {
                SharedUtil.putBoolean("firstshowuse", true);
                new Showdiog().showuse(getActivity(), new Showdiog.OnClickListeners() {
                    @Override
                    public void onCancel() {
                        startActivity(new Intent(getActivity(), CourseActivity.class));
                    }

                    @Override
                    public void determine() {
                        // This is the only place the flag that enables the daily dialog in
                        // onPageSelected is set.
                        SharedUtil.putBoolean("firstshowuseclouse", true);
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only logs the callback after passing it to the superclass.
        Log.d("print", this.getClass().getSimpleName()+">>>>------授权-----fragment-->");

    }
}
