/*
 * Callback that, once a package lookup reports back, decides whether to start the Alipay task and
 * with which final flag. A non-null package name leads to running the task with true, but only
 * when "com.alipay.android.app" is installed. A null name always runs it with false.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;

public final class AlipayResultTask implements PackageChecker.ResultCallback {
    final PayResultHandler payResultHandler;
    private final AlipayTask alipayTask;
    private final Activity activity;
    private final Handler handler;
    private final String orderInfo;
    private final PackageChecker packageChecker;

    public AlipayResultTask(PayResultHandler payResultHandler, PackageChecker packageChecker, AlipayTask alipayTask, String orderInfo, Handler handler, Activity activity) {
        this.payResultHandler = payResultHandler;
        this.packageChecker = packageChecker;
        this.alipayTask = alipayTask;
        this.orderInfo = orderInfo;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void onResult(String packageName) {
        // With a non-null result and the package not installed, the method returns without
        // starting the task.
        if (packageName != null) {
            if (this.packageChecker.isInstalled("com.alipay.android.app")) {
                this.alipayTask.execute(this.orderInfo, this.handler, this.activity, true);
                return;
            }
            return;
        }
        this.alipayTask.execute(this.orderInfo, this.handler, this.activity, false);
    }
}
