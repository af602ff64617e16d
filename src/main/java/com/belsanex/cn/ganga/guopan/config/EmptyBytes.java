/*
 * Holds shared byte-array constants; GuopanConfig appends configPathBytes to its resource path.
 */
package com.belsanex.cn.ganga.guopan.config;

public final class EmptyBytes {
  public final static byte[] configPathBytes= new byte[0];
  public final static byte[] auxBytes= new byte[0];
  public final static byte[] spareBytes= new byte[0];
}
