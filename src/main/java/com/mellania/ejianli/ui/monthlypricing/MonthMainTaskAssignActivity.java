/*
 * Lets the user assign a monthly-price task to executors, give an expected finish time and a note,
 * then submit it. fetchIntent reads the task ids and names from the launching intent and the token
 * and unit details from stored preferences. The add-person button opens MonthChoosePeopleActivity,
 * whose returned users replace choose_users and are shown through LvAdapter. The time picker
 * updates except_time, which defaults to the current time in initData. Submitting checks that
 * executors and the note are present, posts them as a JSON body and closes the screen when the
 * server reports errcode 200.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.UsersOfProjectGroupInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.TimePickerView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MonthMainTaskAssignActivity extends BaseActivity {

    /**
     * Request code for the unit-grouped result branch in onActivityResult; the add-person button
     * launches with ADD_PEOPLE_SAME_UNIT instead.
     */
    private int ADD_PERSON = 1;
    private TextView tv_task_name;
    private TextView tv_task_name_step;
    private ImageView iv_add_person;
    private ListView lv_person;
    private TextView tv_except_time;
    private TimePickerView tpv_expect_time;
    private EditText edt_assign_desc;
    private TextView tv_assign_main_task;
    private String task_name;
    private String task_name_step;
    private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
    private List<GetUsersOfProjectGroupByUnit.Unit.User> users = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
    /**
     * Executors currently chosen; both the list adapter and the submitted executors array are
     * built from this list.
     */
    private List<UsersOfProjectGroupInfo.UsersEntity> choose_users = new ArrayList<UsersOfProjectGroupInfo.UsersEntity>();
    private String project_group_id;
    private String token;
    private String unit_type;
    private String local_unit_id;
    private String unit_kind;
    /**
     * Request code used when launching MonthChoosePeopleActivity; its result replaces
     * choose_users.
     */
    private int ADD_PEOPLE_SAME_UNIT  = 2;
    private String monthly_price_task_user_id;
    private String monthly_price_task_id;
    /**
     * Held in the format TimeTools.createTime produces, which is the form sent to the server.
     */
    private String except_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_main_task_assign_month);
        setBaseTitle("分配子任务");
        // Intent and preference values are read first so that initData can show the task names.
        fetchIntent();
        bindViews();
        bindListener();
        initData();

    }

    private void initData() {
        tv_task_name.setText(task_name);
        tv_task_name_step.setText(task_name_step);
        // Without this default the request would send no expected time if the user never opens the
        // picker.
        except_time = TimeTools.createTime(TimeTools.getCurTime());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 添加人员的接受事件
        if (resultCode == RESULT_OK && requestCode == ADD_PERSON) {
            // 解析数据
            // 每次都要清空之前的数据
            units.clear();
            users.clear();
            // The list is replaced by the deserialized extra, so the clear on the line above
            // affects only the old list object.
            units = (List<GetUsersOfProjectGroupByUnit.Unit>) data.getSerializableExtra("units");
            Log.i("units", units.size() + "");
            // Flattens every unit's users, keeping only those with ischecked set, into the users
            // list.
            for (int i = 0; i < units.size(); i++) {
                for (int j = 0; j < units.get(i).users.size(); j++) {
                    if (units.get(i).users.get(j).ischecked) {
                        users.add(units.get(i).users.get(j));
                    }
                }
            }
            lv_person.setAdapter(new LvAdapter());
            ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_person);
        }else if (resultCode == RESULT_OK && requestCode == ADD_PEOPLE_SAME_UNIT ) {
            // The returned list replaces the earlier selection completely rather than adding to
            // it.
            choose_users = (List<UsersOfProjectGroupInfo.UsersEntity>) data.getSerializableExtra("users");
            lv_person.setAdapter(new LvAdapter());
            lv_person.setClickable(false);
            ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_person);
        }
    }

    private void bindListener() {
        // 选择人员的点击事件

        iv_add_person.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent people = new Intent(context, MonthChoosePeopleActivity.class);
                people.putExtra("project_group_id", project_group_id);
                people.putExtra("unitKind", unit_kind);
                // unitType is filled from unit_kind, which fetchIntent copies from unit_type.
                people.putExtra("unitType", unit_kind);
                people.putExtra("local_unit_id", local_unit_id);
                startActivityForResult(people, ADD_PEOPLE_SAME_UNIT);
            }
        });
        // 预计时间的选择事件
        tpv_expect_time.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // The label shows the first 11 characters of the picked time, while the full value
                // is converted for the request.
                tv_except_time.setText(time.substring(0, 11));
                except_time = TimeTools.createTime(time);
            }
        });
        // 分配任务的点击事件
        tv_assign_main_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approverAssignBqqMainTask();
            }
        });
        // 设置预计时间的点击事件
        tv_except_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap shows the picker if it is hidden and hides it if it is shown.
                tv_except_time.setSelected(true);
                if (tpv_expect_time.getVisibility() == View.VISIBLE) {
                    tpv_expect_time.setVisibility(View.GONE);
                } else {
                    tpv_expect_time.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Checks run in order: at least one executor, then a non-blank note; either failure shows a
     * toast and sends nothing.
     */
    private void approverAssignBqqMainTask() {
        String url = ConstantUtils.executorAssignMonthlyPriceTask;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<String, Object>();

        List<Integer> user_ids = new ArrayList<Integer>();
        if (users != null && choose_users.size()> 0) {
            for (int i = 0; i < choose_users.size(); i++) {
                // Executor ids go to the server as integers, so each user_id must be a decimal
                // string or parseInt throws NumberFormatException.
                user_ids.add(Integer.parseInt(choose_users.get(i).user_id));
            }
            map.put("executors", user_ids);
            map.put("except_time", except_time);
            map.put("monthly_price_task_id", monthly_price_task_id);
            map.put("monthly_price_task_user_id", monthly_price_task_user_id);
            if (!StringUtil.isNullOrEmpty(edt_assign_desc.getText().toString().trim())) {
                map.put("desc", edt_assign_desc.getText().toString().trim());
            } else {
                ToastUtils.shortgmsg(context, "备注不能为空");
                return;
            }

            // The map is serialized with Jackson and sent as a UTF-8 JSON body with matching
            // Accept and Content-Type headers.
            ObjectMapper mapper = new ObjectMapper();
            try {
                String jsonText = mapper.writeValueAsString(map);
                params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
                params.setHeader("Accept", "application/json");
                params.setHeader("Content-Type", "application/json");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.shortgmsg(context, "被分配人不能为空");
            return;
        }

        // The progress dialog blocks further taps and is dismissed in both callbacks before any
        // result is shown.
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.imgmsg(context, "上传失败,检查网络", false);
                Log.i("approver", msg.toString());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 解析数据
                Log.i("approver", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Only errcode 200 closes the activity; any other code leaves the form filled
                    // in so the user can retry.
                    if (json.getString("errcode").equals("200")) {
                        ToastUtils.imgmsg(context, "分配成功", true);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "分配失败", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindViews() {
        tv_task_name = (TextView) findViewById(R.id.tv_task_name);
        tv_task_name_step = (TextView) findViewById(R.id.tv_task_name_step);
        iv_add_person = (ImageView) findViewById(R.id.iv_add_person);
        lv_person = (ListView) findViewById(R.id.lv_person);
        tv_except_time = (TextView) findViewById(R.id.tv_except_time);
        tpv_expect_time = (TimePickerView) findViewById(R.id.tpv_expect_time);
        edt_assign_desc = (EditText) findViewById(R.id.edt_assign_desc);
        tv_assign_main_task = (TextView) findViewById(R.id.tv_assign_main_task);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        task_name = intent.getStringExtra("main_name");
        task_name_step = intent.getStringExtra("task_name_step");
        monthly_price_task_user_id = intent.getStringExtra("monthly_price_task_user_id");
        monthly_price_task_id = intent.getStringExtra("monthly_price_task_id");
        // The token, unit type and unit id come from preferences with null as the default, so a
        // missing login sends a null Authorization header.
        token = SpUtils.getInstance(context).get("token", null);
        unit_type = SpUtils.getInstance(context).get("unit_type", null);
        local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
        // unit_kind mirrors unit_type and is the value passed to the people picker.
        unit_kind = unit_type;
    }

    // 选择人员的adapter
    private class LvAdapter extends BaseAdapter {
        /**
         * Replaced on every getView call, so this only holds the instance from the last row drawn.
         */
        BitmapUtils bitmapUtils = null;

        @Override
        public int getCount() {
            return choose_users.size();
        }

        @Override
        public Object getItem(int position) {

            return choose_users.get(position);
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are reused through the ViewHolder in the tag; each call sets every field
            // so that recycled rows show the current user.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choose_person, null);
                holder.civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(choose_users.get(position).name);
            holder.tv_title.setText(choose_users.get(position).title);
            holder.tv_unit_name.setText(choose_users.get(position).unit_name);
            bitmapUtils = new BitmapUtils(context);
            // The same default avatar is shown while user_pic loads and if loading fails.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.civ_icon, choose_users.get(position).user_pic);

            return convertView;
        }
    }

    /**
     * Caches the avatar and text views of one row so they are looked up once per inflated view.
     */
    static class ViewHolder {
        public CircleImageView civ_icon;
        public TextView tv_name;
        public TextView tv_title;
        public TextView tv_unit_name;
    }

}
