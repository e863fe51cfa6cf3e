/*
 * Runnable that refreshes the fragment's video and PDF list adapter. When the fragment's course
 * download dialog exists and is added, it also passes that dialog the course from the supplied
 * list whose courseId matches the dialog's course. Only the first match is sent. An empty list
 * skips the dialog update, though the adapter is still refreshed.
 */
package com.evdanix.ai_class.ui.addofflinecache.view

import com.evdanix.ai_class.entity.CourseBean
import com.evdanix.tool_core.utils.ListUtils

internal class RefreshAdapterRunnable(private val courses: ArrayList<CourseBean>,
                                     private val fragment: VideoPdfCacheFragment) : Runnable {
    override fun run() {
        fragment.videoPdfAdapter!!.notifyDataSetChanged()
        if (fragment.coursewareDownloadDialog != null && fragment.coursewareDownloadDialog!!.isAdded && ListUtils.isNotEmpty(courses)) {
            //刷新弹框中对应的课程
            for (courseBean in courses) {
                // Stops at the first matching id, so a duplicate courseId later in the list is
                // never applied.
                if (fragment.coursewareDownloadDialog!!.courseBean.courseId == courseBean.courseId) {
                    fragment.coursewareDownloadDialog!!.updateCourse(courseBean)
                    break
                }
            }
        }
    }

}
