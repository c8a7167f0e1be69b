/*
 * Lets a supervisor create an inspection by picking an inspection type and a task node, then
 * posting the chosen task id to the server. onCreate reads the project from the intent, wires the
 * type buttons, and fetches the last checked node path so the node label and historyList are
 * prefilled. The node-selection screen gets that history and returns the task id, node name, task
 * name and a new history through onActivityResult. The finish button checks both names, posts the
 * task id, and on success stores it in preferences, opens the share-user list and closes this
 * screen. code_name, task_name, project_task_id, historyList and selectTypeIndex are the state
 * shared by these steps.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.MyTaskUploadResult;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.TopCodeResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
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

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 监理新建报验
 */
public class JianliNewShigongBaoyanActivity extends BaseActivity {
	private LinearLayout ll_type_one, ll_type_two, ll_code_name, ll_task_name, ll_operate;
	private TextView tv_code_name, tv_task_name;
	private Button bt_finish;
	/**
	 * Holds the buttons of ll_type_one followed by those of ll_type_two, so a button's index runs
	 * across both rows; that same index is stored in selectTypeIndex and used to read
	 * constructorArr.
	 */
	private List<Button> typeBtnList = new ArrayList<>();
	/**
	 * Starts at 0 unless the intent carries "selectShaixuanIndex".
	 */
	private int selectTypeIndex = 0;

	private final int TO_SELECT_CODE = 0;// 去选择节点
	private final int TO_XIANGCE = 1;// 去选择相册图片
	private final int TO_ZHAOXIANGJI = 2;// 去照相
	private final int TO_MARK_PIC = 3;// 打开编辑图片页面

	private BitmapUtils bitmapUtils;

	private String projectName;// 当前项目名称
	private String projectId;

	// 选中的项目任务节点id
	private String project_task_id;
	/**
	 * Raw list mixing TopCodeResult.Code, TaskChildCodeResult.Code, FloorResult.Floor and
	 * SectionResult.Section entries in path order; it is sent to the node screen and replaced
	 * wholesale by the list that screen returns.
	 */
	private List historyList = new ArrayList<>();// 上次检查部位

	private String code_name, task_name;
	private String curentZhaoxianjiPicPath;// 当前照相图片的存放位置
	private String mobanId, mobanName;// 当前选择的模板id
	/**
	 * MobanAdapter reads row names from this list by position.
	 */
	private List<MyTaskUploadResult.InspectFile> mobanList = new ArrayList<MyTaskUploadResult.InspectFile>();

	private final int TO_SELECT_MOBAN = 5;// 去选择模板
	private final int TO_DETAIL = 6;// 报验详情
	/**
	 * Maps the selected type index to the "constructor_visible" value sent to the node screen; for
	 * example index 2 sends 4.
	 */
	private int[] constructorArr = { 1, 2, 4, 5 };
	private String task_mime_id;
	private String mobanUrl;
	private ArrayList<String> picList = new ArrayList<>();
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order below matters: views must be bound before initDatas reads the type rows'
		// children, typeBtnList must be filled before bindListeners loops over it, and fetchIntent
		// must run first so initTypeState applies the passed-in type.
		setViewTitleAndLoad(R.layout.activity_jianli_new_shigongbaoyan);

		fetchIntent();

		bindViews();

		initDatas();

		bindListeners();

		getLastCheckedCode();
	}

	/**
	 * When "projectId" is absent the field stays null, and string concatenation later makes the
	 * request URL end in the text "null".
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		projectId = intent.getStringExtra("projectId");
		projectName = intent.getStringExtra("projectName");
		selectTypeIndex = intent.getIntExtra("selectShaixuanIndex",
				selectTypeIndex);
	}

	private void bindViews() {
		ll_type_one = (LinearLayout) findViewById(R.id.ll_type_one);
		ll_type_two = (LinearLayout) findViewById(R.id.ll_type_two);
		ll_code_name = (LinearLayout) findViewById(R.id.ll_code_name);
		tv_code_name = (TextView) findViewById(R.id.tv_code_name);
		ll_task_name = (LinearLayout) findViewById(R.id.ll_task_name);
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
		bt_finish = (Button) findViewById(R.id.bt_finish);
	}

	private void initDatas() {
		setBaseTitle("新建报验");

		// Every child of both rows must be a Button, otherwise the cast throws ClassCastException.
		for (int i = 0; i < ll_type_one.getChildCount(); i++) {
			Button button = (Button) ll_type_one.getChildAt(i);
			typeBtnList.add(button);
		}

		for (int i = 0; i < ll_type_two.getChildCount(); i++) {
			Button button = (Button) ll_type_two.getChildAt(i);
			typeBtnList.add(button);
		}

		initTypeState(selectTypeIndex);

		bitmapUtils = new BitmapUtils(context);

		bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
	}

	private void bindListeners() {
		bt_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isLegal shows its own toast on failure, so nothing else is needed here.
				if (isLegal()) {
					createBaoyan();
				}
			}
		});

		// 监听报验类型变化
		for (int i = 0; i < typeBtnList.size(); i++) {
			final Button bt = typeBtnList.get(i);
			final int index = i;
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching to a different type clears both names because nodes depend on the
					// type; tapping the already selected type keeps them. project_task_id and
					// historyList are left as they were, but isLegal blocks submission until a
					// task name is chosen again.
					if (index != selectTypeIndex) {
						// 报验类型切换了之后，需要调整节点，清空节点
						code_name="";
						task_name="";
						tv_code_name.setText(code_name);
						tv_task_name.setText(task_name);
					}

					initTypeState(index);
				}
			});
		}

		ll_code_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ShigongBaoyanSwitchCodeActivity.class);
				intent.putExtra("constructor_visible",
						constructorArr[selectTypeIndex]);
				// The cast needs the list to be serializable; the initial ArrayList is, and after
				// a selection it is whatever list the node screen returned.
				intent.putExtra("historyList", (Serializable) historyList);
				intent.putExtra("projectName", projectName);
				intent.putExtra("projectId", projectId);

				// The result is read in onActivityResult under TO_SELECT_CODE.
				startActivityForResult(intent, TO_SELECT_CODE);
			}
		});
	}

	// 上次检查的节点
	private void getLastCheckedCode() {
		// loadSuccess is called on both the failure and success paths so the loading state always
		// ends.
		loadStart();
		RequestParams params = new RequestParams();// 请求参数
		String token = SpUtils.getInstance(context).get("token", null);// 登录后存放到sp中的令牌
		params.addHeader("Authorization", token);

		HttpUtils httpUtils = new HttpUtils();

		// The URL is the base address, a slash, and the project id.
		String url = ConstantUtils.getLastCheckedCode + "/" + projectId;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						loadSuccess();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadSuccess();
						try {
							loadSuccess();
							JSONObject json = new JSONObject(
									responseInfo.result);
							// getString throws when a key is missing; the catch below then
							// swallows it and the screen keeps its empty node.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (errcode.equals("200")) {

								// msg is itself a JSON string holding "last", which in turn holds
								// "inspection_checked", a string containing a bracketed list of
								// JSON objects.
								JSONObject msgObject = new JSONObject(msg);
								String lastCode = msgObject.getString("last");
								if (!StringUtil.isNullOrEmpty(lastCode)) {
									JSONObject lasObject = new JSONObject(
											lastCode);
									String inspection_checked = lasObject
											.getString("inspection_checked");
									if (!StringUtil
											.isNullOrEmpty(inspection_checked)) {
										// Strips the outer brackets and then splits on "},", which
										// removes each piece's closing brace except the last; for
										// "[{a},{b}]" this gives "{a" and "{b}", and the loop
										// below puts the brace back on "{a".
										inspection_checked = inspection_checked
												.substring(
														1,
														inspection_checked
																.length() - 1);
										String[] arr = inspection_checked
												.split("\\},");
										// Clears earlier entries before refilling, but only when
										// inspection_checked is not empty; otherwise the existing
										// list is kept.
										if (historyList != null
												&& historyList.size() > 0) {
											historyList.clear();
										}
										String showCodeName = "";
										// The position of each piece decides its type: 0 is the
										// top code, 1 and 2 are child codes, 3 is a floor when it
										// contains "floor_id" and a child code otherwise, 4 is a
										// section, and 5 onward are child codes.
										if (arr != null && arr.length > 0) {
											for (int i = 0; i < arr.length; i++) {
												if (!arr[i].endsWith("}")) {
													arr[i] += "}";
												}
												if (i == 0) {
													TopCodeResult.Code historytopCode = JsonUtils
															.ToGson(arr[i],
																	TopCodeResult.Code.class);
													historyList
															.add(historytopCode);
													showCodeName += historytopCode.name
															+ "/";
												} else if (i == 1) {
													com.mellania.ejianli.bean.TaskChildCodeResult.Code historyoneChildCode = JsonUtils
															.ToGson(
																	arr[i],
																	com.mellania.ejianli.bean.TaskChildCodeResult.Code.class);
													historyList
															.add(historyoneChildCode);
													showCodeName += historyoneChildCode.name
															+ "/";
												} else if (i == 2) {
													com.mellania.ejianli.bean.TaskChildCodeResult.Code historytwoChilidCode = JsonUtils
															.ToGson(
																	arr[i],
																	com.mellania.ejianli.bean.TaskChildCodeResult.Code.class);
													historyList
															.add(historytwoChilidCode);
													showCodeName += historytwoChilidCode.name
															+ "/";
												} else if (i == 3) {
													if (arr[i]
															.contains("floor_id")) {
														FloorResult.Floor historyfloor = JsonUtils
																.ToGson(
																		arr[i],
																		FloorResult.Floor.class);
														historyList
																.add(historyfloor);
														// A floor numbered 0 is kept in historyList but left
														// out of the shown name.
														if (historyfloor.floor_num != 0) {
															showCodeName += historyfloor.name
																	+ "/";
														}
													} else {
														com.mellania.ejianli.bean.TaskChildCodeResult.Code historyThreeChildeCode = JsonUtils
																.ToGson(
																		arr[i],
																		com.mellania.ejianli.bean.TaskChildCodeResult.Code.class);
														historyList
																.add(historyThreeChildeCode);
														showCodeName += historyThreeChildeCode.name
																+ "/";
													}
												} else if (i == 4) {
													SectionResult.Section historysection = JsonUtils
															.ToGson(
																	arr[i],
																	SectionResult.Section.class);
													historyList
															.add(historysection);
													// Same rule for sections: for top A, children B and
													// C, a floor with floor_num 0 and section S1 with
													// section_num 1, the name builds as "A/B/C/S1/".
													if (historysection.section_num != 0) {
														showCodeName += historysection.section_name
																+ "/";
													}

												} else if (i == 5) {
													com.mellania.ejianli.bean.TaskChildCodeResult.Code historyThreeChildeCode = JsonUtils
															.ToGson(
																	arr[i],
																	com.mellania.ejianli.bean.TaskChildCodeResult.Code.class);
													historyList
															.add(historyThreeChildeCode);
													showCodeName += historyThreeChildeCode.name
															+ "/";
												} else {
													com.mellania.ejianli.bean.TaskChildCodeResult.Code historyFinalChildeCode = JsonUtils
															.ToGson(
																	arr[i],
																	com.mellania.ejianli.bean.TaskChildCodeResult.Code.class);
													historyList
															.add(historyFinalChildeCode);
													showCodeName += historyFinalChildeCode.name
															+ "/";

												}

											}
											// Removes the trailing slash, turning "A/B/C/S1/" into
											// "A/B/C/S1".
											if (showCodeName.endsWith("/")) {
												showCodeName = showCodeName
														.substring(
																0,
																showCodeName
																		.length() - 1);
											}
											// Only the node name is prefilled; task_name and
											// project_task_id stay unset, so a task must still be
											// picked before submitting.
											code_name = showCodeName;
											tv_code_name.setText(code_name);
										}

									}
								}
							}
						} catch (Exception e) {
							// A parse failure partway leaves historyList holding the entries added
							// so far and code_name unchanged.
							e.printStackTrace();
						}

					}
				});
	}

	// 判断是否合法
	private boolean isLegal() {
		// code_name is checked first, so only the first empty field gets a toast.
		boolean isLegal = false;
		if (StringUtil.isNullOrEmpty(code_name)) {
			ToastUtils.shortgmsg(context, "节点为空,请先选择节点");
		} else if (StringUtil.isNullOrEmpty(task_name)) {
			ToastUtils.shortgmsg(context, "任务名为空,请先选择任务");
		} else {
			isLegal = true;
		}

		return isLegal;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled selection or a missing result leaves every field as it was.
		if (requestCode == TO_SELECT_CODE && resultCode == RESULT_OK
				&& data != null) {
			project_task_id = data.getStringExtra("project_task_id");
			code_name = data.getStringExtra("code_name");
			task_name = data.getStringExtra("task_name");
			// Replaces the list reference rather than refilling it, so later requests send the
			// returned list.
			historyList = (List) data.getSerializableExtra("historyList");
			tv_code_name.setText(code_name);
			tv_task_name.setText(task_name);
		}
	}

	// 初始化报验类型的选中状态
	private void initTypeState(int selectIndex) {
		// Marks only the button at the given index as selected; an index beyond the list leaves
		// none selected.
		selectTypeIndex = selectIndex;
		for (int i = 0; i < typeBtnList.size(); i++) {
			Button bt = typeBtnList.get(i);
			if (i == selectTypeIndex) {
				bt.setSelected(true);
			} else {
				bt.setSelected(false);
			}
		}
	}

	// 创建报验
	private void createBaoyan() {
		// The dialog is dismissed in both the failure and success callbacks.
		final Dialog dialog = Util.createProgressDialog(
				JianliNewShigongBaoyanActivity.this.context, "正在执行...");
		dialog.show();

		HttpUtils http = new HttpUtils();
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);

		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		Map<String, String> map = new HashMap<>();
		// The body is a JSON object with one key; concatenation turns a null id into the text
		// "null".
		map.put("project_task_id", "" + project_task_id);

		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 提交选中的任务节点，创建报验
		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.supervisorInspectTask, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(JianliNewShigongBaoyanActivity.this.context,
								JianliNewShigongBaoyanActivity.this.context
										.getResources().getString(
												R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						UtilLog.e("tag", "返回的结果" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// On code "200" the task id is saved under
							// "project_task_id_pay_red_sgby_send", the share-user screen opens
							// with fixed values for this kind of item, and this screen finishes so
							// Back does not return to it; any other code shows the server's msg.
							if ("200".equals(errcode)) {
								ToastUtils.shortgmsg(JianliNewShigongBaoyanActivity.this.context, "上传成功");
								
								// Read from preferences, so it is null if "project_group_id" was
								// never saved.
								String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
								SpUtils.getInstance(getApplicationContext()).save("project_task_id_pay_red_sgby_send", project_task_id);
								Intent share = new Intent(JianliNewShigongBaoyanActivity.this.context, ShareUserListActivity.class);
								share.putExtra("car_title", "新建报验");
								share.putExtra("car_type", "12");
								share.putExtra("car_id", "");
								share.putExtra("unitKind", "2");
								share.putExtra("car_group_id", car_group_id);
								share.putExtra("project_task_id",project_task_id);
								share.putExtra("car_content", task_name);
								startActivity(share);
								finish();
							} else {
								ToastUtils.shortgmsg(JianliNewShigongBaoyanActivity.this.context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * List adapter for templates: each row shows the name at its position in the outer mobanList
	 * rather than in the data passed to the constructor, so mobanList must be at least as long as
	 * the adapter's count. The image view is held but no image is loaded into it.
	 */
	private class MobanAdapter extends BaseListAdapter {
		private BitmapUtils bitmapUtils = null;

		public MobanAdapter(Context context, List data) {
			super(context, data);

			bitmapUtils = new BitmapUtils(context);

			bitmapUtils.configDefaultLoadingImage(R.drawable.html);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.html);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when no recycled view is given; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = inflater.inflate(R.layout.item_moban, null);

				viewHolder.tv_moban_name = (TextView) convertView
						.findViewById(R.id.tv_moban_name);
				viewHolder.iv_moban = (ImageView) convertView
						.findViewById(R.id.iv_moban);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_moban_name.setText(mobanList.get(position).name);

			return convertView;
		}

		class ViewHolder {
			private TextView tv_moban_name;
			private ImageView iv_moban;
		}
	}
}
