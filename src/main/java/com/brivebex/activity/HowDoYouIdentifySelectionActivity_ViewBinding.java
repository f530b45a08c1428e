/*
 * Binds the selection screen's title text and list to fields of a
 * HowDoYouIdentifySelectionActivity and sends clicks on the home view and the done view to its
 * onClick. The two clickable views have no activity fields; they are kept in private handles only
 * so that unbind can detach their listeners. unbind also clears the activity's fields and throws
 * on a repeated call.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iaccessapp.R;

public final class HowDoYouIdentifySelectionActivity_ViewBinding implements Unbinder {
  private HowDoYouIdentifySelectionActivity target;

  private View view7f080134;

  private View view7f080316;

  public HowDoYouIdentifySelectionActivity_ViewBinding(HowDoYouIdentifySelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HowDoYouIdentifySelectionActivity_ViewBinding(final HowDoYouIdentifySelectionActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTitle'", TextView.class);
    // Each lookup throws if its view is absent from the layout or has another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, com.brivebex.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The home view is not stored on the activity; it is looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, com.facebook.R.id.home, "method 'onClick'");
    view7f080134 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.brivebex.R.id.tvDone, "method 'onClick'");
    view7f080316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HowDoYouIdentifySelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.recyclerView = null;

    // Listeners are removed before the handles are dropped, so the views stop calling into the
    // released activity.
    view7f080134.setOnClickListener(null);
    view7f080134 = null;
    view7f080316.setOnClickListener(null);
    view7f080316 = null;
  }
}
