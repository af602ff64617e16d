/*
 * Inflates the same confirm layout as ConfirmDialog, but takes its style from the caller and keeps
 * a single listener. The cancel button always dismisses the dialog, while the confirm button only
 * calls the listener set through setOnConfirmListener with BUTTON_POSITIVE, leaving any closing to
 * it; with no listener, confirm does nothing.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrevik.util.ResourceIds;

/**
 * 确认对话框，包含“取消”和“确定”按钮
 */
public class SimpleConfirmDialog extends Dialog implements View.OnClickListener {
	
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * 对话框主体视图
	 */
	private View contentView;
	/**
	 * 确定按钮
	 */
	private Button confirmButton;
	
	/**
	 * 取消按钮
	 */
	private Button cancelButton;
	
	private DialogInterface.OnClickListener listener;

	/**
	 * 传入上下文和style，构造SimpleConfirmDialog对象
	 * 
	 * @param context 上下文对象
	 * @param style style对象
	 */
	public SimpleConfirmDialog(Context context, int style) {
		super(context, style);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// 加载主体布局
		contentView = this.inflater.inflate(ResourceIds.Layouts.confirmDialog, null);
		// 设置对话框的主体view
		this.setContentView(contentView);
		
		confirmButton = (Button) contentView.findViewById(ResourceIds.Ids.confirmOkButton);
		confirmButton.setOnClickListener(this);
		
		cancelButton = (Button) contentView.findViewById(ResourceIds.Ids.confirmCancelButton);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks are told apart by view id, which works because only the two buttons are
		// registered with this listener.
		if (id == ResourceIds.Ids.confirmOkButton) {		// 确定按钮
			if (listener != null) {
				listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
		} else if (id == ResourceIds.Ids.confirmCancelButton) {		// 取消按钮
			dismiss();
		}
	}
	
	/**
	 * The listener is read at click time, so it can be set before or after the dialog is shown.
	 */
	public final void setOnConfirmListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}

}
