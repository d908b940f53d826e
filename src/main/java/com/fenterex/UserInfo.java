/*
 * An immutable account and password pair; LoginRequester and DataSync build one to save to
 * AccountStore, and LoginRequester also sets it as CoreData's user.
 */
package com.fenterex;

/**
 * A signed-in or saved account.
 */
public class UserInfo {
    private final String account;
    private final String password;

    public UserInfo(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
