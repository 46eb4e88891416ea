// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// serves: a small working replacement holding only the members this app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The indicator drawn under the titles of a CommonNavigator (for example a line under the selected
 * title).
 *
 * Contract (what CommonNavigator does with it):
 * - The implementation is an android.view.View. CommonNavigator adds it, sized MATCH_PARENT, behind
 *   the row of titles, so both share one coordinate system: x from the navigator's left edge, y from
 *   its top (the indicator's height is the navigator's height; draw a line at the bottom).
 * - After each layout of the titles, onPositionDataProvide gets one PositionData per title, in
 *   page order (index i is title i), with that title's left/top/right/bottom in those coordinates.
 * - onPageSelected(position) is called when the current page changes (and once after the first
 *   layout with the current page); onPageScrolled is forwarded from ViewPager while swiping, with
 *   position the page on the left and positionOffset in [0, 1) towards position + 1.
 * - The navigator does not redraw the indicator: each call that changes what it shows should end in
 *   invalidate().
 */
public interface IPagerIndicator {
    /** The bounds of every title, index = page, in the indicator's own coordinates. */
    void onPositionDataProvide(List<PositionData> dataList);

    /** The page now selected. */
    void onPageSelected(int position);

    /** ViewPager's scroll progress, forwarded as is. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
