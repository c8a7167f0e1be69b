/*
 * Shows a paged list of measurement tasks for the project group saved in SpUtils, and opens
 * MeasureTaskListActivity for a tapped row. Page 1 is fetched on resume, on pull-to-refresh and on
 * reload-click, and onLoadMore advances pageIndex before fetching the next page. getDatas records
 * the page each request was sent for, so a late reply for an older load-more page is ignored. A
 * page-1 reply replaces taskList and the adapter, and later pages are appended to it. On a failed
 * load-more, pageIndex is rolled back so the next pull asks for the same page again.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureNodeResult;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.MeasureTaskListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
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

public class CommissionMeasureFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView xListView;
	View view;
	private MyAdapter adapter;
	/**
	 * 1-based page of the latest request. onLoadMore raises it before sending, refresh and resume
	 * reset it to 1, and the failure paths lower it again.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Set from each successful reply. Once the page just loaded is at or past this value,
	 * load-more is switched off.
	 */
	private int totalPage = 0;
	/**
	 * Rows behind the adapter and the click handler. It is replaced by the page-1 result and grown
	 * by later pages, and the click handler reads it at position - 1.
	 */
	private List<MeasureNodeResult.MeasureNode> taskList = new ArrayList<>();

	@Override
	public View initView() {
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
		bindViews();
		bindListener();
		return view;

	}

	private void bindViews() {
		xListView = (XListView)view.findViewById( R.id.xlv_base );
	}

	private void bindListener() {
		xListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent , View view , int position , long id ) {

				// Position 0 is skipped and the rows are shifted by one, so tapping position 3
				// opens taskList.get(2).
				if ( position >= 1 ) {
					MeasureNodeResult.MeasureNode taskBean = taskList.get( position - 1 );
					Intent intent = new Intent( context, MeasureTaskListActivity.class );
					// Status 3 opens the activity with tab state 1, and every other status uses
					// tab state 2. The receiving screen must read the same key, spelled as it is
					// here.
					if ( taskBean.task_status == 3 ) {
						intent.putExtra( "curentTabState" , 1 );
					} else {
						intent.putExtra( "curentTabState" , 2 );
					}
					intent.putExtra( "name" , taskBean.name );
					intent.putExtra( "assigner_name" , taskBean.assigner_name );
					intent.putExtra( "leader_name" , taskBean.leader_name );
					intent.putExtra( "leaderId" , taskBean.leader );
					intent.putExtra( "actual_measure_task_id" , taskBean.actual_measure_task_id );
					intent.putExtra( "project_name" , taskBean.project_name );
					context.startActivity( intent );
				}

			}
		} );
		// Registers this fragment for onRefresh and onLoadMore callbacks. Both pull gestures start
		// enabled.
		xListView.setXListViewListener( this );
		xListView.setPullRefreshEnable( true );
		xListView.setPullLoadEnable( true );

	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches on every resume from page 1, so the list is requested again after returning from
		// MeasureTaskListActivity.
		pageIndex = 1;
		// Re-enables load-more, because reaching the last page earlier may have turned it off.
		xListView.setPullLoadEnable( true );
		getDatas();

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// pageIndex is not reset here, so the retry asks for whatever page is current.
		getDatas();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		xListView.setPullLoadEnable( true );
		getDatas();
	}

	@Override
	public void onLoadMore() {
		// With pageIndex at 2 this asks for page 3. If that request fails, the callback lowers
		// pageIndex back to 2.
		pageIndex++;
		getDatas();
	}

	private void getDatas() {
		// Stores the page this request is for, because pageIndex can change before the reply
		// arrives.
		final int page = pageIndex;
		// The full-screen loading state is shown only for the first page. Load-more relies on the
		// list's own footer.
		if ( pageIndex == 1 ) {
			loadStart();// 弹出加载页面
		}

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Both values default to null. String concatenation turns a missing group id into the text
		// "null" in the query string.
		String token = SpUtils.getInstance( context.getApplicationContext() ).get( "token" , null );
		
		String project_group_id = SpUtils.getInstance( context.getApplicationContext() )
				.get( "project_group_id" , null );
		
		params.addHeader( "Authorization" , token );
		params.addQueryStringParameter( "project_group_id" , "" + project_group_id );
		params.addQueryStringParameter( "pageIndex" , "" + pageIndex );
		params.addQueryStringParameter( "pageSize" , "" + pageSize );

		http.send( HttpRequest.HttpMethod.GET , ConstantUtils.getBLSCSLTaskLists , params , new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure( HttpException arg0 , String arg1 ) {
				// Drops the reply to a load-more request that has been superseded, for example a
				// page-3 reply arriving after a refresh reset pageIndex to 1. Page-1 replies are
				// never dropped.
				if ( page > 1 && page != pageIndex ) {
					return;
				}
				if ( page == 1 ) {
					loadNonet();// 提示没有网络
					Toast.makeText( context , "请检查网络是否连接，然后重试" , Toast.LENGTH_SHORT ).show();
				} else {
					// Undoes the increment from onLoadMore, so the next pull retries the same
					// page.
					pageIndex--;
					Toast.makeText( context , "加载更多失败" , Toast.LENGTH_SHORT ).show();
					xListView.stopLoadMore();
				}
			}

			@Override
			public void onSuccess( ResponseInfo<String> responseInfo ) {
				if ( page > 1 && page != pageIndex ) {
					return;
				}
				try {
					// The reply wraps an errcode, parsed as an int below, and a msg. On success
					// msg holds the payload JSON, and on error it holds the text shown to the
					// user.
					JSONObject jsonObject = new JSONObject( responseInfo.result );
					String code = jsonObject.getString( "errcode" );
					String data = jsonObject.getString( "msg" );
					UtilLog.e( "getBLSCSLTaskLists" , responseInfo.result );
					if ( Integer.parseInt( code ) == 200 ) {
						Gson gson = new Gson();
						MeasureNodeResult result = gson.fromJson( data , MeasureNodeResult.class );
						// Updated on every successful page, so the end-of-list check below uses
						// the latest count.
						totalPage = result.totalPage;
						if ( page == 1 ) {
							// An empty or missing first page shows the no-data state. The adapter
							// is not rebuilt in that case.
							if ( null != result.nodes && result.nodes.size() > 0 ) {
								// 有数据
								taskList = result.nodes;
								adapter = new MyAdapter( context , taskList );
								xListView.setAdapter( adapter );
								loadSuccess();// 显示加载成功
								xListView.stopRefresh();
							} else {
								// 没有数据
								loadNoData();
							}
						} else {
							// 加载更多
							if ( null != result.nodes ) {
								// Appends to taskList, the same list object passed to the adapter
								// on page 1, then asks the adapter to redraw.
								taskList.addAll( result.nodes );
							}
							adapter.notifyDataSetChanged();
						}
						xListView.stopLoadMore();
						// With totalPage 3, loading page 3 marks the footer finished and disables
						// further pulls. A totalPage of 0 also stops at page 1, because 1 >= 0.
						if ( page >= totalPage ) {
							xListView.setPullLoadFinish();
							xListView.setPullLoadEnable( false );
						}
					} else {
						// A non-200 code on page 1 shows the no-network state. On later pages it
						// rolls pageIndex back and shows the server's msg.
						if ( page == 1 ) {
							loadNonet();
						} else {
							pageIndex--;
							Toast.makeText( context , data , Toast.LENGTH_SHORT ).show();
							xListView.stopLoadMore();
						}
					}

				} catch ( JSONException e ) {
					e.printStackTrace();
					// Unparseable JSON is handled like a failed request: page 1 shows the
					// no-network state and stops the refresh, and later pages roll back.
					if ( page == 1 ) {
						loadNonet();
						xListView.stopRefresh();
					} else {
						pageIndex--;
						xListView.stopLoadMore();
					}
				}
			}

		} );

	}

	/**
	 * Binds each MeasureNode to an item_commission_measure row, caching the row's views in a
	 * ViewHolder stored as the view's tag.
	 */
	class MyAdapter extends BaseListAdapter<MeasureNodeResult.MeasureNode> {
		public MyAdapter( Context context , List<MeasureNodeResult.MeasureNode> dataList ) {
			super( context , dataList );
		}

		@Override
		public View getItemView( final int position , View convertView , ViewGroup parent ) {
			ViewHolder holder;
			// Inflates and looks up views only when no recycled row is given. Otherwise the holder
			// is read from the tag set here.
			if ( convertView == null ) {
				convertView = inflater.inflate( R.layout.item_commission_measure , null );
				holder = new ViewHolder();
				holder.tv_code_state = ( TextView ) convertView.findViewById( R.id.tv_code_state_item_measure_true );
				holder.tv_content_zhenggai = ( TextView ) convertView
						.findViewById( R.id.tv_content_zhenggai_measure_true );
				holder.tv_content = ( TextView ) convertView.findViewById( R.id.tv_content_item_measure_true );
				holder.tv_finish_time = ( TextView ) convertView.findViewById( R.id.tv_finish_time_item_measure_true );
				holder.tv_zuzhizhe = ( TextView ) convertView.findViewById( R.id.tv_zuzhizhe_item_measure_true );
				holder.tv_zhuzeren = ( TextView ) convertView.findViewById( R.id.tv_zhuzeren_item_measure_true );
				holder.tv_zuzhizhe_tag = ( TextView ) convertView.findViewById( R.id.tv_zuzhizhe_tag_item_measure_true );
				holder.tv_floor = ( TextView ) convertView.findViewById( R.id.tv_floor_item_measure_true );
				holder.ll_floor = ( LinearLayout ) convertView.findViewById( R.id.ll_floor_item_measure_true );
				holder.ll_expect_time = ( LinearLayout ) convertView.findViewById( R.id.ll_expect_time );
				holder.tv_unit_tag = ( TextView ) convertView.findViewById( R.id.tv_unit_tag );
				holder.iv_draw_sign = ( ImageView ) convertView.findViewById( R.id.iv_draw_sign );
				holder.tv_fujian = ( TextView ) convertView.findViewById( R.id.tv_fujian );

				convertView.setTag( holder );
			} else {
				holder = ( ViewHolder ) convertView.getTag();
			}

			MeasureNodeResult.MeasureNode taskBean = list.get( position );
			
			// Every visibility and text below is set in both branches, so a recycled row never
			// keeps values from the row it showed before.
			if ( 1 == taskBean.is_review ) {
				holder.tv_fujian.setVisibility( View.VISIBLE );
			} else {
				holder.tv_fujian.setVisibility( View.GONE );
			}

			// Without a drawing id the floor text is just the project name, with the unit tag and
			// no drawing icon. With one it becomes a path such as "A>3>301", built from project,
			// unit and room code, with the room tag and the icon shown.
			if ( StringUtil.isNullOrEmpty( taskBean.actual_measure_drawing_id ) ) {
				holder.tv_floor.setText( taskBean.project_name );
				holder.tv_unit_tag.setText( "单位:" );
				holder.iv_draw_sign.setVisibility( View.GONE );
			} else {
				holder.tv_floor.setText( taskBean.project_name + ">" + taskBean.unit_name + ">" + taskBean.room_code );
				holder.tv_unit_tag.setText( "户:" );
				holder.iv_draw_sign.setVisibility( View.VISIBLE );
			}
			// 1 and 2 both show as pending. Any other status clears the label, so a recycled row
			// does not keep the earlier row's label.
			if ( 1 == taskBean.task_status || 2 == taskBean.task_status ) {
				holder.tv_code_state.setText( "待执行" );
				holder.tv_code_state.setTextColor( getResources().getColor( R.color.font_blue ) );
			} else if ( 4 == taskBean.task_status ) {
				holder.tv_code_state.setText( "被驳回" );
				holder.tv_code_state.setTextColor( getResources().getColor( R.color.font_red ) );
			} else if ( 3 == taskBean.task_status ) {
				holder.tv_code_state.setText( "待确认" );
				holder.tv_code_state.setTextColor( getResources().getColor( R.color.font_black ) );
			} else {
				holder.tv_code_state.setText( "" );
			}
			if ( 1 == taskBean.need_rectification ) {
				holder.tv_content_zhenggai.setVisibility( View.VISIBLE );
			} else {
				holder.tv_content_zhenggai.setVisibility( View.GONE );
			}
			holder.tv_content.setText( taskBean.name );
			// The assigner value and its label are hidden together when the name is null or empty.
			if ( StringUtil.isNullOrEmpty( taskBean.assigner_name ) ) {
				holder.tv_zuzhizhe.setVisibility( View.GONE );
				holder.tv_zuzhizhe_tag.setVisibility( View.GONE );
			} else {
				holder.tv_zuzhizhe.setVisibility( View.VISIBLE );
				holder.tv_zuzhizhe_tag.setVisibility( View.VISIBLE );
				holder.tv_zuzhizhe.setText( taskBean.assigner_name );
			}
			holder.tv_zhuzeren.setText( taskBean.leader_name );
			// The expected-time row is shown only when expect_time is present, formatted by
			// TimeTools.parseTimeYmd.
			if ( StringUtil.isNullOrEmpty( taskBean.expect_time ) ) {
				holder.ll_expect_time.setVisibility( View.GONE );
			} else {
				holder.ll_expect_time.setVisibility( View.VISIBLE );
				holder.tv_finish_time.setText( TimeTools.parseTimeYmd( taskBean.expect_time ) );
			}
			return convertView;
		}

		class ViewHolder {
			private TextView tv_code_state, tv_content_zhenggai, tv_content, tv_finish_time, tv_zuzhizhe, tv_zhuzeren,
					tv_zuzhizhe_tag, tv_floor, tv_unit_tag, tv_fujian;
			private LinearLayout ll_floor, ll_expect_time;
			private ImageView iv_draw_sign;
		}

	}
	
	

}
