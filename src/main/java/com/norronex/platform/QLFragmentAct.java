/*
 * Hosts one login-flow screen at a time, chosen by the integer FRAGMENT_TYPE intent extra: a
 * browser fragment added to the content view, or a login, register, phone-bind or phone
 * login/register dialog fragment. The screens report back through the four listener interfaces.
 * Every callback except onRegistSuccessThenBindPhone returns a result, through setResult or
 * CXPlatform.getInstance().onActivityResult, and then finishes the activity. Screens change
 * through SwitchFragment, whose helpers remove the fragment found under the static
 * currentFragmentTag before adding the new one and recording its tag. Touch-down events less than
 * one second apart are dropped before any screen sees them.
 */
package com.norronex.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.norronex.sdk.model.HistoryAccount;
import com.norronex.sdk.util.QLAndroidUtils;

public class QLFragmentAct extends FragmentActivity implements QLLoginFmt.OnLoginListener, QLRegistFmt.OnRegistListener, QLPhoneLoginRegistFmt.OnPhoneLoginRegistListener, QLPhoneBindFmt.OnPhoneBindListener {

	/**
	 * The screen now shown. It is saved into the state bundle and restored in onCreate, so a
	 * recreated activity does not build a second copy.
	 */
	private Fragment currentFragment = null;

	/**
	 * Time of the last accepted touch-down, in milliseconds. It is static, so every instance of
	 * this activity shares it.
	 */
	static long lastClickTime;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is filtered. Returning true consumes it, so the view tree never sees
		// the start of that gesture, while later move and up events still pass through.
		if(MotionEvent.ACTION_DOWN == ev.getAction() && isRepeatedTouch())
			return true;	
		else return super.dispatchTouchEvent(ev);
	}
	
	// A second touch within one second of the previous one is swallowed
	static boolean isRepeatedTouch(){		
		long time = System.currentTimeMillis();		
		long timeD = time - lastClickTime;		
		// After a swallowed touch the stamp is reset to 0, so the next touch always passes. For
		// example, downs at 5000, 5600 and 5900 ms are accepted, swallowed (gap 600 ≤ 1000) and
		// accepted (gap 5900 − 0 > 1000). A negative gap, as when the clock moves back, is
		// accepted and restamps.
		if ( 0 <= timeD && timeD <= 1000 ) {			
			lastClickTime = 0;
			return true;		
		} else {			
			lastClickTime = time;			
			return false;		
		}	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The default of -1 matches no branch, so a missing extra ends at the error toast.
		int fragmentType = getIntent().getIntExtra("FRAGMENT_TYPE", -1);
		if (PlatformEnums.ENUM_FRAGMENT.FRAGMENT_WINDOW_WEBVIEW.id() == fragmentType) {
			// After recreation the framework has already restored the fragment, so it is fetched
			// from the bundle instead of being added again. A new one is built only when nothing
			// was saved, and its tag is its type id as text.
			if (savedInstanceState != null) {
				currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, KEY_STORE_FRAGMENT);
			}
			if (currentFragment == null) {
				currentFragment = new QLBrowserFmt();
				QLFragmentAct.addFragmentToContentView(this, currentFragment, fragmentType+"");
			}
		} else if (PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_LOGIN.id() == fragmentType) {
			if (savedInstanceState != null) {
				currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, KEY_STORE_FRAGMENT);
			}
			if (currentFragment == null) {
				currentFragment = new QLLoginFmt();
				QLFragmentAct.showDialogFragment(this, (DialogFragment) currentFragment, fragmentType+"");
			}
		} else if (PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_REGIST.id() == fragmentType) {
			if (savedInstanceState != null) {
				currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, KEY_STORE_FRAGMENT);
			}
			if (currentFragment == null) {
				currentFragment = new QLRegistFmt();
				QLFragmentAct.showDialogFragment(this, (DialogFragment) currentFragment, fragmentType+"");
			}
		} else if (PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND.id() == fragmentType) {
			if (savedInstanceState != null) {
				currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, KEY_STORE_FRAGMENT);
			}
			if (currentFragment == null) {
				currentFragment = new QLPhoneBindFmt();
				QLFragmentAct.showDialogFragment(this, (DialogFragment) currentFragment, fragmentType+"");
			}
		} else {
			// Any other type, including the phone login/register one that only SwitchFragment
			// opens, just shows an error toast and leaves the activity with no screen.
			QLAndroidUtils.showToast(QLFragmentAct.this, "QLFragmentAct 出错啦");
		}
	}

	/**
	 * Tag of the fragment last added or shown. It is static, so all instances share it, and
	 * onDestroy clears it; removeCurrentFragment finds the fragment to drop by this tag.
	 */
	private static String currentFragmentTag = null;
	private static final String KEY_STORE_FRAGMENT = "KEY_STORE_FRAGMENT";
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (currentFragment != null) {
			// putFragment needs a fragment attached to this manager, so one not yet added or
			// already removed is skipped and gets rebuilt in onCreate.
			if (currentFragment.isAdded()) {
				getSupportFragmentManager().putFragment(outState, KEY_STORE_FRAGMENT, currentFragment);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		currentFragment = null;
		currentFragmentTag = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press goes to onBackPressed and is consumed, while held-key repeats fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void SwitchFragment(int fragmentType) {
		// -1 closes the activity without reporting a result, and a type matching no branch changes
		// nothing.
		if(-1 == fragmentType){
			finish();
		}else if (PlatformEnums.ENUM_FRAGMENT.FRAGMENT_WINDOW_WEBVIEW.id() == fragmentType) {
			currentFragment = new QLBrowserFmt();
			QLFragmentAct.addFragmentToContentView(QLFragmentAct.this, currentFragment, fragmentType+"");
		} else if (PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND.id() == fragmentType) {
			currentFragment = new QLPhoneBindFmt();
			QLFragmentAct.showDialogFragment(QLFragmentAct.this, (DialogFragment) currentFragment, fragmentType+"");
		} else if (PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_LOGIN.id() == fragmentType) {
			currentFragment = new QLLoginFmt();
			QLFragmentAct.showDialogFragment(QLFragmentAct.this, (DialogFragment) currentFragment, fragmentType+"");
		} else if (PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_REGIST.id() == fragmentType) {
			currentFragment = new QLRegistFmt();
			QLFragmentAct.showDialogFragment(QLFragmentAct.this, (DialogFragment) currentFragment, fragmentType+"");
		} else if (PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_LOGIN_REGIST.id() == fragmentType) {
			currentFragment = new QLPhoneLoginRegistFmt();
			QLFragmentAct.showDialogFragment(QLFragmentAct.this, (DialogFragment) currentFragment, fragmentType+"");
		}
	}

	public static void setFragmentsVisible(FragmentActivity fragmentActivity, boolean visible, Fragment... fragments) {
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Exit uses a fade-out and entry has no animation (0). Every fragment passed in is shown
		// or hidden in this single commit.
		ft.setCustomAnimations(0, android.R.anim.fade_out);
		for (Fragment fragment : fragments) {
			if (visible) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
		}
		ft.commit();
	}

	public static void addFragmentToContentView(FragmentActivity fragmentActivity, Fragment fragment, String tag) {
		// The previous screen is removed in its own committed transaction before this one adds the
		// new fragment over android.R.id.content.
		removeCurrentFragment(fragmentActivity);
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(0, android.R.anim.fade_out);
		ft.add(android.R.id.content, fragment, tag);
		ft.commit();
		currentFragmentTag = tag;
	}

	public static void showDialogFragment(FragmentActivity fragmentActivity, DialogFragment fragment, String tag) {
		removeCurrentFragment(fragmentActivity);
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(0, android.R.anim.fade_out);
		// A leftover fragment with the same tag is removed in the same transaction.
		// DialogFragment.show adds the dialog to ft and commits it, so no commit call follows.
		Fragment prev = fragmentManager.findFragmentByTag(tag);
		if (prev != null) {
			ft.remove(prev);
		}
		fragment.show(ft, tag);
		currentFragmentTag = tag;
	}

	private static void removeCurrentFragment(FragmentActivity fragmentActivity) {
		FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.setCustomAnimations(0, android.R.anim.fade_out);
		Fragment prevFragment = fragmentManager.findFragmentByTag(currentFragmentTag);
		if (prevFragment != null) {
			ft.remove(prevFragment);
		}
		ft.commit();
	}

	@Override
	public void onPhoneBindSuccess(Intent data, int _uitype) {
		// With the standard UI type the result goes back to whatever started this activity.
		// Otherwise it is forwarded to CXPlatform with request code 0 and result code 10001, the
		// same code the error and cancel callbacks below forward.
		if(PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD.id() == _uitype){
			setResult(Activity.RESULT_OK, data);
		}else{
			CXPlatform.getInstance().onActivityResult(0, 10001, data, QLFragmentAct.this);
		}
		finish();
	}

	@Override
	public void onPhoneBindError(Intent data, int _uitype) {
		if(PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD.id() == _uitype){
			setResult(Activity.RESULT_CANCELED, data);
		}else{
			CXPlatform.getInstance().onActivityResult(0, 10001, data, QLFragmentAct.this);
		}
		finish();
	}

	@Override
	public void onPhoneBindCancel(Intent data, int _uitype) {
		if(PlatformEnums.ENUM_UITYPE.UITYPE_STANDARD.id() == _uitype){
			setResult(Activity.RESULT_CANCELED, data);
		}else{
			CXPlatform.getInstance().onActivityResult(0, 10001, data, QLFragmentAct.this);
		}
		finish();
	}

	@Override
	public void onRegistSuccessThenBindPhone(HistoryAccount account, int _uitype) {
		// The activity intent is replaced by one carrying the new account and UI type, so later
		// getIntent calls no longer see the FRAGMENT_TYPE extra. The activity stays open while the
		// phone-bind dialog replaces the register one.
		Intent i = new Intent();
		i.putExtra("Account", account);
		i.putExtra("ENUM_UITYPE", _uitype);
		setIntent(i);
		SwitchFragment(PlatformEnums.ENUM_FRAGMENT.FRAGMENT_DIALOG_PHONE_BIND.id());
	}
	
	@Override
	public void onRegistSuccess(Intent data) {
		// Success forwards the data with 10001, while the error and cancel callbacks below forward
		// result code 0 with no data; each then finishes.
		CXPlatform.getInstance().onActivityResult(0, 10001, data, QLFragmentAct.this);
		finish();
	}

	@Override
	public void onRegistError() {
		CXPlatform.getInstance().onActivityResult(0, 0, null, QLFragmentAct.this);
		finish();
	}

	@Override
	public void onRegistCancel() {
		CXPlatform.getInstance().onActivityResult(0, 0, null, QLFragmentAct.this);
		finish();
	}

	@Override
	public void onLoginSuccess(Intent data) {
		CXPlatform.getInstance().onActivityResult(0, 10001, data, QLFragmentAct.this);
		finish();
	}

	@Override
	public void onLoginError() {
		CXPlatform.getInstance().onActivityResult(0, 0, null, QLFragmentAct.this);
		finish();
	}

	@Override
	public void onLoginCancel() {
		CXPlatform.getInstance().onActivityResult(0, 0, null, QLFragmentAct.this);
		finish();
	}

	@Override
	public void onPhoneLoginRegistSuccess(Intent data) {
		CXPlatform.getInstance().onActivityResult(0, 10001, data, QLFragmentAct.this);
		finish();
	}

	@Override
	public void onPhoneLoginRegistError() {
		CXPlatform.getInstance().onActivityResult(0, 0, null, QLFragmentAct.this);
		finish();
	}

	@Override
	public void onPhoneLoginRegistCancel() {
		CXPlatform.getInstance().onActivityResult(0, 0, null, QLFragmentAct.this);
		finish();
	}
	
}
