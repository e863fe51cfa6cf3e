package com.evdanix.posters.notice

import android.content.Context
import com.evdanix.library.utils.SharedPreferencesUtils
import com.google.gson.Gson

/** The ids of the important notices the user has already seen (PosterNoticeFragmentDialog adds them). */
class NoticeIdStore {
    companion object {
        private val noticeIds = mutableListOf<Int>()

        fun getNoticeIds(): MutableList<Int> = noticeIds

        /** Reads back the ids that PosterNoticeFragmentDialog keeps in "duia_poster_notice" (at the app's start). */
        fun restore(context: Context) {
            val json = SharedPreferencesUtils.getString(context, "duia_poster_notice") ?: return
            Gson().fromJson(json, Array<Int>::class.java).forEach { if (!noticeIds.contains(it)) noticeIds.add(it) }
        }

        /** The user opened notice subId (push message messageId): it counts as seen. */
        fun open(context: Context, subId: Int, messageId: Int) {
            if (!noticeIds.contains(subId)) noticeIds.add(subId)
        }
    }
}
