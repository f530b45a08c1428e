/*
 * Binds HomeActivity's bottom navigation bar and main content container to its fields, looking
 * them up under the window's decor view unless another root is passed. unbind clears both fields
 * and throws if it is called a second time.
 */
package com.brivebex.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brivebex.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public final class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Throws if either id is missing or holds a view of another type, so the layout must contain
    // both.
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'bottomNavigationView'", BottomNavigationViewEx.class);
    target.flMainActivityContainer = Utils.findRequiredViewAsType(source, R.id.fllDashBoardMain, "field 'flMainActivityContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.flMainActivityContainer = null;
  }
}
