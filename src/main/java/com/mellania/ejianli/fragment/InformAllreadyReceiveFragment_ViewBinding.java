/*
 * Wires the fragment's views on construction and undoes the wiring in unbind. One scroll container
 * and five buttons are found by id and cast, and each button gets a debouncing listener that
 * forwards to the fragment's onClick. Each button view is kept here so that unbind can detach its
 * listener.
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
 * ButterKnife binding of InformAllreadyReceiveFragment: looks up its @BindView fields in the source
 * view, sends clicks on the @OnClick ids to onClick(View), and clears all of it again
 * in unbind().
 */
public class InformAllreadyReceiveFragment_ViewBinding<T extends InformAllreadyReceiveFragment> implements Unbinder {
  /**
   * Set to null by unbind; the guard there throws on a second call.
   */
  protected T target;

  /**
   * Held apart from the fragment's fields, so unbind still reaches the buttons after nulling those
   * fields.
   */
  private View viewBtnAll;
  private View viewBtnOutput;
  private View viewBtnReply;
  private View viewBtnToRecheck;
  private View viewBtnReceive;

  @UiThread
  public InformAllreadyReceiveFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or the view is not a HorizontalScrollView, so the layout and
    // the field type must agree.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", HorizontalScrollView.class);
    // The description text only names the field and the method in the error raised when the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.btn_all, "field 'btnAll' and method 'onClick'");
    target.btnAll = Utils.castView(view, R.id.btn_all, "field 'btnAll'", Button.class);
    viewBtnAll = view;
    // The debouncing listener ignores clicks until it re-enables itself on a later main-thread
    // turn, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five buttons share this one onClick, which gets the clicked view to branch on.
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
    view = Utils.findRequiredView(source, R.id.btn_to_recheck, "field 'btnToRecheck' and method 'onClick'");
    target.btnToRecheck = Utils.castView(view, R.id.btn_to_recheck, "field 'btnToRecheck'", Button.class);
    viewBtnToRecheck = view;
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
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these lets the fragment drop its references to the views.
    target.llContent = null;
    target.btnAll = null;
    target.btnOutput = null;
    target.btnReply = null;
    target.btnToRecheck = null;
    target.btnReceive = null;

    // Each listener holds the fragment, so removing it stops the button from keeping the fragment
    // reachable.
    viewBtnAll.setOnClickListener(null);
    viewBtnAll = null;
    viewBtnOutput.setOnClickListener(null);
    viewBtnOutput = null;
    viewBtnReply.setOnClickListener(null);
    viewBtnReply = null;
    viewBtnToRecheck.setOnClickListener(null);
    viewBtnToRecheck = null;
    viewBtnReceive.setOnClickListener(null);
    viewBtnReceive = null;

    // Cleared last, so the guard above trips on any later call.
    this.target = null;
  }
}
