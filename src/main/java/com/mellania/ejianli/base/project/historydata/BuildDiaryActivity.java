/*
 * Shows a two-page diary pager whose fragments are tied to a unit, with two toggle buttons, a back
 * button, a unit chooser and a link to past records. onCreate reads the intent extras, binds the
 * views, attaches the listeners and then runs initDatas. initDatas picks the starting unit from
 * the stored unit_type, fills list with the two fragments and attaches the pager adapter. The unit
 * picker result (onActivityResult) and the server lookup (getData) both change the unit by casting
 * list entries 0 and 1 and calling refresh on each.
 */
package com.mellania.ejianli.base.project.historydata;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.fragment.BuildDiaryBMFragment;
import com.mellania.ejianli.fragment.BuildDiarySGFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BuildDiaryUnitActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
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

/**
 * 建设日志首页面
 */


public class BuildDiaryActivity extends BaseActivity {

    //选择集合相关标致符
    private final static int UNIT = 1;

    //头布局相关控件
    private RelativeLayout rl_head;
    private ImageView iv_back;
    private Button bt_bmrz, bt_jlrz;
    //viewpage相关控件，初始化数据相关
    private MainViewPager vp;
    /**
     * Once initDatas takes one of its three branches, this holds exactly two fragments in a fixed
     * order: index 0 is the BuildDiaryBMFragment and index 1 is the BuildDiarySGFragment. The
     * casts in onActivityResult and getData depend on that order. The list stays empty when
     * unit_type matches no branch.
     */
    private List<Fragment> list = new ArrayList<>();
    /**
     * Only the "2" branch and the third branch of initDatas make this chooser visible; the "3"
     * branch hides it.
     */
    private LinearLayout ll_choose_unit;    //选择日志栏
    private TextView tv_unit_name, tv_data;

    /**
     * These start from the SpUtils values read in initDatas. unit_id and unit_name are later
     * replaced by the picker result or by the first unit that getData returns.
     */
    private String unit_type, unit_name, unit_id, level;
    private String project_id;
    private String template_type_id;
    /**
     * Sent as the query parameter in getData and forwarded to DataSearchActivity.
     */
    private String project_group_id;
    private String name; //当前目录名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_build_diary, R.id.rl_head, R.id.vp);
        fetchIntent();   //获取上个页面传过来的intent值
        // bindViews must run before bindListeners and initDatas, because both of them dereference
        // the view fields it assigns.
        bindViews();     //绑定控件
        bindListeners(); //给控件绑定监听
        initDatas();   //初始化数据
    }

    /**
     * 从上一页面获取intent值
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        // Each extra is null when the caller did not supply it, and it is forwarded unchanged.
        project_id = intent.getStringExtra("project_id");   //项目id
        project_group_id = intent.getStringExtra("project_group_id");   //归档id
        template_type_id = intent.getStringExtra("template_type_id");   //模板id
        name = intent.getStringExtra("name");
    }

    //绑定控件
    private void bindViews() {
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        bt_bmrz = (Button) findViewById(R.id.bt_bmrz);
        bt_jlrz = (Button) findViewById(R.id.bt_jlrz);
        vp = (MainViewPager) findViewById(R.id.vp);
        ll_choose_unit = (LinearLayout) findViewById(R.id.ll_choose_unit);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        tv_data = (TextView) findViewById(R.id.tv_data);
    }

    //初始化数据
    private void initDatas() {
        //获取当前用户的单位类型信息
        unit_type = SpUtils.getInstance(this).getString("unit_type", "");
        unit_name = SpUtils.getInstance(this).getString("unit_name", "");
        unit_id = SpUtils.getInstance(this).getString("unit_id", "");
        level = SpUtils.getInstance(this).getString("level", "");
        // unit_type "3": both fragments load the user's own stored unit_id, and the unit chooser
        // is hidden.
        if ("3".equals(unit_type)) {
            BuildDiaryBMFragment buildDiaryBMFragment = new BuildDiaryBMFragment(unit_id);
            BuildDiarySGFragment buildDiarySGFragment = new BuildDiarySGFragment(unit_id);
            list.add(buildDiaryBMFragment);
            list.add(buildDiarySGFragment);
            ll_choose_unit.setVisibility(View.GONE);
            BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), list);
            vp.setAdapter(adapter);
            //初始化按钮状态
            bt_bmrz.setSelected(true);
            bt_bmrz.setTextColor(getResources().getColor(R.color.base_title_bg));
            bt_jlrz.setSelected(false);
            bt_jlrz.setTextColor(getResources().getColor(R.color.white));
            vp.setCurrentItem(0);
        } else if ("2".equals(unit_type)) {
            BuildDiaryBMFragment buildDiaryBMFragment = new BuildDiaryBMFragment(unit_id);
            BuildDiarySGFragment buildDiarySGFragment = new BuildDiarySGFragment(unit_id);
            list.add(buildDiaryBMFragment);
            list.add(buildDiarySGFragment);
            ll_choose_unit.setVisibility(View.VISIBLE); //显示选择单位
            tv_unit_name.setText(unit_name);
            BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), list);
            vp.setAdapter(adapter);
            //初始化按钮状态
            bt_bmrz.setSelected(true);
            bt_bmrz.setTextColor(getResources().getColor(R.color.base_title_bg));
            bt_jlrz.setSelected(false);
            bt_jlrz.setTextColor(getResources().getColor(R.color.white));
            vp.setCurrentItem(0);
        } else if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "5".equals(unit_type) || ("4".equals(unit_type) && "2".equals(level)))
         {
            // This branch is taken for unit_type "1", "5", "7" or "8", or for "4" only when level
            // is "2"; for example "4" with level "1" matches no branch. The chooser is hidden here
            // but made visible a few lines below, so it ends up visible.
            ll_choose_unit.setVisibility(View.GONE);
            // The fragments start with "-1" as their unit id, and getData replaces it with the
            // first unit from the server.
            BuildDiaryBMFragment buildDiaryBMFragment = new BuildDiaryBMFragment("-1");
            BuildDiarySGFragment buildDiarySGFragment = new BuildDiarySGFragment("-1");
            list.add(buildDiaryBMFragment);
            list.add(buildDiarySGFragment);
            ll_choose_unit.setVisibility(View.VISIBLE);
            // Left blank until getData succeeds and writes the first unit's name.
            tv_unit_name.setText("");
            BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), list);
            vp.setAdapter(adapter);
            //初始化按钮状态
            bt_bmrz.setSelected(true);
            bt_bmrz.setTextColor(getResources().getColor(R.color.base_title_bg));
            bt_jlrz.setSelected(false);
            bt_jlrz.setTextColor(getResources().getColor(R.color.white));
            // Only this branch calls getData. The other branches already have a real unit_id.
            vp.setCurrentItem(0);
            //网络请求获取回第一个单位数据
            getData();
        }
    }


    //给控件绑定监听
    private void bindListeners() {

        //给部门日志按钮绑定监听
        bt_bmrz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected button gets base_title_bg text and the other gets white text,
                // matching the initial state set in initDatas; page 0 is the BuildDiaryBMFragment.
                bt_bmrz.setSelected(true);
                bt_bmrz.setTextColor(getResources().getColor(R.color.base_title_bg));
                bt_jlrz.setSelected(false);
                bt_jlrz.setTextColor(getResources().getColor(R.color.white));
                vp.setCurrentItem(0);
            }
        });
        //给监理日志按钮绑定监听
        bt_jlrz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the first button: page 1, the BuildDiarySGFragment.
                bt_jlrz.setSelected(true);
                bt_bmrz.setSelected(false);
                bt_jlrz.setTextColor(getResources().getColor(R.color.base_title_bg));
                bt_bmrz.setTextColor(getResources().getColor(R.color.white));
                vp.setCurrentItem(1);
            }
        });
        //给后退按钮绑定监听
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //给选择单位绑定监听，进入选择单位页面
        ll_choose_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BuildDiaryUnitActivity.class); //进入选择单位主页面
                // The picked unit comes back in onActivityResult under request code UNIT.
                startActivityForResult(intent, UNIT);
            }
        });

        //给往期按钮绑定监听，点击进入往期页面
        tv_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //进入资料查看页面
                Intent intent = new Intent(context, DataSearchActivity.class);
                // The project extras received in fetchIntent are passed through. originated is
                // fixed to "3" and isHistory to true for this entry point.
                intent.putExtra("project_id", project_id);
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("template_type_id", template_type_id);
                intent.putExtra("originated","3");
                intent.putExtra("name", name);
                intent.putExtra("isHistory", true);
                startActivity(intent);
            }
        });
    }

    //startActivityForResult到调用的值的处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the picker changes the unit. A cancelled pick leaves the current
        // unit and title unchanged.
        if (requestCode == UNIT) {
            if (resultCode == RESULT_OK) {
                unit_name = data.getStringExtra("unit_name");
                unit_id = data.getStringExtra("unit_id");
                tv_unit_name.setText(unit_name);
                // Relies on list holding the two fragments in order; both pages are refreshed so
                // they show the same unit.
                BuildDiaryBMFragment buildDiaryBMFragment = (BuildDiaryBMFragment) list.get(0);
                BuildDiarySGFragment buildDiarySGFragment = (BuildDiarySGFragment) list.get(1);
                buildDiaryBMFragment.refresh(unit_id);
                buildDiarySGFragment.refresh(unit_id);
            }
        }
    }

    //获取该项目单位id
    private void getData() {
        // Defaults to null when no token is stored, and that value is sent as the Authorization
        // header.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getUsersOfProjectGroupByUnitV2;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("unitKinds", "2");
        params.addQueryStringParameter("with_user", "0");
        // The request is asynchronous, so the callback runs after initDatas has returned, and the
        // fragments show "-1" until it succeeds.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                // On failure only the message is shown, and the fragments keep the "-1"
                // placeholder.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A missing errcode or msg key throws JSONException, which is caught below.
                    // errcode is compared as text against "200".
                    String str = json.getString("errcode");
                    json.getString("msg");
                    if (str.equals("200")) {
                        UserOfProject userOfProject = JsonUtils.ToGson(responseInfo.result, UserOfProject.class);
                        List<UserOfProject.MsgEntity.UnitsEntity> units = userOfProject.getMsg().getUnits();
                        // A null or empty unit list leaves the placeholder unit and the blank name
                        // in place.
                        if (units != null && units.size() > 0) {
                            // Concatenating with "" turns whatever getUnit_id returns into the
                            // string that refresh takes, e.g. 15 becomes "15".
                            unit_id = units.get(0).getUnit_id()+"";
                            BuildDiaryBMFragment buildDiaryBMFragment = (BuildDiaryBMFragment) list.get(0);
                            BuildDiarySGFragment buildDiarySGFragment = (BuildDiarySGFragment) list.get(1);
                            buildDiaryBMFragment.refresh(unit_id);
                            buildDiarySGFragment.refresh(unit_id);
                            tv_unit_name.setText(units.get(0).getName());
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and the screen keeps its current unit.
                    e.printStackTrace();
                }
            }
        });

    }

}
