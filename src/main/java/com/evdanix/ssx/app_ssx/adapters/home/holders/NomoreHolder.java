package com.evdanix.ssx.app_ssx.adapters.home.holders;

import android.content.Context;
import android.view.View;

/** The "没有更多了" line that ends the list; its text is in its layout. */
public class NomoreHolder extends AbsHolder {

    public NomoreHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, Object data) {
    }
}
