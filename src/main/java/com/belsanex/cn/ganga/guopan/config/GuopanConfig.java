/*
 * Builds one shared GuopanConfig on first use and fills in appId and appSecret from a classpath
 * resource. openConfigStream reads the resource fully into memory, and getInstance decodes it with
 * ConfigXor using key 7. It then checks a fixed leading int and reads the two strings with
 * ConfigReader. On any failure it prints a stack trace and still returns the instance, so the
 * fields keep whatever they held when the error hit.
 */
package com.belsanex.cn.ganga.guopan.config;

import com.belsanex.cn.ganga.base.ConfigFile;
import com.belsanex.cn.ganga.base.ConfigReader;
import com.belsanex.cn.ganga.base.ConfigXor;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GuopanConfig {
  public String appId="";
  public String appSecret="";
  static private GuopanConfig instance = null;

  public static GuopanConfig getInstance() {
    if (instance == null) {
      // The instance is stored before loading, so a failed load still returns an object, and later
      // calls do not retry the load.
      instance = new GuopanConfig();
      try {
        // When openConfigStream fails it returns null, so toByteArray throws here and the catch
        // below handles it.
        byte[] data = ConfigXor.decode(openConfigStream().toByteArray(),
            7);
        ConfigReader ip = new ConfigReader(data);
        // A different header value stops parsing before either string is read, which leaves both
        // fields empty.
        if (ip.readI32() != -1995896575) {
          throw new Exception();
        }
        instance.appId = ip.readUTF8AsStringWithLength(2);
        instance.appSecret = ip.readUTF8AsStringWithLength(2);
      } catch (Throwable t) {
        new Exception("don't find the necessary configuration file")
            .printStackTrace();
      }
    }
    return instance;
  }

  /**
   * Copies the stream in chunks of up to 1024 bytes until read returns -1. Any error gives null,
   * and the finally block always closes the stream if it was opened.
   */
  private static ByteArrayOutputStream openConfigStream() {
    InputStream is = null;
    try {
      is = (GuopanConfig.class).getResourceAsStream(ConfigFile.path()
          + new String(EmptyBytes.configPathBytes));
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] buf = new byte[1024];
      int c = 0;
      while ((c = is.read(buf, 0, buf.length)) >= 0) {
        baos.write(buf, 0, c);
      }
      return baos;
    } catch (Throwable t) {
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Throwable t) {
        }
      }
    }
    return null;
  }
}
