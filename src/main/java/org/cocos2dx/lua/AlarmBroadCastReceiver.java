/*
 * Turns an alarm broadcast into a status-bar notification, taking the ID, title, content and badge
 * number from the intent's extras bundle and posting it under that same ID. Tapping the
 * notification opens AppActivity, and the content text is also shown as a long toast.
 */
package org.cocos2dx.lua;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.happym.advengo.R;

public class AlarmBroadCastReceiver extends BroadcastReceiver{
	@Override  
    public void onReceive(Context context, Intent intent) {  
		Bundle bundle=intent.getExtras();  
		// Defaults to 1 when the extra is absent. The same number is the PendingIntent request
		// code and the notify ID, so a later broadcast with the same ID replaces the posted
		// notification.
		int notifyID = bundle.getInt("ID", 1);
		String ticker = bundle.getString("ticker");
	    String title = bundle.getString("title");
	    String content = bundle.getString("content");
	    int badgeNumber = bundle.getInt("badgeNumber", 1);
	    boolean isSound = bundle.getBoolean("isSound");
	    
	    NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	    Intent main = new Intent(context, AppActivity.class);  
	    
        // NEW_TASK is needed because the activity is started from a receiver context rather than
        // an activity. CLEAR_TOP removes any activities above an existing AppActivity.
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
        // FLAG_UPDATE_CURRENT lets a PendingIntent matching an earlier one carry the new extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyID, main, PendingIntent.FLAG_UPDATE_CURRENT);
    
        Notification notification=new Notification.Builder(context)
        .setContentTitle(title)
        .setContentText(content)
        .setSmallIcon(R.drawable.icon)
        .setNumber(badgeNumber)
        .setContentIntent(contentIntent)
        .build();  
	   
	    nm.notify(notifyID, notification);  
	    Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}  
}
