/*
 * On click, calls c() on the host's b when it is non-null and its a() returns true, then calls
 * a(true) on the first widget and a(false) on the second; also declares cancel/confirm callbacks,
 * with a URL-interception variant.
 */
package com.unionpay.mobile.android.upviews;

import android.view.View;

import com.unionpay.mobile.android.widgets.ai;
import com.unionpay.mobile.android.widgets.p;
import com.unionpay.mobile.android.widgets.y;

final class b implements View.OnClickListener
{
  final a host;
  final y switchView;
  final y closeView;

  b(a host, y switchView, y closeView)
  {
    this.host = host;
    this.switchView = switchView;
    this.closeView = closeView;
  }

  @Override
  public final void onClick(View view)
  {
    if ((this.host.b != null) && (this.host.b.a()))
      this.host.b.c();
    ((ai)this.switchView).a(true);
    ((p)this.closeView).a(false);
  }

  public static abstract interface UrlCallback extends WebCallback
  {
    public abstract void onUrlIntercepted(String url);
  }

  public static abstract interface WebCallback
  {
    public abstract void onCancel();

    public abstract void onConfirm();
  }
}
