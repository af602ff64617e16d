/*
 * Consumes the first, non-repeated event for the back key so that key does nothing while this
 * listener is attached; repeats and every other key pass through.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
    final BottomDialog dialog;

    BackKeyListener(BottomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 设置返回按钮无效
            return true;
        }
        return false;
    }
}
