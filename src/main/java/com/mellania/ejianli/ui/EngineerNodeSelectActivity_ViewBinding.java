/*
 * Binds EngineerNodeSelectActivity's ll_base_left layout and list view in the constructor and
 * clears both in unbind. If either id is missing from the layout, or points to another view class,
 * construction throws.
 */
package com.mellania.ejianli.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * ButterKnife binding of EngineerNodeSelectActivity: looks up its @BindView fields in the source
 * view and clears them again in unbind().
 */
public class EngineerNodeSelectActivity_ViewBinding<T extends EngineerNodeSelectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public EngineerNodeSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llBaseLeft = Utils.findRequiredViewAsType(source, R.id.ll_base_left, "field 'llBaseLeft'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind is single-use: it sets target to null last, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llBaseLeft = null;
    target.listView = null;

    this.target = null;
  }
}
