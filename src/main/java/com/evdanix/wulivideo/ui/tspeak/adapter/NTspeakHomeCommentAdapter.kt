/*
 * Lists a feed row's comments with marker beans kept in the same list and told apart only by id: a
 * FOOTER bean after the real comments, or a lone EMPTY bean when there are none. visible() decides
 * what is bound: collapsed, it shows the first two entries plus the last; expanded, it shows
 * everything. A praise tap changes the bean locally and then reports it to the click listener. A
 * tap on EMPTY goes to the toggle listener, and a tap on a comment goes to the reply listener.
 */
package com.evdanix.wulivideo.ui.tspeak.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.wulivideo.entity.TSpeakRemarkEntity
import duia.duiaapp.tspeak.R

/**
 * The comments under a feed row: two at first and a "footer" row that shows them all (toggle), or a
 * placeholder that asks for the first comment.
 */
class NTspeakHomeCommentAdapter(private val activity: Activity, private val replyShare: Boolean) :
    RecyclerView.Adapter<NTspeakHomeCommentAdapter.Holder>() {
    /**
     * The same list object is handed out by getComments and changed in place by updateFooter and
     * showEmptyComment.
     */
    private var comments: MutableList<TSpeakRemarkEntity.CommentsBean> = ArrayList()
    private var expanded = false
    private var commentClickListener: OnCommentClickListener? = null
    private var replyListener: OnCommentReplyListener? = null
    private var toggleListener: OnCommentsToggleListener? = null

    fun setOnCommentClickListener(l: OnCommentClickListener) { commentClickListener = l }
    fun setOnCommentReplyListener(l: OnCommentReplyListener) { replyListener = l }
    fun setOnCommentsToggleListener(l: OnCommentsToggleListener) { toggleListener = l }

    fun getComments(): MutableList<TSpeakRemarkEntity.CommentsBean> = comments

    fun setComments(list: MutableList<TSpeakRemarkEntity.CommentsBean>) {
        comments = list
        updateFooter()
        notifyDataSetChanged()
    }

    /** Puts the one "footer" row after the comments (none without comments) and drops the placeholder. */
    fun updateFooter() {
        // Dropping the old markers first keeps at most one footer, however often this runs.
        comments.removeAll { it.id == FOOTER || it.id == EMPTY }
        if (comments.isNotEmpty()) comments.add(TSpeakRemarkEntity.CommentsBean().apply { id = FOOTER })
    }

    fun toggle() {
        expanded = !expanded
        notifyDataSetChanged()
    }

    fun removeComment(index: Int) {
        comments.removeAt(index)
        notifyDataSetChanged()
    }

    /** Shows the placeholder that invites the first comment. */
    fun showEmptyComment(bean: TSpeakRemarkEntity.CommentsBean?) {
        // Does not notify, so the placeholder appears at the list's next refresh.
        comments.clear()
        comments.add(TSpeakRemarkEntity.CommentsBean().apply { id = EMPTY; videoId = bean?.videoId })
    }

    private fun visible(): List<TSpeakRemarkEntity.CommentsBean> =
        if (expanded || comments.size <= 3) comments else comments.take(2) + comments.last()

    override fun getItemCount() = visible().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.tp_item_home_comment, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = visible()[position]
        // Recycled rows start with praise hidden; only real comments show it again.
        holder.praise.visibility = View.GONE
        when (bean.id) {
            FOOTER -> {
                // comments.size includes the footer, hence minus 1: 5 comments plus the footer
                // read "查看全部5条评论".
                holder.content.text = if (expanded) "收起" else "查看全部${comments.size - 1}条评论"
                holder.content.setOnClickListener { toggle() }
            }
            EMPTY -> {
                holder.content.text = "暂无评论，快来抢沙发"
                holder.content.setOnClickListener { toggleListener?.onCommentsToggle(bean, 0) }
            }
            else -> {
                holder.content.text = "${bean.userName ?: ""}：${bean.content ?: ""}"
                holder.content.setOnClickListener { replyListener?.onCommentReply(bean, 0) }
                holder.praise.visibility = View.VISIBLE
                holder.praise.text = bean.praiseNum.toString()
                holder.praise.isSelected = bean.praiseStatus == 1
                holder.praise.setOnClickListener {
                    // The same toggle as the server praise, but applied before any request: status
                    // 1 becomes 0 and the count drops by one, any other status becomes 1 and the
                    // count rises.
                    val type = if (bean.praiseStatus == 1) 0 else 1
                    bean.praiseStatus = type
                    bean.praiseNum += if (type == 1) 1 else -1
                    notifyItemChanged(holder.adapterPosition)
                    // adapterPosition is the position in the visible list, which matches the index
                    // in comments only for rows shown in order.
                    commentClickListener?.onCommentClick(type, bean, holder.adapterPosition)
                }
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById(R.id.tp_tv_comment_content)
        val praise: TextView = view.findViewById(R.id.tp_tv_comment_praise)
    }

    interface OnCommentClickListener { fun onCommentClick(type: Int, comment: TSpeakRemarkEntity.CommentsBean, position: Int) }
    interface OnCommentReplyListener { fun onCommentReply(comment: TSpeakRemarkEntity.CommentsBean, type: Int) }
    interface OnCommentsToggleListener { fun onCommentsToggle(comment: TSpeakRemarkEntity.CommentsBean, type: Int) }

    companion object {
        const val FOOTER = "footer"
        const val EMPTY = "empty"
    }
}
