/*
 * Binds the views of one meeting-room list row to the fields of a MeetRoomListActivity.ViewHolder.
 * The constructor looks up each required child of the inflated row by its id and stores it in the
 * matching holder field. unbind() sets those same fields back to null and drops the holder, so it
 * may be called only once per binding.
 */
package com.mellania.ejianli.base.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * Generated-style binding for the holder type T; ButterKnife.bind(holder, view) creates one of
 * these per row.
 */
public class MeetRoomListActivity$ViewHolder_ViewBinding<T extends MeetRoomListActivity.ViewHolder> implements Unbinder {
    /**
     * Holder whose fields are filled; it is null after unbind(), and that null is how a repeated
     * unbind is detected.
     */
    protected T target;

    @UiThread
    public MeetRoomListActivity$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id or a view of another class makes this lookup throw, and the quoted field
        // name appears in that error.
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.tvAddressMeetingroom = Utils.findRequiredViewAsType(source, R.id.tv_address_meetingroom, "field 'tvAddressMeetingroom'", TextView.class);
        target.tvOpenMeeting = Utils.findRequiredViewAsType(source, R.id.tv_open_meeting, "field 'tvOpenMeeting'", TextView.class);
        target.tvOpenTime = Utils.findRequiredViewAsType(source, R.id.tv_open_time, "field 'tvOpenTime'", TextView.class);
        target.tvTimeStart = Utils.findRequiredViewAsType(source, R.id.tv_time_start, "field 'tvTimeStart'", TextView.class);
        target.tvTag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tvTag'", TextView.class);
        target.tvTimeEnd = Utils.findRequiredViewAsType(source, R.id.tv_time_end, "field 'tvTimeEnd'", TextView.class);
        target.llTimeOpen = Utils.findRequiredViewAsType(source, R.id.ll_time_open, "field 'llTimeOpen'", LinearLayout.class);
        target.tvNameMeetroom = Utils.findRequiredViewAsType(source, R.id.tv_name_meetroom, "field 'tvNameMeetroom'", TextView.class);
        target.tvPeopleNum = Utils.findRequiredViewAsType(source, R.id.tv_people_num, "field 'tvPeopleNum'", TextView.class);
        target.tvDeviceMeetting = Utils.findRequiredViewAsType(source, R.id.tv_device_meetting, "field 'tvDeviceMeetting'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() ends here with an exception instead of touching a holder that is
        // already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvAddress = null;
        target.tvAddressMeetingroom = null;
        target.tvOpenMeeting = null;
        target.tvOpenTime = null;
        target.tvTimeStart = null;
        target.tvTag = null;
        target.tvTimeEnd = null;
        target.llTimeOpen = null;
        target.tvNameMeetroom = null;
        target.tvPeopleNum = null;
        target.tvDeviceMeetting = null;

        // Clearing the reference marks this binding as spent.
        this.target = null;
    }
}
