/*
 * Lets the user mark units of a project group as send targets or copy targets and returns the
 * choice to the caller. The launch extras give the group id, a notice type, the comma-separated
 * ids and names already chosen, and which role is being edited. onCreate reads these, prepares the
 * list, and then fetches the group's units over HTTP using the stored token. On success the list
 * is filtered by unit type (send mode only), each unit's state is set from the incoming ids, and
 * the adapter is attached. Row taps change states, and the right "完成" button joins the chosen ids
 * and names into the result Intent.
 */
package com.mellania.ejianli.ui.jlhl.task.proceednotifition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择单位
 *
 */

 public class ProcessNotifationSelectUnitActivity extends BaseActivity{

	private XListView xlv;
	private List<MsgResult.Unit> unitList;
	private String project_group_id;
	private MyAdapter adapter;
	private int informType;
	private String sendToPersonIds;
	private String copyToPersonIds;
	private String sendToPersonNames="";
	private String copyToPersonNames="";
	/**
	 * True when the caller is editing send targets: row taps then toggle between unselected and
	 * send. When false, they toggle between unselected and copy.
	 */
	private boolean isFromSend=false;//判断是否是发送方
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_xlistview);

		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();

		// Runs last because the request URL uses project_group_id, which fetchIntent reads.
		getData();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("projectid");
		informType = intent.getIntExtra("informType", 0);
		sendToPersonIds = intent.getStringExtra("sendToPersonIds");
		copyToPersonIds = intent.getStringExtra("copyToPersonIds");
		sendToPersonNames = intent.getStringExtra("sendToPersonNames");
		copyToPersonNames = intent.getStringExtra("copyToPersonNames");
		
		UtilLog.e("tag", "select 接收的"+sendToPersonIds+"  name"+sendToPersonNames+"--copyid---"+copyToPersonIds+"name "+copyToPersonNames);

		isFromSend = intent.getBooleanExtra("isFromSend", false);
	}

	private void bindViews() {
		xlv = (XListView) findViewById(R.id.xlv_base);
	}

	private void bindListeners() {
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is reduced by one to index unitList, matching one leading row
				// in the list view ahead of the data rows.
				final MsgResult.Unit unit = unitList.get(position-1);
				if(isFromSend){
					// Send mode: state 0 becomes 1 and state 1 becomes 0. A copy unit (state 2) is
					// turned into send only inside the dialog callback, so dismissing the dialog
					// any other way leaves it as copy.
					if(unit.state==0){//未选中
						unit.state=1;
					}else if(unit.state==1){//发送
						unit.state=0;
					}else if(unit.state==2){//抄送
						Util.showDialog(context, "是否取消抄送方？", "否", "是", null, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								unit.state=1;
								adapter.notifyDataSetChanged();
							}
						});
					}
					
					// Refreshes at once for the 0/1 toggles; the dialog path refreshes again from
					// its own callback.
					adapter.notifyDataSetChanged();
					
				}else{
					// Copy mode mirrors send mode: state 0 becomes 2 and state 2 becomes 0. A send
					// unit becomes copy only through the dialog callback.
					if(unit.state==0){//未选中
						unit.state=2;
						adapter.notifyDataSetChanged();
					}else if(unit.state==1){//发送
						Util.showDialog(context, "是否取消发送方？", "否", "是", null, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								unit.state=2;
								adapter.notifyDataSetChanged();
							}
						});
					}else{
						unit.state=0;
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	private void initDatas() {
		setBaseTitle("选择公司");
		xlv.setPullLoadEnable(false);
		xlv.setPullRefreshEnable(false);
	}


	/**
	 * 初始化选择 的公司
	 */
	private void initUnits() {
		// In send mode the list is cut down to allowed unit types. Notice types 2 and 3 keep unit
		// types 2 and 3, while notice types 1 and 4 also keep type 8. Any other notice type keeps
		// every unit, and copy mode keeps the whole list.
		if(isFromSend){
			if(informType==2||informType==3){
				for(int i=0;i<unitList.size();i++){
					MsgResult.Unit unit=unitList.get(i);
					int type = unit.type;
					if (type == 2 || type == 3) {//只保留类型为2、3的单位
						continue;
					} else {//移除其他类型的单位
						unitList.remove(i);
						// Decrementing i after a removal re-checks the element that slid into slot
						// i. Example with types [2,5,6,3]: at i=1 the 5 is removed and i drops to
						// 0, the loop then reaches 6 at i=1 and removes it, then finds 3 at i=1
						// and keeps it.
						i--;
					}
				}
			}else if(informType==1||informType==4){
				for(int i=0;i<unitList.size();i++){
					MsgResult.Unit unit=unitList.get(i);
					int type = unit.type;
					if (type == 2 || type == 3||type==8) {//只保留类型为2、3、8的单位
						continue;
					} else {//移除其他类型的单位
						unitList.remove(i);
						i--;
					}
				}
			}
			//根据传入的发送方和抄送方设置状态
			setListState(unitList);
		}else{
			setListState(unitList);
		}
		// If filtering empties the list, the adapter is still attached with zero rows; loadNoData
		// is only reached from getData, when the server list itself is empty.
		adapter = new MyAdapter(context, unitList);
		xlv.setAdapter(adapter);
		setRight1Text("完成");
	}
	
	/**
	 * 设置列表的状态
	 * @param unitList
	 */
	private void setListState(List<MsgResult.Unit> unitList){
		// A unit whose id appears in both incoming lists becomes send, because the send list is
		// checked first. Example: "12,15".split(",") yields ["12","15"], so unit "15" gets state
		// 1.
		if (unitList!=null&&unitList.size()>0) {
			for (MsgResult.Unit unit : unitList) {
				if (arrContain(sendToPersonIds.split(","), unit.unit_id)) {// 是否是 发送方的元素
					unit.state = 1;
				} else if (arrContain(copyToPersonIds.split(","), unit.unit_id)) {
					unit.state = 2;
				} else {
					unit.state = 0;
				}
			}
		}
	}
	
	
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		
		Intent intent = new Intent();
		// All four strings are rebuilt from the current row states, so the result fully replaces
		// what was passed in.
		copyToPersonIds="";
		copyToPersonNames="";
		sendToPersonIds="";
		sendToPersonNames="";
		for(MsgResult.Unit unit:unitList){
			if(unit.state==1){
				// Each id and name is followed by a comma. The id strings lose their final comma
				// below, so "12,15," becomes "12,15", while the name strings keep it.
				sendToPersonIds=sendToPersonIds+unit.unit_id+",";
				sendToPersonNames=sendToPersonNames+unit.name+",";
			}else if(unit.state==2){
				copyToPersonIds=copyToPersonIds+unit.unit_id+",";
				copyToPersonNames=copyToPersonNames+unit.name+",";
				Log.i("copyToPersonIds", copyToPersonIds+"      0");

			}
		}
		// Trimming is skipped when nothing was chosen, so that result stays an empty string.
		if(!StringUtil.isNullOrEmpty(sendToPersonIds)){
			sendToPersonIds=sendToPersonIds.substring(0,sendToPersonIds.length()-1);
		}
		if(!StringUtil.isNullOrEmpty(copyToPersonIds)){
			copyToPersonIds=copyToPersonIds.substring(0,copyToPersonIds.length()-1);
			Log.i("copyToPersonIds", copyToPersonIds+"      1");

		}
		Log.i("copyToPersonIds", copyToPersonIds+"      2");

		intent.putExtra("copyToPersonIds", copyToPersonIds);
		intent.putExtra("copyToPersonNames", copyToPersonNames);
		intent.putExtra("sendToPersonIds", sendToPersonIds);
		intent.putExtra("sendToPersonNames", sendToPersonNames);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	//判断当前的id是否存在于已选中的列表
	private boolean arrContain(String[] arr, String str) {
		// Returns true on the first exact match. A null or empty array, or no match, yields false.
		boolean isExit=false;
		if(arr!=null&&arr.length>0){
			for (String resut : arr) {
				if (resut.equals(str)) {
					return true;
				}
			}
		}
		return isExit;
	}
	
	class MyAdapter extends BaseListAdapter<MsgResult.Unit> {

		public MyAdapter(Context context, List<MsgResult.Unit> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select_unit, null);
				viewHolder =new ViewHolder();
				viewHolder.tv_name=(TextView) convertView.findViewById(R.id.text_item_company_name);
				viewHolder.tv_state=(TextView) convertView.findViewById(R.id.tv_state_item_select_unit);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			MsgResult.Unit unit = list.get(position);
			viewHolder.tv_name.setText(unit.name);
			// State 0 uses INVISIBLE rather than GONE, so the badge keeps its space. Any state
			// other than 0 or 1 falls through to the copy badge.
			if(unit.state==0){
				viewHolder.tv_state.setVisibility(View.INVISIBLE);
			}else if(unit.state==1){
				viewHolder.tv_state.setVisibility(View.VISIBLE);
				viewHolder.tv_state.setText("发送");
				viewHolder.tv_state.setBackgroundResource(R.drawable.base_shape5_blue);
			}else{//抄送
				viewHolder.tv_state.setVisibility(View.VISIBLE);
				viewHolder.tv_state.setText("抄送");
				viewHolder.tv_state.setBackgroundResource(R.drawable.base_shape5_green);
			}
			
			return convertView;
		}

		class ViewHolder{
			TextView tv_name;
			TextView tv_state;
		}
	}

	//==网络数据请求

	private void getData() {
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The stored token becomes the Authorization header; it is null if no token was saved.
		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		// A GET request with the group id appended as the last path segment of the units endpoint.
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUnitsOfProjectGroup + "/" + project_group_id, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				UtilLog.e("tag", "返回错误" + message);
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Loading is marked successful before parsing. A JSON error or an errcode other
				// than 200 then switches the view to loadNonet.
				loadSuccess();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");

					UtilLog.e("tag", responseInfo.result);

					// Only errcode 200 leads to parsing. msg is read as text and handed to Gson to
					// build the units list.
					if(Integer.parseInt(errcode)==200){
						Gson gson = new Gson();
						MsgResult msgResult=gson.fromJson(msg,MsgResult.class);
						unitList=msgResult.units;
						
						if(unitList!=null&&unitList.size()>0){
							initUnits();
						}else{
							loadNoData();
						}
					}else{
						loadNonet();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	/**
	 * Retrying from the failure view repeats the whole request, and with it the filtering and
	 * state setup.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * Gson target for the msg payload: a units array whose entries carry name, type and unit_id.
	 */
	class MsgResult implements Serializable {

		public List<Unit> units;
		
		class Unit implements Serializable{
			public String name;
			public int type;// 单位类型
			public String unit_id;
			/**
			 * Set by setListState and by row taps, then read by the adapter to choose the badge
			 * and by onRight1Click to build the result.
			 */
			public int state = 0;// 0 未选 1 发送 2 抄送
			public boolean is_check = false;

		}
	}

}
