/*
 * Lets the user pick one coupon from a list supplied by the caller and returns the choice through
 * setResult. onCreate reads the order total, the coupon list and the current selection from the
 * launching intent, then binds them to a CouponAdapter. The item click handler rejects any coupon
 * whose amount is not below the order total. Every exit finishes with result code 201, and the
 * extras tell the exits apart: a list pick, the back button and the back key send the selection
 * as "selectRedTicket", and the right button sends no extras.
 */
package com.cyroza.game.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroza.game.sdk.entity.RedTicketDetail;

import java.util.ArrayList;

import unnamed.CouponAdapter;
import unnamed.Logger;
import unnamed.ResourceUtils;

public class CouponSelectActivity extends BaseActivity implements OnClickListener {

    private Button backButton;
    private Button rightButton;
    private TextView titleText;
    CouponAdapter adapter;
    private ListView listView;

    /**
     * Order total parsed from the "totalPay" extra. Each tapped coupon's amount is checked against
     * it.
     */
    double totalPay;

    /**
     * Starts as the caller's "selectRedTicket" extra, which may be null. It is replaced by the
     * adapter's selection only after an accepted tap.
     */
    RedTicketDetail selectedTicket;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtils.getResourceId(
                CouponSelectActivity.this,
                "R.layout.gome_phone_recharge_coupon_select"));
        titleText = (TextView) findViewById(ResourceUtils.getResourceId(
                CouponSelectActivity.this, "R.id.gome_common_title_tv_text"));
        backButton = (Button) findViewById(ResourceUtils.getResourceId(
                CouponSelectActivity.this, "R.id.gome_common_title_btn_back"));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        rightButton = (Button) findViewById(ResourceUtils.getResourceId(
                CouponSelectActivity.this, "R.id.gome_common_title_btn_right"));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(ResourceUtils.getResourceId(
                CouponSelectActivity.this, "R.string.gome_cancel")));
        rightButton.setOnClickListener(this);
        titleText.setText(getString(ResourceUtils
                .getResourceId(CouponSelectActivity.this,
                        "R.string.game_ticket_title")));

        listView = (ListView) findViewById(ResourceUtils.getResourceId(this,
                "R.id.gome_phone_coupon_list"));

        getIntent().getStringExtra("serverId");
        getIntent().getStringExtra("userID");
        // Double.parseDouble throws if the extra is missing or not numeric, so the caller must
        // always supply a numeric "totalPay" string.
        totalPay = Double.parseDouble(getIntent().getStringExtra("totalPay"));
        ArrayList<RedTicketDetail> couponList = (ArrayList<RedTicketDetail>) getIntent()
                .getSerializableExtra("couponList");
        selectedTicket = (RedTicketDetail) getIntent().getSerializableExtra(
                "selectRedTicket");
        adapter = new CouponAdapter(CouponSelectActivity.this, couponList,
                selectedTicket);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                RedTicketDetail ticket = adapter.getList().get(position);
                String ticketAmount = ticket.getRedTicketAmount();
                // couponAmount stays 0 when the amount is null or cannot be parsed, so such a coupon
                // passes the check whenever totalPay is above 0.
                double couponAmount = 0;
                try {
                    couponAmount = Double.valueOf(ticketAmount);

                } catch (Exception e) {
                }
                // The coupon must be strictly smaller than the order. With totalPay 50, an amount
                // of "50" is rejected with a toast and "49.9" is accepted.
                if (totalPay <= couponAmount) {
                    Toast.makeText(CouponSelectActivity.this,
                            "使用优惠券金额须小于订单金额", Toast.LENGTH_LONG).show();
                    return;
                }
                // The index is set on the adapter first so that getSelectedTicket reads back the
                // ticket just tapped.
                adapter.setSelectedIndex(position);
                selectedTicket = adapter.getSelectedTicket();

                Logger.logDebug("coupon_dev", "setSelectRedTicket SelectID="
                        + selectedTicket.getRedTicketID());
                Intent intent = new Intent();
                intent.putExtra("couponIndex", adapter.getSelectedTicket());
                intent.putExtra("selectRedTicket", selectedTicket);
                // The result code matches the other exits, so the caller tells them apart only by
                // which extras are present.
                setResult(201, intent);
                finish();

            }
        });
    }

    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        if (btnId == ResourceUtils.getResourceId(CouponSelectActivity.this,
                "R.id.gome_common_title_btn_back")) {
            Intent intent = new Intent();
            // Returns whatever the adapter currently reports as selected. If nothing was tapped,
            // that is based on the initial selection passed to the adapter.
            intent.putExtra("selectRedTicket", adapter.getSelectedTicket());
            setResult(201, intent);
            finish();
        } else if (btnId == ResourceUtils.getResourceId(
                CouponSelectActivity.this, "R.id.gome_common_title_btn_right")) {
            // Cancel returns an intent with no extras.
            Intent intent = new Intent();
            setResult(201, intent);
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the title back button and returns the current selection
        // under "selectRedTicket".
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("selectRedTicket", adapter.getSelectedTicket());
            setResult(201, intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
