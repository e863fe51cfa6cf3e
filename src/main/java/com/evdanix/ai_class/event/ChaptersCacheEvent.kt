package com.evdanix.ai_class.event

import com.evdanix.ai_class.entity.ChapterBean
import com.evdanix.ai_class.entity.LearnParamBean
import com.evdanix.module_frame.ai_class.TeacherDialogueBean

/**
 *
 * 描述　：传递所有缓存的数据
 */
data class ChaptersCacheEvent(
        //详情页数据
        var chapters:ArrayList<ChapterBean>?,
        //学习参数
        var courseData: LearnParamBean?,
        //老师主动消息对话
        var msData:ArrayList<TeacherDialogueBean>?)
