/*
 * Butter Knife view binding for MeetDetail: the constructor looks up eight views in the given
 * source view and assigns them to the target's fields, and unbind clears those fields and its own
 * reference. unbind may run only once per binding, because a second call finds target null and
 * throws.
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

public class MeetDetail_ViewBinding<T extends MeetDetail> implements Unbinder {
    protected T target;

    @UiThread
    public MeetDetail_ViewBinding(T target, View source) {
        this.target = target;

        target.tvAddPeopleDesc = Utils.findRequiredViewAsType(source, R.id.tv_add_people_desc, "field 'tvAddPeopleDesc'", TextView.class);
        target.ivAddPeople = Utils.findRequiredViewAsType(source, R.id.iv_add_people, "field 'ivAddPeople'", ImageView.class);
        target.tvAddPeopleName = Utils.findRequiredViewAsType(source, R.id.tv_add_people_name, "field 'tvAddPeopleName'", TextView.class);
        target.tvAddPeopleDetail = Utils.findRequiredViewAsType(source, R.id.tv_add_people_detail, "field 'tvAddPeopleDetail'", TextView.class);
        target.tvMeetroomAddressMeetdetail = Utils.findRequiredViewAsType(source, R.id.tv_meetroom_address_meetdetail, "field 'tvMeetroomAddressMeetdetail'", TextView.class);
        target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
        target.tvSave = Utils.findRequiredViewAsType(source, R.id.tv_save, "field 'tvSave'", TextView.class);
        target.llOpetate = Utils.findRequiredViewAsType(source, R.id.ll_opetate, "field 'llOpetate'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvAddPeopleDesc = null;
        target.ivAddPeople = null;
        target.tvAddPeopleName = null;
        target.tvAddPeopleDetail = null;
        target.tvMeetroomAddressMeetdetail = null;
        target.tvComplete = null;
        target.tvSave = null;
        target.llOpetate = null;

        // Dropping the target reference also marks this binding as used up.
        this.target = null;
    }
}
