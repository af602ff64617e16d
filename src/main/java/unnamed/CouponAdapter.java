/*
 * Rows of the coupon list: amount, expiry date and a mark on the selected coupon. The selection is
 * kept as an index; the coupon handed in as selected is found again by its id, since a coupon that
 * came through an intent is a copy.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyroza.game.sdk.entity.RedTicketDetail;

import java.util.ArrayList;
import java.util.List;

public final class CouponAdapter extends BaseAdapter {
    private final Context context;
    private final List<RedTicketDetail> coupons;
    /**
     * -1 means nothing is selected, and getSelectedTicket then returns null. An index set outside
     * the list makes getSelectedTicket throw from List.get.
     */
    private int selectedIndex = -1;

    public CouponAdapter(Context context, ArrayList<RedTicketDetail> coupons, RedTicketDetail selected) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0. A given list is kept as the
        // same object, so getList and any later changes by the caller share it.
        this.coupons = coupons != null ? coupons : new ArrayList<RedTicketDetail>();
        // Ids are compared with equals. If ids repeat, the last match wins; no match, or a null
        // selected, leaves -1.
        for (int i = 0; selected != null && i < this.coupons.size(); i++) {
            if (this.coupons.get(i).getRedTicketID().equals(selected.getRedTicketID())) {
                selectedIndex = i;
            }
        }
    }

    public List<RedTicketDetail> getList() {
        return coupons;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // The redraw moves the radio mark to the new row.
        notifyDataSetChanged();
    }

    public RedTicketDetail getSelectedTicket() {
        return selectedIndex >= 0 ? coupons.get(selectedIndex) : null;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is. The amount, date and radio views are set on every call,
        // so nothing from an earlier coupon survives. The layout is looked up by its name string
        // through ResourceUtils.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtils.getResourceId(context, "R.layout.gome_phone_recharge_coupon_select_item"), null);
        }
        // The amount gets a 元 suffix, so an amount of 5 shows as "5元".
        RedTicketDetail coupon = coupons.get(position);
        ((TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "gome_phone_conpon_amount")))
                .setText(coupon.getRedTicketAmount() + "元");
        ((TextView) convertView.findViewById(ResourceUtils.getIdResId(context, "gome_phone_conpon_date")))
                .setText(coupon.getRedTicketExpirationDate());
        ((RadioButton) convertView.findViewById(ResourceUtils.getIdResId(context, "gome_phone_coupon_redio")))
                .setChecked(position == selectedIndex);
        return convertView;
    }
}
