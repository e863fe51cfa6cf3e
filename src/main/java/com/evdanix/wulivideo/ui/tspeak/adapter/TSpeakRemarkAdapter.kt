/*
 * Binds the comment dialog's rows with NTspeakHomeCommentAdapter's holder and item layout. The
 * list is the public comments array, which the owner fills. Every tap is passed to a callback; the
 * adapter changes no bean itself. The user id and the share switch are functions read on each
 * bind, so a login or a change to the share setting shows when a row is next bound.
 */
package com.evdanix.wulivideo.ui.tspeak.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.wulivideo.entity.TSpeakRemarkEntity
import duia.duiaapp.tspeak.R

/** The comment dialog's list: praise on every comment, delete on the user's own, share when the video allows it. */
class TSpeakRemarkAdapter(
    private val userId: () -> Long,
    private val shareEnabled: () -> Boolean,
    private val onPraise: (TSpeakRemarkEntity.CommentsBean) -> Unit,
    private val onDelete: (TSpeakRemarkEntity.CommentsBean) -> Unit,
    private val onShare: (TSpeakRemarkEntity.CommentsBean) -> Unit
) : RecyclerView.Adapter<NTspeakHomeCommentAdapter.Holder>() {
    /**
     * The owner changes this list and must notify the adapter afterwards, because item count and
     * binding read it directly.
     */
    val comments = ArrayList<TSpeakRemarkEntity.CommentsBean>()

    override fun getItemCount() = comments.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        NTspeakHomeCommentAdapter.Holder(LayoutInflater.from(parent.context).inflate(R.layout.tp_item_home_comment, parent, false))

    override fun onBindViewHolder(holder: NTspeakHomeCommentAdapter.Holder, position: Int) {
        val bean = comments[position]
        // A null name or null content becomes an empty string, so a comment without a name shows
        // as "：text".
        holder.content.text = "${bean.userName ?: ""}：${bean.content ?: ""}"
        holder.praise.text = bean.praiseNum.toString()
        // Only praiseStatus 1 shows as praised; any other value, including unknown ones, shows as
        // not praised.
        holder.praise.isSelected = bean.praiseStatus == 1
        holder.praise.setOnClickListener { onPraise(bean) }
        // The rows are looked up by id on each bind. The listeners are replaced each time, so a
        // recycled row acts on the bean it now shows.
        holder.itemView.findViewById<View>(R.id.tp_tv_comment_delete).apply {
            // A logged-out id (0 or less) hides delete even when the bean's userId is also 0.
            visibility = if (userId() > 0 && bean.userId == userId()) View.VISIBLE else View.GONE
            setOnClickListener { onDelete(bean) }
        }
        holder.itemView.findViewById<View>(R.id.tp_tv_comment_share).apply {
            visibility = if (shareEnabled()) View.VISIBLE else View.GONE
            setOnClickListener { onShare(bean) }
        }
    }
}
