/*
 * Plain mutable holder for three string values, uid, token and time, filled through setters and
 * read back through getters; nothing is checked, and a field never set stays null.
 */
package com.dralatec.gamesdk.data;

/**
 * The user GamePresenter.loginSuccess hands to YKLoginCallback.onLoginSuccess.
 */
public class LoginBean {
    private String uid;
    private String token;
    private String time;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
