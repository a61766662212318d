/*
 * Keeps the SDK's login state. The constructor sets up the Facebook SDK. Each login, autoLogin,
 * help or changePassword request opens a new LoginView on the top activity and keeps the caller's
 * callback until the view reports through success or failed. Dismissing the view clears both the
 * view and the callback, so any later results are dropped. The logged-in user stays in memory and
 * is also written to SPUtils as JSON.
 */
package com.allemex.cygg.mod.login;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.allemex.cygg.CyggSDK;
import com.allemex.cygg.bean.UserInfo;
import com.allemex.cygg.mod.common.ResourceUtil;
import com.allemex.cygg.struct.callback.Callback1;
import com.allemex.cygg.struct.callback.SimpleCallback;
import com.allemex.cygg.utils.common.ActivityUtils;
import com.allemex.cygg.utils.common.SPUtils;
import com.allemex.cygg.utils.common.ToastUtils;
import com.allemex.cygg.utils.common.Utils;
import com.allemex.cygg.utils.constant.Gcc;

public class LoginDelegate{

    private Callback1<UserInfo> callback;

    private static LoginDelegate instance;
    private LoginView mLoginView;

    CallbackManager loginCallbackManager;

    /**
     * Created lazily on the first call, which also runs the Facebook setup in the constructor.
     */
    public static LoginDelegate getInstance() {
        if (instance == null) {
            instance = new LoginDelegate();
        }
        return instance;
    }
    private LoginDelegate(){
        //FB登录初始化
        FacebookSdk.setApplicationId(CyggSDK.getConfig().getFbApplicationId());
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(Utils.getApp());
        AppEventsLogger.activateApp(Utils.getApp());
        loginCallbackManager = CallbackManager.Factory.create();
    }

    private UserInfo mCurrentUser;

    public boolean isLogin() {
        return mCurrentUser != null;
    }

    public void login(Callback1<UserInfo> callback) {
        this.callback = callback;
        createLoginView();
        mLoginView.login();
    }
    public void autoLogin(Callback1<UserInfo> callback){
        this.callback = callback;
        createLoginView();
        mLoginView.autoLogin();
    }
    public void help(){
        createLoginView();
        mLoginView.help();
    }

    /**
     * Replaces any earlier view. help reuses whatever callback is already stored.
     */
    private void createLoginView(){
        mLoginView = new LoginView(ActivityUtils.getTopActivity());
        mLoginView.getManager().setDismissCallback(new SimpleCallback() {
            @Override
            public void call() {
                clear();
            }
        });
    }

    /**
     * Without a current user it fails the given callback and shows a toast, without storing the
     * callback or opening a view.
     */
    public void changePassword(Callback1<UserInfo> callback) {
        if (getCurrentUser()==null){
            callback.failed(ResourceUtil.getString("gcc_not_login"));
            ToastUtils.showShort(ResourceUtil.getString("gcc_not_login"));
            return;
        }
        this.callback = callback;
        createLoginView();
        mLoginView.changePassword();
    }

    /**
     * Results reach the Facebook callback manager only while a LoginView is open.
     */
    public void onActivityResult(int requestCode, int resultCode,Intent data){
        if (mLoginView!=null){
            loginCallbackManager.onActivityResult(requestCode,resultCode,data);
        }
    }

    private void clear() {
        mLoginView = null;
        callback = null;
    }

    /**
     * Null is ignored. Every user is cached under cacheUser, and only TYPE_USER accounts also
     * overwrite lastLoginUser.
     */
    void setCurrentUser(UserInfo userInfo) {
        if (userInfo == null)return;
        this.mCurrentUser = userInfo;
        if (mCurrentUser.getType()==Gcc.login.TYPE_USER){
            SPUtils.getInstance().put(Gcc.sp.lastLoginUser,JSON.toJSONString(mCurrentUser));
        }
        SPUtils.getInstance().put(Gcc.sp.cacheUser,JSON.toJSONString(mCurrentUser));
    }

    /**
     * Returns myClone() of the stored user rather than the instance itself.
     */
    public UserInfo getCurrentUser() {
        if (mCurrentUser == null) return null;
        return mCurrentUser.myClone();
    }

    /**
     * Does nothing after clear() has run.
     */
    void success(UserInfo userInfo) {
        if (callback != null) {
            callback.success(userInfo);
        }
    }

    void failed(String msg) {
        if (callback != null) {
            callback.failed(msg);
        }
    }
}
