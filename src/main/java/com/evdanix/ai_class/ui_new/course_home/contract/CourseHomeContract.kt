package com.evdanix.ai_class.ui_new.course_home.contract

import com.evdanix.ai_class.entity.ClassShortInfo
import com.evdanix.ai_class.entity.ExtensionEntranceBean
import com.evdanix.tool_core.net.MVPModelCallbacks

interface CourseHomeContract {
    interface IModel {
        fun getClassShortInfo(userId: Int, studentId: Int, classStudentId: Int, callbacks: MVPModelCallbacks<ClassShortInfo?>)

        fun getExtensionEntrance(userId: Int, classStudentId: Int, callbacks: MVPModelCallbacks<ExtensionEntranceBean?>)
    }
}
