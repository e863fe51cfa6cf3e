package com.evdanix.ai_class.ui_new.list.contract

import com.evdanix.ai_class.entity.ClassChapterBeam

interface QbankListContract {

    /** The wrong or favourite questions of a class, by chapter. */
    interface IQbankListView {
        fun showNoNet(isExport: Boolean)
        fun showNoData(isExport: Boolean)
        fun showChapters(chapters: List<ClassChapterBeam>, isShow: Boolean)
        fun goListAnswer(isAi: Boolean, course: ClassChapterBeam.CourseListBean, map: HashMap<String, Any>?)
        fun clearAll(map: HashMap<String, Any>?)
        fun setExportState(disabled: Boolean, allSelected: Boolean)
        fun resetExportMode()
        fun closePage()
    }
}
