/*
 * Shows one meeting sign-in record passed as a serializable extra: the signer's name, sign time,
 * photo and, when present, a marker at the recorded clock location. The activity also serves as
 * the map's location source. When the map enables the my-location layer it calls activate, which
 * creates the AMap location client; the first location callback is forwarded to the map and then
 * location updates stop. MapView lifecycle calls are forwarded from the activity's own lifecycle
 * methods.
 */
package com.mellania.ejianli.ui.personnel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.amap.api.maps2d.model.MarkerOptions;
import com.mellania.R;
import com.mellania.ejianli.bean.MeetDetailInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 签到详情页面
 */
public class MeetCheckDetailActivity extends BaseActivity implements LocationSource, AMapLocationListener {

    private ImageView iv_person_icon;
    private TextView tv_person_name, tv_time;
    private MapView map_view;
    //声明AMapLocationClient类对象，定位发起端
    AMapLocationClient mlocationClient;
    /**
     * Non-null only between activate and deactivate; location results are forwarded to the map
     * only during that window.
     */
    LocationSource.OnLocationChangedListener mListener;
    //声明AMapLocationClientOption对象，定位参数
    AMapLocationClientOption mLocationOption;
    private View mapIcon;
    private AMap aMap;//地图对象，一个mapview只需要一个
    /**
     * Must be present in the intent, because initData and addIconView read its fields without a
     * null check.
     */
    private MeetDetailInfo.MsgEntity.MeetingEntity.UsersEntity user;
    private LinearLayout ll_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewTitle(R.layout.activity_meet_check_detail);

        // fetchIntent must run before initData, which reads user, and initMap must run before
        // initData, which uses aMap.
        fetchIntent();

        bindViews();
        initMap(savedInstanceState);
        initData();
    }

    private void initData() {
        setBaseTitle("签到详情");

        // clock_location is expected as "latitude,longitude"; for example "30.5,114.3" gives lat
        // 30.5 and lon 114.3. A value without a comma would fail at index 1.
        if (!StringUtil.isNullOrEmpty(user.clock_location)) {
            String[] arrAddress = user.clock_location.split(",");
            double loc_lat = Util.parseDouble(arrAddress[0]);
            double loc_lon = Util.parseDouble(arrAddress[1]);
            // This only recentres the camera, so the zoom of 20 set in initMap still applies.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(loc_lat, loc_lon)));
            addIconView();
            ll_address.setVisibility(View.VISIBLE);
        } else {
            ll_address.setVisibility(View.GONE);
        }

        tv_person_name.setText("签到人员: " + user.name);
        tv_time.setText("签到时间: " + TimeTools.parseTimeYMDHM(user.sign_time));
        // The thumbnail drawable shows while the photo downloads and is replaced by the bitmap
        // once loading completes.
        ImageLoader.getInstance().loadImage(user.sign_img, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                iv_person_icon.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                iv_person_icon.setImageResource(R.drawable.picture_suoluetu);
            }
        });
    }

    private void fetchIntent() {
        user = (MeetDetailInfo.MsgEntity.MeetingEntity.UsersEntity) getIntent().getSerializableExtra("transmit");
    }

    private void bindViews() {
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        map_view = (MapView) findViewById(R.id.map);
        iv_person_icon = (ImageView) findViewById(R.id.iv_person_icon);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    /**
     * Builds a location marker from an inflated layout, hiding the name text and showing only the
     * location drawable. It parses clock_location the same way initData does and is called only
     * when that value is non-empty.
     */
    private void addIconView() {
        mapIcon = View.inflate(context, R.layout.project_name_map, null);
        LinearLayout layout = (LinearLayout) mapIcon.findViewById(R.id.ll_all);
        ImageView iv_map_icon = (ImageView) mapIcon.findViewById(R.id.iv_map_icon);
        TextView tv_project_name = (TextView) mapIcon.findViewById(R.id.tv_project_name);
        tv_project_name.setVisibility(View.GONE);

        iv_map_icon.setBackgroundResource(R.drawable.location);

        MarkerOptions markerOption = new MarkerOptions();

        String[] arrAddress = user.clock_location.split(",");
        double loc_lat = Util.parseDouble(arrAddress[0]);
        double loc_lon = Util.parseDouble(arrAddress[1]);
        LatLng lat = new LatLng(loc_lat, loc_lon);
        markerOption.position(lat);
        // fromView renders the inflated view into the marker's bitmap when the marker is created.
        markerOption.icon(BitmapDescriptorFactory.fromView(mapIcon));
        markerOption.visible(true);
        aMap.addMarker(markerOption);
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();

        // Releases the location client if deactivate has not already done so.
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }

    /**
     * 初始化地图
     */
    private void initMap(Bundle savedInstanceState) {
        // The MapView must receive onCreate before getMap and any camera calls.
        map_view.onCreate(savedInstanceState);// 此方法必须重写
        aMap = map_view.getMap();
        // Sets a fixed starting centre and zoom; initData recentres the camera only when the
        // record has a location.
        aMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.changeLatLng(new com.amap.api.maps2d.model.LatLng(39.90960456049752, 116.3972282409668)));
        aMap.moveCamera(com.amap.api.maps2d.CameraUpdateFactory.zoomTo(20));

        // Enabling the my-location layer with this activity as the source makes the map call
        // activate to start locating.
        aMap.setMyLocationEnabled(true);
        aMap.setLocationSource(this);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setCompassEnabled(true);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
        // The guard ensures only one client is ever created, even if activate is called again
        // while locating.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为false
            mLocationOption.setOnceLocation(false);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        }

    }

    @Override
    public void deactivate() {

        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Both branches stop the client after the first callback, success or error, so continuous
        // mode yields one fix per activation. An error code is only logged.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                mlocationClient.stopLocation();
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                mlocationClient.stopLocation();
            }
        }
    }
}
