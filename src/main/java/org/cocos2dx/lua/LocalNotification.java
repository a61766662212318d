/*
 * Schedules and cancels delayed local notifications through AlarmManager. A scheduled broadcast
 * Intent for AlarmBroadCastReceiver carries the text and ID, and the ID doubles as the
 * PendingIntent request code. Cancelling rebuilds an Intent for the same receiver with the same
 * code to find the pending alarm. notifyIDs records the scheduled IDs so the clear methods know
 * what to cancel. initLocalNotification must run first, because scheduling dereferences s_activity
 * and the public clear methods use mNotificationManager.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Vector;

public class LocalNotification {

	private static  AppActivity  s_activity = null;
	private static int s_initResult=0;
	/**
	 * Scheduling the same ID twice adds it twice, and each cancel removes only one occurrence.
	 */
	private static Vector<Integer> notifyIDs = new Vector<Integer>();
	private static boolean s_isInit = false;
	private static NotificationManager mNotificationManager;
	static void initLocalNotification(final AppActivity pActivity)
	{
		// Later calls are ignored, so the first activity passed in is kept.
		if(s_isInit)
		{
			return;
		}
		s_isInit = true;
		s_initResult = 1;
		s_activity = pActivity;
		mNotificationManager = (NotificationManager) s_activity.getSystemService(Context.NOTIFICATION_SERVICE);  
	}
	
	private static void showNotification_(String ticker,String content, int ID,int delaySeconds,int badgeNumber,boolean isSound)
	{
		if(null ==mNotificationManager)
		{
			mNotificationManager = (NotificationManager) s_activity.getSystemService(Context.NOTIFICATION_SERVICE); 
		}
		
		Calendar calendar = Calendar.getInstance();
		// The alarm time is now plus the delay; for example, 60 fires about a minute later, and 0
		// uses the current time.
		calendar.add(Calendar.SECOND, delaySeconds);
	    

        AlarmManager am =(AlarmManager) s_activity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(s_activity, AlarmBroadCastReceiver.class);  
        Bundle bundle= new  Bundle();       
        bundle.putInt("ID", ID);
        bundle.putString("ticker", ticker);
        // The title is filled from the same value as the ticker.
        bundle.putString("title", ticker);
        bundle.putString("content", content);
        bundle.putInt("badgeNumber", badgeNumber);        
        bundle.putBoolean("isSound", isSound);
        intent.putExtras(bundle);

        // Intent matching ignores extras, so rescheduling an ID reuses its PendingIntent with the
        // new bundle, and set() then replaces the earlier alarm for it.
        PendingIntent pi = PendingIntent.getBroadcast(s_activity, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pi);
        notifyIDs.add(ID);
		
	}

	static void clearLocalNotification_(int ID)
	{
		try{
			// Only IDs scheduled through this class since the process started are cancelled here.
			if(notifyIDs.contains(ID))
			{
		        AlarmManager am =(AlarmManager) s_activity.getSystemService(Context.ALARM_SERVICE);
		        Intent intent = new Intent(s_activity, AlarmBroadCastReceiver.class);  
		        // FLAG_NO_CREATE returns null instead of creating a PendingIntent. This Intent has
		        // no extras yet still matches the scheduled one, because extras are not part of
		        // the match.
		        PendingIntent pi = PendingIntent.getBroadcast(s_activity, ID, intent, PendingIntent.FLAG_NO_CREATE);
		        if (pi == null)  
		        {  
		            // When no PendingIntent exists, the ID stays in notifyIDs.
		            return;  
		        }  
		        am.cancel(pi);  
		        notifyIDs.removeElement(ID);
			}
		}catch(Exception e){
			e.printStackTrace();	
		}
		
	}
	
	private static void clearAllLocalNotification_()
	{
		try
		{
			AlarmManager am =(AlarmManager) s_activity.getSystemService(Context.ALARM_SERVICE);
			// An ID whose PendingIntent is gone has no alarm left to cancel; the rest are still
			// cancelled and notifyIDs is cleared.
			for (int i = 0; i < notifyIDs.size(); i++) {
				Intent intent = new Intent(s_activity, AlarmBroadCastReceiver.class);  
		        PendingIntent pi = PendingIntent.getBroadcast(s_activity, notifyIDs.get(i), intent, PendingIntent.FLAG_NO_CREATE);
		        if (pi == null)  
		        {  
		            continue;  
		        }  
		        am.cancel(pi);  
			}
			
			notifyIDs.clear();
		}catch( Exception e){
			e.printStackTrace();
		}
	}
	
	static void showNotification(final String strContent,final String strTitle, final int ID,final int delaySeconds,final int badgeNumber,final boolean isSound)
	{
		// The arguments are reordered: strTitle becomes both ticker and title, and strContent
		// becomes the body.
		showNotification_(strTitle, strContent, ID, delaySeconds, badgeNumber, isSound);
		
	}
	
	static void clearLocalNotification(final int ID)
	{
		clearLocalNotification_(ID);
		// Besides stopping the pending alarm, this removes a notification already posted under
		// that ID.
		mNotificationManager.cancel(ID); 
	}
	
	static void clearAllLocalNotification()
	{
		clearAllLocalNotification_();
		// Removes every notification this app has posted, not only the ones tracked in notifyIDs.
		mNotificationManager.cancelAll();
	}				
}
