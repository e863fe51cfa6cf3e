package com.evdanix.ssx.app_ssx.adapters.home.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.ui.home.HomeFunctionsView;
import com.evdanix.ssx.lib_common.ssx.bean.FunCenterBean;

/** The function icons (a HomeFunctionsView) of a FunCenterBean. */
public class FunViewHolder extends AbsHolder {

    private final HomeFunctionsView functionsView;
    private FunCenterBean data;

    public FunViewHolder(View itemView) {
        super(itemView);
        functionsView = (HomeFunctionsView) itemView;
    }

    @Override
    public void bind(Context context, Object data) {
        this.data = (FunCenterBean) data;
        functionsView.setData(this.data);
    }

    /** Drops the icons shown, before updateTypes lays them out anew. */
    public void resetTypes() {
        icons().setAdapter(null);
    }

    /** Lays the icons out again from the online config and the forum flag. */
    public void updateTypes(Context context) {
        if (data != null) {
            functionsView.setData(data);
        }
    }

    /** Draws the icons and their tags again. */
    public void updateImages() {
        if (icons().getAdapter() != null) {
            icons().getAdapter().notifyDataSetChanged();
        }
    }

    private RecyclerView icons() {
        return functionsView.findViewById(R.id.ssx_rv_home_functions);
    }
}
