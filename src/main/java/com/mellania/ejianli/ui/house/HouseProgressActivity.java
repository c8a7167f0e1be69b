/*
 * Collects a building layout for a project and opens ModifyBuildingActivity to preview it. The
 * form has a numbering style, three required counts and one optional count. onCreate reads the
 * intent extras first, then binds views. initData then picks one of two label sets from the type
 * extra, and listeners are attached last. The preview click checks each input in a fixed order and
 * stops at the first failure with a toast that names the label shown for that field. Only when
 * every check passes does it start the next screen, with the counts passed as trimmed strings.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ToastUtils;

public class HouseProgressActivity extends BaseActivity {
	private Button btn_num_style;
	private Button btn_az_style;
	private Button btn_preview;
	private TextView tv_project_name;
	private EditText edt_unit_num;
	private EditText edt_section_num;
	private EditText edt_room_num;
	private EditText edt_independent_room_num;// 独立户
	/**
	 * Stays 0 until a style button is pressed: 1 for the numeric button and 2 for the other. The
	 * preview refuses to continue while it is 0.
	 */
	private int textStyle;// 楼号格式
	private String project_id;
	private String project_name;
	/**
	 * Only the exact value "3" selects the alternate label set. Any other value, including a
	 * missing extra (null), gets the default labels.
	 */
	private String type;// 3:交车
	private String unit_desc;
	private String section_desc;
	private String room_desc;

	private TextView tv_unit_num_desc;
	private TextView tv_section_num_desc;
	private TextView tv_room_num_desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_house_progress);
		setBaseTitle("新建交房任务");
		// The order matters: initData reads project_name and type, so fetchintent must run before
		// it, and initData writes to the text views, so bindView must also run before it.
		fetchintent();
		bindView();
		initData();
		bindListener();
		// Registered here and removed in onDestroy, so the two calls must stay paired.
		ActivityCollector.addActivity(this);
	}

	private void initData() {
		if (project_name != null) {
			tv_project_name.setText(project_name);
		}
		// type is checked for null first because the extra may be absent.
		if (type != null && type.equals("3")) {
			unit_desc = "层数量";
			section_desc = "区数量";
			room_desc = "每区车位数";
			setBaseTitle("初始化车位信息");
		} else {
			unit_desc = "单元数量";
			section_desc = "层数量";
			room_desc = "每层房数";
			setBaseTitle("初始化交房信息");
		}
		// The same desc strings are reused in onClick's error toasts, so the labels and messages
		// always match.
		tv_unit_num_desc.setText(unit_desc + ":");
		tv_section_num_desc.setText(section_desc + ":");
		tv_room_num_desc.setText(room_desc + ":");
	}

	private void fetchintent() {
		Intent intent = getIntent();
		project_id = intent.getStringExtra("project_id");
		project_name = intent.getStringExtra("project_name");
		type = intent.getStringExtra("type");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The two style buttons act as a toggle: the chosen one is marked selected and red, and
		// the other is cleared to black.
		case R.id.btn_num_style:
			textStyle = 1;
			btn_num_style.setSelected(true);
			btn_num_style.setTextColor(getResources().getColor(R.color.font_red));
			btn_az_style.setSelected(false);
			btn_az_style.setTextColor(getResources().getColor(R.color.font_black));
			break;
		case R.id.btn_az_style:
			textStyle = 2;
			btn_az_style.setSelected(true);
			btn_az_style.setTextColor(getResources().getColor(R.color.font_red));
			btn_num_style.setSelected(false);
			btn_num_style.setTextColor(getResources().getColor(R.color.font_black));
			break;
		case R.id.btn_preview:
			Intent intent = new Intent(this, ModifyBuildingActivity.class);

			// Checks run in this order: style, unit count, section count, room count, then project
			// id. Each failure toasts and returns, so the intent built above is dropped.
			if (textStyle == 0) {
				ToastUtils.shortgmsg(context, "请选择排序方式");
				return;
			}
			intent.putExtra("textStyle", textStyle);

			// Only empty text or exactly "0" is rejected. The text is not parsed as a number, and
			// trimming is applied only to the value put into the extra.
			if (edt_unit_num.getText().toString().isEmpty() || edt_unit_num.getText().toString().equals("0")) {
				ToastUtils.shortgmsg(context, unit_desc + "不能为空");
				return;
			}
			intent.putExtra("unitNum", edt_unit_num.getText().toString().trim());

			if (edt_section_num.getText().toString().isEmpty() || edt_section_num.getText().toString().equals("0")) {
				ToastUtils.shortgmsg(context, section_desc + "不能为空");
				return;
			}
			intent.putExtra("sectionNum", edt_section_num.getText().toString().trim());

			if (edt_room_num.getText().toString().isEmpty() || edt_room_num.getText().toString().equals("0")) {
				ToastUtils.shortgmsg(context, room_desc + "不能为空");
				return;
			}
			intent.putExtra("roomNum", edt_room_num.getText().toString().trim());
			// Optional field: when it is blank or "0", the independentRoomNum extra is left out,
			// not sent empty.
			if (!edt_independent_room_num.getText().toString().isEmpty()
					&& !edt_independent_room_num.getText().toString().equals("0")) {
				intent.putExtra("independentRoomNum", edt_independent_room_num.getText().toString().trim());
			}

			// project_id is checked last, after all other extras are already on the intent, but a
			// null id still aborts before startActivity.
			if (project_id != null) {
				intent.putExtra("project_id", project_id);
			} else {
				ToastUtils.shortgmsg(context, "请先选择楼");
				return;
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void bindListener() {
		btn_num_style.setOnClickListener(this);
		btn_az_style.setOnClickListener(this);
		btn_preview.setOnClickListener(this);
	}

	private void bindView() {
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		edt_unit_num = (EditText) findViewById(R.id.edt_unit_num);
		edt_section_num = (EditText) findViewById(R.id.edt_section_num);
		edt_room_num = (EditText) findViewById(R.id.edt_room_num);
		edt_independent_room_num = (EditText) findViewById(R.id.edt_independent_room_num);
		btn_num_style = (Button) findViewById(R.id.btn_num_style);
		btn_az_style = (Button) findViewById(R.id.btn_az_style);
		btn_preview = (Button) findViewById(R.id.btn_preview);
		tv_unit_num_desc = (TextView) findViewById(R.id.tv_unit_num_desc);
		tv_section_num_desc = (TextView) findViewById(R.id.tv_section_num_desc);
		tv_room_num_desc = (TextView) findViewById(R.id.tv_room_num_desc);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);

	}
}
