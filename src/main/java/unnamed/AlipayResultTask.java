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

    public AlipayResultTask(PayResultHandler payResultHandler2, PackageChecker packageChecker2, AlipayTask alipayTask2, String str, Handler handler2, Activity activity2) {
        this.payResultHandler = payResultHandler2;
        this.packageChecker = packageChecker2;
        this.alipayTask = alipayTask2;
        this.orderInfo = str;
        this.handler = handler2;
        this.activity = activity2;
    }

    @Override
    public final void onResult(String packageName) {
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
