// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// serves: a small working replacement holding only the members this app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The indicator drawn under the titles of a CommonNavigator (for example a line under the selected
 * title). It is an android.view.View that the navigator lays MATCH_PARENT behind the titles, so
 * both share its coordinates; each call that changes what it shows should end in invalidate().
 */
public interface IPagerIndicator {
    /** The bounds of every title, index = page, after each layout of the titles. */
    void onPositionDataProvide(List<PositionData> dataList);

    /** The page now selected. */
    void onPageSelected(int position);

    /** ViewPager's scroll progress, forwarded as is. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
