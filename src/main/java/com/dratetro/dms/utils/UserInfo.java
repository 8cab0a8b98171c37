/*
 * Holds the name and admin flag that a successful engine login copies in; a new instance starts
 * with an empty name and no admin rights.
 */
package com.dratetro.dms.utils;

/// the user that a login accepted
public class UserInfo {

    private String userName = "";
    private boolean admin = false;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
