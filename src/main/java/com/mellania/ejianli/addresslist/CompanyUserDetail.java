/*
 * Shows one unit's detail record fetched from the server and lets the user replace its head icon
 * and eight document images. onCreate reads the intent extras and sets click listeners only when
 * both the "display" and "clickable" extras are "1". onResume calls initData, whose GET fills the
 * shared units field through parseData. A tap or long press on a slot stores its code in
 * chooseImage and opens ShowImagePicker; the gallery or camera result arrives in onActivityResult,
 * which resolves a file path for upImage. upImage maps chooseImage to a server field name, and
 * chanegUnitImage posts the file and then re-runs onResume so the screen reloads.
 */
package com.mellania.ejianli.addresslist;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.UnitDetail;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单位人员详情
 */
public class CompanyUserDetail extends Activity implements View.OnClickListener,View.OnLongClickListener {

	/**
	 * Request codes passed to startActivityForResult by ShowImagePicker and matched again in
	 * onActivityResult; they must differ so that a gallery result is never handled as a photo.
	 */
	private static final int TO_XIANGCE = 11;//相册请求码
	private static final int TO_ZHAOXIANGJI = 13;//拍照请求码

	@ViewInject(R.id.iv_head_icon)
	private ImageView iv_head_icon;//头像
	
	@ViewInject(R.id.tv_person_name)
	private TextView tv_person_name;//姓名
	
	@ViewInject(R.id.tv_phone_number)
	private TextView tv_phone_number;//手机号

	@ViewInject(R.id.tv_conpany_name)
	private TextView tv_conpany_name;//公司名称
	
	@ViewInject(R.id.tv_organization_code)
	private TextView tv_organization_code;//组织机构代码
	
	@ViewInject(R.id.tv_unit_telphone)
	private TextView tv_unit_telphone;//单位电话
	
	@ViewInject(R.id.iv_back)
	private ImageView iv_back;//返回
	

	@ViewInject(R.id.iv_license1)
	private ImageView iv_license1;//营业执照
	/**
	 * Slot codes 1 to 9 are stored in chooseImage, and upImage switches on the same numbers
	 * written as literals, so changing a value here means changing the matching case there too.
	 */
	private static int IV_LICENSE1=1;
	
	@ViewInject(R.id.iv_license2)
	private ImageView iv_license2;	//营业执照
	private static int IV_LICENSE2=2;
	
	@ViewInject(R.id.iv_identity_document1)
	private ImageView iv_identity_document1;	//身份证明
	private static int IV_IDENTITY_DOCUMENT1=3;

	@ViewInject(R.id.iv_identity_document2)
	private ImageView iv_identity_document2;	//身份证明
	private static int IV_IDENTITY_DOCUMENT2=4;
	
	@ViewInject(R.id.iv_production_safety1)
	private ImageView iv_production_safety1;//生产安全许可证
	private static int IV_PRODUCTION_SAFETY1=5;
	
	@ViewInject(R.id.iv_production_safety2)
	private ImageView iv_production_safety2;//生产安全许可证
	private static int IV_PRODUCTION_SAFETY2=6;
	
	@ViewInject(R.id.iv_qualification_certificate1)
	private ImageView iv_qualification_certificate1;//建筑企业资质证书
	private static int IV_QUALIFICATION_CERTIFICATE1=7;
	
	@ViewInject(R.id.iv_qualification_certificate2)
	private ImageView iv_qualification_certificate2;//建筑企业资质证书
	private static int IV_QUALIFICATION_CERTIFICATE2=8;
	
	@ViewInject(R.id.rl_headicon)
	private RelativeLayout rl_headicon;
	private static int  RL_HEADICON = 9;
	
	@ViewInject(R.id.tv_state)
	private TextView tv_state;//加载状态

	/**
	 * Activity-wide loader that upImage uses to preview a newly chosen file before upload;
	 * parseData creates its own local instance instead.
	 */
	private BitmapUtils bitmapUtils;
	
	@ViewInject(R.id.pb_loading)
	private ProgressBar pb_loading;//进度条

	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;//详情部分

	/**
	 * Taken from the intent and used only to build the detail URL; uploads send the id from the
	 * loaded units record instead.
	 */
	private String unit_id;
	private String havePermission;
	
	/**
	 * Null until the first successful load; onClick and chanegUnitImage read it, so image taps and
	 * uploads assume initData has already finished.
	 */
	private UnitDetail.MsgEntity.UnitEntity units;
	/**
	 * Server field name for the slot being replaced, set by upImage just before chanegUnitImage
	 * posts it.
	 */
	private String updateUnitImg;//修改的图片
	private String clickable;//能否被点击

	/**
	 * Holds one slot code between the tap that opens the picker and the result in
	 * onActivityResult; since only one value is kept, the most recent tap decides which slot
	 * receives the image.
	 */
	private int chooseImage;//选择图片的标记

	private String picturePath;//选中图片的路径
	private Uri selectedImage;

	@ViewInject(R.id.ll_identity_document)
	private RelativeLayout ll_identity_document;

	@ViewInject(R.id.tv_identity_document)
	private TextView tv_identity_document;
	
	@ViewInject(R.id.iv_identity_document1_delete)
	private ImageView iv_identity_document1_delete;
	
	@ViewInject(R.id.iv_identity_document2_delete)
	private ImageView iv_identity_document2_delete;
	
	@ViewInject(R.id.iv_production_safety1_delete)
	private ImageView iv_production_safety1_delete;
	
	@ViewInject(R.id.iv_production_safety2_delete)
	private ImageView iv_production_safety2_delete;
	
	@ViewInject(R.id.iv_qualification_certificate1_delete)
	private ImageView iv_qualification_certificate1_delete;
	
	@ViewInject(R.id.iv_qualification_certificate2_delete)
	private ImageView iv_qualification_certificate2_delete;
	
	@ViewInject(R.id.iv_license2_delete)
	private ImageView iv_license2_delete;
	
	@ViewInject(R.id.iv_license1_delete)
	private ImageView iv_license1_delete;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_user_detail);
		// Injection must follow setContentView because the annotated views are looked up in the
		// inflated layout; before this call every @ViewInject field is null.
		ViewUtils.inject(this,CompanyUserDetail.this);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		Intent intent = getIntent();
		// Both extras are compared by calling equals on the string itself, so the caller must
		// supply "display", and also "clickable" whenever display is "1"; a missing one throws
		// here.
		havePermission = intent.getStringExtra("display");
		unit_id = intent.getStringExtra("unit_id");
		clickable = intent.getStringExtra("clickable");
		// Without permission no click listeners are set, so taps do nothing, and the
		// identity-document row is hidden. With permission but clickable not "1", images show but
		// taps do nothing. Long-press listeners are attached separately in parseData, whatever
		// these extras hold.
		if(havePermission.equals("1")){//有权限
			if(clickable.equals("1")){//可以点击
			initClick();
			}
		}else{//无权限
			ll_identity_document.setVisibility(View.GONE);
			tv_identity_document.setVisibility(View.GONE);
			iv_identity_document1.setVisibility(View.GONE);
			iv_identity_document2.setVisibility(View.GONE);
		}
	}
	/**
	 * 设置监听者
	 */
	private void initClick() {
		rl_headicon.setOnClickListener(CompanyUserDetail.this);
		iv_back.setOnClickListener(CompanyUserDetail.this);
		iv_license1.setOnClickListener(CompanyUserDetail.this);
		iv_license2.setOnClickListener(CompanyUserDetail.this);
		iv_identity_document1.setOnClickListener(CompanyUserDetail.this);
		iv_identity_document2.setOnClickListener(CompanyUserDetail.this);
		iv_production_safety1.setOnClickListener(CompanyUserDetail.this);
		iv_production_safety2.setOnClickListener(CompanyUserDetail.this);
		iv_qualification_certificate1.setOnClickListener(CompanyUserDetail.this);
		iv_qualification_certificate2.setOnClickListener(CompanyUserDetail.this);
		
		// Delete icons are registered too, but onClick has no case for their ids, so a tap on one
		// falls through to default and does nothing.
		iv_license1_delete.setOnClickListener(CompanyUserDetail.this);
		iv_license2_delete.setOnClickListener(CompanyUserDetail.this);
		iv_identity_document1_delete.setOnClickListener(CompanyUserDetail.this);
		iv_identity_document2_delete.setOnClickListener(CompanyUserDetail.this);
		iv_production_safety1_delete.setOnClickListener(CompanyUserDetail.this);
		iv_production_safety2_delete.setOnClickListener(CompanyUserDetail.this);
		iv_qualification_certificate1_delete.setOnClickListener(CompanyUserDetail.this);
		iv_qualification_certificate2_delete.setOnClickListener(CompanyUserDetail.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the record every time the activity returns to the front,
		// including after the gallery or camera activity closes and after chanegUnitImage calls
		// onResume directly.
		initData();
	}

	/**
	 * 加载详情信息
	 */
	private void initData() {
		// The unit id is appended as a path segment; for example, an id of "42" requests
		// getUnitInfo followed by "/42".
		String url = ConstantUtils.getUnitInfo + "/" + unit_id;
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		final HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure replaces the spinner with the failure text and removes
						// the detail section from the layout.
						tv_state.setVisibility(View.VISIBLE);
						tv_state.setText("加载失败");
						pb_loading.setVisibility(View.INVISIBLE);
						ll_content.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("companyUserDetail", arg0.result.toString());
						try {
							JSONObject json = new JSONObject(arg0.result);
							// The result code arrives as a string and only "200" counts as
							// success. A reply lacking "errcode" or "msg" throws here and is
							// shown as a load failure.
							String str = json.getString("errcode");
							json.getString("msg");
							if (str.equals("200")) {
								// The same text is parsed a second time with Gson into UnitDetail;
								// only msg.unit is kept, and it replaces units, so later taps and
								// uploads see the fresh record.
								UnitDetail unitdetail = JsonUtils.ToGson(
										arg0.result, UnitDetail.class);
								units = unitdetail.getMsg().getUnit();
								parseData(units);
								pb_loading.setVisibility(View.INVISIBLE);
								tv_state.setVisibility(View.INVISIBLE);
								ll_content.setVisibility(View.VISIBLE);
							} else {
								tv_state.setVisibility(View.VISIBLE);
								tv_state.setText("加载失败");
								pb_loading.setVisibility(View.INVISIBLE);
								ll_content.setVisibility(View.INVISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							tv_state.setVisibility(View.VISIBLE);
							tv_state.setText("加载失败");
							pb_loading.setVisibility(View.INVISIBLE);
							ll_content.setVisibility(View.INVISIBLE);
						}
					}
				});

	}

	/**
	 * Fills the text fields from the record. For each of the eight document slots, it loads the
	 * URL and attaches the long-press listener only when the URL is non-empty, so an empty slot
	 * keeps its layout image and can only be filled by a tap.
	 */
	protected void parseData(UnitDetail.MsgEntity.UnitEntity units) {

		BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
		bitmapUtils.display(iv_head_icon, units.getImg());// 显示头像
		// The default images are configured after the head icon's display call, so they are in
		// place for the document images requested below.
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.notpivture);

		tv_person_name.setText(units.getResponsible_person());
		tv_phone_number.setText(units.getUser_telphone());
		tv_conpany_name.setText(units.getName());
		tv_organization_code.setText(units.getOrganization_code());
		tv_unit_telphone.setText(units.getUnit_telphone());
		if(!TextUtils.isEmpty(units.getLicense1())){//营业执照不为空
				bitmapUtils.display(iv_license1, units.getLicense1());
				iv_license1.setOnLongClickListener(CompanyUserDetail.this);
				// Each delete icon ends up hidden whichever branch runs, so none is visible after
				// a load.
				iv_license1_delete.setVisibility(View.GONE);
		}else{
			iv_license1_delete.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(units.getLicense2())){
			bitmapUtils.display(iv_license2, units.getLicense2());
			iv_license2.setOnLongClickListener(CompanyUserDetail.this);
			iv_license2_delete.setVisibility(View.GONE);
		}else{
			iv_license2_delete.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(units.getIdentity_document1())){
			bitmapUtils.display(iv_identity_document1, units.getIdentity_document1());
			iv_identity_document1.setOnLongClickListener(CompanyUserDetail.this);
			iv_identity_document1_delete.setVisibility(View.GONE);
		}else{
			iv_identity_document1_delete.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(units.getIdentity_document2())){
			bitmapUtils.display(iv_identity_document2, units.getIdentity_document2());
			iv_identity_document2.setOnLongClickListener(CompanyUserDetail.this);
			iv_identity_document2_delete.setVisibility(View.GONE);
		}else{
			iv_identity_document2_delete.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(units.getSafety_production_license1())){
			bitmapUtils.display(iv_production_safety1, units.getSafety_production_license1());
			iv_production_safety1.setOnLongClickListener(CompanyUserDetail.this);
			iv_production_safety1_delete.setVisibility(View.GONE);
		}else{
			iv_production_safety1_delete.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(units.getSafety_production_license2())){
			bitmapUtils.display(iv_production_safety2, units.getSafety_production_license2());
			iv_production_safety2.setOnLongClickListener(CompanyUserDetail.this);
			iv_production_safety2_delete.setVisibility(View.GONE);
		}else{
			iv_production_safety2_delete.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(units.getQualification_certificate1())){
			bitmapUtils.display(iv_qualification_certificate1, units.getQualification_certificate1());
			iv_qualification_certificate1.setOnLongClickListener(CompanyUserDetail.this);
			iv_qualification_certificate1_delete.setVisibility(View.GONE);
		}else{
			iv_qualification_certificate1_delete.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(units.getQualification_certificate2())){
			bitmapUtils.display(iv_qualification_certificate2, units.getQualification_certificate2());
			iv_qualification_certificate2.setOnLongClickListener(CompanyUserDetail.this);
			iv_qualification_certificate2_delete.setVisibility(View.GONE);
		}else{
			iv_qualification_certificate2_delete.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on a slot that has an image opens it full size, while a tap on an empty slot
		// starts an upload; replacing an existing image goes through onLongClick instead.
		switch (v.getId()) {
		case R.id.iv_back://点击后结束页面
			finish();
			break;
		case R.id.iv_license1://营业执照
			// This read depends on units having been set by a successful load before the tap.
			if(!TextUtils.isEmpty(units.getLicense1())){//如果营业执照不为空
			showBigImage(units.getLicense1());
			}else{//如果为空，则选择图片上传
				// For example, an empty first license slot sets chooseImage to 1, so a picked file
				// later reaches upImage case 1 and is posted as "license1".
				chooseImage = IV_LICENSE1;
				ShowImagePicker();
			}
			break;
		case R.id.iv_license2://营业执照
			if(!TextUtils.isEmpty(units.getLicense2())){
			showBigImage(units.getLicense2());
			}else{
				chooseImage = IV_LICENSE2;
				ShowImagePicker();
			}
			break;
		case R.id.iv_identity_document1://身份证明
			if(!TextUtils.isEmpty(units.getIdentity_document1())){
			showBigImage(units.getIdentity_document1());
			}else{
				chooseImage = IV_IDENTITY_DOCUMENT1;
				ShowImagePicker();
			}
			break;
		case R.id.iv_identity_document2://身份证明
			if(!TextUtils.isEmpty(units.getIdentity_document2())){
			showBigImage(units.getIdentity_document2());
			}else{
				chooseImage = IV_IDENTITY_DOCUMENT2;
				ShowImagePicker();
			}
			break;
		case R.id.iv_production_safety1://生产安全许可证
			if(!TextUtils.isEmpty(units.getSafety_production_license1())){
			showBigImage(units.getSafety_production_license1());
			}else{
				chooseImage = IV_PRODUCTION_SAFETY1;
				ShowImagePicker();
			}
			break;
		case R.id.iv_production_safety2://生产安全许可证
			if(!TextUtils.isEmpty(units.getSafety_production_license2())){
			showBigImage(units.getSafety_production_license2());
			}else{
				chooseImage = IV_PRODUCTION_SAFETY2;
				ShowImagePicker();
			}
			break;
		case R.id.iv_qualification_certificate1://建筑企业资质证书
			if(!TextUtils.isEmpty(units.getQualification_certificate1())){
			showBigImage(units.getQualification_certificate1());
			}else{
				chooseImage = IV_QUALIFICATION_CERTIFICATE1;
				ShowImagePicker();
			}
			break;
		case R.id.iv_qualification_certificate2://建筑企业资质证书
			if(!TextUtils.isEmpty(units.getQualification_certificate2())){
			showBigImage(units.getQualification_certificate2());
			}else{
				chooseImage = IV_QUALIFICATION_CERTIFICATE2;
				ShowImagePicker();
			}
			break;
		// The head icon has no full-size view here: every tap on it opens the picker and targets
		// slot 9, which is posted as "img".
		case R.id.rl_headicon:
			chooseImage = RL_HEADICON;
			ShowImagePicker();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.iv_license1://营业执照
			chooseImage = IV_LICENSE1;
			ShowImagePicker();
			break;
		case R.id.iv_license2://营业执照
			chooseImage = IV_LICENSE2;
			ShowImagePicker();
			break;
		case R.id.iv_identity_document1://身份证明
			chooseImage = IV_IDENTITY_DOCUMENT1;
			ShowImagePicker();
			break;
		case R.id.iv_identity_document2://身份证明
			chooseImage = IV_IDENTITY_DOCUMENT2;
			ShowImagePicker();
			break;
		case R.id.iv_production_safety1://生产安全许可证
			chooseImage = IV_PRODUCTION_SAFETY1;
			ShowImagePicker();
			break;
		case R.id.iv_production_safety2://生产安全许可证
			chooseImage = IV_PRODUCTION_SAFETY2;
			ShowImagePicker();
			break;
		case R.id.iv_qualification_certificate1://建筑企业资质证书
			chooseImage = IV_QUALIFICATION_CERTIFICATE1;
			ShowImagePicker();
			break;
		case R.id.iv_qualification_certificate2://建筑企业资质证书
			chooseImage = IV_QUALIFICATION_CERTIFICATE2;
			ShowImagePicker();
			break;

		default:
			break;
		}
		return true;
	}
	/**
	 * 选择图片后返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera returns a code other than RESULT_OK and nothing happens;
		// chooseImage keeps its value until the next tap.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			
			case TO_XIANGCE://相册
				selectedImage = data.getData();
				// The DATA column holds the file path behind a media-store URI; the upload needs a
				// real file, so the URI alone is not enough.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor;
				cursor = getContentResolver().query(selectedImage, filePathColumn,
						null, null, null);
				if (cursor == null) {
					Toast.makeText(CompanyUserDetail.this, "选择图片失败",
							Toast.LENGTH_LONG).show();
					break;
				}
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// getString returns null when the provider has no path for this item, and the
				// check below turns that into a failure message instead of uploading a null path.
				picturePath = cursor.getString(columnIndex);
				cursor.close();
				if (picturePath == null) {
					Toast.makeText(CompanyUserDetail.this, "选择图片失败",
							Toast.LENGTH_LONG).show();
					break;
				}
				upImage(picturePath);
				break;
			case TO_ZHAOXIANGJI://拍照
				Toast.makeText(getApplicationContext(), "拍摄成功",
						Toast.LENGTH_SHORT).show();
				Bitmap photo = null;
				// The photo is decoded from the returned URI's file path when one comes back,
				// otherwise taken from the bitmap in the "data" extra; with neither, the method
				// returns and nothing is uploaded.
				Uri uri = data.getData();
				if (uri != null) {
					photo = BitmapFactory.decodeFile(uri.getPath());
				}
				if (photo == null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						photo = (Bitmap) bundle.get("data");
					} else {
						Toast.makeText(CompanyUserDetail.this, "拍照失败",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
		
				FileOutputStream fileOutputStream = null;
				try {
					// 获取 SD 卡根目录 生成图片并保存
					String saveDir = Environment.getExternalStorageDirectory()
							+ "/meitian_photos";
					// 新建目录
					File dir = new File(saveDir);
					// mkdir creates only the last folder, so this relies on the external storage
					// root already existing.
					if (!dir.exists())
						dir.mkdir();
					// 生成文件名
					SimpleDateFormat t = new SimpleDateFormat("yyyyMMddssSSS");
					String filename = "MT" + (t.format(new Date())) + ".jpg";
					// 新建文件
					File file = new File(saveDir, filename);
					// 打开文件输出流
					fileOutputStream = new FileOutputStream(file);
					// 生成图片文件
					photo.compress(Bitmap.CompressFormat.JPEG, 100,
							fileOutputStream);
					// The stream is closed before the upload so the JPEG is fully written when
					// chanegUnitImage reads the file; quality 100 keeps the full captured detail.
					fileOutputStream.close();
					picturePath = file.getPath();
					upImage(picturePath);
		
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CompanyUserDetail.this, "拍照失败",
							Toast.LENGTH_LONG).show();
				} finally {
					// This close covers the case where compress or the earlier close threw;
					// closing an already closed FileOutputStream again has no effect.
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		}
	
	}
	/**
	 * 更改信息
	 */
	private void upImage(String picturePath) {
		// Each case shows the chosen local file in its slot at once and then posts it, and the
		// field name must match the slot; for example, code 5 maps to
		// "safety_production_license1". Any other code, such as the initial 0, does nothing.
		switch (chooseImage) {
		
		case 1:
			bitmapUtils.display(iv_license1, picturePath);
			updateUnitImg = "license1";
			chanegUnitImage(picturePath,updateUnitImg);
			break;
		case 2:
			bitmapUtils.display(iv_license2, picturePath);
			updateUnitImg = "license2";
			chanegUnitImage(picturePath,updateUnitImg);
			break;
		case 3:
			bitmapUtils.display(iv_identity_document1, picturePath);
			updateUnitImg = "identity_document1";
			chanegUnitImage(picturePath,updateUnitImg);
			break;
		case 4:
			bitmapUtils.display(iv_identity_document2, picturePath);
			updateUnitImg = "identity_document2";
			chanegUnitImage(picturePath,updateUnitImg);
			break;
		case 5:
			bitmapUtils.display(iv_production_safety1, picturePath);
			updateUnitImg = "safety_production_license1";
			chanegUnitImage(picturePath,updateUnitImg);
			break;
		case 6:
			bitmapUtils.display(iv_production_safety2, picturePath);
			updateUnitImg = "safety_production_license2";
			chanegUnitImage(picturePath,updateUnitImg);
			break;
		case 7:
			bitmapUtils.display(iv_qualification_certificate1, picturePath);
			updateUnitImg = "qualification_certificate1";
			chanegUnitImage(picturePath,updateUnitImg);
			break;
		case 8:
			bitmapUtils.display(iv_qualification_certificate2, picturePath);
			updateUnitImg = "qualification_certificate2";
			chanegUnitImage(picturePath,updateUnitImg);
			break;
		case 9:
			bitmapUtils.display(iv_head_icon, picturePath);
			updateUnitImg = "img";
			chanegUnitImage(picturePath,updateUnitImg);
			break;
		default:
			break;
		}
	}
	/**
	 * 调用接口修改图片
	 * @param updateunitimg 要修改的图片字段
	 */
	private void chanegUnitImage(String picturePath, String updateunitimg) {
		// The id comes from the loaded record rather than the intent extra, and this local hides
		// the field of the same name.
		String unit_id = Integer.toString(units.getUnit_id());
		String url = ConstantUtils.updateUnitImg;
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		params.addBodyParameter("unit_id",unit_id);
		params.addBodyParameter("imgKey",updateunitimg);
		// Passing a File rather than a string sends the image content itself in the body,
		// alongside unit_id and imgKey.
		params.addBodyParameter("img",new File(picturePath));
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the slot keeps the local preview set by upImage until the next
				// reload.
				Toast.makeText(getApplicationContext(), "连接失败", Toast.LENGTH_SHORT).show();
				Log.i("changeunitimage", arg0.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					json.getString("msg");
					if(str.equals("200")){
						Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
						// Calling onResume re-runs initData, so the image URLs stored on the
						// server replace the local previews.
						onResume();
					}else{
						// A non-200 reply leaves the local preview in place until the activity
						// next resumes.
						Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
						Log.i("changeunitimage", arg0.result.toString());
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged, with no message shown to the
					// user.
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 显示大图
	 * @param picturePath 图片地址
	 */
	private void showBigImage(String picturePath) {
		// ShowBigImage receives the image address in the "url" extra.
		Intent showBigImage = new Intent(this,ShowBigImage.class);
		showBigImage.putExtra("url", picturePath);
		startActivity(showBigImage);
		
	}
	/**
	 * 菜单栏选择照片
	 */
	private void ShowImagePicker() {
		// The first button opens the gallery and the second the camera; each result comes back to
		// onActivityResult under its own request code.
		Util.showDialog(this, "选择图片方式？", "相册", "拍照",
				new DialogButtonOnClickListener() {

					public void onClick(View v) {
						Intent intent_xiangce = new Intent(Intent.ACTION_PICK);
						intent_xiangce.setType("image/*");
						startActivityForResult(intent_xiangce,
										TO_XIANGCE);

					}
				}, new DialogButtonOnClickListener() {

					public void onClick(View v) {
						String state = Environment.getExternalStorageState();
						// The camera is offered only while external storage is mounted, since the
						// captured photo is saved there before upload.
						if (state.equals(Environment.MEDIA_MOUNTED)) {
							Intent getImageByCamera = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							startActivityForResult(getImageByCamera,
									TO_ZHAOXIANGJI);
						} else {
							Toast.makeText(getApplicationContext(),
									"请确认已经插入SD卡", Toast.LENGTH_LONG)
									.show();
						}
					}
				});
	}
}
