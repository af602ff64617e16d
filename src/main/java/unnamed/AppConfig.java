/*
 * Holds the SDK's service addresses, keys and mode flags as public static strings that callers
 * read and setEnvironment rewrites, most of them kept as hex text. One group joins a hex base with
 * a hex path suffix into the entry fields, and setEnvironment rebuilds that group for code "01"
 * (the test bases) or "00" (the current base). A second group is computed once, when the class
 * loads, by hex-encoding paths on a local server whose port, sign key and game id come from system
 * properties; setEnvironment leaves this group alone. Fields are set in declaration order, so what
 * a field holds depends on whether setEnvironment has run yet.
 */
package unnamed;

import com.cyroza.game.sdk.exception.GomeIllegalArgumentException;

public final class AppConfig {

	/**
	 * testBase is the base for the primary paths and testSecondaryBase the base for suffixes K to
	 * M and P to S once setEnvironment("01") runs.
	 */
	public static String testBase = "687474703a2f2f31302e35382e34342e35303a373033332f67616d65";
	public static String testSecondaryBase = "687474703a2f2f31302e3132362e35332e3135373a393530332f67616d65";
	/**
	 * The entry fields below start out equal to what the "00" branch of setEnvironment builds,
	 * because they use this same base text and the same secondary base.
	 */
	public static String currentBase = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65";
	/**
	 * envCode starts at "01" and envState at "00"; setEnvironment sets both to the code it
	 * accepts.
	 */
	public static String envCode = "01";
	public static String envState = "00";

	/**
	 * Joining a hex base and a hex suffix gives the hex of the joined address, because each byte
	 * becomes two characters on its own: "ab" is "6162" and "c" is "63", so "6162" + "63" =
	 * "616263", the hex of "abc".
	 */
	public static String suffixF = "2f70726f66696c652f746869726470617274796170702f717569636b4c6f67696e2e6a7370";
	public static String suffixG = "2f70726f66696c652f746869726470617274796170702f6c6f67696e2e6a7370";
	public static String suffixH = "2f70726f66696c652f70696374757265436865636b436f64652e6a7370";
	public static String suffixI = "2f70726f66696c652f746869726470617274796170702f6c6f67696e6f75742e6a7370";
	public static String suffixJ = "2f70726f66696c652f746869726470617274796170702f72656769737465722e6a7370";
	public static String suffixK = "2f47616d6548616e646c65722f4765745265616c4e616d654175746842795573657249442e61736878";
	public static String suffixL = "2f47616d6548616e646c65722f5375626d69745265616c4e616d65417574682e61736878";
	public static String suffixM = "2f4f7264657248616e646c65722f5375626d69744f726465722e61736878";
	public static String suffixN = "2f7061792f616c697061792f67616d65416c697061795265636861726765416c697061792e6a7370";
	public static String suffixO = "2f7061792f756e696f6e7061792f67616d654368696e61556e696f6e5061792e6a7370";
	public static String suffixP = "2f47616d6548616e646c65722f476574506172746e657247616d655365727665724c6973744279456e4e616d652e61736878";
	public static String suffixQ = "2f47616d6548616e646c65722f476574506172746e657247616d655365727665724c6f67696e486973746f72794279456e4e616d652e61736878";
	public static String suffixR = "2f47616d6548616e646c65722f5375626d697447616d655365727665724c6f67696e486973746f72792e61736878";
	public static String suffixS = "2f5573657248616e646c65722f476574436f75706f6e4c6973742e61736878";
	public static String suffixT = "2f70726f66696c652f7573657250726f66696c65412e6a7370";
	public static String suffixU = "2f70726f66696c652f6661737472656769737465722f6d6f62696c654661737452656769737465724765745077642e6a7370";
	public static String suffixV = "2f70726f66696c652f6661737472656769737465722f6d6f62696c654661737452656769737465722e6a7370";
	public static String suffixW = "2f70726f66696c652f717569636b6c6f67696e2f717569636b4c6f67696e4c6973742e6a7370";
	public static String suffixX = "2f70726f66696c652f717569636b6c6f67696e2f717569636b55726c4c6f67696e2e6a7370";
	/**
	 * suffixY holds the same text as suffixF, so entryC and entryW resolve to the same address
	 * before and after either environment is set.
	 */
	public static String suffixY = "2f70726f66696c652f746869726470617274796170702f717569636b4c6f67696e2e6a7370";
	public static String suffixZ = "2f70726f66696c652f76616c69646174654d6f62696c655665726966696374696f6e636f64652e6a7370";
	/**
	 * The SDK's server: the stand-in on this machine, at the port the setting gm.port holds. Each
	 * address below is kept hex-encoded, the form its callers read back with ByteDecoder.decode.
	 */
	private static String server = "http://127.0.0.1:" + System.getProperty("gm.port", "8604");
	/**
	 * These run during class initialisation in declaration order, so server must stay declared
	 * above them; gm.port must be set before AppConfig is first loaded, since later changes to the
	 * property are never read.
	 */
	public static String LOGIN_URL = hex(server + "/login");
	public static String AUTO_LOGIN_URL = hex(server + "/autoLogin");
	public static String EXIT_URL = hex(server + "/logout");
	public static String REGISTER_URL = hex(server + "/register");
	public static String VERIFICATION_IMG_URL = hex(server + "/captcha");
	/**
	 * VERIFICATION_IMG_HOST is the bare server with no path, unlike the other addresses in this
	 * group.
	 */
	public static String VERIFICATION_IMG_HOST = hex(server);
	public static String PAY_URL = hex(server + "/pay");
	public static String SUBMIT_ORDER_URL = hex(server + "/order");
	public static String redTicketListUrl = hex(server + "/coupons");
	public static String virtualAccountStatusUrl = hex(server + "/account/status");
	public static String registerUrl = hex(server + "/mobile/register");
	public static String checkCodeUrl = hex(server + "/mobile/password");
	public static String fullUrlU = hex(server + "/quickLogins");
	public static String thirdLoginUrl = hex(server + "/thirdLogin");
	public static String SEND_CODE_URL = hex(server + "/sms/send");
	/**
	 * An alias copies the reference once at load time, so giving SEND_CODE_URL a new value later
	 * does not change CHECK_CODE_URL; the same holds for payPasswordUrl, signKey, businessId and
	 * the copies of ENV_MODE.
	 */
	public static String CHECK_CODE_URL = SEND_CODE_URL;
	public static String ACTIVATE_ACCOUNT_URL = hex(server + "/account/activate");
	public static String BASE_URL = hex(server + "/sms/verify");
	public static String setPaymentPasswordUrl = hex(server + "/payPassword");
	public static String payPasswordUrl = setPaymentPasswordUrl;
	/** the key of the order signs, shared with the server (setting gm.signKey) */
	public static String SIGN_KEY = hex(System.getProperty("gm.signKey", "gm-order-key"));
	public static String signKey = SIGN_KEY;
	/** the game's business id at the order server (setting gm.gameId) */
	public static String GAME_ID = System.getProperty("gm.gameId", "1001");
	public static String businessId = GAME_ID;
	/** "00" sends over https with the bundled keystore, "01" over plain http */
	public static String ENV_MODE = "01";
	/**
	 * All four of these take ENV_MODE's value once at load time and do not follow later changes to
	 * ENV_MODE.
	 */
	public static String REGISTER_MODE = ENV_MODE;
	public static String environment = ENV_MODE;
	public static String sslMode = ENV_MODE;
	public static String resultCode = ENV_MODE;
	/** UnionPay's mode: "00" live, "01" test */
	public static String UNION_PAY_MODE = "01";

	/**
	 * Turns text into lowercase hex, two digits per byte of the platform's default encoding, so
	 * "/a" gives bytes 0x2f and 0x61 and yields "2f61"; Formatter adds 256 to a negative byte, so
	 * every byte stays two digits (byte -1 prints "ff").
	 */
	private static String hex(String text) {
		StringBuilder hex = new StringBuilder();
		for (byte b : text.getBytes()) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/**
	 * setEnvironment swaps versionKey per environment; the "00" branch restores this same text and
	 * both branches keep versionCode at "3".
	 */
	public static String versionKey = "3536343637643739646139353439626539343263356635666330313236366665";
	public static String versionCode = "3";
	public static String entryC = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixF;
	public static String entryD = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixG;
	public static String entryE = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixH;
	public static String entryF = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixI;
	public static String entryG = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixJ;
	public static String secondaryEntryH = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixK;
	public static String secondaryEntryI = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixL;
	public static String secondaryEntryJ = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixM;
	public static String entryK = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixN;
	public static String entryL = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixO;
	/**
	 * entryM is one whole literal rather than a base plus a suffix field, so no suffix field feeds
	 * it; the "01" branch gives it testBase plus an inline suffix.
	 */
	public static String entryM = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d652f70726f66696c652f746869726470617274796170702f746f5061792e6a7370";
	public static String secondaryEntryN = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixP;
	public static String secondaryEntryO = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixQ;
	public static String secondaryEntryP = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixR;
	public static String secondaryEntryQ = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixS;
	public static String entryR = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixT;
	public static String entryS = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixU;
	public static String entryT = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixV;
	public static String entryU = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixW;
	public static String entryV = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixX;
	public static String entryW = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixY;
	public static String entryX = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixZ;
	public static String entryY = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d652f70726f66696c652f67656e65726174654d6f62696c655665726966696374696f6e636f64652e6a7370";
	public static String entryZ = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d652f70726f66696c652f766163636f756e742f76616c6964617465566572696679436f64652e6a7370";
	public static String entryAa = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d652f70726f66696c652f766163636f756e742f7365744f724368616e67655669727475616c4163636f756e745077642e6a7370";

	/**
	 * 根据环境代码重新拼接各字段，只接受 "00" 或 "01"
	 */
	public static void setEnvironment( String envCode)
			throws GomeIllegalArgumentException {

		// The literal comes first in each comparison, so a null code falls through to the
		// exception instead of failing inside equals.
		if ( "01".equals(envCode)) {

			currentBase = testBase;
			// The parameter shadows the static field, so the class name is needed to assign the
			// field.
			AppConfig.envCode = envCode;
			versionKey = "31323334353637";
			versionCode = "3";

			entryC = testBase + suffixF;
			entryD = testBase + suffixG;
			entryE = testBase + suffixH;
			entryF = testBase + suffixI;
			entryG = testBase + suffixJ;

			// The secondary entries use testSecondaryBase, not testBase, so the two test bases
			// must be kept apart when adding a path.
			secondaryEntryH = testSecondaryBase + suffixK;
			secondaryEntryI = testSecondaryBase + suffixL;
			secondaryEntryJ = testSecondaryBase + suffixM;

			entryK = testBase + suffixN;
			entryL = testBase + suffixO;
			entryM = testBase + "2f70726f66696c652f746869726470617274796170702f746f5061792e6a7370";

			secondaryEntryN = testSecondaryBase + suffixP;
			secondaryEntryO = testSecondaryBase + suffixQ;
			secondaryEntryP = testSecondaryBase + suffixR;
			secondaryEntryQ = testSecondaryBase + suffixS;
			
			entryR = testBase + suffixT;
			entryS = testBase + suffixU;
			entryT = testBase + suffixV;
			entryU = testBase + suffixW;
			entryV = testBase + suffixX;
			entryW = testBase + suffixY;
			entryX = testBase + suffixZ;
			entryY = testBase+"2f70726f66696c652f67656e65726174654d6f62696c655665726966696374696f6e636f64652e6a7370";
			entryZ = testBase+"2f70726f66696c652f766163636f756e742f76616c6964617465566572696679436f64652e6a7370";
			entryAa = testBase+"2f70726f66696c652f766163636f756e742f7365744f724368616e67655669727475616c4163636f756e745077642e6a7370";
			// envState is set only after every address has been rebuilt.
			envState = "01";
			
		} else if ( "00".equals(envCode)) {
			// currentBase is reset to the current base first, because the entries below are
			// derived from it.
			currentBase = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65";
			AppConfig.envCode = envCode;
			versionKey = "3536343637643739646139353439626539343263356635666330313236366665";
			versionCode = "3";

			entryC =  currentBase + suffixF;
			entryD = currentBase + suffixG;
			entryE = currentBase + suffixH;
			entryF = currentBase + suffixI;
			entryG = currentBase + suffixJ;

			// The secondary entries take the secondary base as a literal, since currentBase covers
			// only the primary paths.
			secondaryEntryH = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixK;
			secondaryEntryI = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixL;
			secondaryEntryJ = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixM;

			entryK = currentBase + suffixN;
			entryL = currentBase + suffixO;
			entryM = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d652f70726f66696c652f746869726470617274796170702f746f5061792e6a7370";

			secondaryEntryN = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixP;
			secondaryEntryO = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixQ;
			secondaryEntryP = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixR;
			secondaryEntryQ = "687474703a2f2f79796170692e676f6d652e636f6d2e636e2f67616d65" + suffixS;

			entryR = currentBase + suffixT;
			entryS = currentBase + suffixU;
			entryT = currentBase + suffixV;
			entryU = currentBase + suffixW;
			entryV = currentBase + suffixX;
			entryW = currentBase + suffixY;

			entryW = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixY;
			entryX = "687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d65" + suffixZ;
			entryY ="687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d652f70726f66696c652f67656e65726174654d6f62696c655665726966696374696f6e636f64652e6a7370";
			entryZ ="687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d652f70726f66696c652f766163636f756e742f76616c6964617465566572696679436f64652e6a7370";
			entryAa ="687474703a2f2f67616d656170702e676f6d652e636f6d2e636e2f67616d652f70726f66696c652f766163636f756e742f7365744f724368616e67655669727475616c4163636f756e745077642e6a7370";
			envState = "00";

		} else {
			// Any other code, null included, throws before any assignment, so every field keeps
			// its previous value.
			throw new GomeIllegalArgumentException(
					"parameter must be 00 or 01");
		}
	}

}
