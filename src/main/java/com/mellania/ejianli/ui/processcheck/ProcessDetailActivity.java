/*
 * Shows the approval detail of one process-check record. onCreate binds the views, reads the
 * record id from the launching intent and reads the saved user id and token from SpUtils; getData
 * then sends a GET with the token in an Authorization header. On success the msg field is parsed
 * into patrolDetailBean, and setData fills the screen, choosing actions by the record's status and
 * by whether the current user is its creator or one of its assigned managers. The reply, reject
 * and label screens start with request code 1, and a returned result code 1 reloads the record;
 * cancel, after a confirmation dialog, posts the record id and finishes on success.
 */
package com.mellania.ejianli.ui.processcheck;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.PatrolDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 流程检查-审批详情
 */
public class ProcessDetailActivity extends BaseActivity {
	private RelativeLayout rl_back;
	private ImageView iv_icon;
	private TextView tv_name;
	private TextView tv_person_name;
	private TextView tv_time;
	private TextView tv_title;
	private TextView tv_type;
	private TextView tv_status;
	private TextView tv_charge_name;
	private TextView tv_change_time;
	/**
	 * Parsed server response, replaced on each successful load; setData and the click handlers
	 * read whichever record was loaded last.
	 */
	private PatrolDetailBean patrolDetailBean;
	private LinearLayout ll_question;
	private LinearLayout ll_reply;
	private TextView tv_reply_content;
	private TextView tv_reply_time;
	private LinearLayout ll_reply_content;
	private LinearLayout ll_photo_list;
	private LinearLayout ll_reject;
	private TextView tv_reject_content;
	private TextView tv_reject_time;
	private TextView tv_cancel_reply;
	private ImageView iv_history;
	private LinearLayout ll_bottom;
	private TextView tv_reject;
	private TextView tv_cancel;

	private String picPath;



	private static final int TO_SIGN = 2;
	/**
	 * Record id from the launching intent; used in the GET url path and the cancel body, and
	 * passed on to the reply and reject screens.
	 */
	private String patrol_third_id;
	private String url_icon;
	/**
	 * Logged-in user id, defaulting to an empty string; compared with the manager user ids and
	 * with create_user to decide which action views appear.
	 */
	private String user_id;
	private String unit_type;
	/**
	 * Read with a null default and sent as-is as the Authorization header of both requests.
	 */
	private String token;
	/**
	 * Shared loader for the drawing thumbnail, configured in fetchIntent with the same placeholder
	 * for both loading and failure.
	 */
	private BitmapUtils bitmapUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_process_detail, R.id.ll_top,R.id.scroll_view);
		// The order matters: views must be bound before setStartData writes tv_time, and getData
		// runs last because its callback reads the id and token and writes into the bound views.
		bindView();
		fetchIntent();
		setStartData();
		setListener();
		getData();
	}

	private void bindView() {
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_person_name = (TextView) findViewById(R.id.tv_person_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_charge_name = (TextView) findViewById(R.id.tv_charge_name);
		tv_change_time = (TextView) findViewById(R.id.tv_change_time);
		ll_question = (LinearLayout) findViewById(R.id.ll_question);
		ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
		tv_reply_content = (TextView) findViewById(R.id.tv_reply_content);

		tv_reply_time = (TextView) findViewById(R.id.tv_reply_time);
		ll_reply_content = (LinearLayout) findViewById(R.id.ll_reply_content);
		ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
		ll_reject = (LinearLayout) findViewById(R.id.ll_reject);
		tv_reject_content = (TextView) findViewById(R.id.tv_reject_content);
		tv_reject_time = (TextView) findViewById(R.id.tv_reject_time);
		iv_history = (ImageView) findViewById(R.id.iv_history);
		tv_cancel_reply = (TextView) findViewById(R.id.tv_cancel_reply);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_reject = (TextView) findViewById(R.id.tv_reject);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
	}

	/**
	 * Only back and history are registered here; iv_icon gets this listener in setData, and only
	 * when the drawing has a file.
	 */
	private void setListener() {
		rl_back.setOnClickListener(this);
		iv_history.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.iv_icon:
				Intent intent = new Intent(this, ProcessImageMarkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("marks",patrolDetailBean.marks);
				intent.putExtras(bundle);
				intent.putExtra("design_mime",patrolDetailBean.design.design_mime);
				startActivity(intent);
				break;
			case R.id.iv_history:
				Intent intent1 = new Intent(this, ProcessHistoryActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("reject_history",(Serializable) patrolDetailBean.reject_history);
				intent1.putExtras(bundle1);
				startActivity(intent1);
				break;
		}
	}


	/**
	 * Loads the per-session values and the image loader before any request reads them.
	 */
	private void fetchIntent() {
		patrol_third_id = getIntent().getStringExtra("patrol_third_id");
		url_icon = SpUtils.getInstance(context).getString(
				"user_pic", "");

		user_id = SpUtils.getInstance(context).getString(
				"user_id", "");

		unit_type = SpUtils.getInstance(this).getString(
				"unit_type", "-1");
		token=SpUtils.getInstance(context).get("token", null);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.pdf_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pdf_default);
	}

	private void setStartData()
	{
		// Placeholder date until the record arrives: substring(0, 11) keeps the first 11
		// characters of the current time string, and setData later overwrites this text with
		// insert_time.
		tv_time.setText("巡检时间:"+TimeTools.getCurTime().substring(0,11));

	}

	/**
	 * Requests getPatrolThirdDetails/{id}. loadStart shows the loading state. A failure shows a
	 * toast and the no-network state. A success calls loadSuccess before parsing, so a bad payload
	 * switches the screen straight back to no-network.
	 */
	private void getData() {
		String url = ConstantUtils.getPatrolThirdDetails+"/"+patrol_third_id;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		final HttpUtils httpUtils = new HttpUtils();
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.shortgmsg(context, "请求失败,请检查网络");
						Log.e("TAG", "" + msg.toString());
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						loadSuccess();
						Log.e("tag", "" + info.result.toString());
						try {
							JSONObject json = new JSONObject(info.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// For errcode "200", msg holds the detail object as a JSON string. Any
							// other code puts the same no-network state on screen, so reload
							// retries the request. A JSONException shows the same no-network state.
							if (errcode.equals("200")) {
								patrolDetailBean = JsonUtils.ToGson(msg,PatrolDetailBean.class);
								setData();

							} else {
								loadNonet();
								ToastUtils.shortgmsg(context, "请求失败" + msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});
	}


	/**
	 * Retry path from the no-network state; it repeats the same GET.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * Renders patrolDetailBean and runs again after every reload, so the status branches set
	 * visibilities directly instead of relying on what the layout started with.
	 */
	private void setData() {
		// With no design or an empty page1_img, the default image is set as the background and
		// nothing is loaded.
		if(patrolDetailBean.design!=null&&!TextUtils.isEmpty(patrolDetailBean.design.page1_img)) {
			bitmapUtils.display(iv_icon,patrolDetailBean.design.page1_img);
		} else {
			iv_icon.setBackgroundResource(R.drawable.pdf_default);
		}
		// The icon becomes clickable only when design_mime is present, because the click handler
		// passes that value on to the mark screen.
		if(patrolDetailBean.design!=null&&!TextUtils.isEmpty(patrolDetailBean.design.design_mime)) {
			iv_icon.setOnClickListener(this);
		}
		int height = iv_icon.getMeasuredHeight();
		int width = iv_icon.getMeasuredWidth();

		tv_title.setText(patrolDetailBean.title);
		tv_name.setText("图纸信息"+patrolDetailBean.project_name+patrolDetailBean.floor_name+patrolDetailBean.marks.room_code);
		tv_person_name.setText("巡检员:"+patrolDetailBean.create_user_name);
		tv_time.setText("巡检时间:"+TimeTools.parseTime(patrolDetailBean.insert_time, TimeTools.ZI_YMD));
		// type chooses the period format: "2" shows year, month and day, "3" shows year and week,
		// and "4" shows year and month. Any other value leaves tv_type unchanged.
		if ("2".equals(patrolDetailBean.type)) {
			tv_type.setText("日检" + patrolDetailBean.year + "年" + patrolDetailBean.month + "月" + patrolDetailBean.day+"日");
		} else if ("3".equals(patrolDetailBean.type)) {
			tv_type.setText("周检" + patrolDetailBean.year + "年" + patrolDetailBean.week + "周");
		} else if ("4".equals(patrolDetailBean.type)) {
			tv_type.setText("月检" + patrolDetailBean.year + "年" + patrolDetailBean.month + "月");
		}
		tv_charge_name.setText(patrolDetailBean.manager_names);
		tv_change_time.setText(TimeTools.parseTime(patrolDetailBean.deadline).substring(0, 11));


		// Status drives the actions. Statuses "1" and "3" offer the reply button only to users
		// listed in a manager_signs group. Status "2" offers the bottom cancel and reject buttons
		// only to the record's creator. Status "4" hides both action areas.
		if ("1".equals(patrolDetailBean.status)) {
			tv_status.setText("待整改");
			ll_reply.setVisibility(View.GONE);
			tv_cancel_reply.setVisibility(View.GONE);
			// Nested scan over each sign group's users. The button is hidden first and becomes
			// visible only when user_id equals a listed user_id; for groups [[a, b], [c]] and
			// user_id c, the match is the second group's first user. break ends the scan of that
			// group's users.
			for (int i = 0; i < patrolDetailBean.manager_signs.size(); i++) {
				for (int j = 0; j < patrolDetailBean.manager_signs.get(i).users.size(); j++) {
					if (user_id.equals(patrolDetailBean.manager_signs.get(i).users.get(j).user_id)) {
						tv_cancel_reply.setVisibility(View.VISIBLE);
						tv_cancel_reply.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProcessDetailActivity.this, ProcessReplyActivity.class);
								intent.putExtra("patrol_third_id", patrol_third_id);
								// Request code 1 pairs with onActivityResult, which reloads when
								// the reply screen returns result 1.
								startActivityForResult(intent, 1);
							}
						});

						break;
					}
				}
			}

		} else if ("2".equals(patrolDetailBean.status)) {
			tv_status.setText("已回复");
			ll_reply.setVisibility(View.VISIBLE);
			tv_cancel_reply.setVisibility(View.GONE);
			if (user_id.equals(patrolDetailBean.create_user)) {
				ll_bottom.setVisibility(View.VISIBLE);
				tv_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancel();
					}
				});
				tv_reject.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ProcessRejectActivity.class);
						intent.putExtra("patrol_third_id", patrol_third_id);
						// count is the number of problem labels, sent as a string and set to 0
						// when problemLists is null; for example, three labels send "3".
						intent.putExtra("count", (patrolDetailBean.problemLists == null ? 0 : patrolDetailBean.problemLists.size())+"");
						startActivityForResult(intent, 1);
					}
				});
			} else {
				ll_bottom.setVisibility(View.GONE);
			}
		} else if ("3".equals(patrolDetailBean.status)) {
			tv_status.setText("已驳回");
			ll_reply.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.GONE);
			tv_cancel_reply.setVisibility(View.GONE);
			for (int i = 0; i < patrolDetailBean.manager_signs.size(); i++) {
				for (int j = 0; j < patrolDetailBean.manager_signs.get(i).users.size(); j++) {
					if (user_id.equals(patrolDetailBean.manager_signs.get(i).users.get(j).user_id)) {
						tv_cancel_reply.setVisibility(View.VISIBLE);
						tv_cancel_reply.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ProcessDetailActivity.this, ProcessReplyActivity.class);
								intent.putExtra("patrol_third_id", patrol_third_id);
								startActivityForResult(intent, 1);
							}
						});

						break;
					}
				}
			}

		} else if ("4".equals(patrolDetailBean.status)) {
			tv_status.setText("已销项");
			ll_bottom.setVisibility(View.GONE);
			tv_cancel_reply.setVisibility(View.GONE);
		}

		// Label rows are rebuilt only when problems exist, so an empty list leaves ll_question as
		// it was.
		if (patrolDetailBean.problemLists != null && patrolDetailBean.problemLists.size() > 0) {
			setProblemData();

		}

		// This check runs after the status branches and overrides their ll_reply visibility: with
		// status "2" and an empty reply_content, the reply block still ends up hidden.
		if (!TextUtils.isEmpty(patrolDetailBean.reply_content)) {
			ll_reply.setVisibility(View.VISIBLE);

			replyData();

		} else {
			ll_reply.setVisibility(View.GONE);
		}

		// The reject block needs both a non-empty reject_content and status "3"; any other status
		// hides it even when reject text is present.
		if (!TextUtils.isEmpty(patrolDetailBean.reject_content) && "3".equals(patrolDetailBean.status)) {
			rejectData();

			ll_reject.setVisibility(View.VISIBLE);
		} else {
			ll_reject.setVisibility(View.GONE);
		}
		// The history icon is shown only when at least one earlier rejection exists, which keeps
		// its click handler from opening an empty history.
		if(patrolDetailBean.reject_history!=null&&patrolDetailBean.reject_history.size()>0) {
			iv_history.setVisibility(View.VISIBLE);
		} else {
			iv_history.setVisibility(View.GONE);
		}




	}

	/**
	 * Fills the reply block. The photo strip is cleared before thumbnails are added so a reload
	 * does not duplicate them, and it is hidden when there are no reply_mimes.
	 */
	private void replyData() {
		tv_reply_time.setText("回复时间 " + TimeTools.parseTime(patrolDetailBean.reply_time).substring(0, 11));
		tv_reply_content.setText(patrolDetailBean.reply_content);
		if (patrolDetailBean.reply_mimes != null && patrolDetailBean.reply_mimes.size() > 0) {
			ll_reply_content.setVisibility(View.VISIBLE);
			ll_photo_list.removeAllViews();
			for (int i = 0; i < patrolDetailBean.reply_mimes.size(); i++) {
				addPicToList(patrolDetailBean.reply_mimes.get(i).mime);
			}


		} else {
			ll_reply_content.setVisibility(View.GONE);

		}
	}

	/**
	 * Fills the reject block with the same 11-character date cut used for the reply time.
	 */
	private void rejectData() {
		tv_reject_content.setText(patrolDetailBean.reject_content);
		tv_reject_time.setText("驳回时间：" + TimeTools.parseTime(patrolDetailBean.reject_time).substring(0, 11));

	}

	/**
	 * Only request code 1 with result code 1 triggers a reload. Other results, including the user
	 * backing out with the default canceled result, leave the screen unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == 1) {
			getData();
		}
	}



	/**
	 * Adds one 60×85 dp thumbnail with a 10 dp right gap. A new loader per picture uses the photo
	 * placeholder instead of the shared loader's default image. Tapping the thumbnail opens
	 * ShowBigImage with the same url.
	 */
	private void addPicToList(final String mime) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 85));
		params.rightMargin = Util.dip2px(context, 10);
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.lh_image_photo);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.lh_image_photo);
		bitmapUtils.display(iv, mime);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);
			}
		});
		ll_photo_list.addView(view, params);
	}

	/**
	 * Confirmation dialog: only the first button's handler sends the request, and the second does
	 * nothing. A progress dialog covers the POST and is dismissed on both outcomes before any
	 * toast appears.
	 */
	private void cancel() {
		Util.showDialog(context, "是否销项?", "是", "否", new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				String url = ConstantUtils.rejectPatrolThird;
				RequestParams params = new RequestParams();
				params.addHeader("Authorization", token);
				params.addBodyParameter("patrol_third_id", patrol_third_id);
				params.addBodyParameter("type", "2");

				final HttpUtils httpUtils = new HttpUtils();
				final Dialog dialog = Util.createProgressDialog(context, "正在提交");
				dialog.show();
				httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								dialog.dismiss();
								ToastUtils.shortgmsg(context, "请求失败,请检查网络");
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								dialog.dismiss();
								Log.e("tag", "" + info.result.toString());
								try {
									JSONObject json = new JSONObject(info.result);
									String errcode = json.getString("errcode");
										String msg = json.getString("msg");
									// On errcode "200" the activity finishes without setting a
									// result; any other code or a JSON parse error only shows the
									// failure toast and keeps the screen open.
									if (errcode.equals("200")) {
										ToastUtils.shortgmsg(context, "销项成功");
										finish();
									} else {
										ToastUtils.shortgmsg(context, "销项失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.shortgmsg(context, "销项失败");
								}
							}
						});
			}
		}, new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}
	/**
	 * Rebuilds the label list from problemLists. It is cleared first so reloads do not stack rows.
	 * Each row is titled with its 1-based position and "type_name > theme_name", and its delete
	 * icon is hidden. Tapping a row opens LabelDetailActivity with that problem and the current
	 * status, using request code 1 so a result of 1 reloads.
	 */
	private void setProblemData() {

		ll_question.removeAllViews();
		final List<PatrolDetailBean.ProblemBean> problems = patrolDetailBean.problemLists;
		for (int i = 0; i < problems.size(); i++) {
			// The final local lets each row's listener capture its own problem rather than the
			// loop index.
			final PatrolDetailBean.ProblemBean problemBean = problems.get(i);
			View view = LayoutInflater.from(this).inflate(R.layout.item_label, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
			ImageView iv_more = (ImageView) view.findViewById(R.id.iv_more);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_content);
			tv_name.setText("标签" + (i + 1));
			tv_content.setText(problemBean.type_name + " > " + problemBean.theme_name);
			iv_delete.setVisibility(View.GONE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LabelDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("problemBean", problemBean);
					intent.putExtras(bundle);
					intent.putExtra("status",patrolDetailBean.status);
					startActivityForResult(intent, 1);
				}
			});
			ll_question.addView(view);
		}

	}
}
