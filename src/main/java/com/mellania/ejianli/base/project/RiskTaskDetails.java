/*
 * Shows one risk task, fetched by the id passed from the list screen, and opens its attachments.
 * getData requests the task with the saved token and parses the body's msg field into data.
 * parseData then fills the title, content and a due or finish date, and reveals one button per
 * attachment type present, separately for the task's own files and for reply files. Clicking a
 * button gathers the matching files from data through getUrl and getName and hands them to
 * Util.openFileListActivity. The share icon passes the loaded task's name, id and result to
 * ShareUserListActivity.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.RiskTaskInfo;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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

public class RiskTaskDetails extends com.mellania.ejianli.ui.BaseActivity implements View.OnClickListener {

    /**
     * Id of the task to show, taken from the riskId extra and appended to the request path.
     */
    private String riskId;
    private String token;
    private TextView tv_title_risk_detail;
    private TextView tv_time_desc;
    private TextView tv_time_task_detail;
    private TextView tv_content_risk_detail;
    private TextView tv_phote;
    private TextView tv_voice;
    private TextView tv_document;
    private TextView tv_video;
    private TextView tv_pdf;
    private TextView tv_phote_reply;
    private TextView tv_voice_reply;
    private TextView tv_document_reply;
    private TextView tv_video_reply;
    private TextView tv_pdf_reply;
    /**
     * Parsed task; null until a successful response, then read by sharing, parseData and the
     * attachment clicks.
     */
    private RiskTaskInfo data;
    /**
     * Main attachments of the loaded task, set in parseData.
     */
    private List<RiskTaskInfo.RmEntity.MimesEntity> mines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        // The base layout and title are set before bindViews looks up child views, and fetchIntent
        // runs before getData so riskId and token are filled.
        setViewTitleAndLoad(R.layout.activity_risk_task_details);
        setBaseTitle("风险任务详情");
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void initData() {
        // The right title icon leads to onRight1Click (sharing) and the left icon to
        // onTitleLeftClick.
        setRight1ResouceId(R.drawable.share);
        setTitleLeftIcon(R.drawable.nine);
    }

    private void bindListener() {
        tv_voice.setOnClickListener(this);
        tv_document.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        tv_pdf.setOnClickListener(this);
        tv_voice_reply.setOnClickListener(this);
        tv_document_reply.setOnClickListener(this);
        tv_video_reply.setOnClickListener(this);
        tv_pdf_reply.setOnClickListener(this);
        tv_phote.setOnClickListener(this);
        tv_phote_reply.setOnClickListener(this);
    }

    @Override
    public void onTitleLeftClick() {
        super.onTitleLeftClick();
        // Finishes every activity registered through ActivityCollector rather than only this
        // screen.
        ActivityCollector.finishAll();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The group id comes from a stored project_group_id value, not from the task, and is
        // passed on as car_group_id.
        String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);

        // Reads the loaded item, so nothing is shared until getData has succeeded.
        if (data == null) {
            return;
        }
        Intent intent = new Intent(RiskTaskDetails.this, ShareUserListActivity.class);
        intent.putExtra("car_title", data.rm.name);
        // ShareUserListActivity receives the car_ keys and the fixed type "1"; the id is sent as
        // text.
        intent.putExtra("car_type", "1");
        intent.putExtra("car_id", "" + data.rm.risk_management_id);
        intent.putExtra("car_group_id", car_group_id);
        intent.putExtra("car_content", data.rm.result);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the ActivityCollector entry added in onCreate.
        ActivityCollector.removeActivity(this);
    }

    private void bindViews() {
        tv_title_risk_detail = (TextView) findViewById(R.id.tv_title_risk_detail);
        tv_time_desc = (TextView) findViewById(R.id.tv_time_desc);
        tv_time_task_detail = (TextView) findViewById(R.id.tv_time_task_detail);
        tv_content_risk_detail = (TextView) findViewById(R.id.tv_content_risk_detail);
        tv_phote = (TextView) findViewById(R.id.tv_phote);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        tv_document = (TextView) findViewById(R.id.tv_document);
        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_pdf = (TextView) findViewById(R.id.tv_pdf);
        tv_phote_reply = (TextView) findViewById(R.id.tv_phote_reply);
        tv_voice_reply = (TextView) findViewById(R.id.tv_voice_reply);
        tv_document_reply = (TextView) findViewById(R.id.tv_document_reply);
        tv_video_reply = (TextView) findViewById(R.id.tv_video_reply);
        tv_pdf_reply = (TextView) findViewById(R.id.tv_pdf_reply);

    }

    private void fetchIntent() {
        // Both values are read once here, and every request this screen makes uses them.
        riskId = getIntent().getStringExtra("riskId");
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Shows the full-screen loading state until the callback replaces it.
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The task id is a path segment: for riskId 17 the request goes to the getRiskManagement
        // address followed by /17.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getRiskManagement + "/" + riskId, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {

                        UtilLog.e("tag", "失败" + error.toString() + " " + msg.toString());
                        // Any transport failure shows the no-network state.
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        UtilLog.e("tag", "成功" + arg0.result.toString());
                        // loadSuccess runs before parsing, so a body that is not valid JSON leaves
                        // the views unfilled, with only a printed stack trace.
                        loadSuccess();
                        try {
                            JSONObject jo = new JSONObject(arg0.result);
                            String errcode = jo.getString("errcode");
                            String msg = jo.getString("msg");
                            // Unlike the list screen, the task is parsed from the msg string
                            // rather than the whole body, and any errcode other than 200 falls
                            // back to the no-network state.
                            if (errcode.equals("200")) {
                                data = JsonUtils.ToGson(msg, RiskTaskInfo.class);
                                parseData();
                            } else {
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    protected void parseData() {
        // parseData is called from getData right after data is parsed and reads everything from
        // data.rm.
        mines = data.rm.mimes;
        String title = data.rm.name;
        String time;
        // is_finish is compared as text: 0 means not finished and shows the expected end time, and
        // any other value shows the real finish time.
        if (("" + data.rm.is_finish).equals("0")) {
            tv_time_desc.setText("预计完成时间:");
            time = "" + data.rm.expected_end_time;
        } else {
            tv_time_desc.setText("实际完成时间:");
            time = data.rm.real_finish_time;
        }
        // The date view is filled only when a time string exists, formatted by TimeTools with the
        // ZI_YMD pattern; a null real finish time leaves it untouched.
        if (time != null) {
            time = TimeTools.parseTime(time, TimeTools.ZI_YMD);
            tv_time_task_detail.setText(time);
        }
        String content = data.rm.result;
        tv_title_risk_detail.setText(title);
        tv_content_risk_detail.setText(content);

        mines = new ArrayList<>();
        mines = data.rm.mimes;
        List<RiskTaskInfo.RmEntity.ReplyMimesEntity> replyMimes = new ArrayList<>();
        Log.i("reply",""+replyMimes.size());
        replyMimes = data.rm.replyMimes;
        // Each main attachment reveals the button for its type. Several files of one type still
        // give one button, unknown types are ignored, and this code only ever shows buttons, never
        // hides them.
        if (mines != null) {
            for (int i = 0; i < mines.size(); i++) {
                int type = mines.get(i).type;
                switch (type) {
                    case 1:// 照片
                        tv_phote.setVisibility(View.VISIBLE);
                        break;
                    case 2:// 录像
                        tv_video.setVisibility(View.VISIBLE);
                        break;
                    case 3:// 录音
                        tv_voice.setVisibility(View.VISIBLE);
                        break;
                    case 4:// 文档
                        tv_document.setVisibility(View.VISIBLE);
                        break;
                    case 5:// PDF
                        tv_pdf.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
        // Reply attachments follow the same rule on their own row of buttons, independent of the
        // main ones.
        if (replyMimes != null) {
            for (int i = 0; i < replyMimes.size(); i++) {
                // Reply buttons are chosen by attachment type, with cases 1 to 5 mapped to the
                // five reply buttons.
                int type = replyMimes.get(i).type;
                switch (type) {
                    case 1:// 照片
                        tv_phote_reply.setVisibility(View.VISIBLE);
                        break;
                    case 2:// 录像
                        tv_video_reply.setVisibility(View.VISIBLE);
                        break;
                    case 3:// 录音
                        tv_voice_reply.setVisibility(View.VISIBLE);
                        break;
                    case 4:// 文档
                        tv_document_reply.setVisibility(View.VISIBLE);
                        break;
                    case 5:// PDF
                        tv_pdf_reply.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first. The switch then maps each button to an attachment
        // type and a source list; types 1 to 5 are passed to Util.openFileListActivity as 0 to 4,
        // so voice, type 3, opens with 2.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_voice:
                Util.openFileListActivity(context, 2, getUrl(3, true), getName(3, true));
                break;
            case R.id.tv_video:
                Util.openFileListActivity(context, 1, getUrl(2, true), getName(2, true));
                break;
            case R.id.tv_document:
                Util.openFileListActivity(context, 3, getUrl(4, true), getName(4, true));
                break;
            case R.id.tv_phote:
                Util.openFileListActivity(context, 0, getUrl(1, true), getName(1, true));
                break;
            case R.id.tv_pdf:
                Util.openFileListActivity(context, 4, getUrl(5, true), getName(5, true));
                break;
            // Reply buttons use the same numbers but read replyMimes, through isMain false.
            case R.id.tv_phote_reply:
                Util.openFileListActivity(context, 0, getUrl(1, false), getName(1, false));
                break;
            case R.id.tv_voice_reply:
                Util.openFileListActivity(context, 2, getUrl(3, false), getName(3, false));
                break;
            case R.id.tv_video_reply:
                Util.openFileListActivity(context, 1, getUrl(2, false), getName(2, false));
                break;
            case R.id.tv_document_reply:
                Util.openFileListActivity(context, 3, getUrl(4, false), getName(4, false));
                break;
            case R.id.tv_pdf_reply:
                Util.openFileListActivity(context, 4, getUrl(5, false), getName(5, false));
                break;
        }
    }

    /**
     * Returns the mime value of each attachment of the given type, in list order, from mimes when
     * isMain is true and from replyMimes otherwise. For example, entries typed 1, 3, 1 and type 1
     * give the first and third values; no match gives an empty list.
     */
    private ArrayList<String> getName(int type, boolean isMain) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (isMain) {
            for (int i = 0; i < data.rm.mimes.size(); i++) {
                if (data.rm.mimes.get(i).type == type) {
                    arrayList.add(data.rm.mimes.get(i).mime);
                }
            }
        } else {
            for (int i = 0; i < data.rm.replyMimes.size(); i++) {
                if (data.rm.replyMimes.get(i).type == type) {
                    arrayList.add(data.rm.replyMimes.get(i).mime);
                }
            }
        }
        return arrayList;
    }

    /**
     * 创建一个url集合
     *
     * @param type   类型
     * @param isMain 是否是主体回复还是点击回复
     */
    private ArrayList<String> getUrl(int type, boolean isMain) {
        // Uses the same filter over the same mime field as getName, so for one button the url list
        // and the name list line up entry by entry and have equal length.
        ArrayList<String> arrayList = new ArrayList<>();
        if (isMain) {
            for (int i = 0; i < data.rm.mimes.size(); i++) {
                if (data.rm.mimes.get(i).type == type) {
                    arrayList.add(data.rm.mimes.get(i).mime);
                }
            }
        } else {
            for (int i = 0; i < data.rm.replyMimes.size(); i++) {
                if (data.rm.replyMimes.get(i).type == type) {
                    arrayList.add(data.rm.replyMimes.get(i).mime);
                }
            }
        }
        return arrayList;
    }
}
