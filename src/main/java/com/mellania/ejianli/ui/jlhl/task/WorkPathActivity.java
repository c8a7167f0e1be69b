/*
 * Shows one person's movement on a 2D map for a chosen day, with a marker per path point and a red
 * polyline joining them, plus a calendar whose days are marked by whether that person has path
 * data in the shown month. On create it reads session values from preferences and sets today's
 * date and month. It then uses the unit kind and user level to choose one of three starts: load a
 * people list (getPeople, then initPeople, then addPeople, which auto-selects the first avatar),
 * load the user's own path at once, or wait for a company picked in another activity. Choosing a
 * person or a date calls getData for one day's points, which fills pathList and line and then runs
 * setMapData and setUpMap; choosing a person or a month calls getPathDataByMonth to re-mark the
 * calendar. The fields currentSelectUserId, time, curMonth and curMaxDay carry the selection
 * between these requests, so each must be set before the request that reads it.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.PathDataByMonth;
import com.mellania.ejianli.bean.ReturnUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.ExecuteTaskActivity;
import com.mellania.ejianli.ui.personnel.Calendar.CalendarView;
import com.mellania.ejianli.ui.personnel.Calendar.MyCalendar;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.MapContainer;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling clicks, the activity is the map's location source and the location client's
 * listener, so the map's location layer is driven by activate, deactivate and onLocationChanged
 * below.
 */
public class WorkPathActivity extends BaseActivity implements View.OnClickListener, LocationSource, AMapLocationListener {

	private MapView map_view;
	private AMap aMap;
	private BitmapUtils bitmapUtils;
	private CalendarView calendar;
	private TextView show_calendar, hide_calendar;
	private TextView tv_day_detail;// 选中时间详情(日期+周几)
	/**
	 * Kept parallel to pathList by index: setMapData adds exactly one marker per path entry, and
	 * the marker click handler maps a clicked marker back to pathList through that index.
	 */
	private List<Marker> markers = new ArrayList<Marker>();
	private ImageView iv_map_icon;
	private TextView tv_project_name;
	private View mapIcon;
	private String project_group_id;
	private String token;
	private String user_id;
	private HorizontalScrollView hsv_people_list;// 运动的人的头像View列表
	private ImageView iv_back;
	private String date = null;
	private List<PathInfo.PathsBean> pathList = new ArrayList<PathInfo.PathsBean>();
	/**
	 * Timestamp of the selected day, produced by TimeTools from a yyyy-MM-dd string and sent as
	 * the time parameter of getData.
	 */
	private Long time;
	private LinearLayout ll_people_list;
	/**
	 * Null means nobody is chosen yet; addPeople auto-selects the first avatar only in that state,
	 * and onActivityResult resets it to null so a new unit's first person gets chosen.
	 */
	private String currentSelectUserId;
	private List<GetUsersOfProjectGroupByUnit.Unit.User> users = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
	/**
	 * Map points gathered by addIconView in pathList order; getData clears it before each refill
	 * and setUpMap draws it.
	 */
	List<LatLng> line = new ArrayList<LatLng>();
	/**
	 * Used to post work to the looper of the thread that built the activity, so it runs after the
	 * current layout pass.
	 */
	private Handler handler;
	private ScrollView sv_content;
	private MapContainer map_container;
	private LinearLayout ll_unit_name;
	private final int TO_CHOOSE_UNIT = 1;
	/**
	 * Set only from the unit chooser's result and read by getPeople's last branch.
	 */
	private String unit_id;
	/**
	 * Built with zero padding, e.g. month 3 gives the year followed by "03"; getPathDataByMonth
	 * slices it as chars 0-4 for the year and 4-6 for the month.
	 */
	private String curMonth;// 当前选中的月份，格式为yyyyMM
	/**
	 * Number of days in the month held in curMonth, e.g. 28 for February in a non-leap year;
	 * bounds the per-day loop in getPathDataByMonth.
	 */
	private int curMaxDay;
	private TextView tv_unit_name;
	private String local_user_level = null;
	private String local_user_type_id = null;
	private LinearLayout ll_people_list_parent;
	SimpleDateFormat formatter;

	public WorkPathActivity() {
		this.handler = new Handler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: bindViews must run before initMap and bindListeners because both use the
		// views, and initDatas runs last because it clears the map and may start requests that
		// touch the views.
		setViewLoad(R.layout.activity_check_on_work_guiji, R.id.ll_personnel_title,
				R.id.tv_title_personnel);
		fetchIntent();
		bindViews();
		initMap(savedInstanceState);
		bindListeners();
		initDatas();
	}

	private void initMap(Bundle savedInstanceState) {
		// The map view needs its lifecycle onCreate before getMap returns a usable map.
		map_view.onCreate(savedInstanceState);
		aMap = map_view.getMap();
		// A fixed starting camera at zoom 20; getData later moves the camera to the first parsed
		// point of the loaded day.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.90960456049752, 116.3972282409668)));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(20));
		// 自定义定位小蓝点
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		// 设置定位监听
		aMap.setLocationSource(this);
		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setScaleControlsEnabled(true);// 控制比例尺控件是否显示
		uiSettings.setZoomControlsEnabled(true);// 控制缩放按钮是否显示
		uiSettings.setMyLocationButtonEnabled(true);// 显示默认的定位按钮
		uiSettings.setCompassEnabled(true);// 显示指南针
	}

	/**
	 * 获取人员数据，判断类型，添加到ll上
	 */
	private void getPeople() {
		RequestParams params = new RequestParams();
		// The token goes in the Authorization header, as in the other requests here.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("leader", "-1");

		// For these two unit kinds the unit id comes from preferences (a local that shadows the
		// field), and unitKinds is sent only for user level "1"; any other unit uses the unit
		// picked in the chooser and the fixed kinds "2,3,4".
		if (Util.isCurrentUnitIsShigongfang(context)) {
			String unit_id = SpUtils.getInstance(context).getString("unit_id", null);
			if (!StringUtil.isNullOrEmpty(unit_id)) {
				params.addQueryStringParameter("unit_id", unit_id);
			}
			String local_unit_type = SpUtils.getInstance(context).getString("unit_type", "");

			if ("1".equals(local_user_level)) {
				params.addQueryStringParameter("unitKinds", local_unit_type);
			}
		} else if (Util.isCurrentUnitIsJianli(context)) {
			String unit_id = SpUtils.getInstance(context).getString("unit_id", null);
			if (!StringUtil.isNullOrEmpty(unit_id)) {
				params.addQueryStringParameter("unit_id", unit_id);
			}
			String local_unit_type = SpUtils.getInstance(context).getString("unit_type", "");
			if ("1".equals(local_user_level)) {
				params.addQueryStringParameter("unitKinds", local_unit_type);
			}
		} else {
			if (!StringUtil.isNullOrEmpty(unit_id)) {
				params.addQueryStringParameter("unit_id", unit_id);
			}
			params.addQueryStringParameter("unitKinds", "2,3,4");
		}

		// with_user=1 asks for the users nested under each unit, which the parsing below flattens.
		params.addQueryStringParameter("with_user", "1");

		HttpUtils httpUtils = new HttpUtils();
		final Dialog dialog = Util.createProgressDialog(context, "正在请求");
		Util.showDialog(dialog, context);

		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.e("tag", "网络请求失败" + error + "--;r" + msg);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

						UtilLog.e("tag", responseInfo.result.toString());

						// 开始解析
						try {
							// The reply wraps its payload: errcode "200" means success and msg
							// holds the JSON text parsed into GetUsersOfProjectGroupByUnit; any
							// other errcode changes nothing here.
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");

							if (errcode.equals("200")) {
								// 访问服务器成功
								GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils
										.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
								// 注意，要判断单位那边拿到的list是否大于0，如果大于0才要进行后面的操作，否则没法进行后续的执行
								if (getUsersOfProjectGroupByUnit.units != null
										&& getUsersOfProjectGroupByUnit.units.size() > 0) {
									// A fresh list replaces the old one, and users from every unit
									// are appended in response order, with no removal of
									// duplicates.
									users = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
									for (GetUsersOfProjectGroupByUnit.Unit unit : getUsersOfProjectGroupByUnit.units) {
										if (unit.users != null && unit.users.size() > 0) {
											for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
												users.add(user);
											}
										}
									}

									// With no users in any unit the avatar strip is hidden and no
									// path is loaded.
									if (users.size() > 0) {
										ll_people_list_parent.setVisibility(View.VISIBLE);
										// 这时候已经获取到了人员数据，初始化数据，并添加到ll中去
										initPeople();
									} else {
										ll_people_list_parent.setVisibility(View.GONE);
									}
								} else {
									ll_people_list_parent.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							// Any parse or runtime failure is only logged, so the list and strip
							// keep their previous state.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 设置单个人员view，并添加到ll中去，然后添加链接，查询个人的数据
	 * 
	 * @param position
	 */
	private void addPeople(final GetUsersOfProjectGroupByUnit.Unit.User user, final int position) {
		// Inflates one avatar item, loads the user's picture with a default image for loading and
		// failure, appends it to the strip and wires it to switch the selected person.
		bitmapUtils = new BitmapUtils(context);
		View view = LayoutInflater.from(context).inflate(R.layout.item_head_icon_path, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_parent_base_item_head_icon);
		final TextView tv = (TextView) view.findViewById(R.id.tv_name_base_item_head_icon);
		CircleImageView cir = (CircleImageView) view.findViewById(R.id.civ_base_item_head_icon);

		// 给layout添加宽高，设置边距
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Util.dip2px(context, 5);
		bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
		bitmapUtils.display(cir, user.user_pic);
		tv.setText(user.name);

		ll_people_list.addView(view, params);
		// 添加view后，自动滚动到最前面
		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_people_list.fullScroll(View.FOCUS_LEFT);
			}
		});

		// The tag is the view's child index; since initPeople removes all children first, it
		// matches position, and the click handler compares it against every child index to set the
		// highlight.
		view.setTag(ll_people_list.getChildCount() - 1);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换人员
				aMap.clear();
				int index = (int) v.getTag();
				// 选中当前的view，同时将其他的view换一个颜色
				tv.setBackgroundResource(R.drawable.com_tab);
				for (int i = 0; i < ll_people_list.getChildCount(); i++) {
					if (index != i) {
						// All other avatars go back to the normal background, so exactly one name
						// is highlighted after a click.
						ll_people_list.getChildAt(i).findViewById(R.id.tv_name_base_item_head_icon)
								.setBackgroundResource(R.drawable.com_tab_normal);
					} else {
						ll_people_list.getChildAt(i).findViewById(R.id.tv_name_base_item_head_icon)
								.setBackgroundResource(R.drawable.com_tab);
					}
				}

				// 执行按人筛选的方法，获取当前人员id
				currentSelectUserId = user.user_id;
				// Loads the chosen person's points for the selected day, then the month marks for
				// curMonth.
				getData("" + user.user_id, "" + time);
				getPathDataByMonth();
			}
		});

		// 如果没有默认选中的人员，当前加载的是第一个头像，那么就设置当前头像选中，获取当前头像数据
		if (currentSelectUserId == null && position == 0) {
			aMap.clear();
			tv.setBackgroundResource(R.drawable.com_tab);
			currentSelectUserId = user.user_id;
			getData(currentSelectUserId, "" + time);

			getPathDataByMonth();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		map_view.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		map_view.onPause();
	}

	private List<PathDataByMonth.TimeInfo> pathData = new ArrayList<PathDataByMonth.TimeInfo>();

	private void initDatas() {
		// 获取project_group_id,token等内容
		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		token = SpUtils.getInstance(context).get("token", null);
		user_id = SpUtils.getInstance(context).get("user_id", null);
		local_user_level = SpUtils.getInstance(context).getString("userlevel", "");
		local_user_type_id = SpUtils.getInstance(context).getString("user_type_id", "");

		// 当前日期放到tv_day_detail中显示
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		date = formatter.format(curDate);// 现在的时间
		if (date != null) {
			try {
				tv_day_detail.setText(date + "  " + getWeekOfDate(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// 获取当前时间戳(根据当前时间)
			time = TimeTools.date2TimeStamp(date, "yyyy-MM-dd");
			aMap.clear();

			// 获取当前月份
			Calendar c = Calendar.getInstance();
			c.setTime(curDate);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			// Pads single-digit months, e.g. month 7 gives the year followed by "07" and month 11
			// gives the year followed by "11".
			if (month < 10) {
				curMonth = year + "0" + month;
			} else {
				curMonth = year + "" + month;
			}
			curMaxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);// 获取这个月的最大日期
		}

		UtilLog.e("tag", user_id + "--" + local_user_level + "--" + local_user_type_id);
		// 管理员可以查看人员列表，普通人员直接获取本人的运动轨迹；其他单位需要先选择公司
		if (Util.isCurrentUnitIsShigongfang(context)) {

			if ("1".equals(local_user_level)) {
				// 如果是管理员,显示人员数据头像
				ll_people_list_parent.setVisibility(View.VISIBLE);
				ll_unit_name.setVisibility(View.GONE);
				getPeople();
			} else {// 只是普通人，根据点击的日期轴日期加载数据
				ll_people_list_parent.setVisibility(View.GONE);
				ll_unit_name.setVisibility(View.GONE);
				currentSelectUserId = user_id;
				getData(currentSelectUserId, "" + time);
				getPathDataByMonth();
			}
		} else if (Util.isCurrentUnitIsJianli(context)
				&& ("1".equals(local_user_type_id) || "2".equals(local_user_type_id) || "1".equals(local_user_level))) {
			// For the second unit kind, user type "1" or level "1" gets the people strip, while
			// user type "2" alone loads their own path; the outer test lets no other users of this
			// kind in.
			if ("1".equals(local_user_type_id) || "1".equals(local_user_level)) {
				/**
				 * ll_people_list设置可见，并选择第一个用户，其他不选中，执行按照人员获取数据的方法
				 */
				ll_people_list_parent.setVisibility(View.VISIBLE);
				ll_unit_name.setVisibility(View.GONE);
				getPeople();
			} else {
				// 直接获取本人的运动轨迹
				ll_people_list_parent.setVisibility(View.GONE);
				ll_unit_name.setVisibility(View.GONE);
				// 使用user_id进行操作
				currentSelectUserId = user_id;
				getData(currentSelectUserId, "" + time);
				getPathDataByMonth();
			}
		} else {
			// For any other unit nothing loads until a company is chosen, which leads through
			// onActivityResult to getPeople.
			tv_unit_name.setText("请选择公司");
			ll_people_list_parent.setVisibility(View.GONE);
		}
	}

	/**
	 * 在地图上添加所有轨迹点
	 */
	private void setMapData() {

		// Only the marker list is rebuilt here; the map itself was cleared by the caller before
		// getData ran.
		markers.clear();

		for (int i = 0; i < pathList.size(); i++) {
			// One marker per path entry, even when its location cannot be parsed, which keeps
			// marker indexes equal to pathList indexes.
			addIconView(i);

		}

		aMap.setLocationSource(this);
		// 设置地图上的点击事件，跳转到对应的任务页面
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Finds the clicked marker's index by a linear search, then opens a task screen
				// chosen by the entry's module: 1, 2 and 3 each open their own activity with
				// module_id as the task id and isguiji set; other module values open nothing.
				for (int i = 0; i < markers.size(); i++) {
					if (marker.equals(markers.get(i))) {
						UtilLog.e("tag", "当前的点中的id" + i);

						// 通过是什么模块来确定应该跳转到哪个页面
						String module_id = pathList.get(i).module_id;

						if (pathList.get(i).module == 1) {
							Intent intent = new Intent(context, ExecuteTaskActivity.class);
							intent.putExtra("project_task_id", module_id);
							intent.putExtra("isguiji", true);
							startActivity(intent);
						} else if (pathList.get(i).module == 2) {
							Intent intent = new Intent(context, ShigongfangExecuteTaskActivity.class);
							intent.putExtra("project_task_id", module_id);
							intent.putExtra("isguiji", true);
							startActivity(intent);
						} else if (pathList.get(i).module == 3) {
							Intent intent = new Intent(context, ShigongbaoyanExecuteTaskActivity.class);
							intent.putExtra("project_task_id", module_id);
							intent.putExtra("isguiji", true);
							startActivity(intent);
						}

					}
				}
				// Returning true consumes the click, so the map does not also run its default
				// marker behaviour.
				return true;
			}
		});

	}

	/**
	 * 将人员头像添加到ll_people_list中
	 */
	private void initPeople() {
		// With an empty list the strip is hidden and no avatar is added, so nothing is
		// auto-selected.
		if (users.size() > 0) {
			// 添加之前一定要清除所有子view，否则会重复添加
			ll_people_list.removeAllViews();

			for (int i = 0; i < users.size(); i++) {
				addPeople(users.get(i), i);
			}
		} else {
			ll_people_list_parent.setVisibility(View.GONE);
		}
	}

	/**
	 * location is expected as "lat,lon": e.g. "1.5,2.25" splits at the first comma into latitude
	 * 1.5 and longitude 2.25, both parsed as doubles.
	 */
	private void addIconView(int postion) {
		// 创建一个可以更新图标样式的MarkerOption

		mapIcon = View.inflate(context, R.layout.project_name_map, null);
		LinearLayout layout = (LinearLayout) mapIcon.findViewById(R.id.ll_all);
		iv_map_icon = (ImageView) mapIcon.findViewById(R.id.iv_map_icon);
		tv_project_name = (TextView) mapIcon.findViewById(R.id.tv_project_name);
		tv_project_name.setVisibility(View.GONE);
		iv_map_icon.setBackgroundResource(R.drawable.location);

		MarkerOptions markerOption = new MarkerOptions();
		// Only entries with a comma get a position and a point in line; the marker is still added
		// without a position so the index alignment holds.
		if (pathList.get(postion).location.contains(",")) {
			double loc_lat = Double.parseDouble(pathList.get(postion).location.substring(0,
					pathList.get(postion).location.indexOf(",")));
			double loc_lon = Double.parseDouble(pathList.get(postion).location.substring(pathList.get(postion).location
					.indexOf(",") + 1));
			Log.e("tag", loc_lat + "@@" + loc_lon + "!!" + postion);
			LatLng lat = new LatLng(loc_lat, loc_lon);

			markerOption.position(lat);
			line.add(lat);
		}

		// The inflated layout is turned into the marker's bitmap, so the view is not attached to
		// any window.
		markerOption.icon(BitmapDescriptorFactory.fromView(mapIcon));

		markerOption.visible(true);

		Marker marker = aMap.addMarker(markerOption);
		markers.add(marker);
	}

	/**
	 * 画线描绘运动轨迹
	 * 
	 * @param list
	 */
	public void setUpMap(List<LatLng> list) {
		// A line needs at least two points; with zero or one point nothing is drawn.
		if (list.size() > 1) {
			PolylineOptions polt = new PolylineOptions();
			for (int i = 0; i < list.size(); i++) {
				polt.add(list.get(i));
			}
			// Width 10, geodesic segments and a fixed dark red colour.
			polt.width(10).geodesic(true).color(Color.parseColor("#c00c0d"));
			aMap.addPolyline(polt);
		}
	}

	// *****************************定位*****************************//
	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// The client is created only once; a later activate after deactivate builds a new one
		// because deactivate sets it back to null.
		mListener = onLocationChangedListener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(context);

			// 初始化定位参数
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置是否只定位一次,默认为false
			mLocationOption.setOnceLocation(false);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 开始定位，定位成功或失败后在onLocationChanged中调用stopLocation()停止
			mlocationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing mListener makes onLocationChanged ignore results that arrive after
		// deactivation.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	OnLocationChangedListener mListener;
	AMapLocationClient mlocationClient;
	AMapLocationClientOption mLocationOption;

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Error code 0 means a valid fix, which is passed to the map to place the location dot;
		// otherwise the code and message are logged, and both paths stop the client.
		if (mListener != null && aMapLocation != null) {
			if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
				mlocationClient.stopLocation();// 停止定位
			} else {
				String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
				mlocationClient.stopLocation();// 停止定位
			}
		}
	}

	// ***************************日历*******************************//

	public String getWeekOfDate(String pTime) throws ParseException {
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so subtracting 1 indexes this array,
		// e.g. a Monday gives 2 - 1 = 1. pTime must match the formatter's yyyy-MM-dd pattern or
		// ParseException is thrown.
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(formatter.parse(pTime));
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	private void fetchIntent() {
	}

	private void bindViews() {
		calendar = (CalendarView) findViewById(R.id.calendar);

		iv_back = (ImageView) findViewById(R.id.iv_back);

		hsv_people_list = (HorizontalScrollView) findViewById(R.id.hsv_people_list);
		ll_people_list_parent = (LinearLayout) findViewById(R.id.ll_people_list_parent);
		ll_people_list = (LinearLayout) findViewById(R.id.ll_people_list);

		show_calendar = (TextView) findViewById(R.id.show_calendar);
		hide_calendar = (TextView) findViewById(R.id.hide_calendar);
		tv_day_detail = (TextView) findViewById(R.id.tv_day_detail);
		map_view = (MapView) findViewById(R.id.map);

		sv_content = (ScrollView) findViewById(R.id.sv_content);
		map_container = (MapContainer) findViewById(R.id.map_container);
		map_container.setScrollView(sv_content);

		ll_unit_name = (LinearLayout) findViewById(R.id.ll_unit_name);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
	}

	private void bindListeners() {
		iv_back.setOnClickListener(this);
		show_calendar.setOnClickListener(this);
		hide_calendar.setOnClickListener(this);
		ll_unit_name.setOnClickListener(this);

		// Picking a date reloads only that day's path; the month marks stay because the month has
		// not changed.
		calendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
			@Override
			public void onDateUnselected(Date dateSelected) {

			}

			@Override
			public void onDateSelected(Date dateSelected) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				c.setTime(dateSelected);
				// clickDays keeps the picked date as yyyy-MM-dd, which is converted to the
				// timestamp for getData.
				clickDays = sdf.format(dateSelected);
				try {
					tv_day_detail.setText(sdf.format(dateSelected) + "  " + getWeekOfDate(sdf.format(dateSelected)));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// 获取选中日期的时间戳
				time = TimeTools.date2TimeStamp(clickDays, "yyyy-MM-dd");
				// The map is cleared first because setMapData only adds markers and getData draws
				// nothing when the day has no points.
				aMap.clear();

				// With nobody selected, as in the company-chooser case before a choice, the
				// logged-in user's own id is used.
				if (StringUtil.isNullOrEmpty(currentSelectUserId)) {
					getData(user_id, "" + time);
				} else {
					getData(currentSelectUserId, "" + time);
				}
			}
		});

		calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {

			@Override
			public void onChangedToPreMonth(Date dateOfMonth) {
				// Both month handlers recompute curMonth and curMaxDay from the new month before
				// reloading marks, since getPathDataByMonth reads those fields.
				new GetCalendarsOfMonthTask(dateOfMonth).execute();

				// 获取切换后的月份
				Calendar c = Calendar.getInstance();
				c.setTime(dateOfMonth);
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH) + 1;
				int day = c.get(Calendar.DAY_OF_MONTH);
				if (month < 10) {
					curMonth = year + "0" + month;
				} else {
					curMonth = year + "" + month;
				}
				curMaxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);// 获取这个月的最大日期
				getPathDataByMonth();
			}

			@Override
			public void onChangedToNextMonth(Date dateOfMonth) {
				new GetCalendarsOfMonthTask(dateOfMonth).execute();
				// 获取切换后的月份
				Calendar c = Calendar.getInstance();
				c.setTime(dateOfMonth);
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH) + 1;
				int day = c.get(Calendar.DAY_OF_MONTH);
				if (month < 10) {
					curMonth = year + "0" + month;
				} else {
					curMonth = year + "" + month;
				}
				curMaxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);// 获取这个月的最大日期
				getPathDataByMonth();
			}
		});

		// Runs the background task once for the current month when listeners are bound.
		new GetCalendarsOfMonthTask(Calendar.getInstance().getTime()).execute();
	}

	/**
	 * 获取当月日历数据
	 */
	private void getPathDataByMonth() {

		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		// The person whose marks are loaded; this may still be null when no person has been
		// chosen.
		params.addQueryStringParameter("user_id", currentSelectUserId);

		// Nothing is requested until initDatas or a month change has set curMonth.
		if (curMonth != null) {
			params.addQueryStringParameter("month", curMonth);
			UtilLog.e("tag", "curMonth:" + curMonth);
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPathDataByMonth, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							UtilLog.e("tag", "网络请求失败" + error + "--;r" + msg);

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							UtilLog.e("tag", responseInfo.result.toString());
							// 开始解析
							try {
								JSONObject json = new JSONObject(responseInfo.result);
								String errcode = json.getString("errcode");
								String msg = json.getString("msg");

								if (errcode.equals("200")) {
									// 访问服务器成功
									PathDataByMonth pathDataByMonth = JsonUtils.ToGson(msg, PathDataByMonth.class);
									// The shown month's marks are cleared first, so a person with no path data
									// in it does not keep the marks of the person shown before.
									calendar.markDatesOfMonth(Integer.parseInt(curMonth.substring(0, 4)),
											Integer.parseInt(curMonth.substring(4, 6)) - 1, false, true, false, null);
									// An empty result leaves the calendar cleared and the pathData
									// field unchanged.
									if (pathDataByMonth.pathData != null && pathDataByMonth.pathData.size() > 0) {
										pathData = pathDataByMonth.pathData;
										// 遍历pathData，提取当前月份里有和没有数据的日期，用不同的形状进行区分
										List<MyCalendar> notaskdays = new ArrayList<MyCalendar>();
										List<MyCalendar> hastaskdays = new ArrayList<MyCalendar>();
										// For each day 1..curMaxDay, every entry's time (yyyyMMdd)
										// is compared against the month plus the zero-padded day,
										// e.g. day 3 compares against year + month + "03".
										for (int i = 1; i <= curMaxDay; i++) {
											boolean found = false;
											for (int j = 0; j < pathData.size(); j++) {
												String day = "";
												final int i_tmp = i;
												final int j_tmp = j;
												if (i < 10) {
													day = "0" + i;
												} else {
													day = "" + i;
												}
												// On a match the day goes into hastaskdays and the
												// marks are redrawn with the grown list; found stays
												// true so later entries cannot also file the day as
												// empty.
												if (pathData.get(j_tmp).time.equals(curMonth.substring(0, 4)
														+ curMonth.substring(4, 6) + day)) {
													MyCalendar cal = new MyCalendar();
													cal.calendar.set(Integer.parseInt(curMonth.substring(0, 4)),
															Integer.parseInt(curMonth.substring(4, 6)) - 1,
															Integer.parseInt(day), 0, 0, 0);
													hastaskdays.add(cal);
													found = true;
													calendar.markDatesOfMonth(Integer.parseInt(curMonth.substring(0, 4)),
															Integer.parseInt(curMonth.substring(4, 6)) - 1, false,
															false, true, hastaskdays);
												} else if (!found && j_tmp == pathData.size() - 1) {
													MyCalendar cal = new MyCalendar();
													cal.calendar.set(Integer.parseInt(curMonth.substring(0, 4)),
															Integer.parseInt(curMonth.substring(4, 6)) - 1,
															Integer.parseInt(day), 0, 0, 0);
													notaskdays.add(cal);
													calendar.markDatesOfMonth(Integer.parseInt(curMonth.substring(0, 4)),
															Integer.parseInt(curMonth.substring(4, 6)) - 1, false,
															false, false, notaskdays);
												}
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}

	}

	// 月份减一，因为Calendar的月份从0开始；生成该月随机日期的两组数据
	private List<List<Calendar>> getCalendarsOfMonth(String year, String month) {
		// Days are drawn from 1..30 independently, so duplicates can occur, and a day past the
		// month's end rolls over into the next month because Calendar is lenient by default.
		List<List<Calendar>> data = new ArrayList<>();
		int yearI = Integer.parseInt(year);
		int monthI = Integer.parseInt(month) - 1;
		List<Calendar> feeds = new ArrayList<Calendar>();
		for (int i = 0; i < 15; i++) {
			int day = new Random().nextInt(30) + 1;
			Calendar cal = Calendar.getInstance();
			cal.set(yearI, monthI, day, 0, 0, 0);
			feeds.add(cal);
		}
		data.add(feeds);

		List<Calendar> calendars = new ArrayList<Calendar>();
		for (int i = 0; i < 21; i++) {
			int day = new Random().nextInt(30) + 1;
			Calendar cal = Calendar.getInstance();
			cal.set(yearI, monthI, day, 0, 0, 0);
			calendars.add(cal);
		}
		data.add(calendars);
		return data;
	}

	/**
	 * Builds the month's two date lists off the main thread; doInBackground stores them in
	 * calsList and onPostExecute reads them back on the main thread.
	 */
	class GetCalendarsOfMonthTask extends AsyncTask<Object, Object, String> {
		Date dateOfMonth;
		List<List<Calendar>> calsList;

		public GetCalendarsOfMonthTask(Date dateOfMonth) {
			this.dateOfMonth = dateOfMonth;
		}

		@Override
		protected String doInBackground(Object... params) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(this.dateOfMonth);
			calsList = getCalendarsOfMonth(cal.get(Calendar.YEAR) + "", (cal.get(Calendar.MONTH) + 1) + "");

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Both generated lists must be present before onPostExecute goes on.
			if (calsList != null && calsList.size() > 1) {
				Calendar cal = Calendar.getInstance();
				cal.setTime(this.dateOfMonth);
			}
		}
	}

	String clickDays;

	// ************************OnClickListener***************//
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			// 返回上一页
			Intent intent = new Intent();
			// The back button returns result code 10002 with an empty intent and closes the
			// screen.
			setResult(10002, intent);
			finish();
			break;
		case R.id.show_calendar:
			// The two buttons swap visibility, so exactly one of show and hide is visible at a
			// time.
			calendar.setVisibility(View.VISIBLE);
			show_calendar.setVisibility(View.GONE);
			hide_calendar.setVisibility(View.VISIBLE);
			break;
		case R.id.hide_calendar:
			calendar.setVisibility(View.GONE);
			show_calendar.setVisibility(View.VISIBLE);
			hide_calendar.setVisibility(View.GONE);
			break;
		case R.id.ll_unit_name:
			// Opens the unit chooser for a single unit of kinds "2,3,4" without users; the result
			// comes back in onActivityResult under TO_CHOOSE_UNIT.
			Intent choose_unit = new Intent(context, UsersOfProjectGroupByUnitActivity.class);
			choose_unit.putExtra("is_single", true);
			choose_unit.putExtra("project_group_id", project_group_id);
			choose_unit.putExtra("leader", "-1");
			choose_unit.putExtra("unitKinds", "2,3,4");
			choose_unit.putExtra("with_user", "0");
			startActivityForResult(choose_unit, TO_CHOOSE_UNIT);
			break;
		default:
			break;
		}
	}

	private void getData(String path_user_id, String time) {
		// 请求后台获取路径数据
		final Dialog dialog = Util.createProgressDialog(context, "正在切换人员...");
		dialog.show();

		String url = ConstantUtils.getPaths;

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		params.addQueryStringParameter("path_user_id", "" + path_user_id);
		params.addQueryStringParameter("time", "" + time);
		params.addQueryStringParameter("project_group_id", project_group_id);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					if (errcode.equals("200")) {
						PathInfo pathInfo = JsonUtils.ToGson(msg, PathInfo.class);
						// An empty day leaves pathList and line unchanged, and since the caller
						// already cleared the map, nothing is drawn.
						if (pathInfo.paths != null && pathInfo.paths.size() > 0) {
							// 1.pathList清空
							pathList.clear();
							// 2.清空轨迹点
							line.clear();
							// 3.pathList添加数据
							pathList.addAll(pathInfo.paths);
							if (pathList != null && pathList.size() > 0) {
								// count stops the camera moving after the first entry with a
								// comma, so the view centres on the day's first valid point.
								int count = 0;
								for (int i = 0; i < pathList.size(); i++) {
									if (pathList.get(i).location.contains(",") && count == 0) {
										String[] location = pathList.get(i).location.split(",");
										aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double
												.parseDouble(location[0]), Double.parseDouble(location[1]))));
										count++;
									}
								}
								// 4.刷新地图
								setMapData();
								// 5.画路线
								setUpMap(line);
							}
						}
					} else {// 访问服务器失败
						// On a non-200 errcode the server's msg is shown as a toast.
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	private List<ReturnUnit> reunits = new ArrayList<ReturnUnit>();

	/**
	 * 处理选择公司后返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the unit chooser is handled; a cancel keeps the current
		// unit and people.
		if (resultCode == RESULT_OK && requestCode == TO_CHOOSE_UNIT) {
			// The chooser returns a serializable list; only its first unit is used, which matches
			// the single-choice request.
			reunits = (List<ReturnUnit>) data.getSerializableExtra("units");

			if (reunits != null && reunits.size() > 0) {
				unit_id = reunits.get(0).unit_id;
				tv_unit_name.setText(reunits.get(0).unit_name);

				// 接下来就可以操作和unit_id相关的逻辑操作了
				currentSelectUserId = null;
				getPeople();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 销毁地图
		map_view.onDestroy();
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
	}
}
