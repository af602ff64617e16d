package com.dorrevik.util;

import com.elvevel.qs.yijie.R;

/** The SDK's resources among the app's. */
public final class ResourceIds {
	/**
	 * Private, so the class serves only as a namespace for the nested holders.
	 */
	private ResourceIds() {
	}

	/**
	 * Layout ids for setContentView and inflate; each value is read from R when Layouts is first
	 * used.
	 */
	public static final class Layouts {
		public static int confirmDialog = R.layout.dv_confirm_dialog;
		public static int floatMenu = R.layout.dv_float_menu;
		public static int floatMenuItem = R.layout.dv_float_menu_item;
		public static int highlightLayout = R.layout.dv_highlight_layout;
		public static int infoDialog = R.layout.dv_info_dialog;
		public static int loadingDialog = R.layout.dv_loading_dialog;
		public static int loginDialog = R.layout.dv_login_dialog;
		public static int noticeDialog = R.layout.dv_notice_dialog;
		public static int restartDialog = R.layout.dv_restart_dialog;
		public static int threeButtonDialog = R.layout.dv_three_button_dialog;
		/**
		 * tipLeft and tipRight hold the same layout id, so code choosing between them gets one
		 * layout either way.
		 */
		public static int tipLeft = R.layout.dv_tip;
		public static int tipRight = R.layout.dv_tip;
	}

	/**
	 * View ids inside those layouts; both confirm dialogs look up their title, message, ok and
	 * cancel views through these, so the confirm layout must define them.
	 */
	public static final class Ids {
		/**
		 * SimpleConfirmDialog compares a clicked view's id against this field and confirmOkButton,
		 * so its branches depend on the two ids being distinct.
		 */
		public static int confirmCancelButton = R.id.dv_confirm_cancel;
		public static int confirmOkButton = R.id.dv_confirm_ok;
		public static int dialogMessage = R.id.dv_dialog_message;
		public static int dialogNegativeButton = R.id.dv_dialog_negative;
		public static int dialogNeutralButton = R.id.dv_dialog_neutral;
		public static int dialogPositiveButton = R.id.dv_dialog_positive;
		public static int dialogTitle = R.id.dv_dialog_title;
		public static int floatMenuGrid = R.id.dv_float_menu_grid;
		public static int floatMenuItemBadge = R.id.dv_float_menu_item_badge;
		public static int floatMenuItemIcon = R.id.dv_float_menu_item_icon;
		public static int floatMenuItemTitle = R.id.dv_float_menu_item_title;
		public static int floatMenuLogout = R.id.dv_float_menu_logout;
		public static int floatMenuPanel = R.id.dv_float_menu_panel;
		public static int floatMenuScroll = R.id.dv_float_menu_scroll;
		public static int floatMenuUserName = R.id.dv_float_menu_user_name;
		public static int floatMenuVip = R.id.dv_float_menu_vip;
		public static int highlightText = R.id.dv_highlight_text;
		public static int infoContent = R.id.dv_info_content;
		public static int infoDate = R.id.dv_info_date;
		public static int infoDateLayout = R.id.dv_info_date_layout;
		public static int infoNegativeButton = R.id.dv_info_negative;
		public static int infoPositiveButton = R.id.dv_info_positive;
		public static int infoSize = R.id.dv_info_size;
		public static int infoSizeLayout = R.id.dv_info_size_layout;
		public static int infoTitle = R.id.dv_info_title;
		public static int infoVersion = R.id.dv_info_version;
		public static int infoVersionLayout = R.id.dv_info_version_layout;
		public static int loadingMessage = R.id.dv_loading_message;
		public static int loginButton = R.id.dv_login_button;
		public static int loginCancelButton = R.id.dv_login_cancel;
		public static int loginName = R.id.dv_login_name;
		public static int loginPassword = R.id.dv_login_password;
		public static int noticeConfirmButton = R.id.dv_notice_confirm;
		public static int noticeMessage = R.id.dv_notice_message;
		public static int restartButton = R.id.dv_restart_button;
		public static int tipClose = R.id.dv_tip_close;
		public static int tipContainer = R.id.dv_tip_container;
		public static int tipMessage = R.id.dv_tip_message;
	}

	/**
	 * Style ids; dialog is the theme ConfirmDialog passes to Dialog's constructor.
	 */
	public static final class Styles {
		public static int dialog = R.style.DorrevikDialog;
		public static int loadingDialog = R.style.DorrevikLoadingDialog;
		public static int sdkTheme = R.style.DorrevikSdkTheme;
	}

	/**
	 * Drawable ids for the float menu's and tip's backgrounds, one per side and direction, plus a
	 * default icon.
	 */
	public static final class Drawables {
		public static int floatMenuBgLeftDown = R.drawable.dv_float_menu_bg_left_down;
		public static int floatMenuBgLeftUp = R.drawable.dv_float_menu_bg_left_up;
		public static int floatMenuBgRightDown = R.drawable.dv_float_menu_bg_right_down;
		public static int floatMenuBgRightUp = R.drawable.dv_float_menu_bg_right_up;
		public static int floatMenuDefaultIcon = R.drawable.dv_float_menu_default_icon;
		public static int tipBgLeft = R.drawable.dv_tip_bg_left;
		public static int tipBgRight = R.drawable.dv_tip_bg_right;
	}

	/**
	 * A dimension resource id, not a pixel size; it has to be resolved through Resources before
	 * use.
	 */
	public static final class Dimens {
		public static int floatMenuWidth = R.dimen.dv_float_menu_width;
	}

	/**
	 * Color resource ids, which likewise need resolving through Resources before they can be
	 * applied.
	 */
	public static final class Colors {
		public static int highlight = R.color.dv_highlight;
		public static int normalText = R.color.dv_normal_text;
	}

	/**
	 * String resource ids for the SDK's texts; they must be turned into text with getString before
	 * being shown.
	 */
	public static final class Strings {
		public static int cancel = R.string.dv_cancel;
		public static int exit = R.string.dv_exit;
		public static int exitCancel = R.string.dv_exit_cancel;
		public static int exitMessage = R.string.dv_exit_message;
		public static int exitTitle = R.string.dv_exit_title;
		public static int highlightTail = R.string.dv_highlight_tail;
		public static int invalidLinkTip = R.string.dv_invalid_link_tip;
		public static int loginCancelled = R.string.dv_login_cancelled;
		public static int pay = R.string.dv_pay;
		public static int payCancelled = R.string.dv_pay_cancelled;
		public static int payMessage = R.string.dv_pay_message;
		public static int payTitle = R.string.dv_pay_title;
		public static int userCenterTitle = R.string.dv_user_center_title;
	}

	/**
	 * Lower-case holders follow R's own naming; Util.getDrogueUrls reads each face here and pairs
	 * it with a map key spelled like the field.
	 */
	public static final class drawable {
		public static int float_badge = R.drawable.dv_float_badge;
		public static int hide_left = R.drawable.dv_hide_left;
		public static int hide_right = R.drawable.dv_hide_right;
		public static int normal = R.drawable.dv_normal;
		public static int peep_left = R.drawable.dv_peep_left;
		public static int peep_right = R.drawable.dv_peep_right;
		/**
		 * The server_error and server_ok faces come in left, right and normal forms, like the
		 * plain hide faces above.
		 */
		public static int server_error_hide_left = R.drawable.dv_server_error_hide_left;
		public static int server_error_hide_right = R.drawable.dv_server_error_hide_right;
		public static int server_error_normal = R.drawable.dv_server_error_normal;
		public static int server_ok_hide_left = R.drawable.dv_server_ok_hide_left;
		public static int server_ok_hide_right = R.drawable.dv_server_ok_hide_right;
		public static int server_ok_normal = R.drawable.dv_server_ok_normal;
		public static int stare_left = R.drawable.dv_stare_left;
		public static int stare_right = R.drawable.dv_stare_right;
	}

	/**
	 * The float button's size as dimension ids, resolved through Resources before laying the
	 * button out.
	 */
	public static final class dimen {
		public static int float_button_height = R.dimen.dv_float_button_height;
		public static int float_button_width = R.dimen.dv_float_button_width;
	}

	/**
	 * Strings for the error and restart dialogs and the server message, held as ids like the
	 * Strings holder above.
	 */
	public static final class string {
		public static int error_dialog_cancel = R.string.dv_error_dialog_cancel;
		public static int error_dialog_title = R.string.dv_error_dialog_title;
		public static int restart = R.string.dv_restart;
		public static int restart_dialog_cancel = R.string.dv_restart_dialog_cancel;
		public static int restart_dialog_message = R.string.dv_restart_dialog_message;
		public static int restart_dialog_title = R.string.dv_restart_dialog_title;
		public static int server_resume_message = R.string.dv_server_resume_message;
	}
}
