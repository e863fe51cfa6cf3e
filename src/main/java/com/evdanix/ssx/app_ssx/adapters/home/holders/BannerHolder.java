package com.evdanix.ssx.app_ssx.adapters.home.holders;

import android.content.Context;
import android.view.View;

/** The poster banner card. */
public class BannerHolder extends AbsHolder {

    public BannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(Context context, Object data) {
    }
}
