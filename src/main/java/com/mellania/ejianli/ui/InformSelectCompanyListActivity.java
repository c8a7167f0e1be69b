/*
 * Lets the user pick one unit of the current project group and hands it back to the screen that
 * opened it. On creation it reads the stored token and project_group_id and requests the group's
 * units. On errcode 200 it parses the body with Gson into the shared units list, which both the
 * item-click listener and ProApplyAdapter read and mark through isSelect. Tapping a row's inner
 * layout puts that unit in a "company_info" extra, sets RESULT_OK and finishes, so the caller must
 * start this screen for a result to receive it.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformSelectCompanyListActivity extends BaseActivity {

	@BindView(R.id.tv_no_data_base_listview)
	TextView noDataBaseListview;
	@BindView(R.id.pb_base_listview)
	ProgressBar pbBaseListview;
	@BindView(R.id.lv_base_listview)
	ListView baseListview;
	@BindView(R.id.bt_confirm_base_listview)
	Button btConfirmBaseListview;
	@BindView(R.id.rl_content)
	RelativeLayout rlContent;
	private String token;
	/**
	 * Null until the first successful response; the click listener and the adapter both index into
	 * this list, so they depend on a load having completed.
	 */
	private List<NoticeCompanyBean.MsgBean.UnitsBean> units;
	private ProApplyAdapter proApplyAdapter;
	private int currPosition = 0;
	/**
	 * Unit from the last row tapped; this is the value returned to the caller as company_info.
	 */
	private NoticeCompanyBean.MsgBean.UnitsBean mSelectPro = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before ButterKnife.bind, because binding fills the @BindView
		// fields from views that already exist.
		setViewTitleAndLoad(R.layout.base_listview);
		ButterKnife.bind(this);
		setBaseTitle("公司列表");
		initSet();
		getData();
		bindListener();
	}

	private void initSet() {
		// The visible mark on a row comes from isSelect in the adapter, not from the ListView's
		// checked state.
		baseListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	private void bindListener() {
		baseListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sets isSelect on the tapped row only and clears it everywhere else; e.g. tapping
				// position 2 of 4 rows leaves the flags false, false, true, false.
				currPosition = position;
				for (int i = 0; i < units.size(); i++) {
					if (i == position)
						units.get(i).isSelect = true;
					else
						units.get(i).isSelect = false;
					proApplyAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void getData() {
		Log.e("TAG", "CompanyList==getData");
		// Each outcome below ends this loading state with loadSuccess or loadNonet.
		loadStart();
		token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("withoutGroupUnit", String.valueOf(1));
		String project_group_id = SpUtils.getInstance(this).get("project_group_id", null);
		// The URL is the base constant plus "/" and the stored group id, e.g. group "12" gives
		// base + "/12" with withoutGroupUnit=1 as the query; a missing id is concatenated as
		// "null".
		String path = ConstantUtils.getUnitsOfProjectGroup + "/" + project_group_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, path, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("tag", "连接成功" + responseInfo.result.toString());
				// Called before parsing, so the loading view is cleared even when loadNonet
				// follows for an error code or a malformed body.
				loadSuccess();
				String result;
				int errcode = 0;
				try {
					// Only errcode 200 fills the list. Any other value shows the network toast and
					// the no-network view. A body that is not JSON or lacks errcode is logged
					// and also shows the no-network view.
					result = new JSONObject(responseInfo.result).getString("errcode");
					errcode = Integer.parseInt(result);
					Log.e("TAG", "ProApplyList" + errcode);
					if (errcode == 200) {
						// The whole body is parsed again with Gson, and the rows come from
						// msg.units.
						result = responseInfo.result;
						Log.i("Personal_message", result);
						Gson gson = new Gson();
						NoticeCompanyBean noticeCompanyBean = gson.fromJson(result, NoticeCompanyBean.class);
						units = noticeCompanyBean.msg.units;
						// A new adapter is built on each successful load, over the same list
						// object that units now references.
						proApplyAdapter = new ProApplyAdapter(context, units);
						baseListview.setAdapter(proApplyAdapter);
						Log.i("Mypage_result", result);
					}
					else {
						Toast.makeText(context, "网络访问失败，请检查网络连接", Toast.LENGTH_LONG).show();
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				loadNonet();
			}
		});
	}

	/**
	 * Four views are bound here, but the switch has only a default branch, so none of these clicks
	 * has any effect.
	 */
	@OnClick({ R.id.rl_base_root, R.id.rl_base_toolbar, R.id.bt_confirm_base_listview, R.id.tv_no_data_base_listview })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	/**
	 * Renders each unit's name and selection mark, reading rows from the activity's units field,
	 * the same list handed to its constructor.
	 */
	public class ProApplyAdapter extends BaseListAdapter<NoticeCompanyBean.MsgBean.UnitsBean> {
		class ViewHolder {
			RelativeLayout rl_pro_apply;
			TextView apply_post_name;
			ImageView select_img;
		}

		public ProApplyAdapter(Context context, List<NoticeCompanyBean.MsgBean.UnitsBean> canProApplyList) {
			super(context, canProApplyList);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Child views are inflated and looked up only for a new row; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_proapply_list, null);
				holder.rl_pro_apply = (RelativeLayout) convertView.findViewById(R.id.rl_pro_apply);
				holder.apply_post_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.select_img = (ImageView) convertView.findViewById(R.id.iv_select_img);
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Selected rows show the image and blue text. Other rows hide the image as INVISIBLE,
			// which keeps its space so the names stay aligned.
			if (units.get(position).isSelect) {
				holder.select_img.setVisibility(View.VISIBLE);
				holder.apply_post_name.setTextColor(getResources().getColor(R.color.font_blue_5f9cf9));
			}
			else {
				holder.select_img.setVisibility(View.INVISIBLE);
				holder.apply_post_name.setTextColor(getResources().getColor(R.color.black));
			}
			holder.apply_post_name.setText(units.get(position).name);
			holder.select_img.setSelected(units.get(position).isSelect);
			// A tap flips this unit's isSelect, then returns the unit to the caller and closes the
			// screen, all in the same tap.
			holder.rl_pro_apply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (units.get(position).isSelect)
						units.get(position).isSelect = false;
					else
						units.get(position).isSelect = true;
					proApplyAdapter.notifyDataSetChanged();
					mSelectPro = units.get(position);
					Log.e("TAG", "mSelectPro" + mSelectPro.name);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// putSerializable only compiles because UnitsBean is Serializable; the caller
					// reads the unit back with the key company_info.
					bundle.putSerializable("company_info", mSelectPro);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			currPosition = position;
			return convertView;
		}
	}
}
