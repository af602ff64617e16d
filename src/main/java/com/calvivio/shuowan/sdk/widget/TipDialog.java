/*
 * Puts a TipDialogView in an untitled, non-cancelable dialog as wide as the screen, over a
 * translucent dark background. Every setter forwards straight to the view. The view is given this
 * dialog so it can hand it back in OnTipDialogListener.onConfirm.
 */
package com.calvivio.shuowan.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.FrameLayout;

import com.calvivio.shuowan.sdk.base.utils.DisplayUtil;
import com.calvivio.shuowan.sdk.view.TipDialogView;

/**
 * 提示的dialog
 * 
 */
public class TipDialog extends Dialog {
	
	private TipDialogView view ;
	/**
	 * setOnTipDialogListener gives its listener to the view rather than storing it in this field.
	 */
	private OnTipDialogListener listener;
	public TipDialog(Context context) {
		super(context);
		
		//默认无法取消对话框
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back key and outside touches do not close it, so the user has to press one of the
		// view's buttons.
		setCancelable(false);
		
		getWindow().setBackgroundDrawable(DisplayUtil.getColorDrawable(0x88000000));
		view = new TipDialogView(this,context);
		setContentView(view, new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(context), FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setButtonText(String mLeftBtnString, String mRightBtnString) {
		view.setButtonText(mLeftBtnString,mRightBtnString);
	}

	public void setMessage(String mMessage) {
		view.setMessage(mMessage);
	}
	
	public void setOnTipDialogListener(OnTipDialogListener listener){
		view.setListener(listener);
	}
	/**
	 * dialog只显示一个按钮
	 */
	public void setSigleButton(String mLeftBtnString) {
		view.setSigleButton(mLeftBtnString);
	}

	/**
	 * 提示对话框的点击事件
	 * 
	 */
	public interface OnTipDialogListener {

		/**
		 * 点击确定按钮
		 * 
		 * @param dialog
		 *            对话框
		 * @param cancel
		 *            是否点了左边的取消按钮
		 */
		public void onConfirm(Dialog dialog, boolean cancel);
	}

}
