/*
 * Shows and edits one video's comments in a bottom sheet. showComments or showCommentInput sets
 * the video id; load then fetches the comments, either from onViewCreated or at once if the view
 * already exists, stores them in CommentCache and replaces the adapter's list. Sending, praising
 * and deleting each call TSpeakApi, change local state only on code 0 and tell whichever listener
 * is set. Sending and deleting also re-cache the list. changed keeps the count label and the count
 * listener in step with the adapter list.
 */
package com.evdanix.wulivideo.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evdanix.tool_core.helper.ToastHelper
import com.evdanix.wulivideo.api.TSpeakApi
import com.evdanix.wulivideo.api.result
import com.evdanix.wulivideo.core.event.ShareEvent
import com.evdanix.wulivideo.core.helper.CommentCache
import com.evdanix.wulivideo.core.helper.PraiseStore
import com.evdanix.wulivideo.entity.TSpeakRemarkEntity.CommentsBean
import com.evdanix.wulivideo.helper.LoginHelper
import com.evdanix.wulivideo.helper.SmallVideoHelper
import com.evdanix.wulivideo.ui.tspeak.adapter.TSpeakRemarkAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import duia.duiaapp.wulivideo.R
import org.greenrobot.eventbus.EventBus

/** A video's comments: the list (praise, delete own, share) and the input to write one. */
class RemarkBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private var videoId: String? = null
    private var focusInput = false
    private var replyShareEnabled = false
    private var sendListener: OnCommentSendListener? = null
    private var deleteListener: OnCommentDeleteListener? = null
    private var praiseListener: OnCommentPraiseListener? = null
    private var countListener: OnRemarkCountListener? = null
    private var replyListener: OnRemarkReplyListener? = null
    private var actionListener: OnRemarkActionListener? = null
    private val helper = SmallVideoHelper.getInstance()
    /**
     * The adapter reads the user id and reply-share flag through lambdas, so later logins or
     * setReplyShareEnabled calls are seen at bind time; the last lambda posts a ShareEvent with
     * the current videoId and the comment id.
     */
    val remarkAdapter = TSpeakRemarkAdapter({ helper.getUserId() }, { replyShareEnabled }, ::praise, ::delete) {
        EventBus.getDefault().post(ShareEvent(videoId, it.id))
    }

    fun setOnCommentSendListener(l: OnCommentSendListener) { sendListener = l }
    fun setOnCommentDeleteListener(l: OnCommentDeleteListener) { deleteListener = l }
    fun setOnCommentPraiseListener(l: OnCommentPraiseListener) { praiseListener = l }
    fun setOnRemarkCountListener(l: OnRemarkCountListener) { countListener = l }
    fun setOnRemarkReplyListener(l: OnRemarkReplyListener) { replyListener = l }
    fun setOnRemarkActionListener(l: OnRemarkActionListener) { actionListener = l }
    fun setReplyShareEnabled(enabled: Boolean) { replyShareEnabled = enabled }

    fun setTSpeakId(id: String?) = showComments(id)

    fun showComments(id: String?) {
        videoId = id
        focusInput = false
        // Before the view exists, only the id is stored and onViewCreated loads it; afterwards,
        // the list reloads at once.
        if (view != null) load()
    }

    fun showCommentInput(id: String?, replyId: String, replyName: String, type: Int) {
        showComments(id)
        // Set after showComments, which clears it. If the view already exists, focus is requested
        // now; otherwise onViewCreated does it.
        focusInput = true
        view?.findViewById<EditText>(R.id.tp_et_remark)?.requestFocus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.tp_dialog_remark, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.tp_rv_remark).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = remarkAdapter
        }
        view.findViewById<View>(R.id.tp_tv_remark_send).setOnClickListener { send() }
        if (focusInput) view.findViewById<EditText>(R.id.tp_et_remark).requestFocus()
        load()
    }

    private fun load() {
        val id = videoId ?: return
        // On a failed call or a null list, both the shown list and the cache stay unchanged; on
        // success the whole list is replaced, not merged.
        TSpeakApi.get().comments(id).result { code, list ->
            if (code != 0 || list == null) return@result
            CommentCache.getInstance().putComments(id, list)
            remarkAdapter.comments.clear()
            remarkAdapter.comments.addAll(list)
            changed()
        }
    }

    private fun changed() {
        remarkAdapter.notifyDataSetChanged()
        // The label shows the adapter list's size, e.g. 12 comments gives "12条评论".
        view?.findViewById<TextView>(R.id.tp_tv_remark_count)?.text = "${remarkAdapter.comments.size}条评论"
        countListener?.onRemarkCountChanged(remarkAdapter.comments.size, remarkAdapter)
    }

    private fun send() {
        val input = view?.findViewById<EditText>(R.id.tp_et_remark) ?: return
        val content = input.text.toString().trim()
        val id = videoId ?: return
        // Checks run in order: a missing video id returns silently, trimmed empty text shows a
        // toast, and a logged-out user is sent to login; nothing is sent in any of these cases.
        if (content.isEmpty()) return ToastHelper.show("评论内容不能为空！")
        if (!helper.isLogin()) return LoginHelper.toLogin("other", "r_dspplzc_otherregister")
        TSpeakApi.get().addComment(id, helper.getUserId(), content).result { code, bean ->
            if (code != 0 || bean == null) return@result ToastHelper.show("网络不给力，请检查网络设置")
            // The input is cleared only after the server accepts. The new comment goes to index 0,
            // and the whole list is cached again.
            input.setText("")
            remarkAdapter.comments.add(0, bean)
            CommentCache.getInstance().putComments(id, remarkAdapter.comments)
            changed()
            sendListener?.onCommentSend(0, remarkAdapter)
            // The count passed is the size after adding, e.g. 4 comments become 5.
            replyListener?.onReply(id, content, bean, remarkAdapter.comments.size, remarkAdapter)
        }
    }

    private fun praise(bean: CommentsBean) {
        // Toggles the praise: a bean with praiseStatus 1 sends type 0, and any other status sends
        // type 1.
        val type = if (bean.praiseStatus == 1) 0 else 1
        TSpeakApi.get().praiseComment(bean.id.toString(), helper.getUserName(), type).result { code, _ ->
            if (code != 0) return@result
            bean.praiseStatus = type
            // Local counts and PraiseStore change only after the server confirms, e.g. praiseNum 7
            // with type 1 becomes 8, and with type 0 becomes 6.
            bean.praiseNum += if (type == 1) 1 else -1
            if (type == 1) PraiseStore.getInstance().addCommentPraise(requireContext(), bean.id)
            else PraiseStore.getInstance().cancelCommentPraise(requireContext(), bean.id)
            remarkAdapter.notifyDataSetChanged()
            praiseListener?.onCommentPraise(videoId.toString(), bean.id.toString(), type)
        }
    }

    private fun delete(bean: CommentsBean) {
        // The cache is keyed by video id, so nothing happens without one.
        val id = videoId ?: return
        TSpeakApi.get().deleteComment(bean.id.toString(), helper.getUserId()).result { code, _ ->
            if (code != 0) return@result
            // CommentsBean does not override equals, so remove matches the very object that the
            // adapter handed back.
            remarkAdapter.comments.remove(bean)
            CommentCache.getInstance().putComments(id, remarkAdapter.comments)
            changed()
            // The listener receives type 0 and the adapter, whose list no longer holds the
            // comment.
            deleteListener?.onCommentDelete(id, bean.id.toString(), bean, 0, remarkAdapter)
        }
    }

    interface OnCommentSendListener { fun onCommentSend(type: Int, remarkAdapter: TSpeakRemarkAdapter) }
    interface OnCommentDeleteListener {
        fun onCommentDelete(videoId: String, commentId: String, commentUser: CommentsBean, type: Int, remarkAdapter: TSpeakRemarkAdapter)
    }
    interface OnCommentPraiseListener { fun onCommentPraise(videoId: String, commentId: String, type: Int) }
    interface OnRemarkCountListener { fun onRemarkCountChanged(count: Int, remarkAdapter: TSpeakRemarkAdapter) }
    interface OnRemarkReplyListener {
        fun onReply(tSpeakRemarkId: String, remarkContent: String, commentsBean: CommentsBean, commentCount: Int, remarkAdapter: TSpeakRemarkAdapter)
    }
    /** Voice comments: told a recording's url, user and length. */
    interface OnRemarkActionListener { fun onAction(voiceUrl: String, userId: String, duration: Int) }
}
