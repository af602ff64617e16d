/*
 * Backs the switch-account list: each row shows a saved UserEntity's name and a check mark when it
 * is marked checked. ItemClickListener turns a tap on an account row into an auto-login with that
 * account's id and token and passes the outcome and the tapped index to the ResultCallback; a
 * position equal to the list size opens the login screen instead. ItemLongClickListener offers a
 * logout dialog, and a successful logout deletes the account from file storage on a background
 * task before removing it from the list. The account list, selectedIndex, loadingDialog and
 * fileRwUtils are shared between the adapter and both listeners.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.game.sdk.StartIntent;
import com.cyroza.game.sdk.db.FileRwUtils;
import com.cyroza.game.sdk.exception.GomeIllegalArgumentException;
import com.cyroza.game.sdk.manager.SdkManager;
import com.cyroza.game.sdk.server.AutoLoginServer;
import com.cyroza.game.sdk.server.ExitServer;
import com.cyroza.game.sdk.ui.LoginActivity;
import com.cyroza.game.sdk.ui.SwitchAccountActivity;

import java.util.List;

/**
 * 切换账号列表适配器
 * 
 */
public final class SwitchAccountAdapter extends BaseAdapter {
	// 切换账号回调监听接口
	private SwitchAccountActivity.ResultCallback listener;
	private LayoutInflater inflater;
	private Context context;
	private List<UserEntity> accounts;
	// 被选择的item position
	private int selectedIndex = -1;
	/**
	 * version, appId, partnerId, privatePartnerKey and serverId are passed on unchanged to the
	 * login, auto-login and logout calls.
	 */
	private String version;
	private String appId;
	private String partnerId;
	private String privatePartnerKey;
	private String serverId;
	/**
	 * Kept in a field so the exit text's click handler can cancel the dialog it belongs to.
	 */
	private Dialog exitDialog;

	public SwitchAccountAdapter(Context context, List<UserEntity> accounts,
			SwitchAccountActivity.ResultCallback listener, String version, String appId, String partnerId, String privatePartnerKey, String serverId) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.accounts = accounts;
		this.listener = listener;
		this.version = version;
		this.appId = appId;
		this.partnerId = partnerId;
		this.privatePartnerKey = privatePartnerKey;
		this.serverId = serverId;
	}

	/**
	 * The new list replaces the old reference, and both listeners read the field, so later taps
	 * use the new list.
	 */
	public void updateAccounts(List<UserEntity> accounts) {
		this.accounts = accounts;
		this.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// Only account rows are counted, so the list must not be null.
		return accounts.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SwitchViewHolder holder = null;
		// A new row stores its holder as the view's tag, so a recycled row reuses the holder and
		// skips the lookups.
		if (convertView == null) {
			holder = new SwitchViewHolder();
			convertView = inflater.inflate(ResourceUtils.getResourceId(context, "R.layout.gome_switch_account_list_item"),
					null);
			holder.nameView = (TextView) convertView.findViewById(ResourceUtils.getResourceId(context, "R.id.gome_tv_userName"));
			holder.checkView = (ImageView) convertView.findViewById(ResourceUtils.getResourceId(context, "R.id.gome_img_checked"));
			convertView.setTag(holder);
		} else {
			holder = (SwitchViewHolder) convertView.getTag();
		}
		UserEntity userEntity = accounts.get(position);
		if (userEntity != null) {
			holder.nameView.setText(userEntity.userName);
			// GONE rather than INVISIBLE, so an unchecked row reserves no space for the mark.
			if (userEntity.checked) {
				holder.checkView.setVisibility(View.VISIBLE);
			} else {
				holder.checkView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public final class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public final void onItemClick(AdapterView<?> listView, View view, final int position, long id) {
			// Positions 0 to size-1 are account rows; a position equal to the size is taken as the
			// row that opens the login screen.
			if (position == accounts.size()) {
				SdkManager.getInstance().userLoginAct((Activity) context,
						LoginActivity.class,version,appId,partnerId,privatePartnerKey,serverId);				
			} else {
				// The callback reads this field when it fires, so it reports the most recently
				// tapped row.
				selectedIndex = position;
				// The loading dialog is closed either in the callback or in the catch below, so it
				// does not stay up.
				loadingDialog = LoadingDialog.show(context, true);

				try {
					StartIntent.getAutoLoginIntent(
							(Activity) context, accounts.get(position).userName,
							accounts.get(position).gameUserId, accounts.get(position).gameToken,
							"", new AutoLoginServer.OnAutoLoginListener() {

								@Override
								public void autoLogin(boolean isSuccess,
										String responseInfo,String responseInfoJson) {
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									// 登录成功和登录取消都需要关闭对话框
									if (null != listener) {
										listener.onResult(isSuccess, responseInfo, selectedIndex,responseInfoJson);
									}
								}
							},version,appId,partnerId,privatePartnerKey,serverId);
				} catch (GomeIllegalArgumentException e) {
					e.printStackTrace();
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}
		}
	}

	public final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public final boolean onItemLongClick(AdapterView<?> listView, View view, final int position, long id) {
			if (position != accounts.size()) { // 最后一项不响应长按事件					
				// Created on the first long press and then reused by every later deletion.
				if (fileRwUtils == null) {
					fileRwUtils = new FileRwUtils(context);
				}
				exitDialog = new Dialog(context, ResourceUtils.getResourceId(context, "R.style.gome_dialog"));
				exitDialog.setCanceledOnTouchOutside(true);
				exitDialog.show();
				View layoutView = inflater.inflate(ResourceUtils.getResourceId(context, "R.layout.gome_exit_account"), null);
				TextView tvExit = (TextView) layoutView.findViewById(ResourceUtils.getResourceId(context, "R.id.gome_tv_exit"));
				exitDialog.setContentView(layoutView);
				// 控制窗口大小
				Window dialogWindow = exitDialog.getWindow();
				// The dialog takes 85% of the screen width and 20% of the height: on a 1080 x 1920
				// screen that is 918 x 384.
				dialogWindow.setLayout(
						(int) (CommonUtils.getScreenWidth(context) * 0.85),
						(int) (CommonUtils.getScreenHeight(context) * 0.2));
				
				tvExit.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						// The dialog is closed before the logout request is made, so it cannot be
						// tapped twice.
						exitDialog.cancel();
						try {
							StartIntent.getExitIntent(
									(Activity) context, new ExitServer.OnExitListener() {
										Intent intent = new Intent();

										@Override
										public final void exit(boolean isSuccess, String responseInfoJson) {
											if(isSuccess){    //退出成功
												intent.putExtra("message", responseInfoJson);
												Toast.makeText(context, "成功退出账号",
														Toast.LENGTH_LONG).show();
												// 在子线程中删除该账号
												new AsyncTask<Object, Void, Object>() {

													@Override
													protected final void onPreExecute() {}

													@Override
													protected final Object doInBackground(Object... params) {
														return fileRwUtils.deleteUser(accounts.get(position));
													}

													@Override
													protected final void onPostExecute(Object result) {
														// The result is cast to Boolean, so deleteUser must
														// return one; the row is removed only on true, but
														// the list refreshes in both cases.
														if ((Boolean) result) {
															accounts.remove(position);
														}
														notifyDataSetChanged();
													}

												}.execute();
											}else{    //退出失败
												Toast.makeText(context, "退出失败"+responseInfoJson, Toast.LENGTH_LONG).show();	
												intent.putExtra("message", responseInfoJson);
											}
										}
									},version,appId,partnerId,privatePartnerKey,serverId,accounts.get(position).gameUserId,accounts.get(position).gameToken);
						} catch (GomeIllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				});
				// Returning true consumes the long press, so the item click handler does not also
				// fire.
				return true;
			}
			// The login row does not handle long presses, so the event is passed on.
			return false;
		}
	}

	/**
	 * 切换账号列表项样式
	 */
	public static final class SwitchViewHolder {
		public TextView nameView;
		public ImageView checkView;
	}

	/**
	 * Null until the first long press.
	 */
	private FileRwUtils fileRwUtils;
	/**
	 * Package-private and shared between the click handler and its auto-login callback, which
	 * dismisses it.
	 */
	LoadingDialog loadingDialog;

}
