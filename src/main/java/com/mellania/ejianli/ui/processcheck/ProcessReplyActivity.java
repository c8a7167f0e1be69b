/*
 * Collects reply text and any number of photos for a patrol item, then uploads them in one
 * multipart request. Photos arrive in onActivityResult from the picker or the marking screen. Each
 * accepted path is appended to photoPaths and shown as a thumbnail in llPhotoList, and a long
 * press removes it from both. reply converts photoPaths to files and posts them with
 * patrol_third_id and reply_content through Volley, sending the token as the Authorization header.
 * When errcode is "200" it returns result code 1 and closes.
 */
package com.mellania.ejianli.ui.processcheck;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ProcessReplyActivity extends BaseActivity
{

	private RelativeLayout rlBack;
	private ImageView ivTakePhoto;
	private LinearLayout llPhotoList;
	private TextView tvReply;
	/**
	 * Local file paths of the attached photos in the order they were added; this list, not the
	 * thumbnails, decides what gets uploaded.
	 */
	private List<String> photoPaths = new ArrayList<String>();
	private EditText edtDesc;
	private String patrol_third_id;
	private String token;
	/**
	 * Rebuilt from photoPaths on each submission, so a retry after a failure does not upload
	 * duplicate files.
	 */
	private List<File> addFiles = new ArrayList<File>();
	private RelativeLayout rlAll;
	/**
	 * Request codes that let onActivityResult tell a picker result from a marking result.
	 */
	private static final int TO_PICK_PHOTO = 1;
	private static final int TO_MARK_PIC = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process_reply);
		bindView();

		fetchIntent();
		setListener();
	}

	private void bindView()
	{
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);

		edtDesc = (EditText) findViewById(R.id.edt_desc);
		ivTakePhoto = (ImageView) findViewById(R.id.iv_take_photo);
		llPhotoList = (LinearLayout) findViewById(R.id.ll_photo_list);
		tvReply = (TextView) findViewById(R.id.tv_reply);
		rlAll = (RelativeLayout) findViewById(R.id.rl_all);

	}

	private void setListener()
	{
		rlBack.setOnClickListener(this);
		ivTakePhoto.setOnClickListener(this);
		tvReply.setOnClickListener(this);
	}

	private void fetchIntent()
	{
		patrol_third_id = getIntent().getStringExtra("patrol_third_id");
		token = SpUtils.getInstance(context).get("token", null);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.iv_take_photo:
			showImagePicker();
			break;
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_reply:
			reply();
			break;
		}
	}

	private void reply()
	{
		// Only the text is required; photos are not checked, so a reply can go out with no files.
		if (TextUtils.isEmpty(edtDesc.getText().toString().trim()))
		{
			ToastUtils.shortgmsg(this, "回复不能为空！");
		} else
		{
			Map<String, String> mParams = new HashMap<String, String>();
			mParams.put("patrol_third_id", patrol_third_id);
			mParams.put("reply_content", edtDesc.getText().toString().trim());
			// 每次提交都按当前图片重新生成文件列表
			addFiles.clear();
			for (int j = 0; j < photoPaths.size(); j++)
			{
				String imgPath = photoPaths.get(j);
				addFiles.add(new File(imgPath));
			}
			final Dialog dialog = Util.createProgressDialog(context, "正在上传");
			dialog.show();
			// A new queue is created for each submission, and both callbacks stop it once the
			// response or error arrives so its dispatcher threads do not keep running.
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			MultipartRequest request = new MultipartRequest(ConstantUtils.addPatrolThirdReply,
					new Response.ErrorListener()
					{

						@Override
						public void onErrorResponse(VolleyError error)
						{
							ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
							dialog.dismiss();
							mQueue.stop();
						}
					}, new Response.Listener()
					{
						@Override
						public void onResponse(Object response)
						{
							UtilLog.e("tag", "返回的结果" + response);
							dialog.dismiss();
							mQueue.stop();
							try
							{
								JSONObject json = new JSONObject(response.toString());
								String str_errcode = json.getString("errcode");
								String str_msg = json.getString("msg");
								// A missing or non-"200" errcode counts as failure. A parse error
								// is also reported as failure after the dialog is dismissed, so the
								// screen stays open.
								if ("200".equals(str_errcode))
								{
									ToastUtils.imgmsg(context, "回复成功", true);
									setResult(1, getIntent());
									finish();
								} else
								{
									ToastUtils.imgmsg(context, "回复失败", false);
								}
							} catch (Exception e)
							{
								ToastUtils.imgmsg(context, "回复失败", false);
							}
						};
					}, "files", addFiles, mParams)
			{
				// The token is the only header added to the upload.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError
				{
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			mQueue.add(request);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored.
		if (resultCode == RESULT_OK && data != null)
		{
			switch (requestCode)
			{
			case TO_PICK_PHOTO:
				ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");

				if (Util.isListNotNull(selectPicPathList))
				{
					// With a single picked photo the user is offered marking; with several, all of
					// them are added without marking.
					if (selectPicPathList.size() == 1)
					{
						// 跳转标记图片
						final String path = selectPicPathList.get(0);
						// Here the first listener is tied to "否" and adds the photo unmarked,
						// while the second, tied to "是", opens the marking screen.
						Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								photoPaths.add(path);
								addPicToList(path);
							}
						}, new DialogButtonOnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(context, BasePicMarkActivity.class);
								intent.putExtra("path", path);
								// The marked image comes back through the TO_MARK_PIC branch
								// below.
								ProcessReplyActivity.this.startActivityForResult(intent, TO_MARK_PIC);
							}
						});

					} else
					{
						for (String path : selectPicPathList)
						{
							photoPaths.add(path);
							addPicToList(path);
						}
					}
				}
				break;
			case TO_MARK_PIC:
				// This assumes picPathList is present and not empty; only its first path is used.
				List<String> picMarkPathList = (List<String>) data.getSerializableExtra("picPathList");
				String markPath = picMarkPathList.get(0);
				photoPaths.add(markPath);
				addPicToList(markPath);
				break;
			}
		}
	}

	private void addPicToList(final String mime)
	{
		final View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);

		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		// The 60×85 dp size and 10 dp right margin are applied to the inflated item view when it
		// is added to llPhotoList, not to iv.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
				Util.dip2px(context, 85));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);

		// This provisional tag is replaced by the renumbering loop after addView; for example,
		// with two thumbnails already shown it is 1 here and becomes 2.
		view.setTag(llPhotoList.getChildCount() - 1);
		ImageLoader.getInstance().displayImage("file://" + mime, iv);// 用imgeloader显示图片
		// 设置监听器
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 点击图片跳转到大图
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener()
		{

			@Override
			public boolean onLongClick(View v)
			{
				Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Only the first matching path is removed, so if the same file was added
						// twice, the earliest entry goes.
						for (int i = 0; i < photoPaths.size(); i++)
						{
							if (photoPaths.get(i).equals(mime))
							{
								photoPaths.remove(i);
								break;
							}
						}
						// The tag equals the view's current child index because every add and
						// every delete renumbers the children.
						int index = (int) view.getTag();
						// 对应位置的图片删除
						llPhotoList.removeViewAt(index);
						// The remaining thumbnails are renumbered after a removal; for example,
						// deleting index 0 of three leaves tags 0 and 1.
						for (int i = 0; i < llPhotoList.getChildCount(); i++)
						{
							llPhotoList.getChildAt(i).setTag(i);
						}
					}
				}, new DialogButtonOnClickListener()
				{
					@Override
					public void onClick(View v)
					{

					}
				});
				// Returning true consumes the long press, so the click listener does not also open
				// the large image.
				return true;
			}
		});

		llPhotoList.addView(view, params);

		for (int i = 0; i < llPhotoList.getChildCount(); i++)
		{
			llPhotoList.getChildAt(i).setTag(i);
		}
	}

	protected void showImagePicker()
	{
		// The picked paths come back in onActivityResult as the "picker_result" list under
		// TO_PICK_PHOTO.
		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
	}
}
