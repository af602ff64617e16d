package com.elvevel.host;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reads what native code prints to fd 1 (the game's stand-in library prints each call into the game). */
public final class StdoutCapture {
	static {
		System.loadLibrary("stdoutcap");
	}

	private static File file;

	private static native void begin(String path);

	private static native void end();

	public static void start() throws IOException {
		file = File.createTempFile("stdout", ".txt");
		file.deleteOnExit();
		begin(file.getPath());
	}

	/** Stops capturing and gives what was printed meanwhile. */
	public static String stop() throws IOException {
		end();
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
