/*
 * Shows the project's users grouped by unit in an expandable list and returns the chosen user or
 * users to the calling screen. onCreate reads the extras, binds the views and sets the listeners,
 * then starts an asynchronous GET whose query filters depend on the current unit kind. On success,
 * setData strips out excluded users and only then attaches the adapter. The units list is shared
 * by the callback, the adapter and both click handlers, so its group and child indices must stay
 * the same for all three. Types 1 and 2 return one user as soon as a row is tapped. Types 3–5
 * toggle isChecked flags, and the finish button gathers the flagged users into a serializable
 * list.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全巡查-选择人员
 */
public class SafeInspectionPeopleActivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_title;
	private ExpandableListView elv_person;
	private DepartmentAdapter departmentAdapter;
	private UserOfProject userOfProject;
	/**
	 * Starts empty and is replaced wholesale by the parsed response; the adapter and click
	 * handlers index straight into it.
	 */
	private List<UserOfProject.MsgEntity.UnitsEntity> units = new ArrayList<>();
	private TextView tv_finish;
	/**
	 * Read only by getData, together with internallyPiloting, to pick the query filters.
	 */
	private String insert_unit_type_id;
	//	是否自主巡查 1-是
	private String internallyPiloting;
	/**
	 * Any value other than 3, 4 or 5 falls into the single-pick path on child click, even when no
	 * title is set for it.
	 */
	private String type;		// 1-责任人  2-被检查方  3、4、5-多选人员
	private String head_user;
	private String be_checked_user;
	private String project_group_id;
	/**
	 * Overwritten in fetchIntent by the caller's extra, so it is null when that extra is absent;
	 * setData checks for null before removing these users from the list.
	 */
	private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> usersEntityList = new ArrayList<>(); // 已选择的人员列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_inspection_people, R.id.rl_top, R.id.elv_person);
		fetchIntent();
		bindViews();
		setListener();
		getData();

		if("1".equals(type)){
			tv_title.setText("责任人");
		}else if("2".equals(type)){
			tv_title.setText("被检查方");
		}else if("3".equals(type) || "4".equals(type) || "5".equals(type)){
			tv_title.setText("选择人员");
			// The finish button is shown only in multi-select mode, which is the only mode where
			// the checked flags are collected.
			tv_finish.setVisibility(View.VISIBLE);
		}
	}

	private void fetchIntent() {
		internallyPiloting = getIntent().getStringExtra("internallyPiloting");
		insert_unit_type_id = getIntent().getStringExtra("insert_unit_type_id");
		type = getIntent().getStringExtra("type");
		head_user = getIntent().getStringExtra("head_user");
		be_checked_user = getIntent().getStringExtra("be_checked_user");
		usersEntityList = (List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>) getIntent().getSerializableExtra("usersEntityList");
		project_group_id = getIntent().getStringExtra("project_group_id");
		// Falls back to the stored project group, or an empty string when none is stored.
		if(TextUtils.isEmpty(project_group_id)){
			project_group_id = SpUtils.getInstance(this).getString("project_group_id","");
		}
	}

	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		elv_person = (ExpandableListView) findViewById(R.id.elv_person);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
		elv_person.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The flag is changed on the model and the row's iv_select is updated directly, so
				// the tick shows without refreshing the adapter; getChildView re-reads the flag
				// whenever the row is rebound.
				if ("3".equals(type) || "4".equals(type) || "5".equals(type)) {
					ImageView imageView = (ImageView) v.findViewById(R.id.iv_select);
					if(units.get(groupPosition).getUsers().get(childPosition).getIsChecked()){
						units.get(groupPosition).getUsers().get(childPosition).setIsChecked(false);
						imageView.setSelected(false);
					}else{
						units.get(groupPosition).getUsers().get(childPosition).setIsChecked(true);
						imageView.setSelected(true);
					}
				} else {
					// Reuses the launching intent as the result, so the caller gets back its own
					// extras plus name and user_id; user_id is turned into a string by
					// concatenating it with "".
					Intent intent = getIntent();
					intent.putExtra("name", units.get(groupPosition).getUsers().get(childPosition).getName());
					intent.putExtra("user_id", units.get(groupPosition).getUsers().get(childPosition).getUser_id() + "");
					setResult(RESULT_OK, intent);
					finish();
				}
				// Returning true consumes the click in both modes.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_finish:
				// This local list hides the field of the same name, so the preselected list passed
				// in is left unchanged.
				List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> usersEntityList = new ArrayList<>();
				for(int i=0 ;i<units.size() ;i++){
					// A unit whose users list is null is counted as having zero users.
					int size = units.get(i).getUsers() != null ? units.get(i).getUsers().size() : 0;
					for(int j=0 ;j<size ; j++){
						if(units.get(i).getUsers().get(j).getIsChecked()){
							usersEntityList.add(units.get(i).getUsers().get(j));
						}
					}
				}
				// With nothing checked, a toast is shown and the screen stays open with no result
				// set.
				if(usersEntityList.size()>0){
					Intent intent = getIntent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("usersEntityList", (Serializable) usersEntityList);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					ToastUtils.shortgmsg(this,"请选择人员！");
				}
				break;
		}

	}

	private void getData() {
		loadStart();

		String token = SpUtils.getInstance(context).get("token", null);
		String  unit_id= SpUtils.getInstance(context).get("unit_id", null);
		String url = ConstantUtils.getUsersOfProjectGroupByUnitV2;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		params.addQueryStringParameter("project_group_id",project_group_id);

		UtilLog.e("tag",insert_unit_type_id+"insert_unit_type_id");
		
		// The branches are tested in order and the first match wins. For example, a supervising
		// unit with internallyPiloting "1" sends unitKinds 4, leader -1 and its own unit_id. The
		// same unit with neither condition met drops to the else branch and gets the same
		// project-group query as the client side.
		if(Util.isCurrentUnitIsJiafang(context)){		//如果是甲方
			params.addQueryStringParameter("unitKinds","1,2,3,4,7,8");
			params.addQueryStringParameter("leader","0");			//查项目组（0）
		}
		else if(Util.isCurrentUnitIsJianli(context) && ("1".equals(internallyPiloting) || "4".equals(insert_unit_type_id))){	//如果是监理单位，且是自主巡查或者走流程巡查给监理
			params.addQueryStringParameter("unitKinds","4");
			params.addQueryStringParameter("leader","-1");			//查本单位
			params.addQueryStringParameter("unit_id",unit_id);
		}
		else if(Util.isCurrentUnitIsShigongfang(context) && ("1".equals(internallyPiloting) || "2".equals(insert_unit_type_id) || "3".equals(insert_unit_type_id))){	//如果是施工方
			params.addQueryStringParameter("unitKinds","2,3");
			params.addQueryStringParameter("leader","-1");			//查本单位
			params.addQueryStringParameter("unit_id",unit_id);
		}else{
			params.addQueryStringParameter("unitKinds","1,2,3,4,7,8");
			params.addQueryStringParameter("leader","0");			//查项目组（0）
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.shortgmsg(context, "没有数据");
				UtilLog.e("tag",""+s.toString());
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag",responseInfo.result.toString());
				loadSuccess();
				JSONObject object;
				try {
					object = new JSONObject(responseInfo.result);
					// A missing errcode or msg key throws JSONException, which is caught below and
					// shown as no data.
					String errcode = object.getString("errcode");
					String msg = object.getString("msg");
					if(errcode.equals("200")){

						userOfProject = JsonUtils.ToGson(responseInfo.result, UserOfProject.class);
						// Replaces the shared list; the adapter is built only inside setData, so
						// it never sees the unfiltered list.
						units = userOfProject.getMsg().getUnits();
						if (units != null && units.size() > 0) {
							setData();
						} else {
							loadNoData();
						}
					}else{
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
				}
			}
		});
	}

	/**
	 * Runs four removal passes over units in order: the logged-in user, head_user,
	 * be_checked_user, and every preselected user. It matches by comparing user_id as a string.
	 * For example, head_user "15" removes the user whose user_id is 15 from each unit that
	 * contains that user.
	 */
	private void setData() {
		//移除当前登录人
		String user_id = SpUtils.getInstance(context).get("user_id", null);
		for(int i=0 ;i<units.size(); i++){
			UserOfProject.MsgEntity.UnitsEntity unitsEntity = units.get(i);
			if(unitsEntity.getUsers() != null && unitsEntity.getUsers().size()>0){
				// The loop walks backwards, and the break limits each unit to at most one removal
				// per pass, so a user listed twice in one unit would keep the second entry.
				for(int j=unitsEntity.getUsers().size()-1 ;j>=0;j--){
					if (user_id.equals(""+unitsEntity.getUsers().get(j).getUser_id())){
						unitsEntity.getUsers().remove(j);
						break;
					}
				}
			}
		}
		//移除责任人
		if(!TextUtils.isEmpty(head_user)){
			for(int i=0 ;i<units.size(); i++){
				UserOfProject.MsgEntity.UnitsEntity unitsEntity = units.get(i);
				if(unitsEntity.getUsers() != null && unitsEntity.getUsers().size()>0){
					for(int j=unitsEntity.getUsers().size()-1 ;j>=0;j--){
						if (head_user.equals(""+unitsEntity.getUsers().get(j).getUser_id())){
							unitsEntity.getUsers().remove(j);
							break;
						}
					}
				}
			}
		}
		//移除被检查方人员
		if(!TextUtils.isEmpty(be_checked_user)){
			for(int i=0 ;i<units.size(); i++){
				UserOfProject.MsgEntity.UnitsEntity unitsEntity = units.get(i);
				if(unitsEntity.getUsers() != null && unitsEntity.getUsers().size()>0){
					for(int j=unitsEntity.getUsers().size()-1 ;j>=0;j--){
						if (be_checked_user.equals(""+unitsEntity.getUsers().get(j).getUser_id())){
							unitsEntity.getUsers().remove(j);
							break;
						}
					}
				}
			}
		}
		//移除已选择的人员
		if(usersEntityList != null && usersEntityList.size()>0){
			// For each preselected user, every unit is checked, and at most one matching entry is
			// removed from each unit.
			for(int i=0 ;i<usersEntityList.size() ;i++){
				UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = usersEntityList.get(i);
				for(int j=0 ;j<units.size(); j++){
					UserOfProject.MsgEntity.UnitsEntity unitsEntity = units.get(j);
					if(unitsEntity.getUsers() != null && unitsEntity.getUsers().size()>0){
						for(int k=unitsEntity.getUsers().size()-1 ;k>=0;k--){
							if ((""+usersEntity.getUser_id()).equals(""+unitsEntity.getUsers().get(k).getUser_id())){
								unitsEntity.getUsers().remove(k);
								break;
							}
						}
					}
				}
			}
		}

		// A new adapter is created after filtering, and it reads units live.
		departmentAdapter = new DepartmentAdapter();
		elv_person.setAdapter(departmentAdapter);
	}

	/**
	 * Group rows show the unit name and an expand arrow; child rows show a user's name and
	 * selection state. Every count and item comes straight from units.
	 */
	private class DepartmentAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return units.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null users list gives zero children, so getChildView is never asked for a child of
			// such a unit.
			return units.get(groupPosition).getUsers() != null ? units.get(groupPosition).getUsers().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return units.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return units.get(groupPosition).getUsers() != null ? units.get(groupPosition).getUsers().get(childPosition) : null;
		}

		/**
		 * Both group and child IDs are always 0, which agrees with hasStableIds returning false.
		 */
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
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_company_type, null);
				holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
				holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_type_name.setText(units.get(groupPosition).getName());
			// 判断是否是展开状态
			if (isExpanded) {
				holder.iv_expand.setBackgroundResource(R.drawable.up);
			} else {
				holder.iv_expand.setBackgroundResource(R.drawable.down);
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_people_name, null);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
				// Calls getUsers() without a null check; this holds only because getChildrenCount
				// reports zero children for a null list.
				UserOfProject.MsgEntity.UnitsEntity.UsersEntity person = units.get(groupPosition).getUsers().get(childPosition);
				holder.tv_company_name.setText(person.getName());
				if(person.getIsChecked()){
					holder.iv_select.setSelected(true);
				}else{
					holder.iv_select.setSelected(false);
				}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		/**
		 * Shared by both row kinds: group rows fill only tv_type_name and iv_expand, and child
		 * rows fill only iv_select and tv_company_name.
		 */
		class ViewHolder{
			public TextView tv_type_name;
			public ImageView iv_expand;
			public ImageView iv_select;
			public TextView tv_company_name;

		}
	}

}
