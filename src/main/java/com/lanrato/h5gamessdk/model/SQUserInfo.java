/*
 * Holds one user's uid, two account strings and an adult flag as plain fields set one by one;
 * getters return what was set, so the strings stay null and isAdult stays false until set.
 */
package com.lanrato.h5gamessdk.model;

/**
 * The logged-in user, built from the login response.
 */
public class SQUserInfo {

    private String uid;
    private String login_account;
    private String show_account;
    private boolean isAdult;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLogin_account() {
        return login_account;
    }

    public void setLogin_account(String login_account) {
        this.login_account = login_account;
    }

    public String getShow_account() {
        return show_account;
    }

    public void setShow_account(String show_account) {
        this.show_account = show_account;
    }

    public boolean isAdult() {
        return isAdult;
    }

    /**
     * The boolean pair follows the is/set form, so the getter is isAdult and the setter is
     * setAdult.
     */
    public void setAdult(boolean adult) {
        isAdult = adult;
    }
}
