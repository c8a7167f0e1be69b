/*
 * Loads one room's process record from the server and shows its photo entries, so the user can
 * add, delete or confirm them. onCreate reads the stored unit type to set PAGE_TYPE, then binds
 * the views and calls getData. getData fetches the record; on errcode "200" it parses msg into
 * processDetailInfo and runs ParseData, then setYanshouData. ParseData fills the header and shows
 * or hides the info and action sections by PAGE_TYPE and status. setYanshouData hands the items to
 * ProcessAdapter, whose rows come from the set*View helpers. Successful uploads, deletes, notices
 * and confirmations all reload by calling getData again.
 */
package com.mellania.ejianli.ui.gxys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.ProcessDetailInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.SwipeListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ProcessDetailsActivity extends BaseActivity {

	private ImageView iv_position;
	private LinearLayout ll_opetate_baoyan;
	private LinearLayout ll_opetate_yanshou;
	private TextView tv_reject_yanshou;
	private TextView tv_pass_yanshou;
	private FrameLayout fl_yanshou;
	private TextView tv_build_name;
	private TextView tv_process_name;
	private TextView tv_baoyanren_name;
	private TextView tv_baoyanren_time;
	private TextView tv_yanshouren_name;
	private TextView tv_yanshouren_time;
	private LinearLayout ll_baoyan_info;
	private LinearLayout ll_yanshou_info;
	private TextView tv_right1;
	private String token;
	private TextView tv_code_name;
	private String user_id;
	private String house_delivery_room_id;
	private String process_id;
	private SwipeListView lv_gongxu_baoyan;

	/**
	 * Request codes passed to startActivityForResult in ShowImagePicker and matched again in
	 * onActivityResult.
	 */
	private static final int TO_XIANGCE = 0;// 调用手机相册
	private static final int TO_ZHAOXIANGJI = 1; // 用照相机照相

	private RelativeLayout rl_back;
	/**
	 * Path of the most recently picked or shot image. savePic uploads it and resets it to null
	 * after a successful upload.
	 */
	private String picturePath;
	private int unit_type_id;
	private String url;
	private TextView tv_xuexiziliao;
	private String user_name ;
	private int user_level;

	/**
	 * onActivityResult appends each picked or shot file here.
	 */
	private List<File> pictureFileList = new ArrayList<File>();
	/**
	 * Reassigned to a new instance by ParseData, each image row builder and onActivityResult, so
	 * its placeholder settings are those of the latest assignment.
	 */
	BitmapUtils bitmapUtils = null;
	ProcessAdapter processAdapter;
	/**
	 * Backing list for ProcessAdapter. setYanshouData replaces its contents only when the server
	 * returns a non-empty items list, so an empty list keeps the rows already shown.
	 */
	private List<ProcessDetailInfo.ProcessBean.ItemsBean> process = new ArrayList<ProcessDetailInfo.ProcessBean.ItemsBean>();
	private ProcessDetailInfo processDetailInfo;
	/**
	 * setYanshouData appends every non-null image of every item to these two lists on each load.
	 */
	private List<ProcessDetailInfo.ProcessBean.ItemsBean.JlImgsBean> jlprocess = new ArrayList<ProcessDetailInfo.ProcessBean.ItemsBean.JlImgsBean>();
	private List<ProcessDetailInfo.ProcessBean.ItemsBean.SgImgsBean> sgprocess = new ArrayList<ProcessDetailInfo.ProcessBean.ItemsBean.SgImgsBean>();

	/**
	 * Stays 0 when the stored unit type is not 2, 3 or 4; then no PAGE_TYPE branch in ParseData or
	 * the adapter runs.
	 */
	private int PAGE_TYPE = 0;// 保驗=1 驗收=2
	/**
	 * iv_new_piv is the add-row image tapped last. iv_picked_piv takes that value when a pick
	 * result arrives, so a row's save button only uploads when the pick came from that row.
	 */
	private ImageView iv_new_piv;
	private ImageView iv_picked_piv;// 已选图片所属的行

	/**
	 * fetchIntent must run before getData, which sends the token and ids it reads. bindViews must
	 * run before bindListener and ParseData, which use the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_process_details, R.id.ll_top,
				R.id.ll_content);
		fetchIntent();
		bindViews();
		bindListener();
		getData();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Fills the header from processDetailInfo and sets which info blocks and action panels are
	 * visible. getData calls it only after a successful parse, so processDetailInfo.process is
	 * expected to be present.
	 */
	private void ParseData() {

		bitmapUtils = new BitmapUtils(context);
		bitmapUtils
				.configDefaultLoadingImage(R.drawable.process_detail_default);// 设置默认等待图
		bitmapUtils
				.configDefaultLoadFailedImage(R.drawable.process_detail_default); // 设置失败图

		// An empty position image URL leaves iv_position with whatever it showed before.
		if (!StringUtil.isNullOrEmpty(processDetailInfo.process.page1_img)) {
			bitmapUtils.display(iv_position, processDetailInfo.process.page1_img);
		}

		// Breadcrumb in the form project > floor > room.
		tv_build_name.setText(processDetailInfo.process.project_name + " > "
				+ processDetailInfo.process.floor_name + " > "
				+ processDetailInfo.process.room_code);

		tv_process_name.setText(processDetailInfo.process.p4_name + "");
		// The acceptance block is hidden only when both jl_user and jl_time are empty. Otherwise
		// the block shows the name and the first 11 characters of the formatted time.
		if (StringUtil.isNullOrEmpty(this.processDetailInfo.process.jl_user)
				&& StringUtil.isNullOrEmpty(this.processDetailInfo.process.jl_time)) {
			ll_yanshou_info.setVisibility(View.GONE);
			fl_yanshou.setVisibility(View.VISIBLE);
		} else {
			ll_yanshou_info.setVisibility(View.VISIBLE);
			tv_yanshouren_name.setText(processDetailInfo.process.jl_name + "");
			tv_yanshouren_time.setText(TimeTools.parseTime(processDetailInfo.process.jl_time).substring(0, 11));
		}

		// On page type 1 the report block is always shown. With no sg_user yet, the current user's
		// name stands in as the reporter and no time is set.
		if (PAGE_TYPE == 1) {
			ll_baoyan_info.setVisibility(View.VISIBLE);
			if (StringUtil.isNullOrEmpty(this.processDetailInfo.process.sg_user)) {
				tv_baoyanren_name.setText(user_name);

			} else {
				tv_baoyanren_name.setText(processDetailInfo.process.sg_name + "");
				tv_baoyanren_time.setText(TimeTools.parseTime(processDetailInfo.process.sg_time).substring(0, 11));

			}
			// This branch keys on jl_user alone, so it can undo the earlier choice. For example,
			// with jl_user empty and jl_time set, the first check makes the acceptance block
			// visible and this branch hides it again.
			if (!StringUtil.isNullOrEmpty(this.processDetailInfo.process.jl_user)) {
				tv_yanshouren_name.setText(processDetailInfo.process.jl_name + "");
				tv_yanshouren_time.setText(TimeTools.parseTime(processDetailInfo.process.jl_time).substring(0, 11));

			} else {
				ll_yanshou_info.setVisibility(View.GONE);
				fl_yanshou.setVisibility(View.VISIBLE);
			}

		} else if (PAGE_TYPE == 2) {
			ll_yanshou_info.setVisibility(View.VISIBLE);
			if (StringUtil.isNullOrEmpty(this.processDetailInfo.process.jl_user)) {

				tv_yanshouren_name.setText(user_name);

			} else {
				tv_yanshouren_name.setText(processDetailInfo.process.jl_name + "");
				tv_yanshouren_time.setText(TimeTools.parseTime(processDetailInfo.process.jl_time).substring(0, 11));

			}
			if (!StringUtil.isNullOrEmpty(this.processDetailInfo.process.sg_user)) {
				tv_baoyanren_name.setText(processDetailInfo.process.sg_name + "");
				tv_baoyanren_time.setText(TimeTools.parseTime(processDetailInfo.process.sg_time).substring(0, 11));

			} else {
				ll_baoyan_info.setVisibility(View.GONE);
				fl_yanshou.setVisibility(View.VISIBLE);
			}

		}

		tv_code_name.setText(processDetailInfo.process.p1_name + " > "
				+ processDetailInfo.process.p2_name + " > "
				+ processDetailInfo.process.p3_name);
		
		// Action panels depend on status. Page 1 offers its confirm action only at status 0 or 2,
		// and page 2 offers pass/reject only at status 0 or 1. For example, status 1 on page 1
		// hides both panels. The other page's panel is always hidden.
		if (PAGE_TYPE == 1) {
			if (processDetailInfo.process.status == 0
					|| processDetailInfo.process.status == 2) {
				ll_opetate_baoyan.setVisibility(View.VISIBLE);
			} else {
				ll_opetate_baoyan.setVisibility(View.GONE);
			}
			ll_opetate_yanshou.setVisibility(View.GONE);
		} else if (PAGE_TYPE == 2) {
			if (processDetailInfo.process.status == 0
					|| processDetailInfo.process.status == 1) {
				ll_opetate_yanshou.setVisibility(View.VISIBLE);
			} else {
				ll_opetate_yanshou.setVisibility(View.GONE);
			}
			ll_opetate_baoyan.setVisibility(View.GONE);
		}

	}

	private void bindListener() {

		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Opens ProcessLookActivity with the room id from the loaded record. Until getData has
		// succeeded, a tap does nothing.
		tv_right1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProcessLookActivity.class);
				if (processDetailInfo != null) {
					intent.putExtra("room_id", "" + processDetailInfo.process.house_delivery_room_id);
					startActivity(intent);
				}

			}
		});

		// These views are routed to the activity's own onClick, where each view id picks an
		// action.
		tv_pass_yanshou.setOnClickListener(this);
		tv_reject_yanshou.setOnClickListener(this);
		ll_opetate_baoyan.setOnClickListener(this);
		tv_xuexiziliao.setOnClickListener(this);

	}

	private void bindViews() {
		tv_right1 = (TextView) findViewById(R.id.tv_right1);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		iv_position = (ImageView) findViewById(R.id.iv_position);
		ll_opetate_baoyan = (LinearLayout) findViewById(R.id.ll_opetate_baoyan);
		ll_opetate_yanshou = (LinearLayout) findViewById(R.id.ll_opetate_yanshou);
		tv_reject_yanshou = (TextView) findViewById(R.id.tv_reject_yanshou);
		tv_pass_yanshou = (TextView) findViewById(R.id.tv_pass_yanshou);
		tv_build_name = (TextView) findViewById(R.id.tv_build_name);
		tv_code_name = (TextView) findViewById(R.id.tv_code_name);
		tv_process_name = (TextView) findViewById(R.id.tv_process_name);
		ll_baoyan_info = (LinearLayout) findViewById(R.id.ll_baoyan_info);
		ll_yanshou_info = (LinearLayout) findViewById(R.id.ll_yanshou_info);
		fl_yanshou = (FrameLayout) findViewById(R.id.fl_yanshou);

		tv_baoyanren_name = (TextView) findViewById(R.id.tv_baoyanren_name);
		tv_baoyanren_time = (TextView) findViewById(R.id.tv_baoyanren_time);
		tv_yanshouren_name = (TextView) findViewById(R.id.tv_yanshouren_name);
		tv_yanshouren_time = (TextView) findViewById(R.id.tv_yanshouren_time);
		lv_gongxu_baoyan = (SwipeListView) findViewById(R.id.lv_gongxu_baoyan);
		tv_xuexiziliao = (TextView) findViewById(R.id.tv_xuexiziliao);

	}

	/**
	 * Builds a read-only row for one image in the jl_imgs list: the comment is disabled, the image
	 * is loaded from mime, and save and notice are hidden.
	 */
	private View setbaoyanListView(final List<ProcessDetailInfo.ProcessBean.ItemsBean.JlImgsBean> jlprocess, final int position) {
		View view = View.inflate(context, R.layout.item_check, null);
		final ImageView iv_add_pic = (ImageView) view.findViewById(R.id.iv_add_pic);
		final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		EditText edt_des = (EditText) view.findViewById(R.id.edt_des);// 描述
		ImageView iv_save = (ImageView) view.findViewById(R.id.iv_save); // 保存
		ImageView iv_send_notice = (ImageView) view.findViewById(R.id.iv_send_notice);

		edt_des.setText(jlprocess.get(position).comment);
		edt_des.setEnabled(false);
		// Replaces the shared bitmapUtils with one that uses the isloading placeholder for both
		// loading and failure.
		bitmapUtils = new BitmapUtils(context);
		// 设置显示图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);// 设置默认等待图
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading); // 设置失败图
		bitmapUtils.display(iv_add_pic, jlprocess.get(position).mime);

		// The delete button survives only on page type 2 while status is not 3.
		if (PAGE_TYPE == 1 || processDetailInfo.process.status == 3) {
			iv_delete.setVisibility(View.GONE);
		}
		iv_save.setVisibility(View.GONE);
		iv_send_notice.setVisibility(View.GONE);
		Log.e("tag", "url" + jlprocess.get(position).mime);
		iv_add_pic.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				Intent intent = new Intent(ProcessDetailsActivity.this, ShowBigImage.class);
				intent.putExtra("url", jlprocess.get(position).mime);
				startActivity(intent);
				// Returning false leaves the long press unconsumed. No click listener is set on
				// this image.
				return false;
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured at build time, so the dialog deletes the image this
						// row was built for. On success deleteImg reloads everything.
						deleteImg(jlprocess.get(position).process_room_img_id);
					}
				}, new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});

			}
		});
		return view;
	}

	/**
	 * Same read-only row as setbaoyanListView, built for one image in the sg_imgs list.
	 */
	private View setshigongListView(final List<ProcessDetailInfo.ProcessBean.ItemsBean.SgImgsBean> sgprocess, final int position) {

		View view = View.inflate(context, R.layout.item_check, null);

		final ImageView iv_add_pic = (ImageView) view.findViewById(R.id.iv_add_pic);
		final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		ImageView iv_save = (ImageView) view.findViewById(R.id.iv_save); // 保存
		ImageView iv_send_notice = (ImageView) view.findViewById(R.id.iv_send_notice);

		EditText edt_des = (EditText) view.findViewById(R.id.edt_des);// 描述
		edt_des.setText(sgprocess.get(position).comment);
		edt_des.setEnabled(false);

		bitmapUtils = new BitmapUtils(context);
		// 设置显示图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);// 设置默认等待图
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading); // 设置失败图
		bitmapUtils.display(iv_add_pic, sgprocess.get(position).mime);

		Log.e("tag", "url" + sgprocess.get(position).mime);
		// The delete button stays visible only when the page type is not 2 and status is neither 1
		// nor 3. For example, page 1 at status 2 keeps it.
		if (PAGE_TYPE == 2 || processDetailInfo.process.status == 3 || processDetailInfo.process.status == 1) {
			iv_delete.setVisibility(View.GONE);
		}
		iv_save.setVisibility(View.GONE);
		iv_send_notice.setVisibility(View.GONE);

		iv_add_pic.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				Intent intent = new Intent(ProcessDetailsActivity.this, ShowBigImage.class);
				intent.putExtra("url", sgprocess.get(position).mime);
				startActivity(intent);
				return false;
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						deleteImg(sgprocess.get(position).process_room_img_id);                }
				}, new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}
		});
	


		return view;
	}

	/**
	 * Builds the editable entry row for one item. Tapping the image picks a photo, long-pressing
	 * it previews picturePath, save uploads it, and on page type 2 a button sends a notice.
	 */
	private View setAddView(final int position) {
		View view = View.inflate(context, R.layout.item_check, null);

		TextView tv_need = (TextView) view.findViewById(R.id.tv_need);
		final ImageView iv_add_pic = (ImageView) view.findViewById(R.id.iv_add_pic);
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		ImageView iv_save = (ImageView) view.findViewById(R.id.iv_save); // 保存
		ImageView iv_send_notice = (ImageView) view.findViewById(R.id.iv_send_notice);
		final EditText edt_des = (EditText) view.findViewById(R.id.edt_des);// 描述
		
		iv_delete.setVisibility(View.GONE);
		if (PAGE_TYPE == 2) {
			iv_send_notice.setVisibility(View.VISIBLE);

		} else {
			iv_send_notice.setVisibility(View.GONE);
		}
		// Any nonzero need_img shows the required marker.
		if (process.get(position).need_img != 0) {
			tv_need.setVisibility(View.VISIBLE);
		} else {
			tv_need.setVisibility(View.GONE);
		}
		iv_add_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Records this row before the picker opens, so onActivityResult knows which image
				// view receives the result.
				iv_new_piv = iv_add_pic;
				ShowImagePicker();

			}
		});
		iv_add_pic.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				Intent intent = new Intent(ProcessDetailsActivity.this, ShowBigImage.class);
				// picturePath is one field for the whole screen. Every add row previews the image
				// picked most recently; only the row it was picked from uploads it.
				intent.putExtra("url", picturePath);
				startActivity(intent);
				return false;
			}
		});
		iv_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs a process-level process_room_id and a pick that came from this row. The
				// upload itself is sent with the item's own process_room_id, not the process-level
				// one.
				if (!StringUtil.isNullOrEmpty(processDetailInfo.process.process_room_id)) {
					if (iv_picked_piv == iv_add_pic) {
						savePic(edt_des.getText().toString().trim(), processDetailInfo.process.items.get(position).process_room_id);
					} else {
						ToastUtils.shortgmsg(context,"请选择图片");
					}
				}
			}
		});
		iv_send_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtil.isNullOrEmpty(processDetailInfo.process.process_room_id)) {
					// The notice, like the upload, targets the item's process_room_id.
					sendNotice(processDetailInfo.process.items.get(position).process_room_id);           }
			}
		});
		return view;
	}

		/**
		 * Placeholder row inflated from item_no_info, used when a list has no images to show.
		 */
		private View setNoDataView(){
			View view = View.inflate(context, R.layout.item_no_info, null);
			TextView tv_no_data = (TextView) findViewById(R.id.tv_no_data);
			return view;
		}

	/**
	 * Uploads picturePath as a single multipart file under the form field "file", together with
	 * process_room_id and comment. The Authorization header uses the token as stored at the time
	 * of the call.
	 */
	private void savePic(final String comment, final String process_room_id) {
		final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

		// 文件域[file]的名字，与服务器定义的名字要一样，如果是多个文件，可以写多个
		List<String> fileValueList = new ArrayList<>();
		fileValueList.add("file");
		List<List<File>> allFileList = new ArrayList<>();

		List<File> imgList = new ArrayList<>();
		// With no picked image nothing is sent; only a toast asks the user to choose one.
		if (picturePath != null) {
			imgList.add(new File(picturePath));
			allFileList.add(imgList);

			// 添加其他参数
			Map<String, Object> params = new HashMap<>();
			params.put("process_room_id", process_room_id);
			params.put("comment", comment);

			// Each upload gets its own Volley queue, and both callbacks stop it once the single
			// request has finished.
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
			dialog.show();
			// 上传图片
			MultipartRequest request = new MultipartRequest(ConstantUtils.uploadProcessRoomImg,
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							dialog.dismiss();
							mQueue.stop();
							UtilLog.e("tag",volleyError.toString());
							Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();


						}
					}, new Response.Listener() {
						@Override
						public void onResponse(Object response) {
							dialog.dismiss();
							mQueue.stop();
							UtilLog.e("tag","返回的结果" + response);
							try {
								JSONObject json = new JSONObject(response.toString());
								String str = json.getString("errcode");
								String msg = json.getString("msg");
								// Success is the errcode string "200". Clearing picturePath
								// ensures a later save needs a new pick, and getData rebuilds the
								// list so the new image shows as a saved row.
								if ("200".equals(str)) {
									Toast.makeText(context,"上传成功",Toast.LENGTH_SHORT).show();
									picturePath = null;
									getData();

								} else {
									Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, fileValueList, allFileList, params) {
				// The token is sent as the raw Authorization value, with no scheme prefix.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", token);
					return headers;
				}

			};
			mQueue.add(request);

		} else {
			ToastUtils.shortgmsg(context,"请选择图片");
		}

	}

	/**
	 * Sends a DELETE to the delete endpoint with the image id appended as a path segment, and
	 * reloads on errcode "200".
	 */
	private void deleteImg(String process_room_img_id){

		final Dialog dialog  = Util.createProgressDialog(context,"正在...");
		dialog.show();
		String  token  = SpUtils.getInstance(context).get("token",null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteProcessRoomImg+"/"+process_room_img_id, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.shortgmsg(ProcessDetailsActivity.this.context,getResources().getString(R.string.net_error));
				UtilLog.e("tag",s.toString());
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				dialog.dismiss();
				// A body without errcode or msg makes getString throw; the catch only prints it,
				// after the dialog has already been dismissed.
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (str.equals("200")) {
						ToastUtils.shortgmsg(context, "删除成功");
						getData();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * POSTs process_room_id as a form field to the notice endpoint and reloads on errcode "200".
	 */
	private void sendNotice(String process_room_id) {

		final Dialog dialog  = Util.createProgressDialog(context,"正在...");
		dialog.show();
		String  token  = SpUtils.getInstance(context).get("token",null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("process_room_id",process_room_id);
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.sendProcessNotice, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.shortgmsg(ProcessDetailsActivity.this.context,getResources().getString(R.string.net_error));
				UtilLog.e("tag",s.toString());
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (str.equals("200")) {
						ToastUtils.shortgmsg(context, "发送成功");
						getData();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * One list row per item in process. Each row holds two inner lists, ll_baoyan_list for sg_imgs
	 * and ll_yanshou_list for jl_imgs, rebuilt on every bind.
	 */
	class ProcessAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return process.size();
		}

		@Override
		public Object getItem(int position) {
			return process.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through convertView and ViewHolder. Both inner lists are cleared with
		 * removeAllViews before being refilled; without that, a recycled row would keep the
		 * previous item's images.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_yanshou, null);
				holder.ll_yanshou_list = (LinearLayout) convertView
						.findViewById(R.id.ll_yanshou_list);
				holder.ll_baoyan_list = (LinearLayout) convertView
						.findViewById(R.id.ll_baoyan_list);

				holder.rl_title = (RelativeLayout) convertView
						.findViewById(R.id.rl_title);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.iv_ziliao = (ImageView) convertView.findViewById(R.id.iv_ziliao);
				holder.tv_xuexi = (TextView) convertView.findViewById(R.id.tv_xuexi);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText((position + 1) + " 、" + process.get(position).name);

			holder.ll_baoyan_list.removeAllViews();
			// After the existing sg_imgs rows, page 1 adds an entry row at status 0 or 2, and page
			// 2 adds a placeholder only when there are no sg_imgs.
			for (int j = 0; j < process.get(position).sg_imgs.size(); j++) {
				if (process.get(position).sg_imgs.size() > 0) {
					holder.ll_baoyan_list.addView(setshigongListView(process.get(position).sg_imgs, j));
				}
			}
			if (PAGE_TYPE == 1) {
				if (processDetailInfo.process.status == 0
						|| processDetailInfo.process.status == 2) {
					holder.ll_baoyan_list.addView(setAddView(position));
				}
			} else if (PAGE_TYPE == 2 && process.get(position).sg_imgs.size() == 0) {
				holder.ll_baoyan_list.addView(setNoDataView());
			}

			holder.ll_yanshou_list.removeAllViews();
			// Null entries in jl_imgs are skipped. Example: on page 2 at status 1, an item with no
			// sg_imgs and two jl_imgs gets a placeholder in the first list, and two image rows
			// plus an entry row in the second.
			for (int j = 0; j < process.get(position).jl_imgs.size(); j++) {
				if (process.get(position).jl_imgs.get(j) != null) {
					holder.ll_yanshou_list.addView(setbaoyanListView(
							process.get(position).jl_imgs, j));

				}
			}
			
			if (PAGE_TYPE == 2) {
				if(processDetailInfo.process.status != 3){
					holder.ll_yanshou_list.addView(setAddView(position));
				}
				
			} else if (PAGE_TYPE == 1 && process.get(position).jl_imgs.size() == 0) {
				holder.ll_yanshou_list.addView(setNoDataView());
			}

			// The listener is set again on each bind so that it captures the current position
			// rather than the one the recycled view was first built for.
			holder.tv_xuexi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ProcessDetailsActivity.this.context, XueXiZiLiaoActivity.class);
					intent.putExtra("process_id", process.get(position).process_id);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/**
	 * getView fills only the title, the xuexi button and the two inner lists.
	 */
	static class ViewHolder {
		public EditText edt_des;
		public ImageView iv_add_pic;
		public ImageView iv_delete;
		public ImageView iv_save;
		public ImageView iv_send_notice;
		public ImageView iv_ziliao;
		public TextView tv_title;
		public TextView tv_xuexi;
		private RelativeLayout rl_title;
		private LinearLayout ll_yanshou_list;
		public LinearLayout ll_baoyan_list;
	}

	/**
	 * The first dialog button opens the gallery and the second opens the camera. The camera needs
	 * mounted external storage, otherwise only a toast is shown.
	 */
	private void ShowImagePicker() {
		Util.showDialog(context, "选择图片方式", "相册", "拍照",
				new DialogButtonOnClickListener() {

					@Override
					public void onClick(View v) {
						// 打开相册
						Intent i = new Intent(Intent.ACTION_PICK, null);
						i.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(i, TO_XIANGCE);
					}

				}, new DialogButtonOnClickListener() {

					@Override
					public void onClick(View v) {
						// 拍照
						if (!Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							ToastUtils.shortgmsg(context,"SD卡不可用！");
						} else {
							Intent i = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(i, TO_ZHAOXIANGJI);
						}
					}
				});

	}

	/**
	 * Sends a PUT with a JSON body {process_room_id, confirm} taken from the loaded record.
	 * onClick passes "1" to pass or report and "0" to reject.
	 */
	private void confirmProcess(String confirm_type) {
		final Dialog dialog = Util.createProgressDialog(context, "请求中...");
		dialog.show();
		String token = SpUtils.getInstance(ProcessDetailsActivity.this).get(
				"token", null);

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> map = new HashMap<String, String>();
		map.put("process_room_id", processDetailInfo.process.process_room_id);
		map.put("confirm",confirm_type );
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map),
					"UTF-8"));
		} catch (Exception e1) {
		}
		http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.confirmProcess,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context,("请检查网络是否连接，然后重试"));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						dialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");

							UtilLog.e("tag",arg0.result);
							// Here errcode is compared as an integer, while the other callbacks
							// compare the string "200".
							if (Integer.parseInt(str) == 200) {
								ToastUtils.shortgmsg(context,"确认成功");
								getData();
							} else {
								ToastUtils.shortgmsg(context,msg);

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Acts only on RESULT_OK with non-null data. Binding iv_picked_piv here ties the pick to its
	 * row. For example, pick from row A, then press save on row B: B's check fails and the user is
	 * asked to choose an image.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK && intent != null) {
			iv_picked_piv = iv_new_piv;
			switch (requestCode) {
				case TO_XIANGCE:
					// 获取相册图片
					picturePath = AlbumUtils.getAlbumPath(intent, context);
					File file = new File(picturePath);
					bitmapUtils = new BitmapUtils(context);
					bitmapUtils.display(iv_new_piv, picturePath);
					pictureFileList.add(file);
					UtilLog.e("tag", "相册调用是否成功"+picturePath);

					break;
				case TO_ZHAOXIANGJI:
					ToastUtils.shortgmsg(context,"拍摄成功");
					// 获取摄像头拍照图片
					picturePath = AlbumUtils.getPhoto(intent, context);
					File zhaoxiangfile = new File(picturePath);
					bitmapUtils = new BitmapUtils(context);
					bitmapUtils.display(iv_new_piv, picturePath);
					pictureFileList.add(zhaoxiangfile);
					break;

			}
		}
	}

	/**
	 * Reads the user and token from SpUtils and the room and process ids from the launching
	 * Intent.
	 */
	private void fetchIntent() {
		user_id = SpUtils.getInstance(getApplicationContext()).get("user_id", "");
		user_name = SpUtils.getInstance(getApplicationContext()).get("user_name", "");
		unit_type_id = Util.parseInt(SpUtils.getInstance(context)
				.getString("unit_type", ""));
		user_level = Util.parseInt(SpUtils.getInstance(context).getString(
				"level", ""));
		Intent intent = getIntent();

		house_delivery_room_id = intent
				.getStringExtra("house_delivery_room_id");
		process_id =intent.getStringExtra("process_id");

		// Maps unit type to page type: 2 or 3 gives page 1, 4 gives page 2. For example, unit_type
		// "4" gives PAGE_TYPE 2, while "1" leaves it at 0.
		if (unit_type_id == 2 || unit_type_id == 3) {
			PAGE_TYPE = 1;
		} else if (unit_type_id == 4) {
			PAGE_TYPE = 2;
		}

		token = SpUtils.getInstance(getApplicationContext()).get("token", null);

	}

	/**
	 * GETs the process record for house_delivery_room_id and process_id. Any error response,
	 * failed request or JSON error shows the no-network state through loadNonet.
	 */
	private void getData() {
		loadStart();

		url = ConstantUtils.getProcessRoom;

		HttpUtils httpUtils = new HttpUtils();
		// A 1 ms cache expiry means each reload, including those after an upload or delete,
		// fetches fresh data instead of a cached reply.
		httpUtils.configCurrentHttpCacheExpiry(1L);
		httpUtils.configDefaultHttpCacheExpiry(1L);

		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Prefixing "" turns a missing extra into the text "null" rather than passing null.
		params.addQueryStringParameter("house_delivery_room_id" , ""+house_delivery_room_id);
		params.addQueryStringParameter("process_id",""+process_id);
		Log.e("tag", params.getQueryStringParams() + "parm");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,

				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("tag", arg1.toString());
						loadNonet();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("tag", arg0.result.toString());
						loadSuccess();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							// On errcode "200", msg holds the record's JSON for ProcessDetailInfo.
							// ParseData runs before setYanshouData, and the adapter rows read the
							// processDetailInfo set here.
							if (str.equals("200")) {
								processDetailInfo = JsonUtils.ToGson(msg, ProcessDetailInfo.class);
								ParseData();
								setYanshouData();

							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});

	}

	/**
	 * Both tv_pass_yanshou and ll_opetate_baoyan send confirm "1"; only tv_reject_yanshou sends
	 * "0".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
			case R.id.tv_xuexiziliao:
				Intent intent = new Intent(context,XueXiZiLiaoActivity.class);
				if (processDetailInfo != null && processDetailInfo.process != null){
					intent.putExtra("process_id",processDetailInfo.process.process_id);
					startActivity(intent);
				}
				break;
			case R.id.tv_reject_yanshou:
				confirmProcess("0");
				break;
			case R.id.tv_pass_yanshou:
				confirmProcess("1");
				break;
			case R.id.ll_opetate_baoyan:
				confirmProcess("1");
				break;

			default:
				break;
		}

	}

	/**
	 * Puts the loaded items into process and attaches a new ProcessAdapter on every load. When
	 * items is null, the method returns after attaching the adapter, which then shows the rows
	 * already held in process.
	 */
	private void setYanshouData() {
		if (processDetailInfo.process.items != null
				&& processDetailInfo.process.items.size() > 0) {
			process.clear();
			process.addAll(processDetailInfo.process.items);
		}
		processAdapter = new ProcessAdapter();
		lv_gongxu_baoyan.setAdapter(processAdapter);
		if (processDetailInfo.process.items == null) {
			return;
		}
		for (int i = 0; i < processDetailInfo.process.items.size(); i++) {
			for (int j = 0; j < process.get(i).jl_imgs.size(); j++) {
				if(processDetailInfo.process.items.get(i).jl_imgs.get(j) != null){
					jlprocess.add(processDetailInfo.process.items.get(i).jl_imgs
							.get(j));
				}
				
			}
		}
		for (int i = 0; i < processDetailInfo.process.items.size(); i++) {
			for (int j = 0; j < process.get(i).sg_imgs.size(); j++) {
				if(processDetailInfo.process.items.get(i).sg_imgs.get(j)!=null){
					sgprocess.add(processDetailInfo.process.items.get(i).sg_imgs.get(j));
				}
			}
		}

	}
}
