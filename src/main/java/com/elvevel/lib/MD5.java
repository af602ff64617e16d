/*
 * Returns the MD5 digest of the text's bytes, taken in the platform default charset, as lowercase
 * hex with two digits per byte, or null if MD5 is unavailable.
 */
package com.elvevel.lib;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5
{
  public static String getMd5(String text)
  {
    try
    {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.update(text.getBytes());
      byte[] hash = messageDigest.digest();
      StringBuffer buffer = new StringBuffer("");
      int i = 0;
      while (i < hash.length)
      {
        int value = hash[i];
        // Maps a signed byte to 0..255, e.g. -1 becomes 255, written as ff.
        if (value < 0) {
          value += 256;
        }
        // Pads values under 16 to two digits, so 10 is written 0a.
        if (value < 16) {
          buffer.append("0");
        }
        buffer.append(Integer.toHexString(value));
        i += 1;
      }
      return buffer.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      e.printStackTrace();
    }
    return null;
  }
}
