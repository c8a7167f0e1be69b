/*
 * Shows a checkable list of units for the current project group and hands the selection state back
 * to the screen that opened it. onCreate builds the screen and the select-all listener, then
 * bindIntent picks the data source: when the "ishave" extra is "1" the passed "units" list is
 * used, and when that leaves nothing, net() loads the group's units from the server. The adapter,
 * the select-all box and each row checkbox all read and write the one units list, where each
 * entry's chose field is 1 for selected and 0 for not. The right title button returns the whole
 * list with RESULT_OK.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.UnitSelectBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/*
*  单位选择页面
*/
public class UnitSelectActivity extends BaseActivity {
    private ListView lv_unit_select_activity_unselect;
    private CheckBox cb_all_check;
    private List<NoticeCompanyBean.MsgBean.UnitsBean> datas = new ArrayList<NoticeCompanyBean.MsgBean.UnitsBean>();
    /**
     * Single list shared by the adapter, both kinds of checkbox listener and the returned result;
     * a unit counts as selected when its chose field is nonzero.
     */
    private List<UnitSelectBean> units = new ArrayList<>();
    private List<String> backNames = new ArrayList<>();
    private List<Integer> backId = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep the focused view visible instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setViewTitleAndLoad(R.layout.activity_unit_select);
        setBaseTitle("选择单体");
        setRight1Text("确认");
        setLeftVisible(View.VISIBLE);
        // bindViews must run first because the listener and bindIntent both use the view fields;
        // bindIntent comes last so an adapter can be set on an existing list view.
        bindViews();
        bindLisenter();
        bindIntent();
    }

    /*
   *绑定跳转数据*/
    private void bindIntent() {
//       可能有选中的数据
        if (getIntent().getStringExtra("ishave").toString().equals("1")) {
            // The passed list replaces the field; a missing "units" extra gives null, which
            // becomes an empty list so the check below falls through to the server fetch.
            units = getIntent().getParcelableArrayListExtra("units");
            if (units == null) {
                units = new ArrayList<>();
            }
        }
//        仍然为空就获取网络数据
        if (units == null || units.isEmpty()) {
            // Reached both when the caller did not send ishave "1" and when it sent an empty list.
            net();
        }
        else {
            //        根据数据处理listview
            lv_unit_select_activity_unselect.setAdapter(new MyUnitAdapter());
        }
    }

    //  网络获取数据
    private void net() {
        // On success each server unit is copied into a UnitSelectBean by name and unit_id; a
        // failed request does nothing, so the list view gets no adapter.
        netHttpIP = new NetUtill(new MyCallBack<NoticeCompanyBean>() {
            @Override
            public void onMySucess(NoticeCompanyBean noticeCompanyBean) {
                if (noticeCompanyBean.msg.units != null) {
                    for (int i = 0; i < noticeCompanyBean.msg.units.size(); i++) {
                        NoticeCompanyBean.MsgBean.UnitsBean unitsBean = noticeCompanyBean.msg.units.get(i);
                        UnitSelectBean unitSelectBean = new UnitSelectBean();
                        unitSelectBean.name = unitsBean.name;
                        unitSelectBean.id = unitsBean.unit_id;
                        // net() only runs while units is empty, so after this loop the list holds
                        // exactly the server's units.
                        units.add(unitSelectBean);
                    }
                    // The adapter is only set when the response carries a units list; a null list
                    // leaves the view without an adapter.
                    lv_unit_select_activity_unselect.setAdapter(new MyUnitAdapter());
                }

            }

            @Override
            public void onMyFail(HttpException error, String msg) {

            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
        // The project id is appended as a path segment, so a stored id "7" requests
        // getUnitsOfProjectGroup + "/7", and a missing id leaves the URL ending in "/".
        netHttpIP.request(params, ConstantUtils.getUnitsOfProjectGroup + "/" + projectId, HttpRequest.HttpMethod.GET);
    }

    /*绑定监听*/
    private void bindLisenter() {
        // Select-all writes 1 or 0 into every entry, then sets a fresh adapter so every row is
        // rebuilt from the updated flags; with no units loaded it does nothing.
        cb_all_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (units != null && !units.isEmpty()) {
                    if (b)//全选
                    {
                        for (int i = 0; i < units.size(); i++) {
                            units.get(i).chose = 1;
                        }
//                        根据数据处理listview
                        lv_unit_select_activity_unselect.setAdapter(new MyUnitAdapter());
                    } else {
                        for (int i = 0; i < units.size(); i++) {
                            units.get(i).chose = 0;
                        }
//                        根据数据处理listview
                        lv_unit_select_activity_unselect.setAdapter(new MyUnitAdapter());
                    }
                }
            }
        });
    }

    //    回退数据
    private void backDatas() {
        Intent intent = new Intent();
        // The cast holds because units is always an ArrayList here, either the field's initial
        // list or the one the intent extra returned.
        intent.putParcelableArrayListExtra("units", (ArrayList<? extends Parcelable>) units);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void bindViews() {
        lv_unit_select_activity_unselect = (ListView) findViewById(R.id.lv_unit_select_activity_unit_select);
        cb_all_check = (CheckBox) findViewById(R.id.cb_all_check);

        // Inflated without a parent and registered as the list's empty view.
        View emptyView = LayoutInflater.from(context).inflate(
                R.layout.recycler_empty_view, null);
        lv_unit_select_activity_unselect.setEmptyView(emptyView);
    }

    /*
    *    确认选择
    * */
    @Override
    public void onRight1Click() {
        // Confirming returns every unit with its chose flag, not only the selected ones, so the
        // receiver must filter on chose.
        backDatas();
    }


    /**
     * Row count comes from units.size(), and each row is bound straight from units by position.
     */
    class MyUnitAdapter extends MyBaseAdapter {
        private LayoutInflater inflate;

        public MyUnitAdapter() {
            inflate = LayoutInflater.from(context);
        }

        @Override
        public int getNum() {
            return units.size();
        }

        @Override
        public View getContenView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so no recycled row
            // carries an older checked state or listener.
            convertView = inflate.inflate(R.layout.item_lv_unit_select, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            viewHolder.tv_unit_name.setText(units.get(position).name);
            // New rows start unchecked, so only the selected case needs setting.
            if ((units.get(position).chose != 0)) {
                viewHolder.cb_unit_chose.setChecked(true);
            }

//            设置监听
            viewHolder.cb_unit_chose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        units.get(position).chose = 1;

                    } else {
                        units.get(position).chose = 0;
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the name text and checkbox found in one inflated row.
         */
        class ViewHolder {
            private TextView tv_unit_name;
            private CheckBox cb_unit_chose;

            public ViewHolder(View view) {
                tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
                cb_unit_chose = (CheckBox) view.findViewById(R.id.cb_unit_chose);
            }
        }
    }


}
