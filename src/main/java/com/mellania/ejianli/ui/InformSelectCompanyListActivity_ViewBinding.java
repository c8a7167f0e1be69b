/*
 * Binds five view fields of the target and routes clicks from four ids to
 * target.onViewClicked(View). Two of those ids, rl_base_root and rl_base_toolbar, are bound only
 * for clicks and have no field in the target. Every clickable view is kept privately, so unbind
 * can take its listener off again. unbind nulls the target fields, detaches the four listeners and
 * marks the binding as cleared. A later call then throws.
 */
package com.mellania.ejianli.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * ButterKnife binding of InformSelectCompanyListActivity: looks up its @BindView fields in the source
 * view, sends clicks on the @OnClick ids to onViewClicked(View), and clears all of it again
 * in unbind().
 */
public class InformSelectCompanyListActivity_ViewBinding<T extends InformSelectCompanyListActivity> implements Unbinder {
  /**
   * Becomes null once unbind completes. unbind checks this before doing anything.
   */
  protected T target;

  /**
   * References kept solely for listener removal. They cover both the field-bound and the
   * method-only clickable views.
   */
  private View viewTvNoDataBaseListview;
  private View viewBtConfirmBaseListview;
  private View viewRlBaseRoot;
  private View viewRlBaseToolbar;

  @UiThread
  public InformSelectCompanyListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method. It appears in the exception
    // message if tv_no_data_base_listview is missing from source.
    view = Utils.findRequiredView(source, R.id.tv_no_data_base_listview, "field 'noDataBaseListview' and method 'onViewClicked'");
    target.noDataBaseListview = Utils.castView(view, R.id.tv_no_data_base_listview, "field 'noDataBaseListview'", TextView.class);
    viewTvNoDataBaseListview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain field bindings with no click handler. These are found and cast in one step and not
    // kept here.
    target.pbBaseListview = Utils.findRequiredViewAsType(source, R.id.pb_base_listview, "field 'pbBaseListview'", ProgressBar.class);
    target.baseListview = Utils.findRequiredViewAsType(source, R.id.lv_base_listview, "field 'baseListview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.bt_confirm_base_listview, "field 'btConfirmBaseListview' and method 'onViewClicked'");
    target.btConfirmBaseListview = Utils.castView(view, R.id.bt_confirm_base_listview, "field 'btConfirmBaseListview'", Button.class);
    viewBtConfirmBaseListview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    // Bound for its click only. The target has no field for it, so nothing is assigned and unbind
    // has no target field to clear.
    view = Utils.findRequiredView(source, R.id.rl_base_root, "method 'onViewClicked'");
    viewRlBaseRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four clickable ids share onViewClicked. That method must tell them apart by
        // p0.getId().
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_base_toolbar, "method 'onViewClicked'");
    viewRlBaseToolbar = view;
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
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.noDataBaseListview = null;
    target.pbBaseListview = null;
    target.baseListview = null;
    target.btConfirmBaseListview = null;
    target.rlContent = null;

    // Each listener is detached before the reference is dropped, so the views stop calling into a
    // target that is being torn down.
    viewTvNoDataBaseListview.setOnClickListener(null);
    viewTvNoDataBaseListview = null;
    viewBtConfirmBaseListview.setOnClickListener(null);
    viewBtConfirmBaseListview = null;
    viewRlBaseRoot.setOnClickListener(null);
    viewRlBaseRoot = null;
    viewRlBaseToolbar.setOnClickListener(null);
    viewRlBaseToolbar = null;

    this.target = null;
  }
}
