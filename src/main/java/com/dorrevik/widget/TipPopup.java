/*
 * Shows a message bubble beside the floating button with a close control, inflating a left- or
 * right-pointing layout depending on which half of the screen the button is in. In landscape the
 * screen width and height swap roles, the bubble's width is capped at three quarters of the
 * visible width, and a vertical offset is computed with the same fit-below rule as the menu panel.
 * Tapping the message hides the button's badge and opens SdkActivity at position 2; tapping close
 * or any press that reaches the root dismisses it.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

/**
 * 悬浮按钮周围的泡泡
 */
public final class TipPopup extends PopupWindow implements View.OnClickListener {
    
    private Context context;
	private ViewGroup container;
	private TextView messageView;
	private View closeView;
	private FloatingButton anchor;
	private int offsetY;
	
	private String message;
	
	public TipPopup(Context context, FloatingButton anchor, String message) {
		super(context);
        this.context = context;
        this.message = message;
        this.anchor = anchor;
        int screenWidth = Util.getScreenWidth(context);
        int screenHeight = Util.getScreenHeight(context);
        int orientation = Util.getScreenOrientation(context);
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // In landscape the two measurements trade places: with values 1080 and 1920, visibleWidth
        // becomes 1920 and visibleHeight 1080.
        int visibleWidth = landscape ? screenHeight : screenWidth;
        int visibleHeight = landscape ? screenWidth : screenHeight;
        WindowManager.LayoutParams params = FloatingButton.getWindowLayoutParams();
        // Left half chooses the left layout, whose bubble sits to the button's right.
        boolean leftSide = params.x < visibleWidth / 2;
        int layoutId = leftSide ? ResourceIds.Layouts.tipLeft : ResourceIds.Layouts.tipRight;
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(layoutId, null);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                return true;
            }
            
        });
        initViews(rootView);
        rootView.measure(0, 0);
        int containerHeight = rootView.getMeasuredHeight();
        int containerWidth = rootView.getMeasuredWidth();
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (leftSide) {
        	containerParams.gravity = Gravity.LEFT;
        	// The margin equal to the button's width keeps the bubble beside the button instead of
        	// over it; the right side mirrors this with rightMargin.
        	containerParams.leftMargin = this.anchor.getWidth();
            container.setBackgroundResource(ResourceIds.Drawables.tipBgLeft);
        } else {
            container.setBackgroundResource(ResourceIds.Drawables.tipBgRight);
        	containerParams.gravity = Gravity.RIGHT;
        	containerParams.rightMargin = this.anchor.getWidth();
        }
        // Caps the bubble width: with a visible width of 1080, anything wider than 810 is set to
        // 810.
        if (containerWidth > visibleWidth * 3 / 4) {
        	containerParams.width = visibleWidth * 3 / 4;
        }
        container.setLayoutParams(containerParams);
        // If the bubble fits below the button's top it starts at the button's y; otherwise it is
        // pushed up so its bottom meets the visible bottom.
        int avaiableHeights = visibleHeight - this.anchor.getHeight() - params.y;
        if (avaiableHeights > containerHeight) {
            offsetY = params.y;
        } else {
            offsetY = visibleHeight - containerHeight;
        }
        setContentView(rootView);
        this.setFocusable(true);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initViews(View view) {
	    container = (ViewGroup) view.findViewById(ResourceIds.Ids.tipContainer);
	    messageView = (TextView) view.findViewById(ResourceIds.Ids.tipMessage);
	    messageView.setOnClickListener(this);
	    closeView = view.findViewById(ResourceIds.Ids.tipClose);
	    closeView.setOnClickListener(this);
	    
	    messageView.setText(message);
	}
	
	public int getOffsetY() {
	    return offsetY;
	}
	
	/**
	 * Depends on messageView, which the constructor sets through initViews.
	 */
	public void setMessage(String message) {
	    this.message = message;
	    messageView.setText(this.message);
	}
	
	@Override
	public void onClick(View v) {
	    if (v == messageView) {
	    	// Hides the button's badge before opening the screen, then dismisses the bubble.
	    	anchor.setBadgeVisible(false);
	        Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 2);
            intent.putExtra("KEY_THEME", ResourceIds.Styles.sdkTheme);
            intent.setClass(context, SdkActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            dismiss();
	    } else if (v == closeView) {
	        dismiss();
	    }
	}
    
}
