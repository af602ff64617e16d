package com.dorrevik.data.to;

import java.util.List;

/** The init answer: the float menu's items, the forum's links, and whether the SDK's server is up. */
public final class InitTO extends BaseTO {
	private List<FloatMenuItemTO> menu;
	private List<FloatMenuItemTO> forum;
	private boolean sdkEnabled;

	public List<FloatMenuItemTO> getMenu() {
		return menu;
	}

	public List<FloatMenuItemTO> getForum() {
		return forum;
	}

	public boolean isSdkEnabled() {
		return sdkEnabled;
	}
}
