/*
 * Drives the app under AppRunner in Robolectric. The splash activity is built directly and its
 * main looper is advanced by hand. The other tests start the game through AppHost on the "guopan"
 * channel and send it command lines with step. Notifications and alarms are read through the
 * shadows of the one application context held in app. Each test builds its own AppHost.
 */
package com.elvevel.qs.yijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.elvevel.host.AppHost;
import com.elvevel.host.AppRunner;
import com.elvevel.lib.GSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** The app's own jobs: the splash, the game's start, and the game's local notifications. */
@RunWith(AppRunner.class)
public class GameAppTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void splashShowsEachImageThenOpensTheGame() {
		startGame splash = Robolectric.buildActivity(startGame.class).setup().get();
		ImageView image = (ImageView) shadowOf(splash).getContentView();
		assertEquals(R.drawable.sfonlie_splash_image_0, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Advancing 1500 ms moves the splash from the first image to the second, and no activity
		// has been started yet, so the game opens only after a further interval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(R.drawable.sfonlie_splash_image_1, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertNull(shadowOf(splash).getNextStartedActivity());

		// A second 1500 ms, 3000 ms in all, ends the splash: it starts jjqsGame and finishes
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(jjqsGame.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void startRunsTheGameWithTheChannelReady() {
		AppHost host = new AppHost("guopan");
		assertNotNull(host.start());
		assertTrue(host.top() instanceof jjqsGame);
		// The activity on top must be the one GSystem hands to the game, so the game's calls reach
		// the visible screen.
		assertEquals(host.top(), GSystem.getActivity());
		assertTrue(com.belsanex.cn.ganga.guopan.stub.GuopanActivityStub.isInitialized());
	}

	@Test
	public void gameLocalNotificationsShowWhenDueRepeatAndAreCancelled() {
		AppHost host = new AppHost("guopan");
		host.start();
		// Notification 7 is due in 60 seconds with the day repeat, and 8 is due in 30 seconds with
		// 0 as its repeat.
		host.step("addLocalNotification 7 energy_is_full 60 day");
		host.step("addLocalNotification 8 come_back 30 0");
		// Waiting 60 seconds passes both due times, so both are posted with the app name as title
		// and the given text as content.
		host.step("wait 60");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(7);
		assertEquals("energy_is_full", shadowOf(shown).getContentText());
		assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle());
		assertEquals("come_back", shadowOf(shadowOf(manager).getNotification(8)).getContentText());

		// Cancelling 7 by hand and then waiting one day (86400 seconds) shows that the day repeat
		// posts it again.
		manager.cancel(7);
		host.step("wait 86400");
		assertNotNull(shadowOf(manager).getNotification(7));

		// After 9 is added and 7 is deleted, exactly one alarm is scheduled and 7 is no longer
		// shown. Cleaning then removes every notification and alarm.
		host.step("addLocalNotification 9 daily_gift 600 hour");
		host.step("delLocalNotification 7");
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		assertNull(shadowOf(manager).getNotification(7));
		assertEquals(1, alarms.getScheduledAlarms().size());
		host.step("cleanLocalNotification");
		assertEquals(0, shadowOf(manager).size());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void gameReadsAppAndDeviceInfoThenExits() {
		AppHost host = new AppHost("guopan");
		host.start();
		assertEquals(app.getString(R.string.app_name), GSystem.getAppName());
		assertEquals("1.0", GSystem.getAppVersion());
		// The device id is checked only for its length of 32 characters, not for its content.
		assertEquals(32, GSystem.getDeviceUUID().length());
		assertTrue(GSystem.isNetConnect());
		// exitApp leaves no activity on top and kills the process, as ShadowProcess records.
		host.step("exitApp");
		assertNull(host.top());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
