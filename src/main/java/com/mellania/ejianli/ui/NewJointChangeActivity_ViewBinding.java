/*
 * ButterKnife-style binding for NewJointChangeActivity. The constructor looks up each view by id
 * in source and stores it in the matching field of target, and unbind sets every one of those
 * fields back to null. ButterKnife.bind in the activity's onCreate leads here, so every id listed
 * must exist in the inflated layout.
 */
package com.mellania.ejianli.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;
import com.mellania.ejianli.view.wheelView.LoopView;

/**
 * T lets the same binding fill NewJointChangeActivity or any subclass of it.
 */
public class NewJointChangeActivity_ViewBinding<T extends NewJointChangeActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value means the bindings are already
   * released.
   */
  protected T target;

  @UiThread
  public NewJointChangeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from source or the view is not of the
    // given class. The quoted field name is used in that failure message.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", RelativeLayout.class);
    target.tvChange = Utils.findRequiredViewAsType(source, R.id.tv_change, "field 'tvChange'", TextView.class);
    target.tvJoint = Utils.findRequiredViewAsType(source, R.id.tv_joint, "field 'tvJoint'", TextView.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.tvList = Utils.findRequiredViewAsType(source, R.id.tv_list, "field 'tvList'", TextView.class);
    target.ivAddHouse = Utils.findRequiredViewAsType(source, R.id.iv_add_house, "field 'ivAddHouse'", ImageView.class);
    target.llAddHouse = Utils.findRequiredViewAsType(source, R.id.ll_add_house, "field 'llAddHouse'", LinearLayout.class);
    target.edtDesc = Utils.findRequiredViewAsType(source, R.id.edt_desc, "field 'edtDesc'", EditText.class);
    target.llDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'llDesc'", LinearLayout.class);
    target.tvProfess = Utils.findRequiredViewAsType(source, R.id.tv_profess, "field 'tvProfess'", TextView.class);
    target.llProfess = Utils.findRequiredViewAsType(source, R.id.ll_profess, "field 'llProfess'", LinearLayout.class);
    target.loopView = Utils.findRequiredViewAsType(source, R.id.loop_view, "field 'loopView'", LoopView.class);
    target.rlSubmit = Utils.findRequiredViewAsType(source, R.id.rl_submit, "field 'rlSubmit'", RelativeLayout.class);
    target.activityNewJointChange = Utils.findRequiredViewAsType(source, R.id.activity_new_joint_change, "field 'activityNewJointChange'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llBack = null;
    target.llTitle = null;
    target.tvChange = null;
    target.tvJoint = null;
    target.edtName = null;
    target.tvList = null;
    target.ivAddHouse = null;
    target.llAddHouse = null;
    target.edtDesc = null;
    target.llDesc = null;
    target.tvProfess = null;
    target.llProfess = null;
    target.loopView = null;
    target.rlSubmit = null;
    target.activityNewJointChange = null;
    target.tvTitle = null;

    // Dropping the target reference makes any later unbind call hit the check above.
    this.target = null;
  }
}
