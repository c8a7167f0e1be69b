/*
 * Shows the details of a shared design change and lets the user open its attached files or share
 * it again. onCreate decodes a ShareMessage from the "car_rtf" extra and requests the change by
 * its id, sending the stored token. The response fills the text views and reveals a row for each
 * file type present. The parsed response is kept in info, which the row clicks (through getUrl and
 * getName) and the share icon read afterwards. The back image finishes every activity that
 * ActivityCollector tracks.
 */
package com.mellania.ejianli.base.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ChangeDetailsInfo;
import com.mellania.ejianli.bean.ChangeDetailsInfoFiles;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareChange extends Activity implements View.OnClickListener{
	private Context context;
	private TextView textView1,textView2,textView3,textView4,textView5,textView6;
	private RelativeLayout layout1,layout2,layout3,layout4;
	private ImageView back_image,iv_share;
	private ChangeDetailsInfo info;
	/**
	 * Values copied from the decoded ShareMessage; risktaskinfo keeps the raw response body once a
	 * request succeeds.
	 */
	private  String risktaskinfo,car_group_id,car_id,car_title,car_type,car_navBar_title,car_content;
	private List<ChangeDetailsInfoFiles> data;
	private ShareMessage sharemessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.design_change_details1);
		context = this;
		textView1 = (TextView) findViewById(R.id.design_change_details_text1);
		textView2 = (TextView) findViewById(R.id.design_change_details_text2);
		textView3 = (TextView) findViewById(R.id.design_change_details_text3);
		textView4 = (TextView) findViewById(R.id.design_change_details_text5);
		textView5 = (TextView) findViewById(R.id.design_change_details_text6);
		textView6 = (TextView) findViewById(R.id.design_change_details_text6);
		layout1 = (RelativeLayout) findViewById(R.id.design_change_details_layout2);
		layout2 = (RelativeLayout) findViewById(R.id.design_change_details_layout3);
		layout3 = (RelativeLayout) findViewById(R.id.design_change_details_layout4);
		layout4 = (RelativeLayout) findViewById(R.id.design_change_details_layout5);
		back_image = (ImageView) findViewById(R.id.de_ch_img1);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		Intent intent = getIntent();
		String token = SpUtils.getInstance(context).get("token", null);
		String car_rtf = intent.getStringExtra("car_rtf");
		// The extra is JSON text decoded into ShareMessage; of its values only car_id drives the
		// request below.
		sharemessage = JsonUtils.ToGson(car_rtf, ShareMessage.class);
		car_group_id = sharemessage.getCar_group_id()+"";
		car_id = sharemessage.getCar_id()+"";
		car_title = sharemessage.getCar_title()+"";
		car_type = sharemessage.getCar_type()+"";
		car_navBar_title = sharemessage.getCar_navBar_title();
		// The change id is appended to the base URL and also sent as the change_id query
		// parameter.
		String url = ConstantUtils.getChange+car_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The token comes from shared preferences and is null if none was ever stored.
		params.addHeader("Authorization",token);
		params.addQueryStringParameter("change_id",car_id);
		httpUtils.send(HttpRequest.HttpMethod.GET,url,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, "数据请求不成功");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String errcode = jsonObject.getString("errcode");
					int errorCode = Integer.parseInt(errcode);
					// Only errcode 200 counts as success; any other code shows the failure toast
					// and leaves info null.
					if(errorCode==200){
						String result = arg0.result;
						risktaskinfo = arg0.result;
						Gson son = new Gson();
						// The whole body is parsed into ChangeDetailsInfo; info stays null until
						// this point, and the share click and getUrl/getName depend on it.
						info = son.fromJson(result, ChangeDetailsInfo.class);
						data = info.getMsg().getChange().getFiles();
						int insert_time = info.getMsg().getChange().getInsert_time();
						SimpleDateFormat Formatter = new SimpleDateFormat("yyyy年MM月dd日");
						// insert_time is in seconds, so it is multiplied by 1000 into
						// milliseconds, e.g. 1,500 becomes 1,500,000; the pattern prints year,
						// month and day in the device's default time zone.
						long lt = Long.valueOf(insert_time);
						String t=Formatter.format(new Date(lt*1000));
						textView1.setText("发布时间:"+t);
						textView2.setText(info.getMsg().getChange().getProject_name());
						textView3.setText(info.getMsg().getChange().getTitle());
						textView4.setText(info.getMsg().getChange().getPublish_unit_name());
						textView5.setText(info.getMsg().getChange().getDesc());
						// Each file makes the row for its type visible: 1, 4, 5 and 6 map to
						// layout1 to layout4. Several files of one type only set the same row
						// again, and other types show nothing.
						if(data!=null){
							for(int i=0;i<data.size();i++){
								int type = data.get(i).getType();
								switch (type) {
								case 1:
									layout1.setVisibility(View.VISIBLE);
									break;
								case 4:
									layout2.setVisibility(View.VISIBLE);
									break;
								case 5:
									layout3.setVisibility(View.VISIBLE);
									break;
								case 6:
									layout4.setVisibility(View.VISIBLE);
									break;
								default:
									break;
								}
							}
						}
					}else{
						ToastUtils.shortgmsg(context, "数据请求不成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This finishes every activity collected by ActivityCollector, not just this
				// screen.
				ActivityCollector.finishAll();
			}
		});
		initClick();
	}
	/**
	 * 设置点击事件
	 */
	private void initClick() {
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each row asks getUrl/getName for one file type (1, 4, 5 or 6) and passes a separate
		// first code (0, 3, 4 or 7) unchanged to Util.openFileListActivity.
		switch (v.getId()) {
		case R.id.design_change_details_layout2:
			Util.openFileListActivity(context, 0, getUrl(1,"mine"), getName(1,"mine"));
			break;
		case R.id.design_change_details_layout3:
			Util.openFileListActivity(context, 3, getUrl(4,"mine"), getName(4,"mine"));
			break;
		case R.id.design_change_details_layout4:
			Util.openFileListActivity(context, 4, getUrl(5,"mine"), getName(5,"mine"));
			break;
		case R.id.design_change_details_layout5:
			Util.openFileListActivity(context, 7, getUrl(6,"mine"), getName(6,"mine"));
			break;
		case R.id.iv_share:
			// Until a successful response sets info, the share icon does nothing.
			if (info == null) {
				break;
			}
			// The group id is read from preferences rather than taken from the intent; this local
			// hides the field of the same name.
			String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
			Intent share = new Intent(ShareChange.this,ShareUserListActivity.class);
			share.putExtra("car_title", info.getMsg().getChange().getTitle());
			share.putExtra("car_type","10");
			share.putExtra("car_id",info.getMsg().getChange().getChange_id()+"");
			share.putExtra("car_group_id",car_group_id);
			share.putExtra("car_content", info.getMsg().getChange().getDesc());
			startActivity(share);
			break;
		default:
			break;
		}
	}
	/**
	 * Collects the mime value of every file whose type equals a, keeping response order; any type
	 * other than "mine" yields an empty list.
	 */
	private ArrayList<String> getUrl(int a, String type) {
		ArrayList<String> urls = new ArrayList<String>();
		if (type.equals("mine")) {
			for (int j = 0; j < info.getMsg().getChange().getFiles().size(); j++) {
				if (info.getMsg().getChange().getFiles().get(j)
						.getType() == a)
					urls.add(info.getMsg().getChange().getFiles()
							.get(j).getMime());
			}
		}
		return urls;
	}
	/**
	 * Applies the same filter and order as getUrl, so index i in both lists describes the same
	 * file.
	 */
	private ArrayList<String> getName(int a, String type) {
		ArrayList<String> names = new ArrayList<String>();
		if (type.equals("mine")) {
			for (int k = 0; k < info.getMsg().getChange().getFiles().size(); k++) {
				if (info.getMsg().getChange().getFiles().get(k)
						.getType() == a)
					names.add(info.getMsg().getChange().getFiles()
							.get(k).getName());
			}
		}
		return names;
	}
}
