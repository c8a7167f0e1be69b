/*
 * Lets the user pick one unit of the current project group and hands the choice back to the
 * calling screen. onCreate sets up the screen, wires the list's tap handler and then starts a GET
 * request for the group's units. A successful, non-empty reply replaces the shared units list and
 * attaches the adapter. A tap on a row returns that unit's name and id as the activity result and
 * closes the screen.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class SelectUnitReportActivity extends BaseActivity {


    private MyListView lv_select_unit;
    /**
     * Read by both the adapter and the tap handler, and replaced wholesale when data arrives, so
     * rows and taps always index the same list.
     */
    List<NoticeCompanyBean.MsgBean.UnitsBean> units = new ArrayList<NoticeCompanyBean.MsgBean.UnitsBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setViewTitleAndLoad(R.layout.activity_unit_select_item);
        setBaseTitle("选择公司");
        setRight1Text("确认");
        setLeftVisible(View.VISIBLE);
        // Must run before netData so lv_select_unit is already bound when the success callback
        // sets its adapter.
        bindView();
        netData();
    }

    private void netData() {
        loadStart();
        netHttpIP = new NetUtill(new MyCallBack<NoticeCompanyBean>() {
            @Override
            public void onMySucess(NoticeCompanyBean info) {
                loadSuccess();
                // A null list and an empty list are both treated as having no data to show.
                if (null == info.msg.units || info.msg.units.isEmpty()) {
                    loadNonet();
                } else {
                    units = info.msg.units;
                    // A new adapter is created for each successful load rather than refreshing an
                    // old one.
                    lv_select_unit.setAdapter(new MyUnitAdapter());
                }

            }

            @Override
            public void onMyFail(HttpException e, String s) {
                loadSuccess();
                loadNonet();
            }
        });
        RequestParams params = new RequestParams();
        // The token comes from shared preferences under "token", with null as the default when
        // none is stored.
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
        // The URL is the base endpoint plus "/" plus the stored id, so id "12" requests ".../12".
        netHttpIP.request(params, ConstantUtils.getUnitsOfProjectGroup + "/" + projectId, HttpRequest.HttpMethod.GET);
    }

    private void bindView() {
        lv_select_unit = (MyListView) findViewById(R.id.lv_select_unit);

        lv_select_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backData(units.get(position).name,units.get(position).unit_id);
            }
        });
    }
    private void backData(String name, int unit_id){
        Intent intent = new Intent();
        intent.putExtra("name", name);
        // The id is turned into a string, so 7 becomes "7" and the caller must read it as a string
        // extra.
        intent.putExtra("unit_id", ""+unit_id);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    class MyUnitAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getNum() {
            return units.size();
        }

        @Override
        public View getContenView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh from the layout on every call.
            convertView = inflate.inflate(R.layout.item_lv_unit_select, null);
            ViewHolder holder = new ViewHolder(convertView);
            holder.tv_unit_name.setText(units.get(position).name);
            // The checkbox is hidden because a single tap selects the unit directly.
            holder.cb_unit_chose.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            private TextView tv_unit_name;
            private CheckBox cb_unit_chose;

            public ViewHolder(View convertView) {
                tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                cb_unit_chose = (CheckBox) convertView.findViewById(R.id.cb_unit_chose);
            }
        }
    }
}
