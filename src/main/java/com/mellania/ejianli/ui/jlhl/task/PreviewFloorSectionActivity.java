/*
 * Builds an editable preview of zone, number, or above- and below-ground floor rows from counts in
 * the launching Intent, then sends the edited rows to the server and polls until the batch
 * finishes. onCreate reads the extras, and initDatas fills the shared list and binds the nested
 * adapter. Each row is a group whose children are numbered sections. The adapter's edit and delete
 * handlers change that same list, and in floor mode they also change the above- and below-ground
 * counts. Saving from the right title button posts the list, then a Timer requests progress every
 * five seconds and finishes the activity with RESULT_OK once the server answers 200.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.bean.TaskFloorResult;
import com.mellania.ejianli.bean.TaskFloorResult.Section;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ChineseUpperCaser;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 专门用来预览 区列表 ，号列表，层/段列表
 * 
 */
public class PreviewFloorSectionActivity extends BaseActivity {

	private ExpandableListView elv_base_expandable_listview;
	/**
	 * Together with dixiaFloorNumber, this is also the split point inside list in floor mode: the
	 * first dishangFloorNumber rows are above ground and the next dixiaFloorNumber are below, and
	 * group deletion keeps both counts in step with the list.
	 */
	private int dishangFloorNumber;// 地上楼层数
	private int dixiaFloorNumber;// 地下楼层数
	private int sectionNumber;// 段数
	private int quNumber;// 区的个数
	private int haoNumber;// 号的个数
	private String code_tree_id;// 分配层段的楼幢的id
	/**
	 * Appended as the last path segment of the progress URL polled after a batch is accepted.
	 */
	private String project_cur_code_id;

	private static final int PAGE_QU = 0;
	private static final int PAGE_HAO = 1;
	private static final int PAGE_CENG = 2;
	/**
	 * Floor mode is the default. initDatas switches to zone mode when quNumber is positive, then
	 * to number mode when haoNumber is positive, so number mode wins if both counts are set.
	 */
	private int pageType = PAGE_CENG;

	/**
	 * Rows shown as groups and sent on save; the adapter reads this list directly and its edit and
	 * delete handlers write into it.
	 */
	private List<TaskFloorResult> list;

	private String projectId;

	private Dialog dialog;

	/**
	 * Offset added to generated numbers so that new rows continue after existing ones; in floor
	 * mode it holds two offsets as "above_below", for example "3_1".
	 */
	private String areadyExsitNumberStr = "0";

	public PreviewFloorSectionActivity() {
		list = new ArrayList<TaskFloorResult>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		Intent it = getIntent();
		dixiaFloorNumber = it.getIntExtra("dixiaFloorNumber", 0);
		dishangFloorNumber = it.getIntExtra("dishangFloorNumber", 0);
		sectionNumber = it.getIntExtra("sectionNumber", 0);
		quNumber = it.getIntExtra("quNumber", 0);
		haoNumber = it.getIntExtra("haoNumber", 0);
		code_tree_id = it.getStringExtra("code_tree_id");
		project_cur_code_id = it.getStringExtra("project_cur_code_id");
		// getStringExtra returns null when the extra is missing, which overwrites the "0"
		// initializer; initDatas puts "0" back in that case.
		areadyExsitNumberStr = it.getStringExtra("areadyExsitNumberStr");
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		if (list != null && list.size() > 0) {
			bacthAssignFloorSection(code_tree_id);
		} else {
			ToastUtils.shortgmsg(context, "当前的层数为空");
		}
	}

	/**
	 * A daemon Timer, so it does not keep the process alive; it is replaced on each accepted
	 * submit and cancelled in onDestroy.
	 */
	private Timer timer = new Timer(true);
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	private void bindViews() {
		elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
	}

	@SuppressWarnings("deprecation")
	private void initDatas() {
		if (StringUtil.isNullOrEmpty(areadyExsitNumberStr)) {
			areadyExsitNumberStr = "0";
		}
		this.setRight1Text("保存");
		// The order of these two checks sets the priority of the page types.
		if (quNumber > 0) {
			pageType = PAGE_QU;
		}
		if (haoNumber > 0) {
			pageType = PAGE_HAO;
		}
		if (pageType == PAGE_QU) {
			this.setBaseTitle("区列表预览");
			for (int i = 0; i < quNumber; i++) {
				int areadExsitNumber = Util.parseInt(areadyExsitNumberStr);
				TaskFloorResult floor = new TaskFloorResult();
				// Names count downward: with quNumber 3 and an offset of 2, i = 0, 1, 2 gives 5,
				// 4, 3, each passed through ChineseUpperCaser before the "区" suffix.
				floor.floorName = new ChineseUpperCaser((quNumber - i + areadExsitNumber) + "") + "区";

				List<Section> selectionList = new ArrayList<TaskFloorResult.Section>();
				// Every row gets sections named "1段" to "N段"; a sectionNumber of 0 leaves each row
				// with an empty section list.
				for (int j = 1; j <= sectionNumber; j++) {
					Section selection = new Section();
					selection.sectionName = j + "段";
					selectionList.add(selection);
				}
				floor.sections = selectionList;
				list.add(floor);
			}
		} else if (pageType == PAGE_HAO) {
			this.setBaseTitle("号列表预览");
			for (int i = 0; i < haoNumber; i++) {
				int areadExsitNumber = Util.parseInt(areadyExsitNumberStr);
				TaskFloorResult floor = new TaskFloorResult();
				// The same descending numbering in Arabic digits: haoNumber 2 with offset 0 gives
				// "2号" and then "1号".
				floor.floorName = (haoNumber - i + areadExsitNumber) + "号";

				List<Section> selectionList = new ArrayList<TaskFloorResult.Section>();
				for (int j = 1; j <= sectionNumber; j++) {
					Section selection = new Section();
					selection.sectionName = j + "段";
					selectionList.add(selection);
				}
				floor.sections = selectionList;
				list.add(floor);
			}
		} else {
			// Floor mode expects "above_below". Any other shape, such as a plain "0", yields one
			// element and leaves both offsets at 0.
			String[] numberArr = areadyExsitNumberStr.split("_");
			int startDiashangAreadyNumber = 0;
			int startDixiaAreadyNumber = 0;
			if (numberArr.length == 2) {
				startDiashangAreadyNumber = Util.parseInt(numberArr[0]);
				startDixiaAreadyNumber = Util.parseInt(numberArr[1]);
			}

			this.setBaseTitle("层/段列表预览");
			for (int i = 0; i < dishangFloorNumber; i++) {
				TaskFloorResult floor = new TaskFloorResult();
				// Above-ground rows start from the top: 3 floors with offset 1 give "4层", "3层",
				// "2层".
				floor.floorName = (dishangFloorNumber + startDiashangAreadyNumber - i) + "层";
				List<Section> selectionList = new ArrayList<TaskFloorResult.Section>();
				for (int j = 1; j <= sectionNumber; j++) {
					Section selection = new Section();
					selection.sectionName = j + "段";
					selectionList.add(selection);
				}
				floor.sections = selectionList;
				list.add(floor);
			}
			// Basement rows follow the above-ground ones and count downward from offset + 1: 2
			// basements with offset 0 give "地下" plus the converted 1, then 2.
			for (int i = 1; i <= dixiaFloorNumber; i++) {
				TaskFloorResult floor = new TaskFloorResult();
				floor.floorName = "地下" + new ChineseUpperCaser((i + startDixiaAreadyNumber) + "") + "层";
				List<Section> selectionList = new ArrayList<TaskFloorResult.Section>();
				for (int j = 1; j <= sectionNumber; j++) {
					Section selection = new Section();
					selection.sectionName = j + "段";
					selectionList.add(selection);
				}
				floor.sections = selectionList;
				list.add(floor);
			}
		}

		elv_base_expandable_listview.setGroupIndicator(null);
		elv_base_expandable_listview.setAdapter(new MyExpandableAdapter(context));

		// The count is read before any group is expanded, so it equals the number of groups; every
		// group is then opened so that all sections show.
		int groupCount = elv_base_expandable_listview.getCount();
		for (int i = 0; i < groupCount; i++) {
			elv_base_expandable_listview.expandGroup(i);
		}
		elv_base_expandable_listview.setFocusable(false);

		// Read here so that the save request can put it in its body.
		projectId = SpUtils.getInstance(context).getString("project_id", "");
	}

	private void bindListeners() {

	}

	private void getDatas() {

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	/**
	 * Shows a progress dialog, builds a JSON body from the current rows, and posts it. The dialog
	 * is closed only on failure or a non-200 answer; on 200 it stays open while polling runs.
	 */
	private void bacthAssignFloorSection(String code_tree_id) {
		dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		RequestParams params = new RequestParams();
		// 添加header
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("project_id", projectId);
		map.put("code_tree_id", code_tree_id);
		if (PAGE_CENG == pageType) {// 页面类型为 层类型，需要传层数和子层数
			// Floor mode cuts list at the current counts. The above-ground slice is copied so that
			// reversing it leaves list untouched, and the basement slice is sent in list order,
			// shallowest first.
			List<TaskFloorResult> dishangList = new ArrayList<TaskFloorResult>(list.subList(0, dishangFloorNumber));
			List<TaskFloorResult> dixiaList = list.subList(dishangFloorNumber, dishangFloorNumber + dixiaFloorNumber);
			if (dishangList != null) {
				// The copy is reversed, so the above-ground rows are sent lowest floor first
				// while list itself keeps its order.
				Collections.reverse(dishangList);
				// JsonUtils returns a string, so each row array travels as a JSON string value
				// inside the outer Gson object, not as a nested array.
				map.put("floors", JsonUtils.toJSonStr(dishangList));
			}
			if (dixiaList != null) {
				map.put("subFloors", JsonUtils.toJSonStr(dixiaList));
			}
		} else {
			if (list != null && list.size() > 0) {// 不为空
				// Zone and number rows are sent lowest number first, from a reversed copy.
				List<TaskFloorResult> reversedList = new ArrayList<TaskFloorResult>(list);
				Collections.reverse(reversedList);
				map.put("floors", JsonUtils.toJSonStr(reversedList));
			}

		}

		try {
			// An exception here is only printed, and the request below is still sent.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (String ke : map.keySet()) {
			UtilLog.e("tag", "key= " + ke + " and value= " + map.get(ke));
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addFloorAndSectionBatchWithName, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", arg0.result);
					// errcode is compared as a string. On "200" the dialog stays up and progress
					// polling begins.
					if (str.equals("200")) {
						// 每5秒查询一次批量分配的进度
						timer.cancel();
						timer = new Timer(true);
						task = new TimerTask() {

							@Override
							public void run() {
								bacthPregress();
							}
						};
						// A delay of 0 makes the first progress check run at once, followed by one
						// every 5000 ms on the Timer's background thread.
						timer.schedule(task, 0, 5000L);
					} else {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Replaced by a new TimerTask each time a batch is accepted, since one TimerTask cannot be
	 * scheduled twice.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			UtilLog.e("tag", "" + Thread.currentThread().getName());
			bacthPregress();
		}
	};

	/**
	 * Asks for the batch progress of project_cur_code_id. A 200 answer closes the dialog, stops
	 * the timer, and finishes with RESULT_OK. Any other code only shows msg and leaves the timer
	 * running, so the next tick asks again. A network failure stops polling.
	 */
	private void bacthPregress() {

		RequestParams params = new RequestParams();
		// 添加header
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.floorAndSectionBatchWithNameProgress + "/" + project_cur_code_id, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
				timer.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", arg0.result);
					if (str.equals("200")) {
						dialog.dismiss();
						timer.cancel();
						ToastUtils.shortgmsg(context, "分配结束");
						setResult(RESULT_OK);
						finish();

					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Maps each row of list to a group and that row's sections to its children. Views are inflated
	 * fresh on every call, and the edit and delete handlers write straight into list.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {

		private Context context;
		private LayoutInflater inflater;
		private BitmapUtils bitmapUtils = null;

		public MyExpandableAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.bitmapUtils = new BitmapUtils(context);
			this.bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public int getGroupCount() {
			// An empty list gives 0 groups, so the view shows nothing.
			return list != null && list.size() > 0 ? list.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			TaskFloorResult floor = list.get(groupPosition);
			return floor.sections != null && floor.sections.size() > 0 ? floor.sections.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list != null && list.size() > 0 ? list.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			TaskFloorResult floor = list.get(groupPosition);
			return floor.sections != null && floor.sections.size() > 0 ? floor.sections.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// A new holder and a new inflation happen on every call, so convertView is ignored and
			// each listener is attached to a fresh EditText.
			final ViewHolderParent viewHolderParent = new ViewHolderParent();
			convertView = inflater.inflate(R.layout.item_preview_parent_floor_section, null);
			viewHolderParent.et_name = (EditText) convertView.findViewById(R.id.et_name);
			viewHolderParent.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			TaskFloorResult floor = list.get(groupPosition);
			viewHolderParent.et_name.setText(floor.floorName);
			// The tag keeps the group index so that the watcher writes edits to the matching row.
			viewHolderParent.et_name.setTag(groupPosition);

			viewHolderParent.et_name.setEnabled(true);

			viewHolderParent.et_name.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int postion = (Integer) viewHolderParent.et_name.getTag();

					TaskFloorResult floor = list.get(postion);
					floor.floorName = s.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			// Setting the name again after the watcher is attached runs it once, and it writes the
			// same value back.
			viewHolderParent.et_name.setText(floor.floorName);
			viewHolderParent.iv_delete.setTag(groupPosition);
			viewHolderParent.iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Util.showDialog(context, "是否删除？", "否", "是", null, new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {
							// The index comes from the tag set when the view was built;
							// notifyDataSetChanged afterwards rebuilds every view with new tags.
							int position = (Integer) viewHolderParent.iv_delete.getTag();
							if (PAGE_CENG == pageType) {// 页面类型为层类型需要进行层数处理
								// In floor mode an index below dishangFloorNumber is above ground.
								// Lowering the matching count keeps the save-time split aligned:
								// with 3 above and 2 below, deleting index 3 leaves 3 above and 1
								// below.
								if (position < dishangFloorNumber) {// 地上层数减1
									dishangFloorNumber--;
								} else {// 地下层数减1
									dixiaFloorNumber--;
								}
							}
							list.remove(position);
							notifyDataSetChanged();
						}
					});

				}
			});
			return convertView;
		}

		class ViewHolderParent {
			ImageView iv_delete;
			EditText et_name;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final ViewHolderChild viewHolderChild = new ViewHolderChild();
			convertView = inflater.inflate(R.layout.item_preview_child_floor_section, null);
			viewHolderChild.et_name = (EditText) convertView.findViewById(R.id.et_name);
			viewHolderChild.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(viewHolderChild);
			// Children read the section object directly, so edits to it reach the row sent on
			// save.
			Section section = list.get(groupPosition).sections.get(childPosition);
			viewHolderChild.et_name.setText(section.sectionName);
			// The tag holds the Section itself rather than an index, so afterTextChanged edits
			// that object with no lookup.
			viewHolderChild.et_name.setTag(section);
			viewHolderChild.et_name.setEnabled(true);
			viewHolderChild.et_name.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					Section section = (Section) viewHolderChild.et_name.getTag();
					section.sectionName = s.toString();

				}
			});

			viewHolderChild.et_name.setText(section.sectionName);
			viewHolderChild.iv_delete.setTag(childPosition);
			viewHolderChild.iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Util.showDialog(context, "是否删除？", "否", "是", null, new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {
							// Removes the child by the position captured when this view was built;
							// the refresh then rebuilds the views with current positions.
							list.get(groupPosition).sections.remove(childPosition);
							notifyDataSetChanged();
						}
					});

				}
			});

			return convertView;
		}

		class ViewHolderChild {
			ImageView iv_delete;
			EditText et_name;

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}


	}
	
}
