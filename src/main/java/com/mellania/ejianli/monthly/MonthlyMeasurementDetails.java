/*
 * Shows one monthly measurement record, fetched by the id passed in the launching intent, and lets
 * the user open its attachments or share it. onCreate binds the views, sends one authorized GET
 * request and registers the click handlers. The request's success callback parses the body into
 * info, fills in the title, month, status, publish date and content, and makes visible one icon
 * for each attachment type present. The icon clicks and the share button read info afterwards, so
 * they depend on that callback having run. getUrl and getName filter the same attachment list by
 * type to build the parallel lists handed to the file viewer.
 */
package com.mellania.ejianli.monthly;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.base.project.BaseActivity;
import com.mellania.ejianli.bean.MonthlyMtDetailsInfo;
import com.mellania.ejianli.bean.MonthlyMtDetailsInfoFiles;
import com.mellania.ejianli.bean.MonthlyMtDetailsInfoReplyFiles;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月计量详情页面
 *
 */
public class MonthlyMeasurementDetails extends BaseActivity implements View.OnClickListener {

    private Context context = this;

    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;

    private TextView textView6;
    private TextView textView7;

    private RelativeLayout layout1;

    private ImageView imageView1;
    private ImageView monImageView1;
    private ImageView monImageView2;
    private ImageView monImageView3;
    private ImageView monImageView4;
    private ImageView monImageView5;
    private ImageView monImageView6;
    private ImageView monImageView7;
    private ImageView monImageView8;
    private ImageView monImageView9;
    private ImageView monImageView10;
    /**
     * 分享按钮
     */
    private ImageView iv_share;

    /**
     * Raw JSON body of the last response, stored before errcode is checked; info is the
     * Gson-parsed form and stays null until a response with errcode "200" arrives.
     */
    String risktaskinfo;
    MonthlyMtDetailsInfo info;

    /**
     * Published attachments and reply attachments of the measurement, taken from info in the
     * success callback; either may be null when the response has no such list, and then no icon of
     * that group is shown.
     */
    private List<MonthlyMtDetailsInfoFiles> monthFiles;
    private List<MonthlyMtDetailsInfoReplyFiles> monthreFiles;
    private ImageView back_imageView;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthly_measurement_details);
        // The dialog is shown before the request is sent and dismissed at the top of both
        // callbacks, so it clears on success, on an error code and on network failure alike.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载数据...");
        progressDialog.show();

        textView1 = (TextView) findViewById(R.id.monthly_mt_details_textView1);
        textView2 = (TextView) findViewById(R.id.monthly_mt_details_textView2);
        textView3 = (TextView) findViewById(R.id.monthly_mt_details_textView3);
        textView4 = (TextView) findViewById(R.id.monthly_mt_details_textView4);
        textView5 = (TextView) findViewById(R.id.monthly_mt_details_textView5);
        textView6 = (TextView) findViewById(R.id.monthly_mt_details_textView6);
        textView7 = (TextView) findViewById(R.id.monthly_mt_details_textView7);
        monImageView1 = (ImageView) findViewById(R.id.monthly_mt_details_imageView1);
        monImageView2 = (ImageView) findViewById(R.id.monthly_mt_details_imageView2);
        monImageView3 = (ImageView) findViewById(R.id.monthly_mt_details_imageView3);
        monImageView4 = (ImageView) findViewById(R.id.monthly_mt_details_imageView4);
        monImageView5 = (ImageView) findViewById(R.id.monthly_mt_details_imageView5);
        monImageView6 = (ImageView) findViewById(R.id.monthly_mt_details_imageView6);
        monImageView7 = (ImageView) findViewById(R.id.monthly_mt_details_imageView7);
        monImageView8 = (ImageView) findViewById(R.id.monthly_mt_details_imageView8);
        monImageView9 = (ImageView) findViewById(R.id.monthly_mt_details_imageView9);
        monImageView10 = (ImageView) findViewById(R.id.monthly_mt_details_imageView10);
        back_imageView = (ImageView) findViewById(R.id.month_details_me_imageView1);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        layout1 = (RelativeLayout) findViewById(R.id.monthly_mt_details_layout1);
        // Uses the same view id as monImageView1, so both fields refer to one view.
        imageView1 = (ImageView) findViewById(R.id.monthly_mt_details_imageView1);

        // The measurement id comes only from the intent extra "measurement_id"; if the extra is
        // absent it is null and is concatenated into the URL as text.
        String measurement_id = getIntent().getStringExtra("measurement_id");
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        //获取月计量详情的网络请求路径
        String url = ConstantUtils.getMeasurement + "/" + measurement_id;
        // The id is sent twice, as the last path segment of the URL and as a query parameter, and
        // the stored token goes into the Authorization header as it is.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        //请求头的添加方法,key键; 值value
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("measurement_id", measurement_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        //请求失败
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        progressDialog.dismiss();
                        //请求成功
                        //JSONObject: 它可以来进行json的封装和解析
                        JSONObject json;
                        try {
                            json = new JSONObject(arg0.result);
                            // errcode is read as a string and compared with "200"; a body without
                            // errcode or msg makes getString throw, which jumps straight to the
                            // catch block, so no toast is shown in that case.
                            String errcode = json
                                    .getString("errcode");
                            String errmag = json.getString("msg");
                            //打印出月计量详情的请求返回的数据
                            String result = arg0.result;
                            risktaskinfo = arg0.result;
                            Log.i("Monffff_result", result);
                            if (errcode.equals("200")) {
                                Gson gson = new Gson();
                                // Gson parses the same body again into the typed bean; every later
                                // read of the title, status, files and ids goes through
                                // info.getMsg().getMeasurement().
                                info = gson.fromJson(result,
                                        MonthlyMtDetailsInfo.class);
                                textView4.setText(info.getMsg().getMeasurement().getTitle());
                                textView2.setText("月份:" + Integer.toString(info.getMsg().getMeasurement().getYear()) + "年"
                                        + Integer.toString(info.getMsg().getMeasurement().getMonth()) + "月");

                                // The status label comes from status and is_reply: status 0 with
                                // is_reply 0 gives 准备中, status 0 with is_reply 1 gives 待审核, and
                                // status 1 gives 已审核 whatever is_reply is; any other combination
                                // leaves textView3 unchanged.
                                if (info.getMsg().getMeasurement().getStatus() == 0 && info.getMsg().getMeasurement().getIs_reply() == 0) {
                                    textView3.setText("准备中");
                                }
                                if (info.getMsg().getMeasurement().getStatus() == 0 && info.getMsg().getMeasurement().getIs_reply() == 1) {
                                    textView3.setText("待审核");
                                }
                                if (info.getMsg().getMeasurement().getStatus() == 1) {
                                    textView3.setText("已审核");
                                }
                                // insert_time is a count of seconds, multiplied by 1000 to get the
                                // milliseconds Date expects; for example 1500000000 becomes
                                // 1500000000000. The value is widened to long before the multiply,
                                // so the product cannot overflow int. The date is formatted in the
                                // device's default time zone.
                                int time = info.getMsg().getMeasurement().getInsert_time();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                                long time1 = Long.valueOf(time);

                                String insert_time_string = formatter.format(new Date(time1 * 1000L));
                                textView6.setText("发布时间:" + insert_time_string);
                                textView7.setText(info.getMsg().getMeasurement().getContent());

                                // Each published file reveals the icon for its type: 1, 2 and 3
                                // map to the first three icons, 11 to the fourth and 12 to the
                                // fifth. Several files of one type show the same single icon, and
                                // any other type is ignored.
                                monthFiles = info.getMsg().getMeasurement().getFiles();
                                if (monthFiles != null) {
                                    for (int i = 0; i < monthFiles.size(); i++) {
                                        int fileType = monthFiles.get(i).getType();
                                        switch (fileType) {
                                            case 1:
                                                monImageView1.setVisibility(View.VISIBLE);
                                                break;
                                            case 2:
                                                monImageView2.setVisibility(View.VISIBLE);
                                                break;
                                            case 3:
                                                monImageView3.setVisibility(View.VISIBLE);
                                                break;
                                            case 11:
                                                monImageView4.setVisibility(View.VISIBLE);
                                                break;
                                            case 12:
                                                monImageView5.setVisibility(View.VISIBLE);
                                                break;


                                            default:
                                                break;
                                        }
                                    }

                                }

                                // Reply files use the same type mapping, onto icons six to ten.
                                monthreFiles = info.getMsg().getMeasurement().getReplyFiles();
                                if (monthreFiles != null) {
                                    for (int i = 0; i < monthreFiles.size(); i++) {
                                        int fileType = monthreFiles.get(i).getType();
                                        switch (fileType) {
                                            case 1:
                                                monImageView6.setVisibility(View.VISIBLE);
                                                break;
                                            case 2:
                                                monImageView7.setVisibility(View.VISIBLE);
                                                break;
                                            case 3:
                                                monImageView8.setVisibility(View.VISIBLE);
                                                break;
                                            case 11:
                                                monImageView9.setVisibility(View.VISIBLE);
                                                break;
                                            case 12:
                                                monImageView10.setVisibility(View.VISIBLE);
                                                break;


                                            default:
                                                break;
                                        }
                                    }

                                }

                            } else {
                                // Any errcode other than "200" leaves info null, so later taps on
                                // share do nothing.
                                Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; the user gets no message.
                            e.printStackTrace();
                        }

                    }
                });


        // 返回
        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the header layout closes only this screen.
                finish();
            }
        });

        back_imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back icon calls ActivityCollector.finishAll() rather than finish(), unlike
                // the layout above.
                ActivityCollector.finishAll();
            }
        });

        initClick();
    }

    /**
     * Routes all ten attachment icons and the share button to onClick below; the anonymous
     * listeners in onCreate handle the two back controls instead.
     */
    private void initClick() {
        // 打开文件
        monImageView1.setOnClickListener(this);
        monImageView2.setOnClickListener(this);
        monImageView3.setOnClickListener(this);
        monImageView4.setOnClickListener(this);
        monImageView5.setOnClickListener(this);
        // 打开回复文件
        monImageView6.setOnClickListener(this);
        monImageView7.setOnClickListener(this);
        monImageView8.setOnClickListener(this);
        monImageView9.setOnClickListener(this);
        monImageView10.setOnClickListener(this);

        // 分享
        iv_share.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each icon passes its type code to getUrl and getName, with "mine" for icons one to five
        // and "reply" for six to ten, plus an index for Util.openFileListActivity: types 1, 2 and
        // 3 pass 0, 1 and 2, while type 11 passes 4 and type 12 passes 3. getUrl and getName read
        // info, which is set in the same success callback that reveals these icons.
        switch (v.getId()) {
            // 打开文件
            case R.id.monthly_mt_details_imageView1:
                Util.openFileListActivity(context, 0, getUrl(1, "mine"), getName(1, "mine"));
                break;
            case R.id.monthly_mt_details_imageView2:
                Util.openFileListActivity(context, 1, getUrl(2, "mine"), getName(2, "mine"));
                break;
            case R.id.monthly_mt_details_imageView3:
                Util.openFileListActivity(context, 2, getUrl(3, "mine"), getName(3, "mine"));
                break;
            case R.id.monthly_mt_details_imageView4:
                Util.openFileListActivity(context, 4, getUrl(11, "mine"), getName(11, "mine"));
                break;
            case R.id.monthly_mt_details_imageView5:
                Util.openFileListActivity(context, 3, getUrl(12, "mine"), getName(12, "mine"));
                break;
            // 打开回复文件
            case R.id.monthly_mt_details_imageView6:
                Util.openFileListActivity(context, 0, getUrl(1, "reply"), getName(1, "reply"));
                break;
            case R.id.monthly_mt_details_imageView7:
                Util.openFileListActivity(context, 1, getUrl(2, "reply"), getName(2, "reply"));
                break;
            case R.id.monthly_mt_details_imageView8:
                Util.openFileListActivity(context, 2, getUrl(3, "reply"), getName(3, "reply"));
                break;
            case R.id.monthly_mt_details_imageView9:
                Util.openFileListActivity(context, 4, getUrl(11, "reply"), getName(11, "reply"));
                break;
            case R.id.monthly_mt_details_imageView10:
                Util.openFileListActivity(context, 3, getUrl(12, "reply"), getName(12, "reply"));
                break;

            case R.id.iv_share:
                // Before a successful response info is null, so a tap on share does nothing.
                if (info == null) {
                    break;
                }
                // The project group id comes from stored preferences and is passed on as null if
                // none was saved; the title is taken from the displayed text view rather than from
                // info, and the numeric id becomes a string by concatenation.
                String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
                Intent share = new Intent(MonthlyMeasurementDetails.this, ShareUserListActivity.class);
                share.putExtra("car_title", textView4.getText().toString());
                share.putExtra("car_type", "11");//字符串类型11代表月计量
                share.putExtra("car_id", info.getMsg().getMeasurement().getMeasurement_id() + "");//列表的id
                share.putExtra("car_group_id", car_group_id);//groupid项目id
                share.putExtra("car_content", info.getMsg().getMeasurement().getContent());
                startActivity(share);
                break;
        }
    }

    /**
     * 获取文件链接
     *
     * @param fileType 文件类型
     * @param type     "mine" 取发布的文件，其他取回复的文件
     * @return 文件链接的集合
     */
    private ArrayList<String> getUrl(int fileType, String type) {
        // Collects getMime() of every file whose type equals fileType, in list order, from the
        // published files when type is "mine" and from the reply files for any other string; an
        // empty list comes back when nothing matches. info and the chosen list must be non-null
        // here; the icons that call this are only revealed when their list is non-null.
        ArrayList<String> urList = null;
        if (type.equals("mine")) {
            //取出文档
            urList = new ArrayList<String>();
            for (int j = 0; j < info.getMsg()
                    .getMeasurement().getFiles()
                    .size(); j++) {
                if (info.getMsg()
                        .getMeasurement().getFiles()
                        .get(j).getType() == fileType) {

                    String mime = info.getMsg()
                            .getMeasurement().getFiles()
                            .get(j).getMime();
                    urList.add(mime);
                }
            }
        } else {
            //取出文档
            urList = new ArrayList<String>();
            for (int j = 0; j < info.getMsg()
                    .getMeasurement().getReplyFiles()
                    .size(); j++) {
                if (info.getMsg()
                        .getMeasurement().getReplyFiles()
                        .get(j).getType() == fileType) {

                    String mime = info.getMsg()
                            .getMeasurement().getReplyFiles()
                            .get(j).getMime();
                    urList.add(mime);
                }
            }
        }
        return urList;
    }

    /**
     * 获取文件名称的集合
     *
     * @param fileType 文件类型
     * @param type     "mine" 取发布的文件，其他取回复的文件
     * @return 文件名称的集合
     */
    private ArrayList<String> getName(int fileType, String type) {
        // Walks the same list with the same type test as getUrl, so the nth name belongs to the
        // nth entry returned there. For example, published files of types [1, 11, 1] give two
        // names for type 1, from the first and third files, matching getUrl(1, "mine").
        ArrayList<String> names = null;
        if (type.equals("mine")) {
            names = new ArrayList<String>();
            for (int j = 0; j < info.getMsg()
                    .getMeasurement().getFiles()
                    .size(); j++) {
                if (info.getMsg()
                        .getMeasurement().getFiles()
                        .get(j).getType() == fileType) {

                    String name = info.getMsg()
                            .getMeasurement().getFiles()
                            .get(j).getName();
                    names.add(name);
                }
            }
        } else {
            names = new ArrayList<String>();
            for (int j = 0; j < info.getMsg()
                    .getMeasurement().getReplyFiles()
                    .size(); j++) {
                if (info.getMsg()
                        .getMeasurement().getReplyFiles()
                        .get(j).getType() == fileType) {

                    String name = info.getMsg()
                            .getMeasurement().getReplyFiles()
                            .get(j).getName();
                    names.add(name);
                }
            }
        }
        return names;
    }
}
