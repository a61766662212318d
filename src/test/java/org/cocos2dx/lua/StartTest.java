/*
 * Checks start-up: the launch initializes the SDK from the formal server (Google public key,
 * contact email), and auth then answers Lua with 0. toggleServer picks which SdkServer receives
 * later initializeSdk calls, and a call signed with the wrong key is refused.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.allemex.cygg.CyggSDK;

import org.junit.Test;

import host.Host;
import host.PlayBillingService;
import host.SdkServer;

public class StartTest extends HostTest {

    @Test
    public void launchInitializesTheSdkFromTheServerAndAuthAnswersLua() throws Exception {
        assertTrue(Host.printed().contains("SDKCenter初始化成功"));
        assertEquals(PlayBillingService.publicKey(), CyggSDK.getConfig().getGooglePublicKey());
        assertEquals("service@sdk-server.example", CyggSDK.getConfig().getEmail());
        SDKCenter.auth();
        runUntil(() -> luaGot("SDKCenter_onInitEnd", "0"));
    }

    @Test
    public void serverSwitchSendsLaterRequestsToTheChosenServer() throws Exception {
        // Request counts serve as baselines: on the test server the formal count must not move,
        // and after switching back exactly one formal request is added and none to the test
        // server.
        int formal = SdkServer.FORMAL.paths.size();
        CyggSDK.getInstance().toggleServer(true);
        Outcome test = new Outcome();
        CyggSDK.getInstance().initializeSdk(activity, 101, "YOUR_API_KEY", test);
        runUntil(() -> test.done);
        assertTrue(test.ok);
        assertEquals(formal, SdkServer.FORMAL.paths.size());
        assertEquals("init/configs", SdkServer.TEST.paths.get(SdkServer.TEST.paths.size() - 1));

        int onTest = SdkServer.TEST.paths.size();
        CyggSDK.getInstance().toggleServer(false);
        Outcome back = new Outcome();
        CyggSDK.getInstance().initializeSdk(activity, 101, "YOUR_API_KEY", back);
        runUntil(() -> back.done);
        assertEquals(formal + 1, SdkServer.FORMAL.paths.size());
        assertEquals(onTest, SdkServer.TEST.paths.size());
    }

    @Test
    public void initSignedWithAnotherKeyIsRefused() throws Exception {
        Outcome outcome = new Outcome();
        // Any key other than the "YOUR_API_KEY" accepted above is refused with "bad sign".
        CyggSDK.getInstance().initializeSdk(activity, 101, "NOT_THE_KEY", outcome);
        runUntil(() -> outcome.done);
        assertEquals("bad sign", outcome.error);
    }
}
