/*
 * Shows one meeting fetched from the server and lets the current user act on it: the creator or
 * organizer edits content, summary and attachments and uploads them, attendees sign in with a
 * signature image plus a one-shot location fix, and more attendees can be invited. onCreate reads
 * the intent, starts the related-project-groups request, binds views, fires the detail GET and
 * wires clicks; the GET callback then fills every view, splits attendees into checklist and
 * unchecklist and builds the two grid adapters. After a successful sign-in or invitation both
 * lists are cleared, updata_sign is set and the same GET runs again; while the flag is set,
 * getData leaves typed text and attachment views untouched, and showFujianViewOperating clears it
 * at the end of that pass. meetDetailInfo, filled by a successful GET, is read by upload,
 * addfriend, the share button and the grid click handlers.
 */
package com.mellania.ejianli.base.project;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.adapter.MeetingDetailOperatingAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.MeetDetailInfo;
import com.mellania.ejianli.bean.MeetingDetailOperatingInfo;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.bean.entity.RelativeProjectGroupsEntity;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.personnel.CircleView;
import com.mellania.ejianli.ui.personnel.MeetCheckDetailActivity;
import com.mellania.ejianli.ui.personnel.MyGridView;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.CalendarUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.FujianView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议详情
 */
public class MeetDetail extends com.mellania.ejianli.ui.BaseActivity implements View.OnClickListener {
    /**
     * Fields marked ViewInject are filled by ViewUtils.inject and those marked BindView by
     * ButterKnife.bind, both called at the top of onCreate, so no view field may be touched before
     * those two calls.
     */
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_title_project)
    private ImageView iv_title_project;
    @ViewInject(R.id.iv_back_main)
    private ImageView iv_back_main;
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    @ViewInject(R.id.ll_base_left)
    private LinearLayout ll_base_left;
    private LinearLayout ll_reply_layout;
    /**
     * Assigned to this activity in bindViews; it is the context used for toasts, dialogs, the
     * Volley queue and the grid adapters' image loading from then on.
     */
    private Context context;
    /**
     * Attachment editor whose local picture, yinpin and shipin lists supply the files sent by
     * upload; judgeFile configures which sections it shows, and onActivityResult forwards every
     * result to it.
     */
    private AddFileView mAdv_meet_detail;
    /**
     * Shows the meeting's reply files; filled by showFujianView, hidden when none of them has an
     * http address.
     */
    private FujianView mFv_meet_detail;
    /**
     * Shows the operating record (create, each sign-in, completion) built in
     * showFujianViewOperating on every successful fetch.
     */
    private FujianView mFv_meet_detail_operating;
    /**
     * gv_check lists checklist (signed users) and gv_uncheck lists unchecklist; each gets a fresh
     * MeetCheckAdapter on every successful fetch.
     */
    private MyGridView gv_check;
    private MyGridView gv_uncheck;
    /**
     * Parsed body of the last successful getData; it stays null until the first one returns, and
     * upload, addfriend, the share button and getSignUser all dereference it.
     */
    private MeetDetailInfo meetDetailInfo;
    private MeetCheckAdapter meetCheckAdapter;
    private MeetCheckAdapter meetUnCheckAdapter;
    /**
     * Read from SpUtils in fetchIntent and sent as the Authorization header by upload and
     * addfriend; getData, meetingSign and getSignature read the token from SpUtils again instead.
     */
    private String token;
    /**
     * Raw JSON of the last successful detail response, stored next to the parsed meetDetailInfo.
     */
    private String jsoninfo;
    /**
     * Meeting id from the "MeetingId" extra; used as the path suffix of the detail GET, the
     * meeting_id query of the sign-in POST and the extra for the inviters list screen.
     */
    String meetingId;

    /**
     * Only read by the complete button's emptiness check; nothing in this class adds entries to
     * them.
     */
    private List<String> pictureFileList = new ArrayList<>();
    private List<String> yinpinFileList = new ArrayList<>();
    private List<String> shipinFileList = new ArrayList<>();
    private static final int TO_XIANGCE = 0;
    private static final int TO_ZHAOXIANGJI = 1;
    private static final int TO_SHIPIN = 2;
    private static final int TO_YINPIN = 3;

    /**
     * Comma-joined names of attendees without an inviter and, next field, of invited attendees;
     * both are rebuilt in getData and keep their earlier value when a fetch has no user of that
     * kind.
     */
    private String particEngineer;
    private String addpeople;
    /**
     * Maps with name, user_id, user_pic, clock location and, for signed users only, sign_img; the
     * current user's entry is inserted at index 0 so it shows first. Both lists must be cleared
     * before getData runs again, because getData only appends.
     */
    private ArrayList<Map<String, Object>> checklist = new ArrayList<>();
    private ArrayList<Map<String, Object>> unchecklist = new ArrayList<>();
    /**
     * True from a successful sign-in or invitation until the following fetch reaches
     * showFujianViewOperating; while true, getData keeps the edit texts and showAddFileView and
     * showFujianView return at once, so typed text and picked files survive the refresh.
     */
    private boolean updata_sign = false;
    /**
     * AMap location client, listener and options created in initLocation and released in
     * onDestroy.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * clock_location holds "latitude,longitude" from the last successful fix, e.g. 30.5 and 114.3
     * give "30.5,114.3"; these three stay null until a fix arrives and are sent as query
     * parameters by meetingSign.
     */
    private String clock_location;
    private String clock_location_name;
    private String clock_location_address;
    @ViewInject(R.id.tv_property_name)
    private TextView tv_property_name;//会议性质
    @ViewInject(R.id.et_content_meetdetail)
    private EditText et_content_meetdetail;
    @ViewInject(R.id.et_content_meetdetail_1)
    private EditText et_content_meetdetail_1;
    /**
     * fetchIntent replaces the "0" default with the intent extra, which is null when the extra is
     * absent; every check uses "1".equals(search), so null behaves like "0".
     */
    private String search ="0";//此字段为0不是从搜索页面进来 不用修改   为1的时候是从搜索页面过来  只能看
    private int meeting_user_id;//当前人的meeting_user_id

    @ViewInject(R.id.tv_meet_title_meetdetail)
    private TextView tv_meet_title_meetdetail;
    @ViewInject(R.id.tv_type_meetdetail)
    private TextView tv_type_meetdetail;
    @ViewInject(R.id.tv_start_time_meetdetail)
    private TextView tv_start_time_meetdetail;
    @ViewInject(R.id.tv_meet_address_meetdetail)
    private TextView tv_meet_address_meetdetail;
    @ViewInject(R.id.tv_meet_conference_meetdetail)
    private TextView tv_meet_conference_meetdetail;
    @ViewInject(R.id.tv_partic_engineer_meetdetail)
    private TextView tv_partic_engineer_meetdetail;
    @ViewInject(R.id.tv_partic_person_meetdetail)
    private TextView tv_partic_person_meetdetail;

    /**
     * User ids of unsigned attendees, appended in getData and passed to the invite picker as
     * "invateList".
     */
    private ArrayList<Integer> invateList = new ArrayList<>();
    /**
     * Project group id from SpUtils, passed to the invite picker as "projectid".
     */
    String project_id;
    /**
     * Request code for the attendee picker; its result is handled in onActivityResult.
     */
    private static final int MEETPEOPLE = 4;
    /**
     * Ids of every user picked so far in this screen, deduplicated on merge and sent in full by
     * addfriend; userNames holds the matching names, only for ids that were newly added.
     */
    private ArrayList<Integer> list = new ArrayList<Integer>();
    private List<String> userNames = new ArrayList<>();
    /**
     * Confirmation flag from the intent; "1" disables editing, hides the sign-in tile and puts the
     * attachment view in read-only mode.
     */
    String is_confirmed;
    /**
     * Shown at the start of upload and dismissed in both Volley listeners.
     */
    private ProgressDialog progressDialog;
    private List<LocalMedia> selectMedia = new ArrayList<>();
    private List<LocalMedia> shipinList = new ArrayList<>();
    /**
     * Request code for BaseSignatureActivity; getSignature also receives it as the code to start
     * that screen with, so its result comes back to the SIGNATURE branch of onActivityResult.
     */
    private int SIGNATURE = 666;
    /**
     * Together with no_relative_project_groups it picks the all-project share and invite screens:
     * both need meeting_belong 2 and a non-empty relative group list.
     */
    private int meeting_belong=0; // 会议归属(2:所有项目)
    /**
     * Starts true, so until getRelativeProjectGroups reports groups, or if that request fails, the
     * share and invite buttons open the ordinary screens.
     */
    private boolean no_relative_project_groups = true;

    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_complete)
    TextView tvComplete;
    @BindView(R.id.tv_add_people_detail)
    TextView tvAddPeopleDetail;
    @BindView(R.id.tv_meetroom_address_meetdetail)
    TextView tvMeetroomAddressMeetdetail;
    @BindView(R.id.iv_add_people)
    ImageView ivAddPeople;
    @BindView(R.id.tv_add_people_desc)
    TextView tvAddPeopleDesc;
    @BindView(R.id.tv_add_people_name)
    TextView tvAddPeopleName;
    /**
     * Holds the save and complete buttons; hidden when the meeting is confirmed, when the user is
     * neither creator nor organizer, or when opened from search.
     */
    @BindView(R.id.ll_opetate) // 编辑控件
            LinearLayout llOpetate;

    private Handler handler = new Handler();
    /**
     * Created lazily by the first upload and reused for later ones; stopped in onDestroy.
     */
    private RequestQueue uploadQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_meet_detail_new, R.id.ll_project_title, R.id.sv);
        ButterKnife.bind(this);
        ViewUtils.inject(this, this);
        fetchIntent();
        getRelativeProjectGroups();
        bindViews();
        getData();
        initClick();

        tv_title.setText("会议");
        iv_title_project.setVisibility(View.GONE);
        iv_share.setVisibility(View.VISIBLE);
        iv_back_main.setVisibility(View.VISIBLE);
        // The home arrow closes every activity tracked by ActivityCollector, not just this one.
        iv_back_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCollector.finishAll();
            }
        });

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在上传...");

        // Location is requested last and only once; a sign-in sent before the fix arrives carries
        // null clock_location fields.
        initLocation();
    }

    /**
     * 接受参数
     */
    private void fetchIntent() {
        // Reads the launch extras; meeting_belong defaults to 0 and the string extras are null
        // when absent.
        Intent intent = getIntent();
        meetingId = intent.getStringExtra("MeetingId");
        is_confirmed = intent.getStringExtra("is_confirmed");
        search = intent.getStringExtra("search");
        this.token = SpUtils.getInstance(context).get("token", null);

        // The same project_group_id is read again by the share button and by
        // getRelativeProjectGroups.
        project_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        meeting_belong = intent.getIntExtra("meeting_belong",0);

    }

    /**
     * 高德定位
     */
    private void initLocation() {
        //声明定位回调
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Only an error code of 0 updates the clock fields; on failure the previous
                // values, null at first, stay in place and the error is just logged.
                if (null != location) {
                    //解析定位结果
                    if (location.getErrorCode() == 0) {
                        clock_location = location.getLatitude() + "" + "," + location.getLongitude();
                        clock_location_name = location.getPoiName();
                        clock_location_address = location.getAddress();
                    } else {//定位失败
                        Log.e("AmapError", "location Error, ErrCode:"
                                + location.getErrorCode() + ", errInfo:"
                                + location.getErrorInfo());
                    }
                }
            }
        };

        // Client options: high accuracy, a single fix with setOnceLocation(true) so the listener
        // fires once, and setNeedAddress(true) so getPoiName and getAddress are populated for the
        // sign-in request.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单次定位
        mLocationOption.setOnceLocation(true);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    private void bindViews() {
        // context must be set here before the ProgressDialog in onCreate and before any callback
        // uses it.
        context = this;
        mAdv_meet_detail = findViewById(R.id.adv_meet_detail);
        mFv_meet_detail = findViewById(R.id.fv_meet_detail);
        mFv_meet_detail_operating = findViewById(R.id.fv_meet_detail_operating);
        gv_check = findViewById(R.id.gv_check);
        gv_uncheck = findViewById(R.id.gv_uncheck);
        // A ColorDrawable of 0 is fully transparent, so tapping a grid cell shows no highlight.
        gv_check.setSelector(new ColorDrawable(0));
        gv_uncheck.setSelector(new ColorDrawable(0));
    }

    private void initClick() {
        tvAddPeopleDetail.setOnClickListener(this);
        ivAddPeople.setOnClickListener(this);
        ll_base_left.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        // Complete sends the same request as save, but with is_confirm "1" through upload(true).
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 完成
                if (pictureFileList.size() == 0 && yinpinFileList.size() == 0 && shipinFileList.size() == 0
                        && et_content_meetdetail.getText().toString().equals("huiyiContent")
                        && et_content_meetdetail_1.getText().toString().equals("huiyiContent")) {
                    ToastUtils.shortgmsg(context, "当前没有内容要修改,不能上传");
                } else {
                    upload(true);
                }
            }
        });

        // Save uploads with is_confirm "0" unless nothing changed: no locally picked picture,
        // yinpin or shipin files and both texts equal to huiyiContent and huiyiSummary from the
        // last fetch. Example: server content "A" left untouched with no files shows the toast;
        // changing it to "A1" sends the upload.
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdv_meet_detail.getPicLocalList().size() == 0 && mAdv_meet_detail.getYinpinLocalList().size() == 0
                        && mAdv_meet_detail.getShipinLocalList().size() == 0
                        && et_content_meetdetail.getText().toString().equals(huiyiContent)
                        && et_content_meetdetail_1.getText().toString().equals(huiyiSummary)) {
                    ToastUtils.shortgmsg(context, "当前没有内容要修改,不能上传");
                } else {
                    upload(false);
                }
            }
        });
    }

    /**
     * 编辑上传 是否完成
     */
    private void upload(boolean isFinish) {
        // Sends a multipart request with meeting_id, is_confirm, content, summary and every
        // locally picked file under the part name "files". It needs meetDetailInfo from a
        // successful getData; the progress dialog is dismissed in both listeners.
        progressDialog.show();
        List<File> list = new ArrayList<>();
        HashMap<String, String> map = new HashMap<>();
        map.put("meeting_id", meetDetailInfo.getMsg().meeting.meeting_id);

        if (isFinish) {
            map.put("is_confirm", "1");
        } else {
            map.put("is_confirm", "0");
        }

        map.put("content", et_content_meetdetail.getText().toString());
        map.put("summary", et_content_meetdetail_1.getText().toString());

        // Each DefineFile's mime field is used as the local file path; pictures come first, then
        // yinpin, then shipin, all under the same part name.
        for (int i = 0; i < mAdv_meet_detail.getPicLocalList().size(); i++) {
            list.add(new File(mAdv_meet_detail.getPicLocalList().get(i).mime));
        }
        for (int i = 0; i < mAdv_meet_detail.getYinpinLocalList().size(); i++) {
            list.add(new File(mAdv_meet_detail.getYinpinLocalList().get(i).mime));
        }
        for (int i = 0; i < mAdv_meet_detail.getShipinLocalList().size(); i++) {
            list.add(new File(mAdv_meet_detail.getShipinLocalList().get(i).mime));
        }
        for (File file : list) {
            UtilLog.e("tag", "上传的路径" + file.getAbsolutePath());
        }

        // One queue per activity, so onDestroy can stop it and its pending requests together.
        if (uploadQueue == null) {
            uploadQueue = Volley.newRequestQueue(context);
        }
        RequestQueue mQueue = uploadQueue;
        MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.uploadMeetingMime,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                    }
                }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                progressDialog.dismiss();
                UtilLog.e("tag", "返回的结果" + response.toString());
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // getString also accepts a numeric errcode, turning 200 into "200", so the
                    // string comparison covers both forms.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        ToastUtils.imgmsg(context, "上传成功", true);
                        // On success the screen closes; any other errcode shows the server's msg
                        // and keeps the screen open, and a response that is not JSON with both
                        // keys shows the failure toast.
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, msg, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.imgmsg(context, "上传失败", false);
                }
            }
        }, "files", list, map) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(multipartRequest);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the attachment view first so its own pick and capture requests work
        // regardless of request code; then the picker and signature branches run.
        super.onActivityResult(requestCode, resultCode, data);

        if (mAdv_meet_detail != null) {
            mAdv_meet_detail.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == MEETPEOPLE) {//会议人员选择
                List<Integer> userlist = data.getIntegerArrayListExtra("userids");
                List<String> userNamelist = data.getStringArrayListExtra("userNames");
                // Merges picked ids into list, skipping ones already present. Example: list [3,5]
                // and returned [5,7] give [3,5,7], and only the name for 7 is appended to
                // userNames. The whole merged list is then sent, not only the new ids.
                for (int i = 0; i < userlist.size(); i++) {
                    if (list.contains(userlist.get(i))) {

                    } else {
                        list.add(userlist.get(i));
                        userNames.add(userNamelist.get(i));
                    }
                }
                addfriend(list);
            }
        }

        // The "path" extra from BaseSignatureActivity names the saved signature image, which is
        // sent straight to meetingSign.
        if (requestCode == SIGNATURE && resultCode == RESULT_OK) {
            String picPath = data.getStringExtra("path");
            File file = new File(picPath);
            meetingSign(file);
        }
    }


    /**
     * 添加参会人员
     */
    private void addfriend(List<Integer> list) {
        // 点击添加需要添加参会人
        String url = ConstantUtils.inviteAttendMeeting;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams("UTF-8");
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("meeting_id", meetDetailInfo.getMsg().meeting.meeting_id);
        map.put("userIds", list);
        Log.e("tag", map.toString() + "111");
        ObjectMapper mapper = new ObjectMapper();
        try {
            String jsonText = mapper.writeValueAsString(map);
            Log.e("tag", jsonText + "2222");
            // If serialization throws, the exception is printed and the PUT is still sent without
            // a body.
            params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("tag", arg0.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("tag", arg0.result);
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        Toast.makeText(getApplicationContext(), "已发送邀请", Toast.LENGTH_SHORT).show();
                        // Clearing is needed because getData appends to both lists; without it
                        // every attendee would appear twice after the refresh.
                        checklist.clear();
                        unchecklist.clear();
                        updata_sign = true;
                        getData();
                    } else {
                        Toast.makeText(getApplicationContext(), "邀请失败" + msg.toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private String getAudioFilePathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        return cursor.getString(index);
    }

    /**
     * Content and summary as last received from the server, with null stored as "", so the save
     * button can compare them with the edit texts.
     */
    private String huiyiContent = "";
    private String huiyiSummary = "";

    private void getData() {
        // Fetches the meeting by GET on getMeeting plus "/" plus meetingId and rebuilds the whole
        // screen from it. A network failure shows the error and the no-network state; a non-200
        // errcode or unparsable body shows a toast and the same state.
        loadStart();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils;
        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Log.i("get", token + "--" + meetingId);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMeeting + "/" + meetingId, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(getApplicationContext(), arg0.toString(), Toast.LENGTH_LONG).show();
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    Log.e("MeetFiles", arg0.result.toString());
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // loadSuccess is called as soon as the body parses, before errcode is checked;
                    // the non-200 branch then switches to the no-network state.
                    loadSuccess();
                    if (errcode.equals("200")) {
                        jsoninfo = arg0.result.toString();
                        meetDetailInfo = JsonUtils.ToGson(arg0.result, MeetDetailInfo.class);

                        // property 0 hides the label and 1 to 4 pick a label; any other value
                        // shows the label with whatever text it already had.
                        int property = meetDetailInfo.getMsg().meeting.property;
                        if (property == 0) {
                            tv_property_name.setVisibility(View.GONE);
                        } else {
                            tv_property_name.setVisibility(View.VISIBLE);
                            if (property == 1) {
                                tv_property_name.setText("质量");
                            } else if (property == 2) {
                                tv_property_name.setText("安全");
                            } else if (property == 3) {
                                tv_property_name.setText("进度");
                            } else if (property == 4) {
                                tv_property_name.setText("投资");
                            }
                        }
                        tv_meet_title_meetdetail.setText(meetDetailInfo.getMsg().meeting.title);
                        final String time = meetDetailInfo.getMsg().meeting.start_time;
                        final String time_end = meetDetailInfo.getMsg().meeting.end_time;

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                        // start_time and end_time are seconds; appending "000" to the string gives
                        // milliseconds, e.g. "1000" becomes 1000000, the same as time_start *
                        // 1000L below. A non-numeric value throws NumberFormatException, which the
                        // JSONException catch does not handle.
                        long time_start = Long.valueOf(time);
                        long time_start1 = Long.valueOf(time + "000");
                        long time_end1 = Long.valueOf(time_end + "000");
                        // 会议已开始后不能再添加参会人
                        if (System.currentTimeMillis() >= time_start1) {
                            ivAddPeople.setVisibility(View.GONE);
                        }


                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间

                        String time2 = formatter.format(new java.util.Date(time_start * 1000L));
                        tv_start_time_meetdetail.setText(time2);
                        // checkable is false for a confirmed meeting. Otherwise, when
                        // compareDate(curDate, meetDate) returns -1, it is true only if
                        // compareDate(beforeD, curDate) also returns -1; any other result makes it
                        // true.
                        final boolean checkable;
                        Date meetDate = new Date(time_start * 1000L);
                        //已经确认的会议不能编辑
                        if ("1".equals(is_confirmed)) {
                            checkable = false;
                            et_content_meetdetail.setEnabled(false);
                            et_content_meetdetail_1.setEnabled(false);
                            llOpetate.setVisibility(View.GONE);
                        } else {
                            Calendar beforeTime = Calendar.getInstance();
                            beforeTime.setTime(meetDate);
                            // beforeD is the start moved back five minutes, e.g. a 10:00 start
                            // gives 09:55.
                            beforeTime.add(Calendar.MINUTE, -5);  //5分钟之前的时间
                            Date beforeD = beforeTime.getTime();
                            //会议开始前5分钟  可以签到
                            if (-1 == CalendarUtils.compareDate(curDate,meetDate) ) {
                                if (-1 == CalendarUtils.compareDate(beforeD,curDate)) {
                                    checkable = true;
                                } else {
                                    checkable = false;
                                }
                            } else {
                                checkable = true;
                            }
                        }
                        final String type = meetDetailInfo.getMsg().meeting.type;
                        final String room_name = meetDetailInfo.getMsg().meeting.room_name;
                        // With a room name, the room goes on the first line and the address below;
                        // without one, the address takes the room line and the second line is
                        // hidden.
                        if (!StringUtil.isNullOrEmpty(room_name)) {
                            tvMeetroomAddressMeetdetail.setText(room_name);
                            tv_meet_address_meetdetail.setText(meetDetailInfo.getMsg().meeting.address);
                        } else {
                            tvMeetroomAddressMeetdetail.setText(meetDetailInfo.getMsg().meeting.address);
                            tv_meet_address_meetdetail.setVisibility(View.GONE);
                        }
                        final String content = meetDetailInfo.getMsg().meeting.content;
                        String summary = meetDetailInfo.getMsg().meeting.summary;

                        String confirmed_user_name = meetDetailInfo.getMsg().meeting.confirmed_user_name;
                        List<MeetDetailInfo.MsgEntity.MeetingEntity.ReplyFilesEntity> replyfiles = meetDetailInfo.getMsg().meeting.replyFiles;
                        List<MeetDetailInfo.MsgEntity.MeetingEntity.UsersEntity> userList = meetDetailInfo.getMsg().meeting.users;
                        List<MeetDetailInfo.MsgEntity.MeetingEntity.FilesEntity> files = meetDetailInfo.getMsg().meeting.files;
                        String createUser = meetDetailInfo.getMsg().meeting.create_user;
                        String zuzhirenUserId = "";
                        if (userList != null && userList.size() > 0) {


                            // zuzhirenUserId ends as the id of the last user with is_organizer 1,
                            // or "" when there is none; the second loop also shows the
                            // inviters-detail link when any user has an inviter.
                            for (MeetDetailInfo.MsgEntity.MeetingEntity.UsersEntity user : userList) {
                                if (user.is_organizer == 1) {
                                    zuzhirenUserId = user.user_id + "";
                                }
                            }
                            for (int i = 0; i < userList.size(); i++) {
                                if (!StringUtil.isNullOrEmpty(userList.get(i).inviter)) {
                                    tvAddPeopleDetail.setVisibility(View.VISIBLE);
                                }
                                if (userList.get(i).is_organizer == 1) {
                                    zuzhirenUserId = userList.get(i).user_id + "";
                                }

                            }


                        }


                        // The stored user_id string is compared with create_user and the organizer
                        // id; anyone else gets disabled edit texts and no edit controls.
                        final String userId = SpUtils.getInstance(context).getString("user_id", "");

                        if (!(userId.equals(createUser) || userId.equals(zuzhirenUserId))) {
                            et_content_meetdetail.setEnabled(false);
                            et_content_meetdetail_1.setEnabled(false);
                            llOpetate.setVisibility(View.GONE);

                        }
                        // Opening from search (search "1") always makes the screen read-only,
                        // whatever the user's role.
                        if ("1".equals(search)) {
                            et_content_meetdetail.setEnabled(false);
                            et_content_meetdetail_1.setEnabled(false);
                            llOpetate.setVisibility(View.GONE);
                        }
                        // Each append is followed by stripping the last character, so "A," becomes
                        // "A" and later "A,B," becomes "A,B".
                        StringBuilder strName = new StringBuilder("");
                        StringBuilder strUnName = new StringBuilder("");
                        boolean showCheck = false;
                        for (int i = 0; i < userList.size(); i++) {
                            if (userList.get(i).is_organizer == 1) {
                                tv_meet_conference_meetdetail.setText(userList.get(i).name);
                            }
                            if (StringUtil.isNullOrEmpty(userList.get(i).inviter)) {//inviter==null  为非邀请
                                strName.append(userList.get(i).name + ",");
                                particEngineer = strName.toString().substring(0, strName.length() - 1);
                            } else {
                                strUnName.append(userList.get(i).name + ",");
                                addpeople = strUnName.toString().substring(0, strUnName.length() - 1);
                            }
                            // The current user's entry goes to the front of checklist or
                            // unchecklist; showCheck ends true only when the current user is
                            // listed and has is_sign 0. Users with any is_sign other than 0 or 1
                            // are placed in neither list.
                            if (SpUtils.getInstance(context).getString("user_id", "").equals(String.valueOf(userList.get(i).user_id))) {
                                meeting_user_id = userList.get(i).meeting_user_id;
                                if (userList.get(i).is_sign == 1) {
                                    showCheck = false;
                                    HashMap<String, Object> checkMap = new HashMap<>();
                                    checkMap.put("name", userList.get(i).name);
                                    checkMap.put("user_id", userList.get(i).user_id);
                                    checkMap.put("user_pic", userList.get(i).user_pic);
                                    checkMap.put("sign_img", userList.get(i).sign_img);
                                    checkMap.put("clock_location_name", userList.get(i).clock_location_name);
                                    checkMap.put("clock_location_address", userList.get(i).clock_location_address);
                                    checklist.add(0, checkMap);
                                } else if (userList.get(i).is_sign == 0) {
                                    showCheck = true;
                                    HashMap<String, Object> uncheckMap = new HashMap<>();
                                    uncheckMap.put("name", userList.get(i).name);
                                    uncheckMap.put("user_id", userList.get(i).user_id);
                                    uncheckMap.put("user_pic", userList.get(i).user_pic);
                                    uncheckMap.put("clock_location_name", userList.get(i).clock_location_name);
                                    uncheckMap.put("clock_location_address", userList.get(i).clock_location_address);
                                    unchecklist.add(0, uncheckMap);
                                }
                            } else {
                                if (userList.get(i).is_sign == 1) {
                                    HashMap<String, Object> checkMap = new HashMap<>();
                                    checkMap.put("name", userList.get(i).name);
                                    checkMap.put("user_id", userList.get(i).user_id);
                                    checkMap.put("user_pic", userList.get(i).user_pic);
                                    checkMap.put("clock_location_name", userList.get(i).clock_location_name);
                                    checkMap.put("clock_location_address", userList.get(i).clock_location_address);
                                    checkMap.put("sign_img", userList.get(i).sign_img);
                                    checklist.add(checkMap);
                                } else if (userList.get(i).is_sign == 0) {
                                    HashMap<String, Object> uncheckMap = new HashMap<>();
                                    uncheckMap.put("name", userList.get(i).name);
                                    uncheckMap.put("user_id", userList.get(i).user_id);
                                    uncheckMap.put("user_pic", userList.get(i).user_pic);
                                    uncheckMap.put("clock_location_name", userList.get(i).clock_location_name);
                                    uncheckMap.put("clock_location_address", userList.get(i).clock_location_address);
                                    unchecklist.add(uncheckMap);
                                }
                            }
                        }
                        // Unsigned ids are appended to invateList on every successful fetch.
                        for (int i = 0; i < unchecklist.size(); i++) {
                            invateList.add((Integer) unchecklist.get(i).get("user_id"));
                        }
                        // A confirmed meeting never shows the sign-in tile, even for an unsigned
                        // current user.
                        if ("1".equals(is_confirmed)) {
                            showCheck = false;
                        }
                        // Only the signed grid may carry the sign-in tile; the unsigned grid is
                        // built with showCheck false and mode 2.
                        meetCheckAdapter = new MeetCheckAdapter(MeetDetail.this, checklist, showCheck, checkable, 1);
                        gv_check.setAdapter(meetCheckAdapter);
                        meetUnCheckAdapter = new MeetCheckAdapter(MeetDetail.this, unchecklist, false, checkable, 2);
                        gv_uncheck.setAdapter(meetUnCheckAdapter);

                        // Type codes "1" to "5" map to labels; anything else hides the type view.
                        if (type.equals("1")) {
                            tv_type_meetdetail.setText("监理例会");
                            tv_type_meetdetail.setVisibility(View.VISIBLE);
                        } else if (type.equals("2")) {
                            tv_type_meetdetail.setText("专题会");
                            tv_type_meetdetail.setVisibility(View.VISIBLE);
                        } else if (type.equals("3")) {
                            tv_type_meetdetail.setText("项目例会");
                            tv_type_meetdetail.setVisibility(View.VISIBLE);
                        } else if (type.equals("4")) {
                            tv_type_meetdetail.setText("讨论会");
                            tv_type_meetdetail.setVisibility(View.VISIBLE);
                        } else if (type.equals("5")) {
                            tv_type_meetdetail.setText("其他会");
                            tv_type_meetdetail.setVisibility(View.VISIBLE);
                        } else {
                            tv_type_meetdetail.setVisibility(View.GONE);
                        }

                        tv_partic_engineer_meetdetail.setText(particEngineer);
                        tvAddPeopleName.setText(addpeople);

                        huiyiContent = content == null ? "" : content;
                        huiyiSummary = summary == null ? "" : summary;
                        // On a refresh after sign-in or invitation the edit texts keep what the
                        // user typed.
                        if (!updata_sign) {
                            et_content_meetdetail_1.setText(summary);
                            et_content_meetdetail.setText(content);
                        }
                        // These three calls must stay in this order: the first two read
                        // updata_sign and showFujianViewOperating clears it, so moving it earlier
                        // would make the others rebuild and drop the user's picked files.
                        showAddFileView(files, is_confirmed, zuzhirenUserId);
                        showFujianView(replyfiles);
                        showFujianViewOperating(meetDetailInfo.getMsg().meeting.create_user_name,
                                meetDetailInfo.getMsg().meeting.insert_time,
                                confirmed_user_name,
                                meetDetailInfo.getMsg().meeting.confirmed_time,
                                meetDetailInfo.getMsg().meeting.users);


                        Log.i("type", meetDetailInfo.toString() + "");
                        Log.i("type", meetDetailInfo.getMsg().meeting + "");
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                    ToastUtils.shortgmsg(context, "请求失败");
                }
            }
        });
    }

    /**
     * 操作记录显示
     *
     * @param create_user_name 创建人姓名
     * @param insert_time      创建时间
     * @param end_name         完成人
     * @param end_time         完成时间
     * @param users            签到人集合
     */
    private void showFujianViewOperating(String create_user_name, String insert_time, String end_name, String end_time, List<MeetDetailInfo.MsgEntity.MeetingEntity.UsersEntity> users) {
        // Clears the refresh flag, then lists a create entry, one sign-in entry per user with
        // is_sign 1 in server order, and a completion entry only when end_time is not null.
        // Example: two signed users on a confirmed meeting give four rows.
        if (updata_sign) {
            updata_sign = false;
        }

        List<MeetingDetailOperatingInfo> datas = new ArrayList<MeetingDetailOperatingInfo>();
        MeetingDetailOperatingInfo createInfo = new MeetingDetailOperatingInfo();
        createInfo.setName(create_user_name);
        createInfo.setContent("创建");
        createInfo.setTime(TimeTools.parseTimeYMDHM(insert_time));
        datas.add(createInfo);

        for (int i = 0; i < users.size(); i++) {
            MeetDetailInfo.MsgEntity.MeetingEntity.UsersEntity usersEntity = users.get(i);
            if (usersEntity.is_sign == 1) {
                MeetingDetailOperatingInfo info = new MeetingDetailOperatingInfo();
                info.setName(usersEntity.name);
                info.setContent("签到");
                info.setTime(TimeTools.parseTimeYMDHM(usersEntity.sign_time));
                datas.add(info);
            }
        }
        MeetingDetailOperatingInfo endInfo = new MeetingDetailOperatingInfo();
        if (end_time != null) {
            endInfo.setName(end_name);
            endInfo.setContent("完成");
            endInfo.setTime(TimeTools.parseTimeYMDHM(end_time));
            datas.add(endInfo);
        }

        MeetingDetailOperatingAdapter adapter = new MeetingDetailOperatingAdapter(this, datas);
        mFv_meet_detail_operating.setText("操作记录：");
        mFv_meet_detail_operating.setDividerHeight();
        mFv_meet_detail_operating.setData(this,
                false,
                false,
                0,
                adapter);
    }

    /**
     * Skipped during a refresh. Entries whose file does not start with "http" are removed from the
     * server list in place; i-- re-checks the index that now holds the next entry, e.g. [http a,
     * b, http c] drops b and then reads c. An empty result hides the view.
     */
    private void showFujianView(List<MeetDetailInfo.MsgEntity.MeetingEntity.ReplyFilesEntity> replyfiles) {
        if (!updata_sign) {
            if (Util.isListNotNull(replyfiles)) {
                for (int i = 0; i < replyfiles.size(); i++) {
                    MeetDetailInfo.MsgEntity.MeetingEntity.ReplyFilesEntity file = replyfiles.get(i);
                    if (!file.file.startsWith("http")) {
                        replyfiles.remove(i);
                        i--;
                    }
                }
                if (Util.isListNotNull(replyfiles)){
                    List<DefineFile> defineFileList = new ArrayList<>();
                    for (int i = 0; i < replyfiles.size(); i++) {
                        MeetDetailInfo.MsgEntity.MeetingEntity.ReplyFilesEntity file = replyfiles.get(i);
                        DefineFile defineFile = new DefineFile();
                        defineFile.mime = file.file;
                        defineFile.name = file.name;
                        defineFile.fileId = file.meeting_mime_id + "";
                        defineFileList.add(defineFile);
                    }
                    mFv_meet_detail.setVisibility(View.VISIBLE);
                    mFv_meet_detail.setDividerHeight();
                    mFv_meet_detail.setData(this,
                            defineFileList,
                            false,
                            false,
                            0);
                }else {
                    mFv_meet_detail.setVisibility(View.GONE);
                }
            } else {
                mFv_meet_detail.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the share, add-people, back and inviters-detail clicks registered in initClick.
        switch (v.getId()) {
            case R.id.iv_share:
                String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
                Intent share;
                // The all-project share screen needs meeting_belong 2 and at least one related
                // project group; otherwise the ordinary share list opens. Both read
                // meetDetailInfo, so share needs a successful fetch.
                if (meeting_belong==2 && !no_relative_project_groups){//所有项目  如果在所有项目下无项目组的人不显示所有项目  按正常显示
                    share = new Intent(MeetDetail.this, ShareUserLisAllProjectActivity.class);
                }else {
                    share = new Intent(MeetDetail.this, ShareUserListActivity.class);
                }

                share.putExtra("car_title", meetDetailInfo.getMsg().meeting.title);
                share.putExtra("car_type", "4");
                share.putExtra("car_id", meetDetailInfo.getMsg().meeting.meeting_id + "");
                share.putExtra("car_group_id", car_group_id);
                share.putExtra("car_content", meetDetailInfo.getMsg().meeting.content);
                startActivity(share);
                break;
            case R.id.iv_add_people:
                // The picker gets the project id and the unsigned ids; its result returns under
                // MEETPEOPLE to onActivityResult, which merges it and calls addfriend.
                if (meeting_belong==2 && !no_relative_project_groups) {//所有项目

                    Intent add = new Intent(MeetDetail.this, AddMeetInvitePeopleALL.class);
                    add.putExtra("projectid", project_id);
                    add.putIntegerArrayListExtra("invateList", invateList);
                    startActivityForResult(add, MEETPEOPLE);

                } else {
                    Intent add = new Intent(MeetDetail.this, AddMeetInvitePeople.class);
                    add.putExtra("projectid", project_id);
                    add.putIntegerArrayListExtra("invateList", invateList);
                    startActivityForResult(add, MEETPEOPLE);
                }

                break;
            case R.id.ll_base_left: // 返回
                finish();
                break;
            case R.id.tv_add_people_detail: // 详情
                Intent addPeoplelist = new Intent(MeetDetail.this, MeetInvitersListActivity.class);
                addPeoplelist.putExtra("meeting_id", meetingId);
                startActivity(addPeoplelist);
                break;
            default:
                break;
        }
    }

    /**
     * 签到 先判断是否有签名 没有就跳转到签名界面
     */
    private void getSignature(final int type) {
        // Fetches the user's stored signature. If the request fails, or the signature is missing
        // or empty, BaseSignatureActivity is started with the given request code and its result
        // reaches meetingSign through onActivityResult; otherwise the image is downloaded and
        // meetingSign is called directly.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).getString("token", "");
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET
                , ConstantUtils.getUserSignature
                , params
                , new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        //网络不好直接跳到签名界面
                        Intent intent = new Intent(context, BaseSignatureActivity.class);
                        startActivityForResult(intent, type);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("getUserSignature", responseInfo.result.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            if (errcode.equals("200")) {
                                // The msg field itself holds the JSON of the signature object,
                                // parsed a second time here.
                                SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
                                final HttpUtils httpUtils = new HttpUtils();
                                if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
                                    Intent intent = new Intent(context, BaseSignatureActivity.class);
                                    startActivityForResult(intent, type);
                                } else {
                                    // Naming the file after the current millisecond makes each
                                    // download target new; an existing file of that name is
                                    // deleted first.
                                    final String picPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                                    File file = new File(picPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    httpUtils.download(signature.getSignature(), picPath, true, false, new RequestCallBack<File>() {
                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {
                                            // A failed download falls back to drawing a new
                                            // signature, the same as a failed lookup.
                                            Log.e("TAG", "BaseSignatureManage下载失败==");
                                            //网络不好直接跳到签名界面
                                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                                            startActivityForResult(intent, type);
                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<File> responseInfo) {
                                            String s = picPath;
                                            File file = new File(picPath);
                                            //下载成功直接开始签名
                                            meetingSign(file);
                                        }
                                    });
                                }
                            } else {
                                ToastUtils.shortgmsg(context, "请求失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 返回user
     */
    private MeetDetailInfo.MsgEntity.MeetingEntity.UsersEntity getSignUser(int userId) {
        // Returns the first user in the parsed meeting whose user_id matches, or null when none
        // matches or the list is empty; the grid click handlers read is_sign from the result.
        MeetDetailInfo.MsgEntity.MeetingEntity.UsersEntity resutUser = null;
        if (Util.isListNotNull(meetDetailInfo.getMsg().meeting.users)) {
            for (MeetDetailInfo.MsgEntity.MeetingEntity.UsersEntity user : meetDetailInfo.getMsg().meeting.users) {
                if (user.user_id == userId) {
                    resutUser = user;
                    break;
                }
            }
        }
        return resutUser;
    }

    /**
     * 签到 图片上传
     */
    private void meetingSign(File file) {
        // Posts the signature image as the "file" part, with meeting_id and the three clock
        // location values as query parameters. On errcode "200" it clears both lists, sets
        // updata_sign and re-fetches, so the grids are rebuilt while typed text and picked files
        // remain.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.meetingSign;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("meeting_id", meetingId);
        params.addQueryStringParameter("clock_location", clock_location);
        params.addQueryStringParameter("clock_location_name", clock_location_name);
        params.addQueryStringParameter("clock_location_address", clock_location_address);
        params.addBodyParameter("file", file);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.imgmsg(context, "签到失败", false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (errcode.equals("200")) {
                        ToastUtils.imgmsg(context, "签到成功", true);
                        checklist.clear();
                        unchecklist.clear();
                        updata_sign = true;
                        getData();
                    } else {
                        // Any other errcode and a network failure both show the same failure
                        // toast; a non-JSON body is only printed.
                        ToastUtils.imgmsg(context, "签到失败", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private ArrayList<String> getUrl(int type, String mine) {
        ArrayList<String> files;
        if (mine.equals("mine")) {
            files = new ArrayList<>();
            for (int i = 0; i < meetDetailInfo.getMsg().meeting.files.size(); i++) {
                if (meetDetailInfo.getMsg().meeting.files.get(i).type == type) {
                    files.add(meetDetailInfo.getMsg().meeting.files.get(i).file);
                }
            }
        } else {
            files = new ArrayList<>();
            for (int i = 0; i < meetDetailInfo.getMsg().meeting.replyFiles.size(); i++) {
                if (meetDetailInfo.getMsg().meeting.replyFiles.get(i).type == 1) {
                    files.add(meetDetailInfo.getMsg().meeting.replyFiles.get(i).file);
                }
            }
        }

        return files;
    }

    private ArrayList<String> getName(int type, String mine) {
        ArrayList<String> files;
        if (mine.equals("mine")) {
            files = new ArrayList<>();
            for (int i = 0; i < meetDetailInfo.getMsg().meeting.files.size(); i++) {
                if (meetDetailInfo.getMsg().meeting.files.get(i).type == type) {
                    files.add(meetDetailInfo.getMsg().meeting.files.get(i).name);
                }
            }
        } else {
            files = new ArrayList<>();
            for (int i = 0; i < meetDetailInfo.getMsg().meeting.replyFiles.size(); i++) {
                if (meetDetailInfo.getMsg().meeting.replyFiles.get(i).type == type) {
                    files.add(meetDetailInfo.getMsg().meeting.replyFiles.get(i).name);
                }
            }
        }
        return files;
    }

    /**
     * 判断显示类型
     *
     * @param files
     * @param is_confirmed
     */
    private void showAddFileView(List<MeetDetailInfo.MsgEntity.MeetingEntity.FilesEntity> files, String is_confirmed, String zuzhirenUserId) {
        // Chooses the attachment mode: 1 for a confirmed meeting, 3 for the creator or organizer,
        // 2 for everyone else. Nothing is redone during a refresh, so files already picked stay in
        // the view.
        if (!updata_sign) {
            String userId = SpUtils.getInstance(context).getString("user_id", "");

            if ("1".equals(is_confirmed)) {
                judgeFile(files, 1);
            } else if (userId.equals(meetDetailInfo.getMsg().meeting.create_user) || userId.equals(zuzhirenUserId)) {
                judgeFile(files, 3);
            } else {
                judgeFile(files, 2);
            }
        }
    }

    /**
     * 判断文件类型
     *
     * @param files
     * @param judge
     */
    private void judgeFile(List<MeetDetailInfo.MsgEntity.MeetingEntity.FilesEntity> files, int judge) {
        // Drops entries whose file does not start with "http", in place with the same i-- step as
        // showFujianView, then sets the attachment view for the mode. Util.getFileType results 0,
        // 1 and 2 set isExsitPic, isExsitShipin and isExsitYinpin; other results only add the file
        // to the list.
        if (Util.isListNotNull(files)) {
            for (int i = 0; i < files.size(); i++) {
                MeetDetailInfo.MsgEntity.MeetingEntity.FilesEntity file = files.get(i);
                if (!file.file.startsWith("http")) {
                    files.remove(i);
                    i--;
                }
            }
            if (Util.isListNotNull(files)) {
                boolean isExsitPic = false;
                boolean isExsitShipin = false;
                boolean isExsitYinpin = false;

                List<DefineFile> defineFileList = new ArrayList<>();
                for (int i = 0; i < files.size(); i++) {
                    MeetDetailInfo.MsgEntity.MeetingEntity.FilesEntity file = files.get(i);
                    if (Util.getFileType(file.file) == 0) {
                        isExsitPic = true;
                    } else if (Util.getFileType(file.file) == 1) {
                        isExsitShipin = true;
                    } else if (Util.getFileType(file.file) == 2) {
                        isExsitYinpin = true;
                    }

                    DefineFile defineFile = new DefineFile();
                    defineFile.mime = file.file;
                    defineFile.name = file.name;
                    defineFile.fileId = file.meeting_mime_id + "";
                    defineFileList.add(defineFile);
                }

                // With files: mode 1 passes all-false type flags, mode 2 sets only the second
                // picture flag, and mode 3 sets the first and fourth flags of each type and passes
                // true for all three existence flags, so every section is shown even for types
                // with no file.
                switch (judge) {
                    case 1:
                        mAdv_meet_detail.setPicType(false, false, false, false);
                        mAdv_meet_detail.setShipinType(false, false, false, false);
                        mAdv_meet_detail.setYinpinType(false, false, false, false);
                        mAdv_meet_detail.setVisibility(View.VISIBLE);
                        mAdv_meet_detail.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);
                        break;
                    case 2:
                        mAdv_meet_detail.setPicType(false, true, false, false);
                        mAdv_meet_detail.setShipinType(false, false, false, false);
                        mAdv_meet_detail.setYinpinType(false, false, false, false);
                        mAdv_meet_detail.setVisibility(View.VISIBLE);
                        mAdv_meet_detail.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);
                        break;
                    case 3:
                        mAdv_meet_detail.setPicType(true, false, false, true);
                        mAdv_meet_detail.setShipinType(true, false, false, true);
                        mAdv_meet_detail.setYinpinType(true, false, false, true);
                        mAdv_meet_detail.setVisibility(View.VISIBLE);
                        mAdv_meet_detail.setDataType(this, defineFileList, true, true, true);
                        break;
                    default:
                        break;
                }
            } else {
                // When filtering leaves no files, mode 1 hides the view, mode 2 shows an empty
                // view with all type flags false, and mode 3 shows an empty view with only the
                // first flag of each type set.
                switch (judge) {
                    case 1:
                        mAdv_meet_detail.setVisibility(View.GONE);
                        break;
                    case 2:
                        mAdv_meet_detail.setPicType(false, false, false, false);
                        mAdv_meet_detail.setShipinType(false, false, false, false);
                        mAdv_meet_detail.setYinpinType(false, false, false, false);
                        mAdv_meet_detail.setVisibility(View.VISIBLE);
                        mAdv_meet_detail.setDataType(this, new ArrayList(), true, true, true);
                        break;
                    case 3:
                        mAdv_meet_detail.setPicType(true, false, false, false);
                        mAdv_meet_detail.setShipinType(true, false, false, false);
                        mAdv_meet_detail.setYinpinType(true, false, false, false);
                        mAdv_meet_detail.setVisibility(View.VISIBLE);
                        mAdv_meet_detail.setDataType(this, new ArrayList(), true, true, true);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // A null or empty server list hides the view for modes 1 and 2; mode 3 still shows the
            // empty view, as in the filtered-empty case.
            switch (judge) {
                case 1:
                    mAdv_meet_detail.setVisibility(View.GONE);
                    break;
                case 2:
                    mAdv_meet_detail.setVisibility(View.GONE);
                    break;
                case 3:
                    mAdv_meet_detail.setPicType(true, false, false, false);
                    mAdv_meet_detail.setShipinType(true, false, false, false);
                    mAdv_meet_detail.setYinpinType(true, false, false, false);
                    mAdv_meet_detail.setVisibility(View.VISIBLE);
                    mAdv_meet_detail.setDataType(this, new ArrayList(), true, true, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 会议签到人员的adapter
     */
    class MeetCheckAdapter extends BaseAdapter {

        /**
         * mode 1 shows each entry's sign_img in user_pic_sign; mode 2 shows user_pic. When
         * showCheck is true and the screen is not opened from search, position 0 is the sign-in
         * tile and data entries start at position 1.
         */
        private Activity activity;
        private ArrayList data;
        private boolean showCheck;
        private boolean checkable;
        private int mode;

        // 用mode来区分签到和未签到  1 已签到 2 未签到
        public MeetCheckAdapter(Activity activity, ArrayList data, boolean showCheck, boolean checkable, int mode) {

            this.activity = activity;
            this.data = data;
            this.showCheck = showCheck;
            this.checkable = checkable;
            this.mode = mode;
        }

        @Override
        public int getCount() {
            // With the tile the count is one more than the data, e.g. three signed users give four
            // cells and position 2 shows data entry 1; a null list gives just the tile.
            if (showCheck && !"1".equals(search)) {
                return data == null ? 1 : (data.size() + 1);
            } else {
                return data.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        /**
         * View.setBackground exists from API 16, hence the TargetApi annotation.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled cells keep their holder in the tag, so findViewById runs only when a cell
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.item_meet_check, null);
                holder.user_pic = convertView.findViewById(R.id.user_pic);
                holder.name = convertView.findViewById(R.id.name);
                holder.user_pic_sign = convertView.findViewById(R.id.user_pic_sign);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (showCheck && !"1".equals(search)) {
                if (position == 0) {
                    // The tile uses the qiandao drawable and red text; tapping it opens a confirm
                    // dialog and then getSignature(SIGNATURE) when checkable, or a toast when it
                    // is not.
                    holder.user_pic.setBackground(activity.getResources().getDrawable(R.drawable.qiandao));
                    holder.name.setText("点击签到");
                    holder.name.setTextColor(activity.getResources().getColor(R.color.bg_red));
                    holder.user_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //签到
                            if (checkable) {
                                Util.showDialog(context, "提示", "签到", "返回", new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //获取签名后签到
                                        getSignature(SIGNATURE);
                                    }
                                }, null);
                            } else {
                                ToastUtils.imgmsg(context, "当前时间不能签到", false);
                            }
                        }
                    });
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    // position - 1 skips the tile slot when reading data.
                    map = (HashMap<String, Object>) data.get(position - 1);
                    holder.name.setText(String.valueOf(map.get("name")));
                    final HashMap<String, Object> finalMap = map;
                    // A new BitmapUtils is created for every bound cell, with notpivture shown
                    // when an image fails to load.
                    BitmapUtils bitmapUtils = new BitmapUtils(context);
                    bitmapUtils.configDefaultLoadFailedImage(R.drawable.notpivture);
                    if (mode == 1) {
                        bitmapUtils.display(holder.user_pic_sign, (String) finalMap.get("sign_img"));
                        holder.user_pic_sign.setVisibility(View.VISIBLE);
                    } else {
                        bitmapUtils.display(holder.user_pic, (String) finalMap.get("user_pic"));
                    }
                    holder.user_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 先找出对应的user
                            int userId = Util.parseInt(finalMap.get("user_id").toString());
                            MeetDetailInfo.MsgEntity.MeetingEntity.UsersEntity user = getSignUser(userId);
                            if (user.is_sign == 1) {
                                Intent intent = new Intent(MeetDetail.this, MeetCheckDetailActivity.class);
                                intent.putExtra("transmit", user);
                                startActivity(intent);
                            }
                        }
                    });
                }

            } else {
                // Without the tile, positions map straight to data indexes.
                HashMap<String, Object> map = new HashMap<>();
                map = (HashMap<String, Object>) data.get(position);
                holder.name.setText(String.valueOf(map.get("name")));
                final HashMap<String, Object> finalMap = map;
                BitmapUtils bitmapUtils = new BitmapUtils(context);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.notpivture);
                if (mode == 1) {
                    bitmapUtils.display(holder.user_pic_sign, (String) finalMap.get("sign_img"));
                    holder.user_pic_sign.setVisibility(View.VISIBLE);
                } else {
                    bitmapUtils.display(holder.user_pic, (String) finalMap.get("user_pic"));
                }
                holder.user_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 先找出对应的user
                        int userId = Util.parseInt(finalMap.get("user_id").toString());
                        MeetDetailInfo.MsgEntity.MeetingEntity.UsersEntity user = getSignUser(userId);
                        if (user.is_sign == 1) {
                            Intent intent = new Intent(MeetDetail.this, MeetCheckDetailActivity.class);
                            intent.putExtra("transmit", user);
                            startActivity(intent);
                        }
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            public CircleView user_pic;
            public ImageView user_pic_sign;
            public TextView name;
        }

    }

    /**
     * 会议详情页面 结束后 取消高德定位
     */
    @Override
    protected void onDestroy() {
        // Stops the upload queue, then releases the location client; any exception during release
        // is printed so teardown continues.
        super.onDestroy();
        if (uploadQueue != null) {
            uploadQueue.stop();
        }
        try {
            if (mLocationClient != null && mLocationListener != null) {
                // The listener is removed first, then the client is stopped and destroyed.
                mLocationClient.unRegisterLocationListener(mLocationListener);
            }
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *	获取当前项目的相关项目组
     */
    private void getRelativeProjectGroups(){
        // Asks for the related project groups of the stored project_group_id; a non-empty list
        // sets no_relative_project_groups to false and an empty or missing one sets it to true. A
        // failure shows a toast and leaves the flag as it was, true at start, so the ordinary
        // share and invite screens are used.
        netHttpIP = new NetUtill(new MyCallBack<RelativeProjectGroupsEntity>() {
            @Override
            public void onMySucess(RelativeProjectGroupsEntity relativeProjectGroupsEntity) {
                if(relativeProjectGroupsEntity.msg.projectGroups!=null&&!relativeProjectGroupsEntity.msg.projectGroups.isEmpty()){
                    no_relative_project_groups = false;
                }else {
                    no_relative_project_groups = true;
                }
            }

            @Override
            public void onMyFail(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请求异常：" + arg1);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).get("token", null);
        String project_group_id = SpUtils.getInstance(this).get("project_group_id", null);
        params.addHeader("Authorization", token);
        // The project group id is sent as a query parameter, with the token as the Authorization
        // header.
        params.addQueryStringParameter("project_group_id", project_group_id);
        netHttpIP.request(params, ConstantUtils.getRelativeProjectGroups, HttpRequest.HttpMethod.GET);
    }


}
