package com.dorrevik.image.uri;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public final class UriScheme {

    // package://标志某个包资源
    private static String toPackageUri(String packageName) {
        return "package://" + packageName;
    }

    private static boolean isPackageUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith("package://");
    }

    // asset://标志某个asset资源
    private static String toAssetUri(String assetFileName) {
        return "asset://" + assetFileName;
    }

    private static boolean isAssetUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith("asset://");
    }

    // file://标志某个文件资源
    private static String toFileUri(String file) {
        Uri uri = Uri.fromFile(new File(file));
        return uri.toString();
    }

    public static boolean isFileUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith("file://");
    }
    
    private static boolean isApkUri(String uri) {
    	return isFileUri(uri) && uri.endsWith(".apk");
    }
    
    private static boolean isArchiveUri(String uri) {
    	return isFileUri(uri) && (uri.endsWith(".dpk") || uri.endsWith(".zip"));
    }

    // drawable://标志某个drawable资源
    private static String toDrawableUri(int drawableId) {
        return "drawable://" + drawableId;
    }

    private static boolean isDrawableUri(String uri) {
        return !TextUtils.isEmpty(uri) && uri.startsWith("drawable://");
    }

    private static int toDrawableId(String uri) {
        int drawableId = 0;

        try {
            drawableId = Integer.parseInt(stripScheme(uri));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return drawableId;
    }
    
    // 返回第一个"//"之后的部分
    public static String stripScheme(String uri) {
        return uri.substring(uri.indexOf("//") + 2);
    }
}
