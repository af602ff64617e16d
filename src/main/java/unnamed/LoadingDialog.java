/*
 * Shows a modal loading indicator: show builds the dialog through the private constructor, applies
 * the cancelable choice and displays it, and onCreate then sets the window's animation, dimming
 * and content layout, each resolved by resource name through ResourceUtils.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

public final class LoadingDialog extends  Dialog {

    private LoadingDialog(Context context) {
        super(context, ResourceUtils.getResourceId(context, "R.style.gome_Style_Dialog_Loading"));
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.windowAnimations = ResourceUtils.getResourceId(getContext(),
                "R.style.gome_Anim_Loading_Dialog");
        // Assigning rather than OR-ing leaves dim-behind as the only flag in these attributes,
        // dimmed to 30 percent.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.3f;
        setContentView(ResourceUtils.getResourceId(getContext(), "R.layout.gome_common_loading_dialog"));
    }

    public static LoadingDialog show(Context context, 
            boolean cancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCancelable(cancelable);
        // Clears any cancel listener, so a cancel just dismisses the dialog.
        dialog.setOnCancelListener(null);
        dialog.show();
        return dialog;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch without calling super, so Dialog's default handling, which can
        // cancel on a touch outside the window, does not run.
        return true;
    }
}
