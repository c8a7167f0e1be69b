/*
 * Collects floor and room counts for a project, builds a list of floors with numbered rooms from
 * them, and hands that list to MeasurePreviewRoomActivity. onCreate reads project_id and
 * project_name from the launching intent, binds the views and wires the three buttons to onClick.
 * The two style buttons set textStyle, which preview requires before it creates Floor and Room
 * objects as inner-class instances of one InitFoors. When the preview screen returns RESULT_OK for
 * request 1, its result goes back to this screen's caller with project_id added, and this screen
 * closes.
 */
package com.mellania.ejianli.ui.measure;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InitFoors;
import com.mellania.ejianli.bean.InitFoors.Floor;
import com.mellania.ejianli.bean.InitFoors.Floor.Room;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.CapitalUtil;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 生成房间页面
 * 
 */
public class MeasureInitFloorActivity extends BaseActivity {

	private TextView tv_project_name;
	private TextView tv_on_the_ground_num_desc;
	private EditText edt_on_the_ground_num;
	private TextView tv_underground_num_desc;
	private EditText edt_underground_num;
	private TextView tv_room_num_desc;
	private EditText edt_room_num;
	private EditText edt_independent_room_num;
	private Button btn_num_style;
	private Button btn_az_style;
	private Button btn_preview;

	private String project_id;
	private String project_name;

	/**
	 * Stays 0 until one of the style buttons is pressed, and preview refuses to run while it is 0.
	 */
	private int textStyle;// 1:数字排序；2：字母排序

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// bindViews looks up views in this layout, so it must come after; fetchIntent must come
		// before initData, which shows project_name.
		setViewTitleAndLoad(R.layout.activity_measure_init_floor);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	private void initData() {
		tv_project_name.setText(project_name);
	}

	private void bindListener() {
		btn_num_style.setOnClickListener(this);
		btn_az_style.setOnClickListener(this);
		btn_preview.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_num_style:
			// Selecting one style deselects the other and swaps their colours, so once either is
			// pressed exactly one of them is highlighted.
			textStyle = 1;
			btn_num_style.setSelected(true);
			btn_num_style.setTextColor(ContextCompat.getColor(context, R.color.font_red));
			btn_az_style.setSelected(false);
			btn_az_style.setTextColor(ContextCompat.getColor(context, R.color.font_black));
			break;
		case R.id.btn_az_style:
			textStyle = 2;
			btn_az_style.setSelected(true);
			btn_az_style.setTextColor(ContextCompat.getColor(context, R.color.font_red));
			btn_num_style.setSelected(false);
			btn_num_style.setTextColor(ContextCompat.getColor(context, R.color.font_black));
			break;
		case R.id.btn_preview:
			preview();
			break;
		default:
			break;
		}
	}

	/**
	 * 预览房间
	 */
	private void preview() {
		if (textStyle == 0) {// 未选择排序方式
			ToastUtils.shortgmsg(context, "请选择排序方式");
			return;
		}
		// Each count field is checked for empty text; on failure a toast is shown and nothing is
		// built. The underground field is checked before the above-ground one, with the same
		// message.
		if (StringUtil.isNullOrEmpty(edt_underground_num.getText().toString())
				|| (!StringUtil.isNullOrEmpty(edt_underground_num.getText().toString())
						&& edt_underground_num.getText().toString().equals(""))) {
			ToastUtils.shortgmsg(context, "层数量不能为空");
			return;
		}
		if (StringUtil.isNullOrEmpty(edt_on_the_ground_num.getText().toString())
				|| (!StringUtil.isNullOrEmpty(edt_on_the_ground_num.getText().toString())
						&& edt_on_the_ground_num.getText().toString().equals(""))) {
			ToastUtils.shortgmsg(context, "层数量不能为空");
			return;
		}
		if (StringUtil.isNullOrEmpty(edt_room_num.getText().toString())
				|| (!StringUtil.isNullOrEmpty(edt_room_num.getText().toString())
						&& edt_room_num.getText().toString().equals(""))) {
			ToastUtils.shortgmsg(context, "房间数量不能为空");
			return;
		}
		InitFoors initFoors = new InitFoors();
		// A count of 0 yields no floors of that kind, or floors with no generated rooms.
		int on_the_ground_num = Integer.parseInt(edt_on_the_ground_num.getText().toString());
		int underground_num = Integer.parseInt(edt_underground_num.getText().toString());
		int room_num = Integer.parseInt(edt_room_num.getText().toString());
		List<Floor> floors = new ArrayList<InitFoors.Floor>();
		// Above-ground floors are added from the top down, so the first floor in the list is the
		// highest and is marked as the roof; with 3 floors the list starts 3 (type 3), then 2 and
		// 1 (type 2).
		for (int i = on_the_ground_num; i > 0; i--) {
			Floor floor = initFoors.new Floor();
			floor.floor_name = "地上" + CapitalUtil.toChinese(i) + "层";
			if (i == on_the_ground_num) {
				floor.floor_type = "3"; // 3:屋面层
			} else {
				floor.floor_type = "2"; // 2:普通楼层
			}
			for (int j = 1; j < room_num + 1; j++) {
				Room room = floor.new Room();
				if (textStyle == 1) {
					// Numeric codes join the floor number and room index, padding single-digit
					// indexes with a 0: floor 3 room 5 gives "305", and floor 3 room 12 gives
					// "312".
					if (j < 10) {
						room.room_code = i + "0" + j;
					} else {
						room.room_code = "" + i + j;
					}
				} else {
					// Letter codes join the floor number, a 0 and whatever CapitalUtil.getAZ
					// returns for the room index.
					room.room_code = i + "0" + CapitalUtil.getAZ(j);
				}
				room.room_type = 1;
				floor.rooms.add(room);
			}

			// A non-empty independent room code is appended unchanged as the last room of every
			// floor, so each floor carries the same extra code.
			if (!StringUtil.isNullOrEmpty(edt_independent_room_num.getText().toString())) {
				Room myroom = floor.new Room();
				myroom.room_code = edt_independent_room_num.getText().toString();
				myroom.room_type = 1;
				floor.rooms.add(myroom);
			}
			floors.add(floor);
		}
		// Underground floors follow the above-ground ones and are numbered upwards from 1 with the
		// same scheme, so underground floor 1 and above-ground floor 1 get identical room codes.
		for (int i = 1; i < underground_num + 1; i++) {
			Floor floor = initFoors.new Floor();
			floor.floor_name = "地下" + CapitalUtil.toChinese(i) + "层";
			floor.floor_type = "1"; // 1:楼层类型（1：地下，2：地上，3：屋面层）
			for (int j = 1; j < room_num + 1; j++) {
				Room room = floor.new Room();
				if (textStyle == 1) {
					if (j < 10) {
						room.room_code = i + "0" + j;
					} else {
						room.room_code = "" + i + j;
					}
				} else {
					room.room_code = i + "0" + CapitalUtil.getAZ(j);
				}
				room.room_type = 1;
				floor.rooms.add(room);
			}
			if (!StringUtil.isNullOrEmpty(edt_independent_room_num.getText().toString())) {
				Room myroom = floor.new Room();
				myroom.room_code = edt_independent_room_num.getText().toString();
				myroom.room_type = 1;
				floor.rooms.add(myroom);
			}
			floors.add(floor);
		}
		Intent intent = new Intent(context, MeasurePreviewRoomActivity.class);
		intent.putExtra("project_id", project_id);
		// The cast relies on the ArrayList and its Floor and Room objects being serializable;
		// request code 1 must stay equal to INIT_PROJECT for the result to be handled.
		intent.putExtra("floors", (Serializable) floors);
		startActivityForResult(intent, 1);
	}

	private void bindViews() {
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_on_the_ground_num_desc = (TextView) findViewById(R.id.tv_on_the_ground_num_desc);
		edt_on_the_ground_num = (EditText) findViewById(R.id.edt_on_the_ground_num);
		tv_underground_num_desc = (TextView) findViewById(R.id.tv_underground_num_desc);
		edt_underground_num = (EditText) findViewById(R.id.edt_underground_num);
		tv_room_num_desc = (TextView) findViewById(R.id.tv_room_num_desc);
		edt_room_num = (EditText) findViewById(R.id.edt_room_num);
		edt_independent_room_num = (EditText) findViewById(R.id.edt_independent_room_num);
		btn_num_style = (Button) findViewById(R.id.btn_num_style);
		btn_az_style = (Button) findViewById(R.id.btn_az_style);
		btn_preview = (Button) findViewById(R.id.btn_preview);
	}

	private void fetchIntent() {
		project_id = getIntent().getStringExtra("project_id");
		project_name = getIntent().getStringExtra("project_name");
	}

	/**
	 * Must match the literal request code passed to startActivityForResult in preview.
	 */
	private final int INIT_PROJECT = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the preview is forwarded; any other result leaves this
		// screen open.
		if (INIT_PROJECT == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// project_id is added so the caller receives it along with whatever the preview
				// put in the returned data.
				data.putExtra("project_id", project_id);
				this.setResult(resultCode, data);
				finish();
			}
		}
	}
}
