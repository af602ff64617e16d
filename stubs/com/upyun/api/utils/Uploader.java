/*
 * Stand-in for the UpYun form-upload library's uploader (com.upyun.api.utils), which can't be had: the bucket is a
 * folder on this machine (<upyun.dir>/<bucket>, upyun.dir a system property, the temp folder's upyun by default);
 * the file is stored under the policy's save-key, its {year}..{random32} filled in, and its address is answered.
 */
package com.upyun.api.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Uploader {
	public static String upload(String policy, String signature, String bucket, String localFilePath)
			throws UpYunException {
		try {
			JSONObject fields = new JSONObject(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8));
			if (!bucket.equals(fields.getString("bucket")) || fields.getLong("expiration") * 1000 < System.currentTimeMillis()) {
				throw new UpYunException("policy refused");
			}
			String key = fields.getString("save-key");
			for (String[] part : new String[][] {{"year", "yyyy"}, {"mon", "MM"}, {"day", "dd"}, {"hour", "HH"},
					{"min", "mm"}, {"sec", "ss"}}) {
				key = key.replace("{" + part[0] + "}", new SimpleDateFormat(part[1]).format(new Date()));
			}
			key = key.replace("{random32}", UUID.randomUUID().toString().replace("-", ""));
			File stored = new File(new File(System.getProperty("upyun.dir",
					new File(System.getProperty("java.io.tmpdir"), "upyun").getPath()), bucket), key);
			stored.getParentFile().mkdirs();
			Files.copy(new File(localFilePath).toPath(), stored.toPath());
			return stored.toURI().toString();
		} catch (IOException | JSONException | IllegalArgumentException e) {
			throw new UpYunException(e.getMessage());
		}
	}
}
