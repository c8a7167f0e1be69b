/*
 * Shows one company, with a header (picture, name, scale and type label) and three tabs under it.
 * onCreate fills the tab titles first, then getUnitData fetches the unit by an id taken from the
 * intent. When a unit comes back, parseData fills the header, builds three fragments that each get
 * the unit id, and attaches an adapter. The titles and fragments lists are shared with the adapter
 * by index, so they must have equal length by the time the adapter is set.
 */
package com.mellania.ejianli.ui.mypager;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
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

public class UnitDetailActivity extends BaseActivity {

    private CircleImageView civ_unit_pic;
    private TextView tv_unit_name;
    private TextView tv_unit_type;
    private TextView tv_unit_adress;
    private TextView tv_unit_people;
    private TabLayout tl_title;
    private ViewPager vp_detail;

    /**
     * Filled once in initData with three titles. The adapter reads titles.get(position) in
     * parallel with fragments.get(position), so index 0 pairs with the detail fragment, 1 with
     * projects and 2 with people.
     */
    private List<String> titles = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private GetUnit getUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_unit_detail);
        //赋值
        fetchIntent();

        //实例化控件
        bindViews();

        //实例化数据
        initData();
        // Runs after initData, so all three titles exist before parseData attaches the adapter.
        getUnitData();
    }

    private void getUnitData() {
        String token = SpUtils.getInstance(context).get("token", null);
        Intent intent = getIntent();
        // When the extra is missing, "" + null gives the text "null", and that text is then
        // appended to the URL.
        String unit_id = "" + intent.getStringExtra("unit_id");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The id goes into the URL path rather than into a query parameter.
        String url = ConstantUtils.companyDetals + unit_id;
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Runs before the body is checked, so it happens even on a non-200 errcode, which
                // then moves on to the no-net state.
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // errcode is parsed as an int here, unlike the string comparison used
                    // elsewhere, so "200" matches.
                    if (Integer.parseInt(errcode) == 200) {
                        getUnit = JsonUtils.ToGson(msg, GetUnit.class);
                        if (getUnit.unit != null) {
                            //解析数据
                            parseData();
                        } else {
                            //显示无数据的界面
                            loadNoData();
                        }
                    } else {
                        //无网络界面
                        loadNonet();
                        // The toast shows the server's msg text as is.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    //显示无数据的界面
                    loadNoData();
                }
            }

            // A failed request switches the page to the no-net state.
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });
    }

    //解析数据
    private void parseData() {
        // A new BitmapUtils is made for each call, with the same default icon used while loading
        // and on failure.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.unitdefaulticon);
        bitmapUtils.configDefaultLoadingImage(R.drawable.unitdefaulticon);
        bitmapUtils.display(civ_unit_pic, getUnit.unit.img);
        tv_unit_name.setText("" + getUnit.unit.name);
        tv_unit_people.setText("" + getUnit.unit.scale);
        // Type codes 1 to 8 each map to a label. Any other value leaves tv_unit_type with its
        // layout text.
        if (getUnit.unit.type == 1) {
            tv_unit_type.setText("开发商-集团公司");
        } else if (getUnit.unit.type == 2) {
            tv_unit_type.setText("施工方-总包");
        } else if (getUnit.unit.type == 3) {
            tv_unit_type.setText("施工方分包");
        } else if (getUnit.unit.type == 4) {
            tv_unit_type.setText("监理公司");
        } else if (getUnit.unit.type == 5) {
            tv_unit_type.setText("质监站公司");
        } else if (getUnit.unit.type == 6) {
            tv_unit_type.setText("设计院公司");
        } else if (getUnit.unit.type == 7) {
            tv_unit_type.setText("开发商-城市公司");
        } else if (getUnit.unit.type == 8) {
            tv_unit_type.setText("开发商-项目公司");
        }

        // The fragments get the unit_id from the response rather than from the intent. Each
        // fragment loads its own data from that id.
        UnitDetailFragment detailFragment = new UnitDetailFragment();
        Bundle detailBundle = new Bundle();
        detailBundle.putString("unit_id", "" + getUnit.unit.unit_id);
        detailFragment.setArguments(detailBundle);
        fragments.add(detailFragment);

        UnitProjectFragment projectFragment = new UnitProjectFragment();
        Bundle projectBundle = new Bundle();
        projectBundle.putString("unit_id", "" + getUnit.unit.unit_id);
        projectFragment.setArguments(projectBundle);
        fragments.add(projectFragment);

        UnitPeopleFragment peopleFragment = new UnitPeopleFragment();
        Bundle peopleBundle = new Bundle();
        peopleBundle.putString("unit_id", "" + getUnit.unit.unit_id);
        peopleFragment.setArguments(peopleBundle);
        fragments.add(peopleFragment);

        //设置Adapter
        UnitDetailAdapter unitDetailAdapter = new UnitDetailAdapter(getSupportFragmentManager());
        // Set only after all three fragments are added, so getCount returns 3 and matches the
        // three titles.
        vp_detail.setAdapter(unitDetailAdapter);

        // setupWithViewPager builds the tabs from getPageTitle, so the tab text comes from titles.
        // MODE_FIXED then spreads the three tabs across the full width.
        tl_title.setupWithViewPager(vp_detail);
        tl_title.setTabMode(TabLayout.MODE_FIXED);
        vp_detail.setCurrentItem(0);
    }

    /**
     * Reads the activity's fragments and titles lists directly and keeps no copy, so it shows
     * whatever those lists hold when it is called.
     */
    class UnitDetailAdapter extends FragmentPagerAdapter {

        public UnitDetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    private void initData() {
        setBaseTitle("公司详情");
        titles.add("简介");
        titles.add("工程");
        titles.add("雇员");
    }

    private void bindViews() {
        civ_unit_pic = (CircleImageView) findViewById(R.id.civ_unit_pic);
        tv_unit_type = (TextView) findViewById(R.id.tv_unit_type);
        tv_unit_adress = (TextView) findViewById(R.id.tv_unit_adress);
        tv_unit_people = (TextView) findViewById(R.id.tv_unit_people);
        tl_title = (TabLayout) findViewById(R.id.tl_title);
        vp_detail = (ViewPager) findViewById(R.id.vp_detail);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
    }

    /**
     * Nothing is read here. getUnitData reads unit_id from the intent itself.
     */
    private void fetchIntent() {
    }
}
