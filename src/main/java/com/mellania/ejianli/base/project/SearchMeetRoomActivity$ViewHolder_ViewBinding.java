/*
 * Fills the six view fields of a search-result row holder from a row view and clears them again,
 * so each row's widgets are looked up once. The constructor resolves every field by resource id
 * and type; unbind nulls them and drops the target, after which a second unbind throws.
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

public class SearchMeetRoomActivity$ViewHolder_ViewBinding<T extends SearchMeetRoomActivity.ViewHolder> implements Unbinder {
   protected T target;
   
   @UiThread
   public SearchMeetRoomActivity$ViewHolder_ViewBinding(T target, View source) {
      this.target = target;
      // Each lookup throws if the id is missing or the view has another type; the quoted field
      // name only goes into that error message.
      target.tvNameMeetroom = Utils.findRequiredViewAsType(source, R.id.tv_name_meetroom, "field 'tvNameMeetroom'", TextView.class);
      target.tvPeopleNum = Utils.findRequiredViewAsType(source, R.id.tv_people_num, "field 'tvPeopleNum'", TextView.class);
      target.tvDeviceMeetting = Utils.findRequiredViewAsType(source, R.id.tv_device_meetting, "field 'tvDeviceMeetting'", TextView.class);
      target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
      target.tvAddressMeetingroom = Utils.findRequiredViewAsType(source, R.id.tv_address_meetingroom, "field 'tvAddressMeetingroom'", TextView.class);
      target.llItem = Utils.findRequiredViewAsType(source, R.id.ll_item, "field 'llItem'", LinearLayout.class);
   }
   
   @Override
   @CallSuper
   public void unbind() {
      T target = this.target;
      // A null target means unbind already ran; this guard makes a second call fail instead of
      // silently passing.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.tvNameMeetroom = null;
         target.tvPeopleNum = null;
         target.tvDeviceMeetting = null;
         target.tvAddress = null;
         target.tvAddressMeetingroom = null;
         target.llItem = null;
         this.target = null;
      }
   }
}
