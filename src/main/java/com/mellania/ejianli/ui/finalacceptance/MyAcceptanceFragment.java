/*
 * Shows the signed-in user's completion-acceptance tasks for one project, either as a flat
 * pull-to-refresh list or as grouped node tasks in an expandable list, chosen by the hosting
 * MyAcceptanceActivity. initView inflates the layout, loads the token and project group id from
 * SpUtils, wires both lists and then calls getJieDian or getData. Each request fills a list field
 * and notifies the adapter that reads it. Row taps open assignment or detail screens for a result,
 * and onActivityResult reloads the flat list and, for result code 8888, asks RedPaperUtil whether
 * to show its popup. type and status, set through the three-argument constructor, shape both
 * request URLs and the labels shown.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetComAccTaskListsOfMe;
import com.mellania.ejianli.bean.MyCompletionTaskInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的竣工任务
 * 
 */

public class MyAcceptanceFragment extends BaseFragment implements XListView.IXListViewListener{

	private View view;
	/**
	 * Status code as a string; "1" to "5" select row labels and which screen a tap opens, and it
	 * is sent with both requests. It stays null with the no-argument constructor, so the
	 * three-argument one must be used before any row is tapped.
	 */
	private String status;
	/**
	 * Read from SpUtils in fetchIntent and sent only by getJieDian; getData builds its URL from
	 * projectId instead.
	 */
	private String project_group_id;
	/**
	 * Set only by the constructor; it forms a path segment of the getData URL and is passed on as
	 * the project_group_id extra to TaskAssignActivity and TaskUserDetailsActivity.
	 */
	private String projectId;
	/**
	 * Sent as the Authorization header of both requests; null when SpUtils holds no token.
	 */
	private String token;
	private XListView xlv_my_construction;
	private MyConstructionAdapter myConstructionAdapter;
	/**
	 * Holds the request most recently started by getData or getJieDian, so onRefresh can cancel it
	 * before sending a new one.
	 */
	private HttpHandler handler;
	private String time;
	private MyCompletionTaskInfo myCompletionTaskInfo;
	/**
	 * Rows of the flat list. getData refills this same instance, MyConstructionAdapter reads it on
	 * every call, and onResume uses its emptiness to decide whether to fetch.
	 */
	private List<MyCompletionTaskInfo.MsgBean.TaskOfMe> taskOfMe = new ArrayList<>();
	/**
	 * Groups for the node view. Unlike taskOfMe, getJieDian replaces the reference, which still
	 * works because JieDianAdapter reads the field afresh on each call.
	 */
	private List<GetComAccTaskListsOfMe.TaskOfMeInfo> jieDianTaskOfMe = new ArrayList<>();
	/**
	 * 1 selects the supervisor-side labels and tap targets; any other value selects the
	 * construction-side ones. It is also a path segment in getData and a query parameter in
	 * getJieDian.
	 */
	private int type=1;
	private String url;
	private ProgressBar pb;
	private boolean isRefresh;
	/**
	 * The three request codes below are used with startActivityForResult; a return to any of them
	 * makes onActivityResult call getData.
	 */
	private int TO_USER_DETAILS=4;
	private int TO_DETAILS=2;
	/**
	 * Set only by changeListOrJieDian and read only by onReloadClick; initView and onResume ask
	 * the activity for the mode instead.
	 */
	private boolean isJieDian;
	private ExpandableListView elv_jiedian;
	private JieDianAdapter jieDianAdapter;
	private int com_acceptance_task_id;
	/**
	 * Created on the first 8888 result in onActivityResult and reused for later ones.
	 */
	private RedPaperUtil redPaperUtil;
	/**
	 * Passed as the "from" extra to every task screen launched from the flat list.
	 */
	private int from_myActvity=1;//竣工任务界面
	private int com_acceptance_task_user_id;
	private RelativeLayout rl_main;
	/**
	 * Set to 1 just before TaskAssignActivity is launched and sent as its is_again extra.
	 */
	private int is_again;
	private int TO_ASSIGN=3;

	/**
	 * Leaves projectId and status null and type at 1.
	 */
	public MyAcceptanceFragment() {
		super();
	}
	/**
	 * The three values are kept only in fields, not in fragment arguments.
	 */
	@SuppressLint("ValidFragment")
	public MyAcceptanceFragment(String projectId, String status,int type) {
		super();
		this.projectId = projectId;
		this.status = status;
		this.type = type;
	}

	/**
	 * createViewLoad must run first because bindViews looks up views inside its result. The
	 * activity is cast to MyAcceptanceActivity, so the fragment must be hosted there, and its
	 * getisJieDian picks which request runs first.
	 */
	@Override
	public View initView() {
		view = createViewLoad(R.layout.my_acc_construction_list,0, R.id.xlv_my_construction);
		fetchIntent();
		bindViews();
		bindListener();
		if (((MyAcceptanceActivity)getActivity()).getisJieDian()) {
			getJieDian();
		}else {
			getData();
		}
		return view;
	}
	/**
	 * Both adapters are attached once here; later data changes go through the backing lists and
	 * notifyDataSetChanged. Load-more is switched off, which is why onLoadMore is empty.
	 */
	private void bindViews() {
		pb = (ProgressBar) view.findViewById(R.id.pb_base_swipelistview);
		rl_main = (RelativeLayout) view.findViewById(R.id.rl_main);
		xlv_my_construction = (XListView) view.findViewById(R.id.xlv_my_construction);
		elv_jiedian=(ExpandableListView) view.findViewById(R.id.elv_jiedian);
		myConstructionAdapter = new MyConstructionAdapter();
		xlv_my_construction.setAdapter(myConstructionAdapter);
		xlv_my_construction.setPullLoadEnable(false);

		jieDianAdapter=new JieDianAdapter();
		elv_jiedian.setAdapter(jieDianAdapter);
	}

	@SuppressWarnings("deprecation")
	private void bindListener() {
		// On a tap, position is lowered by one before indexing taskOfMe, so tapped position 3
		// reads taskOfMe element 2.
		xlv_my_construction.setXListViewListener(this);
		xlv_my_construction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// With type 1, status "1" opens TaskAssignActivity and other statuses open
				// TaskDetailsActivity; with any other type, statuses "1", "2" and "4" open
				// TaskUserDetailsActivity and the rest TaskDetailsActivity. Every launch is for a
				// result so onActivityResult can reload.
				if (type==1) {
					//监理端
					if (status.equals("1")) {
						is_again = 1;
						Intent intent = new Intent(context, TaskAssignActivity.class);
						intent.putExtra("name", taskOfMe.get(position-1).getTask_name());
						intent.putExtra("project_group_id", projectId);
						intent.putExtra("type", type);
						// Turned into a String with +"" here, while the detail-screen launches
						// below pass the getter's value unconverted.
						intent.putExtra("com_acceptance_task_id", taskOfMe.get(position-1).getCom_acceptance_task_id()+"");
						intent.putExtra("task_status", taskOfMe.get(position-1).getStatus()+"");
						intent.putExtra("is_again", is_again);
						intent.putExtra("from", from_myActvity);
						startActivityForResult(intent,TO_ASSIGN);
					}else {
						Intent intent = new Intent(context,
								TaskDetailsActivity.class);
						intent.putExtra("type", type);
						intent.putExtra("com_acceptance_task_id", taskOfMe.get(position-1).getCom_acceptance_task_id());
						intent.putExtra("status", status);
						intent.putExtra("from", from_myActvity);
						startActivityForResult(intent,TO_DETAILS);
					}
				}else {
					if (status.equals("1")||status.equals("2")||status.equals("4")) {
						Intent intent = new Intent(context,
								TaskUserDetailsActivity.class);
						intent.putExtra("com_acceptance_task_id", taskOfMe.get(position-1).getCom_acceptance_task_id());
						intent.putExtra("com_acceptance_task_user_id", taskOfMe.get(position-1).getCom_acceptance_task_user_id());
						intent.putExtra("status", status);
						intent.putExtra("type", type);
						intent.putExtra("is_copy", 0);
						intent.putExtra("project_group_id", projectId);
						intent.putExtra("from", from_myActvity);
						startActivityForResult(intent,TO_USER_DETAILS);
					}else {
						Intent intent = new Intent(context,
								TaskDetailsActivity.class);
						intent.putExtra("com_acceptance_task_id", taskOfMe.get(position-1).getCom_acceptance_task_id());
						intent.putExtra("com_acceptance_task_user_id", taskOfMe.get(position-1).getCom_acceptance_task_user_id());
						intent.putExtra("status", status);
						intent.putExtra("type", type);
						intent.putExtra("from", from_myActvity);
						startActivityForResult(intent,TO_DETAILS);
					}
				}

			}
		});
		// Opens JieDianTaskListActivity with only the tapped child's task_name, type as a String
		// and status. It is not started for a result, so coming back does not reload, and
		// returning false leaves the click unconsumed.
		elv_jiedian.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onChildClick(ExpandableListView parent, View view,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(context,JieDianTaskListActivity.class);
				intent.putExtra("type", type+"");
				intent.putExtra("status", status);
				intent.putExtra("task_name", jieDianTaskOfMe.get(groupPosition).taskLists.get(childPosition).task_name);
				startActivity(intent);
				return false;
			}
		});
	}

	/**
	 * Reads token and project_group_id from SpUtils, each null when not stored; it must run before
	 * either request is built.
	 */
	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token", null);
		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
	}
	/**
	 * GET to ConstantUtils.getComAccTaskOfMe with projectId, type and status appended as path
	 * segments; for example project 12, type 1 and status "3" give .../12/1/3. A progress dialog
	 * covers the request and both callbacks dismiss it.
	 */
	public void getData(){
		url = ConstantUtils.getComAccTaskOfMe+ "/" +projectId+"/"+type+"/"+status;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Log.i("params",projectId+","+status);
		final Dialog dialog = Util.createProgressDialog(context, "");
		Util.showDialog(dialog, context);
		handler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				loadNonet();
				ToastUtils.shortgmsg(activity, "没有更多数据");
				xlv_my_construction.stopLoadMore();
				UtilLog.e("tag", arg0.toString());

			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("tag",arg0.result);
				dialog.dismiss();
				try{
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						myCompletionTaskInfo = JsonUtils.ToGson(arg0.result, MyCompletionTaskInfo.class);
						// Showing the flat list also hides the node view, so a reply with rows
						// switches the screen to list mode whatever was visible.
						if (myCompletionTaskInfo.getMsg().getTaskOfMe() != null && myCompletionTaskInfo.getMsg().getTaskOfMe().size() > 0) {
							loadSuccess();
							pb.setVisibility(View.GONE);
							elv_jiedian.setVisibility(View.GONE);
							xlv_my_construction.setVisibility(View.VISIBLE);
							// clear and addAll keep the same list instance the adapter reads. If
							// the list is empty or errcode is not 200, taskOfMe keeps its earlier
							// rows. A JSONException, including a missing errcode or msg, is
							// printed and shows the no-data state.
							taskOfMe.clear();
							taskOfMe.addAll(myCompletionTaskInfo.getMsg().getTaskOfMe());
							myConstructionAdapter.notifyDataSetChanged();
						} else {
							pb.setVisibility(View.GONE);
							loadNoData();
						}
					} else {
						pb.setVisibility(View.GONE);
						loadNoData();
					}

				}catch(JSONException e){e.printStackTrace();pb.setVisibility(View.GONE);loadNoData();}
			}
		});

	}
	/**
	 * GET to ConstantUtils.getComAccTaskListsOfMe, sending project_group_id from SpUtils, type and
	 * status as query parameters rather than path segments. Progress is shown with the progress
	 * bar instead of a dialog.
	 */
	private void getJieDian() {
		pb.setVisibility(View.VISIBLE);
		url = ConstantUtils.getComAccTaskListsOfMe;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", type+"");
		params.addQueryStringParameter("status", status);
		handler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("tag" ,"请求成功" +arg0.result);
				// loadSuccess runs before parsing, so an unusable body moves the screen from the
				// success state to no-data.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						// Only the msg field goes to ToGson, so msg must carry an object holding
						// taskOfMe; getString yields a nested object as its JSON text.
						GetComAccTaskListsOfMe getComAccTaskListsOfMe =  JsonUtils.ToGson(msg, GetComAccTaskListsOfMe.class);
						if (getComAccTaskListsOfMe.taskOfMe != null && getComAccTaskListsOfMe.taskOfMe.size() > 0) {
							UtilLog.e("tag", "信息"+JsonUtils.toJSonStr(getComAccTaskListsOfMe.taskOfMe));
							pb.setVisibility(View.GONE);
							elv_jiedian.setVisibility(View.VISIBLE);
							xlv_my_construction.setVisibility(View.GONE);
							jieDianTaskOfMe = getComAccTaskListsOfMe.taskOfMe;
							jieDianAdapter.notifyDataSetChanged();
						} else {
							pb.setVisibility(View.GONE);
							loadNoData();
						}
					} else {
						pb.setVisibility(View.GONE);
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pb.setVisibility(View.GONE);
					loadNoData();
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pb.setVisibility(View.GONE);
				loadNonet();
				UtilLog.e("tag", "请求错误" +arg0.toString());
			}
		});
	}
	/**
	 * Fetches only when the list for the activity's current mode is still empty, so returning to a
	 * filled screen does not reload it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (jieDianTaskOfMe.size()==0&&((MyAcceptanceActivity)getActivity()).getisJieDian()) {
			getJieDian();
		}else if (taskOfMe.size()==0&&!((MyAcceptanceActivity)getActivity()).getisJieDian()) {
			getData();
		}
	}
	/**
	 * A return from any of the three task screens reloads the flat list through getData, whatever
	 * the result code and even while the node view is shown. A result of 8888 then reads
	 * com_acceptance_task_id from data, so that screen must return an Intent carrying it as a
	 * String.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode==TO_ASSIGN||requestCode==TO_DETAILS||requestCode==TO_USER_DETAILS) {
			getData();
		}
		if (resultCode==8888) {
			String com_acceptance_task_id =  data.getStringExtra("com_acceptance_task_id");
			String project_group_id = SpUtils.getInstance(context).get("project_group_id",null);
			// The listener is attached after isCreateRewordOrder is called and is attached again
			// on each 8888 result.
			if (redPaperUtil==null) {  redPaperUtil = new RedPaperUtil(context);	}
			redPaperUtil.isCreateRewordOrder(context,project_group_id,"18",com_acceptance_task_id);

			redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
				@Override
				public void onIsCreateRewordOrder(String result, String unitResult) {
					UtilLog.e("tag", "走过创建");
					// result must be an integer string; only 1 opens the popup, anchored on
					// rl_main. unitResult is not used.
					if (1==Integer.parseInt(result)) {
						UtilLog.e("tag", "可以创建");
						redPaperUtil.context=context;
						redPaperUtil.showRedPaperPW(context,rl_main);
					}
				}
			});
		}
	}
	/**
	 * Chooses the request from this fragment's isJieDian field, which is false until
	 * changeListOrJieDian sets it, so before that call a reload fetches the flat list.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		if (isJieDian) {
			getJieDian();
		}else {
			getData();
		}
	}


	/**
	 * Cancels the request in flight, stamps the refresh time and starts getData. stopRefresh runs
	 * at once rather than when the response arrives, so the header closes while getData's dialog
	 * shows progress. handler must already be set by an earlier request.
	 */
	@Override
	public void onRefresh() {
		handler.cancel();
		xlv_my_construction.setRefreshTime(TimeTools.getCurTime());
		isRefresh = true;
		getData();
		xlv_my_construction.stopRefresh();
	}
	/**
	 * Left empty because bindViews disables load-more.
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * Records the mode and, once bindViews has created both lists, fetches that mode's data and
	 * swaps visibility at once. The hidden list is set INVISIBLE here, while the request callbacks
	 * use GONE. Before the view exists only the flag changes.
	 */
	public void changeListOrJieDian(boolean isJiedian){
		isJieDian=isJiedian;
		if (xlv_my_construction!=null&&elv_jiedian!=null) {
			if (isJiedian) {
				getJieDian();
				elv_jiedian.setVisibility(View.VISIBLE);
				xlv_my_construction.setVisibility(View.INVISIBLE);
			}else {
				getData();
				elv_jiedian.setVisibility(View.INVISIBLE);
				xlv_my_construction.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView tv_time_desc;
		public TextView tv_name;
		public TextView tv_content;
		public TextView tv_time;
		public TextView tv_status;
		public TextView tv_tag_type;
		public ImageView iv_task_tag;
	}

	/**
	 * Reads taskOfMe directly on every call, so it follows each refill by getData once
	 * notifyDataSetChanged runs. All item ids are 0.
	 */
	class MyConstructionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return taskOfMe.size();
		}

		@Override
		public Object getItem(int position) {
			return taskOfMe.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_my_acc_tasklist, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_my_construction
				);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_my_construction);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_my_construction);
				holder.tv_time_desc = (TextView) convertView .findViewById(R.id.tv_time_desc_my_construction);

				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_tag_type = (TextView) convertView.findViewById(R.id.tv_tag_type);
				holder.iv_task_tag = (ImageView) convertView.findViewById(R.id.iv_task_tag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(taskOfMe.get(position).getTask_name());
			//监理端
			if (type==1) {
				switch (status) {
					case "1":
						holder.tv_status.setText("已分配");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_assigned));
						time = taskOfMe.get(position).getPlan_end_time()+"";
						holder.tv_time_desc.setText("预计完成时间:");
						break;
					case "2":
						holder.tv_status.setText("已开始");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_in_task));
						time = taskOfMe.get(position).getPlan_end_time()+"";
						holder.tv_time_desc.setText("预计完成时间:");
						break;
					case "3":
						holder.tv_status.setText("待审核");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_confirm));
						time = taskOfMe.get(position).getFinish_time()+"";
						holder.tv_time_desc.setText("完成时间:");
						break;
					case "4":
						holder.tv_status.setText("已驳回");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_reject));
						time = taskOfMe.get(position).getRepeat_time()+"";
						holder.tv_time_desc.setText("驳回时间:");
						break;
					case "5":
						holder.tv_status.setText("已确认");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_complete));
						time = taskOfMe.get(position).getConfirm_time()+"";
						holder.tv_time_desc.setText("确认时间:");
						break;
				}
			}else {
			//施工端
				switch (status) {
					case "1":
						holder.tv_status.setText("待执行");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_assigned));
						time = taskOfMe.get(position).getPlan_end_time()+"";
						holder.tv_time_desc.setText("预计完成时间:");
						break;
					case "2":
						holder.tv_status.setText("执行中");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_in_task));
						time = taskOfMe.get(position).getPlan_end_time()+"";
						holder.tv_time_desc.setText("预计完成时间:");
						break;
					case "3":
						holder.tv_status.setText("已完成");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_confirm));
						time = taskOfMe.get(position).getFinish_time()+"";
						holder.tv_time_desc.setText("完成时间:");
						break;
					case "4":
						holder.tv_status.setText("被驳回");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_reject));
						time = taskOfMe.get(position).getRepeat_time()+"";
						holder.tv_time_desc.setText("驳回时间:");
						break;
					case "5":
						holder.tv_status.setText("已确认");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_complete));
						time = taskOfMe.get(position).getConfirm_time()+"";
						holder.tv_time_desc.setText("确认时间:");
						break;
				}
			}

			// time is a field shared by all rows, so a status outside 1 to 5 leaves the previous
			// row's value. "0" marks an unset time, and then tv_time is cleared.
			// parseTimeSlash output must be at least 10
			// characters, and only those first 10 are shown.
			if (time!=null && !"0".equals(time)) {
				holder.tv_time.setText(TimeTools.parseTimeSlash(time).substring(0, 10));
			} else {
				holder.tv_time.setText("");
			}
			return convertView;
		}

	}


	/*********************节点任务**************************/
	static class GrouHolder {
		public TextView tv_jiedian_name;
		public ImageView iv_indictor;
	}

	static class ChildHolder {
		public TextView tv_task_name;
		public TextView tv_task_num;
	}

	/**
	 * Maps each entry of jieDianTaskOfMe to a group and its taskLists to that group's children.
	 * getChildrenCount calls size on taskLists directly, so every group needs a non-null list. All
	 * ids are 0 and hasStableIds is false.
	 */
	private class JieDianAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return jieDianTaskOfMe.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return jieDianTaskOfMe.get(groupPosition).taskLists.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return jieDianTaskOfMe.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return jieDianTaskOfMe.get(groupPosition).taskLists.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GrouHolder holder;
			if (convertView == null) {
				holder = new GrouHolder();
				convertView = View.inflate(context, R.layout.item_jiedian_group, null);
				holder.iv_indictor = (ImageView) convertView .findViewById(R.id.iv_groupindicator);
				holder.tv_jiedian_name = (TextView) convertView.findViewById(R.id.tv_jiedian_name);
				convertView.setTag(holder);
			} else {
				holder = (GrouHolder) convertView.getTag();
			}
			// The indicator is set on every bind because a recycled group view may still show the
			// other state.
			if (isExpanded) {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.elv_open));
			} else {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.elv_chose));
			}
			// name is trimmed before display, so every group needs a non-null name.
			holder.tv_jiedian_name.setText(jieDianTaskOfMe.get(groupPosition).name.trim());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			if (convertView == null) {
				holder = new ChildHolder();
				convertView = View.inflate(context, R.layout.item_child_jiedian, null);
				holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
				holder.tv_task_num = (TextView) convertView.findViewById(R.id.tv_task_num);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			holder.tv_task_name.setText(jieDianTaskOfMe.get(groupPosition).taskLists.get(childPosition).task_name);
			holder.tv_task_num.setText(jieDianTaskOfMe.get(groupPosition).taskLists.get(childPosition).task_count);
			return convertView;
		}

		/**
		 * Returning true lets taps on children reach the child click listener set in bindListener.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

}
