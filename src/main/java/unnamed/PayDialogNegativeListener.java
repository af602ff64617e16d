/*
 * Click handler for a payment dialog's negative button. It opens the fixed plugin download address
 * with ACTION_VIEW, closes the dialog, and posts message code 6098 to the given handler.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public final class PayDialogNegativeListener implements DialogInterface.OnClickListener {
    final PayResultHandler payResultHandler;
    private final Activity activity;
    private final Handler handler;

    public PayDialogNegativeListener(PayResultHandler payResultHandler, Activity activity, Handler handler) {
        this.payResultHandler = payResultHandler;
        this.activity = activity;
        this.handler = handler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin"));
        // If no app can open the address, startActivity throws ActivityNotFoundException, and the
        // dialog then stays open with no message sent.
        this.activity.startActivity(intent);
        dialog.dismiss();
        // The receiving handler tells this button apart from the positive one, which sends 6099,
        // only by what.
        Message msg = new Message();
        msg.what = 6098;
        this.handler.sendMessage(msg);
    }
}
