/*
 * Shows a confirm dialog built with DialogBuilder, with only its positive button set; pressing it
 * hides the dialog and calls superExit on the platform that CoreData holds.
 */
package com.fenterex;

import android.content.Context;
import android.view.Gravity;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.views.weidgets.DialogBuilder;

/**
 * Asks the player before the game exits.
 */
public class ExitDialogManager {
    private static final ExitDialogManager instance = new ExitDialogManager();

    public static ExitDialogManager getInstance() {
        return instance;
    }

    public void showExitDialog(final Context context) {
        new DialogBuilder(context).create()
                .setTitle("Exit")
                .setMessage("Do you want to exit the game?")
                .setGravity(Gravity.CENTER)
                .setPositiveButtonText("Exit")
                .setPositiveButton(new DialogBuilder.OnPositiveClickListener() {
                    @Override
                    public void onClick(DialogBuilder builder) {
                        builder.hide();
                        // CoreData's platform is set by LSCore.init, so init must have run before
                        // the dialog is confirmed.
                        CoreData.getInstance().getPlatform().superExit(context);
                    }
                }).show();
    }
}
