/*
 * Builds a Dialog in code with a vertical stack of title, message and button, and offers chainable
 * setters on those views. create() must come first, because it makes the dialog and the views the
 * other methods write to. show and hide then act on that dialog.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog with a title, a message and one button.
 */
public class DialogBuilder {
    private final Context context;
    /**
     * These stay null until create() runs, so any setter, show or hide called earlier throws
     * NullPointerException.
     */
    private Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Calling create() again replaces the dialog and its views, dropping earlier text and
     * listeners.
     */
    public DialogBuilder create() {
        dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        messageView = new TextView(context);
        positiveButton = new Button(context);
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(positiveButton);
        dialog.setContentView(layout);
        return this;
    }

    public DialogBuilder setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public DialogBuilder setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Sets gravity on the message only; the title and button keep their own.
     */
    public DialogBuilder setGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    public DialogBuilder setPositiveButtonText(String text) {
        positiveButton.setText(text);
        return this;
    }

    /**
     * The listener receives this builder, so it can call hide(), as DismissDialogListener does.
     */
    public DialogBuilder setPositiveButton(final OnPositiveClickListener listener) {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(DialogBuilder.this);
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Uses dismiss rather than Dialog.hide, so the dialog is closed rather than just made
     * invisible.
     */
    public void hide() {
        dialog.dismiss();
    }

    public interface OnPositiveClickListener {
        void onClick(DialogBuilder builder);
    }
}
