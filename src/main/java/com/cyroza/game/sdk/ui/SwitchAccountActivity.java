/*
 * Shows the saved login history as a list so the user can pick another account, then reports the
 * choice back to whoever started this screen. onCreate reads the SDK parameters from the launching
 * intent, builds the list with a footer and gives the adapter a ResultCallback. onResume reloads
 * the history from FileRwUtils on a background task and only then attaches the adapter. When the
 * adapter reports a switch, the picked entry is stored as the checked user and the activity
 * returns result code 10006; a failed switch, for some error codes, opens the login screen, whose result
 * onActivityResult passes straight back to the caller.
 */
package com.cyroza.game.sdk.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.game.sdk.StartIntent;
import com.cyroza.game.sdk.db.FileRwUtils;
import com.cyroza.game.sdk.manager.SdkManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadingDialog;
import unnamed.ResourceUtils;
import unnamed.SwitchAccountAdapter;
import unnamed.UserEntity;

public class SwitchAccountActivity extends BaseActivity  implements android.view.View.OnClickListener
{
	/**
	 * Set by the loading task before it starts, and dismissed and cleared either when loading ends
	 * or in onDestroy.
	 */
	LoadingDialog progressDialog;
	private Button backButton;
	ListView accountList;
	SwitchAccountAdapter adapter;
	/**
	 * Backing list for the adapter. onResume replaces it with the loaded history, and the callback
	 * indexes into it by the position the adapter reports.
	 */
	List<UserEntity> accounts = new ArrayList<UserEntity>();
	private TextView titleText;
	private int screenOrientation;
	String version;
	String appId;
	String partnerId;
	String privatePartnerKey;
	String serverId;
	FileRwUtils accountStore;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);


		//读入参数
		Intent data = getIntent();
		// These five values go unchanged to the adapter and to the login screen, so both run with
		// the same SDK parameters as the caller.
		version = data.getStringExtra("version");
		appId = data.getStringExtra("appId");
		partnerId = data.getStringExtra("partnerId");
		privatePartnerKey = data.getStringExtra("privatePartnerKey");
		serverId = data.getStringExtra("serverId");
		//横竖屏设置
		screenOrientation = data.getIntExtra("screenOrientation", 1);
		// An extra of 1, which is also the default, requests orientation 1 (portrait). Any other
		// value requests 0 (landscape).
		if (screenOrientation == 1)
			setRequestedOrientation(1);
		else
			setRequestedOrientation(0);
		
		//设置view 
		setContentView(ResourceUtils.getResourceId(this,"R.layout.gome_switch_account"));

		//加载标题栏
		backButton = (Button) findViewById(ResourceUtils.getResourceId(this,"R.id.gome_common_title_btn_back"));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(ResourceUtils.getResourceId(this,"R.id.gome_common_title_tv_text"));
		titleText.setText("切换账户");
		
		//加载链表
		accountList = (ListView) findViewById(ResourceUtils.getResourceId(this,"R.id.gome_switch_account_list"));
		View footer=LayoutInflater.from(this).inflate(ResourceUtils.getResourceId(this,"R.layout.gome_switch_account_footview"), null);
		accountList.addFooterView(footer);
		//加载适配器
		adapter =new SwitchAccountAdapter(this, accounts, new ResultCallback() {

			// position is used as an index into accounts, so it must be a valid position in
			// the current list. The message, id and token go into the result intent whatever the
			// outcome.
			public void onResult(boolean success, String message,
					int position, String errorinfo) {
				// 实现切换账号逻辑  成功没什么可说的 失败提示并且弹出登陆框
				Intent por = new Intent();
				por.putExtra("message", message);
				String profileID=SwitchAccountActivity.this.accounts.get(position).gameUserId;
				String token=SwitchAccountActivity.this.accounts.get(position).gameToken;
				String accountname=SwitchAccountActivity.this.accounts.get(position).userName;
				por.putExtra("profileID",profileID );
				// on success the message is the new token
				por.putExtra("accessToken", success ? message : token);
				UserEntity ue=new UserEntity(accountname, profileID, token);
				// The store may not exist yet if the callback fires before onResume has created
				// it, so it is created here on demand.
				if (SwitchAccountActivity.this.accountStore==null) {
					SwitchAccountActivity.this.accountStore=new FileRwUtils(SwitchAccountActivity.this);
				}
				if (success) {
					// the chosen account is saved as the checked user
					SwitchAccountActivity.this.accountStore.setCheckedUser(ue);
					//设置ResultCode(切换ResultCode：10006)
					SwitchAccountActivity.this.setResult(10006, por);
					Toast.makeText(SwitchAccountActivity.this, "切换账号成功",
							Toast.LENGTH_LONG).show();
					SwitchAccountActivity.this.finish();
				} else {
					Toast.makeText(SwitchAccountActivity.this, "自动登录失败:" + message, Toast.LENGTH_LONG).show();
					//判断错误信息 弹出登录提示框
					if (errorinfo.equals("E004")|errorinfo.equals("E005")) {

						// Only the error codes "E004" and "E005" open the login screen. Other
						// failures just show the toast and leave this list open.
						SdkManager.getInstance().userLoginAct(SwitchAccountActivity.this,
								LoginActivity.class, version, appId,  partnerId, privatePartnerKey,  serverId);
					}
				}
			}
		}, version, appId, partnerId, privatePartnerKey, serverId);
		StartIntent.initEnvironment();
		// The listeners are inner classes of the adapter, so they act on this adapter instance and
		// its callback.
		accountList.setOnItemClickListener(adapter.new ItemClickListener());
		accountList.setOnItemLongClickListener(adapter.new ItemLongClickListener());
	}
	
	public static interface ResultCallback {
		public abstract void onResult(boolean success, String message, int position, String errorinfo);
	}

	/**
	 * Whatever a started activity, such as the login screen, returns is relayed unchanged to this
	 * activity's caller, and this screen closes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		setResult(resultCode, data);finish();
	}

	protected void onResume() {
		super.onResume();
		//查询切换账号列表信息
		if (this.accountStore==null) {
			this.accountStore=new FileRwUtils(this);
		}
		new AsyncTask<Object, Void, Object>(){

			@Override
			protected void onPreExecute() {
				// 显示一个登录的圈圈
				progressDialog = LoadingDialog.show(SwitchAccountActivity.this, true);
			}

			@Override
			protected Object doInBackground(Object... params) {
				//获取用户登陆历史账号
				// Runs on a worker thread: the loaded list replaces the shown one on the main thread.
				return accountStore.getAllUserHistory();
			}

			@Override
			protected void onPostExecute(Object result) {
				//去掉圈圈
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog=null;
				}
				//给当前页面列表控件设置适配器
				accounts=(List<UserEntity>) result;
				accountList.setAdapter(adapter);
				adapter.updateAccounts(accounts);
			}
			
		}.execute();
	}

	public void onClick(View v) {
		// Compares the clicked view's id with the looked-up back button id, so clicks from any
		// other view are ignored.
		if (v.getId() == ResourceUtils.getResourceId(this,"R.id.gome_common_title_btn_back"))
			finish();
		
	}

	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here covers the case where the activity is destroyed while loading is still
		// in progress.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog=null;
		}
	}
}
