/*
 * Shows one safety patrol question taken from the launching Intent, and lets the user submit a
 * rectification result back to the server. onCreate runs bindIntent, bindViews, bindListenter and
 * initData in that order, because initData reads both the bean from the Intent and the views that
 * bindViews finds. initData fills the read-only fields and sets up three list adapters. The two
 * checklist adapters write each checkbox change into AlterChoseBean lists that line up index for
 * index with the bean's item lists. addData then gathers those lists and the two AddFileView
 * widgets into an AddAlterRecordBean, and alterNetData posts it as a multipart request with an
 * Authorization token header.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.ACCOtherNodeBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.AddAlterRecordBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.AlterChoseBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：安全巡查整改情况Activity 里面显示巡查详情
 */
public class ReviewPatrolRecordActivity extends BaseActivity {
	private LinearLayout ll_content_problem_add_record;
	private LinearLayout ll_lv_and_title;
	private TextView tv_title_check_add_patrol;
	private TextView tv_start;
	private TextView tv_sumbit;
	private MyListView lv_content_check_add_patrol;
	private LinearLayout ll_patrol_ietm_add_record;
	private TextView tv_item_patrol;
	private LinearLayout ll_patrol_location_new_patrol;
	private EditText et_patyrol_location_new_patrol;
	private EditText et_content_problem;
	private EditText et_rectification_result;
	private AddFileView afv;
	private Button bt_ok;
	private MyListView lv_images;
	private MyListView lv_my_check;
	private LinearLayout ll_other_chose;
	private LinearLayout ll_record_my_chose;
	private OtherChoseAdapter otherAdapter;
	/**
	 * Replaced in bindIntent by the serialized "bean" extra, so initData and the adapters always
	 * read the copy from the Intent.
	 */
	SccDetailsEntity.MsgBean.QuestionListsBean bean = new SccDetailsEntity.MsgBean.QuestionListsBean();
	private List<SccDetailsEntity.MsgBean.QuestionListsBean.ItemListsBean> itemLists;
	List<SccDetailsEntity.MsgBean.QuestionListsBean.OtherItemListsBean> otherItemListsBeans;
	List<SccDetailsEntity.MsgBean.QuestionListsBean.RectificationListsBean> rectificationLists;
	private ScrollView scroll_view;
	/**
	 * Holds one entry for each element of itemLists, in the same order, so MyChoseAdapter's
	 * position indexes both lists. Each entry carries the item id plus the status that the
	 * checkbox listener writes: 3 when checked, 2 when unchecked.
	 */
	private List<AlterChoseBean> itemListdatas = new ArrayList<AlterChoseBean>();
	//其他检查单位项
	private List<AlterChoseBean> itemListdatas_other = new ArrayList<AlterChoseBean>();

	private AddFileView afv_rectification_result;
	/**
	 * Collects the submission in addData and lives as long as the activity, so a later submit with
	 * no new files still carries the files set by an earlier one.
	 */
	private AddAlterRecordBean addAlterRecordBean = new AddAlterRecordBean();
	private String safety_common_check_id = "";
	private String check_process = "0";
	/**
	 * bindIntent overwrites the default "0" with the Intent extra, which is null when the extra is
	 * absent. initData shows the name only when it is neither null nor "0".
	 */
	private String insert_unit_name = "0";
	private String states = "0";
	/**
	 * Built in initData alongside otherItemListsBeans and itemListdatas_other. OtherChoseAdapter
	 * reads the status from here, and the title and unit name from otherItemListsBeans at the same
	 * position.
	 */
	private List<ACCOtherNodeBean> otherItemLists = new ArrayList<ACCOtherNodeBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_review_record);
		setBaseTitle("整改情况");
		bindIntent();
		bindViews();
		bindListenter();
		initData();
	}
	/**
	 * 显示详情数据
	 */
	private void initData() {
		// tv_start keeps its layout text unless insert_unit_name holds a real name; the other
		// header fields are copied from bean without checks.
		tv_title_check_add_patrol.setText(bean.getNode_name());
		tv_item_patrol.setText(bean.getProject_ids_name());
		et_patyrol_location_new_patrol.setText(bean.getLocation());
		et_content_problem.setText(bean.getQuestion_desc());
		List<SccDetailsEntity.MsgBean.QuestionListsBean.QuestionMimesBean> questionMimes = bean.getQuestionMimes();
	   rectificationLists = bean.getRectificationLists();
		// The per-unit rectification list is optional: when it is null or empty, the list view is
		// hidden and gets no ImageAdapter.
		if (rectificationLists!=null&&rectificationLists.size()>0){
			lv_images.setAdapter(new ImageAdapter());
		}else {
			lv_images.setVisibility(View.GONE);
		}
		itemLists = bean.getItemLists();
		// Calls size() directly, so the bean must carry a non-null item list here. Each item gets
		// a fresh AlterChoseBean that carries only its question_item_id until a checkbox sets its
		// status.
		if (itemLists.size()>0){
			for (int i = 0; i <itemLists.size() ; i++) {
				AlterChoseBean dataAll = new AlterChoseBean();
				dataAll.setQuestion_item_id(itemLists.get(i).getQuestion_item_id());
				itemListdatas.add(dataAll);
			}
			//    判断是否选中
			lv_content_check_add_patrol.setAdapter(new MyChoseAdapter());
		}
		if (insert_unit_name != null && !insert_unit_name.equals("0")){
			tv_start.setText(insert_unit_name);
		}

		// The submitting unit's name comes from SpUtils under "unit_name", with an empty string
		// when the key is absent.
		tv_sumbit.setText(SpUtils.getInstance(context).getString("unit_name",""));


		// Filters questionMimes in place, so the bean's own attachment list loses its non-http
		// entries.
		showAddFileView(questionMimes);
		otherItemListsBeans = bean.getOtherItemLists();
		if (otherItemListsBeans!=null&&!otherItemListsBeans.isEmpty()){
			for (int i = 0; i <otherItemListsBeans.size() ; i++) {
				// The status passed in here decides which row layout OtherChoseAdapter draws; 0 is
				// passed as the third argument.
				ACCOtherNodeBean data = new ACCOtherNodeBean(otherItemListsBeans.get(i).getStatus(),otherItemListsBeans.get(i).getNode_name(),0);
				AlterChoseBean dataAll = new AlterChoseBean();
				dataAll.setQuestion_item_id(otherItemListsBeans.get(i).getQuestion_item_id());
				itemListdatas_other.add(dataAll);
				otherItemLists.add(data);
			}
			otherAdapter = new OtherChoseAdapter();
			lv_my_check.setAdapter(otherAdapter);
			// Both "other unit" sections are made visible only when at least one other-unit item
			// exists.
			ll_other_chose.setVisibility(View.VISIBLE);
			ll_record_my_chose.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 获取intent
	 */
	private void bindIntent() {
		// A missing string extra yields null, which replaces field defaults such as "" and "0".
		bean  = (SccDetailsEntity.MsgBean.QuestionListsBean) getIntent().getSerializableExtra("bean");
		safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
		check_process = getIntent().getStringExtra("check_process");
		insert_unit_name = getIntent().getStringExtra("insert_unit_name");
		states = getIntent().getStringExtra("states");
	}
	/**
	 * 绑定控件的监听器
	 */
	private void bindListenter() {
		// The click runs addData, which builds addAlterRecordBean and submits it in one step.
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addData();
			}
		});

	}
	/**
	 * 添加安全巡查 整改内容
	 */
	private void addData() {
		//0.设置巡查ID
		addAlterRecordBean.setSafety_common_check_question_id(safety_common_check_id);
		//3.设置 整改结果
		if (et_rectification_result.getText()!=null) {
			// The text of the result field is stored even when empty, so an empty field still
			// sends an empty result.
			String rectification_result = et_rectification_result.getText().toString();
			addAlterRecordBean.setRectification_result(rectification_result);
		}
		//4. 设置要删除的网络文件
		List<DefineFile> defineFiles1= afv.getYinpinDeleteNetList();
		List<DefineFile> defineFiles2= afv.getShipinDeleteNetList();
		List<DefineFile> defineFiles3= afv.getPicDeleteNetList();
		//最终结果
		List<Integer> del_files = new ArrayList<Integer>();
		// Deletions come from afv, the view that holds the question's own files, and the ids are
		// merged in Yinpin, Shipin, Pic order. For files loaded by showAddFileView, fileId is
		// String.valueOf of the numeric question_mime_id, so Integer.valueOf parses it back: ids
		// "12" and "15" give del_files [12, 15].
		if (defineFiles1!=null&&defineFiles1.size()>0){
			for (int i = 0; i <defineFiles1.size() ; i++) {
				del_files.add(Integer.valueOf(defineFiles1.get(i).fileId));
			}
		}
		if (defineFiles2!=null&&defineFiles2.size()>0){
			for (int i = 0; i <defineFiles2.size() ; i++) {
				del_files.add(Integer.valueOf(defineFiles2.get(i).fileId));
			}
		}
		if (defineFiles3!=null&&defineFiles3.size()>0){
			for (int i = 0; i <defineFiles3.size() ; i++) {
				del_files.add(Integer.valueOf(defineFiles3.get(i).fileId));
			}
		}
		//5.设置files文件集合
		//将本地新增的文件封装为File集合传递过去
		List<File> list = new ArrayList<File>();
		// New attachments come from afv_rectification_result. The mime of each local DefineFile
		// holds a path, which becomes a File for the multipart body.
		List<DefineFile> list1 = afv_rectification_result.getYinpinLocalList();
		List<DefineFile> list2 = afv_rectification_result.getShipinLocalList();
		List<DefineFile> list3 = afv_rectification_result.getPicLocalList();
		// Unlike the delete lists above, these three lists are iterated without a null check, so
		// AddFileView must return non-null lists here.
		for (int i = 0; i <list1.size() ; i++) {
			list.add(new File(list1.get(i).mime));
		}
		for (int i = 0; i <list2.size() ; i++) {
			list.add(new File(list2.get(i).mime));
		}
		for (int i = 0; i <list3.size() ; i++) {
			list.add(new File(list3.get(i).mime));
		}

		for (File file : list) {
			UtilLog.e("tag","上传的路径"+file.getAbsolutePath());
		}
		// files is set only when something was added; otherwise the bean keeps its previous value.
		if (list.size()>0) {
			addAlterRecordBean.setFiles(list);
		}
		// del_files is set even when empty, and alterNetData then sends "[]".
		addAlterRecordBean.setDel_files(del_files);

		List<AlterChoseBean> itemList = new ArrayList<AlterChoseBean>();

		for (int i = 0; i <itemListdatas.size() ; i++) {
			// Only entries with status 3 are sent, meaning items whose checkbox was ticked. Items
			// unticked back to 2 and items never touched are left out.
			if (itemListdatas.get(i).getStatus()==3) {
				//添加选中项
				itemList.add(itemListdatas.get(i));
			}
		}
		//其他检查单位集合
		for (int i = 0; i <itemListdatas_other.size() ; i++) {
			// Other-unit ticks are appended after the main checklist ticks, so the sent list has
			// the main items first.
			if (itemListdatas_other.get(i).getStatus() ==3) {
				itemList.add(itemListdatas_other.get(i));
			}
		}
		addAlterRecordBean.setItemLists(itemList);
		alterNetData();

	}

	/**
	 * 提交数据
	 */
	private void alterNetData() {
		// canNet decides whether anything is sent; when it returns false, no request is built.
		if (addAlterRecordBean.canNet(context)) {
			// Each submission creates its own RequestQueue, and whichever callback fires stops it.
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			HashMap<String, String> map = new HashMap<String, String>();
			//0.1 安全巡查 问题id
			map.put("safety_common_check_question_id", addAlterRecordBean.getSafety_common_check_question_id());
			//0.2拼接选项集合 itemLists
			if (addAlterRecordBean.getItemLists() != null) {
				// The list is serialized with List.toString, which wraps each element's toString
				// in brackets separated by ", ". The server receives that text.
				map.put("itemLists", addAlterRecordBean.getItemLists().toString());
			} else {
				map.put("itemLists", "[]");
			}
			//0.3拼接整改结果  rectification_result
			if (addAlterRecordBean.getRectification_result()!=null) {
				map.put("rectification_result", addAlterRecordBean.getRectification_result());
			}

			if (addAlterRecordBean.getDel_files()!=null&&addAlterRecordBean.getDel_files().size()>0) {
				// For del_files [12, 15] this sends the string "[12, 15]"; the else branch sends
				// the same "[]" that an empty list would produce.
				map.put("del_files", addAlterRecordBean.getDel_files().toString());
			} else {
				map.put("del_files", "[]");
			}

			// Both callbacks dismiss this dialog first, so it closes on success and on failure.
			final Dialog dialog = Util.createProgressDialog(context, "正在保存");
			dialog.show();
			MultipartRequest mmulRequest = new MultipartRequest(ConstantUtils.addSccRectificationResult, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error the activity stays open, so the user can submit again.
					dialog.dismiss();
					mQueue.stop();
					ToastUtils.shortgmsg(context,"请检查网络连接是否异常");
				}
			}, new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					dialog.dismiss();
					mQueue.stop();
					UtilLog.e("tag","返回的结果"+s.toString());
					// If errcode or msg is missing, a JSONException is thrown and caught silently,
					// and no toast appears. A msg that is not a JSON object is caught the same
					// way, after the success toast.
					try {
						JSONObject all = new JSONObject(s.toString());
						String errcode = all.getString("errcode");
						String msg = all.getString("msg");
						// errcode is compared as the string "200"; any other value shows the
						// server's msg instead.
						if ("200".equals(errcode)){
							ToastUtils.imgmsg(context,"上传成功",true);
							new JSONObject(msg);

						}else {
							ToastUtils.imgmsg(context,msg,true);
						}
					} catch (Exception e) {
					}
					// finish sits outside the try, so it runs after every successful HTTP
					// response, whatever errcode says.
					finish();
				}
			}, "files", addAlterRecordBean.getFiles(), map) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					// The token stored in SpUtils is sent as-is as the Authorization header.
					headers.put("Authorization", SpUtils.getInstance(context).get("token", null));
					return headers;
				}
			};
			mQueue.add(mmulRequest);
		}
	}
	/**
	 * 绑定控件
	 */
	private void bindViews() {
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		scroll_view.smoothScrollTo(0, 0);
		ll_content_problem_add_record = (LinearLayout) findViewById(R.id.ll_content_problem_add_record);
		ll_lv_and_title = (LinearLayout) findViewById(R.id.ll_lv_and_title);
		tv_title_check_add_patrol = (TextView) findViewById(R.id.tv_title_check_add_patrol);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_sumbit = (TextView) findViewById(R.id.tv_sumbit);
		lv_content_check_add_patrol = (MyListView) findViewById(R.id.lv_content_check_add_patrol);
		ll_patrol_ietm_add_record = (LinearLayout) findViewById(R.id.ll_patrol_ietm_add_record);
		tv_item_patrol = (TextView) findViewById(R.id.tv_item_patrol);
		ll_patrol_location_new_patrol = (LinearLayout) findViewById(R.id.ll_patrol_location_new_patrol);
		et_patyrol_location_new_patrol = (EditText) findViewById(R.id.et_patyrol_location_new_patrol);
		et_content_problem = (EditText) findViewById(R.id.et_content_problem);
		// The problem description is display-only and cannot take focus for editing.
		et_content_problem.setFocusable(false);
		et_rectification_result = (EditText) findViewById(R.id.et_rectification_result);
		afv = (AddFileView) findViewById(R.id.afv);
		afv_rectification_result = (AddFileView) findViewById(R.id.afv_rectification_result);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		// The submit button starts hidden.
		bt_ok.setVisibility(View.GONE);
		lv_images = (MyListView) findViewById(R.id.lv_images);
		lv_images.setFocusable(false);
		lv_content_check_add_patrol.setFocusable(false);
		ll_record_my_chose = (LinearLayout) findViewById(R.id.ll_record_my_chose);
		ll_other_chose = (LinearLayout) findViewById(R.id.ll_other_chose);
		lv_my_check = (MyListView) findViewById(R.id.lv_my_check);
	}

	/**
	 * 显示附件
	 *
	 * @param questionMimes
	 */
	private void showAddFileView(List<SccDetailsEntity.MsgBean.QuestionListsBean.QuestionMimesBean> questionMimes) {
		//1.首先将过滤网络地址
		for (int i = 0; i < questionMimes.size(); i++) {
			SccDetailsEntity.MsgBean.QuestionListsBean.QuestionMimesBean file = questionMimes.get(i);
			// Entries whose mime does not start with "http" are removed from the list that was
			// passed in. After a removal, i-- makes the next pass re-read the same index, which
			// now holds the following element. Example: [http a, local b, http c] removes b at
			// i=1, i returns to 1, and c is checked next.
			if (!file.getMime().startsWith("http")) {
				questionMimes.remove(i);
				i--;
			}
		}
		//2 数据源重置完成
		if (Util.isListNotNull(questionMimes)) {

			// Each flag records whether at least one file of a given Util.getFileType result is
			// present: 0 (picture), 1 or 2. The flags go to setDataType together with the file
			// list.
			boolean isExsitPic = false;
			boolean isExsitShipin = false;
			boolean isExsitYinpin = false;

			List<DefineFile> defineFileList = new ArrayList<DefineFile>();

			for (int i = 0; i < questionMimes.size(); i++) {
				SccDetailsEntity.MsgBean.QuestionListsBean.QuestionMimesBean file = questionMimes.get(i);
				if (Util.getFileType(file.getMime()) == 0) {
					//图片
					isExsitPic = true;
				} else if (Util.getFileType(file.getMime()) == 1) {
					isExsitShipin = true;

				} else if (Util.getFileType(file.getMime()) == 2) {
					isExsitYinpin = true;
				}
				DefineFile defineFile = new DefineFile();
				defineFile.mime = file.getMime();
				defineFile.name = file.getName();
				// The server id is kept as fileId, so a deletion made in afv can be sent back
				// through del_files.
				defineFile.fileId = String.valueOf(file.getQuestion_mime_id());
				defineFileList.add(defineFile);
			}
			//初始化控件文件控件操作类型
			afv.setPicType(false, true, false, false);
			afv.setShipinType(false, true, false, false);
			afv.setYinpinType(false, true, false, false);
			// For the question's own files, the second flag of each type call is true; the
			// rectification-unit views set all four flags to false. afv is also the view from
			// which addData later reads deletions.
			afv.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);
		} else {
			// When no http attachments remain, the whole view is hidden.
			afv.setVisibility(View.GONE);
		}
	}
	//整改单位整改内容
	private void showAddFileViewunit(List<SccDetailsEntity.MsgBean.QuestionListsBean.RectificationListsBean.RectificationMimesBean> rectificationMimesBean, AddFileView afv) {
		//1.首先将过滤网络地址
		for (int i = 0; i < rectificationMimesBean.size(); i++) {
			SccDetailsEntity.MsgBean.QuestionListsBean.RectificationListsBean.RectificationMimesBean file = rectificationMimesBean.get(i);
			// Uses the same in-place http filter as showAddFileView. Since ImageAdapter calls this
			// method each time a row is drawn, later calls see a list that is already filtered.
			if (!file.getMime().startsWith("http")) {
				rectificationMimesBean.remove(i);
				i--;
			}
		}
		//2 数据源重置完成
		if (Util.isListNotNull(rectificationMimesBean)) {

			boolean isExsitPic = false;
			boolean isExsitShipin = false;
			boolean isExsitYinpin = false;

			List<DefineFile> defineFileList = new ArrayList<DefineFile>();

			for (int i = 0; i < rectificationMimesBean.size(); i++) {
				SccDetailsEntity.MsgBean.QuestionListsBean.RectificationListsBean.RectificationMimesBean file = rectificationMimesBean.get(i);
				if (Util.getFileType(file.getMime()) == 0) {
					//图片
					isExsitPic = true;
				} else if (Util.getFileType(file.getMime()) == 1) {
					isExsitShipin = true;

				} else if (Util.getFileType(file.getMime()) == 2) {
					isExsitYinpin = true;
				}
				DefineFile defineFile = new DefineFile();
				defineFile.mime = file.getMime();
				defineFile.name = file.getName();
				defineFile.fileId = String.valueOf(file.getQuestion_mime_id());
				defineFileList.add(defineFile);
			}
			//初始化控件文件控件操作类型
			afv.setPicType(false, false, false, false);
			afv.setShipinType(false, false, false, false);
			afv.setYinpinType(false, false, false, false);
			// Here afv is the row's own view passed in by ImageAdapter, not the activity field,
			// and every type gets all-false flags.
			afv.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);
		} else {
			afv.setVisibility(View.GONE);
		}
	}
	/**
	 * 内容和问题 listView
	 */
	class MyChoseAdapter extends MyBaseAdapter {
		private LayoutInflater inflate;

		public MyChoseAdapter() {
			this.inflate = LayoutInflater.from(context);
		}

		@Override
		public int getNum() {
			// The row count follows itemLists, which has the same length as itemListdatas built
			// from it in initData.
			return itemLists.size();
		}

		@Override
		public View getContenView(final int position, View view, ViewGroup parent) {
			// A new row is inflated on every call and the recycled view argument is ignored, so no
			// listener carries over from one row to another.
			View inflate_Item = inflate.inflate(R.layout.item_lv_alter_record_back_select, null);
			ViewHolder holder = new ViewHolder(inflate_Item);
			//设置title
			holder.tv_title_add_record.setText(position+1+"."+itemLists.get(position).getNode_name());
			//设置 rb_status
			//设置选中状态
			if (itemLists.get(position).getStatus() != 3) {
				holder.tv_open.setVisibility(View.VISIBLE);
				holder.mTv.setVisibility(View.INVISIBLE);
				holder.tv_open.setText("未完成整改");
				holder.tv_open.setTextColor(context.getResources().getColor(R.color.blue));
				holder.mRb_yes.setVisibility(View.INVISIBLE);
				holder.mTv.setText(itemLists.get(position).getRectification_unit_name());
				holder.mRb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (isChecked){
							buttonView.setChecked(true);
							// Writes into itemListdatas at the same position: 3 marks the item for
							// submission in addData, and 2 clears it. Calling setChecked with the
							// state the box already has does not fire the listener again.
							itemListdatas.get(position).setStatus(3);
						}else {
							buttonView.setChecked(false);
							itemListdatas.get(position).setStatus(2);
						}
					}
				});
			}else {
				// A rectified item hides its checkbox completely and shows the name of the
				// rectifying unit.
				holder.mRb_yes.setVisibility(View.GONE);
				holder.mTv.setText(itemLists.get(position).getRectification_unit_name());
			}
			return inflate_Item;
		}
		class ViewHolder {
			public ViewHolder(View convertView) {
				//找到所有的元素
				mTv = (TextView) convertView.findViewById(R.id.tv_unit_name);
				tv_title_add_record = (TextView) convertView.findViewById(R.id.tv_title_add_record);
				mRb_yes = (CheckBox) convertView.findViewById(R.id.rb_yes_record);
				tv_open = (TextView) convertView.findViewById(R.id.tv_open);
			}
			private  TextView tv_title_add_record;
			private  TextView mTv;
			private  CheckBox mRb_yes;
			private  TextView tv_open;
		}
	}

	class ImageAdapter extends MyBaseAdapter {
		private LayoutInflater inflate;

		public ImageAdapter() {
			this.inflate = LayoutInflater.from(context);
		}

		@Override
		public int getNum() {
			// One row per rectification unit; this adapter is attached only when that list is
			// non-empty.
			return rectificationLists.size();
		}

		@Override
		public View getContenView(final int position, View view, ViewGroup parent) {
			View inflate_Item = inflate.inflate(R.layout.item_image_show, null);
			ViewHolder holder = new ViewHolder(inflate_Item);
			holder.tv.setText(rectificationLists.get(position).getRectification_unit_name());
			holder.et.setText(rectificationLists.get(position).getRectification_result());
			// Each row loads its own attachments into that row's AddFileView.
			showAddFileViewunit(rectificationLists.get(position).getRectificationMimes(),holder.afv);
			return inflate_Item;
		}

		class ViewHolder {
			public ViewHolder(View convertView) {
				//找到所有的元素
				afv = (AddFileView) convertView.findViewById(R.id.item_afv);
				et = (EditText) convertView.findViewById(R.id.item_et);
				tv = (TextView) convertView.findViewById(R.id.item_tv);
			}
			private AddFileView afv;
			private EditText et;
			private TextView tv;

		}
	}
	/**
	 * 其他检查单位listView
	 */
	class OtherChoseAdapter extends MyBaseAdapter {
		private LayoutInflater inflate;

		public OtherChoseAdapter() {
			this.inflate = LayoutInflater.from(context);
		}

		@Override
		public int getNum() {
			// Counts otherItemLists, which initData fills to the same length as
			// otherItemListsBeans and itemListdatas_other.
			return otherItemLists.size();
		}

		@Override
		public View getContenView(final int position, View view, ViewGroup parent) {
			View inflate_Item = inflate.inflate(R.layout.item_lv_alter_record_back_select, null);
			// The row itself is disabled and can be neither clicked nor focused.
			inflate_Item.setClickable(false);
			inflate_Item.setEnabled(false);
			inflate_Item.setFocusable(false);
			ViewHolder holder = new ViewHolder(inflate_Item);
			//设置title
			holder.tv_title_add_record.setText((position+1)+ ". " + otherItemListsBeans.get(position).getNode_name());
			//设置 rb_status
			//设置选中状态
			if (otherItemLists.get(position).getStatus() == 3) {

				// Status 3 hides the checkbox and shows the unit name, and status 2 shows the
				// not-rectified label. Any other status leaves the row as inflated, with only the
				// title set.
				holder.mRb_yes.setVisibility(View.GONE);
				holder.mTv.setText(otherItemListsBeans.get(position).getRectification_unit_name());
			} else if (otherItemLists.get(position).getStatus() == 2) {
				holder.tv_open.setVisibility(View.VISIBLE);
				holder.mTv.setVisibility(View.INVISIBLE);
				holder.tv_open.setText("未完成整改");
				holder.tv_open.setTextColor(context.getResources().getColor(R.color.blue));
				holder.mRb_yes.setVisibility(View.INVISIBLE);
				holder.mTv.setText(otherItemListsBeans.get(position).getRectification_unit_name());
				holder.mRb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked){
							buttonView.setChecked(true);
							// Updates itemListdatas_other at this position; addData merges these
							// entries after the main items.
							itemListdatas_other.get(position).setStatus(3);
						}else {
							buttonView.setChecked(false);
							itemListdatas_other.get(position).setStatus(2);
						}
					}
				});

			}
			return inflate_Item;
		}

		class ViewHolder {
			public ViewHolder(View convertView) {
				//找到所有的元素
				mTv = (TextView) convertView.findViewById(R.id.tv_unit_name);
				tv_title_add_record = (TextView) convertView.findViewById(R.id.tv_title_add_record);
				mRb_yes = (CheckBox) convertView.findViewById(R.id.rb_yes_record);
				tv_open = (TextView) convertView.findViewById(R.id.tv_open);
			}

			private TextView tv_title_add_record;
			private TextView mTv;
			private CheckBox mRb_yes;
			private TextView tv_open;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Capture results go only to afv_rectification_result, the widget from which addData takes
		// new local files; afv receives none.
		super.onActivityResult(requestCode, resultCode, data);
//		拍照，录制，录音
		afv_rectification_result.onActivityResult(requestCode, resultCode, data);
	}

}
