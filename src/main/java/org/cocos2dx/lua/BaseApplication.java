/*
 * An Application subclass whose start-up only calls the superclass.
 */
package org.cocos2dx.lua;

import android.app.Application;

public class BaseApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
