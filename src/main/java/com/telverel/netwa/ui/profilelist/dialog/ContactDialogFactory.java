/*
 * Hands out a new, unconfigured ContactDialog; builder and build each create a fresh object and
 * keep no state.
 */
package com.telverel.netwa.ui.profilelist.dialog;

public final class ContactDialogFactory {

    private ContactDialogFactory() { }

    public static ContactDialogFactory builder() {
        return new ContactDialogFactory();
    }

    public ContactDialog build() {
        return new ContactDialog();
    }
}
