/*
 * Turns an alarm broadcast scheduled by GSystem into a status-bar notification whose tap opens the
 * activity named in the extras, posted under the extras' notification id.
 */
package com.elvevel.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class NotificationAlarmReceiver
  extends BroadcastReceiver
{
  public static final String TAG = "cocos2d-x debug info";
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Log.d(TAG, "Receiver Alarm " + System.currentTimeMillis());
    Bundle extras = intent.getExtras();
    // Broadcasts missing any of the six keys are ignored and produce no notification.
    if ((extras != null) && (extras.containsKey("activityClassName")) && (extras.containsKey("nId")) && (extras.containsKey("title")) && (extras.containsKey("text")) && (extras.containsKey("ticker")) && (extras.containsKey("icon")))
    {
      Intent activityIntent;
      try
      {
        // The activity class is resolved by name; an unknown name is logged and the method returns
        // without notifying.
        activityIntent = new Intent(context, Class.forName(extras.getString("activityClassName")));
      }
      catch (ClassNotFoundException e)
      {
        e.printStackTrace();
        return;
      }
      // Request code 100 is fixed, so with FLAG_UPDATE_CURRENT notifications that open the same
      // activity share one tap PendingIntent.
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      Notification.Builder builder = new Notification.Builder(context);
      builder.setContentIntent(pendingIntent).setSmallIcon(extras.getInt("icon")).setDefaults(Notification.DEFAULT_SOUND).setTicker(extras.getString("ticker")).setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(extras.getString("title")).setContentText(extras.getString("text"));
      Notification notification = builder.build();
      // Posting under nId means a later alarm with the same id replaces this notification, and
      // GSystem cancels it by that same id.
      Log.d(TAG, "nid:" + extras.getInt("nId") + ",intent:" + pendingIntent.hashCode());
      ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(extras.getInt("nId"), notification);
    }
  }
}
