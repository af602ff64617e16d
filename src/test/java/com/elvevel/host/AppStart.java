package com.elvevel.host;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start: runs the app on the channel given by -Dchannel (guopan unless told), makes the game's
 * calls and the person's steps given by -Dcalls (separated by ';'), and prints the app's log, what reaches
 * the game, and the texts of each screen, dialog and toast. Run by name: mvn -q test -Dtest=AppStart ...
 */
@RunWith(AppRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		// on fd 1, in order with what the game's native stand-in prints there
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		ShadowLog.stream = System.out;
		ShadowLog.setLoggable("LifecycleMonitor", Log.ASSERT);
		ShadowLog.setLoggable("WindowOnBackDispatcher", Log.ASSERT);
		String channel = System.getProperty("channel", "guopan");
		System.out.println("[host] channel " + channel);
		AppHost host = new AppHost(channel).printing();
		host.start();
		for (String step : System.getProperty("calls", "").split(";")) {
			if (!step.trim().isEmpty()) {
				System.out.println("[host] " + step.trim());
				host.step(step);
			}
		}
	}
}
