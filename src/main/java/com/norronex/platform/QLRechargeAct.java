/*
 * Shows either a recharge screen or a fixed-price item purchase screen and passes the chosen
 * amount to a payment SDK. The launching intent supplies the platform type, pay type, account id,
 * token and extra data. In consume mode, needCoin divided by 100 fixes the amount and the preset
 * options are hidden. The charge button parses the amount, and startPayment builds an extend JSON
 * and then either submits a GOME order through SdkManager or calls CXPlatform.gotoConsume with the
 * amount in cents. Results returned to the activity go to GMPlatform with the total coin count
 * attached.
 */
package com.norronex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cyroza.game.sdk.manager.SdkManager;
import com.cyroza.game.sdk.ui.SubmitOrderActivity;
import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.resource.QLPackageRes;
import com.norronex.sdk.util.QLAndroidUtils;
import com.norronex.sdk.util.QLStringUtils;
import com.norronex.sdk.util.QLUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QLRechargeAct extends BaseQLCXActivity implements View.OnClickListener {
	private TextView titleText;
	private TextView backText;
	private TableLayout chargeTable;
	private EditText amountEdit;
	private Button chargeButton;

	/**
	 * Stays -1 until readIntentExtras runs; if the extra is absent it becomes the QLCX platform
	 * id.
	 */
	private int platformType = -1;
	private int payType;
	private String profileId;
	private String accessToken;
	private String extend;
	private String description;
	private double amount;
	/**
	 * -1 means not supplied; needCoin and totalCoin are read only in consume mode.
	 */
	private int needCoin = -1;
	private int totalCoin = -1;

	/**
	 * Preset amounts; initViews lays them out three to a row and builds only full rows.
	 */
	private int[] chargeOptions = { 10, 30, 50, 100, 200, 500 };
	private LinearLayout propsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(QLPackageRes.getResID(this, "R.layout.qlcx_activity_recharge"));

		readIntentExtras();

		initViews();
	}

	private void readIntentExtras() {
		Intent intent = this.getIntent();
		platformType = intent.getIntExtra("PlatformType",
				PlatformEnums.ENUM_PLATFORM.PLATFORM_QLCX.id());

		payType = intent.getIntExtra("QLPayType", Platform.vPayType_Recharge);
		profileId = intent.getStringExtra("ProfileID");
		accessToken = intent.getStringExtra("AccessToken");
		extend = intent.getStringExtra("extend");
		description = intent.getStringExtra("desc");
		if (Platform.vPayType_Consume == payType) {
			totalCoin = intent.getIntExtra("totalCoin", -1);
			needCoin = intent.getIntExtra("needCoin", -1);
			if (needCoin > 0) {
				// Example: needCoin 250 gives amount 2.5, which initViews writes into the field
				// and locks. A needCoin of 0 or less leaves amount at 0 and the field editable.
				amount = (double)needCoin/(double)100;
			}
		}
	}

	private void initViews() {

		titleText = (TextView) findViewById(QLPackageRes.getResID(this, "R.id.qlcx_tv_banner_title"));
		titleText.setVisibility(View.VISIBLE);
		backText = (TextView) findViewById(QLPackageRes.getResID(this, "R.id.qlcx_tv_banner_left"));
		backText.setOnClickListener(this);
		amountEdit = (EditText) findViewById(QLPackageRes.getResID(this, "R.id.ed_charge_text"));
		chargeButton = (Button) findViewById(QLPackageRes.getResID(this, "R.id.btn_charge"));
		chargeButton.setOnClickListener(this);
		if (amount > 0) {
			amountEdit.setText("" + amount);
			amountEdit.setEnabled(false);
		}

		// An item purchase with a supplied price hides the preset layout; every other case builds
		// the preset table.
		if (Platform.vPayType_Consume == payType && needCoin != -1) {// 道具

			titleText.setText("购买道具");
			propsLayout = (LinearLayout) findViewById(QLPackageRes
					.getResID(this, "R.id.ll_charges"));

			propsLayout.setVisibility(View.GONE);
		} else {
			titleText.setText("充值");
			chargeTable = (TableLayout) findViewById(QLPackageRes.getResID(this, "R.id.tbl_charges"));
			chargeTable.setStretchAllColumns(true);
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;

			// Integer division, so six options give two rows; k keeps counting across rows, so
			// each cell takes the next option in order.
			int totalRow = chargeOptions.length / 3;
			for (int i = 0, k = 0; i < totalRow; i++) {
				TableRow tableRow = new TableRow(this);
				tableRow.setBackgroundColor(Color.rgb(222, 220, 210));
				for (int j = 0; j < 3; j++, k++) {
					TextView option = new TextView(this);
					option.setOnClickListener(this);
					// The tag holds the amount, and onClick copies it into the amount field when
					// the cell is tapped.
					option.setTag(chargeOptions[k]);
					option.setGravity(Gravity.CENTER); // 显示在单元格的中央位置
					option.setBackgroundResource(QLPackageRes.getResID(this,
							"R.drawable.qlcx_charge_selector"));

					QLAndroidUtils.spanText(option, "" + chargeOptions[k]);
					tableRow.addView(option);
				}
				chargeTable.addView(tableRow, layoutParams);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are ignored, including taps on the back label.
		if (!QLUtils.isFastDoubleClick()) {
			if (v.getId() == QLPackageRes
					.getResID(this, "R.id.qlcx_tv_banner_left")) {
				onBackPressed();
				return;
			} else if (v.getId() == QLPackageRes.getResID(this, "R.id.btn_charge")) {
				try {
					String amountStr = amountEdit.getText().toString();
					if (amountStr.length() == 0) {
						QLAndroidUtils.showToast(this, "金额不能为空");
						return;
					}
					// Accepts input such as 30 or 2.5; non-numeric text throws and ends in the
					// catch below with an error toast.
					double amountValue = Double.valueOf(amountStr);
					if (amountValue <= 0) {
						QLAndroidUtils.showToast(this, "金额必须大于0元");
						return;
					}
					amount = amountValue;

					// amount+"" turns 30 into "30.0", which the QLCX branch parses back to a
					// number.
					startPayment(QLRechargeAct.this, QLEnvironment.getAppKey(), payType,
							profileId, accessToken, amount+"", totalCoin, extend);
					return;
				} catch (Exception e) {
					QLAndroidUtils.showToast(this, "金额输入错误");

				}

			} else {
				// Any other clicked view is a preset cell, and its tag becomes the amount text.
				amountEdit.setText(v.getTag() + "");
			}

		}
	}

	private void startPayment(Activity activity, String cp_app_key, int type,
			String profileId, String token, String amount, int total_coin,
			String extend_key) {
		try {
			// Only the recharge and consume types go on; any other type only shows a toast.
			if (type == Platform.vPayType_Recharge || type == Platform.vPayType_Consume) {
				JSONObject extend = new JSONObject();
				extend.put("p_appkey", QLEnvironment.getPlatform());
				extend.put("c_appkey", QLEnvironment.getChannel());// 渠道号
				extend.put("g_appkey", cp_app_key);
				extend.put("extend", extend_key);
				extend.put("type", type);
				if (type == Platform.vPayType_Consume) {
					extend.put("total_coin", total_coin);// 单位分
				}
				String title = "充值订单";
				if (Platform.vPayType_Consume == type) {
					title = (QLStringUtils.isEmpty(description)) ? "购物订单"
							: description;
				}
				// Platform types other than GOME and QLCX fall through and nothing is sent.
				if (PlatformEnums.ENUM_PLATFORM.PLATFORM_GOME.id() == platformType) {
					SdkManager.getInstance().submitOrder(activity,
							SubmitOrderActivity.class,
							GMPlatform.getInstance().gm_version,
							GMPlatform.getInstance().gm_appId,
							GMPlatform.getInstance().gm_partnerId,
							GMPlatform.getInstance().gm_serverId, profileId,
							profileId, "", amount, profileId, token, 1,
							GMPlatform.getInstance().gm_privatePartnerKey,
							extend.toString());
				} else if (PlatformEnums.ENUM_PLATFORM.PLATFORM_QLCX.id() == platformType) {
					// The amount is converted to cents with rounding: "2.5" becomes 250 and "30.0"
					// becomes 3000. The activity finishes after the hand-off, which the GOME
					// branch does not do.
					CXPlatform.gotoConsume(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, platformType, type, profileId,
							token, String.valueOf(Math.round(Double.parseDouble(amount) * 100)), title, extend.toString());
					finish();
				}
			} else {
				QLAndroidUtils.showToast(activity, "传入参数有误，支付类型不在支持范围");

			}
		} catch (JSONException e) {
			QLAndroidUtils.showToast(activity, "传入参数类型有误");
			e.printStackTrace();

		}

	}

	/**
	 * Adds the paid coin count to the result and hands it to the GOME platform.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing is forwarded when data is null; outside consume mode totalCoin is still -1 here.
		if (data != null) {
			data.putExtra("totalPayCoin", totalCoin);
			GMPlatform.getInstance().onActivityResult(requestCode, resultCode, data, this);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press with no repeat closes the screen and is consumed; repeats and other keys go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
