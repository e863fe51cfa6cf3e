package com.evdanix.qbank.ui.wrongset.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.evdanix.qbank.base.QbankBaseFragment
import com.evdanix.qbank.ui.wrongset.QbankWrongTopicSetActivity
import com.evdanix.qbank.ui.wrongset.viewmodel.QbankWrongTopicSetViewModel

/**
 * A page of the wrong-question set. In edit mode its bar ends editing ("完成"), during an export it
 * stops the export ("取消导出").
 */
abstract class QbankWrongBaseFragment : QbankBaseFragment() {

    protected val host get() = requireActivity() as QbankWrongTopicSetActivity
    protected val viewModel get() = ViewModelProviders.of(host).get(QbankWrongTopicSetViewModel::class.java)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val modeObserver = Observer<Boolean> {
            when {
                viewModel.isEditMode() -> showModeBar("完成") { host.exitEditMode() }
                host.exporting -> showModeBar("取消导出") { host.stopExport() }
                else -> modeBar.visibility = View.GONE
            }
        }
        viewModel.editMode.observe(viewLifecycleOwner, modeObserver)
        viewModel.exportState.observe(viewLifecycleOwner, modeObserver)
        viewModel.cleared.observe(viewLifecycleOwner, Observer { if (it) reloadData() })
    }

    private fun showModeBar(text: String, action: () -> Unit) {
        modeBar.text = text
        modeBar.visibility = View.VISIBLE
        modeBar.setOnClickListener { action() }
    }

    /** Loads the wrong questions at path for the set that the screen was opened with. */
    protected fun loadWrongList(path: String) =
            loadList(path, host.info + mapOf("mId" to host.mId, "type" to host.type))
}
