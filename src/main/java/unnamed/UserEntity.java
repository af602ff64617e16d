/*
 * A saved account's name, game user id and token, plus a flag the switch-account list reads to
 * show its check mark.
 */
package unnamed;

/**
 * 用户信息，checked 控制列表中选中标记的显示
 */
public final class UserEntity {
	public String userName;
	public boolean checked;
	public String gameUserId;
	public String gameToken;

	public UserEntity() {
	}

	/**
	 * This constructor marks the account checked, while the no-argument one leaves checked false
	 * and the strings null.
	 */
	public UserEntity(String userName, String gameUserId,String gameToken) {
		this.userName = userName;
		checked = true;
		this.gameUserId = gameUserId;
		this.gameToken = gameToken;
	}
}
