/*
 * Lets the user define a custom task by entering a name, choosing attribute 1 or 3, and, for
 * attribute 1, picking one of five kinds from a drop-down, then POSTs it as JSON. onCreate reads
 * the intent extras, binds views, attaches listeners and fills the kind list in that order. The
 * click listeners keep task_code_attr_id and task_kind in step with what is on screen. addTask
 * validates through checkLegal, sends the request with the stored token, and on errcode 200
 * returns RESULT_OK to the caller and closes.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ZongjianAddCustomTaskActivity extends BaseActivity {

    private EditText et_task_name;
    private LinearLayout ll_zhuanye;
    private LinearLayout ll_zhiliang;
    private ImageView iv_zhiliang_select;
    private LinearLayout ll_zhiliang_state;
    private TextView tv_zhiliang_state;
    /**
     * Filled in initDatas; the index of a tapped entry plus one becomes task_kind, so its order
     * fixes the codes sent to the server.
     */
    private List<String> taskKindList = new ArrayList<String>();
    /**
     * 0 means no kind has been picked yet; a pick sets 1 to 5, and checkLegal rejects 0 while the
     * attribute is 1.
     */
    private int task_kind = 0;
    /**
     * Starts at 1, so the kind check applies until ll_anquan is tapped.
     */
    private int task_code_attr_id = 1; // 1质量 3安全
    private LinearLayout ll_anquan;
    private ImageView iv_anquan_select;
    private Button bt_add;
    /**
     * Built lazily on the first tap of ll_zhiliang_state and reused after that, so its width is
     * the measured width at that first tap.
     */
    private PopupWindow popupWindow;
    private String project_id;
    private String project_cur_code_id;
    /**
     * May be null; addTask only sends it when it is non-empty.
     */
    private String section_id;
    private String zhiliangStateEmptyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_zongjian_add_custom_task);
        // The extras must be read before any request, and tv_zhiliang_state must exist before
        // initDatas reads its text, so these calls keep this order.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_cur_code_id = intent.getStringExtra("project_cur_code_id");
        section_id = intent.getStringExtra("section_id");
    }

    private void bindViews() {
        et_task_name = (EditText) findViewById(R.id.et_task_name);
        ll_zhuanye = (LinearLayout) findViewById(R.id.ll_zhuanye);
        ll_zhiliang = (LinearLayout) findViewById(R.id.ll_zhiliang);
        iv_zhiliang_select = (ImageView) findViewById(R.id.iv_zhiliang_select);
        ll_zhiliang_state = (LinearLayout) findViewById(R.id.ll_zhiliang_state);
        tv_zhiliang_state = (TextView) findViewById(R.id.tv_zhiliang_state);
        ll_anquan = (LinearLayout) findViewById(R.id.ll_anquan);
        iv_anquan_select = (ImageView) findViewById(R.id.iv_anquan_select);
        bt_add = (Button) findViewById(R.id.bt_add);
    }

    private void initDatas() {
        setBaseTitle("自定义任务");
        // Falls back to an empty string when nothing is stored, and that empty value is still sent
        // as project_id.
        project_id = SpUtils.getInstance(context).getString("project_id", "");
        // Keeps the placeholder text the layout shows before any kind is picked.
        zhiliangStateEmptyName = tv_zhiliang_state.getText().toString();
        taskKindList.add("准备工作");
        taskKindList.add("重点检查 ");
        taskKindList.add("常规检查");
        taskKindList.add("旁站/见证");
        taskKindList.add("质量验收");
    }

    private void bindListeners() {

        ll_zhiliang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ll_zhiliang_state.setVisibility(View.VISIBLE);
                task_code_attr_id = 1;// 1质量 3安全
                iv_zhiliang_select.setImageResource(R.drawable.sex_selected);
                iv_anquan_select.setImageResource(R.drawable.sex_normal);
            }
        });

        ll_anquan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // INVISIBLE keeps the row's space in the layout, so the rows below do not shift
                // when the attribute is switched. task_kind keeps any earlier pick and is still
                // sent with attribute 3.
                ll_zhiliang_state.setVisibility(View.INVISIBLE);
                task_code_attr_id = 3;// 1质量 3安全
                iv_zhiliang_select.setImageResource(R.drawable.sex_normal);
                iv_anquan_select.setImageResource(R.drawable.sex_selected);
            }
        });

        ll_zhiliang_state.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (popupWindow == null) {

                    View view = getLayoutInflater().inflate(R.layout.base_listview, null, false);
                    ListView lv = (ListView) view.findViewById(R.id.lv_base_listview);

                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String str = taskKindList.get(position);
                            // Converts the zero-based row into the 1-based code, so the third row
                            // (position 2) gives task_kind 3 and leaves 0 free for "not chosen".
                            task_kind = position + 1;
                            tv_zhiliang_state.setText(str);
                            // popupWindow is non-null here because this listener only runs from
                            // rows inside the window built below.
                            popupWindow.dismiss();
                        }
                    });

                    view.setBackgroundColor(Color.parseColor("#fdfcfc"));
                    KindAdapter adapter = new KindAdapter(context, taskKindList);
                    lv.setAdapter(adapter);
                    // The last argument makes the window focusable, so it takes touch and key
                    // events while shown.
                    popupWindow = new PopupWindow(view,
                            ll_zhiliang_state.getMeasuredWidth(),
                            Util.dip2px(context, 250.0F), true);
                    popupWindow.setOutsideTouchable(true); // 设置可其他地方触摸dismiss
                    // Gives the window a background to go with the outside-touch setting above.
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                }
                // Runs on every tap, so the same window is shown again below the row and keeps its
                // first list and size.
                popupWindow.showAsDropDown(ll_zhiliang_state);

            }
        });

        bt_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addTask();
            }
        });
    }

    private void addTask() {

        // Nothing is sent and no dialog appears when validation fails; checkLegal has already
        // shown the reason.
        if (checkLegal()) {
            final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
            dialog.show();
            // A null token is passed straight into the Authorization header.
            String token = SpUtils.getInstance(this).get("token", null);
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            Gson gson = new Gson();
            Map<String, String> map = new HashMap<String, String>();
            map.put("project_id", project_id);
            map.put("task_code_attr_id", task_code_attr_id + "");
            // String concatenation turns a missing extra into the text "null" rather than leaving
            // out the key.
            map.put("project_cur_code_id", project_cur_code_id + "");
            map.put("task_kind", task_kind + "");

            if (!StringUtil.isNullOrEmpty(section_id)) {
                map.put("section_id", section_id + "");
            }
            map.put("name", et_task_name.getText().toString() + "");
            try {
                // If the encoding is rejected, the body is never set, yet the request below is
                // still sent.
                params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addCustomTask,
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            dialog.dismiss();
                            ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            try {
                                JSONObject jsonObject = new JSONObject(arg0.result);
                                // getString throws JSONException when either key is missing, and
                                // the catch below dismisses the dialog in that case.
                                String errcode = jsonObject.getString("errcode");
                                String msg = jsonObject.getString("msg");
                                dialog.dismiss();
                                UtilLog.e("tag", arg0.result);
                                // errcode arrives as text and is parsed to compare with 200; any
                                // other code shows the server's msg and keeps the screen open for
                                // another try.
                                if (Integer.parseInt(errcode) == 200) {
                                    // Lets the starting activity see RESULT_OK in its result
                                    // callback and refresh its list.
                                    setResult(RESULT_OK);
                                    ToastUtils.shortgmsg(context, "添加成功");
                                    finish();
                                } else {
                                    ToastUtils.shortgmsg(context, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, "添加失败，请重试");
                            }
                        }
                    });
        }
    }

    /**
     * Checks run in order and stop at the first failure, so a blank name is reported before a
     * missing kind. Returns true only when the name is non-empty and, for attribute 1, a kind has
     * been picked.
     */
    private boolean checkLegal() {
        boolean isLegal = false;
        if (StringUtil.isNullOrEmpty(et_task_name.getText().toString())) {
            ToastUtils.shortgmsg(context, "任务名不能为空");
            return isLegal;
        }

        // Attribute 3 needs no kind, so a task_kind of 0 passes for it.
        if (task_code_attr_id == 1 && task_kind == 0) {
            ToastUtils.shortgmsg(context, "请选择质量状态");
            return isLegal;
        }

        isLegal = true;
        return isLegal;
    }

    private class KindAdapter extends BaseListAdapter<String> {

        public KindAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
                // The tag holds the holder, so later calls skip findViewById on recycled rows.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(list.get(position));

            return convertView;
        }

        /**
         * Caches the single TextView of a row between bindings.
         */
        class ViewHolder {
            TextView tv;
        }
    }
}
