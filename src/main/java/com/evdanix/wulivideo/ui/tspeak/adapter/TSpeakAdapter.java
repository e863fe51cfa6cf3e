/*
 * Shows a scrolling list of short-video posts, each row with its own player, counters, commodity
 * banner and nested comment list, and sends row actions to an OnItemActionListener and a
 * TSpeakPresenter. Items enter through setEntities or appendEntities, are kept in one backing
 * list, and bindViewHolder fills a row from that list by the holder's adapter position. Each
 * created ViewHolder is registered with the shared VideoHelper, which drives playback through the
 * holder's PlayerCallback methods. Praise and collect clicks change the row and the entity in
 * place before the listener is told. When sortMode is 1, an activity-level switch re-sorts the
 * list by date or by praise count.
 */
package com.evdanix.wulivideo.ui.tspeak.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdanix.library.utils.ScreenUtils;
import com.evdanix.library.utils.NetworkUtils;
import com.evdanix.onlineconfig.api.OnlineConfig;
import com.evdanix.tool_core.base.ClickListeners.OnViewClickListener;
import com.evdanix.tool_core.callback.LivingCallback;
import com.evdanix.tool_core.helper.ClickHelper;
import com.evdanix.tool_core.helper.IntentHelper;
import com.evdanix.tool_core.helper.ToastHelper;
import com.evdanix.tool_core.utils.ListUtils;
import com.evdanix.tool_core.waplogin.NormalWebViewActivity;
import com.evdanix.wulivideo.core.helper.CommentCache;
import com.evdanix.wulivideo.core.helper.PlayStore;
import com.evdanix.wulivideo.core.helper.PraiseStore;
import com.evdanix.wulivideo.core.utils.ViewUtils;
import com.evdanix.wulivideo.core.view.ShortVideoView;
import com.evdanix.wulivideo.dialog.TwoBtTitleDialog;
import com.evdanix.wulivideo.entity.TSpeakEntity;
import com.evdanix.wulivideo.entity.TSpeakRemarkEntity;
import com.evdanix.wulivideo.helper.SmallVideoHelper;
import com.evdanix.wulivideo.helper.TaobaoHelper;
import com.evdanix.wulivideo.helper.VideoHelper;
import com.evdanix.wulivideo.ui.tspeak.presenter.TSpeakPresenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import duia.duiaapp.tspeak.R;
import pay.freelogin.WapJumpUtils;

/**
 * RecyclerView adapter over TSpeakEntity rows; every holder it receives is cast to the inner
 * ViewHolder, so only holders made by newViewHolder may reach it.
 */
public class TSpeakAdapter extends RecyclerView.Adapter {
    private static final String TAG = TSpeakAdapter.class.getSimpleName();


    /**判断是否使用基数*/
    private boolean useBaseCount = false;
    /**
     * Mode 0 lets pinned items show their top tag; mode 1 enables the sort switch and keeps the
     * list sorted by sortType.
     */
    int sortMode;
    int sortType = 0;//0-时间最新  1-点赞最多
    private Activity activity;
    /**
     * Backing list read by position in every bind and click handler; it is created empty in the
     * constructor and never replaced, and getEntities hands out this same instance.
     */
    private List<TSpeakEntity> entities;
    FragmentManager fragmentManager;
    /**
     * Receives each new holder and its play events, and calls back into the holder to play, pause,
     * stop or reset.
     */
    private VideoHelper videoHelper;
    TSpeakPresenter presenter;
    /**
     * Most click handlers check this for null, but the collect handler, the praise handler and
     * onPraiseVideo call it directly, so it must be set before those rows can be clicked.
     */
    public OnItemActionListener listener;
    /**
     * Looked up in the activity's own layout rather than in a row; it stays null if the activity
     * has no such view, and setSortMode then only stores the mode.
     */
    ImageView sortSwitch;

    public TSpeakAdapter(Activity activity, VideoHelper videoHelper, TSpeakPresenter presenter,FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager=fragmentManager;
        this.videoHelper = videoHelper;
        this.presenter = presenter;
        entities = new ArrayList<>();
        // Only the exact string "true" turns on the base counters; a missing, empty or differently
        // cased value leaves the real share and praise numbers in use.
        String useRandomNum = OnlineConfig.getInstance().getValue(activity, "use_random_num");
        if ("true".equals(useRandomNum)) {
            useBaseCount = true;
        } else {
            useBaseCount = false;
        }

        // An exception from the lookup is swallowed and leaves sortSwitch null.
        try {
            sortSwitch = activity.findViewById(R.id.iv_switch);
        } catch (Exception e) {
        }

    }

    /**
     * Replaces all items; a null list is ignored, while an empty list clears the adapter.
     */
    public void setEntities(List<TSpeakEntity> list) {
        if (list == null) {
            return;
        }
        // Cached comments belong to the old items, so they are dropped before the new list is
        // shown.
        CommentCache.getInstance().clear();
        // The old size is read before clearing so the removal is only announced when rows were
        // actually on screen.
        int itemCount = entities.size();
        entities.clear();
        if (itemCount > 0) {
            notifyDataSetChanged();
        }
        entities.addAll(list);
        // Sort mode 1 (search results) keeps its order when the list is replaced.
        if (sortMode == 1) {
            // In mode 1 the new items are re-sorted by the current sortType, which also calls
            // notifyDataSetChanged, before the insertion below is announced.
            sortEntities(sortType);
        }
        int afterItemCount = entities.size();
        // Announces the whole new list as one insert at 0; for example 12 new items give
        // notifyItemRangeInserted(0, 12).
        if (afterItemCount > 0) {
            notifyItemRangeInserted(0, afterItemCount);
        }
    }

    /**
     * Adds items after the current ones, skipping any whose id is already present; a null or empty
     * list does nothing.
     */
    public void appendEntities(List<TSpeakEntity> listAppend) {
        if (!ListUtils.isNotEmpty(listAppend)) {
            return;
        }
        int itemCount = entities.size();
        boolean hasChanged = false;
        // Holds only the ids present before this call, so two items with the same id inside
        // listAppend are both added.
        Map<String, TSpeakEntity> cacheEntitysMap = new HashMap<>();
        for (TSpeakEntity item : entities) {
            cacheEntitysMap.put(item.getId(), item);
        }
        for (TSpeakEntity item : listAppend) {
            if (cacheEntitysMap.containsKey(item.getId())) {
                continue;
            }
            entities.add(item);
            hasChanged = true;
        }
        int afterItemCount = entities.size();
        if (hasChanged) {
            // Both guards reduce to the plain values here: with 10 rows before and 3 new ones
            // added, the insert runs from 10 with a count of 3.
            notifyItemRangeInserted(itemCount > 0 ? itemCount : 0, afterItemCount - itemCount > 0 ? afterItemCount - itemCount : 0);
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Inflates one row and registers it with videoHelper, so every holder exists in both the
     * RecyclerView and the helper.
     */
    public ViewHolder newViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.tp_item_tp_list, viewGroup, false));
        videoHelper.addHolder(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The passed position is ignored; bindViewHolder reads the holder's adapter position
        // instead.
        bindViewHolder((ViewHolder)holder,position);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        return newViewHolder(parent,viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        attachHolder((ViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((ViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {

        releaseHolder((ViewHolder) holder);
    }

    /**
     * Rebuilds the whole row on each bind: counters, tags, comment list, commodity banner, praise
     * and collect icons, video size and every click and player listener, each listener capturing
     * this item and holder.
     */
    public  void bindViewHolder(final ViewHolder viewHolder, int i) {

        Log.e(TAG,"onBindViewHolder");

        // Uses getAdapterPosition, so the holder must already be attached to the adapter; a
        // position of -1 would throw here.
        final TSpeakEntity item = entities.get(viewHolder.getAdapterPosition());

        // When not logged in, the praise state comes from the local PraiseStore and overwrites
        // whatever the item carried; when logged in, the item's own praiseStatus is used.
        if(!SmallVideoHelper.getInstance().isLogin()){
            if (PraiseStore.getInstance().isPraised(activity, item.getId())) {
                item.setPraiseStatus(1);
            } else {
                item.setPraiseStatus(0);
            }
        }

        viewHolder.videoView.setVideoId(item.getId());
        viewHolder.videoView.setFirstPicUrl(item.getLineTwoImage());
        viewHolder.rootView.setTag(R.string.tspeak_tag_key, viewHolder);


        // The same flag decides which counter the praise handlers below increment, so the shown
        // numbers and the stored ones stay in step.
        if (useBaseCount) {
            viewHolder.shareText.setText(String.valueOf(item.getShareBase()));
            viewHolder.praiseText.setText(String.valueOf(item.getPraiseBase()));
        } else {
            viewHolder.shareText.setText(String.valueOf(item.getShareNum()));
            viewHolder.praiseText.setText(String.valueOf(item.getPraiseNum()));
        }


        viewHolder.commentText.setText(String.valueOf(item.getReplyNum()));
        viewHolder.contentText.setText(item.getContent());

        //视频属性的字更粗
        viewHolder.videoTagText.setText(item.getVideoTag());
        viewHolder.videoTagText.getPaint().setFakeBoldText(true);

        // The top tag shows only for a pinned item in mode 0, so sorted lists never show it.
        viewHolder.topTagText.setVisibility(item.isTop() && sortMode == 0 ? View.VISIBLE : View.GONE);
        viewHolder.commentList.setVisibility(View.VISIBLE);

        // A new layout manager and comment adapter are made on every bind, so no comment state
        // survives rebinding except what CommentCache and PlayStore hold.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        viewHolder.commentList.setLayoutManager(linearLayoutManager);
        // A replyShareState of 1 is passed as the comment adapter's boolean flag; any other value
        // passes false.
        final NTspeakHomeCommentAdapter commentAdapter = new NTspeakHomeCommentAdapter(activity, item.getReplyShareState()==1);
        viewHolder.commentList.setAdapter(commentAdapter);

        // 对评论进行点赞评论的监听
        commentAdapter.setOnCommentClickListener(new NTspeakHomeCommentAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(int type, TSpeakRemarkEntity.CommentsBean comment, int position) {
                if (listener != null) {
                    listener.onCommentClick(type, comment, position);
                }
            }
        });

        //转发评论的监听
        commentAdapter.setOnCommentReplyListener(new NTspeakHomeCommentAdapter.OnCommentReplyListener() {
            @Override
            public void onCommentReply(TSpeakRemarkEntity.CommentsBean comment, int type) {
                if (listener != null) {
                    // The adapter position is read at click time rather than bind time, so it
                    // reflects moves made since the bind.
                    listener.onCommentReply(item, comment, viewHolder.getAdapterPosition(), viewHolder.commentList, commentAdapter,type);
                }
            }
        });

        commentAdapter.setOnCommentsToggleListener(new NTspeakHomeCommentAdapter.OnCommentsToggleListener() {
            @Override
            public void onCommentsToggle(TSpeakRemarkEntity.CommentsBean comment, int type) {
                if (listener != null) {
                    // Passes true where the comment-count click below passes false, which lets the
                    // listener tell the two entry points apart.
                    listener.onCommentsToggle(item, viewHolder.getAdapterPosition(), commentAdapter, true);
                }
            }
        });

        viewHolder.videoView.setMnVideoLookCallback(new ShortVideoView.LookCallback() {

            @Override
            public void onLook() {
            }
        });

        // Visibility is set only while showCommodity is on; otherwise the layout keeps the
        // visibility the recycled view already had.
        if (SmallVideoHelper.showCommodity){
            if (item.getCommodityPurchase() > 0) {
                viewHolder.tradeLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tradeLayout.setVisibility(View.GONE);
            }
        }
        // Purchase types 1 and 2 use title, every other type uses title2.
        if (item.getCommodityPurchase() == 1 || item.getCommodityPurchase() == 2) {
            viewHolder.tradeText.setText(item.getTitle());
        } else {
            viewHolder.tradeText.setText(item.getTitle2());
        }
        // Dispatches on the commodity purchase type after a network check; the presenter is told
        // of the click for every type, including values outside 1 to 6 that open nothing.
        viewHolder.tradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "网络连接异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }

                presenter.onCommodityClick(item.getId());
                if (item.getCommodityPurchase() == 1) {
                    WapJumpUtils.jumpToGoodsDetail(activity, item.getCommodityId() + "", "");
                } else if (item.getCommodityPurchase() == 2) {

                    // Type 2 asks for confirmation first; the link is opened only on the right
                    // button, and an empty link shows a network toast instead.
                    TwoBtTitleDialog.newInstance(true, true, Gravity.CENTER)
                            .setTitle("即将打开淘宝")
                            .setDialogType(1)
                            .setLeftText("取消")
                            .setRightText("确定")
                            .setRightClickListener(new OnViewClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(item.getLink())) {
                                        TaobaoHelper.INSTANCE.openLink(activity, item.getLink());
                                    } else {
                                        ToastHelper.show("网络不给力，请检查网络设置");
                                    }

                                }
                            })
                            .show(fragmentManager,"");


                } else if (item.getCommodityPurchase() == 3) {
                    // A genericParameter that is not a valid long makes parseLong throw; the
                    // exception is swallowed and nothing opens.
                    try {
                        Intent intent = IntentHelper.getIntent(61559, null);
                        intent.putExtra("skuId", Long.parseLong(item.getGenericParameter()));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (item.getCommodityPurchase() == 4) {
                    // Unlike type 3, genericParameter is passed as a string with no parsing and no
                    // exception handling.
                    Intent intent = IntentHelper.getIntent(61553, null);
                    intent.putExtra("open_course_id", item.getGenericParameter());
                    activity.startActivity(intent);

                } else if (item.getCommodityPurchase() == 5) {
                    // Type 5 loads the class by name, creates it through its no-argument
                    // constructor even if private, and calls handleOpenCourseLiving with the
                    // parsed id and a null callback; any failure, including a bad number, is only
                    // logged.
                    try {
                        Class<?> clazz= Class.forName("com.evdanix.duiaapp.utils.SSXPosterManager");
                        Method method = clazz.getDeclaredMethod("handleOpenCourseLiving",long.class,LivingCallback.class);
                        Constructor<?> con= clazz.getDeclaredConstructor();
                        con.setAccessible(true);
                        method.invoke(con.newInstance(), Long.parseLong(item.getGenericParameter()),null);
                    } catch (Exception e) {
                        Log.e("SSXPosterManager", "(handleOpenCourseLiving:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + ") --->><><><><><><><><><><><");
                        e.printStackTrace();
                    }

                }else if (item.getCommodityPurchase() == 6) {


                    // Type 6 opens genericParameter as a URL in NormalWebViewActivity, in a new
                    // task with CLEAR_TOP.
                    Intent intent = new Intent(activity, NormalWebViewActivity.class);
                    intent.putExtra("url", item.getGenericParameter());
                    intent.putExtra("goMain",false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);

                }
            }
        });

        // Builds the comments shown under the row from the cached comments for this item plus the
        // item's top comment.
        ArrayList<TSpeakRemarkEntity.CommentsBean> list = new ArrayList<>();

        // The cache is asked twice; if it returns null, only the top comment is used.
        if(CommentCache.getInstance().getComments(item.getId())!=null){
            list.addAll(CommentCache.getInstance().getComments(item.getId()));

            // Adds the top comment only when no cached comment has the same id, so it never
            // appears twice.
            if(!isTopCommentListed(item)){
                if(item.getTopComment()!=null){
                    list.add(item.getTopComment());
                }

            }

        }else {
            if(item.getTopComment()!=null){
                list.add(item.getTopComment());
            }
        }


        // An empty result hides both the list and its surrounding layout, so a row with no
        // comments shows no comment area.
        if (list.size() > 0) {
            viewHolder.commentLayout.setVisibility(View.VISIBLE);
            viewHolder.commentList.setVisibility(View.VISIBLE);
            commentAdapter.setComments(list);
        } else {
            viewHolder.commentList.setVisibility(View.GONE);
            viewHolder.commentLayout.setVisibility(View.GONE);
        }

        // Items already played to the end get their comments toggled again on each rebind,
        // matching the toggle done in onVideoPlayEnd.
        if (PlayStore.getInstance().isPlayed(item.getId())) {
            toggleComments(commentAdapter, viewHolder);
        }

        // Status 0 shows the not-praised icon; any other value shows the praised icon.
        if (item.getPraiseStatus() == 0) {
            viewHolder.praiseIcon.setImageResource(R.drawable.tp_fx_dc_w3x);
        } else {
            viewHolder.praiseIcon.setImageResource(R.drawable.tp_fx_dc3x);
        }

        // Logged-out users always see the not-collected icon, whatever collectStatus says.
        if(SmallVideoHelper.getInstance().isLogin()){
            if(item.getCollectStatus()==0){
                //收藏按钮
                viewHolder.studyText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.tp_ic_fx_scl_normal3x), null, null, null);
            }else {
                //收藏按钮
                viewHolder.studyText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.tp_ic_fx_scl_select3x), null, null, null);
            }
        }else {
            //收藏按钮
            viewHolder.studyText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.tp_ic_fx_scl_normal3x), null, null, null);

        }





        // Defaults to 16:9 when neither source gives a positive width; the first source wins when
        // both do, and only the width is checked, not the height.
        float videoWidth = 16;
        float videoHeight = 9;
        if (item.getCcVideoWidth() > 0) {
            videoWidth = item.getCcVideoWidth();
            videoHeight = item.getCcVideoHeight();
        } else if (item.getNeteaseVideoWidth() > 0) {
            videoWidth = item.getNeteaseVideoWidth();
            videoHeight = item.getNeteaseVideoHeight();
        }

        // Portrait video gets a fixed width of 247 dp and keeps its aspect ratio; for 720 x 1280
        // the height is that width / 720 * 1280, and the cast truncates it.
        if (videoHeight > videoWidth) {
            viewHolder.videoView.setVideoMode(1, videoWidth, videoHeight);
            ViewGroup.LayoutParams videoLayoutParams = viewHolder.videoContainer.getLayoutParams();
            videoLayoutParams.width = ScreenUtils.dp2px(activity, 247f);
            videoLayoutParams.height = (int) (videoLayoutParams.width / videoWidth * videoHeight);
            viewHolder.videoContainer.setLayoutParams(videoLayoutParams);
        } else {
            // Landscape or square video fills the screen width minus 15 dp on each side; for a
            // 1080 px screen where 15 dp is 45 px, width is 990 and a 16:9 height is 990 * 9 / 16
            // = 556.875, truncated to 556.
            viewHolder.videoView.setVideoMode(0, videoWidth, videoHeight);
            ViewGroup.LayoutParams videoLayoutParams = viewHolder.videoContainer.getLayoutParams();
            videoLayoutParams.width = ViewUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 15f) * 2;
            videoLayoutParams.height = (int) (videoLayoutParams.width * videoHeight / videoWidth);
            viewHolder.videoContainer.setLayoutParams(videoLayoutParams);
        }

        // Tapping the comment count opens or closes the comments through the listener with false
        // as the last argument.
        ClickHelper.setOnClick(viewHolder.commentText, new OnViewClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentsToggle(item, viewHolder.getAdapterPosition(), commentAdapter, false);
                }
            }
        });

        //收藏
        ClickHelper.setOnClick(viewHolder.studyText, new OnViewClickListener() {
            @Override
            public void onClick(View v) {

                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "网络连接异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Logged in, the icon and the stored status flip at once and the listener gets the
                // new status, 1 to collect and 0 to uncollect.
                if(SmallVideoHelper.getInstance().isLogin()){
                    if(item.getCollectStatus()==0){
                        //收藏按钮
                        viewHolder.studyText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.tp_ic_fx_scl_select3x), null, null, null);
                        listener.onCollectClick(item,1);
                        entities.get(viewHolder.getAdapterPosition()).setCollectStatus(1);
                    }else {
                        //收藏按钮
                        viewHolder.studyText.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.tp_ic_fx_scl_normal3x), null, null, null);
                        listener.onCollectClick(item,0);
                        entities.get(viewHolder.getAdapterPosition()).setCollectStatus(0);
                    }
                }else {
                    // Logged out, the listener is called with 0 and neither the icon nor the
                    // entity changes.
                    listener.onCollectClick(item,0);
                }



            }
        });

        ClickHelper.setOnClick(viewHolder.shareText, new OnViewClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(item, viewHolder.getAdapterPosition());
                }
            }
        });
        // Flips praise optimistically: icon, shown count and stored count change before any server
        // reply; for example praiseNum 10 becomes 11 on praise, and 11 returns to 10 on the next
        // tap.
        ClickHelper.setOnClick(viewHolder.praiseLayout, new OnViewClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "网络连接异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The icon animation is started before the icon changes and ended right after the
                // update in the same call.
                ViewUtils.startIconAnim(viewHolder.praiseIcon);
                // The updated values are written to the entity at the holder's current adapter
                // position, while item is the one captured at bind time.
                if (item.getPraiseStatus() == 0) {
                    viewHolder.praiseIcon.setImageResource(R.drawable.tp_fx_dc3x);
                    listener.onPraiseClick(item, 1);

                    if (useBaseCount) {
                        viewHolder.praiseText.setText(String.valueOf(item.getPraiseBase()+1));
                        entities.get(viewHolder.getAdapterPosition()).setPraiseBase(item.getPraiseBase()+1);
                    } else {
                        viewHolder.praiseText.setText(String.valueOf(item.getPraiseNum() + 1));
                        entities.get(viewHolder.getAdapterPosition()).setPraiseNum(item.getPraiseNum()+1);
                    }
                    entities.get(viewHolder.getAdapterPosition()).setPraiseStatus(1);
                } else {
                    viewHolder.praiseIcon.setImageResource(R.drawable.tp_fx_dc_w3x);
                    listener.onPraiseClick(item, 0);

                    entities.get(viewHolder.getAdapterPosition()).setPraiseStatus(0);
                    if (useBaseCount) {
                        viewHolder.praiseText.setText(String.valueOf(item.getPraiseBase() - 1));
                        entities.get(viewHolder.getAdapterPosition()).setPraiseBase(item.getPraiseBase()-1);
                    } else {
                        viewHolder.praiseText.setText(String.valueOf(item.getPraiseNum() - 1));
                        entities.get(viewHolder.getAdapterPosition()).setPraiseNum(item.getPraiseNum()-1);
                    }

                }
                ViewUtils.endIconAnim(viewHolder.praiseIcon);
            }
        });
        // Player callbacks for this row; play starts are routed to videoHelper, which coordinates
        // playback across holders.
        ShortVideoView.ShortVideoListener mShortVideoListener = new ShortVideoView.ShortVideoListener() {
            @Override
            public void onVideoPlay() {
                videoHelper.onHolderPlay(viewHolder);
            }

            @Override
            public void onClickPause() {
                Log.e("Adapter", "(onClickPause:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + ") onClickPause");
            }

            @Override
            public void onVideoDetach() {
                // The player view is removed from its container and handed to the listener only
                // when a listener is set; with none, the view stays where it is.
                if (listener != null) {
                    viewHolder.videoContainer.removeView(viewHolder.videoView);
                    listener.onVideoDetach(viewHolder, item.getId(), viewHolder.videoView, viewHolder.videoContainer);
                }
            }

            @Override
            public void onPraiseVideo() {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "网络连接异常，请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A praise from the player only ever adds a praise; an item already praised is
                // left as it is, unlike the toggle in the praise layout.
                if (item.getPraiseStatus() != 1) {
                    listener.onPraiseClick(item, 1);
                    entities.get(viewHolder.getAdapterPosition()).setPraiseStatus(1);
                    ViewUtils.startIconAnim(viewHolder.praiseIcon);
                    viewHolder.praiseIcon.setImageResource(R.drawable.tp_fx_dc3x);
                    ViewUtils.endIconAnim(viewHolder.praiseIcon);
                    if (useBaseCount) {
                        viewHolder.praiseText.setText(String.valueOf(item.getPraiseBase()+1));
                        entities.get(viewHolder.getAdapterPosition()).setPraiseBase(item.getPraiseBase()+1);
                    } else {
                        viewHolder.praiseText.setText(String.valueOf(item.getPraiseNum() + 1));
                        entities.get(viewHolder.getAdapterPosition()).setPraiseNum(item.getPraiseNum() + 1);
                    }
                }

            }

            @Override
            public void onVideoPlayEnd() {
                Log.e("Adapter", "(onVideoPlayEnd:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + ") onVideoPlayEnd");

                // Marks the item played so later binds toggle its comments, toggles them now, and
                // reports progress 100 to the presenter.
                PlayStore.getInstance().markPlayed(item.getId());
                toggleComments(commentAdapter, viewHolder);
                if(presenter!=null){
                    presenter.reportPlayProgress(item.getId(),100);
                }

            }
        };

        viewHolder.videoView.setShortVideoListener(mShortVideoListener);
    }

    /**
     * Sorts the backing list in place and redraws every row. Type 0 puts the newest sortDate
     * first. Any other value orders by the praise count shown (praiseBase when useBaseCount is
     * on, else praiseNum), highest first.
     */
    private void sortEntities(int sortType) {
        if (sortType == 0) {
            Collections.sort(entities, new Comparator<TSpeakEntity>() {
                @Override
                public int compare(TSpeakEntity o1, TSpeakEntity o2) {
                    return compareByDate(o1, o2);
                }

                private int compareByDate(TSpeakEntity o1, TSpeakEntity o2) {
                    return Long.compare(o2.getSortDate(), o1.getSortDate());
                }
            });
        } else {
            Collections.sort(entities, new Comparator<TSpeakEntity>() {
                @Override
                public int compare(TSpeakEntity o1, TSpeakEntity o2) {
                    return compareByPraise(o1, o2);
                }

                private int compareByPraise(TSpeakEntity o1, TSpeakEntity o2) {
                    // The praise ordering reads the same counter that the rows display, so
                    // toggling useBaseCount would change the order.
                    return useBaseCount ? Long.compare(o2.getPraiseBase(), o1.getPraiseBase()) : Long.compare(o2.getPraiseNum(), o1.getPraiseNum());
                }
            });
        }
        notifyDataSetChanged();
    }


    /**
     * Toggles the comment adapter, then makes the list and layout visible if they were hidden; it
     * never hides them, so a row with no comments still shows an empty comment area afterwards.
     */
    private void toggleComments(NTspeakHomeCommentAdapter commentAdapter, ViewHolder viewHolder) {
        commentAdapter.toggle();
        if (viewHolder.commentList.getVisibility() == View.GONE) {
            viewHolder.commentList.setVisibility(View.VISIBLE);
            viewHolder.commentLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Requires that CommentCache holds a list for this id, since the loop reads it with no null
     * check; bindViewHolder only calls it after that check.
     */
    private boolean isTopCommentListed(TSpeakEntity entity){
        ArrayList<TSpeakRemarkEntity.CommentsBean>comments=CommentCache.getInstance().getComments(entity.getId());
        if(entity.getTopComment()!=null){
            // Compares ids with equals, so a cached comment with a null id would throw here.
            for (int i=0;i<comments.size();i++){
                if(comments.get(i).getId().equals(entity.getTopComment().getId())){
                    return true;
                }
            }
        }
     return false;
    }

    /**
     * One row's views plus the PlayerCallback through which videoHelper controls this row's
     * player; every callback goes straight to videoView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements VideoHelper.PlayerCallback {
        private String holderTag = ViewHolder.class.getSimpleName();

        public View rootView;
        ShortVideoView videoView;
        TextView studyText;//收藏
        public TextView shareText;
        public TextView commentText;
        AppCompatTextView tradeText;
        TextView praiseText;
        LinearLayout praiseLayout;
        TextView videoTagText;
        TextView topTagText;
        TextView contentText;
        public RecyclerView commentList;
        public LinearLayout tradeLayout;
        RelativeLayout videoContainer;
        ImageView praiseIcon;
        public LinearLayout commentLayout;

        /**
         * Looks up every row view once, so binds reuse these references instead of searching the
         * layout again.
         */
        public ViewHolder(View view) {
            super(view);
            this.rootView = view;
            videoView = view.findViewById(R.id.tp_short_video);
            studyText = view.findViewById(R.id.tp_tv_study);
            shareText = view.findViewById(R.id.tp_tv_share);
            commentText = view.findViewById(R.id.tp_tv_comment);
            tradeText = view.findViewById(R.id.tp_item_tb_tv);
            praiseText = view.findViewById(R.id.tp_tv_good);
            praiseLayout = view.findViewById(R.id.tp_ll_good);
            videoTagText = view.findViewById(R.id.tp_tv_video_tag);
            topTagText = view.findViewById(R.id.tp_tv_top_tag);
            contentText = view.findViewById(R.id.tp_tv_content);
            commentList = view.findViewById(R.id.tp_rc_comment);
            tradeLayout = view.findViewById(R.id.tp_item_tb_trade);
            videoContainer = view.findViewById(R.id.tp_rl_video_view_content);
            praiseIcon = view.findViewById(R.id.tp_iv_good);
            commentLayout = view.findViewById(R.id.tp_cl_layout);
        }



        @Override
        public void onSoftPlay() {
            Log.e(holderTag, "control softPlay");
            videoView.softPlay();
        }

        @Override
        public void onPlay() {
            videoView.play();
            Log.e(holderTag, "play");
        }

        @Override
        public void onPause() {
            Log.e(holderTag, "control pause");
            videoView.pause();
        }

        /**
         * Stops the player before telling the presenter, whereas onReset tells the presenter first
         * and resets afterwards.
         */
        @Override
        public void onStop() {
            Log.e(holderTag, "control stop");
            videoView.stop();
            if (presenter != null) {
                presenter.onVideoStop(videoView);
            }
        }

        @Override
        public void onReset() {
            Log.e(holderTag, "control reset");

            if (presenter != null) {
                presenter.onVideoStop(videoView);
            }
            videoView.reset();
        }

        /**
         * Gives videoHelper the player view so it can act on this row's video.
         */
        @Override
        public View getVideoView() {
            return videoView;
        }
    }

    /**
     * Returns the live backing list, so changes made through it bypass the adapter's notify calls.
     */
    public List<TSpeakEntity> getEntities() {
        return this.entities;
    }

    /**
     * Adds exactly one to both shareNum and shareBase of the first item with this id, whatever
     * shareCount is; an empty list or empty id does nothing.
     */
    public void increaseShareCount(String videoId, int shareCount) {
        if (!ListUtils.isNotEmpty(entities)) {
            return;
        }

        if (!ListUtils.isNotEmptyString(videoId)) {
            return;
        }

        for (TSpeakEntity entity : entities) {
            if (!videoId.equals(entity.getId()))
                continue;
            // No notify is sent, so the shown share count changes only when the row is bound
            // again.
            entity.setShareNum(entity.getShareNum() + 1);
            entity.setShareBase(entity.getShareBase() + 1);
            break;
        }
    }

    /**
     * Only runs the base adapter's recycle step; no player state is released here.
     */
    public void releaseHolder(ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
    }

    public void attachHolder(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void detachHolder(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Mode 1 shows the switch with the icon of the current sortType and re-sorts by it. Any other
     * mode hides it. Without a switch, only the mode is stored. Each call to mode 1 replaces the
     * click listener.
     */
    public void setSortMode(int sortMode) {
        // The mode is stored before the switch is touched, so later setEntities calls follow it
        // even when the switch is missing.
        this.sortMode = sortMode;
        if (this.sortSwitch != null) {
            if (sortMode != 1) {
                this.sortSwitch.setVisibility(View.GONE);
            } else {
                this.sortSwitch.setVisibility(View.VISIBLE);
                this.sortSwitch.setImageResource(sortType == 0 ? R.drawable.tp_icon_zx : R.drawable.tp_icon_zr);
                this.sortEntities(sortType);
                // Each tap flips sortType between 0 and 1, updates the icon to match and re-sorts
                // the whole list.
                this.sortSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sortType == 0) {
                            sortType = 1;
                            sortSwitch.setImageResource(R.drawable.tp_icon_zr);
                            sortEntities(sortType);
                        } else {
                            sortType = 0;
                            sortSwitch.setImageResource(R.drawable.tp_icon_zx);
                            sortEntities(sortType);
                        }
                    }
                });
            }
        }
    }

    /**
     * Replaces the single listener that all row handlers read when they fire.
     */
    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }


    /**
     * Row actions the adapter cannot complete alone; item indexes passed to it are adapter
     * positions read at click time.
     */
    public interface OnItemActionListener {
        void onVideoDetach(ViewHolder holder, String videoId, ShortVideoView videoView, RelativeLayout videoContainer);

        void onPraiseClick(TSpeakEntity entity, int praiseType);
        void onCollectClick(TSpeakEntity entity, int collectType);

        /**
         * The last flag is true when the toggle comes from the comment adapter and false when it
         * comes from the row's comment count.
         */
        void onCommentsToggle(TSpeakEntity entity, int itemIndex, NTspeakHomeCommentAdapter commentAdapter, boolean textAreaSendButtonClosed);

        void onCommentReply(TSpeakEntity entity, TSpeakRemarkEntity.CommentsBean comment, int itemIndex,RecyclerView recyclerView, NTspeakHomeCommentAdapter  commentAdapter,int type);

        void onCommentClick(int type, TSpeakRemarkEntity.CommentsBean comment, int itemIndex);

        void onShareClick(TSpeakEntity entity ,int itemIndex);
    }


}
