/*
 * Whole-string regex checks. Accounts allow letters, digits, hyphen and underscore, and usernames
 * allow the same without the hyphen, both with 6 to 20 characters. isAllDigits needs at least one
 * digit.
 */
package unnamed;

import java.util.regex.Pattern;

public final class StringChecker {
    public static boolean matches(String content, String pattern) {
        // The pattern is compiled on each call and must match the entire content. A null content
        // throws.
        return Pattern.compile(pattern).matcher(content).matches();
    }

    public static boolean isValidAccount(String account) {
        return matches(account, "^[a-zA-Z0-9-_]{6,20}$");
    }

    public static boolean isAllDigits(String phone) {
        return matches(phone, "^[0-9]+$");
    }

    public static boolean isValidUsername(String username) {
        return matches(username, "^[a-zA-Z0-9_]{6,20}$");
    }
}
