package com.evdanix.ai_class.hepler

import android.content.Context
import com.evdanix.textdown.download.courseware.TextDownTaskInfo
import com.evdanix.tool_core.helper.ApplicationHelper
import com.google.gson.Gson
import java.io.File

/** The courseware download records, one for each class and courseware, kept in SharedPreferences. */
object CourseWareRecordHelper {

    private fun prefs() = ApplicationHelper.getContext().getSharedPreferences("courseware_records", Context.MODE_PRIVATE)

    private fun key(classId: Int, coursewareId: Long) = "${classId}_$coursewareId"

    @JvmStatic
    fun getRecord(classId: Int, coursewareId: Int): TextDownTaskInfo? =
        prefs().getString(key(classId, coursewareId.toLong()), null)?.let { Gson().fromJson(it, TextDownTaskInfo::class.java) }

    /** A courseware's download state from its record: 0 none, 1 downloading, 2 downloaded. */
    @JvmStatic
    fun getState(classId: Int, coursewareId: Int): Int = getRecord(classId, coursewareId)?.let { if (it.downState == 1) 2 else 1 } ?: 0

    @JvmStatic
    fun saveRecord(info: TextDownTaskInfo) {
        prefs().edit().putString(key(info.classId, info.coursewareId), Gson().toJson(info)).apply()
    }

    /** Deletes the downloaded file and its record (className and name: what it was saved as). */
    @JvmStatic
    fun delRecord(filePath: String, classId: Int, coursewareId: Int, className: String, name: String) {
        File(filePath).delete()
        prefs().edit().remove(key(classId, coursewareId.toLong())).apply()
    }
}
