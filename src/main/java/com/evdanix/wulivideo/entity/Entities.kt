package com.evdanix.wulivideo.entity

import java.io.Serializable

/** One short video of the feed, as the server sends it. */
class TSpeakEntity : Serializable {
    var id: String? = null
    var content: String? = null
    var videoTag: String? = null
    var isTop: Boolean = false
    var lineOneImage: String? = null
    var lineTwoImage: String? = null
    var shareImage: String? = null
    var shareNum: Int = 0
    var shareBase: Int = 0
    var praiseNum: Int = 0
    var praiseBase: Int = 0
    var praiseStatus: Int = 0
    var collectStatus: Int = 0
    var replyNum: Int = 0
    var replyShareState: Int = 0
    var ccVideoWidth: Int = 0
    var ccVideoHeight: Int = 0
    var neteaseVideoWidth: Int = 0
    var neteaseVideoHeight: Int = 0
    var sortDate: Long = 0
    var topComment: TSpeakRemarkEntity.CommentsBean? = null
    /** 0 none, 1 goods, 2 Taobao link, 3 SKU page, 4 open course, 5 open-course live, 6 web page. */
    var commodityPurchase: Int = 0
    var commodityId: Long = 0
    var title: String? = null
    var title2: String? = null
    var link: String? = null
    var genericParameter: String? = null
}

/** A list of videos handed over as one piece (search results). */
class TSpeakEntityPack(val videos: List<TSpeakEntity>? = null) : Serializable

class TSpeakRemarkEntity : Serializable {
    var comments: List<CommentsBean>? = null

    class CommentsBean : Serializable {
        var id: String? = null
        var videoId: String? = null
        var userId: Long = 0
        var userName: String? = null
        var content: String? = null
        var praiseNum: Int = 0
        var praiseStatus: Int = 0
    }
}

class CategoryEntity {
    var name: String? = null
    var id: Int = 0
}

/** Posted when the collection changed, so that feeds reload. */
class ShiShouCollectRefresh(val isRefresh: Boolean)

/** Posted to close the portrait full-screen video page. */
class ExitScreenVideoViewEvent
