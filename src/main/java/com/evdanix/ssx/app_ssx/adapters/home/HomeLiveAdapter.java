/*
 * Lists at most three public live classes. Each row shows the teacher avatar, title, start-end
 * period, a red-packet Lottie animation, and a status line, count and action button chosen by the
 * course's states value: 1 live, 2 ended, 0 open for booking. Tapping a row opens the course
 * detail screen with the course serialized to JSON; tapping the button books, opens the live room
 * or opens the replay, again by states. updateItems swaps the list, refreshing everything on the
 * first call and diffing the first three rows afterwards.
 */
package com.evdanix.ssx.app_ssx.adapters.home;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.evdanix.config.AppConfig;
import com.evdanix.opencourse.info.OpenCourseDetailActivity;
import com.evdanix.ssx.app_ssx.R;
import com.evdanix.ssx.app_ssx.router.LiveCourseRouter;
import com.evdanix.ssx.lib_common.ImageLoader;
import com.evdanix.ssx.lib_common.ssx.LivingHelper;
import com.evdanix.ssx.lib_common.ssx.event.LiveSubscribeEvent;
import com.evdanix.ssx.lib_common.ui.widget.CircleImageView;
import com.evdanix.ssx.lib_common.utils.DateUtils;
import com.evdanix.ssx.lib_common.utils.StringUtils;
import com.evdanix.ssx.lib_common.utils.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import com.evdanix.three_in_one.model.PublicClassBean;

import duia.duiaapp.login.core.helper.LoginUserInfoHelper;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播课信息适配器
 */
public class HomeLiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * May be null; getItemCount then reports zero, and the first updateItems call replaces it with
     * a full refresh.
     */
    private List<PublicClassBean> items;


    public HomeLiveAdapter(Context context, List<PublicClassBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same live-course layout, so viewType is ignored.
        View root = LayoutInflater.from(context).inflate(R.layout.ssx_item_live_course, parent, false);
        return new LiveCourseHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Holders are reused across rows, so each states branch below sets every state-dependent
        // view again; a states value other than 0, 1 or 2 matches no branch and leaves those views
        // as they were last bound.
        LiveCourseHolder viewHolder = (LiveCourseHolder) holder;
        //头像
        ImageLoader.with(viewHolder.avatarView)
                .load(StringUtils.getImageUrl(items.get(position).getTeacherOriImg()))
                .placeholder(R.drawable.ssx_user_avatar_default)
                .into(viewHolder.avatarView);
        //标题
        viewHolder.titleText.setText(items.get(position).getTitle());

        //初始化动画
        //文件夹
        viewHolder.redPacketAnimation.setImageAssetsFolder("img/images");
        //动画文件
        viewHolder.redPacketAnimation.setAnimation("img/red_packet.json");
        //循环模式：往返播放
        viewHolder.redPacketAnimation.setRepeatMode(LottieDrawable.REVERSE);
        //无限循环
        viewHolder.redPacketAnimation.setRepeatCount(LottieDrawable.INFINITE);

        //课表类型：1-直播中，2-已结束，0-预约中
        if (items.get(position).getStates() == 1) {
            // The red packet shows only when redpackNotice is 1, and while the class is live it
            // plays continuously.
            viewHolder.redPacketAnimation.setVisibility(redpackVisibility(items.get(position).getRedpackNotice()));
            viewHolder.redPacketAnimation.playAnimation();
            //状态图标
            ImageLoader.with(viewHolder.stateIcon)
                    .asGif()
                    .load(R.drawable.three_in_one_live)
                    .into(viewHolder.stateIcon);
            viewHolder.stateText.setText("直播中");
            viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.public_class_text_state_living_color));
            //参与人数
            viewHolder.subscribeNumText.setText(String.format(Locale.CHINA,"%1$d人预约",items.get(position).getSubscribeNum()));
            //操作
            viewHolder.actionButton.setText("上课");
            viewHolder.actionButton.setBackgroundResource(R.drawable.ssx_shape_green_bg);
            viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.ssx_white));
        } else if (items.get(position).getStates() == 2) {
            // Ended classes always hide the red packet, whatever redpackNotice says.
            viewHolder.redPacketAnimation.setVisibility(View.GONE);
            //状态图标
            viewHolder.stateIcon.setImageResource(R.drawable.three_in_one_ic_status_end);
            viewHolder.stateText.setText("已结束");
            viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.surface_gray_400));
            //说明文字
            viewHolder.subscribeNumText.setText(String.format(Locale.CHINA,"%1$d人参与",items.get(position).getSubscribeNum()));
            //操作
            viewHolder.actionButton.setText("回放");
            viewHolder.actionButton.setBackgroundResource(R.drawable.ssx_shape_green_frame);
            viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.primary_green_600));
        } else if (items.get(position).getStates() == 0) {
            viewHolder.redPacketAnimation.setVisibility(redpackVisibility(items.get(position).getRedpackNotice()));
            // While booking is open the animation is shown when redpackNotice is 1, but paused
            // rather than played.
            viewHolder.redPacketAnimation.pauseAnimation();
            // state is the user's own booking flag: 1 shows the greyed booked label, and any other
            // value shows the offer to book.
            if (items.get(position).getState() == 1){
                viewHolder.actionButton.setText("已预约");
                viewHolder.actionButton.setBackgroundResource(R.drawable.ssx_shape_grey_frame);
                viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.surface_gray_300));
            }else {
                viewHolder.actionButton.setText("预约");
                viewHolder.actionButton.setBackgroundResource(R.drawable.ssx_shape_green_frame);
                viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.primary_green_600));
            }
            //状态图标
            viewHolder.stateIcon.setImageResource(R.drawable.three_in_one_ic_status_clock);
            viewHolder.stateText.setText("预约中");
            viewHolder.stateText.setTextColor(context.getResources().getColor(R.color.primary_green_500));
            //人数
            viewHolder.subscribeNumText.setText(String.format(Locale.CHINA,"%1$d人预约",items.get(position).getSubscribeNum()));
        }
        // The position is read at click time: a row that a refresh moved without rebinding is now elsewhere.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                // updateItems may swap in a shorter list before a click. A row no longer in the list
                // is then ignored.
                if (position < 0 || position >= items.size()) return;
                //直播课跳转
                trackBannerClick(position);
                // The position stays within 0 to 2 because of the list cap, and trackBannerClick
                // maps those three values to its event ids.
                openCourseDetail(context,items.get(position));
            }
        });
        viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = viewHolder.getAdapterPosition();
                if (position < 0 || position >= items.size()) return;
                // States are read at tap time from the current list; values other than 0, 1 and 2
                // do nothing.
                switch (items.get(position).getStates()) {
                    //预约模块，预约先注册登录
                    case 0:
                        MobclickAgent.onEvent(context,"syyuyue");
                        // Only state 0 leads to booking; any other value is treated as already
                        // booked and shows a toast.
                        if (items.get(position).getState() == 0){
                            if (LoginUserInfoHelper.getInstance().isLogin()){
                                // Booking itself is left to listeners of LiveSubscribeEvent on the
                                // default EventBus. The event carries the id, the title, and start
                                // and end strings, each built as startDate followed by the
                                // formatted time.
                                EventBus.getDefault().post(new LiveSubscribeEvent(items.get(position).getId(),items.get(position).getTitle(),items.get(position).getStartDate()+ DateUtils.formatTime(items.get(position).getStartTime()),items.get(position).getStartDate()+DateUtils.formatTime(items.get(position).getEndTime())));
                            }else {
                                // A logged-out user is sent to login with the sku id from
                                // AppConfig narrowed to int, plus the two source tags.
                                LivingHelper.openLogin(context, (int) AppConfig.getSkuId(context),"home_page","r_syzcwz_homeregister");
                            }
                        }else {
                            ToastUtils.show(context,"您已预约该课程",0);
                        }
                        break;
                    case 1:
                        MobclickAgent.onEvent(context,"syggk");
                        // Live and ended classes log the same analytics event but go to the live
                        // room and to the replay respectively.
                        LiveCourseRouter.openLive(context,items.get(position));
                        break;
                    case 2:
                        MobclickAgent.onEvent(context,"syggk");
                        LiveCourseRouter.openReplay(context,items.get(position));
                        break;
                    default:
                        break;
                }

            }
        });
        // Set after the listeners for every states value; for example, start "19:00" and end
        // "20:30" read "19:00-20:30".
        viewHolder.periodText.setText(String.format(Locale.CHINA,"%1$s-%2$s",items.get(position).getStartTime(),items.get(position).getEndTime()));
    }

    @Override
    public int getItemCount() {
        int count = items == null ? 0 :items.size();
        // For example, five courses show three rows, and a null list shows none.
        return Math.min(count, 3);
    }


    /**
     * 借助DiffUtil刷新列表
     */
    public void updateItems(List<PublicClassBean> items) {
        //第一次通知
        if (this.items == null) {
            // With no previous list there is nothing to diff against, so the whole adapter is
            // refreshed.
            this.items = items;
            notifyDataSetChanged();
        } else {
            // The diff compares the new list against the current one with move detection on, and
            // is dispatched before the field is swapped; a null argument here fails in
            // getNewListSize.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtilCallBack(items, this.items), true);
            diffResult.dispatchUpdatesTo(this);
            this.items = items;
        }

    }


    /**
     * 局部刷新，考虑数据变化
     */
    public class DiffUtilCallBack extends DiffUtil.Callback {

        /**
         * Both lists are held as given and read only while calculateDiff runs.
         */
        private List<PublicClassBean> newList;
        private List<PublicClassBean> oldList;

        public DiffUtilCallBack(List<PublicClassBean> newList, List<PublicClassBean> oldList) {
            this.newList = newList;
            this.oldList = oldList;
        }

        @Override
        public int getOldListSize() {
            // Only the rows shown (getItemCount's cap of 3) are compared, so no update names a hidden one.
            return Math.min(oldList.size(), 3);
        }

        /**
         * Capped at three like getOldListSize, matching what getItemCount will report after the
         * swap.
         */
        @Override
        public int getNewListSize() {
            return Math.min(newList.size(), 3);
        }

        //比较旧对象位置 和 新对象位置 是否是同一个 item
        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows count as the same course when their ids are equal; DiffUtil then checks their
            // contents, and unmatched rows become inserts, removals or moves.
            return newList.get(newItemPosition).getId() == oldList.get(oldItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Every value that the row shows is compared, so a change to any of them rebinds the row.
            return newList.get(newItemPosition).getStates() == oldList.get(oldItemPosition).getStates()
                    && newList.get(newItemPosition).getSubscribeNum() == oldList.get(oldItemPosition).getSubscribeNum()
                    && newList.get(newItemPosition).getState() == oldList.get(oldItemPosition).getState()
                    && newList.get(newItemPosition).getRedpackNotice() == oldList.get(oldItemPosition).getRedpackNotice()
                    && TextUtils.equals(newList.get(newItemPosition).getTitle(), oldList.get(oldItemPosition).getTitle())
                    && TextUtils.equals(newList.get(newItemPosition).getStartTime(), oldList.get(oldItemPosition).getStartTime())
                    && TextUtils.equals(newList.get(newItemPosition).getEndTime(), oldList.get(oldItemPosition).getEndTime())
                    && TextUtils.equals(newList.get(newItemPosition).getTeacherOriImg(), oldList.get(oldItemPosition).getTeacherOriImg());
        }
    }


    /**
     * 打开详情页
     */
    private void openCourseDetail(Context context, PublicClassBean bean) {
        // The detail screen receives the whole course as JSON under the key "open_course".
        Intent intent = new Intent(context, OpenCourseDetailActivity.class);
        intent.putExtra("open_course", new Gson().toJson(bean));
        context.startActivity(intent);
    }

    /**
     * Holds every view that a bind touches, looked up once per inflated row.
     */
    class LiveCourseHolder extends RecyclerView.ViewHolder {
        ConstraintLayout itemLayout;
        CircleImageView avatarView;
        TextView actionButton;
        ImageView stateIcon;
        TextView stateText;
        TextView periodText;
        TextView subscribeNumText;
        TextView titleText;
        LottieAnimationView redPacketAnimation;
        public LiveCourseHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.cl_ssx_home_live_item);
            avatarView = itemView.findViewById(R.id.ssx_item_iv_live_avatar);
            actionButton = itemView.findViewById(R.id.ssx_item_tv_control);
            stateIcon = itemView.findViewById(R.id.ssx_item_iv_live_state);
            stateText = itemView.findViewById(R.id.ssx_item_tv_live_state);
            periodText = itemView.findViewById(R.id.ssx_item_tv_live_period);
            subscribeNumText = itemView.findViewById(R.id.ssx_item_tv_subscribe_num);
            titleText = itemView.findViewById(R.id.ssx_item_tv_live_title);
            redPacketAnimation = itemView.findViewById(R.id.ssx_item_iv_live_red_packet);
        }
    }

    /**
     * Positions 0 to 2 map to sy_zbk_wz_1 to sy_zbk_wz_3; any other index sends no event.
     */
    private void trackBannerClick(int index){
        String index2Id = null;
        if (index == 0) index2Id = "sy_zbk_wz_1";
        else if (index == 1) index2Id = "sy_zbk_wz_2";
        else if (index == 2) index2Id = "sy_zbk_wz_3";
        if (index2Id != null) MobclickAgent.onEvent(context,index2Id);
    }

    /**
     * 红包动画的可见性
     */
    private int redpackVisibility(int redpackNotice){
        // Only a redpackNotice of 1 shows the animation; 0 or any other value hides it.
        if (redpackNotice == 1) return View.VISIBLE;
        else return View.GONE;
    }
}
