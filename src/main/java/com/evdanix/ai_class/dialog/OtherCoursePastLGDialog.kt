package com.evdanix.ai_class.dialog

import android.os.Bundle
import com.evdanix.ai_class.ui.home.presenter.ClassListPresenter
import com.evdanix.module_frame.ai_class.AiClassFrameHelper
import com.evdanix.module_frame.ai_class.ClassListBean

/**
 * Other past courses of a class, with its service period (time): the user's other past classes of the class
 * type, from the class list; a tap opens that class's home.
 */
class OtherCoursePastLGDialog : TextLinesDialog() {

    private var classes: List<ClassListBean> = emptyList()

    override fun buttons() = listOf("知道了" to { dismiss() })

    override fun lineClick(index: Int) = classes.getOrNull(index - 2)?.let { { AiClassFrameHelper.jumpSysCourseHomeActivity(it); dismiss() } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        ClassListPresenter({}, {}) { list ->
            classes = list.orEmpty().filter { it.classTypeId == args.getInt("classTypeId") && it.classId != args.getInt("classId") }
            lines = lines.take(2) + classes.map { "${it.classTypeTitle}${it.classNo}" }
            if (isAdded) refresh()
        }.loadData()
    }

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
