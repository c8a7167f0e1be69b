/*
 * Builds and submits a new work-process template for the tunnel whose id and name are stored in
 * SpUtils. On start it loads the worksite list and then the construction-method list; only after
 * both succeed does the submit action appear. The user picks worksite, team, rock section, method,
 * applicable part and task type on child screens started for a result. The chosen task type
 * triggers a load of its process list, which the inner adapter lets the user edit. All choices
 * live in the current* fields, which the validation, the template-name builder, the adapter and
 * submit share.
 */
package com.mellania.ejianli.ui.workorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TemplateGdTaskTypeResult;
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
import com.mellania.ejianli.view.MyListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Some choices depend on others and must be made in order: worksite before rock section, method
 * before part, team before process owners. Replacing a parent choice with a different id clears
 * the dependent choice.
 */
public class NewTemplateActivity extends BaseActivity {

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

    /**
     * Filled by getWorkSite and handed whole to the worksite picker; stays null if that load
     * fails.
     */
    private WorksiteResult worksiteResult;
    private final int TO_WYD = 0;// 围岩段
    private final int TO_SGF = 1;// 施工法
    private final int TO_SYBW = 2;// 适用部位
    private final int TO_RWLX = 3;// 任务类型
    private final int TO_GX_FZR = 4;// 工序负责人
    private final int TO_WORK_SITE = 5;// 选择工点

    private WorksiteResult.Site currentWorkSite;// 工点
    /**
     * Filled by getShigongfa and passed to the method picker; null until that request succeeds.
     */
    private TemplateShigongfaMehodResult templateShigongfaMehodResult;
    private TemplateShigongfaMehodResult.Method currentMothod;

    private TemplateShigongfaMehodResult.Method.Site currentSite;// 部位

    private TemplateGdTaskTypeResult.Type currentType;// 任务类型

    private MyListView lv_gongxu;// 工序列表
    /**
     * Its Process items also carry screen state (isSelect, isOpenChengfa, currentUser) that the
     * adapter and onActivityResult change in place, and that isLegal and submit read back.
     */
    private TemplateProcessResult templateProcessResult;
    private Myadapter adapter;
    private boolean isXunhuanGongxu = true;// 是否使用循环工序，默认true

    private TemplateRockResult.Rock currentRock;
    /**
     * Advance value typed by the user; isLegal requires it to be non-empty, hold at most one dot
     * and parse above zero, and submit sends it as gxjc.
     */
    private EditText et_jinchi;
    private LinearLayout ll_gongdian_name;
    private LinearLayout ll_xiaozu_name;
    private TextView tv_xiaozu_name;
    private final int TO_TEAM = 6;// 班组
    private TunnelTeamResult.Team currentTunnelTeam;// 班组
    private TextView tv_tunnel_name;
    private TextView tv_template_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The steps after this rely on the layout being set, since bindViews looks up its views.
        setViewTitleAndLoadUnChenjinTitlleBar(R.layout.activity_new_template);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        // Starts the chain worksites, then construction methods, then initPage; onReloadClick
        // restarts it from the first step.
        getWorkSite();
    }

    private void fetchIntent() {

    }

    private void bindViews() {
        tv_template_name = (TextView) findViewById(R.id.tv_template_name);
        et_jinchi = (EditText) findViewById(R.id.et_jinchi);
        ll_gongdian_name = (LinearLayout) findViewById(R.id.ll_gongdian_name);
        tv_xiaozu_name = (TextView) findViewById(R.id.tv_xiaozu_name);
        ll_xiaozu_name = (LinearLayout) findViewById(R.id.ll_xiaozu_name);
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
        tv_tunnel_name = (TextView) findViewById(R.id.tv_tunnel_name);
    }

    private void initDatas() {
        setBaseTitle("新建模板");
        setTitleBackColor("#FFFFFF");
        setTilteTextColor("#5a5858");
        setImmersiveTitleBarGone();
        setLeftIcon(R.drawable.arrow_person1);
        lv_gongxu.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Falls back to an empty string when no tunnel name has been stored, so the label is blank
        // rather than failing.
        String tunnel_name = SpUtils.getInstance(context).getString("tunnel_name", "");
        tv_tunnel_name.setText(tunnel_name);
    }

    private void bindListeners() {
        // Flipping loop mode changes the template name suffix between 循环 and 非循环 and hides or
        // shows every row's penalty section, so both the title and the list are refreshed.
        iv_switch_xunhuangongxu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isXunhuanGongxu = !isXunhuanGongxu;
                if (isXunhuanGongxu) {
                    iv_switch_xunhuangongxu.setImageResource(R.drawable.switch_2);
                    tv_switch_xunhuangongxu_des.setText("是");
                    String templateName = "";
                    // The name is only built once method, part, task type and rock section are all
                    // chosen; otherwise the title is cleared. Example: method A, part B, type C in
                    // loop mode gives "A-B-循环-C".
                    if (currentMothod != null && currentSite != null && currentType != null && currentRock != null) {
                        templateName = templateName + currentMothod.sgffmc + "-" + currentSite.sgbwmc + "-循环-" + currentType.gxxhmc;
                    }
                    if (!StringUtil.isNullOrEmpty(templateName)) {
                        tv_template_name.setText(templateName);
                    } else {
                        tv_template_name.setText("");
                    }
                } else {
                    iv_switch_xunhuangongxu.setImageResource(R.drawable.switch_1);
                    tv_switch_xunhuangongxu_des.setText("否");
                    String templateName = "";
                    if (currentMothod != null && currentSite != null && currentType != null && currentRock != null) {
                        templateName = templateName + currentMothod.sgffmc + "-" + currentSite.sgbwmc + "-非循环-" + currentType.gxxhmc;
                    }
                    if (!StringUtil.isNullOrEmpty(templateName)) {
                        tv_template_name.setText(templateName);
                    } else {
                        tv_template_name.setText("");
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        ll_gongdian_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TunnelSelectWorkSiteActivity.class);
                // May be null if the worksite load failed; the picker receives whatever is held.
                intent.putExtra("transmit", worksiteResult);
                startActivityForResult(intent, TO_WORK_SITE);
            }
        });
        ll_xiaozu_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TemplateSelectTeamActivity.class);
                startActivityForResult(intent, TO_TEAM);
            }
        });
        ll_weiyanduan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rock sections are listed per worksite, so the picker needs the chosen gdid and
                // is refused until a worksite exists.
                if (currentWorkSite == null) {
                    ToastUtils.shortgmsg(context, "请先选择工点");
                } else {
                    Intent intent = new Intent(context, TemplateSelectWeiyanduanActivity.class);
                    intent.putExtra("gdid", currentWorkSite.gdid);
                    startActivityForResult(intent, TO_WYD);
                }

            }
        });
        ll_shigongfa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TemplateSelectShigongfaActivity.class);
                intent.putExtra("transmit", templateShigongfaMehodResult);
                startActivityForResult(intent, TO_SGF);
            }
        });
        ll_shiyongbuwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applicable parts come from the chosen Method object itself, so no part can be
                // picked before a method.
                if (currentMothod == null) {
                    ToastUtils.shortgmsg(context, "请先选择施工法");
                } else {
                    Intent intent = new Intent(context, TemplateSelectShiyongbuweiActivity.class);
                    intent.putExtra("transmit", currentMothod);
                    startActivityForResult(intent, TO_SYBW);
                }
            }
        });
        ll_task_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TemplateSelectTaskTypeActivity.class);
                startActivityForResult(intent, TO_RWLX);
            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Submit is only sent when every check in isLegal passes; a failing check shows its own
        // toast and nothing is posted.
        if (isLegal()) {
            submit();
        }
    }

    /**
     * 判断数据是否合法
     *
     * @return true 合法，false不合法
     */
    private boolean isLegal() {
        // The checks run in a fixed order and stop at the first failure, so the user sees one
        // message at a time.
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
        } else if (currentType == null) {
            ToastUtils.shortgmsg(context, "任务类型不能为空");
        } else if (StringUtil.isNullOrEmpty(et_jinchi.getText().toString())) {
            ToastUtils.shortgmsg(context, "标尺不能为空");
        } else if (countDanyiStrng(et_jinchi.getText().toString(), ".") > 1) {
            ToastUtils.shortgmsg(context, "标尺不能包含多个点，格式不对");
        } else if (Util.parseFloat(et_jinchi.getText().toString()) <= 0) {
            ToastUtils.shortgmsg(context, "进尺不能小于或者等于0");
        } else {
            List<TemplateProcessResult.Process> selectProcessList = new ArrayList<>();
            // Stays -1 unless a selected process has no owner; then it holds that process's
            // 1-based position among all processes, counting unselected ones. Example: process 2
            // ignored, process 3 selected with no owner gives "第3个工序没有选择负责人".
            int nofuzerenNumber = -1;
            if (templateProcessResult != null && templateProcessResult.processLists != null) {
                for (int i = 0; i < templateProcessResult.processLists.size(); i++) {
                    TemplateProcessResult.Process process = templateProcessResult.processLists.get(i);
                    if (process.isSelect) {
                        if (process.currentUser == null) {
                            nofuzerenNumber = i + 1;
                            break;
                        } else {
                            selectProcessList.add(process);
                        }
                    }
                }
            }

            if (nofuzerenNumber > 0) {
                ToastUtils.shortgmsg(context, "第" + nofuzerenNumber + "个工序没有选择负责人");
            } else if (selectProcessList.size() == 0) {
                ToastUtils.shortgmsg(context, "当前选择的工序数量为空");
            } else {
                isLegal = true;
            }
        }
        return isLegal;
    }

    /**
     * 返回一个字符串中包含子串的个数
     */
    public static int countDanyiStrng(String result, String findKey) {
        // Compares one character at a time, so a findKey longer than one character never matches.
        // Example: "1.2.3" with "." gives 2; null or empty input gives 0.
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
     * 提交数据
     */
    private void submit() {
        // Runs only after isLegal, which guarantees the current* fields used below are non-null
        // and each selected process has an owner.
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "提交...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<String, String>();
        // Built from the selected processes only; ignored ones are left out of the request.
        List<UploadProcess> processLists = new ArrayList<NewTemplateActivity.UploadProcess>();
        hasMap.put("gxxhmbmc", tv_template_name.getText().toString());// 模板名称
        hasMap.put("gxxhid", currentType.gxxhid);// 任务类型id
        hasMap.put("gdid", currentWorkSite.gdid);// 工点id
        hasMap.put("sgffid", currentMothod.sgffid);// 施工法id
        hasMap.put("sgbwid", currentSite.sgbwid);// 适用部位id
        hasMap.put("wyid", currentRock.wyid);// 围岩段id
        List<TemplateProcessResult.Process> selectProcessList = new ArrayList<>();
        if (templateProcessResult != null && templateProcessResult.processLists != null) {
            for (TemplateProcessResult.Process process : templateProcessResult.processLists) {
                if (process.isSelect) {
                    selectProcessList.add(process);
                }
            }
        }

        // sfgj marks loop mode as "1" or "0". In loop mode a process keeps its penalty rule only
        // while its penalty is switched on; otherwise gxjcgz is sent as an empty string.
        if (isXunhuanGongxu) {
            hasMap.put("sfgj", "1");
            for (TemplateProcessResult.Process process : selectProcessList) {
                UploadProcess uploadProcess = new UploadProcess();
                uploadProcess.gxwpid = process.process_id;
                if (process.isOpenChengfa) {
                    uploadProcess.gxjcgz = process.gxjcgz;
                } else {
                    uploadProcess.gxjcgz = "";
                }
                uploadProcess.zxrid = process.currentUser.user_id;
                processLists.add(uploadProcess);
            }
        } else {
            hasMap.put("sfgj", "0");
            for (TemplateProcessResult.Process process : selectProcessList) {
                UploadProcess uploadProcess = new UploadProcess();
                uploadProcess.gxwpid = process.process_id;
                uploadProcess.gxjcgz = "";
                uploadProcess.zxrid = process.currentUser.user_id;
                processLists.add(uploadProcess);
            }
        }
        hasMap.put("bzid", currentTunnelTeam.bzid);// 班组id
        // The process list is serialized to its own JSON text first, so it reaches the server as a
        // string value inside the outer JSON body, not as a nested array.
        hasMap.put("processLists", JsonUtils.toJSonStr(processLists));// 选择的工序

        float jinchi = Util.parseFloat(et_jinchi.getText().toString());// 进尺
        // The float is turned into text, so whole numbers carry a decimal part, e.g. 3 is sent as
        // "3.0".
        hasMap.put("gxjc", jinchi + "");// 进尺

        Gson gson = new Gson();
        try {
            // The whole map is posted as a UTF-8 JSON body, with the Authorization header set
            // above carrying the saved token.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));// 设置参数

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addTemplate, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onFailure(HttpException e, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    dialog.dismiss();

                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // errcode 200 means the template was stored; RESULT_OK lets the calling screen
                    // know, and this screen closes. Any other code shows the server's msg.
                    if (Integer.parseInt(str) == 200) {
                        ToastUtils.shortgmsg(context, "添加成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                }

            }

        });
    }

    /**
     * 获取工点
     */
    private void getWorkSite() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);

        HttpUtils httpUtils = new HttpUtils();
        String tunnel_id = SpUtils.getInstance(context).getString("tunnel_id", "");
        // The cache expiry is set to zero so each GET fetches the worksite list fresh instead of
        // reusing an earlier response.
        httpUtils.configCurrentHttpCacheExpiry(0);
        // Worksites are asked for by the tunnel id kept in SpUtils, sent as projectId.
        params.addQueryStringParameter("projectId", tunnel_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getWorksites, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On success the msg field holds the JSON of the worksite list; the method
                    // list is requested next, so the page only becomes usable after both loads.
                    if (str.equals("200")) {
                        worksiteResult = JsonUtils.ToGson(msg, WorksiteResult.class);
                        getShigongfa();
                    } else {
                        ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                        loadNonet();
                        return;
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                    loadNonet();
                    return;
                }
                loadSuccess();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                loadNonet();
            }
        });
    }

    /**
     * 获取施工法的信息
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
                    public void onFailure(HttpException e, String arg1) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            // Only here is initPage called, so the submit button appears only
                            // after both the worksite and method loads have succeeded.
                            if (Integer.parseInt(str) == 200) {
                                loadSuccess();
                                templateShigongfaMehodResult = JsonUtils.ToGson(msg, TemplateShigongfaMehodResult.class);
                                initPage();
                            } else {
                                loadNonet();
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNonet();
                            ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                        }

                    }

                });
    }

    /**
     * 根据gxxhid获取工序列表
     */
    private void getGongxu(String gxxhid) {
        final Dialog dialog = Util.createProgressDialog(context, "加载中...");

        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).getString("token", "");
        params.addHeader("Authorization", token);
        // gxxhid is the id of the chosen task type; each new type replaces the whole process list.
        params.addQueryStringParameter("gxxhid", gxxhid);

        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTemplateProcess, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String arg1) {
                dialog.dismiss();
                // On any failure the old list is dropped and an adapter with no list is set, so
                // processes from an earlier task type cannot be submitted.
                templateProcessResult = null;
                adapter = new Myadapter(context, null);
                lv_gongxu.setAdapter(adapter);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    dialog.dismiss();
                    if (Integer.parseInt(str) == 200) {
                        templateProcessResult = JsonUtils.ToGson(msg, TemplateProcessResult.class);
                        if (templateProcessResult.processLists != null) {
                            // Every loaded process starts selected and with its penalty on; the
                            // user can switch either off per row.
                            for (TemplateProcessResult.Process process : templateProcessResult.processLists) {
                                process.isSelect = true;// 是否选中
                                process.isOpenChengfa = true;// 是否开启了惩罚
                            }
                        }

                        adapter = new Myadapter(context, templateProcessResult.processLists);
                        lv_gongxu.setAdapter(adapter);
                    } else {
                        templateProcessResult = null;
                        adapter = new Myadapter(context, null);
                        lv_gongxu.setAdapter(adapter);
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    templateProcessResult = null;
                    adapter = new Myadapter(context, null);
                    lv_gongxu.setAdapter(adapter);
                    ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                }

            }

        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getWorkSite();
    }

    private void initPage() {
        setRight1Text("提交");
        setRight1TextColor("#4388e5");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK, so backing out of a picker keeps the earlier choice.
        if (requestCode == TO_WYD && resultCode == RESULT_OK) {
            currentRock = (TemplateRockResult.Rock) data.getSerializableExtra("result");
            String text = Util.subMileage(currentRock.mileage_start) + "-" + Util.subMileage(currentRock.mileage_end);
            tv_weiyanduan_name.setText(text);
        } else if (requestCode == TO_SGF && resultCode == RESULT_OK) {
            TemplateShigongfaMehodResult.Method method = (TemplateShigongfaMehodResult.Method) data
                    .getSerializableExtra("result");
            // Choosing a different method clears the part, since parts belong to a method; picking
            // the same sgffid again changes nothing.
            if (currentMothod == null) {
                currentMothod = method;
                tv_shigongfa_name.setText(currentMothod.sgffmc);
                // 选了新的施工法，清空部位选择
                currentSite = null;
                tv_shiyongbuwei_name.setText("");
            } else {
                if (!currentMothod.sgffid.equals(method.sgffid)) {
                    currentMothod = method;
                    tv_shigongfa_name.setText(currentMothod.sgffmc);
                    // 选了新的施工法，清空部位选择
                    currentSite = null;
                    tv_shiyongbuwei_name.setText("");
                }
            }

        } else if (requestCode == TO_SYBW && resultCode == RESULT_OK) {
            currentSite = (TemplateShigongfaMehodResult.Method.Site) data.getSerializableExtra("result");
            tv_shiyongbuwei_name.setText(currentSite.sgbwmc);
        } else if (requestCode == TO_RWLX && resultCode == RESULT_OK) {
            TemplateGdTaskTypeResult.Type type = (TemplateGdTaskTypeResult.Type) data.getSerializableExtra("result");
            // The process list is fetched only when the task type is new or its gxxhid differs, so
            // picking the same type again keeps the user's edits to the list.
            if (currentType == null) {// 第一次选择，则获取选择的施工任务的内容
                currentType = type;
                tv_task_type_name.setText(currentType.gxxhmc);
                getGongxu(currentType.gxxhid);
            } else {
                if (!currentType.gxxhid.equals(type.gxxhid)) {// 如果gxxhid不一样，说明选择了新的任务
                    currentType = type;
                    tv_task_type_name.setText(currentType.gxxhmc);
                    getGongxu(currentType.gxxhid);
                }
            }
        } else if (requestCode == TO_GX_FZR && resultCode == RESULT_OK) {
            // 选择了工序负责人
            int position = data.getIntExtra("position", -1);
            // position is the list row that opened the member picker, passed back unchanged; -1
            // means none was returned and nothing is changed.
            if (position > -1) {
                TunnelTeamMemberResult.Member member = (TunnelTeamMemberResult.Member) data
                        .getSerializableExtra("result");
                templateProcessResult.processLists.get(position).currentUser = member;
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == TO_WORK_SITE && resultCode == RESULT_OK) {
            WorksiteResult.Site site = (WorksiteResult.Site) data.getSerializableExtra("result");
            if (currentWorkSite == null) {
                currentWorkSite = site;
                tv_gongdian_name.setText(currentWorkSite.gdmc);
            } else {
                // A new worksite clears the rock section, because sections are listed per
                // worksite.
                if (!currentWorkSite.gdid.equals(site.gdid)) {
                    currentWorkSite = site;
                    tv_gongdian_name.setText(currentWorkSite.gdmc);
                    // 选了新的工点，清空围岩段选择
                    currentRock = null;
                    tv_weiyanduan_name.setText("");
                }
            }


        } else if (requestCode == TO_TEAM && resultCode == RESULT_OK) {// 选择班组
            TunnelTeamResult.Team team = (TunnelTeamResult.Team) data.getSerializableExtra("result");
            if (currentTunnelTeam == null) {
                currentTunnelTeam = team;
                tv_xiaozu_name.setText(currentTunnelTeam.bzmc);
            } else {
                // A new team clears every process owner, since owners are picked from the team's
                // members; the rows are redrawn to show blank owners.
                if (!currentTunnelTeam.bzid.equals(team.bzid)) {
                    currentTunnelTeam = team;
                    tv_xiaozu_name.setText(currentTunnelTeam.bzmc);
                    // 选了新的班组，清空已选的工序负责人
                    if (templateProcessResult != null && templateProcessResult.processLists != null) {
                        for (int i = 0; i < templateProcessResult.processLists.size(); i++) {
                            templateProcessResult.processLists.get(i).currentUser = null;
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        // The name is rebuilt after every result, including cancelled ones, with the same rule as
        // the loop-mode switch: blank unless method, part, type and rock section are all set.
        String templateName = "";
        if (currentMothod != null && currentSite != null && currentType != null && currentRock != null) {
            if (isXunhuanGongxu) {
                templateName = templateName + currentMothod.sgffmc + "-" + currentSite.sgbwmc + "-循环-" + currentType.gxxhmc;
            } else {
                templateName = templateName + currentMothod.sgffmc + "-" + currentSite.sgbwmc + "-非循环-" + currentType.gxxhmc;
            }
        }
        if (!StringUtil.isNullOrEmpty(templateName)) {
            tv_template_name.setText(templateName);
        } else {
            tv_template_name.setText("");
        }
    }

    /**
     * Shows one row per process from the list passed in; each row binds to its Process object, so
     * switches and buttons change that object and then redraw the list.
     */
    private class Myadapter extends BaseListAdapter<TemplateProcessResult.Process> {

        public Myadapter(Context context, List<TemplateProcessResult.Process> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are reused: a fresh view gets a holder stored as its tag, and a recycled view
            // gets its holder back, so every field below must be set on each bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_new_template, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_gongxu_number = (TextView) convertView.findViewById(R.id.tv_gongxu_number);
                viewHolder.tv_gognxu_name = (TextView) convertView.findViewById(R.id.tv_gognxu_name);
                viewHolder.tv_gongxu_select = (TextView) convertView.findViewById(R.id.tv_gongxu_select);
                viewHolder.iv_switch_gongxu = (ImageView) convertView.findViewById(R.id.iv_switch_gongxu);
                viewHolder.tv_time_consum = (TextView) convertView.findViewById(R.id.tv_time_consum);
                viewHolder.tv_fuzeren_name = (TextView) convertView.findViewById(R.id.tv_fuzeren_name);
                viewHolder.bt_select_person = (Button) convertView.findViewById(R.id.bt_select_person);
                viewHolder.bt_close_chengfa = (Button) convertView.findViewById(R.id.bt_close_chengfa);
                viewHolder.bt_open_chengfa = (Button) convertView.findViewById(R.id.bt_open_chengfa);
                viewHolder.ll_bottom_parent = (LinearLayout) convertView.findViewById(R.id.ll_bottom_parent);
                viewHolder.ll_chengfa_parent = (LinearLayout) convertView.findViewById(R.id.ll_chengfa_parent);
                viewHolder.tv_chengfa_name = (TextView) convertView.findViewById(R.id.tv_chengfa_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final TemplateProcessResult.Process process = list.get(position);
            viewHolder.tv_gongxu_number.setText("工序" + process.seq + ":");
            viewHolder.tv_gognxu_name.setText(process.gxmc);
            viewHolder.tv_chengfa_name.setText(process.gxjcgz);
            if (process.currentUser != null) {
                viewHolder.tv_fuzeren_name.setText(process.currentUser.name);
            } else {
                viewHolder.tv_fuzeren_name.setText("");
            }

            // The penalty section follows the screen-wide loop mode, so the mode switch must
            // redraw the list to update it.
            if (isXunhuanGongxu) {
                viewHolder.ll_chengfa_parent.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ll_chengfa_parent.setVisibility(View.GONE);
            }

            // An ignored process hides its owner and penalty area and is skipped by isLegal and
            // submit.
            if (process.isSelect) {// 选中了
                viewHolder.iv_switch_gongxu.setImageResource(R.drawable.switch_2);
                viewHolder.tv_gongxu_select.setText("已选中");
                viewHolder.ll_bottom_parent.setVisibility(View.VISIBLE);
            } else {// 未选中
                viewHolder.iv_switch_gongxu.setImageResource(R.drawable.switch_1);
                viewHolder.tv_gongxu_select.setText("已忽略");
                viewHolder.ll_bottom_parent.setVisibility(View.GONE);
            }

            if (process.isOpenChengfa) {
                viewHolder.bt_open_chengfa.setBackgroundResource(R.drawable.base_shape5_title);
                viewHolder.bt_close_chengfa.setBackgroundResource(R.drawable.base_shape5_gray_border);
                viewHolder.bt_open_chengfa.setTextColor(getResources().getColor(R.color.white));
                viewHolder.bt_close_chengfa.setTextColor(getResources().getColor(R.color.font_gray));
            } else {
                viewHolder.bt_open_chengfa.setBackgroundResource(R.drawable.base_shape5_gray_border);
                viewHolder.bt_close_chengfa.setBackgroundResource(R.drawable.base_shape5_title);
                viewHolder.bt_open_chengfa.setTextColor(getResources().getColor(R.color.font_gray));
                viewHolder.bt_close_chengfa.setTextColor(getResources().getColor(R.color.white));
            }

            // 开关监听
            viewHolder.iv_switch_gongxu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    process.isSelect = !process.isSelect;
                    notifyDataSetChanged();
                }
            });

            viewHolder.tv_time_consum.setText(getHaoshiStr(process.gxhfsj));

            // 开启惩罚
            viewHolder.bt_open_chengfa.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    process.isOpenChengfa = true;
                    notifyDataSetChanged();
                }
            });

            // 关闭惩罚
            viewHolder.bt_close_chengfa.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    process.isOpenChengfa = false;
                    notifyDataSetChanged();
                }
            });

            // Owners come from the chosen team's members; the row position is sent so
            // onActivityResult can store the member on the right process.
            viewHolder.bt_select_person.setOnClickListener(new View.OnClickListener() {
                //选择人员
                @Override
                public void onClick(View v) {
                    if (currentTunnelTeam == null) {
                        ToastUtils.shortgmsg(context, "请先选择小组后才能选择人员");
                    } else {
                        Intent intent = new Intent(context, TemplateSelectTeamMemberActivity.class);
                        intent.putExtra("bzid", currentTunnelTeam.bzid);
                        intent.putExtra("position", position);
                        startActivityForResult(intent, TO_GX_FZR);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView tv_gongxu_number;
            private TextView tv_gognxu_name;
            private TextView tv_gongxu_select;
            private ImageView iv_switch_gongxu;
            private TextView tv_time_consum;
            private TextView tv_fuzeren_name;
            private Button bt_select_person;
            private Button bt_close_chengfa;
            private Button bt_open_chengfa;
            private LinearLayout ll_bottom_parent;
            private LinearLayout ll_chengfa_parent;
            private TextView tv_chengfa_name;
        }
    }

    /**
     * 把秒数格式化成小时，保留一位小数，整小时不带小数；为空或无法解析时返回0
     */
    public String getHaoshiStr(String timeStr) {
        // Example: "5400" gives 1.5 hours and shows "1.5"; "10800" gives 3.0 and, matching the
        // whole hours 3, shows "3". Empty input gives "0".
        String huanhang = "";
        try {
            if (StringUtil.isNullOrEmpty(timeStr)) {
                huanhang = "0";
            } else {
                Double hours = Double.parseDouble(timeStr) / 3600;
                // Rounds the hour value half-up to one decimal place, e.g. 9000 seconds is 2.5
                // hours.
                double scale = new BigDecimal(hours).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                long wholeHours = Long.parseLong(timeStr) / 3600;
                if (wholeHours == scale) {// 如果是3.0，则转化成3
                    huanhang = wholeHours + "";
                } else {
                    huanhang = scale + "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            huanhang = "0";
        }
        return huanhang;
    }

    /**
     * One selected process as sent to the server: process id, member id of the owner, and penalty
     * rule text, which may be empty.
     */
    class UploadProcess implements Serializable {
        public String gxwpid;// 工序id
        public String zxrid;// 班组成员id
        public String gxjcgz;// 惩罚规则
    }

}
