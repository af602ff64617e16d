/*
 * Runs the checkout screen for one order: it reads the amount and account data from the launching
 * Intent, asks the server for the order's pay info, and then lets the user split the total across
 * coin balance, coupons and an external payment app. requestPayInfo and handlePayInfoResponse
 * build a PayOrder, and refreshAmounts, showPayTypeLabel and PayOrder.calculatePayable keep the
 * shown amounts and the submit button in step with the user's choices. submitPayment and
 * handleConfirmResponse confirm the split with the server. They then finish at once for coin or
 * coupon payments, or start the Alipay or UnionPay flow, whose results come back through handler
 * or onActivityResult. Every outcome is passed through finishWithResult to the platform object
 * chosen by platformType, and a user without a bound phone first goes through a phone-binding
 * screen.
 */
package com.norronex.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norronex.loopj.httpclient.Base64;
import com.norronex.payment.alipay.PayResult;
import com.norronex.payment.alipay.SignUtils;
import com.norronex.platform.Platform.EnumPayType;
import com.norronex.sdk.QLEnvironment;
import com.norronex.sdk.QLGameSDK;
import com.norronex.sdk.listener.OnQLResultListener;
import com.norronex.sdk.model.MYLYUser;
import com.norronex.sdk.prefers.QLPlatformPrefers;
import com.norronex.sdk.prefers.QLPreferUtils;
import com.norronex.sdk.resource.QLPackageRes;
import com.norronex.sdk.util.QLAPIManager;
import com.norronex.sdk.util.QLAndroidUtils;
import com.norronex.sdk.util.QLStringUtils;
import com.norronex.sdk.util.QLUtils;
import com.norronex.sdk.widgets.QLProgressDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All amounts are kept both as integer fen and as float yuan, and each equality test against the
 * order total is made in fen after rounding, so float error in the yuan values cannot block a
 * matching split.
 */
public class QLPaymentAct extends BaseQLCXActivity implements View.OnClickListener {

	/**
	 * Only portrait is kept as portrait; any other value passed in makes onCreate force landscape.
	 */
	private int screenOrientation;

	/**
	 * Selects which platform object finishWithResult forwards results to; it defaults to the QLCX
	 * platform when the extra is missing.
	 */
	private int platformType;

	private String profileId;

	private String accessToken;

	private String desc;

	private String extendJson;

	private int totalPayFen;

	private float totalPay;

	/**
	 * Compared with Platform.vPayType_Consume and vPayType_Recharge; only consume orders offer
	 * coins and coupons, and -1 (missing extra) matches neither branch.
	 */
	private int qlPayType;

	private TextView bannerTitle;
	private TextView bannerLeft;
	private TextView bannerRight;

	private TextView totalMoneyText;

	private RelativeLayout coinLayout;
	private TextView coinBalanceUseText;
	private TextView coinBalanceText;
	private CheckBox coinCheckBox;

	private TextView couponText;
	private LinearLayout couponLayout;
	private CheckBox couponCheckBox;
	private TextView couponMoneyText;

	private TextView submitMoneyText;

	private Button submitButton;

	private TextView payTypeText;

	private RelativeLayout payTypeLayout;
	private RelativeLayout.LayoutParams payTypeLayoutParams;

	private RadioGroup payTypeGroup;
	private RadioButton alipayRadio;
	private RadioButton unionPayRadio;

	private ImageView arrowImage;

	/**
	 * -1 means not measured yet; collapsedHeight is measured on the first collapse and
	 * expandedHeight is read from the layout params once pay info arrives.
	 */
	private int collapsedHeight = -1;
	private int expandedHeight = -1;

	/**
	 * Shared by both server requests, so each callback dismisses whichever dialog is current.
	 */
	private QLProgressDialog progressDialog;

	/**
	 * Must run before initViews, because the total text built there formats totalPay.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();

		screenOrientation = intent.getIntExtra("screenOrientation",
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		platformType = intent.getIntExtra("PlatformType",
				PlatformEnums.ENUM_PLATFORM.PLATFORM_QLCX.id());

		qlPayType = intent.getIntExtra("QLPayType", -1);

		profileId = intent.getStringExtra("profileID");

		accessToken = intent.getStringExtra("accessToken");

		desc = intent.getStringExtra("desc");

		extendJson = intent.getStringExtra("extendJSON");

		// The total arrives as a string of fen; a missing or non-numeric extra makes parseInt
		// throw and the activity fails in onCreate.
		totalPayFen = Integer.parseInt(intent.getStringExtra("totalPay"));

		// Converts fen to yuan, for example "1999" gives 19.99.
		totalPay = totalPayFen / 100f;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, which Android enforces by
		// throwing if the content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		readIntentExtras();
		if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		setContentView(QLPackageRes
				.getResID(this, "R.layout.qlcx_activity_payment"));

		initViews();

		// Starts the pay-info request only after the views exist, since its callback writes into
		// them.
		requestPayInfo();
	}

	private void initViews() {
		this.bannerTitle = (TextView) this.findViewById(QLPackageRes.getResID(
				this, "R.id.qlcx_tv_banner_title"));
		this.bannerTitle.setText(QLPackageRes.getResID(this,
				"R.string.qlcx_phone_payment_title"));

		this.bannerLeft = (TextView) this.findViewById(QLPackageRes.getResID(
				this, "R.id.qlcx_tv_banner_left"));
		this.bannerLeft.setOnClickListener(this);

		this.bannerRight = (TextView) this.findViewById(QLPackageRes.getResID(
				this, "R.id.qlcx_tv_banner_right"));
		this.bannerRight.setText(QLPackageRes.getResID(this,
				"R.string.qlcx_phone_payment_title_right"));
		this.bannerRight.setVisibility(View.VISIBLE);
		this.bannerRight.setOnClickListener(this);

		String totalStr = String.format(getString(QLPackageRes
				.getResID(this, "R.string.qlcx_phone_payment_total_money")),
				QLStringUtils.getPriceStr(totalPay));

		this.totalMoneyText = (TextView) this.findViewById(QLPackageRes
				.getResID(this, "R.id.qlcx_tv_phone_payment_total_money"));
		this.totalMoneyText.setText(totalStr);

		this.coinLayout = (RelativeLayout) this.findViewById(QLPackageRes
				.getResID(this, "R.id.qlcx_rl_phone_payment_paytype_coin"));

		this.coinBalanceUseText = (TextView) this.findViewById(QLPackageRes
				.getResID(this,
						"R.id.qlcx_tv_phone_payment_paytype_coin_balance_use"));
		this.coinBalanceText = (TextView) this.findViewById(QLPackageRes
				.getResID(this, "R.id.qlcx_tv_phone_payment_paytype_coin_balance"));
		this.coinCheckBox = (CheckBox) this.findViewById(QLPackageRes
				.getResID(this,
						"R.id.qlcx_cb_phone_payment_paytype_coin_balance_use"));

		this.payTypeLayout = (RelativeLayout) this.findViewById(QLPackageRes
				.getResID(this,
						"R.id.qlcx_rl_phone_recharge_order_submit_success_pay_type"));
		// Held as a field because togglePayTypeList changes its height and reapplies it to
		// collapse or expand the list.
		this.payTypeLayoutParams = (RelativeLayout.LayoutParams) this.payTypeLayout
				.getLayoutParams();

		this.payTypeText = (TextView) this
				.findViewById(QLPackageRes
						.getResID(this,
								"R.id.qlcx_tv_phone_recharge_order_submit_success_pay_type"));

		this.payTypeGroup = (RadioGroup) this
				.findViewById(QLPackageRes
						.getResID(this,
								"R.id.qlcx_rg_phone_recharge_order_submit_success_pay_type"));

		this.alipayRadio = (RadioButton) this
				.findViewById(QLPackageRes
						.getResID(this,
								"R.id.qlcx_rb_phone_recharge_order_submit_success_online_zhifubao"));

		this.unionPayRadio = (RadioButton) this.findViewById(QLPackageRes
				.getResID(this,
						"R.id.qlcx_rb_phone_recharge_order_submit_success_online_yinlian"));

		this.arrowImage = (ImageView) this
				.findViewById(QLPackageRes
						.getResID(this,
								"R.id.qlcx_iv_phone_recharge_order_submit_success_pay_type"));

		this.couponText = (TextView) findViewById(QLPackageRes.getResID(this,
				"R.id.qlcx_tv_phone_payment_paytype_coupon"));

		this.couponLayout = (LinearLayout) findViewById(QLPackageRes
				.getResID(this, "R.id.qlcx_ll_phone_payment_paytype_coupon"));

		this.couponMoneyText = (TextView) findViewById(QLPackageRes.getResID(
				this, "R.id.qlcx_tv_phone_payment_paytype_coupon_money"));

		this.couponCheckBox = (CheckBox) findViewById(QLPackageRes.getResID(
				this, "R.id.qlcx_cb_phone_payment_paytype_coupon"));

		this.submitMoneyText = (TextView) this.findViewById(QLPackageRes
				.getResID(this, "R.id.qlcx_tv_phone_payment_submit_money"));

		this.submitButton = (Button) this.findViewById(QLPackageRes.getResID(
				this, "R.id.qlcx_btn_phone_payment_submit"));
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Leaves without calling finishWithResult, so the platform gets no result code for a back
	 * press.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Drops repeated taps so one tap cannot send two submit requests.
		if (QLUtils.isFastDoubleClick()) {
			return;
		}

		// The right banner text and the submit button both lead to submitPayment.
		if (v.getId() == QLPackageRes.getResID(this,
				"R.id.qlcx_tv_banner_left")) {
			onBackPressed();
		} else if (v.getId() == QLPackageRes.getResID(this,
				"R.id.qlcx_btn_phone_payment_submit")
				|| v.getId() == QLPackageRes.getResID(this,
						"R.id.qlcx_tv_banner_right")) {
			submitPayment();
		}
	}

	/**
	 * Posts the order details under the "pay_getPayInfo" key; on failure the screen closes, and on
	 * success handlePayInfoResponse sets up all the payment controls.
	 */
	private void requestPayInfo() {
		progressDialog = QLProgressDialog.show(this, "提交订单...");

		JSONArray params = new JSONArray();
		params.put(profileId);
		params.put(accessToken);
		// Sends the total as a yuan string built by float concatenation, so 10 fen becomes "0.1"
		// and 1000 fen becomes "10.0".
		params.put("" + totalPay);
		params.put(desc);
		params.put(extendJson);

		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("pay_getPayInfo", params);

		QLGameSDK.getInstance().SDK_AsyncPost(this, args,
				new OnQLResultListener() {

					@Override
					public void onError(int errorCode) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						QLAndroidUtils.showToast(QLPaymentAct.this,
								"发生错误, 获取订单信息失败");
						// No PayOrder exists yet, so the activity just closes without reporting a
						// result.
						QLPaymentAct.this.finish();
					}

					@Override
					public void onSuccess(Object responseMsg) {

						handlePayInfoResponse((String) responseMsg);
					}

				});
	}

	/**
	 * The reply is a JSON object whose "pay_getPayInfo" value is itself a JSON string; when its
	 * code is "1", its "data" is Base64-decoded, decrypted with QLStringUtils.decrypt and parsed
	 * again as JSON carrying order_id, account_balance and ticket.
	 */
	private void handlePayInfoResponse(String responseMsg) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// An empty response leaves the dialog dismissed and the screen open with no PayOrder, so
		// submitPayment will refuse to proceed.
		if (!QLStringUtils.isEmpty(responseMsg)) {
			try {

				JSONObject payInfojsonObj = new JSONObject(responseMsg);
				String payInfoStr = payInfojsonObj.getString("pay_getPayInfo");
				if (!QLStringUtils.isEmpty(payInfoStr)) {
					payInfojsonObj = new JSONObject(payInfoStr);
					if ("1".equals(payInfojsonObj.getString("code"))) {
						String data = payInfojsonObj.getString("data");

						byte[] decrypted = QLStringUtils
								.decrypt(Base64.decode(data, 0));

						payInfojsonObj = new JSONObject(new String(decrypted));

						String orderId = payInfojsonObj.getString("order_id");
						// Without an order id no PayOrder is created, which again blocks
						// submitPayment.
						if (QLStringUtils.isEmpty(orderId)) {
							QLAndroidUtils.showToast(QLPaymentAct.this,
									"发生错误, 处理订单信息失败");
							return;
						}

						// The balance is in fen, the same unit as totalFen, since calculatePayable
						// compares the two directly.
						final int accountBalance = payInfojsonObj
								.getInt("account_balance");

						payOrder = new PayOrder();
						payOrder.orderId = orderId;
						payOrder.totalFen = totalPayFen;

						// Coins and coupons are offered only for consume orders; recharge orders
						// just hide the coin row below.
						if (Platform.vPayType_Consume == qlPayType) {
							payOrder.coinBalance = accountBalance;
							payOrder.coinUsed = accountBalance;

							// With a zero balance useCoin stays false and the coin box gets no
							// listener, so calculatePayable never applies coins.
							if (accountBalance > 0) {

								useCoin = true;
								coinCheckBox.setChecked(true);

								coinCheckBox
										.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

											@Override
											public void onCheckedChanged(
													CompoundButton buttonView,
													boolean isChecked) {

												if (isChecked) {
													// This value is overwritten straight away, because
													// refreshAmounts calls calculatePayable, which
													// recomputes coinUsed from useCoin.
													payOrder.coinUsed = accountBalance;
													useCoin = true;
												} else {
													payOrder.coinUsed = 0;
													useCoin = false;
												}
												refreshAmounts();
											}
										});
							}

							// getJSONArray throws if "ticket" is missing, which lands in the catch
							// block below with an error toast.
							JSONArray tickets = payInfojsonObj
									.getJSONArray("ticket");
							int ticketAmount = tickets.length();

							// With no tickets only the plain coupon text is shown; otherwise the
							// coupon rows replace it.
							if (ticketAmount == 0) {
								couponText.setVisibility(View.VISIBLE);
								couponLayout.setVisibility(View.GONE);

							} else {
								couponText.setVisibility(View.GONE);
								couponLayout.setVisibility(View.VISIBLE);

								for (int i = 0; i < ticketAmount; i++) {
									JSONObject ticket = tickets.getJSONObject(i);
									final int ticketId = ticket.getInt("ticket_id");
									String ticketName = ticket
											.getString("ticket_name");
									String money = ticket.getString("money");

									// Each row's listener keeps a reference to this same instance,
									// so a later remove call drops exactly the ticket that was
									// added.
									final CouponTicket couponTicket = new CouponTicket();
									couponTicket.ticketId = ticketId;
									couponTicket.ticketName = ticketName;

									// Coupon values are yuan floats; calculatePayable sums them
									// and rounds the sum to fen.
									couponTicket.money = Float.parseFloat(money);

									String couponMoney = String
											.format(getString(QLPackageRes
													.getResID(
															QLPaymentAct.this,
															"R.string.qlcx_phone_payment_paytype_coupon")),
													money);
									// the first coupon in the layout's row, each other one in a check box of its own under it
									CheckBox ticketBox = couponCheckBox;
									if (i == 0) {
										couponMoneyText.setText(couponMoney);
									} else {
										ticketBox = new CheckBox(QLPaymentAct.this);
										ticketBox.setText(couponMoney);
										couponLayout.addView(ticketBox);
									}

									ticketBox
											.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

												@Override
												public void onCheckedChanged(
														CompoundButton buttonView,
														boolean isChecked) {
													if (isChecked) {
														// Coupons are listed in the order they were checked,
														// and only the first in the list is used by
														// refreshAmounts and sent by submitPayment.
														payOrder.coupons.add(couponTicket);
													} else {
														payOrder.coupons.remove(couponTicket);
													}

													// Re-applies the coin selection before
													// refreshAmounts, which recomputes coinUsed anyway
													// from useCoin.
													if (useCoin) {
														payOrder.coinUsed = accountBalance;
													}

													refreshAmounts();
												}
											});
								}
							}
						} else if (Platform.vPayType_Recharge == qlPayType) {

							coinLayout.setVisibility(View.GONE);
						}

						// The tag holds the expanded state as a Boolean; starting at false means
						// the togglePayTypeList call below takes its expand branch.
						arrowImage.setTag(false);
						arrowImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								togglePayTypeList();
							}
						});

						// Saves the layout's own height as the expanded height before any collapse
						// changes the params.
						expandedHeight = payTypeLayoutParams.height;

						// Because the tag was just set to false, this first call expands the list
						// and sets the tag to true.
						togglePayTypeList();

						payTypeGroup
								.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											RadioGroup group, int checkedId) {
										if (checkedId == QLPackageRes
												.getResID(
														QLPaymentAct.this,
														"R.id.qlcx_rb_phone_recharge_order_submit_success_online_zhifubao")) {
											payType = EnumPayType.PayType_Alipay
													.getId();
										} else if (checkedId == QLPackageRes
												.getResID(
														QLPaymentAct.this,
														"R.id.qlcx_rb_phone_recharge_order_submit_success_online_yinlian")) {
											payType = EnumPayType.PayType_UnionPay
													.getId();
										}

										// Saves the choice in preferences, and showPayTypeLabel
										// reads it back from there to decide which radio to check
										// and which name to show.
										QLPreferUtils.setIntValue(
												"PAYMENT_CARD_TYPE",
												payType);

										// Calling calculatePayable here also resets and recomputes
										// payOrder.coinUsed as a side effect.
										float payable = payOrder
												.calculatePayable();
										String priceStr = QLStringUtils
												.getPriceStr(payable);

										showPayTypeLabel(payable, priceStr);
									}
								});

						// Fills the coin, payable and submit texts and sets the submit button
						// state for the initial choices.
						refreshAmounts();
					} else {
						// Any code other than "1" shows the server's message and keeps the screen
						// open.
						String msg = payInfojsonObj.getString("msg");
						QLAndroidUtils.showToast(QLPaymentAct.this, msg);
					}
				}
			} catch (JSONException e) {
				// Malformed JSON, a missing key, or a ticket money string that is not a number
				// ends up here.
				e.printStackTrace();
				QLAndroidUtils.showToast(QLPaymentAct.this, "发生错误, 处理订单信息失败");
			}
		}
	}

	/**
	 * Refreshes the shown coin and payable amounts and enables submit only when the parts add back
	 * up to the order total in fen.
	 */
	private void refreshAmounts() {

		float payable = payOrder.calculatePayable();

		String coinBalance = String.format(getString(QLPackageRes.getResID(
				this, "R.string.qlcx_phone_payment_paytype_coin_balance")),
				QLStringUtils.getCoinStr(payOrder.coinBalance));
		coinBalanceText.setText(coinBalance);

		String coinUse = String.format(getString(QLPackageRes.getResID(this,
						"R.string.qlcx_phone_payment_paytype_coin_balance_use")),
				QLStringUtils.getCoinStr(payOrder.coinUsed));
		coinBalanceUseText.setText(coinUse);

		String payableStr = QLStringUtils.getPriceStr(payable);

		showPayTypeLabel(payable, payableStr);

		String submitMoney = String.format(getString(QLPackageRes.getResID(
				this, "R.string.qlcx_phone_payment_submit_money")), payableStr);
		submitMoneyText.setText(submitMoney);

		// Only the first coupon in the list is counted, so with two coupons checked the sum falls
		// short of the total and the button is disabled.
		float couponPrice = 0.0f;
		if (payOrder.coupons.size() > 0) {
			couponPrice = payOrder.coupons.get(0).money;
		}

		// Example: total 1000 fen, a 3.00 coupon and a 500 fen balance in use give payable 2.00,
		// and 2.00 + 5.00 + 3.00 rounds to 1000, which enables the button.
		float summation = payable + (payOrder.coinUsed / 100f) + couponPrice;

		if (Math.round(summation * 100) != totalPayFen) {
			this.submitButton.setEnabled(false);
			this.submitButton.setBackgroundColor(Color.GRAY);
		} else {
			this.submitButton.setEnabled(true);
			this.submitButton.setBackgroundResource(QLPackageRes.getResID(this,
					"R.drawable.qlcx_button_selector"));
		}
	}

	/**
	 * Shows which method will pay the rest, reading the last choice from preferences with Alipay
	 * as the default, and disables both radios when nothing is left to pay.
	 */
	private void showPayTypeLabel(float payable, String payableStr) {
		if (payable > 0) {
			int payTypeTmp = QLPreferUtils
					.getIntValue("PAYMENT_CARD_TYPE",
							EnumPayType.PayType_Alipay.getId());

			// Checking a radio that is already checked fires no change event, so the loop through
			// the group listener, which calls back into this method, stops after one round.
			if (EnumPayType.PayType_Alipay.getId() == payTypeTmp) {
				this.alipayRadio.setChecked(true);

				String payTypeStr = String
						.format(getString(QLPackageRes
								.getResID(
										this,
										"R.string.qlcx_phone_recharge_order_submit_success_pay_type")),
								EnumPayType.PayType_Alipay.getName(),
								payableStr);

				this.payTypeText.setText(payTypeStr);

			} else if (EnumPayType.PayType_UnionPay.getId() == payTypeTmp) {
				this.unionPayRadio.setChecked(true);

				String payTypeStr = String
						.format(getString(QLPackageRes
								.getResID(
										this,
										"R.string.qlcx_phone_recharge_order_submit_success_pay_type")),
								EnumPayType.PayType_UnionPay.getName(),
								payableStr);

				this.payTypeText.setText(payTypeStr);
			} else if (EnumPayType.PayType_BestPay.getId() == payTypeTmp) {

				String payTypeStr = String
						.format(getString(QLPackageRes
								.getResID(
										this,
										"R.string.qlcx_phone_recharge_order_submit_success_pay_type")),
								EnumPayType.PayType_BestPay.getName(),
								payableStr);

				this.payTypeText.setText(payTypeStr);
			} else if (EnumPayType.PayType_WXPay.getId() == payTypeTmp) {

				String payTypeStr = String
						.format(getString(QLPackageRes
								.getResID(
										this,
										"R.string.qlcx_phone_recharge_order_submit_success_pay_type")),
								EnumPayType.PayType_WXPay.getName(), payableStr);

				this.payTypeText.setText(payTypeStr);
			}

			this.alipayRadio.setEnabled(true);
			this.unionPayRadio.setEnabled(true);

		} else {
			// -1 matches no pay type id, so startThirdPartyPay starts neither external flow while
			// nothing is payable.
			payType = -1;
			this.payTypeText.setText("");

			this.alipayRadio.setChecked(false);
			this.unionPayRadio.setChecked(false);

			this.alipayRadio.setEnabled(false);
			this.unionPayRadio.setEnabled(false);
		}
	}

	/**
	 * Flips the pay-type list between the saved expanded height and a collapsed height, and swaps
	 * the arrow icon to match.
	 */
	private void togglePayTypeList() {
		// The tag is true while the list is expanded, so this branch collapses it.
		if (Boolean.parseBoolean(this.arrowImage.getTag().toString())) {
			// 当前展开
			this.arrowImage.setTag(false);
			this.arrowImage.setImageResource(QLPackageRes.getResID(this,
					"R.drawable.qlcx_account_img_arrow_down"));

			if (collapsedHeight == -1) {
				// Measured only once, from the pay-type text's current pixel height scaled by
				// screen density and rounded, then reused on later collapses.
				collapsedHeight = (int) (this.payTypeText.getHeight()
						* QLEnvironment.getScreenDensity() + 0.5f);
			}
			this.payTypeLayoutParams.height = collapsedHeight;

		} else {
			// 当前收起
			this.arrowImage.setTag(true);
			this.arrowImage.setImageResource(QLPackageRes.getResID(this,
					"R.drawable.qlcx_account_img_arrow_up"));

			this.payTypeLayoutParams.height = expandedHeight;
		}

		// Setting the params again is what makes the layout apply the changed height.
		this.payTypeLayout.setLayoutParams(this.payTypeLayoutParams);
	}

	/**
	 * One coupon from the server's ticket list; money is in yuan.
	 */
	class CouponTicket {
		public int ticketId;
		public float money;
		public String ticketName;
	}

	private PayOrder payOrder;

	/**
	 * Holds the order total, the checked coupons and the coin amounts in fen, and the pay type
	 * chosen at submit time.
	 */
	class PayOrder {
		public String orderId;

		public int totalFen = 0;
		public List<CouponTicket> coupons = new ArrayList<CouponTicket>();

		public int coinBalance = 0;
		public int coinUsed = 0;

		public Platform.EnumPayType payType;

		/**
		 * Returns the yuan still to pay and rewrites coinUsed each time, using the coupons first
		 * and then the coins when useCoin is set.
		 */
		public float calculatePayable() {
			// Reset first, so branches that assign nothing leave zero coins used.
			coinUsed = 0;

			int couponFen = 0;
			int payableFen = 0;

			// A total of zero or less gives payable 0 and coinUsed 0.
			if (totalFen > 0) {
				if (coupons.size() > 0) {
					float couponYuan = 0.0f;
					for (CouponTicket ticket : coupons) {
						couponYuan += ticket.money;
					}

					couponFen = Math.round(couponYuan * 100);
				}

				// Coins count only when there is a balance and the user has left coins in use.
				boolean enableCoinBalance = (coinBalance > 0 && useCoin);
				if (enableCoinBalance) {
					if (couponFen > 0) { // 有卡券会先使用优惠劵

						// If the coupons cover the whole total, coinUsed and payableFen both stay
						// 0.
						if (couponFen < totalFen) {
							int rest = totalFen - couponFen;
							if (coinBalance == rest) {
								coinUsed = coinBalance;
							} else if (coinBalance > rest) {
								// Works out to exactly rest, so coins cover the remainder and
								// payable stays 0.
								coinUsed = coinBalance - (coinBalance - rest);
							} else if (coinBalance < rest) {
								int temp = rest - coinBalance;
								coinUsed = rest - temp;
								// Example: total 1000, coupons 300, balance 500 give rest 700,
								// coinUsed 500 and payableFen 200.
								payableFen = rest - coinUsed;
							}

						}
					} else { // 没有卡券, 直接使用球币

						if (coinBalance == totalFen) {
							coinUsed = coinBalance;
						} else if (coinBalance > totalFen) {
							coinUsed = coinBalance - (coinBalance - totalFen);
						} else if (coinBalance < totalFen) {
							int temp = totalFen - coinBalance;
							coinUsed = totalFen - temp;
							payableFen = totalFen - coinUsed;
						}
					}

				} else {
					// Without coins the payable is the total minus the coupons, for example 1000 -
					// 300 = 700 fen, which is 7.00.
					payableFen = totalFen - couponFen;
				}
			}

			// payableFen is already whole fen, so this simply converts it to yuan.
			return Math.round(payableFen) / 100f;
		}
	}

	/**
	 * Set by the coin box listener; calculatePayable reads it to decide whether coins apply.
	 */
	private boolean useCoin;

	/**
	 * Starts as Alipay, is changed by the radio group, and is set to -1 when nothing is payable.
	 */
	private int payType = EnumPayType.PayType_Alipay.getId();

	/**
	 * Holds the decrypted payment string passed to Alipay or UnionPay, and is used as the order
	 * number after a UnionPay success.
	 */
	private String payInfo;

	/**
	 * Runs the same sum check as refreshAmounts before sending anything, then chooses a pay type
	 * and posts the split under "pay_confirmToPay".
	 */
	private void submitPayment() {

		// Without a PayOrder or order id (a failed or still-running pay-info request) nothing is
		// sent.
		if (null == payOrder || QLStringUtils.isEmpty(payOrder.orderId)) {
			QLAndroidUtils.showToast(this, "没有订单号,无法为您服务");
			return;
		}

		// Recomputes payable and coinUsed so the request carries the current state, not what was
		// last shown.
		float payable = payOrder.calculatePayable();

		// -1 and 0 are sent when no coupon is checked.
		int couponId = -1;
		float couponprice = 0;
		if (payOrder.coupons.size() > 0) {
			couponId = payOrder.coupons.get(0).ticketId;
			couponprice = payOrder.coupons.get(0).money;
		}

		float coinUseYuan = payOrder.coinUsed / 100f;

		float realTotal = payable + coinUseYuan + couponprice;

		if (Math.round(realTotal * 100) != totalPayFen) {
			QLAndroidUtils.showToast(this, "请确认您本次交易的支付金额");
			return;
		} else {

			// A positive payable takes the external method picked by payType; otherwise coins are
			// reported if any were used, and coupon payment if not.
			if (payable > 0) {
				// 用第三方支付
				if (payType == EnumPayType.PayType_Alipay.getId()) {
					payOrder.payType = Platform.EnumPayType.PayType_Alipay;
				} else if (payType == EnumPayType.PayType_UnionPay.getId()) {
					payOrder.payType = Platform.EnumPayType.PayType_UnionPay;
				} else if (payType == EnumPayType.PayType_BestPay.getId()) {
					payOrder.payType = Platform.EnumPayType.PayType_BestPay;
				} else if (payType == EnumPayType.PayType_WXPay.getId()) {
					payOrder.payType = Platform.EnumPayType.PayType_WXPay;
				}
			} else {
				if (coinUseYuan > 0) {
					payOrder.payType = Platform.EnumPayType.PayType_QlCoinPay;
				} else {
					payOrder.payType = Platform.EnumPayType.PayType_QlCouponPay;
				}
			}

			progressDialog = QLProgressDialog.show(this, "获取支付信息...");

			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put(
					"pay_confirmToPay",
					QLAPIManager.confirmToPay(payOrder.orderId,
							QLStringUtils.getPriceStr(payable),
							QLStringUtils.getCoinStr(payOrder.coinUsed),
							"" + couponId, "" + couponprice,
							"" + payOrder.payType.getId()));

			// handleConfirmResponse relies on payOrder.payType set above to decide which way the
			// reply is handled.
			QLGameSDK.getInstance().SDK_AsyncPost(this, args,
					new OnQLResultListener() {

						@Override
						public void onError(int errorCode) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}

							// Reports the failure to the platform before closing.
							QLPaymentAct.this.finishWithResult(2002, null);

							QLAndroidUtils.showToast(QLPaymentAct.this,
									"发生错误, 获取支付信息失败");
							QLPaymentAct.this.finish();
						}

						@Override
						public void onSuccess(Object responseMsg) {

							handleConfirmResponse((String) responseMsg);
						}

					});
		}
	}

	/**
	 * Unwraps the reply the same way as the pay-info reply, then either hands the decrypted data
	 * to an external payment flow or, for coin and coupon payments, reads orderNum from it and
	 * finishes.
	 */
	private void handleConfirmResponse(String responseMsg) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (!QLStringUtils.isEmpty(responseMsg)) {

			try {
				JSONObject confirmPayJsonObj = new JSONObject(responseMsg);
				String confirmStr = confirmPayJsonObj.getString("pay_confirmToPay");
				if (!QLStringUtils.isEmpty(confirmStr)) {
					confirmPayJsonObj = new JSONObject(confirmStr);

					if ("1".equals(confirmPayJsonObj.getString("code"))) {
						String innerData = confirmPayJsonObj.getString("data");

						byte[] decrypted = QLStringUtils.decrypt(Base64.decode(innerData,
								0));

						// For Alipay and UnionPay the decrypted text is used as it is, as the
						// payment string, not parsed as JSON.
						if (payOrder.payType == Platform.EnumPayType.PayType_Alipay) {
							payInfo = new String(decrypted);
							startThirdPartyPay();
						} else if (payOrder.payType == Platform.EnumPayType.PayType_UnionPay) {
							payInfo = new String(decrypted);
							startThirdPartyPay();
						} else if (payOrder.payType == EnumPayType.PayType_QlCouponPay) {
							confirmPayJsonObj = new JSONObject(
									new String(decrypted));

							QLAndroidUtils.showToast(QLPaymentAct.this, "支付成功");

							// Kept in a field because a user without a bound phone goes to the
							// binding screen first, and onActivityResult sends this intent later.
							resultIntent = new Intent();
							resultIntent.putExtra("payType", payOrder.payType
									.getName());

							resultIntent.putExtra("orderNum",
									confirmPayJsonObj.getString("orderNum"));

							resultIntent.putExtra("totalPay", totalPay);

							// If no user is stored, nothing more happens and the screen stays open
							// after the success toast.
							MYLYUser yluser = QLPlatformPrefers.getYLYUser();
							if (null != yluser) {
								if (yluser.bindPhone) {
									QLPaymentAct.this.finishWithResult(10003,
											resultIntent);
									QLPaymentAct.this.finish();
								} else {
									Intent dialogIntent = new Intent(
											QLPaymentAct.this,
											QLFragmentAct.class);
									dialogIntent
											.putExtra(
													"ENUM_UITYPE",
													PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD
															.id());
									dialogIntent
											.putExtra(
													"FRAGMENT_TYPE",
													PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
															.id());
									// The binding screen's request code doubles as the marker
									// onActivityResult checks to tell its return apart from a
									// UnionPay result.
									QLPaymentAct.this.startActivityForResult(
											dialogIntent,
											PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
													.id());
								}
							}
						} else if (payOrder.payType == EnumPayType.PayType_QlCoinPay) {
							confirmPayJsonObj = new JSONObject(
									new String(decrypted));

							QLAndroidUtils.showToast(QLPaymentAct.this, "支付成功");

							resultIntent = new Intent();
							resultIntent.putExtra("payType", payOrder.payType
									.getName());

							resultIntent.putExtra("orderNum",
									confirmPayJsonObj.getString("orderNum"));

							resultIntent.putExtra("totalPay", totalPay);

							MYLYUser yluser = QLPlatformPrefers.getYLYUser();
							if (null != yluser) {
								if (yluser.bindPhone) {
									QLPaymentAct.this.finishWithResult(10003,
											resultIntent);
									QLPaymentAct.this.finish();
								} else {
									Intent dialogIntent = new Intent(
											QLPaymentAct.this,
											QLFragmentAct.class);
									dialogIntent
											.putExtra(
													"ENUM_UITYPE",
													PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD
															.id());
									dialogIntent
											.putExtra(
													"FRAGMENT_TYPE",
													PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
															.id());
									QLPaymentAct.this.startActivityForResult(
											dialogIntent,
											PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
													.id());
								}
							}
						}
					} else {
						// A non-"1" code reports failure, shows the server's message and closes.
						QLPaymentAct.this.finishWithResult(2002, null);
						String msg = confirmPayJsonObj.getString("msg");
						QLAndroidUtils.showToast(QLPaymentAct.this, msg);
						QLPaymentAct.this.finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				QLPaymentAct.this.finishWithResult(2002, null);
				QLAndroidUtils.showToast(QLPaymentAct.this, "支付失败");
				QLPaymentAct.this.finish();
			}
		}
	}

	/**
	 * Starts the external payment that matches payType; nothing starts when there is no network or
	 * payInfo is empty.
	 */
	private void startThirdPartyPay() {
		// 0 表示当前无可用网络
		if (QLEnvironment.getCurrentNetworkType() == 0) {

			QLAndroidUtils.showToast(this, "网络不给力，请检查您的网络设置");

		} else {
			if (!QLStringUtils.isEmpty(payInfo)) {

				QLAndroidUtils.showToast(this, "正在支付");

				if (payType == EnumPayType.PayType_Alipay.getId()) {

					// Alipay first checks for an account on a background thread, and payment
					// starts only after the handler receives "OK".
					checkAlipayAccount();

				} else if (payType == EnumPayType.PayType_UnionPay.getId()) {

					String env = "00";

					// Debug mode sends UnionPay a different environment string from release
					// builds.
					if (QLEnvironment.isDebugMode()) {
						env = "01";
					}

					// The UnionPay result comes back through onActivityResult with a pay_result
					// extra.
					UPPayAssistEx.startPayByJAR(QLPaymentAct.this,
							PayActivity.class, null, null, payInfo, env);
				}
			}
		}
	}

	/**
	 * checkAccountIfExist runs off the main thread, and its answer is posted to handler, which
	 * runs on the main thread and starts the payment.
	 */
	private void checkAlipayAccount() {
		Runnable checkAccountRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask payTask = new PayTask(QLPaymentAct.this);

				// 调用checkAccountIfExist接口, 检查是否有用户的支付宝账号
				boolean exist = payTask.checkAccountIfExist();

				Message msg = new Message();
				msg.what = SDK_CHECK_FLAG;
				msg.obj = exist ? "OK" : "FAIL";

				handler.sendMessage(msg);
			}

		};

		Thread checkThread = new Thread(checkAccountRunnable);
		checkThread.start();

	}

	/**
	 * Handles two kinds of return: the phone-binding screen, matched by its request code, and any
	 * other request, which is read as a UnionPay result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
				.id()) {
			switch (resultCode) {
			// OK and cancel both finish with the success intent saved earlier, because the payment
			// had already succeeded before binding started.
			case Activity.RESULT_OK:
			case Activity.RESULT_CANCELED:
				QLPaymentAct.this.finishWithResult(10003, resultIntent);
				QLPaymentAct.this.finish();
				break;
			default:
				break;
			}
		} else {
			// 银联支付控件返回字符串: success、fail、cancel
			String str = data.getExtras().getString("pay_result");

			// Only "success", "fail" and "cancel" are handled, ignoring case; any other value
			// leaves the screen open.
			if (str.equalsIgnoreCase("success")) {
				MYLYUser yluser = QLPlatformPrefers.getYLYUser();

				if (yluser != null) {
					resultIntent = new Intent();
					resultIntent.putExtra("payType", payOrder.payType.getName());
					// UnionPay returns no order number here, so payInfo is passed in its place.
					resultIntent.putExtra("orderNum", payInfo);
					resultIntent.putExtra("totalPay", totalPay);

					if (yluser.bindPhone) {

						QLPaymentAct.this.finishWithResult(10003, resultIntent);
						QLPaymentAct.this.finish();
					} else {
						Intent dialogIntent = new Intent(QLPaymentAct.this,
								QLFragmentAct.class);
						dialogIntent.putExtra("ENUM_UITYPE",
								PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD
										.id());
						dialogIntent
								.putExtra(
										"FRAGMENT_TYPE",
										PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
												.id());
						QLPaymentAct.this.startActivityForResult(dialogIntent,
								PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
										.id());
					}
					// The toast is shown on both paths, including when the binding screen is
					// opened.
					QLAndroidUtils.showToast(QLPaymentAct.this, "支付成功");
				}
			} else if (str.equalsIgnoreCase("fail")) {
				QLPaymentAct.this.finishWithResult(2002, null);
				QLAndroidUtils.showToast(QLPaymentAct.this, "支付失败");
				QLPaymentAct.this.finish();
			} else if (str.equalsIgnoreCase("cancel")) {
				// 0 is the code both cancel paths report, alongside 2002 for failures and 10003
				// for successes.
				QLPaymentAct.this.finishWithResult(0, null);
				QLAndroidUtils.showToast(QLPaymentAct.this, "用户取消支付");
				QLPaymentAct.this.finish();
			}
		}
	}

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Set on each success path and read by onActivityResult once the phone-binding screen returns.
	 */
	private Intent resultIntent;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Result of payWithAlipay: the raw PayTask result string, parsed by PayResult.
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();

				if (!TextUtils.isEmpty(resultInfo)) {
					// Runs the signature check only when there is result text, and the status is
					// still read whatever the check returns.
					SignUtils.checkSign(resultInfo);
				}

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {

					// The order number comes from PayResult's out_trade_no, not from the server
					// reply.
					resultIntent = new Intent();
					resultIntent.putExtra("payType", payOrder.payType.getName());
					resultIntent.putExtra("orderNum", payResult.out_trade_no);
					resultIntent.putExtra("totalPay", totalPay);

					MYLYUser yluser = QLPlatformPrefers.getYLYUser();
					if (null != yluser) {
						if (yluser.bindPhone) {
							QLPaymentAct.this.finishWithResult(10003,
									resultIntent);
							QLPaymentAct.this.finish();
						} else {
							Intent dialogIntent = new Intent(
									QLPaymentAct.this, QLFragmentAct.class);
							dialogIntent.putExtra("ENUM_UITYPE",
									PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD
											.id());
							dialogIntent
									.putExtra(
											"FRAGMENT_TYPE",
											PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
													.id());
							QLPaymentAct.this.startActivityForResult(
									dialogIntent,
									PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
											.id());
						}
						QLAndroidUtils.showToast(QLPaymentAct.this, "支付成功");
					}
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// “8000”代表支付结果确认中

					resultIntent = new Intent();
					resultIntent.putExtra("payType", payOrder.payType.getName());
					resultIntent.putExtra("orderNum", payResult.out_trade_no);
					resultIntent.putExtra("totalPay", totalPay);

					MYLYUser yluser = QLPlatformPrefers.getYLYUser();
					if (yluser != null) {

						if (yluser.bindPhone) {

							QLPaymentAct.this.finishWithResult(10003,
									resultIntent);
							QLPaymentAct.this.finish();
						} else {
							Intent dialogIntent = new Intent(
									QLPaymentAct.this, QLFragmentAct.class);
							dialogIntent.putExtra("ENUM_UITYPE",
									PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD
											.id());
							dialogIntent
									.putExtra(
											"FRAGMENT_TYPE",
											PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
													.id());
							QLPaymentAct.this.startActivityForResult(
									dialogIntent,
									PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND
											.id());
						}
						QLAndroidUtils.showToast(QLPaymentAct.this, "支付结果确认中");
					}
				} else {
					// Only these two statuses count as a cancel; any other status besides 9000 and
					// 8000 is reported as a failure.
					if (TextUtils.equals(resultStatus, "6001")
							|| TextUtils.equals(resultStatus, "6002")) {
						QLPaymentAct.this.finishWithResult(0, null);
						QLAndroidUtils.showToast(QLPaymentAct.this, "取消支付");
						QLPaymentAct.this.finish();
					} else {
						QLPaymentAct.this.finishWithResult(2002, null);
						QLAndroidUtils.showToast(QLPaymentAct.this, "支付失败");
						QLPaymentAct.this.finish();
					}

				}
				break;
			}
			// Result of checkAlipayAccount, sent as the string "OK" or "FAIL".
			case SDK_CHECK_FLAG: {

				if (String.valueOf(msg.obj).equals("OK")) {
					payWithAlipay();
				} else {
					QLAndroidUtils.showToast(QLPaymentAct.this,
							"您的手机暂无支付宝认证账户，请在支付宝客户端中添加后再试");
				}

				break;
			}
			default:
				break;
			}
		};
	};

	private static final int SDK_PAY_FLAG = 1;

	/**
	 * PayTask.pay runs on a background thread, and its result string goes to handler under
	 * SDK_PAY_FLAG.
	 */
	private void payWithAlipay() {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(QLPaymentAct.this);

				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Passes the result code and intent straight to the platform's onActivityResult with request
	 * code 0; it does not finish the activity, so callers call finish themselves.
	 */
	private void finishWithResult(int resultCode, Intent data) {

		// Only a non-null intent gets the platform and pay-type extras, and reading
		// payOrder.payType here needs a PayOrder with its pay type set.
		if (data != null) {
			data.putExtra("PlatformType", platformType);
			data.putExtra("QLPayType", payOrder.payType.getId());
		}

		// A platformType that matches neither platform id reports the result to nobody.
		if (PlatformEnums.ENUM_PLATFORM.PLATFORM_GOME.id() == platformType) {

			GMPlatform.getInstance().onActivityResult(0, resultCode, data, this);

		} else if (PlatformEnums.ENUM_PLATFORM.PLATFORM_QLCX.id() == platformType) {

			CXPlatform.getInstance().onActivityResult(0, resultCode, data, this);
		}
	}
}
