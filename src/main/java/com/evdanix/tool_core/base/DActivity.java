/*
 * Screens extend the activity, supply a layout id and override only the setup hooks they need,
 * while the base ties their lifetime to EventBus and a status-bar helper.
 */
package com.evdanix.tool_core.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.evdanix.tool_core.helper.EventBusHelper;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base activity: sets the layout, then runs the hooks in the order initDataBeforeView, findView,
 * initView, initDataAfterView, initListener. Registers with EventBus when the class has @Subscribe methods.
 */
public abstract class DActivity extends AppCompatActivity implements View.OnClickListener {
    protected ImmersionBar mImmersionBar;

    public abstract int getCreateViewLayoutId();

    public void initDataBeforeView() {}

    public void findView(View inflateView, Bundle savedInstanceState) {}

    public void initView(View inflateView, Bundle savedInstanceState) {}

    public void initDataAfterView() {}

    public void initListener() {}

    @Override
    public void onClick(View v) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getCreateViewLayoutId());
        // After setContentView, the content frame's first child is the root of the inflated
        // layout, and every hook receives that root.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        initDataBeforeView();
        findView(root, savedInstanceState);
        initView(root, savedInstanceState);
        initDataAfterView();
        initListener();
        // Runs after every hook, so mImmersionBar is still null inside them; a subclass can
        // override this to style the bar.
        initImmersionBar();
        EventBusHelper.register(this);
    }

    public void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T FBIA(int id) {
        // The cast is unchecked: a wrong T fails with ClassCastException where the caller stores
        // the result, and an id not in the layout gives null.
        return (T) findViewById(id);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
