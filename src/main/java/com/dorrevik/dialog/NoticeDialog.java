/*
 * Single-button notice dialog that shows a message and reports the confirm click to a
 * ConfirmCallback. It is fully built in the constructor. Because it is not cancelable, neither the
 * back key nor an outside touch closes it. The click does not dismiss it either, so closing it is
 * left to the callback.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.fragment.ConfirmCallback;
import com.dorrevik.util.ResourceIds;

/**
 * 单个按钮的提示对话框
 */
public final class NoticeDialog extends Dialog implements View.OnClickListener {

	/**
	 * 确定回调
	 */
	private ConfirmCallback callback;

	/**
	 * 对话框主体视图
	 */
	private View contentView;

	/**
	 * 布局视图加载器
	 */
	private LayoutInflater inflater;

	/**
	 * 构造对话框
	 * 
	 * @param context
	 *            上下文对象
	 * @param theme
	 *            对话框主题
	 * @param callback
	 *            确认按钮回调
	 * @param message
	 *            提示文本
	 */
	public NoticeDialog(Context context, int theme, ConfirmCallback callback,
			String message) {
		super(context, theme);
		this.inflater = LayoutInflater.from(context);
		// callback must not be null, because onClick calls it without a check.
		this.callback = callback;
		// 加载主体布局
		contentView = this.inflater.inflate(ResourceIds.Layouts.noticeDialog, null);
		// 文本加载
		TextView messageView = (TextView) contentView
				.findViewById(ResourceIds.Ids.noticeMessage);
		// The message is set once here; no method changes it afterwards.
		messageView.setText(message);
		// 设置对话框的主体view
		setContentView(contentView);
		// 设置确定按钮
		contentView.findViewById(ResourceIds.Ids.noticeConfirmButton).setOnClickListener(this);
		// 设置对话框不可取消
		setCancelable(false);
	}

	/**
	 * 确定按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		callback.onConfirm();
	}

}
