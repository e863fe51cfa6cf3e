/*
 * Shows up to three pinned forum topics. Each has a per-position background image, a category tab
 * tinted from a three-colour array, and the topic title. A tap records a shared and a per-position
 * analytics event, then opens the topic detail screen with the topic's id and type name.
 * getItemCount caps rows at three so positions stay inside both arrays.
 */
package com.evdanix.ssx.app_ssx.adapters.home;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.duiba.luntan.topicdetail.view.TopicDetailActivity;
import com.evdanix.duiba.luntan.topiclist.entity.TopicGeneralTop3;
import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.lib_common.ssx.LivingHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 讨论区置顶三个
 */
public class BBSTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //背景颜色色值
    private int []textColors = new int[]{
            0xFFFC5F10,
            0xFF834CCF,
            0xFF108EEA
    };
    //背景图片
    private int[]backgrounds = new int[]{
            R.drawable.ssx_ic_bbs_tops_bg_1,
            R.drawable.ssx_ic_bbs_tops_bg_2,
            R.drawable.ssx_ic_bbs_tops_bg_3
    };

    private Context context;
    /**
     * May be null; getItemCount then returns zero and no row is bound.
     */
    private List<TopicGeneralTop3> topics;

    public BBSTopAdapter(Context context, List<TopicGeneralTop3> topics){
        this.context = context;
        this.topics = topics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.ssx_item_tops,parent,false);
        return new TopViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TopViewHolder viewHolder = (TopViewHolder) holder;
        // backgrounds and textColors hold three entries each, matching the cap of three in
        // getItemCount.
        viewHolder.itemView.setBackgroundResource(backgrounds[position]);
        viewHolder.labelView.setBackgroundResource(R.drawable.ssx_shape_bbs_tops_tab_bg);
        // The cast assumes the tab shape resource inflates to a GradientDrawable; any other
        // drawable type would throw ClassCastException here.
        GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.labelView.getBackground().mutate();
        // The tab is recolored per position after its background is reset from the resource on
        // every bind; mutate() keeps the colour to this tab (the resource's drawables share one state).
        gradientDrawable.setColor(textColors[position]);
        viewHolder.labelView.setText(topics.get(position).getCateName());
        viewHolder.titleView.setText(topics.get(position).getTitle());
        // The listener captures the bind-time position, so the topic opened is whatever sits at
        // that index of the list when tapped.
        LivingHelper.setClickListener(viewHolder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"syltzhiding");
                trackTopClick(position);
                //进入讨论
                TopicDetailActivity.Companion.start(context,topics.get(position).getId(),topics.get(position).getTypeName());
            }
        });
    }

    @Override
    public int getItemCount() {
        if (topics == null) return 0;
        // For example, five topics show three rows and two topics show two.
        return Math.min(topics.size(),3);
    }

    /**
     * Positions 0 to 2 map to sy_zdt_wz_1 to sy_zdt_wz_3; any other index sends no event.
     */
    private void trackTopClick(int index){
        String index2Id = null;
        if (index == 0) index2Id = "sy_zdt_wz_1";
        else if (index == 1) index2Id = "sy_zdt_wz_2";
        else if (index == 2) index2Id = "sy_zdt_wz_3";
        if (index2Id != null) MobclickAgent.onEvent(context,index2Id);
    }

    /**
     * Caches the title and tab views, looked up once per inflated row.
     */
    private class TopViewHolder extends RecyclerView.ViewHolder{

        TextView titleView;
        TextView labelView;

        TopViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.ssx_home_tv_bbs_title);
            labelView = itemView.findViewById(R.id.ssx_home_tv_bbs_tops_label);
        }
    }
}
