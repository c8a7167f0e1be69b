/*
 * Looks up each view of an AddMeetRoomActivity window by id and stores it in the activity's field
 * of the same name. For six of those views it also installs a listener that passes the click to
 * the activity's onClick(View). Every lookup is required: a missing id, or a view of another
 * class, makes the constructor throw IllegalStateException naming the field. unbind() undoes all
 * of this and may run only once per binding.
 */
package com.mellania.ejianli.base.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * Binds AddMeetRoomActivity's views by id and sends clicks on the time, save, back, device and
 * right-hand title views to onClick(View) through DebouncingOnClickListener, which drops rapid
 * repeat clicks.
 */
public class AddMeetRoomActivity_ViewBinding<T extends AddMeetRoomActivity> implements Unbinder {
  /**
   * Holds the activity until unbind() runs and is null afterwards, which is how a second unbind()
   * is detected.
   */
  protected T target;

  /**
   * The binding keeps its own references to the clickable views because unbind() nulls the
   * activity's fields before it detaches the listeners.
   */
  private View viewLlBack;
  private View viewLlBaseRight;
  private View viewTvSave;
  private View viewTvEndTime;
  private View viewTvStartTime;
  private View viewIvUsed;

  @UiThread
  public AddMeetRoomActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the exception message; findRequiredView throws when
    // source has no view with this id, so the layout must contain every id used here.
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onClick'");
    // castView throws unless the found view is a LinearLayout; the same object is then kept in
    // viewLlBack for unbind().
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    viewLlBack = view;
    // The anonymous listener captures target, so this view keeps the activity reachable until
    // unbind() replaces the listener with null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one step, for views that need
    // no click handling.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_base_right, "field 'llBaseRight' and method 'onClick'");
    target.llBaseRight = Utils.castView(view, R.id.ll_base_right, "field 'llBaseRight'", LinearLayout.class);
    viewLlBaseRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.edtMeetingroomName = Utils.findRequiredViewAsType(source, R.id.edt_meetingroom_name, "field 'edtMeetingroomName'", EditText.class);
    target.edtNumPeople = Utils.findRequiredViewAsType(source, R.id.edt_num_people, "field 'edtNumPeople'", EditText.class);
    target.edtRemarks = Utils.findRequiredViewAsType(source, R.id.edt_remarks, "field 'edtRemarks'", EditText.class);
    target.edtAddressMeetingroom = Utils.findRequiredViewAsType(source, R.id.edt_address_meetingroom, "field 'edtAddressMeetingroom'", EditText.class);
    target.tvMeetingroom = Utils.findRequiredViewAsType(source, R.id.tv_meetingroom, "field 'tvMeetingroom'", TextView.class);
    target.gvShebei = Utils.findRequiredViewAsType(source, R.id.gv_shebei, "field 'gvShebei'", GridView.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = Utils.castView(view, R.id.tv_save, "field 'tvSave'", TextView.class);
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime' and method 'onClick'");
    target.tvEndTime = Utils.castView(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    viewTvEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'tvStartTime' and method 'onClick'");
    target.tvStartTime = Utils.castView(view, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    viewTvStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvIsOpen = Utils.findRequiredViewAsType(source, R.id.tv_is_open, "field 'tvIsOpen'", TextView.class);
    target.rlOpen = Utils.findRequiredViewAsType(source, R.id.rl_open, "field 'rlOpen'", RelativeLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    // The field and the id keep the underscore name iv_used, unlike the camel-case fields above.
    view = Utils.findRequiredView(source, R.id.iv_used, "field 'iv_used' and method 'onClick'");
    target.iv_used = Utils.castView(view, R.id.iv_used, "field 'iv_used'", ImageView.class);
    viewIvUsed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws here instead of failing with a NullPointerException on the view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these fields are null, code in the activity must not read them after unbind().
    target.llBack = null;
    target.tvTitle = null;
    target.llBaseRight = null;
    target.llTitle = null;
    target.edtMeetingroomName = null;
    target.edtNumPeople = null;
    target.edtRemarks = null;
    target.edtAddressMeetingroom = null;
    target.tvMeetingroom = null;
    target.gvShebei = null;
    target.tvSave = null;
    target.tvEndTime = null;
    target.tvStartTime = null;
    target.tvIsOpen = null;
    target.rlOpen = null;
    target.llContent = null;
    target.llParent = null;
    target.tvDeviceName = null;
    target.iv_used = null;

    // Detaching the listener breaks the view-to-activity link through the captured target, and
    // later clicks on these views do nothing.
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
    viewLlBaseRight.setOnClickListener(null);
    viewLlBaseRight = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
    viewTvEndTime.setOnClickListener(null);
    viewTvEndTime = null;
    viewTvStartTime.setOnClickListener(null);
    viewTvStartTime = null;
    viewIvUsed.setOnClickListener(null);
    viewIvUsed = null;

    // This is cleared last, so the guard above fires on any later call.
    this.target = null;
  }
}
