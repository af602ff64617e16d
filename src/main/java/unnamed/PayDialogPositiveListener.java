package unnamed;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

public final class PayDialogPositiveListener implements DialogInterface.OnClickListener {
    final PayResultHandler payResultHandler;
    private final Handler handler;

    public PayDialogPositiveListener(PayResultHandler payResultHandler2, Handler handler2) {
        this.payResultHandler = payResultHandler2;
        this.handler = handler2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int witch) {
        dialog.dismiss();
        Message msg = new Message();
        msg.what = 6099;
        this.handler.sendMessage(msg);
    }
}
