/*
 * Fragments extend the fragment, give a layout id and fill in the setup hooks; the base keeps the
 * host activity and a tag, and runs the hooks each time a view is created.
 */
package com.evdanix.tool_core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evdanix.tool_core.helper.EventBusHelper;

/**
 * Base fragment: inflates the layout, then in onViewCreated runs initDataBeforeView, findView,
 * initView, initDataAfterView, initListener. Registers with EventBus (classes with @Subscribe methods
 * only) while its view exists.
 */
public abstract class DFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach from getActivity, so it stays null until the fragment is attached.
     */
    protected Activity activity;
    /**
     * The subclass's simple name, because getClass returns the runtime class.
     */
    protected String tag = getClass().getSimpleName();

    public abstract int getCreateViewLayoutId();

    public void initDataBeforeView() {}

    public void findView(View inflateView, Bundle savedInstanceState) {}

    public void initView(View inflateView, Bundle savedInstanceState) {}

    public void initDataAfterView() {}

    public void initListener() {}

    @Override
    public void onClick(View v) {}

    /** Finds a view in this fragment's layout. */
    public View FBIF(int id) {
        // Null before onCreateView has returned, after the view is destroyed, and when the id is
        // not in the layout.
        return getView() == null ? null : getView().findViewById(id);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getCreateViewLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDataBeforeView();
        findView(view, savedInstanceState);
        initView(view, savedInstanceState);
        initDataAfterView();
        initListener();
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onViewCreated, so a fragment whose view is rebuilt
        // registers once per view.
        EventBusHelper.unregister(this);
        super.onDestroyView();
    }
}
