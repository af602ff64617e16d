/*
 * Opaque ARGB colors shared by the plugin's views; static but not final, so they can be
 * reassigned.
 */
package com.bramelio.plugin.conf;

public final class ThemeColors {
	public static int white = 0xffffffff;
	public static int black = 0xff222222;
	public static int highlight = 0xffe8541e;
}
