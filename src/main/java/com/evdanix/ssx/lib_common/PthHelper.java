/*
 * Makes the 普通话 home fragment and later titles it: prepare must run before createFragment, which
 * keeps only the newest fragment made, and initPthData writes the title only between onStartBase
 * and the next onCreateBase. The title comes from the fragment's home_type argument; a view that
 * already exists shows it at once, otherwise onCreateView uses it when the view is made.
 */
package com.evdanix.ssx.lib_common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The 普通话 (Putonghua) module's entry: it makes the module's home fragment for a home type and
 * fills it once the page has started.
 */
public class PthHelper {

    private boolean prepared;
    private boolean started;
    private PthHomeFragment fragment;

    public void prepare() {
        prepared = true;
    }

    public Fragment createFragment(int homeType) {
        if (!prepared) {
            throw new IllegalStateException("prepare() must run before createFragment()");
        }
        fragment = new PthHomeFragment();
        Bundle args = new Bundle();
        args.putInt("home_type", homeType);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreateBase() {
        started = false;
    }

    public void onStartBase() {
        started = true;
    }

    public void initPthData(Activity activity) {
        // Before onStartBase, or with no fragment made yet, this returns without changing
        // anything.
        if (started && fragment != null) {
            // For home type 3 the title becomes 普通话 3.
            fragment.title = "普通话 " + fragment.requireArguments().getInt("home_type");
            if (fragment.getView() != null) {
                ((TextView) fragment.getView()).setText(fragment.title);
            }
        }
    }

    public static class PthHomeFragment extends Fragment {
        String title = "";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(title);
            return view;
        }
    }
}
