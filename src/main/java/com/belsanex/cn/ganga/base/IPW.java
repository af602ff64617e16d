package com.belsanex.cn.ganga.base;

import java.io.ByteArrayOutputStream;

/** Gathers the bytes of a config file as it is read. */
public class IPW extends ByteArrayOutputStream {
}
