/*
 * Shows the history of records for one notice, chosen by the "notice_id" intent extra, in a list.
 * The screen layout is loaded first. The id is then read and the records are requested through
 * InformModel. On success the whole result is kept in a field, because the adapter reads both its
 * records and its notice while it draws each row. Errors and timeouts show a toast and switch to
 * the no-network state, and the reload callback requests the records again.
 */
package com.mellania.ejianli.ui.inform;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.InformHistoryResult;
import com.mellania.ejianli.bean.InformHistoryResult.Record;
import com.mellania.ejianli.model.InformModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The list is filled once per successful request; until then the ListView has no adapter.
 */
public class InformHistoryListActivity extends BaseActivity {

	private ListView lv;
	/**
	 * Read from the intent in onCreate; sent unchanged on every request, including reloads.
	 */
	private String notice_id;
	/**
	 * Set in onSuccess before the adapter is created, since getItemView reads its notice fields
	 * for reply rows.
	 */
	private InformHistoryResult informHistoryResult;

	/**
	 * The order matters: the layout must be set before findViewById, and notice_id must be read
	 * before getDatas sends the request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		notice_id = getIntent().getStringExtra("notice_id");
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		setBaseTitle("历史记录");
	}

	private void bindListeners() {

	}

	/**
	 * loadStart shows the loading state, and each callback path ends it with loadSuccess,
	 * loadNoData or loadNonet.
	 */
	private void getDatas() {
		loadStart();
		InformModel.getRecord(context, notice_id, new OnRequestListener<InformHistoryResult>() {

			@Override
			public void onSuccess(InformHistoryResult result) {
				loadSuccess();
				informHistoryResult = result;
				// An empty or missing record list leaves the list without an adapter and shows the
				// no-data state instead.
				if (Util.isListNotNull(informHistoryResult.records))
					lv.setAdapter(new MyAdapter(context, informHistoryResult.records));
				else
					loadNoData();
			}

			@Override
			public void onError(String msg) {
				ToastUtils.shortgmsg(context, msg);
				loadNonet();
			}

			@Override
			public void onTimeOut(String msg) {
				// A timeout shows the app's network error string, not the message it was given.
				ToastUtils.shortgmsg(context, getResources().getString(R.string.net_error));
				loadNonet();
			}
		});
	}

	/**
	 * Lets the base class reset its state, then requests the records again.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	/**
	 * Each row holds one Record; its labels, visible sections and reply text depend on
	 * record_type, is_reject and the notice's notice_type.
	 */
	private class MyAdapter extends BaseListAdapter<Record> {

		private BitmapUtils bitmapUtils;

		public MyAdapter(Context context, List<Record> list) {
			super(context, list);
			// The same placeholder drawable is used while an image loads and when loading fails.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled through the ViewHolder tag. Each branch below therefore sets the
			// visibility of every optional section both ways, so a recycled row keeps nothing from
			// the record it showed before.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_inform_history_list, null);
				viewHolder = new ViewHolder();
				viewHolder.ll_reply_parent = (LinearLayout) convertView.findViewById(R.id.ll_reply_parent);
				viewHolder.tv_reply_time = (TextView) convertView.findViewById(R.id.tv_reply_time);
				viewHolder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
				viewHolder.tv_idea_tag = (TextView) convertView.findViewById(R.id.tv_idea_tag);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.et = (EditText) convertView.findViewById(R.id.et);
				viewHolder.fv = (FujianView) convertView.findViewById(R.id.fv);
				viewHolder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				viewHolder.tv_sign_tag = (TextView) convertView.findViewById(R.id.tv_sign_tag);
				viewHolder.iv_sign = (ImageView) convertView.findViewById(R.id.iv_sign);
				viewHolder.ll_fuzeren_parent = (LinearLayout) convertView.findViewById(R.id.ll_fuzeren_parent);
				viewHolder.iv_fuzeren_sign_icon = (ImageView) convertView.findViewById(R.id.iv_fuzeren_sign_icon);
				viewHolder.ll_sign_parent = (LinearLayout) convertView.findViewById(R.id.ll_sign_parent);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			Record item = list.get(position);
			// record_type 1 is a reply row: the reply block is shown, tv_time is hidden, and the
			// reply text is built from the notice.
			if (item.record_type == 1) {
				viewHolder.ll_reply_parent.setVisibility(View.VISIBLE);
				viewHolder.tv_time.setVisibility(View.GONE);
				viewHolder.tv_reply_time.setText("回复时间:" + TimeTools.parseTime(item.record_time));
				viewHolder.tv_idea_tag.setText("详细内容:");
				viewHolder.et.setText(item.content);
				viewHolder.et.setEnabled(false);
				viewHolder.tv_unit_name.setText("回复单位:" + item.record_unit_name);
				viewHolder.tv_sign_tag.setText("工程师/项目负责人(签字):");
				// Each notice type has its own reply template. A null or empty num or
				// project_group_name is left out, but the fixed text around it stays.
				if (informHistoryResult.notice.notice_type == 3) {
					String msgProjectNum = "";
					if (!StringUtil.isNullOrEmpty(informHistoryResult.notice.project_group_name)) {
						msgProjectNum += informHistoryResult.notice.project_group_name;
					}
					// For example, with project_group_name "A" and num "7", the text becomes
					// "A工程，由总监工程师签发的第（7）号…".
					msgProjectNum += "工程，由总监工程师签发的第（";
					if (!StringUtil.isNullOrEmpty(informHistoryResult.notice.num)) {
						msgProjectNum += informHistoryResult.notice.num;
					}
					msgProjectNum += "）号工程暂停令指出的原因已消除，经检查已具备复工条件，请予审核并批准复工。";
					viewHolder.tv_reply_content.setText(msgProjectNum);
				} else if (informHistoryResult.notice.notice_type == 1) {
					String msgstr = "我方接到第（";
					if (!StringUtil.isNullOrEmpty(informHistoryResult.notice.num)) {
						msgstr += informHistoryResult.notice.num;
					}
					msgstr += "）号监理工作联系函后";
					// For example, with num "5" and reply_work "W", the text reads
					// "我方接到第（5）号监理工作联系函后，已按要求完成W工作。特此回复，请予以复查!".
					msgstr += "，已按要求完成" + item.reply_work + "工作。特此回复，请予以复查!";
					viewHolder.tv_reply_content.setText(msgstr);
				} else if (informHistoryResult.notice.notice_type == 2) {
					String msgstr = "我方接到第（";
					if (!StringUtil.isNullOrEmpty(informHistoryResult.notice.num)) {
						msgstr += informHistoryResult.notice.num;
					}
					msgstr += "）号监理通知后";
					msgstr += "，已按要求完成" + item.reply_work + "工作。特此回复，请予以复查!";
					viewHolder.tv_reply_content.setText(msgstr);
				} else {
					String msgstr = "我方接到第（";
					if (!StringUtil.isNullOrEmpty(informHistoryResult.notice.num)) {
						msgstr += informHistoryResult.notice.num;
					}
					msgstr += "）号其他通知后";
					msgstr += "，已按要求完成" + item.reply_work + "工作。特此回复，请予以复查!";
					viewHolder.tv_reply_content.setText(msgstr);
				}
			} else {
				// Any other record_type is a review row. The reply block is hidden, and the time
				// line is shown in its place.
				viewHolder.ll_reply_parent.setVisibility(View.GONE);
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				// A rejection takes priority for the comment label and time label. Otherwise type
				// 2 uses the re-check labels and any other type uses the close-out labels.
				if (item.is_reject == 1) {
					viewHolder.tv_idea_tag.setText("驳回意见:");
					viewHolder.tv_time.setText("驳回时间:" + TimeTools.parseTime(item.record_time));
				} else {
					if (item.record_type == 2) {
						viewHolder.tv_idea_tag.setText("复检意见:");
						viewHolder.tv_time.setText("复检时间:" + TimeTools.parseTime(item.record_time));
					} else {
						viewHolder.tv_idea_tag.setText("销项意见:");
						viewHolder.tv_time.setText("销项时间:" + TimeTools.parseTime(item.record_time));
					}
				}
				// The unit and signer labels follow record_type alone, so a rejected type 2 record
				// still shows the re-check unit label.
				if (item.record_type == 2) {
					viewHolder.tv_unit_name.setText("复检单位:" + item.record_unit_name);
					viewHolder.tv_sign_tag.setText("复查人员（签字）:");
				} else {
					viewHolder.tv_unit_name.setText("销项单位:" + item.record_unit_name);
					viewHolder.tv_sign_tag.setText("销项人员（签字）:");
				}
				viewHolder.et.setText(item.content);
				viewHolder.et.setEnabled(false);
			}
			// The signature section appears only when the record has a non-empty sign value, which
			// is passed to BitmapUtils to display.
			if (!StringUtil.isNullOrEmpty(item.sign)) {
				viewHolder.ll_sign_parent.setVisibility(View.VISIBLE);
				bitmapUtils.display(viewHolder.iv_sign, item.sign);
			} else {
				viewHolder.ll_sign_parent.setVisibility(View.GONE);
			}

			viewHolder.fv.setText("文件:");
			// A null or empty mimes list hides the file view. Otherwise the view is shown, even if
			// every entry is filtered out below.
			if (Util.isListNotNull(item.mimes)) {
				List<DefineFile> list = new ArrayList<DefineFile>();
				viewHolder.fv.setVisibility(View.VISIBLE);
				for (Record.File file : item.mimes) {
					// Entries of type 15 are skipped. Only mime and name are copied into each
					// DefineFile.
					if (file.type != 15) {
						DefineFile defineFile = new DefineFile();
						defineFile.mime = file.mime;
						defineFile.name = file.name;
						list.add(defineFile);
					}
				}
				viewHolder.fv.setData(InformHistoryListActivity.this, list, false, false, 0);
			} else {
				viewHolder.fv.setVisibility(View.GONE);

			}

			// The second signature image follows the same rule as sign, using sign_leader for its
			// own section.
			if (!StringUtil.isNullOrEmpty(item.sign_leader)) {
				viewHolder.ll_fuzeren_parent.setVisibility(View.VISIBLE);
				bitmapUtils.display(viewHolder.iv_fuzeren_sign_icon, item.sign_leader);
			} else {
				viewHolder.ll_fuzeren_parent.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Caches the row's child views so that findViewById runs only when a row is first
		 * inflated.
		 */
		class ViewHolder {
			private LinearLayout ll_reply_parent;
			private TextView tv_reply_time;
			private TextView tv_idea_tag;
			private TextView tv_reply_content;
			private TextView tv_time;
			private EditText et;
			private LinearLayout ll_sign_parent;
			private FujianView fv;
			private TextView tv_unit_name;
			private TextView tv_sign_tag;
			private ImageView iv_sign;
			private LinearLayout ll_fuzeren_parent;
			private ImageView iv_fuzeren_sign_icon;
		}

	}
}
