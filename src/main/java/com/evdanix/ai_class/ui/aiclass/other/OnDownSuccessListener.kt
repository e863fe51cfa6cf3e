package com.evdanix.ai_class.ui.aiclass.other

import com.evdanix.textdown.download.courseware.TextDownTaskInfo

/** Told when a download has finished. */
interface OnDownSuccessListener {
    fun onSuccess(taskInfo: TextDownTaskInfo?)
}
