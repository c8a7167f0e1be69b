/*
 * Shows one record's notes and attached files, loaded from the detail endpoint keyed by jh_id and
 * type from the launching intent. Tapping a type "1" file opens it in ShowBigImage; the other
 * listed types are opened through an ACTION_VIEW intent on the file's URL. When type is "2", a
 * second request loads the design units of the stored project group, and an add-photo icon appears
 * if the logged-in user is that group's manager. That icon starts a photo picker, and the picked
 * paths go on to DesignUpPhotoActivity. onRestart reloads the detail, so the list shows files
 * added on the screens opened from here.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.DesignBean;
import com.mellania.ejianli.bean.JointDetailInfoBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lling.photopicker.PhotoPickerActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JointTaskDetailActivity extends BaseActivity {
	/**
	 * Request code that links the picker launched in onRight1Click to the check in
	 * onActivityResult.
	 */
	private static final int PICK_PHOTO = 1;
	@BindView(R.id.tv_desc)
	TextView tvDesc;
	@BindView(R.id.ll_content)
	LinearLayout llContent;
	@BindView(R.id.list_view)
	ListView listView;
	private String jh_id;
	private String type;
	private String token;
	private String project_group_id;
	private DesignBean designBean;
	private String localUserId;
	/**
	 * Set only by a successful detail response; the item listener reads its mimes, and rows exist
	 * only once an adapter built from those mimes is set.
	 */
	private JointDetailInfoBean info;
	private ArrayList<String> mSelectPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_joint_task_detail);
		ButterKnife.bind(this);
		setBaseTitle("文件列表");
		// fetchIntent must run first, since getManage and getData build their paths and headers
		// from jh_id, type and token.
		fetchIntent();
		setListener();
		getManage();
		getData();

	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Dispatches on the file's type string. "1" opens as an image, the other listed
				// codes go to an external viewer, and any other code does nothing.
				switch (info.checking.mimes.get(i).type) {
				case "1":
					Intent intent = new Intent(JointTaskDetailActivity.this, ShowBigImage.class);
					intent.putExtra("url", info.checking.mimes.get(i).mime);
					startActivity(intent);
					break;
				case "5":
				case "4":
				case "6":
				case "3":
				case "2":
				case "0":
				case "9":
					String url = info.checking.mimes.get(i).mime;
					Intent it = new Intent();
					it.setAction(Intent.ACTION_VIEW);
					// The mime field holds the file URL; ACTION_VIEW lets the system choose an app
					// to open it.
					Uri contentUrl = Uri.parse(url);
					it.setData(contentUrl);
					startActivity(it);
					break;
				}

			}
		});
	}

	@Override
	public void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user comes back, e.g. from DesignUpPhotoActivity, so newly added files
		// appear.
		getData();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// The picker gets true under is_show_camera, select mode 1 and a limit of 9 photos; its
		// result returns to onActivityResult under PICK_PHOTO.
		boolean mutilSelect = true;
		int maxNum = 9;
		Intent it = new Intent(JointTaskDetailActivity.this, PhotoPickerActivity.class);

		it.putExtra("is_show_camera", mutilSelect);
		it.putExtra("select_mode", 1);
		it.putExtra("max_num", maxNum);
		startActivityForResult(it, PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
			// picker_result carries the chosen file paths, which are forwarded with this record's
			// jh_id. The type passed on is always "1", whatever type this screen was opened with.
			mSelectPath = data.getStringArrayListExtra("picker_result");
			Intent intent = new Intent(JointTaskDetailActivity.this, DesignUpPhotoActivity.class);
			intent.putExtra("jh_id", jh_id);
			intent.putExtra("type", "1");
			intent.putStringArrayListExtra("mSelectPath", mSelectPath);
			startActivity(intent);
		}
	}

	private void fetchIntent() {
		Intent intent = getIntent();

		jh_id = intent.getStringExtra("jh_id");
		type = intent.getStringExtra("type");
		token = SpUtils.getInstance(this).get("token", null);

	}

	private void getManage() {
		// Only type "2" records fetch the manager, so for any other type the add-photo icon is
		// never set here.
		if ("2".equals(type)) {
			project_group_id = SpUtils.getInstance(this).get("project_group_id", null);
			String path = ConstantUtils.getDesignUnitsProjectGroup + "/" + project_group_id;
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", token);
			httpUtils.send(HttpRequest.HttpMethod.GET, path, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException e, String s) {
					Log.i("Design_fail_1111111", "连接不成功");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject object = null;
					try {
						object = new JSONObject(responseInfo.result);
						String errcode = object.getString("errcode");
						// Only errcode 200 fills designBean and updates the icon; other codes and
						// parse errors leave the toolbar as it was.
						if (Integer.parseInt(errcode) == 200) {
							String msg = object.getString("msg");
							Log.i("designBean", msg);

							Gson gson = new Gson();
							designBean = gson.fromJson(msg, DesignBean.class);
							setRightIcon();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Shows the add-photo icon only when the stored user_id equals the manager's user_id; if the
	 * response has no manager, nothing changes.
	 */
	private void setRightIcon() {
		localUserId = SpUtils.getInstance(this).get("user_id", null);
		if (designBean.manager != null) {
			String manage_user_id = designBean.manager.user_id;
			if (localUserId.equals(manage_user_id)) {
				setRight1ResouceId(R.drawable.design_add_photo);
			}
		}
	}

	private void getData() {
		// Reads the token again into a local that shadows the field.
		String token = SpUtils.getInstance(this).get("token", null);
		// The path is base + "/" + jh_id + "/" + type; e.g. jh_id "7" and type "2" give base +
		// "/7/2".
		String path = ConstantUtils.getDesignJhDetail + "/" + jh_id + "/" + type;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, path, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Toast.makeText(context, "连接不成功", Toast.LENGTH_SHORT).show();

				Log.e("getDesignJhLists", "连接不成功" + s.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					Log.e("TAG1", "" + responseInfo.result);

					// Clears the loading state as soon as the body parses and before errcode is
					// checked, so an error code then only shows a toast.
					loadSuccess();

					if (Integer.parseInt(errcode) == 200) {
						info = JsonUtils.ToGson(msg, JointDetailInfoBean.class);

						// Notes are written only when present; otherwise tvDesc keeps whatever
						// text it already has.
						if (info.checking != null && !TextUtils.isEmpty(info.checking.jh_notes)) {
							tvDesc.setText(info.checking.jh_notes + "");
						}
						// Missing or empty mimes show the no-data state instead of a list.
						if (info.checking != null && info.checking.mimes != null && info.checking.mimes.size() > 0) {
							JointAdapter adapter = new JointAdapter(context, info.checking.mimes);
							listView.setAdapter(adapter);
							Log.e("TAG", "aaaa");
						} else {
							loadNoData();
							Log.e("TAG", "bbb");
						}
					} else {
						Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body also ends the loading state before the toast is shown.
					loadSuccess();
					Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Maps each file entry to a type icon, its name and its upload date; being static, it uses
	 * only the context it is given.
	 */
	static class JointAdapter extends BaseAdapter {

		private LayoutInflater mInflate;
		private Context context;
		private List<JointDetailInfoBean.JointChecking.MineBean> data;

		public JointAdapter(Context context, List<JointDetailInfoBean.JointChecking.MineBean> data) {
			mInflate = LayoutInflater.from(context);
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			// The count is null-safe, but getItem still expects a non-null list.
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
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflate.inflate(R.layout.design_change_listview_item, null);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// type must be a numeric string, since parseInt throws otherwise. Codes 1 to 6, 9 and
			// 0 each get an icon; any other value sets no background.
			int type = Integer.parseInt(data.get(position).type);
			if (type == 1) {
				holder.iv_icon.setBackgroundResource(R.drawable.history_jpg);
			} else if (type == 2) {
				holder.iv_icon.setBackgroundResource(R.drawable.history_wav);
			} else if (type == 3) {
				holder.iv_icon.setBackgroundResource(R.drawable.history_mp3);
			} else if (type == 4) {
				holder.iv_icon.setBackgroundResource(R.drawable.history_doc);
			} else if (type == 5) {
				holder.iv_icon.setBackgroundResource(R.drawable.history_pdf);
			} else if (type == 6) {
				holder.iv_icon.setBackgroundResource(R.drawable.history_cad);
			} else if (type == 9) {
				holder.iv_icon.setBackgroundResource(R.drawable.history_xls);
			} else if (type == 0) {
				holder.iv_icon.setBackgroundResource(R.drawable.history_html);
			}

			holder.tv_name.setText(data.get(position).mime_name);
			// Multiplying by 1000L makes the product a long; in int arithmetic, e.g. 1500000000 *
			// 1000 would exceed 2147483647 and wrap.
			int insert_time = Integer.parseInt(data.get(position).insert_time);

			// java.sql.Date extends java.util.Date, so the formatter accepts it; the text is
			// produced in the device's default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");

			// insert_time is in seconds
			String d = formatter.format(new Date(insert_time * 1000L));

			holder.tv_time.setText("上传时间:" + d);

			return convertView;
		}

		static class ViewHolder {
			public ImageView iv_icon;
			public TextView tv_name;
			public TextView tv_time;
		}
	}

}
