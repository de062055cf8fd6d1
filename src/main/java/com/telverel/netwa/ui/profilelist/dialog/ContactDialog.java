/*
 * A DialogFragment that shows a message and offers to copy a contact string to the clipboard,
 * labelled with an id. show stores the three strings in the fragment arguments before showing, and
 * onCreateDialog reads them back from there, so the content outlives a recreated fragment. The
 * dismiss listener is a plain field held only by this instance.
 */
package com.telverel.netwa.ui.profilelist.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.telverel.netwa.R;

/**
 * Shows a profile's name and contact, with a button that copies the contact.
 */
public class ContactDialog extends DialogFragment {

    /**
     * Argument keys; show, onCreateDialog and copyContact must use the same ones.
     */
    private static final String MESSAGE = "message";
    private static final String CONTACT = "contact";
    private static final String ID = "id";

    private Runnable onDismissListener;

    public void show(FragmentActivity activity, String message, String contact, String id) {
        Bundle arguments = new Bundle();
        arguments.putString(MESSAGE, message);
        arguments.putString(CONTACT, contact);
        arguments.putString(ID, id);
        setArguments(arguments);
        // Added under the fixed tag "contact" in the activity's support fragment manager.
        show(activity.getSupportFragmentManager(), "contact");
    }

    public void setOnDismissListener(Runnable listener) {
        onDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Cancel has no listener: the dialog just closes, which still reaches onDismiss.
        return new AlertDialog.Builder(requireContext())
                .setMessage(arguments.getString(MESSAGE))
                .setPositiveButton(R.string.copy_contact, (dialog, which) -> copyContact(arguments))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for either button and for any other dismissal; the listener, when set, runs after
        // the fragment's own handling.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.run();
        }
    }

    private void copyContact(Bundle arguments) {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The id becomes the clip's label and the contact its text; a missing argument gives a
        // null string.
        clipboard.setPrimaryClip(ClipData.newPlainText(arguments.getString(ID), arguments.getString(CONTACT)));
    }
}
