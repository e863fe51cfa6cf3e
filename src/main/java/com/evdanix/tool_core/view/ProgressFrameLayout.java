/*
 * Adds a spinner and a single text view as extra children; every state switch walks all children
 * and sets their visibility, and the empty and error states reuse that one text view with their
 * own text, icon and click action.
 */
package com.evdanix.tool_core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A frame that shows its own content, or in its place a loading spinner, an empty text or an error
 * text that retries on tap.
 */
public class ProgressFrameLayout extends FrameLayout {
    private final ProgressBar loadingView;
    private final TextView stateView;

    public ProgressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        stateView = new TextView(context);
        stateView.setGravity(Gravity.CENTER);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(stateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts in the content state; children inflated from XML are added after the constructor
        // and keep their own visibility.
        showContent();
    }

    private void show(View state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean own = child == loadingView || child == stateView;
            // With null every child but the two own views becomes visible; otherwise only the
            // given view is, and the content is hidden.
            child.setVisibility(state == null ? (own ? GONE : VISIBLE) : (child == state ? VISIBLE : GONE));
        }
    }

    public void showContent() {
        show(null);
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showEmpty() {
        // Uses no icon (0) and the default empty text.
        showEmpty(0, "暂无数据", "", null, null);
    }

    public void showEmpty(int icon, String title, String description, Object skip, Object tag) {
        stateView.setText(title);
        stateView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        // Clears any retry listener left from showError, so a tap on a plain empty state does
        // nothing.
        stateView.setOnClickListener(null);
        show(stateView);
    }

    /** A tap on the empty state calls listener, when there is one. */
    public void showEmpty(int icon, String title, String description, View.OnClickListener listener) {
        showEmpty(icon, title, description, null, null);
        // Set after the shared overload, which clears the listener first.
        stateView.setOnClickListener(listener);
    }

    public void showError(int icon, String title, String description, View.OnClickListener retry) {
        // The base overload runs first and shows the view; the title and icon then replace its
        // default text and empty icon.
        showError(retry);
        stateView.setText(title);
        stateView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }

    public void showError(View.OnClickListener retry) {
        stateView.setText("加载失败，点击重试");
        stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        stateView.setOnClickListener(retry);
        show(stateView);
    }

}
