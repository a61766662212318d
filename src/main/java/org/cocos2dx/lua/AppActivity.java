package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import com.allemex.cygg.CyggSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it sets up the SDK, local notifications and analytics, and hands every
 * activity result to the SDK.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKCenter.init(this);
        LocalNotification.initLocalNotification(this);
        TalkingData.init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the SDK. Play's purchase answer and Facebook's sign-in reach it
        // only this way.
        super.onActivityResult(requestCode, resultCode, data);
        CyggSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
