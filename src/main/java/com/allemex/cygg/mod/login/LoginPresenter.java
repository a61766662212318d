/*
 * Validates account input and sends login, bind, register and password-change requests through
 * LoginApi, reporting to a two-argument callback. Each method stores its UserInfo in lastUser,
 * checks fields with RegexUtils and fails early with a localized message. It then builds the
 * shared parameter map. On a successful response it writes the returned fields into lastUser and
 * passes that object back with the server message. Server failures forward only the message, and
 * the numeric code is dropped.
 */
package com.allemex.cygg.mod.login;

import com.alibaba.fastjson.JSONObject;
import com.allemex.cygg.bean.UserInfo;
import com.allemex.cygg.mod.common.ResourceUtil;
import com.allemex.cygg.network.HttpNetwork;
import com.allemex.cygg.network.api.Api;
import com.allemex.cygg.network.api.login.LoginApi;
import com.allemex.cygg.struct.callback.Callback2;
import com.allemex.cygg.struct.callback.NetCallback;
import com.allemex.cygg.utils.common.RegexUtils;
import com.allemex.cygg.utils.constant.Gcc;

import java.util.Map;

class LoginPresenter {

    /**
     * Set at the start of every request. The response handlers read this field when the reply
     * arrives, so they update whichever user the most recent call stored.
     */
    private UserInfo lastUser;

    void login(UserInfo userInfo, final Callback2<String,UserInfo> callback) {
        lastUser = userInfo;

        // Only TYPE_USER logins are checked locally. Other types go straight to the server with
        // whatever username and password they carry.
        if (lastUser.getType()==Gcc.login.TYPE_USER){
            if (!RegexUtils.isValidUserInfo(lastUser.getUsername())) {
                callback.failed(ResourceUtil.getString("gcc_invalid_username"));
                return;
            }
            if (!RegexUtils.isValidUserInfo(lastUser.getPassword())) {
                callback.failed(ResourceUtil.getString("gcc_invalid_password"));
                return;
            }
        }

        Map<String, Object> params = HttpNetwork.getParamMap();
        params.put("userName", lastUser.getUsername());
        params.put("password", lastUser.getPassword());
        params.put("userType", lastUser.getType());

        ((LoginApi) Api.get()).login(params, new NetCallback() {
            @Override
            public void success(String msg, JSONObject data) {
                // The server's token, id and canBind are written into the same object the caller
                // passed in, which is then returned.
                lastUser.setToken(data.getString("token"));
                lastUser.setUid(data.getString("id"));
                lastUser.setCanBind(data.getBoolean("canBind"));
                callback.success(msg, lastUser);
            }

            @Override
            public void failed(int code, String msg) {
                callback.failed(msg);
            }
        });
    }

    /**
     * Binds a username and password to the existing account identified by the user's current uid.
     */
    void bind(UserInfo userInfo, final Callback2<String, UserInfo> callback) {
        lastUser = userInfo;
        if (!RegexUtils.isValidUserInfo(lastUser.getUsername())) {
            callback.failed(ResourceUtil.getString("gcc_invalid_username"));
            return;
        }
        if (!RegexUtils.isValidUserInfo(lastUser.getPassword())) {
            callback.failed(ResourceUtil.getString("gcc_invalid_password"));
            return;
        }
        // The confirmation is compared only after both fields pass validation, so a bad username
        // is reported before a mismatch.
        if (!lastUser.getPassword().equals(lastUser.getConfirm())) {
            callback.failed(ResourceUtil.getString("gcc_password_mismatch"));
            return;
        }

        Map<String, Object> params = HttpNetwork.getParamMap();
        params.put("userId", lastUser.getUid());
        params.put("userName", lastUser.getUsername());
        params.put("password", lastUser.getPassword());

        ((LoginApi) Api.get()).bind(params, new NetCallback() {
            @Override
            public void success(String msg, JSONObject data) {
                // Bind leaves the token as it was. Only the name and id from the reply replace the
                // local values.
                lastUser.setUsername(data.getString("name"));
                lastUser.setUid(data.getString("id"));
                callback.success(msg, lastUser);
            }

            @Override
            public void failed(int code, String msg) {
                callback.failed(msg);
            }
        });
    }

    /**
     * Same checks as bind, but no uid is sent, and the reply supplies a token, canBind and id as
     * login does.
     */
    void register(UserInfo userInfo, final Callback2<String, UserInfo> callback) {
        lastUser = userInfo;
        if (!RegexUtils.isValidUserInfo(lastUser.getUsername())) {
            callback.failed(ResourceUtil.getString("gcc_invalid_username"));
            return;
        }
        if (!RegexUtils.isValidUserInfo(lastUser.getPassword())) {
            callback.failed(ResourceUtil.getString("gcc_invalid_password"));
            return;
        }
        if (!lastUser.getPassword().equals(lastUser.getConfirm())) {
            callback.failed(ResourceUtil.getString("gcc_password_mismatch"));
            return;
        }

        Map<String, Object> params = HttpNetwork.getParamMap();
        params.put("userName", lastUser.getUsername());
        params.put("password", lastUser.getPassword());

        ((LoginApi) Api.get()).register(params, new NetCallback() {
            @Override
            public void success(String msg, JSONObject data) {
                lastUser.setToken(data.getString("token"));
                lastUser.setUid(data.getString("id"));
                lastUser.setCanBind(data.getBoolean("canBind"));
                callback.success(msg, lastUser);
            }

            @Override
            public void failed(int code, String msg) {
                callback.failed(msg);
            }
        });
    }

    void updatePwd(UserInfo userInfo, final Callback2<String, UserInfo> callback) {
        lastUser = userInfo;
        // The old and new passwords share the same invalid-password message, so the user is not
        // told which one failed.
        if (!RegexUtils.isValidUserInfo(lastUser.getOldPwd())) {
            callback.failed(ResourceUtil.getString("gcc_invalid_password"));
            return;
        }
        if (!RegexUtils.isValidUserInfo(lastUser.getPassword())) {
            callback.failed(ResourceUtil.getString("gcc_invalid_password"));
            return;
        }
        if (!lastUser.getPassword().equals(lastUser.getConfirm())) {
            callback.failed(ResourceUtil.getString("gcc_password_mismatch"));
            return;
        }

        Map<String, Object> params = HttpNetwork.getParamMap();
        params.put("oldPassword", lastUser.getOldPwd());
        params.put("password", lastUser.getPassword());
        params.put("userId", lastUser.getUid());

        ((LoginApi) Api.get()).updatePassword(params, new NetCallback() {
            @Override
            public void success(String msg, JSONObject data) {
                // Nothing from the response is read. lastUser goes back with the same fields it
                // was given.
                callback.success(msg, lastUser);
            }

            @Override
            public void failed(int code, String msg) {
                callback.failed(msg);
            }
        });
    }
}
