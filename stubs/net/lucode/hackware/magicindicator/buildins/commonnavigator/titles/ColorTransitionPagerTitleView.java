// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry
// serves: a small working replacement holding only the members this app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;

import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A text title drawn in the normal colour, and in the selected colour while its page is current. */
public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private int mNormalColor;
    private int mSelectedColor;
    private boolean mSelected;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        updateColor();
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        updateColor();
    }

    @Override
    public void onSelected() {
        mSelected = true;
        updateColor();
    }

    @Override
    public void onDeselected() {
        mSelected = false;
        updateColor();
    }

    private void updateColor() {
        setTextColor(mSelected ? mSelectedColor : mNormalColor);
    }
}
