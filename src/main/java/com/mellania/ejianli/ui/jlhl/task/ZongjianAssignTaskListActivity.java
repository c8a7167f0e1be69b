/*
 * Lets the user pick a project code path and shows that node's tasks split into unassigned and
 * assigned pages. On start it asks the server for the last checked path and parses it into
 * historyList, a slash-joined code_name, project_cur_code_id and section_id. If there is no saved
 * path or the lookup fails, it opens SwitchCodeActivity, whose result fills the same fields.
 * getTask then loads the task result and hands it to two fragments in a pager, switched by two
 * buttons. Every OK return from a child screen, the add-task dialog and SendMessageValue calls
 * getTask again, and after an add or batch assign it asks RedPaperUtil whether to show a popup.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.TaskChildCodeResult;
import com.mellania.ejianli.bean.TopCodeResult;
import com.mellania.ejianli.bean.ZongjianAssignTaskResult;
import com.mellania.ejianli.fragment.ZongjianAssignedTaskFragment;
import com.mellania.ejianli.fragment.ZongjianUnAssignTaskFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.task.view.AddTaskDialog;
import com.mellania.ejianli.utils.CallBackValue;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements CallBackValue so another component can make this screen reload its task list through
 * SendMessageValue.
 */
public class ZongjianAssignTaskListActivity extends BaseActivity implements
		CallBackValue {
	private RelativeLayout rl_head, rl_back;
	private LinearLayout ll_content;
	private Button btn_un_assign, btn_assign;
	private View btn_negotiate;
	private ImageView iv_add;
	private MainViewPager vp;
	private TextView tv_no_data;
	private ImageView iv_batch_assign;
	private TextView tv_code_name;
	private AddTaskDialog alertDialog;
	private Dialog dialog;
	/**
	 * Slash-joined names of the chosen path, such as "T/C/F", with any trailing slash removed;
	 * getShowSpiner reads its second segment.
	 */
	public String code_name;
	/**
	 * Id of the deepest code node on the chosen path; stays null until a path is parsed or picked,
	 * and onReloadClick uses that null to decide what to reload.
	 */
	public String project_cur_code_id;
	/**
	 * Last parsed task response; the batch-assign button reads notAssignedTasks from it, and that
	 * button is made visible only in initPage, after a result exists.
	 */
	private ZongjianAssignTaskResult taskAssginResult;
	/**
	 * Passed to AddTaskDialog; it starts from the intent extra and is recomputed from code_name
	 * only when the user is not isShigongfang.
	 */
	private boolean isShow = false;
	private boolean isShigongfang = false;// 是否是施工方
	/**
	 * When non-empty, getTask uses the pseudo-node endpoint and appends this id; it keeps its
	 * value until a new path replaces it.
	 */
	public String section_id;
	/**
	 * Holds the same two fragments as fragmentList, in the same order, so later results refresh
	 * them instead of creating new ones.
	 */
	private List<OnFragmentRefreshListener> onFragmentRefreshListenerList = new ArrayList<OnFragmentRefreshListener>();
	/**
	 * Empty until the first initPage; a non-zero size means the pager adapter is already set.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private final int TO_ADD_CUSTOM_TASK = 0;
	private final int TO_ASSIGN_TASK = 1;
	private final int TO_SELECT_NODE = 2;
	private final int TO_ASSIGNED_DETAIlS = 3;
	private final int TO_BATCH_ASSIGN = 4;
	/**
	 * Raw path nodes in path order, which may be top codes, child codes, floors or sections; sent
	 * to SwitchCodeActivity, and a size of exactly two sets the isDazhunbeiYanshou flag for the
	 * fragments.
	 */
	private List historyList = new ArrayList();

	private RedPaperUtil redPaperUtil;

	/**
	 * Built once per activity instance from the inherited context field; its listener is attached
	 * in bindListeners.
	 */
	public ZongjianAssignTaskListActivity() {
		redPaperUtil = new RedPaperUtil(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_zongjian_assign_task_list, R.id.rl_head,
				R.id.ll_content);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getLastCheckedCode();
	}

	private void fetchIntent() {
		isShow = getIntent().getBooleanExtra("isShow", false);
		isShigongfang = getIntent().getBooleanExtra("isShigongfang", false);
	}

	private void initDatas() {
		// The progress dialog used by getTask; it is dismissed on both network success and
		// failure.
		dialog = Util.createProgressDialog(context, "加载中...");
		// Marks the unassigned button as selected, matching pager page 0.
		btn_un_assign.setSelected(true);
	}

	private void bindListeners() {
		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addNewTaskDialog();
			}
		});
		iv_batch_assign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the current unassigned tasks to the batch screen; an OK return refreshes
				// the list and may start the popup flow.
				Intent intent = new Intent(
						ZongjianAssignTaskListActivity.this.context,
						ZongjianTaskBatchAssignActivity.class);
				intent.putExtra("taskList",
						(Serializable) taskAssginResult.notAssignedTasks);
				startActivityForResult(intent, TO_BATCH_ASSIGN);
			}
		});
		tv_code_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						ZongjianAssignTaskListActivity.this.context,
						SwitchCodeActivity.class);
				// Passes the current path so the switcher can start from it.
				intent.putExtra("historyList", (Serializable) historyList);
				startActivityForResult(intent, TO_SELECT_NODE);
			}
		});
		btn_un_assign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeTab(0);
			}
		});
		btn_assign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeTab(1);
			}
		});

		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {

			@Override
			public void onIsCreateRewordOrder(String result, String unitResult) {
				UtilLog.e("tag", "走过创建");
				if (1 == Integer.parseInt(result)) {
					UtilLog.e("tag", "可以创建");
					redPaperUtil.context = context;
					redPaperUtil.showRedPaperPW(context, ll_content);
				}
			}
		});

	}

	/**
	 * 切换tab
	 * 
	 * @param index
	 */
	private void changeTab(int index) {
		// Index 0 is the unassigned page and 1 the assigned page, matching the order in which
		// initPage adds fragments; the selected button gets white text and the other gets black.
		vp.setCurrentItem(index);
		if (index == 0) {
			btn_un_assign.setSelected(true);
			btn_un_assign.setTextColor(getResources().getColor(R.color.white));
			btn_assign.setSelected(false);
			btn_assign.setTextColor(getResources().getColor(
					R.color.font_black));
		} else {
			btn_assign.setSelected(true);
			btn_assign.setTextColor(getResources().getColor(R.color.white));
			btn_un_assign.setSelected(false);
			btn_un_assign.setTextColor(getResources().getColor(
					R.color.font_black));
		}
	}

	private void bindViews() {
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		btn_un_assign = (Button) findViewById(R.id.btn_un_assign);
		btn_negotiate = findViewById(R.id.btn_negotiate);
		btn_assign = (Button) findViewById(R.id.btn_assign);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		tv_code_name = (TextView) findViewById(R.id.tv_code_name);
		vp = (MainViewPager) findViewById(R.id.vp);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		iv_batch_assign = (ImageView) findViewById(R.id.iv_batch_assign);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		if (project_cur_code_id == null) {
			getLastCheckedCode();
		} else {
			getTask(project_cur_code_id);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_ADD_CUSTOM_TASK && resultCode == RESULT_OK) {
			getTask(project_cur_code_id);
		} else if (TO_SELECT_NODE == requestCode && resultCode == RESULT_OK) {
			project_cur_code_id = data.getStringExtra("project_cur_code_id");
			code_name = data.getStringExtra("code_name");
			section_id = data.getStringExtra("section_id");
			iv_add.setVisibility(View.VISIBLE);
			// For isShigongfang users, isShow keeps the value from the launching intent.
			if (!isShigongfang()) {
				isShow = getShowSpiner(code_name);
			}
			tv_code_name.setText(code_name);
			historyList = (List) data.getSerializableExtra("historyList");
			getTask(project_cur_code_id);
		} else if (requestCode == TO_ASSIGNED_DETAIlS && resultCode == RESULT_OK) {
			getTask(project_cur_code_id);
		} else if (requestCode == TO_BATCH_ASSIGN && resultCode == RESULT_OK) {
			getTask(project_cur_code_id);
		}
		if (resultCode == RESULT_OK
				&& (requestCode == TO_ADD_CUSTOM_TASK || requestCode == TO_BATCH_ASSIGN)) {
			// 需要向服务端请求是否可以创建悬赏令
			// 可以创建，弹窗提示
			UtilLog.e("tag", "进入红包流程");
			// A child may return RESULT_OK without an intent; then no reward check is made.
			if (data != null) {
				if (data.getStringExtra("project_task_id") != null) {
					String project_group_id = SpUtils.getInstance(context).get(
							"project_group_id", null);
					String project_task_id = null;
					if (data.getStringExtra("project_task_id") != null) {
						project_task_id = data.getStringExtra("project_task_id");
					}
					if (project_task_id != null) {
						// Asks the server with the stored group id, the fixed argument "1" and the
						// new task id; the answer arrives in the listener set in bindListeners.
						redPaperUtil.isCreateRewordOrder(context,
								project_group_id, "1", project_task_id);
					}
				}
			}
		}
	}

	/**
	 * 监理是否显示发布任务按钮根据名称区分
	 * 
	 * @param code_name
	 * @return
	 */
	private boolean getShowSpiner(String code_name) {
		// Splits on "/" and compares element 1, so "A/B/C" tests "B". The name must have at least
		// two segments, or index 1 is out of range.
		return code_name.split("/")[1].equals("实施");
	}

	/**
	 * Sends a GET to the last-checked endpoint plus "/" and the project id, with the saved token
	 * as the Authorization header. A network failure shows a toast and the no-network view, from
	 * which onReloadClick retries. Every other failure, meaning a non-200 code, an empty "last",
	 * an empty "assgin_checked" or any parse exception, opens SwitchCodeActivity with no history.
	 */
	private void getLastCheckedCode() {
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		String projectId = SpUtils.getInstance(context).getString("project_id",
				"");
		String url = ConstantUtils.getLastCheckedCode + "/" + projectId;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.shortgmsg(context,
								context.getResources().getString(
										R.string.net_error));
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						loadSuccess();
						try {
							loadSuccess();
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (errcode.equals("200")) {
								// The "msg" field is itself a JSON string, so it is parsed a
								// second time to reach "last", and "last" once more to reach
								// "assgin_checked".
								JSONObject msgObject = new JSONObject(msg);
								String lastCode = msgObject.getString("last");
								if (!StringUtil.isNullOrEmpty(lastCode)) {
									JSONObject lasObject = new JSONObject(
											lastCode);
									String assgin_checked = lasObject
											.getString("assgin_checked");
									if (StringUtil
											.isNullOrEmpty(assgin_checked)) {
										Intent intent = new Intent(
												ZongjianAssignTaskListActivity.this.context,
												SwitchCodeActivity.class);
										startActivityForResult(intent,
												TO_SELECT_NODE);
									} else {
										// Removes the outer bracket characters and splits between
										// objects; each piece except the last loses its closing
										// brace to the split, and the loop adds it back. Example:
										// "[{a:1},{b:2}]" gives "{a:1},{b:2}", then "{a:1" and
										// "{b:2}", then "{a:1}" and "{b:2}".
										assgin_checked = assgin_checked
												.substring(
														1,
														assgin_checked.length() - 1);
										String[] arr = assgin_checked
												.split("\\},");
										// Cleared so the parsed path replaces any earlier history
										// rather than adding to it.
										historyList.clear();
										String showCodeName = "";
										if (arr != null && arr.length > 0) {
											for (int i = 0; i < arr.length; i++) {
												if (!arr[i].endsWith("}")) {
													arr[i] = arr[i] + "}";
												}
												// The position sets the type: 0 is a top code, 1 and
												// 2 are child codes, 3 is a floor if it has
												// "floor_id" and otherwise a child code, 4 is a
												// section, and 5 and above are child codes. Only
												// code nodes set project_cur_code_id, so it ends as
												// the last code on the path.
												if (i == 0) {
													TopCodeResult.Code historytopCode = JsonUtils
															.ToGson(
																	arr[i],
																	TopCodeResult.Code.class);
													historyList
															.add(historytopCode);
													project_cur_code_id = historytopCode.project_cur_code_id;
													showCodeName += historytopCode.name
															+ "/";
												} else if (i == 1) {
													TaskChildCodeResult.Code historyoneChildCode = JsonUtils
															.ToGson(
																	arr[i],
																	TaskChildCodeResult.Code.class);
													historyList
															.add(historyoneChildCode);
													showCodeName += historyoneChildCode.name
															+ "/";
													project_cur_code_id = historyoneChildCode.project_cur_code_id;
												} else if (i == 2) {
													TaskChildCodeResult.Code historytwoChilidCode = JsonUtils
															.ToGson(
																	arr[i],
																	TaskChildCodeResult.Code.class);
													historyList
															.add(historytwoChilidCode);
													showCodeName += historytwoChilidCode.name
															+ "/";
													project_cur_code_id = historytwoChilidCode.project_cur_code_id;
												} else if (i == 3) {
													if (arr[i]
															.contains("floor_id")) {
														FloorResult.Floor historyfloor = JsonUtils
																.ToGson(
																		arr[i],
																		FloorResult.Floor.class);
														historyList
																.add(historyfloor);
														// A floor with floor_num 0 stays in the history but
														// adds no name; for example, T, C and floor 0 give
														// "T/C/".
														if (historyfloor.floor_num != 0) {
															showCodeName += historyfloor.name
																	+ "/";
														}

													} else {
														TaskChildCodeResult.Code historyThreeChildeCode = JsonUtils
																.ToGson(
																		arr[i],
																		TaskChildCodeResult.Code.class);
														historyList
																.add(historyThreeChildeCode);
														project_cur_code_id = historyThreeChildeCode.project_cur_code_id;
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
													// The section sets section_id, which makes getTask
													// use the pseudo-node endpoint; a section_num of 0
													// adds no name.
													section_id = historysection.section_id;
													if (historysection.section_num != 0) {
														showCodeName += historysection.section_name
																+ "/";
													}
												} else if (i == 5) {
													TaskChildCodeResult.Code historyThreeChildeCode = JsonUtils
															.ToGson(
																	arr[i],
																	TaskChildCodeResult.Code.class);
													historyList
															.add(historyThreeChildeCode);
													project_cur_code_id = historyThreeChildeCode.project_cur_code_id;
													showCodeName += historyThreeChildeCode.name
															+ "/";
												} else {
													TaskChildCodeResult.Code historyfinalChildeCode = JsonUtils
															.ToGson(
																	arr[i],
																	TaskChildCodeResult.Code.class);
													historyList
															.add(historyfinalChildeCode);
													project_cur_code_id = historyfinalChildeCode.project_cur_code_id;
													showCodeName += historyfinalChildeCode.name
															+ "/";
												}
											}
											// Drops the trailing slash left by the loop, so "T/C/"
											// becomes "T/C".
											if (showCodeName.endsWith("/")) {
												showCodeName = showCodeName
														.substring(
																0,
																showCodeName
																		.length() - 1);
											}
											code_name = showCodeName;
											if (!isShigongfang()) {
												isShow = getShowSpiner(code_name);
											}
											iv_add.setVisibility(View.VISIBLE);
											tv_code_name.setText(code_name);
											getTask(project_cur_code_id);
										} else {
											Intent intent = new Intent(
													ZongjianAssignTaskListActivity.this.context,
													SwitchCodeActivity.class);
											startActivityForResult(intent,
													TO_SELECT_NODE);
										}
									}

								} else {
									Intent intent = new Intent(
											ZongjianAssignTaskListActivity.this.context,
											SwitchCodeActivity.class);
									startActivityForResult(intent,
											TO_SELECT_NODE);
								}
							} else {
								ToastUtils.shortgmsg(context, msg);
								Intent intent = new Intent(
										ZongjianAssignTaskListActivity.this.context,
										SwitchCodeActivity.class);
								startActivityForResult(intent, TO_SELECT_NODE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Intent intent = new Intent(
									ZongjianAssignTaskListActivity.this.context,
									SwitchCodeActivity.class);
							startActivityForResult(intent, TO_SELECT_NODE);
						}
					}
				});
	}

	/**
	 * Saves the code id to preferences under a fixed key, then requests tasks. With project "p",
	 * code "c" and section "s", the URL is the pseudo-node base plus "/p/c/s"; with no section it
	 * is the assigned-info base plus "/p/c".
	 */
	private void getTask(String project_cur_code_id) {
		SpUtils.getInstance(context).save("task_assign_project_cur_code_id",
				project_cur_code_id);
		// Hides the empty-data text so it shows again only if this response parses to null.
		tv_no_data.setVisibility(View.GONE);
		dialog.show();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		String projectId = SpUtils.getInstance(context).getString("project_id",
				"");
		String url;
		if (!StringUtil.isNullOrEmpty(section_id)) {
			url = ConstantUtils.getAssignPseudoNodeTaskInfo + "/" + projectId
					+ "/" + project_cur_code_id + "/" + section_id;
		} else {
			url = ConstantUtils.getAssignedTaskInfo + "/" + projectId + "/"
					+ project_cur_code_id;
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.shortgmsg(context,
								context.getResources().getString(
										R.string.net_error));
						ZongjianAssignTaskListActivity.this.dialog.dismiss();
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ZongjianAssignTaskListActivity.this.dialog.dismiss();
						loadSuccess();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (errcode.equals("200")) {
								// A parsed null result shows the empty-data text and leaves the
								// current pages as they are.
								taskAssginResult = JsonUtils.ToGson(msg,
										ZongjianAssignTaskResult.class);
								if (taskAssginResult != null) {
									initPage();
								} else {
									tv_no_data.setVisibility(View.VISIBLE);
								}
							} else {
								// Any non-200 code shows the server message and opens the switcher
								// with the current history so another node can be picked.
								ToastUtils.shortgmsg(context, msg);
								Intent intent = new Intent(
										ZongjianAssignTaskListActivity.this.context,
										SwitchCodeActivity.class);
								intent.putExtra("historyList",
										(Serializable) historyList);
								startActivityForResult(intent, TO_SELECT_NODE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The first call builds both fragments with the result and the isDazhunbeiYanshou flag in
	 * their arguments, then sets the adapter. Later calls leave the pager as it is and send each
	 * fragment a list of [result, flag], where the flag is true only when historyList has exactly
	 * two nodes.
	 */
	private void initPage() {
		iv_batch_assign.setVisibility(View.VISIBLE);
		tv_code_name.setText(code_name);
		if (fragmentList.size() > 0) {
			// 刷新FragmentList
			for (int i = 0; i < onFragmentRefreshListenerList.size(); i++) {
				OnFragmentRefreshListener refreshListener = onFragmentRefreshListenerList
						.get(i);
				List<Object> list = new ArrayList<Object>();
				list.add(taskAssginResult);
				if (historyList != null && historyList.size() == 2) {
					list.add(true);
				} else {
					list.add(false);
				}
				refreshListener.onRefreshFragment(list);
			}
		} else {
			boolean isDazhunbeiYanshou = false;
			if (historyList != null && historyList.size() == 2) {
				isDazhunbeiYanshou = true;
			} else {
				isDazhunbeiYanshou = false;
			}
			// 初始化
			ZongjianUnAssignTaskFragment unAssignTaskFragment = new ZongjianUnAssignTaskFragment();
			Bundle unAssignBundle = new Bundle();
			unAssignBundle.putSerializable("taskAssginResult", taskAssginResult);
			unAssignBundle
					.putBoolean("isDazhunbeiYanshou", isDazhunbeiYanshou);
			unAssignTaskFragment.setArguments(unAssignBundle);
			// Each fragment is added to both lists in the same order; the unassigned fragment goes
			// first so it stays at page 0 for changeTab.
			onFragmentRefreshListenerList.add(unAssignTaskFragment);
			fragmentList.add(unAssignTaskFragment);

			ZongjianAssignedTaskFragment assignedTaskFragment = new ZongjianAssignedTaskFragment();
			Bundle assignBundle = new Bundle();
			assignBundle.putSerializable("taskAssginResult", taskAssginResult);
			assignBundle.putBoolean("isDazhunbeiYanshou", isDazhunbeiYanshou);
			assignedTaskFragment.setArguments(assignBundle);
			onFragmentRefreshListenerList.add(assignedTaskFragment);
			fragmentList.add(assignedTaskFragment);
			// This adapter is created only once; later data goes through the refresh listeners.
			vp.setAdapter(new MyFragmentPagerAdapter(
					getSupportFragmentManager(), fragmentList));
		}

	}

	/**
	 * Serves the activity's own fragment list by position, returning existing instances instead of
	 * creating new ones.
	 */
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

	}

	@Override
	public void SendMessageValue(Object object) {
		getTask(project_cur_code_id);
	}

	private void addNewTaskDialog() {
		// Gives the dialog the current isShow flag, node id and section id plus the caller name;
		// the refurbish override reloads the list after a task is added.
		alertDialog = new AddTaskDialog(
				ZongjianAssignTaskListActivity.this,
				isShow,
				project_cur_code_id,
				section_id,
				"ZongjianAssignTaskListActivity") {
			@Override
			protected void refurbish() {
				// 新增任务，刷新页面
				ZongjianAssignTaskListActivity.this.getTask(ZongjianAssignTaskListActivity.this.project_cur_code_id);
			};
		};
		alertDialog.show();
	}

	/**
	 * Read by both path-setting flows to decide whether isShow is recomputed from code_name.
	 */
	public boolean isShigongfang() {
		return isShigongfang;
	}
}
