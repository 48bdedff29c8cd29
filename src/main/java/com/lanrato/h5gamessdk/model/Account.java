package com.lanrato.h5gamessdk.model;

/**
 * A saved login account (name and password) shown in the account list of the login view.
 */
public class Account {

    /**
     * The getters return these fields as they are. addAccount and removeAccount match accounts by
     * name.
     */
    public String name;
    public String pwd;

    public Account(String name, String pwd) {
        this.name = name;
        this.pwd = pwd;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }
}
