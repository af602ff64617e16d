/*
 * Dialog with an optional title, message and up to three buttons, each shown only when its text is
 * non-empty. The setters store text and listeners in fields, and on first show onCreate sizes the
 * window and initViews applies them. Setters called after that also update the view's text, but
 * they never change visibility. Each button has its own small listener class that reads the
 * package-visible listener fields, closes the dialog and then calls back.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.ResourceIds;

/**
 * 支持3个按钮
 */
public final class ThreeButtonDialog extends Dialog {
	/**
	 * 标题文本视图
	 */
	private TextView titleView;

	/**
	 * 内容文本
	 */
	private TextView messageView;

	/**
	 * 第一个按钮
	 */
	private Button positiveButton;

	/**
	 * 第二个按钮
	 */
	private Button negativeButton;

	/**
	 * 第三个按钮
	 */
	private Button neutralButton;

	/**
	 * 标题文本
	 */
	private String titleText;

	/**
	 * 内容文本
	 */
	private String messageText;

	/**
	 * 第一个按钮的文本
	 */
	private String positiveText;

	/**
	 * 第二个按钮的文本
	 */
	private String negativeText;

	/**
	 * 第三个按钮的文本
	 */
	private String neutralText;
	/**
	 * 弹出框宽度所占屏幕宽高较小值的比例
	 */
	private float scale = 0.8f;

	/**
	 * 第一个按钮的单击事件
	 */
	DialogInterface.OnClickListener positiveListener;
	
	/**
	 * 第二个按钮的单击事件
	 */
	DialogInterface.OnClickListener negativeListener;
	
	/**
	 * 第三个按钮的单击事件
	 */
	DialogInterface.OnClickListener neutralListener;

	/**
	 * 上下文环境对象
	 */
	private Context context;

	/**
	 * 构造对话框
	 * 
	 * @param context
	 *            关联activity对象
	 * @param theme
	 *            对话框主题
	 */
	private ThreeButtonDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * 使用默认主题创建对话框
	 * 
	 * @param context
	 *            关联activity对象
	 */
	public ThreeButtonDialog(Context context) {
		this(context, ResourceIds.Styles.dialog);
	}

	/**
	 * 重写父类方法
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set first, because initViews looks up its views with findViewById.
		setContentView(ResourceIds.Layouts.threeButtonDialog);

		initLayoutParams();

		initViews();

	}

	/**
	 * 初始化视图组件和各种事件
	 */
	private void initViews() {
		// Runs once from onCreate; the null checks in the setters rely on these views being null
		// until now.
		titleView = (TextView) findViewById(ResourceIds.Ids.dialogTitle);
		messageView = (TextView) findViewById(ResourceIds.Ids.dialogMessage);
		positiveButton = (Button) findViewById(ResourceIds.Ids.dialogPositiveButton);
		// Separate handler objects: positive and neutral dismiss the dialog, negative cancels it,
		// which also runs any cancel listener.
		positiveButton.setOnClickListener(new PositiveClickListener(this));
		negativeButton = (Button) findViewById(ResourceIds.Ids.dialogNegativeButton);
		negativeButton.setOnClickListener(new NegativeClickListener(this));
		neutralButton = (Button) findViewById(ResourceIds.Ids.dialogNeutralButton);
		neutralButton.setOnClickListener(new NeutralClickListener(this));

		// 设置文本
		if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(messageText)) {
			messageView.setText(messageText);
			messageView.setVisibility(View.VISIBLE);
		} else {
			messageView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(positiveText)) {
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);
		} else {
			positiveButton.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(negativeText)) {
			negativeButton.setText(negativeText);
			negativeButton.setVisibility(View.VISIBLE);
		} else {
			negativeButton.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(neutralText)){
			neutralButton.setText(neutralText);
			neutralButton.setVisibility(View.VISIBLE);
		}else{
			neutralButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化窗体布局参数<br>
	 * 注意：弹出框的宽度为屏幕高度和屏幕宽度之间的较小值乘以scale，高度为wrap_content
	 */
	private void initLayoutParams() {
		// 获得窗体属性
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// 计算窗口的宽度
		lp.width = computeWidth();
		// 更新属性
		this.getWindow().setAttributes(lp);
	}

	/**
	 * 计算弹出框的宽度
	 * @return 弹出框的宽度（屏幕宽高较小值乘以比例）
	 */
	private int computeWidth() {
		// 获得显示对象
		Display display = this.getWindow().getWindowManager().getDefaultDisplay();
		// 窗口长度为屏幕的高度和宽度的较小值乘以比例
		return (int) (Math.min(display.getHeight(), display.getWidth())
				* scale);
	}

	/**
	 * 设置屏幕全宽
	 */
	public final void setFullWidth() {
		// Takes effect only if called before the first show, because computeWidth runs once in
		// onCreate. For example, on a 720x1280 display the width goes from 720 * 0.8 = 576 px to
		// the full 720 px.
		scale = 1.0f;
	}

	/**
	 * 设置显示的标题文本
	 * 
	 * @param titleText
	 *            要显示的标题内容
	 */
	public final void setTitleText(String titleText) {
		this.titleText = titleText;
		// Before onCreate, titleView is null and the text is only stored, and initViews applies it
		// later. After onCreate, the view is updated at once.
		if (titleView != null) {
			titleView.setText(this.titleText);
		}
	}

	/**
	 * 根据资源id显示文本
	 * 
	 * @param resId
	 *            字符串资源id
	 */
	@Override
	public final void setTitle(int resId) {
		// Overrides the window-title method so the resource text goes to the custom title view
		// instead.
		this.setTitleText(context.getString(resId));
	}

	/**
	 * 设置要显示的内容文本
	 * 
	 * @param messageText
	 *            要显示的文本内容
	 */
	public final void setMessage(String messageText) {
		this.messageText = messageText;
		if (messageView != null) {
			messageView.setText(this.messageText);
		}
	}

	/**
	 * 根据资源id设置要显示的内容文本
	 * 
	 * @param resId
	 *            字符串资源id
	 */
	public final void setMessage(int resId) {
		// The resource id is resolved through the stored context, so an unknown id throws here
		// rather than in the view.
		this.setMessage(context.getString(resId));
	}

	/**
	 * 设置第一个按钮要显示的文本
	 * 
	 * @param positiveText
	 *            要该按钮显示的文本内容
	 */
	public final void setPositiveButton(String positiveText,
			DialogInterface.OnClickListener positiveListener) {
		this.positiveText = positiveText;
		// Package-visible listener fields are read only at click time, so replacing a listener
		// after show still takes effect.
		this.positiveListener = positiveListener;
		// Text is updated directly once the views exist, but a button hidden for empty text stays
		// GONE.
		if (positiveButton != null) {
			positiveButton.setText(positiveText);
		}
	}

	/**
	 * 设置第二个按钮要显示的文本
	 * 
	 * @param negativeText
	 *            要该按钮显示的文本内容
	 */
	public final void setNegativeButton(String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		this.negativeText = negativeText;
		this.negativeListener = negativeListener;
		if (negativeButton != null) {
			negativeButton.setText(negativeText);
		}
	}
	
	/**
	 * 设置第三个按钮要显示的文本
	 * 
	 * @param neutralText
	 *            要该按钮显示的文本内容
	 */
	public final void setNeutralButton(String neutralText,
			DialogInterface.OnClickListener neutralListener) {
		this.neutralText = neutralText;
		// Setting null text with a listener leaves the neutral button hidden, so the listener is
		// never reached.
		this.neutralListener = neutralListener;
		if (neutralButton != null) {
			neutralButton.setText(neutralText);
		}
	}
}
