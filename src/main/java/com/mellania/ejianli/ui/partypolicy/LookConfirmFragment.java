/*
 * Shows the users listed for one party notice under a fixed status value in an XListView. The
 * token comes from preferences and party_notice_id from the fragment arguments. getData sends a
 * GET request with both values placed in the URL path and also as query parameters. It parses msg
 * into NoticeUsers and builds a new Adapter over items on each success. Pull-to-refresh and
 * load-more both call getData, so each replaces the whole list instead of adding a page.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.NoticeUsers;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookConfirmFragment extends BaseFragment {

	View view = null;//根视图
	private XListView xListView;
	private TextView textView;
	private Adapter adapter;
	private String token;
	private String party_notice_id;
	/**
	 * Fixed at "1" and sent in both the path and the query string of every request.
	 */
	private String status="1";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// fetchIntent must run first because getData uses token and party_notice_id; the fragment
		// has to be created with arguments holding "party_notice_id".
		fetchIntent();
		initData();
		getData();
		bindListener();
		return view;
	}
	@Override
	public void initData() {
	}
	
	private void bindListener() {
		// Both gestures run the same request with no page offset, so load-more fetches the same
		// data again.
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				getData();
			}
			
			@Override
			public void onLoadMore() {
				getData();
			}
		});
	}

	private void getData() {
		// With party_notice_id "12" this gives getPartyNoticeUsers + "/12/1".
		String url = ConstantUtils.getPartyNoticeUsers + "/" + party_notice_id + "/" + status;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("party_notice_id", party_notice_id);
		params.addQueryStringParameter("status", status);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					int errcode = json.getInt("errcode");
					if (errcode == 200) {
						String msg = json.getString("msg");
						NoticeUsers noticeUsers = JsonUtils.ToGson(msg, NoticeUsers.class);
						if(noticeUsers.getNoticeUsers() != null && noticeUsers.getNoticeUsers().size() > 0) {
							// items is replaced whole, and a fresh Adapter is set on every
							// successful load.
							items = noticeUsers.getNoticeUsers();
							adapter = new Adapter(context, items);
							xListView.setAdapter(adapter);
							xListView.setPullLoadFinish();
						} else {
							loadNoData();
						}
					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Stops both pull indicators after any response that reached onSuccess, whatever
				// its errcode.
				xListView.stopLoadMore();
				xListView.stopRefresh();
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				loadNonet();
				UtilLog.e("tag", e.toString());
			}
		});
	}

	@Override
	public void onReloadClick() {
		getData();
	}

	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token", null);
		party_notice_id = getArguments().getString("party_notice_id");
	}

	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		xListView = (XListView) view.findViewById(R.id.xlv_base);
		textView = (TextView) view.findViewById(R.id.tv_no_data_base_xlistview);
		// The no-data text view is shown by the list whenever its adapter is empty.
		xListView.setEmptyView(textView);
		return view;
	}

	private List<NoticeUsers.User> items = new ArrayList<>();

	class Adapter extends BaseListAdapter<NoticeUsers.User> {

		public Adapter(Context context, List<NoticeUsers.User> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				ViewHolder viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_look_through_list, null);
				viewHolder.textName = (TextView) convertView.findViewById(R.id.textName);
				viewHolder.textJob = (TextView) convertView.findViewById(R.id.textJob);
				viewHolder.textDate = (TextView) convertView.findViewById(R.id.textDate);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();

			NoticeUsers.User u = (NoticeUsers.User) getItem(position);
			viewHolder.textName.setText(u.getUser_name());
			viewHolder.textJob.setText(u.getType_name());
			// Concatenating with "" turns confirm_time into a String, which TimeTools.parseTime
			// formats with the BAR_YMD pattern.
			viewHolder.textDate.setText(TimeTools.parseTime("" + u.getConfirm_time(), TimeTools.BAR_YMD));
			final String picPath = u.getUser_pic();
			// The tag records which URL this row expects, and onLoadingComplete draws the bitmap
			// only if the tag still matches.
			viewHolder.imageView.setTag(picPath);
			// Resets to the placeholder first, so a recycled row never shows the previous user's
			// avatar while a load is pending or when there is no http URL.
			viewHolder.imageView.setImageResource(R.drawable.picture_suoluetu);
			if (picPath != null && picPath.startsWith("http")) {
				final ViewHolder finalViewHolder = viewHolder;
				ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						// Unlike onLoadingComplete, this reset does not check the tag.
						finalViewHolder.imageView.setImageResource(R.drawable.picture_suoluetu);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if (picPath.equals(finalViewHolder.imageView.getTag())) {
							finalViewHolder.imageView.setImageBitmap(loadedImage);
						}
					}

				});
			}
			return convertView;
		}

		class ViewHolder {
			TextView textName;
			TextView textJob;
			TextView textDate;
			ImageView imageView;
		}
	}

}
