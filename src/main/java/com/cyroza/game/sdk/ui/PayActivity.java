/*
 * Shows an order's number and amount, lets the user pick a payment type, and starts payment
 * through the PayServer returned by StartIntent.getPayIntent. onCreate reads the order and session
 * values from the Intent, fixes the screen orientation and fills the views, while a radio listener
 * keeps payType and payTypeName in step. The pay button and the title's right button both call
 * payServer, whose listener dismisses the loading dialog and opens PaySuccessActivity on success.
 * onActivityResult passes result 10003 up to the caller and forwards every other result to the
 * PayServer.
 */
package com.cyroza.game.sdk.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.game.sdk.StartIntent;
import com.cyroza.game.sdk.exception.GomeIllegalArgumentException;
import com.cyroza.game.sdk.server.PayServer;

import unnamed.LoadingDialog;
import unnamed.ResourceUtils;

/**
 * 订单支付页面，可选择支付宝或银联支付
 * @ClassName：PayActivity
 * @PackageName：com.cyroza.game.sdk.ui
 */
public class PayActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * 返回键
	 * @Fields backButton
	 */
	private Button backButton;
	/**
	 * 提交按钮
	 * @Fields rightButton
	 */
	private Button rightButton;
	/**
	 * 页面标题
	 * @Fields titleText
	 */
	private TextView titleText;
	
	/**
	 * 订单编号
	 * @Fields orderNumText
	 */
	private TextView orderNumText;
	/**
	 * 支付金额
	 * @Fields payMoneyText
	 */
	private TextView payMoneyText;
	/**
	 * 付款方式
	 * @Fields payModeText
	 */
	private TextView payModeText;
	/**
	 * 支付类型单选
	 * @Fields payTypeGroup
	 */
	private RadioGroup payTypeGroup;
	/**
	 * 去支付
	 * @Fields payButton
	 */
	private Button payButton;
	/**
	 * 手机号码
	 * @Fields mobile
	 */
	private String mobile;
	/**
	 * 总支付金额
	 * @Fields totalPay
	 */
	String totalPay;
	/**
	 * 用户标识
	 * @Fields profileId
	 */
	private String profileId;
	/**
	 * 应用ID
	 * @Fields appId
	 */
	private String appId;
	/**
	 * 服务器唯一识别标示
	 * @Fields serverId
	 */
	private String serverId;
	/**
	 * 交易订单号
	 * @Fields orderNum
	 */
	String orderNum;
	/**
	 * 密钥
	 * @Fields privatePartnerKey
	 */
	private String privatePartnerKey;
	/**
	 * 用户访问令牌
	 * @Fields accessToken
	 */
	private String accessToken;
	/**
	 * 加载进度条
	 * @Fields loadingDialog
	 */
	LoadingDialog loadingDialog;
	/**
	 * 支付方式 1支付宝 3银联  默认值是支付宝 1
	 */
	int payType = 1;
	/**
	 * 支付服务
	 * @Fields payServer
	 */
	private PayServer payServer;
	/**
	 * 屏幕方向  1竖屏 其他横屏
	 */
	private int screenOrientation;
	/**
	 * 版本号
	 * @Fields version
	 */
	private String version;
	/**
	 * Label passed to PaySuccessActivity; its default matches the default payType of 1.
	 */
	String payTypeName="支付宝";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this runs before
		// the layout is set below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		Intent intent =getIntent();
		version = intent.getStringExtra("version");
		appId = intent.getStringExtra("appId");
		serverId = intent.getStringExtra("serverId");
		profileId = intent.getStringExtra("profileID");
		accessToken = intent.getStringExtra("accessToken");
		mobile = intent.getStringExtra("mobile");
		totalPay = intent.getStringExtra("totalPay");
		orderNum = intent.getStringExtra("orderNum");
		privatePartnerKey = intent.getStringExtra("privatePartnerKey");
		// A missing extra defaults to 1, giving portrait; any other value, such as 0 or 2, gives
		// landscape.
		screenOrientation = intent.getIntExtra("screenOrientation", 1);
		if(screenOrientation == 1){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
		}
		setContentView(ResourceUtils.getResourceId(this,"R.layout.gome_activity_pay"));
		//获取控件
		backButton =(Button)this.findViewById(ResourceUtils.getResourceId(this,"R.id.gome_common_title_btn_back"));//左侧返回键
		titleText = (TextView)this.findViewById(ResourceUtils.getResourceId(this,"R.id.gome_common_title_tv_text"));//页面标题
		rightButton =(Button)this.findViewById(ResourceUtils.getResourceId(this,"R.id.gome_common_title_btn_right"));//右侧提交按钮
		
		orderNumText =(TextView)findViewById(ResourceUtils.getResourceId(this,"R.id.gome_tv_phone_recharge_order_submit_success_ordernum"));//订单编号
		payMoneyText = (TextView)this.findViewById(ResourceUtils.getResourceId(this,"R.id.gome_tv_phone_recharge_order_submit_success_pay_money"));//付款金额
		payModeText =(TextView)findViewById(ResourceUtils.getResourceId(this,"R.id.gome_tv_phone_recharge_order_submit_mode_affirm"));//支付方式
		payTypeGroup = (RadioGroup)this.findViewById(ResourceUtils.getResourceId(this,"R.id.gome_rg_phone_recharge_order_submit_success_pay_type"));//支付方式选择
		payButton = (Button)this.findViewById(ResourceUtils.getResourceId(this,"R.id.gome_bt_phone_recharge_order_submit_success_go_pay"));//去支付
		//处理文字
		titleText.setText("提交订单");
		rightButton.setText("去支付");
		rightButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		// The order number and amount are shown exactly as received, with no formatting or check.
		orderNumText.setText(orderNum);
		payMoneyText.setText(totalPay);
		payModeText.setText("在线支付");

		//处理点击事件
		backButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
		payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The ids are looked up by name on each change; a checked id matching neither
				// leaves payType and payTypeName as they were.
				int rb_zhifubao = ResourceUtils.getResourceId(PayActivity.this,"R.id.gome_rb_phone_recharge_order_submit_success_online_zhifubao");
				int rb_yinlian = ResourceUtils.getResourceId(PayActivity.this,"R.id.gome_rb_phone_recharge_order_submit_success_online_yinlian");
				if(group.getCheckedRadioButtonId() == rb_zhifubao){
					payType = 1;
					payTypeName="支付宝";
				}else if(group.getCheckedRadioButtonId() == rb_yinlian){
					payType = 3;
					payTypeName="银联";
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Both buttons take the same path, and any exception from payServer is reported as the
		// fixed message about null or empty parameters.
		if(v.getId()==ResourceUtils.getResourceId(this,"R.id.gome_bt_phone_recharge_order_submit_success_go_pay") || v.getId() ==ResourceUtils.getResourceId(this,"R.id.gome_common_title_btn_right") ){
			try {
				payServer(payType);//调用支付接口
			} catch (Exception e) {
				Toast.makeText(this,"传入参数为null或者为空字符串",Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}else if(v.getId()==ResourceUtils.getResourceId(this,"R.id.gome_common_title_btn_back")){
			finish();
		}
	}

	
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only the user id and token are refreshed; the order fields keep the values read in
		// onCreate.
		profileId = intent.getStringExtra("profileID");
		accessToken = intent.getStringExtra("accessToken");
		super.onNewIntent(intent);
	}
	
	/**
	 * Toast提示信息
	 * @Title: showToast
	 * @param: @param message
	 * @return void
	 */
	public void showToast(String message){
		Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
	}
	/**
	 * 调用支付接口
	 * @Title: payServer
	 * @param: @param payType 支付宝是1银联是3
	 * @param: @throws Exception
	 * @return void
	 */
	protected void payServer(int payType ) throws Exception{
		try {
			 // The dialog is shown before the call so that each listener callback, and the catch
			 // below, has a dialog to dismiss.
			 loadingDialog = LoadingDialog.show(this, true);
			payServer = StartIntent.getPayIntent(this, new PayServer.OnPayListener() {
			
			@Override
			public void ZhiFuBao(boolean result, String msg) {
				loadingDialog.dismiss();
				if(result){
					Intent intent = new Intent(PayActivity.this,PaySuccessActivity.class);
					// Uses the label the radio listener set, for example payType 3 gives "银联".
					intent.putExtra("payType", payTypeName);
					intent.putExtra("orderNum", orderNum);
					intent.putExtra("totalPay", totalPay);
					startActivityForResult(intent, 1000);
				}else{
					showToast(msg);
				}
			}
			
			@Override
			public void YinLian(boolean result, String msg) {
				loadingDialog.dismiss();
				if(result){
					Intent intent = new Intent(PayActivity.this,PaySuccessActivity.class);
					intent.putExtra("payType", payTypeName);
					intent.putExtra("orderNum", orderNum);
					intent.putExtra("totalPay", totalPay);
					startActivityForResult(intent, 1000);
				}else {
					showToast(msg);
				}
			}
			
			@Override
			public void cancelDialog(String result) {
				// A cancelled payment only closes the dialog, leaving the user on this screen to
				// try again.
				loadingDialog.dismiss();
			}
		}, orderNum, profileId, accessToken, payType, privatePartnerKey, appId,version);
		} catch (GomeIllegalArgumentException e) {
			// Dismisses the dialog and rethrows, so that onClick shows its toast.
			loadingDialog.dismiss();
			throw e;
		}
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 10003 from a child is passed to this screen's caller with the same data, and this
		// screen finishes.
		if(resultCode == 10003){
			setResult(10003, data);
			finish();
		}else{
			// payServer exists only after at least one pay attempt, so earlier results, including
			// those from PaySuccessActivity with request 1000, are dropped.
			if(payServer != null){
				payServer.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
