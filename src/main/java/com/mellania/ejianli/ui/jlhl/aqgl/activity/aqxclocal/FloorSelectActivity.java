/*
 * Lets the user tick one or more units (projects) and returns the ticks to the calling screen.
 * bindIntent takes the caller's list when "ishave" is "1"; if that leaves the list null or empty,
 * net fetches the projects of the stored project group and builds the list. Each UnitSelectBean's
 * chose field holds the state (1 ticked, 0 not); row check boxes and the select-all box write it,
 * and rebuilding the adapter redraws from it. Tapping the "确认" title button returns the whole list
 * with RESULT_OK.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.app.Activity;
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
import com.mellania.ejianli.ui.jlhl.aqgl.entity.FloorSelectEntity;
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

/**
 类名:选择单体activity
 */
public class FloorSelectActivity extends BaseActivity {

    private ListView lv_unit_select_activity_unselect;
    private List<NoticeCompanyBean.MsgBean.UnitsBean> datas = new ArrayList<>();
    /**
     * Shared state for the adapter, the select-all handler and the result, with one entry per row
     * in display order.
     */
    private List<UnitSelectBean> units = new ArrayList<>();
    private List<String> backNames = new ArrayList<>();
    private List<Integer> backId = new ArrayList<>();
    private CheckBox cb_all_check;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // ADJUST_PAN shifts the window instead of resizing it when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setViewTitleAndLoad(R.layout.activity_unit_select);
        setBaseTitle("选择单体");
        setRight1Text("确认");
        setLeftVisible(View.VISIBLE);
        // bindViews must come first, because bindLisenter and bindIntent use the list view and
        // check box it assigns.
        bindViews();
        bindLisenter();
        bindIntent();
    }

    private void bindIntent() {
        // Only the value "1" makes the screen take the caller's list; any other value starts from
        // the empty list and fetches from the server.
        if (getIntent().getStringExtra("ishave").toString().equals("1")) {
            units = getIntent().getParcelableArrayListExtra("units");
        }

        // A null list is replaced first because the network callback appends into units.
        if (units == null || units.isEmpty()){
            if (units == null) {
                units = new ArrayList<>();
            }
            net();
        }else {
            lv_unit_select_activity_unselect.setAdapter(new MyUnitAdapter());
        }
    }

    /**
     * Builds one UnitSelectBean per returned project, copying name and project_id, appends them to
     * units and then sets the adapter. An empty project list leaves no adapter set.
     */
    private void net() {
       netHttpIP = new NetUtill(new MyCallBack<FloorSelectEntity>() {
           @Override
           public void onMySucess(FloorSelectEntity noticeCompanyBean) {
               if(!noticeCompanyBean.getMsg().getProjects().isEmpty()){
                   for (int i = 0; i< noticeCompanyBean.getMsg().getProjects().size(); i++){
                       FloorSelectEntity.MsgBean.ProjectsBean unitsBean = noticeCompanyBean.getMsg().getProjects().get(i);
                       UnitSelectBean unitSelectBean = new UnitSelectBean();
                       unitSelectBean.name = unitsBean.getName();
                       unitSelectBean.id = unitsBean.getProject_id();
                       units.add(unitSelectBean);
                   }
                   lv_unit_select_activity_unselect.setAdapter(new MyUnitAdapter());
               }
           }

           @Override
           public void onMyFail(HttpException e, String s) {

           }
       });
        RequestParams params = new RequestParams();
        // The stored token goes in the Authorization header, and the URL is getProjects plus "/"
        // plus project_group_id. With no stored id, the path ends in the slash.
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        String  projectId = SpUtils.getInstance(context).getString("project_group_id","");
        netHttpIP.request(params,ConstantUtils.getProjects+"/"+projectId, HttpRequest.HttpMethod.GET);

    }

    private void bindLisenter() {

        // Sets chose on every unit, then replaces the adapter so each row is rebuilt from the new
        // flags. Rows only read chose when they are created, so without this the check boxes on
        // screen would not change.
        cb_all_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (units != null && !units.isEmpty()) {
                    if (isChecked) {
                        for (int i =0; i<units.size();i++){
                            units.get(i).chose = 1;
                        }
                    } else {
                        for (int i =0; i<units.size();i++){
                            units.get(i).chose = 0;
                        }
                    }
                    lv_unit_select_activity_unselect.setAdapter(new MyUnitAdapter());
                }
            }
        });
    }

    /**
     * Returns every unit, ticked or not, so the receiver has to read each chose flag to find the
     * selection.
     */
    private void backDatas() {
        Intent intent = new Intent();

        intent.putParcelableArrayListExtra("units", (ArrayList<? extends Parcelable>) units);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void bindViews() {
        lv_unit_select_activity_unselect = (ListView) findViewById(R.id.lv_unit_select_activity_unit_select);
        cb_all_check = (CheckBox) findViewById(R.id.cb_all_check);
        View emptyView = LayoutInflater.from(context).inflate(R.layout.recycler_empty_view,null);
        lv_unit_select_activity_unselect.setEmptyView(emptyView);
    }

    @Override
    public void onRight1Click() {
        backDatas();
    }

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
            // a fresh row every time, so no check state or listener carries over between rows
            View view1 = inflate.inflate(R.layout.item_lv_unit_select, null);
            ViewHolder holder = new ViewHolder(view1);
            holder.tv_unit_name.setText(units.get(position).name);
            // A fresh view starts unchecked, so only nonzero flags need setting. The listener is
            // attached after this call so the setup does not trigger it.
            if (units.get(position).chose != 0) {
                holder.cb_unit_chose.setChecked(true);
            }
            holder.cb_unit_chose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position is captured for each row, so toggling writes to that row's unit
                    // in units.
                    if (isChecked) {
                        units.get(position).chose = 1;
                    } else {
                        units.get(position).chose = 0;
                    }
                }
            });

            return view1;
        }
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
