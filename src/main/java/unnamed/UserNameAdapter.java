/*
 * Backs a plain list of saved user names, one UserEntity per row, showing only the name. Each row
 * view keeps its TextView in a holder set as the view's tag, so recycled rows skip the lookup.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 用户名列表的适配器
 * 
 */
public final class UserNameAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference, so changes to the caller's list appear once the adapter is told to
	 * refresh.
	 */
	private List<UserEntity> accounts;

	public UserNameAdapter(Context context, List<UserEntity> accounts) {
		this.context = context;
		this.accounts = accounts;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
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
		UserNameViewHolder holder = null;
		// A recycled view already holds its holder as its tag, so only a new view is inflated and
		// looked up.
		if (convertView == null) {
			holder = new UserNameViewHolder();
			convertView = inflater.inflate(ResourceUtils.getResourceId(context, "R.layout.gome_user_name_list_item"), null);
			holder.nameView = (TextView) convertView.findViewById(ResourceUtils.getResourceId(context, "R.id.gome_tv_userName"));
			convertView.setTag(holder);
		} else {
			holder = (UserNameViewHolder) convertView.getTag();
		}
		UserEntity userEntity = accounts.get(position);
		// A null entry is skipped, so the row keeps whatever text the view already held.
		if (userEntity != null) {
			holder.nameView.setText(userEntity.userName);
		}
		return convertView;
	}

	public static final class UserNameViewHolder {
		public TextView nameView;
	}
}
