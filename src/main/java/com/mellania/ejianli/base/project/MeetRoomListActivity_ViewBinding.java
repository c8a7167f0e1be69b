/*
 * Looks up MeetRoomListActivity's nine views by id and assigns them to its fields, with no click
 * listeners. The layout must contain every id with the matching view class, or construction throws
 * IllegalStateException naming the field. unbind() nulls the fields and clears target, so it can
 * run once.
 */
package com.mellania.ejianli.base.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * Assigns MeetRoomListActivity's view fields from the inflated window and clears them again on
 * unbind.
 */
public class MeetRoomListActivity_ViewBinding<T extends MeetRoomListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MeetRoomListActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ivBack and llBack are bound without listeners, so any back handling is wired by the
    // activity.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.llBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // ivMore must be an ImageView; castView rejects any other class.
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    target.llBaseRight = Utils.findRequiredViewAsType(source, R.id.ll_base_right, "field 'llBaseRight'", LinearLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    // llContentMeet and llContent are separate ids, and both must be present in the layout.
    target.llContentMeet = Utils.findRequiredViewAsType(source, R.id.ll_content_meet, "field 'llContentMeet'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind() throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Once these are null, the activity must not use them.
    target.ivBack = null;
    target.llBack = null;
    target.tvTitle = null;
    target.ivMore = null;
    target.llBaseRight = null;
    target.llTitle = null;
    target.tvSearch = null;
    target.llContentMeet = null;
    target.llContent = null;

    this.target = null;
  }
}
