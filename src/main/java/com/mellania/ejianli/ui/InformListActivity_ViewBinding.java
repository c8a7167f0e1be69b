/*
 * The constructor resolves every id in source, casts it to the declared type and stores it in the
 * matching field of target. For the four ids with a click handler, it also keeps the view in a
 * private field, so unbind can detach that listener later. All clicks go to the single
 * target.onClick(View), so that method must branch on the view id. After unbind, both the target
 * fields and this binding's own references are null. A second unbind throws.
 */
package com.mellania.ejianli.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellania.R;
import com.mellania.ejianli.view.MainViewPager;

/**
 * ButterKnife binding of InformListActivity: looks up its @BindView fields in the source
 * view, sends clicks on the @OnClick ids to onClick(View), and clears all of it again
 * in unbind().
 */
public class InformListActivity_ViewBinding<T extends InformListActivity> implements Unbinder {
  /**
   * Set to null at the end of unbind. That null is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * These four views are kept only so that unbind can remove their click listeners. Views that are
   * bound only as fields are not stored here.
   */
  private View viewIvBack;
  private View viewBtnSend;
  private View viewBtnReceive;
  private View viewBtnAddTask;

  @UiThread
  public InformListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, with the description string in its message,
    // when the id is absent from source. castView throws when the view is of a different class.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any such
    // listener is still pending. Rapid double taps across these buttons therefore reach onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onClick'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
    viewBtnSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_receive, "field 'btnReceive' and method 'onClick'");
    target.btnReceive = Utils.castView(view, R.id.btn_receive, "field 'btnReceive'", Button.class);
    viewBtnReceive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llSendOrReceive has no click handler, so it is fetched with the type check in one call and
    // not kept for unbind.
    target.llSendOrReceive = Utils.findRequiredViewAsType(source, R.id.ll_send_or_receive, "field 'llSendOrReceive'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add_task, "field 'btnAddTask' and method 'onClick'");
    target.btnAddTask = Utils.castView(view, R.id.btn_add_task, "field 'btnAddTask'", Button.class);
    viewBtnAddTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
    // The layout must use MainViewPager for vp_notice, or the type check fails at bind time.
    target.vpNotice = Utils.findRequiredViewAsType(source, R.id.vp_notice, "field 'vpNotice'", MainViewPager.class);
    target.tv_report = Utils.findRequiredViewAsType(source, R.id.tv_report, "field 'tv_report'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.btnSend = null;
    target.btnReceive = null;
    target.llSendOrReceive = null;
    target.btnAddTask = null;
    target.rlHead = null;
    target.vpNotice = null;
    target.tv_report = null;

    // Removing the listener drops the anonymous class, which holds a reference to target.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
    viewBtnReceive.setOnClickListener(null);
    viewBtnReceive = null;
    viewBtnAddTask.setOnClickListener(null);
    viewBtnAddTask = null;

    this.target = null;
  }
}
