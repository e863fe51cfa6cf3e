package com.evdanix.posters.notice

import android.content.Context

/** The ids of the important notices the user has already seen (PosterNoticeFragmentDialog adds them). */
class NoticeIdStore {
    companion object {
        private val noticeIds = mutableListOf<Int>()

        fun getNoticeIds(): MutableList<Int> = noticeIds

        /** The user opened notice subId (push message messageId): it counts as seen. */
        fun open(context: Context, subId: Int, messageId: Int) {
            if (!noticeIds.contains(subId)) noticeIds.add(subId)
        }
    }
}
