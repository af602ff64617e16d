/*
 * Forwards countdown ticks to the registration screen. For what 0, the Integer in obj is passed to
 * updateCountdown together with true, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.cyroza.game.sdk.ui.RegisterActivity;

public final class RegisterHandler extends Handler {
    final RegisterActivity activity;

    public RegisterHandler(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.updateCountdown(((Integer) msg.obj).intValue(), true);
                return;
            default:
                return;
        }
    }
}
