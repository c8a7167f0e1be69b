/*
 * Screen that loads a list of people for a given classfly and level from the server and lets the
 * user pick some of them. onCreate reads the intent extras, wires the item click listener and
 * starts the fetch; a successful response replaces users and builds a fresh adapter over that same
 * list. Item clicks flip the isChecked flags on the shared users list and redraw the rows, and the
 * right title button returns the checked users to the caller. The number extra sets the selection
 * rule: 1 means single choice, any other value is both the cap on clicks and the minimum needed to
 * finish.
 */
package com.welvetro.maillist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SupervisorDemandInfo;
import com.mellania.ejianli.bean.SupervisorDemandInfoUsers;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListOfSupervisors extends BaseActivity implements
		View.OnClickListener {

	private ListView lv;
	/**
	 * Sent as a query parameter and stamped onto every loaded user, together with level.
	 */
	private String classfly;
	private String level;
	private SupervisorDemandInfo data;
	private List<SupervisorDemandInfoUsers> users;
	private ListOfSupervisorsAdapter adapter;
	/**
	 * Required selection count from the caller; 0 when the extra is absent.
	 */
	private int number = 0;

	/**
	 * Extras must be read before getData runs, because the request sends classfly and level.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getData();
	}

	private void initDatas() {
		setBaseTitle("人员列表");
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		classfly = intent.getStringExtra("classfly");
		level = intent.getStringExtra("level");
		number = intent.getIntExtra("number", 0);

	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single choice: the clicked row is set and every other row cleared, so clicking a
				// row that is already checked leaves it checked.
				if (number == 1) {// 代表单选，每次都要取消选择之前选择项，重新定位选择项
					for (int i = 0; i < users.size(); i++) {
						SupervisorDemandInfoUsers user = users.get(i);
						if (position == i) {
							user.isChecked = true;
						} else {
							user.isChecked = false;
						}
					}
				} else {// 代表多选，最多选中number个
					// Multi choice counts the checked rows on each click instead of keeping a
					// running total.
					int selectNumber = 0;
					for (int i = 0; i < users.size(); i++) {
						SupervisorDemandInfoUsers user = users.get(i);
						if (user.isChecked) {
							selectNumber++;
						}
					}
					// At the limit, a click can only uncheck a row. Example: number 3 with 3
					// checked, clicking a checked row unchecks it, while clicking an unchecked row
					// only shows the toast. With number 0 the test is always true, so nothing can
					// be checked.
					if (selectNumber >= number) {
						if (users.get(position).isChecked) {
							users.get(position).isChecked = false;
						} else {
							ToastUtils.shortgmsg(context, "当前已选中超过" + number
									+ "个");
						}
					} else {
						users.get(position).isChecked = !users.get(position).isChecked;
					}

				}
				// The adapter reads isChecked straight from the same list, so this redraw is what
				// updates the tick images.
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Collects the checked users in list order and returns them only if at least number are
	 * checked; otherwise the screen stays open with a toast.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		int selectNumber = 0;
		List<SupervisorDemandInfoUsers> selectList = new ArrayList<>();
		for (int i = 0; i < users.size(); i++) {
			SupervisorDemandInfoUsers user = users.get(i);
			if (user.isChecked) {
				selectList.add(user);
				selectNumber++;
			}
		}
		if (selectNumber < number) {
			ToastUtils.shortgmsg(context, "当前选中的数量还没有达到要求");
		} else {
			Intent intent = new Intent();
			// The list is passed as a Serializable extra, so the caller receives a deserialized
			// copy rather than these objects.
			intent.putExtra("selectList", (Serializable) selectList);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * Fetches the user list with the stored token as the Authorization header; calling it again
	 * after a reload rebuilds the adapter from scratch.
	 */
	private void getData() {
		loadStart();
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("classfly", classfly);
		params.addQueryStringParameter("level", level);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUnitClassfyUsers,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(context, "网络连接失败，请连接后重试");
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> respinse) {

						// The loading state is cleared before parsing, and the branches below then
						// switch to the no-network or no-data view as needed.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(respinse.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							// Any errcode other than "200", or a missing errcode or msg key
							// (JSONException), is shown as a network failure.
							if (str.equals("200")) {
								String result = respinse.result;
								Gson gson = new Gson();
								SupervisorDemandInfo info = gson.fromJson(result,
										SupervisorDemandInfo.class);

								// Gson parses the whole response a second time into typed beans;
								// users becomes the list that both the click handler and the
								// adapter share.
								users = info.getMsg().getUsers();
								if (users != null && users.size() > 0) {
									for (int i = 0; i < users.size(); i++) {
										SupervisorDemandInfoUsers user = users
												.get(i);
										// Each user carries the request's classfly and level, so
										// the caller gets them back with the selection.
										user.classfy = classfly;
										user.level = level;
									}
									adapter = new ListOfSupervisorsAdapter(
											context, users);
									lv.setAdapter(adapter);
									// The finish button text is set only after a non-empty list
									// has loaded.
									setRight1Text("完成");
								} else {
									loadNoData();
								}
							} else {
								ToastUtils
										.shortgmsg(context, "网络连接失败，请连接后重试");
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.shortgmsg(context, "网络连接失败，请连接后重试");
							loadNonet();
						}
					}
				});
	}

	/**
	 * Adapter that draws each user's name, title, avatar and a checked or unchecked image from the
	 * list it is given.
	 */
	public class ListOfSupervisorsAdapter extends BaseAdapter {
		private List<SupervisorDemandInfoUsers> data = new LinkedList<SupervisorDemandInfoUsers>();
		private LayoutInflater mInflate;
		private BitmapUtils bitmapUtils;

		public ListOfSupervisorsAdapter(Context context,
				List<SupervisorDemandInfoUsers> data) {
			mInflate = LayoutInflater.from(context);
			this.data = data;
			bitmapUtils = new BitmapUtils(context);

		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of throwing.
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView, but the child views are looked up again on
			// every call.
			if (convertView == null)
				convertView = mInflate.inflate(R.layout.list_of_super_item,
						null);
			ImageView head_image = (ImageView) convertView
					.findViewById(R.id.list_of_head_image);
			TextView name_text = (TextView) convertView
					.findViewById(R.id.list_of_item_name);
			TextView job_text = (TextView) convertView
					.findViewById(R.id.list_of_job_text);
			ImageView select_img = (ImageView) convertView
					.findViewById(R.id.list_of_select_img);
			// The tick image is set on every bind, so a recycled row never keeps the previous
			// user's state.
			if (data.get(position).isChecked) {// 判断是否已选中，如果选择了
				select_img.setBackgroundResource(R.drawable.xuanzhong);
			} else {
				select_img.setBackgroundResource(R.drawable.weixuan);
			}
			name_text.setText(data.get(position).getName());
			job_text.setText(data.get(position).getTitle());
			// If the avatar URL fails to load, the head icon is shown in its place.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
			bitmapUtils.display(head_image, data.get(position).getUser_pic());
			return convertView;
		}

	}
}
