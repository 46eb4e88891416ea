// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// serves: a small working replacement holding only the members this app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** The horizontal bounds of one title view inside the CommonNavigator, in pixels from its left edge. */
public class PositionData {
    public int mLeft;
    public int mRight;

    /** The x of the title's centre. */
    public int horizontalCenter() {
        return mLeft + (mRight - mLeft) / 2;
    }
}
