/*
 * Shows four image tiles whose images, visibility and tap targets depend on the signed-in user's
 * unit type. The lifecycle order matters. Arguments from newInstance and the stored user are read
 * in onCreate. Views are found in onCreateView, then styled and given listeners in
 * onActivityCreated. onClick sends each tap to an activity or a toast according to view id and
 * unit type.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.releaseManagement.ProjectConstructionActivity;
import com.mellania.ejianli.releaseManagement.ReleaseTaskActivity;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.ui.InformListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class PreControlFragment extends Fragment implements View.OnClickListener{

	private String system;
	private Context context;
	private ImageView iv_work_communicate;
	private ImageView iv_pre_work;
	private ImageView iv_pre_work_normal;
	private ImageView iv_drawing;
	private String project_group_id;
	/**
	 * The signed-in user's unit type as a string, or null when no arguments were supplied; in the
	 * null case every comparison below fails.
	 */
	private String unit_tupe;
	private BackCountBean backCountBean;
	private int measureAuthority = -2;
	
	
	
	/**
	 * Only the project group id, system and count bean go into the bundle; unit type is looked up
	 * from the stored user in onCreate.
	 */
	public static PreControlFragment newInstance(String system,String project_group_id,BackCountBean backCountBean) {
		PreControlFragment fragment = new PreControlFragment();
		Bundle args = new Bundle();
		args.putString("project_group_id", project_group_id);
		args.putString("system", system);
		args.putSerializable("backCountBean",backCountBean);
		fragment.setArguments(args);
		return fragment;
	}

	public PreControlFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for onCreate and onClick; onAttach precedes onCreate, so the user lookup has a
		// context.
		this.context = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			project_group_id = getArguments().getString("project_group_id");
			system = getArguments().getString("system");
			// Concatenating "" converts the unit type to a String so it can be matched against
			// literals such as "5" or "17".
			unit_tupe = UserTools.getUser(context).getUnit_type()+"";
			backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pre_control, null);
		iv_work_communicate = (ImageView) view.findViewById(R.id.iv_work_communicate);
		iv_pre_work = (ImageView) view.findViewById(R.id.iv_pre_work);
		// This view never gets a click listener; onActivityCreated only changes its visibility.
		iv_pre_work_normal = (ImageView) view.findViewById(R.id.iv_pre_work_normal);
		iv_drawing = (ImageView) view.findViewById(R.id.iv_drawing);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Three of the four tiles are clickable; iv_pre_work_normal is left without a listener.
		iv_work_communicate.setOnClickListener(this);
		iv_pre_work.setOnClickListener(this);
		iv_drawing.setOnClickListener(this);
		// Types 1, 2, 3, 4, 6, 7, 8 and 9 only swap the communicate icon. Types 5 and 17 use
		// icon8, tint iv_pre_work with the pre_control colour and show iv_pre_work_normal. Types
		// 15 and 16 do the same with icon1. Any other type, null included, keeps the layout
		// defaults.
		if ("1".equals(unit_tupe)||"4".equals(unit_tupe)||"7".equals(unit_tupe)||"8".equals(unit_tupe)
				||"2".equals(unit_tupe)||"3".equals(unit_tupe)||"6".equals(unit_tupe)||"9".equals(unit_tupe)) {
			iv_work_communicate.setBackgroundResource(R.drawable.pre_control_icon1);
		}else if("5".equals(unit_tupe) || "17".equals(unit_tupe)){
			iv_work_communicate.setBackgroundResource(R.drawable.pre_control_icon8);
			iv_pre_work.setBackgroundColor(getResources().getColor(R.color.pre_control));
			iv_pre_work_normal.setVisibility(View.VISIBLE);
		}else if ("15".equals(unit_tupe)||"16".equals(unit_tupe)) {
			iv_work_communicate.setBackgroundResource(R.drawable.pre_control_icon1);
			iv_pre_work.setBackgroundColor(getResources().getColor(R.color.pre_control));
			iv_pre_work_normal.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_work_communicate:
			// Types 5 and 17 open InformListActivity with no extras. Every other type, including
			// 15, 16 and null, opens ReleaseTaskActivity with the project group id under the key
			// "projectId".
			if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
				Intent Inform = new Intent(context,InformListActivity.class); 
				startActivity(Inform);

			}else{
				Intent task = new Intent(context,ReleaseTaskActivity.class); 
				task.putExtra("projectId", project_group_id);
				startActivity(task);
			}
			break;
		case R.id.iv_pre_work:
			// The same four types that tint this tile get a toast. All others open
			// ProjectConstructionActivity with the project group id as "projectId".
			if ("5".equals(unit_tupe) || "17".equals(unit_tupe)||
					"15".equals(unit_tupe)||"16".equals(unit_tupe)) {  
				ToastUtils.shortgmsg(context, "暂未开通！");
			}else{
				Intent projectConstruction = new Intent(context,ProjectConstructionActivity.class); 
				projectConstruction.putExtra("projectId",project_group_id);
				startActivity(projectConstruction);
			}
			break;
		case R.id.iv_drawing:
			// The drawing tile behaves the same for every unit type and always passes
			// assign_guajie false.
			Intent intent = new Intent(context,DesignFileListActivity.class); 
			intent.putExtra("assign_guajie", false);
			startActivity(intent);
			break; 
		default:
			break;
		}

	}

	/**
	 * 请求实测权限，失败时重新请求
	 */
	private void initMeasureAuthority() {
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureAuthorization + "/" + project_group_id,
				params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				UtilLog.e("tag", "请求权限失败");
				initMeasureAuthority();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", "请求权限成功");
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						JSONObject msgJson = new JSONObject(msg);
						measureAuthority = msgJson.getInt("authorization");
					} else {
						initMeasureAuthority();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
