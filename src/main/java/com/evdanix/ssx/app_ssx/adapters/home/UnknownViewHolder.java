package com.evdanix.ssx.app_ssx.adapters.home;

import android.content.Context;
import android.view.View;

import com.evdanix.ssx.app_ssx.adapters.home.holders.AbsHolder;

/** A row of a type this version doesn't know: an empty view. */
public class UnknownViewHolder extends AbsHolder {

    public UnknownViewHolder(Context context) {
        super(new View(context));
    }

    @Override
    public void bind(Context context, Object data) {
    }
}
