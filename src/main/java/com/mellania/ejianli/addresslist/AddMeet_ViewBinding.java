/*
 * Connects the meeting-room and meeting-time views of an AddMeet layout to the matching fields of
 * an AddMeet instance, and lets them be released again. The constructor fills every field from the
 * source view by id, and unbind sets all the same fields back to null.
 */
package com.mellania.ejianli.addresslist;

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
 * Generic in T so that it binds any AddMeet subclass through the same field assignments.
 */
public class AddMeet_ViewBinding<T extends AddMeet> implements Unbinder {
  /**
   * Holds the bound instance until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public AddMeet_ViewBinding(T target, View source) {
    this.target = target;

    target.tvMeetRoomName = Utils.findRequiredViewAsType(source, R.id.tv_meet_room_name, "field 'tvMeetRoomName'", TextView.class);
    target.ivMeetaddress = Utils.findRequiredViewAsType(source, R.id.iv_meetaddress, "field 'ivMeetaddress'", ImageView.class);
    target.ivAddMeetingRoom = Utils.findRequiredViewAsType(source, R.id.iv_add_meeting_room, "field 'ivAddMeetingRoom'", ImageView.class);
    target.llSetMeetroom = Utils.findRequiredViewAsType(source, R.id.ll_set_meetroom, "field 'llSetMeetroom'", LinearLayout.class);
    target.tvMeetingroom = Utils.findRequiredViewAsType(source, R.id.tv_meetingroom, "field 'tvMeetingroom'", TextView.class);
    target.textViewDate = Utils.findRequiredViewAsType(source, R.id.textView_date, "field 'textViewDate'", TextView.class);
    target.tvMeetDate1 = Utils.findRequiredViewAsType(source, R.id.tv_meet_date_1, "field 'tvMeetDate1'", TextView.class);
    target.tvStartTime1 = Utils.findRequiredViewAsType(source, R.id.tv_start_time_1, "field 'tvStartTime1'", TextView.class);
    target.tvEndTime1 = Utils.findRequiredViewAsType(source, R.id.tv_end_time_1, "field 'tvEndTime1'", TextView.class);
    target.llAddWriteMeet = Utils.findRequiredViewAsType(source, R.id.ll_add_write_meet, "field 'llAddWriteMeet'", LinearLayout.class);
    target.tvMeetDate = Utils.findRequiredViewAsType(source, R.id.tv_meet_date, "field 'tvMeetDate'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.llSetWriteMeet = Utils.findRequiredViewAsType(source, R.id.ll_set_write_meet, "field 'llSetWriteMeet'", LinearLayout.class);
    target.llWriteMeetroom = Utils.findRequiredViewAsType(source, R.id.ll_write_meetroom, "field 'llWriteMeetroom'", LinearLayout.class);
    target.edtMeetingroomName = Utils.findRequiredViewAsType(source, R.id.edt_meetingroom_name, "field 'edtMeetingroomName'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvMeetRoomName = null;
    target.ivMeetaddress = null;
    target.ivAddMeetingRoom = null;
    target.llSetMeetroom = null;
    target.tvMeetingroom = null;
    target.textViewDate = null;
    target.tvMeetDate1 = null;
    target.tvStartTime1 = null;
    target.tvEndTime1 = null;
    target.llAddWriteMeet = null;
    target.tvMeetDate = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.llSetWriteMeet = null;
    target.llWriteMeetroom = null;
    target.edtMeetingroomName = null;

    // Dropping the reference also makes any later unbind call throw.
    this.target = null;
  }
}
