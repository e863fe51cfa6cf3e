/*
 * Builds the home screen from a list of section beans. Each bean's view type picks the layout and
 * holder, and its payload from getT is handed to the holder's bind. Full binds and payload-driven
 * partial binds both end in AbsHolder.bind, with extra function-centre steps when the payload is 2
 * or 3. Asking for the type of position 6 also flags the function-centre bean at index 1 as having
 * a forum.
 */
package com.evdanix.ssx.app_ssx.adapters.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.adapters.home.holders.AbsHolder;
import com.evdanix.ssx.app_ssx.adapters.home.holders.BannerHolder;
import com.evdanix.ssx.app_ssx.adapters.home.holders.ForumHolder;
import com.evdanix.ssx.app_ssx.adapters.home.holders.FunViewHolder;
import com.evdanix.ssx.app_ssx.adapters.home.holders.LiveViewHolder;
import com.evdanix.ssx.app_ssx.adapters.home.holders.NomoreHolder;
import com.evdanix.ssx.app_ssx.adapters.home.holders.QbankHolder;
import com.evdanix.ssx.app_ssx.adapters.home.holders.VideoClassHolder;
import com.evdanix.ssx.lib_common.ssx.bean.BaseHomeBean;
import com.evdanix.ssx.lib_common.ssx.bean.FunCenterBean;

import java.util.List;

/**
 * 首页适配器
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<BaseHomeBean>items;
    private Context context;

    public HomeAdapter(List<BaseHomeBean>items,Context context){
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("onCreateViewHolder",""+viewType );
        // View types map as 0 banner, 1 function centre, 2 live class, 3 public video, 4 question
        // bank, 6 forum and 8 no-more text.
        switch (viewType){
            //banner
            case 0:
                return new BannerHolder(LayoutInflater.from(context).inflate(R.layout.sc_home_item_banner,parent,false));
            //题库
            case 4:
                return new QbankHolder(LayoutInflater.from(context).inflate(R.layout.sc_home_qbank,parent,false));
            //直播课
            case 2:
                return new LiveViewHolder(LayoutInflater.from(context).inflate(R.layout.sc_home_live_class,parent,false));
            //功能中心
            case 1:
                return new FunViewHolder(LayoutInflater.from(context).inflate(R.layout.sc_home_fun_center,parent,false));
            //公开视频
            case 3:
                return new VideoClassHolder(LayoutInflater.from(context).inflate(R.layout.sc_home_public_video,parent,false));
            case 6:
                return new ForumHolder(LayoutInflater.from(context).inflate(R.layout.sc_home_forum,parent,false));
            case 8:
                return new NomoreHolder(LayoutInflater.from(context).inflate(R.layout.sc_home_nomore_txt,parent,false));
            default:
                // Any type without a case, including -1, gets UnknownViewHolder; the bind methods
                // skip only type -1.
                return new UnknownViewHolder(context);
        }
    }

    /**
     * A non-empty payload list comes from a notifyItemChanged call that passed a payload; an empty
     * list means a plain full rebind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        //如果为空，就全量更新
        if (payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            //判断是否为功能中心模块更新数据
            if (getItemViewType(position) == 1){
                // Payload 2 clears and rebuilds the function types from context, while payload 3
                // refreshes only the images; if both are present, only the payload 2 branch runs.
                if (payloads.contains(2)) {
                    ((FunViewHolder) holder).resetTypes();
                    ((FunViewHolder) holder).updateTypes(context);
                } else if (payloads.contains(3)) {
                    ((FunViewHolder) holder).updateImages();
                }
            }
            // Every non-empty payload still ends in a full bind of the item's data, after the
            // function-centre step above.
            refreshPartially(holder,position);
        }
    }

    //局部刷新
    private void refreshPartially(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != -1){
            ((AbsHolder)holder).bind(context,items.get(position).getT());
            Log.d("onPartiallyRefresh",""+getItemViewType(position) );
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Items of type -1 are left unbound.
        if (getItemViewType(position) != -1)
        ((AbsHolder)holder).bind(context,items.get(position).getT());
    }

    @Override
    public int getItemCount() {
        // The list is used here without a null check, so it must not be null.
        return items.size();
    }

    /**
     * Querying position 6 sets hasForum true on the bean at index 1 whenever position 6 holds a
     * type other than -1. Index 1 must hold a FunCenterBean for that cast, and nothing here ever
     * sets the flag back to false.
     */
    @Override
    public int getItemViewType(int position) {
        //位置6有论坛时，标记功能中心含有论坛
        if (position == 6 && items.get(position).getViewType() != -1){
            ((FunCenterBean)(items.get(1).getT())).setHasForum(true);
        }
        return items.get(position).getViewType();
    }
}
