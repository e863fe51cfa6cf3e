/*
 * Built through getInstance and filled with setData before showing, the dialog builds its view in
 * code from the stored lines and reports dismissal to an optional listener.
 */
package com.evdanix.tool_core.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/** The red-packet dialog of a class: one line for each red packet. */
public class CourseLivingRedDialog extends DialogFragment {

    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private int gravity;
    /**
     * Final and refilled by setData, so later changes to the caller's own list do not reach the
     * dialog.
     */
    private final List<String> data = new ArrayList<>();
    private DialogInterface.OnDismissListener dismissListener;

    public static CourseLivingRedDialog getInstance(boolean cancelable, boolean canceledOnTouchOutside, int gravity) {
        CourseLivingRedDialog dialog = new CourseLivingRedDialog();
        dialog.cancelable = cancelable;
        dialog.canceledOnTouchOutside = canceledOnTouchOutside;
        dialog.gravity = gravity;
        return dialog;
    }

    public CourseLivingRedDialog setData(List<String> list) {
        data.clear();
        // A null list leaves no lines, so the dialog shows an empty layout.
        if (list != null) data.addAll(list);
        return this;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Lines are read only when the dialog is built, so setData after showing changes nothing
        // on screen.
        for (String line : data) {
            TextView text = new TextView(requireContext());
            text.setText(line);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        // Set on the fragment, which DialogFragment applies to the dialog it manages.
        setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Without a window the gravity is skipped and the default placement stays.
        if (dialog.getWindow() != null) dialog.getWindow().setGravity(gravity);
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs after super, once the dialog is gone; with no listener nothing more happens.
        if (dismissListener != null) dismissListener.onDismiss(dialog);
    }
}
