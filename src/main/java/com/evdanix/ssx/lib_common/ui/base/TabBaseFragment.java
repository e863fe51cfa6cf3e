/*
 * Inflates the layout that getLayoutId names. Once the view exists, it calls initViewModel before
 * initView, so models set up in the first hook are ready when views are bound in the second. Tab
 * events from the host map one to one onto the enter, exit and reenter hooks, which are empty by
 * default.
 */
package com.evdanix.ssx.lib_common.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A tab of SSXMainActivity. The host reports the tab changes through onTabSelected, onTabUnselected
 * and onTabReselected, which pass on to onTabEnter, onTabExit and onTabReenter unless overridden.
 */
public abstract class TabBaseFragment extends Fragment {

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot lets the fragment manager add the view to the container
        // itself. Attaching it here as well would add it twice.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel();
        initView(view);
    }

    public void initViewModel() {
    }

    protected void initView(View view) {
    }

    /**
     * A subclass that overrides this without calling super never reaches onTabEnter.
     */
    public void onTabSelected(int position) {
        onTabEnter(position);
    }

    public void onTabUnselected(int position) {
        onTabExit(position);
    }

    public void onTabReselected(int position) {
        onTabReenter(position);
    }

    public void onTabEnter(int position) {
    }

    public void onTabExit(int position) {
    }

    public void onTabReenter(int position) {
    }
}
