package com.evdanix.ssx.app_ssx.adapters.home.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A card of the home list, bound to its row's data. */
public abstract class AbsHolder extends RecyclerView.ViewHolder {

    public AbsHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Context context, Object data);
}
