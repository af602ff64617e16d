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
import android.graphics.drawable.BitmapDrawable;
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
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(R.drawable.sfonlie_splash_image_1, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertNull(shadowOf(splash).getNextStartedActivity());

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
		assertEquals(host.top(), GSystem.getActivity());
		assertTrue(com.belsanex.cn.ganga.guopan.stub.GuopanActivityStub.isInitialized());
	}

	@Test
	public void localNotificationIsScheduledShownAndCancelled() {
		new AppHost("guopan").start();
		GSystem.addLocalNotification(7, "energy is full", 60, "day");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(86400000L, alarm.interval);
		assertTrue(alarm.triggerAtTime >= System.currentTimeMillis() + 59000);

		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(7);
		assertEquals("energy is full", shadowOf(shown).getContentText());
		assertEquals(app.getString(R.string.app_name), shadowOf(shown).getContentTitle());

		GSystem.delLocalNotification(7);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(manager).getNotification(7));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
