/*
 * Builds the safety-management home screen: a two-column grid of four entries, each with a
 * pending-count badge, plus a separate danger entry that has its own count badge. onCreate reads
 * the user level and project group from SpUtils and binds the views. It then fills the grid and
 * sends three HTTP requests: the grid counts (through net), the user's dangerous-project role, and
 * the danger badge count. The role response sets dangerousManageBean, which the danger entry's
 * click handler reads to decide which screen to open. net runs again in every onResume, so the
 * grid badges refresh whenever the user comes back.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DangerousTaskNodeBean;
import com.mellania.ejianli.bean.DangerousUserBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.RoutinePatrolLocalActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.SafetyAcceptanceActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousProjectActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousSettingActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccBacklogCountEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.NetHttpIP;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleBackView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 安全管理
 */
public class SafetyManagementActivity extends BaseActivity {
    private GridView gv;
    private MyAdapter adapter;
    /**
     * initData fixes the entry order: index 0 is safety check, 1 is acceptance, 2 is education and
     * 3 is work. The net callbacks write counts by these indexes, and the click and badge-colour
     * switches go by the same positions.
     */
    private List<Icon> iconList = new ArrayList<>();
    private RelativeLayout rl_danger;
    private RelativeLayout rl_number;
    private TextView tv_number;
    /**
     * Stays null until getUserAuth gets a 200 response whose non-empty msg parses to a bean; the
     * danger click handler treats null as having no dangerous-project role.
     */
    private DangerousUserBean dangerousManageBean;
    /**
     * Level string read from the SpUtils key "level"; "1" and "2" send the danger click to the
     * project list even without a role response.
     */
    private String user_level;
    private String project_group_id;
    /**
     * Request object that holds the acceptance-count callback; it is built on the first net call
     * and reused on later resumes.
     */
    private NetHttpIP netHttpIPACC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_lgv_safety_management_activity);
        // Must run before getDangerCount, which builds its URL from the project_group_id read
        // here.
        fetchIntent();
        // bindViews comes before initData because initData sets the adapter and click listeners on
        // these views.
        bindViews();
        initData();
        getUserAuth();
        getDangerCount();
    }

    private void fetchIntent() {
        // Missing keys come back as empty strings, so project_group_id can be empty, and the
        // danger-count URL then ends in "/".
        user_level = SpUtils.getInstance(SafetyManagementActivity.this).getString("level", "");
        project_group_id = SpUtils.getInstance(SafetyManagementActivity.this).getString("project_group_id", "");
    }

    private void bindViews() {
        gv = (GridView) findViewById(R.id.lgv_base_safety_manage_activity);
        rl_danger = (RelativeLayout) findViewById(R.id.rl_danger);
        rl_number = (RelativeLayout) findViewById(R.id.rl_number);
        tv_number = (TextView) findViewById(R.id.tv_number);
    }

    private void initData() {
        // Two columns match the adapter's cell width of half the screen.
        gv.setNumColumns(2);
        setBaseTitle("安全管理");
        int[] res = new int[]{R.drawable.aqxc_safety_management, R.drawable.aqys_safety_management, R.drawable.aqjy_safety_management, R.drawable.aqgz_safety_management};
        String[] name = new String[]{"安全检查", "安全验收", "安全教育", "安全工作"};
        for (int i = 0; i < name.length; i++) {
            Icon icon = new Icon();
            icon.name = name[i];
            icon.res = res[i];
            iconList.add(icon);
        }

        // The adapter is assigned before net() so that the count callbacks have an adapter to
        // notify.
        adapter = new MyAdapter(context, iconList);
        gv.setAdapter(adapter);
        net();

        rl_danger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with user_level "3" and no role response yet (or a failed one), the tap
                // opens DangerousSettingActivity. Once a role bean has arrived, or when the level
                // is "1" or "2", it opens DangerousProjectActivity instead.
                if (dangerousManageBean == null && !"1".equals(user_level) && !"2".equals(user_level)) {
                    Intent intent = new Intent(context, DangerousSettingActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DangerousProjectActivity.class);
                    startActivity(intent);
                }
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match iconList indexes; only 0 and 1 open screens, while 2, 3 and any
                // other position just show a toast.
                switch (position) {
                    case 0://安全检查
                        startActivity(new Intent(context, RoutinePatrolLocalActivity.class));
                        break;
                    case 1://安全验收
                        startActivity(new Intent(context, SafetyAcceptanceActivity.class));
                        break;
                    case 2://安全教育
                        ToastUtils.shortgmsg(context, "安全教育正在开发");
                        break;
                    case 3://安全工作
                        ToastUtils.shortgmsg(context, "安全工作正在开发");
                        break;
                    default:
                        ToastUtils.shortgmsg(context, "正在开发");
                        break;
                }
            }
        });
    }

    /**
     * Fetches the pending dangerous-task count for the current project group and shows or hides
     * the danger badge from it.
     */
    private void getDangerCount() {
        RequestParams params = new RequestParams();
        // The token may be null if none was stored; it is still sent as the Authorization header.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousTaskNodeNumber + "/" +
                project_group_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "网络请求失败" + e + "--" + s);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The response is a JSON object whose "msg" string holds the bean JSON. A
                    // missing key throws JSONException, which the catch below swallows, leaving
                    // the badge as it was.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        DangerousTaskNodeBean dangerousTaskNodeBean = JsonUtils.ToGson(msg, DangerousTaskNodeBean.class);
                        // sign is parsed as an integer: "7" shows 7 and "150" shows "99+". "0", an
                        // empty sign or a null bean hides the badge. A non-numeric sign throws
                        // NumberFormatException, which is caught below.
                        if (dangerousTaskNodeBean != null && !TextUtils.isEmpty(dangerousTaskNodeBean.sign) &&
                                Integer.parseInt(dangerousTaskNodeBean.sign) > 0) {
                            rl_number.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(dangerousTaskNodeBean.sign) > 99) {
                                tv_number.setText("99+");
                            } else {
                                tv_number.setText(dangerousTaskNodeBean.sign);
                            }
                        } else {
                            rl_number.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-200 errcode is handled the same way as a network failure.
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the user's role in dangerous-project management and stores it in SpUtils under
     * "dangerous_manage".
     */
    private void getUserAuth() {
        // Clearing the key first means that a failed request, or a level other than "0", "1" or
        // "2", leaves it empty instead of keeping whatever was stored before.
        SpUtils.getInstance(context).save("dangerous_manage", "");
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousMemberUser + "/" +
                project_group_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failure is only logged; dangerousManageBean keeps its value, so before any
                // success the danger click falls back on user_level.
                UtilLog.e("tag", s.toString() + "---------" + e.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", responseInfo.result.toString());
                    if (errcode.equals("200")) {
                        if (!TextUtils.isEmpty(msg)) {
                            // Replaced on each success with a non-empty msg; if ToGson returns
                            // null, the field becomes null again.
                            dangerousManageBean = JsonUtils.ToGson(msg, DangerousUserBean.class);
                            if (dangerousManageBean != null) {
                                if ("2".equals(dangerousManageBean.level)) {
                                    SpUtils.getInstance(context).save("dangerous_manage", "2");
                                } else if ("1".equals(dangerousManageBean.level)) {
                                    SpUtils.getInstance(context).save("dangerous_manage", "1");
                                } else if ("0".equals(dangerousManageBean.level)) {
                                    SpUtils.getInstance(context).save("dangerous_manage", "0");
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

    /**
     * Requests the pending safety-check and safety-acceptance counts, writes them into iconList
     * entries 0 and 1, and refreshes the grid on each reply.
     */
    private void net() {
        // Every callback, success or failure, calls loadSuccess to end the loading state started
        // here.
        loadStart();
        // The request object and its callback are built only once; later calls, such as from
        // onResume, reuse them and just send a new request.
        if (netHttpIP == null) {
            //表示安全检查个数网路
            netHttpIP = new NetUtill(new MyCallBack<SccBacklogCountEntity>() {
                @Override
                public void onMySucess(SccBacklogCountEntity backlogCountEntity) {
                    loadSuccess();
                    // The count comes from msg.check_reply_count; a zero keeps the badge hidden in
                    // the adapter.
                    iconList.get(0).num = backlogCountEntity.msg.check_reply_count;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onMyFail(HttpException e, String s) {
                    loadSuccess();
                    ToastUtils.shortgmsg(context, "安全检查数量接口异常：" + s);
                }
            });
        }

        //安全检查
        String token;
        String project_group_id;
        RequestParams params = new RequestParams();
        token = SpUtils.getInstance(context).get("token", null);
        // Unlike fetchIntent, this read gives null when the group id is missing, and the same
        // value is reused for the acceptance request below.
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params.addQueryStringParameter("project_group_id", project_group_id);
        netHttpIP.request(params, ConstantUtils.getSccBacklogCount, HttpRequest.HttpMethod.GET);


        //    获取安全验收积压数量
        if (netHttpIPACC == null) {
            //表示安全验收个数网路
            netHttpIPACC = new NetUtill(new MyCallBack<SccBacklogCountEntity>() {
                @Override
                public void onMySucess(SccBacklogCountEntity backlogCountEntity) {
                    loadSuccess();
                    // The acceptance reply also carries its count in check_reply_count, but it
                    // goes into entry 1.
                    iconList.get(1).num = backlogCountEntity.msg.check_reply_count;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onMyFail(HttpException e, String s) {
                    loadSuccess();
                    ToastUtils.shortgmsg(context, "安全验收数量接口异常：" + s);
                }
            });
        }
        RequestParams params1 = new RequestParams();
        params1.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params1.addQueryStringParameter("project_group_id", project_group_id);
        netHttpIPACC.request(params1, ConstantUtils.getSafetyAccBacklogCount, HttpRequest.HttpMethod.GET);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch net runs twice: once from
        // initData and once here.
        net();
    }

    /**
     * Grid adapter that sizes each cell from the screen and draws the entry's icon, name and a
     * coloured count badge.
     */
    class MyAdapter extends BaseListAdapter<Icon> {
        int scrrenWidth = 0;
        int scrrenHight = 0;

        public MyAdapter(Context context, List<Icon> list) {
            super(context, list);
            // The screen size is read only once, here, so every cell keeps the size measured when
            // the adapter was built.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            scrrenWidth = wm.getDefaultDisplay().getWidth();
            scrrenHight = wm.getDefaultDisplay().getHeight();
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_shigongfang_task_manage, null);
                // Each cell is half the screen wide and four fourteenths of its height, with the
                // integer division done first. A 1080x1920 screen gives cells 540 wide and
                // 1920/14=137, times 4 = 548 high.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(scrrenWidth / 2, scrrenHight / 14 * 4);
                convertView.setLayoutParams(params);
                viewHolder = new ViewHolder();
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                viewHolder.rl_number = (RelativeLayout) convertView.findViewById(R.id.rl_number);
                viewHolder.cbv = (CircleBackView) convertView.findViewById(R.id.cbv);
                convertView.setTag(viewHolder);
            } else {
                // Recycled views keep their holder in the tag, so the findViewById lookups happen
                // once per created view.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            Icon icon = list.get(position);
            viewHolder.tv_name.setText(icon.name);
            viewHolder.iv.setImageResource(icon.res);
            // Badge visibility is set in both branches, so a recycled view never shows a badge
            // left over from another entry.
            if (icon.num == 0) {//数量为0时隐藏掉数字标记
                viewHolder.rl_number.setVisibility(View.GONE);
            } else {
                // The badge colour follows the position; positions 0 to 3 match the iconList
                // order.
                viewHolder.cbv.setStrokeColor("#ffffff");
                switch (position) {
                    case 0://安全检查
                        viewHolder.cbv.setColor("#d07373");
                        break;
                    case 1://安全验收
                        viewHolder.cbv.setColor("#dd9c4a");
                        break;
                    case 2://安全教育
                        viewHolder.cbv.setColor("#4e9bea");
                        break;
                    case 3://安全工作
                        viewHolder.cbv.setColor("#7d88dc");
                        break;
                }
                viewHolder.rl_number.setVisibility(View.VISIBLE);
                // Example: num 120 shows "+99", and num 5 shows "5".
                if (icon.num > 99)
                    viewHolder.tv_number.setText("+99");
                else
                    viewHolder.tv_number.setText(icon.num + "");
            }
            return convertView;
        }

        class ViewHolder {
            ImageView iv;
            TextView tv_name;
            private TextView tv_number;
            private RelativeLayout rl_number;
            private CircleBackView cbv;
        }

    }

    /**
     * Data for one grid entry: its label, drawable resource id and pending count. num starts at 0,
     * so the badge stays hidden until a count arrives.
     */
    public class Icon implements Serializable {
        String name;
        int res;
        int num;
    }
}
