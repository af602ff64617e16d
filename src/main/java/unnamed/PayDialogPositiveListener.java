/*
 * Click handler for a payment dialog's positive button. It dismisses the dialog and posts code
 * 6099 to the given handler, whereas the negative listener sends 6098.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public final class PayDialogPositiveListener implements DialogInterface.OnClickListener {
    final PayResultHandler payResultHandler;
    private final Handler handler;

    public PayDialogPositiveListener(PayResultHandler payResultHandler, Handler handler) {
        this.payResultHandler = payResultHandler;
        this.handler = handler;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Message msg = new Message();
        msg.what = 6099;
        this.handler.sendMessage(msg);
    }
}
