/*
 * Forwards countdown ticks to the account-activation screen. A message with what 0 carries an
 * Integer in obj, which is passed to updateCountdown, and every other code is dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.cyroza.game.sdk.ui.ActivateAccountActivity;

public final class ActivateHandler extends Handler {
    final ActivateAccountActivity activity;

    public ActivateHandler(ActivateAccountActivity activity) {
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
