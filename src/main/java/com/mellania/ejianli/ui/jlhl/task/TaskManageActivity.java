/*
 * Shows a grid of task entry icons chosen by the stored user type, opens a matching screen when an
 * icon is tapped, and overlays pending counts fetched from the server. onCreate loads the layout,
 * finds the grid, attaches the click listener and builds the icon list for the role. Each onResume
 * then copies the stored project details for the current user and group into fixed keys and calls
 * getData. getData's response writes counts into the IconInfo entries before the grid redraws, so
 * the list must exist before a response arrives, and projectId must be set before the URL is
 * built.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.JlhlBackCountBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.MyTaskActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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

public class TaskManageActivity extends BaseActivity {
    private TextView tv_top_name;
    private GridView gv;
    /**
     * Role code read in initDatas: 2 gives the four-icon layout, 1 the six-icon layout, and any
     * other value the two-icon layout; the click listener branches on the same value, so grid
     * positions and routing must stay in step.
     */
    private int useTypeId;
    /**
     * One entry per grid cell, in display order; getData changes the entries in place and then
     * asks the adapter to redraw.
     */
    private List<IconInfo> iconList = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Assigned in onResume only when both a user id and a group id are stored; otherwise it keeps
     * its earlier value (null before any assignment) and getData appends it to the URL as is.
     */
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_gv);
        fetchIntent();
        // Must run before initDatas, which sets the adapter on gv; the listener reads useTypeId at
        // click time, so attaching it before the role is read is fine.
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        getIntent();
    }

    private void initDatas() {
        useTypeId = Util.parseInt(SpUtils.getInstance(context).getString("user_type_id", ""));
        setBaseTitle("任务一览");
        // Each resource array pairs index for index with the name array that follows it; the loops
        // are bounded by the name array's length, so each pair must stay the same length.
        int[] engineerResArr = new int[]{R.drawable.task_excute_icon, R.drawable.zongjian_zizhuaqu_icon, R.drawable.zongjian_zizhixing_icon, R.drawable.task_ziliao_icon
        };
        String[] engineerNameArr = new String[]{"任务执行", "自抓取任务", "即时执行", "资料确认"
        };

        int[] ziliaoyuanResArr = new int[]{R.drawable.task_find, R.drawable.task_ziliao_icon};
        String[] ziliaoyuanNameArr = new String[]{"任务执行", "资料确认"};

        int[] zongjianResArr = new int[]{R.drawable.task_assign_icon, R.drawable.task_confirm_icon, R.drawable.task_ziliao_icon, R.drawable.task_excute_icon, R.drawable.task_code_icon, R.drawable.zongjian_zizhixing_icon
        };
        String[] zongjianNameArr = new String[]{"任务分配", "任务确认", "资料确认", "任务执行", "工程节点", "即时执行"
        };
        // For example, useTypeId 2 yields 任务执行, 自抓取任务, 即时执行, 资料确认 at positions 0 to 3, which are
        // the positions the engineer branch of the click listener routes on.
        if (useTypeId == 2) {//工程师
            for (int i = 0; i < engineerNameArr.length; i++) {
                IconInfo iconInfo = new IconInfo();
                iconInfo.resId = engineerResArr[i];
                iconInfo.name = engineerNameArr[i];
                iconList.add(iconInfo);
            }
        } else if (useTypeId == 1) {//总监
            for (int i = 0; i < zongjianNameArr.length; i++) {
                IconInfo iconInfo = new IconInfo();
                iconInfo.resId = zongjianResArr[i];
                iconInfo.name = zongjianNameArr[i];
                iconList.add(iconInfo);
            }
        } else {//资料员
            for (int i = 0; i < ziliaoyuanNameArr.length; i++) {
                IconInfo iconInfo = new IconInfo();
                iconInfo.resId = ziliaoyuanResArr[i];
                iconInfo.name = ziliaoyuanNameArr[i];
                iconList.add(iconInfo);
            }
        }

        // Created only after iconList is filled.
        adapter = new MyAdapter(context, iconList);
        gv.setAdapter(adapter);
    }

    private void bindListeners() {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions mirror the array order in initDatas, so reordering or inserting an
                // icon there requires changing these branches too.
                if (useTypeId == 2) {//工程师
                    if (position == 0) {
                        Intent intent = new Intent(context, MyTaskActivity.class);
                        startActivity(intent);
                    } else if (position == 1) {//自抓取
                        Intent intent = new Intent(context, ZizhuaquListActivity.class);
                        startActivity(intent);
                    } else if (position == 2) {//即时执行
                        Intent intent = new Intent(context, ZizhixingListActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ZongjianTaskZiliaoConfirmActivity.class);
                        startActivity(intent);
                    }
                } else if (useTypeId == 1) {//总监
                    if (position == 0) {
                        Intent intent = new Intent(context, ZongjianAssignTaskListActivity.class);
                        intent.putExtra("isShow", true);
                        startActivity(intent);
                    } else if (position == 1) {
                        Intent intent = new Intent(context, ZongjianTaskConfirmActivity.class);
                        startActivity(intent);
                    } else if (position == 2) {
                        Intent intent = new Intent(context, ZongjianTaskZiliaoConfirmActivity.class);
                        startActivity(intent);
                    } else if (position == 3) {
                        Intent intent = new Intent(context, MyTaskActivity.class);
                        startActivity(intent);
                    } else if (position == 4) {
                        Intent intent = new Intent(context, TopCodeListActivity.class);
                        startActivity(intent);
                    } else if (position == 5) {//即时执行
                        // Passes isShow false, while the engineer branch opens the same screen
                        // with no extra.
                        Intent intent = new Intent(context, ZizhixingListActivity.class);
                        intent.putExtra("isShow", false);
                        startActivity(intent);
                    }
                } else {
                    if (position == 0) {
                        Intent intent = new Intent(context, MyTaskActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ZongjianTaskZiliaoConfirmActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void bindViews() {
        gv = (GridView) findViewById(R.id.gv_base_gv);
        tv_top_name = (TextView) this.findViewById(R.id.tv_top_name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String userId = SpUtils.getInstance(context).getString("user_id", "");
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        if (!StringUtil.isNullOrEmpty(userId) && !StringUtil.isNullOrEmpty(project_group_id)) {
            // Keys are the user id, then the group id, then a suffix, with no separator; for
            // example, user "7" in group "3" reads "73projectid".
            projectId = SpUtils.getInstance(context).getString(
                    userId + project_group_id + "projectid", null);
            String project_name = SpUtils.getInstance(context).getString(
                    userId + project_group_id + "project_name", null);
            String project_or_goup = SpUtils.getInstance(context).getString(
                    userId + project_group_id + "project_or_group", "");
            tv_top_name.setText(project_name);
            // Copies the scoped values under fixed keys without the user and group prefix.
            SpUtils.getInstance(getApplicationContext()).save(
                    "project_id", projectId);
            SpUtils.getInstance(getApplicationContext()).save(
                    "project_name", project_name);
            SpUtils.getInstance(getApplicationContext()).save(
                    "project_or_group", project_or_goup);
        }
        // Runs on every resume, even when no ids are stored, so the counts are fetched again each
        // time this screen returns to the foreground.
        getData();
    }

    private void getData() {
        // The token is sent unchanged as the Authorization header.
        String token = SpUtils.getInstance(getApplication()).get("token", null);
        String url = ConstantUtils.getJlhlBacklogCount + "/" + projectId;
        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 keeps a cached response from being reused, so each call reaches the
        // server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("condition", "0");
        params.addQueryStringParameter("belong", "0");
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the message is only logged; the counts keep their previous
                        // values and the grid is not redrawn.
                        UtilLog.e("tagF", msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // The response's errcode field is parsed as an integer, and msg holds
                            // a JSON string that Gson turns into the count bean.
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", responseInfo.result);
                            if (Integer.parseInt(str) == 200) {
                                Gson gson = new Gson();
                                JlhlBackCountBean jlhlBackCountBean = gson.fromJson(msg, JlhlBackCountBean.class);
                                if (Util.isListNotNull(iconList)) {
                                    for (IconInfo iconInfo : iconList) {
                                        // Entries are matched by display name. 任务执行 and 资料确认 occur
                                        // in every layout, and 任务确认 only in the six-icon one.
                                        // Names such as 自抓取任务, 即时执行 and 工程节点 match nothing, so
                                        // their count stays 0 and no badge shows.
                                        if ("任务执行".equals(iconInfo.name)) {
                                            iconInfo.num = jlhlBackCountBean.taskExe;
                                        } else if ("任务确认".equals(iconInfo.name)) {
                                            iconInfo.num = jlhlBackCountBean.taskConfirm;
                                        } else if ("资料确认".equals(iconInfo.name)) {
                                            iconInfo.num = jlhlBackCountBean.taskDocConfirm;
                                        }
                                    }
                                }
                                // Redraws the grid with the counts just written into the shared
                                // entries.
                                adapter.notifyDataSetChanged();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    class MyAdapter extends BaseListAdapter<IconInfo> {
        public MyAdapter(Context context, List<IconInfo> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new cell is inflated and its views are cached in a holder on the tag; recycled
            // cells reuse the cached holder instead of looking up the views again.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_task_manage, null);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                viewHolder.rl_number = (RelativeLayout) convertView.findViewById(R.id.rl_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            IconInfo iconInfo = list.get(position);

            // Visibility is set in both branches because a recycled cell may still show the
            // previous item's badge. A count of 0 hides it, 150 shows "+99", and 42 shows "42"; a
            // negative count would also take the visible branch.
            if (iconInfo.num == 0) {
                viewHolder.rl_number.setVisibility(View.GONE);
            } else {
                viewHolder.rl_number.setVisibility(View.VISIBLE);
                if (iconInfo.num > 99) {
                    viewHolder.tv_number.setText("+99");
                } else {
                    viewHolder.tv_number.setText(iconInfo.num + "");
                }
            }
            viewHolder.iv.setImageResource(iconInfo.resId);
            viewHolder.tv_name.setText(iconInfo.name);
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv_name;
            private TextView tv_number;
            private RelativeLayout rl_number;
        }
    }

    /**
     * Grid cell model: num starts at 0, so each badge stays hidden until a count response sets it.
     */
    class IconInfo {
        String name;
        int num;
        int resId;
    }
}
