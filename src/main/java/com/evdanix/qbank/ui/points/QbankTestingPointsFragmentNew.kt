/*
 * Shows the testing-point practice list, loaded from the path "points/list".
 */
package com.evdanix.qbank.ui.points

import com.evdanix.qbank.base.QbankBaseFragment

/** The 考点练习 list. */
class QbankTestingPointsFragmentNew : QbankBaseFragment() {
    override fun reloadData() = loadList("points/list")
}
