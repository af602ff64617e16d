/*
 * Uploads one file to an UpYun bucket off the main thread and reports the outcome. An instance
 * holds the job and its resulting remote url. CloudStoreTask calls upload in the background until
 * it succeeds or retries run out. It then calls notifyResult on the UI thread to invoke the
 * callback.
 */
package com.norronex.sdk.logger;

import android.os.AsyncTask;

import com.norronex.runtime.QLCXRuntime;
import com.upyun.api.utils.UpYunException;
import com.upyun.api.utils.UpYunUtils;
import com.upyun.api.utils.Uploader;

class QLCloudStore {
	public String tag = null;

	public String saveKey = null;
	// 待上传文件的绝对路径
	public String filePath = null;
	public CloudStoreCallBack callback = null;
	public String url = null;
	public int retryCount = 0;

	public QLCloudStore() {
		
	}

	public QLCloudStore(int retryCount, String path, String saveKey, CloudStoreCallBack callback) {
		this.retryCount = retryCount;
		this.filePath = path;
		this.saveKey = saveKey;
		this.callback = callback;
	}

	// save-key或文件路径为空时参数无效
	public boolean isInvalid() {
		if (this.saveKey == null || saveKey.length() == 0) {
			return true;
		}

		if (this.filePath == null || filePath.length() == 0) {
			return true;
		}

		return false;
	}

	// 执行上传过程
	public boolean upload() {
		if (isInvalid()) {
			return false;
		}

		/** 授权过期时间 用于授权签名 单位秒 */
		long expiration = (System.currentTimeMillis() / 1000) + 50000;

		/** 得到授权策略 */
		String policy = null;
		try {
			// The policy expires 50000 seconds after now; if now is 1,000,000 seconds, it expires
			// at 1,050,000. A thrown UpYunException is only printed, which leaves policy null so
			// the check below returns false.
			policy = UpYunUtils.makePolicy(this.saveKey, expiration, QLCXRuntime.GetKey(3));
		} catch (UpYunException e) {
			e.printStackTrace();
		}
		if (policy == null || policy.length() == 0) {
			return false;
		}

		/** 计算签名 */
		String signature = UpYunUtils.signature(policy + "&" + QLCXRuntime.GetKey(4));
		if (signature == null || signature.length() == 0) {
			return false;
		}

		try {
			// url is set only when Uploader returns. A thrown exception leaves it unchanged, and
			// notifyResult later reads it to choose the callback.
			this.url = Uploader.upload(policy, signature, QLCXRuntime.GetKey(3), this.filePath);
		} catch (UpYunException e) {
			e.printStackTrace();
		}
		if (this.url == null || url.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	public void notifyResult() {
		if (this.callback != null) {
			if (this.url == null) {
				this.callback.on_failed(this.filePath);
			} else {
				this.callback.on_successed(this.url);
			}
		}
	}

	static public class CloudStoreTask extends AsyncTask<Object, Void, QLCloudStore> {

		@Override
		protected QLCloudStore doInBackground(Object... params) {
			QLCloudStore info = null;
			if (params != null && params.length > 0) {
				info = (QLCloudStore) params[0];
				if (info == null)
					return info;

				// 首次上传失败后最多重试retryCount次
				if (!info.upload()) {
					// Makes at most 1 + retryCount attempts. For example, retryCount 2 allows
					// three tries, while zero or a negative value allows only the first.
					for (int i = 0; i < info.retryCount; i++) {
						if (info.upload()) {
							break;
						}
					}
				}
			}

			return info;
		}

		@Override
		protected void onPostExecute(QLCloudStore result) {
			super.onPostExecute(result);
			// Runs on the UI thread. A null result, when no params were passed, skips
			// notification.
			if (result != null) {
				result.notifyResult();
			}
		}
	}

	public static interface CloudStoreCallBack {
		void on_successed(String path_remote);

		void on_failed(String path_local);
	}
}
