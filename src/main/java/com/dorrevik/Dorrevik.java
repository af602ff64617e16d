/*
 * Entry point of a game SDK, kept as one static instance: getInstance with an activity starts
 * /init. The game then opens login, payment and exit dialogs, whose results go to a
 * CallbackListener. Every server call goes through request, which posts a form on a shared Volley
 * queue and maps code 0 to 2000. Login stores the user, sets loggedIn, may attach the float button
 * and checks messages, and logout undoes this. pause and resume hide and reshow the button, and
 * destroy clears the instance.
 */
package com.dorrevik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.dorrevik.android.volley.RequestQueue;
import com.dorrevik.android.volley.Response;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.request.JsonRequest;
import com.dorrevik.data.to.BaseTO;
import com.dorrevik.data.to.InitTO;
import com.dorrevik.data.to.MessageTO;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.dialog.ConfirmDialog;
import com.dorrevik.util.ResourceIds;
import com.dorrevik.util.Util;
import com.dorrevik.widget.FloatingButton;

import java.util.HashMap;
import java.util.Map;

/**
 * The Dorrevik SDK: init with its server, the login, payment and exit dialogs, logout, and the float button
 * shown after login. Dialogs answer through CallbackListener: 2000 done, 2001 failed, 2002 cancelled.
 */
public final class Dorrevik {
	public static final int OK = 2000;
	public static final int FAIL = 2001;
	public static final int CANCEL = 2002;
	private static final String TAG = "Dorrevik";
	/**
	 * The single instance; it is replaced when getInstance gets another activity and cleared by
	 * destroy.
	 */
	private static Dorrevik instance;
	/**
	 * Created on the first request and shared by all requests, including those from SdkActivity.
	 */
	private static RequestQueue queue;

	/**
	 * The activity that dialogs and the float button work with; the login dialog and resume
	 * replace it.
	 */
	private Activity activity;
	private final String appId;
	private final String appKey;
	private final String channel;
	private final String platform;
	/**
	 * Set through showDorrevikIconAfterLogined; login and resume show the button only when this is
	 * true.
	 */
	private boolean showIconAfterLogined;
	/**
	 * Starts at 5; see setInitLocation.
	 */
	private int initLocation = 5;
	private LogoutListener logoutListener;
	private FloatingButton floatingButton;
	/**
	 * True while the float button is attached, which keeps attach and detach from running twice.
	 */
	private boolean buttonShown;
	/**
	 * Set by a successful login and cleared by logout; resume needs it to reshow the button.
	 */
	private boolean loggedIn;
	/**
	 * The last count from the server; it is reset to 0 on logout.
	 */
	private int newMsgNum;

	private Dorrevik(Activity activity, String appId, String appKey, String channel, String platform) {
		this.activity = activity;
		this.appId = appId;
		this.appKey = appKey;
		this.channel = channel;
		this.platform = platform;
	}

	/** The SDK, or null before init. */
	public static Dorrevik getInstance() {
		return instance;
	}

	/** The SDK for this activity, which starts its init with the server. */
	public static synchronized Dorrevik getInstance(Activity activity, String appId, String appKey, String channel,
			String platform, InitListener listener) {
		// A call with the same activity returns the existing instance without a second init; a
		// different activity builds a new instance and runs init again.
		if (instance == null || instance.activity != activity) {
			instance = new Dorrevik(activity, appId, appKey, channel, platform);
			instance.init(listener);
		}
		return instance;
	}

	private void init(final InitListener listener) {
		request("/init", params("appId", appId, "appKey", appKey, "channel", channel, "platform", platform),
				InitTO.class, new CallbackListener() {
					@Override
					public void callback(int code, Object data) {
						// Only a successful init reaches onInitComplete; a failure is only logged.
						if (code != OK) {
							Log.e(TAG, "init failed: " + data);
							return;
						}
						InitTO to = (InitTO) data;
						DatabaseUtil db = DatabaseUtil.getInstance(activity);
						// Stores the menu and forum items from the answer in DatabaseUtil, under 1
						// and 4.
						db.saveMenuItems(1, to.getMenu());
						db.saveMenuItems(4, to.getForum());
						ApiUrls.setSdkEnabled(to.isSdkEnabled());
						listener.onInitComplete();
					}
				});
	}

	public void showDorrevikIconAfterLogined(boolean show) {
		showIconAfterLogined = show;
	}

	/** Where the float button first shows: 0 top left, 1 left middle, 2 bottom left, 3 top right, 4 right middle, 5 bottom right. */
	public void setInitLocation(int location) {
		initLocation = location;
	}

	public int getInitLocation() {
		return initLocation;
	}

	public void setLogoutListener(LogoutListener listener) {
		logoutListener = listener;
	}

	public int getNewMsgNum() {
		return newMsgNum;
	}

	/** How many of the user's messages are new; the float button shows a badge while any is. */
	public void setNewMsgNum(int num) {
		newMsgNum = num;
		if (floatingButton != null) {
			floatingButton.setBadgeVisible(num > 0);
		}
	}

	/** Asks for an account and signs it in: 2000 with the LoginInfo, 2001 or 2002 with why not. */
	public void openLoginDialog(final Activity activity, final CallbackListener callback) {
		// Later server calls and the float button use this activity.
		this.activity = activity;
		final Dialog dialog = new Dialog(activity, ResourceIds.Styles.dialog);
		dialog.setContentView(ResourceIds.Layouts.loginDialog);
		final EditText nameView = (EditText) dialog.findViewById(ResourceIds.Ids.loginName);
		final EditText passwordView = (EditText) dialog.findViewById(ResourceIds.Ids.loginPassword);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				callback.callback(CANCEL, new LoginInfo(null, null, null,
						activity.getString(ResourceIds.Strings.loginCancelled)));
			}
		});
		dialog.findViewById(ResourceIds.Ids.loginCancelButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel, unlike dismiss, fires the cancel listener above, so this button answers
				// 2002.
				dialog.cancel();
			}
		});
		dialog.findViewById(ResourceIds.Ids.loginButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss does not fire the cancel listener, so login gives the only answer from
				// here.
				dialog.dismiss();
				login(activity, nameView.getText().toString(), passwordView.getText().toString(), callback);
			}
		});
		dialog.show();
	}

	private void login(final Activity activity, String name, String password, final CallbackListener callback) {
		request("/login", params("appId", appId, "name", name, "password", password), UserTO.class,
				new CallbackListener() {
					@Override
					public void callback(int code, Object data) {
						// On failure, data is the message from request; it is shown as a toast and
						// returned as LoginInfo's msg.
						if (code != OK) {
							Util.showToast(activity, (String) data);
							callback.callback(FAIL, new LoginInfo(null, null, null, (String) data));
							return;
						}
						UserTO user = (UserTO) data;
						// Util keeps the user; checkMessages, logout and payment read its token
						// from there later.
						Util.setUserTO(activity, user);
						loggedIn = true;
						Log.i(TAG, "signed in " + user.getUserName());
						callback.callback(OK, new LoginInfo(user.getUserId(), user.getUserName(), user.getToken(), null));
						// Sent only after the game's callback has returned.
						activity.sendBroadcast(new Intent("ACTION_LOGIN_SUCCESS"));
						if (showIconAfterLogined) {
							showFloatingButton();
						}
						// Runs after the button may have been shown, so the message popup can
						// appear on it.
						checkMessages();
					}
				});
	}

	/** Asks the server for the user's messages: the badge shows while any is new, and the newest pops up. */
	private void checkMessages() {
		// Needs a stored user, which login has just saved.
		request("/messages", params("token", Util.getUserTO(activity).getToken()), MessageTO.class,
				new CallbackListener() {
					@Override
					public void callback(int code, Object data) {
						if (code != OK) {
							return;
						}
						MessageTO to = (MessageTO) data;
						setNewMsgNum(to.getNewMsgNum());
						// When buttonShown is true, floatingButton has been created; while the
						// button is hidden, only the count is kept.
						if (to.getNewMsgNum() > 0 && buttonShown) {
							floatingButton.showMessagePopup(to.getMessages().get(0));
						}
					}
				});
	}

	private void showFloatingButton() {
		if (floatingButton == null) {
			// Built once with the application context and reused; each show points it at the
			// current activity.
			floatingButton = new FloatingButton(activity.getApplicationContext(), this);
		}
		floatingButton.setActivity(activity);
		if (!buttonShown) {
			floatingButton.attach();
			buttonShown = true;
			floatingButton.setNormalFace(true);
			Log.i(TAG, "float button at " + FloatingButton.getWindowLayoutParams().x + ","
					+ FloatingButton.getWindowLayoutParams().y);
		}
	}

	/** Puts the float button away, keeping its place for when it shows next. */
	private void hideFloatingButton() {
		// Does nothing when the button is hidden, so pause, logout and destroy can call this in
		// any state.
		if (buttonShown) {
			float[] position = new float[2];
			floatingButton.getPosition(position);
			// getPosition fills the array with x then y, which are stored under the two ratio
			// keys.
			Util.getSharedPreferences(activity).edit().putFloat("key_floating_button_x_ratio", position[0])
					.putFloat("key_floating_button_y_ratio", position[1]).commit();
			floatingButton.detach();
			buttonShown = false;
		}
	}

	/** Signs the user out with the server; the LogoutListener hears how it went. */
	public void logout(final Context context) {
		request("/logout", params("token", Util.getUserTO(context).getToken()), BaseTO.class, new CallbackListener() {
			@Override
			public void callback(int code, Object data) {
				// On failure the user stays signed in and the button stays where it is.
				if (code != OK) {
					if (logoutListener != null) {
						logoutListener.onLogoutError((String) data);
					}
					return;
				}
				// Clearing loggedIn stops resume from showing the button again, and the badge
				// count is reset to 0.
				Util.setUserTO(context, null);
				loggedIn = false;
				hideFloatingButton();
				setNewMsgNum(0);
				if (logoutListener != null) {
					logoutListener.onLogoutSuccess();
				}
			}
		});
	}

	/** Shows the order and pays it with the server: 2000 paid, 2001 not paid, 2002 cancelled. */
	public void openPaymentDialog(final Activity activity, final float money, final String productName,
			final String productDesc, final String orderId, final String roleName, final String roleId,
			final CallbackListener callback) {
		final ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitleText(activity.getString(ResourceIds.Strings.payTitle));
		// Fills the payMessage format arguments in this order: money, product name, order id, role
		// name, role id.
		dialog.setMessageText(activity.getString(ResourceIds.Strings.payMessage, money, productName, orderId,
				roleName, roleId));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				callback.callback(CANCEL, activity.getString(ResourceIds.Strings.payCancelled));
			}
		});
		dialog.setCancelButton(activity.getString(ResourceIds.Strings.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// cancel fires the cancel listener, which answers 2002 with the cancelled text.
				d.cancel();
			}
		});
		dialog.setConfirmButton(activity.getString(ResourceIds.Strings.pay), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// dismiss skips the cancel listener, so the answer comes from the /pay request
				// instead.
				d.dismiss();
				request("/pay", params("appId", appId, "token", Util.getUserTO(activity).getToken(), "orderId",
						orderId, "money", String.valueOf(money), "productName", productName, "productDesc",
						productDesc, "roleId", roleId, "roleName", roleName), BaseTO.class, new CallbackListener() {
							@Override
							public void callback(int code, Object data) {
								if (code != OK) {
									Util.showToast(activity, (String) data);
								}
								// Success hands back the order id; failure hands back the message
								// from request, for example "HTTP 500".
								callback.callback(code, code == OK ? orderId : data);
							}
						});
			}
		});
		dialog.show();
	}

	/** Asks whether to leave the game: 2000 leave, 2002 stay. */
	public void openExitDialog(Activity activity, final CallbackListener callback) {
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setTitleText(activity.getString(ResourceIds.Strings.exitTitle));
		dialog.setMessageText(activity.getString(ResourceIds.Strings.exitMessage));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				callback.callback(CANCEL, null);
			}
		});
		dialog.setCancelButton(activity.getString(ResourceIds.Strings.exitCancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.cancel();
					}
				});
		dialog.setConfirmButton(activity.getString(ResourceIds.Strings.exit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				d.dismiss();
				// This only answers 2000; closing the game is left to the callback.
				callback.callback(OK, null);
			}
		});
		dialog.show();
	}

	/** The game is away: the float button goes until it is back. */
	public void pause() {
		hideFloatingButton();
	}

	/**
	 * Takes the new activity before showing, so the button attaches to the current one.
	 */
	public void resume(Activity activity) {
		this.activity = activity;
		if (loggedIn && showIconAfterLogined) {
			showFloatingButton();
		}
	}

	public void destroy() {
		hideFloatingButton();
		// Clears the static instance only if it still points here, so a newer instance stays
		// reachable.
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * Posts a form to the SDK's server: the callback gets 2000 with the answer, or 2001 with why it failed.
	 */
	public static <T extends BaseTO> void request(String path, Map<String, String> params, Class<T> type,
			final CallbackListener callback) {
		// Builds the shared queue lazily under the class lock, so concurrent first calls create
		// only one queue.
		synchronized (Dorrevik.class) {
			if (queue == null) {
				// With NoCache every request goes to the network; Volley delivers responses on the
				// main thread by default.
				com.android.volley.RequestQueue volley = new com.android.volley.RequestQueue(new NoCache(),
						new BasicNetwork(new HurlStack()));
				volley.start();
				queue = new RequestQueue(volley);
			}
		}
		queue.add(new JsonRequest<T>(com.android.volley.Request.Method.POST, ApiUrls.buildUrl(path),
				new Response.Listener<T>() {
					@Override
					public void onResponse(T to) {
						// Code 0 from the server means success; any other code fails with the
						// server's msg.
						if (to.getCode() == 0) {
							callback.callback(OK, to);
						} else {
							callback.callback(FAIL, to.getMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(com.android.volley.VolleyError error) {
						// With an HTTP answer the text is, for example, "HTTP 404"; otherwise it
						// is the cause, or the error itself, as text.
						callback.callback(FAIL, error.networkResponse != null ? "HTTP " + error.networkResponse.statusCode
								: String.valueOf(error.getCause() != null ? error.getCause() : error));
					}
				}, params, type));
	}

	/** Form parameters from names and values (a missing value is sent empty). */
	public static Map<String, String> params(String... namesAndValues) {
		Map<String, String> params = new HashMap<String, String>();
		// Arguments alternate name and value: for example, ("a", "1", "b", null) gives {a=1,
		// b=""}. A trailing name without a value throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
		}
		return params;
	}
}
