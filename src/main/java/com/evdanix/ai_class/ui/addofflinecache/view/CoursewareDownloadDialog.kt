/*
 * Shows a course's name and the text for its PDF download state. Assigning courseBean rewrites the
 * lines, and updateCourse also redraws a dialog that is already open.
 */
package com.evdanix.ai_class.ui.addofflinecache.view

import com.evdanix.ai_class.dialog.TextLinesDialog
import com.evdanix.ai_class.entity.CourseBean
import com.evdanix.downtool.duia.DownloadUtil

/** A course's courseware (PDF) download: its name and state. */
class CoursewareDownloadDialog : TextLinesDialog() {

    var courseBean = CourseBean()
        set(value) {
            field = value
            lines = listOf(value.courseName, DownloadUtil.getStatusResMsg(value.pdf_down_state))
        }

    fun updateCourse(course: CourseBean) {
        courseBean = course
        // refresh does nothing until onCreateDialog has built the layout.
        refresh()
    }

    override fun buttons() = listOf("知道了" to { dismiss() })
}
