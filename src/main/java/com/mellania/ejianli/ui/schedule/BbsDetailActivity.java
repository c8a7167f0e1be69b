/*
 * Shows one forum post with its paged replies and lets the user collect, praise, delete and reply
 * to it. onCreate reads the token, user id and post id, inflates the post header into the
 * XListView, then getDatas fetches the post and, on success, chains getSmBBSReplyLists for the
 * first reply page before parseData fills the header. Collection, praise, delete and reply calls
 * are separate HTTP requests that update the shared fields getSmBBSDetails, replyLists,
 * getSmBBSReplyLists and pageIndex, which BbsDetailAdapter reads whenever the list redraws.
 * Replies are typed in a PopupWindow, and pictures picked, shot or marked for a reply collect in
 * piclist and are uploaded with it as a multipart request.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.addresslist.PersonDetail;
import com.mellania.ejianli.bean.AddSmBBSReply;
import com.mellania.ejianli.bean.GetSmBBSDetails;
import com.mellania.ejianli.bean.GetSmBBSReplyLists;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.SpanStringUtil;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.NoScrollGridView;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BbsDetailActivity extends BaseActivity {
	/**
	 * TO_PICK_PHOTO, TO_ZHAOXIANGJI and TO_MARK_PIC are the request codes passed to
	 * startActivityForResult and matched in onActivityResult, so they must stay distinct from one
	 * another.
	 */
	private static final int TO_PICK_PHOTO = 0;
	private static final int TO_ZHAOXIANGJI = 1;//去照相机
	private static final int DELETE_BBS = 2;
	private static final int TO_MARK_PIC = 3;
	/**
	 * Authorization header value read from SpUtils in fetchIntent; every xUtils request in this
	 * class sends it, while addSmBBSReply reads its own copy.
	 */
	private String token;
	private XListView xlv_bbs_detail;
	private View headView;
	private TextView tv_bbs_name;
	private ImageView iv_user_pic;
	private TextView tv_user_name;
	private TextView tv_insert_time;
	private ImageView iv_is_collect;
	private TextView tv_bbs_content;
	private TextView tv_file_name;
	private TextView tv_sm_name;
	private TextView tv_viewed_number;
	private ImageView iv_prais_number;
	private TextView tv_prais_number;
	private ImageView iv_reply_number;
	private TextView tv_reply_number;
	private TextView tv_reply_bbs;
	private ImageView iv_delete_bbs;
	/**
	 * Compared with the post author's user_id in parseData to decide whether the delete icon is
	 * shown.
	 */
	private String localUserId;
	private NoScrollGridView gv_photo;
	/**
	 * Null until the detail request succeeds; onClick ignores every header button while it is
	 * null, and the reply adapter reads its user_id to mark the author's replies.
	 */
	private GetSmBBSDetails getSmBBSDetails;
	private String bbs_id;
	/**
	 * pageSize is sent with each reply page request; pageIndex is the next page to ask for,
	 * starting at 1, reset to 1 by pull-to-refresh and by a reply praise, and advanced only when a
	 * non-empty page arrives.
	 */
	private int pageSize = 20;
	private int pageIndex = 1;
	/**
	 * Shared progress dialog created in bindViews; each request shows it and its callbacks dismiss
	 * it, so bindViews has to run before any request method.
	 */
	private Dialog dialog = null;
	private BbsDetailAdapter bbsDetailAdapter;
	/**
	 * Rows drawn by BbsDetailAdapter. A first page replaces this reference with the parsed page
	 * list, so code must read the field each time rather than hold on to the list.
	 */
	private List<GetSmBBSReplyLists.ReplyList> replyLists = new ArrayList<GetSmBBSReplyLists.ReplyList>();
	/**
	 * Most recently parsed reply page; its totalRecorder is the server's reply count, used to stop
	 * load more and to decide whether a new floor can be appended locally.
	 */
	private GetSmBBSReplyLists getSmBBSReplyLists;
	private PopupWindow pw_reply;
	private LinearLayout ll_pic;
	private RelativeLayout rl_content;
	/**
	 * Set just before the reply popup opens; the reply success handler branches on it and resets
	 * it, along with the positions, to -1 after a local insert.
	 */
	private int replyType;//回复 1.帖子的回复; 2.楼层的回复
	/**
	 * Index into replyLists of the floor being answered when replyType is 2; the success handler
	 * updates that row.
	 */
	private int replyPosition;
	/**
	 * Only ever reset to -1, together with replyPosition, after a reply has been inserted locally.
	 */
	private int replyReplyPosition;
	/**
	 * Attachment entries of the post, replaced from the parsed details each time parseData runs.
	 */
	private List<GetSmBBSDetails.Mime> headMimes = new ArrayList<GetSmBBSDetails.Mime>();
	/**
	 * Paths of pictures attached to the reply being written, local file paths or http URLs; each
	 * preview view in ll_pic carries its index here as its tag.
	 */
	private List<String> piclist = new ArrayList<>();
	private LinearLayout ll_file_name;
	private LinearLayout ll_sm_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_bbs_detail);
		setBaseTitle("正文详情");
		// The calls run in this order because later steps depend on earlier ones: fetchIntent
		// supplies token and bbs_id for the requests, bindViews finds the XListView and creates
		// the dialog that addHeadView and getDatas use, and bindListener needs the header views
		// addHeadView finds.
		fetchIntent();
		bindViews();
		addHeadView();//给xlistview加头部
		bindListener();
		getDatas();//先加载头部，再加载回复列表
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first closes an open reply popup and only finishes the activity when no popup is
		// showing; the event is consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (pw_reply != null && pw_reply.isShowing()) {
				pw_reply.dismiss();
			} else {
				finish();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void bindListener() {

		iv_delete_bbs.setOnClickListener(this);
		iv_is_collect.setOnClickListener(this);
		iv_reply_number.setOnClickListener(this);
		iv_prais_number.setOnClickListener(this);
		// Both pull directions are enabled: refresh reloads the post and its first reply page, and
		// load more asks for the page held in pageIndex.
		xlv_bbs_detail.setPullLoadEnable(true);
		xlv_bbs_detail.setPullRefreshEnable(true);
		xlv_bbs_detail.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts paging and turns load more back on, since getSmBBSReplyLists
				// switches it off once every reply is loaded.
				pageIndex = 1;
				xlv_bbs_detail.setPullLoadEnable(true);
				getDatas();
			}

			@Override
			public void onLoadMore() {
				// Load more relies on pageIndex already pointing at the next page, as advanced by
				// the previous successful page.
				getSmBBSReplyLists();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Header buttons only act after the post details have loaded, because every branch below
		// reads fields of getSmBBSDetails.
		if (getSmBBSDetails == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_delete_bbs:
				deleteSmBBS(bbs_id, null);
				break;
			case R.id.iv_is_collect:
				// The request type follows the current is_collect flag: "0" (not collected) sends
				// add, and any other value sends cancel.
				if (getSmBBSDetails.is_collect.equals("0")) {
					addSmBBSCollection(bbs_id, "0");//0 添加收藏 1 取消收藏
				} else {
					addSmBBSCollection(bbs_id, "1");//0 添加收藏 1 取消收藏
				}
				break;
			case R.id.iv_reply_number:
				replyType = 1;
				// A reply to the post itself is addressed to the post author and carries no reply
				// id.
				showReplyPW("1", getSmBBSDetails.user_id, null);
				break;
			case R.id.iv_prais_number:
				// The selected state, set from is_praise in parseData or after a successful
				// praise, blocks a second praise from this screen.
				if (iv_prais_number.isSelected()) {
					ToastUtils.shortgmsg(context, "已经赞过");
				} else {
					addSmBBSPraise(getSmBBSDetails.bbs_id, null);
				}
				break;
		}
	}

	//帖子收藏
	private void addSmBBSCollection(final String bbs_id, final String type) {
		// Posts the add or cancel request; on errcode "200" the icon and is_collect are flipped to
		// match type, so the next click sends the opposite type.
		String url = ConstantUtils.addSmBBSCollection;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
//		0 添加收藏 1 取消收藏
		params.addBodyParameter("bbs_id", bbs_id);
		params.addBodyParameter("type", type);
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				UtilLog.i("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						ToastUtils.imgmsg(context, "成功", true);
						if (type.equals("0")) {
							iv_is_collect.setSelected(true);
							getSmBBSDetails.is_collect = "1";
						} else {
							iv_is_collect.setSelected(false);
							getSmBBSDetails.is_collect = "0";
						}
					} else {
						// Any other errcode leaves the icon and is_collect unchanged and calls
						// loadNoData.
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtils.imgmsg(context, "请检查网络", false);
			}
		});
	}

	/*
	* 帖子点赞
	* bbs_id
	* bbs_reply_id
	* 含有bbs_reply_id表示回复点赞
	* */
	private void addSmBBSPraise(String bbs_id, final String bbs_reply_id) {
		// Praises the post, or one reply when bbs_reply_id is given; the reply id is only added to
		// the body in that case, which is how the request tells the two apart.
		String url = ConstantUtils.addSmBBSPraise;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("bbs_id", bbs_id);
		if (bbs_reply_id != null) {
			params.addBodyParameter("bbs_reply_id", bbs_reply_id);
		}

		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				UtilLog.i("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// For a reply praise nothing is counted locally; the first reply page is
						// requested again and, being page 1, replaces replyLists with fresh
						// counts.
						if (bbs_reply_id != null) {
							pageIndex=1;
							getSmBBSReplyLists();
						} else {
							// For the post, the count moves by one in the direction given by
							// is_praise from the loaded details: "0" adds one and "1" subtracts
							// one, so 4 becomes 5 on a first praise.
							if (getSmBBSDetails.is_praise.equals("0")) {
								getSmBBSDetails.prais_number = getSmBBSDetails.prais_number + 1;
								tv_prais_number.setText(getSmBBSDetails.prais_number + "");
								iv_prais_number.setSelected(true);
							} else if (getSmBBSDetails.is_praise.equals("1")) {
								getSmBBSDetails.prais_number = getSmBBSDetails.prais_number - 1;
								tv_prais_number.setText(getSmBBSDetails.prais_number + "");
								iv_prais_number.setSelected(false);
							}
						}

					} else {
						// Server errors are reported with the returned msg text.
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtils.imgmsg(context, "请检查网络", false);
			}
		});
	}

	/*
	* 帖子删除
	* bbs_id
	* bbs_reply_id
	* */
	private void deleteSmBBS(String bbs_id, String bbs_reply_id) {
		// Deletes the post or, when bbs_reply_id is given, one reply; exactly one of the two ids
		// is sent as a query parameter of a DELETE request.
		String url = ConstantUtils.deleteSmBBS;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		if (bbs_reply_id == null) {
			params.addQueryStringParameter("bbs_id", bbs_id);
		} else {
			params.addQueryStringParameter("bbs_reply_id", bbs_reply_id);
		}
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				UtilLog.i("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						ToastUtils.imgmsg(context, "成功", true);
						// On success the launching intent is handed back with a "delete" extra set
						// to true, so the caller receiving RESULT_OK can tell the post is gone,
						// and this screen closes.
						Intent intent = getIntent();
						intent.putExtra("delete",true);
						setResult(RESULT_OK,intent);
						finish();
					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtils.imgmsg(context, "请检查网络", false);
			}
		});
	}

	private void showReplyPW(final String type, final String be_user_id, final String bbs_reply_id) {
		// A new PopupWindow is built on every call and piclist is emptied, so pictures from an
		// earlier unsent reply do not carry over into the next one.
		pw_reply = new PopupWindow(context);
		piclist.clear();
		// 获得屏幕的宽
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The popup spans the full screen width, wraps its content height and is anchored to the
		// bottom of the content view.
		int screenWidth = wm.getDefaultDisplay().getWidth();
		pw_reply.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		pw_reply.setWidth(screenWidth);
		View view = View.inflate(context, R.layout.pw_bbs_reply, null);
		final EditText et_bbs_reply = (EditText) view.findViewById(R.id.et_bbs_reply);
		TextView tv_send_reply = (TextView) view.findViewById(R.id.tv_send_reply);
		ImageView iv_take_pic = (ImageView) view.findViewById(R.id.iv_take_pic);
		ImageView iv_take_photo = (ImageView) view.findViewById(R.id.iv_take_photo);
		ll_pic = (LinearLayout) view.findViewById(R.id.ll_pic);

		pw_reply.setContentView(view);
		// The window is dimmed to 70% while the popup is open; the dismiss listener below restores
		// full alpha.
		Util.setScreenAlpha(this, 0.7f);
		pw_reply.setBackgroundDrawable(new BitmapDrawable());
		pw_reply.setFocusable(true);
		et_bbs_reply.setFocusable(true);
		// The soft keyboard is forced open so the user can type at once, and
		// SOFT_INPUT_ADJUST_RESIZE keeps the popup above it.
		InputMethodManager m = (InputMethodManager)
				getSystemService(INPUT_METHOD_SERVICE);
		m.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		pw_reply.setOutsideTouchable(true);
		pw_reply.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pw_reply.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
		if (type.equals("2")) {//点击已有的楼层的回复标识，隐藏图片选择按钮
			ll_pic.setVisibility(View.GONE);
			iv_take_photo.setVisibility(View.GONE);
			iv_take_pic.setVisibility(View.GONE);
		}
		tv_send_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is trimmed before the empty check and before sending, so input made only of
				// spaces is rejected.
				if (!StringUtil.isNullOrEmpty(et_bbs_reply.getText().toString().trim())) {
					// be_user_id and bbs_reply_id are fixed when the popup opens, while piclist is
					// passed as it stands at the moment of sending.
					addSmBBSReply(type, getSmBBSDetails.bbs_id, et_bbs_reply.getText().toString().trim(), be_user_id, bbs_reply_id, piclist);
				} else {
					ToastUtils.shortgmsg(context, "回复内容不能为空");
				}
			}
		});

		pw_reply.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(BbsDetailActivity.this, 1.0f);
			}
		});
		iv_take_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picker under TO_PICK_PHOTO; its selection arrives in onActivityResult
				// as the "picker_result" string list.
				Util.startPickPhotoActivity(context, false, TO_PICK_PHOTO);
			}
		});
		iv_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否有SD卡，并且可用
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					//启动手机自带的照相机
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera result returns under TO_ZHAOXIANGJI, where AlbumUtils turns the
					// returned intent into a path for the preview row.
					startActivityForResult(camera, TO_ZHAOXIANGJI);
				} else {
					ToastUtils.shortgmsg(context, "SD卡不可用！");
				}
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without an intent are ignored for every request code.
		if (resultCode == Activity.RESULT_OK && null != data) {
			switch (requestCode) {
				case TO_PICK_PHOTO:
					ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
					if (Util.isListNotNull(selectPicPathList)) {
						// Only a single picked picture can be marked: the user chooses between
						// adding it as is or opening BasePicMarkActivity, whose result comes back
						// under TO_MARK_PIC; several pictures are added directly without asking.
						if (selectPicPathList.size() == 1) {
							final String path = selectPicPathList.get(0);
							Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									//否
									addPicView(path);//去直接添加图片
								}
							}, new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									//是
									Intent intent = new Intent(context, BasePicMarkActivity.class);
									intent.putExtra("path", path);
									startActivityForResult(intent, TO_MARK_PIC);
								}
							});
						} else {
							for (String path : selectPicPathList) {
								addPicView(path);
							}
						}

					}
					break;
				case TO_ZHAOXIANGJI:
					String xiangce = AlbumUtils.getPhoto(data, BbsDetailActivity.this.context);
					addPicView(xiangce);
					break;
				case TO_MARK_PIC:
					// BasePicMarkActivity returns its marked file paths as a serializable list,
					// and only the first entry is added.
					List<String> picMarkPathList = (List<String>) data.getSerializableExtra("picPathList");
					String markPath = picMarkPathList.get(0);
					addPicView(markPath);
					break;
			}

		}
	}

	private void addPicView(final String picPath) {
		// The path is appended first so that the tag set below, piclist.size() - 1, is this
		// picture's index; the third picture added gets tag 2.
		piclist.add(picPath);
		final View view = LayoutInflater.from(BbsDetailActivity.this).inflate(R.layout.item_task_upload, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		// Each preview is a 60dp square with a 10dp right margin in the ll_pic row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util
				.dip2px(context,
						60));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (!StringUtil.isNullOrEmpty(picPath)) {
			if (picPath.startsWith("http")) {
				iv_mark.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						iv.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						iv.setImageResource(R.drawable.picture_suoluetu);
					}
				});

			} else {
				iv_mark.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage("file://" + picPath, iv);
			}
		} else {
			// An empty path still gets a preview view and a piclist entry, only without an image.
			iv_mark.setVisibility(View.GONE);
		}

		view.setTag(piclist.size() - 1);
		ll_pic.addView(view, params);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Remote pictures cannot be removed here; a local one is removed from both piclist
				// and ll_pic once the user confirms.
				if (picPath.startsWith("http")) {
					ToastUtils.shortgmsg(context, "不能删除云端资料");
				} else {
					Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							int index = (int) view.getTag();
							// Removing by index shifts later entries down, so the loop below
							// renumbers every child; deleting tag 1 of three pictures a, b, c
							// leaves piclist [a, c] with tags 0 and 1.
							piclist.remove(index);
							ll_pic.removeView(view);
							//从新设置tag
							for (int i = 0; i < ll_pic.getChildCount(); i++) {
								ll_pic.getChildAt(i).setTag(i);
							}
						}
					}, new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				}
				return true;
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(BbsDetailActivity.this.context, PicFullScreenShowActivity.class);
				Bundle bundle = new Bundle();
				// A copy of piclist is handed to the viewer, which opens at the clicked picture's
				// tag.
				List<String> list = new ArrayList<>();
				for (int i = 0; i < piclist.size(); i++) {
					list.add(piclist.get(i));
				}
				bundle.putSerializable("imgPath", (Serializable) list);
				int index = (int) v.getTag();
				bundle.putInt("startIndex", index);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void addSmBBSReply(String type, String bbs_id, String reply_content, String be_user_id, String bbs_reply_id, List<String> files) {
		HashMap<String, String> map = new HashMap<>();
		// The token is read again from SpUtils here and captured for getHeaders below.
		final String token = SpUtils.getInstance(BbsDetailActivity.this.getApplicationContext()).get("token", null);
		map.put("type", type);
		map.put("bbs_id", bbs_id);
		// The reply popup is the only caller and passes trimmed non-empty text, so the else branch
		// is reached only with null content.
		if (reply_content != null) {
			map.put("reply_content", reply_content);
			map.put("be_user_id", be_user_id);
			if (bbs_reply_id != null) {
				map.put("bbs_reply_id", bbs_reply_id);
			}
			ArrayList<File> list = new ArrayList<>();

			// Each path becomes a File sent under the multipart field "files"; an empty piclist
			// sends no files.
			for (int i = 0; i < files.size(); i++) {
				list.add(new File(files.get(i)));
			}

			final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
			dialog.show();
			// A new Volley queue is created for each reply and stopped in both the error and the
			// response callback.
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			MultipartRequest request = new MultipartRequest(ConstantUtils.addSmBBSReply, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mQueue.stop();
					dialog.dismiss();
					ToastUtils.imgmsg(context, "请检查网络连接是否异常", false);
				}
			}, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					UtilLog.e("tag", "返回的结果" + response);
					mQueue.stop();
					dialog.dismiss();
					try {
						JSONObject json = new JSONObject(response.toString());
						String errcode = json.getString("errcode");
						String msg = json.getString("msg");
						if (errcode.equals("200")) {
							ToastUtils.imgmsg(context, "成功", true);
							//回复帖，更新回复数量
							if (replyType == 1) {//1.帖子的回复，type：1,be_user_id:user_id,bbs_reply_id:null
								if (getSmBBSReplyLists != null && getSmBBSReplyLists.totalRecorder == replyLists.size()) {//列表已全部加载，才直接添加
									// msg carries the new floor as JSON. With totalRecorder 5 and
									// 5 rows loaded, the floor is appended and totalRecorder
									// becomes 6, so the next reply passes the same check; when
									// pages are still unloaded, the reply appears once later pages
									// are fetched.
									AddSmBBSReply addSmBBSReply = JsonUtils.ToGson(msg, AddSmBBSReply.class);
									GetSmBBSReplyLists.ReplyList replyList = getSmBBSReplyLists.new ReplyList();
									replyList.floor_number = addSmBBSReply.floor_number;
									replyList.user_pic = addSmBBSReply.user_pic;
									replyList.user_id = addSmBBSReply.user_id;
									replyList.user_name = addSmBBSReply.user_name;
									replyList.reply_number = addSmBBSReply.reply_number;
									replyList.tread_number = addSmBBSReply.tread_number;
									replyList.reply_content = addSmBBSReply.reply_content;
									replyList.bbs_reply_id = addSmBBSReply.bbs_reply_id;
									replyList.viewed_number = addSmBBSReply.viewed_number;
									replyList.reply_time = addSmBBSReply.reply_time;
									replyList.mime_number = addSmBBSReply.mime_number;
									replyList.prais_number = addSmBBSReply.prais_number;
									// Empty sub-reply and attachment lists are attached because
									// the adapter loops over both without null checks.
									List<GetSmBBSReplyLists.ReplyList.ReplyReply> replyReplys = new ArrayList<>();
									List<GetSmBBSReplyLists.ReplyList.Mime> mimes = new ArrayList<>();
									replyList.reply_replys = replyReplys;
									replyList.reply_mimes = mimes;
									replyLists.add(replyList);
									getSmBBSReplyLists.totalRecorder++;
									bbsDetailAdapter.notifyDataSetChanged();
									replyType = -1;
									replyPosition = -1;
									replyReplyPosition = -1;
								}
							} else if (replyType == 2) {//2.楼层的回复，type:2,be_user_id:user_id,bbs_reply_id:bbs_reply_id
								// The floor's count always goes up by one, which decides how many
								// of the three sub-reply slots the adapter shows.
								replyLists.get(replyPosition).reply_number = replyLists.get(replyPosition).reply_number + 1;
								//小于3个回复，才直接添加
								if (replyLists.get(replyPosition).reply_replys.size() <= 2) {
									// The sub-reply is appended only while the floor holds two or
									// fewer, so at most three are kept locally, one per row slot;
									// with three already present only the count changes.
									AddSmBBSReplyReply addSmBBSReplyReply = JsonUtils.ToGson(msg, AddSmBBSReplyReply.class);
									GetSmBBSReplyLists.ReplyList.ReplyReply replyReplyList = replyLists.get(replyPosition).new ReplyReply();
									replyReplyList.reply_user_id = addSmBBSReplyReply.reply_user_id;
									replyReplyList.reply_user_name = addSmBBSReplyReply.reply_user_name;
									replyReplyList.be_repled_user_id = addSmBBSReplyReply.be_repled_user_id;
									replyReplyList.be_repled_user_name = addSmBBSReplyReply.be_repled_user_name;
									replyReplyList.reply_content = addSmBBSReplyReply.reply_content;
									replyLists.get(replyPosition).reply_replys.add(replyReplyList);
									bbsDetailAdapter.notifyDataSetChanged();
									replyType = -1;
									replyPosition = -1;
									replyReplyPosition = -1;
								}
							}

							// Picked pictures are cleared when the popup is closed here, and each
							// new popup also starts with no leftover files.
							if (pw_reply != null && pw_reply.isShowing()) {
								pw_reply.dismiss();
								piclist.clear();
							}
						} else {
							// On a server error the popup stays open with its text and pictures,
							// so the user can send again.
							ToastUtils.imgmsg(context, msg, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, "files", list, map) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			// 10-second timeout with zero retries and backoff multiplier 1, so Volley does not
			// resend the upload on its own.
			request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			mQueue.add(request);
		} else {

			ToastUtils.shortgmsg(context, "必须输入回复内容");
		}
	}

	private void getDatas() {
		// Loads the post details; on success the progress dialog shown here stays up until the
		// reply list callback dismisses it.
		String url = ConstantUtils.getSmBBSDetails;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("bbs_id", bbs_id);
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				UtilLog.i("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// msg holds the details as a JSON string, which JsonUtils turns into
						// GetSmBBSDetails.
						getSmBBSDetails = JsonUtils.ToGson(msg, GetSmBBSDetails.class);
						if (getSmBBSDetails != null) {
							getSmBBSReplyLists();//加载回复列表
							parseData();//解析头部
						} else if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} else {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						loadNoData();
					}
				} catch (JSONException e) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtils.imgmsg(context, "请检查网络", false);
				// The refresh indicator is stopped here only on network failure; after a
				// successful detail load the reply list callback stops it.
				xlv_bbs_detail.stopRefresh();
			}
		});
	}

	private void getSmBBSReplyLists() {
		// Requests page pageIndex of pageSize replies; the same method serves the first load,
		// refresh and load more.
		String url = ConstantUtils.getSmBBSReplyLists;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("bbs_id", bbs_id);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				// This dismisses the dialog that getDatas left showing for the combined detail and
				// first-page load.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				UtilLog.i("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// The field is overwritten with every page, so totalRecorder always comes
						// from the latest response.
						getSmBBSReplyLists = JsonUtils.ToGson(msg, GetSmBBSReplyLists.class);
						if (getSmBBSReplyLists != null && getSmBBSReplyLists.replyLists != null && getSmBBSReplyLists.replyLists.size() > 0) {
							// A first page replaces the rows with the parsed list and moves
							// pageIndex to 2; later pages append and advance it by one.
							if (pageIndex == 1) {
								replyLists.clear();
								pageIndex++;
								replyLists = getSmBBSReplyLists.replyLists;
								bbsDetailAdapter.notifyDataSetChanged();
							} else {
								pageIndex++;
								replyLists.addAll(getSmBBSReplyLists.replyLists);
								bbsDetailAdapter.notifyDataSetChanged();
							}

							// Load more is switched off once the row count equals totalRecorder;
							// 45 replies in pages of 20 give 20, 40, then 45 rows, and the third
							// page disables it.
							if (replyLists.size() == getSmBBSReplyLists.totalRecorder) {
								xlv_bbs_detail.setPullLoadFinish();
								xlv_bbs_detail.setPullLoadEnable(false);
							}
						} else {
							// An empty first page clears the rows; an empty later page only shows
							// msg and leaves pageIndex as it is.
							if (pageIndex == 1) {
								replyLists.clear();
								bbsDetailAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						}
						// Both indicators are stopped because this response may answer either a
						// pull-to-refresh or a load more.
						xlv_bbs_detail.stopLoadMore();
						xlv_bbs_detail.stopRefresh();

					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					xlv_bbs_detail.stopLoadMore();
					xlv_bbs_detail.stopRefresh();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtils.imgmsg(context, "请检查网络", false);
				xlv_bbs_detail.stopLoadMore();
				xlv_bbs_detail.stopRefresh();
			}
		});
	}

	private void parseData() {
		// Fills the header from getSmBBSDetails; it runs after every successful detail load,
		// refreshes included.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		tv_bbs_name.setText(getSmBBSDetails.post_name);

		bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
		bitmapUtils.display(iv_user_pic, getSmBBSDetails.user_pic);
		tv_user_name.setText(getSmBBSDetails.user_name);
		// A null insert_time leaves the time text as it was.
		if (getSmBBSDetails.insert_time != null) {
			tv_insert_time.setText(TimeTools.parseTime(getSmBBSDetails.insert_time,TimeTools.BAR_YMD_HM));
		}

		// Only is_collect "1" marks the post as collected; any other value clears the icon.
		if (getSmBBSDetails.is_collect.equals("1")) {
			iv_is_collect.setSelected(true);
		} else {
			iv_is_collect.setSelected(false);
		}
		tv_bbs_content.setText(getSmBBSDetails.post_content);
		// The file and sm name rows are hidden when their value is null or empty.
		if (getSmBBSDetails.file_name != null && !getSmBBSDetails.file_name.equals("")) {
			tv_file_name.setText(getSmBBSDetails.file_name);
		} else {
			ll_file_name.setVisibility(View.GONE);
		}
		if (getSmBBSDetails.sm_name != null && !getSmBBSDetails.sm_name.equals("")) {
			tv_sm_name.setText(getSmBBSDetails.sm_name);
		} else {
			ll_sm_name.setVisibility(View.GONE);
		}

		tv_viewed_number.setText("浏览" + getSmBBSDetails.viewed_number + "次");

		if (getSmBBSDetails.prais_number != 0) {
			tv_prais_number.setText(getSmBBSDetails.prais_number + "");
		} else {
			tv_prais_number.setText("0");
		}
		// reply_number is a string and shown as given, with "0" when it is absent.
		if (getSmBBSDetails.reply_number != null) {
			tv_reply_number.setText(getSmBBSDetails.reply_number);
		} else {
			tv_reply_number.setText("0");
		}
		headMimes = getSmBBSDetails.mimes;
		// The attachment URLs are taken in order from each mime entry for the header grid; a null
		// mimes list gives an empty grid.
		List<String> list = new ArrayList<>();
		if (getSmBBSDetails.mimes != null) {
			for (int i = 0; i < getSmBBSDetails.mimes.size(); i++) {
				list.add(getSmBBSDetails.mimes.get(i).mime);
			}
		}
		if (getSmBBSDetails.is_praise.equals("0")) {//0:不是自己点赞 1.是自己点赞
			iv_prais_number.setSelected(false);
		} else {
			iv_prais_number.setSelected(true);
		}
		// Only the post's author sees the delete icon; a null localUserId never matches, since
		// String.equals(null) is false.
		if (getSmBBSDetails.user_id.equals(localUserId)) {
			iv_delete_bbs.setVisibility(View.VISIBLE);
		} else {
			iv_delete_bbs.setVisibility(View.GONE);
		}
		HeadPhotoAdapter headPhotoAdapter = new HeadPhotoAdapter(list);
		gv_photo.setAdapter(headPhotoAdapter);

	}

	private void bindViews() {
		xlv_bbs_detail = (XListView) findViewById(R.id.xlv_bbs_detail);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		// The shared progress dialog is created here, before any request method can show it.
		dialog = Util.createProgressDialog(context, "正在请求...");
	}

	private void addHeadView() {
		// The post itself is the XListView header, so reply rows follow it and both pull gestures
		// cover the whole page.
		headView = View.inflate(context, R.layout.xlv_head_view, null);
		tv_bbs_name = (TextView) headView.findViewById(R.id.tv_bbs_name);
		iv_user_pic = (ImageView) headView.findViewById(R.id.iv_user_pic);
		tv_user_name = (TextView) headView.findViewById(R.id.tv_user_name);
		tv_insert_time = (TextView) headView.findViewById(R.id.tv_insert_time);
		iv_is_collect = (ImageView) headView.findViewById(R.id.iv_is_collect);
		tv_bbs_content = (TextView) headView.findViewById(R.id.tv_bbs_content);
		tv_file_name = (TextView) headView.findViewById(R.id.tv_file_name);
		tv_sm_name = (TextView) headView.findViewById(R.id.tv_sm_name);
		tv_viewed_number = (TextView) headView.findViewById(R.id.tv_viewed_number);
		iv_prais_number = (ImageView) headView.findViewById(R.id.iv_prais_number);
		tv_prais_number = (TextView) headView.findViewById(R.id.tv_prais_number);
		iv_reply_number = (ImageView) headView.findViewById(R.id.iv_reply_number);
		tv_reply_number = (TextView) headView.findViewById(R.id.tv_reply_number);
		tv_reply_bbs = (TextView) headView.findViewById(R.id.tv_reply_bbs);
		iv_delete_bbs = (ImageView) headView.findViewById(R.id.iv_delete_bbs);
		gv_photo = (NoScrollGridView) headView.findViewById(R.id.gv_photo);
		ll_file_name = (LinearLayout) headView.findViewById(R.id.ll_file_name);
		ll_sm_name = (LinearLayout) headView.findViewById(R.id.ll_sm_name);

		// The header is added before setAdapter, which ListView requires on older platform
		// versions.
		xlv_bbs_detail.addHeaderView(headView);
		bbsDetailAdapter = new BbsDetailAdapter();
		xlv_bbs_detail.setAdapter(bbsDetailAdapter);
	}

	private void fetchIntent() {
		// The token and user id come from SpUtils, the post id from the launching intent's
		// "bbs_id" extra; each may be null if not stored or passed.
		token = SpUtils.getInstance(context).get("token", null);
		localUserId = SpUtils.getInstance(context).get("user_id", null);
		bbs_id = getIntent().getStringExtra("bbs_id");
	}

	/**
	 * Grid adapter over a list of image URLs, used for the post's attachments and for each reply's
	 * attachments; the list is kept as given.
	 */
	private class HeadPhotoAdapter extends BaseAdapter {
		BitmapUtils bitmapUtils = null;
		List<String> list = null;

		private HeadPhotoAdapter(List<String> list) {
			bitmapUtils = new BitmapUtils(context);
			// The same placeholder is shown while an image loads and after it fails.
			bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
			this.list = list;

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HeadPhotoHolder holder = null;
			// Cells are reused through HeadPhotoHolder, so only new cells are inflated.
			if (convertView == null) {
				holder = new HeadPhotoHolder();
				convertView = View.inflate(context, R.layout.item_bbs_head_photo, null);
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				convertView.setTag(holder);
			} else {
				holder = (HeadPhotoHolder) convertView.getTag();
			}

			bitmapUtils.display(holder.iv_photo, list.get(position));

			return convertView;
		}
	}

	/**
	 * Holds the image view of one HeadPhotoAdapter cell.
	 */
	static class HeadPhotoHolder {
		public ImageView iv_photo;
	}

	/**
	 * Adapter for reply rows; it reads replyLists and getSmBBSDetails at draw time, so calling
	 * notifyDataSetChanged after changing them is enough to redraw.
	 */
	private class BbsDetailAdapter extends BaseAdapter {
		BitmapUtils bitmapUtils = new BitmapUtils(context);

		@Override
		public int getCount() {
			return replyLists.size();
		}

		@Override
		public Object getItem(int position) {
			return replyLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_bbs_reply_detail, null);
				holder.civ_user_pic = (CircleImageView) convertView.findViewById(R.id.civ_user_pic);
				holder.tv_is_landlord = (TextView) convertView.findViewById(R.id.tv_is_landlord);
				holder.tv_floor_number = (TextView) convertView.findViewById(R.id.tv_floor_number);
				holder.tv_insert_time = (TextView) convertView.findViewById(R.id.tv_insert_time);
				holder.iv_delete_bbs = (ImageView) convertView.findViewById(R.id.iv_delete_bbs);
				holder.iv_bbs_is_collection = (ImageView) convertView.findViewById(R.id.iv_bbs_is_collection);
				holder.tv_post_content = (TextView) convertView.findViewById(R.id.tv_post_content);
				holder.iv_prais_number = (ImageView) convertView.findViewById(R.id.iv_prais_number);
				holder.tv_prais_number = (TextView) convertView.findViewById(R.id.tv_prais_number);
				holder.ll_floor_comment = (LinearLayout) convertView.findViewById(R.id.ll_floor_comment);
				holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
				holder.gv_photo = (NoScrollGridView) convertView.findViewById(R.id.gv_photo);
				holder.iv_reply_number = (ImageView) convertView.findViewById(R.id.iv_reply_number);
				holder.tv_reply_1 = (TextView) convertView.findViewById(R.id.tv_reply_1);
				holder.tv_reply_2 = (TextView) convertView.findViewById(R.id.tv_reply_2);
				holder.tv_reply_3 = (TextView) convertView.findViewById(R.id.tv_reply_3);
				holder.tv_reply_number = (TextView) convertView.findViewById(R.id.tv_reply_number);
				holder.tv_look_more = (TextView) convertView.findViewById(R.id.tv_look_more);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Placeholders are set again on every bind before the avatar is loaded into the
			// possibly reused view.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.civ_user_pic, replyLists.get(position).user_pic);
			holder.tv_user_name.setText(replyLists.get(position).user_name);
			if (replyLists.get(position).reply_time != null) {
				holder.tv_insert_time.setText(TimeTools.parseTime(replyLists.get(position).reply_time,TimeTools.BAR_YMD_HM));
			} else {
				holder.tv_insert_time.setText("");

			}
			holder.tv_post_content.setText(replyLists.get(position).reply_content);
			holder.tv_prais_number.setText(replyLists.get(position).prais_number + "");
			// The server's floor_number is shown when present; otherwise the position plus one is
			// used, so the first row reads 1楼.
			if (replyLists.get(position).floor_number != null) {
				holder.tv_floor_number.setText(replyLists.get(position).floor_number + "楼");
			} else {
				holder.tv_floor_number.setText((position + 1) + "楼");
			}
			// The author marker shows when the reply's user is the post's author.
			if (replyLists.get(position).user_id.equals(getSmBBSDetails.user_id)) {
				holder.tv_is_landlord.setVisibility(View.VISIBLE);
			} else {
				holder.tv_is_landlord.setVisibility(View.GONE);
			}
			holder.tv_reply_number.setText(replyLists.get(position).reply_number + "");
			// reply_number decides how many of the three sub-reply slots are visible: 0 hides the
			// block, 1 to 3 show that many, and any larger count shows all three.
			if (replyLists.get(position).reply_number == 0) {
				holder.ll_floor_comment.setVisibility(View.GONE);
			} else if (replyLists.get(position).reply_number == 1) {
				holder.ll_floor_comment.setVisibility(View.VISIBLE);
				holder.tv_reply_1.setVisibility(View.VISIBLE);
				holder.tv_reply_2.setVisibility(View.GONE);
				holder.tv_reply_3.setVisibility(View.GONE);
			} else if (replyLists.get(position).reply_number == 2) {
				holder.ll_floor_comment.setVisibility(View.VISIBLE);
				holder.tv_reply_1.setVisibility(View.VISIBLE);
				holder.tv_reply_2.setVisibility(View.VISIBLE);
				holder.tv_reply_3.setVisibility(View.GONE);
			} else if (replyLists.get(position).reply_number == 3) {
				holder.ll_floor_comment.setVisibility(View.VISIBLE);
				holder.tv_reply_1.setVisibility(View.VISIBLE);
				holder.tv_reply_2.setVisibility(View.VISIBLE);
				holder.tv_reply_3.setVisibility(View.VISIBLE);
			} else if (replyLists.get(position).reply_number > 3) {
				holder.tv_reply_1.setVisibility(View.VISIBLE);
				holder.tv_reply_2.setVisibility(View.VISIBLE);
				holder.tv_reply_3.setVisibility(View.VISIBLE);
				holder.ll_floor_comment.setVisibility(View.VISIBLE);
			}
			// The link to the full reply thread appears whenever the floor has at least one
			// sub-reply.
			if (replyLists.get(position).reply_number > 0) {
				holder.tv_look_more.setVisibility(View.VISIBLE);
			} else {
				holder.tv_look_more.setVisibility(View.GONE);

			}
			// Only the first three sub-replies are bound, one per slot, since the switch has no
			// case past 2. Each slot gets a name link that opens PersonDetail for that user and a
			// content link that opens a type 2 reply addressed to that sub-reply's author, with
			// replyPosition recording which row to update.
			for (int i = 0; i < replyLists.get(position).reply_replys.size(); i++) {
				// index is captured per loop pass so each name link opens its own sub-reply's
				// user.
				final int index = i;
				switch (i) {
					case 0:
						// When users answered themselves only their name precedes the content;
						// otherwise the text reads the name, 回复, then the answered user's name.
						if (replyLists.get(position).reply_replys.get(i).reply_user_id.equals(replyLists.get(position).reply_replys.get(i).be_repled_user_id)) {
							holder.tv_reply_1.setText(SpanStringUtil.setClick(context, replyLists.get(position).reply_replys.get(i).reply_user_name, ": ", replyLists.get(position).reply_replys.get(i).reply_content, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, PersonDetail.class);
									intent.putExtra("otherUserId", replyLists.get(position).reply_replys.get(index).reply_user_id);
									startActivity(intent);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									replyType = 2;
									replyPosition = position;
									showReplyPW("2", replyLists.get(position).reply_replys.get(0).reply_user_id, replyLists.get(position).bbs_reply_id);
								}
							}));
						} else {
							holder.tv_reply_1.setText(SpanStringUtil.setClick(context, replyLists.get(position).reply_replys.get(i).reply_user_name, ": 回复 " + replyLists.get(position).reply_replys.get(i).be_repled_user_name + ": ", replyLists.get(position).reply_replys.get(i).reply_content, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, PersonDetail.class);
									intent.putExtra("otherUserId", replyLists.get(position).reply_replys.get(index).reply_user_id);
									startActivity(intent);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									replyType = 2;
									replyPosition = position;
									showReplyPW("2", replyLists.get(position).reply_replys.get(0).reply_user_id, replyLists.get(position).bbs_reply_id);
								}
							}));
						}
						// LinkMovementMethod lets the clickable spans from SpanStringUtil receive
						// taps.
						holder.tv_reply_1.setMovementMethod(LinkMovementMethod.getInstance());
						break;
					case 1: {
						if (replyLists.get(position).reply_replys.get(i).reply_user_id.equals(replyLists.get(position).reply_replys.get(i).be_repled_user_id)) {
							holder.tv_reply_2.setText(SpanStringUtil.setClick(context, replyLists.get(position).reply_replys.get(i).reply_user_name, ": ", replyLists.get(position).reply_replys.get(i).reply_content, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, PersonDetail.class);
									intent.putExtra("otherUserId", replyLists.get(position).reply_replys.get(index).reply_user_id);
									startActivity(intent);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									replyType = 2;
									replyPosition = position;
									showReplyPW("2", replyLists.get(position).reply_replys.get(1).reply_user_id, replyLists.get(position).bbs_reply_id);
								}
							}));
						} else {
							holder.tv_reply_2.setText(SpanStringUtil.setClick(context, replyLists.get(position).reply_replys.get(i).reply_user_name, ": 回复 " + replyLists.get(position).reply_replys.get(i).be_repled_user_name + ": ", replyLists.get(position).reply_replys.get(i).reply_content, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, PersonDetail.class);
									intent.putExtra("otherUserId", replyLists.get(position).reply_replys.get(index).reply_user_id);
									startActivity(intent);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									replyType = 2;
									replyPosition = position;
									showReplyPW("2", replyLists.get(position).reply_replys.get(1).reply_user_id, replyLists.get(position).bbs_reply_id);
								}
							}));
						}
						holder.tv_reply_2.setMovementMethod(LinkMovementMethod.getInstance());
						break;
					}
					case 2: {
						if (replyLists.get(position).reply_replys.get(i).reply_user_id.equals(replyLists.get(position).reply_replys.get(i).be_repled_user_id)) {
							holder.tv_reply_3.setText(SpanStringUtil.setClick(context, replyLists.get(position).reply_replys.get(i).reply_user_name, ": ", replyLists.get(position).reply_replys.get(i).reply_content, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, PersonDetail.class);
									intent.putExtra("otherUserId", replyLists.get(position).reply_replys.get(index).reply_user_id);
									startActivity(intent);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									replyType = 2;
									replyPosition = position;
									showReplyPW("2", replyLists.get(position).reply_replys.get(2).reply_user_id, replyLists.get(position).bbs_reply_id);
								}
							}));
						} else {
							holder.tv_reply_3.setText(SpanStringUtil.setClick(context, replyLists.get(position).reply_replys.get(i).reply_user_name, ": 回复 " + replyLists.get(position).reply_replys.get(i).be_repled_user_name + ": ", replyLists.get(position).reply_replys.get(i).reply_content, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context, PersonDetail.class);
									intent.putExtra("otherUserId", replyLists.get(position).reply_replys.get(index).reply_user_id);
									startActivity(intent);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									replyType = 2;
									replyPosition = position;
									showReplyPW("2", replyLists.get(position).reply_replys.get(2).reply_user_id, replyLists.get(position).bbs_reply_id);
								}
							}));
						}
						holder.tv_reply_3.setMovementMethod(LinkMovementMethod.getInstance());
						break;
					}
				}
			}

			// Delete and collect icons are not used in reply rows; INVISIBLE keeps their space in
			// the layout.
			holder.iv_delete_bbs.setVisibility(View.INVISIBLE);
			holder.iv_bbs_is_collection.setVisibility(View.INVISIBLE);
			// Each bind builds a fresh attachment list and grid adapter for this floor.
			List<String> list = new ArrayList<>();
			for (int i = 0; i < replyLists.get(position).reply_mimes.size(); i++) {
				list.add(replyLists.get(position).reply_mimes.get(i).mime);
			}

			HeadPhotoAdapter photoAdapter = new HeadPhotoAdapter(list);
			holder.gv_photo.setAdapter(photoAdapter);

			// Tapping the reply icon answers the floor's own author, passing the floor's reply id.
			holder.iv_reply_number.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//点击楼层
					replyType = 2;
					replyPosition = position;
					showReplyPW("2", replyLists.get(position).user_id, replyLists.get(position).bbs_reply_id);
				}
			});
			// Opens BbsReplyDetailActivity with the floor's bbs_reply_id to show its whole thread.
			holder.tv_look_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,BbsReplyDetailActivity.class);
					intent.putExtra("bbs_reply_id",replyLists.get(position).bbs_reply_id);
					startActivity(intent);
				}
			});
			// Praising a floor sends the post id together with the floor's reply id; success
			// reloads the first reply page.
			holder.iv_prais_number.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addSmBBSPraise(bbs_id, replyLists.get(position).bbs_reply_id);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds a row's views so a reused convertView skips the findViewById calls.
	 */
	static class ViewHolder {
		public CircleImageView civ_user_pic;
		public TextView tv_is_landlord;
		public TextView tv_floor_number;
		public TextView tv_user_name;
		public TextView tv_post_content;
		public TextView tv_insert_time;
		public TextView tv_reply_1;
		public TextView tv_reply_2;
		public TextView tv_reply_3;
		public TextView tv_look_more;
		public ImageView iv_prais_number;
		public ImageView iv_delete_bbs;
		public ImageView iv_bbs_is_collection;
		public ImageView iv_reply_number;
		public TextView tv_reply_number;
		public TextView tv_prais_number;
		public NoScrollGridView gv_photo;
		public LinearLayout ll_floor_comment;

	}
}
