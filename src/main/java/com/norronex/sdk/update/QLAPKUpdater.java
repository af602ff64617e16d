/*
 * Checks at most once per day value whether the server has a newer version code than the installed
 * one and, if so, either starts a download directly or asks the user through a modal dialog.
 * checkVersion is the entry point and stores the day marker before sending the request, so a
 * failed or ignored check is not retried until QLDateUtils reports a later day value. The
 * asynchronous reply is parsed in the listener, compared with the installed version code, and
 * routed either to QLDownLoader or to showUpdateDialog, which builds its view in createDialogView.
 * The APK_WIFI_AUTO_UPDATE preference links the two paths: the dialog's checkbox writes it and the
 * next successful check reads it.
 */
package com.norronex.sdk.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.QLGameSDK;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.model.MAppVersion;
import com.norronex.sdk.prefers.QLPreferUtils;
import com.norronex.sdk.resource.QLResUtils;
import com.norronex.sdk.util.QLAPIManager;
import com.norronex.sdk.util.QLAndroidUtils;
import com.norronex.sdk.util.QLDateUtils;
import com.norronex.sdk.util.QLGsonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QLAPKUpdater {

	/**
	 * True when a day marker is stored and today's value is not greater than it. The -1 default
	 * means nothing has been stored yet, so the first call always proceeds to check.
	 */
	private static boolean isCheckedToday(Context context){
		
		Long checked = QLPreferUtils.getLongValue("APK_VERSION_CHECK", -1L);
		if (-1 == checked)
			return false;
		
		Long today = QLDateUtils.getTodayVersionDate();		
		return today<=checked;		
	}
	
	/**
	 * Returns without any request when a check is already recorded for today or when the network
	 * type is 0.
	 */
	public static void checkVersion(final Activity activity){
		
		if (isCheckedToday(activity))
			return;
		
		if (QLEnvironment.getCurrentNetworkType() == 0)
			return;
		
		// The marker is saved before the request goes out, so even if the request fails or shows
		// no update, later calls with the same day value return early.
		QLPreferUtils.setLongValue("APK_VERSION_CHECK", QLDateUtils.getTodayVersionDate());

		HashMap<String, Object> postData = new HashMap<String, Object>();
		// The request map carries one entry whose key matches the key looked up in the response
		// below; the version code is sent as a decimal string.
		postData.put("index_isLatestVersion", QLAPIManager.isLatestVersion(
				QLEnvironment.getAppKey(), 
				QLEnvironment.getChannel(),
				QLEnvironment.getPlatform(),
				""+QLEnvironment.getAppVersionCode(),
				QLEnvironment.getAppPackageName()));
		
		// Errors are ignored, so a failed check stays silent, and because the marker is already
		// saved it is not retried that day.
		QLGameSDK.getInstance().API_AsyncGet(activity, postData, 0, new OnQLResultListener() {
			
			@Override
			public void onSuccess(Object data) {
				parseVersionResponse((String)data);
			}
						
			@Override
			public void onError(int code) {}
			
			// Expects a JSON object whose "index_isLatestVersion" field is itself a JSON string
			// that Gson maps to MAppVersion. An empty reply returns at once, and malformed JSON
			// ends the method without effect because the JSONException is swallowed.
			public void parseVersionResponse(String result){
				
				if (result == null || result.length() <= 0)
					return;
				
				try{
					
					JSONObject response = new JSONObject(result);
					
					if (response != null && response.has("index_isLatestVersion")){
						
						String info = response.getString("index_isLatestVersion");
						MAppVersion version = QLGsonUtils.fromJson(info, MAppVersion.class);
						
						int webVersion = version.version_code;						
						int appVersion = QLEnvironment.getAppVersionCode();
						// Only a strictly higher server code triggers anything: installed 12 with
						// server 13 proceeds, while 13 with 13 does nothing.
						if (appVersion < webVersion){
							// 是否自动下载
							boolean isAutoUpdate = QLPreferUtils.getBooleanValue("APK_WIFI_AUTO_UPDATE", false);
							// Downloads without asking only when the stored preference is true and
							// cur_network_type equals 1; otherwise the dialog lets the user
							// choose.
							if (isAutoUpdate && 1 == QLEnvironment.cur_network_type) {
								QLAndroidUtils.showToast(activity, "后台下载安装包");
								String title = String.format("正在更新 %s", version.app_name);
								// The dialog's update button builds the same title and size
								// strings, so both paths start QLDownLoader with identical
								// arguments.
								String size = QLDownLoader.getAppSize(version.size).toString();
								new QLDownLoader(activity, version.url, version.apk_name, title, size).execute();
							}
							else {
								showUpdateDialog(activity, version);
							}
						}
					}
				}
				catch(JSONException ex) {}
			}
		});
	}
	
	/**
	 * Outside taps do not close the dialog. The title bar is removed before setContentView because
	 * requestWindowFeature must be called before content is set.
	 */
	private static void showUpdateDialog(Activity activity, final MAppVersion version)
	{
		final Dialog updaterDialog = new Dialog(activity);
		updaterDialog.setCanceledOnTouchOutside(false);
		updaterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View dialogView = createDialogView(activity, updaterDialog, version);
		updaterDialog.setContentView(dialogView, QLResUtils.LP_MM);
		
		updaterDialog.show();
	}
	
	/**
	 * Builds a vertical column of header row, message, tip, checkbox row and button row. Returns
	 * null when either argument is null.
	 */
	private static View createDialogView(final Activity activity,final Dialog dialog,final MAppVersion version){
		
		if (activity == null) return null;
		if (dialog == null) return null;

		// Dialog始终不给取消
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()<=0) {

				}
				return true;
			}
		});
		
		// These are 5 dp and 10 dp in pixels, reused for every margin below except the buttons'
		// fixed 8 px sides.
		int padding_mini = QLResUtils.QLDimens.dip2px(5);
		int padding_common = QLResUtils.QLDimens.dip2px(10);
		
		LinearLayout rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.VERTICAL);
		rootView.setGravity(Gravity.CENTER);
		// Semi-transparent black backing; the header row on top of it uses a darker 0xB0 alpha.
		rootView.setBackgroundColor(0x50000000);
		
		{
			LinearLayout rootLayout = new LinearLayout(activity);
			rootLayout.setOrientation(LinearLayout.HORIZONTAL);
			rootLayout.setBackgroundColor(0xB0000000);
			
			ImageView logoView = new ImageView(activity);
			logoView.setImageDrawable(QLResUtils.QLDrawables.IMG_COMMON_LOGO.getDrawble(activity));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = padding_common;
			rootLayout.addView(logoView,params);
			
			TextView header = new TextView(activity);
			// setTextSize without a unit uses sp, unlike QLFontSizes.apply, which uses dip.
			header.setTextSize(22);
			header.setTextColor(0xFFFFFFFF);
			header.setTypeface(Typeface.DEFAULT_BOLD);
			header.setText(QLResUtils.QLStrings.TXT_UPDATE_TITLE.str());
			header.setGravity(Gravity.CENTER);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			params.topMargin = padding_common;
			params.leftMargin = padding_common;
			rootLayout.addView(header,params);
			
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding_common, 0, padding_common, padding_mini);
			rootView.addView(rootLayout,params);
		}
		
		{
			TextView label = new TextView(activity);
			label.setTextSize(18);
			label.setTextColor(0xFFFFFFFF);
			// Fills the %s in TXT_UPDATE_CONTENT with the app name sent by the server.
			label.setText(String.format(QLResUtils.QLStrings.TXT_UPDATE_CONTENT.str(), version.app_name));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding_common, 0, padding_common, padding_mini);
			rootView.addView(label,params);
		}
		
		{	
			TextView tipView = new TextView(activity);
			tipView.setTextSize(14);
			tipView.setTextColor(0xFFFFFFFF);
			tipView.setText(QLResUtils.QLStrings.TXT_UPDATE_TIP.str());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(padding_common, 0, padding_common, padding_mini);
			rootView.addView(tipView,params);
		}
		
		{
			LinearLayout cbLayout = new LinearLayout(activity);
			// Right-aligns the checkbox inside a full-width row.
			cbLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = padding_common;
			params.bottomMargin = padding_mini;
			rootView.addView(cbLayout,params);
		
			CheckBox wifiAutoUpdate = new CheckBox(activity);
			wifiAutoUpdate.setTextColor(0xFFFFFFFF);
			wifiAutoUpdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			wifiAutoUpdate.setText(QLResUtils.QLStrings.TXT_UPDATE_CHECKBOX.str());
			wifiAutoUpdate.setButtonDrawable(QLResUtils.QLDrawables.getStateCheckboxDrawable(activity, QLResUtils.QLDrawables.IMG_CHECKBOX_DEFAULT, QLResUtils.QLDrawables.IMG_CHECKBOX_PRESSED));
			// The checkbox starts unchecked on every showing, whatever the stored preference. Each
			// toggle writes the preference at once, so the choice takes effect from the next
			// check, not in this dialog.
			wifiAutoUpdate.setChecked(false);
			wifiAutoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					QLPreferUtils.setBooleanValue("APK_WIFI_AUTO_UPDATE", isChecked);
				}
			});
			cbLayout.addView(wifiAutoUpdate);
		}

		{
			LinearLayout buttonLayout = new LinearLayout(activity);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonParams.bottomMargin = padding_common;
			buttonParams.rightMargin = padding_common;
			rootView.addView(buttonLayout,buttonParams);
			{
				Button updateButton = new Button(activity);
				updateButton.setTextSize(18);
				updateButton.setTextColor(0xFFFFFFFF);
				updateButton.setTypeface(Typeface.DEFAULT_BOLD);
				updateButton.setText(QLResUtils.QLStrings.TXT_UPDATE_BUTTON_SUBMIT.str());
				// Both buttons use the same red nine-patch pair for their default and pressed
				// states.
				updateButton.setBackgroundDrawable(QLResUtils.QLDrawables.getStateListDrawable(activity, QLResUtils.QLDrawables.IMG_BUTTON_RED_DEFAULT_9, QLResUtils.QLDrawables.IMG_BUTTON_RED_PRESSED_9));
				updateButton.setOnClickListener(new View.OnClickListener() {
						
					@Override
					public void onClick(View v) {

						// Starts the download task and then dismisses the dialog.
						String title = String.format("正在更新 %s", version.app_name);
						String size = QLDownLoader.getAppSize(version.size).toString();
						new QLDownLoader(activity, version.url, version.apk_name, title, size).execute();
						dialog.dismiss();
					}
				});
				
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// These margins are raw pixels, not passed through dip2px. With equal weight 1,
				// the two buttons split the row equally.
				layoutParams.rightMargin = 8;
				layoutParams.leftMargin = 8;
				layoutParams.weight = 1;
				buttonLayout.addView(updateButton,layoutParams);
			}
			
			{
				Button cancelButton = new Button(activity);
				cancelButton.setTextSize(18);
				cancelButton.setTextColor(0xFFFFFFFF);
				cancelButton.setTypeface(Typeface.DEFAULT_BOLD);				
				cancelButton.setText(QLResUtils.QLStrings.TXT_UPDATE_BUTTON_CANNEL.str());
				cancelButton.setBackgroundDrawable(QLResUtils.QLDrawables.getStateListDrawable(activity, QLResUtils.QLDrawables.IMG_BUTTON_RED_DEFAULT_9, QLResUtils.QLDrawables.IMG_BUTTON_RED_PRESSED_9));
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only closes the dialog. Because today's marker is already stored, the
						// dialog does not reappear until a later day value.
						dialog.dismiss();
					}
				});

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.rightMargin = 8;
				layoutParams.leftMargin = 8;
				layoutParams.weight = 1;
				buttonLayout.addView(cancelButton,layoutParams);
			}
		}
		return rootView;
	}
}
