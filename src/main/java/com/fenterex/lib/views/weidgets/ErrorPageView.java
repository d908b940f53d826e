/*
 * A vertical layout built in code that holds a message, an action button and a close button, in
 * that order. Callers set the text and listeners after construction.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a web page shows in place of a page that failed: a message, an action and a close button.
 */
public class ErrorPageView extends LinearLayout {
    private final TextView messageView;
    private final Button actionButton;
    private final Button closeButton;

    public ErrorPageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        messageView = new TextView(context);
        actionButton = new Button(context);
        closeButton = new Button(context);
        // The close label comes from the platform's cancel string, so it follows the device
        // language.
        closeButton.setText(android.R.string.cancel);
        addView(messageView);
        addView(actionButton);
        addView(closeButton);
    }

    /**
     * Unlike the button setters, this returns nothing, so it cannot be chained.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    public ErrorPageView setButton(int textResId, View.OnClickListener listener) {
        // Resolves the id against the view's context, then hands off to the String overload.
        return setButton(getContext().getString(textResId), listener);
    }

    public ErrorPageView setButton(String text, View.OnClickListener listener) {
        actionButton.setText(text);
        actionButton.setOnClickListener(listener);
        return this;
    }

    /** A null listener hides the close button. */
    public ErrorPageView setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
        // GONE also takes the button's space out of the layout. Until this is called, the button
        // is visible but has no listener.
        closeButton.setVisibility(listener == null ? GONE : VISIBLE);
        return this;
    }
}
