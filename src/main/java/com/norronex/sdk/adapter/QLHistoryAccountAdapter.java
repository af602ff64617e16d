/*
 * Binds a list of HistoryAccount records to login-history rows, each showing the account name and
 * the last app it logged into. Rows are recycled through a ViewHolder kept in the view's tag.
 * Tapping a row marks its selection image and passes that row's account to the listener given at
 * construction.
 */
package com.norronex.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronex.sdk.model.HistoryAccount;
import com.norronex.sdk.resource.QLPackageRes;

import java.util.List;

public class QLHistoryAccountAdapter extends BaseAdapter
{
	public static final int SELECT_HISTORY_ACCOUNT = 1001;
	
	private Context context;
	private LayoutInflater inflater;
	private OnSelectedHistoryAcctionListener listener;
	private List<HistoryAccount> accounts;
	
	/**
	 * Receives the account of a tapped row.
	 */
	public interface OnSelectedHistoryAcctionListener
	{
		void selected(HistoryAccount acc);
	}
	
	public QLHistoryAccountAdapter(Context context, List<HistoryAccount> acclist, OnSelectedHistoryAcctionListener listener)
	{
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
		this.accounts = acclist;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		// A new row is inflated only when no recycled view is passed in. Layout and view IDs are
		// looked up by name through QLPackageRes, and the holder is stored as the tag so recycled
		// rows skip findViewById.
		if (view == null)
		{
			holder = new ViewHolder();

			view = inflater.inflate(QLPackageRes.getResID(this.context, "R.layout.qlcx_login_history_account_list"), null);
			
			holder.selectedImage = (ImageView) view.findViewById(QLPackageRes.getResID(this.context, "R.id.login_history_account_selected_imageview"));			
			holder.accountName = (TextView) view.findViewById(QLPackageRes.getResID(this.context, "R.id.account_login_histroy_account"));
			holder.lastLoginApp = (TextView) view.findViewById(QLPackageRes.getResID(this.context, "R.id.login_history_account_last_login_app"));
			holder.layout = (LinearLayout) view.findViewById(QLPackageRes.getResID(this.context, "R.id.login_history_account_content_layout"));

			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}

		HistoryAccount account = this.accounts.get(position);
		if (account != null)
		{
			holder.accountName.setText(account.Account_Name);
			holder.lastLoginApp.setText(account.Logined_App);
			
			// A fresh listener is attached on each bind, so a recycled row reports the account it
			// currently shows.
			holder.layout.setOnClickListener(new HistoryAccountOperationListener(holder, account));
		}
		
		return view;
	}
	
	@Override
	public int getCount()
	{
		if(this.accounts == null || 
				this.accounts.isEmpty())
		{
			return 0;
		}
		return this.accounts.size();
	}
	
	@Override
	public HistoryAccount getItem(int position)
	{
		// Returns null for a null or empty list; on a non-empty list, an out-of-range position
		// still throws from List.get.
		if(this.accounts == null || 
				this.accounts.isEmpty())
		{
			return null;
		}
		return this.accounts.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// The position doubles as the ID, so IDs shift whenever the list changes.
		return position;
	}
	
	static class ViewHolder
	{
		ImageView selectedImage;
		TextView accountName;
		TextView lastLoginApp;
		LinearLayout layout;
	}
	
	public class HistoryAccountOperationListener implements View.OnClickListener
	{
		private ViewHolder holder;
		private HistoryAccount account;

		public HistoryAccountOperationListener(ViewHolder holder, HistoryAccount account)
		{
			this.account = account;
			this.holder = holder;
		}

		@Override
		public void onClick(View v)
		{
			// Sets the selection image on this row's own holder before the listener is notified.
			this.holder.selectedImage.setBackgroundResource(QLPackageRes.getResID(QLHistoryAccountAdapter.this.context, "R.drawable.qlcx_account_img_item_activepoint"));
			if (listener != null)
			{
				listener.selected(this.account);
			}
		}
	}
}
