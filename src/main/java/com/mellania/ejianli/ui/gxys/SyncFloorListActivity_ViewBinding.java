/*
 * Binds SyncFloorListActivity's annotated views and its click handler. The constructor looks up
 * each id in source, casts the view and assigns it to the target's field, and routes rl_content
 * clicks through a debouncing listener to onViewClicked. unbind clears those fields and the
 * listener, and may be called only once.
 */
package com.mellania.ejianli.ui.gxys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellania.R;
import com.mellania.ejianli.view.XListView;

public class SyncFloorListActivity_ViewBinding<T extends SyncFloorListActivity> implements Unbinder {
  protected T target;

  private View rlContentView;

  @UiThread
  public SyncFloorListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // string names the field in that error.
    target.xlvBase = Utils.findRequiredViewAsType(source, R.id.xlv_base, "field 'xlvBase'", XListView.class);
    target.tvNoDataBaseXlistview = Utils.findRequiredViewAsType(source, R.id.tv_no_data_base_xlistview, "field 'tvNoDataBaseXlistview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_content, "field 'rlContent' and method 'onViewClicked'");
    target.rlContent = Utils.castView(view, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    // Kept so unbind can remove the click listener.
    rlContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xlvBase = null;
    target.tvNoDataBaseXlistview = null;
    target.rlContent = null;

    rlContentView.setOnClickListener(null);
    rlContentView = null;

    this.target = null;
  }
}
