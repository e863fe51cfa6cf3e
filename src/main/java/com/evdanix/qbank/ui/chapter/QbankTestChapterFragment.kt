/*
 * Shows the chapter test papers, loaded from the path "chapter/list".
 */
package com.evdanix.qbank.ui.chapter

import com.evdanix.qbank.base.QbankBaseFragment

/** The 章节测试卷 list. */
class QbankTestChapterFragment : QbankBaseFragment() {
    override fun reloadData() = loadList("chapter/list")
}
