/*
 * Looks up the thirty views of a MeetRoomDetail window by id and stores each one in the activity's
 * field of the same name. Four of them also get a listener that passes the click to onClick(View).
 * Every lookup is required, so the layout must hold all these ids with the matching view classes,
 * or construction throws IllegalStateException naming the field. unbind() nulls the fields,
 * detaches the four listeners and clears target; a second call throws.
 */
package com.mellania.ejianli.base.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * Binds MeetRoomDetail's views by id and routes clicks on back, the calendar toggle, the right
 * title text and the booking row to onClick(View).
 */
public class MeetRoomDetail_ViewBinding<T extends MeetRoomDetail> implements Unbinder {
  /**
   * Non-null only between construction and unbind(); the null check in unbind() depends on this.
   */
  protected T target;

  /**
   * The clickable views are held here as well, because unbind() clears the activity's fields
   * before it removes their listeners.
   */
  private View viewIvBack;
  private View viewTvRight1;
  private View viewShowCalendar;
  private View viewLlStartOrder;

  @UiThread
  public MeetRoomDetail_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if iv_back is missing, and castView then insists on an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The listener keeps a reference to target through the captured parameter, which is why
    // unbind() sets it back to null.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // llBack is bound without a listener; back clicks reach onClick(View) through ivBack only.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_right1, "field 'tvRight1' and method 'onClick'");
    target.tvRight1 = Utils.castView(view, R.id.tv_right1, "field 'tvRight1'", TextView.class);
    viewTvRight1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llBaseRight = Utils.findRequiredViewAsType(source, R.id.ll_base_right, "field 'llBaseRight'", LinearLayout.class);
    target.tvMeetAddress = Utils.findRequiredViewAsType(source, R.id.tv_meet_address, "field 'tvMeetAddress'", TextView.class);
    target.tvMeetNum = Utils.findRequiredViewAsType(source, R.id.tv_meet_num, "field 'tvMeetNum'", TextView.class);
    target.tvMeetPeopleNum = Utils.findRequiredViewAsType(source, R.id.tv_meet_people_num, "field 'tvMeetPeopleNum'", TextView.class);
    // textView6 and textView7 are bound under these names exactly as the ids give them.
    target.textView6 = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'textView6'", TextView.class);
    target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
    target.textView7 = Utils.findRequiredViewAsType(source, R.id.textView7, "field 'textView7'", TextView.class);
    target.edtRemarks = Utils.findRequiredViewAsType(source, R.id.edt_remarks, "field 'edtRemarks'", EditText.class);
    target.tvMeetStartPeople = Utils.findRequiredViewAsType(source, R.id.tv_meet_start_people, "field 'tvMeetStartPeople'", TextView.class);
    // Here the start and end time texts are bound for display only and get no click listener.
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.show_calendar, "field 'showCalendar' and method 'onClick'");
    // Even though it toggles a calendar, showCalendar must be a TextView, or castView throws.
    target.showCalendar = Utils.castView(view, R.id.show_calendar, "field 'showCalendar'", TextView.class);
    viewShowCalendar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDayDetail = Utils.findRequiredViewAsType(source, R.id.tv_day_detail, "field 'tvDayDetail'", TextView.class);
    // The meeting list is bound only as a field; its adapter and any item clicks are left to the
    // activity.
    target.lvMeet = Utils.findRequiredViewAsType(source, R.id.lv_meet, "field 'lvMeet'", ListView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvMeetTime = Utils.findRequiredViewAsType(source, R.id.tv_meet_time, "field 'tvMeetTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_start_order, "field 'llStartOrder' and method 'onClick'");
    // Must be a LinearLayout; the whole row, not just its text, forwards clicks to onClick(View).
    target.llStartOrder = Utils.castView(view, R.id.ll_start_order, "field 'llStartOrder'", LinearLayout.class);
    viewLlStartOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvMeetTitleMeetdetail = Utils.findRequiredViewAsType(source, R.id.tv_meet_title_meetdetail, "field 'tvMeetTitleMeetdetail'", TextView.class);
    target.tvMeetNumDes = Utils.findRequiredViewAsType(source, R.id.tv_meet_num_des, "field 'tvMeetNumDes'", TextView.class);
    target.tvDeviceDesc = Utils.findRequiredViewAsType(source, R.id.tv_device_desc, "field 'tvDeviceDesc'", TextView.class);
    target.tvMeetStartPeopleDes = Utils.findRequiredViewAsType(source, R.id.tv_meet_start_people_des, "field 'tvMeetStartPeopleDes'", TextView.class);
    target.tvTimeDesc = Utils.findRequiredViewAsType(source, R.id.tv_time_desc, "field 'tvTimeDesc'", TextView.class);
    target.tvMeetTimeDesc = Utils.findRequiredViewAsType(source, R.id.tv_meet_time_desc, "field 'tvMeetTimeDesc'", TextView.class);
    // noData must be a RelativeLayout and pb a ProgressBar; both are only stored here, and their
    // visibility is set by the activity.
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", RelativeLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind(), before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After unbind() the activity holds none of these views, so later use of them would hit null.
    target.ivBack = null;
    target.tvTitle = null;
    target.llBack = null;
    target.tvRight1 = null;
    target.llBaseRight = null;
    target.tvMeetAddress = null;
    target.tvMeetNum = null;
    target.tvMeetPeopleNum = null;
    target.textView6 = null;
    target.tvDevice = null;
    target.textView7 = null;
    target.edtRemarks = null;
    target.tvMeetStartPeople = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.showCalendar = null;
    target.tvDayDetail = null;
    target.lvMeet = null;
    target.llTitle = null;
    target.llContent = null;
    target.tvMeetTime = null;
    target.llStartOrder = null;
    target.tvMeetTitleMeetdetail = null;
    target.tvMeetNumDes = null;
    target.tvDeviceDesc = null;
    target.tvMeetStartPeopleDes = null;
    target.tvTimeDesc = null;
    target.tvMeetTimeDesc = null;
    target.noData = null;
    target.pb = null;

    // Detaching the listeners removes the last path from these views back to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvRight1.setOnClickListener(null);
    viewTvRight1 = null;
    viewShowCalendar.setOnClickListener(null);
    viewShowCalendar = null;
    viewLlStartOrder.setOnClickListener(null);
    viewLlStartOrder = null;

    // Cleared last so that the guard above catches any repeated call.
    this.target = null;
  }
}
