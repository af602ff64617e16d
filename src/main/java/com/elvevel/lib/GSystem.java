/*
 * Keeps the app's Activity and GL surface in static fields set by init, which must run before the
 * other methods because each of them reads the Activity. The notification methods post to the UI
 * thread and schedule, cancel or clear alarms whose broadcasts go to NotificationAlarmReceiver,
 * using the notification id as the PendingIntent request code. The remaining methods read app,
 * device and network details from system services.
 */
package com.elvevel.lib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.util.UUID;

public class GSystem
{
  public static final String TAG = "cocos2d-x debug info";
  private static Activity _activity = null;
  private static GLSurfaceView _glSurfaceView = null;
  
  public static void addLocalNotification(final int nid, final String ticker, final int timeInterval, final String repeatType)
  {
    _activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        ((NotificationManager)GSystem._activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(nid);
        // The receiver ignores the broadcast unless all six of these keys are present, so the key
        // names must stay in step with it.
        Bundle bundle = new Bundle();
        bundle.putString("activityClassName", GSystem._activity.getClass().getName());
        bundle.putInt("nId", nid);
        bundle.putString("title", GSystem.getAppName());
        bundle.putString("text", ticker);
        bundle.putString("ticker", ticker);
        bundle.putInt("icon", GSystem._activity.getApplicationInfo().icon);
        Intent intent = new Intent(GSystem._activity, NotificationAlarmReceiver.class);
        intent.putExtras(bundle);
        // The notification id doubles as the request code, so scheduling the same nid again with
        // FLAG_UPDATE_CURRENT reuses the same PendingIntent and updates its extras.
        PendingIntent broadcast = PendingIntent.getBroadcast(GSystem._activity, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Log.d(TAG, "nid:" + nid + ",ticker:" + ticker + ",start:" + timeInterval + ",repeat:" + repeatType);
        // repeat interval in milliseconds, 0 for a single alarm
        int repeatInterval;
        // repeatType must not be null; any value other than hour, day or week schedules a single
        // alarm.
        if (repeatType.equals("hour")) {
          repeatInterval = (int) AlarmManager.INTERVAL_HOUR;
        }
        else if (repeatType.equals("day")) {
          repeatInterval = (int) AlarmManager.INTERVAL_DAY;
        }
        else if (repeatType.equals("week")) {
          // One week in milliseconds: 7 * 24 * 3600 * 1000.
          repeatInterval = 604800000;
        }
        else {
          repeatInterval = 0;
        }
        AlarmManager alarmManager = (AlarmManager)GSystem._activity.getSystemService(Context.ALARM_SERVICE);
        if (repeatInterval > 0) {
          // timeInterval is in seconds and is widened to long before multiplying, so 60 fires one
          // minute from now without int overflow.
          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInterval * 1000L, repeatInterval, broadcast);
        }
        else {
          alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeInterval * 1000L, broadcast);
        }
      }
    });
  }
  
  public static void cleanLocalNotification()
  {
    _activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        // Intent matching ignores extras, so this bare intent matches the alarms scheduled with
        // bundles, and FLAG_NO_CREATE yields null instead of creating a PendingIntent when none
        // exists.
        Intent intent = new Intent(GSystem._activity, NotificationAlarmReceiver.class);
        AlarmManager alarmManager = (AlarmManager)GSystem._activity.getSystemService(Context.ALARM_SERVICE);
        // only look up existing alarms for request codes 0..99
        for (int i = 0; i < 100; i++)
        {
          PendingIntent pendingIntent = PendingIntent.getBroadcast(GSystem._activity, i, intent, PendingIntent.FLAG_NO_CREATE);
          if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
          }
        }
        ((NotificationManager)GSystem._activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
      }
    });
  }
  
  public static void delLocalNotification(final int nid)
  {
    _activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        Intent intent = new Intent(GSystem._activity, NotificationAlarmReceiver.class);
        // Only an alarm already registered for this nid is cancelled; the shown notification is
        // removed either way.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(GSystem._activity, nid, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
          ((AlarmManager)GSystem._activity.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
        }
        ((NotificationManager)GSystem._activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(nid);
      }
    });
  }
  
  public static void exitApp()
  {
    _activity.finish();
    android.os.Process.killProcess(android.os.Process.myPid());
  }
  
  public static Activity getActivity()
  {
    return _activity;
  }
  
  public static boolean getAppDebug()
  {
    // Returns true only when external storage is mounted and the marker file exists at its root;
    // any exception while checking is logged and yields false.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      try
      {
        if (new File(Environment.getExternalStorageDirectory(), "com_elvevel_qs_debug.txt").exists())
        {
          Log.d(TAG, "getAppDebug com_sample_qs_debug.txt exists");
          return true;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      Log.d(TAG, "getAppDebug com_sample_qs_debug.txt is not exists");
    }
    else
    {
      Log.d(TAG, "getAppDebug MEDIA_MOUNTED is not exists");
    }
    return false;
  }
  
  public static String getAppIdentify()
  {
    return _activity.getPackageName();
  }
  
  public static String getAppName()
  {
    String appName = "unknown appname";
    PackageManager packageManager = _activity.getPackageManager();
    ApplicationInfo applicationInfo = null;
    try
    {
      applicationInfo = packageManager.getApplicationInfo(_activity.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    // Falls back to the placeholder text when the package lookup fails.
    if ((packageManager != null) && (applicationInfo != null)) {
      appName = packageManager.getApplicationLabel(applicationInfo).toString();
    }
    return appName;
  }
  
  public static String getAppVersion()
  {
    String version = "unknown version";
    PackageManager packageManager = _activity.getPackageManager();
    PackageInfo packageInfo = null;
    try
    {
      packageInfo = packageManager.getPackageInfo(_activity.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    if (packageInfo != null) {
      // versionName from the package; the placeholder stays only when the lookup failed.
      version = packageInfo.versionName;
    }
    return version;
  }
  
  public static String getAppVersionNum()
  {
    String versionNum = "unknown versionNum";
    PackageManager packageManager = _activity.getPackageManager();
    PackageInfo packageInfo = null;
    try
    {
      packageInfo = packageManager.getPackageInfo(_activity.getPackageName(), 0);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }
    if (packageInfo != null) {
      // versionCode rendered as a decimal string.
      versionNum = String.valueOf(packageInfo.versionCode);
    }
    return versionNum;
  }
  
  public static String getDeviceUUID()
  {
    // Uses the telephony device id, falling back to the Wi-Fi MAC address when that is null.
    String deviceId = ((TelephonyManager)_activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    if (deviceId == null) {
      deviceId = ((WifiManager)_activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
    }
    if (deviceId != null) {
      // A name-based UUID of the id's bytes with dashes removed gives 32 hex characters; an empty
      // string is returned when neither source yields a value.
      return UUID.nameUUIDFromBytes(deviceId.getBytes()).toString().replace("-", "");
    }
    return "";
  }
  
  public static boolean getFastNet()
  {
    NetworkInfo networkInfo = ((ConnectivityManager)_activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    // True only when the active network is Wi-Fi and connected; mobile data gives false.
    return (networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) && (networkInfo.isConnected());
  }
  
  public static GLSurfaceView getGLSurfaceView()
  {
    return _glSurfaceView;
  }
  
  public static void init(Activity activity, GLSurfaceView view)
  {
    _activity = activity;
    _glSurfaceView = view;
  }
  
  public static boolean isNetConnect()
  {
    NetworkInfo networkInfo = ((ConnectivityManager)_activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    if (networkInfo != null) {
      // Reports availability rather than connection, and false when there is no active network.
      return networkInfo.isAvailable();
    }
    return false;
  }
}
