/*
 * Fills the home list's forum card from a HomeData.Forum. The constructor looks up the three
 * nested lists once and gives each a layout manager. Every bind then builds fresh adapters from
 * the forum's pinned topics, labels and topics. The row's data must be a HomeData.Forum, or the
 * cast in bind throws.
 */
package com.evdanix.ssx.app_ssx.adapters.home.holders;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.adapters.home.BBSCategoryAdapter;
import com.evdanix.ssx.app_ssx.adapters.home.BBSCertificateAdapter;
import com.evdanix.ssx.app_ssx.adapters.home.BBSTopAdapter;
import com.evdanix.ssx.app_ssx.ui.home.HomeData;

import java.util.Collections;

/** The forum card: pinned topics, sections and the certificate topics of a HomeData.Forum. */
public class ForumHolder extends AbsHolder {

    private final RecyclerView tops;
    private final RecyclerView categories;
    private final RecyclerView certificates;

    public ForumHolder(View itemView) {
        super(itemView);
        tops = itemView.findViewById(R.id.ssx_rv_bbs_tops);
        categories = itemView.findViewById(R.id.ssx_rv_bbs_category);
        certificates = itemView.findViewById(R.id.ssx_rv_bbs_certificate);
        tops.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        // Sections are laid out four to a row; the other two lists run vertically.
        categories.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        certificates.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
    }

    @Override
    public void bind(Context context, Object data) {
        // Any other row data, null included, fails here or on the first getter.
        HomeData.Forum forum = (HomeData.Forum) data;
        tops.setAdapter(new BBSTopAdapter(context, forum.getTops()));
        categories.setAdapter(new BBSCategoryAdapter(context, forum.getLabels()));
        // Only topics gets a null guard and becomes an empty list; tops and labels are passed to
        // their adapters as they are, even when null.
        certificates.setAdapter(new BBSCertificateAdapter(
                forum.getTopics() == null ? Collections.emptyList() : forum.getTopics()));
    }
}
