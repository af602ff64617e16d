/*
 * Dialog with a restart button that sends the com.dorrevik.ACTION_RESTART_GAME broadcast through
 * the given context when pressed. A static field remembers the most recently built instance so
 * other code can reach it through getCurrentDialog. The field is cleared when any instance is
 * dismissed or its button is pressed.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorrevik.util.ResourceIds;

public class RestartDialog extends Dialog implements View.OnClickListener {
	/**
	 * Shared by all instances; building a second dialog replaces the first one in this field.
	 */
	private static Dialog currentDialog = null;
	
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * 对话框主体视图
	 */
	private View contentView;
	/**
	 * 重启按钮
	 */
	private Button restartButton;
	
	/**
	 * 传入上下文和style，构造RestartDialog对象
	 * 
	 * @param context 上下文对象
	 * @param style style对象
	 */
	public RestartDialog(Context context, int style) {
		super(context, style);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		// 加载主体布局
		contentView = this.inflater.inflate(ResourceIds.Layouts.restartDialog, null);
		// 设置对话框的主体view
		this.setContentView(contentView);
		
		restartButton = (Button) contentView.findViewById(ResourceIds.Ids.restartButton);
		restartButton.setOnClickListener(this);
		
		currentDialog = this;
		// Every instance adds this listener, so dismissing an older instance also clears a newer
		// one stored here.
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				currentDialog = null;
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.Ids.restartButton) {		// 重启游戏按钮
			Intent intent = new Intent();
			intent.setAction("com.dorrevik.ACTION_RESTART_GAME");
			// Sending the broadcast does not close the dialog; only the static reference is
			// cleared.
			context.sendBroadcast(intent);
			currentDialog = null;
		} 
	}
	
	public static Dialog getCurrentDialog() {
		return currentDialog;
	}
}
