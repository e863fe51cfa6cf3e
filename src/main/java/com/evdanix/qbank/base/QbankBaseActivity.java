package com.evdanix.qbank.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evdanix.qbank.R;

/**
 * Base of the question-bank screens: puts the screen's layout into the frame layout and then runs
 * initViewModel, initView, initData, initListener and initResetClick in that order.
 */
public abstract class QbankBaseActivity extends AppCompatActivity {

    protected Context mContext;

    public abstract int getLayoutId();

    public abstract QbankBaseViewModel initViewModel();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initView(View view);

    public abstract void initListener();

    /** The frame layout that holds the screen's layout, for screens that draw their own title. */
    public int getNotTitleLayoutId() {
        return R.layout.nqbank_fragment_not_title;
    }

    public void initResetClick() {
    }

    public void hideMoreButton() {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(getNotTitleLayoutId(), null);
        getLayoutInflater().inflate(getLayoutId(), root, true);
        setContentView(root);
        initViewModel();
        initView(root);
        initData(savedInstanceState);
        initListener();
        initResetClick();
    }
}
