/*
 * Shows an order confirmation screen where the user can pick a red ticket and submit the order,
 * then passes a successful order on to the pay screen. onCreate reads the order and session values
 * from the launching Intent and requests the red ticket list. onStart requests the virtual account
 * status each time the screen starts, filling virtualAccountStatus, virtualAccountStatusDesc and
 * mobileNum, which the click handlers read later. A ticket chosen on the selection screen comes
 * back as result 201 and sets selectedRedTicket; committing with a ticket first asks for the pay
 * password in a bottom dialog, while committing without one submits at once. submitOrder hands
 * everything to StartIntent.submitOrder, and onSubmitListener either opens PayActivity or shows
 * the failure message; the loading dialog is closed through hideLoading on the main thread.
 */
package com.cyroza.game.sdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.game.sdk.StartIntent;
import com.cyroza.game.sdk.entity.RedTicketDetail;
import com.cyroza.game.sdk.exception.GomeIllegalArgumentException;
import com.cyroza.game.sdk.manager.SdkManager;
import com.cyroza.game.sdk.net.utils.FailMessage;
import com.cyroza.game.sdk.server.SubmitOrderServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.ByteDecoder;
import unnamed.BottomDialog;
import unnamed.BottomDialog.Builder;
import unnamed.HttpCallback;
import unnamed.LoadingDialog;
import unnamed.Logger;
import unnamed.CommonUtils;
import unnamed.ResourceUtils;
import unnamed.ResponseParser;
import unnamed.SdkHttpTask;

/**
 * Listens for clicks on the back button, the commit button and the red ticket row; onClick tells
 * them apart by resolving each id name at run time through ResourceUtils.
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "orderlog";
    /**
     * Session values copied from the launching Intent in onCreate and passed on unchanged to the
     * password screen, the status request and the pay screen.
     */
    String version;
    String appId;
    String partnerId;
    String privatePartnerKey;
    String serverId;
    String userId;
    /**
     * Order values from the Intent; they are only forwarded with the order, and mobile also goes
     * to the pay screen.
     */
    private String chargeAccount;
    private String mobile;
    private String totalPay;
    private String extendMs;

    String accessToken;

    /**
     * 1 means portrait and any other value means landscape; it is also handed to the pay screen so
     * that screen opens the same way.
     */
    private int screenOrientation;

    private Button backButton;
    private TextView titleText;
    private TextView priceText;
    private Button commitButton;
    /**
     * Shows the chosen ticket's amount; set INVISIBLE once a non-empty list arrives and made
     * visible again after a selection result.
     */
    TextView redTicketAmountText;// 优惠券

    private TextView forgetPasswordText;// 忘记支付密码

    /**
     * Replaced on each commit that opens the password dialog, because the dialog's content view is
     * inflated fresh every time.
     */
    PasswordEditText passwordEditText;// 密码框

    /**
     * Shared by onStart's status request and submitOrder; a later show replaces the reference, so
     * hideLoading only reaches the most recent dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created on first use by hideLoading and bound to the main looper.
     */
    private Handler handler;
    /**
     * Filled from the status response in onStart and null until it arrives; the click handlers
     * treat null like any status they do not list.
     */
    String virtualAccountStatus;
    String virtualAccountStatusDesc;
    String mobileNum;

    private View payPassView;

    /**
     * Null until the list request succeeds; an empty list makes the ticket row unclickable.
     */
    ArrayList<RedTicketDetail> redTicketList;
    /**
     * Set only by a 201 result from the selection screen; while it is non-null, commit asks for
     * the pay password and sends the ticket id.
     */
    private RedTicketDetail selectedRedTicket;

    /**
     * Built on each commit that uses a ticket; the title-bar listeners hide and reshow it around
     * their own dialogs.
     */
    BottomDialog passwordDialog = null;

    /**
     * Sent as profileID to the password and pay screens.
     */
    String profileId; // 用户id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Activity无标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = this.getIntent();

        // getStringExtra returns null for a missing extra, and that null is carried into later
        // requests and Intents.
        this.version = intent.getStringExtra("version");
        this.appId = intent.getStringExtra("appId");
        this.partnerId = intent.getStringExtra("partnerId");
        this.privatePartnerKey = intent.getStringExtra("privatePartnerKey");
        this.serverId = intent.getStringExtra("serverId");
        this.userId = intent.getStringExtra("userID");

        this.chargeAccount = intent.getStringExtra("chargeAccount");
        this.mobile = intent.getStringExtra("mobile");
        this.totalPay = intent.getStringExtra("totalPay");
        this.extendMs = intent.getStringExtra("extendMs");

        // The default of 1 applies when the caller passes no orientation, which gives portrait.
        this.screenOrientation = intent.getIntExtra("screenOrientation", 1);
        // 1: 竖屏
        this.profileId = intent.getStringExtra("profileID");
        this.accessToken = intent.getStringExtra("accessToken");

        if (this.screenOrientation == 1) {// 竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {// 横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // setContentView comes after requestWindowFeature, because Android only applies window
        // features requested before the content is set.
        this.setContentView(ResourceUtils.getResourceId(this,
                "R.layout.gome_commit_oder"));

        // 初始化数据和事件
        // 提交订单
        this.commitButton = (Button) this.findViewById(ResourceUtils
                .getResourceId(this, "R.id.gome_bt_order_commit"));
        this.commitButton.setOnClickListener(this);
        // 后退按钮
        this.backButton = (Button) this.findViewById(ResourceUtils
                .getResourceId(this, "R.id.gome_common_title_btn_back"));
        this.backButton.setOnClickListener(this);
        this.titleText = (TextView) this.findViewById(ResourceUtils
                .getResourceId(this, "R.id.gome_common_title_tv_text"));
        this.titleText.setText("提交订单");

        this.priceText = (TextView) this.findViewById(ResourceUtils
                .getResourceId(this, "R.id.gome_tv_normal_register"));
        // An empty or missing totalPay leaves the layout's own price text in place.
        if (!TextUtils.isEmpty(this.totalPay)) {
            this.priceText.setText("￥" + this.totalPay);
        }

        // The ticket row starts out clickable; the list response later turns clicking off when no
        // tickets come back, and onClick ignores the row while the list is still null.
        this.findViewById(
                ResourceUtils.getResourceId(SubmitOrderActivity.this,
                        "R.id.gome_commit_order_redticket_layout"))// 红票布局
        .setOnClickListener(SubmitOrderActivity.this);

        // 优惠券
        this.redTicketAmountText = (TextView) this.findViewById(ResourceUtils
                .getResourceId(this, "R.id.gome_mygome_main_category_data_text"));

        // The endpoint and signing key are stored encoded in AppConfig; they are decoded to bytes
        // and turned into Strings with the platform charset.
        String url = new String(ByteDecoder.decode(AppConfig.redTicketListUrl));
        String str_params = "";
        String key = new String(ByteDecoder.decode(AppConfig.signKey));
        // Each request gets a fresh UUID as tid, and the sign is built from that tid and the
        // decoded key and then lower-cased, so every request carries a different signature.
        String tid = CommonUtils.generateUuid();
        String sign = CommonUtils.buildEncodedString(tid, key).toLowerCase();
        // On a JSON error str_params stays the empty string and is still posted.
        try {
            JSONObject json = new JSONObject();
            json.put("tid", tid);
            json.put("sign", sign);
            json.put("businessID", AppConfig.businessId);
            json.put("serverCode", this.serverId);
            json.put("userID", this.userId);
            str_params = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient request = new ApiClient(this);
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onSuccess(Object results) {
                SubmitOrderActivity.this.hideLoading();
                // results is null when parseRedTicketList failed; the list and the row are then
                // left as they were.
                if (results != null) {
                    // The cast matches onParse, which returns the ArrayList built by
                    // parseRedTicketList.
                    SubmitOrderActivity.this.redTicketList = (ArrayList<RedTicketDetail>) results;
                    View view = SubmitOrderActivity.this
                            .findViewById(ResourceUtils.getResourceId(
                                    SubmitOrderActivity.this,
                                    "R.id.gome_commit_order_redticket_layout"));
                    if (view != null) {
                        // Example: zero tickets make the row unclickable so onClick never sees it,
                        // while one or more keep it clickable.
                        view.setClickable(!SubmitOrderActivity.this.redTicketList
                                .isEmpty());
                    }

                    // INVISIBLE keeps the text's space in the layout; onActivityResult shows it
                    // again with the chosen amount.
                    if (!SubmitOrderActivity.this.redTicketList.isEmpty()
                            && SubmitOrderActivity.this.redTicketAmountText != null) {
                        // 只有优惠券中有优惠券的时候
                        SubmitOrderActivity.this.redTicketAmountText
                                .setVisibility(View.INVISIBLE);// 隐藏优惠券
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public Object onParse(String content) {
                // 去掉返回数据中的"\"符号
                content = content.replace("\\", "");
                // Every backslash has already been removed, so a body text \"list\" reaches both
                // the log and the parser as "list".
                Logger.logDebug(TAG, "onParse:" + content);
                return parseRedTicketList(content);
            }

            @Override
            public void onFinish() {
                Logger.logDebug(TAG, "onFinish:");
                SubmitOrderActivity.this.hideLoading();
            }

            // A failure is only logged, so the list stays null and clicks on the ticket row do
            // nothing.
            @Override
            public void onFail(FailMessage failMessage) {
                Logger.logDebug(TAG, "onFail:" + failMessage.toString());
            }

            @Override
            public void onCancelled() {
                Logger.logDebug(TAG, "onCancelled:");
            }
        };

        // sslMode "00" posts over the secure path after SdkHttpTask.initSsl is given the app's
        // assets, "01" posts plainly, and any other value sends nothing; an initSsl exception is
        // printed and the request is still sent.
        if ("00".equals(AppConfig.sslMode)) {
            try {
                SdkHttpTask.initSsl(this.getAssets());
            } catch (Exception e) {
                e.printStackTrace();
            }
            request.postSecure(url, str_params, callback);
        } else if ("01".equals(AppConfig.sslMode)) {
            request.post(url, str_params, callback);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on every click rather than compared with compile-time
        // constants, so an if chain is used instead of a switch.
        int i = v.getId();
        if (i == ResourceUtils.getResourceId(this,
                "R.id.gome_common_title_btn_back")) {
            this.finish();

        } else if (i == ResourceUtils.getResourceId(this,
                "R.id.gome_bt_order_commit")) {
            if (this.selectedRedTicket != null) {// 用优惠券 需要显示支付密码输入框
                // The password view is inflated fresh on each commit, so the fields below point at
                // the newest view and text typed in an earlier dialog is gone.
                this.payPassView = View
                        .inflate(
                                this,
                                ResourceUtils
                                        .getResourceId(this,
                                                "R.layout.gome_view_pay_pass"),
                                null);
                this.passwordEditText = (PasswordEditText) this.payPassView
                        .findViewById(ResourceUtils.getResourceId(this,
                                "R.id.gome_et_payment_password"));
                this.forgetPasswordText = (TextView) this.payPassView
                        .findViewById(ResourceUtils.getResourceId(this,
                                "R.id.gome_tv_forget_payment_password"));

                // The forget-password link opens ModifyPaymentPasswordActivity, with extras chosen
                // by virtualAccountStatus.
                this.forgetPasswordText
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent();
                                Class<?> cls = null;
                                // Status mapping: "1" and "0" mark the account activated and pass
                                // the status on, "-2" marks it not activated, "-1" shows the
                                // server's description and stops, and any other value, null
                                // included, leaves cls null.
                                if ("1"
                                        .equals(SubmitOrderActivity.this.virtualAccountStatus)) {
                                    intent.putExtra("isActivated", true);
                                    intent.putExtra("virtualAccountStatus", "1");
                                    cls = ModifyPaymentPasswordActivity.class;

                                } else if ("0"
                                        .equals(SubmitOrderActivity.this.virtualAccountStatus)) {
                                    intent.putExtra("isActivated", true);
                                    intent.putExtra("virtualAccountStatus", "0");
                                    cls = ModifyPaymentPasswordActivity.class;

                                } else if ("-2"
                                        .equals(SubmitOrderActivity.this.virtualAccountStatus)) {
                                    intent.putExtra("isActivated", false);
                                    cls = ModifyPaymentPasswordActivity.class;

                                } else if ("-1"
                                        .equals(SubmitOrderActivity.this.virtualAccountStatus)) {
                                    Toast.makeText(
                                            SubmitOrderActivity.this,
                                            SubmitOrderActivity.this
                                                    .virtualAccountStatusDesc,
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // Example: status "-2" arrives here with cls set and isActivated
                                // false, so the screen opens; a status not yet loaded goes to the
                                // else branch and shows the failure toast.
                                if (cls != null) {
                                    intent.putExtra("mobileNum",
                                            SubmitOrderActivity.this.mobileNum);

                                    intent.setClass(SubmitOrderActivity.this,
                                            cls);
                                    intent.putExtra("version",
                                            SubmitOrderActivity.this.version);
                                    intent.putExtra("appId",
                                            SubmitOrderActivity.this.appId);
                                    intent.putExtra("partnerId",
                                            SubmitOrderActivity.this.partnerId);

                                    intent.putExtra("privatePartnerKey",
                                            SubmitOrderActivity.this.privatePartnerKey);
                                    intent.putExtra("serverId",
                                            SubmitOrderActivity.this.serverId);
                                    intent.putExtra("userID",
                                            SubmitOrderActivity.this.userId);

                                    intent.putExtra("accessToken",
                                            SubmitOrderActivity.this.accessToken);
                                    intent.putExtra("profileID",
                                            SubmitOrderActivity.this.profileId);
                                    // Request code 100 tells onActivityResult to keep this screen
                                    // open when the password screen returns, and onStart then
                                    // reloads the account status.
                                    SubmitOrderActivity.this
                                            .startActivityForResult(intent, 100);
                                } else {
                                    Toast.makeText(SubmitOrderActivity.this,
                                            "获取用户状态失败", Toast.LENGTH_LONG)
                                            .show();
                                }

                            }
                        });

                Builder builder = new Builder(this);
                builder.title = "示例账号支付密码";

                builder.setPositiveButton("确认使用",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The secure keyboard field is read through getString first and
                                // falls back to the plain EditText text only when that is empty;
                                // both values are trimmed, so input of spaces alone counts as
                                // empty.
                                String payPassWord = SubmitOrderActivity.this.passwordEditText
                                        .getString().trim();
                                if (TextUtils.isEmpty(payPassWord)) {
                                    payPassWord = SubmitOrderActivity.this.passwordEditText
                                            .getText().toString().trim();
                                }

                                // An empty password keeps the dialog open and shows a hint toast;
                                // only a non-empty one closes the dialog and submits.
                                if (TextUtils.isEmpty(payPassWord)) {
                                    CommonUtils
                                            .showToast(
                                                    SubmitOrderActivity.this,
                                                    SubmitOrderActivity.this
                                                            .getString(ResourceUtils
                                                                    .getResourceId(
                                                                            SubmitOrderActivity.this,
                                                                            "string.gome_shopping_cart_used_paypassword")));
                                } else {
                                    dialog.dismiss();
                                    // Exceptions from submitOrder are printed and the screen stays
                                    // as it is.
                                    try {
                                        SubmitOrderActivity.this
                                                .submitOrder(payPassWord);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                // The freshly inflated password view becomes the dialog body.
                builder.contentView = this.payPassView;

                // The title's left control asks before giving up; the password dialog is hidden
                // rather than dismissed, so cancelling can show the same instance again.
                builder.titleLeftListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (SubmitOrderActivity.this.passwordDialog != null) {

                            // Copied into a final local so the nested button listeners act on this
                            // exact dialog even if a later commit reassigns the field.
                            final BottomDialog passwordDialog = SubmitOrderActivity.this.passwordDialog;
                            passwordDialog.hide();

                            Builder builder = new Builder(
                                    SubmitOrderActivity.this);
                            builder.title = "提示";
                            builder.setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Confirming closes both dialogs; the order is not
                                            // submitted and the ticket stays selected.
                                            passwordDialog.dismiss();
                                            dialog.dismiss();
                                        }
                                    });

                            builder.positiveTextColor = SubmitOrderActivity.this
                                    .getResources()
                                    .getColor(
                                            ResourceUtils.getResourceId(
                                                    SubmitOrderActivity.this,
                                                    "R.color.gome_price_text_color"));
                            builder.setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Cancelling brings back the hidden password dialog
                                            // with whatever had been typed.
                                            passwordDialog.show();
                                            dialog.dismiss();
                                        }
                                    });

                            builder.message = "是否放弃使用优惠券，余额等？";

                            BottomDialog dialog2 = builder.create();
                            dialog2.setOnKeyListener(dialog2.keyListener);

                            dialog2.show();
                        }

                    }
                };

                // The title's right control explains what the pay password is for and hides the
                // password dialog meanwhile.
                builder.titleRightListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (SubmitOrderActivity.this.passwordDialog != null) {
                            final BottomDialog passwordDialog = SubmitOrderActivity.this.passwordDialog;
                            passwordDialog.hide();

                            Builder builder = new Builder(
                                    SubmitOrderActivity.this);
                            builder.title = "关于支付密码";
                            builder.message = "支付密码是保障账户中的优惠券或余额等资产安全的重要手段，需要用户在使用优惠券、余额等资产进行支付时输入。";
                            builder.titleLeftListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            };

                            BottomDialog dialog2 = builder.create();
                            // Reshowing from the dismiss listener covers every way the info dialog
                            // closes, including its own title-left control.
                            dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    passwordDialog.show();
                                }
                            });
                            dialog2.show();
                        }
                    }
                };

                // The field is assigned before show, because the title listeners read it when
                // clicked and skip their work while it is null.
                this.passwordDialog = builder.create();
                this.passwordDialog.show();
            } else {// 不用优惠券
                // Without a ticket no password is needed, so submitOrder sends a null password and
                // an empty ticket id.
                this.submitOrder(null);
            }

        } else if (i == ResourceUtils.getResourceId(this,
                "R.id.gome_commit_order_redticket_layout")) {
            // Clicks are ignored until a non-empty list has arrived.
            if (this.redTicketList != null && !this.redTicketList.isEmpty()) {// 有优惠券

                // Only status "1" opens ticket selection; the current selection is passed in, and
                // the chosen ticket comes back through onActivityResult as result 201.
                if ("1".equals(this.virtualAccountStatus)) {

                    SdkManager
                            .getInstance()
                            .gotoTicketListAct(this,
                                    CouponSelectActivity.class,
                                    this.serverId, this.userId, this.totalPay,
                                    this.redTicketList, this.selectedRedTicket);

                } else {
                    // Any other status, null included, asks the user to set a pay password first.
                    Builder builder = new Builder(this);
                    builder.title = "提示";
                    builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            Class<?> cls = null;
                            // Same status mapping as the forget-password link, except that this
                            // prompt is dismissed after the toast or after the launch.
                            if ("1".equals(SubmitOrderActivity.this.virtualAccountStatus)) {
                                intent.putExtra("isActivated", true);
                                intent.putExtra("virtualAccountStatus", "1");
                                cls = ModifyPaymentPasswordActivity.class;

                            } else if ("0".equals(SubmitOrderActivity.this.virtualAccountStatus)) {
                                intent.putExtra("isActivated", true);
                                intent.putExtra("virtualAccountStatus", "0");
                                cls = ModifyPaymentPasswordActivity.class;

                            } else if ("-2".equals(SubmitOrderActivity.this.virtualAccountStatus)) {
                                intent.putExtra("isActivated", false);
                                cls = ModifyPaymentPasswordActivity.class;

                            } else if ("-1".equals(SubmitOrderActivity.this.virtualAccountStatus)) {
                                Toast.makeText(
                                        SubmitOrderActivity.this,
                                        SubmitOrderActivity.this.virtualAccountStatusDesc,
                                        Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                                return;
                            }

                            if (cls != null) {

                                intent.putExtra("mobileNum",
                                        SubmitOrderActivity.this.mobileNum);

                                intent.setClass(SubmitOrderActivity.this, cls);
                                intent.putExtra("version",
                                        SubmitOrderActivity.this.version);
                                intent.putExtra("appId",
                                        SubmitOrderActivity.this.appId);
                                intent.putExtra("partnerId",
                                        SubmitOrderActivity.this.partnerId);

                                intent.putExtra("privatePartnerKey",
                                        SubmitOrderActivity.this.privatePartnerKey);
                                intent.putExtra("serverId",
                                        SubmitOrderActivity.this.serverId);
                                intent.putExtra("userID",
                                        SubmitOrderActivity.this.userId);

                                intent.putExtra("accessToken",
                                        SubmitOrderActivity.this.accessToken);
                                intent.putExtra("profileID",
                                        SubmitOrderActivity.this.profileId);
                                SubmitOrderActivity.this.startActivityForResult(
                                        intent, 100);
                            } else {
                                Toast.makeText(SubmitOrderActivity.this,
                                        "获取用户状态失败", Toast.LENGTH_LONG).show();
                            }

                            dialog.dismiss();
                        }
                    });

                    builder.positiveTextColor = this
                            .getResources()
                            .getColor(
                                    ResourceUtils
                                            .getResourceId(this,
                                                    "R.color.gome_price_text_color"));
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.message = "为保障您的资产安全，使用优惠券、余额支付时请先设置支付密码。";

                    // Created and shown without keeping a reference, unlike the password dialog.
                    builder.create().show();

                }
            }
        }
    }

    /* 最终提交订单的方法 */
    void submitOrder(String password) {
        // The listener hides this dialog on any reply, and the catch below hides it when the
        // arguments are rejected.
        this.loadingDialog = LoadingDialog.show(this, true);
        try {
            // With no ticket selected, an empty id is sent rather than null.
            String ticketID = "";
            if (this.selectedRedTicket != null) {
                ticketID = this.selectedRedTicket.getRedTicketID();
            }

            // Example: with a selected ticket the call sends that ticket's id and the typed
            // password; without one it sends "" and null.
            StartIntent.submitOrder(this, this.onSubmitListener, this.serverId,
                    this.userId, this.chargeAccount, this.mobile,
                    this.totalPay, ticketID, password, this.extendMs);

        } catch (GomeIllegalArgumentException e) {
            this.hideLoading();
            e.printStackTrace();
        }

    }

    /* 最终提交订单的方法回调接口 */
    SubmitOrderServer.OnSubmitListener onSubmitListener = new SubmitOrderServer.OnSubmitListener() {
        @Override
        public void submitOrder(boolean flag, String message, String orderNum,
                String prestorePrice) {

            // The loading dialog closes on both outcomes.
            SubmitOrderActivity.this.hideLoading();
            Intent intent = new Intent();
            // On success the pay screen receives the order number, the prestorePrice returned by
            // the server and the orientation this screen was opened with.
            if (flag) {
                // 成功
                intent.putExtra("message", message);
                intent.putExtra("orderNum", orderNum);
                SdkManager
                        .getInstance()
                        .userPayAct(SubmitOrderActivity.this,
                                PayActivity.class,
                                SubmitOrderActivity.this.version,
                                SubmitOrderActivity.this.appId,
                                SubmitOrderActivity.this.serverId,

                                SubmitOrderActivity.this.profileId, orderNum,
                                SubmitOrderActivity.this.mobile,
                                prestorePrice,
                                SubmitOrderActivity.this.accessToken,
                                SubmitOrderActivity.this.privatePartnerKey,
                                SubmitOrderActivity.this.screenOrientation);

            } else {
                // 失败

                Toast.makeText(SubmitOrderActivity.this, message,
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is on resultCode, not requestCode: 201 is the ticket selection result and
        // every other code goes to default.
        switch (resultCode) {
        case 201:
            if (data != null) {
                // getSerializableExtra returns null when the extra is missing, which clears any
                // earlier selection.
                this.selectedRedTicket = (RedTicketDetail) data
                        .getSerializableExtra("selectRedTicket");
                if (this.selectedRedTicket != null) {
                    Logger.logDebug(TAG, "ActivityResult SelectID="
                            + this.selectedRedTicket.getRedTicketID());
                } else {
                    this.selectedRedTicket = null;
                }

                // Example: a ticket whose amount is "5" shows "5元", while a cleared selection
                // empties the text; in both cases the view is made visible again.
                if (this.redTicketAmountText != null) {
                    if (this.selectedRedTicket == null) {
                        this.redTicketAmountText.setText("");
                    } else {
                        this.redTicketAmountText
                                .setText("" + this.selectedRedTicket.getRedTicketAmount() + "元");

                    }
                    this.redTicketAmountText.setVisibility(View.VISIBLE);
                }
            } else {
                // A 201 without data also clears the selection, so the next commit submits without
                // a ticket.
                this.selectedRedTicket = null;
            }
            break;

        default:
            // the pay password screens return here; the others' results are final
            if (requestCode != 100) {
                // A result for any other request becomes this screen's own result, and the screen
                // closes so the outcome reaches whoever started it.
                this.setResult(resultCode, data);
                this.finish();
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Runs on every start, including the return from the password screen, so a newly set password
     * shows up as a new virtualAccountStatus.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Shown on every start and closed by onFinish below.
        this.loadingDialog = LoadingDialog.show(this, true);

        String url = new String(
                ByteDecoder.decode(AppConfig.virtualAccountStatusUrl));
        String requestBody = "";
        // The sign covers partnerId, appId, serverId and the private key; the body also carries
        // version, the user and the access token.
        String sign = CommonUtils.sign(this.partnerId, appId,
                this.serverId, this.privatePartnerKey);
        try {
            JSONObject json = new JSONObject();
            json.put("partnerId", this.partnerId);
            json.put("appId", appId);
            json.put("version", version);
            json.put("sign", sign);

            json.put("serverId", this.serverId);
            json.put("profileID", this.userId);
            json.put("accessToken", this.accessToken);

            requestBody = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpCallback callback = new HttpCallback() {

            @Override
            public void onSuccess(Object results) {
                if (results != null) {
                    ResponseParser response = (ResponseParser) results;
                    if (response.isSuccess()) {
                        try {
                            // virtualAccountStatus is read first; if it is missing, getString
                            // throws and the catch leaves all three fields with their earlier
                            // values.
                            SubmitOrderActivity.this.virtualAccountStatus = response
                                    .getJsonObject().getString("virtualAccountStatus");
                            // A missing description is stored as the empty string.
                            if (response.getJsonObject().has(
                                    "virtualAccountStatusDesc")) {
                                SubmitOrderActivity.this.virtualAccountStatusDesc = response
                                        .getJsonObject().getString(
                                                "virtualAccountStatusDesc");
                            } else {
                                SubmitOrderActivity.this.virtualAccountStatusDesc = "";
                            }
                            // mobileNum keeps its earlier value when the response has no mobile.
                            if (response.getJsonObject().has("mobile")) {
                                SubmitOrderActivity.this.mobileNum = response
                                        .getJsonObject().getString("mobile");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // A response not marked successful shows its reason and leaves the status
                        // fields unchanged.
                        Toast.makeText(SubmitOrderActivity.this,
                                response.getReason(),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public Object onParse(String content) {
                Logger.logDebug(TAG, content);
                // The raw body goes into ResponseParser without the backslash stripping used for
                // the ticket list.
                ResponseParser response = new ResponseParser(content);
                return response;
            }

            @Override
            public void onFinish() {
                SubmitOrderActivity.this.hideLoading();
            }

            @Override
            public void onFail(FailMessage failMessage) {

                // A transport failure shows its message and leaves the status fields unchanged.
                Toast.makeText(SubmitOrderActivity.this,
                        failMessage.getMessage(), Toast.LENGTH_LONG)
                        .show();

            }

            @Override
            public void onCancelled() {

            }
        };

        ApiClient request = new ApiClient(this);
        // Same sslMode choice as the ticket list request in onCreate.
        if ("00".equals(AppConfig.sslMode)) {
            try {
                SdkHttpTask.initSsl(this.getAssets());
            } catch (Exception e) {
                e.printStackTrace();
            }

            request.postSecure(url, requestBody, callback);
        } else if ("01".equals(AppConfig.sslMode)) {
            request.post(url, requestBody, callback);
        }
    }

    /**
     * Dismissal is posted to a Handler on the main looper, so any thread can call this; the dialog
     * is checked when the message is handled, so one that is already closed or was never shown is
     * skipped.
     */
    void hideLoading() {
        // The Handler is built once and reused, and each call only posts an empty message with
        // what 0.
        if (this.handler == null) {
            this.handler = new Handler(this.getMainLooper(),
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (SubmitOrderActivity.this.loadingDialog != null
                                    && SubmitOrderActivity.this.loadingDialog
                                            .isShowing()) {
                                SubmitOrderActivity.this.loadingDialog.dismiss();
                            }
                            return true;
                        }
                    });
        }
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Returns null when the response is not successful or when any expected field is missing, and
     * an empty list when the list array has no entries; being static, it touches no activity
     * state.
     */
    static ArrayList<RedTicketDetail> parseRedTicketList(String jsonStr) {
        ResponseParser response = new ResponseParser(jsonStr);
        boolean isSuccess = response.isSuccess();

        try {
            if (isSuccess) {
                JSONObject dataObject = response.getJsonObject();
                // Expected shape: the object from ResponseParser holds data, data holds list, and
                // list is an array of coupon objects.
                JSONObject jsonObject = dataObject.getJSONObject("data");
                JSONArray jsonArray = jsonObject.getJSONArray("list");

                ArrayList<RedTicketDetail> list = new ArrayList<RedTicketDetail>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // jsonObject is reused for each element once data has been read.
                    jsonObject = jsonArray.getJSONObject(i);

                    RedTicketDetail item = new RedTicketDetail();
                    // The server's coupon keys are copied onto RedTicketDetail as strings:
                    // couponID to the id, couponNumber to the number, couponExpirationDate to the
                    // expiry and couponAmount to the amount.
                    item.setRedTicketID(jsonObject.getString("couponID"));
                    item.setRedTicketNum(jsonObject.getString("couponNumber"));
                    item.setRedTicketExpirationDate(jsonObject
                            .getString("couponExpirationDate"));
                    item.setRedTicketAmount(jsonObject.getString("couponAmount"));

                    // Example: a list of two coupons gives two items in server order, but if one
                    // lacks couponAmount the method returns null instead of a partial list.
                    list.add(item);
                }

                return list;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
