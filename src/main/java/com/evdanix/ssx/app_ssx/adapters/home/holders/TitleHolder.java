package com.evdanix.ssx.app_ssx.adapters.home.holders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdanix.ssx.app_ssx.R;

/** A card that shows its row's title (a String) when it has one, and opens its page on a tap. */
abstract class TitleHolder extends AbsHolder {

    TitleHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> open(v.getContext()));
    }

    @Override
    public void bind(Context context, Object data) {
        if (data instanceof String) {
            ((TextView) itemView.findViewById(R.id.ssx_tv_home_card_title)).setText((String) data);
        }
    }

    abstract void open(Context context);
}
