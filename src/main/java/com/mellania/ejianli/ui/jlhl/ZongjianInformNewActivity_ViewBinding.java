/*
 * Binds three TextView fields of ZongjianInformNewActivity to their ids under a source view.
 * unbind() nulls those fields and drops the target, so a second unbind() throws.
 */
package com.mellania.ejianli.ui.jlhl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * ButterKnife binding of ZongjianInformNewActivity: looks up its @BindView fields in the source
 * view and clears them again in unbind().
 */
public class ZongjianInformNewActivity_ViewBinding<T extends ZongjianInformNewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ZongjianInformNewActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView; the quoted text names
    // the field in that message.
    target.tvImportantH = Utils.findRequiredViewAsType(source, R.id.tv_important_h, "field 'tvImportantH'", TextView.class);
    target.tvImportantM = Utils.findRequiredViewAsType(source, R.id.tv_important_m, "field 'tvImportantM'", TextView.class);
    target.tvImportantL = Utils.findRequiredViewAsType(source, R.id.tv_important_l, "field 'tvImportantL'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind().
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvImportantH = null;
    target.tvImportantM = null;
    target.tvImportantL = null;

    this.target = null;
  }
}
