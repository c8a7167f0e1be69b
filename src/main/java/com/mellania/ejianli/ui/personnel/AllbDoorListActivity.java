/*
 * Lists the names of the people passed in by the calling screen. onCreate reads a serialized
 * member list from the intent extra "listobj". If the list has entries, it shows them in a list
 * view, one name per row; if the list is null or empty, it shows the no-data state. fetchIntent
 * must run before the emptiness check, because it replaces the list the field starts with.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.KaoQinMembersBean;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一体机门禁：人员名单（由进出门落实情况页传入）
 */
public class AllbDoorListActivity extends BaseActivity {

    private ListView lv_allb_door_members;
    /**
     * This initial empty list is always replaced by fetchIntent, with null if the extra is absent.
     */
    private List<KaoQinMembersBean.MsgBean.MembersBean> membersBeanList = new ArrayList<KaoQinMembersBean.MsgBean.MembersBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_allb_door_members);
        setBaseTitle("人员名单");
        fetchIntent();
        lv_allb_door_members = (ListView) findViewById(R.id.lv_allb_door_members);
        // A null list (no "listobj" extra) and an empty list both lead to the no-data state
        // instead of an adapter.
        if (membersBeanList != null && membersBeanList.size() > 0) {
            lv_allb_door_members.setAdapter(new MemberAdapter(context, membersBeanList));
        } else {
            loadNoData();
        }
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // Unchecked cast: the extra must be a Serializable List of MembersBean, such as an
        // ArrayList; any other type fails here or later in the adapter.
        membersBeanList = (List<KaoQinMembersBean.MsgBean.MembersBean>) intent.getSerializableExtra("listobj");
    }

    class MemberAdapter extends BaseListAdapter<KaoQinMembersBean.MsgBean.MembersBean> {

        public MemberAdapter(Context context, List<KaoQinMembersBean.MsgBean.MembersBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            TextView tv_member_name;
            // Rows are inflated only when none is offered for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_allb_door_member, null);
            }
            // With no ViewHolder, the name view is looked up on every bind, recycled rows
            // included.
            tv_member_name = (TextView) convertView.findViewById(R.id.tv_member_name);
            tv_member_name.setText(list.get(position).getName());
            return convertView;
        }
    }
}
