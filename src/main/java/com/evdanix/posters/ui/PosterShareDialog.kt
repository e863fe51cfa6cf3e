/*
 * Bottom sheet with four share buttons and a cancel button. Each share button does the same thing:
 * it opens PosterTaoPwdDialog and closes this sheet.
 */
package com.evdanix.posters.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evdanix.posters.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PosterShareDialog  : BottomSheetDialogFragment(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.poster_dialog_share,container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancel only closes the sheet and opens nothing else.
        requireView().findViewById<TextView>(R.id.poster_tv_share_cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.poster_tv_wechat).setOnClickListener {
            showTaoPwdDialog()
        }
        requireView().findViewById<TextView>(R.id.poster_tv_wx_friend).setOnClickListener {
            showTaoPwdDialog()
        }
        requireView().findViewById<TextView>(R.id.poster_tv_qq).setOnClickListener {
            showTaoPwdDialog()
        }
        requireView().findViewById<TextView>(R.id.poster_tv_qq_space).setOnClickListener {
            showTaoPwdDialog()
        }
    }

    /**
     * The new dialog is shown on the activity's fragment manager, not this sheet's child manager,
     * so it stays up after the dismiss that follows.
     */
    private fun showTaoPwdDialog() {
        PosterTaoPwdDialog()
            .show(requireActivity().supportFragmentManager,PosterTaoPwdDialog::class.simpleName)
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
