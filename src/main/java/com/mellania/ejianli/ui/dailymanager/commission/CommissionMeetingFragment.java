/*
 * Shows a paged list of meetings for the project group saved in SpUtils, and opens MeetDetail for
 * a tapped row with the meeting id, confirmation flag and owner field. Page 1 is fetched on
 * resume, on refresh and on reload-click, and onLoadMore raises pageIndex before fetching. The
 * callbacks read pageIndex when the reply arrives rather than recording it at send time. A page-1
 * reply replaces taskList and the adapter, and later pages are appended. On a failed load-more,
 * pageIndex is rolled back so the same page is asked for again.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.base.project.MeetDetail;
import com.mellania.ejianli.bean.CommissionHYBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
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

public class CommissionMeetingFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView xListView;
	View view;
	private MyAdapter adapter;
	/**
	 * 1-based page of the latest request. It is raised by onLoadMore, reset by refresh and resume,
	 * and lowered on failed load-more.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * Taken from each successful reply and compared with pageIndex to stop load-more.
	 */
	private int totalPage = 0;
	/**
	 * Rows behind the adapter and the click handler. It is replaced on page 1 and appended to for
	 * later pages.
	 */
	private List<CommissionHYBean.TaskBean> taskList = new ArrayList<>();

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

				// Position 0 is skipped and the rows are shifted by one, so position 1 maps to
				// taskList.get(0).
				if ( position >= 1 ) {

					Intent m_HIntent = new Intent( context , MeetDetail.class );

					m_HIntent.putExtra( "MeetingId" , taskList.get( position - 1 ).meeting_id );

					// The confirmed value is passed through unchanged. The adapter treats only "1"
					// as completed.
					m_HIntent.putExtra( "is_confirmed" , taskList.get( position - 1 ).confirmed );

					m_HIntent.putExtra("meeting_belong",taskList.get(position-1).meeting_belong);

					startActivity( m_HIntent );

				}

			}
		} );
		xListView.setXListViewListener( this );
		xListView.setPullRefreshEnable( true );
		xListView.setPullLoadEnable( true );

	}

	@Override
	public void onResume() {

		super.onResume();
		// Fetches page 1 on every resume, so the list is requested again after returning from MeetDetail.
		pageIndex = 1;
		xListView.setPullLoadEnable( true );
		getDatas();

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retries with the current pageIndex, without resetting it to 1.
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
		// From page 2 this asks for page 3. The failure paths lower it back to 2.
		pageIndex++;
		getDatas();
	}

	private void getDatas() {

		// The full-screen loading state appears only for the first page.
		if ( pageIndex == 1 ) {
			loadStart();// 弹出加载页面
		}

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance( context.getApplicationContext() ).get( "token" , null );
		String project_group_id = SpUtils.getInstance( context.getApplicationContext() )
				.get( "project_group_id" , null );
		// A missing token or group id defaults to null. For the group id, concatenation sends the
		// text "null".
		params.addHeader( "Authorization" , token );
		params.addQueryStringParameter( "project_group_id" , "" + project_group_id );
		params.addQueryStringParameter( "pageIndex" , "" + pageIndex );
		params.addQueryStringParameter( "pageSize" , "" + pageSize );

		http.send( HttpRequest.HttpMethod.GET , ConstantUtils.getBLHYTaskLists , params , new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFailure( HttpException arg0 , String arg1 ) {

				// The branch is chosen by pageIndex at reply time. Page 1 shows the no-network
				// state, and later pages undo the increment and end the footer spinner.
				if ( pageIndex == 1 ) {
					loadNonet();// 提示没有网络
					Toast.makeText( context , "请检查网络是否连接，然后重试" , Toast.LENGTH_SHORT ).show();
				} else {
					pageIndex--;
					Toast.makeText( context , "加载更多失败" , Toast.LENGTH_SHORT ).show();
					xListView.stopLoadMore();
				}

			}

			@Override
			public void onSuccess( ResponseInfo<String> responseInfo ) {
				try {
					JSONObject jsonObject = new JSONObject( responseInfo.result );
					// The reply wraps an errcode, parsed as an int below, and a msg. msg is the
					// payload JSON on success and the user-facing text on error.
					String code = jsonObject.getString( "errcode" );
					String data = jsonObject.getString( "msg" );
					UtilLog.e( "tag" , responseInfo.result );
					if ( Integer.parseInt( code ) == 200 ) {
						Gson gson = new Gson();
						CommissionHYBean result = gson.fromJson( data , CommissionHYBean.class );
						totalPage = result.totalPage;
						// An empty or missing first page shows the no-data state and keeps the
						// existing adapter.
						if ( pageIndex == 1 ) {
							if ( null != result.meeting && result.meeting.size() > 0 ) {
								// 有数据
								taskList = result.meeting;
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
							if ( null != result.meeting ) {
								// Appends to taskList, which is the list passed to the adapter on
								// page 1, then asks the adapter to redraw.
								taskList.addAll( result.meeting );
							}
							adapter.notifyDataSetChanged();
						}
						xListView.stopLoadMore();
						// With totalPage 2, reaching page 2 marks the footer finished and disables
						// pulls.
						if ( pageIndex >= totalPage ) {
							xListView.setPullLoadFinish();
							xListView.setPullLoadEnable( false );
						}
					} else {
						// A non-200 code on page 1 shows the no-network state. Later pages roll
						// back and show the server's msg.
						if ( pageIndex == 1 ) {
							loadNonet();
						} else {
							pageIndex--;
							Toast.makeText( context , data , Toast.LENGTH_SHORT ).show();
							xListView.stopLoadMore();
						}
					}

				} catch ( JSONException e ) {
					e.printStackTrace();
					// A JSON parse error is handled like a server error for the same page.
					if ( pageIndex == 1 ) {
						loadNonet();
					} else {
						pageIndex--;
						xListView.stopLoadMore();
					}
				}

			}

		} );

	}

	/**
	 * Binds each meeting TaskBean to an item_commission_meeting row, with views cached in a
	 * ViewHolder kept in the row's tag.
	 */
	class MyAdapter extends BaseListAdapter<CommissionHYBean.TaskBean> {

		public MyAdapter( Context context , List<CommissionHYBean.TaskBean> dataList ) {
			super( context , dataList );
		}

		@Override
		public View getItemView( final int position , View convertView , ViewGroup parent ) {
			ViewHolder holder;
			if ( convertView == null ) {
				convertView = inflater.inflate( R.layout.item_commission_meeting , null );
				holder = new ViewHolder();
				holder.tv_location = ( TextView ) convertView.findViewById( R.id.tv_location );
				holder.tv_name = ( TextView ) convertView.findViewById( R.id.tv_name );
				holder.tv_time = ( TextView ) convertView.findViewById( R.id.tv_time );
				holder.tv_status = ( TextView ) convertView.findViewById( R.id.tv_status );

				holder.tv_meeting_type = ( TextView ) convertView.findViewById( R.id.tv_meeting_type );

				convertView.setTag( holder );
			} else {
				holder = ( ViewHolder ) convertView.getTag();
			}
			CommissionHYBean.TaskBean taskBean = list.get( position );

			// Concatenation renders a null title as the text "null".
			holder.tv_name.setText( "" + taskBean.title );
			holder.tv_location.setText( "会议地点：" + taskBean.address );
			// Only the string "1" counts as completed. Any other value, including null, gets the
			// not-completed label.
			if ( "1".equals( taskBean.confirmed ) ) {
				holder.tv_status.setText( "已完成" );
				
			} else {
				holder.tv_status.setText( "未完成" );
			}

			// Starts empty, so an unknown type leaves the label blank.
			String meeting_type = "";

			// Types 3, 4 and 6 share the orange background. Any other type gets an empty label
			// with no background.
			if ( "1".equals( taskBean.type ) ) {
				meeting_type = "监理例会";
				holder.tv_meeting_type.setBackgroundColor( getResources().getColor( R.color.bg_green ) );
			} else if ( "2".equals( taskBean.type ) ) {
				meeting_type = "专题会";
				holder.tv_meeting_type.setBackgroundColor( getResources().getColor( R.color.bg_blue ) );
			} else if ( "3".equals( taskBean.type ) ) {
				meeting_type = "项目例会";
				holder.tv_meeting_type.setBackgroundColor( getResources().getColor( R.color.bg_orange ) );
			} else if ( "4".equals( taskBean.type ) ) {
				meeting_type = "讨论会";
				holder.tv_meeting_type.setBackgroundColor( getResources().getColor( R.color.bg_orange ) );
			} else if ( "5".equals( taskBean.type ) ) {
				meeting_type = "其他";
				holder.tv_meeting_type.setBackgroundColor( getResources().getColor( R.color.bg_violet ) );
			}else if ( "6".equals( taskBean.type ) ) {
				meeting_type = "风险评估会";
				holder.tv_meeting_type.setBackgroundColor( getResources().getColor( R.color.bg_orange ) );
			} else {
				holder.tv_meeting_type.setBackgroundColor( Color.TRANSPARENT );
			}
			holder.tv_meeting_type.setText( meeting_type );

			// A null or empty start time clears the text, so a recycled row does not show the
			// previous meeting's time.
			if ( !TextUtils.isEmpty( taskBean.start_time ) ) {
				holder.tv_time.setText( "" + TimeTools.parseTimeYMDHM( taskBean.start_time ) );
			} else {
				holder.tv_time.setText( "" );
			}
			return convertView;
		}

		class ViewHolder {

			TextView tv_location , tv_name , tv_time , tv_status , tv_meeting_type;

		}

	}

}
