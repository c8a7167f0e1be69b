/*
 * Shows a paged list of in-progress project groups and lets the user pick one, which goes back to
 * the host activity as its result. Each request is an authorized GET that asks for status 1 and
 * sends pageIndex and pageSize. The first page replaces the list and builds the adapter. Later
 * pages are appended to the same list that the adapter reads. The shared pageIndex is raised by
 * onLoadMore before a request and lowered again when that request fails, and load-more is switched
 * off once the last page is reached.
 */
package com.mellania.ejianli.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.ViewHolde;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment2 extends BaseFragment implements XListView.IXListViewListener
{

	/**
	 * One-based number of the page most recently requested; getData reads it both to build the
	 * query and to choose between first-page and load-more handling.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Page count from the last successful response; once pageIndex reaches it, load-more is turned
	 * off.
	 */
	private int totalPage = 0;
	private ProjectAdaper adapter;
	private XListView xlv;
	/**
	 * The same list object is handed to ProjectAdaper, so appending to it here changes what the
	 * adapter shows.
	 */
	private List<InProjectGroups> list = new ArrayList<InProjectGroups>();
	private View view;
	private String tag = "haha";
	private Context context;
	

	@Override
	public View initView()
	{
		View view = createViewLoad(R.layout.tab_fragment2,0, R.id.xlv_my_list);
		xlv = (XListView) view.findViewById(R.id.xlv_my_list);
		context = getActivity();
		// Only pull-to-load-more is active; onRefresh does nothing.
		xlv.setPullRefreshEnable(false);
		xlv.setPullLoadEnable(true);
		xlv.setXListViewListener(this);
		getData();
		setListener();
		return view;
	}

	private void setListener()
	{
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Reuses the intent that started the host activity as the result intent, so extras
				// already on it go back to the caller as well.
				Intent intent = getActivity().getIntent();
				Bundle bundle = new Bundle();
				// The click position is one higher than the list index, so row i of list is read
				// at position i+1.
				InProjectGroups projectInfo = list.get(position - 1);
				bundle.putSerializable("projectInfo", (Serializable) projectInfo);
				intent.putExtras(bundle);
				// Returns the chosen group to whoever started the host activity for a result, then
				// closes that activity.
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});
	}

	private void getData()
	{
		final String token = SpUtils.getInstance(activity).get(
				"token", null);
		// Only the first page calls loadStart; a load-more request leaves the current rows on
		// screen.
		if (pageIndex == 1)
		{
			loadStart();
		}
		final HttpUtils http = new HttpUtils();
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("status", "1");
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize",
				"" + pageSize);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.inProjectUrl, params, new RequestCallBack<String>()
		{

			@Override
			public void onStart()
			{
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String errorMsg)
			{
				// A first-page failure calls loadNonet; a later page rolls back its page number
				// instead.
				if (pageIndex == 1)
				{
					loadNonet();
					ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
				}
				else
				{
					// Undoes the increment from onLoadMore: if page 3 fails, pageIndex goes back
					// to 2, so the next pull asks for page 3 again.
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
					xlv.stopLoadMore();
					
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				JSONObject jsonObject;
				try
				{
					jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e(tag, responseInfo.result);
					if (Integer.parseInt(errcode) == 200)
					{
						String result = responseInfo.result;
						Gson gson = new Gson();
						InProjectInfo info = gson.fromJson(result,
								InProjectInfo.class);
						totalPage = info.getMsg().getTotalPage();
						if (pageIndex == 1)
						{
							// The first page replaces the list reference and gets a new adapter,
							// which drops any earlier rows.
							list = info.getMsg().getGroups();
							if (list != null && list.size() > 0)
							{
								adapter = new ProjectAdaper(context, list);
								xlv.setAdapter(adapter);
								loadSuccess();
							}
							else
							{
								// A successful but empty first page attaches no adapter.
								loadNoData();
							}
						}
						else
						{
							// Appends to the list that the adapter already holds, so notifying the
							// adapter is enough to show the new rows.
							list.addAll(info.getMsg().getGroups());
							adapter.notifyDataSetChanged();
						}
						
						xlv.stopLoadMore();
						// With totalPage 3, the pull stops after page 3 succeeds (3 >= 3); it also
						// stops after page 1 when totalPage is 0 or 1.
						if (pageIndex >= totalPage)
						{
							xlv.setPullLoadFinish();
							xlv.setPullLoadEnable(false);
						}
					}
					else if (Integer.parseInt(errcode) == 4011)
					{
						// 跳转到登录界面
						SpUtils.getInstance(context).clear();
						// Code 4011 clears every stored preference, including the token, then
						// opens Login and closes the current activity.
						Intent intent = new Intent(context,Login.class);
						startActivity(intent);
						getActivity().finish();
					}
					else
					{
						// Any other code is handled like a network failure: loadNonet for page 1,
						// or a rollback of the page number with the server message otherwise.
						if (pageIndex == 1)
						{
							loadNonet();
						}
						else
						{
							pageIndex--;
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
							xlv.stopLoadMore();
						}
					}
				}
				catch (JSONException e)
				{
					// A body that does not parse as JSON is only printed, and no paging state is
					// changed.
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Binds each group's unit name, name, first image and formatted start time into a
	 * viewpager_item2 row.
	 */
	class ProjectAdaper extends BaseAdapter
	{

		private LayoutInflater mInflate;
		private Handler handler;
		private List<InProjectGroups> data = new LinkedList<InProjectGroups>();
		private Context context;
		private BitmapUtils bitmapUtils;

		public ProjectAdaper(Context context, List<InProjectGroups> data)
		{
			this.mInflate = LayoutInflater.from(context);
			this.context = context;
			// Keeps the caller's list rather than the LinkedList it was initialized with.
			this.data = data;
			bitmapUtils = new BitmapUtils(context);
		}

		@Override
		public int getCount()
		{
			// A null list counts as zero rows.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return data.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// Inflates a row only when there is no recycled view to reuse.
				convertView = mInflate.inflate(R.layout.viewpager_item2, null);
			}
			TextView unit_name = ViewHolde.get(
					convertView, R.id.pro_item2_text2);
			TextView name = ViewHolde.get(
					convertView, R.id.pro_item2_text5);
			TextView start_time = ViewHolde.get(
					convertView, R.id.pro_item2_text8);

			ImageView imageView1 = ViewHolde.get(convertView, R.id.pro_item2_image3);

			unit_name.setText(data.get(position).getUnit_name());
			name.setText(data.get(position).getName());
			bitmapUtils.configDefaultLoadingImage(R.drawable.project_details_top);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
			bitmapUtils.display(imageView1, data.get(position).getImg1());
			String url = data.get(position).getImg1();
			int time = data.get(position).getStart_time();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			@SuppressWarnings("unused")
			Long  times = Long.valueOf(time);
			// start_time is read as seconds since the epoch; multiplying by 1000L makes the
			// product a long, so values above about 2.1 million cannot overflow int. For example,
			// 60 gives 60000 ms, which is 1970-01-01 00:01 in UTC, shown in the device's default
			// time zone.
			String date = formatter.format(new Date(time*1000L));
			start_time.setText(date);
			RelativeLayout treatmen = ViewHolde.get(convertView, R.id.pro_item2_lay1);
			String pro_time = Integer.toString(data.get(position).getProject_group_id());
			RelativeLayout consultation = ViewHolde.get(convertView, R.id.pro_item2_lay2);
			return convertView;
		}

		/**
		 * Appends to the list that the adapter shares with the fragment, so the fragment's list
		 * grows too.
		 */
		public void addData(List<InProjectGroups> data)
		{
			this.data.addAll(data);
		}
	}

	@Override
	public void onRefresh()
	{

	}

	@Override
	public void onLoadMore()
	{
		// Moves to the next page before fetching it; the failure paths in getData undo this.
		pageIndex++;
		getData();
	}

	@Override
	public void onReloadClick()
	{
		super.onReloadClick();
		// Fetches again at the current pageIndex, which is 1 unless later pages have loaded.
		getData();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		UtilLog.e("tag","进行中--onResume");
	}

}
