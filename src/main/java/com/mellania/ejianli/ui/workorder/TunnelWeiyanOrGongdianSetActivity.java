/*
 * Shows the worksites of the tunnel whose id and name are kept in SpUtils as the groups of an
 * expandable list, and fetches each worksite's rock sections from the server the first time its
 * group is opened. Choosing another tunnel through BaseSelectTunnelActivity, or coming back to the
 * screen, runs getDatas again, which replaces worksiteResult and builds a new MyExpandableAdapter
 * over it. The title bar's right button opens a two-tab dialog. On the worksite tab, a worksite is
 * built from start and end mileages typed one field per digit and posted through addGongdian. On
 * the rock-section tab, a worksite must first be picked from an in-dialog list, and the section is
 * posted through addRock. Both posts reload the list on success. worksiteResult, currentSelectSite
 * and isSlectGondianTab are shared by the network callbacks, the dialog listeners and both
 * adapters.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TemplateRockResult;
import com.mellania.ejianli.bean.TemplateRockResult.Rock;
import com.mellania.ejianli.bean.WorksiteResult;
import com.mellania.ejianli.bean.WorksiteResult.Site;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

//隧道---工点/围岩段设置
public class TunnelWeiyanOrGongdianSetActivity extends BaseActivity {
	
	private RelativeLayout rl_content;

	//工点实体类
	private WorksiteResult worksiteResult;

	/**
	 * Tapping this row opens the tunnel chooser; the chosen name is shown in tv_tunnel_name.
	 */
	private LinearLayout ll_tunnel_name;

	private TextView tv_tunnel_name;
	

	/**
	 * Groups are the sites of worksiteResult, and children are each site's rockList once it has
	 * been loaded.
	 */
	private ExpandableListView elv;
	
	private ProgressBar pb;
	
	private TextView tv_no_data;
	
	private String bzid; 
	/**
	 * Request code used to start the tunnel chooser and matched again in onActivityResult.
	 */
	private final int TO_SELECT_TUNNEL = 0;
	
	/**
	 * True while the add dialog is on the worksite tab. It decides which post the confirm button
	 * makes and is reset to true whenever the dialog is dismissed.
	 */
	private boolean isSlectGondianTab = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindViews must run before bindListeners and initDatas because both use the bound fields.
		// Data is not requested here, since onResume runs after onCreate and loads it.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_tunnel_weiyan_or_gongdian_set);
		fetchIntent();
		bindViews();

		bindListeners();
		initDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground. After a successful tunnel choice,
		// onActivityResult has already started one request, and this starts another.
		getDatas();
	}

	private void fetchIntent(){
		bzid = getIntent().getStringExtra("bzid");
	}
	
	private void bindViews() {
		ll_tunnel_name = (LinearLayout) findViewById(R.id.ll_tunnel_name);
		tv_tunnel_name = (TextView) findViewById(R.id.tv_tunnel_name);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		elv = (ExpandableListView) findViewById(R.id.elv);
		pb = (ProgressBar) findViewById(R.id.pb);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
	}

	private void initDatas() {
		setBaseTitle("工点/围岩段设置");
		// Removes the default arrow; getGroupView draws its own from site.isExpand instead.
		elv.setGroupIndicator(null);
		
		// An empty stored name leaves the text from the layout unchanged.
		String tunnel_name = SpUtils.getInstance(context).getString(
				"tunnel_name", "");
		if (!StringUtil.isNullOrEmpty(tunnel_name)) {
			tv_tunnel_name.setText(tunnel_name);
		}
	}
	
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// The right-button icon is set only in getDatas' success path, after worksiteResult
		// exists.
		showDialog();
	}

	/**
	 * A new instance is created on each successful getDatas. getWeiyanduan notifies whichever
	 * instance is current when its response arrives.
	 */
	private MyExpandableAdapter adapter;
	
	private void bindListeners() {
		elv.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
				// Groups exist only after getDatas has set worksiteResult and the adapter, so the
				// position indexes the same sites list the adapter draws.
				Site site = worksiteResult.sites.get(groupPosition);
				
				// The request is made only when a group is being opened, not when it is closed.
				// Trace: the first tap sees isExpand false, fetches, and sets it true; the second
				// collapses without a fetch; the third fetches again.
				if(!site.isExpand){
					getWeiyanduan(site.gdid,groupPosition);
				}
				
				site.isExpand = !site.isExpand;
				// Returning false leaves the actual expand or collapse to ExpandableListView;
				// returning true would consume the click.
				return false;
			}
		});
		
		//选择隧道
		ll_tunnel_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BaseSelectTunnelActivity.class);
				startActivityForResult(intent, TO_SELECT_TUNNEL);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled choice keeps the current tunnel and list untouched.
		if(requestCode==TO_SELECT_TUNNEL&&resultCode==RESULT_OK){
			String tunnel_name = SpUtils.getInstance(context).getString(
					"tunnel_name", "");
			if (!StringUtil.isNullOrEmpty(tunnel_name)) {
				tv_tunnel_name.setText(tunnel_name);
			}
			getDatas();
		}
	}

	/**
	 * 获取隧道下的工点
	 */
	private void getDatas() {
		loadStart();
		final RequestParams params = new RequestParams();
		// The token is read with a null default and sent as the Authorization header.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		// When no tunnel has been chosen, an empty projectId is still sent.
		String tunnel_id = SpUtils.getInstance(context).getString("tunnel_id", "");
		
		// A cache expiry of 0 makes xUtils send this GET to the server instead of reusing a cached
		// answer, so new worksites appear after a post.
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("projectId", tunnel_id);
		
		httpUtils.send(HttpMethod.GET, ConstantUtils.getWorksites, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
						loadNonet();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// The msg field carries the payload as a JSON string that is parsed a
							// second time below. A missing key throws JSONException, which ends in
							// loadNonet.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								worksiteResult = JsonUtils.ToGson(msg, WorksiteResult.class);
								// Null or empty sites only shows the no-data text. The adapter is
								// still installed and reports zero groups.
								if (worksiteResult.sites != null
										&& worksiteResult.sites.size() > 0) {
									tv_no_data.setVisibility(View.GONE);
								} else {
									tv_no_data.setVisibility(View.VISIBLE);
								}
								// A fresh adapter also clears the list view's expansion state,
								// matching the new site objects whose isExpand starts over.
								adapter = new MyExpandableAdapter(context);
								elv.setAdapter(adapter);
								setRight1ResouceId(R.drawable.add_change_task);
								loadSuccess();
							} else {
								ToastUtils.shortgmsg(context,
										context.getString(R.string.net_error));
								loadNonet();
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});
	}
	/**
	 * 根据工点id，获取对应的围岩段
	 * @param gdid
	 */
	private  void getWeiyanduan(String gdid,final int currentGroupPostion){
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).getString("token", "");
		params.addHeader("Authorization", token);
		// The worksite id is appended to the URL as a path segment.
		http.send(HttpMethod.GET, ConstantUtils.getWallRocks + "/" + gdid, params, new RequestCallBack<String>() {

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
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");

					UtilLog.e("tag", msg);
					if (Integer.parseInt(errcode) == 200) {
						TemplateRockResult templateRockResult = JsonUtils.ToGson(msg, TemplateRockResult.class);
						
						// Rocks are stored only when the list is non-empty, so an empty answer
						// leaves any earlier rockList on the site.
						if(templateRockResult!=null&&templateRockResult.rocks!=null&&templateRockResult.rocks.size()>0){
							// currentGroupPostion was captured when the group was tapped and
							// indexes whatever sites list worksiteResult holds when the response
							// arrives.
							worksiteResult.sites.get(currentGroupPostion).rockList = templateRockResult.rocks;
						}
						
						// The list is notified so that getChildrenCount sees the new rockList and
						// draws the children.
						adapter.notifyDataSetChanged();
						
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after a handled answer or a caught JSONException, so the progress dialog
				// closes in both cases.
				dialog.dismiss();
			}
		});
	}

	private void showDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		final EditText et = new EditText(context);
		alertDialog.setView(et);
		Util.showDialog(alertDialog,context);
		// Outside taps don't close the dialog; only cancel, confirm or back do.
		alertDialog.setCanceledOnTouchOutside(false);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);   
		int screenWidth = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		// The dialog spans the screen width minus the pixel value Util.dip2px gives for 60,
		// leaving a margin at the sides.
		params.width= screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);
		
		Window window = alertDialog.getWindow();
		// The custom layout is set on the window after show and replaces the EditText given to
		// setView. Every findViewById below depends on it.
		window.setContentView(R.layout.dialog_create_gongdian_or_weiyanduan);
		final TextView tv_gongdian = (TextView) window.findViewById(R.id.tv_gongdian);
		final TextView tv_weiyanduan = (TextView) window.findViewById(R.id.tv_weiyanduan);
		
		// Start and end mileages each use six fields. The first five must be filled, and the sixth
		// is an optional fractional part.
		final EditText et_start0 = (EditText) window.findViewById(R.id.et_start0);
		final EditText et_start1 = (EditText) window.findViewById(R.id.et_start1);
		final EditText et_start2 = (EditText) window.findViewById(R.id.et_start2);
		final EditText et_start3 = (EditText) window.findViewById(R.id.et_start3);
		final EditText et_start4 = (EditText) window.findViewById(R.id.et_start4);
		final EditText et_start5 = (EditText) window.findViewById(R.id.et_start5);
		
		final EditText et_end0 = (EditText) window.findViewById(R.id.et_end0);
		final EditText et_end1 = (EditText) window.findViewById(R.id.et_end1);
		final EditText et_end2 = (EditText) window.findViewById(R.id.et_end2);
		final EditText et_end3 = (EditText) window.findViewById(R.id.et_end3);
		final EditText et_end4 = (EditText) window.findViewById(R.id.et_end4);
		final EditText et_end5 = (EditText) window.findViewById(R.id.et_end5);
		
		final TextView tv_left = (TextView) window.findViewById(R.id.tv_left);
		
		
		
		
		final TextView tv_gongdian_name = (TextView) window.findViewById(R.id.tv_gongdian_name);
		final LinearLayout ll_gongdian_name = (LinearLayout)window.findViewById(R.id.ll_gongdian_name);
		
		final ListView lv_gongdian = (ListView) window.findViewById(R.id.lv_gongdian);
		
		// The worksite-name row appears only on the rock tab, and the list appears only after that
		// row is tapped.
		lv_gongdian.setVisibility(View.GONE);
		ll_gongdian_name.setVisibility(View.GONE);
		// The adapter and the click listener below index the same worksiteResult.sites list.
		lv_gongdian.setAdapter(new GongdianAdapter(context,worksiteResult.sites));
		
		lv_gongdian.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentSelectSite = worksiteResult.sites.get(position);
				tv_gongdian_name.setText(currentSelectSite.gdmc);
				lv_gongdian.setVisibility(View.GONE);
			}
		});
		
		
		final TextView tv_right = (TextView) window.findViewById(R.id.tv_right);
		
		tv_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		alertDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Puts the shared state back to the worksite tab with no site picked, so the next
				// dialog starts clean.
				isSlectGondianTab = true;
				currentSelectSite = null;
			}
		});
		
		
		tv_gongdian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentSelectSite is kept but ignored while this tab is active.
				isSlectGondianTab = true;
				ll_gongdian_name.setVisibility(View.GONE);
				tv_gongdian.setBackgroundColor(getResources().getColor(R.color.base_title_bg));
				tv_weiyanduan.setBackgroundColor(getResources().getColor(R.color.bg_gray_black));
			}
		});
		
		tv_weiyanduan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A rock section needs an existing worksite, so the tab refuses to switch when
				// none are loaded.
				if(worksiteResult.sites==null||worksiteResult.sites.size()==0){
					ToastUtils.shortgmsg(context, "请先添加工点才能添加围岩段");
					return;
				}
				
				isSlectGondianTab = false;
				ll_gongdian_name.setVisibility(View.VISIBLE);
				tv_weiyanduan.setBackgroundColor(getResources().getColor(R.color.base_title_bg));
				tv_gongdian.setBackgroundColor(getResources().getColor(R.color.bg_gray_black));
			}
		});
		
		ll_gongdian_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lv_gongdian.setVisibility(View.VISIBLE);
			}
		});
		
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A picked worksite is required only on the rock tab.
				if(!isSlectGondianTab){
					if (currentSelectSite==null) {
						ToastUtils.shortgmsg(context, "当前选择的工点不能为空");
						return;
					}
				}
				
				// The five required start fields are checked in order, then the five end fields;
				// the first empty one stops the click with its own toast.
				if (StringUtil.isNullOrEmpty(et_start0.getText().toString())) {
					ToastUtils.shortgmsg(context, "开始第1位不能为空");
					return;
				}

				if (StringUtil.isNullOrEmpty(et_start1.getText().toString())) {
					ToastUtils.shortgmsg(context, "开始第2位不能为空");
					return;
				}

				if (StringUtil.isNullOrEmpty(et_start2.getText().toString())) {
					ToastUtils.shortgmsg(context, "开始第3位不能为空");
					return;
				}

				if (StringUtil.isNullOrEmpty(et_start3.getText().toString())) {
					ToastUtils.shortgmsg(context, "开始第4位不能为空");
					return;
				}

				if (StringUtil.isNullOrEmpty(et_start4.getText().toString())) {
					ToastUtils.shortgmsg(context, "开始第5位不能为空");
					return;
				}

				if (StringUtil.isNullOrEmpty(et_end0.getText().toString())) {
					ToastUtils.shortgmsg(context, "结束第1位不能为空");
					return;
				}

				if (StringUtil.isNullOrEmpty(et_end1.getText().toString())) {
					ToastUtils.shortgmsg(context, "结束第2位不能为空");
					return;
				}

				if (StringUtil.isNullOrEmpty(et_end2.getText().toString())) {
					ToastUtils.shortgmsg(context, "结束第3位不能为空");
					return;
				}

				if (StringUtil.isNullOrEmpty(et_end3.getText().toString())) {
					ToastUtils.shortgmsg(context, "结束第4位不能为空");
					return;
				}

				if (StringUtil.isNullOrEmpty(et_end4.getText().toString())) {
					ToastUtils.shortgmsg(context, "结束第5位不能为空");
					return;
				}
				
				// Fields are joined without separators and then given a fractional part. Trace:
				// fields 1,2,3,4,5 with an empty sixth give "12345.0", and with "6" give
				// "12345.6".
				String start_mileage = et_start0.getText().toString()
						+ et_start1.getText().toString()
						+ et_start2.getText().toString()
						+ et_start3.getText().toString()
						+ et_start4.getText().toString();
				
				if (!StringUtil.isNullOrEmpty(et_start5.getText().toString())) {
					start_mileage = start_mileage + "."+et_start5.getText().toString();
				}else{
					start_mileage = start_mileage + ".0";
				}
				
				String end_mileage = et_end0.getText().toString()
						+ et_end1.getText().toString()
						+ et_end2.getText().toString()
						+ et_end3.getText().toString()
						+ et_end4.getText().toString();
				
				if (!StringUtil.isNullOrEmpty(et_end5.getText().toString())) {
					end_mileage = end_mileage + "."+et_end5.getText().toString();
				}else{
					end_mileage = end_mileage + ".0";
				}
				
				// Equal mileages are rejected too. Trace: start "12345.0" and end "12345.0"
				// compare as equal, so the toast appears and nothing is posted.
				if(Util.parseFloat(end_mileage)<=Util.parseFloat(start_mileage)){
					ToastUtils.shortgmsg(context, "结束的里程不能小于开始的里程");
					return;
				}
				
				if(isSlectGondianTab){
					List<String> gongdianNameList = new ArrayList<String>();
				  if(worksiteResult!=null&&worksiteResult.sites!=null){
					  for(Site site:worksiteResult.sites){
						  gongdianNameList.add(site.gdmc);
					  }
				   }
				   // The worksite name is built the same way as rock-section names and child rows.
				   // A name equal to an already loaded worksite's name is refused.
				   String gongdianName = Util.subMileage(start_mileage)+"-" +Util.subMileage(end_mileage);
				   if(gongdianNameList.contains(gongdianName)){
					   ToastUtils.shortgmsg(context, "当前的工点名跟之前的冲突");
					   return;
				   }
				   
				   // The dialog closes before the post; the post's own progress dialog covers the
				   // wait.
				   alertDialog.dismiss();
				   addGongdian(gongdianName, start_mileage, end_mileage);
				}else{
					// Dialog.dismiss delivers the dismiss listener through a message after this
					// handler returns, so currentSelectSite is still set when the next line reads
					// gdid.
					alertDialog.dismiss();
					addRock(currentSelectSite.gdid, start_mileage, end_mileage);
				}
			}
		});
	}

	/**
	 * Feeds the in-dialog worksite picker. list and inflater come from BaseListAdapter.
	 */
	class GongdianAdapter extends BaseListAdapter<Site>{

		public GongdianAdapter(Context context, List<Site> list) {
			super(context, list);
		}

		class ViewHolder{
			TextView tv;
		}
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView==null){
				// Rows are inflated once and then reused through the ViewHolder kept in the view's
				// tag.
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The text colour is set on every bind, so reused rows always show white.
			viewHolder.tv.setTextColor(getResources().getColor(R.color.white));
			viewHolder.tv.setText(list.get(position).gdmc);
			return convertView;
		}
		
	}
	
	/**
	 * The worksite chosen for a new rock section, set by the dialog list or the popup below and
	 * cleared when the dialog is dismissed.
	 */
	private Site currentSelectSite = null;
	
	// 弹出工点列表供选择
	private void showChoosePW(final LinearLayout ll, final TextView tv) {
		// Names and listeners are built in the same order as the sites, so listener i selects
		// worksiteResult.sites.get(i).
		List<String> list = new ArrayList<String>();
		if(worksiteResult!=null&&worksiteResult.sites!=null){
			for(Site site:worksiteResult.sites){
				list.add(site.gdmc);
			}
		}
		List<OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
		
		
		for(int i=0;i<list.size();i++){
			final int index = i;
			listenerList.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					currentSelectSite = worksiteResult.sites.get(index);
					// The choice is both shown in tv and stored in currentSelectSite.
					tv.setText(currentSelectSite.gdmc);
				}
			});
		}

		BasePopWindow pw = new BasePopWindow(context, list, null,
				listenerList, 2, tv.getWidth(), 0);
		pw.setTextColor(ContextCompat.getColor(context, R.color.white));
		pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#474646")));
		pw.showPopupWindow(ll);
	}
	
	
	/**
	 * 添加工点
	 */
	private void addGongdian(final String gdmc,final String gdkslc,final String gdjslc) {
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Gson turns this map into the JSON body with keys gdmc, projectId, gdkslc and gdjslc.
		Map<String,Object> map = new HashMap<String, Object>();
		String tunnel_id = SpUtils.getInstance(context).getString("tunnel_id", "");
		map.put("gdmc",gdmc);
		map.put("projectId", tunnel_id);
		map.put("gdkslc", gdkslc);
		map.put("gdjslc", gdjslc);
		Gson gson = new Gson();
		try {
			// If the encoding were refused, the body would stay unset and the POST would still be
			// sent.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		http.send(HttpMethod.POST, ConstantUtils.addWorksite, params,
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
						try {
							// The progress dialog closes before parsing, so it closes even when
							// the response is not valid JSON.
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							if (Integer.parseInt(errcode) == 200) {
								ToastUtils.shortgmsg(context, "添加成功");
								// A successful add reloads the worksite list, which rebuilds the
								// adapter and collapses every group.
								getDatas();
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
	 * 添加围岩段
	 */
	private void addRock(String gdid,final String mileage_start,final String mileage_end) {
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String,Object> map = new HashMap<String, Object>();
		SpUtils.getInstance(context).getString("tunnel_id", "");
		map.put("gdid", gdid);
		map.put("mileage_start", mileage_start);
		map.put("mileage_end", mileage_end);
		// The rock section's name uses the same "start-end" form that getChildView shows for each
		// child row.
		String wymc = Util.subMileage(mileage_start) + "-" +Util.subMileage(mileage_end);
		
		map.put("wymc",wymc );
		
		Gson gson = new Gson();
		try {
			// The body carries gdid, mileage_start, mileage_end and wymc.
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		http.send(HttpMethod.POST, ConstantUtils.addWallRock, params,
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
						try {
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							if (Integer.parseInt(errcode) == 200) {
								ToastUtils.shortgmsg(context, "添加成功");
								getDatas();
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
	 * Reads worksiteResult on each call and holds no copy of it, so it always draws the result of
	 * the latest successful load.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {
		private BitmapUtils bitmapUtils = null;
		private LayoutInflater inflater;
		private Context context;
		

		public MyExpandableAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.bitmapUtils = new BitmapUtils(context);
			this.bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			this.bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public int getGroupCount() {
			// Null or empty sites gives zero groups, which is how the empty result from getDatas
			// is drawn.
			return worksiteResult.sites != null
					&& worksiteResult.sites.size() > 0 ? worksiteResult.sites
					.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			Site site = worksiteResult.sites
					.get(groupPosition);
			// Zero until getWeiyanduan has stored a non-empty rockList for this site.
			return site.rockList != null
					&& site.rockList.size() > 0 ? site.rockList
							.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return worksiteResult.sites != null
					&& worksiteResult.sites.size() > 0 ? worksiteResult.sites
					.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Site site = worksiteResult.sites
					.get(groupPosition);
			return site.rockList != null
					&& site.rockList.size() > 0 ? site.rockList
							.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Positions serve as ids, and hasStableIds returns false because the rows are rebuilt
			// on every load.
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
			ViewHolderParent viewHolderParent;
			if (convertView == null) {
				viewHolderParent = new ViewHolderParent();
				convertView = inflater.inflate(
						R.layout.item_tunnel_group_member_add_group, null);
				viewHolderParent.iv_sanjiao = (ImageView) convertView
						.findViewById(R.id.iv_sanjiao);
				viewHolderParent.tv_group_name = (TextView) convertView
						.findViewById(R.id.tv_unit_name);
				convertView.setTag(viewHolderParent);
			} else {
				viewHolderParent = (ViewHolderParent) convertView.getTag();
			}
			
			Site site = worksiteResult.sites.get(groupPosition);
			viewHolderParent.tv_group_name.setText(site.gdmc);
			// The arrow follows site.isExpand, toggled in the group click listener, rather than
			// the isExpanded argument.
			if (site.isExpand) {
				viewHolderParent.iv_sanjiao.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
			} else {
				viewHolderParent.iv_sanjiao.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
			}
			
			return convertView;
		}

		class ViewHolderParent {
			private ImageView iv_sanjiao;
			private TextView tv_group_name;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild viewHolderChild = null;
			if (convertView == null) {
				viewHolderChild = new ViewHolderChild();
				convertView = inflater.inflate(
						R.layout.item_tunnel_weiyanduan_or_gongdian_child, null);
				viewHolderChild.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(viewHolderChild);
				
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}
			
			Site site = worksiteResult.sites.get(groupPosition);
			// Only called for sites with a non-empty rockList, since getChildrenCount reports zero
			// otherwise.
			Rock rock = site.rockList.get(childPosition);
			
			// Each child row shows its rock section's mileage range as "start-end", both ends
			// passed through Util.subMileage.
			viewHolderChild.tv_name.setText(Util.subMileage(rock.mileage_start) + "-" +Util.subMileage(rock.mileage_end));
			
			return convertView;
		}

		class ViewHolderChild {
			private TextView tv_name;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
