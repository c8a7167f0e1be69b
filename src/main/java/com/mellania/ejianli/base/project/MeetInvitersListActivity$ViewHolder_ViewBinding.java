/*
 * Connects the ten TextView fields of a MeetInvitersListActivity.ViewHolder to views in one
 * list-item layout, and later disconnects them. The constructor looks up each field by resource id
 * inside source. The unbind method clears those same fields and the held target, so each binding
 * can be undone only once.
 */
package com.mellania.ejianli.base.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

public class MeetInvitersListActivity$ViewHolder_ViewBinding<T extends MeetInvitersListActivity.ViewHolder> implements Unbinder {
  /**
   * Holds the holder whose fields were filled. It becomes null after unbind, and that null is how
   * a second unbind call is detected.
   */
  protected T target;

  @UiThread
  public MeetInvitersListActivity$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing from source or the view is not a
    // TextView. The quoted field name is used in that error message.
    target.tvInviter = Utils.findRequiredViewAsType(source, R.id.tv_inviter, "field 'tvInviter'", TextView.class);
    target.tvName1 = Utils.findRequiredViewAsType(source, R.id.tv_name1, "field 'tvName1'", TextView.class);
    target.tvType1 = Utils.findRequiredViewAsType(source, R.id.tv_type1, "field 'tvType1'", TextView.class);
    target.tvUnit1 = Utils.findRequiredViewAsType(source, R.id.tv_unit1, "field 'tvUnit1'", TextView.class);
    target.tvInvitee = Utils.findRequiredViewAsType(source, R.id.tv_invitee, "field 'tvInvitee'", TextView.class);
    target.tvName2 = Utils.findRequiredViewAsType(source, R.id.tv_name2, "field 'tvName2'", TextView.class);
    target.tvType2 = Utils.findRequiredViewAsType(source, R.id.tv_type2, "field 'tvType2'", TextView.class);
    target.tvUnit2 = Utils.findRequiredViewAsType(source, R.id.tv_unit2, "field 'tvUnit2'", TextView.class);
    target.tvTimeDes = Utils.findRequiredViewAsType(source, R.id.tv_time_des, "field 'tvTimeDes'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time ends here with an exception instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvInviter = null;
    target.tvName1 = null;
    target.tvType1 = null;
    target.tvUnit1 = null;
    target.tvInvitee = null;
    target.tvName2 = null;
    target.tvType2 = null;
    target.tvUnit2 = null;
    target.tvTimeDes = null;
    target.tvTime = null;

    // Dropping the holder here is what makes the null check above fail on any later call.
    this.target = null;
  }
}
