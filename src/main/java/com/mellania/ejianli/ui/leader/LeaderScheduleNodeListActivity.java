/*
 * Loads one schedule plan from the server and shows its header details plus a horizontal strip of
 * its task nodes. onCreate reads file_id from the launching Intent, binds views, and sends an
 * authenticated GET whose callback parses the response into getSmFile. initPage fills the header
 * from getSmFile.fileDes. When the node list is non-empty, MyThread builds one view per node into
 * codeViewList, adds them to ll_code, and scrolls hsv_code to the node whose update_per_time is
 * nearest the current time. onReloadClick repeats the whole request.
 */
package com.mellania.ejianli.ui.leader;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领导 -- 节点列表
 */
public class LeaderScheduleNodeListActivity extends BaseActivity {

    //父布局
    private TextView tv_schedule_des;
    private TextView tv_schedule_time;
    private TextView tv_schedule_name;
    private TextView tv_cycle;
    private LinearLayout ll_cycle;
    private TextView tv_benchmark;
    private TextView tv_task_type;
    private LinearLayout ll_code;
    private HorizontalScrollView hsv_code;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity; onPostExecute uses it to post the strip scroll as a later message
     * instead of running it inline.
     */
    private Handler handler = new Handler() ;

    /**
     * Read from the Intent extra "file_id" and sent unchanged as the query parameter of the same
     * name; getStringExtra gives null when the extra is absent.
     */
    private String file_id;
    /**
     * Parsed server response, assigned in onSuccess and read afterwards by initPage, initCode,
     * getjiejindePostion and MyThread; it stays null until the first response with errcode "200".
     */
    private GetSmFile getSmFile;
    /**
     * Node views in the same order as getSmFile.file, so list index, node index and later child
     * index in ll_code all match; filled in doInBackground and attached in onPostExecute.
     */
    private List<View> codeViewList = new ArrayList<>();
    /**
     * Index of the node to scroll to, set in doInBackground; a value of 0 means no scroll is done.
     */
    private int codeIndex = 0 ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_leader_schedule_node_list);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        // The request is sent last so every view the callback touches (hsv_code, tv_task_type and
        // the rest) is already bound when a response arrives.
        getData();
    }

    private void fetchIntent() {
        this.file_id = getIntent().getStringExtra("file_id");
    }

    private void bindViews() {
        //父布局
        hsv_code = (HorizontalScrollView) findViewById(R.id.hsv_code);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        tv_task_type = (TextView) findViewById(R.id.tv_task_type);
        tv_benchmark = (TextView) findViewById(R.id.tv_benchmark);
        ll_cycle = (LinearLayout) findViewById(R.id.ll_cycle);
        tv_cycle = (TextView) findViewById(R.id.tv_cycle);
        tv_schedule_name = (TextView) findViewById(R.id.tv_schedule_name);
        tv_schedule_time = (TextView) findViewById(R.id.tv_schedule_time);
        tv_schedule_des = (TextView) findViewById(R.id.tv_schedule_des);
    }

    private void initDatas() {
        setBaseTitle("计划详情");

    }


    private void bindListeners() {

    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Reads the stored "token" from SpUtils (empty string when none is stored), sends it as the
     * Authorization header with file_id as a query parameter, and calls loadStart first; every
     * path through the callback ends in loadSuccess or loadNonet.
     */
    private void getData() {
        String getSmFileUrl = ConstantUtils.getSmFile;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).getString("token", "");
        params.addHeader("Authorization", token);

        params.addQueryStringParameter("file_id", this.file_id );

        loadStart();
        utils.send(HttpRequest.HttpMethod.GET, getSmFileUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getSmFile", responseInfo.result.toString());
                // Marks the load done only after the body has been parsed. A body that cannot be
                // read shows the no-network state.
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException when a key is missing, which reaches the
                    // catch and shows the no-network state; org.json also turns a numeric errcode
                    // 200 into "200", so both forms match.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        // The msg field is itself a JSON string, parsed a second time into
                        // GetSmFile.
                        getSmFile = JsonUtils.ToGson(msg, GetSmFile.class);
                        // The page is marked loaded before the node strip exists; MyThread calls
                        // loadStart again in onPreExecute and loadSuccess in onPostExecute, so the
                        // loading state covers building the strip.
                        loadSuccess();
                        if(getSmFile.file!=null&&getSmFile.file.size()>0){
                            hsv_code.setVisibility(View.VISIBLE);
                            new MyThread().execute() ;
                        }else{
                            hsv_code.setVisibility(View.GONE);
                        }
                        // Runs on the main thread right after the task is started and does not
                        // depend on it, so the header fills while the node views are still being
                        // built.
                        initPage();
                    } else {
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
            }
        });
    }


    /**
     * Maps fileDes.type to a label. Types 1, 3, 4 and 5 also write the cycle text (year Y and
     * month M give "Y年M月"); type 2 writes only the label; types 6 to 10 hide the cycle row. Any
     * other value leaves both views as the layout defines them.
     */
    private void initPage() {


        int myType = getSmFile.fileDes.type;
        if (myType == 1) {
            tv_task_type.setText("年");
            tv_cycle.setText(getSmFile.fileDes.year + "年");
        } else if (myType == 2) {
            tv_task_type.setText("半年");
        } else if (myType == 3) {
            tv_task_type.setText("季度");
            tv_cycle.setText(getSmFile.fileDes.year + "年" + getSmFile.fileDes.quarter + "季度");
        } else if (myType == 4) {
            tv_task_type.setText("月");
            tv_cycle.setText(getSmFile.fileDes.year + "年" + getSmFile.fileDes.month + "月");
        } else if (myType == 5) {
            tv_task_type.setText("周");
            tv_cycle.setText(getSmFile.fileDes.year + "年" + getSmFile.fileDes.week + "周");
        } else if (myType == 6) {
            tv_task_type.setText("其他");
            ll_cycle.setVisibility(View.GONE);
        } else if (myType == 7) {
            tv_task_type.setText("标准工期");
            ll_cycle.setVisibility(View.GONE);
        } else if (myType == 8) {
            tv_task_type.setText("总控计划");
            ll_cycle.setVisibility(View.GONE);
        } else if (myType == 9) {
            tv_task_type.setText("关键工序");
            ll_cycle.setVisibility(View.GONE);
        } else if (myType == 10) {
            tv_task_type.setText("合约招采计划");
            ll_cycle.setVisibility(View.GONE);
        }
        //是否为标准工期
        if (getSmFile.fileDes.is_standard == 0) {
            tv_benchmark.setVisibility(View.INVISIBLE);
        } else {
            tv_benchmark.setVisibility(View.VISIBLE);
        }

        tv_schedule_name.setText(getSmFile.fileDes.file_name);
        // Both ends go through TimeTools.parseTimeYmd and are joined by two spaces, a dash and two
        // spaces.
        String time = TimeTools.parseTimeYmd(getSmFile.fileDes.start_date)
                + "  -  " + TimeTools.parseTimeYmd(getSmFile.fileDes.end_date);
        tv_schedule_time.setText(time);
        tv_schedule_des.setText(getSmFile.fileDes.notes);

    }



    /**
     * Inflates one item per node and alternates sides by index parity: even nodes show the top
     * line, name and time, odd nodes the bottom ones, which gives a zigzag strip. State is then
     * chosen in this order: ahead_or_lag "3" is red with actual_start; else a non-empty actual_end
     * is blue with that date; else a non-empty actual_start is green with that date; else gray
     * with the planned start_date. Both top and bottom texts are filled, so only the side made
     * visible by parity shows.
     */
    private void  initCode(){
        if (Util.isListNotNull(getSmFile.file)){
            for(int i = 0 ; i < getSmFile.file.size() ; i ++ ){

                GetSmFile.File fileInfo = getSmFile.file.get(i);
                // Inflated with a null root, so the item gets its size only from the WRAP_CONTENT
                // params given when onPostExecute adds it.
                View codeView= LayoutInflater.from(context).inflate(R.layout.item_leader_code_jinzhan, null) ;
                LinearLayout ll_center = (LinearLayout) codeView.findViewById(R.id.ll_center);
                ImageView iv_state = (ImageView) codeView.findViewById(R.id.iv_state);
                View v_top_line = codeView.findViewById(R.id.v_top_line);
                TextView tv_top_name = (TextView) codeView.findViewById(R.id.tv_top_name);
                View v_bottom_line = codeView.findViewById(R.id.v_bottom_line);
                TextView tv_bottom_name = (TextView) codeView.findViewById(R.id.tv_bottom_name);
                final TextView tv_bottom_time = (TextView) codeView.findViewById(R.id.tv_bottom_time);
                TextView tv_top_time = (TextView) codeView.findViewById(R.id.tv_top_time);

                // Added before styling and in loop order, which keeps the view index equal to the
                // node index that codeIndex refers to.
                codeViewList.add(codeView) ;
                if(i % 2 == 0 ){
                    v_top_line.setVisibility(View.VISIBLE);
                    tv_top_name.setVisibility(View.VISIBLE);
                    tv_top_time.setVisibility(View.VISIBLE);

                    v_bottom_line.setVisibility(View.INVISIBLE);
                    tv_bottom_name.setVisibility(View.INVISIBLE);
                    tv_bottom_time.setVisibility(View.INVISIBLE);
                }else{
                    v_top_line.setVisibility(View.INVISIBLE);
                    tv_top_name.setVisibility(View.INVISIBLE);
                    tv_top_time.setVisibility(View.INVISIBLE);

                    v_bottom_line.setVisibility(View.VISIBLE);
                    tv_bottom_name.setVisibility(View.VISIBLE);
                    tv_bottom_time.setVisibility(View.VISIBLE);
                }


                // The red check comes first, so a node marked "3" is red even when it also has an
                // actual_end.
                if ("3".equals(fileInfo.ahead_or_lag)) {//滞后
                    iv_state.setImageResource(R.drawable.leader_jindu_red);
                    v_top_line.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    v_bottom_line.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    tv_top_name.setTextColor(getResources().getColor(R.color.bg_red));
                    tv_bottom_name.setTextColor(getResources().getColor(R.color.bg_red));
                    tv_top_time.setText(TimeTools.parseTimeYmd(fileInfo.actual_start));
                    tv_bottom_time.setText(TimeTools.parseTimeYmd(fileInfo.actual_start));
                    tv_top_time.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    tv_bottom_time.setBackgroundColor(getResources().getColor(R.color.bg_red));
                } else if (!StringUtil.isNullOrEmpty(fileInfo.actual_end)) {//已结束
                    iv_state.setImageResource(R.drawable.leader_jindu_blue);
                    v_top_line.setBackgroundColor(Color.parseColor("#54c0e3"));
                    v_bottom_line.setBackgroundColor(Color.parseColor("#54c0e3"));
                    tv_top_name.setTextColor(Color.parseColor("#54c0e3"));
                    tv_bottom_name.setTextColor(Color.parseColor("#54c0e3"));
                    tv_top_time.setText(TimeTools.parseTimeYmd(fileInfo.actual_end));
                    tv_bottom_time.setText(TimeTools.parseTimeYmd(fileInfo.actual_end));
                    tv_top_time.setBackgroundColor(Color.parseColor("#54c0e3"));
                    tv_bottom_time.setBackgroundColor(Color.parseColor("#54c0e3"));
                } else if (!StringUtil.isNullOrEmpty(fileInfo.actual_start)) {//已开始

                    iv_state.setImageResource(R.drawable.leader_jindu_green);
                    v_top_line.setBackgroundColor(Color.parseColor("#45d8ad"));
                    v_bottom_line.setBackgroundColor(Color.parseColor("#45d8ad"));
                    tv_top_name.setTextColor(Color.parseColor("#45d8ad"));
                    tv_bottom_name.setTextColor(Color.parseColor("#45d8ad"));
                    tv_top_time.setText(TimeTools.parseTimeYmd(fileInfo.actual_start));
                    tv_bottom_time.setText(TimeTools.parseTimeYmd(fileInfo.actual_start));
                    tv_top_time.setBackgroundColor(Color.parseColor("#45d8ad"));
                    tv_bottom_time.setBackgroundColor(Color.parseColor("#45d8ad"));
                } else {//未开始
                    iv_state.setImageResource(R.drawable.leader_jindu_gray);
                    v_top_line.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                    v_bottom_line.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                    tv_top_name.setTextColor(getResources().getColor(R.color.bg_gray));
                    tv_bottom_name.setTextColor(getResources().getColor(R.color.bg_gray));
                    // With no planned start date both time labels are hidden; otherwise the gray
                    // date is shown and the parity visibility is applied again for the time
                    // labels.
                    if (StringUtil.isNullOrEmpty(fileInfo.start_date)) {
                        tv_top_time.setVisibility(View.INVISIBLE);
                        tv_bottom_time.setVisibility(View.INVISIBLE);
                    } else {
                        tv_top_time.setText(TimeTools.parseTimeYmd(fileInfo.start_date));
                        tv_bottom_time.setText(TimeTools.parseTimeYmd(fileInfo.start_date));
                        tv_top_time.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                        tv_bottom_time.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                        if(i%2 == 0){
                            tv_top_time.setVisibility(View.VISIBLE);
                            tv_bottom_time.setVisibility(View.INVISIBLE);
                        }else{
                            tv_top_time.setVisibility(View.INVISIBLE);
                            tv_bottom_time.setVisibility(View.VISIBLE);
                        }
                    }
                }
                tv_top_name.setText(fileInfo.task_name);
                tv_bottom_name.setText(fileInfo.task_name);

            }

        }
    }


    // Index of the node whose update_per_time is closest to now
    private int getjiejindePostion(List<GetSmFile.File> fileList) {
        int tempIndex = 0 ;
        if(Util.isListNotNull(fileList)){
            long tempTime = 0 ;
            List<Map<String,String>> tempList = new ArrayList<>() ;
            // Milliseconds are divided by 1000, so update_per_time is compared as a value in
            // seconds.
            long currentTime = System.currentTimeMillis()/1000 ;

            for(int i = 0 ; i < fileList.size() ; i ++){
                GetSmFile.File fileInfo = fileList.get(i) ;
                long cuTime = Math.abs(Util.parseLong(fileInfo.update_per_time) - currentTime);
                 if(i == 0){
                     tempTime = cuTime ;
                     tempIndex = 0 ;
                 }else{
                     if (cuTime < tempTime){
                         tempIndex = i  ;
                         tempTime = cuTime ;
                     }
                 }
            }

        }
        return tempIndex ;
    }


    /**
     * Runs in three steps: onPreExecute shows loading, doInBackground computes codeIndex and
     * builds the node views, and onPostExecute attaches them and schedules the scroll. initCode's
     * exceptions are caught, so any views built before a failure are still attached.
     */
    class MyThread extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadStart();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Cleared at the start of each run so that views from an earlier run are not added to
            // ll_code again.
            codeViewList.clear() ;
            codeIndex = getjiejindePostion(getSmFile.file);
            UtilLog.e("im","initCode前");
            try{
                initCode();
            }catch(Exception e){
                e.printStackTrace();
            }

            UtilLog.e("im","initCode后");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {

                final  long currentTime = System.currentTimeMillis() ;
                for(final View view : codeViewList){
                    // Each view gets its own params, wrapping its content in both directions.
                    LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_code.addView(view , params);
                }
                loadSuccess();

                handler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Index 0 already sits at the left edge, so it is skipped.
                                    // Scrolling to the child's x offset inside ll_code brings the
                                    // nearest node to the left of the visible strip.
                                    if (codeIndex > 0) {
                                        // Logs the milliseconds elapsed since onPostExecute began,
                                        // once before the scroll and once after it.
                                        UtilLog.e("tag","当前的时间"+ (System.currentTimeMillis()-currentTime));
                                        hsv_code.scrollTo((int) ll_code.getChildAt(codeIndex).getX(), 0);
                                        UtilLog.e("tag","当前的时间"+ (System.currentTimeMillis()-currentTime));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                ) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
