/*
 * Stand-in for Alipay's pay task: no Alipay account is reached here, so every payment ends unpaid.
 * Like the real task it answers off the main thread, with what=0 and a result string
 * resultStatus={..};memo={..};result={<order>&success="false"}.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public final class AlipayTask {
    public void execute(final String orderInfo, final Handler handler, Activity activity, boolean viaApp) {
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = "resultStatus={6001};memo={支付未完成};result={" + orderInfo + "&success=\"false\"}";
                handler.sendMessage(msg);
            }
        }.start();
    }
}
