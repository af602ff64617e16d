/*
 * Template for frameless, translucent, non-cancelable dialogs: subclasses supply the layout id,
 * find their views in initView and attach handlers in setListener. Android calls onAttach,
 * onCreate, onCreateView and onViewCreated in that order, so intent data is read before any view
 * exists, and listeners are set only after initView has run.
 */
package com.norronex.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norronex.sdk.adapter.QLHistoryAccountAdapter;
import com.norronex.sdk.db.HistoryAccountDao;
import com.norronex.sdk.model.HistoryAccount;

import java.util.List;

public abstract class QLBaseDialogFmt extends DialogFragment
{
	protected QLFragmentAct mBaseActivity;
	/**
	 * Left null here; subclasses fill these history-account fields.
	 */
	protected HistoryAccountDao historyAccountDao = null;
	protected List<HistoryAccount> historyAccounts = null;
	protected QLHistoryAccountAdapter historyAccountAdapter = null;
	protected int loadUIType = -1;
	protected HistoryAccount registAccount = null;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// With any host other than QLFragmentAct, mBaseActivity and registAccount stay null and
		// loadUIType stays -1.
		if (activity instanceof QLFragmentAct)
		{
			mBaseActivity = (QLFragmentAct) activity;
			Intent intents = mBaseActivity.getIntent();
			loadUIType = intents.getIntExtra("ENUM_UITYPE", -1);
			registAccount = intents.getParcelableExtra("Account");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setCancelable(false);
		View view = inflater.inflate(getContentLayoutId(), container, false);
		initView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		setListener();
	}

	protected abstract int getContentLayoutId();

	protected abstract void initView(View rootView);

	protected abstract void setListener();

}
