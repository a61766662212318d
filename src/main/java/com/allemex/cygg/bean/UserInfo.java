/*
 * Carries one user's identity, credentials and form values between the SDK's screens and its
 * callers; the no-argument constructor and setters let it be filled field by field, for example by
 * a JSON parser.
 */
package com.allemex.cygg.bean;

/**
 * The signed-in user; type is 0 for an account, 1 for a tourist and 2 for Facebook.
 */
public class UserInfo implements Cloneable {
    private String uid;
    private String token;
    private String username;
    private String password;
    private String confirm;
    private String oldPwd;
    /**
     * Stays 0 until setType is called.
     */
    private int type;
    private boolean canBind;

    public UserInfo() {

    }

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

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCanBind() {
        return canBind;
    }

    public void setCanBind(boolean canBind) {
        this.canBind = canBind;
    }

    /**
     * Object.clone copies each field into a new UserInfo; every field is a String, int or boolean,
     * so the copy shares nothing it could change with the original. The class implements
     * Cloneable, so the catch is not reached, and wrapping in AssertionError spares callers a
     * checked exception.
     */
    public UserInfo myClone() {
        try {
            return (UserInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
