/*
 * Reports whether the payment channel SDKs and wallet apps this plugin relies on are present, and
 * whether the host app declares the permissions it needs. Each channel's presence is probed by
 * loading one known class name with Class.forName. checkPayPluginInstalled runs every probe,
 * records each missing channel in the shared MessageCache and answers only for the requested
 * channel. The two version checks read an installed package's version name through PackageUtils
 * and AppConfig.context, cut it with splitVersion and compare it segment by segment against a
 * minimum. hasRequiredPermissions is the only instance method; it compares the manifest's
 * requested permissions with the list the constructor fills in.
 */
package com.bramelio.plugin.core.environment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bramelio.plugin.conf.AppConfig;
import com.bramelio.plugin.conf.code.TRANS_TYPE;
import com.bramelio.plugin.manager.cache.MessageCache;
import com.bramelio.plugin.utils.PackageUtils;
import com.bramelio.plugin.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 检测支付插件、客户端版本及权限
 */
public final class PluginChecker {

    /**
     * 权限
     */
    private ArrayList requiredPermissions = new ArrayList();

    /**
     * 缓冲区
     */
    private ArrayList permissionBuffer = new ArrayList();

    /**
     * 构造方法,初始化权限
     */
    public PluginChecker() {
        // These three names are the full set that hasRequiredPermissions demands, and any entry
        // added here becomes required too, because the check passes only when every entry is
        // found.
        this.requiredPermissions.add("android.permission.INTERNET");
        this.requiredPermissions.add("android.permission.ACCESS_NETWORK_STATE");
        this.requiredPermissions.add("android.permission.ACCESS_WIFI_STATE");
    }

    /**
     * Every probe always runs, whatever transType is, so MessageCache gets a false flag for each
     * missing channel; this method only ever sets those flags to false, never to true. transType is
     * compared with each channel's TRANS_TYPE code, and only a match on a missing channel makes
     * the result false. For example, transType equal to TRANS_TYPE.UPMP's code with the UPMP probe
     * failing returns false, while a code that matches no channel returns true.
     */
    public static boolean checkPayPluginInstalled(String transType) {
        boolean pluginInstalled = true;
        MessageCache messageCache = MessageCache.getInstance();
        // 未指定支付类型时视为可用,但仍更新各插件的安装标记
        boolean blankType = StringUtils.isBlank(transType);
        if (!isAlipayPluginInstalled()) {
            messageCache.setAlipayPluginInstalledFlag(false);
            if (StringUtils.isEquals(TRANS_TYPE.ALIPAY.getCode(), transType))
                pluginInstalled = false;
        }
        if (!isBaiduPayPluginInstalled()){
            messageCache.setBaiduPayPluginInstalledFlag(false);
            if (StringUtils.isEquals(TRANS_TYPE.BAIDU_PAY.getCode(), transType))
                pluginInstalled = false;
        }
        if (!isQqPayPluginInstalled()){
            messageCache.setQqPayPluginInstalledFlag(false);
            if (StringUtils.isEquals(TRANS_TYPE.QQ_PAY.getCode(), transType))
                pluginInstalled = false;
        }
        if (!isUpmpPayPluginInstalled()){
            messageCache.setUpmpPayPluginInstalledFlag(false);
            if (StringUtils.isEquals(TRANS_TYPE.UPMP.getCode(), transType))
                pluginInstalled = false;
        }
        if (!isWechatWapPluginInstalled()){
            messageCache.setWechatWapPluginInstalledFlag(false);
            if (StringUtils.isEquals(TRANS_TYPE.WECHAT_WAP_PAY.getCode(), transType))
                pluginInstalled = false;
        }
        if (!isWechatPayPluginInstalled()){
            messageCache.setWechatPluginPluginInstalledFlag(false);
            if (StringUtils.isEquals(TRANS_TYPE.WECHAT_PLUGIN_PAY.getCode(), transType))
                pluginInstalled = false;
        }
        // The blank check is applied only here, after all probes, so a blank transType still updates
        // the cache flags before the method returns true.
        return blankType || pluginInstalled;
    }

    /**
     * 分割版本号
     *
     * @param realVersion 版本名
     * @return 版本号各段,无法分割时为null
     */
    private static String[] splitVersion(String realVersion) {
        // The character after the last dot and the digits that follow it are kept, so "6.0.10"
        // splits into ["6","0","10"] and "4.7.2_r1" into ["4","7","2"]. No dot, or a dot only at
        // index 0, returns null. A name ending in a dot, such as "4.7.", asks for one character
        // past the end and throws StringIndexOutOfBoundsException to the caller.
        int endIndex = realVersion.lastIndexOf(".");
        String tmpStr = null;
        if (endIndex > 0) {
            int end = endIndex + 2;
            while (end < realVersion.length() && Character.isDigit(realVersion.charAt(end))) {
                end++;
            }
            tmpStr = realVersion.subSequence(0, end).toString();
        } else {
            return null;
        }
        return tmpStr.split("\\.");
    }

    /**
     * 获取单例
     */
    public static PluginChecker getInstance() {
        return PluginCheckerHolder.INSTANCE;
    }


    /**
     * 百度钱包是否存在
     */
    private static boolean isBaiduPayPluginInstalled() {
        boolean flag = false;
        try {
            // Class.forName both loads and initializes the named class. Only
            // ClassNotFoundException is caught, so any other error thrown while loading reaches
            // the caller, and every probe below follows the same pattern.
            Class.forName("com.baidu.paysdk.api.BaiduPay");
            flag = true;
        } catch (ClassNotFoundException e) {

        }
        return flag;
    }

    /**
     * 银联是否存在
     */
    private static boolean isUpmpPayPluginInstalled() {
        boolean flag = false;
        try {
            Class.forName("com.unionpay.UPPayAssistEx");
            flag = true;
        } catch (ClassNotFoundException e) {

        }
        return flag;
    }

    /**
     * 微信WAP插件是否存在
     */
    private static boolean isWechatWapPluginInstalled() {
        boolean flag = false;
        try {
            Class.forName("com.bramelio.plugin.inner_plugin.wechatwp.activity.WeChatNotifyActivity");
            flag = true;
        } catch (ClassNotFoundException e) {

        }
        return flag;
    }

    /**
     * 微信插件是否存在
     */
    private static boolean isWechatPayPluginInstalled() {
        boolean flag = false;
        try {
            Class.forName("com.bramelio.plugin.inner_plugin.wechatpg.activity.WXPayActivity");
            flag = true;
        } catch (ClassNotFoundException e) {

        }

        return flag;
    }

    /**
     * 支付宝插件
     */
    private static boolean isAlipayPluginInstalled() {
        boolean flag = false;
        try {
            Class.forName("com.alipay.sdk.app.PayTask");
            flag = true;
        } catch (ClassNotFoundException e) {

        }
        return flag;
    }

    /**
     * qq钱包插件
     */
    private static boolean isQqPayPluginInstalled() {
        boolean flag = false;
        try {
            Class.forName("com.bramelio.plugin.inner_plugin.qqwp.activity.QQWapPayActivity");
            flag = true;
        } catch (ClassNotFoundException e) {

        }
        return flag;
    }

    /**
     * qq版本不低于 4.7.2
     */
    public static boolean isQqVersionSupported() {
        // flag stays false for a null version name or for a name that splits into fewer than three
        // parts. Any exception sets it to true, such as Integer.parseInt failing on a segment like
        // "7a" or splitVersion throwing.
        boolean flag = false;
        try {
            String version = PackageUtils.getVersionName(AppConfig.context, "com.tencent.mobileqq");
            if (version != null) {
                new StringBuilder("QQ版本号:").append(version);
                String[] versionNo = splitVersion(version);
                if (versionNo == null || (versionNo.length < 3)) {
                    return flag;
                }
                // Segments are compared in order against 4.7.2 and the first one that differs
                // decides: "5.0.0" and "4.8.0" pass, "4.7.2" passes at the build check, and
                // "4.7.1" and "4.6.9" fail.
                int verMajor = Integer.parseInt(versionNo[0]);
                if (verMajor >= 4) {
                    if (verMajor > 4) {
                        return true;
                    } else {
                        int verMinor = Integer.parseInt(versionNo[1]);
                        if (verMinor >= 7) {
                            if (verMinor > 7) {
                                return true;
                            } else {
                                int verBuild = Integer.parseInt(versionNo[2]);
                                if (verBuild >= 2) {
                                    if (verBuild >= 2) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            }
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            flag = true;
        }
        return flag;
    }

    /**
     * 微信版本不低于 6.0.2
     */
    public static boolean isWeChatVersionSupported() {
        // Same flow as isQqVersionSupported with 6.0.2 as the minimum: any major above 6 passes,
        // and with major 6 any minor above 0 passes. So "6.1.0" is accepted, while "6.0.1" is
        // rejected at the build check.
        boolean flag = false;
        try {
            String version = PackageUtils.getVersionName(AppConfig.context, "com.tencent.mm");
            if (version != null) {
                new StringBuilder("微信版本号:").append(version);
                String[] versionNo = splitVersion(version);
                if (versionNo == null || (versionNo.length < 3)) {
                    return flag;
                }
                int verMajor = Integer.parseInt(versionNo[0]);
                if (verMajor >= 6) {
                    if (verMajor > 6) {
                        return true;
                    } else {
                        int verMinor = Integer.parseInt(versionNo[1]);
                        if (verMinor > 0) {
                            return true;
                        } else {
                            int verBuild = Integer.parseInt(versionNo[2]);
                            if (verBuild >= 2) {
                                if (verBuild >= 2) {
                                    return true;
                                } else {
                                    return false;
                                }
                            } else {
                                return false;
                            }
                        }
                    }
                } else {
                    return false;
                }

            }
        } catch (Exception e) {
            // As in the QQ check, an exception while reading or parsing the version counts as
            // supported.
            flag = true;
        }
        return flag;
    }

    /**
     * 是否已声明所需权限
     *
     * @param context 上下文
     * @return 所需权限均已声明时为true
     */
    public final boolean hasRequiredPermissions(Context context) {
        try {
            // PackageManager.GET_PERMISSIONS fills requestedPermissions. A null
            // array makes the loop below throw, and the catch then returns false, as it also does
            // when the package lookup fails.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            Iterator iterator = this.requiredPermissions.iterator();
            int i = 0;
            // i counts the required permissions that were found. The break stops at the first
            // case-insensitive match, so a permission listed twice in the manifest is still
            // counted once. The result is true only when i equals the size of requiredPermissions,
            // for example 3 of 3.
            while (iterator.hasNext()) {
                String requiredPermission = (String) iterator.next();
                for (String requestedPermission : requestedPermissions) {
                    if (!requestedPermission.equalsIgnoreCase(requiredPermission)) {
                        continue;
                    }
                    i++;
                    break;
                }
            }
            if (i == this.requiredPermissions.size()) {
                return true;
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

}
