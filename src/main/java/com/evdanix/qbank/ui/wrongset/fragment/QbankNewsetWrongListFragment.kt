package com.evdanix.qbank.ui.wrongset.fragment

/** The wrong questions, newest first. */
class QbankNewsetWrongListFragment : QbankWrongBaseFragment() {
    override fun reloadData() = loadWrongList("wrong/newest")
}
