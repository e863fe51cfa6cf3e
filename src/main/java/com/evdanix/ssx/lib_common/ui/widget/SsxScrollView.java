/*
 * Passes each change of scroll position to one listener, after ScrollView has handled it.
 * setOnScrollListener replaces any earlier listener, and passing null stops the reports.
 */
package com.evdanix.ssx.lib_common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A ScrollView that reports each scroll change to its OnScrollListener. */
public class SsxScrollView extends ScrollView {

    public interface OnScrollListener {
        /**
         * l and t are the new scroll offsets in pixels, and oldl and oldt are the previous ones.
         */
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private OnScrollListener onScrollListener;

    public SsxScrollView(Context context) {
        super(context);
    }

    public SsxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }
}
