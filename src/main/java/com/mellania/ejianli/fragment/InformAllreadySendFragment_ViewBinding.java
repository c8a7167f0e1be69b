/*
 * Same wiring for the sent list with seven buttons. The scroll container and each button are
 * looked up by id and cast, and every button's debouncing listener forwards to the fragment's
 * single onClick. The button views are kept here so that unbind can clear both the fragment's
 * fields and the listeners. Construct once, unbind once.
 */
package com.mellania.ejianli.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * ButterKnife binding of InformAllreadySendFragment: looks up its @BindView fields in the source
 * view, sends clicks on the @OnClick ids to onClick(View), and clears all of it again
 * in unbind().
 */
public class InformAllreadySendFragment_ViewBinding<T extends InformAllreadySendFragment> implements Unbinder {
  /**
   * unbind nulls this last, so calling it again throws instead of clearing twice.
   */
  protected T target;

  /**
   * Seven entries, one per button bound below. unbind clears each listener through these even
   * after the fragment's fields are null.
   */
  private View viewBtnAll;
  private View viewBtnOutput;
  private View viewBtnReply;
  private View viewBtnUnconfirmed;
  private View viewBtnToRecheck;
  private View viewBtnSend;
  private View viewBtnReject;

  @UiThread
  public InformAllreadySendFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup throws if R.id.ll_content is absent or is not a HorizontalScrollView, naming
    // 'llContent' in the message.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", HorizontalScrollView.class);
    // findRequiredView checks that the view is present, then castView checks the Button type; each
    // fails with the quoted field text.
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onClick'");
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
    viewBtnAll = view;
    // Clicks close together are dropped until the listener re-enables on a later main-thread turn,
    // so one tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The fragment's onClick receives the raw view, so all seven buttons arrive in one handler
        // that tells them apart by that view.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_output, "field 'btnOutput' and method 'onClick'");
    target.btnOutput = Utils.castView(view, R.id.btn_output, "field 'btnOutput'", Button.class);
    viewBtnOutput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reply, "field 'btnReply' and method 'onClick'");
    target.btnReply = Utils.castView(view, R.id.btn_reply, "field 'btnReply'", Button.class);
    viewBtnReply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_unconfirmed, btn_send and btn_reject are bound only in this binding; a layout missing
    // any of them fails here at construction.
    view = Utils.findRequiredView(source, R.id.btn_unconfirmed, "field 'btnUnconfirmed' and method 'onClick'");
    target.btnUnconfirmed = Utils.castView(view, R.id.btn_unconfirmed, "field 'btnUnconfirmed'", Button.class);
    viewBtnUnconfirmed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_recheck, "field 'btnToRecheck' and method 'onClick'");
    target.btnToRecheck = Utils.castView(view, R.id.btn_to_recheck, "field 'btnToRecheck'", Button.class);
    viewBtnToRecheck = view;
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
    view = Utils.findRequiredView(source, R.id.btn_reject, "field 'btnReject' and method 'onClick'");
    target.btnReject = Utils.castView(view, R.id.btn_reject, "field 'btnReject'", Button.class);
    viewBtnReject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared binding throws here, so unbind cannot run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All eight fragment fields are nulled before the listeners are removed.
    target.llContent = null;
    target.btnAll = null;
    target.btnOutput = null;
    target.btnReply = null;
    target.btnUnconfirmed = null;
    target.btnToRecheck = null;
    target.btnSend = null;
    target.btnReject = null;

    // Removing each listener drops its hold on the fragment, which the anonymous listener
    // captured.
    viewBtnAll.setOnClickListener(null);
    viewBtnAll = null;
    viewBtnOutput.setOnClickListener(null);
    viewBtnOutput = null;
    viewBtnReply.setOnClickListener(null);
    viewBtnReply = null;
    viewBtnUnconfirmed.setOnClickListener(null);
    viewBtnUnconfirmed = null;
    viewBtnToRecheck.setOnClickListener(null);
    viewBtnToRecheck = null;
    viewBtnSend.setOnClickListener(null);
    viewBtnSend = null;
    viewBtnReject.setOnClickListener(null);
    viewBtnReject = null;

    // Last step; from here on, the guard rejects any later unbind.
    this.target = null;
  }
}
