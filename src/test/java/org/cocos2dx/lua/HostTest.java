/*
 * Base for the Robolectric tests of the program. Before each test it resets static fields,
 * launches AppActivity through Host and waits for the initialization message. Subclasses then
 * drive the SDK's dialogs by resource name and await asynchronous results, either through Outcome
 * callbacks or by polling Host's printed log with runUntil.
 */
package org.cocos2dx.lua;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.allemex.cygg.CyggSDK;
import com.allemex.cygg.bean.UserInfo;
import com.allemex.cygg.mod.common.ResourceUtil;
import com.allemex.cygg.mod.login.LoginDelegate;
import com.allemex.cygg.mod.pay.google.GooglePayDelegate;
import com.allemex.cygg.struct.callback.Callback;
import com.allemex.cygg.struct.callback.Callback1;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import host.Host;

/**
 * Each test starts the program anew: the SDK's process-wide state is dropped, AppActivity is
 * launched and the SDK's initialization has answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {

    protected AppActivity activity;

    @Before
    public void launch() throws Exception {
        // Static fields keep their values between tests in one JVM, so each is returned to its
        // starting value before the launch.
        SDKCenter.s_isInit = false;
        SDKCenter.s_uid = "";
        SDKCenter.s_loginToken = "";
        TalkingData.s_isInit = false;
        set(LocalNotification.class, "s_isInit", false);
        set(LocalNotification.class, "mNotificationManager", null);
        set(LoginDelegate.class, "instance", null);
        set(GooglePayDelegate.class, "instance", null);
        Host.clearPrinted();
        activity = Host.launch().get();
        // Only the prefix is matched, so any printed initialization line ends the wait, such as
        // the success line StartTest checks.
        runUntil(() -> Host.printed().contains("SDKCenter初始化"));
    }

    /**
     * Passing null as the target limits this to static fields; setAccessible lets it write private
     * ones.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void runUntil(BooleanSupplier done) throws InterruptedException {
        Host.runUntil(done);
    }

    protected static boolean luaGot(String function, String value) {
        // For example, luaGot("SDKCenter_onFinishedDecomObb", "0") looks for the line "Lua
        // SDKCenter_onFinishedDecomObb(0)".
        return Host.printed().contains("Lua " + function + "(" + value + ")");
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Looks the name up through ResourceUtil in the most recent dialog; the cast to T is
     * unchecked, so a wrong type fails where the caller uses the view.
     */
    protected static <T extends View> T view(String id) {
        return dialog().findViewById(ResourceUtil.getId(id));
    }

    protected static void click(String id) {
        view(id).performClick();
    }

    protected static void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Logs in as a tourist through the login dialog. */
    protected static Outcome touristLogin() throws Exception {
        Outcome outcome = new Outcome();
        CyggSDK.getInstance().login(outcome);
        // login opens the dialog; clicking the tourist button in it is what starts the request.
        click("tv_tourist_login");
        runUntil(() -> outcome.done);
        return outcome;
    }

    /** What an SDK call answered. */
    protected static class Outcome implements Callback, Callback1<UserInfo> {
        public boolean done;
        public boolean ok;
        public String error;
        public UserInfo user;

        @Override
        public void success() {
            done = ok = true;
        }

        @Override
        public void success(UserInfo value) {
            // user is stored before success() flags the outcome, so a poller that sees done
            // already finds the user.
            user = value;
            success();
        }

        @Override
        public void failed(String errMsg) {
            done = true;
            error = errMsg;
        }
    }
}
