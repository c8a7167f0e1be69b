/*
 * Shows the construction side's task menu as a six-tile grid and keeps track of the currently
 * selected building (project). On creation it builds the tiles. It then reads the selected project
 * from preferences, using keys prefixed with the user id and project group id; if no name is
 * stored, it opens the floor list so one can be picked. Each onResume asks the server for backlog
 * counts and writes them into three tiles, and the adapter then draws a badge on any tile whose
 * count is nonzero. Tapping a tile starts its screen, and task execution requires a project id.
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
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.MyTaskActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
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

/**
 * 施工方
 */
public class ShigongfangTaskManageActivity extends BaseActivity {

    private GridView gv;
    private TextView tv_top_name;
    /**
     * Request code for the floor list. onActivityResult accepts a result only when it arrives with
     * this code and RESULT_CODE.
     */
    private final int TO_SELECT_FLOOR = 0;
    /**
     * Result code the floor list must return for a selection to be applied; any other result code
     * is ignored.
     */
    private int RESULT_CODE = 101;
    private String project_name;
    private String projectId;
    /**
     * Tiles backing the grid. Their order fixes the position mapping in the item click listener,
     * while getData finds tiles by name instead.
     */
    private List<IconInfo> iconList  = new ArrayList<ShigongfangTaskManageActivity.IconInfo>();
    private int useTypeId;
    private MyAdapter adapter;

    /**
     * bindViews must run first, because bindListeners and initDatas dereference gv and
     * tv_top_name.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_gv);
        bindViews();
        bindListeners();
        initDatas();
    }

    private void initDatas() {
        useTypeId = Util.parseInt(SpUtils.getInstance(context).getString("user_type_id", ""));
        setBaseTitle("任务一览");
        // resArr and nameArr are parallel arrays, and index i becomes grid position i. The loop is
        // bounded by nameArr.length, so resArr needs at least as many entries.
        int[] resArr = {R.drawable.task_assign_icon,R.drawable.task_confirm_icon,R.drawable.task_ziliao_icon,
                R.drawable.task_excute_icon,R.drawable.task_code_icon,R.drawable.zongjian_zizhixing_icon};
        String[] nameArr = {"任务分配","任务确认","资料确认","任务执行","工程节点","即时执行"};
        for(int i = 0;i < nameArr.length;i ++){
            IconInfo iconInfo = new IconInfo();
            iconInfo.resId = resArr[i];
            iconInfo.name = nameArr[i];
            
            iconList.add(iconInfo);
        }
        // The adapter is given this same list, so count changes written later in getData appear
        // after notifyDataSetChanged.
        adapter = new MyAdapter(context, iconList);
        gv.setAdapter(adapter);

        tv_top_name.setVisibility(View.VISIBLE);
        String userId = SpUtils.getInstance(context).getString("user_id", "");
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        // If either id is missing, setup stops here: projectId stays null, the label keeps its
        // layout text, and getData falls back to the "/0" path.
        if(StringUtil.isNullOrEmpty(userId) || StringUtil.isNullOrEmpty(project_group_id)){
            return ;
        }
        // Keys are the user id, then the group id, then a suffix, so each user and group pair
        // keeps its own selection; for example, user "7" with group "3" reads "73projectid".
        projectId = SpUtils.getInstance(context).getString(userId + project_group_id + "projectid", null);
       project_name = SpUtils.getInstance(context).getString(userId + project_group_id + "project_name", null);
        String project_or_goup = SpUtils.getInstance(context).getString(userId + project_group_id + "project_or_group", "");

        if (!StringUtil.isNullOrEmpty(project_name)) {
            tv_top_name.setText(project_name);
            // Copies the scoped values into unscoped keys; ShigongfangTaskZiliaoConfirmActivity
            // reads "project_id" from here.
            SpUtils.getInstance(getApplicationContext()).save("project_id", projectId);
            SpUtils.getInstance(getApplicationContext()).save("project_name", project_name);
            SpUtils.getInstance(getApplicationContext()).save("project_or_group", project_or_goup);

        } else {
            tv_top_name.setText("请先选择楼");
            Intent intent = new Intent(context, FloorList_mian.class);
            intent.putExtra("Floor_intent_id", "1");
            // The literal 0 equals TO_SELECT_FLOOR, so a pick made here is handled by
            // onActivityResult just like a tap on the label.
            startActivityForResult(intent, 0);
        }
    }

    private void bindListeners() {
        tv_top_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FloorList_mian.class);
                intent.putExtra("Floor_intent_id", "1");
                startActivityForResult(intent, TO_SELECT_FLOOR);
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 5 follow the order of nameArr in initDatas, so reordering that
                // array requires changing these branches too.
                if(position == 0){//任务分配
                    Intent intent = new Intent(context, ZongjianAssignTaskListActivity.class);
                    intent.putExtra("isShow", false);
                    intent.putExtra("isShigongfang", true);
                    startActivity(intent);
                }else if(position == 1){//任务确认
                    Intent intent = new Intent(context, ZongjianTaskConfirmActivity.class);
                    startActivity(intent);
                }else if(position == 2){//资料确认
                    Intent intent = new Intent(context, ShigongfangTaskZiliaoConfirmActivity.class);
                    startActivity(intent);
                }else if(position == 3){//任务执行
                    // projectId is null when no project was stored or chosen, and MyTaskActivity
                    // needs it, so this tile refuses to open.
                    if(StringUtil.isNullOrEmpty(projectId)){
                        ToastUtils.shortgmsg(context, "请先选择楼");
                        return;
                    }
                    Intent intent = new Intent(context, MyTaskActivity.class);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("loupanName", project_name);
                    startActivity(intent);
                }else if(position == 4){//工程节点
                    Intent intent = new Intent(context, TopCodeListActivity.class);
                    startActivity(intent);
                }else if(position == 5){//即时执行
                    Intent intent = new Intent(context, ZizhixingListActivity.class);
                    intent.putExtra("isShow", false);
                    intent.putExtra("isShigongfang", true);
                    startActivity(intent);
                }
                
            }
        });
    }

    private void bindViews() {
        gv = (GridView) findViewById(R.id.gv_base_gv);
        tv_top_name = (TextView) findViewById(R.id.tv_top_name);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Counts are refetched every time the screen becomes visible again, including after
        // returning from a child screen or the floor list.
        getData();
    }

    private void getData() {
        String token = SpUtils.getInstance(getApplication()).get("token", null);
        HttpUtils utils = new HttpUtils();
        // A cache expiry of 0 makes each GET go to the server instead of reusing an earlier cached
        // count.
        utils.configCurrentHttpCacheExpiry(0);

        String url = "";
        RequestParams params = new RequestParams();
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        // With no project selected, the path ends in "/0" and the group id is sent as a query
        // parameter; with a project, the path ends in its id and no group id is sent.
        if(StringUtil.isNullOrEmpty(projectId)){
            url  = ConstantUtils.getJlhlBacklogCount + "/0";
            params.addQueryStringParameter("project_group_id", project_group_id);
        }else{
            url  = ConstantUtils.getJlhlBacklogCount + "/" + projectId;
        }
        // These two parameters are sent in both cases.
        params.addQueryStringParameter("condition", "0");
        params.addQueryStringParameter("belong", "1");
        
        params.addHeader("Authorization", token);

        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String errorMsg) {
                UtilLog.e("tagF", errorMsg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(str) == 200) {
                        Gson gson = new Gson();
                        // The "msg" field holds the JSON text of the counts, which is parsed a
                        // second time into the bean.
                        JlhlBackCountBean jlhlBackCountBean = gson.fromJson(msg, JlhlBackCountBean.class);
                        if(Util.isListNotNull(iconList)){
                            for(IconInfo iconInfo : iconList){
                                // Tiles are matched by name, so only these three receive counts
                                // and the other tiles keep num at 0, with no badge.
                                if("任务执行".equals(iconInfo.name)){
                                    iconInfo.num = jlhlBackCountBean.taskExe;
                                }else if("任务确认".equals(iconInfo.name)){
                                    iconInfo.num = jlhlBackCountBean.taskConfirm;
                                }else if("资料确认".equals(iconInfo.name)){
                                    iconInfo.num = jlhlBackCountBean.taskDocConfirm;
                                }
                            }
                        }
                        // Reached only when errcode is 200; on any other code, or on failure, the
                        // tiles keep their previous counts.
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a valid pick, the new id and name replace the fields and the label. Since onResume
        // runs after this, getData then requests counts for the new project.
        if (requestCode == TO_SELECT_FLOOR && resultCode == RESULT_CODE) {
            project_name = data.getStringExtra("name");
            projectId = data.getStringExtra("project_id");
            SpUtils.getInstance(getApplicationContext()).save("projectid", projectId);
            SpUtils.getInstance(getApplicationContext()).save("project_name", project_name);
            tv_top_name.setText(project_name);
        }
    }

    /**
     * Model for one tile. num starts at 0, which keeps the badge hidden until getData sets a
     * count.
     */
    class IconInfo{
        int resId;
        String name;
        int num;
    }

    class MyAdapter extends BaseListAdapter<IconInfo>{

        public MyAdapter(Context context, List<IconInfo> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view-holder reuse: inflate and look up child views once, then read them
            // back from the tag on recycled views.
            if (convertView ==null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_task_manage, null);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                viewHolder.rl_number = (RelativeLayout) convertView.findViewById(R.id.rl_number);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            IconInfo iconInfo = list.get(position);
            // 0 hides the badge, 1 to 99 show the exact number, and anything above is capped; for
            // example, 150 is shown as "+99".
            if(iconInfo.num == 0 ){
                viewHolder.rl_number.setVisibility(View.GONE);
            }else{
                viewHolder.rl_number.setVisibility(View.VISIBLE);
                if(iconInfo.num > 99){
                    viewHolder.tv_number.setText("+99");
                }else{
                    viewHolder.tv_number.setText(iconInfo.num + "");
                }
            }
            viewHolder.iv.setImageResource(iconInfo.resId);
            viewHolder.tv_name.setText(iconInfo.name);

            return convertView;
        }

        /**
         * Caches the four child views of one tile so findViewById runs only when the view is first
         * inflated.
         */
        class ViewHolder {
            ImageView iv;
            TextView tv_name;
            private TextView tv_number;
            private RelativeLayout rl_number;
        }
    }


}
