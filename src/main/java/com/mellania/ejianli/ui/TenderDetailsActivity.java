/*
 * Shows the details of one tender section. onCreate reads the tenders_id extra, finds the views,
 * then sends an authorized GET for that id; when the JSON reply arrives, it fills in the name,
 * author, creation date and a read-only comment box. The call order in onCreate matters: getData
 * builds its URL from tenders_id, and its callback writes into views that bindViews must already
 * have found. detailInfo carries the parsed reply from the network callback to initData.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TenderDetailsActivity extends BaseActivity {

    /**
     * Parsed reply, set only in the success callback when errcode is 200 and read straight after
     * by initData.
     */
    private DetailInfo detailInfo;
    private TextView tv_tender_name;
    private TextView tv_tender_people_name;
    private TextView tv_tender_time;
    private EditText et_tender_details;
    /**
     * Id from the launching intent, used as the last path segment of the request URL; null if the
     * extra was not supplied.
     */
    private String tenders_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_tender_details);
        fetchIntent();
        bindViews();
        getData();
        bindListener();
    }

    /**
     * 响应的事件监听
     */
    private void bindListener() {

    }

    /**
     * 网络请求
     */
    private void getData() {
        // Token saved in preferences under "token" and sent as the Authorization header; the null
        // default is used when none is stored.
        String token = SpUtils.getInstance(context).get("token",null);
        // For example, an id of "7" gives ConstantUtils.getTenders + "/7".
        String url = ConstantUtils.getTenders+"/"+tenders_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        // The loading state shows first, and each callback replaces it with success, no-network or
        // no-data.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag",arg1);
                ToastUtils.shortgmsg(context,"网络请求失败，请检查网络是否连接");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // The success state is set before parsing, so a malformed body still reaches the
                // content view first; the catch then switches to the no-data state.
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    // The msg field carries the payload: with errcode 200 it holds the JSON parsed
                    // into DetailInfo, otherwise a text shown to the user as a toast.
                    String code = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag",arg0.result);
                    if(Integer.parseInt(code)==200){
                        detailInfo = JsonUtils.ToGson(msg,DetailInfo.class);
                        initData();
                    }else {
                        ToastUtils.shortgmsg(context,msg);
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    /**
     * 为数据控件绑定数据
     */
    private void initData() {
        tv_tender_name.setText(detailInfo.tenders.tenders_name);
        et_tender_details.setText(detailInfo.tenders.comment);
        // The comment box is used only for display.
        et_tender_details.setEnabled(false);
        // Keeps only the first 11 characters of the string TimeTools.parseTime returns.
        tv_tender_time.setText(TimeTools.parseTime(detailInfo.tenders.create_time).substring(0,11));
        tv_tender_people_name.setText(detailInfo.tenders.user_name);
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        setBaseTitle("标段详情");
        tv_tender_name = (TextView) findViewById(R.id.tv_tender_name);
        tv_tender_people_name = (TextView) findViewById(R.id.tv_tender_people_name);
        tv_tender_time = (TextView) findViewById(R.id.tv_tender_time);
        et_tender_details = (EditText) findViewById(R.id.et_tender_details);
    }

    /**
     * 获取传递过来的数据
     */
    private void fetchIntent() {
        tenders_id = getIntent().getStringExtra("tenders_id");
    }

    /**
     * 从网络终端获取数据的JSON实体类
     */
    class DetailInfo {

        public TendersBean tenders;

        public class TendersBean {
            public int tenders_id;
            public String tenders_name;
            public String comment;
            public int create_user_id;
            public int project_group_id;
            public String create_time;
            public String user_name;
        }
    }
}
