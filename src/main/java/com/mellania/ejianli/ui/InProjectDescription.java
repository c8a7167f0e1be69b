/*
 * Loads one project group's details from the server and shows them, with an edit entry only some
 * users can see. The group id, unit type, user level and token come from SpUtils, and the group id
 * is sent in a GET request that carries the token as the Authorization header. A successful reply
 * turns "msg" into a ProjectGroupMsg, keeps its projectGroup and fills the views in setData, which
 * also writes the name and short name back to SpUtils. The edit button passes that projectGroup to
 * ProjectUpdateActivity, and a RESULT_OK return fetches the data again.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.ProjectGroupMsg;
import com.mellania.ejianli.ui.dailymanager.projectwork.ProjectUpdateActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class InProjectDescription extends BaseActivity {


    private ImageView iv_back;
    private TextView tv_update;
    private TextView tv_name;
    private TextView tv_short_name;
    private TextView tv_group_company;
    private TextView tv_city_company;
    private TextView tv_project_company;
    private TextView tv_price;
    private TextView tv_time;
    private TextView tv_area;
    private TextView tv_cycle;
    private TextView tv_region;
    private TextView tv_content;
    private ImageView iv_icon;
    private String project_group_id;
    /**
     * Held so the anonymous request callback can reach the activity, because inside the callback
     * "this" is the callback object.
     */
    private Context context = this;
    /**
     * Null until the first successful load; onClick checks it, so the edit button does nothing
     * before data arrives.
     */
    private ProjectGroupMsg.ProjectGroup projectGroup;
    private String unit_type;
    private String user_level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.in_project_projectdescription, R.id.rl_top, R.id.scroll_view);
        // fetchIntent must run before getData, because getData builds its URL from
        // project_group_id. bindView must run before setListener and the visibility check, which
        // use the bound views.
        fetchIntent();
        bindView();
        setListener();
        getData();
        //单位类型为1、7、8且用户级别为1时显示编辑入口
        if (("1".equals(unit_type) && "1".equals(user_level)) || ("7".equals(unit_type) && "1".equals(user_level)) || ("8".equals(unit_type) && "1".equals(user_level))) {
            tv_update.setVisibility(View.VISIBLE);
        } else {
            tv_update.setVisibility(View.GONE);
        }
    }

    /**
     * Despite its name, this reads from SpUtils rather than the Intent; any missing key leaves the
     * field null.
     */
    private void fetchIntent() {
        project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        unit_type = SpUtils.getInstance(getApplicationContext()).get("unit_type", null);
        user_level = SpUtils.getInstance(getApplicationContext()).get("userlevel", null);
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_group_company = (TextView) findViewById(R.id.tv_group_company);
        tv_city_company = (TextView) findViewById(R.id.tv_city_company);
        tv_project_company = (TextView) findViewById(R.id.tv_project_company);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_short_name = (TextView) findViewById(R.id.tv_short_name);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_update.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_update:
                if (projectGroup != null) {
                    Intent intent_update = new Intent(this, ProjectUpdateActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("projectGroup", projectGroup);
                    intent_update.putExtras(bundle);
                    // Request code 1 is the one onActivityResult checks to decide whether to
                    // reload.
                    startActivityForResult(intent_update, 1);
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from request 1 reloads; a cancelled edit leaves the shown data
        // as it is.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                getData();
            }
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void getData() {
        // loadStart switches to the loading state; every callback path below ends in loadSuccess
        // or loadNonet.
        loadStart();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        UtilLog.e("Project_unit", project_group_id);
        // The id is appended to the base URL with no separator, and a null id is concatenated as
        // the text "null".
        String url = ConstantUtils.InProjectDescription + project_group_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(context, "网络请求失败,请稍后重试", Toast.LENGTH_LONG).show();
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        // loadSuccess runs before parsing, so a bad errcode or malformed body
                        // switches the screen back to the no-network state right after.
                        loadSuccess();

                        UtilLog.e("tag", "" + info.result.toString());
                        try {
                            JSONObject json = new JSONObject(info.result);
                            // getString throws JSONException when "errcode" or "msg" is missing,
                            // which leads to the catch branch. "msg" is itself JSON text that is
                            // parsed a second time below.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                Log.i("InSucces", "连接成功");
                                // projectGroup is replaced only on success, so earlier data stays
                                // in the field when a reload fails.
                                ProjectGroupMsg projectGroupMsg = JsonUtils.ToGson(msg, ProjectGroupMsg.class);
                                projectGroup = projectGroupMsg.projectGroup;
                                setData();
                            } else {
                                Toast.makeText(context, "网络请求失败,请稍后重试", Toast.LENGTH_LONG).show();
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            // A malformed body is logged and the screen switches to the
                            // no-network state so it can be reloaded.
                            e.printStackTrace();
                            Toast.makeText(context, "网络请求失败,请稍后重试", Toast.LENGTH_LONG).show();
                            loadNonet();
                        }

                    }
                });
    }

    private void setData() {

        // Only called after projectGroup has been set by a successful response.
        tv_name.setText(projectGroup.name);
        SpUtils.getInstance(context).save("project_group_name", projectGroup.name);
        // An empty or null short name shows the placeholder and removes the saved key, so no
        // earlier group's short name stays stored.
        if (!TextUtils.isEmpty(projectGroup.short_name)) {
            tv_short_name.setText("简称：" + projectGroup.short_name);
            SpUtils.getInstance(context).save("project_short_name", projectGroup.short_name);
        } else {
            tv_short_name.setText("简称：暂无");
            SpUtils.getInstance(context).remove("project_short_name");
        }
        tv_group_company.setText(projectGroup.groupUnitName);
        tv_city_company.setText(projectGroup.cityUnitName);
        tv_project_company.setText(projectGroup.projectUnitName);
        tv_price.setText(projectGroup.budget);
        // Java string concatenation turns a null area into "nullm²".
        tv_area.setText(projectGroup.area + "m²");
        tv_cycle.setText(projectGroup.period);
        // Province, city, district and street are joined with no separator.
        tv_region.setText(projectGroup.pro_name + projectGroup.city_name + projectGroup.district_name + projectGroup.street);
        tv_content.setText(projectGroup.basicinfo);
        String start_time;
        String end_time;

        // Each date goes through TimeTools.parseTimeYmd only when present; with no end time the
        // label reads "施工时间：<start>至暂无".
        if (!TextUtils.isEmpty(projectGroup.start_time)) {
            start_time = TimeTools.parseTimeYmd(projectGroup.start_time + "");
        } else {
            start_time = "暂无";
        }
        if (!TextUtils.isEmpty(projectGroup.end_time)) {
            end_time = TimeTools.parseTimeYmd(projectGroup.end_time + "");
        } else {
            end_time = "暂无";
        }
        tv_time.setText("施工时间：" + start_time + "至" + end_time);

        /* 图片 */
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.project_details_top)
                .showImageOnFail(R.drawable.project_details_top)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // With no img1 the image view is left as it is and no load is started.
        if (!StringUtil.isNullOrEmpty(projectGroup.img1)) {
            ImageLoader.getInstance().displayImage(projectGroup.img1, iv_icon, options);

        }

    }
}
