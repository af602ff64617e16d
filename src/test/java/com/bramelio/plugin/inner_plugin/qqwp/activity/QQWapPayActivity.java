package com.bramelio.plugin.inner_plugin.qqwp.activity;

/** Test only: makes the payment plugin's QQ wallet plugin present, for PluginChecker's probe. */
public class QQWapPayActivity {
}
