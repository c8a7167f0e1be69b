/*
 * Shows one schedule plan as an indented, collapsible, drag-reorderable list of nodes, and lets
 * the user set node progress and send the changes to the server. getData fetches the flat node
 * list for file_id. parseData links each node to its parent by matching parent_seq to sm_id,
 * collects the roots into rootList and flattens the tree depth-first into saveList.
 * filterVisibleNode then derives displayList, the only list the adapter draws. The pager_type
 * extra picks which toolbar buttons appear, and isEnable decides whether a row tap opens the
 * progress popup or opens or returns the node. Progress edits collect in chanegList until they are
 * posted or handed to the comparison screen, drag moves are sent through updateSmNodeOrder, and
 * most successful server calls clear the lists and fetch again.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFile;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.CircleProgressView;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.drapListview.DragSortListView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pager_type	页面标志
 *                  0 默认，进度不设置，甘特图不可点击
 *                  1 进度可设置，甘特图可点击 ---->条目点击进入 NodeDetailActivity
 *                  2 选择进度页面(进度不可设置，甘特图不可点击)
 *                  3 进度列表(进度可设置，甘特图不可点击)
 *                  4 进度描述(进度不可设置，甘特图不可点击)
 */
public class ScheduleTaskDetailActivity extends BaseActivity {

	/**
	 * 1.在添加节点的同时添加到集合中
	 * 2.过滤节点
	 */
	private ImageView iv_more;
	private TextView tv_save;
	private ImageView iv_describe;
	private LinearLayout ll_content;
	private LinearLayout ll_back;
	/**
	 * Drag-sort list that shows displayList; its drag callbacks and layout changes drive the node
	 * reorder flow set up in bindListener.
	 */
	private DragSortListView lv_schedule_task_detail;
	/**
	 * Read from shared preferences in fetchIntent and sent as the Authorization header on every
	 * request here; null when nothing is stored.
	 */
	private String token;
	private String file_id;//计划id
	/**
	 * Replaced with a fresh instance on every parseData, so any code holding an older instance
	 * would notify an adapter the list no longer uses.
	 */
	private LvAdapter lvAdapter;
	private List<GetSmFile.File> file = new ArrayList<>();
	/**
	 * Starts as the intent extra and is overwritten with fileDes.is_private after each successful
	 * fetch; "0" gives every user the set-progress menu entry.
	 */
	private String is_private;//是否私有
	private int pager_type;//页面类型
	/**
	 * Shared by the compare popup and the long-press node menu; onActivityResult dismisses
	 * whichever one it holds when the comparison screen returns.
	 */
	private PopupWindow pw;
	private String notes;
	private String is_standard;//是否有标准
	private String file_name;//计划名称
	/**
	 * True once "set progress" is chosen from the menu; while true, row taps open the progress
	 * popup and long presses are ignored. The compare submit sets it back to false.
	 */
	private boolean isEnable;//进度可编辑时(点击长按均不弹出)
	/**
	 * Request codes for startActivityForResult; both results are handled in onActivityResult by
	 * clearing the lists and fetching again.
	 */
	private int ADD_NOTE=1;
	private int ADD_COMPARE=2;
	/**
	 * True while the long-press menu is open and reset by that popup's dismiss listener, so a
	 * second long press while it is open does not stack a new menu.
	 */
	private boolean is_choose_lv=false;
	/**
	 * Nodes whose parent_seq is null or "0", in server order; their index also picks the colour
	 * style of each top-level branch in getView.
	 */
	private List<GetSmFile.File> rootList=new ArrayList<>();
	/**
	 * Visible rows: saveList with the children of collapsed nodes removed. Drag indices and every
	 * row callback index into this list.
	 */
	private List<GetSmFile.File> displayList=new ArrayList<>();
	/**
	 * Every node in depth-first pre-order, built by addNote; expand state and progress edits are
	 * mirrored here so refiltering keeps them.
	 */
	private List<GetSmFile.File> saveList=new ArrayList<>();//需要保存的集合
	/**
	 * Nodes whose progress or dates were submitted in the progress popup; this is the payload for
	 * updateSmFileNodePer and the comparison screen.
	 */
	private List<GetSmFile.File> chanegList=new ArrayList<>();//需要保存的集合
	/**
	 * Which date the shared time picker is editing: 1 for start and 2 for end, compared against
	 * START_TIME and END_TIME when the picker submits.
	 */
	private int type=1;
	/**
	 * Working values for the progress popup, seeded from the node's actual_start and actual_end
	 * and written back only on submit; cancel resets them to null.
	 */
	private String start_time=null;//开始时间
	private String end_time=null;//结束时间
	private String new_time=null;//最新时间
	private final int START_TIME=1;
	private final int END_TIME=2;
	/**
	 * Drag state: ids and displayList indices of the dragged row and its drop target. The drag
	 * listener fills them and the layout listener consumes and resets them.
	 */
	private String to_id=null;
	private String from_id=null;
	private boolean isdraging=false;
	private int to_position=0;
	private int from_position=0;
	/**
	 * True until the first same-parent drag callback of a gesture, which records both from and to;
	 * later callbacks only move the target.
	 */
	private boolean isFirstTouch=true;
	/**
	 * When true, the row whose sm_id equals yanshi_sm_id and whose is_warning is "1" shows its
	 * name in red.
	 */
	private boolean yanshi;//是否延时
	private String yanshi_sm_id;//延时node_id


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The setup order matters: extras must be read before views are bound and shown per
		// pager_type, and listeners need the bound views.
		super.onCreate(savedInstanceState);
		// Hands the layout, the title bar id and the list id to the base class, whose loadStart,
		// loadSuccess, loadNoData and loadNonet calls later switch the screen's loading state.
		setViewLoad(R.layout.activity_schedule_task_detail, R.id.ll_title,R.id.lv_schedule_task_detail);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Data is fetched here rather than in onCreate, so it loads on first start and again each
		// time the screen returns to the foreground.
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is acted on only with RESULT_OK; any other code leaves the current tree
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result leaves the tree untouched.
		if(resultCode==RESULT_OK){
			//需要排除树
			if(requestCode==ADD_NOTE){
				//更新
				rootList.clear();
				// Clearing before the refetch keeps parseData from appending to old nodes; if the
				// refetch comes back empty the lists stay cleared.
				displayList.clear();
				saveList.clear();
				getData();
			}else if(requestCode==ADD_COMPARE){
				//关闭并刷新
				if (pw!=null&&pw.isShowing()) {
					// The compare popup may still be open when the comparison screen returns, so
					// it is closed before the tree is reloaded.
					pw.dismiss();
				}
				rootList.clear();
				displayList.clear();
				saveList.clear();
				getData();
			}
		}
	}

	private void initData() {
		// Toolbar by pager_type: 1 shows the more-menu, 3 shows save, 4 shows the description
		// button, and 0, 2 and any other value keep all three hidden.
		switch (pager_type) {
			case 0:
				iv_more.setVisibility(View.GONE);
				tv_save.setVisibility(View.GONE);
				iv_describe.setVisibility(View.GONE);
				break;
			case 1:
				iv_more.setVisibility(View.VISIBLE);
				tv_save.setVisibility(View.GONE);
				iv_describe.setVisibility(View.GONE);
				break;
			case 2:
				iv_more.setVisibility(View.GONE);
				tv_save.setVisibility(View.GONE);
				iv_describe.setVisibility(View.GONE);
				break;
			case 3:
				iv_more.setVisibility(View.GONE);
				tv_save.setVisibility(View.VISIBLE);
				iv_describe.setVisibility(View.GONE);
				break;
			case 4:
				iv_more.setVisibility(View.GONE);
				tv_save.setVisibility(View.GONE);
				iv_describe.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// The base class's reload action repeats the same fetch as onResume.
		getData();
	}

	private void getData() {
		// GET request for the plan with file_id as query parameter; the loading state is set
		// before sending and updated in each callback.
		String url = ConstantUtils.getSmFile;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("file_id", file_id);
		loadStart();
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag",responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as the string "200"; msg holds the payload itself as
					// JSON text, which JsonUtils turns into GetSmFile.
					if (str.equals("200")) {
						GetSmFile getSmFile = JsonUtils.ToGson(msg, GetSmFile.class);
						// An empty or missing node list shows the no-data state but leaves the
						// lists untouched. A JSONException is only printed, leaving the loading
						// state as loadSuccess set it.
						if(getSmFile.file!=null&&getSmFile.file.size()>0){
							// All four lists are cleared because parseData only appends;
							// chanegList is dropped here too, so unsaved edits are lost on every
							// successful reload.
							saveList.clear();
							displayList.clear();
							chanegList.clear();
							rootList.clear();
							UtilLog.e("tag","is_private--"+getSmFile.fileDes.is_private);
							is_private = getSmFile.fileDes.is_private+"";
							parseData(getSmFile.file);
							// Notifies the new adapter that parseData just attached; setAdapter
							// already triggers a redraw, so this is a second refresh.
							lvAdapter.notifyDataSetChanged();
						}else{
							loadNoData();
						}
					}else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				loadNonet();
				Log.i("getSmFile", "error" + s);
			}
		});
	}

	private void parseData(List<GetSmFile.File> files) {
		// Each node's child list is reset first, so children from an earlier parse never carry
		// over.
		for (GetSmFile.File f : files) {
			f.file=new ArrayList<>();
		}
		for (int i = 0; i < files.size(); i++) {
			files.get(i).isExpand=true;
			// Every node starts expanded and gets a 1-based position; filterVisibleNode later
			// overwrites position for visible rows.
			GetSmFile.File parent = files.get(i);
			//设置唯一标示
			parent.position=i+1;
			for (int j = i+1; j < files.size(); j++) {
				GetSmFile.File child = files.get(j);
				// Each pair i < j is tested once, linking j under i or i under j, so a child may
				// come before or after its parent in the server order. Example: A (root), B (child
				// of A), C (child of B) at indexes 0, 1, 2 give B.top_sm_id = A and then
				// C.top_sm_id = B.top_sm_id = A.
				if(child!=null&&child.parent_seq!=null&&parent.sm_id.equals(child.parent_seq)){
					//加入集合
					parent.file.add(child);
					//设置当前父节点
					child.parentFile=parent;
					// top_sm_id is inherited from the parent when the parent has one, otherwise
					// the parent's own sm_id is used, so every descendant points at its top-level
					// node.
					if(parent.top_sm_id!=null){
						child.top_sm_id=parent.top_sm_id;
					}else{
						child.top_sm_id=parent.sm_id;
					}
				}else if(parent!=null&&parent.parent_seq!=null&&child.sm_id.equals(parent.parent_seq)){
					//反向：child为parent的父节点
					child.file.add(parent);
					// Reverse link: here the later node j is the parent of node i, with the same
					// top_sm_id rule.
					parent.parentFile=child;
					if(child.top_sm_id!=null){
						parent.top_sm_id=child.top_sm_id;
					}else{
						parent.top_sm_id=child.sm_id;
					}
				}
			}
		}
		//关联完成 筛选出根节点
		for (int i = 0; i<files.size(); i++) {
			// A node is a root when parent_seq is null or the string "0".
			if(files.get(i).parent_seq==null||(files.get(i).parent_seq!=null&&files.get(i).parent_seq.equals("0"))){
				//加入根节点集合
				rootList.add(files.get(i));
			}
		}
		//添加，生成最终不需要排除树的集合 所有节点 排除不需要显示的
		for (GetSmFile.File file : rootList) {
			// Depth-first pre-order from every root: root A with children B and C, and D under B,
			// gives saveList A, B, D, C, so each parent is listed before its children.
			addNote(file,1);
		}
		//展未展开，需要展示的节点
		displayList=filterVisibleNode(saveList);
		// A fresh adapter is set on the list on each parse; getCount reads displayList at call
		// time, so the new filtered list is what gets drawn.
		lvAdapter = new LvAdapter();
		lv_schedule_task_detail.setAdapter(lvAdapter);
	}

	private List<GetSmFile.File> filterVisibleNode(List<GetSmFile.File> fileList)
	{
		// Builds the visible rows in one pass over a pre-ordered list, which must list each parent
		// before its children for the contains check to work.
		List<GetSmFile.File> returnList=new ArrayList<>();
		for (int i = 0; i < fileList.size(); i++) {
			// A row is kept when its parent_seq is "0", or when its parent is expanded and was
			// already kept. Example: A expanded with children B (collapsed, child D) and C keeps
			// A, B and C, and D is dropped because B is not expanded.
			if((fileList.get(i).parent_seq!=null&&fileList.get(i).parent_seq.equals("0"))||(fileList.get(i).parentFile!=null&&fileList.get(i).parentFile.isExpand&&returnList.contains(fileList.get(i).parentFile))){
				returnList.add(fileList.get(i));
				//设置顺位，当前索引
				returnList.get(returnList.size()-1).position=returnList.size();
			}
		}
		return returnList;
	}

	private void addNote(GetSmFile.File file, int curLevel)
	{
		//添加原子节点和根节点
		saveList.add(file);
		// Recursion depth equals the tree depth; a node with a null or empty child list ends that
		// branch.
		if(file.file!=null&&file.file.size()>0){
			for (int i = 0; i < file.file.size(); i++) {
				addNote(file.file.get(i),curLevel+1);
			}
		}
	}

	private void bindListener() {
		ll_back.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		iv_describe.setOnClickListener(this);
		// from and to are displayList indices reported while a row is dragged; only the ids and
		// indices are recorded here, and the request is sent from the layout listener.
		lv_schedule_task_detail.setDragListener(new DragSortListView.DragListener() {
			@Override
			public void drag(int from, int to) {
				// Index 0, the first visible row, can be neither source nor target; either one
				// being 0 clears the target and shows a toast.
				if(from!=0&&to!=0){
					Log.i("position", displayList.get(from).parent_seq+"--"+displayList.get(to).parent_seq);
					//只能修改在同级
					if(displayList.get(from).parent_seq.equals(displayList.get(to).parent_seq)){
							// A move is only kept between siblings with equal parent_seq; a null
							// parent_seq on the source row throws here.
							if(isFirstTouch){
								//第一次并且开始移动
								if(isFirstTouch){
									from_id=displayList.get(from).sm_id;
									to_id=displayList.get(to).sm_id;
									from_position=from;
									to_position=to;
									isFirstTouch=false;
									Log.i("position", "isFirstTouch"+to_position+"--"+from_position);
								}
							}else if(!isFirstTouch){
								//不是第一次
								//记录最终目标ID
								if(from!=to){
									//跳到另一个位置
									to_id=displayList.get(to).sm_id;
									// Later callbacks with from different from to only move the
									// target, so the last reported position becomes the drop slot.
									to_position=to;
									Log.i("position", "NOTisdraging"+to_position+"--"+from_position);
								}
							}
					}else{
						//清空所有
						to_id=null;
						// A different parent aborts the whole gesture and clears every drag field,
						// so a later same-parent callback starts over as a first touch.
						from_id=null;
						isFirstTouch=true;
						to_position=0;
						from_position=0;
						ToastUtils.shortgmsg(context,"父节点不同不能转移,请关闭缩起子节点再调整位置");
					}
				}else{
					// The root case clears the target and both indices but keeps from_id and
					// isFirstTouch as they were.
					to_id=null;
					to_position=0;
					from_position=0;
					ToastUtils.shortgmsg(context,"根节点不能变动");
				}
			}
		});
		lv_schedule_task_detail.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				//for循环查找先
				if(to_id!=null&&from_id!=null){
					//向上移动
					if(from_position>to_position){
						for (int i = 0; i < displayList.size(); i++) {
							//查找to_id 所属的前一个
							if(displayList.get(i).sm_id.equals(to_id)){
								// After a match, to_id holds an id from an earlier row, so later
								// iterations cannot match again; a target at index 0 never reaches
								// here because the drag listener refuses it.
								to_id=displayList.get(i-1).sm_id;
							}
						}
						// The request is sent only when the list view's isdraging flag is false;
						// otherwise the move is dropped, since the state below is reset either
						// way.
						if(!lv_schedule_task_detail.isdraging){
							updateSmNodeOrder(to_id, from_id);
						}
					}else {
						//向下移动
						if(!lv_schedule_task_detail.isdraging){
							updateSmNodeOrder(to_id, from_id);
						}
					}
					Log.i("position", displayList.get(to_position).task_name+"--"+displayList.get(from_position).task_name);
					// Clearing the ids here keeps the next relayout, which happens often, from
					// sending the same move again.
					isFirstTouch=true;
					to_id=null;
					from_id=null;
					to_position=0;
					from_position=0;
				}
			}
		});
	}

	/**
	 * POST form with before_sm_id (the node to follow) and sm_id (the node being moved); on
	 * errcode "200" the plan is fetched again so the new order comes from the server.
	 */
	private void updateSmNodeOrder(String to_id, String from_id) {
		String url = ConstantUtils.updateSmNodeOrder;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("before_sm_id", to_id );
		params.addBodyParameter("sm_id", from_id );
		final Dialog dialog = Util.createProgressDialog(context, "正在请求");
		dialog.show();
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getSmFile", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						ToastUtils.imgmsg(context, "更改成功", true);
						getData();
					}else {
						ToastUtils.imgmsg(context, msg, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, final String s) {
				// On network failure the list keeps the locally dragged order until the next
				// fetch.
				ToastUtils.imgmsg(context, "更改失败", false);
				Log.i("getSmFile", "error" + s);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_save:
				// Save swaps back to the more-menu button and opens the compare prompt, where the
				// actual submit happens.
				tv_save.setVisibility(View.GONE);
				iv_more.setVisibility(View.VISIBLE);
				//显示 对比 PW
				showComparePW();
				break;
			case R.id.ll_back:
				finish();
				break;
			case R.id.iv_more:
				//设置进度或者
				showSchedulePW();
				break;
			case R.id.iv_describe:
				//显示节点描述
				if(notes!=null){
					// notes comes only from the launching intent; null shows a toast instead of
					// the popup.
					showDescribePW();
				}else{
					ToastUtils.shortgmsg(context,"没有描述");
				}
				break;
			default:
				break;
		}
	}

	private void showDescribePW() {
		final PopupWindow pw_show_describe = new PopupWindow(context);
		pw_show_describe.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pw_show_describe.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_describe, null);
		TextView tv_nodes = (TextView) view.findViewById(R.id.tv_nodes);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		tv_nodes.setText(notes);

		// The screen is dimmed to 0.7 alpha while the popup is up; the dismiss listener and the
		// close button both set it back to 1.
		Util.setScreenAlpha(this,0.7f);
		pw_show_describe.setContentView(view);
		// An empty background drawable is set together with focusable and outside-touchable so
		// that touches outside and the back key close the popup.
		pw_show_describe.setBackgroundDrawable(new BitmapDrawable());
		pw_show_describe.setFocusable(true);
		pw_show_describe.setOutsideTouchable(true);
		pw_show_describe.showAtLocation(ll_content, Gravity.CENTER_VERTICAL, 0, 0);
		pw_show_describe.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(ScheduleTaskDetailActivity.this,1f);
			}
		});

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pw_show_describe.dismiss();
				Util.setScreenAlpha(ScheduleTaskDetailActivity.this,1f);
			}
		});
	}

	private void showComparePW() {
		pw = new PopupWindow(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int screenWidth = wm.getDefaultDisplay().getWidth();

		pw.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// Popup width is 80% of the display width, e.g. 864 px on a 1080 px screen; height wraps
		// its content.
		pw.setWidth((int)(screenWidth * 0.8));

		View view = View.inflate(context, R.layout.pw_compare_schedule, null);
		LinearLayout ll_is_compare = (LinearLayout) view.findViewById(R.id.ll_is_compare);
		final ImageView iv_is_compare = (ImageView) view.findViewById(R.id.iv_is_compare);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

		Util.setScreenAlpha(this, 0.7f);

		pw.setContentView(view);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
		pw.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(ScheduleTaskDetailActivity.this, 1f);
			}
		});
		ll_is_compare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row toggles the image's selected state, which serves as the compare
				// checkbox read on submit.
				if(iv_is_compare.isSelected()){
					//未选中
					iv_is_compare.setSelected(false);
				}else {
					//选中
					iv_is_compare.setSelected(true);
				}

			}
		});

		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭 不做任何处理
				if (pw!=null&&pw.isShowing()) {
					// Cancel only closes the popup; chanegList and isEnable stay as they are.
					pw.dismiss();
				}

			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交
				if (pw!=null&&pw.isShowing()) {
					pw.dismiss();
				}
				//进度界面不可操作
				isEnable=false;
				// isEnable is cleared before branching, so rows leave edit mode whichever way the
				// changes go out.
				if(iv_is_compare.isSelected()){
					//选中 需要对比
					Intent intent=new Intent(context, UpdateSmFileNodePerActivity.class);
					intent.putExtra("file_id", file_id);
					intent.putExtra("is_comparison", "1");
					intent.putExtra("displayList", (Serializable)chanegList);
					// With compare selected, chanegList goes to the comparison screen with
					// is_comparison "1"; its RESULT_OK arrives as ADD_COMPARE and triggers a
					// reload.
					startActivityForResult(intent,ADD_COMPARE);
				}else{
					//未选中 直接发送请求
					updateSmFileNodePer();
				}

			}
		});
	}

	private void updateSmFileNodePer(){
		String url = ConstantUtils.updateSmFileNodePer;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		//被修改的集合
		List<Node> nodes=new ArrayList<>();
		// Each changed node becomes a Node with numeric sm_id and percentage; a value that is not
		// a plain integer throws NumberFormatException, which nothing here catches.
		for (GetSmFile.File file : chanegList) {
			Node node = new Node();
			node.sm_id=Integer.parseInt(file.sm_id);
			node.percentage_work_complete=Integer.parseInt(file.percentage_work_complete);
			node.actual_start=file.actual_start;
			node.actual_end=file.actual_end;
			nodes.add(node);
		}
		Map<String,Object> map=new HashMap<>();
		map.put("file_id", file_id);
		map.put("is_comparison", 0);
		// The body is {"file_id", "is_comparison":0, "nodes":[...]}; with no changes, nodes is
		// left out and the toast is shown, but the request is still sent.
		if(nodes.size()!=0){
			map.put("nodes",nodes);
		}else{
			ToastUtils.shortgmsg(context,"没有节点改变");
		}

		// Jackson writes the map, including Node's public fields, as JSON text; it goes out as a
		// UTF-8 string entity with JSON Accept and Content-Type headers.
		ObjectMapper mapper=new ObjectMapper();
		try {
			String jsonText = mapper.writeValueAsString(map);
			params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
			params.setHeader("Accept","application/json");
			params.setHeader("Content-Type","application/json");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final Dialog dialog = Util.createProgressDialog(context, "正在生成");
		dialog.show();
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getSmFile", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						ToastUtils.imgmsg(context, "保存成功", true);
						//刷新 计划界面刷新
						Intent intent=getIntent();
						// RESULT_OK on the launching intent tells the caller to refresh its plan
						// view; the fetch here then clears chanegList with the other lists.
						setResult(RESULT_OK,intent);
						getData();
					}else {
						ToastUtils.imgmsg(context, msg, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				dialog.dismiss();
				ToastUtils.imgmsg(context,"连接失败,请检查网络", false);
			}
		});
	}

	/**
	 * 设置进度
	 */
	private void showSchedulePW() {
		List<String> list=new ArrayList<String>();
		List<Integer> iconList=new ArrayList<Integer>();
		List<View.OnClickListener> listenerList=new ArrayList<>();

		// "Set progress" appears for everyone when is_private is "0", and otherwise only when the
		// stored userlevel is "1" or "2"; the Gantt entry is always added.
		if("0".equals(is_private)){
			list.add("设置进度");
			iconList.add(R.drawable.jinduguanlishezhi);
			listenerList.add(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//可操作 添加按钮
					iv_more.setVisibility(View.GONE);
					tv_save.setVisibility(View.VISIBLE);
					//此时设置进度可以操作
					isEnable=true;
					//刷新 进度可点击添加按钮
					lvAdapter.notifyDataSetChanged();
				}
			});
		}else {
			// userlevel comes from shared preferences with "" as default, which matches neither
			// level.
			String local_user_level = SpUtils.getInstance(context).get("userlevel", "");
			if("1".equals(local_user_level)||"2".equals(local_user_level)){
				list.add("设置进度");
				iconList.add(R.drawable.jinduguanlishezhi);
				listenerList.add(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//可操作 添加按钮
						iv_more.setVisibility(View.GONE);
						tv_save.setVisibility(View.VISIBLE);
						//此时设置进度可以操作
						isEnable=true;
						//刷新 进度可点击添加按钮
						lvAdapter.notifyDataSetChanged();
					}
				});
			}
		}
		// The three lists are parallel, so text, icon and listener for one entry must be added at
		// the same index.
		list.add("甘 特 图");
		iconList.add(R.drawable.ganteicon);
		listenerList.add(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GanTeShowWebViewActivity.class);
				// The page URL is base_url_host with its last four characters cut off, followed by
				// the Gantt page path with type=1 and this plan's file_id.
				intent.putExtra("url", ConstantUtils.base_url_host.substring(0, ConstantUtils.base_url_host.length()-4) + "/web/new_client/view/progressCon/gantt.html?type=1&planId="+file_id);
				intent.putExtra("title", "甘特图");
				startActivity(intent);
			}
		});

		// The menu opens anchored to the more-menu button.
		BasePopWindow pw = new BasePopWindow(context, list,iconList,listenerList, 1, 0, 0);
		pw.setTextColor(getResources().getColor(R.color.white));
		pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw_small));
		pw.showPopupWindow(iv_more);
	}
	/**
	 * One entry of the nodes array posted by updateSmFileNodePer; Jackson uses the public field
	 * names as the JSON keys.
	 */
	class Node implements Serializable
	{
		public int sm_id;
		public int percentage_work_complete;
		public String actual_start;
		public String actual_end;
	}

	/**
	 * Looks up the views, attaches an adapter over the still-empty displayList so the list exists
	 * before data arrives, and turns dragging on.
	 */
	private void bindViews() {
		lv_schedule_task_detail = (DragSortListView) findViewById(R.id.lv_schedule_task_detail);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		tv_save = (TextView) findViewById(R.id.tv_save);
		iv_describe = (ImageView) findViewById(R.id.iv_describe);
		lvAdapter = new LvAdapter();
		lv_schedule_task_detail.setAdapter(lvAdapter);
		lv_schedule_task_detail.setDragEnabled(true);
	}

	private void fetchIntent() {
		// pager_type defaults to 0, the read-only mode, and yanshi to false; the string extras may
		// be null.
		Intent intent = getIntent();
		file_id = intent.getStringExtra("file_id");
		pager_type = intent.getIntExtra("pager_type", 0);
		notes = intent.getStringExtra("notes");
		is_standard = intent.getStringExtra("is_standard");
		is_private = intent.getStringExtra("is_private");
		yanshi=intent.getBooleanExtra("yanshi", false);
		yanshi_sm_id=intent.getStringExtra("yanshi_sm_id");
		token = SpUtils.getInstance(context).get("token", null);
	}

	/**
	 * 长按节点弹出操作菜单
	 */
	private void showItemPW(final GetSmFile.File smfile) {
		// Marks the menu as open before building it; the dismiss listener resets the flag and the
		// screen alpha whichever button closes the popup.
		is_choose_lv=true;
		pw = new PopupWindow(context);
		View view = View.inflate(context, R.layout.pw_schedule_note, null);
		int screenWidth = Util.getScreenWidth(context);
		pw.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		pw.setWidth((int)(screenWidth * 0.8));
		Util.setScreenAlpha(this, 0.7f);
		pw.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				is_choose_lv=false;
				Util.setScreenAlpha(ScheduleTaskDetailActivity.this, 1f);
			}
		});
		TextView tv_add_note = (TextView) view.findViewById(R.id.tv_add_note);
		TextView tv_delete_note = (TextView) view.findViewById(R.id.tv_delete_note);
		TextView tv_task_assign = (TextView) view.findViewById(R.id.tv_task_assign);
		TextView tv_discussion_area = (TextView) view.findViewById(R.id.tv_discussion_area);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		//添加节点
		tv_add_note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding a child opens AddNoteActivity with type "2" and this node as parent; its
				// RESULT_OK arrives as ADD_NOTE and reloads the tree.
				pw.dismiss();
				Intent intent = new Intent(context, AddNoteActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("file_id", file_id);
				intent.putExtra("sm_id", smfile.sm_id);
				intent.putExtra("task_name", smfile.task_name);
				intent.putExtra("outline_level", smfile.outline_level);
				startActivityForResult(intent, ADD_NOTE);
			}
		});
		//删除节点
		tv_delete_note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				// Deleting is refused when the whole plan has exactly one node.
				if(saveList.size()==1){
					ToastUtils.shortgmsg(context,"不能删除唯一的节点");
				}else if("0".equals(smfile.no_completed)&&(smfile.file==null||smfile.file.size()<=0)){
					// A node with no_completed "0" and no children is deleted at once; any other
					// node asks first, because children and assigned tasks go with it.
					deleteNote(smfile.sm_id);
				}else{
					//有子节点或未完成任务时需确认
					Util.showDialog(context, "该操作会同时删除包含的子节点和已分配任务，是否继续", "是", "否", new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							deleteNote(smfile.sm_id);
						}
					}, new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
			}
		});
		//任务分配
		tv_task_assign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				Intent intent = new Intent(context, AssignScheduleTaskActivity.class);
				intent.putExtra("task_name", smfile.task_name);
				intent.putExtra("file_name", smfile.file_name);
				intent.putExtra("sm_id", smfile.sm_id);
				intent.putExtra("file_id", file_id);
				startActivity(intent);
			}
		});
		//讨论区
		tv_discussion_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BbsMainActivity.class);
				intent.putExtra("type", "3");
				intent.putExtra("sm_id", smfile.sm_id);
				intent.putExtra("sm_name", smfile.task_name);
				intent.putExtra("file_id", file_id);
				intent.putExtra("file_name", smfile.file_name);
				startActivity(intent);
				pw.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
			}
		});
		pw.setContentView(view);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
	}

	private void deleteNote(String sm_id) {
		// DELETE request with file_id and sm_id as path segments; on errcode "200" the lists are
		// cleared and the plan is fetched again.
		String url = ConstantUtils.deleteSmFileNode + "/" + file_id + "/" + sm_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		final Dialog dialog = Util.createProgressDialog(context, "正在删除");
		dialog.show();
		httpUtils.send(HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Log.i("deleteNote", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						ToastUtils.imgmsg(context, "删除成功", true);
						rootList.clear();
						displayList.clear();
						saveList.clear();
						getData();
					}else {
						ToastUtils.imgmsg(context, msg, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.i("deleteNote", s.toString());
				dialog.dismiss();
			}
		});
	}

	/**
	 * Reads displayList at call time rather than keeping its own copy, so reassigning displayList
	 * and notifying is enough to show a new filter.
	 */
	private class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return displayList.size();
		}

		@Override
		public Object getItem(int position) {
			return displayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		/**
		 * Both change displayList directly and refresh; insert places the item at index to and
		 * does not use from.
		 */
		public void remove(int index)
		{
			displayList.remove(index);
			notifyDataSetChanged();
		}
		public void insert(GetSmFile.File item, int to, int from)
		{
			displayList.add(to, item);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			NewViewHolder newViewHolder = null;

				// Standard holder reuse: views are looked up once per inflated row and taken from
				// the tag on recycling.
				if (convertView == null) {
					newViewHolder=new NewViewHolder();
					convertView = View.inflate(context, R.layout.item_new_shedule_detail, null);
					newViewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
					newViewHolder.iv_indictor = (ImageView) convertView.findViewById(R.id.iv_indictor);
					newViewHolder.iv_indictor = (ImageView) convertView.findViewById(R.id.iv_indictor);
					newViewHolder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
					newViewHolder.iv_task_list = (ImageView) convertView.findViewById(R.id.iv_task_list);
					newViewHolder.tv_start_date = (TextView) convertView.findViewById(R.id.tv_start_date);
					newViewHolder.tv_end_date = (TextView) convertView.findViewById(R.id.tv_end_date);
					newViewHolder.tv_cycle = (TextView) convertView.findViewById(R.id.tv_cycle);
					newViewHolder.tv_expect_time = (TextView) convertView.findViewById(R.id.tv_expect_time);
					newViewHolder.tv_reply_on = (TextView) convertView.findViewById(R.id.tv_reply_on);
					newViewHolder.v_padding = convertView.findViewById(R.id.v_padding);
					newViewHolder.ll_task_name = (LinearLayout) convertView.findViewById(R.id.ll_task_name);
					newViewHolder.iv_point=(ImageView)convertView.findViewById(R.id.iv_point);
					newViewHolder.ll_content=(LinearLayout)convertView.findViewById(R.id.ll_content);
					newViewHolder.v_click=convertView.findViewById(R.id.v_click);
					newViewHolder.tv_task_num=(TextView)convertView.findViewById(R.id.tv_task_num);
					// The name's initial layout width is kept once per row view, because the
					// indent below changes the same LayoutParams and would otherwise shrink it
					// again on every rebind.
					newViewHolder.task_name_width=newViewHolder.tv_task_name.getLayoutParams().width;
					convertView.setTag(newViewHolder);
				} else {
					newViewHolder=(NewViewHolder)convertView.getTag();
				}
			// These three views are looked up on every call; the progress popup's final submit
			// writes to them directly.
			final CircleProgressView cpv_percentage_work_complete = (CircleProgressView) convertView.findViewById(R.id.cpv_percentage_work_complete);
			final TextView tv_actual_start = (TextView) convertView.findViewById(R.id.tv_actual_start);
			final TextView tv_actual_end = (TextView) convertView.findViewById(R.id.tv_actual_end);

				// Red only when the delay flag was passed in, the node's is_warning is "1" and its
				// sm_id matches yanshi_sm_id; otherwise black, so recycled rows lose the red.
				if(yanshi&&"1".equals(displayList.get(position).is_warning)&&displayList.get(position).sm_id!=null&&displayList.get(position).sm_id.equals(yanshi_sm_id)){
					newViewHolder.tv_task_name.setTextColor(getResources().getColor(R.color.font_red));
				}else{
					newViewHolder.tv_task_name.setTextColor(getResources().getColor(R.color.font_black));
				}
				newViewHolder.iv_indictor.setSelected(displayList.get(position).isExpand);
				newViewHolder.tv_number.setText(displayList.get(position).number);
				newViewHolder.tv_task_name.setText(displayList.get(position).task_name);
				newViewHolder.tv_reply_on.setText(displayList.get(position).before_number);
			// The task count badge shows only for a non-empty count above zero; a non-numeric
			// count throws.
			if(!StringUtil.isNullOrEmpty(displayList.get(position).task_number)&&Integer.parseInt(displayList.get(position).task_number)>0){
				newViewHolder.tv_task_num.setVisibility(View.VISIBLE);
				newViewHolder.tv_task_num.setText(displayList.get(position).task_number);
			}else{
				newViewHolder.tv_task_num.setVisibility(View.GONE);
			}
				if(displayList.get(position).end_date!=null&&displayList.get(position).start_date!=null){
					int start_data = Integer.parseInt(displayList.get(position).start_date);
					int end_data = Integer.parseInt(displayList.get(position).end_date);
					// Dates are parsed as seconds and the span counted inclusively. Example: start
					// 1000000 and end 1172800 differ by 172800 s, i.e. 2 days, plus 1 gives "3天".
					newViewHolder.tv_cycle.setText(Math.round(((end_data - start_data) / (24.0*60*60))+1)+"天");
				}else{
					newViewHolder.tv_cycle.setText("");
				}

				// The dot shows when no_completed is present and not "0"; INVISIBLE keeps its
				// space so the row layout does not shift.
				if(displayList.get(position).no_completed!=null&&!displayList.get(position).no_completed.equals("0")){
					newViewHolder.iv_point.setVisibility(View.VISIBLE);
				}else{
					newViewHolder.iv_point.setVisibility(View.INVISIBLE);
				}
				// A missing date or "0" counts as no date and clears the text, so recycled rows
				// show no stale value.
				if(displayList.get(position).start_date!=null&&!displayList.get(position).start_date.equals("0")){
					newViewHolder.tv_start_date.setText(TimeTools.parseTime(displayList.get(position).start_date, TimeTools.BAR_YMD));
				}else{
					newViewHolder.tv_start_date.setText("");
				}

				if(displayList.get(position).end_date!=null&&!displayList.get(position).end_date.equals("0")){
					newViewHolder.tv_end_date.setText(TimeTools.parseTime(displayList.get(position).end_date, TimeTools.BAR_YMD));
				}else{
					newViewHolder.tv_end_date.setText("");
				}

				if(displayList.get(position).except_end_time!=null&&!displayList.get(position).except_end_time.equals("0")){
					newViewHolder.tv_expect_time.setText(TimeTools.parseTime(displayList.get(position).except_end_time, TimeTools.BAR_YMD));
				}else{
					newViewHolder.tv_expect_time.setText("");
				}

				if(displayList.get(position).actual_start!=null&&!displayList.get(position).actual_start.equals("0")){
					tv_actual_start.setText(TimeTools.parseTime(displayList.get(position).actual_start, TimeTools.BAR_YMD));
				}else{
					tv_actual_start.setText("");
				}

				if(displayList.get(position).actual_end!=null&&!displayList.get(position).actual_end.equals("0")){
					tv_actual_end.setText(TimeTools.parseTime(displayList.get(position).actual_end, TimeTools.BAR_YMD));
				}else{
					tv_actual_end.setText("");
				}
				// Progress and the ahead_or_lag code go straight to the circle view; a non-integer
				// percentage throws.
				cpv_percentage_work_complete.setProgress(Integer.parseInt(displayList.get(position).percentage_work_complete));
				cpv_percentage_work_complete.setColorNotInUiThread(displayList.get(position).ahead_or_lag);

				// Indent is 50 px per outline level, and a fixed name width is reduced by the same
				// amount. Example: level 3 pads 150 px and turns a 600 px name into 450 px; a
				// width of 0 or a wrap or match value is left unchanged.
				int pad=Integer.parseInt(displayList.get(position).outline_level);
				newViewHolder.ll_task_name.setPadding(pad*50,0,0,0);
				LinearLayout.LayoutParams params=
						(LinearLayout.LayoutParams) newViewHolder.tv_task_name.getLayoutParams();
				params.width=newViewHolder.task_name_width>0?newViewHolder.task_name_width-pad*50:newViewHolder.task_name_width;
				newViewHolder.tv_task_name.setLayoutParams(params);
				//根节点时独特
				if(displayList.get(position).outline_level.equals("1")){
					// Top-level rows take style and background from their index in rootList modulo
					// 7, e.g. the ninth root (index 8) uses level-2 style; the loop scans all
					// roots for each bind.
					for (int i = 0; i < rootList.size(); i++) {
						if(rootList.get(i).sm_id.equals(displayList.get(position).sm_id)){
							switch (i%7) {
								case 0:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level1);
									newViewHolder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level1));
									break;
								case 1:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level2);
									newViewHolder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level2));
									break;
								case 2:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level3);
									newViewHolder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level3));
									break;
								case 3:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level4);
									newViewHolder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level4));
									break;
								case 4:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level5);
									newViewHolder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level5));
									break;
								case 5:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level6);
									newViewHolder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level6));
									break;
								case 6:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level7);
									newViewHolder.tv_number.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_node_level7));
									break;
								default:
									break;
							}

						}
					}
				}else{
					// Deeper rows reuse their branch colour by finding their top_sm_id in
					// rootList, but only as text style, and always with a white background.
					for (int i = 0; i < rootList.size(); i++) {
						if(rootList.get(i).sm_id.equals(displayList.get(position).top_sm_id)){
							switch (i%7) {
								case 0:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level1);
									break;
								case 1:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level2);
									break;
								case 2:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level3);
									break;
								case 3:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level4);
									break;
								case 4:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level5);
									break;
								case 5:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level6);
									break;
								case 6:
									newViewHolder.tv_number.setTextAppearance(context, R.style.node_level7);
									break;
								default:
									break;
							}
						}
					}
					newViewHolder.tv_number.setBackgroundColor(getResources().getColor(R.color.white));
				}

			//缩展
			newViewHolder.iv_indictor.setOnClickListener(new View.OnClickListener() {
				// Each bind installs new listeners that capture this position, so they always act
				// on whatever node sits at that index in displayList.
				@Override
				public void onClick(View v) {
					//需要操作所有的
					displayList.get(position).isExpand=!displayList.get(position).isExpand;
					// The expand flag is copied onto the matching saveList entry, because the
					// filter reads saveList, not displayList.
					for (int i = 0; i < saveList.size(); i++) {
						if(displayList.get(position).sm_id.equals(saveList.get(i).sm_id)){
							saveList.get(i).setExpand(displayList.get(position).isExpand);
						}
					}
					//过滤原树
					displayList.clear();
					// The list is rebuilt from saveList so children of a collapsed node leave and
					// those of an expanded node return in tree order.
					displayList=filterVisibleNode(saveList);
					//通知界面更新
					lvAdapter.notifyDataSetChanged();
				}
			});
			//长按事件
			newViewHolder.ll_content.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Long press works only outside edit mode; a press while is_choose_lv is still
					// true just clears the flag.
					if(!isEnable){//非设置进度状态时
						if (!is_choose_lv) {
							showItemPW(displayList.get(position));
						}else{
							is_choose_lv=false;
						}
					}
					// Returning false leaves the long press unconsumed, so the platform can still
					// deliver a click on release.
					return false;
				}
			});
			// Opens the task list for this node with area 3.
			newViewHolder.iv_task_list.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ScheduleMyTaskMainActivity.class);
					intent.putExtra("area", 3);
					intent.putExtra("sm_id", displayList.get(position).sm_id);
					startActivity(intent);
				}
			});

			// Empty listeners make these views clickable, so taps on them are consumed instead of
			// reaching the row's click handler.
			newViewHolder.tv_reply_on.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

			newViewHolder.v_click.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});

			//item点击事件
			newViewHolder.ll_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In edit mode a tap opens the progress popup; otherwise pager_type 2 returns
					// the tapped node to the caller and every other type opens NodeDetailActivity.
					if(isEnable){
						showSetProgressPw();
					}else {
						if(pager_type==2){
							//选择进度界面 回传数据
							Intent intent=getIntent();
							// The node goes back as a Serializable extra on the launching intent,
							// and the screen closes.
							intent.putExtra("note", (Serializable)displayList.get(position));
							setResult(RESULT_OK,intent);
							finish();
						}else{
							//跳转界面
							Intent intent = new Intent(context, NodeDetailActivity.class);
							intent.putExtra("sm_id", displayList.get(position).sm_id);
							intent.putExtra("is_standard", is_standard);
							intent.putExtra("is_private", is_private);
							startActivity(intent);
						}

					}

				}

				private void showSetProgressPw() {
					// The popup's working dates start from the node's current actual dates, so
					// submitting without picking keeps them.
					start_time=displayList.get(position).actual_start;
					end_time=displayList.get(position).actual_end;

					final PopupWindow pw_set_progress = new PopupWindow(context);
					WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					@SuppressWarnings("deprecation")
					int screenWidth = wm.getDefaultDisplay().getWidth();

					pw_set_progress.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
					// 90% of the display width; the progress label's padding math below is based
					// on this width.
					pw_set_progress.setWidth((int)(screenWidth * 0.9));

					View view = View.inflate(context, R.layout.pw_set_progress, null);
					final LinearLayout ll_progress = (LinearLayout) view.findViewById(R.id.ll_progress);
					final TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
					final SeekBar sb_plan = (SeekBar) view.findViewById(R.id.sb_plan);
					TextView tv_ahead_or_lag = (TextView) view.findViewById(R.id.tv_ahead_or_lag);
					TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
					TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
					final TextView tv_start_date = (TextView) view.findViewById(R.id.tv_start_date);
					final TextView tv_end_date= (TextView) view.findViewById(R.id.tv_end_date);
					final TimePickerView tpv_schedule = (TimePickerView) view.findViewById(R.id.tpv_schedule);
					LinearLayout ll_tpv = (LinearLayout) view.findViewById(R.id.ll_tpv);
					TextView tv_cancle_time = (TextView) view.findViewById(R.id.tv_cancle_time);
					TextView tv_submit_time = (TextView) view.findViewById(R.id.tv_submit_time);
					Util.setScreenAlpha(ScheduleTaskDetailActivity.this, 0.7f);

					pw_set_progress.setContentView(view);
					pw_set_progress.setBackgroundDrawable(new BitmapDrawable());
					pw_set_progress.setFocusable(true);
					pw_set_progress.setOutsideTouchable(true);
					// The inner time picker starts at the current time, and the node's
					// ahead_or_lag code picks the status text: "1" ahead, "2" normal, "3" behind,
					// anything else not started.
					pw_set_progress.showAtLocation(ll_content, Gravity.CENTER, 0, 0);

					//设置初始时间
					tpv_schedule.setTime(TimeTools.getCurTime());

					//滞后或提前
					if(displayList.get(position).ahead_or_lag.equals("1")){
						tv_ahead_or_lag.setText("提前"+displayList.get(position).befor_day+"天");
						tv_ahead_or_lag.setTextColor(getResources().getColor(R.color.green_normal));
					}else if(displayList.get(position).ahead_or_lag.equals("2")){
						tv_ahead_or_lag.setText("正常");
						tv_ahead_or_lag.setTextColor(getResources().getColor(R.color.bg_blue_light));
					}else if(displayList.get(position).ahead_or_lag.equals("3")){
						tv_ahead_or_lag.setText("滞后"+displayList.get(position).befor_day+"天");
						tv_ahead_or_lag.setTextColor(getResources().getColor(R.color.bg_reject));
					}else{
						tv_ahead_or_lag.setText("未开始");
						tv_ahead_or_lag.setTextColor(getResources().getColor(R.color.bg_gray_change));
					}


					// Usable track width: popup width minus 40 dp.
					final int width = pw_set_progress.getWidth() - Util.dip2px(context, 40);
					//设置进度
					int schedule_progress = Integer.parseInt(displayList.get(position).percentage_work_complete);
					// The label is placed by left padding proportional to the progress. Example:
					// width 900, label width 0 (not yet laid out) and progress 40 give 360 px.
					tv_progress.setText(""+schedule_progress);
					ll_progress.setPadding((int)((float)schedule_progress*(width - tv_progress.getWidth()) / 100.0f),0,0,0);
					sb_plan.setProgress(Integer.parseInt(displayList.get(position).percentage_work_complete));

					sb_plan.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// Progress is read as a fraction of max, e.g. 37 of 100 gives 0.37 and
							// the label "37"; the padding then uses width minus half the label
							// width.
							float progress = (float) seekBar.getProgress()/seekBar.getMax();
							tv_progress.setText(""+(int)(progress*100));
							ll_progress.setPadding((int)((width - tv_progress.getWidth()/2) * progress), 0, 0, 0);
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							// Only user drags move the label; setProgress calls from code leave it
							// where it is.
							if(fromUser){
								float progress1 = (float) seekBar.getProgress()/seekBar.getMax();
								tv_progress.setText(""+(int)(progress1*100));
								ll_progress.setPadding((int)((width - tv_progress.getWidth()/2) * progress1), 0, 0, 0);
							}
						}
					});

					//开始时间
					tv_start_date.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							tv_start_date.setSelected(true);
							tv_end_date.setSelected(false);
							showTimePicker(START_TIME);
							// type is set after the picker is shown; the picker reads type only
							// when its submit is tapped, so it sees the new value.
							type=1;
							new_time=null;
						}

						// Last time chosen in this button's picker; it lives on the listener, so
						// it persists between openings of the picker from this same button.
						private String newTime;
						private void showTimePicker(int i) {
							//显示时间弹框
							final PopupWindow pw_timepicker = new PopupWindow(context);
							pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
							pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
							View view = View.inflate(context, R.layout.pw_show_time_picker, null);
							TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
							TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
							TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
							TextView tv_clear=(TextView) view.findViewById(R.id.tv_clear);
							//设置时间
							tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
								@Override
								public void getTime(String time) {
									//更新实时
									String s = TimeTools.createTime(time);
									// Every scroll of the picker stores the converted time, so
									// submit uses the last value shown.
									newTime=s;
								}
							});

							//提交
							tv_submit.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Both date buttons share this logic, keyed on the shared type
									// field rather than on the button that opened the picker.
									if(type==START_TIME){
										//为开始时间
										//如果滑动了时间改变
										if(newTime!=null){
											// A scrolled value is shown as a year-month-day text
											// and kept in start_time.
											tv_start_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
											start_time=newTime;
										}else{
											//如果仅点击了事件
											start_time=TimeTools.createTime(TimeTools.getCurTime());
											// Without a scroll, submit takes the current time and
											// shows the first 11 characters of the current-time
											// text.
											tv_start_date.setText(TimeTools.getCurTime().substring(0, 11));
										}

									}else if(type==END_TIME){
										//为结束时间
										if(newTime!=null){
											tv_end_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
											end_time=newTime;
										}else{
											end_time=TimeTools.createTime(TimeTools.getCurTime());
											tv_end_date.setText(TimeTools.getCurTime().substring(0, 11));
										}
									}
									pw_timepicker.dismiss();
								}
							});
							//取消
							tv_cancle.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									pw_timepicker.dismiss();
								}
							});
							Util.setScreenAlpha(ScheduleTaskDetailActivity.this,0.7f);
							pw_timepicker.setContentView(view);
							pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
							pw_timepicker.setFocusable(true);
							pw_timepicker.setOutsideTouchable(true);
							pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
							// The picker slides in at the bottom over the progress popup.
							pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					});

					//结束时间
					tv_end_date.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showTimePicker(END_TIME);
							tv_start_date.setSelected(false);
							tv_end_date.setSelected(true);
							// type 2 makes the picker's submit write end_time.
							type=2;
							new_time=null;
						}

						// Separate picker state for the end-date button; otherwise it matches the
						// start-date picker, apart from the progress step below.
						private String newTime;
						private void showTimePicker(int i) {
							//显示时间弹框
							final PopupWindow pw_timepicker = new PopupWindow(context);
							pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
							pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
							View view = View.inflate(context, R.layout.pw_show_time_picker, null);
							TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
							TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
							TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
							TextView tv_clear=(TextView) view.findViewById(R.id.tv_clear);
							//设置时间
							tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
								@Override
								public void getTime(String time) {
									//更新实时
									String s = TimeTools.createTime(time);
									newTime=s;
								}
							});

							//提交
							tv_submit.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(type==START_TIME){
										//为开始时间
										//如果滑动了时间改变
										if(newTime!=null){
											tv_start_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
											start_time=newTime;
										}else{
											//如果仅点击了事件
											start_time=TimeTools.createTime(TimeTools.getCurTime());
											tv_start_date.setText(TimeTools.getCurTime().substring(0, 11));
										}

									}else if(type==END_TIME){
										//为结束时间
										if(newTime!=null){
											tv_end_date.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
											end_time=newTime;
										}else{
											end_time=TimeTools.createTime(TimeTools.getCurTime());
											tv_end_date.setText(TimeTools.getCurTime().substring(0, 11));
										}
										//改变进度值
										tv_progress.setText("100");
										// Choosing an end date sets progress to 100: the label,
										// its padding at the full track width and the seek bar
										// together.
										ll_progress.setPadding((int)((width - tv_progress.getWidth())*100/100f),0,0,0);
										sb_plan.setProgress(100);
									}
									pw_timepicker.dismiss();
								}
							});
							//取消
							tv_cancle.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									pw_timepicker.dismiss();
								}
							});
							Util.setScreenAlpha(ScheduleTaskDetailActivity.this,0.7f);
							pw_timepicker.setContentView(view);
							pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
							pw_timepicker.setFocusable(true);
							pw_timepicker.setOutsideTouchable(true);
							pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
							pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					});

					//dismiss
					pw_set_progress.setOnDismissListener(new OnDismissListener() {
						// Only restores screen alpha; dismissing by an outside touch keeps
						// start_time and end_time, which only the cancel button clears.
						@Override
						public void onDismiss() {
							Util.setScreenAlpha(ScheduleTaskDetailActivity.this, 1f);
						}
					});

					//取消
					tv_cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel drops the working dates, so the next popup reseeds them from
							// the node.
							start_time=null;
							end_time=null;
							pw_set_progress.dismiss();
						}
					});
					//提交
					tv_submit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Progress 100 needs an end date. When both dates are set they are
							// compared as numbers, and an end before the start is rejected with
							// the popup kept open.
							if(tv_progress.getText().toString().equals("100")&&(end_time==null||"0".equals(end_time))){
								ToastUtils.shortgmsg(context,"进度为100必须填写结束时间");
							}else{
								if(start_time!=null&&end_time!=null){
									long startTime = Long.parseLong(start_time);
									long endTime = Long.parseLong(end_time);
									if(endTime<startTime){
										ToastUtils.shortgmsg(context, getString(R.string.time_compare_alert));
										return;
									}
								}
								//赋值 最终保存
								displayList.get(position).percentage_work_complete=tv_progress.getText().toString();
								// 开始时间或结束时间不为空
								if (start_time != null) {
									// A null working date leaves the node's existing date in
									// place; the progress text is always written.
									displayList.get(position).actual_start = start_time;
								}
								if (end_time != null) {
									displayList.get(position).actual_end = end_time;
								}
								//展现
								for (int i = 0; i < saveList.size(); i++) {
									// The same values are copied to the saveList node with this
									// sm_id, so collapsing or expanding keeps the edit.
									if(displayList.get(position).sm_id.equals(saveList.get(i).sm_id)){
										saveList.get(i).percentage_work_complete=displayList.get(position).percentage_work_complete;
										saveList.get(i).actual_start=displayList.get(position).actual_start;
										saveList.get(i).actual_end=displayList.get(position).actual_end;
									}
								}
								// The row's circle and date labels are updated directly instead of
								// through the adapter; the node is then queued in chanegList for
								// saving and the popup closes.
								cpv_percentage_work_complete.setProgressNotInUiThread(sb_plan.getProgress());
								//开始时间或结束时间不为空
								if (displayList.get(position).actual_start != null&& !displayList.get(position).actual_start.equals("0")) {
									tv_actual_start.setText( TimeTools.parseTime(displayList.get(position).actual_start, TimeTools.BAR_YMD)
									);
								}
								if (displayList.get(position).actual_end != null&& !displayList.get(position).actual_end.equals("0")) {
									tv_actual_end.setText(TimeTools.parseTime(displayList.get(position).actual_end, TimeTools.BAR_YMD));
								}
								//加入集合
								chanegList.add(displayList.get(position));
								//关闭
								pw_set_progress.dismiss();
							}
						}
					});
				}
			});

			// The recycled or newly inflated row goes back with fresh listeners for this position.
			return convertView;
		}

	}

	/**
	 * 新查询
	 */
	static class NewViewHolder
	{
		//未展开，展开
		public ImageView iv_indictor;
		/**
		 * Holder cached on each row view's tag; fields are set at inflation and reused when the
		 * row is recycled.
		 */
		public TextView tv_number;
		//文件名称
		public TextView tv_task_name;
		//请看责任列表
		public ImageView iv_task_list;
		public TextView  tv_start_date;
		public TextView  tv_end_date;
		public TextView  tv_cycle;
		public TextView  tv_expect_time;
		public View  v_padding;
		public TextView  tv_reply_on;
		public LinearLayout ll_task_name;
		public ImageView iv_point;
		public LinearLayout ll_content;
		public View v_click;
		public TextView tv_task_num;
		/**
		 * Name width captured at inflation; getView subtracts the indent from this saved value,
		 * never from the current width.
		 */
		public int task_name_width;

	}
	/**
	 * Holder for a different row layout with level, status, seek bar and date fields; getView here
	 * builds only NewViewHolder.
	 */
	static class ViewHolder
	{
		//阶级
		public TextView tv_level;
		//任务名称
		public TextView tv_task_name;
		//任务状态
		public TextView tv_task_status;
		//请看责任列表
		public ImageView iv_task_list;
		//任务状态图标
		public ImageView iv_pb_task;
		//右上角三个点
		public ImageView iv_menu;
		//依赖于
		public TextView tv_rely_on;
		//预计开始时间
		public TextView tv_expect_start_time;
		//预计结束时间
		public TextView tv_expect_end_time;
		//实际开始时间
		public TextView tv_actual_start_time;
		//实际结束时间
		public TextView tv_actual_end_time;
		//进度条
		public SeekBar sb_plan;
		//进度条进度
		public TextView tv_sb_progress;
		public ImageView iv_point;
		public LinearLayout ll_item_content;
	}
}
