/*
 * Static helpers for text checks, lenient number parsing, display formatting, hex conversion,
 * decryption and random digit strings. Every validator first rejects blank input through isEmpty
 * and then applies one of the precompiled patterns. The parse helpers swallow every exception and
 * fall back to zero or to a caller default instead of throwing. Hex encoding and decoding reverse
 * each other for even-length input, and hexCharToNibble serves the decoder.
 */
package com.norronex.sdk.util;

import com.norronex.runtime.QLCXRuntime;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.InvalidHMACException;
import org.cryptonode.jncryptor.JNCryptor;

public class QLStringUtils {
    /**
     * Exactly 11 digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more digits, with no
     * extra characters allowed.
     */
    private final static Pattern phonePattern = Pattern
            .compile("^1[34578]\\d{9}$");
    private final static Pattern emailPattern = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private final static Pattern passwordPattern = Pattern
            .compile("^[0-9a-zA-Z]{6,20}$");
    private final static DecimalFormat priceFormat = new DecimalFormat("0.00");
    private final static DecimalFormat coinFormat = new DecimalFormat("#");

    /**
     * 判断字符串是否为空或者只有空白字符。
     *
     * @param text 字符串
     * @return {@code true} 字符串为空或者只有空白字符<br>
     * {@code false} 字符串不为空或者不仅仅是空白字符
     */
    public static boolean isEmpty(CharSequence text) {
        // Only space, tab, CR and LF count as blank, so text made of any other character, such as
        // a non-breaking space, is not empty.
        if (null == text || "".equals(text)) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }

    /**
     * 判定字符串是否为一个合法的 Email 地址
     *
     * @param text 字符串
     * @return {@code true} 是一个 Email 地址；<br>
     * {@code false} 不是一个 Email 地址。
     */
    public static boolean isEmail(CharSequence text) {
        if (isEmpty(text))
            return false;
        return emailPattern.matcher(text).matches();
    }

    /**
     * 判定字符串是否为一个合法的手机号码（中国，即11位数字，且以 13，14，15，17 或 18 开头）
     *
     * @param text 字符串
     * @return {@code true} 是一个合法的手机号码；<br>
     * {@code false} 不是一个合法的手机号码
     */
    public static boolean isPhone(CharSequence text) {
        if (isEmpty(text))
            return false;
        return phonePattern.matcher(text).matches();
    }

    /**
     * 验证是否是密码
     */
    public static boolean isPassword(String input) {
        if (isEmpty(input))
            return false;
        // find is used, but the pattern is anchored with ^ and $, so it acts as a whole-string
        // match: "abc123" passes, while "abc 123" or 21 alphanumerics fail.
        return passwordPattern.matcher(input).find();
    }

    /**
     * 转换一个字符串成整数
     *
     * @param str        字符串
     * @param defalutVal 默认值，如果字符串不是一个有效的数字格式，，会返回默认值
     * @return 字符串的整型值， 如果失败，则返回默认值
     */
    public static int toInt(String str, int defalutVal) {
        try {
            // Null, text outside the int range or decimal text such as "1.5" all yield defalutVal.
            return Integer.parseInt(str);
        } catch (Exception e) {
        }
        return defalutVal;
    }

    public static int toInt(Object obj) {
        // Goes through the object's toString, so an Integer 7 or a StringBuilder holding "7" both
        // give 7, and unparseable text gives 0.
        return obj == null ? 0 : toInt(obj.toString(), 0);
    }

    /**
     * 转换一个字符串成长整型
     *
     * @param str 字符串
     * @return 字符串的整型值， 如果失败，则返回0
     */
    public static long toLong(String str) {
        // A parse failure and the text "0" both return 0.
        long res = 0;
        try {
            res = Long.parseLong(str);
        } catch (Exception e) {
        }
        return res;

    }

    /**
     * 转换一个字符串成双精度数
     *
     * @param str 字符串
     * @return 字符串的双精度数值， 如果失败，则返回0
     */
    public static double toDouble(String str) {
        double res = 0.0;
        try {
            res = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return res;

    }

    /**
     * 转换一个字符串成浮点数
     *
     * @param str 字符串
     * @return 字符串的浮点数值， 如果失败，则返回0
     */
    public static float toFloat(String str) {
        float res = 0.0F;
        try {
            res = Float.parseFloat(str);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * 转换一个字符串成布尔值
     *
     * @param str 字符串
     * @return 字符串为 "true"（不区分大小写）则返回 true，其余返回 false
     */
    public static boolean toBool(String str) {
        boolean res = false;
        try {
            // parseBoolean returns false for null, so only "true" in any letter case gives true,
            // and "yes" or "1" give false.
            res = Boolean.parseBoolean(str);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * 判断字符串是否是数字
     */
    public static boolean isNumber(CharSequence s) {
        boolean flag = false;
        try {
            // Accepts only int-range text with an optional sign: "-42" is true, while "3.0", ""
            // and "2147483648" are false, and a null argument ends as false through the caught
            // exception.
            Integer.parseInt(s.toString());
            flag = true;
        } catch (Exception e) {
            flag = false;
        }
        return flag;
    }

    /**
     * 获得价格字符串
     */
    public static String getPriceStr(float price) {
        // Zero and negative prices both print "0" with no decimals, while positive values always
        // show two decimals, so 3.5f gives "3.50".
        return price > 0 ? priceFormat.format(price) : "0";
    }

    /**
     * 获得整数字符串
     */
    public static String getCoinStr(float price) {
        // The "#" pattern drops the fraction using DecimalFormat's default half-even rounding, so
        // 2.5f gives "2" and 3.5f gives "4".
        return price > 0 ? coinFormat.format(price) : "0";
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    private static byte hexCharToNibble(char c) {
        // Returns the character's index in the uppercase digit string, so 'A' gives 10, which is
        // why the decoder uppercases its input first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * bytesToHexString
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null, not an empty string.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString yields
            // "ff" and not a sign-extended value. Single-digit results like "5" are padded to
            // "05", and the output is lowercase.
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * hexStringToBytes
     *
     * @return byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals(""))
            return null;
        // Uppercasing lets lowercase hex map through hexCharToNibble, and the fixed locale keeps
        // the case rules the same on every device.
        hexString = hexString.toUpperCase(Locale.CHINA);
        // Integer division drops an odd trailing character: "0aF3" becomes bytes 0x0A and 0xF3,
        // and "abc" gives the single byte 0xAB.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToNibble(hexChars[pos]) << 4
                    | hexCharToNibble(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Uses the string from QLCXRuntime.GetKey(10) as the AES256JNCryptor password. HMAC failures
     * and all other cryptor errors are rethrown unchecked as IllegalStateException, so a caller
     * never gets a null result.
     */
    public static byte[] decrypt(byte[] ciphertext) {
        final JNCryptor cryptor = new AES256JNCryptor();
        try {
            return cryptor.decryptData(ciphertext,
                    QLCXRuntime.GetKey(10).toCharArray());
        } catch (InvalidHMACException e) {
            throw new IllegalStateException(e);
        } catch (CryptorException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 生成随机数字串，首位不小于 2
     */
    public static String createQLUID(int len) {
        Random random = new SecureRandom();
        StringBuffer randomNO = new StringBuffer("");

        int i = 0;
        int n = 0;
        while (i < len) {
            // nextInt(9) yields 0 to 8. A draw below 2 is discarded only while the buffer is
            // empty, so the first digit is 2 to 8 and later digits are 0 to 8. A len of zero or
            // less returns "".
            n = Math.abs(random.nextInt(9));
            if (!(randomNO.length() == 0 && n < 2)) {
                randomNO.append(n);
                i++;
            }
        }
        return randomNO.toString();
    }

    /**
     * 创建ql密码
     */
    public static String createQLPWD(int len) {
        // Each digit is drawn separately from 0 to 9, so the result may start with 0, and a len of
        // zero or less gives "".
        Random random = new SecureRandom();
        StringBuilder randomNO = new StringBuilder("");
        for (int i = 0; i < len; i++) {
            int n = Math.abs(random.nextInt(10));
            randomNO.append(n);
        }
        return randomNO.toString();
    }

}
