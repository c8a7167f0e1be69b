/*
 * Lets the user pick a node from the current project's code tree and returns the choice to the
 * calling screen as an activity result. getZeroData fills lv_code with top-level codes. Tapping
 * one runs getOneData, which shows first-level codes as groups of the expandable list. The first
 * group with main_code_type 2 gets its children from getTwoData. A child that is not a pseudo node
 * runs getThreeData, which fills lv_code again with final codes. initState switches between these
 * pages and keeps the breadcrumb buttons in ll_structure, whose visible texts are joined with "/"
 * into the returned code_name. A historyList passed in replays an earlier path once: each history
 * field moves into its current counterpart and is then set to null.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TaskChildCodeResult;
import com.mellania.ejianli.bean.TopCodeResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 自主区(监理) 切换节点界面    
 */
public class ZizhuaquSwitchCodeActivity extends BaseActivity {

	/**
	 * Row of breadcrumb Buttons: child 0 holds the top-level name and child 1 holds "实施/" plus the
	 * second-level name. Every child is cast to Button, so the layout must contain only Buttons.
	 */
	private LinearLayout ll_structure;
	private ListView lv_code;
	private ExpandableListView elv;
	private String project_cur_code_id;
	private Dialog dialog;
	/**
	 * Copied from the tapped child before its final codes are loaded; not read anywhere else in
	 * this class.
	 */
	private int is_pseudo_node;
	private TextView tv_floor_name;
	private String projectId;
	/**
	 * zeroList holds the top-level codes. oneList and twoList are read directly by
	 * MyExpandableAdapter at draw time, so replacing either list and then setting a new adapter
	 * changes what the expandable list shows.
	 */
	private List<TopCodeResult.Code> zeroList;
	private List<TaskChildCodeResult.Code> oneList;
	private List<TaskChildCodeResult.Code> twoList;
	/**
	 * Raw list from the intent. Index 0 is cast to TopCodeResult.Code, indexes 1 and 2 are cast to
	 * TaskChildCodeResult.Code, and any index from 3 upward overwrites historyThreeChilidCode, so
	 * the last one wins.
	 */
	private List historyList;
	/**
	 * Tree ids kept so that breadcrumb buttons 0 and 1 can reload their page without re-selecting
	 * the node.
	 */
	private String code_tree_id_one_select;
	private String code_tree_id_two_select;
	private List<FinalCodeResult.Code> threeList;
	/**
	 * Only ZERO, ONE and TWO are handled by initState. The page type decides what a tap on lv_code
	 * means: top-level codes on ZERO, final codes otherwise.
	 */
	private int PAGE_STRUCTURE_ZERO = 0;
	private int PAGE_STRUCTURE_ONE = 1;
	private int PAGE_STRUCTURE_TWO = 2;
	private int PAGE_STRUCTURE_THREE = 3;
	private int PAGE_STRUCTURE_FOUR = 4;
	private int pageType = PAGE_STRUCTURE_ZERO;
	/**
	 * The history* fields are read by the response handlers and then cleared, so a later reset or
	 * reload does not replay the old path.
	 */
	private TopCodeResult.Code historytopCode = null;// 顶层节点代表的对象
	private TaskChildCodeResult.Code historyoneChildCode = null;// 一级节点代表的对象
	private TaskChildCodeResult.Code historytwoChilidCode = null;// 二级节点代表的对象
	private TaskChildCodeResult.Code historyThreeChilidCode = null;// 三级节点代表的对象

	// 当前状态
	private TopCodeResult.Code currenthistorytopCode = null;// 顶层节点代表的对象
	/**
	 * The current* fields record the path the user actually took. A prefix of them, stopping at
	 * the first null, becomes the historyList returned to the caller.
	 */
	private TaskChildCodeResult.Code currenthistoryoneChildCode = null;// 一级节点代表的对象
	private TaskChildCodeResult.Code currenthistorytwoChilidCode = null;// 二级节点代表的对象


	/**
	 * Order matters: fetchIntent must run before initDatas, which reads historyList. bindViews
	 * must run before bindListeners, which attaches to those views. initDatas creates the dialog
	 * and reads projectId, both of which getZeroData uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置内容view
		setViewTitleAndLoad(R.layout.zizhuqu_switch_code);

		fetchIntent();// 获取上个界面传递过来的数据
		bindViews();// 绑定控件id
		bindListeners();// 绑定监听器
		initDatas();// 初始化数据
		getZeroData();
	}

	private void fetchIntent() {
		// Null when the caller passed no history; initDatas checks for that before using it.
		historyList = (List) getIntent().getSerializableExtra("historyList");
	}

	private void bindViews() {
		ll_structure = (LinearLayout) findViewById(R.id.ll_structure);
		lv_code = (ListView) findViewById(R.id.lv_code);
		elv = (ExpandableListView) findViewById(R.id.elv);
		tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
	}

	/**
	 * Example: a history of two entries sets historytopCode and historyoneChildCode and leaves the
	 * other two history fields null. An element of the wrong type would throw ClassCastException
	 * here.
	 */
	private void initDatas() {
		//历史节点记录
		if (historyList != null && historyList.size() > 0) {
			for (int i = 0; i < historyList.size(); i++) {
				if (i == 0) {
					historytopCode = (TopCodeResult.Code) historyList.get(i);
				} else if (i == 1) {
					historyoneChildCode = (TaskChildCodeResult.Code) historyList
							.get(i);
				} else if (i == 2) {
					historytwoChilidCode = (TaskChildCodeResult.Code) historyList
							.get(i);
				} else {
					historyThreeChilidCode = (TaskChildCodeResult.Code) historyList
							.get(i);
				}
			}
		}
	
		
		// Project name and id come from stored preferences with "" as the default. projectId is
		// part of every request URL below.
		String projectName = SpUtils.getInstance(context).getString(
				"project_name", "");
		tv_floor_name.setText(projectName);
		setBaseTitle("节点");
		projectId = SpUtils.getInstance(context).getString("project_id", "");
		dialog = Util.createProgressDialog(context, "加载中...");

		// 展开二级列表隐藏标记
		elv.setGroupIndicator(null);

		// Starts on the top-level page; the name is ignored for PAGE_STRUCTURE_ZERO.
		initState(PAGE_STRUCTURE_ZERO, null);
		setRight1Text("重置");
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		initState(PAGE_STRUCTURE_ZERO, "");
		getZeroData();
	}

	private void bindListeners() {

		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// On the top-level page a tap selects a top code and opens its first level. On any
			// other page the tapped row is a final code, and the screen returns it.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (pageType == PAGE_STRUCTURE_ZERO) {
					TopCodeResult.Code code = zeroList.get(position);
					currenthistorytopCode = code;
					initState(PAGE_STRUCTURE_ONE, code.name);// 初始化title栏状态
					getOneData(code.code_tree_id, null);

				} else {
					
					FinalCodeResult.Code code = threeList.get(position);
					
					// 拼接导航栏中可见的节点名
					String code_name = "";
					// Example: visible buttons "A" and "实施/B" and a tapped item "C" give code_name
					// "A/实施/B/C".
					for (int i = 0; i < ll_structure.getChildCount(); i++) {
						Button button = (Button) ll_structure.getChildAt(i);
						if (button.getVisibility() == View.VISIBLE) {
							code_name = code_name + button.getText() + "/";
						}
					}
					code_name = code_name + code.name;

					Intent intent = new Intent();
					List list = new ArrayList(); 
					// The nested checks stop at the first null, so the list is always a prefix of
					// top, one, two in that order.
					if (currenthistorytopCode != null) {
						list.add(currenthistorytopCode);
						if (currenthistoryoneChildCode != null) {
							list.add(currenthistoryoneChildCode);
							if (currenthistorytwoChilidCode != null) {
								list.add(currenthistorytwoChilidCode);
							}
						}
					}
					// The result carries historyList, code_name and the final code's code_tree_id.
					intent.putExtra("historyList", (Serializable) list);
					intent.putExtra("code_name", code_name);
					intent.putExtra("code_tree_id", code.code_tree_id);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});

		// 一级分类item_syc_code_parent.xml点击事件
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			// A group whose main_code_type is not 2 is itself a selectable leaf. The screen
			// returns at once with project_cur_code_id and an empty section_id instead of
			// code_tree_id, and the history contains only top and first level. A type-2 group is
			// only recorded. Returning true in both cases stops the default expand and collapse,
			// so the groups expanded in code stay open.
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {

				TaskChildCodeResult.Code code = oneList.get(groupPosition);

				currenthistoryoneChildCode = code;
		
				int not_select = code.main_code_type;
				if (not_select != 2) {
					// 拼接导航栏中可见的节点名
					String code_name = "";
					for (int i = 0; i < ll_structure.getChildCount(); i++) {
						Button button = (Button) ll_structure.getChildAt(i);
						if (button.getVisibility() == View.VISIBLE) {
							code_name = code_name + button.getText() + "/";
						}
					}
					code_name = code_name + code.name;
					
					Intent intent = new Intent();
					List list = new ArrayList();
					if (currenthistorytopCode != null) {
						list.add(currenthistorytopCode);
						if (currenthistoryoneChildCode != null) {
							list.add(currenthistoryoneChildCode);
						}
					}
					intent.putExtra("historyList", (Serializable) list);
					intent.putExtra("code_name", code_name);
					intent.putExtra("project_cur_code_id",
							code.project_cur_code_id);
					intent.putExtra("section_id", "");
					setResult(RESULT_OK, intent);
					finish();

					// finish() does not stop this method, so the field is still assigned after the
					// result has been set.
					project_cur_code_id = code.project_cur_code_id;
				}

				return true;
			}
		});

		// 二级分类item_syc_code_child.xml点击事件
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			// Only the type-2 group has children, so childPosition indexes twoList directly.
			// is_pseudo_node 0 opens the final-code page with breadcrumb "实施/name". Any other
			// value returns this child at once. Example: visible "A" and child "B" give "A/实施/B".
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
		

					TaskChildCodeResult.Code code = twoList.get(childPosition);
					currenthistorytwoChilidCode = code;
					int pseudo_node = code.is_pseudo_node;
					if (pseudo_node == 0) {
						project_cur_code_id = code.project_cur_code_id;
						initState(PAGE_STRUCTURE_TWO, "实施/" + code.name);// 初始化title栏状态
						is_pseudo_node = code.is_pseudo_node;
						getThreeData(code.code_tree_id);
					} else {
						// 拼接导航栏中可见的节点名
						String code_name = "";
						for (int i = 0; i < ll_structure.getChildCount(); i++) {
							Button button = (Button) ll_structure.getChildAt(i);
							if (button.getVisibility() == View.VISIBLE) {
								code_name = code_name + button.getText() + "/";
							}
						}
						code_name = code_name + "实施" + "/" + code.name;

						Intent intent = new Intent();
						List list = new ArrayList();
						if (currenthistorytopCode != null) {
							list.add(currenthistorytopCode);
							if (currenthistoryoneChildCode != null) {
								list.add(currenthistoryoneChildCode);
								if (currenthistorytwoChilidCode != null) {
									list.add(currenthistorytwoChilidCode);
								}
							}
						}
						intent.putExtra("historyList", (Serializable) list);
						intent.putExtra("code_name", code_name);
						intent.putExtra("code_tree_id",
								code.code_tree_id);
						intent.putExtra("section_id", "");
						setResult(RESULT_OK, intent);
						finish();
						
						project_cur_code_id = code.project_cur_code_id;
					}
					

					return true;

			}

		});

		// 点击结构跳转相应的界面
		for (int i = 0; i < ll_structure.getChildCount(); i++) {
			Button button = (Button) ll_structure.getChildAt(i);
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (index == 0) {
						initState(PAGE_STRUCTURE_ONE, button.getText()
								.toString());
						getOneData(code_tree_id_one_select, null);
					} else if (index == 1) {
						initState(PAGE_STRUCTURE_TWO, button.getText()
								.toString());
						getThreeData(code_tree_id_two_select);

					}
					for (int k = 0; k < ll_structure.getChildCount(); k++) {
						Button btn = (Button) ll_structure.getChildAt(k);
						if (k > index) {
							btn.setVisibility(View.GONE);
						} else {
							btn.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}

	/**
	 * 获取最顶层节点数据
	 */
	private void getZeroData() {
		// Sends GET to getTopCodes/projectId with status=1 and the stored token as Authorization.
		// The base class's load* calls switch this screen between its loading, error, empty and
		// content states.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> requestMap = new HashMap<String, String>();

		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		loadStart();

		String url = ConstantUtils.getTopCodes + "/" + projectId;
		params.addQueryStringParameter("status", "1");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						loadSuccess();

						UtilLog.e("tag", arg0.result.toString());

						try {
							org.json.JSONObject json = new org.json.JSONObject(
									arg0.result.toString());
							// Every response is a JSON object with errcode and msg. Only errcode
							// "200" counts as success, and then msg holds the JSON of the result;
							// otherwise msg is shown as a toast.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");

							if (errcode.equals("200")) {

								TopCodeResult zeroResult = JsonUtils.ToGson(
										msg, TopCodeResult.class);
								zeroList = zeroResult.topCodes;

								// After remove(i) the next element shifts down to index i, so i--
								// makes the loop check it. Example: [A(hidden), B] removes A at 0,
								// i becomes -1, and the next pass checks B at 0.
								if (zeroList != null && zeroList.size() > 0) {
									for (int i = 0; i < zeroList.size(); i++) {
										TopCodeResult.Code c = zeroList.get(i);
										int is_hide = c.is_hide;
										if (is_hide == 1) {
											zeroList.remove(i);
											i--;
										}
									}

									if (zeroList != null && zeroList.size() > 0) {
										// zeroResult.topCodes is the same list object as zeroList,
										// so the adapter shows the filtered list.
										TopCodeAdapter adapter = new TopCodeAdapter(
												context, zeroResult.topCodes);
										lv_code.setAdapter(adapter);
										// Replays the saved top-level choice by jumping straight
										// to its first level. Clearing historytopCode makes this
										// happen only once.
										if (historytopCode != null) {
											initState(PAGE_STRUCTURE_ONE, historytopCode.name);// 初始化title栏状态
											getOneData(historytopCode.code_tree_id, null);
											currenthistorytopCode=historytopCode;
											historytopCode = null;
										}
									} else {
										loadNoData();
									}
								} else {
									loadNoData();
								}
							} else {
								loadNonet();

								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							// A malformed body is only logged; the page stays in the state
							// loadSuccess set.
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * 获取一级分类数据
	 */
	private void getOneData(String code_tree_id, String section_id) {

		// Clears both lists and sets an empty adapter so stale groups disappear while loading. A
		// null or empty section_id becomes "0" in the path
		// getChildCodesNoNode/projectId/code_tree_id/section_id. The dialog shown here is closed
		// by this callback or, when the chain goes on, by getTwoData.
		this.code_tree_id_one_select = code_tree_id;
		oneList = null;
		twoList = null;

		elv.setAdapter(new MyExpandableAdapter(context));

		if (StringUtil.isNullOrEmpty(section_id)) {
			section_id = "0";
		}

		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		String token = SpUtils.getInstance(context).get("token", null);

		params.addHeader("Authorization", token);

		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/"
				+ code_tree_id + "/" + section_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();

						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						Log.e("tag", arg0.result.toString());

						loadSuccess();

						try {
							org.json.JSONObject json = new org.json.JSONObject(
									arg0.result.toString());
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {

								TaskChildCodeResult taskChildCodeResult = JsonUtils
										.ToGson(msg, TaskChildCodeResult.class);
								oneList = taskChildCodeResult.codes;

								if (oneList != null && oneList.size() > 0) {

									for (int j = 0; j < oneList.size(); j++) {
										TaskChildCodeResult.Code c = oneList
												.get(j);
										int is_hide = c.is_hide;
										if (is_hide == 1) {
											oneList.remove(j);
											j--;
										}
									}
									if (oneList != null && oneList.size() > 0) {
										// Looks for the first group with main_code_type 2, records
										// it as the current first-level node and loads its
										// children, keeping the dialog open. When there is none,
										// the groups are shown without children and all of them
										// are expanded.
										String ShigongCodeId = "";
										for (int i = 0; i < oneList.size(); i++) {
											TaskChildCodeResult.Code code = oneList
													.get(i);

											int main_code_type = code.main_code_type;
											if (main_code_type == 2) {
												ShigongCodeId = code.code_tree_id;
												currenthistoryoneChildCode = code;
												break;
											}

										}
										if (!StringUtil
												.isNullOrEmpty(ShigongCodeId)) {
											getTwoData(ShigongCodeId, "");
										} else {
											elv.setAdapter(new MyExpandableAdapter(
													context));

											// A fresh adapter has no expanded groups, so the flat
											// item count equals the group count here.
											int groupCount = elv.getCount();
											for (int i = 0; i < groupCount; i++) {
												elv.expandGroup(i);
											}

											dialog.dismiss();
										}

									} else {

										dialog.dismiss();

										ToastUtils.shortgmsg(context, "暂无数据");

									}

								} else {
									dialog.dismiss();
								}

							} else {
								dialog.dismiss();
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							dialog.dismiss();
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * 获取二级分类数据
	 */
	private void getTwoData(String code_tree_id, String section_id) {

		// Does not show the dialog itself; it relies on the one opened by getOneData and dismisses
		// it when the response arrives. Unlike getOneData, it adds status=1.
		if (StringUtil.isNullOrEmpty(section_id)) {
			section_id = "0";
		}

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		String token = SpUtils.getInstance(context).get("token", null);

		params.addHeader("Authorization", token);

		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/"
				+ code_tree_id + "/" + section_id;
		params.addQueryStringParameter("status", "1");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();

						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						Log.e("tag", arg0.result.toString());

						dialog.dismiss();

						try {
							org.json.JSONObject json = new org.json.JSONObject(
									arg0.result.toString());
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {

								TaskChildCodeResult taskChildCodeResult = JsonUtils
										.ToGson(msg, TaskChildCodeResult.class);
								twoList = taskChildCodeResult.codes;

								if (twoList != null && twoList.size() > 0) {
									for (int j = 0; j < twoList.size(); j++) {
										TaskChildCodeResult.Code c = twoList
												.get(j);
										int is_hide = c.is_hide;
										if (is_hide == 1) {
											twoList.remove(j);
											j--;
										}
									}

									// Rebuilds the adapter so that the type-2 group gets its
									// children, then expands every group.
									elv.setAdapter(new MyExpandableAdapter(
											context));
									int groupCount = elv.getCount();
									for (int i = 0; i < groupCount; i++) {
										elv.expandGroup(i);
									}
									
									// Replay of the second level: the saved child is swapped for
									// the fresh object with the same project_cur_code_id, the last
									// match winning. The old object stays if nothing matches. The
									// page moves to the final codes only when a third level was
									// also saved; otherwise the child just becomes the current
									// second-level node.
									if (historytwoChilidCode != null) {
										for(TaskChildCodeResult.Code code:twoList){
											if(code.project_cur_code_id.equals(historytwoChilidCode.project_cur_code_id)){
												historytwoChilidCode=code;
											}
										}
										
										//历史节点记录中有三级
										if (historyThreeChilidCode != null) {
											initState(PAGE_STRUCTURE_TWO,
													"实施/"
															+ historytwoChilidCode.name);// 初始化title栏状态
											getThreeData(historytwoChilidCode.code_tree_id);
										}
										currenthistorytwoChilidCode=historytwoChilidCode;
										historytwoChilidCode = null;
									}
									
									
								} else {

									elv.setAdapter(new MyExpandableAdapter(
											context));
									int groupCount = elv.getCount();
									for (int i = 0; i < groupCount; i++) {
										elv.expandGroup(i);
									}

									dialog.dismiss();

								}

							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * 获取三级分类数据
	 */
	private void getThreeData(String code_tree_id) {
		// Remembers the tree id for breadcrumb button 1 and empties lv_code before the request to
		// getSelfGrabCodes/projectId/code_tree_id. An empty result leaves the list blank and shows
		// a toast.
		this.code_tree_id_two_select = code_tree_id;
		// 清空节点列表
		lv_code.setAdapter(new FinalCodeAdapter(context, null));

		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		String token = SpUtils.getInstance(context).get("token", null);

		params.addHeader("Authorization", token);

		String url = ConstantUtils.getSelfGrabCodes + "/" + projectId + "/"
				+ code_tree_id;

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();

						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						Log.e("tag", arg0.result.toString());

						dialog.dismiss();

						try {
							org.json.JSONObject json = new org.json.JSONObject(
									arg0.result.toString());
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {

								FinalCodeResult finalCodeResult = JsonUtils
										.ToGson(msg, FinalCodeResult.class);
								threeList = finalCodeResult.codes;

								if (threeList != null && threeList.size() > 0) {
									lv_code.setAdapter(new FinalCodeAdapter(
											context, threeList));
								} else {
									ToastUtils.shortgmsg(context, "暂无节点数据");
								}

							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * 顶层节点适配器
	 */
	class TopCodeAdapter extends BaseListAdapter<TopCodeResult.Code> {

		public TopCodeAdapter(Context context,
				List<TopCodeResult.Code> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			TopCodeResult.Code code = list.get(position);

			// 设置节点状态
			int status_drawing = code.status;
			if (status_drawing == 0) {
				viewHolder.tv.setTextColor(getResources().getColor(
						R.color.font_black));
			} else if (status_drawing == 1) {
				viewHolder.tv.setTextColor(getResources().getColor(
						R.color.font_green));
			} else {
				viewHolder.tv.setTextColor(getResources().getColor(
						R.color.font_blue));
			}

			viewHolder.tv.setText(code.name);

			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * Shows only the code name, without status colouring.
	 */
	class CodeAdapter extends BaseListAdapter<TaskChildCodeResult.Code> {

		public CodeAdapter(Context context, List<TaskChildCodeResult.Code> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			TaskChildCodeResult.Code code = list.get(position);

			viewHolder.tv.setText(code.name);

			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * 三级节点适配器
	 */
	class FinalCodeAdapter extends BaseListAdapter<FinalCodeResult.Code> {

		public FinalCodeAdapter(Context context,
				List<FinalCodeResult.Code> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			FinalCodeResult.Code code = list.get(position);

			viewHolder.tv.setText(code.name);

			// 设置节点状态
			int status_drawing = code.status;
			if (status_drawing == 0) {
				viewHolder.tv.setTextColor(getResources().getColor(
						R.color.font_black));
			} else if (status_drawing == 1) {
				viewHolder.tv.setTextColor(getResources().getColor(
						R.color.font_green));
			} else {
				viewHolder.tv.setTextColor(getResources().getColor(
						R.color.font_blue));
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * 根据界面类型初始化界面
	 */
	private void initState(int pageType, String name) {
		this.pageType = pageType;
		if (pageType == PAGE_STRUCTURE_ZERO) {

			ll_structure.setVisibility(View.GONE);
			for (int j = 0; j < ll_structure.getChildCount(); j++) {
				Button button = (Button) ll_structure.getChildAt(j);
				button.setVisibility(View.GONE);
				button.setSelected(false);
			}

			lv_code.setVisibility(View.VISIBLE);
			elv.setVisibility(View.GONE);

		} else if (pageType == PAGE_STRUCTURE_ONE) {
			ll_structure.setVisibility(View.VISIBLE);

			for (int j = 0; j < ll_structure.getChildCount(); j++) {
				Button button = (Button) ll_structure.getChildAt(j);
				button.setSelected(false);
			}

			Button button = (Button) ll_structure.getChildAt(0);
			button.setVisibility(View.VISIBLE);
			button.setText(name);
			button.setSelected(true);

			lv_code.setVisibility(View.GONE);
			elv.setVisibility(View.VISIBLE);
		} else if (pageType == PAGE_STRUCTURE_TWO) {

			ll_structure.setVisibility(View.VISIBLE);
			for (int j = 0; j < ll_structure.getChildCount(); j++) {
				Button button = (Button) ll_structure.getChildAt(j);
				button.setSelected(false);
			}

			Button button = (Button) ll_structure.getChildAt(1);
			button.setVisibility(View.VISIBLE);
			button.setText(name);
			button.setSelected(true);

			lv_code.setVisibility(View.VISIBLE);
			elv.setVisibility(View.GONE);
		}
	}

	/**
	 * 三级节点内部类
	 */
	class FinalCodeResult implements Serializable {

		List<Code> codes;

		class Code implements Serializable {
			public String code_tree_id;
			public String name;
			public int is_node;
			public int is_pseudo_node;
			public String project_cur_code_id;
			public int status;
		}

	}

	/**
	 * 首层内部类
	 */
	class CodeResult implements Serializable {

		public List<Code> topCodes;

		class Code implements Serializable {
			public String building_type;
			public String code_tree_id;
			public String end_time;
			public int init_floor;
			public int is_hide;
			public String name;
			public String project_cur_code_id;
			public String project_id;
			public String start_time;
			public int status;
			public String unit_id;

		}

	}

	/**
	 * Has no copy of the data: every call reads the outer oneList and twoList, so callers create a
	 * new instance after those lists change.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {

		private Context context;
		private BitmapUtils bitmapUtils = null;
		private LayoutInflater inflater = null;

		public MyExpandableAdapter(Context context) {
			super();
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public int getGroupCount() {
			return (oneList != null && oneList.size() > 0) ? oneList.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Example: oneList [X(type 1), Y(type 2)] with three entries in twoList gives X no
			// children and Y three.
			TaskChildCodeResult.Code code = oneList.get(groupPosition);
			int main_code_type = code.main_code_type;
			if (main_code_type == 2) {
				return (twoList != null && twoList.size() > 0) ? twoList.size()
						: 0;
			} else {
				return 0;
			}

		}

		@Override
		public Object getGroup(int groupPosition) {
			return (oneList != null && oneList.size() > 0) ? oneList
					.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			TaskChildCodeResult.Code code = oneList.get(groupPosition);
			int main_code_type = code.main_code_type;
			if (main_code_type == 2) {
				return (twoList != null && twoList.size() > 0) ? twoList
						.get(childPosition) : null;
			} else {
				return null;
			}
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions, which is why hasStableIds returns false.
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
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			ViewHolderParent viewHolderParent = null;
			if (convertView == null) {
				viewHolderParent = new ViewHolderParent();
				convertView = inflater.inflate(R.layout.item_syc_code_parent,
						null);
				viewHolderParent.tv = (TextView) convertView
						.findViewById(R.id.tv);
				viewHolderParent.iv = (ImageView) convertView
						.findViewById(R.id.iv);
				viewHolderParent.ll_parent = (LinearLayout) convertView
						.findViewById(R.id.ll_parent);
				convertView.setTag(viewHolderParent);
			} else {
				viewHolderParent = (ViewHolderParent) convertView.getTag();
			}

			// The status colours here match the list adapters: 0 black, 1 green, anything else
			// blue.
			TaskChildCodeResult.Code code = oneList.get(groupPosition);
			viewHolderParent.tv.setText(code.name);

			viewHolderParent.iv.setVisibility(View.GONE);

			int status = code.status;
			if (status == 0) {
				viewHolderParent.tv.setTextColor(getResources().getColor(
						R.color.font_black));
			} else if (status == 1) {
				viewHolderParent.tv.setTextColor(getResources().getColor(
						R.color.font_green));
			} else {
				viewHolderParent.tv.setTextColor(getResources().getColor(
						R.color.font_blue));
			}

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			ViewHolderChild viewHolderChild = null;
			if (convertView == null) {
				viewHolderChild = new ViewHolderChild();
				convertView = inflater.inflate(R.layout.item_syc_code_child,
						null);
				viewHolderChild.tv = (TextView) convertView
						.findViewById(R.id.tv);
				viewHolderChild.iv = (ImageView) convertView
						.findViewById(R.id.iv);
				viewHolderChild.ll_parent = (LinearLayout) convertView
						.findViewById(R.id.ll_parent);
				convertView.setTag(viewHolderChild);
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}

			// Indexes twoList by childPosition alone, because only the type-2 group reports
			// children.
			TaskChildCodeResult.Code code = twoList.get(childPosition);
			viewHolderChild.tv.setText(code.name);

			viewHolderChild.iv.setVisibility(View.GONE);

			int status = code.status;
			if (status == 0) {
				viewHolderChild.tv.setTextColor(getResources().getColor(
						R.color.font_black));
			} else if (status == 1) {
				viewHolderChild.tv.setTextColor(getResources().getColor(
						R.color.font_green));
			} else {
				viewHolderChild.tv.setTextColor(getResources().getColor(
						R.color.font_blue));
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must return true so that onChildClick is delivered for child rows.
			return true;
		}

		class ViewHolderParent {
			private TextView tv;
			private ImageView iv;
			private LinearLayout ll_parent;

		}

		class ViewHolderChild {
			private TextView tv;
			private ImageView iv;
			private LinearLayout ll_parent;

		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getZeroData();
	}

}
