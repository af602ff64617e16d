/*
 * Tells whether an app is installed: run() keeps the callback, launch() checks the given package and
 * hands the callback its name when installed, or null.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class PackageChecker {
    public interface ResultCallback {
        void onResult(String packageName);
    }

    private final Activity activity;
    private ResultCallback callback;

    public PackageChecker(Activity activity) {
        this.activity = activity;
    }

    public void run(ResultCallback callback) {
        this.callback = callback;
    }

    public void launch(String packageName) {
        callback.onResult(isInstalled(packageName) ? packageName : null);
    }

    public boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
