/*
 * Describes one account: server-issued fields such as openid, sign, times, accessToken and the is_
 * flags sit beside the credentials set on the client. ParamUtil holds the current instance and a
 * saved-account list, and it persists only the username and password from each entry. Every field
 * can be changed after creation, and the boolean flags default to false.
 */
package com.valtavo.msdk.model;

/**
 * The logged-in user, filled by fastjson from the server's "userentity"; username, password and
 * phone are set on the client.
 */
public class UserModel {

    private String username;
    private String password;
    private String phone;
    private String openid;
    private String sign;
    private String times;
    private String accessToken;
    /**
     * The four is_ flags stay false when the server response does not include them.
     */
    private boolean is_newuser;
    private boolean is_report;
    private boolean is_next_retain;
    private boolean is_login_report;

    public UserModel() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The password is held in plain form here so that ParamUtil can save it with the account list.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean is_newuser() {
        return is_newuser;
    }

    public void setIs_newuser(boolean is_newuser) {
        this.is_newuser = is_newuser;
    }

    public boolean is_report() {
        return is_report;
    }

    public void setIs_report(boolean is_report) {
        this.is_report = is_report;
    }

    public boolean isIs_next_retain() {
        return is_next_retain;
    }

    public void setIs_next_retain(boolean is_next_retain) {
        this.is_next_retain = is_next_retain;
    }

    public boolean isIs_login_report() {
        return is_login_report;
    }

    public void setIs_login_report(boolean is_login_report) {
        this.is_login_report = is_login_report;
    }

    @Override
    public String toString() {
        // Prints only username, openid and two flags, so logging a user leaves out the password,
        // phone, sign, times and token.
        return "UserModel{username=" + username + ", openid=" + openid + ", is_newuser=" + is_newuser
                + ", is_report=" + is_report + "}";
    }
}
