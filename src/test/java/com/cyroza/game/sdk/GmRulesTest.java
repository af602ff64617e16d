/*
 * Checks the SDK's self-contained rules without driving a full login. Signing and encryption
 * helpers are compared against reference values computed here with the JDK's MessageDigest, Base64
 * and DES Cipher. Reply parsing is fed well-formed, failed and malformed text. Input rules in
 * StartIntent and in three screens are checked by the toast they raise or the result they set. The
 * tests that make requests start GmServer first, and environmentSwitchesBack saves AppConfig's
 * fields before changing them.
 */
package com.cyroza.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.game.sdk.entity.RedTicketDetail;
import com.cyroza.game.sdk.ui.CouponSelectActivity;
import com.cyroza.game.sdk.ui.ModifyPaymentPasswordActivity;
import com.cyroza.game.sdk.ui.RegisterActivity;
import com.cyroza.server.GmServer;
import com.elvevel.host.AppRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import unnamed.ApiMessage;
import unnamed.AppConfig;
import unnamed.Base64Coder;
import unnamed.ByteDecoder;
import unnamed.DesCipher;
import unnamed.HttpCallback;
import unnamed.HttpTask;
import unnamed.CommonUtils;
import unnamed.ResponseParser;
import unnamed.SdkHttpTask;

/** The rules the GM SDK's jobs rest on: input rules, signs, encryption, replies, and the coupon amount rule. */
@RunWith(AppRunner.class)
public class GmRulesTest {
	/**
	 * Reference MD5, computed without the SDK: the UTF-8 bytes are digested and the digest is read
	 * as an unsigned BigInteger, then formatted as 32 upper-case hex digits. The zero padding
	 * keeps leading zero bytes, so a digest that starts with byte 0x0A prints as "0A…" and not
	 * "A…".
	 */
	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032X", new BigInteger(1, digest));
	}

	@Test
	public void signsAreSaltedDoubleMd5WithTheKeyLastAndOrderSignsPlainMd5() throws Exception {
		// The partner string holds non-ASCII characters, which checks that signing hashes UTF-8
		// bytes. The 100-character value checks that the whole input is hashed and nothing is cut
		// off.
		String partner = "partner-\u6e38\u620f", longValue = new String(new char[100]).replace('\0', 'x');
		// The expected sign is the MD5 of partner, value and salt joined together, then the MD5 of
		// that upper-case hex with the key appended. The key only enters the outer hash.
		assertEquals(md5(md5(partner + longValue + "SIGN_SALT_PLACEHOLDER") + "key"),
				CommonUtils.sign(partner, longValue, "key"));
		// buildEncodedString is one plain MD5 of its three arguments joined in order, with the key
		// last.
		assertEquals(md5("tid" + "1001" + "key"), CommonUtils.buildEncodedString("tid", "1001", "key"));
	}

	@Test
	public void desRoundTripsAndBase64MatchesTheStandardOneApartFromItsSpaces() throws Exception {
		// The inputs cover the empty string, ASCII, multi-byte Chinese (12 UTF-8 bytes) and 45
		// bytes. Neither byte count is a multiple of DES's 8-byte block, so the padding path runs.
		for (String text : new String[] {"", "abc123", "\u4e2d\u6587\u5bc6\u7801", new String(new char[45]).replace('\0', 'p')}) {
			String sealed = DesCipher.encrypt(text, "k3y5ecr8");
			assertEquals(text, DesCipher.decrypt(sealed, "k3y5ecr8"));
			byte[] bytes = text.getBytes("UTF-8");
			// Base64Coder's output can contain spaces. With the spaces removed it must equal the
			// JDK's standard encoding, and decode must accept the spaced output as it is.
			assertEquals(Base64.getEncoder().encodeToString(bytes), Base64Coder.encode(bytes).replace(" ", ""));
			assertArrayEquals(bytes, Base64Coder.decode(Base64Coder.encode(bytes)));
		}
		// encryptEcb is checked by decrypting with the JDK's DES/ECB/PKCS5Padding and the same key
		// bytes. Its output must therefore be Base64 of standard ECB ciphertext.
		Cipher ecb = Cipher.getInstance("DES/ECB/PKCS5Padding");
		ecb.init(Cipher.DECRYPT_MODE, new SecretKeySpec("CHANGEME".getBytes("UTF-8"), "DES"));
		String sealed = DesCipher.encryptEcb("pay123", "CHANGEME");
		assertEquals("pay123", new String(ecb.doFinal(Base64Coder.decode(sealed)), "UTF-8"));
		// ECB takes no IV, so the same text and key must encrypt to the same string every time.
		assertEquals(sealed, DesCipher.encryptEcb("pay123", "CHANGEME"));
	}

	@Test
	public void repliesAreReadWhateverComesBack() {
		// A lower-case "y" counts as success, and "N" counts as failure.
		assertTrue(new ResponseParser("{\"isSuccess\":\"y\"}").isSuccess());
		ResponseParser failed = new ResponseParser("{\"isSuccess\":\"N\",\"failCode\":\"E004\",\"failReason\":\"bad\"}");
		assertFalse(failed.isSuccess());
		assertEquals("E004", failed.getCode());
		assertEquals("bad", failed.getReason());
		// Null, empty, non-JSON and HTML replies must not throw. Each one reads as a failure with
		// an empty code and no JSON object.
		for (String text : new String[] {null, "", "FAIL", "<html>"}) {
			ResponseParser parser = new ResponseParser(text);
			assertFalse(parser.isSuccess());
			assertEquals("", parser.getCode());
			assertNull(parser.getJsonObject());
		}
		// an Alipay result: paid only when the result part says success="true"
		assertEquals("true", new ResponseParser("resultStatus={9000};memo={};result={partner=\"1\"&success=\"true\"&sign=\"s\"}").getResult());
		// Only the result section decides. A success="true" inside memo is ignored, and the result
		// section's own "false" is returned.
		assertEquals("false", new ResponseParser("resultStatus={6001};memo={success=\"true\"};result={success=\"false\"}").getResult());
		// An empty result section gives an empty string, not "false".
		assertEquals("", new ResponseParser("resultStatus={4000};memo={};result={}").getResult());
		// an order reply without its data
		assertNull(ApiMessage.parseOrderInfo("{\"isSuccess\":\"N\",\"failCode\":\"E301\",\"failReason\":\"bad\"}"));
	}

	/** A request made without a callback ends quietly, whatever comes back, or when nothing does. */
	@Test
	public void requestsWithoutACallbackEndQuietly() throws Exception {
		// GmServer is started so that both requests have a server to reach.
		GmServer.start();
		Activity activity = Robolectric.setupActivity(Activity.class);
		HttpTask plain = new HttpTask(activity);
		plain.execute((HttpCallback) null, new String(ByteDecoder.decode(AppConfig.fullUrlU)));
		SdkHttpTask secure = new SdkHttpTask(activity);
		secure.request(null, "{}", new String(ByteDecoder.decode(AppConfig.LOGIN_URL)));
		// get() blocks until each background request ends. With no callback, both tasks must
		// finish with a null result.
		assertNull(plain.get());
		assertNull(secure.get());
		// Idling the main looper runs the post-execute work the tasks queued, and that work must
		// also cope with the missing callback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Back from the test environment to production, every address is production's again. */
	@Test
	public void environmentSwitchesBack() throws Exception {
		// The production values are saved first, so the comparison proves that
		// setEnvironment("00") restored them and did not just leave the test values in place.
		String secondary = AppConfig.secondaryEntryQ, entry = AppConfig.entryR;
		AppConfig.setEnvironment("01");
		AppConfig.setEnvironment("00");
		assertEquals(secondary, AppConfig.secondaryEntryQ);
		assertEquals(entry, AppConfig.entryR);
	}

	/** Registration input: each rule in turn, and its message; a valid entry is sent. */
	@Test
	public void registrationInputRules() throws Exception {
		// The app id and key registered on the server match those passed to getRegisterIntent
		// below, so the final valid entry is accepted.
		GmServer.start().addApp("gmapp", "gmkey");
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Each row is name, password, confirmation and the expected toast. Each row breaks one
		// rule while passing the rules before it; for example, "abc-def" has a valid length but a
		// hyphen.
		String[][] cases = {
			{"", "", "", "请输入用户名和密码"},
			{"abc", "abc123", "abc123", "用户名须为6-20位"},
			{"abc-def", "abc123", "abc123", "用户名只能由字母、数字和下划线组成"},
			{"12345678", "abc123", "abc123", "用户名不能全为数字"},
			{"player9", "ab12", "ab12", "密码须为6-20位"},
			{"player9", "abc 123", "abc 123", "密码只能由字母、数字、减号和下划线组成"},
			{"player9", "aaaaaa", "aaaaaa", "密码不能由同一个字符组成"},
			{"player9", "123456", "123456", "密码不能全为数字"},
			{"player9", "player9", "player9", "密码不能与用户名相同"},
			{"player9", "abc123", "abc124", "两次输入的密码不一致"},
		};
		for (String[] c : cases) {
			// getRegisterIntent takes the password and confirmation before the user name, hence
			// the order c[1], c[2], c[0]. A false return means the input was refused and the toast
			// explains why.
			assertFalse(c[3], StartIntent.getRegisterIntent(activity, null, "1.0", "gmapp", "gmpartner", "gmkey", "s1",
					c[1], c[2], c[0], true));
			assertEquals(c[3], GmSdkTest.toast());
		}
		// When every rule passes, the method returns true.
		assertTrue(StartIntent.getRegisterIntent(activity, null, "1.0", "gmapp", "gmpartner", "gmkey", "s1",
				"abc123", "abc123", "player9", true));

		// the register screen's own check, before the request
		Activity register = Robolectric.setupActivity(RegisterActivity.class);
		// The register screen applies its own length check first. A 2-character password or
		// confirmation is refused with the screen's own message, which differs from the
		// getRegisterIntent wording.
		String[][] fields = {{"ab", "ab", "密码不能为空且输入字符为6-20位"}, {"abc123", "ab", "确认密码不能为空且输入字符为6-20位"}};
		for (String[] c : fields) {
			((TextView) view(register, "gome_register_user_name")).setText("player9");
			((TextView) view(register, "gome_login_register_password")).setText(c[0]);
			((TextView) view(register, "gome_login_confirm_password")).setText(c[1]);
			// The same screen instance is reused for both rows, so all three fields are set again
			// before each click.
			view(register, "gome_normal_register_button").performClick();
			assertEquals(c[2], GmSdkTest.toast());
		}
	}

	/**
	 * Looks up a view by resource name at run time with getIdentifier, using the screen's package,
	 * because the ids belong to the SDK's resources.
	 */
	private static View view(Activity screen, String id) {
		return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
	}

	/** The pay password screen of an account without a phone, when the screen after it returns. */
	@Test
	public void payPasswordScreenWithoutAPhoneTakesItsChildsResult() {
		// isActivated false with an empty mobileNum sends the validation button to the phone-check
		// child screen.
		Activity modify = Robolectric.buildActivity(ModifyPaymentPasswordActivity.class,
				new Intent().putExtra("isActivated", false).putExtra("mobileNum", "")).setup().get();
		view(modify, "gome_validation_button").performClick();
		// receiveResult delivers to onActivityResult as if the child started by the button had
		// finished with request code 100 and status "0". The password form must then be shown.
		shadowOf(modify).receiveResult(shadowOf(modify).getNextStartedActivity(), 100,
				new Intent().putExtra("virtualAccountStatus", "0"));
		assertEquals(View.VISIBLE, view(modify, "gome_register_table_layout").getVisibility());
	}

	/** A coupon is taken only when it is worth less than the order; back keeps the one taken before. */
	@Test
	public void couponAmountRule() {
		// There are two coupons: one equal to the 10.0 order total and one just below it. The rule
		// is strictly less than, so 10 is refused and 9.9 would be allowed.
		ArrayList<RedTicketDetail> coupons = new ArrayList<RedTicketDetail>();
		for (String amount : new String[] {"10", "9.9"}) {
			RedTicketDetail coupon = new RedTicketDetail();
			coupon.setRedTicketID("C" + amount);
			coupon.setRedTicketAmount(amount);
			coupons.add(coupon);
		}
		// The 9.9 coupon is passed in as the current selection, so back must return it unchanged.
		Intent intent = new Intent().putExtra("totalPay", "10.0").putExtra("couponList", coupons)
				.putExtra("selectRedTicket", coupons.get(1));
		Activity select = Robolectric.buildActivity(CouponSelectActivity.class, intent).setup().get();
		ListView list = (ListView) select.findViewById(select.getResources().getIdentifier("gome_phone_coupon_list", "id",
				select.getPackageName()));
		// Clicking row 0, the 10 coupon, must be refused with a toast and must leave the screen
		// open.
		list.performItemClick(null, 0, 0);
		assertEquals("使用优惠券金额须小于订单金额", GmSdkTest.toast());
		assertFalse(select.isFinishing());
		select.findViewById(select.getResources().getIdentifier("gome_common_title_btn_back", "id", select.getPackageName()))
				.performClick();
		// Back finishes with result code 201 and returns the earlier selection, C9.9, in the
		// result intent.
		assertEquals(201, shadowOf(select).getResultCode());
		RedTicketDetail kept = (RedTicketDetail) shadowOf(select).getResultIntent().getSerializableExtra("selectRedTicket");
		assertEquals("C9.9", kept.getRedTicketID());
	}
}
