// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// serves: a small working replacement holding only the members this app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** The bounds of one title view inside the CommonNavigator, in pixels from its left/top edges. */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    /** Right minus left. */
    public int width() {
        return mRight - mLeft;
    }

    /** The x of the title's centre. */
    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
