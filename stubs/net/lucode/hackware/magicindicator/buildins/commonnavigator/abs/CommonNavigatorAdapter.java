// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// serves: a small working replacement holding only the members this app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/** Supplies a CommonNavigator with its titles and its indicator. */
public abstract class CommonNavigatorAdapter {
    /** The number of titles (pages). */
    public abstract int getCount();

    /** The title view (an android.view.View) for the page at index. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** The indicator view (an android.view.View) drawn under the titles, or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);
}
