/*
 * Binds the web view activity's toolbar, title, home image and WebView to its fields and sends
 * home clicks to onViewClicked. unbind clears those fields and detaches the listener, and it may
 * run only once because target is nulled first.
 */
package com.brivebex.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brivebex.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  /**
   * Holds the home view so unbind can remove its listener.
   */
  private View view7f0a03bc;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, com.iaccessapp.R.id.tvTitle, "field 'title'", TextView.class);
    // One lookup serves both as the ImageView field and as the click source, and castView throws
    // if the view is not an ImageView.
    view = Utils.findRequiredView(source, com.facebook.R.id.home, "field 'home' and method 'onViewClicked'");
    target.home = Utils.castView(view, com.facebook.R.id.home, "field 'home'", ImageView.class);
    view7f0a03bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The WebView is looked up last, and if it is missing the exception comes after the click
    // listener is already attached.
    target.mApplicationWebView = Utils.findRequiredViewAsType(source, R.id.webview_application, "field 'mApplicationWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.home = null;
    target.mApplicationWebView = null;

    // Detaching the listener drops its reference to the activity.
    view7f0a03bc.setOnClickListener(null);
    view7f0a03bc = null;
  }
}
