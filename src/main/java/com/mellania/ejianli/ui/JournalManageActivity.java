/*
 * Builds the journal entry menu for the signed-in user and opens the matching journal screen when
 * an entry is tapped. initDatas reads the unit and role values saved in SpUtils and puts two or
 * three labelled entries into iconList. It then hands that list to MyAdapter for the ListView. The
 * click listener looks up the tapped Icon by position and routes on its name string to
 * JournalListActivity or JournalEngineerListActivity. It passes along the user id, name and unit
 * id that initDatas stored in fields.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志管理
 * 根据当前单位类型、user_type_id 和 level 决定显示哪些日志入口
 */
public class JournalManageActivity extends BaseActivity {

    private ListView lv;

    /**
     * Filled from SpUtils in initDatas and forwarded as the lookUserId, lookUserName and
     * lookUserUnitId extras when a journal list is opened. They stay null until initDatas runs.
     */
    private String userId;
    private String userName;
    private String unitId;//企业id
    /**
     * Read from the stored preferences in fetchIntent, not from the launching Intent.
     */
    private String unit_type;

    /**
     * Menu entries in display order, filled only by initDatas. The click listener indexes this
     * list by row position, so row i and element i must always be the same entry.
     */
    private List<Icon> iconList = new ArrayList<Icon>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setViewTitleAndLoad(R.layout.base_listview);

        // The views must be bound before bindListeners and initDatas touch lv. The listener reads
        // iconList only when a row is tapped, so it can be attached before initDatas fills the
        // list.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        this.unit_type = SpUtils.getInstance(context).get("unit_type",null);
    }

    private void bindViews() {
        this.lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void initDatas() {
       // Missing keys fall back to empty strings, so the extras sent on click are empty rather
       // than null when nothing is stored.
       this.userId = SpUtils.getInstance(context).getString("user_id","");
        this.userName = SpUtils.getInstance(context).getString("user_name","");
        this.unitId = SpUtils.getInstance(context).getString("unit_id","");
        String projectGroupName = SpUtils.getInstance(context).getString("proname", "");
        this.setBaseTitle(projectGroupName);

        int unitType = Util.parseInt(SpUtils.getInstance(context).getString(
                "unit_type", ""));
        // Role values are stored as strings and turned into ints with Util.parseInt before the
        // branch tests below.
        int userTypeId =Util.parseInt(SpUtils.getInstance(context).getString(
                "user_type_id", ""));
        int level = Util.parseInt(SpUtils.getInstance(context).getString(
                "level", ""));
        // Branches on the current unit first, then on the role. Inside this branch the tests run
        // in order, so a userTypeId of 404 wins even when level is 1. Level 1 selects the
        // three-entry menu for any other userTypeId. Example: userTypeId 3 with level 1 gets 部门日志,
        // 我的日记 and 工程师日记, while userTypeId 3 with level 2 falls through to the last else.
        if(Util.isCurrentUnitIsJianli(context)){/**当前用户是监理*/
            if(userTypeId ==404){//404 只显示部门日志和监理日记
                Icon icon_bmrz = new Icon();
                icon_bmrz.name = "部门日志";
                icon_bmrz.resId = R.drawable.journal_bmrz;
                iconList.add(icon_bmrz);
                Icon icon_jlrj = new Icon();
                icon_jlrj.name = "监理日记";
                icon_jlrj.resId = R.drawable.journal_jlrj;
                iconList.add(icon_jlrj);
            }else if(userTypeId ==1 || level == 1){//总监：1
                Icon icon_bumenrizhi = new Icon();
                icon_bumenrizhi.name = "部门日志";
                icon_bumenrizhi.resId = R.drawable.journal_bmrz;
                iconList.add(icon_bumenrizhi);
                Icon icon_myrizhi = new Icon();
                icon_myrizhi.name = "我的日记";
                icon_myrizhi.resId = R.drawable.journal_wdrj;
                iconList.add(icon_myrizhi);
                Icon icon_gcsrijis = new Icon();
                icon_gcsrijis.name = "工程师日记";
                icon_gcsrijis.resId = R.drawable.journal_gcsrj;
                iconList.add(icon_gcsrijis);
            }else if( userTypeId == 2 ){//总监代表
                Icon icon_bumenrizhi = new Icon();
                icon_bumenrizhi.name = "部门日志";
                icon_bumenrizhi.resId = R.drawable.journal_bmrz;
                iconList.add(icon_bumenrizhi);
                Icon icon_mybuzhhi=new Icon();
                icon_mybuzhhi.name="我的日记";
                icon_mybuzhhi.resId=R.drawable.journal_wdrj;
                iconList.add(icon_mybuzhhi);
            }else{//普通监理
                Icon icon_bumenrizhi = new Icon();
                icon_bumenrizhi.name = "部门日志";
                icon_bumenrizhi.resId = R.drawable.journal_bmrz;
                iconList.add(icon_bumenrizhi);
                Icon icon_jlrj = new Icon();
                icon_jlrj.name = "监理日记";
                icon_jlrj.resId = R.drawable.journal_jlrj;
                iconList.add(icon_jlrj);
            }
        }else if(Util.isCurrentUnitIsShigongfang(context)){/**当前用户是施工方*/
            if(level==1){//项目经理
                Icon icon_bumenrizhi = new Icon();
                icon_bumenrizhi.name = "部门日志";
                icon_bumenrizhi.resId = R.drawable.journal_bmrz;
                iconList.add(icon_bumenrizhi);
                Icon icon_myrizhi = new Icon();
                icon_myrizhi.name = "我的日记";
                icon_myrizhi.resId = R.drawable.journal_wdrj;
                iconList.add(icon_myrizhi);
                Icon icon_gcsrijis = new Icon();
                icon_gcsrijis.name = "工程师日记";
                icon_gcsrijis.resId = R.drawable.journal_gcsrj;
                iconList.add(icon_gcsrijis);
            }else{
                Icon icon_bumenrizhi = new Icon();
                icon_bumenrizhi.name = "部门日志";
                icon_bumenrizhi.resId = R.drawable.journal_bmrz;
                iconList.add(icon_bumenrizhi);
                Icon icon_myrizhi = new Icon();
                icon_myrizhi.name = "我的日记";
                icon_myrizhi.resId = R.drawable.journal_wdrj;
                iconList.add(icon_myrizhi);
            }
        }else{/**其他单位*/
            Icon icon_bmrz = new Icon();
            icon_bmrz.name = "部门日志";
            icon_bmrz.resId = R.drawable.journal_bmrz;
            iconList.add(icon_bmrz);
            Icon icon_jlrj = new Icon();
            icon_jlrj.name = "监理日记";
            icon_jlrj.resId = R.drawable.journal_jlrj;
            iconList.add(icon_jlrj);
        }

        // The adapter is created once, with the finished list. iconList is not changed afterwards,
        // so no notifyDataSetChanged call is needed.
        this.lv.setAdapter(new MyAdapter(context,iconList));
    }

    private void bindListeners() {
        this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Icon icon= iconList.get(position);
                // Routing compares the display label, so renaming an entry in initDatas also
                // requires changing the matching test here.
                if(icon.name.equals("部门日志")){
                    Intent intent = new Intent(context, JournalListActivity.class);
                    intent.putExtra("lookUserId",userId);
                    intent.putExtra("lookUserName",userName);
                    intent.putExtra("lookUserUnitId",unitId);
                    // pageType 0 is sent only for the department log. The my-diary branch opens
                    // the same screen with the same user extras but no pageType, and that is the
                    // only difference between the two.
                    intent.putExtra("pageType",0);
                    startActivity(intent);
                }else if(icon.name.equals("我的日记")){
                    Intent intent = new Intent(context, JournalListActivity.class);
                    intent.putExtra("lookUserId",userId);
                    intent.putExtra("lookUserName",userName);
                    intent.putExtra("lookUserUnitId",unitId);
                    startActivity(intent);
                }else if(icon.name.equals("工程师日记")){
                    Intent intent=new Intent(context, JournalEngineerListActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(context, JournalEngineerListActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Row adapter for the menu; each row shows an Icon's label and drawable.
     */
    class MyAdapter extends BaseListAdapter<Icon> {
        public MyAdapter(Context context, List<Icon> data) {
            super(context, data);
        }

        @Override
        public View getItemView(int position, View convertView,
                                ViewGroup parent) {
            ViewHolder vh = null;
            // Rows are recycled. A view is inflated only when convertView is null, and its
            // TextView and ImageView are cached in a ViewHolder set as the tag; otherwise the
            // cached holder is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_journal_list, null);
                vh = new ViewHolder();

                vh.tv = (TextView)convertView.findViewById(R.id.tv);
                vh.iv = (ImageView)convertView.findViewById(R.id.iv);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Text and image are both set on every call, because a recycled row still shows the
            // previous entry's contents.
            Icon icon = this.list.get(position);

            vh.tv.setText(icon.name);
            vh.iv.setImageResource(icon.resId);
            return convertView;
        }
        class ViewHolder {
            TextView tv;
            ImageView iv;
        }
    }
    /**
     * Holder for one menu entry: name is both the text shown and the key matched on click, and
     * resId is the drawable shown beside it.
     */
    class Icon{
        String name;
        int resId;
        int type;
    }
}
