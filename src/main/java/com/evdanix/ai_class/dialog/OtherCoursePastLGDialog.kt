package com.evdanix.ai_class.dialog

import android.os.Bundle

/** Other past courses of a class, with its service period (time). */
class OtherCoursePastLGDialog : TextLinesDialog() {

    override fun buttons() = listOf("知道了" to { dismiss() })

    companion object {
        @JvmStatic
        fun newInstance(classId: Int, classStudentId: Int, classTypeId: Int, time: String) = OtherCoursePastLGDialog().apply {
            lines = listOf("其他往期课程", time)
            arguments!!.putAll(Bundle().apply {
                putInt("classId", classId); putInt("classStudentId", classStudentId); putInt("classTypeId", classTypeId)
            })
        }
    }
}
