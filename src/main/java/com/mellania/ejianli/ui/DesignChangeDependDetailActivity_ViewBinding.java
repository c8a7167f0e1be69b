/*
 * Binds DesignChangeDependDetailActivity's container, description text and list view to their
 * layout ids in the constructor and nulls the same three fields in unbind. All three ids are
 * required, so a layout missing any of them fails at construction. A second unbind throws because
 * target is cleared at the end of the first.
 */
package com.mellania.ejianli.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellania.R;

/**
 * ButterKnife binding of DesignChangeDependDetailActivity: looks up its @BindView fields in the source
 * view and clears them again in unbind().
 */
public class DesignChangeDependDetailActivity_ViewBinding<T extends DesignChangeDependDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DesignChangeDependDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against reuse: target is null only after a completed unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.llContent = null;
    target.tvDesc = null;
    target.listView = null;

    this.target = null;
  }
}
