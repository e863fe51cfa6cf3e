package com.evdanix.posters.notice

/** The ids of the important notices the user has already seen (PosterNoticeFragmentDialog adds them). */
class NoticeIdStore {
    companion object {
        private val noticeIds = mutableListOf<Int>()

        fun getNoticeIds(): MutableList<Int> = noticeIds
    }
}
