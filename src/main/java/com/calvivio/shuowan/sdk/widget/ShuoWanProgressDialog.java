/*
 * Shows an untitled dialog on a transparent background. Its only content is the "loading.png"
 * asset, drawn as a square one sixth of the screen wide. show() starts an endlessly repeating 100
 * ms ValueAnimator whose values are never read; each repeat turns the image another 30 degrees, so
 * it steps round like a spinner. dismiss() cancels that animator before closing.
 */
package com.calvivio.shuowan.sdk.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.calvivio.shuowan.sdk.base.utils.DisplayUtil;
import com.calvivio.shuowan.sdk.base.utils.BitmapAssetLoader;

/**
 * progress dialog
 */
public class ShuoWanProgressDialog extends Dialog {
	
	/**
	 * Running rotation in degrees, which nothing resets, so it keeps growing across repeated
	 * show() calls.
	 */
	float degree;
	ImageView ivLoding;
	private ValueAnimator anim;
	
	public ShuoWanProgressDialog(Context context) {
		super(context);
		//隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去掉所有背景
		getWindow().setBackgroundDrawable(DisplayUtil.getColorDrawable(Color.TRANSPARENT));
			
		// Must run before setContentView, which needs ivLoding already built.
		initView(context);
		// On a 1080 px wide screen, for example, the image is 180 x 180 px.
		int width = DisplayUtil.getScreenWidth(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width / 6, width / 6);
		
		setContentView(ivLoding, params);
	}

	
	private void initView(Context context) {
		Bitmap bm = BitmapAssetLoader.loadBitmap("loading.png");
		
		ivLoding = new ImageView(context);
		ivLoding.setScaleType(ScaleType.FIT_XY);
		ivLoding.setImageBitmap(bm);
		
	}

	@SuppressLint("NewApi")
	@Override
	public void dismiss() {
		if(anim != null){
			anim.cancel();
		}
		super.dismiss();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void show() {
		// Each show() creates a fresh animator, and anim holds only the latest one, which is the
		// one dismiss() cancels.
		anim = ValueAnimator.ofFloat(0, 1);
	    anim.setRepeatCount(ValueAnimator.INFINITE);
	    anim.setRepeatMode(ValueAnimator.REVERSE);
	    anim.setDuration(100);

		// 每次重复时旋转30度
		anim.addListener(new ValueAnimator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				// With a 100 ms duration, a repeat fires about ten times a second, so twelve
				// repeats (about 1.2 s) make one full turn.
				degree += 30;
				ivLoding.setRotation(degree);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				
			}
		});
	    anim.start();
		super.show();
	}
	
	
}
