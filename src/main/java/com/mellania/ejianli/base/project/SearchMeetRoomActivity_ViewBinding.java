/*
 * Looks up SearchMeetRoomActivity's eighteen views by id and stores each one in the activity's
 * field of the same name. Five of these views also get a listener that passes the click to
 * onClick(View), which has to tell them apart by the clicked view. A missing id or a view of the
 * wrong class throws IllegalStateException while the binding is built. unbind() clears the fields
 * and listeners and may run only once.
 */
package com.mellania.ejianli.base.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * Binds SearchMeetRoomActivity's views by id and routes clicks on the time fields, the search row,
 * the date text and the calendar icon to onClick(View).
 */
public class SearchMeetRoomActivity_ViewBinding<T extends SearchMeetRoomActivity> implements Unbinder {
  /**
   * Non-null until unbind(); its null value marks the binding as already cleared.
   */
  protected T target;

  /**
   * The binding keeps these views separately so it can still detach their listeners after the
   * activity's fields are nulled.
   */
  private View viewIvAddCalendar;
  private View viewTvStartTime;
  private View viewTvEndTime;
  private View viewRlStartSearch;
  private View viewTextView10;

  @UiThread
  public SearchMeetRoomActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The back views and tvRight1 are bound without listeners, so none of them forwards clicks
    // through this binding.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvRight1 = Utils.findRequiredViewAsType(source, R.id.tv_right1, "field 'tvRight1'", TextView.class);
    // findRequiredView throws if iv_add_calendar is missing, and castView then requires an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.iv_add_calendar, "field 'ivAddCalendar' and method 'onClick'");
    target.ivAddCalendar = Utils.castView(view, R.id.iv_add_calendar, "field 'ivAddCalendar'", ImageView.class);
    viewIvAddCalendar = view;
    // The listener captures target, so unbind() must replace it with null to release the activity.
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
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime' and method 'onClick'");
    target.tvEndTime = Utils.castView(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    viewTvEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edtMeetPeopleNum = Utils.findRequiredViewAsType(source, R.id.edt_meet_people_num, "field 'edtMeetPeopleNum'", EditText.class);
    // ivSetTime is only stored; it gets no listener here.
    target.ivSetTime = Utils.findRequiredViewAsType(source, R.id.iv_set_time, "field 'ivSetTime'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_start_search, "field 'rlStartSearch' and method 'onClick'");
    // Despite the rl prefix, castView requires a LinearLayout here and throws for any other class.
    target.rlStartSearch = Utils.castView(view, R.id.rl_start_search, "field 'rlStartSearch'", LinearLayout.class);
    viewRlStartSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // textView10 is bound under the id's own name and passes its clicks to onClick(View).
    view = Utils.findRequiredView(source, R.id.textView10, "field 'textView10' and method 'onClick'");
    target.textView10 = Utils.castView(view, R.id.textView10, "field 'textView10'", TextView.class);
    viewTextView10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTimeDesc = Utils.findRequiredViewAsType(source, R.id.tv_time_desc, "field 'tvTimeDesc'", TextView.class);
    target.llSearchMeet = Utils.findRequiredViewAsType(source, R.id.ll_search_meet, "field 'llSearchMeet'", LinearLayout.class);
    target.llList = Utils.findRequiredViewAsType(source, R.id.ll_list, "field 'llList'", LinearLayout.class);
    target.llBaseRight = Utils.findRequiredViewAsType(source, R.id.ll_base_right, "field 'llBaseRight'", LinearLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    // The result list is bound only as a field; its adapter and item clicks are set up by the
    // activity.
    target.lvMeet = Utils.findRequiredViewAsType(source, R.id.lv_meet, "field 'lvMeet'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() throws here, before any view field is dereferenced.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this point the activity's view fields are null and must not be used.
    target.llBack = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.tvRight1 = null;
    target.ivAddCalendar = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.edtMeetPeopleNum = null;
    target.ivSetTime = null;
    target.rlStartSearch = null;
    target.textView10 = null;
    target.tvTimeDesc = null;
    target.llSearchMeet = null;
    target.llList = null;
    target.llBaseRight = null;
    target.llTitle = null;
    target.llContent = null;
    target.lvMeet = null;

    // Each listener is removed before its reference is dropped, which breaks the captured path
    // back to the activity.
    viewIvAddCalendar.setOnClickListener(null);
    viewIvAddCalendar = null;
    viewTvStartTime.setOnClickListener(null);
    viewTvStartTime = null;
    viewTvEndTime.setOnClickListener(null);
    viewTvEndTime = null;
    viewRlStartSearch.setOnClickListener(null);
    viewRlStartSearch = null;
    viewTextView10.setOnClickListener(null);
    viewTextView10 = null;

    // Set to null last, so the guard at the top fires on any further call.
    this.target = null;
  }
}
