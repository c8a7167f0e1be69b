/*
 * Shows the people of one unit in a paged list that supports pull-to-refresh and load-more.
 * initView builds the layout, finds the XListView, installs the gesture listener, enables both
 * gestures and fires the first request. getDatas sends an authorized GET with the unit_id argument
 * and a page number. Its callback parses the errcode/msg envelope, merges the returned users into
 * the held list and sets a fresh adapter that reads that list. pageIndex, users and the last
 * parsed response are shared between the listener and the callback.
 */
package com.mellania.ejianli.ui.mypager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfUnit;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单位详情--人员列表
 *
 */
public class UnitPeopleFragment extends BaseFragment{
	private XListView xlv_people;
	private View view;
	private GetUsersOfUnit getUsersOfUnit;
	/**
	 * 1-based page number: refresh sets it to 1 and load-more raises it, and getDatas normalizes
	 * it before sending.
	 */
	private int pageIndex=1;
	private int pageSize=20;
	/**
	 * Rows held across pages. The adapter reads this field on every call, so a replaced list only
	 * shows once an adapter is set again.
	 */
	private List<GetUsersOfUnit.UserInfo> users = new ArrayList<GetUsersOfUnit.UserInfo>();
	@Override
	public View initView() {
		// The order below matters: bindViews needs this view, and the listener and flag setup need
		// the list found by bindViews.
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		bindViews();
		bindListener();
		initDatas();
		getDatas();
		return view;
	}

	private void initDatas() {
		xlv_people.setPullRefreshEnable(true);
		xlv_people.setPullLoadEnable(true);
	}

	private void bindListener() {
		xlv_people.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex=1;
				getDatas();
			}

			@Override
			public void onLoadMore() {
				// Before any successful response there is no total to compare with, so load-more
				// only closes its indicator.
				if(getUsersOfUnit==null){
					xlv_people.stopLoadMore();
					return;
				}
				// With 45 records in total and 40 held, another page is fetched; with 40 of 40 the
				// footer is marked finished.
				if(getUsersOfUnit.totalRecorder>users.size()){
					// Only the fact that this exceeds 1 is used, to take the load-more path in
					// getDatas.
					pageIndex=users.size()+1;
					getDatas();
				}else{
					xlv_people.setPullLoadFinish();
				}
			}
		});
		
	}

	private void getDatas() {
		// The token saved under "token" is sent as the Authorization header; the default is null.
		String token = SpUtils.getInstance(activity).get("token", null);
		String unit_id=getArguments().getString("unit_id");
		String url = ConstantUtils.getUsersOfUnits;
		// A load-more pageIndex is recomputed here from the count already held, in pages
		// of 20: 0 users gives 1, 20 gives 2, 45 gives 3. A refresh keeps page 1.
		if(pageIndex>1) pageIndex=users.size()/20+1;
		// Captured so the callback chooses between replacing and appending by the page this
		// request asked for, even if pageIndex changes before the response arrives.
		final int requestPage=pageIndex;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("unit_id", unit_id);
		params.addQueryStringParameter("pageIndex", pageIndex+"");
		params.addQueryStringParameter("pageSize", pageSize+"");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request leaves users and the adapter as they were and only switches to
				// the no-network state.
				loadNonet();
				xlv_people.stopLoadMore();
				xlv_people.stopRefresh();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					// getString throws JSONException when a key is missing, which sends control to
					// the catch below.
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if(errcode.equals("200")){
						// Stored even when the page is empty, so its totalRecorder drives the next
						// load-more check.
						getUsersOfUnit = JsonUtils.ToGson(msg, GetUsersOfUnit.class);

						if(getUsersOfUnit.users!=null&&getUsersOfUnit.users.size()>0){
							// The first page replaces the held list and later pages are appended,
							// then a new adapter is set.
							if(requestPage==1){
								users=new ArrayList<GetUsersOfUnit.UserInfo>(getUsersOfUnit.users);
							}else{
								users.addAll(getUsersOfUnit.users);
							}
							UnitPeopleAdapter unitPeopleAdapter = new UnitPeopleAdapter();
							xlv_people.setAdapter(unitPeopleAdapter);
						}else{
							// An empty page shows the no-data state without clearing the rows
							// already held.
							loadNoData();
						}

					}else{
						loadNoData();
					}
					// Reached for both 200 and other codes, so neither indicator keeps spinning.
					xlv_people.stopLoadMore();
					xlv_people.stopRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
					xlv_people.stopLoadMore();
					xlv_people.stopRefresh();
				}
			}
		});
	}

	public class UnitPeopleAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			
				// Ids are not used; every row reports 0.
				return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The row layout is inflated once per recycled view, and its three child views are
			// cached in a ViewHolder stored as the tag.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=View.inflate(activity, R.layout.item_company_project, null);
				viewHolder.iv_icon=(ImageView) convertView.findViewById(R.id.iv_project_icon);
				viewHolder.tv_name=(TextView) convertView.findViewById(R.id.tv_project_name);
				viewHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_project_area);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A new BitmapUtils is made for each bind, and employee_avatar1 is shown if user_pic
			// fails to load.
			BitmapUtils utils = new BitmapUtils(context);
			utils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			utils.display(viewHolder.iv_icon, users.get(position).user_pic);
			viewHolder.tv_name.setText(users.get(position).name);
			// The job title is shown after the fixed label "职务:".
			viewHolder.tv_title.setText("职务:"+users.get(position).title);
			return convertView;
		}
		class ViewHolder{
			public ImageView iv_icon;
			public TextView tv_name;
			public TextView tv_title;
		}
	}

	private void bindViews() {
		xlv_people = (XListView) view.findViewById(R.id.xlv_base);
	}

}
