/*
 * Shows the units of the current project group as a tappable list. The group id and login token
 * come from SpUtils, and the unit list is fetched with one GET request. A reply whose errcode is
 * "200" is mapped by Gson to InterestedPartyInfo, and its units go to a new UnitAdapter. In each
 * row the icon opens UnitDetailActivity with the unit id as an Intent extra. The name opens
 * ProjectRelatedPersonnel and passes the id only by saving it in SpUtils under "unit_id".
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InterestedPartyInfo;
import com.mellania.ejianli.bean.RelatedPartyCompanyInfo;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ViewHolde;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//相关单位
public class Relatedparty extends BaseActivity {

	private List<HashMap<String, Object>> data;
	private ListView listView;
	private Context context = this;
	private RelativeLayout layout1; //返回键
	private XListView xlistView;
	private int pageIndex = 1;
	private int pageSize = 20;
	private int totalPage = 0;
	List<RelatedPartyCompanyInfo.RelatedPartyCompanyInfoMsg.RelatedPartyCompanyInfoRelatedUnits> mData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.relatedparty_activity, 0,
				R.id.relatedparty_listView1);
		bindViews();
		// bindViews must run before this, because the response callback sets the adapter on
		// listView.
		getData();
		bindListeners();
	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.relatedparty_listView1);
		layout1 = (RelativeLayout) findViewById(R.id.relatedparty_layout1);
	}

	private void bindListeners() {
		layout1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//用finish（）将当前窗口销毁
				finish();
			}
		});
	}

	/**
	 * Both stored values default to null. If no group id is saved, string concatenation turns the
	 * path suffix into "/null".
	 */
	private void getData(){
		String token = SpUtils.getInstance(getApplicationContext()).get("token",
				null);
		String project_group_id = SpUtils.getInstance(getApplicationContext()).
				get("project_group_id",null);
		String url = ConstantUtils.getUnitsOfProjectGroup + "/" + project_group_id;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The stored token goes in the Authorization header as it is, with no prefix added.
		params.addHeader("Authorization", token);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed request is only logged, so the list keeps no adapter and shows no rows.
				Log.i("InterestedPartyInfo", arg0.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("InterestedPartyInfo", arg0.result.toString());
				try {
					// The reply is read twice: first as a raw JSONObject to check errcode, then as
					// a whole by Gson into InterestedPartyInfo. A missing "errcode" or "msg" key
					// makes getString throw JSONException, which is caught below.
					JSONObject json = new JSONObject(arg0.result);
					String errocde = json.getString("errcode");
					String msg = json.getString("msg");
					// Any errcode other than "200" leaves the list as it was, with no message to
					// the user.
					if (errocde.equals("200")) {
						InterestedPartyInfo info = JsonUtils.ToGson(arg0.result, InterestedPartyInfo.class);
						List<InterestedPartyInfo.MsgEntity.UnitsEntity> units = info.getMsg().getUnits();
						// Each successful load builds a new adapter over the parsed list rather
						// than updating an existing one.
						UnitAdapter adapter=new UnitAdapter(units,Relatedparty.this);
						listView.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}});
	}

	/**
	 * Binds each unit entry to a relatedparty_item row and wires both of its click targets. It
	 * keeps its own reference to the list it was given.
	 */
	class UnitAdapter extends BaseAdapter {
		private LayoutInflater mInflate;
		private List<InterestedPartyInfo.MsgEntity.UnitsEntity> mData;
		private Context context;
		public UnitAdapter(List<InterestedPartyInfo.MsgEntity.UnitsEntity> mData, Context context){
			this.mInflate=LayoutInflater.from(context);
			this.mData=mData;
			this.context=context;
		}
		@Override
		public int getCount() {
			// A null list is reported as zero rows, so an absent units field shows an empty list
			// instead of failing here.
			return mData!=null?mData.size():0;
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is offered, and otherwise reused. That
			// is why every field and listener below is set again on each call.
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.relatedparty_item, null);
			}
			TextView relatedparty_item_textVeiw1=(TextView)ViewHolde.get(convertView, R.id.relatedparty_textVeiw1);
			ImageView relatedparty_item_img1=(ImageView)ViewHolde.get(convertView, R.id.relatedparty_img1);

			relatedparty_item_textVeiw1.setText(mData.get(position).getName());
			relatedparty_item_img1.setBackgroundResource(R.drawable.relatedparty_img1);
			// Listeners are replaced on every bind so that a recycled row opens the unit at its
			// current position. The captured position is declared final for this reason.
			relatedparty_item_img1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,UnitDetailActivity.class);
					// The int id is turned into a String extra by concatenation, so unit id 15 is
					// sent as "15".
					intent.putExtra("unit_id",""+mData.get(position).getUnit_id());
					context.startActivity(intent);
				}
			});
			relatedparty_item_textVeiw1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is written to shared storage instead of the Intent, so only the saved
					// "unit_id" value carries the selection to the next screen.
					SpUtils.getInstance(context).save("unit_id",Integer.toString(mData.get(position).getUnit_id()));

					Intent intent = new Intent(context,ProjectRelatedPersonnel.class);
					context.startActivity(intent);

				}
			});
			return convertView;
		}

	}
}
