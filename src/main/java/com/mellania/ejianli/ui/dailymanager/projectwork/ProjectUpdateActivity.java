/*
 * Lets the user edit an existing project group and post the changes to the server. onCreate reads
 * the record from the launching intent, fills the form, and sets up an AMap view whose centre acts
 * as the picked location: the marker follows the camera, and the final camera target is written
 * into loc_lat and loc_lon. A popup with three cascading pickers loads provinces, then cities,
 * then districts over HTTP, and each level is requested only after a choice at the level above.
 * The popup's confirm button moves the map to the chosen district. The coordinates, district_id
 * and an optional new image from the album or camera are kept in fields and read by update, which
 * checks the form, sends a multipart POST and finishes with RESULT_OK when the server answers
 * errcode 200.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.mellania.R;
import com.mellania.ejianli.bean.AreaInfo;
import com.mellania.ejianli.bean.AreaInfoDistricts;
import com.mellania.ejianli.bean.CityInfo;
import com.mellania.ejianli.bean.CityInfoCities;
import com.mellania.ejianli.bean.ProjectGroupMsg;
import com.mellania.ejianli.bean.ProvinceInfo;
import com.mellania.ejianli.bean.ProvinceInfoProvinces;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.JournalPickerView;
import com.mellania.ejianli.ui.JournalPickerView.onSelectListener;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationSource so the map asks this activity for positions through activate and
 * deactivate, and AMapLocationListener so the same object receives the location fixes.
 */
public class ProjectUpdateActivity extends BaseActivity implements LocationSource, AMapLocationListener {
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_update;
    private ScrollView scroll_view;
    private ImageView iv_icon;
    private ImageView iv_icon_update;
    private EditText et_project_name;
    private EditText et_project_short_name;
    private TextView tv_price;
    private TextView tv_time;
    private TextView tv_group_company;
    private TextView tv_city_company;
    private TextView tv_project_company;
    private TextView tv_area_unit;
    private EditText edit_area;
    private TextView tv_month;
    private EditText edit_month;

    private ImageView iv_select_address;
    private TextView tv_address;
    private EditText edit_address;

    private EditText ed_content;
    /**
     * Record being edited, read from the intent in fetchIntent. It must be present, since setData
     * and onCreate use it without a null check. Its loc_lat also decides whether a location fix
     * may place the marker.
     */
    private ProjectGroupMsg.ProjectGroup projectGroup;
    private MapView map_view;
    private AMap aMap;
    /**
     * District sent with the update. It is null until the stored record or the area picker
     * supplies one, and it is left out of the request while empty.
     */
    private String district_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_project_update, R.id.rl_top, R.id.scroll_view);
        // fetchIntent must run before setData, and bindViews must run before setListener and
        // setData, because each later step reads what the earlier one assigned.
        fetchIntent();
        bindViews();
        setListener();
        setData();
        // The MapView must receive onCreate with the saved state before getMap is called.
        map_view.onCreate(savedInstanceState);
        aMap = map_view.getMap();
        // Starts the camera on the stored coordinates when they are present. Both strings go
        // through Double.parseDouble, which throws on text that is not a number.
        if(!TextUtils.isEmpty(projectGroup.loc_lat))  aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(projectGroup.loc_lat),Double.parseDouble(projectGroup.loc_lon))));
        // Enabling my-location, together with making this activity the location source on the next
        // line, lets the map call activate, which starts the location client.
        aMap.setMyLocationEnabled(true);
        aMap.setLocationSource(this);
        // Turns off all four built-in controls (scale, zoom buttons, my-location button and
        // compass), so panning is the way to pick a point.
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setCompassEnabled(false);

        // With stored coordinates the marker is placed at once. Otherwise no marker exists until
        // onLocationChanged gets a fix, and the map only gets a default MyLocationStyle.
        if(!TextUtils.isEmpty(projectGroup.loc_lat)){
            loc_lat = projectGroup.loc_lat;
            loc_lon = projectGroup.loc_lon;
            addMarker();
        }else{
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);

        }

        // The camera centre is the selection. While the map moves, the marker is kept on the
        // centre, and when the movement stops that centre becomes loc_lat and loc_lon. Every
        // camera move counts, including the ones made by addMarker and by the popup's confirm, so
        // those moves also rewrite the coordinates.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
//               找最终点
                LatLng target = cameraPosition.target;
                // Coordinates are kept as decimal strings, which is the form update posts and
                // addMarker parses back; for example, 31.2304 becomes "31.2304".
                loc_lat = target.latitude+"";
                loc_lon = target.longitude+"";

            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {//找起始点
                LatLng target = cameraPosition.target;
                // marker stays null until addMarker runs, so before then a camera move only logs.
                if (marker != null) {
                    marker.setPosition(target);
                }
                UtilLog.e("TAG",target.latitude+"aaaaaaa"+target.longitude);

            }
        });

    }
    /**
     * The one marker for the chosen point. It is replaced each time addMarker clears the map.
     */
    private Marker marker;
    /**
     * Draws the marker at loc_lat and loc_lon, which must both hold numbers, and centres the
     * camera on it. aMap.clear removes every overlay first, so repeated calls leave a single
     * marker. The bounds come from that one point and are applied with 150 pixels of padding.
     */
    private void addMarker() {
        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions();
        LatLng lat = new LatLng(Double.parseDouble(loc_lat),Double.parseDouble(loc_lon));
        markerOption.position(lat);
        // Anchor values are fractions of the icon's width and height: 0.5, 1.0 pins the point at
        // the bottom-centre of the image.
        markerOption.anchor(0.5f, 1.0f);
        markerOption.draggable(false);
        markerOption.icon(BitmapDescriptorFactory.defaultMarker());
        markerOption.visible(true);
        marker = aMap.addMarker(markerOption);
        // Sets this activity as the map's location source again after the map has been cleared.
        aMap.setLocationSource(this);
        List<LatLng> pointList = new ArrayList<LatLng>();
        pointList.add(marker.getPosition());
        if (pointList != null && pointList.size() > 0 && aMap!= null) {
            LatLngBounds bounds = getLatLngBounds(pointList);
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
        }
    }

    /**
     * Widens one bounds box to take in each point in turn, so the result is the smallest box
     * holding them all. With one point, as addMarker passes, both corners are that point.
     */
    private LatLngBounds getLatLngBounds(List<LatLng> pointList) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < pointList.size(); i++) {
            LatLng p = pointList.get(i);
            b.include(p);
        }
        return b.build();
    }
    /**
     *  获取意图数据
     */
    private void fetchIntent() {
        // The extra must be a serializable ProjectGroupMsg.ProjectGroup under the key
        // "projectGroup"; any other type makes the cast throw ClassCastException.
        projectGroup = (ProjectGroupMsg.ProjectGroup) getIntent().getSerializableExtra("projectGroup");

    }

    private void bindViews()
    {
        // Every id must exist in activity_project_update. findViewById returns null for a missing
        // id, and the first use of that view then fails.
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_update = (TextView) findViewById(R.id.tv_update);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        iv_icon_update = (ImageView) findViewById(R.id.iv_icon_update);

        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_group_company = (TextView) findViewById(R.id.tv_group_company);
        tv_city_company = (TextView) findViewById(R.id.tv_city_company);
        tv_project_company = (TextView) findViewById(R.id.tv_project_company);
        tv_area_unit = (TextView) findViewById(R.id.tv_area_unit);
        edit_area = (EditText) findViewById(R.id.edit_area);
        tv_month = (TextView) findViewById(R.id.tv_month);
        edit_month = (EditText) findViewById(R.id.edit_month);

        iv_select_address = (ImageView) findViewById(R.id.iv_select_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        edit_address = (EditText) findViewById(R.id.edit_address);

        ed_content = (EditText) findViewById(R.id.ed_content);
        map_view = (MapView) findViewById(R.id.map_view);
        et_project_name = (EditText) findViewById(R.id.et_project_name);
        et_project_short_name = (EditText) findViewById(R.id.et_project_short_name);
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView does not follow the activity lifecycle on its own, so resume, pause, destroy and
        // state saving are passed on to it.
        map_view.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        map_view.onPause();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        map_view.onDestroy();
        // deactivate may already have destroyed the client and set it to null, so the check avoids
        // calling onDestroy on a null reference.
        if(null!= mlocationClient){
            mlocationClient.onDestroy();
        }
    }
    private void setListener(){
        // The activity itself listens to all five views, and onClick tells them apart by view id.
        iv_back.setOnClickListener(this);
        iv_icon_update.setOnClickListener(this);
        iv_select_address.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        tv_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first for every click, and then the ids below are
        // matched.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_update:
                update();
                break;
            // The address text and its icon both open the same region popup.
            case R.id.tv_address:
            case R.id.iv_select_address:
                showPopwindow();
                break;

            case R.id.iv_icon_update:
                ShowImagePicker();
                break;

        }

    }

    private void setData(){

        et_project_name.setText(projectGroup.name);
        et_project_short_name.setText(projectGroup.short_name);

        if(!TextUtils.isEmpty(projectGroup.img1)){
            ImageLoader.getInstance().displayImage(projectGroup.img1,iv_icon);
        }
        // district_id keeps the stored value unless a district is chosen in the area picker, either
        // by the user or automatically when a city's districts load.
        if(!TextUtils.isEmpty(projectGroup.district_id))district_id = projectGroup.district_id;
        tv_group_company.setText(projectGroup.groupUnitName);
        tv_city_company.setText(projectGroup.cityUnitName);
        tv_project_company.setText(projectGroup.projectUnitName);
        tv_price.setText(projectGroup.budget);
        // A missing start or end time shows the placeholder text instead of a date. For example, a
        // record with only an end time shows "施工时间：暂无至" followed by the formatted end date.
        String startTime = "暂无" , endTime = "暂无";
        if(!TextUtils.isEmpty(projectGroup.start_time)){
            startTime = TimeTools.parseTimeYmd(""+projectGroup.start_time);
        }
        if(!TextUtils.isEmpty(projectGroup.end_time)){
            endTime = TimeTools.parseTimeYmd(""+projectGroup.end_time);
        }
        tv_time.setText("施工时间：" + startTime  + "至" + endTime);
        edit_area.setText(projectGroup.area);
        edit_month.setText(projectGroup.period);
        // The stored region names are joined with no separator, while a confirmed popup choice
        // writes them separated by commas.
        tv_address.setText(projectGroup.pro_name + projectGroup.city_name + projectGroup.district_name);
        ed_content.setText(projectGroup.basicinfo);
        edit_address.setText(projectGroup.street);


    }
    /**
     * 选择相册或拍照
     */
    private void ShowImagePicker() {
        // The first button picks from the album with request code TO_XIANGCE, and the second opens
        // the camera with TO_ZHAOXIANGJI. onActivityResult tells the two apart by these codes.
        Util.showDialog(context, "选择拍照方式", "相册", "相机", new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到系统相册
                Intent intent =new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                startActivityForResult(intent, TO_XIANGCE);
            }
        }, new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera starts only when external storage is mounted. Otherwise a toast is
                // shown and no activity is started.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // No output file is passed with the capture intent, so onActivityResult gets
                    // the photo from the returned data through AlbumUtils.getPhoto.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, TO_ZHAOXIANGJI);
                } else {
                    ToastUtils.shortgmsg(context, "SD卡不可用！");
                }
            }
        });
    }
    /**
     * Request codes matched in onActivityResult: 1 for the album and 2 for the camera.
     */
    private static final int TO_XIANGCE = 1, TO_ZHAOXIANGJI = 2;
    /**
     * Local file of the newly chosen image. It stays null until a pick succeeds, and update
     * attaches it as img1 only when it is set, so an unchanged image is not sent again.
     */
    private String path;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, match neither branch, so the
        // preview stays as it was.
        if ((resultCode == RESULT_OK) && (requestCode == TO_ZHAOXIANGJI)) {
            // Any exception while reading or showing the photo ends in the invalid-picture toast.
            try {
                path = AlbumUtils.getPhoto(data, context);
                ImageLoader.getInstance().displayImage("file://"+path,iv_icon);
                ToastUtils.shortgmsg(context, "拍摄成功");

            } catch (Exception e) {
                ToastUtils.shortgmsg(context, getString(R.string.current_pic_wuxiao));
            }
        } else if ((resultCode == RESULT_OK) && (requestCode == TO_XIANGCE)) {
            String picturePath = AlbumUtils.getAlbumPath(data, context);
            File xiangceFile = new File(picturePath);
            // When the returned path points to no existing file, path keeps its previous value, so
            // update sends nothing new for the image.
            if(!xiangceFile.exists()){
                ToastUtils.shortgmsg(context, getString(R.string.current_pic_wuxiao));
            }else {
                path = picturePath;
                ImageLoader.getInstance().displayImage("file://"+path,iv_icon);
            }

        }
    }
    // 按钮弹出window
    private JournalPickerView province_textView;
    /**
     * The pickers are bound again from each newly inflated popup in showPopwindow, so the network
     * callbacks fill whichever popup is current.
     */
    private JournalPickerView city_textView;
    private JournalPickerView area_textView;
    /**
     * Server lists behind the pickers. Each name list is rebuilt from its data list when a
     * response succeeds, and a picked name is turned back into an id by comparing it with these
     * entries.
     */
    private List<ProvinceInfoProvinces> Mdata = new ArrayList<ProvinceInfoProvinces>();
    private List<String> provinceName = new ArrayList<String>();
    private List<String> cityName = new ArrayList<String>();
    private List<CityInfoCities> CityData = new ArrayList<CityInfoCities>();
    private List<AreaInfoDistricts> MDistricts = new ArrayList<AreaInfoDistricts>();
    private ArrayList<String> AreaName = new ArrayList<String>();
    private ProvinceInfo provinceInfo;
    private CityInfo cityInfo;
    private AreaInfo areaInfo;
    /**
     * The current choice at each level. They are fields, so they persist after the popup closes
     * and carry into the next opening; confirm only checks that all three are non-empty.
     */
    private String province_Name;
    private String city_Name;
    private String area_Name;
    /**
     * Chosen coordinates as decimal strings, shared by the camera listener, the location fix, the
     * district pickers and update. The last writer wins: a district choice sets them, and then the
     * confirm's camera move writes the camera centre over them.
     */
    private String loc_lon, loc_lat;
    /**
     * Opens a popup at the bottom of the screen with the province, city and district pickers, and
     * starts loading provinces. The city and area pickers stay hidden until their lists arrive.
     * The popup spans the screen width and wraps its content in height.
     */
    private void showPopwindow() {
        View view = View.inflate(context, R.layout.select_city_popupwindow, null);
        TextView selectTextView1 = (TextView) view.findViewById(R.id.select_city_popupwindow_text1);
        TextView selectTextView2 = (TextView) view.findViewById(R.id.btn_confirm);
        province_textView = (JournalPickerView) view.findViewById(R.id.province_textView);
        city_textView = (JournalPickerView) view.findViewById(R.id.city_textView);
        area_textView = (JournalPickerView) view.findViewById(R.id.area_textView);
        city_textView.setVisibility(View.INVISIBLE);
        area_textView.setVisibility(View.INVISIBLE);
        getProvinceCityCountyList();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = LayoutParams.WRAP_CONTENT;
        final PopupWindow popWindow = new PopupWindow(view, width, height);
        popWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        popWindow.setFocusable(true);
        // The popup is focusable so the pickers receive input, and touches outside are not set to
        // close it, so its two buttons are the way out.
        popWindow.setOutsideTouchable(false);
        // 设置按钮的监听
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_confirm:

                        // Each missing level shows a toast and breaks out of the switch before the
                        // dismiss, so the popup stays open until the choice is complete.
                        if (TextUtils.isEmpty(province_Name)) {
                            ToastUtils.shortgmsg(context, "请选择省");
                            break;
                        }
                        if (TextUtils.isEmpty(city_Name)) {
                            ToastUtils.shortgmsg(context, "请选择市");
                            break;
                        }
                        if (TextUtils.isEmpty(area_Name)) {
                            ToastUtils.shortgmsg(context, "请选择区");
                            break;
                        }
                        tv_address.setText(province_Name + "," + city_Name + "," + area_Name);

                        // Moving the camera to the chosen district's centre also moves the marker
                        // and, once the move ends, rewrites loc_lat and loc_lon through the camera
                        // listener.
                        aMap.removecache();
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(loc_lat),Double.parseDouble(loc_lon))));

                        // The street field is cleared, so update will not submit until a new
                        // street is typed.
                        edit_address.setText("");
                    // Confirm falls through into default to dismiss the popup, while the other
                    // button reaches default directly.
                    default:
                        popWindow.dismiss();
                        break;
                }
            }
        };
        selectTextView1.setOnClickListener(listener);
        selectTextView2.setOnClickListener(listener);

        // Semi-transparent black background; in this ARGB value the high byte 0x30 is the alpha.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);
        popWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.BOTTOM, 0, 0);
        // 设置背景变暗
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //Dismiss时恢复屏幕亮度
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;//0.0-1.0
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Chains three asynchronous GET requests, one per level, each carrying the stored token.
     * Provinces are requested at once. Choosing a province requests its cities and installs the
     * city listener, and choosing a city requests its districts and installs the area listener, so
     * each level's listener is replaced whenever the level above changes.
     */
    private void getProvinceCityCountyList() {
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // Country id 1 is sent both as a query parameter and as the last path segment, giving
        // getProvinces + "/1".
        String country_id = "1";

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("country_id", country_id);
        StringBuffer stringBuffer = new StringBuffer(ConstantUtils.getProvinces);
        stringBuffer.append("/").append(country_id);
        // send returns before the response arrives and the callbacks run later, so the code after
        // this call, such as the log below it, still sees the old provinceName.
        httpUtils.send(HttpMethod.GET, stringBuffer.toString(), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("DDkjlkjk", "连接不成功");

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("DDojhhjk", "连接成功");
                String result = arg0.result;
                Log.i("Tkjklnmjkn", result);
                Gson gson = new Gson();
                provinceInfo = gson.fromJson(result, ProvinceInfo.class);
                Mdata = provinceInfo.getMsg().getProvinces();

                // A null or empty list leaves provinceName as it was, so the picker is given the
                // previous names.
                if (Mdata != null && Mdata.size() > 0) {
                    provinceName = new ArrayList<String>();
                    for (ProvinceInfoProvinces Mdata_a : Mdata) {
                        provinceName.add(Mdata_a.getPro_name());
                    }
                    Log.i("Vbgdfgd", "执行到了这步");
                }
                Log.i("Sjskajdask", provinceName.toString());
                province_textView.setData(provinceName);
                // setSelected marks the first entry, while province_Name is assigned in the select
                // listener below.
                province_textView.setSelected(0);
            }
        });
        Log.i("Ajgsdnjsa", provinceName.toString());

        // Registered right away, before any data arrives, so it is in place once the list loads.
        province_textView.setOnSelectListener(new onSelectListener() {

            @Override
            public void onSelect(String text) {

                province_Name = text;
                // Names are matched to server entries by equality, and the loop goes on after a
                // match, so duplicate province names would each send a city request.
                for (int i = 0; i < Mdata.size(); i++) {
                    if (Mdata.get(i).getPro_name().equals(text)) {
                        // The int id becomes text, so pro_id 11 becomes "11", which is appended
                        // right after getCities with no slash, unlike the province URL.
                        String pro_id = Integer.toString(Mdata.get(i).getPro_id());
                        Log.i("Pro_jjjjjif", pro_id);
                        HttpUtils httpUtils = new HttpUtils();
                        RequestParams params = new RequestParams();
                        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
                        params.addHeader("Authorization", token);
                        params.addQueryStringParameter("pro_id", pro_id);
                        StringBuffer stringBuffer = new StringBuffer(ConstantUtils.getCities);
                        stringBuffer.append(pro_id);
                        httpUtils.send(HttpMethod.GET, stringBuffer.toString(), params, new RequestCallBack<String>() {
                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                Log.e("TAG", "请求--province--error");
                                Log.i("Tolo_ppp", "连接不成功");
                            }

                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                Log.e("TAG", "请求--province" + arg0.result);
                                Log.i("Tokklklkl", "连接成功");
                                String result = arg0.result;
                                Log.i("Lolo_jjj", result);
                                Gson gson = new Gson();
                                cityInfo = gson.fromJson(result, CityInfo.class);
                                CityData = cityInfo.getMsg().getCities();
                                if (CityData != null && CityData.size() > 0) {
                                    cityName = new ArrayList<String>();
                                    for (CityInfoCities mCityData : CityData) {
                                        cityName.add(mCityData.getCity_name());
                                    }
                                }
                                for (CityInfoCities mCityData : CityData) {
                                    Log.e("TAG", "city" + mCityData.getProvince_id() + "--" + mCityData.getCity_id() + "--" + mCityData.getCity_name());
                                }

                                // The city picker gets no default selection, so city_Name keeps
                                // its old value until the user picks a city.
                                city_textView.setData(cityName);
                                city_textView.setVisibility(View.VISIBLE);

                            }
                        });

                    }
                }
                // 实际上是点击选择市后触发的
                city_textView.setOnSelectListener(new onSelectListener() {

                    // Installed again on every province choice, replacing the earlier listener. It
                    // turns the chosen city name into its id and requests that city's districts.
                    @Override
                    public void onSelect(String text) {
                        city_Name = text;
                        for (int i = 0; i < CityData.size(); i++) {

                            if (CityData.get(i).getCity_name().equals(text)) {
                                String city_id = Integer.toString(CityData.get(i).getCity_id());
                                Log.i("New_KKcityid", city_id);
                                HttpUtils hUtils = new HttpUtils();
                                RequestParams params = new RequestParams();
                                String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
                                params.addHeader("Authorization", token);
                                params.addQueryStringParameter("city_id", city_id);
                                StringBuffer stringBuffer = new StringBuffer(ConstantUtils.getDistricts);
                                // city_id is appended directly to getDistricts and is also sent as
                                // a query parameter.
                                stringBuffer.append(city_id);
                                hUtils.send(HttpMethod.GET, stringBuffer.toString(), params, new RequestCallBack<String>() {

                                    @Override
                                    public void onFailure(HttpException arg0, String arg1) {

                                        Log.i("Qkoolikj", "连接不成功");
                                        Log.e("TAG", "请求--city--error");
                                    }

                                    @Override
                                    public void onSuccess(ResponseInfo<String> arg0) {
                                        Log.e("TAG", "请求--city" + arg0.result);
                                        Log.i("Scdjikgfl", "连接成功");
                                        String result = arg0.result;
                                        Log.i("Mjlojhgkj", result);
                                        Gson gson = new Gson();
                                        areaInfo = gson.fromJson(result, AreaInfo.class);
                                        MDistricts = areaInfo.getMsg().getDistricts();
                                        if (MDistricts != null && MDistricts.size() > 0) {
                                            AreaName = new ArrayList<String>();
                                            for (AreaInfoDistricts mAreaDistricts : MDistricts) {
                                                AreaName.add(mAreaDistricts.getDistrict_name());

                                            }

                                        }
                                        // The first district is selected automatically together
                                        // with its coordinates, so confirm works without touching
                                        // the area picker. district_id is set to match, though
                                        // "t_district_id" is not changed by this automatic choice.
                                        if (null != AreaName && AreaName.size() > 0) {
                                            area_Name = AreaName.get(0);
                                            district_id = Integer.toString(MDistricts.get(0).getDistrict_id());
                                            area_textView.setData(AreaName);
                                            area_textView.setSelected(0);
                                            loc_lon = MDistricts.get(0).getLoc_lon();
                                            loc_lat = MDistricts.get(0).getLoc_lat();
                                            UtilLog.e("tag","area_Name"+area_Name);
                                            area_textView.setVisibility(View.VISIBLE);
                                        }

                                    }
                                });
                                // Installed when a matching city is found, before its districts
                                // arrive. A user choice overrides the first district chosen
                                // automatically, and it also stores the id in SpUtils under
                                // "t_district_id".
                                area_textView.setOnSelectListener(new onSelectListener() {

                                    @Override
                                    public void onSelect(String text) {
                                        area_Name = text;
                                        // Every district with the chosen name is applied in turn,
                                        // so with duplicate names the id and coordinates of the
                                        // last one remain.
                                        for (int i = 0; i < MDistricts.size(); i++) {
                                            if (MDistricts.get(i).getDistrict_name().equals(text)) {
                                                district_id = Integer.toString(MDistricts.get(i).getDistrict_id());
                                                SpUtils.getInstance(getApplicationContext()).save("t_district_id", district_id);
                                                loc_lon = MDistricts.get(i).getLoc_lon();
                                                loc_lat = MDistricts.get(i).getLoc_lat();
                                                Log.e("TAG", "请求--area");
                                                Log.i("Newsadasdas", district_id);
                                            }
                                        }
                                    }
                                });
                            }

                        }

                    }
                });

            }
        });
    }

    /**
     * Builds a multipart POST from the form and sends it. The checks run in order (short name
     * length, then street, then introduction), and the first failure shows a toast and returns
     * before the progress dialog or the request is created.
     */
    public void update() {

        String token = SpUtils.getInstance(getApplicationContext()).getString("token", null);
        // The group id comes from SpUtils under "project_group_id", not from projectGroup, so it
        // must already be stored there.
        String project_group_id = SpUtils.getInstance(getApplicationContext()).getString(
                "project_group_id", null);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("project_group_id", project_group_id);
        // img1 is attached as a file only after a successful pick; otherwise the request carries
        // no image field.
        if (!TextUtils.isEmpty(path)) {
            params.addBodyParameter("img1", new File(path));
        }
        if (!TextUtils.isEmpty(et_project_name.getText().toString().trim()))
            params.addBodyParameter("name", et_project_name.getText().toString().trim());
        if (!TextUtils.isEmpty(et_project_short_name.getText().toString().trim())){

            // The limit counts Java chars, so 15 Chinese characters pass and 16 are refused.
            if(et_project_short_name.getText().toString().trim().length()>15){
                ToastUtils.shortgmsg(this, "项目简称不能超过15个字！");
                return;
            }
            params.addBodyParameter("short_name", et_project_short_name.getText().toString().trim());
        }else{
            // A blank short name is still sent as an empty string, whereas a blank name, area or
            // period is left out of the request.
            params.addBodyParameter("short_name", "");
        }

        if (!TextUtils.isEmpty(edit_area.getText().toString().trim()))
            params.addBodyParameter("area", edit_area.getText().toString().trim());
        if (!TextUtils.isEmpty(edit_month.getText().toString().trim()))
            params.addBodyParameter("period", edit_month.getText().toString().trim());
        // Street and introduction are required. On a missing value the return drops the parameters
        // added so far.
        if (TextUtils.isEmpty(edit_address.getText().toString().trim())){

            ToastUtils.shortgmsg(context, "请输入详细地址！");
            return;
        }
        params.addBodyParameter("street", edit_address.getText().toString().trim());
        if (TextUtils.isEmpty(ed_content.getText().toString().trim())){

            ToastUtils.shortgmsg(context, "请输入项目简介！");
            return;
        }
        params.addBodyParameter("basicinfo", ed_content.getText().toString().trim());
        if (!TextUtils.isEmpty(district_id))
            params.addBodyParameter("district_id", district_id);
        // The coordinates are sent as the fields hold them: the stored values, a location fix, the
        // map centre after a move, or a district centre.
        params.addBodyParameter("loc_lon", loc_lon);
        params.addBodyParameter("loc_lat", loc_lat);
        // Each callback below dismisses this dialog before reporting the outcome.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpMethod.POST, ConstantUtils.updateProjectGroupInfo, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.e("Person_fails", "上传不成功" + arg1.toString());
                        dialog.dismiss();
                        Toast.makeText(getApplicationContext(), "上传不成功", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        dialog.dismiss();
                        Log.e("Person_success", "上传成功" + arg0.result.toString());
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            // getString coerces values, so both the string "200" and the number
                            // 200 match. A missing errcode or msg throws JSONException, which is
                            // only printed, and the activity stays open.
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
                                        .show();
                                // The caller gets RESULT_OK along with the intent that started
                                // this activity; the edited values are not added to it.
                                setResult(RESULT_OK,getIntent());
                                finish();
                            } else {
                                ToastUtils.shortgmsg(context, "上传失败" + msg);
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_view.onSaveInstanceState(outState);
    }
    //定位
    LocationSource.OnLocationChangedListener mListener;
    /**
     * Location client created lazily in activate and released in deactivate or onDestroy; it is
     * null whenever location is inactive.
     */
    AMapLocationClient mlocationClient;
    AMapLocationClientOption mLocationOption;
    /**
     * Called by the map once this activity is its location source and my-location is enabled. A
     * client is built only when none exists, so repeated activation does not start a second one.
     * It runs in high-accuracy mode and reports to onLocationChanged.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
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
        if (mListener != null && aMapLocation != null) {

            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mlocationClient.stopLocation();
                // Location is also enabled for projects that already have coordinates. A fix only
                // sets the position and the marker when no stored position exists.
                if (TextUtils.isEmpty(projectGroup.loc_lat)) {
                    loc_lat = aMapLocation.getLatitude()+"";
                    loc_lon = aMapLocation.getLongitude()+"";
                    addMarker();
                }
            } else {
                // The message joins the SDK's error code and error text after the failure prefix,
                // and it is both logged and shown as a toast.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();

                Log.e("AmapErr",errText);
                ToastUtils.shortgmsg(context, ""+ errText);
                mlocationClient.stopLocation();
            }
        }
    }

}
