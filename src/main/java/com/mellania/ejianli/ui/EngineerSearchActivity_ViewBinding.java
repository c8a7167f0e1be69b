/*
 * Binds the ten view fields of EngineerSearchActivity, including the project's own TimePickerView,
 * in the constructor and nulls each of them in unbind. The source view's layout must contain every
 * listed id with a matching class. unbind can run once, and after that the activity must not touch
 * these fields.
 */
package com.mellania.ejianli.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;
import com.mellania.ejianli.view.TimePickerView;

/**
 * ButterKnife binding of EngineerSearchActivity: looks up its @BindView fields in the source
 * view and clears them again in unbind().
 */
public class EngineerSearchActivity_ViewBinding<T extends EngineerSearchActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind completes.
   */
  protected T target;

  @UiThread
  public EngineerSearchActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llBaseLeft = Utils.findRequiredViewAsType(source, R.id.ll_base_left, "field 'llBaseLeft'", LinearLayout.class);
    target.activityEngineerSearch = Utils.findRequiredViewAsType(source, R.id.activity_engineer_search, "field 'activityEngineerSearch'", LinearLayout.class);
    // ll_top is checked as a RelativeLayout, unlike the LinearLayout fields around it; changing
    // its type in the layout breaks this lookup.
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", RelativeLayout.class);
    target.tvBaseTitle = Utils.findRequiredViewAsType(source, R.id.tv_base_title, "field 'tvBaseTitle'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtTaskName = Utils.findRequiredViewAsType(source, R.id.edt_task_name, "field 'edtTaskName'", EditText.class);
    // The picker is looked up by its own class, so the layout must use TimePickerView or a
    // subclass of it for this id.
    target.tpvExpandtimeSetup = Utils.findRequiredViewAsType(source, R.id.tpv_expandtime_setup, "field 'tpvExpandtimeSetup'", TimePickerView.class);
    target.btnSubmitSetupChange = Utils.findRequiredViewAsType(source, R.id.btn_submit_setup_change, "field 'btnSubmitSetupChange'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Reached on a second unbind, since the first one ends by nulling target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llBaseLeft = null;
    target.activityEngineerSearch = null;
    target.llTop = null;
    target.tvBaseTitle = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.edtName = null;
    target.edtTaskName = null;
    target.tpvExpandtimeSetup = null;
    target.btnSubmitSetupChange = null;

    this.target = null;
  }
}
