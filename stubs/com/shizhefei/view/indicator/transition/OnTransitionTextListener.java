// Stand-in for the shizhefei ViewPagerIndicator library (not served here): the selected tab's text
// size (sp) and colour against the others'.
package com.shizhefei.view.indicator.transition;

import android.util.TypedValue;
import android.widget.TextView;

public class OnTransitionTextListener {
    private final float selectSize, unSelectSize;
    private final int selectColor, unSelectColor;

    public OnTransitionTextListener(float selectSize, float unSelectSize, int selectColor, int unSelectColor) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
    }

    public void apply(TextView tab, boolean selected) {
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSize : unSelectSize);
        tab.setTextColor(selected ? selectColor : unSelectColor);
    }
}
