/*
 * Looks up MeetInvitersListActivity's four views by id and stores them in its fields. No click
 * listeners are installed, so any interaction is set up by the activity itself. A missing id or a
 * view of another class throws IllegalStateException while the binding is built.
 */
package com.mellania.ejianli.base.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;
import com.mellania.ejianli.view.MyListView;

/**
 * Assigns MeetInvitersListActivity's view fields from the inflated window and clears them again on
 * unbind.
 */
public class MeetInvitersListActivity_ViewBinding<T extends MeetInvitersListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeetInvitersListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // castView throws unless the found view is a MyListView or a subclass of it.
    target.mlv_meet_list = Utils.findRequiredViewAsType(source, R.id.mlv_meet_list, "field 'mlv_meet_list'", MyListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind() may run only once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.llBack = null;
    target.tvTitle = null;
    target.mlv_meet_list = null;

    this.target = null;
  }
}
