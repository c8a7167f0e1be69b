/*
 * Edits a list of tender-condition title rows, where each entry in situations is paired by index
 * with an inflated item view in ll_list. Rows passed in the launching intent are drawn by
 * addNetData, and continueData appends blank rows so that at least five show. Removing a row
 * records its server id in del_title_ids and renumbers the rest. Saving returns the non-empty rows
 * and the collected ids as the activity result, while reset either calls a DELETE endpoint or
 * simply adds new blanks. Back and title-left actions compare the rows on screen with the starting
 * copy and ask before leaving when they differ.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.TenderCondition;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTenderConditionActivity extends BaseActivity{

	/**
	 * Entry i must stay paired with child view i of ll_list, because saveData, dataIsChange and
	 * the row delete handlers all index both by the same position.
	 */
	private List<TenderCondition> situations = new ArrayList<TenderCondition>();
	/**
	 * Baseline that dataIsChange compares against; initData fills it with the same objects
	 * received from the intent, and a successful delete-all empties it.
	 */
	private List<TenderCondition> oldsituations = new ArrayList<TenderCondition>();
	/**
	 * Server ids of removed rows, parsed to Integer, returned to the caller under "del_title_ids"
	 * when saving.
	 */
	private List<Integer> del_title_ids = new ArrayList<Integer>();

	/**
	 * When null, reset skips the server call and initData adds blank rows without checking the
	 * unit.
	 */
	private String tendering_id;
	private String unit_id;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_add_tender_condition);
		// fetchIntent must run before initData, which reads situations, and bindViews must run
		// before it too, because initData and the row builders use ll_list.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so super never handles it; on "是" the activity finishes
		// and discards the edits, and on "否" nothing happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!dataIsChange()){
				finish();
			}else{
				Util.showDialog(context, "有数据未保存，是否继续?", "否", "是", new DialogButtonOnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}, new DialogButtonOnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onLeftClick() {
		if (!dataIsChange()){
			finish();
		}else{
			Util.showDialog(context, "有数据未保存，是否继续?", "否", "是", new DialogButtonOnClickListener() {

				@Override
				public void onClick(View v) {
				}
			}, new DialogButtonOnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_save:
			saveData();
			break;
		case R.id.tv_continue_add:
			continueData();
			break;
		case R.id.tv_reset:
			// Ids are collected before the list is replaced, so the rows that already existed on
			// the server are still reported when saving.
			for (int i = 0; i < situations.size(); i++) {
				if (situations.get(i).tendering_situation_title_id != null){
					del_title_ids.add(Integer.parseInt(situations.get(i).tendering_situation_title_id));
				}
			}
			situations = new ArrayList<TenderCondition>();
			ll_list.removeAllViews();
			// With a tendering id, blank rows are added only after the server answers errcode
			// "200"; without one, five blanks are added at once.
			if (tendering_id != null){
				delTenderingSituationTitleAll();
			}else{
				continueData();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 保存数据
	 */
	private void saveData() {
		// Rows whose text is empty are dropped, so the result can be shorter than situations while
		// the saved ids stay with their rows.
		List<TenderCondition> resituations = new ArrayList<TenderCondition>();

		for (int i = 0; i < situations.size(); i++) {
			View view = ll_list.getChildAt(i);
			EditText et_title = (EditText) view.findViewById(R.id.et_title);
			if (!TextUtils.isEmpty(et_title.getText())){
				TenderCondition tenderCondition = new TenderCondition();
				tenderCondition.title = et_title.getText().toString();
				// The tag holds the row type, "1" for text and "2" for number, set by the two
				// toggle listeners.
				tenderCondition.type = et_title.getTag().toString();
				if (situations.get(i).tendering_situation_title_id != null){
					tenderCondition.tendering_situation_title_id = situations.get(i).tendering_situation_title_id;
				}
				resituations.add(tenderCondition);
			}
		}

		// Reuses the launching intent, so its original extras go back along with the new ones, and
		// "deleteall" false tells the caller that no full delete happened.
		Intent intent = getIntent();
		intent.putExtra("situations", (Serializable)resituations);
		intent.putExtra("del_title_ids", (Serializable)del_title_ids);
		intent.putExtra("deleteall", false);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void bindListener() {
		tv_continue_add.setOnClickListener(this);
		tv_reset.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	/**
	 * 继续添加 动态加载item 不足五条 补满5条
	 */
	private void continueData() {
		// Tops the list up to five rows. For example, with 3 rows it adds 2; with 5 or more it
		// adds a full 5.
		int num = 5;
		if (situations != null && situations.size() < 5){
			num = 5 - situations.size();
		}
		for (int i = 0; i < num; i++) {
			View view = View.inflate(context, R.layout.item_tender_condition, null);
			final TextView tv_position  = (TextView) view.findViewById(R.id.tv_position);
			final EditText et_title  = (EditText) view.findViewById(R.id.et_title);
			TextView tv_reset =  (TextView) view.findViewById(R.id.tv_reset);
			final TextView tv_text =  (TextView) view.findViewById(R.id.tv_text);
			final TextView tv_number = (TextView) view.findViewById(R.id.tv_number);

			// New rows start as text type, matching tag "1".
			tv_text.setSelected(true);
			et_title.setTag("1");
			TenderCondition tenderCondition = new TenderCondition();
			tenderCondition.title = et_title.getText().toString();
			tenderCondition.type = et_title.getTag().toString();
			// A placeholder entry with an empty title and no id keeps situations and ll_list the
			// same length.
			situations.add(tenderCondition);
			// The int sum is evaluated first and "." is appended, so with 3 existing children the
			// label is "4.".
			tv_position.setText(ll_list.getChildCount()+1 + ".");
			tv_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					et_title.setInputType(InputType.TYPE_CLASS_TEXT);
					tv_number.setSelected(false);
					tv_text.setSelected(true);
					et_title.setTag("1");
				}
			});
			tv_number.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					et_title.setInputType(InputType.TYPE_CLASS_TEXT);
					tv_number.setSelected(true);
					tv_text.setSelected(false);
					et_title.setTag("2");
				}
			});
			tv_reset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The index is read back from the label instead of being captured from the
					// loop, because earlier removals shift positions; for example "3." gives index
					// 2. resetPosition keeps the labels current.
					int finalI = Integer.parseInt(tv_position.getText().toString().replace(".", "")) - 1;
					if (situations.get(finalI).tendering_situation_title_id != null){
						del_title_ids.add(Integer.parseInt(situations.get(finalI).tendering_situation_title_id));
					}
					situations.remove(finalI);
					ll_list.removeViewAt(finalI);
					resetPosition();
				}
			});
			ll_list.addView(view);
		}
	}

	/**
	 * 重置position
	 */
	private void resetPosition() {
		// After a removal, relabels every row from 1 and pads back to five. For example, six rows
		// minus one leaves five and adds nothing, while five minus one leaves four and
		// continueData adds one blank.
		TextView tv_position;
		for (int i = 0; i < situations.size(); i++) {
			tv_position  = (TextView) ll_list.getChildAt(i).findViewById(R.id.tv_position);
			tv_position.setText(i+1 + ".");
		}
		if (situations.size() < 5){
			continueData();
		}
	}

	private void initData() {
		setBaseTitle("投标情况一览表");
		// Only unit users see the reset, save and continue-add buttons.
		if (Util.isCurrentUserIsUnit(context)){
			tv_reset.setVisibility(View.VISIBLE);
			tv_save.setVisibility(View.VISIBLE);
			tv_continue_add.setVisibility(View.VISIBLE);
		}else{
			tv_reset.setVisibility(View.GONE);
			tv_save.setVisibility(View.GONE);
			tv_continue_add.setVisibility(View.GONE);
		}

		if (situations != null && situations.size() > 0){
			for (int i = 0; i < situations.size(); i++) {
				oldsituations.add(situations.get(i));
			}

			addNetData();
			// Without a tendering id, rows are always padded; with one, padding happens only when
			// the intent's unit_id matches the local unit and the user is a unit user.
			if (tendering_id == null){
				if (situations.size() < 5){
					continueData();
				}
			}else{
				if (unit_id != null && Util.getLocalUnitId(context).equals(unit_id) && Util.isCurrentUserIsUnit(context) && situations.size() < 5){
					continueData();
				}
			}
		}else{
			continueData();
		}
	}

	/**
	 * 获取网络数据显示
	 */
	private void addNetData() {
		for (int i = 0; i < situations.size(); i++) {
			View view = View.inflate(context, R.layout.item_tender_condition, null);
			final TextView tv_position  = (TextView) view.findViewById(R.id.tv_position);
			final EditText et_title  = (EditText) view.findViewById(R.id.et_title);
			TextView tv_reset =  (TextView) view.findViewById(R.id.tv_reset);
			final TextView tv_text =  (TextView) view.findViewById(R.id.tv_text);
			final TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
			// Rows are read-only, with no delete and no type toggles, unless the passed unit_id
			// equals the local unit id.
			if (unit_id == null || !Util.getLocalUnitId(context).equals(unit_id)){
				et_title.setEnabled(false);
				tv_reset.setVisibility(View.INVISIBLE);
				tv_text.setClickable(false);
				tv_number.setClickable(false);
			}else{
				et_title.setEnabled(true);
				tv_reset.setVisibility(View.VISIBLE);
				tv_text.setClickable(true);
				tv_number.setClickable(true);
			}
			// Type "1" selects the text toggle, and any other value selects the number toggle; the
			// tag keeps the incoming type value unchanged.
			if ("1".equals(situations.get(i).type)){//文本
				et_title.setText(situations.get(i).title);
				et_title.setInputType(InputType.TYPE_CLASS_TEXT);
				tv_number.setSelected(false);
				tv_text.setSelected(true);
				et_title.setTag(situations.get(i).type);
			}else{//数字
				et_title.setText(situations.get(i).title);
				et_title.setInputType(InputType.TYPE_CLASS_TEXT);
				tv_number.setSelected(true);
				tv_text.setSelected(false);
				et_title.setTag(situations.get(i).type);
			}
			tv_position.setText(ll_list.getChildCount()+1 + ".");
			tv_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					et_title.setInputType(InputType.TYPE_CLASS_TEXT);
					tv_number.setSelected(false);
					tv_text.setSelected(true);
					et_title.setTag("1");
				}
			});
			tv_number.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For loaded rows, choosing number also switches the keyboard to numeric
					// input.
					et_title.setInputType(InputType.TYPE_CLASS_NUMBER);
					tv_number.setSelected(true);
					tv_text.setSelected(false);
					et_title.setTag("2");
				}
			});
			tv_reset.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int finalI = Integer.parseInt(tv_position.getText().toString().replace(".", "")) - 1;
					if (situations.get(finalI).tendering_situation_title_id != null){
						del_title_ids.add(Integer.parseInt(situations.get(finalI).tendering_situation_title_id));
					}
					situations.remove(finalI);
					ll_list.removeViewAt(finalI);
					resetPosition();
				}
			});
			ll_list.addView(view);
		}
	}

	/**
	 * Assigned in bindViews; ll_list holds one item view per entry of situations.
	 */
	private LinearLayout ll_list;
	private TextView tv_continue_add;
	private TextView tv_reset;
	private TextView tv_save;
	private void bindViews() {
		ll_list  = (LinearLayout) this.findViewById(R.id.ll_list);
		tv_continue_add=(TextView)this.findViewById(R.id.tv_continue_add);
		tv_reset=(TextView)this.findViewById(R.id.tv_reset);
		tv_save=(TextView)this.findViewById(R.id.tv_save);
	}

	/**
	 * situations falls back to an empty list when the caller passes no "situations" extra. The
	 * empty-list branch in initData covers that case.
	 */
	private void fetchIntent() {
		situations  = (List<TenderCondition>) getIntent().getSerializableExtra("situations");
		if (situations == null){
			situations = new ArrayList<TenderCondition>();
		}
		tendering_id = getIntent().getStringExtra("tendering_id");
		unit_id = getIntent().getStringExtra("unit_id");
		UtilLog.e("tag", JsonUtils.toJSonStr(oldsituations));
	}

	/**
	 * 删除全部投标情况标题
	 */
	private void delTenderingSituationTitleAll() {
		// Sends the stored token as the Authorization header and tendering_id as a query parameter
		// on a DELETE request.
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.delTenderingSituationTitleAll;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("tendering_id",tendering_id);

		// The progress dialog is dismissed in both callbacks before any parsing, so a JSON error
		// only prints a stack trace.
		final Dialog dialog = Util.createProgressDialog(context, "");
		Util.showDialog(dialog, context);
		httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "请求失败，请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("tag", arg0.result.toString());
				dialog.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as the string "200". On success the result is set with
					// "deleteall" true, but the activity stays open, and both lists are emptied
					// before five blank rows are added.
					if (str.equals("200")) {
						ToastUtils.shortgmsg(context,"成功");
						Intent intent = getIntent();
						intent.putExtra("deleteall", true);
						setResult(RESULT_OK,intent);
						// Clearing the baseline makes the emptied server state the new reference
						// for dataIsChange.
						situations = new ArrayList<TenderCondition>();
						oldsituations = new ArrayList<TenderCondition>();
						continueData();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rebuilds the non-empty rows from the views the same way saveData does, then reports whether
	 * they differ from oldsituations.
	 */
	private boolean dataIsChange() {
		if (oldsituations == null){
			oldsituations = new ArrayList<TenderCondition>();
		}

		List<TenderCondition> resituations = new ArrayList<TenderCondition>();

		for (int i = 0; i < situations.size(); i++) {
			View view = ll_list.getChildAt(i);
			EditText et_title = (EditText) view.findViewById(R.id.et_title);

			if (!TextUtils.isEmpty(et_title.getText()) && !StringUtil.isNullOrEmpty(et_title.getText().toString())){
				TenderCondition tenderCondition = new TenderCondition();
				tenderCondition.title = et_title.getText().toString();
				tenderCondition.type = et_title.getTag().toString();
				if (situations.get(i).tendering_situation_title_id != null){
					tenderCondition.tendering_situation_title_id = situations.get(i).tendering_situation_title_id;
				}
				resituations.add(tenderCondition);
			}
		}

		// For example, starting from 3 rows and clearing one title leaves 2 non-empty rows against
		// 3, so this counts as changed. Having fewer child views than baseline rows also counts.
		if (oldsituations.size() != resituations.size() || (ll_list.getChildCount() < oldsituations.size())){
			return true;
		}else{
			// Rows are compared by position on title and type. Ids are checked in both directions,
			// so an id present on only one side counts as a change.
			for (int i = 0; i < resituations.size(); i++) {
				if (!oldsituations.get(i).title.equals(resituations.get(i).title) || !oldsituations.get(i).type.equals(resituations.get(i).type) 
						|| (oldsituations.get(i).tendering_situation_title_id != null && (!oldsituations.get(i).tendering_situation_title_id.equals(resituations.get(i).tendering_situation_title_id))) 
						|| (resituations.get(i).tendering_situation_title_id != null && (!resituations.get(i).tendering_situation_title_id.equals(oldsituations.get(i).tendering_situation_title_id)))){
					return true;
				}
			}
			return false;
		}
	}
}
