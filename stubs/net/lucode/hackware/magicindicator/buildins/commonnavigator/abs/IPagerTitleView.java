// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// serves: a small working replacement holding only the members this app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** One title of a CommonNavigator; an android.view.View. The navigator marks which one is current. */
public interface IPagerTitleView {
    /** This title's page became the current one. */
    void onSelected();

    /** Another page became the current one. */
    void onDeselected();
}
