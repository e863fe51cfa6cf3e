package com.evdanix.three_in_one.model

import java.io.Serializable

/**
 * ClassName: PublicClassBean
 * Instruction:首页公开课数据
 */
class PublicClassBean : Serializable {
    /**
     * 课程ID
     */
    var id: Long = 0
    /**
     * 标题
     */
    var title: String? = null
    /**
     * 老师名称
     */
    var teacherName: String? = null
    /**
     * 课程状态（0：直播未开始；1：直播中；2：已结束）
     */
    var states = 0
    /**
     * 直播开始日期
     */
    var startDate: Long = 0
    /**
     * 直播开始时间
     */
    var startTime: String? = null
    /**
     * 直播结束时间
     */
    var endTime: String? = null
    /**
     * csslive的直播间ID
     */
    var liveId: String? = null
    /**
     * 直播id
     */
    var ccliveId: String? = null
    /**
     * 直播间id(生成回放用)
     */
    var recordRoomId: String? = null
    /**
     * 直播图片
     */
    var livePicUrl: String? = null
    /**
     * 预约人数
     */
    var subscribeNum = 0
    /**
     * 直播公司(1：CSS;2:CC)
     */
    var operatorCompany = 0
    /**
     * CC回放ID
     */
    var ccPlaybackId: String? = null
    /**
     * CC直播用户ID
     */
    var authorityUserId: String? = null
    /**
     * CC直播是否有课堂测验
     */
    var hasQuizz: Any? = null
    /**
     * CC课堂测验id
     */
    var paperId: String? = null
    /**
     * 状态(0: 未预约，1:已预约) APP定制
     */
    var state = 0

    /**
     * 是否预约 是位图更改之后的预约字段 true：预约   false ：未预约
     */
    var isAppointment: Boolean = false
    /**
     * 老师id
     */
    var teacherId: String? = null
    /**
     *false为非今日直播
     */
    var istoday: Boolean = false
    /**
     * true 带群聊
     */
    var isGroup: Boolean = false
    /**
     * 老师头像
     */
    var teacherOriImg: String? = null
        /**
         * Only code inside this class can assign it; other callers can only read it.
         */
        private set

    /**
     * These values are for states, not state. state is the separate 0/1 reservation flag. The -1
     * "all" value has no constant here.
     */
    companion object {
        /** 课程状态： -  -1:全部  0: 直播未开始或暂无直播 1:直播中 2:已结束 -  */
        const val CLASS_STATE_NOT_STARTED = 0
        const val CLASS_STATE_IN_CLASS = 1
        const val CLASS_STATE_FINISHED = 2
    }
    var redpackNotice = 0//redpackNotice=0 无资格, 1有资格
}
