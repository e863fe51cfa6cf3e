/*
 * Shows the poster_dialog_tao_password layout in a bottom sheet and only inflates it. The
 * two-argument inflate attaches the view whenever container is non-null.
 */
package com.evdanix.posters.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evdanix.posters.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class PosterTaoPwdDialog : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.poster_dialog_tao_password, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
