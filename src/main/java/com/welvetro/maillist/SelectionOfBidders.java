/*
 * Lets a user put together a supervision team and a price for a bid, then either hands the chosen
 * people back to the caller or uploads the bid. Intent extras supply the demand with head counts
 * per category, the project id, the area and an optional quote page URL. onCreate reads them
 * before it binds views, listeners and the first labels. Each add image can start a picker
 * activity with a request code from 0 to 6, and onActivityResult stores the returned list in the
 * matching result field and grid. Submit merges the seven result lists in a fixed order; unless
 * the screen came from the selection flow, it validates them and posts a multipart request with
 * the quote file, which onDestroy deletes.
 */
package com.welvetro.maillist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.addresslist.PersonDetail;
import com.mellania.ejianli.bean.BidCompetitiveDemand;
import com.mellania.ejianli.bean.SupervisorDemandInfoUsers;
import com.mellania.ejianli.ui.BaseTemplateShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The seven result lists, htmlPath and mQueue are the state shared between onClick,
 * onActivityResult, submit and onDestroy.
 */
public class SelectionOfBidders extends Activity implements OnClickListener {
	private RelativeLayout submint_layout, finish_layout; // 提交按钮和关闭按钮

	private GridView zj_GridView, tj_GridView, sn_GridView, jd_GridView, aq_GridView, jl_GridView, zl_GridView;// 总监，土建，水暖，机电，安全，计量，资料gridview

	private ImageView add_zj_image, add_tj_image, add_sn_image, add_jd_image, add_aq_image, add_jl_image, add_zl_image;// 总监，土建，水暖，机电，安全，计量，资料添加图片

	private EditText total_values, part_values;// 总报价和每平米报价

	private TextView selection_tj_text, selection_sn_text, selection_jd_text, selection_aq_text, selection_jl_text, selection_zl_text;// 土建，水暖，机电，安全，计量，资料监理人员数量
	private Context context = this;

	private List<SupervisorDemandInfoUsers> list = new ArrayList<SupervisorDemandInfoUsers>();

	// 初始化获得值将人数赋值
	private String level; // 项目等级

	/**
	 * Supplies the required head count for each category and is read by initDatas, onClick and
	 * isLegal, so the launching intent must carry it.
	 */
	private BidCompetitiveDemand demand;// 竞标表

	/**
	 * Request codes for the seven pickers; onActivityResult maps each code to one result field and
	 * one grid, so every code must stay unique and differ from TO_BAOJIA.
	 */
	private final int TO_ZJ_USER = 0;

	private final int TO_TJ_USER = 1;

	private final int TO_SN_USER = 2;

	private final int TO_JD_USER = 3;

	private final int TO_AQ_USER = 4;

	private final int TO_JL_USER = 5;

	private final int TO_ZLY_USER = 6;

	/**
	 * Its OK result supplies htmlPath, the file that submit uploads.
	 */
	private final static int TO_BAOJIA = 7; // 查看报价详情

	private String project_invitation_id;

	private Button bt_add_baojia;

	private String baojiaUrl;

	private LinearLayout ll_top;

	/**
	 * Null until the quote page returns OK; the file at this path is deleted in onDestroy.
	 */
	private String htmlPath;

	/**
	 * When true, submit skips validation and the upload and only returns the merged selection;
	 * ll_top is also hidden.
	 */
	private boolean isFromSlect = false;// 是否从选择投标人员进入

	private TextView tv_area;

	private String area;// 项目面积

	/**
	 * Created on the first submit and reused for later ones; stopped in onDestroy.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// fetchIntent must run before initDatas, which reads demand, area and baojiaUrl, and
		// bindViews must run before bindListeners and initDatas, which use the view fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selection_of_bidders);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void initDatas() {

		// Six categories show their counts here; the director has no label, and its picker always
		// asks for one person.
		selection_tj_text.setText(demand.getTj_num() + "人");
		selection_sn_text.setText(demand.getSn_num() + "人");
		selection_jd_text.setText(demand.getJd_num() + "人");
		selection_aq_text.setText(demand.getAq_num() + "人");
		selection_jl_text.setText(demand.getJl_num() + "人");
		selection_zl_text.setText(demand.getZly_num() + "人");
		// area is joined as passed, so a missing extra shows as "null".
		tv_area.setText("项目面积:" + area + "m²");
		// The quote button is shown only when a quote URL was passed.
		if (StringUtil.isNullOrEmpty(baojiaUrl)) {
			bt_add_baojia.setVisibility(View.GONE);
		} else {
			bt_add_baojia.setVisibility(View.VISIBLE);
		}

		if (isFromSlect) {
			ll_top.setVisibility(View.GONE);
		} else {
			ll_top.setVisibility(View.VISIBLE);
		}
	}

	private void bindViews() {
		add_zj_image = (ImageView) findViewById(R.id.add_zj_image);
		add_tj_image = (ImageView) findViewById(R.id.add_tj_image);
		add_sn_image = (ImageView) findViewById(R.id.add_sn_image);
		add_jd_image = (ImageView) findViewById(R.id.add_jd_image);
		add_aq_image = (ImageView) findViewById(R.id.add_aq_image);
		add_jl_image = (ImageView) findViewById(R.id.add_jl_image);
		add_zl_image = (ImageView) findViewById(R.id.add_zl_image);

		submint_layout = (RelativeLayout) findViewById(R.id.Selection_layout_Submit);
		finish_layout = (RelativeLayout) findViewById(R.id.Selection_right_layout);

		zj_GridView = (GridView) findViewById(R.id.zj_gridView);
		tj_GridView = (GridView) findViewById(R.id.tj_gridView);
		sn_GridView = (GridView) findViewById(R.id.sn_gridView);
		jd_GridView = (GridView) findViewById(R.id.jd_gridView);
		aq_GridView = (GridView) findViewById(R.id.aq_gridView);
		jl_GridView = (GridView) findViewById(R.id.jl_gridView);
		zl_GridView = (GridView) findViewById(R.id.zl_gridView);

		total_values = (EditText) findViewById(R.id.Selection_editText_total);
		part_values = (EditText) findViewById(R.id.Selection_editText_part);

		selection_tj_text = (TextView) findViewById(R.id.selection_tj_text);
		selection_sn_text = (TextView) findViewById(R.id.selection_sn_text);
		selection_jd_text = (TextView) findViewById(R.id.selection_jd_text);
		selection_aq_text = (TextView) findViewById(R.id.selection_aq_text);
		selection_jl_text = (TextView) findViewById(R.id.selection_jl_text);
		selection_zl_text = (TextView) findViewById(R.id.selection_zl_text);

		bt_add_baojia = (Button) findViewById(R.id.bt_add_baojia);

		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		tv_area = (TextView) findViewById(R.id.tv_area);
	}

	private void fetchIntent() {
		// A missing string extra stays null, and isFromSlect keeps its false default when the
		// extra is absent.
		Intent intent = getIntent();
		level = intent.getStringExtra("level");
		demand = (BidCompetitiveDemand) intent.getSerializableExtra("demand");
		baojiaUrl = intent.getStringExtra("baojiaUrl");
		project_invitation_id = intent.getStringExtra("project_invitation_id");

		isFromSlect = intent.getBooleanExtra("isFromSlect", isFromSlect);

		area = intent.getStringExtra("area");

		Log.i("Selection_level", level);

	}

	private void bindListeners() {

		// Every clickable goes to onClick, and the two price fields are coupled below so that
		// editing either one recomputes the other.
		add_zj_image.setOnClickListener(this);
		add_tj_image.setOnClickListener(this);
		add_sn_image.setOnClickListener(this);
		add_jd_image.setOnClickListener(this);
		add_aq_image.setOnClickListener(this);
		add_jl_image.setOnClickListener(this);
		add_zl_image.setOnClickListener(this);
		submint_layout.setOnClickListener(this);
		finish_layout.setOnClickListener(this);

		bt_add_baojia.setOnClickListener(this);

		part_values.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入文本改变时回调该方法（文本变化情况）
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 输入文本之前回调该方法（文本变化之前存在的文本）

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 输入文本之后回调该方法（文本变化之后存在的文本）

				if (part_values.hasFocus()) {
					if (!StringUtil.isNullOrEmpty(s.toString())) {
						// Total = area × unit price / 10000. For example, an area of 5000 m² at a
						// unit price of 20 gives 5000 × 20 / 10000 = 10, shown as "10.00", and 0.5
						// as "0.50". A cleared field sets the total to "0".
						try {
							double number = Double.parseDouble(s.toString().trim());
							// 报价总数 = area * 1 * 报价/10000
							double databack = Double.parseDouble(area) * number / 10000;

							DecimalFormat df = new DecimalFormat("0.00");

							total_values.setText(df.format(databack));
						} catch (Exception e) {
							// A non-numeric entry, or a null area (parseDouble of null throws),
							// lands here and shows 0.
							total_values.setText("0");
						}

					} else {
						total_values.setText("0");
					}
				}

			}
		});

		total_values.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 输入文本改变时回调该方法（文本变化情况）
				Log.e("TAG", "onTextChanged");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// 输入文本之前回调该方法（文本变化之前存在的文本）
				Log.e("TAG", "beforeTextChanged");
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 输入文本之后回调该方法（文本变化之后存在的文本）

				if (total_values.hasFocus()) {
					if (!StringUtil.isNullOrEmpty(s.toString())) {
						try {
							double number = Double.parseDouble(s.toString().trim());
							// 报价/10000= 报价总数 / area * 1
							double databack = 10000 * number / Double.parseDouble(area);

							DecimalFormat df = new DecimalFormat("0.00");

							part_values.setText(df.format(databack));
						} catch (Exception e) {
							part_values.setText("0");
						}

					} else {
						part_values.setText("0");
					}
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		// The picker cases pass the category code as the string "classfly" and the required head
		// count as "number".
		switch (v.getId()) {
		case R.id.Selection_right_layout:// 关闭
			finish();
			break;
		case R.id.Selection_layout_Submit:// 提交
			// In selection mode the team is returned with no price check or upload; categories are
			// merged director first, then tj, sn, jd, aq, jl and zl, and an empty merge keeps the
			// screen open with a toast.
			if (isFromSlect) {
				List<SupervisorDemandInfoUsers> userslist = new ArrayList<SupervisorDemandInfoUsers>();
				if (zj_result != null && zj_result.size() > 0) {
					userslist.addAll(zj_result);
				}

				if (tj_result != null && tj_result.size() > 0) {
					userslist.addAll(tj_result);
				}

				if (sn_result != null && sn_result.size() > 0) {
					userslist.addAll(sn_result);
				}

				if (jd_result != null && jd_result.size() > 0) {
					userslist.addAll(jd_result);
				}

				if (aq_result != null && aq_result.size() > 0) {
					userslist.addAll(aq_result);
				}

				if (jl_result != null && jl_result.size() > 0) {
					userslist.addAll(jl_result);
				}

				if (zl_result != null && zl_result.size() > 0) {
					userslist.addAll(zl_result);
				}

				if (userslist.size() > 0) {
					Intent i = new Intent();
					i.putExtra("usersList", (Serializable) userslist);
					SelectionOfBidders.this.setResult(RESULT_OK, i);
					finish();
				} else {
					ToastUtils.shortgmsg(context, "当前没有选中任何人员");
				}

				// Return rather than break, so the validation and submit path below never runs in
				// this mode.
				return;
			}

			boolean flag = isLegal();
			if (flag)// 表示合法
			{
				submit();
			}
			break;
		case R.id.bt_add_baojia:// 添加报价
			// Opens the quote page on baojiaUrl, and its OK result gives htmlPath; later clicks
			// reopen the same URL, not the saved file.
			Intent aintent = new Intent(context, BaseTemplateShowActivity.class);

			aintent.putExtra("url", baojiaUrl);
			aintent.putExtra("title", "报价详情");
			startActivityForResult(aintent, TO_BAOJIA);
			break;
		case R.id.add_zj_image:// 添加总监人员
			// The director picker always asks for exactly one person and passes the level instead
			// of a category code, so no zero count ever blocks it.
			Intent i = new Intent(this, ListOfSupervisors.class);
			i.putExtra("level", "" + demand.getLevel());
			i.putExtra("number", 1);
			startActivityForResult(i, TO_ZJ_USER);
			break;
		case R.id.add_tj_image:// 添加土建人员//需求表中所需要呢的人员数
			// A category whose required count is zero cannot be opened; the same guard repeats for
			// codes 2 to 6 below.
			if (demand.getTj_num() > 0) {
				Intent ii = new Intent(this, ListOfSupervisors.class);
				ii.putExtra("classfly", 1 + "");
				ii.putExtra("number", demand.getTj_num());
				startActivityForResult(ii, TO_TJ_USER);
			} else {
				ToastUtils.shortgmsg(context, "此类型人员为空，不能添加人员");
			}

			break;
		case R.id.add_sn_image:// 添加水暖
			if (demand.getSn_num() > 0) {
				Intent i1 = new Intent(this, ListOfSupervisors.class);
				i1.putExtra("classfly", 2 + "");
				i1.putExtra("number", demand.getSn_num());
				startActivityForResult(i1, TO_SN_USER);
			} else {
				ToastUtils.shortgmsg(context, "此类型人员为空，不能添加人员");
			}

			break;
		case R.id.add_jd_image:// 添加机电
			if (demand.getJd_num() > 0) {
				Intent i2 = new Intent(this, ListOfSupervisors.class);
				i2.putExtra("number", demand.getJd_num());
				i2.putExtra("classfly", 3 + "");
				startActivityForResult(i2, TO_JD_USER);
			} else {
				ToastUtils.shortgmsg(context, "此类型人员为空，不能添加人员");
			}

			break;
		case R.id.add_aq_image:// 添加安全
			if (demand.getAq_num() > 0) {
				Intent i3 = new Intent(this, ListOfSupervisors.class);
				i3.putExtra("classfly", 4 + "");
				i3.putExtra("number", demand.getAq_num());
				startActivityForResult(i3, TO_AQ_USER);
			} else {
				ToastUtils.shortgmsg(context, "此类型人员为空，不能添加人员");
			}

			break;
		case R.id.add_jl_image:// 添加计量//预算
			if (demand.getJl_num() > 0) {
				Intent i4 = new Intent(this, ListOfSupervisors.class);
				i4.putExtra("classfly", 5 + "");
				i4.putExtra("number", demand.getJl_num());
				startActivityForResult(i4, TO_JL_USER);
			} else {
				ToastUtils.shortgmsg(context, "此类型人员为空，不能添加人员");
			}

			break;
		case R.id.add_zl_image:// 添加资料
			if (demand.getZly_num() > 0) {
				Intent i5 = new Intent(this, ListOfSupervisors.class);
				i5.putExtra("classfly", 6 + "");
				i5.putExtra("number", demand.getZly_num());
				startActivityForResult(i5, TO_ZLY_USER);
			} else {
				ToastUtils.shortgmsg(context, "此类型人员为空，不能添加人员");
			}

			break;
		}
	}

	/**
	 * 
	 * 判断是否合法
	 * 
	 * */
	private boolean isLegal() {
		// Checks run in a fixed order and stop at the first failure with one toast: total price,
		// unit price, director, then each category whose count is non-zero. Only the presence of
		// at least one person is checked, not whether the count meets the demand, and a price of
		// "0" counts as filled.
		boolean flag = false;

		if (StringUtil.isNullOrEmpty(total_values.getText().toString())) {
			ToastUtils.shortgmsg(context, "监理共报价不能为空");
		} else if (StringUtil.isNullOrEmpty(part_values.getText().toString())) {
			ToastUtils.shortgmsg(context, "每平米报价不能为空");
		} else if (zj_result != null && zj_result.size() != 0) {
			// Categories with a count of zero are skipped, which matches the add buttons that
			// refuse to open for them.
			if (demand.getTj_num() != 0) {
				if (tj_result == null || tj_result.size() == 0) {
					ToastUtils.shortgmsg(context, "土建人员不能为空");
					return false;
				}
			}
			if (demand.getSn_num() != 0) {
				if (sn_result == null || sn_result.size() == 0) {
					ToastUtils.shortgmsg(context, "水暖人员不能为空");
					return false;
				}
			}
			if (demand.getJd_num() != 0) {
				if (jd_result == null || jd_result.size() == 0) {
					ToastUtils.shortgmsg(context, "机电人员不能为空");
					return false;
				}
			}
			if (demand.getAq_num() != 0) {
				if (aq_result == null || aq_result.size() == 0) {
					ToastUtils.shortgmsg(context, "安全人员不能为空");
					return false;
				}
			}
			if (demand.getJl_num() != 0) {
				if (jl_result == null || jl_result.size() == 0) {
					ToastUtils.shortgmsg(context, "计量人员不能为空");
					return false;
				}
			}
			if (demand.getZly_num() != 0) {
				if (zl_result == null || zl_result.size() == 0) {
					ToastUtils.shortgmsg(context, "资料员人员不能为空");
					return false;
				}
			}

			flag = true;
		} else {
			ToastUtils.shortgmsg(context, "总监人员不能为空");
		}
		return flag;
	}

	private void submit() {
		// Both the error and the response callback dismiss the dialog as their first step.
		final Dialog dialog = Util.createProgressDialog(context, "正在执行...");
		dialog.show();

		// The stored token goes into the Authorization header and is null if none was saved.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		// Same merge order as in selection mode, so both paths build the same list.
		List<SupervisorDemandInfoUsers> userslist = new ArrayList<SupervisorDemandInfoUsers>();
		if (zj_result != null && zj_result.size() > 0) {
			userslist.addAll(zj_result);
		}

		if (tj_result != null && tj_result.size() > 0) {
			userslist.addAll(tj_result);
		}

		if (sn_result != null && sn_result.size() > 0) {
			userslist.addAll(sn_result);
		}

		if (jd_result != null && jd_result.size() > 0) {
			userslist.addAll(jd_result);
		}

		if (aq_result != null && aq_result.size() > 0) {
			userslist.addAll(aq_result);
		}

		if (jl_result != null && jl_result.size() > 0) {
			userslist.addAll(jl_result);
		}

		if (zl_result != null && zl_result.size() > 0) {
			userslist.addAll(zl_result);
		}

		// One inner file list is always sent; it holds the quote file only when htmlPath is set
		// and is empty otherwise.
		List<List<File>> fileList = new ArrayList<List<File>>();
		List<File> files = new ArrayList<File>();
		if (!StringUtil.isNullOrEmpty(htmlPath)) {
			files.add(new File(htmlPath));
		}

		fileList.add(files);

		final List<String> strList = new ArrayList<String>();
		// The single part name "excel" is passed together with the single inner file list.
		strList.add("excel");

		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("project_invitation_id", project_invitation_id);
		// The people are sent as the string form of the merged list, built from each element's
		// toString.
		maps.put("list", userslist.toString());
		maps.put("total_price", total_values.getText().toString());
		maps.put("unit_price", part_values.getText().toString());
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		String url = ConstantUtils.joinCompetitiveWithExcel;
		MultipartRequest multipartRequest = new MultipartRequest(url, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				UtilLog.e("tag", error.toString());
				Toast.makeText(context, "请检查网络连接是否异常", 2000).show();

			}
		}, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				UtilLog.e("tag", "返回的结果" + response);
				try {
					// Success is only an errcode of "200"; any other code shows the server msg and
					// leaves the screen open for another try, and a body that is not such JSON is
					// only printed.
					JSONObject jsonObject = new JSONObject(response.toString());
					String code = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if ("200".equals(code)) {
						Toast.makeText(context, "提交成功", 2000).show();
						SpUtils spUtils = SpUtils.getInstance(context);
						String user_id = spUtils.getString("user_id", "");
						// Finishing leads to onDestroy, which deletes the quote file that was just
						// uploaded.
						finish();

					} else {
						Toast.makeText(context, msg, 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, strList, fileList, maps) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}

		};

		mQueue.add(multipartRequest);

	}

	// 结果回调
	private List<SupervisorDemandInfoUsers> zj_result, tj_result, sn_result, jd_result, aq_result, jl_result, zl_result;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each block checks its code again together with RESULT_OK and non-null data, so a
		// cancelled picker leaves the earlier selection as it was, while a new OK result replaces
		// that selection rather than adding to it.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_ZJ_USER) { // 总监回调的结果
			if (requestCode == TO_ZJ_USER && resultCode == RESULT_OK && data != null) {
				List<SupervisorDemandInfoUsers> selectList = (List<SupervisorDemandInfoUsers>) data.getSerializableExtra("selectList");

				// The add button is hidden only for a non-empty result. Nothing in this screen
				// shows it again, so a category can be picked only until someone is chosen. An
				// empty result is still stored in the grid, which stays hidden.
				if (selectList.size() > 0) {
					add_zj_image.setVisibility(View.GONE);
					zj_GridView.setVisibility(View.VISIBLE);
				}
				// A new adapter per result holds the returned list itself, so the grid and
				// zj_result share one list.
				GridViewAdapter zj_adapter = new GridViewAdapter(context, selectList);
				zj_GridView.setAdapter(zj_adapter);
				zj_result = selectList;

			}
		}

		if (requestCode == TO_TJ_USER) { // 土建人员回调的结果
			if (requestCode == TO_TJ_USER && resultCode == RESULT_OK && data != null) {
				List<SupervisorDemandInfoUsers> selectList = (List<SupervisorDemandInfoUsers>) data.getSerializableExtra("selectList");

				if (selectList.size() > 0) {
					add_tj_image.setVisibility(View.GONE);
					tj_GridView.setVisibility(View.VISIBLE);
				}
				GridViewAdapter zj_adapter = new GridViewAdapter(context, selectList);
				tj_GridView.setAdapter(zj_adapter);
				tj_result = selectList;

			}
		}

		if (requestCode == TO_SN_USER) { // 水暖人员回调的结果
			if (requestCode == TO_SN_USER && resultCode == RESULT_OK && data != null) {
				List<SupervisorDemandInfoUsers> selectList = (List<SupervisorDemandInfoUsers>) data.getSerializableExtra("selectList");
				if (selectList.size() > 0) {
					add_sn_image.setVisibility(View.GONE);
					sn_GridView.setVisibility(View.VISIBLE);
				}
				GridViewAdapter zj_adapter = new GridViewAdapter(context, selectList);
				sn_GridView.setAdapter(zj_adapter);

				sn_result = selectList;

			}
		}

		if (requestCode == TO_JD_USER) { // 机电人员回调的结果
			if (requestCode == TO_JD_USER && resultCode == RESULT_OK && data != null) {
				List<SupervisorDemandInfoUsers> selectList = (List<SupervisorDemandInfoUsers>) data.getSerializableExtra("selectList");

				if (selectList.size() > 0) {
					add_jd_image.setVisibility(View.GONE);
					jd_GridView.setVisibility(View.VISIBLE);
				}
				GridViewAdapter zj_adapter = new GridViewAdapter(context, selectList);
				jd_GridView.setAdapter(zj_adapter);

				jd_result = selectList;

			}
		}

		if (requestCode == TO_AQ_USER) { // 安全人员回调的结果
			if (requestCode == TO_AQ_USER && resultCode == RESULT_OK && data != null) {
				List<SupervisorDemandInfoUsers> selectList = (List<SupervisorDemandInfoUsers>) data.getSerializableExtra("selectList");
				if (selectList.size() > 0) {
					add_aq_image.setVisibility(View.GONE);
					aq_GridView.setVisibility(View.VISIBLE);
				}

				GridViewAdapter aq_adapter = new GridViewAdapter(context, selectList);
				aq_GridView.setAdapter(aq_adapter);
				aq_result = selectList;

			}
		}

		if (requestCode == TO_JL_USER) { // 计量人员回调的结果
			if (requestCode == TO_JL_USER && resultCode == RESULT_OK && data != null) {
				List<SupervisorDemandInfoUsers> selectList = (List<SupervisorDemandInfoUsers>) data.getSerializableExtra("selectList");

				if (selectList.size() > 0) {
					add_jl_image.setVisibility(View.GONE);
					jl_GridView.setVisibility(View.VISIBLE);
				}

				GridViewAdapter aq_adapter = new GridViewAdapter(context, selectList);
				jl_GridView.setAdapter(aq_adapter);
				jl_result = selectList;

			}
		}

		if (requestCode == TO_ZLY_USER) { // 资料员人员回调的结果

			if (requestCode == TO_ZLY_USER && resultCode == RESULT_OK && data != null) {
				List<SupervisorDemandInfoUsers> selectList = (List<SupervisorDemandInfoUsers>) data.getSerializableExtra("selectList");
				if (selectList.size() > 0) {
					add_zl_image.setVisibility(View.GONE);
					zl_GridView.setVisibility(View.VISIBLE);
				}
				GridViewAdapter cl_adapter = new GridViewAdapter(context, selectList);
				zl_GridView.setAdapter(cl_adapter);
				zl_result = selectList;
			}
		}
		if (requestCode == TO_BAOJIA) {
			if (requestCode == TO_BAOJIA && resultCode == RESULT_OK && data != null) {
				// This result only records the file path and relabels the button; submit is what
				// uploads htmlPath.
				htmlPath = data.getStringExtra("htmlPath");// 生成报价详情的路径

				bt_add_baojia.setText("查看报价详情");
			}

		}
	}

	private List<Map<String, String>> user_list = new ArrayList<Map<String, String>>();

	/**
	 * Shows one cell per selected person with name and avatar, keeping the list reference it is
	 * given without changing it.
	 */
	public class GridViewAdapter extends BaseAdapter {
		/**
		 * Replaced by the constructor argument.
		 */
		private List<SupervisorDemandInfoUsers> list = new LinkedList<SupervisorDemandInfoUsers>();

		/** 加载布局 **/
		private LayoutInflater mInflate;

		private Context context;

		/**
		 * One BitmapUtils per adapter, and one adapter per picker result.
		 */
		private BitmapUtils bitmapUtils;

		public GridViewAdapter(Context context, List<SupervisorDemandInfoUsers> list) {
			mInflate = LayoutInflater.from(context);
			this.context = context;
			this.list = list;
			bitmapUtils = new BitmapUtils(context);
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
			// Position doubles as the id, so ids are not stable across a new list.
			return position;
		}

		/** 主要就是这个，装在gridviw上的数据 **/
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, but both child views are looked up again on each call.
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.gridview_item, null);
			}
			TextView gridview_item_title = (TextView) convertView.findViewById(R.id.gridview_item_text1);
			ImageView gridview_item_image = (ImageView) convertView.findViewById(R.id.gridview_item_img1);

			SupervisorDemandInfoUsers infoUser = list.get(position);
			gridview_item_title.setText(infoUser.getName());

			String url = infoUser.getUser_pic();
			// The fallback avatar is set before each display, so a failed load shows
			// employee_avatar1.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(gridview_item_image, url);

			// A new listener per bind reads the person at this position and opens their detail
			// page with the user id as a string.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, PersonDetail.class);
					intent.putExtra("otherUserId", "" + list.get(position).getUser_id());
					context.startActivity(intent);
				}

			});

			return convertView;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue and removes the generated quote file, so the file exists only for the
		// life of this screen.
		if (mQueue != null) {
			mQueue.stop();
		}
		if (!StringUtil.isNullOrEmpty(htmlPath)) {
			if (Util.isFilePathExist(htmlPath)) {
				File file = new File(htmlPath);
				file.delete();
			}
		}
	}

}
