/*
 * Shows another user's profile: an avatar, name, company and job title, plus two images for each
 * of five document types, all loaded from a single authenticated GET request. onCreate reads the
 * user id and card_id from the launching intent, binds the views, shows a progress dialog and
 * hides three card layouts when card_id is "1". It then starts the request and registers click
 * listeners. A successful response is parsed with Gson into the info field, which onClick relies
 * on. Until info is set, only the back region reacts to taps; each image tap opens
 * PicFullScreenShowActivity showing just that image.
 */
package com.mellania.ejianli.base.details.mypager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.OtherUserInfo;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick handles the back region and all ten document images,
 * dispatching on the view id.
 */
public class OtherPersonalInfo extends Activity implements View.OnClickListener {
	private RelativeLayout 	other_finish;                //返回
	/**
	 * Id of the user being shown, from the "otherUserId" extra; getDatas puts it in both the URL
	 * path and the query string.
	 */
	private String other_user_id;
	/**
	 * String from the "card_id" extra; onCreate compares it with "1" to decide whether three card
	 * layouts are hidden.
	 */
	private String card_id;
	/**
	 * Each document type has two image views, suffixed 1 and 2, filled from the matching pair of
	 * URL fields in the response.
	 */
	private ImageView 		other_iv_user_license1;  //营业执照
	private ImageView 		other_iv_user_license2;
	private ImageView 		other_iv_diploma1;       //毕业证书
	private ImageView 		other_iv_diploma2;
	private ImageView 		other_iv_identity_card1; //身份证
	private ImageView 		other_iv_identity_card2; 
	private ImageView 		other_iv_title_certificate1;//资格证书
	private ImageView 		other_iv_title_certificate2;
	private ImageView 		other_iv_identity_document1;//执业证书
	private ImageView 		other_iv_identity_document2;
	private TextView 		other_name;              //姓名，公司，职位
	private TextView 		other_company;
	private TextView 		other_job;
	private TextView 		other_describe;    //个人证书描述说明
	private ImageView 		other_personal_image;    //头像
    private TextView 		other_card_ID;  //证件ID，电话
    private TextView 		other_phone;
    /**
     * Containers looked up in bindViews; onCreate hides c, d and other_personal_card_layout when
     * card_id is "1".
     */
    private RelativeLayout   my_personal_card_layouta;
    private LinearLayout     my_personal_card_layoutb;
    private RelativeLayout   my_personal_card_layoutc;
    private LinearLayout     my_personal_card_layoutd;
    private RelativeLayout   other_personal_card_layout;
    private Context 		context;
    /**
     * Shown in onCreate before the request starts; dismissed by either request callback or by
     * onDestroy.
     */
    private ProgressDialog progressDialog;//正在加载数据
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_personal_info);
		// Extras must be read before the card_id check, and views bound before they are hidden or
		// given listeners.
		fetchIntent();
		bindViews();
		// Assigned before getDatas, which needs it for SpUtils, the callbacks' toasts and the
		// intents built in onClick.
		context=this;
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在加载数据...");
		progressDialog.show();
		// Compares strings, so an extra of "1" hides the three layouts, while "2" leaves them
		// visible.
		if(card_id.equals(Integer.toString(1))){
			my_personal_card_layoutc.setVisibility(View.GONE);
			my_personal_card_layoutd.setVisibility(View.GONE);
			other_personal_card_layout.setVisibility(View.GONE);
			
		}
		// The request is asynchronous and listeners are attached right after, so image taps can
		// arrive before info is filled; onClick guards against that.
		getDatas();
        initOnClick();//设置各个控件的点击监听
	}

	@Override
	protected void onDestroy() {
		// Closes the dialog if the activity ends while the request is still pending, so the dialog
		// does not outlive its window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
    
	/**
	 * 关联了各种控件id
	 */
	private void bindViews() {
		
	    // Each cast must match the view type in the other_personal_info layout, or a
	    // ClassCastException is thrown during onCreate.
	    other_personal_card_layout=(RelativeLayout) findViewById(R.id.other_personal_card_layout);
	    my_personal_card_layouta=(RelativeLayout) findViewById(R.id.my_personal_card_layouta);
	    my_personal_card_layoutb=(LinearLayout) findViewById(R.id.my_personal_card_layoutb);
	    my_personal_card_layoutc=(RelativeLayout) findViewById(R.id.my_personal_card_layoutc);
	    my_personal_card_layoutd=(LinearLayout) findViewById(R.id.my_personal_card_layoutd);
		other_personal_image=(ImageView) findViewById(R.id.other_personal_imageView1d);

		other_finish=(RelativeLayout) findViewById(R.id.other_personal_layout1);

		other_iv_user_license1=(ImageView) findViewById(R.id.other_iv_user_license1);
		other_iv_user_license2=(ImageView) findViewById(R.id.other_iv_user_license2);

		other_iv_diploma1=(ImageView) findViewById(R.id.other_iv_diploma1);
		other_iv_diploma2=(ImageView) findViewById(R.id.other_iv_diploma2);

		other_iv_identity_card1=(ImageView) findViewById(R.id.other_iv_identity_card1);
		other_iv_identity_card2=(ImageView) findViewById(R.id.other_iv_identity_card2);

		other_iv_title_certificate1=(ImageView) findViewById(R.id.other_iv_title_certificate1);
		other_iv_title_certificate2=(ImageView) findViewById(R.id.other_iv_title_certificate2);
		
		other_iv_identity_document1=(ImageView) findViewById(R.id.other_iv_identity_document1);
		other_iv_identity_document2=(ImageView) findViewById(R.id.other_iv_identity_document2);
		
		// Text views 1 to 5 hold name, card id, phone, company and job; getDatas fills name,
		// company and job.
		other_name=(TextView) findViewById(R.id.other_personal_textView1);
		other_card_ID=(TextView) findViewById(R.id.other_personal_textView2);
		other_phone=(TextView) findViewById(R.id.other_personal_textView3);
		other_company=(TextView) findViewById(R.id.other_personal_textView4);
		other_job=(TextView) findViewById(R.id.other_personal_textView5);
		
		
	}
	/**
	 * 上个页面传过来的信息 ：对方用户id和证件id
	 * 
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		// getStringExtra returns null for an absent extra, so either field may end up null.
		other_user_id = intent.getStringExtra("otherUserId");
		card_id = intent.getStringExtra("card_id");

	}

	/**
	 * Parsed response; stays null until a response with errcode 200 arrives, and onClick uses that
	 * null to ignore image taps.
	 */
	private OtherUserInfo info;
	private void getDatas() {
		// Uses the token saved under "token" as the Authorization header, falling back to null
		// when none is stored.
		String token = SpUtils.getInstance(context).getString("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("other_user_id", other_user_id);
		// For example, id 42 produces getOtherUser + "/42", with other_user_id=42 also added as a
		// query parameter.
		String url = ConstantUtils.getOtherUser + "/"+ other_user_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The dialog is dismissed first, so it closes no matter how the rest of the
				// callback ends.
				progressDialog.dismiss();
				ToastUtils.shortgmsg(context, "数据请求失败");
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				progressDialog.dismiss();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(arg0.result);
					// The body is parsed twice: first as a JSONObject just to read errcode, then
					// in full with Gson. getString coerces a numeric errcode, so both 200 and
					// "200" pass the check.
					String err = jsonObject.getString("errcode");
					if (Integer.parseInt(err) == 200) {
						String result = arg0.result;
						UtilLog.e("tag", result);
						Gson gson = new Gson();
						info = gson.fromJson(result,OtherUserInfo.class);

						// Every URL below comes from the same user object,
						// info.getMsg().getUser().
						String user_pic = info.getMsg().getUser().getUser_pic();//头像照片


						String user_license1url = info.getMsg().getUser().getUser_license1();//营业执照
						String user_license2url = info.getMsg().getUser().getUser_license2();
						
						String diploma1url = info.getMsg().getUser().getDiploma1();//毕业证书
						String diploma2url = info.getMsg().getUser().getDiploma2();
						
						String identity_card1url = info.getMsg().getUser().getIdentity_card1();//身份证
						String identity_card2url = info.getMsg().getUser().getIdentity_card2();
						
						String identity_document1url = info.getMsg().getUser().getIdentity_document1();//执业证书
						String identity_document2url = info.getMsg().getUser().getIdentity_document2();
						
						String title_certificate1url = info.getMsg().getUser().getTitle_certificate1();//资格证书
						String title_certificate2url = info.getMsg().getUser().getTitle_certificate2();
						
						// One options object serves all eleven loads: isloading appears while
						// loading and on failure, and results are cached in memory and on disk.
						// RGB_565 decodes at 2 bytes per pixel instead of 4, so a 1000x1000 image
						// takes about 2 MB rather than 4 MB.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
	                              .showImageOnLoading(R.drawable.isloading)  
	                              .showImageOnFail(R.drawable.isloading)  
	                              .cacheInMemory(true)  
	                              .cacheOnDisk(true)  
	                              .bitmapConfig(Bitmap.Config.RGB_565)  
	                              .build();  
						ImageLoader.getInstance().displayImage(user_pic, other_personal_image,options);
						
						ImageLoader.getInstance().displayImage(user_license1url, other_iv_user_license1,options);
						ImageLoader.getInstance().displayImage(user_license2url, other_iv_user_license2,options);
						
						ImageLoader.getInstance().displayImage(diploma1url, other_iv_diploma1,options);
						ImageLoader.getInstance().displayImage(diploma2url, other_iv_diploma2,options);
						
						ImageLoader.getInstance().displayImage(identity_card1url, other_iv_identity_card1,options);
						ImageLoader.getInstance().displayImage(identity_card2url, other_iv_identity_card2,options);
						
						ImageLoader.getInstance().displayImage(identity_document1url, other_iv_identity_document1,options);
						ImageLoader.getInstance().displayImage(identity_document2url, other_iv_identity_document2,options);
						
						ImageLoader.getInstance().displayImage(title_certificate1url, other_iv_title_certificate1,options);
						ImageLoader.getInstance().displayImage(title_certificate2url, other_iv_title_certificate2,options);

						// Unit_name goes to the company view and title to the job view; the card
						// id and phone views are not set here.
						other_name.setText(info.getMsg().getUser().getName());
						other_company.setText(info.getMsg().getUser().getUnit_name());
						other_job.setText(info.getMsg().getUser().getTitle());
					} else {
						// For a non-200 errcode, only a toast is shown; info keeps its earlier
						// value, so on a first load image taps stay ignored.
						ToastUtils.shortgmsg(context, "数据请求不成功");
					}
				} catch (JSONException e) {
					// A malformed body or missing errcode ends here; the dialog is already closed
					// and the user sees no message.
					e.printStackTrace();
				}
			}
		});

	}
	
	/**
	 * 设置各个控件的点击监听
	 */
	private void initOnClick() {
		// The back region and all ten image views share this activity as their listener; onClick
		// tells them apart by id.
		other_finish.setOnClickListener(this);

		other_iv_user_license1.setOnClickListener(this);
		other_iv_user_license2.setOnClickListener(this);
		
		other_iv_diploma1.setOnClickListener(this);
		other_iv_diploma2.setOnClickListener(this);
		
		other_iv_identity_card1.setOnClickListener(this);
		other_iv_identity_card2.setOnClickListener(this);
		
		other_iv_title_certificate1.setOnClickListener(this);
		other_iv_title_certificate2.setOnClickListener(this);
		
		other_iv_identity_document1.setOnClickListener(this);
		other_iv_identity_document2.setOnClickListener(this);
	}


	@Override
	public void onClick(View arg0) {
		Intent intent;
		List<String> list = null;
		// Before data arrives, only the back region responds; any other tap returns early, so info
		// is never dereferenced while null.
		if (info == null && arg0.getId() != R.id.other_personal_layout1) {
			return;
		}
		switch (arg0.getId()) {
		case R.id.other_personal_layout1:// 返回
			finish();

			break;
		case R.id.other_iv_user_license1:// 营业执照
			// Each image case follows this pattern: a one-item list holding that image's URL,
			// start index 0, so the viewer shows only the tapped picture. The cast makes putExtra
			// store the list as a Serializable extra.
			intent = new Intent(context, PicFullScreenShowActivity.class);
			list = new ArrayList<>();
			list.add(info.getMsg().getUser().getUser_license1());
			intent.putExtra("imgPath",(Serializable)list);
			intent.putExtra("startIndex", 0);
			startActivity(intent);

			break;

		case R.id.other_iv_user_license2:// 营业执照
			intent = new Intent(context, PicFullScreenShowActivity.class);
			list = new ArrayList<>();
			list.add(info.getMsg().getUser().getUser_license2());
			intent.putExtra("imgPath",(Serializable)list);
			intent.putExtra("startIndex", 0);
			startActivity(intent);
			
			break;
		case R.id.other_iv_diploma1:// 毕业证书
			intent = new Intent(context, PicFullScreenShowActivity.class);
			list = new ArrayList<>();
			list.add(info.getMsg().getUser().getDiploma1());
			intent.putExtra("imgPath",(Serializable)list);
			intent.putExtra("startIndex", 0);
			startActivity(intent);
			
			break;
		case R.id.other_iv_diploma2:// 毕业证书
			intent = new Intent(context, PicFullScreenShowActivity.class);
			list = new ArrayList<>();
			list.add(info.getMsg().getUser().getDiploma2());
			intent.putExtra("imgPath",(Serializable)list);
			intent.putExtra("startIndex", 0);
			startActivity(intent);
			
			break;
		case R.id.other_iv_identity_card1:// 身份证
			intent = new Intent(context, PicFullScreenShowActivity.class);
			list = new ArrayList<>();
			list.add(info.getMsg().getUser().getIdentity_card1());
			intent.putExtra("imgPath",(Serializable)list);
			intent.putExtra("startIndex", 0);
			startActivity(intent);
			
			break;
		case R.id.other_iv_identity_card2:// 身份证
			intent = new Intent(context, PicFullScreenShowActivity.class);
			list = new ArrayList<>();
			list.add(info.getMsg().getUser().getIdentity_card2());
			intent.putExtra("imgPath",(Serializable)list);
			intent.putExtra("startIndex", 0);
			startActivity(intent);
			
			break;
		case R.id.other_iv_title_certificate1:// 资格证书
			intent = new Intent(context, PicFullScreenShowActivity.class);
			list = new ArrayList<>();
			list.add(info.getMsg().getUser().getTitle_certificate1());
			intent.putExtra("imgPath",(Serializable)list);
			intent.putExtra("startIndex", 0);
			startActivity(intent);
			
			break;
		case R.id.other_iv_title_certificate2:// 资格证书
			intent = new Intent(context, PicFullScreenShowActivity.class);
			list = new ArrayList<>();
			list.add(info.getMsg().getUser().getTitle_certificate2());
			intent.putExtra("imgPath",(Serializable)list);
			intent.putExtra("startIndex", 0);
			startActivity(intent);
			
			break;
		case R.id.other_iv_identity_document1:// 执业证书
			intent = new Intent(context, PicFullScreenShowActivity.class);
			list = new ArrayList<>();
			list.add(info.getMsg().getUser().getIdentity_document1());
			intent.putExtra("imgPath",(Serializable)list);
			intent.putExtra("startIndex", 0);
			startActivity(intent);
			
			break;
		case R.id.other_iv_identity_document2:// 执业证书
			intent = new Intent(context, PicFullScreenShowActivity.class);
			list = new ArrayList<>();
			list.add(info.getMsg().getUser().getIdentity_document2());
			intent.putExtra("imgPath",(Serializable)list);
			intent.putExtra("startIndex", 0);
			startActivity(intent);
			
			break;
		// Any other id does nothing.
		default:
			break;
		}
	}
}
