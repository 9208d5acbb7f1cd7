package com.welratec.btrackmanager.model;

/**
 * A saved login read from the local database, offered while typing the user name. Not parsed
 * from JSON.
 */
public class AutoCorrectItem {

    private String id;
    private String userName;
    private String password;

    public AutoCorrectItem(String id, String userName, String password) {
        this.id = id;
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
