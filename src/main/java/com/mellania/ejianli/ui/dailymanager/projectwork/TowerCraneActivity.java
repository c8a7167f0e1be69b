/*
 * Lists smart devices taken from the SmartDeviceBean passed in the intent extra "smartDeviceBean",
 * with no network request. getData turns load-more off and binds the bean's devices to the list,
 * or shows the no-data state when there are none. Refresh and reload bind the same data again.
 * Tapping a row opens TowerCraneWebViewActivity with that device's serial and project id plus the
 * key and user name from the bean's info.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.SmartDeviceBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 塔吊
 */
public class TowerCraneActivity extends BaseActivity implements
        XListView.IXListViewListener {
    private TowerCraneAdapter towerCraneAdapter;

    class TowerCraneAdapter extends BaseListAdapter<SmartDeviceBean.DeviceBean> {

        public TowerCraneAdapter(Context context, List<SmartDeviceBean.DeviceBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView,
                                ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_tower_crane, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SmartDeviceBean.DeviceBean deviceBean = list.get(position);

            viewHolder.tv_name.setText("编号：" + deviceBean.device_sn);
            // A monitor_type of "0" gets the tower crane icon; any other value, including null,
            // gets the elevator icon.
            if ("0".equals(deviceBean.monitor_type)) {
                viewHolder.iv_icon.setBackgroundResource(R.drawable.tower_crane);
            } else {
                viewHolder.iv_icon.setBackgroundResource(R.drawable.elevator);
            }

            // Only "1" counts as online; any other value, including null, shows the offline icon.
            if ("1".equals(deviceBean.is_online)) {
                viewHolder.iv_status.setBackgroundResource(R.drawable.tower_crane_online);
            } else {
                viewHolder.iv_status.setBackgroundResource(R.drawable.tower_crane_outline);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv_icon;
            ImageView iv_status;
            TextView tv_name;
            TextView tv_location;
        }
    }

    private ImageView iv_back;
    private XListView xListView;
    private SmartDeviceBean smartDeviceBean;
    /**
     * Swapped for the intent bean's device list in getOtherData; the row click handler indexes
     * this field.
     */
    private List<SmartDeviceBean.DeviceBean> deviceBeanList = new ArrayList<SmartDeviceBean.DeviceBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_tower_crane, R.id.rl_top, R.id.xlv_base);
        fetchIntent();
        bindViews();
        setListener();
        getData();

    }

    private void fetchIntent() {
        // The caller must supply this extra, because getOtherData and the row click handler read
        // its devices and info fields.
        smartDeviceBean = (SmartDeviceBean) getIntent().getSerializableExtra("smartDeviceBean");

    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        xListView = (XListView) findViewById(R.id.xlv_base);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of deviceBeanList indexes, so position 0 is ignored
                // and position n uses device n-1.
                if (position >= 1) {
                    Intent intent = new Intent(context, TowerCraneWebViewActivity.class);
                    intent.putExtra("DeviceSN", deviceBeanList.get(position - 1).device_sn);
                    intent.putExtra("ProjectID", deviceBeanList.get(position - 1).project_id);
                    // The key and user name come from the intent bean's info, so they are the same
                    // for every device row.
                    intent.putExtra("key",smartDeviceBean.info.key);
                    intent.putExtra("user_name",smartDeviceBean.info.user_name);
                    startActivity(intent);
                }
            }
        });
    }

    private void getData() {
        // All devices arrive in the intent at once, so there is never another page to load.
        xListView.setPullLoadEnable(false);
        getOtherData();
    }


    private void getOtherData() {
        // A null or empty device list shows the no-data state instead of binding an adapter.
        if (smartDeviceBean.devices!=null&&smartDeviceBean.devices.size() > 0) {
            deviceBeanList = smartDeviceBean.devices;
            towerCraneAdapter = new TowerCraneAdapter(context, deviceBeanList);
            xListView.setAdapter(towerCraneAdapter);
        } else {
            loadNoData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Stops the refresh indicator at once, since rebinding the list finishes synchronously.
        xListView.stopRefresh();
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    @Override
    public void onLoadMore() {
            // Only stops the load-more indicator, since there is nothing more to fetch.
            xListView.stopLoadMore();
    }


    class TowerCraneBean implements Serializable {

        String msg;
        String success;
        String total;
        List<RowBean> rows;

        class RowBean implements Serializable{

            String DID;
            String DeviceNO;
            String DeviceSN;
            String FilingNO;
            String IsOnline;
            String MonitorType;
            String ProjectID;
            String ProjectName;
            String RowNumber;
        }
    }
}
