/*
 * Connects MeasureSelectCheckProActivity's annotated fields and its rl_content click handler to
 * views found under source, and undoes this in unbind.
 */
package com.mellania.ejianli.ui.measure;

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

public class MeasureSelectCheckProActivity_ViewBinding<T extends MeasureSelectCheckProActivity> implements Unbinder {
  protected T target;

  private View viewRlContent;

  @UiThread
  public MeasureSelectCheckProActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The findRequired helpers throw when the id is missing or the view has another type; the
    // quoted text names the field in that error.
    target.xlvBase = Utils.findRequiredViewAsType(source, R.id.xlv_base, "field 'xlvBase'", XListView.class);
    target.tvNoDataBaseXlistview = Utils.findRequiredViewAsType(source, R.id.tv_no_data_base_xlistview, "field 'tvNoDataBaseXlistview'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.rl_content, "field 'rlContent' and method 'onViewClicked'");
    target.rlContent = Utils.castView(view, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    // Kept so unbind can remove the click listener from this view.
    viewRlContent = view;
    // ButterKnife's debouncing listener drops a further click that arrives before the first one
    // has been handled.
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
    // A second unbind call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.xlvBase = null;
    target.tvNoDataBaseXlistview = null;
    target.rlContent = null;

    viewRlContent.setOnClickListener(null);
    viewRlContent = null;

    this.target = null;
  }
}
