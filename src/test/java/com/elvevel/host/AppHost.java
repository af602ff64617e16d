package com.elvevel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivio.shuowan.sdk.server.ShuoWanServer;
import com.cyroza.server.GmServer;
import com.dorrevik.server.DorrevikServer;
import com.norronex.runtime.QLCXRuntime;
import com.norronex.server.QLServer;
import com.elvevel.qs.yijie.startGame;
import com.elvevel.sdk.yijie.SdkProxy;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app in Robolectric as Android would: starts the activities it starts, hands results back,
 * runs the main looper and the game's GL thread, and tells what each screen, dialog and toast shows.
 */
public class AppHost {
	/** one launched activity, who started it and for which request */
	private static final class Launched {
		final ActivityController<? extends Activity> controller;
		final Activity starter;
		final Intent intent;
		final int requestCode;

		Launched(ActivityController<? extends Activity> controller, Activity starter, Intent intent, int requestCode) {
			this.controller = controller;
			this.starter = starter;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Launched> stack = new ArrayList<Launched>();
	private final Map<View, String> shown = new IdentityHashMap<View, String>();
	private final Map<Integer, String> notificationsShown = new HashMap<Integer, String>();
	private int toastsSeen;
	private boolean print;
	private boolean killSeen;
	private long lastStep;
	private Cocos2dxActivity game;

	/** A new run of the app (as a new process would be) on the given channel. */
	public AppHost(String channel) {
		android.content.pm.PackageInfo info = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName());
		// Android grants at install all that an app of target SDK 22 asks for
		shadowOf(app).grantPermissions(info.requestedPermissions);
		Bundle metaData = info.applicationInfo.metaData;
		metaData.putString("com.belsanex.adapter", channel);
		if (System.getProperty("qlcx.platform") != null) {
			metaData.putString("com.norronex.platform", System.getProperty("qlcx.platform"));
		}
		app.getApplicationInfo().metaData = metaData;
		ReflectionHelpers.setStaticField(com.belsanex.cn.ganga.helper.SFOnlineHelper.class, "factory", null);
		for (String flag : new String[] {"isInit", "needInitCallBack", "isSwitchAccount", "isCreate"}) {
			ReflectionHelpers.setStaticField(SdkProxy.class, flag, false);
		}
		ReflectionHelpers.setStaticField(SdkProxy.class, "mUser", null);
		ShadowAlarmManager.setAutoSchedule(true);
		// Android's own handler of an uncaught exception, which ends the app's process (here: its thread)
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				System.out.println("[host] FATAL EXCEPTION in " + thread.getName() + ": " + e);
				android.os.Process.killProcess(android.os.Process.myPid());
				throw new ThreadDeath();
			}
		});
		// a new process: the QL SDK's crash handler is not set up yet
		Object crashHandler = com.norronex.sdk.logger.QLCrashHandler.getInstance();
		ReflectionHelpers.setField(crashHandler, "context", null);
		ReflectionHelpers.setField(crashHandler, "defaultHandler", null);
		ReflectionHelpers.setField(crashHandler, "crashing", new java.util.concurrent.atomic.AtomicBoolean());
		startServers(channel);
	}

	/** Starts the stand-in servers that the channel's SDK talks to. */
	private static void startServers(String channel) {
		try {
			if (channel.equals("youleyuan")) {
				QLServer.start();
				GmServer.start().addApp(QLCXRuntime.GetKey(6), QLCXRuntime.GetKey(8)); // for the GM platform
			} else if (channel.equals("shuowan")) {
				ShuoWanServer.start();
			} else if (channel.equals("dorrevik")) {
				DorrevikServer.start();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Prints what each screen, dialog and toast shows, as it comes and changes. */
	public AppHost printing() {
		print = true;
		return this;
	}

	/** Launches the app: the splash, then the game, which starts the channel's init. */
	public Cocos2dxActivity start() {
		if (print) {
			System.out.println("[host] the app starts");
		}
		launch(Robolectric.buildActivity(startGame.class), null, null, -1);
		settle();
		game = (Cocos2dxActivity) find(Cocos2dxActivity.class);
		return game;
	}

	public Cocos2dxActivity game() {
		return game;
	}

	/** One step of a run: a call the game makes into SdkProxy or GSystem, time passing, or what a person does. */
	public void step(String step) {
		String[] words = step.trim().split("\\s+");
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		if (words[0].equals("wait")) {
			// the app's clock runs that long; each alarm that comes due goes off as AlarmManager sends it
			ShadowLooper.idleMainLooper(Long.parseLong(args[0]), TimeUnit.SECONDS);
			settle();
			return;
		}
		if (isGameCall(words[0])) {
			call(words[0], args);
			return;
		}
		pace();
		if (words[0].equals("tap")) {
			view(args[0]).performClick();
		} else if (words[0].equals("touch")) {
			touch(args[0]);
		} else if (words[0].equals("longtap")) {
			view(args[0]).performLongClick();
		} else if (words[0].equals("type")) {
			((TextView) view(args[0])).setText(args.length > 1 ? args[1] : "");
		} else if (words[0].equals("tapText")) {
			click(viewWithText(String.join(" ", args)));
		} else if (words[0].equals("back")) {
			back();
		} else {
			throw new IllegalArgumentException("no such step: " + step);
		}
		settle();
	}

	/** A person's steps come at least 600 ms apart (the SDKs take quicker taps for a double click). */
	private void pace() {
		long wait = lastStep + 600 - System.currentTimeMillis();
		if (wait > 0) {
			try {
				Thread.sleep(wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		lastStep = System.currentTimeMillis();
	}

	/** Clicks the view, or the item of a list or grid that it shows. */
	private static void click(View v) {
		for (View item = v; item.getParent() instanceof View; item = (View) item.getParent()) {
			if (item.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
				int position = list.getPositionForView(item);
				list.performItemClick(item, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		v.performClick();
	}

	/**
	 * The Back key, given as Android gives it to the focused window: the top activity's newest dialog or popup that
	 * takes keys, else the activity.
	 */
	private void back() {
		Activity top = top();
		View focused = top.getWindow().getDecorView();
		for (View w : windows()) {
			boolean takesKeys = !(w.getLayoutParams() instanceof WindowManager.LayoutParams) || (((WindowManager
					.LayoutParams) w.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0;
			if (takesKeys && activityOf(w) == top && w != top.getWindow().getDecorView()) {
				focused = w;
			}
		}
		long now = SystemClock.uptimeMillis();
		boolean handled = focused.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		handled |= focused.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
		if (!handled) {
			top.onBackPressed();
		}
	}

	/** A finger's tap (down, up) on the view with that id name, or on the window whose view is of that class. */
	private void touch(String name) {
		View target = null;
		for (View w : windows()) {
			target = w.getClass().getSimpleName().equals(name) ? w : target;
		}
		target = target == null ? view(name) : target;
		long now = android.os.SystemClock.uptimeMillis();
		float x = target.getWidth() / 2f, y = target.getHeight() / 2f;
		target.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		target.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	private static boolean isGameCall(String name) {
		try {
			return Cocos2dxActivity.gameMethod(name, 0) != null;
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}

	/** The game calls SdkProxy's static method of that name, from its GL thread, and the app answers. */
	public void call(String method, String... args) {
		game.callGame(method, args);
		settle();
	}

	/**
	 * Lets the app run until it rests: the main looper (its clock runs on), the GL thread, activities, and
	 * the app's background tasks (AsyncTasks, e.g. network requests) until they are done.
	 */
	public void settle() {
		for (int round = 0, quiet = 0; round < 40 || (quiet < 5 && round < 1000); round++) {
			quiet = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0 ? 0 : quiet + 1;
			drainGlThread();
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			launchStarted();
			closeFinished();
			runDownloads();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (print) {
			printShown();
		}
	}

	/**
	 * Carries out the downloads queued with DownloadManager, as Android does: fetches each request's URL into its
	 * destination, marks it successful and broadcasts ACTION_DOWNLOAD_COMPLETE.
	 */
	private void runDownloads() {
		Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class,
				"requestMap");
		for (Map.Entry<Long, DownloadManager.Request> queued : new ArrayList<>(requests.entrySet())) {
			ShadowDownloadManager.ShadowRequest request = shadowOf(queued.getValue());
			if (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL
					|| request.getStatus() == DownloadManager.STATUS_FAILED) {
				continue;
			}
			File file = new File(request.getDestination().getPath());
			file.getParentFile().mkdirs();
			try (InputStream in = new URL(request.getUri().toString()).openStream()) {
				request.setTotalSize(Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING));
				request.setBytesSoFar(request.getTotalSize());
				request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
			} catch (IOException e) {
				request.setStatus(DownloadManager.STATUS_FAILED);
			}
			if (print) {
				System.out.println("[host] download " + request.getUri() + " into " + file + ": "
						+ (request.getStatus() == DownloadManager.STATUS_SUCCESSFUL ? "done" : "failed"));
			}
			app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
					.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, queued.getKey()));
		}
	}

	private void drainGlThread() {
		if (game == null) {
			return;
		}
		final CountDownLatch done = new CountDownLatch(1);
		game.getGLSurfaceView().queueEvent(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		try {
			done.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void launch(ActivityController<? extends Activity> controller, Activity starter, Intent intent,
			int requestCode) {
		if (starter != null) {
			for (Launched l : stack) {
				if (l.controller.get() == starter) {
					l.controller.pause().stop();
				}
			}
		}
		stack.add(new Launched(controller, starter, intent, requestCode));
		if (print) {
			System.out.println("[host] opens " + controller.get().getClass().getSimpleName());
		}
		controller.setup();
	}

	@SuppressWarnings("unchecked")
	private void launchStarted() {
		ShadowApplication shadowApp = shadowOf(app);
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult next;
		Activity starter = top();
		while (starter != null && (next = shadowOf(starter).getNextStartedActivityForResult()) != null) {
			shadowApp.getNextStartedActivity();
			started.add(0, next);
		}
		for (ShadowActivity.IntentForResult s : started) {
			try {
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
						s.intent.getComponent().getClassName());
				launch(Robolectric.buildActivity(cls, s.intent), starter, s.intent, s.requestCode);
			} catch (ClassNotFoundException | NullPointerException e) {
				System.out.println("[host] no activity for " + s.intent + " " + s.intent.getData());
			}
		}
	}

	private void closeFinished() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Launched l = stack.get(i);
			Activity activity = l.controller.get();
			if (!activity.isFinishing()) {
				continue;
			}
			stack.remove(i);
			if (print) {
				System.out.println("[host] closes " + activity.getClass().getSimpleName());
			}
			boolean wasTop = i == stack.size();
			l.controller.pause().stop().destroy();
			if (l.starter != null && !l.starter.isFinishing() && l.requestCode >= 0) {
				ShadowActivity shadow = shadowOf(activity);
				shadowOf(l.starter).receiveResult(l.intent, shadow.getResultCode(), shadow.getResultIntent());
			}
			if (wasTop && top() != null) {
				controllerOf(top()).restart().resume();
			}
		}
	}

	private ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (Launched l : stack) {
			if (l.controller.get() == activity) {
				return l.controller;
			}
		}
		return null;
	}

	/** The activity on top. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** The running activity of that class, or null. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T find(Class<T> cls) {
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).controller.get();
			if (cls.isInstance(activity)) {
				return (T) activity;
			}
		}
		return null;
	}

	/** Every window the app shows (activities, dialogs, popups, floating views), topmost last. */
	@SuppressWarnings("unchecked")
	public static List<View> windows() {
		Object global = ReflectionHelpers.callStaticMethod(
				ReflectionHelpers.loadClass(AppHost.class.getClassLoader(), "android.view.WindowManagerGlobal"),
				"getInstance");
		List<View> views = new ArrayList<View>();
		for (View v : (List<View>) ReflectionHelpers.getField(global, "mViews")) {
			if (v.getVisibility() == View.VISIBLE) {
				views.add(v);
			}
		}
		return views;
	}

	/** The shown view with that id name (the topmost window's first). */
	public View view(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = id == 0 ? null : windows.get(i).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		throw new AssertionError("no view shown with id " + idName);
	}

	/** The shown view whose text is that. */
	public View viewWithText(String text) {
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = withText(windows.get(i), text);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no view shown with text " + text);
	}

	private static View withText(View v, String text) {
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts a window shows, in order: an empty field shows its hint in brackets. */
	public static String texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, texts);
		return String.join(" | ", texts);
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String text = t.getText().toString().trim();
			if (text.isEmpty() && t instanceof EditText && t.getHint() != null) {
				text = "[" + t.getHint() + "]";
			}
			if (!text.isEmpty()) {
				texts.add(text.replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** All the texts shown now, every window's. */
	public String screenTexts() {
		StringBuilder all = new StringBuilder();
		for (View w : windows()) {
			all.append(texts(w)).append('\n');
		}
		return all.toString();
	}

	private void printShown() {
		for (View w : windows()) {
			String texts = texts(w);
			if (!texts.equals(shown.get(w))) {
				shown.put(w, texts);
				System.out.println("[" + windowName(w) + "] " + texts);
			}
		}
		if (!killSeen && ShadowProcess.wasKilled(android.os.Process.myPid())) {
			killSeen = true;
			System.out.println("[host] the app killed its process");
		}
		Map<Integer, String> notifications = new HashMap<Integer, String>();
		for (StatusBarNotification n : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getActiveNotifications()) {
			Bundle extras = n.getNotification().extras;
			notifications.put(n.getId(), extras.getCharSequence(Notification.EXTRA_TITLE) + " | "
					+ extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		for (Map.Entry<Integer, String> n : notifications.entrySet()) {
			if (!n.getValue().equals(notificationsShown.get(n.getKey()))) {
				System.out.println("[notification " + n.getKey() + "] " + n.getValue());
			}
		}
		for (Integer id : notificationsShown.keySet()) {
			if (!notifications.containsKey(id)) {
				System.out.println("[notification " + id + " gone]");
			}
		}
		notificationsShown.clear();
		notificationsShown.putAll(notifications);
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			Object text = ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text");
			System.out.println("[toast] " + (text != null ? text : texts(toasts.get(toastsSeen).getView())));
		}
	}

	private String windowName(View root) {
		for (Launched l : stack) {
			if (l.controller.get().getWindow().getDecorView() == root) {
				return "screen " + l.controller.get().getClass().getSimpleName();
			}
		}
		Activity activity = activityOf(root);
		return activity != null ? "window over " + activity.getClass().getSimpleName() : "window";
	}

	private static Activity activityOf(View root) {
		Context context = root.getContext();
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context instanceof Activity ? (Activity) context : null;
	}
}
