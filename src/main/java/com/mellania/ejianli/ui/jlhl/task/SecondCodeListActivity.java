/*
 * Shows the child nodes of one work-tree node of a project and lets the user start, finish, lay
 * out, copy and bind units to them through HTTP calls. Each onResume runs getParentCodes, which
 * loads the node's children, drops hidden ones, takes the first child with main_code_type 2 and
 * loads that child's own children through getChildCodes into oneChildList. initPage then fills the
 * three fixed rows from the parent-level list and the swipe list from oneChildList. Tapping a row
 * opens a layout dialog for codes with init_floor 0, or follows getFloor and getCodes to a deeper
 * screen. A sync mode, switched through pageType, copies one node's layout onto another and polls
 * its progress with a Timer, and the unit dialogs read and write the units bound to a node.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.GetAllPackageUnits;
import com.mellania.ejianli.bean.GetAllPackageUnits.Unit;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.TaskChildCodeResult;
import com.mellania.ejianli.bean.TaskChildCodeResult.Code;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.RadioBox;
import com.mellania.ejianli.view.SlideSwitch;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.mellania.ejianli.view.SwipeListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级单位工程属性节点
 * 
 */
public class SecondCodeListActivity extends BaseActivity {

	/**
	 * Tree id of the node this screen lists, read from the intent; getParentCodes is called with
	 * it on every resume and after a one-shot layout, and getCodes passes it on to
	 * FinalSectionOrCodeListActivity.
	 */
	private String code_tree_id;
	private String codeName;
	private TextView tv_code_name;
	private String projectId;
	/**
	 * Parent-level codes left after hidden ones are removed; it is the same list object as
	 * taskChildCodeResult.codes, so getCode searches the filtered list.
	 */
	private List<Code> oneList;
	private ScrollView sv;
	private LinearLayout ll_zhunbei;
	private TextView tv_zhunbei;
	/**
	 * First parent-level code with main_code_type 1, or null, in which case resetState hides
	 * ll_zhunbei.
	 */
	private TaskChildCodeResult.Code zhunbeiCode;
	private LinearLayout ll_shishi;
	private TextView tv_shishi;
	/**
	 * First parent-level code with main_code_type 2, or null, in which case resetState hides
	 * ll_shishi.
	 */
	private TaskChildCodeResult.Code shishiCode;
	private LinearLayout ll_yanshou;
	private TextView tv_yanshou;
	/**
	 * First parent-level code with main_code_type 3, or null, in which case resetState hides
	 * ll_yanshou.
	 */
	private TaskChildCodeResult.Code yanshouCode;
	private SwipeListView slv;
	private MyAdapter adapter;
	/**
	 * Holds the parent-level result from getParentCodes, which getCode searches; getCodes replaces
	 * it with a deeper result before opening the next screen, and the reload in onResume sets it
	 * back to the parent level.
	 */
	private TaskChildCodeResult taskChildCodeResult;
	/**
	 * Layout-creation dialog built by showCreateFloorDialogNew; its confirm buttons dismiss it
	 * before starting PreviewFloorSectionActivity, and onResume closes one still showing.
	 */
	private AlertDialog createFloorDialog;
	/**
	 * Row tapped in the list whose init_floor is not 0; the callbacks of getFloor and getCodes
	 * read it after their requests return, so it has to be set before getFloor runs.
	 */
	private Code currentSelectCode;
	private String floor_id;
	/**
	 * Section passed to getCodes: getFloor clears it, a single-floor reply may set it from a
	 * zero-numbered section, and getCodes uses "0" when it is still null or empty.
	 */
	private String section_id;
	/**
	 * Intent value naming this screen's node for the unit endpoints; getOneLevelUnits builds its
	 * URL from it and the one-level unit dialog saves against it.
	 */
	private String project_cur_code_id;
	Dialog selectDialog;
	private final int PAGE_COMMON = 0;
	private final int PAGE_SNY_CODE = 1;
	/**
	 * PAGE_COMMON shows normal rows with swipe actions, PAGE_SNY_CODE shows a select box per row
	 * for picking the copy target; MyAdapter reads it both when inflating and when binding rows.
	 */
	private int pageType = PAGE_COMMON;
	/**
	 * Copy target saved by copyCode so copyPregress can build its progress URL and clear the
	 * target's selection when polling ends.
	 */
	private TaskChildCodeResult.Code currentCode;
	/**
	 * Tree id of the copy source, set by a row's tv_tongbu action; the select handler refuses a
	 * target with the same id and copyCode sends it as from_code_tree_id.
	 */
	private String tongbuCodeTreeId = "";
	/**
	 * Progress dialog of copyCode, kept in a field because copyPregress dismisses it from a later
	 * callback once polling ends.
	 */
	private Dialog dialog;
	private boolean isCengFendun = true;
	private boolean isQuOrHaoFenduan = true;
	private boolean isFenqu = true;
	/**
	 * Copied from the tapped code in showCreateFloorDialogNew; its value picks which dialog layout
	 * and which validation that method builds.
	 */
	int floor_or_area;
	/**
	 * True while the floor tab of dialog_ceng_and_duan_and_hao is active; the tab clicks flip it,
	 * and the dismiss listener sets it back to true so the next dialog, which opens on the floor
	 * tab, agrees with it.
	 */
	private boolean isSelectCengTab = true;
	/**
	 * Full unit list from the intent; the one-level unit dialog shows it and toggles isSelect on
	 * its entries in place.
	 */
	private List<Unit> unitList;
	/**
	 * Units currently bound to this screen's node, fetched by getOneLevelUnits; they preselect
	 * entries of unitList and are the only choices offered when binding units to a child node.
	 */
	private List<Unit> oneLevelSelectUnitList;
	/**
	 * Units bound to the child node whose dialog was opened last, used only to preselect entries
	 * of oneLevelSelectUnitList.
	 */
	private List<Unit> threeLevelSelectUnitList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is installed first so bindViews can find the views, and bindViews has to run
		// before bindListeners and initDatas, which use them; no data is fetched here because
		// onResume does that.
		setViewTitleAndLoad(R.layout.activity_second_code_list);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		codeName = intent.getStringExtra("codeName");
		code_tree_id = intent.getStringExtra("code_tree_id");
		// The caller passes the full unit list as a Serializable extra; the cast to List of Unit
		// is unchecked.
		unitList = (List<Unit>) intent.getSerializableExtra("unitList");
		project_cur_code_id = intent.getStringExtra("project_cur_code_id");
	}

	private void bindViews() {
		tv_code_name = (TextView) findViewById(R.id.tv_code_name);
		sv = (ScrollView) findViewById(R.id.sv);
		ll_zhunbei = (LinearLayout) findViewById(R.id.ll_zhunbei);
		tv_zhunbei = (TextView) findViewById(R.id.tv_zhunbei);
		ll_shishi = (LinearLayout) findViewById(R.id.ll_shishi);
		tv_shishi = (TextView) findViewById(R.id.tv_shishi);
		slv = (SwipeListView) findViewById(R.id.slv);
		ll_yanshou = (LinearLayout) findViewById(R.id.ll_yanshou);
		tv_yanshou = (TextView) findViewById(R.id.tv_yanshou);
		
	}

	private void initDatas() {
		// The project id comes from shared preferences with an empty default and is used as a path
		// segment in most URLs here.
		projectId = SpUtils.getInstance(context).getString("project_id", "");
		setBaseTitle(codeName);
		tv_code_name.setText(codeName);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning from PreviewFloorSectionActivity can leave the creation dialog open, so it is
		// closed first; the node list is then fetched again so new layouts and statuses appear
		// each time the screen becomes visible.
		if (createFloorDialog != null && createFloorDialog.isShowing()) {
			createFloorDialog.dismiss();
		}
		getParentCodes(code_tree_id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any copy-progress polling so its task no longer calls copyPregress once the screen
		// is gone.
		timer.cancel();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Used in sync mode, where the right title button is labelled for confirming: takes the
		// first code in oneChildList marked isSelect, of which the select handler keeps at most
		// one, and copies into it, or toasts that nothing is selected.
		Code toCopyCode = null;
		for (int i = 0; i < oneChildList.size(); i++) {
			Code code = oneChildList.get(i);
			if (code.isSelect) {
				toCopyCode = code;
				break;
			}
		}
		if (toCopyCode == null) {
			ToastUtils.shortgmsg(context, "当前没有选中节点");
		} else {
			copyCode(toCopyCode);
		}
	}

	private void bindListeners() {

		// Rows with init_floor 0 have no layout yet: when Util.isCurrentUnitIsFenBao is false the
		// creation dialog opens, otherwise only a toast appears. Any other row is remembered in
		// currentSelectCode and its floors are fetched.
		slv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				final Code code = oneChildList.get(position);
				if (code.init_floor == 0) {
					if (!Util.isCurrentUnitIsFenBao(context)) {
						showCreateFloorDialogNew(code);
					} else {
						ToastUtils.shortgmsg(context, "节点暂未设置");
					}
				} else {
					currentSelectCode = code;
					getFloor(code.code_tree_id);
				}
			}
		});

		// Acts only when Util.isCurrentUnitIsFenBao is false. A code with status 0 or 2 is offered
		// addCode, any other status finishCode, each behind a confirmation; the code is captured
		// in a final local so the callback uses the object shown at click time even if the field
		// is reloaded meanwhile.
		tv_yanshou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!Util.isCurrentUnitIsFenBao(context)) {
					final Code code = yanshouCode;
					if (code.status == 0 || code.status == 2) {
						Util.showDialog(context, "确定添加当前节点", "取消", "确定", null, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								addCode(code);
							}
						});
					} else {
						Util.showDialog(context, "确定完成当前节点", "取消", "确定", null, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								finishCode(code);
							}
						});
					}
				}

			}
		});
		// Same add-or-finish choice as the yanshou row, applied to zhunbeiCode.
		tv_zhunbei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!Util.isCurrentUnitIsFenBao(context)) {
					final Code code = zhunbeiCode;
					if (code.status == 0||code.status == 2) {
						Util.showDialog(context, "确定添加当前节点", "取消", "确定", null, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								addCode(code);
							}
						});
					} else {
						Util.showDialog(context, "确定完成当前节点", "取消", "确定", null, new DialogButtonOnClickListener() {

							@Override
							public void onClick(View v) {
								finishCode(code);
							}
						});
					}
				}
			}
		});
		// Same add-or-finish choice applied to shishiCode, with the extra condition that its
		// main_code_type is not 2.
		tv_shishi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Code code = shishiCode;
				if (!Util.isCurrentUnitIsFenBao(context)) {
					if (code.main_code_type != 2) {
						if (code.status == 0 || code.status == 2) {
							Util.showDialog(context, "确定添加当前节点", "取消", "确定", null, new DialogButtonOnClickListener() {

								@Override
								public void onClick(View v) {
									addCode(code);
								}
							});
						} else {
							Util.showDialog(context, "确定完成当前节点", "取消", "确定", null, new DialogButtonOnClickListener() {

								@Override
								public void onClick(View v) {
									finishCode(code);
								}
							});
						}
					}
				}
			}
		});

	}

	/**
	 * Loads the floors of the tapped code with their sections and routes on the reply: with
	 * is_floor 0 the first floor's sections are listed, or getCodes runs if none but zero-numbered
	 * ones remain; otherwise the floor list is opened; an empty floor list also goes to getCodes.
	 */
	private void getFloor(String code_tree_id) {
		// Cleared so a section id found during an earlier tap cannot carry over into this tap's
		// getCodes call.
		section_id = null;

		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The stored token is sent unchanged as the Authorization header, as in every request made
		// here.
		String token = SpUtils.getInstance(context).get("token", null);// token
		params.addHeader("Authorization", token);
		// The URL is getFloors plus project and tree id, e.g. project 5 and tree 40 give getFloors
		// + "/5/40"; get_sections=1 is added to the query.
		String url = ConstantUtils.getFloors + "/" + projectId + "/" + code_tree_id;
		// A cache expiry of 0 keeps this GET from being answered out of the HttpUtils response
		// cache, so floors just created elsewhere are seen.
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("get_sections", "1");
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				dialog.dismiss();
				try {
					// The reply is an envelope whose errcode is compared as the string "200" and
					// whose msg holds the payload JSON that JsonUtils turns into a FloorResult;
					// any other errcode shows msg as a toast.
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						FloorResult floorResult = JsonUtils.ToGson(msg, FloorResult.class);

						if (Util.isListNotNull(floorResult.floors)) {
							// With is_floor 0 only the first floor of the list is used.
							if (floorResult.is_floor == 0) {
								FloorResult.Floor floor = floorResult.floors.get(0);
								if (Util.isListNotNull(floor.sections)) {
									// Sections with section_num 0 are removed and their id kept as
									// both default_section_id and section_id; i steps back after
									// each removal because the next section has moved into slot i.
									// Example: sections numbered 0, 1, 2 leave 1 and 2, with
									// section_id set to the first one's id.
									for (int i = 0; i < floor.sections.size(); i++) {
										SectionResult.Section section = floor.sections.get(i);
										// 不分段的section对象
										if (section.section_num == 0) {
											floor.sections.remove(i);
											floor.default_section_id = section.section_id;
											section_id = section.section_id;
											i--;
										}
									}
								}

								// When real sections remain the user picks one in
								// FloorAndSectionListActivity; the extras carry the tapped code's
								// identity and a title path made of this node's name and the
								// code's name.
								if (Util.isListNotNull(floor.sections)) {
									Intent intent = new Intent(context, FloorAndSectionListActivity.class);
									intent.putExtra("sectionList", (Serializable) floor.sections);
									intent.putExtra("floor_or_area", currentSelectCode.floor_or_area);
									intent.putExtra("code_tree_id", currentSelectCode.code_tree_id);
									intent.putExtra("project_cur_code_id", currentSelectCode.project_cur_code_id);
									intent.putExtra("is_pseudo_node", currentSelectCode.is_pseudo_node);
									intent.putExtra("codeName", codeName + "/" + currentSelectCode.name);
									startActivity(intent);
								} else {

									// Nothing left to pick, so the code's children are fetched
									// directly with the section_id found above, or "0".
									getCodes();
								}

							} else {

								// Every floor gets the same removal of zero-numbered sections,
								// recorded only as default_section_id; section_id stays null
								// because the next screen chooses floor and section.
								for (FloorResult.Floor floor : floorResult.floors) {
									if (Util.isListNotNull(floor.sections)) {
										for (int i = 0; i < floor.sections.size(); i++) {
											SectionResult.Section section = floor.sections.get(i);
											// 不分段的section对象
											if (section.section_num == 0) {
												floor.sections.remove(i);
												floor.default_section_id = section.section_id;
												i--;
											}
										}
									}
								}

								Intent intent = new Intent(context, FloorAndSectionListActivity.class);
								intent.putExtra("floor_or_area", currentSelectCode.floor_or_area);
								intent.putExtra("floorList", (Serializable) floorResult.floors);
								intent.putExtra("code_tree_id", currentSelectCode.code_tree_id);
								intent.putExtra("project_cur_code_id", currentSelectCode.project_cur_code_id);
								intent.putExtra("is_pseudo_node", currentSelectCode.is_pseudo_node);
								intent.putExtra("codeName", codeName + "/" + currentSelectCode.name);
								startActivity(intent);
							}
						} else {
							// No floors at all: the child codes are fetched with section "0".
							getCodes();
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
	 * True until getOneLevelUnits succeeds, and set back to true after a successful setUnit for
	 * this node, so the next unit dialog fetches fresh data.
	 */
	boolean isNeedLoadOneLevel = true;
	/**
	 * Set false by getThreeLevelUnits and back to true by setUnit for a child node; the row unit
	 * action does not read it and fetches child units each time.
	 */
	boolean isNeedLoadThreeLevel = true;

	/**
	 * Rows of the swipe list: the visible children of the first parent-level code with
	 * main_code_type 2, filled by getChildCodes. MyAdapter binds from this field rather than its
	 * own list, so the adapter has to be built on this same list object.
	 */
	private List<Code> oneChildList;
	/**
	 * Tree id of that main_code_type 2 code; while it is empty getParentCodes shows the page
	 * without loading children.
	 */
	String ShigongCodeId = "";

	/**
	 * Fetches the children of currentSelectCode in section_id. A non-empty result opens
	 * FinalSectionOrCodeListActivity with the whole result; an empty one offers addCode or
	 * finishCode for the code itself, as the fixed rows do, unless its main_code_type is 2.
	 */
	private void getCodes() {

		if (StringUtil.isNullOrEmpty(section_id)) {
			section_id = "0";
		}
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);// token
		params.addHeader("Authorization", token);
		// E.g. project 5, tree 40 and no section chosen give getChildCodesNoNode + "/5/40/0".
		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + currentSelectCode.code_tree_id + "/" + section_id;
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {

						// Stored in the shared field, so getCode would search this deeper list
						// until getParentCodes reloads the parent level on resume.
						taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						if (taskChildCodeResult.codes != null && taskChildCodeResult.codes.size() > 0) {
							List<Code> codeList = taskChildCodeResult.codes;
							if (codeList != null && codeList.size() > 0) {
								Intent intent = new Intent(context, FinalSectionOrCodeListActivity.class);
								// The whole result object travels as one extra, so
								// TaskChildCodeResult has to be Serializable or Parcelable for
								// this call to compile.
								intent.putExtra("taskChildCodeResult", taskChildCodeResult);
								intent.putExtra("code_tree_id", code_tree_id);
								intent.putExtra("codeName", codeName + "/" + currentSelectCode.name);
								intent.putExtra("is_pseudo_node", currentSelectCode.is_pseudo_node);
								intent.putExtra("section_id", section_id);
								startActivity(intent);
							} else {
								// 可以完成可以添加

								final Code code = currentSelectCode;
								if (code.main_code_type != 2) {
									if (code.status == 0 || code.status == 2) {
										Util.showDialog(context, "确定添加当前节点", "取消", "确定", null, new DialogButtonOnClickListener() {

											@Override
											public void onClick(View v) {
												addCode(code);
											}
										});
									} else {
										Util.showDialog(context, "确定完成当前节点", "取消", "确定", null, new DialogButtonOnClickListener() {

											@Override
											public void onClick(View v) {
												finishCode(code);
											}
										});
									}
								}
							}
						} else {
							// 可以完成可以添加

							final Code code = currentSelectCode;
							// An empty or missing code list lands here: the tapped code itself is
							// the one to start or finish.
							if (code.main_code_type != 2) {
								if (code.status == 0 || code.status == 2) {
									Util.showDialog(context, "确定添加当前节点", "取消", "确定", null, new DialogButtonOnClickListener() {

										@Override
										public void onClick(View v) {
											addCode(code);
										}
									});
								} else {
									Util.showDialog(context, "确定完成当前节点", "取消", "确定", null, new DialogButtonOnClickListener() {

										@Override
										public void onClick(View v) {
											finishCode(code);
										}
									});
								}
							}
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
	 * 不分层不分段的节点初始化
	 */
	private void initNocengNoduan(Code selectCode) {
		// Posts a one-shot layout to addFloorAndSection with is_floor "0", section "0", type "1"
		// and an empty name, so this case needs no dialog input; on errcode 200 the list is
		// reloaded to show the server's new state for the row.
		String token = SpUtils.getInstance(context).get("token", null);// token
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		dialog.show();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> hasMap = new HashMap<String, String>();
		ArrayList<String> list = new ArrayList<String>();
		// Reads the same preference as the projectId field into a local of the same name that
		// shadows it.
		String projectId = SpUtils.getInstance(context).getString("project_id", "");
		hasMap.put("project_id", projectId);
		hasMap.put("code_tree_id", selectCode.code_tree_id);
		hasMap.put("type", "1");
		hasMap.put("is_floor", "0");
		hasMap.put("name", "");
		hasMap.put("section", "0");
		Gson gson = new Gson();
		try {
			// Gson turns the map into a JSON object; the UnsupportedEncodingException branch is
			// not reached in practice since every Java platform supports UTF-8.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addFloorAndSection, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					if (Integer.parseInt(errcode) == 200) {
						ToastUtils.shortgmsg(context, "初始化成功");
						getParentCodes(code_tree_id);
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
	 * Value 7 creates the layout at once through initNocengNoduan; other values build
	 * createFloorDialog and install the layout that matches floor_or_area. Each confirm button
	 * checks its counts, closes the dialog and passes them to PreviewFloorSectionActivity together
	 * with the code's project_cur_code_id and code_tree_id.
	 */
	private void showCreateFloorDialogNew(final Code code) {
		floor_or_area = code.floor_or_area;
		if (floor_or_area == 7) {
			initNocengNoduan(code);
		} else {
			createFloorDialog = new Builder(context).create();
			// Giving the AlertDialog an EditText view before it is shown keeps its window able to
			// take soft-keyboard input, which the EditText fields of the layout installed below
			// need.
			createFloorDialog.setView(new EditText(context));
			// show has to come before window.setContentView, because the AlertDialog builds its
			// own content when first shown and would overwrite a layout set earlier.
			createFloorDialog.show();
			createFloorDialog.setCanceledOnTouchOutside(false);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			LayoutParams params = createFloorDialog.getWindow().getAttributes();
			// The width leaves a margin of Util.dip2px(context, 60) pixels; e.g. if that returns
			// 180 on a 1080-pixel-wide screen, the dialog is 900 pixels wide.
			params.width = screenWidth - Util.dip2px(context, 60);
			createFloorDialog.getWindow().setAttributes(params);
			createFloorDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

					isSelectCengTab = true;
				}
			});
			Window window = createFloorDialog.getWindow();
			// Two-tab layout: the floor tab asks for counts above and below ground plus optional
			// sections, the other tab for a qu or hao count plus optional sections; rb_qu starts
			// on, so the count is sent as quNumber until the hao selector is tapped.
			if (floor_or_area == 0) {
				window.setContentView(R.layout.dialog_ceng_and_duan_and_hao);
				final TextView tv_ceng = (TextView) window.findViewById(R.id.tv_ceng);
				final TextView tv_qu_and_hao = (TextView) window.findViewById(R.id.tv_qu_and_hao);
				LinearLayout ll_ceng = (LinearLayout) window.findViewById(R.id.ll_ceng);
				final EditText et_dishang_ceng_number = (EditText) window.findViewById(R.id.et_dishang_ceng_number);
				final EditText et_dixia_ceng_number = (EditText) window.findViewById(R.id.et_dixia_ceng_number);
				SlideSwitch switch_ceng_duan = (SlideSwitch) window.findViewById(R.id.switch_ceng_duan);
				final EditText et_ceng_duan_number = (EditText) window.findViewById(R.id.et_ceng_duan_number);

				LinearLayout ll_hao_or_qu = (LinearLayout) window.findViewById(R.id.ll_hao_or_qu);
				LinearLayout ll_select_qu_and_hao = (LinearLayout) window.findViewById(R.id.ll_select_qu_and_hao);
				final EditText et_quhao_number = (EditText) window.findViewById(R.id.et_quhao_number);
				LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
				LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
				SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);// 分段开关
				final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
				RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
				RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
				final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
				final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);

				Button bt = (Button) window.findViewById(R.id.bt);

				// 初始化默认选中第一个tab
				tv_ceng.setSelected(true);
				tv_ceng.setTextColor(getResources().getColor(R.color.white));
				tv_qu_and_hao.setSelected(false);
				tv_qu_and_hao.setTextColor(getResources().getColor(R.color.font_black));
				ll_ceng.setVisibility(View.VISIBLE);
				ll_hao_or_qu.setVisibility(View.GONE);
				rb_qu.setStateOn(true);
				rb_hao.setStateOn(false);

				tv_ceng.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						isSelectCengTab = true;
						tv_ceng.setSelected(true);
						tv_ceng.setTextColor(getResources().getColor(R.color.white));
						tv_qu_and_hao.setSelected(false);
						tv_qu_and_hao.setTextColor(getResources().getColor(R.color.font_black));
						ll_ceng.setVisibility(View.VISIBLE);
						ll_hao_or_qu.setVisibility(View.GONE);
					}
				});

				tv_qu_and_hao.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						isSelectCengTab = false;
						tv_qu_and_hao.setSelected(true);
						tv_qu_and_hao.setTextColor(getResources().getColor(R.color.white));
						tv_ceng.setSelected(false);
						tv_ceng.setTextColor(getResources().getColor(R.color.font_black));
						ll_ceng.setVisibility(View.GONE);
						ll_hao_or_qu.setVisibility(View.VISIBLE);
					}
				});

				// The selectors only change the hint, the radio states and the tag colours; which
				// extra the count goes into is decided at confirm time from rb_qu.
				ll_select_qu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						et_quhao_number.setHint("请输入区数量");
						rb_qu.setStateOn(true);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_hao.setStateOn(false);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});
				ll_select_hao.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						et_quhao_number.setHint("请输入号数量");
						rb_hao.setStateOn(true);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_qu.setStateOn(false);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});

				bt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The floor tab needs at least one of the two floor fields filled and a
						// positive parsed sum; e.g. 3 above and 2 below pass with a sum of 5,
						// while 0 and 0 are refused.
						if (isSelectCengTab) {
							// 层
							// 地上层数
							int dishangCengNumber = Util.parseInt(et_dishang_ceng_number.getText().toString());
							// 地下层数
							int dixiaCengNumber = Util.parseInt(et_dixia_ceng_number.getText().toString());
							if (StringUtil.isNullOrEmpty(et_dishang_ceng_number.getText().toString())
									&& StringUtil.isNullOrEmpty(et_dixia_ceng_number.getText().toString())) {
								ToastUtils.shortgmsg(context, "地上或者地下的层数不能同时为空");
							} else if (dishangCengNumber + dixiaCengNumber <= 0) {
								ToastUtils.shortgmsg(context, "地上地下不能同时为空，或者为0");
							} else {
								// 段数
								int duanNumber = 0;
								// With the section switch off duanNumber stays 0 and is sent as
								// sectionNumber 0; with it on the count has to be present and
								// positive, and the early return keeps the dialog open for
								// correction.
								if (switch_ceng_duan.getOnState()) {
									// 分段
									if (StringUtil.isNullOrEmpty(et_ceng_duan_number.getText().toString())) {
										ToastUtils.shortgmsg(context, "分层的段数不能为空");
										return;
									} else {
										duanNumber = Util.parseInt(et_ceng_duan_number.getText().toString());
										if (duanNumber <= 0) {
											ToastUtils.shortgmsg(context, "分层不能为0");
											return;
										}
									}
								}
								// Dismissed before leaving so the dialog is gone when the preview
								// returns; onResume would close it otherwise.
								createFloorDialog.dismiss();
								Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
								intent.putExtra("project_cur_code_id", code.project_cur_code_id);
								intent.putExtra("dishangFloorNumber", dishangCengNumber);
								intent.putExtra("dixiaFloorNumber", dixiaCengNumber);
								intent.putExtra("sectionNumber", duanNumber);
								intent.putExtra("code_tree_id", code.code_tree_id);
								startActivity(intent);
							}
						} else {
							// 区或者号
							if (rb_qu.getStateOn()) {
								// 分区
								if (StringUtil.isNullOrEmpty(et_quhao_number.getText().toString())) {
									ToastUtils.shortgmsg(context, "分区的数量不能为空");
								} else {
									int quNumber = Util.parseInt(et_quhao_number.getText().toString());
									if (quNumber <= 0) {
										ToastUtils.shortgmsg(context, "分区的数量不能为0");
									} else {
										int sectionNumber = 0;// 分段的数量
										if (switch_quhao_duan.getOnState()) {
											// 分段
											if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
												ToastUtils.shortgmsg(context, "分段的数量不能为空");
												return;
											} else {
												sectionNumber = Util.parseInt(et_quhao_duan_number.getText().toString());
												if (sectionNumber <= 0) {
													ToastUtils.shortgmsg(context, "分段的数量不能为0");
													return;
												}
											}
										}
										createFloorDialog.dismiss();
										Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
										intent.putExtra("project_cur_code_id", code.project_cur_code_id);
										intent.putExtra("quNumber", quNumber);
										intent.putExtra("sectionNumber", sectionNumber);
										intent.putExtra("code_tree_id", code.code_tree_id);
										startActivity(intent);
									}
								}
							} else {
								// 分号
								if (StringUtil.isNullOrEmpty(et_quhao_number.getText().toString())) {
									ToastUtils.shortgmsg(context, "分号的数量不能为空");
								} else {
									int haoNumber = Util.parseInt(et_quhao_number.getText().toString());
									if (haoNumber <= 0) {
										ToastUtils.shortgmsg(context, "分号的数量不能为0");
									} else {
										// 分段的数量
										int sectionNumber = 0;
										if (switch_quhao_duan.getOnState()) {
											// 分段
											if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
												ToastUtils.shortgmsg(context, "分段的数量不能为空");
												return;
											} else {
												sectionNumber = Util.parseInt(et_quhao_duan_number.getText().toString());
												if (sectionNumber <= 0) {
													ToastUtils.shortgmsg(context, "分段的数量不能为0");
													return;
												}
											}
										}
										createFloorDialog.dismiss();
										Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
										intent.putExtra("project_cur_code_id", code.project_cur_code_id);
										intent.putExtra("haoNumber", haoNumber);
										intent.putExtra("sectionNumber", sectionNumber);
										intent.putExtra("code_tree_id", code.code_tree_id);
										startActivity(intent);
									}
								}
							}
						}

					}
				});

			} else if (floor_or_area == 3) {
				// Same two-tab layout as value 0, but the below-ground field and its label are
				// hidden, so only the above-ground count is read and dixiaFloorNumber is sent as
				// 0.
				window.setContentView(R.layout.dialog_ceng_and_duan_and_hao);
				final TextView tv_ceng = (TextView) window.findViewById(R.id.tv_ceng);
				final TextView tv_qu_and_hao = (TextView) window.findViewById(R.id.tv_qu_and_hao);
				LinearLayout ll_ceng = (LinearLayout) window.findViewById(R.id.ll_ceng);
				final EditText et_dishang_ceng_number = (EditText) window.findViewById(R.id.et_dishang_ceng_number);
				final EditText et_dixia_ceng_number = (EditText) window.findViewById(R.id.et_dixia_ceng_number);
				SlideSwitch switch_ceng_duan = (SlideSwitch) window.findViewById(R.id.switch_ceng_duan);
				final EditText et_ceng_duan_number = (EditText) window.findViewById(R.id.et_ceng_duan_number);

				LinearLayout ll_hao_or_qu = (LinearLayout) window.findViewById(R.id.ll_hao_or_qu);
				LinearLayout ll_select_qu_and_hao = (LinearLayout) window.findViewById(R.id.ll_select_qu_and_hao);
				final EditText et_quhao_number = (EditText) window.findViewById(R.id.et_quhao_number);
				LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
				LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
				SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);// 分段开关
				final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
				RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
				RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
				final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
				final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);

				final TextView tv_dixia_tag = (TextView) window.findViewById(R.id.tv_dixia_tag);
				tv_dixia_tag.setVisibility(View.GONE);
				et_dixia_ceng_number.setVisibility(View.GONE);

				Button bt = (Button) window.findViewById(R.id.bt);

				// 初始化默认选中第一个tab
				tv_ceng.setSelected(true);
				tv_ceng.setTextColor(getResources().getColor(R.color.white));
				tv_qu_and_hao.setSelected(false);
				tv_qu_and_hao.setTextColor(getResources().getColor(R.color.font_black));
				ll_ceng.setVisibility(View.VISIBLE);
				ll_hao_or_qu.setVisibility(View.GONE);
				rb_qu.setStateOn(true);
				rb_hao.setStateOn(false);

				tv_ceng.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						isSelectCengTab = true;
						tv_ceng.setSelected(true);
						tv_ceng.setTextColor(getResources().getColor(R.color.white));
						tv_qu_and_hao.setSelected(false);
						tv_qu_and_hao.setTextColor(getResources().getColor(R.color.font_black));
						ll_ceng.setVisibility(View.VISIBLE);
						ll_hao_or_qu.setVisibility(View.GONE);
					}
				});

				tv_qu_and_hao.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						isSelectCengTab = false;
						tv_qu_and_hao.setSelected(true);
						tv_qu_and_hao.setTextColor(getResources().getColor(R.color.white));
						tv_ceng.setSelected(false);
						tv_ceng.setTextColor(getResources().getColor(R.color.font_black));
						ll_ceng.setVisibility(View.GONE);
						ll_hao_or_qu.setVisibility(View.VISIBLE);
					}
				});

				ll_select_qu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						et_quhao_number.setHint("请输入区数量");
						rb_qu.setStateOn(true);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_hao.setStateOn(false);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});
				ll_select_hao.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						et_quhao_number.setHint("请输入号数量");
						rb_hao.setStateOn(true);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_qu.setStateOn(false);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});

				bt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (isSelectCengTab) {
							// 层
							if (StringUtil.isNullOrEmpty(et_dishang_ceng_number.getText().toString())) {
								ToastUtils.shortgmsg(context, "地上层数不能为空");
							} else {
								// 地上层数
								int dishangCengNumber = Util.parseInt(et_dishang_ceng_number.getText().toString());
								if (dishangCengNumber <= 0) {
									ToastUtils.shortgmsg(context, "地上的层数不能为空");
								} else {
									// 段数
									int duanNumber = 0;
									if (switch_ceng_duan.getOnState()) {
										// 分段
										if (StringUtil.isNullOrEmpty(et_ceng_duan_number.getText().toString())) {
											ToastUtils.shortgmsg(context, "分层的段数不能为空");
											return;
										} else {
											duanNumber = Util.parseInt(et_ceng_duan_number.getText().toString());
											if (duanNumber <= 0) {
												ToastUtils.shortgmsg(context, "分层不能为0");
												return;
											}
										}
									}
									createFloorDialog.dismiss();
									Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
									intent.putExtra("project_cur_code_id", code.project_cur_code_id);
									intent.putExtra("dishangFloorNumber", dishangCengNumber);
									intent.putExtra("dixiaFloorNumber", 0);
									intent.putExtra("sectionNumber", duanNumber);
									intent.putExtra("code_tree_id", code.code_tree_id);
									startActivity(intent);
								}
							}
						} else {
							// 区或者号
							if (rb_qu.getStateOn()) {
								// 分区
								if (StringUtil.isNullOrEmpty(et_quhao_number.getText().toString())) {
									ToastUtils.shortgmsg(context, "分区的数量不能为空");
								} else {
									int quNumber = Util.parseInt(et_quhao_number.getText().toString());
									if (quNumber <= 0) {
										ToastUtils.shortgmsg(context, "分区的数量不能为0");
									} else {
										int sectionNumber = 0;// 分段的数量
										if (switch_quhao_duan.getOnState()) {
											// 分段
											if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
												ToastUtils.shortgmsg(context, "分段的数量不能为空");
												return;
											} else {
												sectionNumber = Util.parseInt(et_quhao_duan_number.getText().toString());
												if (sectionNumber <= 0) {
													ToastUtils.shortgmsg(context, "分段的数量不能为0");
													return;
												}
											}
										}
										createFloorDialog.dismiss();
										Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
										intent.putExtra("project_cur_code_id", code.project_cur_code_id);
										intent.putExtra("quNumber", quNumber);
										intent.putExtra("sectionNumber", sectionNumber);
										intent.putExtra("code_tree_id", code.code_tree_id);
										startActivity(intent);
									}
								}
							} else {
								// 分号
								if (StringUtil.isNullOrEmpty(et_quhao_number.getText().toString())) {
									ToastUtils.shortgmsg(context, "分号的数量不能为空");
								} else {
									int haoNumber = Util.parseInt(et_quhao_number.getText().toString());
									if (haoNumber <= 0) {
										ToastUtils.shortgmsg(context, "分号的数量不能为0");
									} else {
										// 分段的数量
										int sectionNumber = 0;
										if (switch_quhao_duan.getOnState()) {
											// 分段
											if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
												ToastUtils.shortgmsg(context, "分段的数量不能为空");
												return;
											} else {
												sectionNumber = Util.parseInt(et_quhao_duan_number.getText().toString());
												if (sectionNumber <= 0) {
													ToastUtils.shortgmsg(context, "分段的数量不能为0");
													return;
												}
											}
										}
										createFloorDialog.dismiss();
										Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
										intent.putExtra("project_cur_code_id", code.project_cur_code_id);
										intent.putExtra("haoNumber", haoNumber);
										intent.putExtra("sectionNumber", sectionNumber);
										intent.putExtra("code_tree_id", code.code_tree_id);
										startActivity(intent);
									}
								}
							}
						}

					}
				});

			} else if (floor_or_area == 1) {
				// Single-panel layout for a qu or hao count with optional sections; rb_hao is
				// switched off here, while rb_qu's starting state comes from the layout.
				window.setContentView(R.layout.dialog_create_qu_or_hao_duan);
				final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				final EditText et_number = (EditText) window.findViewById(R.id.et_number);
				LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
				final RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
				final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
				LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
				final RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
				final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
				SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);// 分段开关
				final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
				LinearLayout ll_fenduan = (LinearLayout) window.findViewById(R.id.ll_fenduan);

				Button bt = (Button) window.findViewById(R.id.bt);

				tv_title.setText("分区/号");
				rb_hao.setStateOn(false);
				ll_select_qu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						et_number.setHint("请输入区数量");
						rb_qu.setStateOn(true);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_hao.setStateOn(false);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});

				ll_select_hao.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						et_number.setHint("请输入号数量");
						rb_hao.setStateOn(true);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_qu.setStateOn(false);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});

				bt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (rb_qu.getStateOn()) {
							// 分区
							if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
								ToastUtils.shortgmsg(context, "区数量不能为空");
							} else {
								int number = Util.parseInt(et_number.getText().toString());
								if (number <= 0) {
									ToastUtils.shortgmsg(context, "区数量不能为0");
								} else {
									// sectionNumber is parsed before the checks below, so an empty
									// or non-positive count is caught after parsing; with the
									// switch off it is simply 0.
									int sectionNumber = switch_quhao_duan.getOnState() ? Util.parseInt(et_quhao_duan_number.getText().toString()) : 0;// 分段的数量
									if (switch_quhao_duan.getOnState()) {
										// 分段
										if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
											ToastUtils.shortgmsg(context, "分段的数量不能为空");
											return;
										} else {
											if (sectionNumber <= 0) {
												ToastUtils.shortgmsg(context, "分段的数量不能为0");
												return;
											}
										}
									}
									createFloorDialog.dismiss();
									Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
									intent.putExtra("project_cur_code_id", code.project_cur_code_id);
									intent.putExtra("quNumber", number);
									intent.putExtra("sectionNumber", sectionNumber);
									intent.putExtra("code_tree_id", code.code_tree_id);
									startActivity(intent);
								}
							}

						} else {
							// 分号
							if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
								ToastUtils.shortgmsg(context, "号数量不能为空");
							} else {
								int number = Util.parseInt(et_number.getText().toString());
								if (number <= 0) {
									ToastUtils.shortgmsg(context, "号数量不能为0");
								} else {
									int sectionNumber = switch_quhao_duan.getOnState() ? Util.parseInt(et_quhao_duan_number.getText().toString()) : 0;// 分段的数量
									if (switch_quhao_duan.getOnState()) {
										// 分段
										if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
											ToastUtils.shortgmsg(context, "分段的数量不能为空");
											return;
										} else {
											if (sectionNumber <= 0) {
												ToastUtils.shortgmsg(context, "分段的数量不能为0");
												return;
											}
										}
									}
									createFloorDialog.dismiss();
									Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
									intent.putExtra("project_cur_code_id", code.project_cur_code_id);
									intent.putExtra("haoNumber", number);
									intent.putExtra("sectionNumber", sectionNumber);
									intent.putExtra("code_tree_id", code.code_tree_id);
									startActivity(intent);
								}
							}
						}

					}
				});
			} else if (floor_or_area == 4) {
				// Same panel reduced to a hao count: both selectors are hidden and the count
				// always goes out as haoNumber, with optional sections.
				window.setContentView(R.layout.dialog_create_qu_or_hao_duan);
				final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				final EditText et_number = (EditText) window.findViewById(R.id.et_number);
				LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
				RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
				TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
				LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
				RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
				TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
				SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);// 分段开关
				final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
				LinearLayout ll_fenduan = (LinearLayout) window.findViewById(R.id.ll_fenduan);

				Button bt = (Button) window.findViewById(R.id.bt);

				tv_title.setText("分号");
				et_number.setHint("请输入号数量");
				ll_select_qu.setVisibility(View.GONE);
				ll_select_hao.setVisibility(View.GONE);

				bt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
							ToastUtils.shortgmsg(context, "号数量不能为空");
						} else {
							int number = Util.parseInt(et_number.getText().toString());
							if (number <= 0) {
								ToastUtils.shortgmsg(context, "号数量不能为0");
							} else {
								int sectionNumber = switch_quhao_duan.getOnState() ? Util.parseInt(et_quhao_duan_number.getText().toString()) : 0;// 分段的数量
								if (switch_quhao_duan.getOnState()) {
									// 分段
									if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
										ToastUtils.shortgmsg(context, "分段的数量不能为空");
										return;
									} else {
										if (sectionNumber <= 0) {
											ToastUtils.shortgmsg(context, "分段的数量不能为0");
											return;
										}
									}
								}
								createFloorDialog.dismiss();
								Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
								intent.putExtra("project_cur_code_id", code.project_cur_code_id);
								intent.putExtra("haoNumber", number);
								intent.putExtra("sectionNumber", sectionNumber);
								intent.putExtra("code_tree_id", code.code_tree_id);
								startActivity(intent);
							}
						}
					}
				});
			} else if (floor_or_area == 5) {
				// Qu-or-hao panel with the sections area ll_fenduan hidden, so sectionNumber is
				// always sent as 0.
				window.setContentView(R.layout.dialog_create_qu_or_hao_duan);
				final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				final EditText et_number = (EditText) window.findViewById(R.id.et_number);
				LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
				final RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
				final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
				LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
				final RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
				final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
				SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);// 分段开关
				final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
				LinearLayout ll_fenduan = (LinearLayout) window.findViewById(R.id.ll_fenduan);

				Button bt = (Button) window.findViewById(R.id.bt);

				tv_title.setText("分区/号");
				rb_hao.setStateOn(false);
				ll_fenduan.setVisibility(View.GONE);
				ll_select_qu.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						et_number.setHint("请输入区数量");
						rb_qu.setStateOn(true);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_hao.setStateOn(false);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});

				ll_select_hao.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						et_number.setHint("请输入号数量");
						rb_hao.setStateOn(true);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_qu.setStateOn(false);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});

				bt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (rb_qu.getStateOn()) {
							// 分区
							if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
								ToastUtils.shortgmsg(context, "区数量不能为空");
							} else {
								int number = Util.parseInt(et_number.getText().toString());
								if (number <= 0) {
									ToastUtils.shortgmsg(context, "区数量不能为0");
								} else {
									// 不分段
									int sectionNumber = 0;
									createFloorDialog.dismiss();
									Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
									intent.putExtra("project_cur_code_id", code.project_cur_code_id);
									intent.putExtra("quNumber", number);
									intent.putExtra("sectionNumber", sectionNumber);
									intent.putExtra("code_tree_id", code.code_tree_id);
									startActivity(intent);
								}
							}

						} else {
							// 分号
							if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
								ToastUtils.shortgmsg(context, "号数量不能为空");
							} else {
								int number = Util.parseInt(et_number.getText().toString());
								if (number <= 0) {
									ToastUtils.shortgmsg(context, "号数量不能为0");
								} else {
									int sectionNumber = 0;
									createFloorDialog.dismiss();
									Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
									intent.putExtra("project_cur_code_id", code.project_cur_code_id);
									intent.putExtra("haoNumber", number);
									intent.putExtra("sectionNumber", sectionNumber);
									intent.putExtra("code_tree_id", code.code_tree_id);
									startActivity(intent);
								}
							}
						}

					}
				});
			} else if (floor_or_area == 8) {
				// Counterpart of value 4 for a qu count: selectors hidden, count sent as quNumber,
				// optional sections allowed.
				window.setContentView(R.layout.dialog_create_qu_or_hao_duan);
				final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				final EditText et_number = (EditText) window.findViewById(R.id.et_number);
				LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
				RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
				TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
				LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
				RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
				TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
				SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);// 分段开关
				final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
				LinearLayout ll_fenduan = (LinearLayout) window.findViewById(R.id.ll_fenduan);

				Button bt = (Button) window.findViewById(R.id.bt);

				tv_title.setText("分区");
				et_number.setHint("请输入区数量");
				ll_select_qu.setVisibility(View.GONE);
				ll_select_hao.setVisibility(View.GONE);

				bt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
							ToastUtils.shortgmsg(context, "区数量不能为空");
						} else {
							int number = Util.parseInt(et_number.getText().toString());
							if (number <= 0) {
								ToastUtils.shortgmsg(context, "区数量不能为0");
							} else {
								int sectionNumber = switch_quhao_duan.getOnState() ? Util.parseInt(et_quhao_duan_number.getText().toString()) : 0;// 分段的数量
								if (switch_quhao_duan.getOnState()) {
									// 分段
									if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
										ToastUtils.shortgmsg(context, "分段的数量不能为空");
										return;
									} else {
										if (sectionNumber <= 0) {
											ToastUtils.shortgmsg(context, "分段的数量不能为0");
											return;
										}
									}
								}
								createFloorDialog.dismiss();
								Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
								intent.putExtra("project_cur_code_id", code.project_cur_code_id);
								intent.putExtra("quNumber", number);
								intent.putExtra("sectionNumber", sectionNumber);
								intent.putExtra("code_tree_id", code.code_tree_id);
								startActivity(intent);
							}
						}
					}
				});
			} else if (floor_or_area == 6) {
				// Floor-only layout with both floor fields; its checks match the floor tab of
				// value 0.
				window.setContentView(R.layout.dialog_create_ceng_duan);
				final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				TextView tv_dishang_tag = (TextView) window.findViewById(R.id.tv_dishang_tag);
				final EditText et_dishang_ceng_number = (EditText) window.findViewById(R.id.et_dishang_ceng_number);
				TextView tv_dixia_tag = (TextView) window.findViewById(R.id.tv_dixia_tag);
				final EditText et_dixia_ceng_number = (EditText) window.findViewById(R.id.et_dixia_ceng_number);
				SlideSwitch switch_ceng_duan = (SlideSwitch) window.findViewById(R.id.switch_ceng_duan);
				final EditText et_ceng_duan_number = (EditText) window.findViewById(R.id.et_ceng_duan_number);

				Button bt = (Button) window.findViewById(R.id.bt);

				tv_title.setText("分层");
				bt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						int dishangCengNumber = Util.parseInt(et_dishang_ceng_number.getText().toString());
						int dixiaCengNumber = Util.parseInt(et_dixia_ceng_number.getText().toString());
						if (StringUtil.isNullOrEmpty(et_dishang_ceng_number.getText().toString())
								&& StringUtil.isNullOrEmpty(et_dixia_ceng_number.getText().toString())) {
							ToastUtils.shortgmsg(context, "地上或者地下的层数不能同时为空");
						} else if (dishangCengNumber + dixiaCengNumber <= 0) {
							ToastUtils.shortgmsg(context, "地上地下不能同时为空，或者为0");
						} else {
							// 段数
							int duanNumber = 0;
							if (switch_ceng_duan.getOnState()) {
								// 分段
								if (StringUtil.isNullOrEmpty(et_ceng_duan_number.getText().toString())) {
									ToastUtils.shortgmsg(context, "分层的段数不能为空");
									return;
								} else {
									duanNumber = Util.parseInt(et_ceng_duan_number.getText().toString());
									if (duanNumber <= 0) {
										ToastUtils.shortgmsg(context, "分层不能为0");
										return;
									}
								}
							}
							createFloorDialog.dismiss();
							Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
							intent.putExtra("project_cur_code_id", code.project_cur_code_id);
							intent.putExtra("dishangFloorNumber", dishangCengNumber);
							intent.putExtra("dixiaFloorNumber", dixiaCengNumber);
							intent.putExtra("sectionNumber", duanNumber);
							intent.putExtra("code_tree_id", code.code_tree_id);
							startActivity(intent);
						}

					}
				});
			} else if (floor_or_area == 2) {
				// Floor-only layout with the above-ground field hidden, so only the below-ground
				// count is required; the hidden field's parsed value still enters the sum check
				// and the extra.
				window.setContentView(R.layout.dialog_create_ceng_duan);
				final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				TextView tv_dishang_tag = (TextView) window.findViewById(R.id.tv_dishang_tag);
				final EditText et_dishang_ceng_number = (EditText) window.findViewById(R.id.et_dishang_ceng_number);
				TextView tv_dixia_tag = (TextView) window.findViewById(R.id.tv_dixia_tag);
				final EditText et_dixia_ceng_number = (EditText) window.findViewById(R.id.et_dixia_ceng_number);
				SlideSwitch switch_ceng_duan = (SlideSwitch) window.findViewById(R.id.switch_ceng_duan);
				final EditText et_ceng_duan_number = (EditText) window.findViewById(R.id.et_ceng_duan_number);

				Button bt = (Button) window.findViewById(R.id.bt);

				tv_title.setText("分层");
				tv_dishang_tag.setVisibility(View.GONE);
				et_dishang_ceng_number.setVisibility(View.GONE);

				bt.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						int dishangCengNumber = Util.parseInt(et_dishang_ceng_number.getText().toString());
						int dixiaCengNumber = Util.parseInt(et_dixia_ceng_number.getText().toString());
						if (StringUtil.isNullOrEmpty(et_dixia_ceng_number.getText().toString())) {
							ToastUtils.shortgmsg(context, "地下的层数不能同时为空");
						} else if (dishangCengNumber + dixiaCengNumber <= 0) {
							ToastUtils.shortgmsg(context, "地下层数数量不能0");
						} else {
							// 段数
							int duanNumber = 0;
							if (switch_ceng_duan.getOnState()) {
								// 分段
								if (StringUtil.isNullOrEmpty(et_ceng_duan_number.getText().toString())) {
									ToastUtils.shortgmsg(context, "分层的段数不能为空");
									return;
								} else {
									duanNumber = Util.parseInt(et_ceng_duan_number.getText().toString());
									if (duanNumber <= 0) {
										ToastUtils.shortgmsg(context, "分层不能为0");
										return;
									}
								}
							}
							createFloorDialog.dismiss();
							Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
							intent.putExtra("project_cur_code_id", code.project_cur_code_id);
							intent.putExtra("dishangFloorNumber", dishangCengNumber);
							intent.putExtra("dixiaFloorNumber", dixiaCengNumber);
							intent.putExtra("sectionNumber", duanNumber);
							intent.putExtra("code_tree_id", code.code_tree_id);
							startActivity(intent);
						}

					}

				});
			}
		}

	}

	/**
	 * Loads this node's children in section 0 and drives the page's load states: loadNonet on
	 * network failure, loadNoData when nothing is left after filtering, otherwise initPage
	 * directly or getChildCodes, whose callback ends the loading state.
	 */
	private void getParentCodes(String code_tree_id) {
		loadStart();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);// token
		params.addHeader("Authorization", token);
		// E.g. project 5 and tree 40 give getChildCodesNoNode + "/5/40/0".
		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + "0";
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				loadNonet();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);

						oneList = taskChildCodeResult.codes;
						if (oneList != null && oneList.size() > 0) {
							// Codes with is_hide 1 are removed in place and the index steps back
							// after each removal, so runs of hidden codes are all caught; e.g.
							// hidden, hidden, shown ends as just shown.
							for (int i = 0; i < oneList.size(); i++) {
								Code code = oneList.get(i);
								if (code.is_hide == 1) {
									oneList.remove(i);
									i--;
								}
							}
							if (oneList != null && oneList.size() > 0) {
								// Only the first code with main_code_type 2 is taken; its children
								// become the list rows.
								for (int i = 0; i < oneList.size(); i++) {
									Code code = oneList.get(i);
									if (code.main_code_type == 2) {
										ShigongCodeId = code.code_tree_id;
										break;
									}
								}
								if (!StringUtil.isNullOrEmpty(ShigongCodeId)) {

									getChildCodes(ShigongCodeId);
								} else {
									// Without such a code the page is shown from the parent-level
									// list alone.
									loadSuccess();
									initPage();
								}
							} else {
								loadNoData();
								ToastUtils.shortgmsg(context, "暂无数据");
							}
						} else {
							loadNoData();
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
	 * Fetches the children of the given tree id in section 0 into oneChildList, removes hidden
	 * ones and rebuilds the page. The parsed result stays in a local variable, so the field
	 * taskChildCodeResult keeps the parent level that getCode reads; an empty or missing list
	 * leaves the page as it was.
	 */
	private void getChildCodes(String code_tree_id) {

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);// token
		params.addHeader("Authorization", token);
		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + "0";
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				loadNonet();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				// loadSuccess runs before parsing, so the page leaves its loading state even when
				// errcode is not 200.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						oneChildList = taskChildCodeResult.codes;
						if (oneChildList != null && oneChildList.size() > 0) {
							for (int i = 0; i < oneChildList.size(); i++) {
								Code code = oneChildList.get(i);
								if (code.is_hide == 1) {
									oneChildList.remove(i);
									i--;
								}
							}
							initPage();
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

	private void initPage() {

		// The fixed rows are picked from the parent level and coloured before the list adapter is
		// rebuilt; a new MyAdapter is set each time so rows are inflated for the current pageType.
		zhunbeiCode = getCode(1);
		shishiCode = getCode(2);
		yanshouCode = getCode(3);
		resetState();
		adapter = new MyAdapter(context, oneChildList);
		slv.setAdapter(adapter);
		// The scroll is posted to the main-thread handler so it runs after the adapter change has
		// been handled, leaving the ScrollView at its top.
		handler.post(new Runnable() {

			@Override
			public void run() {
				sv.fullScroll(View.FOCUS_UP);
			}
		});

		// The title icon that opens the one-level unit dialog through onRight2Click is set only
		// when Util.isCurrentUnitIsFenBao is false.
		if (!Util.isCurrentUnitIsFenBao(context)) {
			setRight2ResouceId(R.drawable.one_level_set_unit);
		}
	}

	private void getOneLevelUnits(final String three_project_cur_code_id, final String three_code_name) {

		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// The URL always uses the field project_cur_code_id; the parameters only decide what
		// happens after the reply.
		String url = ConstantUtils.getCodeUnits + "/" + project_cur_code_id;
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);// token
		params.addHeader("Authorization", token);

		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				loadSuccess();
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						UtilLog.e("tag", msg);
						isNeedLoadOneLevel = false;
						GetAllPackageUnits getAllPackageUnits = JsonUtils.ToGson(msg, GetAllPackageUnits.class);
						oneLevelSelectUnitList = getAllPackageUnits.units;
						// An empty three_project_cur_code_id means the title button asked, so the
						// one-level dialog opens; a child's id means a row asked, and the child's
						// units are fetched next because its dialog needs oneLevelSelectUnitList
						// as its choices.
						if (StringUtil.isNullOrEmpty(three_project_cur_code_id)) {
							showOneLevelSetUnitDialog();
						} else {
							getThreeLevelUnits(three_project_cur_code_id, three_code_name);
						}
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}
		});
	}

	private void getThreeLevelUnits(final String current_project_cur_code_id, final String current_code_name) {

		// Fetches the units bound to a child node and opens its dialog; oneLevelSelectUnitList has
		// to be loaded already, which the row action ensures by going through getOneLevelUnits
		// while isNeedLoadOneLevel is true.
		String url = ConstantUtils.getCodeUnits + "/" + current_project_cur_code_id;
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);// token
		params.addHeader("Authorization", token);

		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				loadSuccess();
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						UtilLog.e("tag", msg);
						isNeedLoadThreeLevel = false;
						GetAllPackageUnits getAllPackageUnits = JsonUtils.ToGson(msg, GetAllPackageUnits.class);
						threeLevelSelectUnitList = getAllPackageUnits.units;

						showThreeLevelSetUnitDialog(current_project_cur_code_id, current_code_name);
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}
		});
	}

	@Override
	public void onRight2Click() {
		super.onRight2Click();

		// The cached one-level units are reused unless a fetch is needed.
		if (isNeedLoadOneLevel) {
			getOneLevelUnits("", "");
		} else {
			showOneLevelSetUnitDialog();
		}

	}

	/**
	 * 显示1级树节点设置作业面,这里是设置1级节点
	 */
	private void showOneLevelSetUnitDialog() {

		// Marks each entry of unitList selected exactly when its unit_id is among the node's bound
		// units, so the dialog opens showing the current binding.
		setUnitSlectState(unitList, oneLevelSelectUnitList);
		final UnitAdapter unitAdapter = new UnitAdapter(context, unitList);
		Dialog selectDialog = Util.createSelectDialog(context, codeName, "确定", new DialogButtonOnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked unit ids are collected as integers in list order; at least one is
				// required, so this dialog cannot clear the binding.
				List<Integer> unitIdList = new ArrayList<Integer>();
				for (int i = 0; i < unitList.size(); i++) {
					Unit unit = unitList.get(i);
					if (unit.isSelect) {
						unitIdList.add(Util.parseInt(unit.unit_id));
					}
				}

				if (unitIdList != null && unitIdList.size() > 0) {
					setUnit(true, project_cur_code_id, unitIdList);
				} else {
					ToastUtils.shortgmsg(context, "当前没有选中任何内容");
				}
			}
		}, unitAdapter, new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Toggles the tapped entry in place; the adapter holds the same list, so
				// notifyDataSetChanged redraws the new check mark.
				unitList.get(position).isSelect = !unitList.get(position).isSelect;
				unitAdapter.notifyDataSetChanged();
			}
		});
		Util.showDialog(selectDialog, context);
	}

	/**
	 * 显示下级树节点设置作业面,可选的单位来自1级节点
	 */
	private void showThreeLevelSetUnitDialog(final String current_project_cur_code_id, final String current_code_name) {

		// Preselection happens within the one-level units, so a child node can only be given units
		// already bound to this node.
		setUnitSlectState(oneLevelSelectUnitList, threeLevelSelectUnitList);
		final UnitAdapter unitAdapter = new UnitAdapter(context, oneLevelSelectUnitList);
		Dialog selectDialog = Util.createSelectDialog(context, current_code_name, "确定", new DialogButtonOnClickListener() {

			@Override
			public void onClick(View v) {
				List<Integer> unitIdList = new ArrayList<Integer>();
				for (int i = 0; i < oneLevelSelectUnitList.size(); i++) {
					Unit unit = oneLevelSelectUnitList.get(i);
					if (unit.isSelect) {
						unitIdList.add(Util.parseInt(unit.unit_id));
					}
				}
				if (unitIdList != null && unitIdList.size() > 0) {
					setUnit(false, current_project_cur_code_id, unitIdList);
				} else {
					ToastUtils.shortgmsg(context, "当前没有选中任何内容");
				}
			}
		}, unitAdapter, new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				oneLevelSelectUnitList.get(position).isSelect = !oneLevelSelectUnitList.get(position).isSelect;
				unitAdapter.notifyDataSetChanged();
			}
		});
		Util.showDialog(selectDialog, context);
	}

	/**
	 * @param isOperateOneLevelCode
	 *            true 代表更新的是1级树,false 代表下面的树
	 */
	private void setUnit(final boolean isOperateOneLevelCode, String project_cur_code_id, List<Integer> unitIdList) {

		// PUTs the chosen ids to updateCodeUnits as a JSON object with project_cur_code_id and a
		// units array, e.g. units [3, 7]. On errcode 200 the matching load flag goes back to true
		// so the next dialog refetches what was saved.
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		String token = SpUtils.getInstance(SecondCodeListActivity.this).get("token", null);// token
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> hasMap = new HashMap<String, Object>();
		hasMap.put("project_cur_code_id", project_cur_code_id);
		hasMap.put("units", unitIdList);
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateCodeUnits, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					dialog.dismiss();
					UtilLog.e("tag", responseInfo.result);
					if (Integer.parseInt(errcode) == 200) {

						if (isOperateOneLevelCode) {
							isNeedLoadOneLevel = true;
						} else {
							isNeedLoadThreeLevel = true;
						}

						ToastUtils.shortgmsg(context, "确定成功");
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*
	 * 设置compareUnitList的中的内容在srcUnitList中是处于选中状态
	 */
	private void setUnitSlectState(List<Unit> srcUnitList, List<Unit> compareUnitList) {

		// Does nothing when either list is null. Otherwise every source entry is set or cleared,
		// overwriting toggles left from an earlier dialog; e.g. source ids 1, 2, 3 against compare
		// id 2 leave only 2 selected. Ids are matched as strings through contains.
		if (srcUnitList != null && compareUnitList != null) {

			List<String> unitIdList = new ArrayList<String>();
			for (Unit copareUnit : compareUnitList) {
				unitIdList.add(copareUnit.unit_id);
			}

			for (Unit srcUnit : srcUnitList) {
				if (unitIdList.contains(srcUnit.unit_id)) {
					srcUnit.isSelect = true;
				} else {
					srcUnit.isSelect = false;
				}
			}

		}

	}

	private void resetState() {
		// Each fixed row is hidden when its code is missing; otherwise its text colour follows
		// status: 0 black, 1 green, any other value blue.
		if (zhunbeiCode == null) {
			ll_zhunbei.setVisibility(View.GONE);
		} else {
			ll_zhunbei.setVisibility(View.VISIBLE);
			int status = zhunbeiCode.status;
			if (status == 0) {// 未开始
				tv_zhunbei.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {// 进行中
				tv_zhunbei.setTextColor(getResources().getColor(R.color.font_green));
			} else {// 已完成
				tv_zhunbei.setTextColor(getResources().getColor(R.color.font_blue));
			}

		}
		if (shishiCode == null) {
			ll_shishi.setVisibility(View.GONE);
		} else {
			ll_shishi.setVisibility(View.VISIBLE);
			int status = shishiCode.status;
			if (status == 0) {// 未开始
				tv_shishi.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {// 进行中
				tv_shishi.setTextColor(getResources().getColor(R.color.font_green));
			} else {// 已完成
				tv_shishi.setTextColor(getResources().getColor(R.color.font_blue));
			}
		}
		if (yanshouCode == null) {
			ll_yanshou.setVisibility(View.GONE);
		} else {
			ll_yanshou.setVisibility(View.VISIBLE);
			int status = yanshouCode.status;
			if (status == 0) {// 未开始
				tv_yanshou.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {// 进行中
				tv_yanshou.setTextColor(getResources().getColor(R.color.font_green));
			} else {// 已完成
				tv_yanshou.setTextColor(getResources().getColor(R.color.font_blue));
			}
		}

	}

	private Code getCode(int main_code_type) {
		// Returns the first code in the field taskChildCodeResult whose main_code_type matches, or
		// null; it relies on getParentCodes having filled that field.
		Code returnCode = null;
		List<Code> codeList = taskChildCodeResult.codes;
		for (Code code : codeList) {
			if (code.main_code_type == main_code_type) {
				returnCode = code;
				break;
			}
		}
		return returnCode;
	}

	private void addCode(final Code code) {
		// PUTs project_id and project_cur_code_id to startCurCode. On errcode 200 the code object
		// itself gets status 1; that object is shared with the list and the fixed rows, so
		// refreshing the adapter and resetState recolours it without a reload.
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);// token
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("project_id", projectId);
		map.put("project_cur_code_id", code.project_cur_code_id);
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.PUT, ConstantUtils.startCurCode, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (errcode.equals("200")) {
						ToastUtils.shortgmsg(context, "添加成功");
						code.status = 1;
						adapter.notifyDataSetChanged();
						resetState();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	private void finishCode(final Code code) {
		// PUTs to finishCurCode plus the code's project_cur_code_id without a body. With errcode
		// 200 msg is itself a JSON object whose status decides the outcome: 1 gives the code
		// status 2 and refreshes the views, 0 and 2 to 7 only toast why finishing was refused, and
		// any other value shows nothing.
		final Dialog dialog = Util.createProgressDialog(context, "正在...");

		RequestParams params = new RequestParams();
		dialog.show();
		String token = SpUtils.getInstance(context).get("token", null);// token
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.PUT, ConstantUtils.finishCurCode + "/" + code.project_cur_code_id, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errorMsg) {
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (errcode.equals("200")) {
								JSONObject jsonObject = new JSONObject(msg);
								int status = jsonObject.getInt("status");
								if (status == 0) {
									ToastUtils.shortgmsg(context, "完成失败");
								} else if (status == 1) {
									ToastUtils.shortgmsg(context, "完成成功");
									code.status = 2;
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									resetState();
								} else if (status == 2) {
									// 已分配但未完成的任务
									ToastUtils.shortgmsg(context, "不可完成，还有已分配但未完成的任务");
								} else if (status == 3) {
									ToastUtils.shortgmsg(context, "不可完成，还有未完成的子节点");
								} else if (status == 4) {
									// 正在进行的子节点
									ToastUtils.shortgmsg(context, "不可完成，还有正在进行的子节点");
								} else if (status == 5) {
									// 未完成的层
									ToastUtils.shortgmsg(context, "不可完成，还有未完成的层");
								} else if (status == 6) {
									// 未完成的段
									ToastUtils.shortgmsg(context, "不可完成，还有未完成的段");
								} else if (status == 7) {
									ToastUtils.shortgmsg(context, "不可完成 竣工移交节点，还有进行中的顶级节点");
								}
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}

	private void copyCode(Code code) {
		// Starts a server-side copy from the node in tongbuCodeTreeId to the given target and, on
		// errcode 200, polls copyPregress. The progress dialog stays up during polling, since
		// after a good start only copyPregress dismisses it.
		this.currentCode = code;
		dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);// token
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		Map<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("from_code_tree_id", tongbuCodeTreeId);
		hasMap.put("to_code_tree_id", code.code_tree_id);
		hasMap.put("project_id", projectId);
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.copyFloorSection, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String errorMsg) {
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (errcode.equals("200")) {

								// A cancelled Timer cannot schedule new tasks, so a fresh daemon
								// Timer replaces it; cancelling first stops any earlier polling.
								timer.cancel();
								timer = new Timer(true);
								// 立即开始，每5000ms查询一次同步进度
								timer.schedule(new MyTask(), 0, 5000);
							} else {
								ToastUtils.shortgmsg(context, msg);
								dialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Runs on the Timer's background thread, once right away and then every 5000 ms; each run
	 * sends one progress request.
	 */
	class MyTask extends TimerTask {
		@Override
		public void run() {
			UtilLog.e("tag", Thread.currentThread().getName());
			copyPregress();
		}
	}

	/**
	 * Daemon timer, so it does not keep the process alive; copyCode replaces it, and onDestroy and
	 * the end of polling cancel it.
	 */
	private Timer timer = new Timer(true);
	/**
	 * Created with the activity on the main thread and used only to post work there; handleMessage
	 * adds nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}

	};

	private void copyPregress() {
		// GETs copyFloorSectionProgress plus project id and target tree id. errcode 200 ends
		// polling: the timer is cancelled, the target deselected and the page put back into
		// PAGE_COMMON. Other errcodes only toast and polling goes on, while a network failure
		// stops it.
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);// token
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		Map<String, String> hasMap = new HashMap<String, String>();
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.copyFloorSectionProgress + "/" + projectId + "/"
				+ currentCode.code_tree_id, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
				timer.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (errcode.equals("200")) {
						dialog.dismiss();
						timer.cancel();
						currentCode.isSelect = false;
						ToastUtils.shortgmsg(context, "同步成功");
						pageType = PAGE_COMMON;
						setRight1Text("");
						// A new adapter set on the list drops the recycled sync-mode row views, so
						// rows are inflated again with the common-mode layouts.
						adapter = new MyAdapter(context, oneChildList);
						slv.setAdapter(adapter);
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}

	/*
	 * 单位适配器
	 */
	class UnitAdapter extends BaseListAdapter<GetAllPackageUnits.Unit> {

		public UnitAdapter(Context context, List<GetAllPackageUnits.Unit> list) {
			super(context, list);
		}

		/**
		 * Rows show a unit name and a check image driven by isSelect; a recycled view is reused
		 * through its ViewHolder tag instead of being inflated again.
		 */
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv_and_select, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			GetAllPackageUnits.Unit unit = list.get(position);
			viewHolder.tv_name.setText(unit.name);
			if (unit.isSelect) {
				viewHolder.iv_select.setImageResource(R.drawable.check_true);
			} else {
				viewHolder.iv_select.setImageResource(R.drawable.check_false);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_select;
		}
	}

	/**
	 * Binds oneChildList in one of three row layouts chosen at inflation: a SwipeItemLayout with
	 * an action panel in PAGE_COMMON when Util.isCurrentUnitIsFenBao is false, a plain row in
	 * PAGE_COMMON otherwise, and a select row in PAGE_SNY_CODE.
	 */
	class MyAdapter extends BaseListAdapter<Code> {

		public MyAdapter(Context context, List<Code> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolderChild viewHolderChild;
			if (convertView == null) {
				// The layout is chosen only when a view is first inflated; a recycled view keeps
				// the layout of the mode it was made in.
				if (pageType == PAGE_COMMON) {
					if (!Util.isCurrentUnitIsFenBao(context)) {

						View leftView = inflater.inflate(R.layout.item_second_code_list, null);
						View rightView = inflater.inflate(R.layout.item_child_state_next_code_right, null);
						convertView = new SwipeItemLayout(leftView, rightView, null, null);
						viewHolderChild = new ViewHolderChild();
						viewHolderChild.tv = (TextView) convertView.findViewById(R.id.tv_name);
						viewHolderChild.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
						viewHolderChild.iv_set_unit = (ImageView) convertView.findViewById(R.id.iv_set_unit);
						viewHolderChild.tv_tongbu = (TextView) convertView.findViewById(R.id.tv_tongbu);
						viewHolderChild.tv_batch_start = (TextView) convertView.findViewById(R.id.tv_batch_start);
						viewHolderChild.tv_finish = (TextView) convertView.findViewById(R.id.tv_finish);
						convertView.setTag(viewHolderChild);
					} else {
						convertView = inflater.inflate(R.layout.item_second_code_list, null);
						viewHolderChild = new ViewHolderChild();
						viewHolderChild.tv = (TextView) convertView.findViewById(R.id.tv_name);
						viewHolderChild.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
						viewHolderChild.iv_set_unit = (ImageView) convertView.findViewById(R.id.iv_set_unit);
						convertView.setTag(viewHolderChild);
					}
				} else {
					convertView = inflater.inflate(R.layout.base_item_tv_and_select, null);
					viewHolderChild = new ViewHolderChild();
					viewHolderChild.tv = (TextView) convertView.findViewById(R.id.tv_name);
					viewHolderChild.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
					convertView.setTag(viewHolderChild);
				}
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}
			// Reads from oneChildList rather than the adapter's own list; initPage and
			// copyPregress both build the adapter on that same list object.
			final Code code = oneChildList.get(position);
			if (code.status == 0) {// 未开始
				viewHolderChild.tv.setTextColor(getResources().getColor(R.color.font_black));
			} else if (code.status == 1) {// 进行中
				viewHolderChild.tv.setTextColor(getResources().getColor(R.color.font_green));
			} else {// 已完成
				viewHolderChild.tv.setTextColor(getResources().getColor(R.color.font_blue));
			}
			viewHolderChild.tv.setText(code.name);

			if (pageType == PAGE_COMMON) {
				// In common mode the select box is hidden and the swipe actions are wired; the
				// action views are null in the plain layout, hence the checks.
				viewHolderChild.iv_select.setVisibility(View.GONE);
				if (viewHolderChild.tv_tongbu != null) {
					// Marks this code as the copy source and switches every row into sync mode;
					// the right title button then confirms through onRight1Click.
					viewHolderChild.tv_tongbu.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							tongbuCodeTreeId = code.code_tree_id;
							pageType = PAGE_SNY_CODE;
							notifyDataSetChanged();
							setRight1Text("确定");
						}
					});
				}
				if (viewHolderChild.tv_finish != null) {
					viewHolderChild.tv_finish.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							finishCode(code);
						}
					});

				}
				if (viewHolderChild.tv_batch_start != null) {
					viewHolderChild.tv_batch_start.setVisibility(View.GONE);
				}

				if (!Util.isCurrentUnitIsFenBao(context)) {
					// The unit icon shows only when Util.isCurrentUnitIsFenBao is false, though
					// its click listener is set either way.
					viewHolderChild.iv_set_unit.setVisibility(View.VISIBLE);
				} else {
					viewHolderChild.iv_set_unit.setVisibility(View.GONE);
				}

				// Opens the child unit dialog for this row, fetching this node's units first when
				// isNeedLoadOneLevel is true.
				viewHolderChild.iv_set_unit.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (isNeedLoadOneLevel) {
							getOneLevelUnits(code.project_cur_code_id, code.name);
						} else {
							getThreeLevelUnits(code.project_cur_code_id, code.name);
						}

					}
				});

			} else {

				viewHolderChild.iv_select.setVisibility(View.VISIBLE);

				if (code.isSelect) {
					viewHolderChild.iv_select.setImageResource(R.drawable.rect_red_select);
				} else {
					viewHolderChild.iv_select.setImageResource(R.drawable.rect_unselect);
				}

				// The position is stored on the image view so the click handler reads the row's
				// current position from the view it belongs to.
				viewHolderChild.iv_select.setTag(Integer.valueOf(position));
				final ViewHolderChild child = viewHolderChild;
				viewHolderChild.iv_select.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Refuses the copy source itself and any code whose init_floor is not 0;
						// otherwise only the tapped row is selected and the rest cleared, e.g.
						// tapping row 2 of 4 leaves rows 0, 1 and 3 unselected.
						if (tongbuCodeTreeId.equals(code.code_tree_id)) {
							ToastUtils.shortgmsg(context, "不能拷贝同一个节点");
						} else {
							if (code.init_floor == 0) {

								int index = (Integer) child.iv_select.getTag();
								UtilLog.e("tag", "选中的" + index);
								for (int i = 0; i < oneChildList.size(); i++) {
									Code resultCode = oneChildList.get(i);
									if (i == index) {
										resultCode.isSelect = true;
									} else {
										resultCode.isSelect = false;
									}
								}
								notifyDataSetChanged();
							} else {
								ToastUtils.shortgmsg(context, "已经初始化层的节点不能同步");
							}

						}

					}
				});

			}

			return convertView;
		}

		/**
		 * Fields stay null when the inflated layout lacks those views, which is why getItemView
		 * checks the action views before use.
		 */
		class ViewHolderChild {
			TextView tv;
			ImageView iv_select;// select
			private TextView tv_tongbu;
			private TextView tv_batch_start;
			private TextView tv_finish;
			private ImageView iv_set_unit;// 打开设置单位的dialog
		}
	}

}
