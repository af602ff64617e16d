package com.dorrevik.util;

import com.dorrevik.Dorrevik;

/** Readies the SDK for the app's restart: its float button is put away, with its place kept. */
public final class AppRestarter {
	private AppRestarter() {
	}

	public static void prepareRestart() {
		Dorrevik dorrevik = Dorrevik.getInstance();
		if (dorrevik != null) {
			dorrevik.destroy();
		}
	}
}
