/*
 * Modal loading dialog that shows a spinner above a message on a translucent dark panel. Each show
 * factory creates the dialog, applies the cancel settings, builds the content through
 * buildContent, displays it and returns it so the caller can dismiss it later. The message-only
 * form is never cancelable.
 */
package com.norronex.sdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norronex.sdk.resource.QLResUtils;

public class QLProgressDialog extends Dialog {

    public QLProgressDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        View view = getWindow().getDecorView();
        // Clearing the decor background leaves only the translucent panel from buildContent
        // visible over the dialog theme.
        view.setBackgroundColor(Color.TRANSPARENT);
    }

    public static QLProgressDialog show(Context context, String msg) {
        QLProgressDialog progressDialog = new QLProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(null);
        buildContent(context, progressDialog, msg);
        progressDialog.show();
        return progressDialog;
    }

    public static QLProgressDialog show(Context context, String msg, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        QLProgressDialog progressDialog = new QLProgressDialog(context);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(onCancelListener);
        buildContent(context, progressDialog, msg);
        progressDialog.show();
        return progressDialog;
    }

    private static void buildContent(Context context, QLProgressDialog progressDialog, String msg) {
        progressDialog.setTitle(null);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Black at alpha 0x50, about 31% opaque.
        layout.setBackgroundColor(0x50000000);
        // The spinner gets 25 px above and below and 50 px at each side.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = 25;
        lp.bottomMargin = 25;
        lp.rightMargin = 50;
        lp.leftMargin = 50;
        layout.addView(new ProgressBar(context), lp);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        TextView tv = new TextView(context);
        // setTextSize without a unit uses scaled pixels, so the 18 follows the user's font scale.
        tv.setTextSize(18);
        tv.setTextColor(Color.WHITE);
        tv.setText(msg);
        tv.setGravity(Gravity.CENTER);
        layout.addView(tv, lp2);
        progressDialog.addContentView(layout, QLResUtils.LP_WW);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch skips Dialog's default handling, so a tap outside never cancels
        // the dialog, and only the back key can when it is cancelable.
        return true;
    }
}
