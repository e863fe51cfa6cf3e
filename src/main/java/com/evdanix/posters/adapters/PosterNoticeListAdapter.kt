/*
 * Keeps the notices in its own list and binds each one to a row's title and its Glide-loaded
 * image. Pages are appended with a range insert, so existing rows keep their place, while clear
 * resets the list with a full refresh. A tap picks its destination from the notice's type and
 * jumpType.
 */
package com.evdanix.posters.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evdanix.posters.R
import com.evdanix.posters.helper.PosterActionHandler
import com.evdanix.posters.model.PosterBean
import com.evdanix.posters.ui.PosterAgentWebActivity
import com.evdanix.posters.ui.PosterWebActivity
import com.evdanix.tool_core.utils.PicUrlUtils

/**
 * The notices, page after page: submitList appends a page, clear empties the list. A tap reports
 * the click and opens the notice like the notice popup does.
 */
class PosterNoticeListAdapter : RecyclerView.Adapter<PosterNoticeListAdapter.NoticeHolder>() {
    private val notices = mutableListOf<PosterBean>()

    fun submitList(page: List<PosterBean>) {
        // The insert starts at the old size: with 10 rows and a page of 5, rows 10 to 14 are
        // announced.
        val start = notices.size
        notices.addAll(page)
        notifyItemRangeInserted(start, page.size)
    }

    fun clear() {
        notices.clear()
        notifyDataSetChanged()
    }

    class NoticeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.poster_iv_notice_item)
        val title: TextView = itemView.findViewById(R.id.poster_tv_notice_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NoticeHolder =
        NoticeHolder(LayoutInflater.from(parent.context).inflate(R.layout.poster_item_notice, parent, false))

    override fun onBindViewHolder(holder: NoticeHolder, position: Int) {
        val bean = notices[position]
        holder.title.text = bean.topTitle
        // The stored imgUrl goes through PicUrlUtils before Glide loads it.
        Glide.with(holder.itemView.context).load(PicUrlUtils.getImageUrl(bean.imgUrl)).into(holder.image)
        // The listener is set again on every bind and captures this position's bean, so a reused
        // row opens its current notice.
        holder.itemView.setOnClickListener {
            val context = it.context
            // The click is tracked before anything opens, for every type, even when no branch
            // below matches.
            PosterActionHandler.trackClick(context, bean.id, 2)
            // Order matters: jumpType 22 is checked before the plain type 2 case, so a type 2
            // notice with jumpType 22 opens the agent web page and any other type 2 opens the
            // plain web page; other types are only tracked.
            when {
                bean.type == 1 -> PosterActionHandler.openPoster(context, bean)
                bean.type == 2 && bean.jumpType == 22 -> PosterAgentWebActivity.start(context, bean)
                bean.type == 2 -> PosterWebActivity.launch(context, bean)
            }
        }
    }

    override fun getItemCount(): Int = notices.size
}
