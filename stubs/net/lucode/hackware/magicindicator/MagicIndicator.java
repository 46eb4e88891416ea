// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// serves: a small working replacement holding only the members this app uses.
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * The title strip view placed in layouts. It holds one navigator (the titles and the indicator)
 * and passes the ViewPager's page events on to it (see ViewPagerHelper.bind).
 */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator mNavigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the navigator, which then builds its titles from its adapter. */
    public void setNavigator(CommonNavigator navigator) {
        mNavigator = navigator;
        addView(navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navigator.onAttachToMagicIndicator();
    }

    /** Forwarded from ViewPager.OnPageChangeListener. */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /** Forwarded from ViewPager.OnPageChangeListener. */
    public void onPageSelected(int position) {
        mNavigator.onPageSelected(position);
    }
}
