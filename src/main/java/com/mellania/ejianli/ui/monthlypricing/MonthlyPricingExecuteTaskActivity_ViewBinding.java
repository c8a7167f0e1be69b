/*
 * Wires the views of an execute-task screen into the target activity's fields, and releases them
 * again. The constructor looks up each of seventeen views by id in the source view and assigns it.
 * The quoted field name goes into the error ButterKnife raises when a required view is missing or
 * has another type. unbind nulls every field and then drops the target, so a second call hits the
 * null check and throws.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

public class MonthlyPricingExecuteTaskActivity_ViewBinding<T extends MonthlyPricingExecuteTaskActivity> implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks that the bindings are gone.
   */
  protected T target;

  @UiThread
  public MonthlyPricingExecuteTaskActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvStepName = Utils.findRequiredViewAsType(source, R.id.tv_step_name, "field 'tvStepName'", TextView.class);
    target.tvExecutor = Utils.findRequiredViewAsType(source, R.id.tv_executor, "field 'tvExecutor'", TextView.class);
    target.tvTaskDescribe = Utils.findRequiredViewAsType(source, R.id.tv_task_describe, "field 'tvTaskDescribe'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
    target.llPhotoList = Utils.findRequiredViewAsType(source, R.id.ll_photo_list, "field 'llPhotoList'", LinearLayout.class);
    target.tvFujianDesc = Utils.findRequiredViewAsType(source, R.id.tv_fujian_desc, "field 'tvFujianDesc'", TextView.class);
    target.llDoc = Utils.findRequiredViewAsType(source, R.id.ll_doc, "field 'llDoc'", LinearLayout.class);
    target.tvHistory = Utils.findRequiredViewAsType(source, R.id.tv_history, "field 'tvHistory'", TextView.class);
    target.tvReject = Utils.findRequiredViewAsType(source, R.id.tv_reject, "field 'tvReject'", TextView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    target.llPost3 = Utils.findRequiredViewAsType(source, R.id.ll_post3, "field 'llPost3'", LinearLayout.class);
    target.ivTakePhoto = Utils.findRequiredViewAsType(source, R.id.iv_take_photo, "field 'ivTakePhoto'", ImageView.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    target.etFinalContent = Utils.findRequiredViewAsType(source, R.id.et_final_content, "field 'etFinalContent'", EditText.class);
    target.llFinal = Utils.findRequiredViewAsType(source, R.id.ll_final, "field 'llFinal'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds null here and throws, so a double release fails loudly instead of
    // passing unnoticed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field lets the bound views be collected after teardown, even while the activity
    // object is still referenced.
    target.tvTitle = null;
    target.tvStepName = null;
    target.tvExecutor = null;
    target.tvTaskDescribe = null;
    target.etContent = null;
    target.tvPhoto = null;
    target.llPhotoList = null;
    target.tvFujianDesc = null;
    target.llDoc = null;
    target.tvHistory = null;
    target.tvReject = null;
    target.tvFinish = null;
    target.llPost3 = null;
    target.ivTakePhoto = null;
    target.llParent = null;
    target.etFinalContent = null;
    target.llFinal = null;

    // Cleared last, so the null check above catches every later call.
    this.target = null;
  }
}
