/*
 * Shows a paged list of extra notices for the stored project group, filtered by the tab_type and
 * status from the fragment arguments. getDatas sends page, size, group, status and type to
 * getExtraNotices. The first page replaces the rows and adapter, later pages append, and a failed
 * later page rolls pageIndex back so that page is asked for again. Resume, pull-to-refresh and
 * onRefreshFragment restart at page 1, and load-more advances until totalPage is reached. Tapping
 * a row opens InformDetailsActivity for a result, and a returned notice_id starts the red-paper
 * reward check, whose listener shows the popup when it is allowed.
 */
package com.mellania.ejianli.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.ExtraNoticeResut;
import com.mellania.ejianli.bean.ExtraNoticeResut.ExtraNoticesBean;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.RedPaperUtil.OnRedPaperListener;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.mellania.ejianli.view.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeFragment extends BaseFragment implements
		OnFragmentRefreshListener, IXListViewListener {

	private View view;
	private XListView xlv;
	private TextView tv_no_data;
	private int type;
	/**
	 * 1-based page being requested. onLoadMore increments it before the request and the failure
	 * paths decrement it, so after a failed page 3 it is back at 2 and the next load-more asks for
	 * page 3 again.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Page count from the last successful response; once pageIndex reaches it, load-more is
	 * switched off.
	 */
	private int totalPage = 0;
	private String projectGroupId;
	private MyAdapter adapter;
	private List<ExtraNoticesBean> list = new ArrayList<>();
	private int status;
	private RedPaperUtil redPaperUtil = new RedPaperUtil(context);
	/**
	 * Request code that ties the detail screen's result back to onActivityResult.
	 */
	private final int TO_DETAIL = 1;

	@Override
	public View initView() {
		// The view must exist before bindViews looks up its children. fetchIntent fills type,
		// status and projectGroupId, which getDatas and onActivityResult read later; the first
		// request is sent from onResume.
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the detail screen counts, and the reward check is skipped
		// unless that screen handed back a notice_id.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_DETAIL) {
			String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
			String notice_id = null;
			if (data.getStringExtra("notice_id") != null) {
				notice_id = data.getStringExtra("notice_id");
			}
			if (notice_id != null) {
				// Tab type 2 reports the reward under code "9" and every other type under "8";
				// with type 1 and notice 42 the call is isCreateRewordOrder(context, group, "8",
				// "42").
				if (type==2) {
					redPaperUtil.isCreateRewordOrder(context, project_group_id, "9",
							notice_id);
				}else {
					redPaperUtil.isCreateRewordOrder(context, project_group_id, "8",
							notice_id);
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Fetches again on every resume, restarting at the first page.
		pageIndex = 1;
		getDatas();
	}
	private void bindViews() {
		tv_no_data = (TextView) view.findViewById(R.id.tv_no_data_base_xlistview);
		xlv = (XListView) view.findViewById(R.id.xlv_base);
	}

	private void bindListeners() {
		xlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				UtilLog.e("TAG","position="+position);
				// Clicked positions run one ahead of list indices, so position 1 opens
				// list.get(0).
				ExtraNoticesBean notice = list.get(position-1);
				Intent intent = new Intent(activity,InformDetailsActivity.class);
				// The id and status are sent as strings and type as an int.
				intent.putExtra("extraNoticeId", notice.extra_notice_id+"");
				intent.putExtra("type", type);
				intent.putExtra("status",status+"");
				startActivityForResult(intent,TO_DETAIL);
			}
		});
		// Pull-to-refresh and load-more gestures call back into onRefresh and onLoadMore below.
		xlv.setXListViewListener(this);
		redPaperUtil.setOnRedPaperListener(new OnRedPaperListener() {
			@Override
			public void onIsCreateRewordOrder(String result, String unitResult) {
				UtilLog.e("tag", "走过创建");
				// The reward check answers with a numeric string, and only 1 opens the red-paper
				// popup anchored on the list.
				if (1 == Integer.parseInt(result)) {
					UtilLog.e("tag", "可以创建");
					redPaperUtil.context = context;
					redPaperUtil.showRedPaperPW(context, xlv);
				}
			}
		});
	}


	private void initDatas() {
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
	}

	private void fetchIntent() {
		projectGroupId = SpUtils.getInstance(context).get("project_group_id","");
		// getArguments must be non-null. A missing tab_type or status reads as 0 through
		// Bundle.getInt.
		Bundle bundle = getArguments();
		type = bundle.getInt("tab_type");
		status = bundle.getInt("status");
	}

	@Override
	public void onRefreshFragment(List<Object> list) {

		pageIndex = 1;
		getDatas();
	}
	private void getDatas() {
		// Only a first-page load switches the fragment into its loading state, so load-more keeps
		// the current rows on screen.
		if (pageIndex==1) {
			loadStart();
		}
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context.getApplicationContext())
				.get("token", null);
		// The saved token is sent as the Authorization header on every page.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("project_group_id", projectGroupId);
		params.addQueryStringParameter("status", status+"");
		params.addQueryStringParameter("type",type+"");

		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getExtraNotices, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// A first-page failure swaps to the no-network state. A later page undoes
						// the increment from onLoadMore and ends the footer spinner so the user
						// can try again.
						if (pageIndex==1) {
							loadNonet();
							Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
						} else {
							pageIndex--;
							Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
							xlv.stopLoadMore();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// The reply carries an errcode and a msg. On 200 the msg text is
							// itself the JSON that Gson turns into ExtraNoticeResut; on other
							// codes msg is shown as the error text.
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag",responseInfo.result);
							if (Integer.parseInt(str) == 200) {
								Gson gson = new Gson();
								ExtraNoticeResut noticeResut = gson.fromJson(
										msg, ExtraNoticeResut.class);
								totalPage = noticeResut.totalPage;
								// Page 1 turns load-more back on, since an earlier pass may have
								// disabled it at the last page, then installs a fresh adapter over
								// the new rows; an empty or null page shows the no-data state
								// instead.
								if (pageIndex==1) {
									//第一次   的数据  并加载listview
									xlv.setPullLoadEnable(true);
									list = noticeResut.extraNotices;
									if (list != null && list.size() > 0) {
										adapter = new MyAdapter(context,list);
										xlv.setAdapter(adapter);
										loadSuccess();
										xlv.stopRefresh();
									}else {
										loadNoData();
									}




								}else {
									//加载更多
									list.addAll(noticeResut.extraNotices);
									adapter.notifyDataSetChanged();
								}
								//停止加载更多
								xlv.stopLoadMore();
								//到最后不让继续加载
								if (pageIndex >= totalPage) {
									// With totalPage 3, loading page 3 reaches the limit and ends
									// load-more, and a totalPage of 0 ends it right after page 1.
									xlv.setPullLoadFinish();
									xlv.setPullLoadEnable(false);
								}

							} else {
								// A non-200 errcode is handled like a network failure on page 1
								// and like a rejected load-more on later pages.
								if (pageIndex==1) {
									loadNonet();
								}else {
									pageIndex--;
									Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									xlv.stopLoadMore();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Unparseable JSON follows the same rollback as a failed request.
							if (pageIndex==1) {
								loadNonet();
							}else {
								pageIndex--;
								xlv.stopLoadMore();
							}
						}

					}
				});

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retries with pageIndex as it stands, without resetting it; after a first-page failure
		// that is still 1.
		getDatas();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		getDatas();
	}

	@Override
	public void onLoadMore() {
		// Advances before the request, and the failure paths in getDatas step it back.
		pageIndex++;
		getDatas();
	}

	class MyAdapter extends BaseListAdapter<ExtraNoticesBean> {

		public MyAdapter(Context context, List<ExtraNoticesBean> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Each row is inflated once and its child views are cached in a ViewHolder on the tag,
			// so recycled rows skip findViewById.
			if (convertView==null) {
				convertView = inflater.inflate(R.layout.item_public_inform_list_new, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_important = (TextView) convertView.findViewById(R.id.tv_important);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_notice);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state_notice);
				viewHolder.iv_important = (ImageView) convertView.findViewById(R.id.iv_important);
				viewHolder.iv_has_sign = (ImageView) convertView.findViewById(R.id.iv_has_sign);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ExtraNoticesBean task = list.get(position);

			// Status labels depend on the tab. Type 1 knows -10, -1, -2 and 0 to 3, and type 2
			// knows -10 and 0 to 3; any other value or tab leaves tv_state untouched.
			if (NoticeFragment.this.type==1) {
				if (task.status==-10) {
					//所有
					viewHolder.tv_state.setText("所有");
				}else if (task.status==-1) {
					viewHolder.tv_state.setText("待确认");
				}else if (task.status==-2) {
					viewHolder.tv_state.setText("已拒绝");
				}else if (task.status==0) {
					viewHolder.tv_state.setText("已发送");
				}else if (task.status==1) {
					viewHolder.tv_state.setText("已销项");
				}else if (task.status==2) {
					viewHolder.tv_state.setText("已回复");
				}else if (task.status==3) {
					viewHolder.tv_state.setText("已复检");
				}
			}else if (NoticeFragment.this.type==2) {
				if (task.status==-10) {
					//所有
					viewHolder.tv_state.setText("所有");
				}else if (task.status==0) {
					viewHolder.tv_state.setText("已接收");
				}else if (task.status==1) {
					viewHolder.tv_state.setText("已销项");
				}else if (task.status==2) {
					viewHolder.tv_state.setText("已回复");
				}else if (task.status==3) {
					viewHolder.tv_state.setText("已复检");
				}
			}
			// Levels 1, 2 and 3 pick the green, yellow and red marker with low, medium and high
			// importance text; other levels leave both views as they were.
			if (task.level==1) {
				viewHolder.iv_important.setImageResource(R.drawable.green_yuan);
				viewHolder.tv_important.setText("重要性 ： 低");
			}else if (task.level==2) {
				viewHolder.iv_important.setImageResource(R.drawable.yellow);
				viewHolder.tv_important.setText("重要性 ： 中");
			}else if (task.level==3) {
				viewHolder.iv_important.setImageResource(R.drawable.redpoint);
				viewHolder.tv_important.setText("重要性 ： 高" );
			}
			viewHolder.tv_name.setText(task.title);
			viewHolder.tv_time.setText("创建时间："+TimeTools.parseTimeYmd(task.insert_time));
			// The sign icon shows only when marksStr is non-null and non-empty. Calling equals on
			// the literal accepts a null marksStr, so the order of the two checks does not matter.
			if ("".equals(task.marksStr)||task.marksStr==null){
				viewHolder.iv_has_sign.setVisibility(View.GONE);
			}else {
				viewHolder.iv_has_sign.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_important;
			TextView tv_name;
			TextView tv_time;
			TextView tv_state;
			ImageView iv_important;
			ImageView iv_has_sign;
		}
	}
}
