/*
 * EditText that shows a clear icon on its right while focused and non-empty, and empties the text
 * when that icon area is tapped. It registers itself as its own focus and text listener to keep
 * the icon in step, and its touch handling detects the tap.
 */
package com.cyroza.game.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import unnamed.ResourceUtils;

public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	/**
	 * 删除按钮的引用
	 */
	private Drawable clearDrawable;
	/**
	 * 控件是否有焦点
	 */
	private boolean hasFocus;
	
	/**
	 * Only attribute-based constructors exist; this one applies the platform edit-text style.
	 */
	public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable; one set in the layout wins, else the bundled icon is
		// used. setBounds is needed because setCompoundDrawables draws with the drawable's
		// existing bounds.
		clearDrawable = this.getCompoundDrawables()[2];
		if(clearDrawable == null){
			clearDrawable = getResources().getDrawable(ResourceUtils.getResourceId(getContext(), "R.drawable.gome_clear_input"));
		}
		
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
	}
	
	/**
     * 设置清除图标的显示与隐藏， 调用setCompoundDrawables为EditText绘制上去
     * @param visible 是否显示
     */
    private void setClearIconVisible(boolean visible) {
        // Keeps the left, top and bottom drawables and swaps only the right one.
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Text changes while unfocused leave the icon hidden.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
    
    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件   当我们按下的位置在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度    和
     * EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向没有考虑
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (event.getAction() == MotionEvent.ACTION_UP) {
            // Acts only while the icon is shown; e.g. width 300, paddingRight 10 and
            // totalPaddingRight 50 give a hit for 250 < x < 290, and the event still goes to super
            // afterwards.
            if (getCompoundDrawables()[2] != null) {
                boolean touchable = event.getX() > (getWidth()
                        - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

}
