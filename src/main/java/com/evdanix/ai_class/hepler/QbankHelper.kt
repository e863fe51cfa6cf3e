package com.evdanix.ai_class.hepler

import android.app.Activity
import com.evdanix.qbank_transfer.QbankTransferHelper

/** Opens the question bank's pages for a class. */
object QbankHelper {

    /**
     * Opens the answer page of a list: listType (wrong or collect) of paper paperId, opened from source,
     * paperType 1 for a course's paper, 18 for AI practice (whose fields are in aiParams).
     */
    @JvmStatic
    fun goListAnswer(activity: Activity, listType: String, source: String, paperId: String, paperType: Int, aiParams: HashMap<String, Any>?) {
        val params = HashMap<String, Any>(aiParams ?: emptyMap())
        params["listType"] = listType
        params["source"] = source
        params["id"] = paperId
        params["type"] = paperType
        QbankTransferHelper.toAnswerPage(params)
    }
}
