/*
 * A DialogFragment that builds its view in code from the stored message and guards show and
 * dismiss against repeat or late calls.
 */
package com.evdanix.tool_core.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** A loading dialog: a spinner and a message. */
public class ProgressDialog extends DialogFragment {

    private boolean canceledOnTouchOutside;
    /**
     * Read only in onCreateDialog, so set it before show.
     */
    private String message = "";

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(requireContext()));
        TextView text = new TextView(requireContext());
        text.setText(message);
        layout.addView(text);
        dialog.setContentView(layout);
        // Applied once when the dialog is built, so changes after show are not seen.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    /** Shown once: a second show while it is up does nothing. */
    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // Also skipped once state is saved, where committing the transaction would throw
        // IllegalStateException.
        if (isAdded() || manager.isStateSaved()) return;
        super.show(manager, tag);
    }

    /** Does nothing while it is not shown. */
    @Override
    public void dismiss() {
        // Allowing state loss lets dismiss run after onSaveInstanceState without throwing.
        if (isAdded()) super.dismissAllowingStateLoss();
    }
}
