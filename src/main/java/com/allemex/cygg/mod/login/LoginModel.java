/*
 * Holds a single private UserInfo field with no accessors.
 */
package com.allemex.cygg.mod.login;

import com.allemex.cygg.bean.UserInfo;

public class LoginModel {

    private UserInfo user;

}
