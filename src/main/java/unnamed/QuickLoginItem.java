/*
 * Plain holder for one quick-login entry, filled by ApiMessage.parseQuickLogins.
 */
package unnamed;

public final class QuickLoginItem {
    public String code;
    public String icon;
    public String name;
}
