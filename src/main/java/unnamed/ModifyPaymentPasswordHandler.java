/*
 * Relays countdown ticks to the payment-password change screen. For what 0 it unboxes the Integer
 * in obj and passes it to updateCountdown, and it ignores every other code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.cyroza.game.sdk.ui.ModifyPaymentPasswordActivity;

public final class ModifyPaymentPasswordHandler extends Handler {
    final ModifyPaymentPasswordActivity activity;

    public ModifyPaymentPasswordHandler(ModifyPaymentPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // obj must hold an Integer, or the cast throws on the handler's thread.
                this.activity.updateCountdown(((Integer) msg.obj).intValue());
                return;
            default:
                return;
        }
    }
}
