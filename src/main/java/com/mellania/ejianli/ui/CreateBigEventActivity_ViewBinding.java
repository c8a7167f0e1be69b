/*
 * Wires the fourteen view fields of CreateBigEventActivity to their layout ids when constructed
 * and nulls them in unbind, so the activity holds no views after unbinding. The constructor must
 * run on the UI thread with a source view whose layout is already in place. unbind may be called
 * only once per binding.
 */
package com.mellania.ejianli.ui;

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

/**
 * ButterKnife binding of CreateBigEventActivity: looks up its @BindView fields in the source
 * view and clears them again in unbind().
 */
public class CreateBigEventActivity_ViewBinding<T extends CreateBigEventActivity> implements Unbinder {
  /**
   * Set to null by unbind; that null state is how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public CreateBigEventActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: if the id is absent from source or the view is not of the given
    // class, ButterKnife throws an IllegalStateException that names the field from the quoted
    // description.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.tvBigEvent = Utils.findRequiredViewAsType(source, R.id.tv_big_event, "field 'tvBigEvent'", TextView.class);
    target.tvProcess = Utils.findRequiredViewAsType(source, R.id.tv_process, "field 'tvProcess'", TextView.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.ivTakePhoto = Utils.findRequiredViewAsType(source, R.id.iv_take_photo, "field 'ivTakePhoto'", ImageView.class);
    // The root layout and the container fields are bound like any other view, so their ids must
    // also exist in the layout.
    target.activityCreateBigEvent = Utils.findRequiredViewAsType(source, R.id.activity_create_big_event, "field 'activityCreateBigEvent'", LinearLayout.class);
    target.llAll = Utils.findRequiredViewAsType(source, R.id.ll_all, "field 'llAll'", LinearLayout.class);
    target.llPhotoList = Utils.findRequiredViewAsType(source, R.id.ll_photo_list, "field 'llPhotoList'", LinearLayout.class);
    target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
    target.tvProjectFloor = Utils.findRequiredViewAsType(source, R.id.tv_project_floor, "field 'tvProjectFloor'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws here, because the last step of the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.tvTitle = null;
    target.tvAdd = null;
    target.tvBigEvent = null;
    target.tvProcess = null;
    target.etTitle = null;
    target.tvTime = null;
    target.etContent = null;
    target.ivTakePhoto = null;
    target.activityCreateBigEvent = null;
    target.llAll = null;
    target.llPhotoList = null;
    target.tvPhoto = null;
    target.tvProjectFloor = null;

    // Clearing target after the fields makes the binding single-use.
    this.target = null;
  }
}
