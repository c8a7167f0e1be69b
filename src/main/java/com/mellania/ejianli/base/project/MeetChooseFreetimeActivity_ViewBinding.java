/*
 * Looks up each view of a MeetChooseFreetimeActivity window by id and assigns it to the activity's
 * matching field. Four of these views also get a listener that passes the click to onClick(View).
 * A missing id or a view of the wrong class throws IllegalStateException while the binding is
 * built. unbind() clears the fields and detaches the listeners, and calling it twice throws.
 */
package com.mellania.ejianli.base.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * Binds MeetChooseFreetimeActivity's views by id and routes clicks on back, the two time fields
 * and the right title text to onClick(View).
 */
public class MeetChooseFreetimeActivity_ViewBinding<T extends MeetChooseFreetimeActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled at the end of unbind(); while it is null, unbind() refuses
   * to run.
   */
  protected T target;

  /**
   * These copies of the clickable views survive the nulling of the activity's fields, so unbind()
   * can still detach their listeners.
   */
  private View viewIvBack;
  private View viewTvRight1;
  private View viewTvStartTime;
  private View viewTvEndTime;

  @UiThread
  public MeetChooseFreetimeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup throws if iv_back is absent; castView then requires an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The listener captures target, so it must be removed in unbind() or the view keeps the
    // activity reachable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llBack gets no listener here; back clicks reach onClick(View) only through ivBack.
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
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
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    // The grid is bound only as a field; its item handling, if any, is set up by the activity.
    target.gvFreetime = Utils.findRequiredViewAsType(source, R.id.gv_freetime, "field 'gvFreetime'", GridView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    // Start and end time are bound the same way, and both route to onClick(View), which has to
    // tell them apart by the clicked view.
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
    target.llMeetFreetime = Utils.findRequiredViewAsType(source, R.id.ll_meet_freetime, "field 'llMeetFreetime'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Prevents a second unbind() from dereferencing views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this point the activity must not use these fields.
    target.ivBack = null;
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight1 = null;
    target.llBaseRight = null;
    target.llTitle = null;
    target.gvFreetime = null;
    target.llContent = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.llMeetFreetime = null;

    // Replacing each listener with null drops the captured reference to the activity.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvRight1.setOnClickListener(null);
    viewTvRight1 = null;
    viewTvStartTime.setOnClickListener(null);
    viewTvStartTime = null;
    viewTvEndTime.setOnClickListener(null);
    viewTvEndTime = null;

    // Done last, so any later unbind() throws at the guard above.
    this.target = null;
  }
}
