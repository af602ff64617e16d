/*
 * Builds an app download link and throttles repeated clicks across the whole process through one
 * shared timestamp.
 */
package com.norronex.sdk.util;

import com.norronex.runtime.QLCXRuntime;
import com.norronex.sdk.QLEnvironment;

public class QLUtils {
    /**
     * app下载链接
     */
    public static String getAppDownloadLink(String appcode) {
        String url = QLCXRuntime.GetUrl(QLEnvironment.isDebugMode(), 4) + appcode;
        // The query is appended only when both channel and platform are non-blank, and otherwise
        // the bare URL is returned.
        return !QLStringUtils.isEmpty(QLEnvironment.getChannel()) && !QLStringUtils.isEmpty(QLEnvironment.getPlatform()) ? String.format("%s?from=%s&p=%s", url, QLEnvironment.getChannel(), QLEnvironment.getPlatform()) : url;
    }

    private static long lastClickTime;

    /**
     * 是否是快速点击
     */
    public synchronized static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click within 500 ms of the last accepted click returns true without moving
        // lastClickTime, so clicks at 1000, 1300 and 1600 ms give false, true, false.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
