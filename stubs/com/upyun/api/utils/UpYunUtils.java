/*
 * Stand-in for the UpYun form-upload library's helpers (com.upyun.api.utils), which can't be had: the policy is the
 * Base64 of {"bucket","expiration","save-key"}, the signature the hex MD5 of what it is given.
 */
package com.upyun.api.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class UpYunUtils {
	public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
		try {
			JSONObject policy = new JSONObject().put("bucket", bucket).put("expiration", expiration).put("save-key", saveKey);
			return Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new UpYunException(e.getMessage());
		}
	}

	public static String signature(String source) {
		try {
			byte[] sum = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, sum));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
