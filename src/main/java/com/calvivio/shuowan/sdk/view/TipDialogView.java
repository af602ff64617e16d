/*
 * Builds the content view of a TipDialog in code: a rounded white panel with a centred message, a
 * thin green divider and a row of two equal-width buttons. Clicks go to the OnTipDialogListener,
 * with cancel true for the left button and false for the confirm button, and the dialog is then
 * dismissed. Setters change the texts or the listener, or collapse the row to one button.
 */
package com.calvivio.shuowan.sdk.view;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.shuowan.sdk.base.utils.DisplayUtil;
import com.calvivio.shuowan.sdk.widget.TipDialog;
import com.calvivio.shuowan.sdk.widget.TipDialog.OnTipDialogListener;

public class TipDialogView extends RelativeLayout implements OnClickListener{

	private TipDialog dialog;
	private TextView msg,btLeft,btConfirm;
	private View line;
	
	/**
	 * Fixed ids let the RelativeLayout BELOW rules stack the divider under the message and the
	 * button row under the divider.
	 */
	private static final int ID_MSG = 1111;
	private static final int ID_LINE = 1112;
	
	private OnTipDialogListener listener;
	
	public TipDialogView(TipDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
		initView(context);
	}

	private void initView(Context context) {
		setBackgroundDrawable(DisplayUtil.roundDrawable(DisplayUtil.dp2px(context, 5), 0xffffffff));
		int padding = DisplayUtil.dp2px(context, 10);
		// Padding is set only on the top and sides, so the button row reaches the bottom edge.
		setPadding(padding, padding, padding, 0);
		
		int baseWH = DisplayUtil.getScreenUnit(context);
		
		msg = new TextView(context);
		msg.setId(ID_MSG);
		msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWH / 23);
		msg.setTextColor(0xff6d6d6d);
		msg.setGravity(Gravity.CENTER);
		msg.setPadding(0, padding * 2, 0, padding * 2);
		LayoutParams msgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(msg, msgParams);
		
		line = new View(context);
		line.setId(ID_LINE);
		line.setBackgroundColor(0xdd61c560);
		// Divider height is a tenth of the padding and the row is four times it. If dp2px gives 30
		// px, the divider is 3 px and the row 120 px.
		LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, padding / 10);
		lineParams.addRule(RelativeLayout.BELOW, ID_MSG);
		addView(line, lineParams);
		
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams llParams = new LayoutParams(LayoutParams.MATCH_PARENT, padding * 4);
		llParams.addRule(RelativeLayout.BELOW, ID_LINE);
		addView(ll, llParams);
		
		btLeft = new TextView(context);
		btLeft.setText("取消");
		btLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWH / 23);
		btLeft.setTextColor(0xdd61c560);
		btLeft.setGravity(Gravity.CENTER);
		// Zero width with weight 1 splits the row evenly between the two buttons.
		LinearLayout.LayoutParams left = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		left.weight = 1;
		ll.addView(btLeft, left);
		
		btConfirm = new TextView(context);
		btConfirm.setText("确定");
		btConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWH / 23);
		btConfirm.setTextColor(0xdd61c560);
		btConfirm.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams right = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		right.weight = 1;
		ll.addView(btConfirm, right);
		
		btLeft.setOnClickListener(this);
		btConfirm.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Any view other than btLeft counts as confirm. The listener runs before the dialog is
		// dismissed, and the dialog is dismissed even when no listener is set.
		if(v == this.btLeft){
			if(this.listener != null){
				this.listener.onConfirm(dialog, true);
			}
		}else{
			if(this.listener != null){
				this.listener.onConfirm(dialog, false);
			}
		}
		//关闭窗口
		this.dialog.dismiss();
		
	}
	
	public void setButtonText(String leftButton,String rightButton){
		btLeft.setText(leftButton);
		btConfirm.setText(rightButton);
	}
	
	public void setListener(OnTipDialogListener listener) {
		this.listener = listener;
	}
	
	public void setMessage(String content){
		// Content is parsed as HTML, so tags in it are rendered and literal angle brackets must be
		// escaped.
		msg.setText(Html.fromHtml(content));
	}

	public void setSigleButton(String buttonText) {
		// GONE rather than INVISIBLE lets the weighted confirm button take the full row width.
		btLeft.setVisibility(View.GONE);
		btConfirm.setText(buttonText);
	}
}
