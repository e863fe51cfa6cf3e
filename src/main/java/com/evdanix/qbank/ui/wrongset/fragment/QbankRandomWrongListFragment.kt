package com.evdanix.qbank.ui.wrongset.fragment

/** The wrong questions in random order. */
class QbankRandomWrongListFragment : QbankWrongBaseFragment() {
    override fun reloadData() = loadWrongList("wrong/random")
}
