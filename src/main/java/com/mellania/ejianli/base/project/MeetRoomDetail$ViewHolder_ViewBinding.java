/*
 * Binds the row views of a MeetRoomDetail.ViewHolder: the constructor looks up each of the eight
 * required views in the row by id, checks its type and stores it in the matching holder field, and
 * unbind sets every field and the stored target to null. Calls must come in that order, and a
 * second unbind throws IllegalStateException.
 */
package com.mellania.ejianli.base.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

public class MeetRoomDetail$ViewHolder_ViewBinding<T extends MeetRoomDetail.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MeetRoomDetail$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field, such as 'tvNameMeetroom', when
    // the id is absent from the row or its view has another type.
    target.tvNameMeetroom = Utils.findRequiredViewAsType(source, R.id.tv_name_meetroom, "field 'tvNameMeetroom'", TextView.class);
    target.tvOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_open_time, "field 'tvOpenTime'", TextView.class);
    target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
    target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
    target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
    target.tvUseAllreadPeopleDes = Utils.findRequiredViewAsType(source, R.id.tv_use_allread_people_des, "field 'tvUseAllreadPeopleDes'", TextView.class);
    target.tvUseAllreadPeople = Utils.findRequiredViewAsType(source, R.id.tv_use_allread_people, "field 'tvUseAllreadPeople'", TextView.class);
    target.llTimeOpen = Utils.findRequiredViewAsType(source, R.id.ll_time_open, "field 'llTimeOpen'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNameMeetroom = null;
    target.tvOpenTime = null;
    target.tvTimeStart = null;
    target.tvTag = null;
    target.tvTimeEnd = null;
    target.tvUseAllreadPeopleDes = null;
    target.tvUseAllreadPeople = null;
    target.llTimeOpen = null;

    // Clearing target is what makes any later unbind throw.
    this.target = null;
  }
}
