/*
 * Reads the stored privacy-consent flag from CacheStore; it reads false until something stores
 * true.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;

import com.fenterex.CacheStore;

public class PrivacyPolicyDialog {
    /** Whether the player has agreed to the privacy policy. */
    public static boolean isAgreedPrivacyPolicy(Context context) {
        return CacheStore.getBoolean(context, "privacy_policy_agreed", false);
    }
}
