/*
 * A positive-button listener for DialogBuilder that hides the builder's dialog when clicked.
 */
package com.fenterex.lib.views.weidgets;

/**
 * Closes the dialog whose button was pressed.
 */
public class DismissDialogListener implements DialogBuilder.OnPositiveClickListener {
    @Override
    public void onClick(DialogBuilder builder) {
        builder.hide();
    }
}
