/*
 * Shows all fields of one alarm that the list screen passed in the launching Intent. onCreate
 * reads the bean, binds the views, wires the back button and then fills each label. Each value is
 * prefixed with a fixed caption. The zone row is shown only when the alarm has a zone number.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SideProtectionBean;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 侧边防详情页面
 * 
 */
public class SideProtectionDetailActivity extends BaseActivity {

	private RelativeLayout rl_top;
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_alert_time;
	private TextView tv_id;
	private TextView tv_alert_type;
	private TextView tv_report_type;
	private TextView tv_receive_time;
	private TextView tv_net;
	private TextView tv_child_id;
	private TextView tv_serial_number;
	private TextView tv_port;
	private TextView tv_ip;
	private TextView tv_area_code;
	private SideProtectionBean.AlarmBean alarmBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_side_protection_detail);
		fetchIntent();
		bindViews();
		setListener();
		setData();
	}

	private void fetchIntent() {
		// Reads the bean that the list screen serialized under this key. setData depends on it, so
		// this runs first in onCreate.
		alarmBean = (SideProtectionBean.AlarmBean) getIntent().getSerializableExtra("alarmBean");
	}

	private void bindViews() {
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_alert_time = (TextView) findViewById(R.id.tv_alert_time);
		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_alert_type = (TextView) findViewById(R.id.tv_alert_type);
		tv_report_type = (TextView) findViewById(R.id.tv_report_type);
		tv_receive_time = (TextView) findViewById(R.id.tv_receive_time);
		tv_net = (TextView) findViewById(R.id.tv_net);
		tv_child_id = (TextView) findViewById(R.id.tv_child_id);
		tv_serial_number = (TextView) findViewById(R.id.tv_serial_number);
		tv_port = (TextView) findViewById(R.id.tv_port);
		tv_ip = (TextView) findViewById(R.id.tv_ip);
		tv_area_code = (TextView) findViewById(R.id.tv_area_code);
	}

	/**
	 * Every label is written from the same bean, in the order the views were bound.
	 */
	private void setData() {

		tv_title.setText(alarmBean.describe);
		tv_alert_time.setText("触发报警时间：" + alarmBean.trigger_time);
		tv_id.setText("事件号：" + alarmBean.code);
		tv_alert_type.setText("报警类别：" + alarmBean.alarm_kind);
		tv_report_type.setText("报告类型：" + alarmBean.report_type);
		tv_receive_time.setText("接收时间：" + alarmBean.insert_time);
		tv_net.setText("网络用户：" + alarmBean.user_name);
		tv_child_id.setText("子系统号：" + alarmBean.sub_sys_no);
		tv_serial_number.setText("设备序列号：" + alarmBean.serial_number);
		tv_port.setText("设备端口：" + alarmBean.link_port);
		tv_ip.setText("设备IP：" + alarmBean.device_ip);
		// A null or empty zone number hides the zone row instead of showing a bare caption.
		// Visibility is set in both branches.
		if (TextUtils.isEmpty(alarmBean.defence_no)) {
			tv_area_code.setVisibility(View.GONE);
		} else {
			tv_area_code.setVisibility(View.VISIBLE);
			tv_area_code.setText("防区：防区" + alarmBean.defence_no);
		}

	}

	private void setListener() {
		// The click is routed to onClick below, which closes the screen.
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Base-class handling runs first, then the back arrow finishes this activity and returns
		// to the list.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}

	}
}
