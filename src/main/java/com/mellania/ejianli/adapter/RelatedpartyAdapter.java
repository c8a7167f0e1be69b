/*
 * Lists related units as relatedparty_item rows, each with a unit name and an icon, and turns taps
 * into navigation. Tapping the icon opens UnitDetailActivity with the unit id as the string extra
 * "unit_id". Tapping the name saves the same id under "unit_id" through SpUtils and then opens
 * ProjectRelatedPersonnel without any extra. The save runs before startActivity, so the id is
 * stored by the time that screen is launched. Child views are fetched through ViewHolde.get on the
 * row view.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.RelatedPartyCompanyInfo;
import com.mellania.ejianli.ui.ProjectRelatedPersonnel;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ViewHolde;

import java.util.HashMap;
import java.util.List;

public class RelatedpartyAdapter extends BaseAdapter {


    private List<HashMap<String,Object>> data;
    /**
     * Built once from the constructor's context and reused to inflate every new row.
     */
    private LayoutInflater mInflate;
    private List<RelatedPartyCompanyInfo.RelatedPartyCompanyInfoMsg.RelatedPartyCompanyInfoRelatedUnits> mData;
    private Context context;

    public RelatedpartyAdapter(
            List<RelatedPartyCompanyInfo.RelatedPartyCompanyInfoMsg.RelatedPartyCompanyInfoRelatedUnits> mData, Context context) {
        this.mInflate = LayoutInflater.from(context);
        this.mData = mData;
        this.context = context;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list shows empty; getItem and getView still index
        // mData directly.
        return mData!=null ? mData.size(): 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = convertView == null ? mInflate.inflate(
                R.layout.relatedparty_item, null) : convertView;
        TextView textVeiw1 = ViewHolde
                .get(convertView, R.id.relatedparty_textVeiw1);
        ImageView img1 = ViewHolde
                .get(convertView, R.id.relatedparty_img1);



        textVeiw1.setText(mData.get(position).getName());
        img1.setBackgroundResource(R.drawable.relatedparty_img1);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,UnitDetailActivity.class);
                // The int id becomes a string by concatenation with an empty string, e.g. id 42 is
                // sent as "42".
                intent.putExtra("unit_id", ""+ mData.get(position).getUnit_id());
                context.startActivity(intent);
            }
        });
        textVeiw1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //存储unit_id 到 SharedPreferences
                SpUtils.getInstance(context).save("unit_id",Integer.toString(mData.get(position).getUnit_id()));

                Intent intent=new Intent(context, ProjectRelatedPersonnel.class);
                context.startActivity(intent);
            }
        });


        return convertView;
    }

}
