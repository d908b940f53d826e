/*
 * Every lookup turns a resource name and type into an id with getIdentifier in the app's own
 * package. The last two methods then load the string or drawable behind that id.
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up the app's resources by name: 0, "" or null where there is none.
 */
public class ResourceUtil {
    private static int getId(Context context, String name, String type) {
        // getIdentifier returns 0 when nothing matches; searching the app package means framework
        // resources are not found here.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getErrorMessageResId(Context context, String name) {
        return getId(context, name, "string");
    }

    /**
     * The same string-type lookup as getErrorMessageResId; the two differ only in name.
     */
    public static int getRetryButtonResId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        // Checking for 0 first avoids the Resources.NotFoundException that getString would throw.
        return id == 0 ? "" : context.getString(id);
    }

    public static Drawable getDrawable(Context context, String name) {
        int id = getId(context, name, "drawable");
        return id == 0 ? null : context.getDrawable(id);
    }
}
