/*
 * Shows one template fetched from the server by its gxxhmbid, and can either delete that template
 * or submit it as a new work order. onCreate copies the Intent extras into fields, binds views and
 * the delete listener, sets up the title bar, then calls getData. The GET callback passes the
 * parsed TemplateDtails to parseData, which fills the labels and builds the step list through
 * GongXuAdapter. When the Intent carries work-order extras the screen becomes a preview, and its
 * title button posts those extras through addWorkOrder. Deletion and submission each finish the
 * activity with RESULT_OK when the server answers with errcode 200.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoBanChildDetailActivity extends BaseActivity {

    private TextView tv_tunnel_name;
    private TextView tv_team_name;
    private TextView tv_gongdian_name;
    private LinearLayout ll_weiyanduan;
    private TextView tv_weiyanduan_name;
    private LinearLayout ll_shigongfa;
    private TextView tv_shigongfa_name;
    private LinearLayout ll_shiyongbuwei;
    private TextView tv_shiyongbuwei_name;
    private LinearLayout ll_task_type;
    private TextView tv_task_type_name;
    private TextView tv_switch_xunhuangongxu_des;
    private ImageView iv_switch_xunhuangongxu;
    private MyListView lv_gongxu;
    private TextView tv_template_name;
    private View v_focus;
    /**
     * Template id taken from the Intent; it is the query key for the detail GET and a body field
     * of the work-order POST, while deletion uses the id from the loaded details instead.
     */
    private String gxxhmbid;
    /**
     * Read from the Intent with 0 as default. 2 shows 是 and makes the expected start and end times
     * part of both the display and the POST; 1 shows 否; any other value leaves the label blank.
     */
    private int sfgj;
    /**
     * Optional template name; when it is null the template name label keeps its layout text.
     */
    private String mbmc;
    private TextView tv_expect_start_time;
    private TextView tv_expect_end_time;
    private TextView tv_mileage_start;
    private TextView tv_mileage_end;
    private TextView tv_gongdan_name;
    private LinearLayout ll_yulan;
    private LinearLayout ll_gongdan;
    /**
     * Work-order extras. Any one of order_name, expect_start_time or mileage_start being non-null
     * switches initData into preview mode.
     */
    private String expect_start_time;
    private String expect_end_time;
    private String mileage_start;
    private String mileage_end;
    private String order_name;
    /**
     * Not shown on screen; passed unchanged as a POST body field.
     */
    private String jzdid;
    private Button bt_delete;
    /**
     * Assigned only by a successful detail GET; deleteMuban reads the template id from it, so
     * deletion depends on the details having loaded.
     */
    private TemplateDtails templateDtails;
    private boolean isFromList = false;//是否是从模版列表过来的

    /**
     * Starts empty so the adapter can report zero rows; parseData swaps in the list from the
     * server.
     */
    private List<TemplateDtails.Details.ProcessList> processLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoadUnChenjinTitlleBar(R.layout.activity_mo_ban_child_detail);
        // The order matters: initData reads the fields fetchIntent sets and writes into views that
        // bindViews finds, and the getData callback relies on both.
        fetchIntent();
        bindViews();
        bindListeners();
        initData();
        getData();
    }

    private void bindListeners() {
        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteMuban runs only from the listener given to the dialog's second button; the
                // first button gets no listener.
                Util.showDialog(context, "删除模板后将不可恢复，是否继续?", "否", "是", null, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMuban();
                    }
                });

            }
        });
    }

    /**
     * Sends a DELETE whose query carries the loaded template's id, with the stored token as the
     * Authorization header; the progress dialog is dismissed first on either outcome.
     */
    private void deleteMuban() {
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("gxxhmbid", "" + templateDtails.details.gxxhmbid);
        http.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteTemplate, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // errcode is compared as a number here, so both "200" and "0200" count as
                    // success, unlike the exact string match used by the other two requests.
                    if (Integer.parseInt(errcode) == 200) {
                        ToastUtils.shortgmsg(context, "删除成功");
                        // RESULT_OK tells the caller the template was
                        // removed.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Loads the template details by gxxhmbid. loadStart and loadSuccess or loadNonet drive the
     * page's loading state; any errcode other than "200" is shown the same way as a network
     * failure.
     */
    private void getData() {
        String url = ConstantUtils.getTemplateDtails;
        String token = SpUtils.getInstance(context).getString("token", "");
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        // Both the default and the per-request cache expiry are set to 5, so a cached copy of this
        // GET lives only briefly.
        httpUtils.configDefaultHttpCacheExpiry(5);
        httpUtils.configCurrentHttpCacheExpiry(5);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("gxxhmbid", gxxhmbid);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // loadSuccess is called before parsing, so a JSON error still leaves the page in
                // its loaded state, just without data.
                loadSuccess();
                UtilLog.e("tag", arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        // On success the msg field carries the detail payload, which
                        // JsonUtils.ToGson maps onto TemplateDtails.
                        templateDtails = JsonUtils.ToGson(msg, TemplateDtails.class);
                        parseData(templateDtails);
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
            }
        });
    }


    private void parseData(TemplateDtails templateDtails) {
        String user_id = SpUtils.getInstance(context).getString("user_id", "");
        // The delete button appears only when the logged-in user_id matches the template's cjrid
        // and the screen was opened from the template list; every other case hides it.
        if (templateDtails.details.cjrid.equals(user_id) && isFromList) {
            bt_delete.setVisibility(View.VISIBLE);
        } else {
            bt_delete.setVisibility(View.GONE);
        }
        tv_tunnel_name.setText(templateDtails.details.project_name);
        tv_team_name.setText(templateDtails.details.bzmc);
        tv_gongdian_name.setText(templateDtails.details.gdmc);
        tv_weiyanduan_name.setText(templateDtails.details.wymc);
        tv_shigongfa_name.setText(templateDtails.details.sgffmc);
        tv_shiyongbuwei_name.setText(templateDtails.details.sgbwmc);
        tv_task_type_name.setText(templateDtails.details.gxxhmc);
        // The yes/no label follows the Intent's sfgj rather than details.sfgj, and the switch icon
        // is hidden in every branch, so the value cannot be changed here.
        if (sfgj == 2) {
            iv_switch_xunhuangongxu.setVisibility(View.GONE);
            tv_switch_xunhuangongxu_des.setText("是");
        } else if (sfgj == 1) {
            iv_switch_xunhuangongxu.setVisibility(View.GONE);
            tv_switch_xunhuangongxu_des.setText("否");
        } else {
            iv_switch_xunhuangongxu.setVisibility(View.GONE);
            tv_switch_xunhuangongxu_des.setText("");
        }

        if (mbmc != null) tv_template_name.setText(mbmc);

        // A fresh adapter is made on each parse and reads the processLists field, so the field
        // must be replaced before setAdapter.
        processLists = templateDtails.details.processLists;
        GongXuAdapter adapter = new GongXuAdapter();
        lv_gongxu.setAdapter(adapter);
        // Focus is taken off the list and given to v_focus, so the list does not keep focus once
        // its rows are set.
        lv_gongxu.clearFocus();
        v_focus.setEnabled(true);
        v_focus.setFocusable(true);
        v_focus.setFocusableInTouchMode(true);
        v_focus.requestFocus();
    }

    private void initData() {
        setBaseTitle("模板详情");
        setTitleBackColor("#FFFFFF");
        setTilteTextColor("#5a5858");
        setRight1TextColor("#4388e5");
        setImmersiveTitleBarGone();
        setLeftIcon(R.drawable.arrow_person1);

        // Preview mode: the preview and work-order sections are shown, the title changes, and the
        // right title button becomes 提交.
        if (order_name != null || expect_start_time != null || mileage_start != null) {
            ll_yulan.setVisibility(View.VISIBLE);
            ll_gongdan.setVisibility(View.VISIBLE);
            setBaseTitle("工单详情");
            setRight1Text("提交");

            if (sfgj == 2) {
                // Times are shown only when sfgj is 2, formatted by TimeTools.parseTime with the
                // ZI_YMD_HMS pattern; for other sfgj values the time labels keep their layout
                // text.
                tv_expect_start_time.setText(TimeTools.parseTime(expect_start_time, TimeTools.ZI_YMD_HMS));
                tv_expect_end_time.setText(TimeTools.parseTime(expect_end_time, TimeTools.ZI_YMD_HMS));
            }
            // Mileages pass through Util.subMileage for display only; the raw strings are what
            // addWorkOrder posts.
            tv_mileage_start.setText(Util.subMileage(mileage_start));
            tv_mileage_end.setText(Util.subMileage(mileage_end));
            tv_gongdan_name.setText(order_name);
        }

    }

    /**
     * The right title button triggers the work-order submission.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        addWorkOrder();
    }

    /**
     * Posts the template id, sfgj, jzdid, both mileages and the order name as form fields; the
     * expected times are added only when sfgj is 2.
     */
    private void addWorkOrder() {
        String url = ConstantUtils.addWorkOrder;
        String token = SpUtils.getInstance(context).getString("token", "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configDefaultHttpCacheExpiry(5);
        httpUtils.configCurrentHttpCacheExpiry(5);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("gxxhmbid", gxxhmbid);
        params.addBodyParameter("sfgj", sfgj + "");
        params.addBodyParameter("jzdid", jzdid);
        if (sfgj == 2) {
            // The times go through Long.parseLong and back to text, which normalises them, e.g.
            // "0123" is sent as "123", and requires whole-number strings when sfgj is 2.
            params.addBodyParameter("expect_start_time", Long.parseLong(expect_start_time) + "");
            params.addBodyParameter("expect_end_time", Long.parseLong(expect_end_time) + "");
        }
        params.addBodyParameter("mileage_start", mileage_start);
        params.addBodyParameter("mileage_end", mileage_end);
        params.addBodyParameter("order_name", order_name);

        final Dialog dialog = Util.createProgressDialog(context, "正在上传");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                UtilLog.e("tag", arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "新建成功");
                        Intent intent = getIntent();
                        // The Intent that started this screen is handed back as the result data,
                        // so the caller receives the same extras it sent.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                // Any transport failure closes the progress dialog and shows a fixed
                // network-failure toast.
                ToastUtils.shortgmsg(context, "新建失败，请检查网络");
            }
        });
    }

    private void bindViews() {
        tv_tunnel_name = (TextView) findViewById(R.id.tv_tunnel_name);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_gongdian_name = (TextView) findViewById(R.id.tv_gongdian_name);
        ll_weiyanduan = (LinearLayout) findViewById(R.id.ll_weiyanduan);
        tv_weiyanduan_name = (TextView) findViewById(R.id.tv_weiyanduan_name);
        ll_shigongfa = (LinearLayout) findViewById(R.id.ll_shigongfa);
        tv_shigongfa_name = (TextView) findViewById(R.id.tv_shigongfa_name);
        ll_shiyongbuwei = (LinearLayout) findViewById(R.id.ll_shiyongbuwei);
        tv_shiyongbuwei_name = (TextView) findViewById(R.id.tv_shiyongbuwei_name);
        ll_task_type = (LinearLayout) findViewById(R.id.ll_task_type);
        tv_task_type_name = (TextView) findViewById(R.id.tv_task_type_name);
        tv_switch_xunhuangongxu_des = (TextView) findViewById(R.id.tv_switch_xunhuangongxu_des);
        iv_switch_xunhuangongxu = (ImageView) findViewById(R.id.iv_switch_xunhuangongxu);
        lv_gongxu = (MyListView) findViewById(R.id.lv_gongxu);
        tv_template_name = (TextView) findViewById(R.id.tv_template_name);
        v_focus = findViewById(R.id.v_focus);
        ll_yulan = (LinearLayout) findViewById(R.id.ll_yulan);
        tv_expect_start_time = (TextView) findViewById(R.id.tv_expect_start_time);
        tv_expect_end_time = (TextView) findViewById(R.id.tv_expect_end_time);
        tv_mileage_start = (TextView) findViewById(R.id.tv_mileage_start);
        tv_mileage_end = (TextView) findViewById(R.id.tv_mileage_end);
        ll_gongdan = (LinearLayout) findViewById(R.id.ll_gongdan);
        tv_gongdan_name = (TextView) findViewById(R.id.tv_gongdan_name);
        bt_delete = (Button) findViewById(R.id.bt_delete);
    }

    private void fetchIntent() {
        gxxhmbid = getIntent().getStringExtra("gxxhmbid");
        sfgj = getIntent().getIntExtra("sfgj", 0);
        mbmc = getIntent().getStringExtra("mbmc");
        expect_start_time = getIntent().getStringExtra("expect_start_time");
        expect_end_time = getIntent().getStringExtra("expect_end_time");
        mileage_start = getIntent().getStringExtra("mileage_start");
        mileage_end = getIntent().getStringExtra("mileage_end");
        order_name = getIntent().getStringExtra("order_name");
        jzdid = getIntent().getStringExtra("jzdid");

        // The field's initial false is used as the default, so a missing extra keeps the delete
        // button hidden.
        isFromList = getIntent().getBooleanExtra("isFromList", isFromList);
    }

    /**
     * double保留一位
     */
    public String keepOneDecimal(double text) {
        // "#.0" always prints one decimal but drops a zero integer part, so 0.5 becomes ".5" and
        // the check below turns it into "0.5"; 2.25 becomes "2.2" under DecimalFormat's default
        // half-even rounding.
        DecimalFormat df = new DecimalFormat("#.0");
        String result = df.format(text);// 返回的是String类型
        if (result.startsWith(".")) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * Mapping target for the detail payload; its field names are the JSON keys, and every value,
     * even numeric ones such as sfgj and cost_time, is held as a string.
     */
    private class TemplateDtails implements Serializable {
        public MoBanChildDetailActivity.TemplateDtails.Details details;

        public class Details implements Serializable {
            public String bzmc;
            public String gxxhmc;
            public String project_name;
            public String sgffmc;
            public String jzdmc;
            public String sgbwmc;
            public String wymc;
            public String cost_time;
            public String gxxhmbid;
            public String gxjc;
            public String sfgj;
            public String gdmc;
            public String cjrid;
            public List<MoBanChildDetailActivity.TemplateDtails.Details.ProcessList> processLists;

            /**
             * One step of the template; the adapter treats gxhfsj as a number of seconds.
             */
            public class ProcessList implements Serializable {
                public String gxmc;
                public String username;
                public String gxjcgz;
                public String gxhfsj;
            }
        }
    }


    /**
     * Holds a row's five TextViews on the row view's tag, so recycled rows skip findViewById.
     */
    static class GongXuHolder {
        public TextView tv_num;
        public TextView tv_gxmc;
        public TextView tv_haoshi;
        public TextView tv_fuzeren;
        public TextView tv_jcgz;
    }

    /**
     * Renders processLists as numbered step rows; every method reads the activity's processLists
     * field directly, so a new list shows only when a new adapter is set.
     */
    private class GongXuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return processLists.size();
        }

        @Override
        public Object getItem(int position) {
            return processLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GongXuHolder viewHolder;


            // Only a null convertView is inflated and given a holder; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                viewHolder = new GongXuHolder();

                convertView = View.inflate(context, R.layout.item_gong_xu, null);

                viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
                viewHolder.tv_gxmc = (TextView) convertView.findViewById(R.id.tv_gxmc);
                viewHolder.tv_haoshi = (TextView) convertView.findViewById(R.id.tv_haoshi);
                viewHolder.tv_fuzeren = (TextView) convertView.findViewById(R.id.tv_fuzeren);
                viewHolder.tv_jcgz = (TextView) convertView.findViewById(R.id.tv_jcgz);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GongXuHolder) convertView.getTag();

            }

            // Rows are numbered from 1, so position 0 shows "工序1:".
            viewHolder.tv_num.setText("工序" + (position + 1) + ":");
            viewHolder.tv_gxmc.setText(processLists.get(position).gxmc);
            // Seconds are converted to hours with one decimal: gxhfsj "1800" gives 0.5, formatted
            // ".5", fixed to "0.5", shown as "0.5小时"; "5400" gives "1.5小时".
            viewHolder.tv_haoshi.setText(keepOneDecimal(Util.parseDouble(processLists.get(position).gxhfsj) / 3600.0) + "小时");
            viewHolder.tv_fuzeren.setText(processLists.get(position).username);
            viewHolder.tv_jcgz.setText(processLists.get(position).gxjcgz);
            return convertView;
        }
    }
}
