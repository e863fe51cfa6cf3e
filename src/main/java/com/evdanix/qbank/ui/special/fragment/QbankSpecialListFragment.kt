/*
 * Shows the special practice list, loaded from the path "special/list".
 */
package com.evdanix.qbank.ui.special.fragment

import com.evdanix.qbank.base.QbankBaseFragment

/** The 专项练习 list. */
class QbankSpecialListFragment : QbankBaseFragment() {
    override fun reloadData() = loadList("special/list")
}
