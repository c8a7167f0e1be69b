/*
 * Binds a RejectActivity's root layout and content input to views found in the source view, and
 * detaches them in unbind. The constructor sets both fields at once; unbind nulls them and then
 * drops the target, so only the first unbind succeeds.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * ButterKnife binding of RejectActivity: looks up its @BindView fields in the source
 * view and clears them again in unbind().
 */
public class RejectActivity_ViewBinding<T extends RejectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RejectActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Fails at bind time if R.id.activity_reject is missing or is not a RelativeLayout; the quoted
    // field name is what the error message reports.
    target.activityReject = Utils.findRequiredViewAsType(source, R.id.activity_reject, "field 'activityReject'", RelativeLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, because unbind clears this.target last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activityReject = null;
    target.etContent = null;

    this.target = null;
  }
}
