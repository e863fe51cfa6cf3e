package com.evdanix.qbank.ui.wrongset.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer

/** The wrong questions by testing point: the list the screen's view model loaded. */
class QbankWrongTopicSetFragment : QbankWrongBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.getTestingPointsList().observe(viewLifecycleOwner, Observer { reloadData() })
    }

    override fun reloadData() = showNames(viewModel.getTestingPointsList().value.orEmpty().map { it.name ?: "" })
}
