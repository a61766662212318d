/*
 * Exercises the bridge classes the Lua side calls, against the AppActivity that HostTest has
 * launched with reset static state. It covers local notifications scheduled through AlarmManager,
 * extraction of the OBB zip with its result reported to Lua, analytics calls forwarded to
 * TalkingDataGA, and the device and session getters. Robolectric shadows let the tests fire
 * alarms, read posted notifications and toasts, and set the active network. Background work is
 * awaited by polling Host's printed log with runUntil.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GameTest extends HostTest {

    @Test
    public void notificationIsPostedWhenItsAlarmFiresAndClearCancels() throws Exception {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        long now = System.currentTimeMillis();
        // The assertions below show where the arguments land: the first string is the text, the
        // second the title, 7 the notification id, 3 its number, and 60 the delay, since the alarm
        // must fall about 60 seconds out.
        LocalNotification.showNotification("Your energy is full", "Advengo", 7, 60, 3, true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The window allows for time spent between reading the clock and scheduling; with now =
        // 1000 the trigger must lie in 60000..71000.
        assertTrue(alarm.triggerAtTime >= now + 59000 && alarm.triggerAtTime <= now + 70000);
        alarms.fireAlarm(alarm);
        // Firing only queues the broadcast, so the main looper is idled to let the receiver post
        // the notification before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getNotification(7);
        assertEquals("Advengo", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(3, posted.number);
        // Posting the notification also shows its text as a toast.
        assertEquals("Your energy is full", ShadowToast.getTextOfLatestToast());

        LocalNotification.clearLocalNotification(7);
        // Clearing id 7 removes its posted notification, leaving none.
        assertEquals(0, shadowOf(notifications).size());
        LocalNotification.showNotification("a", "A", 8, 60, 1, false);
        LocalNotification.showNotification("a", "A", 8, 60, 1, false);
        // Id 8 is scheduled twice and 9 once; after clearing 8, exactly one alarm (9's) must
        // remain, so neither copy of 8 may survive.
        LocalNotification.showNotification("b", "B", 9, 90, 1, false);
        LocalNotification.clearLocalNotification(8);
        assertEquals(1, alarms.getScheduledAlarms().size());
        // 8 is still recorded once; the system has dropped its PendingIntent, which nothing holds now
        PendingIntent.getBroadcast(activity, 8, new Intent(activity, AlarmBroadCastReceiver.class), PendingIntent.FLAG_NO_CREATE).cancel();
        // clearAll has to cope with the recorded id 8, whose PendingIntent is gone, and still
        // remove 9's alarm.
        LocalNotification.clearAllLocalNotification();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /**
     * The one path both OBB tests use: the first writes the zip there, the second deletes it, so
     * each case holds whatever order the tests run in.
     */
    private static File obb() {
        return new File(Environment.getExternalStorageDirectory(), "Android/obb/com.happym.advengo/main.1.com.happym.advengo.obb");
    }

    @Test
    public void obbIsExtractedInsideTheOutputFolder() throws Exception {
        // FileOutputStream cannot create the file unless its parent folders exist.
        obb().getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb()))) {
            // The entries are a data-less directory entry, an ordinary file, and an entry whose
            // "../" prefix would climb out of the output folder.
            zip.putNextEntry(new ZipEntry("res/"));
            zip.putNextEntry(new ZipEntry("res/level1.lua"));
            zip.write("return 1".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("../escaped.lua"));
            zip.write("return 2".getBytes(StandardCharsets.UTF_8));
        }
        File out = new File(activity.getFilesDir(), "obb-out");
        SDKCenter.unZipObb(out.getPath());
        // Extraction is awaited through the Lua callback it ends with; 0 reports success.
        runUntil(() -> luaGot("SDKCenter_onFinishedDecomObb", "0"));
        assertEquals("return 1", new String(Files.readAllBytes(new File(out, "res/level1.lua").toPath()), StandardCharsets.UTF_8));
        // Resolved against obb-out, "../escaped.lua" would land directly in the files folder, so
        // that file must never appear.
        assertFalse(new File(activity.getFilesDir(), "escaped.lua").exists());
    }

    @Test
    public void missingObbReportsTwo() throws Exception {
        // Removing the zip, whatever an earlier test left, must make unZipObb report 2.
        obb().delete();
        SDKCenter.unZipObb(new File(activity.getFilesDir(), "obb-out").getPath());
        runUntil(() -> luaGot("SDKCenter_onFinishedDecomObb", "2"));
    }

    @Test
    public void analyticsCallsReachTalkingDataWithTheirValues() {
        // RECEIVED is static, so it is emptied to keep calls from earlier tests out of the exact
        // string compared below.
        TalkingDataGA.RECEIVED.clear();
        TalkingData.setAccount("u42");
        TalkingData.setLevel(5);
        TalkingData.onChargeRequest("o1", "gems", "0.99", "USD", "60", "google");
        TalkingData.onPurchase("potion", "2", "10");
        TalkingData.onFailed("m3", "boss");
        TalkingData.onEvent("shop", "tab", "gems");
        // setAccount also records the account type REGISTERED, and setLevel carries the account
        // "u42" set just before, so call order matters. Numeric strings are parsed: "60" and "10"
        // appear as 60.0 and 10.0, the count "2" stays an integer, and onEvent's key and value
        // become the map {tab=gems}.
        assertEquals("[setAccount(u42), setAccountType(u42, REGISTERED), setLevel(u42, 5), "
                + "onChargeRequest(o1, gems, 0.99, USD, 60.0, google), onPurchase(potion, 2, 10.0), "
                + "onFailed(m3, boss), onEvent(shop, {tab=gems})]", TalkingDataGA.RECEIVED.toString());

        // Unparsable numbers propagate as NumberFormatException: "free" as an amount, and "2.0"
        // where onUse expects an integer count.
        assertThrows(NumberFormatException.class, () -> TalkingData.onChargeRequest("o2", "gems", "free", "USD", "60", "google"));
        assertThrows(NumberFormatException.class, () -> TalkingData.onUse("potion", "2.0"));
    }

    @Test
    public void luaGettersDescribeTheDeviceAndSession() {
        String code = SDKCenter.getDeviceCode();
        // Passing code as the message shows the actual value if it is not 24 lowercase hex digits.
        assertTrue(code, code.matches("[0-9a-f]{24}"));
        assertEquals(10151, SDKCenter.getChannelID());
        assertEquals(2, SDKCenter.getSDKType());
        assertFalse(SDKCenter.getChannelisShowExitDialog());

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // getNetType answers 1 for an active Wi-Fi network and 0 for a mobile one.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, SDKCenter.getNetType());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, SDKCenter.getNetType());

        // The default locale is JVM-wide; Taiwan gives "tw", China "cn" and the US "en", and the
        // test leaves it at US.
        Locale.setDefault(Locale.TAIWAN);
        assertEquals("tw", SDKCenter.getLocalLanguage());
        Locale.setDefault(Locale.CHINA);
        assertEquals("cn", SDKCenter.getLocalLanguage());
        Locale.setDefault(Locale.US);
        assertEquals("en", SDKCenter.getLocalLanguage());
    }
}
