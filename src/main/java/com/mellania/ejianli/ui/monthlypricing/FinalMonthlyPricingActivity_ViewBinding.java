/*
 * The constructor fills all fifteen view fields of the pricing screen from the given source view,
 * and unbind nulls the same fifteen, so the two lists must be edited together. It runs on the UI
 * thread after the layout is inflated, and unbind may be called only once.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;
import com.mellania.ejianli.utils.NoInterceptScrollView;
import com.mellania.ejianli.view.wheelView.LoopView;

/**
 * ButterKnife binding of FinalMonthlyPricingActivity: looks up its @BindView fields in the source
 * view and clears them again in unbind().
 */
public class FinalMonthlyPricingActivity_ViewBinding<T extends FinalMonthlyPricingActivity> implements Unbinder {
  /**
   * Null after unbind; that null is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public FinalMonthlyPricingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field from the quoted
    // description, when the id is absent or the view has another type.
    target.activityFinalMonthlyPricing = Utils.findRequiredViewAsType(source, R.id.activity_final_monthly_pricing, "field 'activityFinalMonthlyPricing'", RelativeLayout.class);
    target.llDoc = Utils.findRequiredViewAsType(source, R.id.ll_doc, "field 'llDoc'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'tvCode'", TextView.class);
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvCycle = Utils.findRequiredViewAsType(source, R.id.tv_cycle, "field 'tvCycle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", TextView.class);
    target.tvFujianDesc = Utils.findRequiredViewAsType(source, R.id.tv_fujian_desc, "field 'tvFujianDesc'", TextView.class);
    target.tvFinishMoney = Utils.findRequiredViewAsType(source, R.id.tv_finish_money, "field 'tvFinishMoney'", TextView.class);
    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'tvPayMoney'", TextView.class);
    // Custom view types are checked the same way, so the layout must use LoopView and
    // NoInterceptScrollView at these ids.
    target.loopView = Utils.findRequiredViewAsType(source, R.id.loop_view, "field 'loopView'", LoopView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NoInterceptScrollView.class);
    target.ivNoAccount = Utils.findRequiredViewAsType(source, R.id.iv_no_account, "field 'ivNoAccount'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to the views.
    target.activityFinalMonthlyPricing = null;
    target.llDoc = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvCode = null;
    target.tvCompany = null;
    target.tvCycle = null;
    target.tvDesc = null;
    target.etContent = null;
    target.tvFujianDesc = null;
    target.tvFinishMoney = null;
    target.tvPayMoney = null;
    target.loopView = null;
    target.scrollView = null;
    target.ivNoAccount = null;

    this.target = null;
  }
}
