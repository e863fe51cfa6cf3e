/*
 * Shows the home list's live classes. The first bind makes one HomeLiveAdapter and keeps it, and
 * each later bind only hands it the row's list.
 */
package com.evdanix.ssx.app_ssx.adapters.home.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.adapters.home.HomeLiveAdapter;
import com.evdanix.three_in_one.model.PublicClassBean;

import java.util.List;

/** Today's live classes, in a HomeLiveAdapter. */
public class LiveViewHolder extends AbsHolder {

    private final RecyclerView list;
    private HomeLiveAdapter adapter;

    public LiveViewHolder(View itemView) {
        super(itemView);
        list = itemView.findViewById(R.id.ssx_rv_home_live);
        list.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bind(Context context, Object data) {
        // The adapter is made on bind rather than in the constructor because it takes the bind's
        // Context; its items come from updateItems right below.
        if (adapter == null) {
            adapter = new HomeLiveAdapter(context, null);
            list.setAdapter(adapter);
        }
        // This cast is unchecked, so the row data must be a list of PublicClassBean; a wrong
        // element type fails only where an element is read.
        adapter.updateItems((List<PublicClassBean>) data);
    }
}
