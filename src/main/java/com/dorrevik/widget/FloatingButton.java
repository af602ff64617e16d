/*
 * A draggable overlay button that lives in its own window and paints one of several face bitmaps,
 * switching faces on a timer. Touches pass through touchListener and then a gesture detector:
 * dragging moves the window, releasing clamps it and restarts the timer, and a confirmed tap opens
 * a menu popup or a restart dialog depending on the ApiUrls flags. Face changes run as a chain of
 * handler messages: normal, then peep after DELAY_MS, then hide after another DELAY_MS. Bitmaps
 * load on a worker thread, first from local drawables and then through ImageLoader. Position is
 * kept as ratios of the screen size so it can be re-placed after rotation. Call setActivity before
 * taps or popups, and pair attach with detach.
 */
package com.dorrevik.widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorrevik.Dorrevik;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.dialog.ConfirmDialog;
import com.dorrevik.util.AppRestarter;
import com.dorrevik.util.ImageLoader;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浮动按钮，点击则显示浮动菜单{@link FloatMenuPopup}.
 */
public final class FloatingButton extends ImageView {

	/**
	 * One delay serves both steps of the timer chain: normal to peep, and peep to hide.
	 */
	private static final int DELAY_MS = 5000; // 5s
	private static final int MSG_CLEAR = 0;
	private static final int MSG_STARE = 1; // 显示瞪眼图标
	private static final int MSG_PEEP = 2; // 显示偷看图标
	private static final int MSG_HIDE = 3; // 显示隐藏图标
	/**
	 * cancelMessages does not remove this message, so a pending refresh survives face changes and
	 * detach.
	 */
	private static final int MSG_REFRESH = 4; // 强制刷新浮动菜单
	/**
	 * Posted with a 100 ms delay from onConfigurationChanged; any earlier pending copy is removed
	 * first.
	 */
	private static final int MSG_LAYOUT = 5; // 屏幕宽高变化导致按钮位置刷新
	/**
	 * SharedPreferences key for the text shown on tap when the server is back; an empty or missing
	 * value falls back to a string resource.
	 */
	public static final String SERVER_RESUME_KEY = "SERVER_RESUME_MESSAGE";
	/**
	 * Static, so every instance shares it, and each constructor replaces it; getWindowLayoutParams
	 * returns the params built by the most recent button.
	 */
	private static WindowManager.LayoutParams layoutParams = null; // 布局
	private Dorrevik dorrevik;
	private WindowManager windowManager;
	/**
	 * Button size in pixels, taken from dimension resources; placeAt and snapTo use it to keep the
	 * window fully on screen.
	 */
	private int floatWidth = 0;
	private int floatHeight = 0;
	/**
	 * Position as a fraction of the screen size; -1 means not placed yet. placeAt rewrites both
	 * ratios on every move.
	 */
	private float ratioX = -1.0f;
	private float ratioY = -1.0f;
	private FloatMenuPopup menuPopup;
	private TipPopup messagePopup;
	private Activity activity;
	private GestureDetectorCompat gestureDetector;
	Handler handler;
	private boolean badgeVisible;
	/**
	 * The only image onDraw paints; the overridden setImageBitmap stores it here instead of
	 * handing it to ImageView.
	 */
	private Bitmap currentBitmap;
	HashMap<String, String> imageUrls;
	/**
	 * Keyed by URL, not by face name; synchronized because the loader thread fills it while the UI
	 * thread reads it.
	 */
	Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Static, so the counts are shared by all instances and reset on every loadImages run.
	 */
	static int loadedCount = 0, failedCount = 0;
	private ImageLoader imageLoader;
	private ConfirmDialog confirmDialog;

	/**
	 * Builds the window params, starts image loading and installs the touch listener; the button
	 * is not visible until attach is called.
	 */
	public FloatingButton(Context context, Dorrevik dorrevik) {
		super(context);
		this.dorrevik = dorrevik;
		initViews();
	}

	/**
	 * 设置与本FloatingButton关联的Activity,以便显示弹块Popup.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * 跳转到启动界面进行重启
	 */
	private void restartApp() {
		// Turns off the reserved host, then schedules the app's launch intent through AlarmManager
		// 300 ms ahead and kills the process, so the alarm starts a fresh copy. If any step
		// throws, for example because no launch intent is found, the exception is printed and the
		// process keeps running.
		try {
			ApiUrls.setReservedHostEnabled(false);
			AppRestarter.prepareRestart();
			Intent intent = activity.getPackageManager().getLaunchIntentForPackage(
					activity.getPackageName());
			// CLEAR_TOP with CLEAR_TASK makes the relaunched activity start in a cleared task
			// rather than on top of the old back stack.
			int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
			intent.addFlags(flags);
			// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code
			// 0.
			PendingIntent restartIntent = PendingIntent.getActivity(activity, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 300, restartIntent); // 300ms后重启应用
			System.exit(2); // 退出应用
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示提示对话框，可选择重启应用
	 */
	public void showErrorDialog(String message) {
		// Closes a dialog that is still showing so only one is up; the field is then replaced.
		// activity must already be set.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setTitleText(activity.getString(ResourceIds.string.error_dialog_title));
		confirmDialog.setMessageText(message);
		confirmDialog.setCancelButton(activity.getString(ResourceIds.string.error_dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		confirmDialog.setConfirmButton(activity.getString(ResourceIds.string.restart), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				restartApp();
			}
		});
		confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Closing the dialog in any way restores the normal face and restarts the peep
				// timer.
				setNormalFace(true);
			}
		});

		confirmDialog.show();
	}

	
	public static WindowManager.LayoutParams getWindowLayoutParams() {
		return layoutParams;
	}

	/**
	 * The window origin is the top-left corner, so layoutParams.x and y are plain pixel offsets
	 * from it, which is what placeAt clamps. NOT_FOCUSABLE leaves key input to the app below, and
	 * NOT_TOUCH_MODAL passes touches outside the button through.
	 */
	private void initViews() {
		// 初始化参数
		layoutParams = new WindowManager.LayoutParams();
		windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		floatWidth = getResources().getDimensionPixelSize(ResourceIds.dimen.float_button_width);
		floatHeight = getResources().getDimensionPixelSize(ResourceIds.dimen.float_button_height);
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.format = PixelFormat.RGBA_8888;// 背景透明
		layoutParams.width = floatWidth;
		layoutParams.height = floatHeight;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		// Fed only from touchListener, which forwards every event after its own handling.
		gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);

		// Handler(Callback) binds to the looper of the calling thread, so the constructor has to
		// run on a thread that has one, normally the UI thread.
		handler = new Handler(messageCallback);
		imageLoader = new ImageLoader(getContext());
		loadImages();
		// 设置拖动事件
		setOnTouchListener(touchListener);
	}

	/**
	 * 从Window管理器中删除FloatingButton视图
	 */
	public void detach() {
		// All steps share one try; if removeView throws, the face messages stay queued and the
		// receiver stays registered.
		try {
			windowManager.removeView(this);

			cancelMessages();
			Context context = getContext().getApplicationContext();
			context.unregisterReceiver(loginReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把FloatingButton视图添加到Window管理器中
	 */
	public void attach() {
		// The view is added before restorePosition because placeAt calls updateViewLayout, which
		// needs the view already in the window manager.
		try {
			// 把 FloatingButton 添加到 窗口
			windowManager.addView(this, layoutParams);
			// 恢复上次保存的位置坐标
			restorePosition();

			Context context = getContext().getApplicationContext();
			context.registerReceiver(loginReceiver, new IntentFilter(
					"ACTION_LOGIN_SUCCESS"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从SharedPreferences恢复上次保存的位置坐标
	 */
	private synchronized void restorePosition() {
		// Restores only while both ratios are still negative, which means before the first
		// placement; later attaches keep the current spot. If either saved ratio is missing,
		// initLocation picks a corner: 0 top-left, 1 left-middle, 2 bottom-left, 3 top-right, 4
		// right-middle, and 5 or any other value bottom-right. A null dorrevik counts as 5.
		if (!(ratioX >= 0 || ratioY >= 0)) {
			float tmpXRatio = Util.getFromSharedPreferences(
					"key_floating_button_x_ratio", getContext(), -1F);
			float tmpYRatio = Util.getFromSharedPreferences(
					"key_floating_button_y_ratio", getContext(), -1F);
			int initLocation = dorrevik == null ? 5
					: dorrevik.getInitLocation();
			// Example on a 1080x1920 screen with a 150x150 button: ratios (1,1) give
			// snapTo(1080,1920); 1080 is more than 540, so x becomes 930, and placeAt clamps y to
			// 1770.
			if (tmpXRatio < 0 || tmpYRatio < 0) {
				// 默认位置在右下角
				switch (initLocation) {
				case 0:
					// 左上
					tmpXRatio = tmpYRatio = 0.0f;
					break;
				case 2:
					// 左下
					tmpXRatio = 0.0f;
					tmpYRatio = 1.0f;
					break;
				case 1:
					// 左中
					tmpXRatio = 0.0f;
					tmpYRatio = 0.5f;
					break;
				case 3:
					// 右上
					tmpXRatio = 1.0f;
					tmpYRatio = 0.0f;
					break;
				case 5:
					// 右下
					tmpXRatio = tmpYRatio = 1.0f;
					break;
				case 4:
					// 右中
					tmpXRatio = 1.0f;
					tmpYRatio = 0.5f;
					break;
				default:
					tmpXRatio = tmpYRatio = 1.0f;
					break;
				}
			}
			// 按照比例恢复View的位置坐标
			snapTo((int) (tmpXRatio * Util.getScreenWidth(getContext())),
					(int) (tmpYRatio * Util.getScreenHeight(getContext())));
		}
	}

	/**
	 * 加载图片资源
	 */
	private void loadImages() {
		// imageUrls is read on the calling thread; the worker then reads the field itself, so a
		// later call that replaces it changes what an earlier worker iterates.
		imageUrls = Util.getDrogueUrls(getContext());
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadedCount = 0;
				failedCount = 0;
				bitmapCache.clear();
				List<String> urls = new ArrayList<String>();
				// Try to load bitmaps from local drawables.
				for (String key : imageUrls.keySet()) {
					String url = imageUrls.get(key);
					urls.add(url);

					Bitmap bitmap = getDrawableBitmap(key);
					// A local drawable goes in first as a placeholder so each face has an image
					// before downloads finish; a loaded bitmap later overwrites the same URL
					// entry.
					bitmapCache.put(url, bitmap);
				}
				// Load the images by url with the image loader.
				loadBitmaps(urls, true);
			}
		}).start();
	}

	/**
	 * Starts one ImageLoader request per URL, each with its own FaceImageCallback carrying the
	 * same forceDownloadIfNeed flag.
	 */
	private void loadBitmaps(List<String> urls, boolean forceDownloadIfNeed) {
		int size = urls.size();
		for (int i = 0; i < size; i++) {
			imageLoader.loadImage(urls.get(i), new FaceImageCallback(this, forceDownloadIfNeed));
		}
	}

	/**
	 * Does not advance the counters itself; the refresh fires only when they already add up to the
	 * number of URL keys before this call. Example: 12 keys, 11 loaded and 1 failed, so the
	 * counters reset and MSG_REFRESH is posted.
	 */
	void cacheBitmap(Bitmap bitmap, String url) {
		bitmapCache.put(url, bitmap);
		int size = imageUrls.size();
		if (loadedCount + failedCount == size) {
			loadedCount = 0;
			failedCount = 0;
			// 缓存完毕
			handler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	/**
	 * 清除之前在Handler的Message
	 */
	private void cancelMessages() {
		// Clears only the face-timer messages; MSG_REFRESH and MSG_LAYOUT stay queued.
		handler.removeMessages(MSG_CLEAR);
		handler.removeMessages(MSG_STARE);
		handler.removeMessages(MSG_PEEP);
		handler.removeMessages(MSG_HIDE);
	}

	/**
	 * 恢复成普通状态的图片（正常大眼睛）并且发出通知，以便若长时间不操作则显示偷窥图片
	 * 
	 * @param sendPeep
	 *            是否在5s后显示偷窥效果
	 */
	public void setNormalFace(boolean sendPeep) {
		// Picks "normal" unless the reserved host is enabled, and then the server ok or server
		// error face, depending on getSdkEnabled. A missing cache entry yields null, and onDraw
		// then paints nothing.
		cancelMessages();
		Bitmap bitmap;
		if (!ApiUrls.getReservedHostEnabled()) {// 未启用预设环境
			bitmap = bitmapCache.get(imageUrls.get("normal"));
		} else {
			if (ApiUrls.getSdkEnabled()) { // 启用预设环境才显示"服务端已恢复"
				bitmap = bitmapCache.get(imageUrls.get("server_ok_normal"));
			} else {
				bitmap = bitmapCache.get(imageUrls.get("server_error_normal"));
			}
		}

		setImageBitmap(bitmap);
		// False on touch down, so the face stays normal while a finger is on the button.
		if (sendPeep) {
			handler.sendEmptyMessageDelayed(MSG_PEEP, DELAY_MS);
		}
	}

	/**
	 * 显示瞪眼图片（显示大瞪眼,根据当前是屏幕的左右而选择不同的瞪眼图片）
	 */
	public void showStareFace() {
		// Unlike setNormalFace, it schedules nothing, so the stare stays until something calls
		// setNormalFace, such as a popup dismiss or a touch release.
		cancelMessages();
		Bitmap bitmap;
		int screenWidth = Util.getScreenWidth(getContext());
		int[] location = new int[2];
		this.getLocationOnScreen(location);
		if (!ApiUrls.getReservedHostEnabled()) {// 未启用预设环境
			// The side is chosen from the view's left edge on screen; at exactly half the width it
			// counts as left.
			if (location[0] > screenWidth / 2) { // View在屏幕右半边 ---> 显示瞪大眼睛的图片
				bitmap = bitmapCache.get(imageUrls.get("stare_right"));
			} else { // View在屏幕左半边 ---> 显示瞪大眼睛的图片
				bitmap = bitmapCache.get(imageUrls.get("stare_left"));
			}
		} else { // 启用预设环境
			if (ApiUrls.getSdkEnabled()) {
				bitmap = bitmapCache.get(imageUrls.get("server_ok_normal"));
			} else {
				bitmap = bitmapCache.get(imageUrls.get("server_error_normal"));
			}
		}
		setImageBitmap(bitmap);
	}

	/**
	 * 获取按钮位置在屏幕宽高中的比例
	 * 
	 * @param position
	 *            size为2的浮点数组
	 */
	public void getPosition(float[] position) {
		// The array needs at least two slots; both values are -1 until the first placement.
		position[0] = ratioX;
		position[1] = ratioY;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// super is not called, so ImageView's own drawable never changes; only onDraw uses this
		// bitmap.
		currentBitmap = bm;
		invalidate();
	}

	/**
	 * 显示消息提示的浮动Popup窗口
	 */
	public synchronized void showMessagePopup(String message) {
		// Does nothing without an activity. A showing tip popup only gets its text updated;
		// otherwise the menu is closed and a new tip opens at the top of the decor view, and the
		// face switches to stare.
		if (activity != null) {
			// 如果浮动菜单正在显示则取消
			if (menuPopup != null) {
				menuPopup.dismiss();
				menuPopup = null;
			}
			// 如果消息提示浮动菜单正在显示则更新其消息内容
			if (messagePopup != null && messagePopup.isShowing()) {
				messagePopup.setMessage(message);
				messagePopup.update();
			} else {
				ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
				Context context = activity == null ? getContext() : activity;
				messagePopup = new TipPopup(context, FloatingButton.this, message);
				messagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						setNormalFace(true);
					}
				});
				messagePopup.showAtLocation(decorView, Gravity.TOP, 0,
						messagePopup.getOffsetY());
				showStareFace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return touchListener.onTouch(this, event);
	}

	/**
	 * 根据原有的坐标把按钮粘贴回去
	 */
	private void snapToCurrent() {
		// Passes the current position through placeAt, which only clamps it to the screen; it does
		// not move the button to an edge.
		placeAt(layoutParams.x, layoutParams.y);
	}

	/**
	 * 按钮停靠在最近的水平边缘
	 */
	public void snapTo(int x, int y) {
		// Docks to the left or right edge, decided by x against half the screen width, and keeps y
		// except for clamping. Example: x=600 on a width of 1080 becomes 1080-floatWidth.
		int screenWidth = Util.getScreenWidth(getContext());
		placeAt(x > screenWidth / 2 ? screenWidth - floatWidth : 0, y);
	}

	private boolean isOnLeftSide() {
		int screenWidth = Util.getScreenWidth(getContext());
		// Compares the window's left edge, not its center, with half the screen width.
		return layoutParams.x <= screenWidth / 2;
	}

	/**
	 * 按钮放置在制定位置
	 */
	private void placeAt(float x, float y) {
		// Clamps each axis to [0, screen size minus button size], so the whole button stays on
		// screen.
		int screenWidth = Util.getScreenWidth(getContext());
		int screenHeight = Util.getScreenHeight(getContext());
		if (x > screenWidth - floatWidth) {
			x = screenWidth - floatWidth;
		} else if (x < 0) {
			x = 0;
		}
		if (y > screenHeight - floatHeight) {
			y = screenHeight - floatHeight;
		} else if (y < 0) {
			y = 0;
		}
		layoutParams.x = (int) x;
		layoutParams.y = (int) y;
		// 更新
		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 保存位置比例
		ratioX = x * 1.0f / screenWidth;
		ratioY = y * 1.0f / screenHeight;
	}

	public void setBadgeVisible(boolean visible) {
		this.badgeVisible = visible;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Bitmaps larger than the view are scaled down, keeping their aspect ratio, and are never
		// scaled up. Example: 200x100 in a 150x150 view gives scale min(0.75,1.5)=0.75, so it is
		// drawn at 150x75. The local copy shadows the field, so the stored bitmap keeps its full
		// size.
		super.onDraw(canvas);
		if (currentBitmap != null) {
			int w = currentBitmap.getWidth(), h = currentBitmap.getHeight();
			Bitmap currentBitmap = this.currentBitmap;
			if (w > getWidth() || h > getHeight()) {
				float scale = Math
						.min(getWidth() * 1.0f / w, getHeight() * 1.0f / h);
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				currentBitmap = Bitmap.createBitmap(this.currentBitmap, 0, 0, w, h, matrix, true);
				h = (int) (h * scale);
				w = (int) (w * scale);
			}
			boolean isOnLeftSide = isOnLeftSide();
			// On the left side the image hugs the top-left corner; on the right it hugs the
			// bottom-right.
			int cx = isOnLeftSide ? 0 : getWidth() - w;
			int cy = isOnLeftSide ? 0 : getHeight() - h;
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(currentBitmap, cx, cy, paint);
			Drawable drawable = getResources().getDrawable(ResourceIds.drawable.float_badge);
			if (badgeVisible && drawable != null) {
				int bdw = drawable.getIntrinsicWidth();
				int bdh = drawable.getIntrinsicHeight();
				// The badge sits at the top-right of the view, or at the top-right of the drawn
				// image when the button is on the left side.
				int bdx = getWidth() - bdw;
				if (isOnLeftSide) {
					bdx = w - bdw;
				}
				drawable.setBounds(bdx, 0, bdw + bdx, bdh);
				drawable.draw(canvas);
			}
		}
	}

	/**
	 * Each known key maps to its own drawable; any other key, "normal" included, gets the normal
	 * drawable. The cast needs each resource to be a BitmapDrawable.
	 */
	private Bitmap getDrawableBitmap(String key) {
		Drawable drawable;
		if ("peep_left".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.drawable.peep_left);
		} else if ("peep_right".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.drawable.peep_right);
		} else if ("hide_left".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.drawable.hide_left);
		} else if ("hide_right".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.drawable.hide_right);
		} else if ("stare_left".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.drawable.stare_left);
		} else if ("stare_right".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.drawable.stare_right);
		} else if ("server_error_hide_left".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.drawable.server_error_hide_left);
		} else if ("server_error_hide_right".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.drawable.server_error_hide_right);
		} else if ("server_error_normal".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.drawable.server_error_normal);
		} else if ("server_ok_hide_left".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.drawable.server_ok_hide_left);
		} else if ("server_ok_hide_right".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.drawable.server_ok_hide_right);
		} else if ("server_ok_normal".equals(key)) {
			drawable = getResources().getDrawable(ResourceIds.drawable.server_ok_normal);
		} else {
			drawable = getResources().getDrawable(ResourceIds.drawable.normal);
		}
		return drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// 横竖屏切换，100毫秒后刷新按钮位置，并关闭正在显示的Popup
		handler.removeMessages(MSG_LAYOUT);
		handler.sendEmptyMessageDelayed(MSG_LAYOUT, 100);
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		if (messagePopup != null && messagePopup.isShowing()) {
			messagePopup.dismiss();
		}
	}

	/**
	 * 强制刷新服务端的状态
	 */
	private void refreshStatus() {
		// Runs once every image request has finished, through MSG_REFRESH.
		FloatMenuPopup.preload(getContext()); // 加载菜单列表
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true for down is what lets the detector follow the gesture on to scroll
			// and tap callbacks.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			Rect rect = new Rect();
			getWindowVisibleDisplayFrame(rect);
			// The top of the visible frame is treated as the status bar height and taken off the
			// raw y. The button's top-left corner then follows the finger rather than the point
			// where it was grabbed.
			int statusBarHeight = rect.top;
			float left = e2.getRawX();
			float top = e2.getRawY() - statusBarHeight;
			placeAt(left, top);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Runs only after the detector rules out a double tap, and isFastDoubleClick filters
			// repeats further. Reserved host with SDK enabled shows the resume message; reserved
			// host alone offers a restart; otherwise the menu opens.
			if (!Util.isFastDoubleClick()) {
				if (ApiUrls.getReservedHostEnabled()) {
					if (ApiUrls.getSdkEnabled()) { // 服务端已重启
						// TextUtils.isEmpty covers both the null default and an empty saved value.
						String messageShow = Util.getFromSharedPreferences(SERVER_RESUME_KEY, activity, null);
						if (TextUtils.isEmpty(messageShow)) {
							messageShow = activity.getString(ResourceIds.string.server_resume_message);
						}
						showErrorDialog(messageShow);
					} else { // 服务端未重启，提示是否需要重启
						// The same single-dialog pattern as showErrorDialog, with the restart
						// strings.
						if (confirmDialog != null && confirmDialog.isShowing()) {
							confirmDialog.dismiss();
						}
						confirmDialog = new ConfirmDialog(activity);
						confirmDialog.setTitleText(activity.getString(ResourceIds.string.restart_dialog_title));
						confirmDialog.setMessageText(activity.getString(ResourceIds.string.restart_dialog_message));
						confirmDialog.setCancelButton(activity.getString(ResourceIds.string.restart_dialog_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						confirmDialog.setConfirmButton(activity.getString(ResourceIds.string.restart), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								restartApp();
							}
						});
						confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								setNormalFace(true);
							}
						});
						confirmDialog.show();
					}
				} else {
					if (menuPopup != null) { // 取消之前的菜单弹块
						menuPopup.dismiss();
						menuPopup = null;
					}
					if (activity == null) {
						// Returns before showStareFace, so without an activity the tap leaves the
						// face unchanged.
						return true;
					}
					ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
					Context context = activity == null ? getContext() : activity;
					menuPopup = new FloatMenuPopup(context, FloatingButton.this);
					menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							setNormalFace(true);
						}
					});
					menuPopup.showAtLocation(decorView, Gravity.TOP, 0, menuPopup.getOffsetY());
				}
				// 改成瞪眼状态
				showStareFace();
			}
			return true;
		}
	};
	private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, android.content.Intent intent) {
			// A login broadcast reloads every face: the cache is cleared and local and remote
			// loading start again.
			loadImages();
		}
	};
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_MASK removes the pointer index, so extra-finger events fall to default and
			// only reach the detector.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				// Dismissing a popup runs its listener, which posts a peep; the
				// setNormalFace(false) that follows cancels it, so this order matters.
				if (menuPopup != null && menuPopup.isShowing()) {
					menuPopup.dismiss();
					menuPopup = null;
				}
				if (messagePopup != null && messagePopup.isShowing()) {
					messagePopup.dismiss();
					messagePopup = null;
				}
				// 取消隐藏消息
				setNormalFace(false);
			}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// 5s后显示偷看图标
				setNormalFace(true);
				// 靠边停靠
				snapToCurrent();
				break;
			default:
				break;
			}
			// Each event also reaches the detector after the state handling above; its result is
			// what this listener returns.
			if (gestureDetector != null) {
				return gestureDetector.onTouchEvent(event);
			}
			return false;
		}
	};
	private Handler.Callback messageCallback = new Handler.Callback() {
		// Returning false lets Handler.handleMessage run as well after this callback.
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_STARE: { // 瞪眼
				showStareFace();
				break;

			}
			case MSG_PEEP: { // 偷看
				// With the reserved host enabled there is no peep face, so hide is posted almost
				// at once.
				cancelMessages();
				Bitmap bitmap;
				if (!ApiUrls.getReservedHostEnabled()) { // 未启用预设环境
					int screenWidth = Util.getScreenWidth(getContext());
					int[] location = new int[2];
					getLocationOnScreen(location);
					if (location[0] > screenWidth / 2) { // View在屏幕右半边 ---> 显示向左看图片
						bitmap = bitmapCache.get(imageUrls.get("peep_right"));
					} else { // View在屏幕左半边 ---> 显示向右看图片
						bitmap = bitmapCache.get(imageUrls.get("peep_left"));
					}
					setImageBitmap(bitmap);
					handler.sendEmptyMessageDelayed(MSG_HIDE, DELAY_MS);
				} else {
					handler.sendEmptyMessageDelayed(MSG_HIDE, 1); // 马上进入下一个状态
				}
				break;

			}
			case MSG_HIDE: { // 隐藏
				// Chooses among six hide faces by screen side and the two ApiUrls flags; nothing
				// further is scheduled, so the chain stops here.
				cancelMessages(); // 清除之前消息
				int screenWidth = Util.getScreenWidth(getContext());
				int[] location = new int[2];
				getLocationOnScreen(location);
				Bitmap bitmap;
				if (location[0] > screenWidth / 2) { // View在屏幕右半边 --->
														// 显示向右隐藏的图片
					if (ApiUrls.getReservedHostEnabled()) {
						if (ApiUrls.getSdkEnabled()) {
							bitmap = bitmapCache.get(imageUrls.get("server_ok_hide_right"));
						} else {
							bitmap = bitmapCache.get(imageUrls.get("server_error_hide_right"));
						}
					} else {
						bitmap = bitmapCache.get(imageUrls.get("hide_right"));
					}
				} else { // View在屏幕左半边 ---> 显示向左隐藏图片
					if (ApiUrls.getReservedHostEnabled()) {
						if (ApiUrls.getSdkEnabled()) {
							bitmap = bitmapCache.get(imageUrls.get("server_ok_hide_left"));
						} else {
							bitmap = bitmapCache.get(imageUrls.get("server_error_hide_left"));
						}
					} else {
						bitmap = bitmapCache.get(imageUrls.get("hide_left"));
					}
				}
				setImageBitmap(bitmap);
				break;

			}
			case MSG_REFRESH: { // 刷新状态
				refreshStatus();
				break;

			}
			case MSG_LAYOUT: { // 布局
				// Reads the singleton instead of the dorrevik field; falls back to the corner
				// table when either ratio is negative.
				Dorrevik instance = Dorrevik.getInstance();
				int tmpInitLocation = instance == null ? 5
						: instance.getInitLocation();
				if (ratioX < 0 || ratioY < 0) {
					// 默认位置在右下角
					switch (tmpInitLocation) {
					case 0:
						// 左上
						ratioX = ratioY = 0.0f;
						break;
					case 2:
						// 左下
						ratioX = 0.0f;
						ratioY = 1.0f;
						break;
					case 1:
						// 左中
						ratioX = 0.0f;
						ratioY = 0.5f;
						break;
					case 3:
						// 右上
						ratioX = 1.0f;
						ratioY = 0.0f;
						break;
					case 5:
						// 右下
						ratioX = ratioY = 1.0f;
						break;
					case 4:
						// 右中
						ratioX = 1.0f;
						ratioY = 0.5f;
						break;
					default:
						ratioX = ratioY = 1.0f;
						break;
					}
				}
				int screenW = Util.getScreenWidth(getContext());
				int screenH = Util.getScreenHeight(getContext());

				// Ratios are mapped onto the new screen size and then docked. Example: (0.86,0.5)
				// on 1920x1080 gives x=1651, which docks right, and y=540.
				int x = (int) (screenW * ratioX);
				int y = (int) (screenH * ratioY);
				snapTo(x, y);
				break;

			}
			}
			return false;
		}
	};
}
