package com.dorrevik.data.to;

/** An item of the float menu: type 3 opens the messages, 6 its own page, any other its link. */
public final class FloatMenuItemTO {
	private int type;
	private String title;
	private String link;
	private String iconUrl;
	private String pressedIconUrl;

	public FloatMenuItemTO(int type, String title, String link, String iconUrl, String pressedIconUrl) {
		this.type = type;
		this.title = title;
		this.link = link;
		this.iconUrl = iconUrl;
		this.pressedIconUrl = pressedIconUrl;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getPressedIconUrl() {
		return pressedIconUrl;
	}
}
