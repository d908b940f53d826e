/*
 * Keeps saved account and password pairs as one JSON array string in CacheStore under a single
 * key. getAccounts parses that string into UserInfo objects, and saveAccount rebuilds the whole
 * array from that list before writing it back.
 */
package com.fenterex.lib.utils;

import android.content.Context;

import com.fenterex.CacheStore;
import com.fenterex.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accounts saved on this device, the newest last.
 */
public class AccountStore {
    private static final String ACCOUNTS = "accounts";

    public static List<UserInfo> getAccounts(Context context) {
        ArrayList<UserInfo> accounts = new ArrayList<>();
        try {
            // A missing entry reads as "[]", so a fresh device gives an empty list.
            JSONArray saved = new JSONArray(CacheStore.getString(context, ACCOUNTS, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject item = saved.getJSONObject(i);
                // getString throws when a field is absent, which ends the loop; the accounts read
                // before that entry are still returned.
                accounts.add(new UserInfo(item.getString("account"), item.getString("password")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    /** Saves the account as the newest, in place of an earlier entry of the same account. */
    public static void saveAccount(Context context, UserInfo user) {
        JSONArray saved = new JSONArray();
        try {
            for (UserInfo account : getAccounts(context)) {
                // Accounts match by exact, case-sensitive text. Example: stored [a, b, c] and
                // saving b gives [a, c, b].
                if (!account.getAccount().equals(user.getAccount())) {
                    saved.put(new JSONObject().put("account", account.getAccount()).put("password", account.getPassword()));
                }
            }
            saved.put(new JSONObject().put("account", user.getAccount()).put("password", user.getPassword()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSON error, writing whatever the array held by then.
        CacheStore.putString(context, ACCOUNTS, saved.toString());
    }
}
