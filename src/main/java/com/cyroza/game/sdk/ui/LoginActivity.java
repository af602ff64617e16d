/*
 * Login screen offering username and password login with an optional captcha, a dropdown of saved
 * accounts, and a scrollable row of quick-login entries fetched from the network. onCreate binds
 * the views, loads the saved account history into savedAccounts on a background thread, and runs a
 * second background task that downloads and parses quick-login items and inflates one view per
 * item. onClick dispatches on view ID to login, register, password reset or the account dropdown.
 * A successful login returns result 10000 with profileID and accessToken and records the account,
 * keeping at most five. Results from the quick-login activity come back through onActivityResult:
 * 10001 is passed straight through, and 105 is recorded and then returned as 10000.
 */
package com.cyroza.game.sdk.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.game.sdk.StartIntent;
import com.cyroza.game.sdk.custom.HorizontalListView;
import com.cyroza.game.sdk.custom.HorizontalListView.ScrollStateListener;
import com.cyroza.game.sdk.db.FileRwUtils;
import com.cyroza.game.sdk.exception.GomeIllegalArgumentException;
import com.cyroza.game.sdk.manager.SdkManager;
import com.cyroza.game.sdk.server.LoginServer.OnLoginInterface;
import com.cyroza.game.sdk.server.VerificationServer.OnVerifyListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiMessage;
import unnamed.AppConfig;
import unnamed.ByteDecoder;
import unnamed.LoadingDialog;
import unnamed.NetworkUtils;
import unnamed.QuickLoginItem;
import unnamed.ResourceUtils;
import unnamed.SharePopupWindow;
import unnamed.UserEntity;
import unnamed.UserNameAdapter;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends BaseActivity implements TextWatcher,
		OnClickListener {

	private Button backButton;
	private TextView titleText;
	private EditText usernameInput;
	private PasswordEditText passwordInput;
	private EditText codeInput;
	private Button rightButton;
	private Button registerButton;
	private Button loginButton;
	private ImageView codeImage;
	private ImageView codeClearButton;
	private LinearLayout codeLayout;
	private TextView forgetPasswordText;

	/**
	 * version, appId, partnerId, privatePartnerKey and serverId are copied from the launching
	 * intent and passed unchanged to both login and registration.
	 */
	private String version;
	private String appId;
	private String partnerId;
	private String privatePartnerKey;
	private String serverId;// 用户所在的服务器 ID

	private boolean loginInProgress = false;
	private ImageView showDialogImage;

	private RelativeLayout usernameLayout;

	/**
	 * Backs the saved account history. It is created in onCreate and lazily re-created in any
	 * callback that finds it null.
	 */
	FileRwUtils fileRwUtils;
	LoadingDialog loadingDialog;
	private String userName;

	private ColorDrawable transparentBackground;
	HorizontalListView thirdLoginList;
	LinearLayout thirdLoginTitleLayout;
	LinearLayout thirdLoginLayout;
	RelativeLayout thirdLoginContentLayout;
	ImageView leftArrow;
	ImageView rightArrow;
	LayoutInflater inflater;
	
	/**
	 * Touch tracking for the quick-login row. startX is captured on the first ACTION_MOVE of a
	 * gesture and reset, along with currentX and firstMove, on ACTION_UP.
	 */
	int currentX = 0;
	int startX = 0;
	boolean firstMove = true;

	/**
	 * OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// 初始化成员变量
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getResourceId(LoginActivity.this,
				"R.layout.gome_activity_login"));
		Intent intent = getIntent();
		version = intent.getStringExtra("version");
		appId = intent.getStringExtra("appId");
		partnerId = intent.getStringExtra("partnerId");
		privatePartnerKey = intent.getStringExtra("privatePartnerKey");
		serverId = intent.getStringExtra("serverId");
		backButton = (Button) findViewById(ResourceUtils.getResourceId(
				LoginActivity.this, "R.id.gome_common_title_btn_back"));
		titleText = (TextView) findViewById(ResourceUtils.getResourceId(
				LoginActivity.this, "R.id.gome_common_title_tv_text"));
		rightButton = (Button) findViewById(ResourceUtils.getResourceId(
				LoginActivity.this, "R.id.gome_common_title_btn_right"));
		// usernameEdit and usernameInput, like passwordEdit and passwordInput, look up the same
		// view IDs, so each pair refers to one view.
		usernameEdit = (ClearEditText) findViewById(ResourceUtils.getResourceId(
				LoginActivity.this, "R.id.gome_login_username_edit"));
		passwordEdit = (PasswordEditText) findViewById(ResourceUtils
				.getResourceId(LoginActivity.this,
						"R.id.gome_login_password_edit"));
		captchaEdit = (ClearEditText) findViewById(ResourceUtils
				.getResourceId(LoginActivity.this,
						"R.id.gome_login_captcha_edit"));
		captchaImage = (ImageView) findViewById(ResourceUtils.getResourceId(
				LoginActivity.this, "R.id.gome_iv_captcha"));
		forgetPasswordText = (TextView) findViewById(ResourceUtils
				.getResourceId(LoginActivity.this,
						"R.id.gome_forget_password_text"));
		registerButton = (Button) findViewById(ResourceUtils.getResourceId(
				LoginActivity.this, "R.id.gome_register_button"));
		loginButton = (Button) findViewById(ResourceUtils.getResourceId(
				LoginActivity.this, "R.id.gome_login_button"));

		 titleText.setText("登录");
		 rightButton.setText("登录");
		 rightButton.setVisibility(View.VISIBLE);
		 backButton.setVisibility(View.VISIBLE);
		 usernameInput = (EditText)findViewById(ResourceUtils.getResourceId(
				LoginActivity.this, "R.id.gome_login_username_edit"));
		 usernameInput.addTextChangedListener(this);
		 passwordInput = (PasswordEditText)
		 findViewById(ResourceUtils.getResourceId(
				LoginActivity.this, "R.id.gome_login_password_edit"));
		 codeInput = (EditText)findViewById(ResourceUtils
				.getResourceId(LoginActivity.this, "R.id.gome_login_code_edit"));
		 codeInput.addTextChangedListener(this);
		 codeImage =
		 (ImageView)findViewById(ResourceUtils.getResourceId(
				LoginActivity.this, "R.id.gome_image_login_code"));
		 codeImage.setOnClickListener(this);
		 codeClearButton = (ImageView)findViewById(
		 ResourceUtils.getResourceId(LoginActivity.this,
		 "R.id.gome_login_code_del_imageView"));
		 codeClearButton.setOnClickListener(this);
		 codeLayout =
		 (LinearLayout)findViewById(ResourceUtils.getResourceId(LoginActivity.this,
		 "R.id.gome_login_code_layout"));
		 showDialogImage =
		 (ImageView)findViewById(ResourceUtils.getResourceId(
				LoginActivity.this,"R.id.gome_show_dialog_img"));
		 
		 usernameLayout =
		 (RelativeLayout)findViewById(ResourceUtils.getResourceId(LoginActivity.this,"R.id.gome_rl_layout_username"));
		 usernameLayout.measure(0, 0);
		 thirdLoginList = (HorizontalListView)findViewById(ResourceUtils.getResourceId(LoginActivity.this, "R.id.gome_third_login_listview"));
		 thirdLoginLayout = (LinearLayout)findViewById(ResourceUtils.getResourceId(LoginActivity.this, "R.id.gome_third_layout"));
		 transparentBackground = new ColorDrawable(Color.TRANSPARENT);
		 thirdLoginTitleLayout = (LinearLayout)findViewById(ResourceUtils.getResourceId(LoginActivity.this, "R.id.gome_third_layout_title"));
		 thirdLoginContentLayout = (RelativeLayout)findViewById(ResourceUtils.getResourceId(LoginActivity.this, "R.id.gome_third_layout_content"));
		 
		 leftArrow = (ImageView)findViewById(ResourceUtils.getResourceId(LoginActivity.this, "R.id.gome_left_arrow"));
		 // The row starts at scroll position zero, so only the right arrow is shown at first.
		 leftArrow.setVisibility(View.INVISIBLE);
		 rightArrow = (ImageView)findViewById(ResourceUtils.getResourceId(LoginActivity.this, "R.id.gome_right_arrow"));
		 inflater = LayoutInflater.from(LoginActivity.this);
		 thirdLoginList.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if(firstMove){
						// The gesture's start is taken from the first move event rather than
						// ACTION_DOWN.
						startX = (int) event.getX();
						firstMove = false;
					}
					currentX = (int) event.getX();
					// Once the row is scrolled away from its origin and the scroll state is not 1,
					// both arrows are shown.
					if(thirdLoginList.getScrollX() != 0  && thirdLoginList.getScrollState() != 1){
						leftArrow.setVisibility(View.VISIBLE);
						rightArrow.setVisibility(View.VISIBLE);
					}
					//向右滑动
					if(currentX - startX < 0 && thirdLoginList.getScrollState() == 1){
						rightArrow.setVisibility(View.INVISIBLE);
					}
					if(currentX > startX && thirdLoginList.getScrollState() == 1){
						rightArrow.setVisibility(View.VISIBLE);
					}
					break;
				case MotionEvent.ACTION_UP:
					// The list is asked to check its scroll position on release, which drives the
					// ScrollStateListener callbacks below. Tracking is then reset for the next
					// gesture.
					thirdLoginList.startScrollCheck();
					firstMove = true;
					startX = 0;
					currentX = 0;
					break;
				default:
					break;
				}
				// Returning false leaves the event to HorizontalListView so scrolling still works.
				return false;
			}
		});
		 thirdLoginList.setScrollStateListener(new ScrollStateListener() {
			
			@Override
			public void onScrollToStart() {
				leftArrow.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onScrollToEnd() {
				rightArrow.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onScrollInMiddle() {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScrollIdle() {
				leftArrow.setVisibility(View.VISIBLE);
				rightArrow.setVisibility(View.VISIBLE);
			}
		});
		 
		rightButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);
		showDialogImage.setOnClickListener(this);

		 if(null == fileRwUtils){
		 fileRwUtils = new FileRwUtils(this);
		 }
		 new AsyncTask<Object , Void, Object>(){

		 @Override
		 protected Object doInBackground(Object...objects) {
		 // savedAccounts is filled off the main thread. The dropdown and the five-account limit
		 // read it later.
		 savedAccounts = fileRwUtils.getAllUserHistory();
		 return null;
		 }

		 }.execute();

		loadingDialog = LoadingDialog.show(this, true);
		// The quick-login fetch only runs when the loading dialog was created. Both quick-login
		// sections stay hidden until a non-empty list arrives.
		if (null != loadingDialog) {
			thirdLoginTitleLayout.setVisibility(View.GONE);
			thirdLoginContentLayout.setVisibility(View.GONE);
			new AsyncTask<Void, Void, Object>() {

	            @Override
	            protected Object doInBackground(Void... params) {
	            	StartIntent.initEnvironment();
	            	// The endpoint address is stored hex-encoded and turned back into a string
	            	// before the GET. A null response yields a null result and nothing is shown.
	            	String quickLoginResult = NetworkUtils.httpGet(new String(
							ByteDecoder.decode(AppConfig.fullUrlU)));
					if (quickLoginResult == null) {
						return null;
					} else{
						List<QuickLoginItem> quickLoginItemsList = ApiMessage
								.parseQuickLogins(quickLoginResult);
						return quickLoginItemsList;
					}
	            }
	            @SuppressWarnings("deprecation")
				@Override
	            protected void onPostExecute(Object result) {
	            	@SuppressWarnings("unchecked")
					List<QuickLoginItem> quickLoginItemsList = (List<QuickLoginItem>) result;
	                super.onPostExecute(quickLoginItemsList);
	                loadingDialog.dismiss();
	    			// Only a non-null, non-empty list reveals the sections. Otherwise they stay
	    			// hidden after the dialog closes.
	    			if(quickLoginItemsList != null && quickLoginItemsList.size()>0){ // 如果快捷登录列表为空，则不显示
	    				thirdLoginTitleLayout.setVisibility(View.VISIBLE);
	    				thirdLoginContentLayout.setVisibility(View.VISIBLE);
	    				for (int i = 0; i < quickLoginItemsList.size(); i++) {
	    					// The item is held in a final local so each click listener keeps its
	    					// own code and name.
	    					final QuickLoginItem item = quickLoginItemsList.get(i);
	    					View component = inflater.inflate(ResourceUtils.getResourceId(getApplicationContext(), "R.layout.gome_third_login_item"), null);
	    					ImageView componentImage = (ImageView)component.findViewById(ResourceUtils.getResourceId(LoginActivity.this, "R.id.gome_third_login_img"));
	    					component.setOnClickListener(new OnClickListener() {
	    						
	    						@Override
	    						public void onClick(View v) {
	    							Intent i = new Intent();
	    							i.setClass(LoginActivity.this, ThirdLoginActivity.class);
	    							i.putExtra("quickLoginCode", item.code);
	    							i.putExtra("quickLoginName", item.name);
	    							// The quick-login activity is started for a result. Its reply
	    							// is handled in onActivityResult by result code alone.
	    							startActivityForResult(i, 102);		
	    						}
	    					});
	    					// Picasso uses the same drawable as the placeholder while loading and
	    					// as the fallback on error.
	    					Picasso.with(LoginActivity.this)
	    					.load(item.icon)
	    					.placeholder(ResourceUtils.getResourceId(LoginActivity.this, "R.drawable.gome_third_login_load_icon"))
	    					.error(ResourceUtils.getResourceId(LoginActivity.this, "R.drawable.gome_third_login_load_icon"))
	    					.into(componentImage);
	    					thirdLoginLayout.addView(component);
	    				}
	    			}
	            }

	        }.execute();
		}


	}

	// 保存可选择的账号列表
	List<UserEntity> savedAccounts = new ArrayList<UserEntity>();

	@Override
	public void onClick(View view) {
		int id = view.getId();
		/* 登录 */
		if (id == ResourceUtils.getResourceId(LoginActivity.this,
				"R.id.gome_login_button")
				|| id == ResourceUtils.getResourceId(LoginActivity.this,
						"R.id.gome_common_title_btn_right")) {
			// Reads the username and password only; the captcha text is read below. The password
			// comes from PasswordEditText.getString, and both values are trimmed before the
			// emptiness check.
			final String account = usernameEdit.getText().toString().trim();
			String password = passwordEdit.getString().trim();
			if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
				showToast("用户名和密码不能为空");
				return;
			}
			
			try {
				loginDialog = LoadingDialog.show(this, false);
				// The captcha text is sent on every attempt and is empty when no captcha has been
				// shown.
				StartIntent.getLoginIntent(this, new OnLoginInterface() {

					@Override
					public void login(boolean result, String message_or_page,
							String accessToken, String profileId,
							boolean isShowVerificationCode) {
						loginDialog.dismiss();
						Intent data = new Intent();
						if (result == true) {
							// The returned profile ID and token are kept in fields and placed in
							// the result intent before the account is recorded.
							loggedProfileId = profileId;
							loggedAccessToken = accessToken;
							data.putExtra("profileID", loggedProfileId);
							data.putExtra("accessToken", loggedAccessToken);
							LoginActivity.this.setResult(10000, data);
							// 添加用户信息到记录到本地
							UserEntity user = new UserEntity(account,
									loggedProfileId, loggedAccessToken);
							if (null == fileRwUtils) {
								fileRwUtils = new FileRwUtils(
										LoginActivity.this);
							}

							// History holds at most five accounts. With five already saved, the
							// oldest is deleted and the new one is added only if that deletion
							// succeeded; with fewer, the account is simply added.
							if (savedAccounts.size() >= 5) {
								if (fileRwUtils.deleteOldestUser()) {
									fileRwUtils.addUser(user);
								}
							} else {
								// 添加新的用户
								fileRwUtils.addUser(user);
							}
							finish();
						} else {
							// A captcha is fetched only when the server's response asks for one.
							// The next attempt then sends the typed code.
							if (isShowVerificationCode) {
								loadVerificationCode();
							}
							showToast(TextUtils.isEmpty(message_or_page) ? "登录失败"
									: message_or_page);
							data.putExtra("message", message_or_page);
						}
					}
				}, version, appId, partnerId, privatePartnerKey, serverId,
						account, password, captchaEdit.getText().toString()
								.trim());
			} catch (GomeIllegalArgumentException e) {
				// The dialog is dismissed if it is still showing, so a rejected argument does not
				// leave the spinner on screen.
				if (loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				showToast("传入参数为null或者为空字符串");
				e.printStackTrace();
			}

		}

		/* 注册 */
		else if (id == ResourceUtils.getResourceId(LoginActivity.this,
				"R.id.gome_register_button")) {
			// Registration is handed to SdkManager with the same intent-supplied parameters used
			// for login.
			SdkManager.getInstance().userRegisterAct(this, RegisterActivity.class, version, appId, partnerId, privatePartnerKey, serverId);
		}
		/* 返回 */
		else if (id == ResourceUtils.getResourceId(LoginActivity.this,
				"R.id.gome_common_title_btn_back")) {
			 finish();
		}
		/* 重置密码 */
		else if (id == ResourceUtils.getResourceId(LoginActivity.this,
				"R.id.gome_forget_password_text")) {
			// Opens the password reset page in WebActivity. When that page navigates to the login
			// page over either http or https, LoginActivity is started with CLEAR_TOP, which
			// closes activities above an existing instance.
			WebActivity.startWithClient(LoginActivity.this,
					"https://m.shop.example/find_password.html", 2, new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							if (url.startsWith("https://m.shop.example/login.html")
									|| url.startsWith("http://m.shop.example/login.html")) {
								Intent i = new Intent(view.getContext(),
										LoginActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								view.getContext().startActivity(i);
							}
							// The default return value lets the WebView continue loading the URL
							// as usual.
							return super.shouldOverrideUrlLoading(view, url);
						}
					});
		}
		/* 用户名下拉框 */
		else if (id == ResourceUtils.getResourceId(LoginActivity.this,
				"R.id.gome_show_dialog_img")) {

			// 弹出被选账号列表 本地历史记录为5个
			userNamePopup = new SharePopupWindow(this) {

				@Override
				public void onShareItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					super.onShareItemClick(parent, view, position, id);
					if (null == fileRwUtils) {
						fileRwUtils = new FileRwUtils(LoginActivity.this);
					}
					// 删除所有账号
					if (position == savedAccounts.size()) {
						new AsyncTask<Object, Void, Object>() {
							@Override
							protected void onPreExecute() {
								loadingDialog = LoadingDialog.show(
										LoginActivity.this, true);
							}

							@Override
							protected Object doInBackground(Object... objects) {
								// The stored history and the in-memory list are both cleared, so
								// the next dropdown shows only the footer.
								fileRwUtils.clearUserHistory();
								savedAccounts.clear();
								return null;
							}

							@Override
							protected void onPostExecute(Object result) {
								loadingDialog.dismiss();
							}
						}.execute();
					} else {
						// 选择其他账号
						usernameEdit.setText(savedAccounts.get(position).userName);
					}
					// The popup is closed after either action, if it is still showing.
					if (null != userNamePopup.popupWindow
							&& userNamePopup.popupWindow.isShowing()) {
						userNamePopup.popupWindow.dismiss();
					}
				}
			};
			UserNameAdapter adapter = new UserNameAdapter(this, savedAccounts);
			// 在用户名输入框下方弹出，宽度与输入框一致
			// Width is taken from the username row so the dropdown lines up with the input.
			userNamePopup.popupWindow.setWidth(usernameLayout.getWidth());
			if (userNamePopup.popupWindow == null) {
				userNamePopup.setupViews();
			}
			if (userNamePopup.popupWindow == null) {
				userNamePopup.setupViews();
			}
			userNamePopup.popupWindow.showAsDropDown(usernameLayout);
			userNamePopup.handler.sendMessageDelayed(userNamePopup.handler.obtainMessage(0), 20L);
			View footer = LayoutInflater.from(this).inflate(
					ResourceUtils.getResourceId(this,
							"R.layout.gome_user_name_footview"), null);
			if (footer != null) {
				// The footer is added before setAdapter; on older Android versions ListView only
				// accepts footers before an adapter is set.
				userNamePopup.shareList.addFooterView(footer);
			}
			userNamePopup.shareList.setAdapter(adapter);
			if (userNamePopup.shareList != null) {
				userNamePopup.shareList.setSelection(0);
			}
			String title = "";
			if (userNamePopup.titleView != null) {
				// title is always empty at this point, so the popup title is always hidden.
				if ("".equals(title)) {
					userNamePopup.titleView.setVisibility(View.GONE);
				} else {
					userNamePopup.titleView.setVisibility(View.VISIBLE);
					userNamePopup.titleView.setText(title);
				}
			}
		}
	}

	 /**
	  * Empty TextWatcher callbacks: they are registered on the username and code inputs but react
	  * to nothing.
	  */
	 @Override
	 public void beforeTextChanged(CharSequence s, int start, int count, int
	 after) {
	
	 }
	
	 @Override
	 public void onTextChanged(CharSequence s, int start, int before, int count)
	 {
	
	  }
	
	 @Override
	 public void afterTextChanged(Editable s) {
	
	 }
	 
	 /**
	  * 显示Toast消息
	  * 
	  * @param text
	  *            字符串类型的msg
	  */
	 public final void showToast(String text) {

	     Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
	 }

		ClearEditText usernameEdit;
		private PasswordEditText passwordEdit;
		private ClearEditText captchaEdit;
		private ImageView captchaImage;
		SharePopupWindow userNamePopup;
		String loggedProfileId;
		String loggedAccessToken;
		LoadingDialog loginDialog;
		
		/**
		 * 加载验证码
		 */
		protected final void loadVerificationCode() {
			// On success the captcha image and its input are made visible and the image is set. On
			// failure only a toast is shown.
			StartIntent.getVerificationImg(this, new OnVerifyListener() {
				@Override
				public void onSuccess(Bitmap bitmap) {
					captchaImage.setVisibility(View.VISIBLE);
					captchaEdit.setVisibility(View.VISIBLE);
					captchaImage.setImageBitmap(bitmap);
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFail() {
					showToast("验证码获取失败");
				}
			});
		}

		private String userID;
		private String accessToken;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// These branches read extras without a null check, so results 10001 and 105 must
			// always come with a data intent.
			if(resultCode==10001){
				userID = data.getStringExtra("profileID");
				accessToken = data.getStringExtra("accessToken");

				Intent i = new Intent();
				i.putExtra("profileID", userID);
				i.putExtra("accessToken", accessToken);
				LoginActivity.this.setResult(10001, i);
				LoginActivity.this.finish();
			} else if (105 == resultCode) {


				userName = data.getStringExtra("userName");
				userID = data.getStringExtra("profileID");
				accessToken = data.getStringExtra("accessToken");

				// The account is recorded only when userName, profileID and accessToken are all
				// non-empty, using the same five-entry rule as password login.
				if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userID) && !TextUtils.isEmpty(accessToken)) {

					// 添加用户信息到记录到本地
					UserEntity user = new UserEntity(userName, userID, accessToken);

					// 如果记录满 则删除最早的一条
					if (null == fileRwUtils) {
						fileRwUtils = new FileRwUtils(this);
					}

					if (savedAccounts.size() >= 5) {
						if (fileRwUtils.deleteOldestUser()) {
							fileRwUtils.addUser(user);
						}
					} else {
						// 添加新的用户
						fileRwUtils.addUser(user);
					}
				}

				// Result 10000 is returned even when the account was not recorded, carrying
				// whatever values, possibly null, came back.
				Intent i = new Intent();
				i.putExtra("userName", userName);
				i.putExtra("profileID", userID);
				i.putExtra("accessToken", accessToken);
				LoginActivity.this.setResult(10000, i);
				LoginActivity.this.finish();

			}
			
		}
		
		

}
