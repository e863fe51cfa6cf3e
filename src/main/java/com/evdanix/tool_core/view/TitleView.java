/*
 * Builds a title bar from three children of a FrameLayout: an icon button at the start, a text
 * title in the centre and an icon button at the end. The children are created in the constructor
 * and kept final, and the builder-style setters return this so that calls can be chained. Each
 * button stays hidden until setLeftButton, setLeftView or setRightView passes it through
 * setButton, which sets its icon, shows it and wires its click listener.
 */
package com.evdanix.tool_core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** A title bar: a button on the left, a title in the middle, a button on the right. */
public class TitleView extends FrameLayout {

    public interface OnTitleClickListener {
        void onClick(View view);
    }

    /**
     * A subtype with no methods of its own, so any instance can be passed wherever an
     * OnTitleClickListener is taken.
     */
    public interface OnClickListener extends OnTitleClickListener {
    }

    private final ImageView leftView;
    private final TextView middleView;
    private final ImageView rightView;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftView = new ImageView(context);
        middleView = new TextView(context);
        rightView = new ImageView(context);
        // FrameLayout overlaps its children, so the title is centred on the whole bar width
        // whatever the buttons' widths; the buttons take the full bar height, which makes their
        // touch area as tall as the bar.
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(middleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        // Both buttons stay hidden until setButton runs for them, so a bar with only a title shows
        // no empty button.
        leftView.setVisibility(GONE);
        rightView.setVisibility(GONE);
    }

    /** textSize in sp. */
    public TitleView setTitle(String title, int textSize, int colorRes) {
        return setMiddleView(title, textSize, colorRes);
    }

    public TitleView setMiddleView(String title, int textSize, int colorRes) {
        middleView.setText(title);
        middleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // colorRes is a colour resource id resolved against the view's context, not a colour
        // value; an id with no colour resource behind it makes the lookup throw.
        middleView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public TitleView setBgColor(int colorRes) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public TitleView setLeftButton(int icon, OnTitleClickListener listener) {
        return setButton(leftView, icon, listener);
    }

    /** Paddings in dp. */
    public TitleView setLeftView(int icon, int paddingStart, int paddingEnd, OnTitleClickListener listener) {
        // dp to px, truncated: 12 dp at density 2.75 gives 33 px; the vertical padding is set to
        // 0.
        float density = getResources().getDisplayMetrics().density;
        leftView.setPadding((int) (paddingStart * density), 0, (int) (paddingEnd * density), 0);
        return setButton(leftView, icon, listener);
    }

    public TitleView setRightView(int icon, OnTitleClickListener listener) {
        return setButton(rightView, icon, listener);
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    private TitleView setButton(ImageView button, int icon, OnTitleClickListener listener) {
        button.setImageResource(icon);
        button.setVisibility(VISIBLE);
        // A null listener clears any click handler but leaves the button visible; the method
        // reference adapts the title listener to View.OnClickListener.
        button.setOnClickListener(listener == null ? null : listener::onClick);
        return this;
    }
}
