/*
 * Builds and submits a temporary work order for a tunnel job. On creation the screen loads
 * construction methods and then process templates in a chain, and it shows the submit button only
 * after both loads succeed. Each selection (work site, team, rock section, construction method,
 * applicable part, process, responsible member) is picked in a child activity and returned through
 * onActivityResult, keyed by the request-code constants. Some pickers depend on an earlier choice:
 * rock section needs a work site, applicable part needs a method, and member needs a team.
 * Changing one of those earlier choices clears the dependent one. On submit, isLegal checks every
 * selection and the mileage fields, and submit then POSTs them as a JSON body.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.TemplateProcessResult;
import com.mellania.ejianli.bean.TemplateRockResult;
import com.mellania.ejianli.bean.TemplateShigongfaMehodResult;
import com.mellania.ejianli.bean.TunnelTeamMemberResult;
import com.mellania.ejianli.bean.TunnelTeamResult;
import com.mellania.ejianli.bean.WorksiteResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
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

/**
 * Description: 新建临时工单和模板工序的界面
 */
public class NewTempWorkSheetRelevanceProcessActivity extends BaseActivity {


    /**
     * Shows the chosen work site's name; written only by onActivityResult when a site is picked.
     */
    private TextView tv_gongdian_name;

    private LinearLayout ll_weiyanduan;
    private TextView tv_weiyanduan_name;
    private LinearLayout ll_shigongfa;
    private TextView tv_shigongfa_name;
    private LinearLayout ll_shiyongbuwei;
    private TextView tv_shiyongbuwei_name;
    private LinearLayout ll_process;
    private TextView tv_process_name;
    private LinearLayout ll_fuzeren_name;
    private TextView tv_fuzeren_name;
    private EditText et_des;
    private LinearLayout ll_start_licheng;
    private EditText et_start_licheng_left;
    private EditText et_start_licheng_right;
    private LinearLayout ll_end_licheng;
    private EditText et_end_licheng_left;
    private EditText et_end_licheng_right;
    /**
     * Selected team; its bzid is required before the member picker can open and is sent as bzid on
     * submit.
     */
    private TunnelTeamResult.Team currentTunnelTeam;
    /**
     * Selected responsible member; cleared when a different team is chosen, because members are
     * picked per team.
     */
    private TunnelTeamMemberResult.Member currentTunnelTeamMember;
    /**
     * Construction-method list loaded by getShigongfa; it stays null until that request succeeds
     * and is handed whole to the method picker.
     */
    private TemplateShigongfaMehodResult templateShigongfaMehodResult;
    /**
     * Process-template list loaded by getGongxu; it is handed whole to the process picker.
     */
    private TemplateProcessResult templateProcessResult;
    private TemplateRockResult templateRockResult;
    private TextView tv_tunnel_name;
    private LinearLayout ll_gongdian_name;
    private TextView tv_xiaozu_name;
    private LinearLayout ll_xiaozu_name;
    /**
     * Selected construction method; it is itself passed to the applicable-part picker, so the
     * parts offered come from this method.
     */
    private TemplateShigongfaMehodResult.Method currentMothod;
    /**
     * Selected applicable part of currentMothod; reset to null whenever the method changes to a
     * different sgffid.
     */
    private TemplateShigongfaMehodResult.Method.Site currentSite;
    private TemplateProcessResult.Process currentProcess;
    private TemplateRockResult.Rock currentRock;
    /**
     * Selected work site; its gdid scopes the rock-section picker, and changing it clears
     * currentRock.
     */
    private WorksiteResult.Site currentWorkSite;
    //标记传递过去的模板 围岩段
    private final int TO_WYD = 0;
    //标记传递过去的模板 施工方
    private final int TO_SGF = 1;
    //标记传递过去的模板 适用部位
    private final int TO_SYBW = 2;
    //标记传递过去的模板 工序
    private final int TO_GX = 3;
    //标记传递过去的模板 负责人
    private final int TO_GX_FZR = 4;
    //工点
    private final int TO_WORK_SITE = 5;
    //班组
    private final int TO_TEAM = 6;


    /**
     * Views must be bound before listeners and title data use them, and the template loads start
     * last so their callbacks find the views ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoadUnChenjinTitlleBar(R.layout.activity_new_temp_work_sheet_relevance_process);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getShigongfa();
    }

    private void fetchIntent() {

    }

    /**
     * Every view field used by the listeners, validation and result handling is assigned here, so
     * this must run before any of them.
     */
    private void bindViews() {
        tv_gongdian_name = (TextView) findViewById(R.id.tv_gongdian_name);
        ll_weiyanduan = (LinearLayout) findViewById(R.id.ll_weiyanduan);
        tv_weiyanduan_name = (TextView) findViewById(R.id.tv_weiyanduan_name);
        ll_shigongfa = (LinearLayout) findViewById(R.id.ll_shigongfa);
        tv_shigongfa_name = (TextView) findViewById(R.id.tv_shigongfa_name);
        ll_shiyongbuwei = (LinearLayout) findViewById(R.id.ll_shiyongbuwei);
        tv_shiyongbuwei_name = (TextView) findViewById(R.id.tv_shiyongbuwei_name);
        ll_process = (LinearLayout) findViewById(R.id.ll_process);
        tv_process_name = (TextView) findViewById(R.id.tv_process_name);
        ll_fuzeren_name = (LinearLayout) findViewById(R.id.ll_fuzeren_name);
        tv_fuzeren_name = (TextView) findViewById(R.id.tv_fuzeren_name);
        et_des = (EditText) findViewById(R.id.et_des);
        ll_start_licheng = (LinearLayout) findViewById(R.id.ll_start_licheng);
        et_start_licheng_left = (EditText) findViewById(R.id.et_start_licheng_left);
        et_start_licheng_right = (EditText) findViewById(R.id.et_start_licheng_right);
        ll_end_licheng = (LinearLayout) findViewById(R.id.ll_end_licheng);
        et_end_licheng_left = (EditText) findViewById(R.id.et_end_licheng_left);
        et_end_licheng_right = (EditText) findViewById(R.id.et_end_licheng_right);
        ll_gongdian_name = (LinearLayout) findViewById(R.id.ll_gongdian_name);
        tv_xiaozu_name = (TextView) findViewById(R.id.tv_xiaozu_name);
        ll_xiaozu_name = (LinearLayout) findViewById(R.id.ll_xiaozu_name);
        tv_tunnel_name = (TextView) findViewById(R.id.tv_tunnel_name);

    }

    /**
     * The tunnel name comes from shared preferences under tunnel_name and shows as empty when
     * nothing is stored.
     */
    private void initDatas() {
        setBaseTitle("新建临时工单");
        setTitleBackColor("#FFFFFF");
        setTilteTextColor("#5a5858");
        setImmersiveTitleBarGone();
        setLeftIcon(R.drawable.arrow_person1);
        String tunnel_name = SpUtils.getInstance(context).getString("tunnel_name", "");
        tv_tunnel_name.setText(tunnel_name);
    }

    /**
     * Each row opens a picker with its own request code, and onActivityResult uses that code to
     * decide which selection to update. The rock-section, applicable-part and member rows refuse
     * to open and show a toast until their prerequisite selection exists.
     */
    private void bindListeners() {
        //围岩段
        ll_weiyanduan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rock-section picker is scoped by the work site's gdid, so a site must be
                // chosen first.
                if (currentWorkSite == null) {
                    ToastUtils.shortgmsg(context, "请先选择工点");
                } else {
                    Intent intent = new Intent(context, TemplateSelectWeiyanduanActivity.class);
                    intent.putExtra("gdid", currentWorkSite.gdid);
                    startActivityForResult(intent, TO_WYD);
                }
            }
        });
        //施工法
        ll_shigongfa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TemplateSelectShigongfaActivity.class);
                // Passes the preloaded method list so the picker needs no request of its own.
                intent.putExtra("transmit", templateShigongfaMehodResult);
                startActivityForResult(intent, TO_SGF);
            }
        });
        //适用部位
        ll_shiyongbuwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentMothod == null) {
                    ToastUtils.shortgmsg(context, "请先选择施工法");
                } else {
                    Intent intent = new Intent(context, TemplateSelectShiyongbuweiActivity.class);
                    // Passes the chosen method object, whose nested Site entries are the
                    // applicable parts to choose from.
                    intent.putExtra("transmit", currentMothod);
                    startActivityForResult(intent, TO_SYBW);
                }

            }
        });
        //工序
        ll_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TemplateSelectGongxuActivity.class);
                intent.putExtra("transmit", templateProcessResult);
                startActivityForResult(intent, TO_GX);
            }
        });
        //负责人
        ll_fuzeren_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTunnelTeam == null) {
                    ToastUtils.shortgmsg(context, "请先选择小组后才能选择人员");
                } else {
                    Intent intent = new Intent(context, TemplateSelectTeamMemberActivity.class);
                    // Members are listed per team, so the selected team's bzid is sent to the
                    // picker.
                    intent.putExtra("bzid", currentTunnelTeam.bzid);
                    startActivityForResult(intent, TO_GX_FZR);
                }
            }
        });
        //选择工点
        ll_gongdian_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TunnelSelectWorkSiteActivity.class);
                startActivityForResult(intent, TO_WORK_SITE);
            }
        });
        //选择班组
        ll_xiaozu_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TemplateSelectTeamActivity.class);
                startActivityForResult(intent, TO_TEAM);
            }
        });

    }

    /**
     * The submit action only appears after initPage runs, and a request is sent only when every
     * check in isLegal passes.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        //  判断数据的合法性
        if (isLegal()) {
            submit();
        }
    }

    /**
     * 判断数据的合法性
     *
     * @return
     */
    private boolean isLegal() {
        // Checks run in a fixed order and stop at the first failure, which is shown as a toast.
        // The method returns true only when it reaches the final mileage comparison and start is
        // less than end.
        boolean isLegal = false;
        if (currentWorkSite == null) {
            ToastUtils.shortgmsg(context, "工点不能为空");
        } else if (currentTunnelTeam == null) {
            ToastUtils.shortgmsg(context, "小组不能为空");
        } else if (currentRock == null) {
            ToastUtils.shortgmsg(context, "围岩段不能为空");
        } else if (currentMothod == null) {
            ToastUtils.shortgmsg(context, "施工方不能为空");
        } else if (currentSite == null) {
            ToastUtils.shortgmsg(context, "适用部位不能为空");
        } else if (currentProcess == null) {
            ToastUtils.shortgmsg(context, "工序不能为空");
        } else if (currentTunnelTeamMember == null) {
            ToastUtils.shortgmsg(context, "负责人不能为空");
        } else if (StringUtil.isNullOrEmpty(et_des.getText().toString())) {
            ToastUtils.shortgmsg(context, "任务描述不能为空");
        } else if (StringUtil.isNullOrEmpty(et_start_licheng_left.getText().toString())) {
            ToastUtils.shortgmsg(context, "开始里程的初始部分不能为空");
        } else if (StringUtil.isNullOrEmpty(et_start_licheng_right.getText().toString())) {
            ToastUtils.shortgmsg(context, "开始里程的结束部分不能为空");
        } else if (StringUtil.isNullOrEmpty(et_end_licheng_left.getText().toString())) {
            ToastUtils.shortgmsg(context, "结束里程的初始部分不能为空");
        } else if (StringUtil.isNullOrEmpty(et_end_licheng_right.getText().toString())) {
            ToastUtils.shortgmsg(context, "结束里程的结束部分不能为空");
        } else if (Util.parseInt(et_start_licheng_left.getText().toString()) <= 0) {
            ToastUtils.shortgmsg(context, "开始里程的开始部分只能大于0");
        } else if (Util.parseInt(et_end_licheng_left.getText().toString()) <= 0) {
            ToastUtils.shortgmsg(context, "结束里程的开始部分只能大于0");
        } else {
            //       开始里程的小数点后边的位数
            String startRightText = et_start_licheng_right.getText().toString();
            if (countDanyiStrng(startRightText, ".") > 1) {
                ToastUtils.shortgmsg(context, "当前开始的后边有多个小数点,格式错误");
                return false;
            } else if (countDanyiStrng(startRightText, ".") == 1) {
                // There is exactly one point here, so the text before its first occurrence is the
                // whole integer part.
                String pointQianString = startRightText.substring(0, startRightText.indexOf("."));
                if (pointQianString.length() != 3) {
                    ToastUtils.shortgmsg(context, "当前开始的后边小数点前面位数不够");
                    return false;
                }
            } else {
                // With no point at all, the whole right part is the integer part and must be three
                // characters long.
                if (startRightText.length() != 3) {
                    ToastUtils.shortgmsg(context, "当前开始的后边的整数只能为3位");
                    return false;
                }
            }
            //       结束里程的小数点后边的位数
            String endRightText = et_end_licheng_right.getText().toString();
            if (countDanyiStrng(endRightText, ".") > 1) {
                ToastUtils.shortgmsg(context, "当前结束的后边有多个小数点,格式错误");
                return false;
            } else if (countDanyiStrng(endRightText, ".") == 1) {
                String pointQianString = endRightText.substring(0, endRightText.indexOf("."));
                if (pointQianString.length() != 3) {
                    ToastUtils.shortgmsg(context, "当前结束的后边小数点前面位数不够");
                    return false;
                }
            } else {
                if (endRightText.length() != 3) {
                    ToastUtils.shortgmsg(context, "当前结束的后边的整数只能为3位");
                    return false;
                }
            }

            //                比较当前开始里程  和   结束里程的大小
            String leftString_start = et_start_licheng_left.getText().toString();
            String rightString_start = et_start_licheng_right.getText().toString();

            String leftString_end = et_end_licheng_left.getText().toString();
            String rightString_end = et_end_licheng_right.getText().toString();

            String startValueStr = leftString_start + rightString_start;
            String endValueStr = leftString_end + rightString_end;
            if (Util.parseFloat(startValueStr) >= Util.parseFloat(endValueStr)) {
                ToastUtils.shortgmsg(context, "开始里程不能大于或者等于结束里程");
            } else {
                isLegal = true;
            }
        }
        return isLegal;
    }

    /**
     * Counts the characters of result that equal findKey, comparing one character at a time. A
     * findKey longer than one character therefore never matches and gives 0. Text that
     * StringUtil.isNullOrEmpty reports as empty also gives 0. For example, "12.3.4" with "." gives
     * 2.
     */
    public static int countDanyiStrng(String result, String findKey) {
        int count = 0;
        if (!StringUtil.isNullOrEmpty(result)) {
            for (int i = 0; i < result.length(); i++) {
                String s = String.valueOf(result.charAt(i));
                if (s.equals(findKey)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Runs only after isLegal returned true, so every current selection read below is non-null.
     * The progress dialog is dismissed in both the failure and the success callbacks.
     */
    private void submit() {
        String token = SpUtils.getInstance(context).get("token", null);

        final Dialog dialog = Util.createProgressDialog(context, "提交...");
        Util.showDialog(dialog, context);


        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();

        // The stored login token is sent as the Authorization header, as in the two template
        // loads.
        params.addHeader("Authorization", token);

        // The keys are the server's field names. Each id comes from the matching current
        // selection.
        Map<String, String> hasMap = new HashMap<>();
        // This list is created but nothing is added to it, and it is not included in the request.
        List<String> list = new ArrayList<>();
        hasMap.put("gdid", currentWorkSite.gdid);
        hasMap.put("sgffid", currentMothod.sgffid);
        hasMap.put("sgbwid", currentSite.sgbwid);
        hasMap.put("wyid", currentRock.wyid);
        hasMap.put("gxwpid", currentProcess.process_id);
        hasMap.put("gxzxrid", currentTunnelTeamMember.user_id);
        hasMap.put("task_name", "临时工单");
        hasMap.put("comment", et_des.getText().toString());
        // The mileage is sent in the same joined form that isLegal compared, for example 12 and
        // 345.6 become 12345.6.
        hasMap.put("wykslc", et_start_licheng_left.getText().toString() + et_start_licheng_right.getText().toString());
        hasMap.put("wyjslc", et_end_licheng_left.getText().toString() + et_end_licheng_right.getText().toString());
        hasMap.put("bzid", currentTunnelTeam.bzid);
        Gson gson = new Gson();
        try {
            // The map is serialised to a JSON object with Gson and sent as a UTF-8 string body.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //  添加临时工单的接口
        http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addTemporaryWorkOrder, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(HttpException error, String data) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context,
                        context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // The dialog is closed before parsing, so a JSONException still leaves the
                    // screen usable.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // errcode 200 means the order was created. This screen then returns RESULT_OK
                    // to its caller and closes. Any other code shows the server's msg.
                    if (Integer.parseInt(errcode) == 200) {
                        ToastUtils.shortgmsg(context, "添加成功");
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
     * 获取施工方法
     */
    private void getShigongfa() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).getString("token", "");
        params.addHeader("Authorization", token);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getConstructionMethods, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onFailure(HttpException error, String data) {
                        loadNonet();
                        ToastUtils.shortgmsg(context,
                                context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(errcode) == 200) {
                                loadSuccess();
                                // On success the msg field carries the JSON payload itself, which
                                // is parsed into the method list.
                                templateShigongfaMehodResult = JsonUtils.ToGson(msg, TemplateShigongfaMehodResult.class);
                                getGongxu();
                            } else {
                                loadNonet();
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });

    }

    /**
     * 获取工序
     */
    private void getGongxu() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).getString("token", "");
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("gxxhid", "");
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTemplateProcess, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String data) {
                        loadNonet();
                        ToastUtils.shortgmsg(context,
                                context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            // Loading state is cleared before the errcode check. The non-200 and
                            // JSON-error paths then switch it to the no-network state.
                            loadSuccess();
                            if (Integer.parseInt(errcode) == 200) {
                                templateProcessResult = JsonUtils.ToGson(msg, TemplateProcessResult.class);
                                initPage();
                            } else {
                                loadNonet();
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });

    }

    /**
     * Restarts from the method load, which in turn reloads the processes, so both lists are
     * refreshed together.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        //重新加载
        getShigongfa();
    }

    /**
     * Called only after both template loads succeed, so submission is never offered without them.
     */
    private void initPage() {
        //设置提交按钮
        setRight1Text("提交");
        setRight1TextColor("#4388e5");
    }

    /**
     * Each branch needs a matching request code and RESULT_OK. The picked object is read from the
     * result extra. A cancelled picker leaves every selection unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_WYD && resultCode == RESULT_OK) { // 围岩段
            currentRock = (TemplateRockResult.Rock) data.getSerializableExtra("result");
            tv_weiyanduan_name.setText(currentRock.wymc);
        } else if (requestCode == TO_SGF && resultCode == RESULT_OK) { //施工法
            TemplateShigongfaMehodResult.Method method = (TemplateShigongfaMehodResult.Method) data.getSerializableExtra("result");
            // Picking the same sgffid again changes nothing, which keeps the current applicable
            // part. A different method replaces it and clears the part, because parts belong to a
            // method.
            if(currentMothod !=null){
                if(!currentMothod.sgffid.equals(method.sgffid)){
                    currentMothod = method;
                    tv_shigongfa_name.setText(currentMothod.sgffmc);
                    //下级目录清零
                    currentSite = null;
                    tv_shiyongbuwei_name.setText("");
                }
            }else{
                currentMothod = method;
                tv_shigongfa_name.setText(currentMothod.sgffmc);
                //下级目录清零
                currentSite = null;
                tv_shiyongbuwei_name.setText("");
            }
        } else if (requestCode == TO_SYBW && resultCode == RESULT_OK) {  //适用部位
            currentSite = (TemplateShigongfaMehodResult.Method.Site) data.getSerializableExtra("result");
            tv_shiyongbuwei_name.setText(currentSite.sgbwmc);
        } else if (requestCode == TO_GX && resultCode == RESULT_OK) {   //  工序
            TemplateProcessResult.Process process = (TemplateProcessResult.Process) data.getSerializableExtra("result");
            // Re-picking the same process_id is ignored. No other selection depends on the
            // process, so nothing is cleared here.
            if(currentProcess == null){
                currentProcess = process;
                tv_process_name.setText(currentProcess.gxmc);
            }else{
                if(!currentProcess.process_id.equals(process.process_id)){
                    currentProcess = process;
                    tv_process_name.setText(currentProcess.gxmc);
                }
            }
        } else if (requestCode == TO_GX_FZR && resultCode == RESULT_OK) {//  工序负责人
            currentTunnelTeamMember = (TunnelTeamMemberResult.Member) data.getSerializableExtra("result");
            tv_fuzeren_name.setText(currentTunnelTeamMember.name);
        } else if (requestCode == TO_WORK_SITE && resultCode == RESULT_OK) {//  工点
            WorksiteResult.Site site = (WorksiteResult.Site) data.getSerializableExtra("result");
            // The first site chosen is stored without clearing anything, because the rock picker
            // cannot open before a site exists. A different gdid later clears the rock section,
            // which was scoped to the old site.
            if(currentWorkSite ==null){
                currentWorkSite = site;
                tv_gongdian_name.setText(currentWorkSite.gdmc);
            }
            else{
                if(!currentWorkSite.gdid.equals(site.gdid)){
                    currentWorkSite = site;
                    tv_gongdian_name.setText(currentWorkSite.gdmc);
                    //下级目录清零
                    currentRock = null;
                    tv_weiyanduan_name.setText("");
                }
            }
        } else if (requestCode == TO_TEAM && resultCode == RESULT_OK) {//  班组
            TunnelTeamResult.Team team = (TunnelTeamResult.Team) data.getSerializableExtra("result");
            // A different bzid clears the responsible member, since members were listed for the
            // previous team. Re-picking the same team keeps the member.
            if(currentTunnelTeam == null){
                currentTunnelTeam = team;
                tv_xiaozu_name.setText(currentTunnelTeam.bzmc);
            }else{
                if(!currentTunnelTeam.bzid.equals(team.bzid)){
                    currentTunnelTeam = team;
                    tv_xiaozu_name.setText(currentTunnelTeam.bzmc);
                    //下级目录清零
                    currentTunnelTeamMember = null;
                    tv_fuzeren_name.setText("");
                }
            }
        }
    }
}
