/*
 * Shows at most eight forum category tiles. Each tile takes its icon and label colour by position
 * from two fixed eight-entry arrays, and its text from the matching label. A tap records two
 * analytics events, a shared one and a per-position one from trackCategory, then opens the
 * filtered search screen with that label's type, value and shown text. The cap in getItemCount is
 * what keeps every position inside both arrays.
 */
package com.evdanix.ssx.app_ssx.adapters.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.duiba.luntan.label.entity.LabelLunTanHomeSearch;
import com.evdanix.duiba.luntan.topiclist.view.FiltrateSearchResultActivity;
import com.evdanix.duiba.luntan.topiclist.view.TopicListTypes;
import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.lib_common.ssx.LivingHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Locale;

/**
 * 讨论区板块适配器
 */
public class BBSCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //文字颜色
    private int[]textColors = new int[]{
            0xFF8B4400,
            0xFF108D8D,
            0xFF35538B,
            0xFF9A1F24,
            0xFF35538B,
            0xFF9A1F24,
            0xFF8B4400,
            0xFF108D8D
    };

    //图标
    private int[]icons = new int[]{
            R.drawable.ssx_ic_forum_community_1,
            R.drawable.ssx_ic_forum_community_2,
            R.drawable.ssx_ic_forum_community_3,
            R.drawable.ssx_ic_forum_community_4,
            R.drawable.ssx_ic_forum_community_5,
            R.drawable.ssx_ic_forum_community_6,
            R.drawable.ssx_ic_forum_community_7,
            R.drawable.ssx_ic_forum_community_8
    };
    /**
     * May be null, in which case getItemCount reports zero and nothing is ever bound.
     */
    private List<LabelLunTanHomeSearch> labels;
    /**
     * Used for inflating and analytics, and cast to Activity on a tap, so the search screen opens
     * only when an Activity was passed in.
     */
    private Context context;

    public BBSCategoryAdapter(Context context,List<LabelLunTanHomeSearch> labels){
        this.labels = labels;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.ssx_item_category,parent,false);
        return new CategoryViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        // Position indexes icons and textColors directly; it stays within 0 to 7 only because
        // getItemCount never reports more than eight.
        viewHolder.coverView.setImageResource(icons[position]);
        viewHolder.labelView.setTextColor(textColors[position]);
        // The %1$s format just renders the shown label as text; a null label would appear as
        // "null".
        viewHolder.labelView.setText(String.format(Locale.CHINA,"%1$s",labels.get(position).getShowLabel()));
        LivingHelper.setClickListener(viewHolder.itemView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context,"syltfenlei");
                trackCategory(position);
                // Type, value and shown label are all read at tap time from the label at the
                // position captured when the row was bound.
                FiltrateSearchResultActivity.Companion.start((Activity) context,TopicListTypes.Companion.getLabelSearchType(),labels.get(position).getType(),
                        labels.get(position).getValue(),labels.get(position).getShowLabel());
            }
        });
    }

    /**
     * Maps positions 0 to 7 to the ids sy_lt_wz_1 to sy_lt_wz_8, so index 2 sends sy_lt_wz_3; any
     * other index leaves the id null and sends no event.
     */
    private void trackCategory(int index){
        String index2Id = null;
        if (index == 0) index2Id = "sy_lt_wz_1";
        else if (index == 1) index2Id = "sy_lt_wz_2";
        else if (index == 2) index2Id = "sy_lt_wz_3";
        else if (index == 3) index2Id = "sy_lt_wz_4";
        else if (index == 4) index2Id = "sy_lt_wz_5";
        else if (index == 5) index2Id = "sy_lt_wz_6";
        else if (index == 6) index2Id = "sy_lt_wz_7";
        else if (index == 7) index2Id = "sy_lt_wz_8";
        if (index2Id != null) MobclickAgent.onEvent(context,index2Id);
    }

    @Override
    public int getItemCount() {
        if (labels == null) return 0;
        // For example, twelve labels give eight tiles and five labels give five.
        return Math.min(labels.size(),8);
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder{
        ImageView coverView;
        TextView labelView;
        CategoryViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_bbs_category_cover);
            labelView = itemView.findViewById(R.id.tv_bbs_category);
        }
    }


}
