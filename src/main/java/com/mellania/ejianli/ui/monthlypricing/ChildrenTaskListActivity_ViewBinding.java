package com.mellania.ejianli.ui.monthlypricing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * ButterKnife binding of ChildrenTaskListActivity: looks up its @BindView fields in the source
 * view and clears them again in unbind().
 */
public class ChildrenTaskListActivity_ViewBinding<T extends ChildrenTaskListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChildrenTaskListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.lvBaseListview = Utils.findRequiredViewAsType(source, R.id.lv_base_listview, "field 'lvBaseListview'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvBaseListview = null;

    this.target = null;
  }
}
