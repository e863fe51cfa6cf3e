// Stand-in for the shizhefei ViewPagerIndicator library (not served here): a row of tab views.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ScrollIndicatorView extends LinearLayout {

    OnTransitionTextListener transition;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTransitionListener(OnTransitionTextListener listener) {
        transition = listener;
    }

    /**
     * Ignores the bar, so no slider shows, unlike the library, which draws it under the selected
     * tab.
     */
    public void setScrollBar(ScrollBar bar) {
    }

    public View getItemView(int position) {
        return position >= 0 && position < getChildCount() ? getChildAt(position) : null;
    }
}
