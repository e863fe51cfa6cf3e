package com.evdanix.wulivideo.helper

import android.view.View
import com.evdanix.account.LoginState

/** Settings of the short-video pages (set by the host through TSpeakExportHelper) and the user they show for. */
class SmallVideoHelper private constructor() {
    @JvmField
    var backClickListener: View.OnClickListener? = null

    /** Set by the host app when it offers the assistant robot; the robot shows only then. */
    @JvmField
    var robotClickListener: View.OnClickListener? = null

    fun isLogin(): Boolean = LoginState.isLogin()

    fun getUserId(): Long = LoginState.getUserId()

    fun getUserName(): String = LoginState.getUserName()

    /** Search kind sent with a video search: 1 = short videos. */
    fun getSearchType(): Int = 1

    fun buildShareUrl(baseUrl: String, videoId: String?, commentId: String?): String =
        baseUrl + "?videoId=" + videoId + (if (commentId.isNullOrEmpty()) "" else "&commentId=$commentId")

    fun isRobotEnabled(): Boolean = robotClickListener != null

    fun onRobotClick() {
        robotClickListener?.onClick(null)
    }

    companion object {
        private val INSTANCE = SmallVideoHelper()

        @JvmField var showBack = false
        @JvmField var showSearch = true
        @JvmField var immersiveStatusBar = true
        @JvmField var showCommodity = true
        /** True while a short-video page is on screen (network changes are checked only then). */
        @JvmField var isSmallVideoShow = false
        @JvmField var needRefresh = false

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
