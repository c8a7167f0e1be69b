/*
 * Butter Knife view binding: the constructor looks up three TextViews by id in source and assigns
 * them to the target's fields. unbind clears those fields and the target reference.
 */
package com.mellania.ejianli.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

public class InformCommonNewActivity_ViewBinding<T extends InformCommonNewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public InformCommonNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvImportantH = Utils.findRequiredViewAsType(source, R.id.tv_important_h, "field 'tvImportantH'", TextView.class);
    target.tvImportantM = Utils.findRequiredViewAsType(source, R.id.tv_important_m, "field 'tvImportantM'", TextView.class);
    target.tvImportantL = Utils.findRequiredViewAsType(source, R.id.tv_important_l, "field 'tvImportantL'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvImportantH = null;
    target.tvImportantM = null;
    target.tvImportantL = null;

    this.target = null;
  }
}
