/*
 * On message 0, estimates the share list's content height from its current children and sets the
 * popup layout to three quarters of screen height if the estimate reaches that, else to wrap its
 * content; other messages are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

/**
 * Handler for resetting the height of the popup window.
 */
final class PopupHeightHandler extends Handler {
    final SharePopupWindow popup;

    PopupHeightHandler(SharePopupWindow sharePopupWindow) {
        popup = sharePopupWindow;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            // Dividers between children plus 49 dp per child plus 50 dp: with density 2, 10
            // children and a 2-pixel divider, 18 + 980 + 100 = 1098, under 1440 on a 1920-pixel
            // screen, so it wraps.
            if (((popup.shareList.getDividerHeight() * (popup.shareList.getChildCount() - 1))
                            + ((popup.shareList.getChildCount() * (int) (49 * popup.density)) + (int) (50 * popup.density))) >= popup.maxHeight * 3 / 4) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, popup.maxHeight * 3 / 4);
                popup.popLayout.setLayoutParams(rl);
            } else {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                popup.popLayout.setLayoutParams(rl);
            }
        }
    }
}
