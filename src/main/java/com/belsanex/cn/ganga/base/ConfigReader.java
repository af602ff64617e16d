package com.belsanex.cn.ganga.base;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** Reads a channel config file: big-endian ints, bytes, and UTF-8 strings after their length. */
public class ConfigReader {
	private final DataInputStream in;

	public ConfigReader(byte[] data) {
		in = new DataInputStream(new ByteArrayInputStream(data));
	}

	public int readI32() throws IOException {
		return in.readInt();
	}

	public int readU8() throws IOException {
		return in.readUnsignedByte();
	}

	/** A string whose byte length stands before it in lenBytes bytes. */
	public String readUTF8AsStringWithLength(int lenBytes) throws IOException {
		int length = 0;
		for (int i = 0; i < lenBytes; i++) {
			length = (length << 8) | in.readUnsignedByte();
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return new String(bytes, "UTF-8");
	}
}
