/*
 * Robolectric tests that drive the SDK's account screens by clicking and typing into views named
 * by resource id, while reading and editing the user records of SdkServer.FORMAL directly. Each
 * test starts an operation through CyggSDK or SDKCenter, fills in the form shown, waits on a
 * condition, then checks the Outcome, the latest toast, which views are visible and whether the
 * dialog is still open. The paths covered are account login and registration with their refusals,
 * tourist and Facebook login, automatic login from Lua, the help centre, the tourist upgrade and
 * password change.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allemex.cygg.CyggSDK;
import com.allemex.cygg.bean.UserInfo;
import com.allemex.cygg.mod.login.LoginDelegate;
import com.allemex.cygg.utils.common.SPUtils;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import host.SdkServer;

public class AccountTest extends HostTest {

    /**
     * Counts the names handed out, so two calls in the same run never return the same name.
     */
    private static int accounts;

    private static String newName() {
        // For example, 4217 from the clock and a count of 0 give player_4217_0; the name stays
        // within the 6 to 20 character rule while the count has at most seven digits.
        return "player_" + System.nanoTime() % 100000 + "_" + accounts++;
    }

    private static boolean shown(String id) {
        // Only VISIBLE counts; a view that is GONE or INVISIBLE reads as not shown.
        return view(id).getVisibility() == View.VISIBLE;
    }

    private static String toast() {
        // Reads the most recent toast, so it assumes one has been shown.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /** Opens the registration form from the select screen, fills it in and confirms. */
    private static void fillRegistration(String name, String password, String confirm) {
        // The select screen's account entry leads to the login form, whose register link opens the
        // registration form.
        click("tv_user_login");
        click("tv_ask_register");
        fillForm("et_enter_account", name, password, confirm);
    }

    /** Fills the shown form (account or old password, new password, confirmation) and confirms. */
    private static void fillForm(String firstField, String first, String password, String confirm) {
        type(firstField, first);
        type("et_enter_password", password);
        type("et_confirm_password", confirm);
        click("btn_confirm");
    }

    /**
     * Waits for the callback and fails with the reported error if registration did not succeed;
     * the new user is left logged in, which later steps rely on.
     */
    private static UserInfo register(String name, String password) throws Exception {
        Outcome outcome = new Outcome();
        CyggSDK.getInstance().login(outcome);
        fillRegistration(name, password, password);
        runUntil(() -> outcome.done);
        assertTrue(outcome.error, outcome.ok);
        return outcome.user;
    }

    /**
     * Returns as soon as confirm is clicked, so the caller can check the loading view before the
     * server answers.
     */
    private static Outcome loginWith(String name, String password) throws Exception {
        Outcome outcome = new Outcome();
        CyggSDK.getInstance().login(outcome);
        click("tv_user_login");
        type("et_enter_account", name);
        type("et_enter_password", password);
        click("btn_confirm");
        return outcome;
    }

    private void answerFacebook(int resultCode, String userId) {
        // Takes the next activity started for a result, checks that it is the sign-in request, and
        // answers it with the given result code, user id and the token fb-token.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, signIn.intent.getAction());
        Intent data = new Intent().putExtra(LoginManager.EXTRA_USER_ID, userId).putExtra(LoginManager.EXTRA_TOKEN, "fb-token");
        shadowOf(activity).receiveResult(signIn.intent, resultCode, data);
    }

    /**
     * Registers first so the account exists, then logs in with it and checks the user returned to
     * the caller, the toast, the closed dialog and the copy cached as JSON under local_cache_user.
     */
    @Test
    public void accountLoginReachesTheCallerAndCachesTheUser() throws Exception {
        String name = newName();
        register(name, "secret1");
        Outcome outcome = loginWith(name, "secret1");
        // Checked straight after confirm, before the answer is awaited.
        assertTrue(shown("ly_login_loading"));
        runUntil(() -> outcome.done);
        assertTrue(outcome.ok);
        assertEquals(name, outcome.user.getUsername());
        assertEquals("Logged in", toast());
        assertFalse(dialog().isShowing());
        UserInfo cached = JSON.parseObject(SPUtils.getInstance().getString("local_cache_user"), UserInfo.class);
        assertEquals(outcome.user.getUid(), cached.getUid());
    }

    /**
     * Three refusals on one open form: an empty account fails the 6 to 20 rule, the three-letter
     * password abc is too short, and a fresh name with a valid password is unknown to the server.
     * After each one the content form shows again, and the caller is never answered.
     */
    @Test
    public void invalidOrRefusedLoginShowsWhyAndReturnsToTheForm() throws Exception {
        Outcome empty = loginWith("", "secret1");
        runUntil(() -> shown("ly_login_content"));
        assertEquals("The account must be 6 to 20 letters, digits or underscores", toast());

        type("et_enter_account", newName());
        type("et_enter_password", "abc");
        click("btn_confirm");
        runUntil(() -> shown("ly_login_content"));
        assertEquals("The password must be 6 to 20 letters, digits or underscores", toast());

        type("et_enter_password", "secret1");
        click("btn_confirm");
        runUntil(() -> shown("ly_login_content"));
        assertEquals("wrong user name or password", toast());
        assertFalse(empty.done);
    }

    @Test
    public void registrationLogsTheNewAccountIn() throws Exception {
        String name = newName();
        UserInfo user = register(name, "secret1");
        assertEquals("Registered", toast());
        // The server's record under the new uid holds the registered name.
        assertEquals(name, SdkServer.FORMAL.users.get(user.getUid()).getString("name"));
        assertTrue(LoginDelegate.getInstance().isLogin());
        assertFalse(dialog().isShowing());
    }

    /**
     * A mismatched confirmation is refused without the server; the form stays open, so the second
     * fill types over it with a name already registered, which the server refuses.
     */
    @Test
    public void registrationWithMismatchedOrTakenNameIsRefused() throws Exception {
        String name = newName();
        register(name, "secret1");
        Outcome outcome = new Outcome();
        CyggSDK.getInstance().login(outcome);
        fillRegistration(newName(), "secret1", "secret2");
        runUntil(() -> shown("ly_login_content"));
        assertEquals("The passwords do not match", toast());

        fillForm("et_enter_account", name, "secret1", "secret1");
        // The server's refusal arrives asynchronously, so the test waits for its toast.
        runUntil(() -> toast().equals("user name taken"));
        assertTrue(shown("ly_login_content"));
        assertFalse(outcome.done);
    }

    /**
     * Type 1 marks a tourist, and a second tourist login on the same device gets the same username
     * and uid.
     */
    @Test
    public void touristLoginUsesTheDeviceIdAndCanBind() throws Exception {
        Outcome first = touristLogin();
        assertTrue(first.ok);
        assertEquals(1, first.user.getType());
        assertTrue(first.user.isCanBind());
        Outcome again = touristLogin();
        assertEquals(first.user.getUsername(), again.user.getUsername());
        assertEquals(first.user.getUid(), again.user.getUid());
    }

    @Test
    public void facebookLoginGoesThroughTheActivityResult() throws Exception {
        Outcome outcome = new Outcome();
        CyggSDK.getInstance().login(outcome);
        click("tv_facebook_login");
        // The sign-in answer reaches the SDK only through the activity result that answerFacebook
        // delivers.
        answerFacebook(Activity.RESULT_OK, "fb-" + newName());
        runUntil(() -> outcome.done);
        assertTrue(outcome.ok);
        assertEquals(2, outcome.user.getType());
        // For a Facebook user, the password field holds the Facebook token.
        assertEquals("fb-token", outcome.user.getPassword());

        // A Facebook user's help centre offers binding but not the tourist upgrade.
        CyggSDK.getInstance().help();
        assertTrue(shown("tv_bind_account"));
        assertFalse(shown("tv_tourist_upgrade"));
    }

    @Test
    public void cancelledFacebookSignInSaysSo() throws Exception {
        Outcome outcome = new Outcome();
        CyggSDK.getInstance().login(outcome);
        // The select screen's Facebook icon starts the same sign-in.
        click("iv_select_facebook");
        // A cancel shows a toast and returns to the select screen without answering the caller.
        answerFacebook(Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled by the user", toast());
        assertTrue(shown("ly_login_select"));
        assertFalse(outcome.done);
    }

    @Test
    public void luaAutoLoginLogsTheCachedUserInAgain() throws Exception {
        // With no cached user, the Lua entry point shows the select screen; the dialog is closed
        // and the main looper idled so nothing is pending before registering.
        SDKCenter.showLoginUI();
        assertTrue(shown("ly_login_select"));
        dialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        UserInfo user = register(newName(), "secret1");
        // Now that a user is cached, the same call logs in without the form and reports 0 to Lua,
        // after which the uid and token are set.
        SDKCenter.showLoginUI();
        runUntil(() -> luaGot("SDKCenter_onLoginResult", "0"));
        assertEquals(user.getUid(), SDKCenter.getUId());
        assertFalse(SDKCenter.getLoginToken().isEmpty());
    }

    @Test
    public void luaAutoLoginRefusedThenClosedTellsLuaOfTheLogout() throws Exception {
        UserInfo user = register(newName(), "secret1");
        // Changing the password on the server makes the cached credentials wrong, so the automatic
        // login is refused and the form appears.
        SdkServer.FORMAL.users.get(user.getUid()).put("password", "changed1");
        SDKCenter.showLoginUI();
        runUntil(() -> toast().equals("wrong user name or password"));
        assertTrue(shown("ly_login_content"));
        // Closing the form after that refusal is reported to Lua as a logout.
        click("iv_login_close");
        runUntil(() -> luaGot("SDKCenter_onLogout", "0"));
    }

    @Test
    public void helpCentreShowsTheOptionsOfTheUsersTypeAndTheServiceEmail() throws Exception {
        register(newName(), "secret1");
        // An account user's help centre shows password change, hides the tourist upgrade, and
        // reveals the service email only after the contact entry is clicked.
        SDKCenter.showPersonCenter();
        assertTrue(shown("ly_login_helper"));
        assertTrue(shown("tv_helper_change_password"));
        assertFalse(shown("tv_tourist_upgrade"));
        assertFalse(shown("fl_helper_email"));
        click("tv_contact_servant");
        assertTrue(shown("fl_helper_email"));
        assertEquals("service@sdk-server.example", ((TextView) view("tv_servant_email")).getText().toString());
    }

    @Test
    public void touristUpgradeBindsANameAndPassword() throws Exception {
        // The upgrade is first refused on a password mismatch, back returns to the help centre,
        // and a second attempt binds the name.
        UserInfo tourist = touristLogin().user;
        CyggSDK.getInstance().help();
        click("tv_tourist_upgrade");
        fillForm("et_enter_account", newName(), "secret1", "secret2");
        runUntil(() -> toast().equals("The passwords do not match"));
        click("iv_login_back");
        assertTrue(shown("ly_login_helper"));
        click("tv_tourist_upgrade");
        String name = newName();
        fillForm("et_enter_account", name, "secret1", "secret1");
        runUntil(() -> toast().equals("Account upgraded"));
        // The server keeps the tourist's record under 1: plus its username, and that record now
        // carries the bound name; the current user takes the new name as well.
        assertEquals(name, SdkServer.FORMAL.users.get("1:" + tourist.getUsername()).getString("name"));
        assertEquals(name, LoginDelegate.getInstance().getCurrentUser().getUsername());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void changePasswordNeedsALoginAndTheRightOldPassword() throws Exception {
        Outcome notLoggedIn = new Outcome();
        // Without a login the request fails at once, so the error and the toast are checked
        // without waiting.
        CyggSDK.getInstance().changePassword(notLoggedIn);
        assertEquals("Not logged in", notLoggedIn.error);
        assertEquals("Not logged in", toast());

        UserInfo user = register(newName(), "secret1");
        Outcome outcome = new Outcome();
        CyggSDK.getInstance().changePassword(outcome);
        // wrong11 has a valid format, so it gets past the form to the server and is refused there;
        // the form stays open.
        fillForm("et_enter_old_password", "wrong11", "secret2", "secret2");
        runUntil(() -> toast().equals("wrong old password"));
        assertTrue(shown("ly_login_content"));

        fillForm("et_enter_old_password", "secret1", "secret2", "secret2");
        runUntil(() -> outcome.done);
        assertTrue(outcome.ok);
        assertEquals("Password changed", toast());
        // The server now holds the new password, secret2.
        assertEquals("secret2", SdkServer.FORMAL.users.get(user.getUid()).getString("password"));

        CyggSDK.getInstance().help();
        click("tv_helper_change_password");
        // Reached from the help centre, the same check refuses wrong11 against the new password,
        // and back returns to the help centre.
        fillForm("et_enter_old_password", "wrong11", "secret3", "secret3");
        runUntil(() -> toast().equals("wrong old password"));
        click("iv_login_back");
        assertTrue(shown("ly_login_helper"));
    }
}
