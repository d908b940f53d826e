/*
 * Copies an account and password reported by a web page into AccountStore as a saved UserInfo,
 * without touching the session or CoreData.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.utils.AccountStore;

/**
 * Takes over what a web page reports of the account.
 */
public class DataSync {
    /** The account that the page reports is kept as a saved account. */
    public static void syncData(Context context, String account, String password, String status, String userId) {
        AccountStore.saveAccount(context, new UserInfo(account, password));
    }
}
