/*
 * A RecyclerView adapter that shows forum topic cards, each with a title, a rounded cover image, a
 * view count, a creation date and the author's name and avatar. onCreateViewHolder and
 * onBindViewHolder only hand off to inflateHolder and bindHolder, which do the actual work. A
 * tapped card first sends an analytics event through sendItemEvent, which covers the first five
 * positions only. It then opens the topic detail screen for that topic's id.
 */
package com.evdanix.ssx.app_ssx.adapters.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evdanix.duiba.luntan.topicdetail.view.TopicDetailActivity
import com.evdanix.ssx.app_ssx.R
import com.evdanix.ssx.lib_common.ssx.LivingHelper
import com.evdanix.ssx.lib_common.ssx.bean.TopicPageBean
import com.evdanix.ssx.lib_common.utils.DateUtils
import com.evdanix.ssx.lib_common.utils.DisplayUtils
import com.evdanix.ssx.lib_common.utils.StringUtils
import com.evdanix.ssx.lib_common.utils.glide.CornerRadiusTransformation
import com.umeng.analytics.MobclickAgent

/**
 * 论坛一证通过类型的适配器
 */
class BBSCertificateAdapter(data: List<TopicPageBean.DataBean>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The list is kept as the reference passed in and is never replaced, so getItemCount and
     * bindHolder always read the caller's list.
     */
    private val items: List<TopicPageBean.DataBean> = data

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The unchecked cast works because inflateHolder is the only source of holders and there
        // is a single view type.
        bindHolder(holder as BBSCertificateHolder, position)
    }

    fun inflateHolder(parent: ViewGroup, viewType: Int): BBSCertificateHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.ssx_item_bbs_certificate, parent, false)
        return BBSCertificateHolder(itemView)
    }

    fun bindHolder(holder: BBSCertificateHolder, position: Int) {
        val information = items[position]
        holder.titleView.text = information.title
        // A null or empty imgs list yields an empty string rather than null, so the let block
        // below still runs and a Glide load is still started.
        val coverUrl = if (information.imgs != null && information.imgs.size > 0) information.imgs[0] else ""
        coverUrl?.let {
            // The 8dp corner radius is converted to pixels for the transformation; if the load
            // fails, the error drawable is shown instead.
            val radius = DisplayUtils.dp2px(8F)
            val transform = CornerRadiusTransformation(radius)
            val options = RequestOptions().transform(transform).error(R.drawable.ssx_topic_error)
            Glide.with(holder.coverView)
                    .load(StringUtils.getImageUrl(it))
                    .apply(options)
                    .into(holder.coverView)
        }

        holder.viewNumView.text = "${information.viewNum}"
        holder.timeView.text = DateUtils.format(information.createTime, "yyyy/MM/dd")
        holder.userNameView.text = information.user.username

        val iconUrl: String? = information.user.picUrl
        Glide.with(holder.avatarView).load(StringUtils.getImageUrl(iconUrl)).into(holder.avatarView)

        // The listener captures position and information as they were at bind time, so the event
        // key and topic id come from that bind.
        LivingHelper.setSafeClickListener(holder.itemView, View.OnClickListener {
            sendItemEvent(holder.itemView.context, position)

            val topicId = information.id
            TopicDetailActivity.start(holder.itemView.context, topicId, "")
        })
    }

    override fun getItemCount(): Int = items.size

    // 统计事件
    private fun sendItemEvent(context: Context, position: Int) {
        var key: String? = null
        if (position == 0) {
            key = "sy_sz_wz_1"
        } else if (position == 1) {
            key = "sy_sz_wz_2"
        } else if (position == 2) {
            key = "sy_sz_wz_3"
        } else if (position == 3) {
            key = "sy_sz_wz_4"
        } else if (position == 4) {
            key = "sy_sz_wz_5"
        }
        key?.also { MobclickAgent.onEvent(context, it) }
    }

    /**
     * holder持有的视图组件
     */
    class BBSCertificateHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val titleView: TextView       = itemView.findViewById(R.id.tv_topic_title)
        val coverView: ImageView      = itemView.findViewById(R.id.ssx_iv_bbs_certificate_cover)
        val viewNumView: TextView     = itemView.findViewById(R.id.tv_view_num)
        val timeView       : TextView = itemView.findViewById(R.id.tv_topic_time)
        val avatarView    : ImageView = itemView.findViewById(R.id.ssx_iv_bbs_certificate_avatar)
        val userNameView   : TextView = itemView.findViewById(R.id.tv_user_name)
    }
}
