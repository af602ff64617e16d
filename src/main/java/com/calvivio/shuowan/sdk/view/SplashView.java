/*
 * Full-screen splash layout. On construction it sets up the SDK managers, hands its handler to
 * SDKTool.initPatch, shows a splash image for the current orientation with the version text, and
 * starts a 3-second timer. The timer posts EVENT_FINISH unless an EVENT_CUT message has set cut
 * first. Finishing runs checkInit, which reports the init result through event.key.init, then
 * either finishes the activity or fades the view out. Other messages replace the text or image, or
 * show a restart dialog, always on the handler's thread.
 */
package com.calvivio.shuowan.sdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivio.shuowan.sdk.SDKActivity;
import com.calvivio.shuowan.sdk.SDKTool;
import com.calvivio.shuowan.sdk.base.utils.BitmapAssetLoader;
import com.calvivio.shuowan.sdk.base.utils.DisplayUtil;
import com.calvivio.shuowan.sdk.base.utils.EventUtil;
import com.calvivio.shuowan.sdk.base.utils.InitManager;
import com.calvivio.shuowan.sdk.widget.TipDialog;
import com.calvivio.shuowan.sdk.widget.TipDialog.OnTipDialogListener;
import com.calvivio.shuowan.sdk.yt.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SplashView extends RelativeLayout {

	public static final int EVENT_RESTART = 0;
	public static final int EVENT_CUT = EVENT_RESTART + 1;
	public static final int EVENT_SHOW_TEXT = EVENT_CUT + 1;
	public static final int EVENT_SHOW_BITMAP = EVENT_SHOW_TEXT + 1;
	public static final int EVENT_FINISH = EVENT_SHOW_BITMAP + 1;
	public static final int Event_hide = EVENT_FINISH + 1;

	/**
	 * True finishes the host activity at EVENT_FINISH. False fades this view out and removes it
	 * from the activity's content frame instead.
	 */
	boolean doFinish = true;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_FINISH:
				checkInit();
				if (doFinish) {
					act.finish();
				} else {
					// Assumes this view sits directly in the android.R.id.content frame. Removal
					// waits until the 500 ms fade ends.
					final FrameLayout layout = (FrameLayout) act
							.findViewById(android.R.id.content);
					AlphaAnimation aa = new AlphaAnimation(1f, 0f);
					aa.setDuration(500);
					aa.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							layout.removeView(SplashView.this);
						}
					});
					startAnimation(aa);
				}
				break;

			case EVENT_CUT:
				// Cancelling the timer and setting cut together stop a pending countdown from
				// finishing the splash.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				cut = true;
				break;

			case EVENT_RESTART:
				// These defaults apply unless the message bundle carries msg or act keys.
				String msgTip = "更新完成，请重新启动";
				String actTip = "确定";
				Bundle bundle = msg.getData();
				if (bundle != null) {
					if (bundle.containsKey("msg")) {
						msgTip = bundle.getString("msg");
					}
					if (bundle.containsKey("act")) {
						actTip = bundle.getString("act");
					}
				}
				TipDialog dialog = new TipDialog(act);
				dialog.setMessage(msgTip);
				dialog.setSigleButton(actTip);
				dialog.setOnTipDialogListener(new OnTipDialogListener() {

					@Override
					public void onConfirm(Dialog dialog, boolean cancel) {
						// Relaunches SDKActivity in a new task with the extra a set to restart.
						Intent intent = new Intent(getContext(), SDKActivity.class);
						intent.putExtra("a", "restart");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getContext().startActivity(intent);
					}
				});
				dialog.show();
				break;

			case EVENT_SHOW_TEXT:
				String text = msg.getData().getString("text");
				tv_version.setText(text);
				break;

			case EVENT_SHOW_BITMAP:
				Bitmap bitmap = msg.getData().getParcelable("bitmap");
				imageView.setImageBitmap(bitmap);
				break;

			default:
				break;
			}
		};
	};

	TextView tv_version;
	ImageView imageView;
	Timer timer;
	boolean cut;
	Activity act;
	private Bitmap splashBitmap;
	private int screenWidth;
	private int screenHeight;

	public SplashView(Activity act) {
		super(act);

		// Runs before SDKTool.initPatch and before the timer starts, so these are set up by the
		// time checkInit runs.
		InitManager.getInstance().init(act.getApplicationContext());
		AppInfo.load(act);

		this.act = act;

		SDKTool.initPatch(act, handler); // 补丁包初始化

		int baseWH = DisplayUtil.getScreenUnit(act);

		imageView = new ImageView(act);
		imageView.setScaleType(ScaleType.CENTER_CROP);

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		// A screen wider than tall picks the landscape image splash_h; otherwise splash_v is used.
		if (screenWidth > screenHeight) {
			initBitmap(true);
		} else {
			initBitmap(false);
		}

		RelativeLayout.LayoutParams params_image = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		addView(imageView, params_image);

		tv_version = new TextView(act);
		tv_version.setTextColor(0xff4d4d4d);
		// Text size is in pixels: one 23rd of the screen unit, using integer division.
		tv_version.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseWH / 23);
		tv_version.setText("v" + SDKTool.getVersion(act));

		RelativeLayout.LayoutParams params_text = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_text.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params_text.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		params_text.bottomMargin = DisplayUtil.dp2px(act, 10);

		addView(tv_version, params_text);

		startCount();

	}

	/**
	 * 最终检验初始化
	 */
	final void checkInit() {
		// Checks run in order and only the first failure is reported. An appId or gameId of "0"
		// counts as unset, and success is reported only when every check passes.
		if (!new File(SDKTool.getPatchPath(getContext())).exists()) {
			EventUtil.getInstance().call("event.key.init", false,
					"补丁包初始化失败");
		} else if (AppInfo.keyValue == null || AppInfo.keyValue.length == 0) {
			EventUtil.getInstance().call("event.key.init", false,
					"KV初始化失败");
		} else if (AppInfo.key == null || AppInfo.key.length == 0) {
			EventUtil.getInstance().call("event.key.init", false,
					"KEY初始化失败");
		} else if (AppInfo.iv == null || AppInfo.iv.length == 0) {
			EventUtil.getInstance().call("event.key.init", false,
					"IV初始化失败");
		} else if (TextUtils.isEmpty(AppInfo.appId)
				|| "0".equals(AppInfo.appId)) {
			EventUtil.getInstance().call("event.key.init", false,
					"未配置SW_APPID");
		} else if (TextUtils.isEmpty(AppInfo.gameId)
				|| "0".equals(AppInfo.gameId)) {
			EventUtil.getInstance().call("event.key.init", false,
					"未配置SW_GAMEID");
		} else if (TextUtils.isEmpty(AppInfo.agentName)) {
			EventUtil.getInstance().call("event.key.init", false,
					"未配置SW_AGENT");
		} else {
			EventUtil.getInstance().call("event.key.init", true);
		}

	}

	private void initBitmap(boolean isH) {

		String splashHName = getContext().getFilesDir().getAbsolutePath()
				+ "/splash_h.jpg";
		String splashVName = getContext().getFilesDir().getAbsolutePath()
				+ "/splash_v.jpg";

		// The image is cached in the app files directory. The first run loads the bundled asset
		// and writes it there; later runs decode the file.
		File file = new File(isH ? splashHName : splashVName);

		if (file.exists()) {

			String imgPath = file.getAbsolutePath();

			if (!file.exists()) {
				splashBitmap = null;
			} else {
				// 先进行一次IO操作，获取头部文件
				Options opt = new Options();
				// A bounds-only decode reads just the image size, so the sample size can be chosen
				// before any pixels are allocated.
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imgPath, opt);

				int width = opt.outWidth;
				int height = opt.outHeight;

				// 按屏幕宽度进行比例压缩
				int powerOfTwo = 1;
				// Both branches divide the image's shorter side by screenWidth, rounding down. A
				// 2160x3840 image on a 720-pixel-wide screen gives 3, which the decoder rounds
				// down to the power of two 2.
				if (width < height) {
					// 竖直展示的情况
					if (width > screenWidth) {
						powerOfTwo = width / screenWidth;
					}
				} else {
					// 横向展示的情况
					if (height > screenWidth) {
						powerOfTwo = height / screenWidth;
					}
				}

				// 设置inSampleSize为上面算出的值
				opt.inSampleSize = powerOfTwo;

				// 补偿高宽参数属性
				opt.inJustDecodeBounds = false;

				splashBitmap = BitmapFactory.decodeFile(imgPath, opt);
			}

		} else {
			splashBitmap = BitmapAssetLoader
					.load(isH ? "splash_h.jpg" : "splash_v.jpg");
			try {
				// Writes the asset as a quality-100 JPEG so the next call takes the cached branch.
				FileOutputStream out = new FileOutputStream(file);
				splashBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		imageView.setImageBitmap(splashBitmap);
	}

	private void startCount() {
		final Timer timer = new Timer();
		this.timer = timer;
		// Fires once after 3000 ms on the timer thread, then cancels its own timer.
		timer.schedule(new TimerTask() {
			public void run() {
				if (!cut) {
					handler.sendEmptyMessage(EVENT_FINISH);
				}
				timer.cancel();
			}
		}, 3000);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {

		// The old bitmap is recycled before the reload. initBitmap then gives the image view a new
		// one for the new orientation.
		if (splashBitmap != null && !splashBitmap.isRecycled()) {
			splashBitmap.recycle();
		}

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		if (screenWidth > screenHeight) {
			initBitmap(true);
		} else {
			initBitmap(false);
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Only takes effect if set before the 3-second countdown ends.
	 */
	public void setDoFinish(boolean doFinish) {
		this.doFinish = doFinish;
	}
}
