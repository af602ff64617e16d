/*
 * Shows an info dialog with an optional title, file size, version, date, body text and up to two
 * buttons. The setters only store values in fields. onCreate, which runs when the dialog is first
 * shown, reads those fields once to fill in the views and hide the empty ones. Set every value
 * before the first show. Button clicks come back through onClick, which passes them on to the
 * stored DialogInterface listeners.
 */
package com.dorrevik.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

/**
 * 显示应用描述信息
 */
public final class InfoDialog extends Dialog implements View.OnClickListener {

	/**
	 * Kept so onCreate can measure the screen and format the byte count for this context's locale.
	 */
	private Context context;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 大小
	 */
	private long size;

	/**
	 * 版本
	 */
	private String version;

	/**
	 * 更新日期
	 */
	private String date;

	/**
	 * 内容
	 */
	private String content;

	/**
	 * 标题的视图
	 */
	private TextView titleView;

	/**
	 * 大小的视图
	 */
	private TextView sizeView;

	/**
	 * 大小的容器
	 */
	private View sizeContainer;

	/**
	 * 版本的视图
	 */
	private TextView versionView;

	/**
	 * 版本的容器
	 */
	private View versionContainer;

	/**
	 * 日期的视图
	 */
	private TextView dateView;

	/**
	 * 日期的容器
	 */
	private View dateContainer;

	/**
	 * 内容的视图
	 */
	private TextView contentView;
	
	
	/**
	 * 第一个按钮的文本
	 */
	private String positiveText;

	/**
	 * 第二个按钮的文本
	 */
	private String negativeText;

	/**
	 * 第一个按钮
	 */
	private Button positiveButton;
	
	/**
	 * 第二个按钮
	 */
	private Button negativeButton;
	
	/**
	 * 点击事件
	 */
	private OnClickListener positiveListener;
	
	/**
	 * 点击事件
	 */
	private OnClickListener negativeListener;

	/**
	 * 对话框参数
	 * 
	 * @param context
	 *            上下文对象
	 */
	public InfoDialog(Context context) {
		// Both ways of building this dialog end in the private constructor with the shared dialog
		// style.
		this(context, ResourceIds.Styles.dialog);
	}

	/**
	 * 对话框参数
	 * 
	 * @param context
	 *            上下文对象
	 * @param theme
	 *            对话框主题
	 */
	private InfoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Builds the view from the stored fields, so changes made by a setter after this runs are
	 * never shown.
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layouts.infoDialog);

		// Width is 90% of the shorter screen side, so it fits in either orientation. For example,
		// a 1080x1920 screen gives min 1080 * 0.9 = 972 px, with the int cast dropping any
		// fraction.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int screenWidth = Util.getScreenWidth(context);
		int screenHeight = Util.getScreenHeight(context);
		lp.width = (int) (Math.min(screenWidth, screenHeight) * 0.9);
		getWindow().setAttributes(lp);

		titleView = (TextView) findViewById(ResourceIds.Ids.infoTitle);
		// A null or empty title is set to GONE rather than INVISIBLE, so it takes no space in the
		// layout.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		sizeView = (TextView) findViewById(ResourceIds.Ids.infoSize);
		sizeContainer = findViewById(ResourceIds.Ids.infoSizeLayout);
		// size starts at 0, so zero or a negative value hides the whole size row, label included.
		// Otherwise Formatter turns the byte count into a short string with a unit such as KB or
		// MB.
		if (size > 0) {
			final String sizeStr = Formatter.formatFileSize(context, size);
			sizeView.setText(sizeStr);
			sizeContainer.setVisibility(View.VISIBLE);
		} else {
			sizeContainer.setVisibility(View.GONE);
		}

		versionView = (TextView) findViewById(ResourceIds.Ids.infoVersion);
		// The container is hidden instead of only the text view, so the row's label disappears
		// along with the value.
		versionContainer = findViewById(ResourceIds.Ids.infoVersionLayout);
		if (!TextUtils.isEmpty(version)) {
			versionView.setText(version);
			versionContainer.setVisibility(View.VISIBLE);
		} else {
			versionContainer.setVisibility(View.GONE);
		}

		dateView = (TextView) findViewById(ResourceIds.Ids.infoDate);
		dateContainer = findViewById(ResourceIds.Ids.infoDateLayout);
		// Same rule as the other rows with the test reversed: a null or empty date hides its
		// container.
		if (TextUtils.isEmpty(date)) {
			dateContainer.setVisibility(View.GONE);
		} else {
			dateContainer.setVisibility(View.VISIBLE);
			dateView.setText(date);
		}

		contentView = (TextView) findViewById(ResourceIds.Ids.infoContent);
		if (!TextUtils.isEmpty(content)) {
			contentView.setText(content);
			contentView.setVisibility(View.VISIBLE);
		} else {
			contentView.setVisibility(View.GONE);
		}
		
		positiveButton = (Button) findViewById(ResourceIds.Ids.infoPositiveButton);
		// Both buttons use this dialog as their click handler, and onClick tells them apart by
		// view id.
		positiveButton.setOnClickListener(this);
		// A button shows only when it has text, so a listener set with empty text can never be
		// clicked.
		if (!TextUtils.isEmpty(positiveText)) {
			positiveButton.setVisibility(View.VISIBLE);
			positiveButton.setText(positiveText);
		} else {
			positiveButton.setVisibility(View.GONE);
		}

		negativeButton = (Button) findViewById(ResourceIds.Ids.infoNegativeButton);
		negativeButton.setOnClickListener(this);
		if (!TextUtils.isEmpty(negativeText)) {
			negativeButton.setVisibility(View.VISIBLE);
			negativeButton.setText(negativeText);
		} else {
			negativeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题文本
	 * 
	 * @param title
	 *            标题文本
	 */
	public final void setTitleText(String title) {
		// Only stores the value; titleView is filled in onCreate.
		this.title = title;
	}

	/**
	 * 设置内容文本
	 * 
	 * @param content
	 *            内容文本
	 */
	public final void setContent(String content) {
		this.content = content;
	}

	/**
	 * 设置大小
	 * 
	 * @param size
	 *            大小
	 * 
	 */
	public final void setSize(long size) {
		this.size = size;
	}

	/**
	 * 设置版本
	 * 
	 * @param version
	 *            版本的文本
	 */
	public final void setVersion(String version) {
		this.version = version;
	}

	/**
	 * 设置日期
	 * 
	 * @param date
	 *            日期文本
	 */
	public final void setDate(String date) {
		this.date = date;
	}
	
	/**
	 * 设置第一个按钮要显示的文本
	 * 
	 * @param text
	 *            要该按钮显示的文本内容
	 */
	public final void setPositiveButton(String text, OnClickListener listener) {
		// A null listener is allowed; onClick then ignores clicks on this button.
		this.positiveText = text;
		this.positiveListener = listener;
	}

	/**
	 * 设置第二个按钮要显示的文本
	 * 
	 * @param text
	 *            要该按钮显示的文本内容
	 */
	public final void setNegativeButton(String text, OnClickListener listener) {
		this.negativeText = text;
		this.negativeListener = listener;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// The dialog is not dismissed here, so closing it is up to the listener.
		int id = v.getId();
		if(id == ResourceIds.Ids.infoPositiveButton){
			if(this.positiveListener != null){
				// Passes this dialog and BUTTON_POSITIVE, so one listener shared by both buttons
				// can tell which one fired.
				this.positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
		}else if(id == ResourceIds.Ids.infoNegativeButton){
			if(this.negativeListener != null){
				this.negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
		}
	}
}
