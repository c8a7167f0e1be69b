/*
 * Binds each unit to a reused row found through ViewHolde.get and attaches two click listeners on
 * every bind. Tapping the icon opens UnitDetailActivity with the unit id as a string extra.
 * Tapping the name stores that id in SpUtils under "unit_id" and starts ProjectRelatedPersonnel
 * with no extras, so that screen can only learn the unit from the stored value.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InterestedPartyInfo;
import com.mellania.ejianli.ui.ProjectRelatedPersonnel;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ViewHolde;

import java.util.List;

/**
 * 项目的相关方单位：一行一个单位。点图标打开单位详情，点名称打开该单位的人员
 * （与 RelatedpartyAdapter 相同：单位 id 先存入 SpUtils 的 "unit_id"）。
 */
public class InterestedPartyAdapter extends BaseListAdapter<InterestedPartyInfo.MsgEntity.UnitsEntity> {

    public InterestedPartyAdapter(Activity activity, List<InterestedPartyInfo.MsgEntity.UnitsEntity> list) {
        super(activity, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.relatedparty_item, null);
        }
        TextView tv_name = ViewHolde.get(convertView, R.id.relatedparty_textVeiw1);
        ImageView iv_icon = ViewHolde.get(convertView, R.id.relatedparty_img1);

        final InterestedPartyInfo.MsgEntity.UnitsEntity unit = list.get(position);
        // The unit type is added in full-width brackets only when present, so name A with type B
        // gives 'A（B）'.
        if (unit.getUnit_type_name() != null) {
            tv_name.setText(unit.getName() + "（" + unit.getUnit_type_name() + "）");
        } else {
            tv_name.setText(unit.getName());
        }
        // Set on every bind so a recycled row always shows the same icon background.
        iv_icon.setBackgroundResource(R.drawable.relatedparty_img1);
        // Both listeners are replaced on each bind and capture this row's final unit, so a
        // recycled row never acts on its previous unit.
        iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UnitDetailActivity.class);
                // Both paths pass the id as text, built here by string concatenation and below by
                // Integer.toString.
                intent.putExtra("unit_id", "" + unit.getUnit_id());
                context.startActivity(intent);
            }
        });
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the activity starts, so the stored value holds this unit's id when
                // the next screen reads it.
                SpUtils.getInstance(context).save("unit_id", Integer.toString(unit.getUnit_id()));
                context.startActivity(new Intent(context, ProjectRelatedPersonnel.class));
            }
        });
        return convertView;
    }
}
