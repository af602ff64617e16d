/*
 * Shows a splash image that fades from 10% to full opacity over two seconds, then either opens the
 * activity in startClass with custom transition animations and closes itself, or hands control to
 * mListener. The three protected fields must be set before onCreate runs; startClass and mListener
 * are read only when the fade ends.
 */
package com.elvevel.lib.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class StartScreen extends Activity {
	protected int 	startImgId;
	protected Class<?>	startClass;
	/**
	 * When non-null, replaces the default hand-off: this screen then neither starts startClass nor
	 * finishes itself.
	 */
	protected FinishListener mListener = null;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.elvevel.lib.R.layout.start);
        
        ImageView imgView = (ImageView)findViewById(com.elvevel.lib.R.id.startImageView);
		imgView.setImageResource(startImgId);
		AlphaAnimation am = new AlphaAnimation(0.1f, 1.0f);
		am.setDuration(2000);
		imgView.startAnimation(am);
        
		am.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				if(mListener == null)
				{
					Intent intent = new Intent();
					intent.setClass(StartScreen.this, startClass);
					StartScreen.this.startActivity(intent);
					StartScreen.this.overridePendingTransition(com.elvevel.lib.R.anim.startin, com.elvevel.lib.R.anim.startout);
					// Finishing removes the splash from the back stack, so Back from the next
					// screen does not return here.
					StartScreen.this.finish();
				} else {
					mListener.onFinish();
				}
			}
		});
    }
    
    public interface FinishListener {
		void onFinish();
	}
}
