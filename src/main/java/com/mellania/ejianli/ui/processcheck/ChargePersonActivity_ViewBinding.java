/*
 * Looks up four views of a ChargePersonActivity inside a source view, stores them in the
 * activity's fields, and nulls those fields again when unbind() is called. Each binding instance
 * can be unbound only once.
 */
package com.mellania.ejianli.ui.processcheck;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * ButterKnife binding of ChargePersonActivity: looks up its @BindView fields in the source
 * view and clears them again in unbind().
 */
public class ChargePersonActivity_ViewBinding<T extends ChargePersonActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChargePersonActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or if the view is not of the given class,
    // so the layout must contain all four ids.
    target.rlBack = Utils.findRequiredViewAsType(source, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.elvCompany = Utils.findRequiredViewAsType(source, R.id.elv_company, "field 'elvCompany'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBack = null;
    target.tvFinish = null;
    target.llTop = null;
    target.elvCompany = null;

    // Clearing target last means a second unbind() hits the null check above and throws.
    this.target = null;
  }
}
