/*
 * Android UI helpers: money text with a smaller suffix, one reused toast, launch-intent lookup,
 * and dp/px conversion using the density from QLEnvironment.
 */
package com.norronex.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.norronex.sdk.QLEnvironment;

public class QLAndroidUtils {

    private static Toast toast;

    public static void spanText(TextView tvMoney,String str){

        int amountLength = str.length();
        String moneyText = str + "元";
        SpannableString ss = new SpannableString(moneyText);
        // The amount characters get 35 px and the appended character 16 px; "12" spans 0–2 and
        // 2–3.
        ss.setSpan(new AbsoluteSizeSpan(35), 0, amountLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(16), amountLength, moneyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMoney.setText(ss);
        int top = dip2px(5);
        int lr = dip2px(15);
        tvMoney.setPadding(lr,lr, lr, top);
    }

    public static void showToast(Context context, String text){
        // One Toast is kept per process. The first call's context creates it, and later calls only
        // swap its text.
        if (toast == null){
            toast= Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }else {
            toast.setText(text);
        }
        toast.show();
    }
    /**
     * 获取指定包名应用的启动 Intent，未安装时返回 null.
     */
    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(
                packageName);
    }

    public static int dip2px(int dip){
        float scale = QLEnvironment.getScreenDensity();
        // Adding 0.5 before the int cast rounds positive results to nearest: 5 dp at density 1.5
        // gives 8.0, which becomes 8.
        return (int) (dip * scale + 0.5f);
    }

    public static int px2dip(int px){
        float scale = QLEnvironment.getScreenDensity();
        return (int) (px/scale + 0.5f);
    }

}
