package com.mellania.ejianli.ui.monthlypricing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * ButterKnife binding of MonthPricingHistoryActivity: looks up its @BindView fields in the source
 * view and clears them again in unbind().
 */
public class MonthPricingHistoryActivity_ViewBinding<T extends MonthPricingHistoryActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MonthPricingHistoryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.xListView = Utils.findRequiredViewAsType(source, R.id.lv_base_listview, "field 'xListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xListView = null;

    this.target = null;
  }
}
