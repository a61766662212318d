/*
 * Drives one login dialog that swaps between four panels: account-type selection, the shared
 * account form, the help center and a loading panel. Each switch sets currentState and calls
 * chooseLayout, which hides every panel and shows the one for that state. The package-level entry
 * methods set a starting state and call show(), and initView then builds the first layout from
 * that state. Every request goes through toggle2LoadingLayout, which records preState, shows
 * loading and runs the request after a delay on the main-thread handler. On success the
 * presenter's result goes to LoginDelegate and the view is dismissed; on failure fallback restores
 * the saved panel.
 */
package com.allemex.cygg.mod.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.allemex.cygg.CyggSDK;
import com.allemex.cygg.bean.UserInfo;
import com.allemex.cygg.mod.common.BaseViewDelegate;
import com.allemex.cygg.mod.common.ResourceUtil;
import com.allemex.cygg.mod.common.widget.PasswordView;
import com.allemex.cygg.struct.action.Action0;
import com.allemex.cygg.struct.callback.Callback2;
import com.allemex.cygg.utils.common.ColorUtils;
import com.allemex.cygg.utils.common.DeviceUtils;
import com.allemex.cygg.utils.common.KeyboardUtils;
import com.allemex.cygg.utils.common.SPUtils;
import com.allemex.cygg.utils.common.SpanUtils;
import com.allemex.cygg.utils.common.ToastUtils;
import com.allemex.cygg.utils.constant.Gcc;

import java.util.Collections;

/**
 * 功能：登录视图<br>
 */
class LoginView extends BaseViewDelegate {

    /**
     * Sends the login, register, bind and password-change requests; each result comes back through
     * a Callback2 whose success branch dismisses the view and whose failed branch calls fallback.
     */
    private LoginPresenter mPresenter = new LoginPresenter();
    /**
     * Only one of these four panels is visible at a time: chooseLayout hides all of them and shows
     * the one matching currentState.
     */
    private ViewGroup ly_login_select;
    private ViewGroup ly_login_content;
    private ViewGroup ly_login_loading;
    private ViewGroup ly_login_helper;
    /**
     * Supplies only the dialog background; chooseLayout resets it to the rounded shape, and the
     * register/change-password loading branch swaps it for a transparent one.
     */
    private ViewGroup ly_root;
    private ImageView iv_login_back;
    private ImageView iv_login_close;
    /**
     * The form fields are shared by the login, register and change-password modes; each toggle
     * method sets their visibility and clears the fields it shows, so a mode does not start with
     * text typed in another.
     */
    private EditText et_enter_account;
    private PasswordView et_enter_password;
    private PasswordView et_confirm_password;
    private EditText et_enter_old_password;
    /**
     * Its text and click listener are replaced on every mode switch, so a tap runs whatever the
     * last toggle method installed.
     */
    private Button btn_confirm;
    private TextView tv_ask_register;
    private TextView tv_change_password;
    private TextView tv_tourist_upgrade, tv_bind_account, tv_contact_servant, tv_helper_change_password;
    private TextView tv_helper_title;
    private ViewGroup fl_helper_email;
    private ImageView iv_helper_back, iv_helper_close;
    private TextView tv_loading_tip;
    /**
     * Bound to the main looper, so the delayed loading action and the UI changes it makes run on
     * the UI thread.
     */
    private Handler postHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds the loading panel waits before a login request starts; the switch-account
     * control can cancel it during this window. Register and password changes wait 100 ms instead.
     */
    private final int LOADING_DELAY = 3000;//登录延迟
    /**
     * Shown only on the login-style loading panel; its click removes the pending loadingRunnable
     * and returns to the select panel.
     */
    private LinearLayout ll_switch_account;

    /**
     * The pending delayed action, kept so the switch-account click can remove it from postHandler
     * before it runs.
     */
    private Runnable loadingRunnable;
    /**
     * Selects the visible panel; initView and chooseLayout both read it, so it must be set before
     * either runs.
     */
    private State currentState;
    /**
     * Where fallback returns after loading, register or change-password. toggle2LoadingLayout
     * writes it on every request, and the upgrade/bind and help-entered password paths also write
     * it before switching.
     */
    private State preState;
    /**
     * One-shot flag: autoLogin() sets it, and the next toggle2LoginLayout reads and clears it, so
     * only that one form build submits the cached user.
     */
    private boolean autoLogin = false;//自动登录
    /**
     * Set only by help(); the help center then offers a close button that dismisses the view,
     * instead of a back button that falls back to the select panel.
     */
    private boolean helpFromCall = false;

    /**
     * loading, register and changePassword return through preState in fallback, while helper
     * returns to select.
     */
    private enum State {
        login,
        register,
        changePassword,
        select,
        loading,
        helper
    }

    /**
     * normal is the direct changePassword() entry, with a close button that reports cancellation;
     * help comes from the help center and shows a back button to it.
     */
    private enum ChangeType {
        normal,
        help
    }

    /**
     * register creates an account through the presenter's register call; upgrade and bind both
     * call bind with the current user's uid and differ only in button text and success toast.
     */
    private enum RegisterType {
        register,//注册
        upgrade,//游客升级
        bind//第三方账号绑定
    }

    /**
     * 功能：登录<br>
     */
    void login() {
        // initView picks the first layout from currentState, so the state is set before show().
        currentState = State.select;
        show();
    }

    /**
     * 功能：自动登录<br>
     */
    void autoLogin() {
        // With no cached user this behaves exactly like login(); otherwise the login form opens
        // with autoLogin set, so toggle2LoginLayout submits the cached credentials at once.
        UserInfo lastUser = getLastLoginUser();
        if (lastUser == null) {
            login();
        } else {
            autoLogin = true;
            currentState = State.login;
            show();
        }
    }

    /**
     * 功能：帮助<br>
     */
    void help() {
        // helpFromCall is set before show() so the help center built from initView shows the close
        // button, not the back button.
        helpFromCall = true;
        currentState = State.helper;
        show();
    }

    /**
     * 功能：修改密码<br>
     */
    void changePassword() {
        // initView maps this state to toggle2ChangePasswordLayout(ChangeType.normal), which leaves
        // preState unchanged.
        currentState = State.changePassword;
        show();
    }

    /**
     * Returns from a transient panel after a failed request or a back press. loading, register and
     * changePassword go to preState, helper goes to select, and login and select keep their state.
     * Example: a failed password login went through toggle2LoadingLayout(State.login, ...), so
     * preState is login and the login form comes back.
     */
    private void fallback() {
        switch (currentState) {
            case loading:
            case register:
            case changePassword:
                currentState = preState;
                break;

            case helper:
                currentState = State.select;
                break;
        }
        // chooseLayout only swaps panel visibility; it does not rebuild listeners or clear fields,
        // so the restored form keeps the text entered before loading.
        chooseLayout();
    }

    /**
     * Registers the Facebook callback with the callback manager held by LoginDelegate, so results
     * of the login that FacebookLoginListener starts reach FacebookLoginCallback.
     */
    LoginView(Context context) {
        super(context);
        //注册登录回调
        LoginManager.getInstance().registerCallback(LoginDelegate.getInstance().loginCallbackManager,
                new FacebookLoginCallback());
    }

    /**
     * Cancel and error only show a toast and leave the current panel as it is.
     */
    class FacebookLoginCallback implements FacebookCallback<LoginResult> {

        @Override
        public void onSuccess(LoginResult loginResult) {
            // preState select takes the default branch of toggle2LoadingLayout: a 3000 ms wait
            // with a cancellable switch-account control, and a failed login falls back to the
            // select panel.
            toggle2LoadingLayout(State.select, new Action0() {
                @Override
                public void call() {
                    // The Facebook user id is sent as the username and the access token as the
                    // password, marked TYPE_FACEBOOK so the presenter can tell it from a password
                    // login.
                    AccessToken accessToken = loginResult.getAccessToken();
                    String userId = accessToken.getUserId();
                    String token = accessToken.getToken();
                    final UserInfo info = new UserInfo();
                    info.setUsername(userId);
                    info.setPassword(token);
                    info.setType(Gcc.login.TYPE_FACEBOOK);
                    prepareLogin(info);
                }
            });
        }

        @Override
        public void onCancel() {
            ToastUtils.showLong(ResourceUtil.getString("gcc_user_canceled"));
        }

        @Override
        public void onError(FacebookException e) {
            ToastUtils.showLong(e.getMessage());
        }
    }

    /**
     * Looks up the widgets by name through ResourceUtil, wires the listeners that never change,
     * then shows the layout chosen by the entry method. The final switch has no case for loading
     * or register, and none of the entry methods above start in either state.
     */
    @Override
    protected void initView() {
        ly_login_select = getView().findViewById(ResourceUtil.getId(getContext(), "ly_login_select"));
        ly_login_helper = getView().findViewById(ResourceUtil.getId(getContext(), "ly_login_helper"));
        ly_login_content = getView().findViewById(ResourceUtil.getId(getContext(), "ly_login_content"));
        ly_login_loading = getView().findViewById(ResourceUtil.getId(getContext(), "ly_login_loading"));
        ly_root = getView().findViewById(ResourceUtil.getId(getContext(), "ly_root"));

        iv_login_back = getView().findViewById(ResourceUtil.getId(getContext(), "iv_login_back"));
        iv_login_close = getView().findViewById(ResourceUtil.getId(getContext(), "iv_login_close"));
        et_enter_account = getView().findViewById(ResourceUtil.getId(getContext(), "et_enter_account"));
        et_enter_password = getView().findViewById(ResourceUtil.getId(getContext(), "et_enter_password"));
        et_confirm_password = getView().findViewById(ResourceUtil.getId(getContext(), "et_confirm_password"));
        et_enter_old_password = getView().findViewById(ResourceUtil.getId(getContext(), "et_enter_old_password"));

        btn_confirm = getView().findViewById(ResourceUtil.getId(getContext(), "btn_confirm"));
        tv_ask_register = getView().findViewById(ResourceUtil.getId(getContext(), "tv_ask_register"));
        tv_change_password = getView().findViewById(ResourceUtil.getId(getContext(), "tv_change_password"));

        //用户登录监听器
        UserLoginListener userLoginListener = new UserLoginListener();
        // The label and the icon share one listener, so either opens the password login form.
        getView().findViewById(ResourceUtil.getId(getContext(), "tv_user_login")).setOnClickListener(userLoginListener);
        getView().findViewById(ResourceUtil.getId(getContext(), "iv_select_user")).setOnClickListener(userLoginListener);

        //Facebook登录监听器
        FacebookLoginListener facebookLoginListener = new FacebookLoginListener();
        // Both views start the Facebook login flow through the same listener.
        getView().findViewById(ResourceUtil.getId(getContext(), "iv_select_facebook")).setOnClickListener(facebookLoginListener);
        getView().findViewById(ResourceUtil.getId(getContext(), "tv_facebook_login")).setOnClickListener(facebookLoginListener);

        //游客登录监听器
        TouristLoginListener touristLoginListener = new TouristLoginListener();
        // Both views start a tourist login through the same listener.
        getView().findViewById(ResourceUtil.getId(getContext(), "iv_select_tourist")).setOnClickListener(touristLoginListener);
        getView().findViewById(ResourceUtil.getId(getContext(), "tv_tourist_login")).setOnClickListener(touristLoginListener);

        //有问题点击事件
        getView().findViewById(ResourceUtil.getId(getContext(), "tv_with_question")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unless help() was used, helpFromCall is false here, so the help center
                        // shows a back button that falls back to select.
                        toggle2HelperCenter();
                    }
                });
        iv_helper_back = getView().findViewById(ResourceUtil.getId(getContext(), "iv_helper_back"));
        iv_helper_close = getView().findViewById(ResourceUtil.getId(getContext(), "iv_helper_close"));
        fl_helper_email = getView().findViewById(ResourceUtil.getId(getContext(), "fl_helper_email"));
        tv_helper_title = getView().findViewById(ResourceUtil.getId(getContext(), "tv_helper_title"));
        TextView tv_servant_email = getView().findViewById(ResourceUtil.getId(getContext(), "tv_servant_email"));
        // The support address comes from the SDK configuration and is set once here; the email
        // panel only toggles its visibility later.
        tv_servant_email.setText(CyggSDK.getConfig().getEmail());

        tv_tourist_upgrade = getView().findViewById(ResourceUtil.getId(getContext(), "tv_tourist_upgrade"));
        tv_bind_account = getView().findViewById(ResourceUtil.getId(getContext(), "tv_bind_account"));
        tv_contact_servant = getView().findViewById(ResourceUtil.getId(getContext(), "tv_contact_servant"));
        tv_helper_change_password = getView().findViewById(ResourceUtil.getId(getContext(), "tv_helper_change_password"));
        ll_switch_account = getView().findViewById(ResourceUtil.getId(getContext(), "ll_switch_account"));
        ll_switch_account.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the pending runnable stops the request from ever being sent.
                        // Once the runnable runs it makes this control unclickable, so the cancel
                        // works only inside the delay window.
                        if (loadingRunnable != null) {
                            postHandler.removeCallbacks(loadingRunnable);
                            loadingRunnable = null;
                        }
                        toggle2SelectLayout();
                    }
                });
        tv_loading_tip = getView().findViewById(ResourceUtil.getId(getContext(), "tv_loading_tip"));
        //布局选择
        switch (currentState) {
            case changePassword:
                toggle2ChangePasswordLayout(ChangeType.normal);
                break;
            case helper:
                toggle2HelperCenter();
                break;
            case login:
                toggle2LoginLayout();
                break;
            case select:
                toggle2SelectLayout();
                break;
        }
    }

    /**
     * On success the user is stored in LoginDelegate, success is reported and the view is
     * dismissed; a tourist success also sets the touristLogin flag in shared preferences. On
     * failure the message is shown and fallback restores the panel that toggle2LoadingLayout saved
     * as preState.
     */
    private void prepareLogin(final UserInfo info) {
        mPresenter.login(info, new Callback2<String, UserInfo>() {
            @Override
            public void success(String msg, UserInfo user) {
                LoginDelegate.getInstance().setCurrentUser(user);
                //用户登录成功
                ToastUtils.showLong(ResourceUtil.getString("gcc_login_success"));
                LoginDelegate.getInstance().success(user);
                dismiss();
                // Only tourist logins set this flag; password and Facebook logins leave it
                // untouched.
                if (info.getType() == Gcc.login.TYPE_TOURIST) {
                    SPUtils.getInstance().put(Gcc.sp.touristLogin, true);
                }
            }

            @Override
            public void failed(String errMsg) {
                //用户登录失败
                ToastUtils.showLong(errMsg);
                fallback();
            }
        });
    }

    /**
     * The select panel's listeners are wired once in initView, so only the state and the
     * visibility change here.
     */
    private void toggle2SelectLayout() {
        currentState = State.select;
        chooseLayout();
    }

    /**
     * Rebuilds the help center on every open: all options are hidden, then only those that fit the
     * logged-in user's account type are shown. The listeners are reassigned on each call and
     * replace earlier ones.
     */
    private void toggle2HelperCenter() {
        currentState = State.helper;
        chooseLayout();
        // Both icons are hidden first so exactly one of back or close ends up visible.
        iv_helper_back.setVisibility(View.INVISIBLE);
        iv_helper_close.setVisibility(View.INVISIBLE);
        if (helpFromCall) {
            iv_helper_close.setVisibility(View.VISIBLE);
            iv_helper_close.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
        } else {
            iv_helper_back.setVisibility(View.VISIBLE);
            iv_helper_back.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            fallback();
                        }
                    });
        }
        tv_tourist_upgrade.setText(ResourceUtil.getString("gcc_tourist_upgrade"));
        tv_bind_account.setText(ResourceUtil.getString("gcc_bind_account"));
        tv_contact_servant.setText(ResourceUtil.getString("gcc_contact_servant"));
        tv_helper_change_password.setText(ResourceUtil.getString("gcc_change_password"));

        // These start hidden and only the matching branches below show them; contact support stays
        // visible in every case.
        tv_tourist_upgrade.setVisibility(View.GONE);
        tv_bind_account.setVisibility(View.GONE);
        tv_helper_change_password.setVisibility(View.GONE);
        tv_helper_title.setVisibility(View.INVISIBLE);
        fl_helper_email.setVisibility(View.GONE);
        UserInfo currentUser = LoginDelegate.getInstance().getCurrentUser();
        // The && order matters: currentUser is dereferenced only after isLogin() is true. A
        // bindable Facebook user gets bind and a bindable tourist gets upgrade. A logged-in
        // TYPE_USER with isCanBind true sees none of the three extra options, because the else-if
        // is then skipped.
        if (LoginDelegate.getInstance().isLogin() && currentUser.isCanBind()) {
            if (currentUser.getType() == Gcc.login.TYPE_FACEBOOK) {
                tv_bind_account.setVisibility(View.VISIBLE);
                tv_bind_account.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggle2RegisterLayout(RegisterType.bind);
                            }
                        });
            } else if (currentUser.getType() == Gcc.login.TYPE_TOURIST) {
                tv_tourist_upgrade.setVisibility(View.VISIBLE);
                tv_tourist_upgrade.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                toggle2RegisterLayout(RegisterType.upgrade);
                            }
                        });
            }
        } else if (LoginDelegate.getInstance().isLogin() && currentUser.getType() == Gcc.login.TYPE_USER) {
            tv_helper_change_password.setVisibility(View.VISIBLE);
            tv_helper_change_password.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggle2ChangePasswordLayout(ChangeType.help);
                        }
                    });
        }
        // Shows the support email inside the help panel and turns the back arrow into a
        // close-email control. currentState stays helper.
        tv_contact_servant.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        iv_helper_back.setVisibility(View.VISIBLE);
                        fl_helper_email.setVisibility(View.VISIBLE);
                        tv_helper_title.setVisibility(View.VISIBLE);

                        // Hiding the email panel restores the help list. When opened through
                        // help(), back is hidden again because close is the way out. Otherwise
                        // back is re-armed to fallback, so one press closes the email and the next
                        // returns to select.
                        iv_helper_back.setOnClickListener(
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fl_helper_email.setVisibility(View.GONE);
                                        tv_helper_title.setVisibility(View.INVISIBLE);
                                        if (helpFromCall) {
                                            iv_helper_back.setVisibility(View.INVISIBLE);
                                        } else {
                                            iv_helper_back.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    fallback();
                                                }
                                            });
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * Configures the shared form for password login and leaves preState alone; a failed login gets
     * its return point from doPasswordLogin instead.
     */
    private void toggle2LoginLayout() {
        currentState = State.login;
        chooseLayout();
        //设置部分控件的显示隐藏
        iv_login_back.setVisibility(View.VISIBLE);
        et_enter_account.setVisibility(View.VISIBLE);
        et_enter_password.setVisibility(View.VISIBLE);
        tv_ask_register.setVisibility(View.VISIBLE);
        // INVISIBLE, unlike GONE in the other modes, keeps the space this view takes in the
        // layout.
        tv_change_password.setVisibility(View.INVISIBLE);

        iv_login_close.setVisibility(View.INVISIBLE);
        et_enter_old_password.setVisibility(View.GONE);
        et_confirm_password.setVisibility(View.GONE);

        iv_login_close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginDelegate.getInstance().failed(ResourceUtil.getString("gcc_user_canceled"));
                        dismiss();
                    }
                });

        //返回按钮点击事件
        iv_login_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before leaving so it does not stay over the select panel.
                KeyboardUtils.hideSoftInput(getView());
                toggle2SelectLayout();
            }
        });

        //注册帮助信息点击事件
        final String askRegisterStr = ResourceUtil.getString("gcc_without_account");
        String registerNowStr = ResourceUtil.getString("gcc_register_now");
        SpanUtils
                .with(tv_ask_register)
                .append(askRegisterStr)
                .append(registerNowStr)
                .setForegroundColor(ColorUtils.getColor(
                        ResourceUtil.getColorId(getContext(), "gc_ca6a6f"))
                )
                .create();
        // The whole TextView is the click target, not only the colored part.
        tv_ask_register.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle2RegisterLayout(RegisterType.register);
                    }
                });

        //确认按钮点击事件
        et_enter_account.setText("");
        et_enter_password.setText("");
        btn_confirm.setText(ResourceUtil.getString("gcc_login"));
        btn_confirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Input is only trimmed; empty fields are passed on as empty strings with
                        // no check here.
                        String userName = et_enter_account.getText().toString().trim();
                        String password = et_enter_password.getText().toString().trim();
                        UserInfo userInfo = new UserInfo();
                        userInfo.setUsername(userName);
                        userInfo.setPassword(password);
                        userInfo.setType(Gcc.login.TYPE_USER);
                        doPasswordLogin(userInfo);
                    }
                });

        //自动登录
        final UserInfo lastUser = getLastLoginUser();
        if (autoLogin && lastUser != null) {
            doPasswordLogin(lastUser);
        }
        autoLogin = false;
        //填充默认值
        String lastLoginUserJson = SPUtils.getInstance().getString(Gcc.sp.lastLoginUser);
        if (!TextUtils.isEmpty(lastLoginUserJson)) {
            UserInfo info = JSON.parseObject(lastLoginUserJson, UserInfo.class);
            if (info != null) {
                et_enter_account.setText(info.getUsername());
                et_enter_password.setText(info.getPassword());
            }
        }
    }

    /**
     * Returns null when nothing is stored under cacheUser or the value is empty; otherwise
     * fastjson builds the UserInfo from the JSON.
     */
    private UserInfo getLastLoginUser() {
        String json = SPUtils.getInstance().getString(Gcc.sp.cacheUser);
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseObject(json, UserInfo.class);
        }
        return null;
    }

    /**
     * preState login makes a failed attempt fall back to the login form with its text kept; the
     * keyboard is hidden first so it does not cover the loading panel.
     */
    private void doPasswordLogin(final UserInfo userInfo) {
        KeyboardUtils.hideSoftInput(getView());
        toggle2LoadingLayout(State.login, new Action0() {
            @Override
            public void call() {
                prepareLogin(userInfo);
            }
        });
    }

    /**
     * Records the panel to return to, shows loading, then runs the action on the main thread after
     * a delay. preState register or changePassword gives 100 ms, a blank tip, a transparent
     * background and no switch-account control. Any other preState (login, select) shows the
     * logging-in tip and a clickable switch-account control for 3000 ms.
     */
    private void toggle2LoadingLayout(State preState, final Action0 action) {
        this.preState = preState;
        currentState = State.loading;
        chooseLayout();

        int delay;

        switch (preState) {
            case changePassword:
            case register:
                delay = 100;
                tv_loading_tip.setText("");
                // Set after chooseLayout, because chooseLayout resets the background to the
                // rounded shape and would overwrite it.
                ly_root.setBackgroundResource(ResourceUtil.getDrawableId("gc_transparent"));
                ll_switch_account.setVisibility(View.GONE);
                break;
            default:
                // Made clickable again because a previous runnable may have disabled it.
                ll_switch_account.setClickable(true);
                tv_loading_tip.setText(ResourceUtil.getString("gcc_logging"));
                ll_switch_account.setVisibility(View.VISIBLE);
                delay = LOADING_DELAY;
                break;
        }

        loadingRunnable = new Runnable() {
            @Override
            public void run() {
                // Disabled before the action runs so the switch-account control cannot interrupt a
                // request that has already started.
                ll_switch_account.setClickable(false);
                action.call();
            }
        };
        postHandler.postDelayed(loadingRunnable, delay);
    }

    /**
     * Reuses the form for registration, tourist upgrade and Facebook bind. Upgrade and bind store
     * the help center as preState. Submitting goes through toggle2LoadingLayout(State.register,
     * ...), which sets preState to register, so a failed request falls back to this form.
     */
    private void toggle2RegisterLayout(final RegisterType type) {
        final boolean isRegister = (type == RegisterType.register);

        if (!isRegister) {
            preState = currentState;
        }
        currentState = State.register;
        chooseLayout();
        //设置部分控件的显示隐藏
        iv_login_back.setVisibility(View.VISIBLE);
        iv_login_close.setVisibility(View.INVISIBLE);

        et_enter_account.setVisibility(View.VISIBLE);
        et_enter_password.setVisibility(View.VISIBLE);
        tv_ask_register.setVisibility(View.GONE);
        tv_change_password.setVisibility(View.GONE);
        et_enter_old_password.setVisibility(View.GONE);
        et_confirm_password.setVisibility(View.VISIBLE);

        //返回按钮点击事件
        iv_login_back.setOnClickListener(new View.OnClickListener() {
            // The back target depends only on the type: register returns to the login form, and
            // upgrade or bind return to the help center.
            @Override
            public void onClick(View v) {
                if (isRegister) {
                    toggle2LoginLayout();
                } else {
                    toggle2HelperCenter();
                }
            }
        });

        et_enter_account.setText("");
        et_enter_password.setText("");
        et_confirm_password.setText("");
        switch (type) {
            case register:
                btn_confirm.setText(ResourceUtil.getString("gcc_register"));
                break;
            case upgrade:
                btn_confirm.setText(ResourceUtil.getString("gcc_upgrade"));
                break;
            case bind:
                btn_confirm.setText(ResourceUtil.getString("gcc_bind"));
                break;
        }
        btn_confirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submitting runs two loading steps with preState register. The outer one
                        // reads the fields after 100 ms, and the inner one sends the request
                        // another 100 ms later; a tap at 0 ms sends the request at about 200 ms.
                        toggle2LoadingLayout(State.register, new Action0() {
                            @Override
                            public void call() {
                                String userName = et_enter_account.getText().toString().trim();
                                String password = et_enter_password.getText().toString().trim();
                                String confirmPassword = et_confirm_password.getText().toString().trim();
                                final UserInfo userInfo = new UserInfo();
                                userInfo.setUsername(userName);
                                userInfo.setPassword(password);
                                userInfo.setConfirm(confirmPassword);
                                toggle2LoadingLayout(State.register, new Action0() {
                                    @Override
                                    public void call() {
                                        if (isRegister) {
                                            // New accounts go through register; upgrade and bind
                                            // both go to the bind branch below.
                                            mPresenter.register(userInfo, new Callback2<String, UserInfo>() {
                                                @Override
                                                public void success(String msg, UserInfo user) {
                                                    //保存用户信息
                                                    LoginDelegate.getInstance().setCurrentUser(user);
                                                    LoginDelegate.getInstance().success(user);
                                                    //用户注册成功
                                                    ToastUtils.showLong(ResourceUtil.getString("gcc_register_success"));
                                                    dismiss();
                                                }

                                                @Override
                                                public void failed(String errMsg) {
                                                    //用户注册失败
                                                    ToastUtils.showLong(errMsg);
                                                    fallback();
                                                }
                                            });
                                        } else {
                                            UserInfo currentUser = LoginDelegate.getInstance().getCurrentUser();
                                            // Only the help-center buttons lead here, and they are
                                            // shown only when isLogin() is true, so the current
                                            // user's uid ties the new credentials to that account.
                                            userInfo.setUid(currentUser.getUid());
                                            mPresenter.bind(userInfo, new Callback2<String, UserInfo>() {
                                                @Override
                                                public void success(String msg, UserInfo user) {
                                                    //保存用户信息
                                                    LoginDelegate.getInstance().setCurrentUser(user);
                                                    LoginDelegate.getInstance().success(user);
                                                    // Upgrade and bind share the request and differ only
                                                    // in the success toast chosen here.
                                                    if (type == RegisterType.bind) {
                                                        ToastUtils.showLong(ResourceUtil.getString("gcc_bind_success"));
                                                    } else {
                                                        ToastUtils.showLong(ResourceUtil.getString("gcc_upgrade_success"));
                                                    }
                                                    dismiss();
                                                }

                                                @Override
                                                public void failed(String errMsg) {
                                                    //绑定或升级失败
                                                    ToastUtils.showLong(errMsg);
                                                    fallback();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Shows the old, new and confirm password fields without the account field. The normal entry
     * shows a close button that reports cancellation; the help entry shows a back button to the
     * help center and stores it as preState.
     */
    private void toggle2ChangePasswordLayout(final ChangeType type) {
        boolean isNormal = (type == ChangeType.normal);
        if (!isNormal) {
            preState = currentState;
        }
        currentState = State.changePassword;
        chooseLayout();

        //设置部分控件的显示隐藏
        et_enter_account.setVisibility(View.GONE);
        et_enter_password.setVisibility(View.VISIBLE);
        tv_ask_register.setVisibility(View.GONE);
        tv_change_password.setVisibility(View.GONE);
        et_enter_old_password.setVisibility(View.VISIBLE);
        et_confirm_password.setVisibility(View.VISIBLE);
        //返回按钮点击事件
        if (isNormal) {
            iv_login_back.setVisibility(View.INVISIBLE);
            iv_login_close.setVisibility(View.VISIBLE);
            iv_login_close.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The caller receives a failure with the canceled message, so it
                            // learns the flow ended without a change.
                            LoginDelegate.getInstance().failed(ResourceUtil.getString("gcc_user_canceled"));
                            dismiss();
                        }
                    });
        } else {
            iv_login_back.setVisibility(View.VISIBLE);
            iv_login_close.setVisibility(View.INVISIBLE);
            iv_login_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle2HelperCenter();
                }
            });
        }

        et_enter_old_password.setText("");
        et_enter_password.setText("");
        et_confirm_password.setText("");
        btn_confirm.setText(ResourceUtil.getString("gcc_submit"));
        btn_confirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String oldPassword = et_enter_old_password.getText().toString().trim();
                        String password = et_enter_password.getText().toString().trim();
                        String confirmPassword = et_confirm_password.getText().toString().trim();
                        // The new, confirm and old passwords are set on the object returned by
                        // getCurrentUser before it is sent to updatePwd.
                        final UserInfo info = LoginDelegate.getInstance().getCurrentUser();
                        info.setPassword(password);
                        info.setConfirm(confirmPassword);
                        info.setOldPwd(oldPassword);
                        // preState changePassword gives the short 100 ms wait, and a failure falls
                        // back to this form with the entered text kept.
                        toggle2LoadingLayout(State.changePassword, new Action0() {
                            @Override
                            public void call() {
                                mPresenter.updatePwd(info, new Callback2<String, UserInfo>() {
                                    @Override
                                    public void success(String msg, UserInfo user) {
                                        //保存用户信息
                                        LoginDelegate.getInstance().setCurrentUser(user);
                                        LoginDelegate.getInstance().success(user);
                                        ToastUtils.showLong(ResourceUtil.getString("gcc_update_success"));
                                        dismiss();
                                    }

                                    @Override
                                    public void failed(String errMsg) {
                                        //修改密码失败
                                        ToastUtils.showLong(errMsg);
                                        fallback();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Hides all four panels, then shows the one for currentState; each of the six states has a
     * case. It also resets the root background each time, which is why toggle2LoadingLayout sets
     * the transparent one only after calling this.
     */
    private void chooseLayout() {
        ly_login_content.setVisibility(View.GONE);
        ly_login_select.setVisibility(View.GONE);
        ly_login_helper.setVisibility(View.GONE);
        ly_login_loading.setVisibility(View.GONE);

        ly_root.setBackgroundResource(ResourceUtil.getDrawableId("shp_round_10dp"));
        switch (currentState) {
            case loading:
                ly_login_loading.setVisibility(View.VISIBLE);
                break;
            case register:
            case changePassword:
            case login:
                ly_login_content.setVisibility(View.VISIBLE);
                break;
            case helper:
                ly_login_helper.setVisibility(View.VISIBLE);
                break;
            case select:
                ly_login_select.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected String layoutIdentifier() {
        // Names the layout whose views initView looks up by name.
        return Gcc.layout.layout_login;
    }

    /**
     * 功能：用户登录监听<br>
     */
    private class UserLoginListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            toggle2LoginLayout();
        }
    }

    /**
     * 功能：Facebook登录监听<br>
     */
    private class FacebookLoginListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Logging out first clears any current Facebook session, so each tap runs the login
            // dialog again and asks only for public_profile.
            LoginManager.getInstance().logOut();
            LoginManager.getInstance().logInWithReadPermissions(
                    getContext(),
                    Collections.singletonList("public_profile")
            );
        }
    }

    /**
     * 功能：游客登录监听<br>
     */
    private class TouristLoginListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The device id is the username and the password is empty, marked TYPE_TOURIST.
            // preState select gives the 3000 ms cancellable wait, and a failure falls back to the
            // select panel.
            toggle2LoadingLayout(State.select, new Action0() {
                @Override
                public void call() {
                    String uniqueDeviceId = DeviceUtils.getUniqueDeviceId();
                    final UserInfo info = new UserInfo();
                    info.setType(Gcc.login.TYPE_TOURIST);
                    info.setUsername(uniqueDeviceId);
                    info.setPassword("");
                    prepareLogin(info);
                }
            });
        }
    }
}
