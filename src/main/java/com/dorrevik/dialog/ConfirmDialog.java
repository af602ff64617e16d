/*
 * A dialog with a title, a message and two buttons, whose views are looked up once in the
 * constructor from the SDK's confirm layout. Callers set texts and listeners through the setters;
 * a click on either button reaches onClick, which forwards it to the matching listener with this
 * dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.ResourceIds;

/**
 * 标题、内容和“取消”“确定”两个按钮的对话框；按钮的监听自行关闭对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private TextView titleView;
	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;
	private DialogInterface.OnClickListener confirmListener;
	private DialogInterface.OnClickListener cancelListener;

	public ConfirmDialog(Context context) {
		// The style is fixed to the SDK's dialog style, and the layout must hold the four ids
		// looked up below, or findViewById returns null and the setOnClickListener calls throw.
		super(context, ResourceIds.Styles.dialog);
		setContentView(ResourceIds.Layouts.confirmDialog);
		titleView = (TextView) findViewById(ResourceIds.Ids.dialogTitle);
		messageView = (TextView) findViewById(ResourceIds.Ids.dialogMessage);
		confirmButton = (Button) findViewById(ResourceIds.Ids.confirmOkButton);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(ResourceIds.Ids.confirmCancelButton);
		cancelButton.setOnClickListener(this);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setMessageText(String message) {
		messageView.setText(message);
	}

	public void setConfirmButton(String text, DialogInterface.OnClickListener listener) {
		confirmButton.setText(text);
		confirmListener = listener;
	}

	public void setCancelButton(String text, DialogInterface.OnClickListener listener) {
		cancelButton.setText(text);
		cancelListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity; when the matching listener is unset, the click does
		// nothing at all and the dialog stays open.
		if (v == confirmButton && confirmListener != null) {
			confirmListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
		} else if (v == cancelButton && cancelListener != null) {
			cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
