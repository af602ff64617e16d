/*
 * A fixed-size loading dialog that is built entirely in its constructor, so setMessage works right
 * after creation, even before show. Touching outside does not close it, but cancelling, for
 * example with the back key, does.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

public class LoadingDialog extends Dialog {

	private Context context;
	
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context, ResourceIds.Styles.loadingDialog);
		this.context = context;
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(true);
		this.setContentView(ResourceIds.Layouts.loadingDialog);
		messageView = (TextView)this.findViewById(ResourceIds.Ids.loadingMessage);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Fixed 310 x 70 dp, which Util.dpToPx converts to pixels for this context.
		lp.width = Util.dpToPx(this.context, 310);
		lp.height = Util.dpToPx(this.context, 70);
		this.getWindow().setAttributes(lp);
	}


	public final void setMessage(String message) {
		// A null or empty message keeps the text already shown rather than clearing it.
		if(!TextUtils.isEmpty(message)){
			this.messageView.setText(message);
		}
	}

	private void setSize(int width, int height){
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = Util.dpToPx(this.context, width);
		lp.height = Util.dpToPx(this.context, height);
		this.getWindow().setAttributes(lp);
	}

}
