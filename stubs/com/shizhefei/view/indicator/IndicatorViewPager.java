// Stand-in for the shizhefei ViewPagerIndicator library (not served here): joins the tab row to a
// ViewPager; a tab tap turns the page, a page change recolours the tabs and tells the listener.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class IndicatorViewPager {

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    public abstract static class IndicatorFragmentPagerAdapter {
        final FragmentManager fragmentManager;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }

    private final ScrollIndicatorView indicatorView;
    private final ViewPager viewPager;
    private OnIndicatorPageChangeListener listener;
    private int current;

    public IndicatorViewPager(ScrollIndicatorView indicatorView, ViewPager viewPager) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void setAdapter(final IndicatorFragmentPagerAdapter adapter) {
        indicatorView.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, null, indicatorView);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Tabs share the row's width equally and the row never scrolls, unlike the library's
            // ScrollIndicatorView, which can scroll its tabs sideways.
            indicatorView.addView(tab, new ScrollIndicatorView.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.setAdapter(new FragmentPagerAdapter(adapter.fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return adapter.getFragmentForPage(position);
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }
        });
        current = viewPager.getCurrentItem();
        colour();
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        this.listener = listener;
    }

    public ScrollIndicatorView getIndicatorView() {
        return indicatorView;
    }

    private void select(int position) {
        int pre = current;
        current = position;
        colour();
        if (listener != null) listener.onIndicatorPageChange(pre, position);
    }

    /**
     * Sets each tab's size and colour only once a page is selected, unlike the library, which
     * blends them as the pager is swiped.
     */
    private void colour() {
        if (indicatorView.transition == null) return;
        for (int i = 0; i < indicatorView.getChildCount(); i++) {
            View tab = indicatorView.getChildAt(i);
            if (tab instanceof TextView) indicatorView.transition.apply((TextView) tab, i == current);
        }
    }
}
