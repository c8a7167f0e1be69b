/*
 * Runs the screen for a new safety patrol check. It shows the project name, the inspector's name
 * and today's date, all read from shared preferences. It loads the check's inspection records from
 * the server into a list. Records are added or edited in AddPatrolRecordAty, and the whole check
 * is then submitted. All steps hinge on safety_common_check_id, where "0" means no record exists
 * yet; each record-screen result replaces it and reloads the list. After a successful submit, the
 * user either goes to rectification or enters the red-packet flow, and both paths can end by
 * finishing this activity.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.AddSccCheckBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.RecordPollingEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NewPatrolActivity extends BaseActivity {

	private TextView mTv_process_title_new_patrol;
	private TextView mTv_name_new_patrol;
	private TextView mTv_time_new_patrol;
	private LinearLayout mLl_patrol_record_new_patrol;
	private ImageView mIv_add_new_patrol;
	private MyListView mLv_new_patrol;
	private CheckBox mCheckBox_ok;
	private Button mBt_send_new_patrol;
	/**
	 * Request code for both ways of opening the record screen; onActivityResult only reacts when
	 * the result carries this code and RESULT_OK.
	 */
	private int RECORD_POLlING = 100;
	/**
	 * "0" is the sentinel for no saved check: the list is not loaded, submitting is refused and no
	 * draft toast appears on back.
	 */
	private String safety_common_check_id = "0";
	private List<RecordPollingEntity> datas = new ArrayList<>();
	private RecordPollingEntity recordPollingEntity = new RecordPollingEntity();
	/**
	 * Rows from the latest details response, null before the first success; the adapter and the
	 * item click both read it by position.
	 */
	List<SccDetailsEntity.MsgBean.QuestionListsBean> listsBeen;
	/**
	 * Built lazily on the first successful submit, then reused with the listeners it got then.
	 */
	private RedPaperUtil redPaperUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// View fields are bound before listeners and data use them, and the id is read before
		// initData checks it.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.new_patrol_aty);
		setBaseTitle("新增检查");
		bindIntent();
		bindViews();
		setListener();
		initData();
	}

	/**
	 * 获取指定的intent的值
	 */
	private void bindIntent() {
		// Replaces the "0" default with the caller's id.
		safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
	}

	/**
	 * 从SP中获取的值
	 */
	private void initData() {

		String name = SpUtils.getInstance(context).get("user_name", null);
		String project_name = SpUtils.getInstance(context).get("project_group_name", null);
		SimpleDateFormat sdf = new SimpleDateFormat();
		// Current date in the TimeTools ZI_YMD pattern, shown as the check date.
		String project_time = TimeTools.getCurTime(TimeTools.ZI_YMD);
		mTv_process_title_new_patrol.setText(project_name);
		mTv_name_new_patrol.setText("检查员：" + name);
		mTv_time_new_patrol.setText(project_time + "");
		if (!safety_common_check_id.equals("0")) {//有id的情况下，才请求详情，没有id就不请求
			netData();
		}

	}

	private void netData() {
		// netHttpIP is not declared in this class; it is reassigned on every load, so only the
		// latest request's callback is kept there.
		netHttpIP = new AddRecodNet(new MyCallBack<SccDetailsEntity>() {
			@Override
			public void onMySucess(SccDetailsEntity sccDetailsEntity) {
				listsBeen = null;
				// MyAdapter reads this field directly, so replacing it also changes what an
				// adapter already set returns for its count and rows.
				listsBeen = sccDetailsEntity.getMsg().getQuestionLists();
				// An empty list sets no new adapter and does not make a hidden list visible.
				if (!listsBeen.isEmpty()) {
					mLv_new_patrol.setVisibility(View.VISIBLE);
					mLv_new_patrol.setAdapter(new MyAdapter());
				}
			}

			@Override
			public void onMyFail(HttpException error, String msg) {
				// Ends the loading state before reporting the error message.
				loadSuccess();
				ToastUtils.shortgmsg(context, "请求记录列表错误：" + msg);
			}
		});
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
		params.addQueryStringParameter("safety_common_check_id", safety_common_check_id);
		// The details are requested with step "1" next to the check id, plus the stored token as
		// the Authorization header.
		params.addQueryStringParameter("step", "1");
		netHttpIP.request(params, ConstantUtils.getSccDetails, HttpRequest.HttpMethod.GET);

	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		mTv_process_title_new_patrol = (TextView) findViewById(R.id.tv_process_title_new_patrol);
		mTv_name_new_patrol = (TextView) findViewById(R.id.tv_name_new_patrol);
		mTv_time_new_patrol = (TextView) findViewById(R.id.tv_time_new_patrol);
		mLl_patrol_record_new_patrol = (LinearLayout) findViewById(R.id.ll_patrol_record_new_patrol);
		mIv_add_new_patrol = (ImageView) findViewById(R.id.iv_add_new_patrol);
		mLv_new_patrol = (MyListView) findViewById(R.id.lv_new_patrol);
		// Hidden until a details response returns at least one record.
		mLv_new_patrol.setVisibility(View.GONE);
		mCheckBox_ok = (CheckBox) findViewById(R.id.checkBox_ok);
		mBt_send_new_patrol = (Button) findViewById(R.id.bt_send_new_patrol);
	}

	/**
	 * 控件的点击事件
	 */
	private void setListener() {
		mLl_patrol_record_new_patrol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		mIv_add_new_patrol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addRecord();
			}
		});
		mBt_send_new_patrol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addNet();
			}
		});

		mLv_new_patrol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Tapping a row opens the record screen with that row's bean and the current id,
				// so an existing record is edited rather than created.
				Intent intent = new Intent(context, AddPatrolRecordAty.class);
				SccDetailsEntity.MsgBean.QuestionListsBean bean = listsBeen.get(position);
				intent.putExtra("bean", bean);
				intent.putExtra("safety_common_check_id", safety_common_check_id);
				startActivityForResult(intent, RECORD_POLlING);
			}
		});

	}

	/**
	 * Opens the record screen with the current id, which is "0" before any record is saved; the id
	 * it returns is handled in onActivityResult.
	 */
	private void addRecord() {

		//调用添加记录界面，两种情况都传入当前的safety_common_check_id
		if (safety_common_check_id.equals("0")) {
			Intent intent = new Intent(context, AddPatrolRecordAty.class);
			intent.putExtra("safety_common_check_id", safety_common_check_id);
			startActivityForResult(intent, RECORD_POLlING);
		} else {
			Intent intent = new Intent(context, AddPatrolRecordAty.class);
			intent.putExtra("safety_common_check_id", safety_common_check_id);
			startActivityForResult(intent, RECORD_POLlING);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//返回的是回来添加或者修改记录的时候，
		if (RECORD_POLlING == requestCode && resultCode == RESULT_OK) {
			if (data != null) {
				// The returned id becomes the current one. For example, after the first record is
				// saved it goes from "0" to the server's id, which enables loading, submitting and
				// the draft toast.
				safety_common_check_id = data.getStringExtra("safety_common_check_id");
				netData();

			}

		}
	}

	/**
	 * 添加安全巡查记录
	 */
	private void addNet() {

		//提交检查总记录，返回是否需要整改，需要整改时提醒：有不合格检查项
		if (safety_common_check_id.equals("0")) {
			ToastUtils.shortgmsg(context, "请添加巡查记录");
		} else {
			// Both callbacks below call loadSuccess, so the loading state ends on success or
			// failure.
			loadStart();
			netHttpIP = new AddRecodNet(new MyCallBack<AddSccCheckBean>() {
				@Override
				public void onMySucess(AddSccCheckBean addSccCheckBean) {
					//生成红包
					String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
					if (redPaperUtil == null) {
						redPaperUtil = new RedPaperUtil(context);
						redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
							@Override
							public void OnRedPaperDataChange(String change) {
								// A change in red-packet data ends this screen.
								finish();
							}
						});
						redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
							@Override
							public void onIsCreateRewordOrder(String result, String unitResult) {
								UtilLog.e("tag", "走过创建");
								// Only a result of 1 shows the red-packet popup, anchored on the
								// patrol record layout.
								if (1 == Integer.parseInt(result)) {
									UtilLog.e("tag", "可以创建");
									redPaperUtil.context = context;
									redPaperUtil.showRedPaperPW(context, mLl_patrol_record_new_patrol);
								}
							}
						});
					}
					loadSuccess();
					// The rectification prompt appears only when errcode is 200 and
					// need_rectification is 1; any other response goes straight to the red-packet
					// check.
					if (addSccCheckBean.getErrcode() == 200 && addSccCheckBean.msg.need_rectification == 1) {
						Util.showDialog(context, "有不合格检查项\n是否发送整改", "不整改", "整改", new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								ToastUtils.shortgmsg(context, "巡查完成");
								// Declining rectification still runs the red-packet check for this
								// check id.
								redPaperUtil.isCreateRewordOrder(context, project_group_id, "34", safety_common_check_id);
							}
						}, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								// Accepting opens the rectification screen with the same id and
								// closes this one.
								Intent intent = new Intent(context, SendRectificationActivity.class);
								intent.putExtra("safety_common_check_id", safety_common_check_id);
								startActivity(intent);
								finish();
							}
						});
					} else {
						redPaperUtil.isCreateRewordOrder(context, project_group_id, "34", safety_common_check_id);
					}


				}

				@Override
				public void onMyFail(HttpException error, String msg) {
					loadSuccess();
					ToastUtils.shortgmsg(context, "异常" + msg);
				}
			});
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
			// The id is sent as a POST body parameter, not as a query string as in netData.
			params.addBodyParameter("safety_common_check_id", safety_common_check_id);
			netHttpIP.request(params, ConstantUtils.addSccCheck, HttpRequest.HttpMethod.POST);
		}


	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling; a non-"0" id means records were already saved on
		// the server.
		if (!safety_common_check_id.equals("0")) {
			ToastUtils.shortgmsg(context, "草稿已保存");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Renders one row per entry in listsBeen.
	 */
	class MyAdapter extends MyBaseAdapter {

		private LayoutInflater inflate;

		MyAdapter() {
			inflate = LayoutInflater.from(context);
		}

		@Override
		public int getNum() {
			return listsBeen.size();
		}

		@Override
		public View getContenView(int position, View view, ViewGroup viewGroup) {
			// A new row is inflated on every call and the passed-in view is not reused.
			view = inflate.inflate(R.layout.item_lv_record_newpatrolaty, null);
			ViewHolder holder = new ViewHolder(view);
			// Titles count from 1: position 0 shows "记录1".
			holder.tv_title.setText("记录" + (position + 1));
			holder.tv_content.setText(listsBeen.get(position).getNode_name());
			return view;
		}

		class ViewHolder {
			private TextView tv_title;
			private TextView tv_content;

			public ViewHolder(View view) {
				tv_title = (TextView) view.findViewById(R.id.tv_title_lv_add_patrol);
				tv_content = (TextView) view.findViewById(R.id.tv_content_lv_add_patrol);
			}
		}
	}
}
