/*
 * Shows a screen for setting or changing the payment password. onCreate copies the account status
 * and request parameters from the launching Intent, and the status picks the title. onClick runs
 * the validators as a short-circuit chain and then DES-encrypts both passwords. It signs them,
 * builds a JSON body and posts it over HTTPS or plain HTTP, depending on the configured
 * environment. The callbacks dismiss the shared loading dialog, update the global payment-password
 * status and finish with result 3; back and close finish with results 100 and 2.
 */
package com.cyroza.game.sdk.ui;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bangcle.safekeyboard.PasswordEditText;
import com.cyroza.game.sdk.net.utils.FailMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ApiClient;
import unnamed.ApiMessage;
import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.ByteDecoder;
import unnamed.CodeResponse;
import unnamed.DesCipher;
import unnamed.HttpCallback;
import unnamed.LoadingDialog;
import unnamed.NetworkUtils;
import unnamed.CommonUtils;
import unnamed.ResourceUtils;
import unnamed.SdkHttpTask;

/**
 * 修改和设置支付密码
 *
 */
public class ModifyPaymentPassword2Activity extends BaseActivity implements
        OnClickListener, OnTouchListener {
    /**
     * "1" selects the modify path and "0" the set path, both in onCreate and on submit. Any other
     * value leaves the title at its layout default, and submit then does nothing because pass
     * stays false.
     */
    private String virtualAccountStatus;        //虚拟账户状态

    /**
     * Request parameters are copied from Intent extras in onCreate and later fed to the signature
     * and the request body.
     */
    private String version;
    private String appId;
    private String partnerId;
    private String serverId;
    private String privatePartnerKey;
    /**
     * profileId and accessToken go into the JSON body but are not passed to CommonUtils.sign.
     */
    private String profileId;
    private String accessToken;

    private PasswordEditText newPasswordField,confirmPasswordField;
    /**
     * newPassword and confirmPassword first hold the trimmed input, then are overwritten with
     * their encrypted form before signing.
     */
    private String oldPassword,newPassword,confirmPassword;
    /**
     * Stays null until a submit passes validation; onPause and the network callbacks dismiss it
     * only when it is set.
     */
    LoadingDialog loadingDialog;

    /**
     * Built during field initialisation with this activity, before onCreate runs.
     */
    ApiClient httpClient = new ApiClient(this);

    /**
     * Assigned this in onCreate so the anonymous callbacks can resolve resources through it.
     */
    ContextWrapper context;
    private TextView titleView;
    private LinearLayout tableRow;
    private Button submitButton;
    private Button backButton;
    private Button closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout, the view ids and the strings are all resolved by name at runtime through
        // ResourceUtils rather than through generated R fields.
        setContentView(ResourceUtils.getResourceId(this, "R.layout.gome_modify_payment_password2"));
        context = this;
        Intent intent = getIntent();
        virtualAccountStatus = intent.getStringExtra("virtualAccountStatus");

        version = intent.getStringExtra("version");
        appId = intent.getStringExtra("appId");
        partnerId = intent.getStringExtra("partnerId");

        privatePartnerKey = intent.getStringExtra("privatePartnerKey");
        serverId = intent.getStringExtra("serverId");
        // The extra is read under the key "profileID", with uppercase ID.
        profileId = intent.getStringExtra("profileID");
        accessToken = intent.getStringExtra("accessToken");

        //返回
        backButton = (Button) this.findViewById(ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_back"));
        backButton.setText(ResourceUtils.getResourceId(context, "R.string.gome_back"));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        //关闭按钮
        closeButton = (Button) this.findViewById(ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_right"));
        closeButton
                .setText(ResourceUtils.getResourceId(context, "R.string.gome_phone_recharge_close"));
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(this);
        //title
        titleView = (TextView) findViewById(ResourceUtils
                .getResourceId(this, "R.id.gome_common_title_tv_text"));
        tableRow = (LinearLayout) findViewById(ResourceUtils
                .getResourceId(this, "R.id.gome_tableRow3"));

        // Both known statuses show the same row; only the title string differs.
        if ("1".equals(virtualAccountStatus)) {
            tableRow.setVisibility(View.VISIBLE);
            titleView
                    .setText(ResourceUtils.getResourceId(context, "R.string.gome_mygome_modify_payment_password"));
        } else if ("0".equals(virtualAccountStatus)) {
            tableRow.setVisibility(View.VISIBLE);
            titleView.setText(ResourceUtils.getResourceId(context, "R.string.gome_mygome_set_payment_password"));
        }

        //新密码
        newPasswordField = (PasswordEditText) findViewById(ResourceUtils
                .getResourceId(this, "R.id.gome_new_password"));
        // The touch listener resets the input type before the field takes focus; see onTouch.
        newPasswordField.setOnTouchListener(this);
        //确认密码
        confirmPasswordField = (PasswordEditText) findViewById(ResourceUtils
                .getResourceId(this, "R.id.gome_confirm_password"));
        confirmPasswordField.setOnTouchListener(this);
        //提交按钮
        submitButton = (Button) findViewById(ResourceUtils
                .getResourceId(this, "R.id.gome_submit_button"));
        submitButton.setOnClickListener(this);
        // Cleared here so that onPause never dismisses a dialog before a request has been started.
        loadingDialog = null;
    }

    /**
     * 检查网络是否可用
     */
    private boolean checkNetwork() {
        boolean pass = true;
        // On no network, shows a toast and returns false, which stops the submit chain.
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);
        if (!isNetworkAvailable) {
            CommonUtils.showToast(this,
                    getString(ResourceUtils.getResourceId(context,
                            "R.string.gome_login_non_network")));
            pass = false;
        }
        return pass;
    }

    /**
     * 校验密码
     */
    private static boolean matchesPasswordPattern(String password) {
        boolean pass = true;
        // Allows 6 to 20 letters, digits or underscores. For example "abc_12" passes, "abc-12"
        // fails on the hyphen and "abc12" fails on its length of 5.
        Pattern p = Pattern.compile("^[a-zA-Z0-9_]{6,20}$");
        Matcher m = p.matcher(password);
        pass = m.matches();
        return pass;
    }


    /**
     * 校验新密码
     */
    private boolean validateNewPassword(String password,int type) {
        boolean pass = true;
        // Only type 1 runs the checks. Any other type returns true without reading password, so
        // even a null value passes.
        if (1==type){
            int minLength = 6;
            int maxLength = 20;
            // The length is measured after trim. Callers already pass trimmed text, so this
            // matches the pattern check below.
            int length = password.trim().length();
            if (length < minLength || length > maxLength) {
                CommonUtils.showToast(this,
                        getString(ResourceUtils.getResourceId(context,
                                "R.string.gome_input_right_password")));
                pass = false;
            } else if (!matchesPasswordPattern(password)) {
                CommonUtils.showToast(this,
                        getString(ResourceUtils.getResourceId(context,
                                "R.string.gome_enter_letter_number_symbols_underscores")));
                pass = false;
            } else if (!TextUtils.isEmpty(password)
                    && Pattern.compile("([0-9a-zA-Z_])\\1{" + 5 + "," + 19 + "}")
                    .matcher(password).matches()) {
                // The backreference matches one character followed by 5 to 19 copies of itself, 6
                // to 20 in total. So "aaaaaa" is rejected here, while "aaaaab" goes on to the next
                // check.
                CommonUtils.showToast(this,getString(ResourceUtils.getResourceId(context, "R.string.gome_password_cannot_be_same_character")));
                pass = false;
            } else if (Pattern.compile("^[0-9]+$").matcher(password)
                    .matches()) {
                // Rejects passwords made only of digits: "123456" fails, while "12345a" passes.
                CommonUtils.showToast(this,getString(ResourceUtils.getResourceId(context, "R.string.gome_password_cannot_be_numbers")));
                pass = false;
            }
        }else{
            pass=true;
        }
        return pass;
    }

    /**
     * 校验确认密码
     */
    private boolean validateConfirmPassword(String password) {
        boolean pass = true;
        // An empty confirmation gets its own prompt before the format check.
        if (password == null || password.equals("")) {
            CommonUtils.showToast(this,
                    getString(ResourceUtils.getResourceId(context,
                            "R.string.gome_login_input_confirm_password")));
            pass = false;
        } else if (!matchesPasswordPattern(password)) {
            // A badly formed confirmation reuses the mismatch message rather than a format
            // message.
            CommonUtils.showToast(this,
                    getString(ResourceUtils.getResourceId(context,
                            "R.string.gome_login_pwd_confirm_err")));
            pass = false;
        }
        return pass;
    }

    /**
     * 校验两次输入的密码是否一致
     */
    private boolean passwordsMatch(String password1, String password2) {
        boolean same = true;
        // When either value is empty, the method returns false without a toast; only two different
        // non-empty values show the mismatch message.
        if (password1 != null && !password1.equals("")
                && !password2.equals("") && password2 != null) {
            if (!password1.equals(password2)) {
                CommonUtils.showToast(this,
                        getString(ResourceUtils.getResourceId(context,
                                "R.string.gome_login_pwd_confirm_err")));
                same = false;
            }
        } else {
            same = false;
        }
        return same;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // View ids are compared against ids looked up by name on each touch event.
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this, "R.id.gome_new_password")) {

            newPasswordField.requestFocus();
            // Plain text class with the password variation, applied again on every touch on the
            // field.
            int inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
            newPasswordField.setInputType(inputType);
        } else if (id == ResourceUtils.getResourceId(this, "R.id.gome_confirm_password")) {
            confirmPasswordField.requestFocus();
            int inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
            confirmPasswordField.setInputType(inputType);
        }

        // Returning false lets the field go on handling the touch itself, so focus and the
        // keyboard still work.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the dialog from staying attached while the activity is paused; the
        // callbacks check isShowing for this reason.
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_back")) {
            Intent intent = new Intent();
            intent.putExtra("virtualAccountStatus", virtualAccountStatus);
            // Result 100 returns the status unchanged to the caller, the same as the hardware back
            // key in onKeyDown.
            setResult(100, intent);
            finish();
        } else if (id == ResourceUtils.getResourceId(this, "R.id.gome_common_title_btn_right")) {
            // Close finishes with result 2 and no extras.
            setResult(2);
            finish();
        } else if (id == ResourceUtils.getResourceId(this, "R.id.gome_submit_button")) {

            boolean pass = false;
            // Both fields are read and trimmed on every submit, so a later failed check leaves
            // these fields holding the plain text.
            newPassword = newPasswordField.getString()
                    .trim();
            confirmPassword = confirmPasswordField
                    .getString().trim();
            if ("1".equals(virtualAccountStatus)) {
                // The && chain stops at the first failing check, so only that check's toast
                // appears. The modify path passes oldPassword with type 0, which always returns
                // true.
                pass =  checkNetwork()
                        && validateNewPassword(oldPassword,0)
                        && validateNewPassword(newPassword,1)
                        && validateConfirmPassword(confirmPassword)
                        && passwordsMatch(newPassword, confirmPassword);
            } else if ("0".equals(virtualAccountStatus)) {
                pass = checkNetwork()
                        && validateNewPassword(newPassword,1)
                        && validateConfirmPassword(confirmPassword)
                        && passwordsMatch(newPassword, confirmPassword);
            }

            if (pass) {
                loadingDialog = LoadingDialog.show(this, true);
                // The endpoint URL is decoded from the configuration on each submit.
                String requestCleanUrl = new String(ByteDecoder.decode(AppConfig.payPasswordUrl));//请求前的url
                try {
                    //DES加密密钥
                    String desKey = new String(
                            ByteDecoder.decode(new String(ByteDecoder.decode("34363332333334313436333933363435"))));
                    // If encryption throws, the stack trace is printed and the request goes on
                    // with whatever values the fields then hold.
                    newPassword = DesCipher.encrypt(newPassword, desKey);
                    confirmPassword = DesCipher.encrypt(confirmPassword, desKey);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                    // The empty string fills the same slot in the signature and in the JSON body.
                    // Both calls must keep the same argument order, or the server-side signature
                    // check would see different fields.
                    String signParams = CommonUtils.sign(partnerId, appId, serverId, "", newPassword, confirmPassword, privatePartnerKey);
                    String data = ApiMessage.buildPayPasswordJson(profileId, accessToken, partnerId, appId, serverId, "", newPassword, confirmPassword, signParams);
                    // In environment "00", SSL is set up from the app assets, the scheme is
                    // rewritten to https and postSecure is used. Otherwise post is called with the
                    // URL unchanged.
                    if ("00".equals(AppConfig.environment)) {
                        try {
                            // A failure to set up SSL is only printed; the request below is still
                            // sent.
                            SdkHttpTask.initSsl(context.getAssets());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        requestCleanUrl = requestCleanUrl.replace("http://", "https://");
                        httpClient.postSecure(requestCleanUrl, data, new HttpCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Object obj) {
                                // The dialog may already be gone if onPause ran while the request
                                // was in flight.
                                if (loadingDialog != null
                                        && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // The message is chosen from the global status before it is
                                // updated: "0" means a first-time set and shows the literal
                                // success text, and any other value shows the reset message.
                                if("0".equals(AppState.payPasswordStatus)){
                                    CommonUtils.showToast(ModifyPaymentPassword2Activity.this, "您的支付密码设置成功");
                                }else{
                                    CommonUtils.showToast(ModifyPaymentPassword2Activity.this,getString(ResourceUtils.getResourceId(context, "R.string.gome_payment_passoword_reset_ok")));
                                }
                                // Marks the payment password as set, process-wide, for any later
                                // screen that reads AppState.
                                AppState.payPasswordStatus = "1";
                                // Result 3 tells the caller the request succeeded.
                                ModifyPaymentPassword2Activity.this.setResult(3);
                                finish();
                            }

                            @Override
                            public void onFail(FailMessage error) {
                                if (loadingDialog != null
                                        && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                // Shows the failure message and leaves the screen open, so the
                                // user can submit again.
                                CommonUtils.showToast(ModifyPaymentPassword2Activity.this, error.getMessage());
                            }

                            @Override
                            public void onCancelled() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public Object onParse(String str) {
                                // The raw response is parsed with CodeResponse.parse, and the
                                // result is what onSuccess receives.
                                return CodeResponse.parse(str);
                            }
                        });
                    } else {
                        // Same callbacks as the secure branch; a change to one must be copied to
                        // the other to keep both environments in step.
                        httpClient.post(requestCleanUrl, data, new HttpCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(Object obj) {
                                if (loadingDialog != null
                                        && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                if("0".equals(AppState.payPasswordStatus)){
                                    CommonUtils.showToast(ModifyPaymentPassword2Activity.this, "您的支付密码设置成功");
                                }else{
                                    CommonUtils.showToast(ModifyPaymentPassword2Activity.this,getString(ResourceUtils.getResourceId(context, "R.string.gome_payment_passoword_reset_ok")));
                                }
                                AppState.payPasswordStatus = "1";
                                ModifyPaymentPassword2Activity.this.setResult(3);
                                finish();
                            }

                            @Override
                            public void onFail(FailMessage error) {
                                if (loadingDialog != null
                                        && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                CommonUtils.showToast(ModifyPaymentPassword2Activity.this, error.getMessage());
                            }

                            @Override
                            public void onCancelled() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public Object onParse(String str) {
                                return CodeResponse.parse(str);
                            }
                        });
                    }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key mirrors the title back button and returns result 100 with the
        // status.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("virtualAccountStatus", virtualAccountStatus);
            setResult(100, intent);
            finish();
        }
        // The super call still runs after finish, for back and for every other key.
        return super.onKeyDown(keyCode, event);
    }
}
