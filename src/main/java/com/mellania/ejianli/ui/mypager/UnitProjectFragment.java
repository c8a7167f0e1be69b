/*
 * Shows the project groups of one unit in a paged list with pull-to-refresh and load-more.
 * initView builds the layout, binds the XListView, installs the listener, enables both gestures
 * and requests the first page. getData sends an authorized GET with unit_id and the current
 * pageIndex and pageSize. On a 200 reply the callback replaces or extends groups and updates a
 * single long-lived adapter. Each callback path stops both list indicators. Unlike the people
 * list, the replace-or-append choice reads pageIndex when the response arrives.
 */
package com.mellania.ejianli.ui.mypager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetProjectGroupsOfUnit;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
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
 * 单位详情--工程项目
 *
 */
public class UnitProjectFragment extends BaseFragment{
	private View view;
	private XListView xlv_project;
	/**
	 * Created on the first successful response and then reused, so later pages only call
	 * notifyDataSetChanged.
	 */
	private UnitProjectAdapter unitProjectAdapter;
	private GetProjectGroupsOfUnit getProjectGroupsOfUnit;
	private int pageIndex=1;
	private int pageSize=20;
	/**
	 * On page 1 this is swapped for the list inside the parsed response, so it is the list the
	 * adapter sees from then on.
	 */
	private List<GetProjectGroupsOfUnit.GroupInfo> groups = new ArrayList<GetProjectGroupsOfUnit.GroupInfo>();
	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		bindViews();
		bindListener();
		initDatas();
		getData();
		return view;
	}

	private void initDatas() {
		xlv_project.setPullRefreshEnable(true);
		xlv_project.setPullLoadEnable(true);
		
	}

	private void bindListener() {
		xlv_project.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Page 1 makes the response replace the held groups instead of extending them.
				pageIndex=1;
				getData();
			}
			
			@Override
			public void onLoadMore() {
				// Before any successful response there is no totalRecorder, so load-more only
				// closes its indicator.
				if(getProjectGroupsOfUnit==null){
					xlv_project.stopLoadMore();
					return;
				}
				// Paging continues only while the server total exceeds the groups held; otherwise
				// the footer is marked finished.
				if(getProjectGroupsOfUnit.totalRecorder>groups.size()){
					// The next index is the held page count plus one, so with 20 groups held the
					// request sends pageIndex 2.
					pageIndex=groups.size()/pageSize+1;
					getData();
				}else{
					xlv_project.setPullLoadFinish();
				}
			}
		});
		
	}

	private void getData() {
		String token = SpUtils.getInstance(activity).get("token", null);
		String unit_id=getArguments().getString("unit_id");
		String url = ConstantUtils.getProjectGroupsOfUnit;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("unit_id", unit_id);
		params.addQueryStringParameter("pageIndex", ""+pageIndex);
		params.addQueryStringParameter("pageSize", ""+pageSize);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure only logs the message and closes the indicators; groups, the adapter
				// and the shown rows stay as they were.
				UtilLog.e("tag", msg.toString());
				xlv_project.stopRefresh();
				xlv_project.stopLoadMore();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				UtilLog.e("tag", response.result);
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if(errcode.equals("200")){
						// msg holds JSON text that JsonUtils converts into GetProjectGroupsOfUnit.
						// Each 200 reply replaces this field, so totalRecorder is always the
						// latest one.
						getProjectGroupsOfUnit = JsonUtils.ToGson(msg, GetProjectGroupsOfUnit.class);
						// Page 1 replaces the held groups; later pages are appended to them.
						if(pageIndex==1){
							groups = getProjectGroupsOfUnit.groups;
						}else{
							groups.addAll(getProjectGroupsOfUnit.groups);
						}
						// The first call to reach this point sets the adapter; later replies just
						// notify it, because it reads groups on each call.
						if(unitProjectAdapter==null){
							unitProjectAdapter = new UnitProjectAdapter();
							xlv_project.setAdapter(unitProjectAdapter);
						}else{
							unitProjectAdapter.notifyDataSetChanged();
						}
					}else{
						// A non-200 code shows the no-data state but leaves the current groups in
						// the list.
						loadNoData();
					}
					xlv_project.stopRefresh();
					xlv_project.stopLoadMore();
				} catch (JSONException e) {
					e.printStackTrace();
					// Unparseable JSON or a missing key ends here, with the same no-data state and
					// stopped indicators.
					loadNoData();
					xlv_project.stopRefresh();
					xlv_project.stopLoadMore();
				}
			}
		});
	}


	public class UnitProjectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoler holer;
			// A recycled row reuses the holder from its tag. A new row inflates
			// item_company_project and caches its three views.
			if(convertView==null){
				holer = new ViewHoler();
				convertView = View.inflate(context, R.layout.item_company_project, null);
				holer.iv_project_icon=(ImageView) convertView.findViewById(R.id.iv_project_icon);
				holer.tv_project_name=(TextView) convertView.findViewById(R.id.tv_project_name);
				holer.tv_project_area=(TextView) convertView.findViewById(R.id.tv_project_area);
				convertView.setTag(holer);
			}else{
				holer = (ViewHoler) convertView.getTag();
			}
			// A new BitmapUtils is made for each bind; project_details_top is shown if img1 fails
			// to load.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
			bitmapUtils.display(holer.iv_project_icon, groups.get(position).img1);
			holer.tv_project_name.setText(groups.get(position).name);
			holer.tv_project_area.setText(groups.get(position).area);
			return convertView;
		}

		class ViewHoler{
			public ImageView iv_project_icon;
			public TextView tv_project_name;
			public TextView tv_project_area;
		}
	}

	private void bindViews() {
		// Must run before bindListener and initDatas, which both use xlv_project.
		xlv_project = (XListView) view.findViewById(R.id.xlv_base);
	}

}
