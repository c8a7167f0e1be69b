/*
 * Binds the task screen's views from a source view into the fields of a
 * MonthlyPricingChildrenTaskActivity, then clears them again. The constructor looks up each view
 * by id and assigns it with a type check. unbind sets each of those fields to null and drops the
 * reference to the target, so a second unbind throws.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

public class MonthlyPricingChildrenTaskActivity_ViewBinding<T extends MonthlyPricingChildrenTaskActivity> implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the bindings as already
     * cleared.
     */
    protected T target;

    @UiThread
    public MonthlyPricingChildrenTaskActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws an exception naming the field if an id is missing
        // from source or its view is of another class, so the layout must contain all eighteen
        // ids.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvStepName = Utils.findRequiredViewAsType(source, R.id.tv_step_name, "field 'tvStepName'", TextView.class);
        target.tvExecutor = Utils.findRequiredViewAsType(source, R.id.tv_executor, "field 'tvExecutor'", TextView.class);
        target.tvTaskDescribe = Utils.findRequiredViewAsType(source, R.id.tv_task_describe, "field 'tvTaskDescribe'", TextView.class);
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
        target.tvPhoto = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tvPhoto'", TextView.class);
        target.llPhotoList = Utils.findRequiredViewAsType(source, R.id.ll_photo_list, "field 'llPhotoList'", LinearLayout.class);
        target.tvFujianDesc = Utils.findRequiredViewAsType(source, R.id.tv_fujian_desc, "field 'tvFujianDesc'", TextView.class);
        target.llDoc = Utils.findRequiredViewAsType(source, R.id.ll_doc, "field 'llDoc'", LinearLayout.class);
        target.tvHistory = Utils.findRequiredViewAsType(source, R.id.tv_history, "field 'tvHistory'", TextView.class);
        target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        target.tvReject = Utils.findRequiredViewAsType(source, R.id.tv_reject, "field 'tvReject'", TextView.class);
        target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tv_finish, "field 'tvFinish'", TextView.class);
        target.llPost3 = Utils.findRequiredViewAsType(source, R.id.ll_post3, "field 'llPost3'", LinearLayout.class);
        target.rlCaozuo = Utils.findRequiredViewAsType(source, R.id.rl_caozuo, "field 'rlCaozuo'", RelativeLayout.class);
        target.ivTakePhoto = Utils.findRequiredViewAsType(source, R.id.iv_take_photo, "field 'ivTakePhoto'", ImageView.class);
        target.llParent = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'llParent'", LinearLayout.class);
        target.ivCopy = Utils.findRequiredViewAsType(source, R.id.iv_copy, "field 'ivCopy'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and fails here instead of clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        // Nulling each field releases the activity's view references; any later use of these
        // fields reads null.
        target.tvTitle = null;
        target.tvStepName = null;
        target.tvExecutor = null;
        target.tvTaskDescribe = null;
        target.etContent = null;
        target.tvPhoto = null;
        target.llPhotoList = null;
        target.tvFujianDesc = null;
        target.llDoc = null;
        target.tvHistory = null;
        target.tvSubmit = null;
        target.tvReject = null;
        target.tvFinish = null;
        target.llPost3 = null;
        target.rlCaozuo = null;
        target.ivTakePhoto = null;
        target.llParent = null;
        target.ivCopy = null;

        // Clearing target makes the next unbind hit the guard above.
        this.target = null;
    }
}
