/*
 * Shows the details of a review or check record, fetched by task id, and lets the user share it or
 * open its attached files. onCreate reads a JSON ShareMessage from the launching Intent, binds the
 * views and sends an asynchronous GET. On success the callback fills the shared fields info, data
 * and risktaskinfo, sets the texts and reveals one attachment row per file type present. Clicks
 * are routed through onClick, which does nothing until info is set. The attachment rows pass
 * parallel URL and index lists, built by getUrl and getName, to a file viewer.
 */
package com.mellania.ejianli.base.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ReviewDetailsInfo;
import com.mellania.ejianli.bean.ReviewDetailsInfoFiles;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareReviewDetails extends BaseActivity implements View.OnClickListener {
    private TextView textView1, textView2, textView3, textView4, textView5;
    private ImageView iv_share;
    private RelativeLayout layout1;
    private ImageView imageView1, imageView2, imageView3;
    private RelativeLayout Rlayout1, Rlayout2, Rlayout3;
    /**
     * Parsed from the "car_rtf" extra; only the values copied into the fields below are used
     * afterwards.
     */
    private ShareMessage sharemessage;
    private String car_group_id, car_id, car_title, car_type, car_navBar_title, car_content;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_fragment2_review_details);
        textView1 = (TextView) findViewById(R.id.desgin_fragment2_details_textView1);
        textView2 = (TextView) findViewById(R.id.desgin_fragment2_details_textView2);
        textView3 = (TextView) findViewById(R.id.desgin_fragment2_details_textView3);
        textView4 = (TextView) findViewById(R.id.desgin_fragment2_details_textView4);
        textView5 = (TextView) findViewById(R.id.desgin_fragment2_details_textView5);
        imageView1 = (ImageView) findViewById(R.id.desgin_fragment2_details_imageView1);
        imageView2 = (ImageView) findViewById(R.id.desgin_fragment2_details_imageView2);
        imageView3 = (ImageView) findViewById(R.id.desgin_fragment2_details_imageView3);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        layout1 = (RelativeLayout) findViewById(R.id.design_fragment_details_layout1);
        Rlayout1 = (RelativeLayout) findViewById(R.id.desgin_fragment2_details_layout3);
        Rlayout2 = (RelativeLayout) findViewById(R.id.desgin_fragment2_details_layout4);
        Rlayout3 = (RelativeLayout) findViewById(R.id.desgin_fragment2_details_layout5);
        Intent intent = getIntent();
        String car_rtf = intent.getStringExtra("car_rtf");
        sharemessage = JsonUtils.ToGson(car_rtf, ShareMessage.class);
        // Appending "" turns each value into a String, so a null getter result becomes the text
        // "null" rather than a null field.
        car_group_id = sharemessage.getCar_group_id() + "";
        car_id = sharemessage.getCar_id() + "";
        car_title = sharemessage.getCar_title() + "";
        car_type = sharemessage.getCar_type() + "";
        car_navBar_title = sharemessage.getCar_navBar_title();

        // The task id is sent twice, appended to the endpoint path and as the project_task_id
        // query parameter.
        String path = ConstantUtils.getJointChecking + car_id;
        context = this;
        // The stored login token goes into the Authorization header; if none is stored, the
        // default null is passed to addHeader.
        String userToken = SpUtils.getInstance(context).get("token", null);
        final HttpUtils httpUtils = new HttpUtils();
        final RequestParams params = new RequestParams();
        params.addHeader("Authorization", userToken);
        params.addQueryStringParameter("project_task_id", car_id);
        // The request runs asynchronously, so onCreate returns and the click listeners are
        // attached before any data arrives.
        httpUtils.send(HttpRequest.HttpMethod.GET, path, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject1 = new JSONObject(arg0.result);
                    String code = jsonObject1.getString("errcode");
                    // The raw body is kept and logged before the code is checked, so it is
                    // recorded even when errcode is not 200.
                    risktaskinfo = arg0.result;
                    Log.i("Risk_design_a", risktaskinfo);
                    // errcode is read as a string and parsed; a non-numeric value throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    if (Integer.parseInt(code) == 200) {
                        Gson gson = new Gson();
                        info = gson.fromJson(risktaskinfo, ReviewDetailsInfo.class);
                        data = info.getMsg().getChecking().getFiles();
                        textView1.setText(info.getMsg().getChecking().getName());
                        int time = info.getMsg().getChecking().getReal_finish_time();
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                        // The finish time is in seconds and Date expects milliseconds, so it is
                        // scaled by 1000: 86,400 becomes 86,400,000.
                        Long finishSeconds = Long.valueOf(time);
                        String date = formatter.format(new Date(finishSeconds * 1000));
                        textView2.setText("完成时间:" + date);
                        //专业
                        if (info.getMsg().getChecking().getSpeciaty_code_id() == 1) {
                            // Speciality codes 1 to 5 and 99 each map to a fixed label; any other
                            // code leaves textView3 with its layout text.
                            textView3.setText("土建专业");
                        } else if (info.getMsg().getChecking().getSpeciaty_code_id() == 2) {
                            textView3.setText("水暖专业");
                        } else if (info.getMsg().getChecking().getSpeciaty_code_id() == 3) {
                            textView3.setText("机电专业");
                        } else if (info.getMsg().getChecking().getSpeciaty_code_id() == 4) {
                            textView3.setText("安全专业");
                        } else if (info.getMsg().getChecking().getSpeciaty_code_id() == 5) {
                            textView3.setText("资料专业");
                        } else if (info.getMsg().getChecking().getSpeciaty_code_id() == 99) {
                            textView3.setText("其他");
                        }

                        textView4.setText(info.getMsg().getChecking().getCode_name());

                        // Rows start hidden and are revealed by file type: 1 shows Rlayout1, 12
                        // shows Rlayout2, 11 shows Rlayout3, and other types change nothing.
                        // Several files of the same type just set the same row visible again.
                        if (data != null) {
                            for (int i = 0; i < data.size(); i++) {
                                int type = data.get(i).getType();
                                switch (type) {
                                    case 1:
                                        Rlayout1.setVisibility(View.VISIBLE);
                                        break;
                                    case 11:
                                        Rlayout3.setVisibility(View.VISIBLE);
                                        break;
                                    case 12:
                                        Rlayout2.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        }
                    } else {
                        // A response that parses but carries a code other than 200 only shows a
                        // toast, so info keeps its earlier value.
                        ToastUtils.shortgmsg(context, "数据请求不成功");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        // Tapping the top layout closes the screen.
        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Listeners are attached right away, but onClick returns early until the response has
        // filled info.
        initClick();
    }

    /**
     * Routes the three attachment rows and the share icon to this activity's onClick.
     */
    private void initClick() {
        Rlayout1.setOnClickListener(this);
        Rlayout2.setOnClickListener(this);
        Rlayout3.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    /**
     * Filled only by the network callback: data is the checking's file list, info the whole parsed
     * response, risktaskinfo its raw JSON.
     */
    List<ReviewDetailsInfoFiles> data;
    ReviewDetailsInfo info;
    String risktaskinfo;


    @Override
    public void onClick(View v) {
        // Guards every branch below, since each one reads info.
        if (info == null) {
            return;
        }
        switch (v.getId()) {
            //分享
            case R.id.iv_share:
                // This local hides the field of the same name; the group id sent comes from
                // preferences under "project_group_id", not from the ShareMessage.
                String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
                Intent intent = new Intent(this, ShareUserListActivity.class);
                intent.putExtra("car_title", textView1.getText().toString());
                // The share screen gets the current title text, a fixed type of "9", the task id
                // from the response and its code name as content.
                intent.putExtra("car_type", "9");
                intent.putExtra("car_id", info.getMsg().getChecking().getProject_task_id() + "");
                intent.putExtra("car_group_id", car_group_id);
                intent.putExtra("car_content", info.getMsg().getChecking().getCode_name());
                startActivity(intent);
                break;
            case R.id.desgin_fragment2_details_layout3:
                // Each row opens the viewer with the matching URL and index lists; rows for "mine"
                // filter the checking's files by type 1 or 12.
                Util.openFileListActivity(context, 0, getUrl(1, "mine"), getName(1, "mine"));
                break;
            case R.id.desgin_fragment2_details_layout4:
                Util.openFileListActivity(context, 3, getUrl(12, "mine"), getName(12, "mine"));
                break;
            case R.id.desgin_fragment2_details_layout5:
                // This row is revealed by a type-11 file but opens the reply files of type 1.
                Util.openFileListActivity(context, 0, getUrl(1, "reply"), getName(1, "reply"));
                break;
        }
    }

    /**
     * Collects the mime values of the matching files in list order. For "mine" it filters
     * getFiles() by the given type; for any other tag it reads replyfiles and keeps only entries
     * of type 1. An empty source list gives an empty result.
     */
    private ArrayList<String> getUrl(int type, String tag) {
        ArrayList<String> url = new ArrayList<String>();
        if (tag.equals("mine")) {
            url = new ArrayList<String>();
            for (int i = 0; i < info.getMsg().getChecking().getFiles().size(); i++) {
                if (info.getMsg().getChecking().getFiles().get(i).getType() == type) {
                    url.add(info.getMsg().getChecking().getFiles().get(i).getMime());
                }
            }
        } else {
            url = new ArrayList<String>();
            // replyfiles is read directly, so a response without reply files leaves it null and
            // size() throws.
            for (int i = 0; i < info.getMsg().getChecking().replyfiles.size(); i++) {
                if (info.getMsg().getChecking().replyfiles.get(i).getType() == 1) {
                    url.add(info.getMsg().getChecking().replyfiles.get(i).getMime());
                }
            }
        }
        return url;
    }

    /**
     * Builds the label list that goes with getUrl, one entry per matching file, using the file's
     * position in the full list as text. For example, files of types 1, 12, 1 with type 1 give
     * ["0", "2"].
     */
    private ArrayList<String> getName(int type, String tag) {
        ArrayList<String> url = new ArrayList<String>();
        if (tag.equals("mine")) {
            url = new ArrayList<String>();
            for (int i = 0; i < info.getMsg().getChecking().getFiles().size(); i++) {
                if (info.getMsg().getChecking().getFiles().get(i).getType() == type) {
                    // The index is the position in the unfiltered list, so labels can skip
                    // numbers, but the order still lines up with the URLs getUrl returns for the
                    // same arguments.
                    url.add(i + "");
                }
            }
        } else {
            url = new ArrayList<String>();
            for (int i = 0; i < info.getMsg().getChecking().replyfiles.size(); i++) {
                if (info.getMsg().getChecking().replyfiles.get(i).getType() == type) {
                    url.add(i + "");
                }
            }
        }
        return url;
    }
}
