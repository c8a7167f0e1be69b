/*
 * Shows one tendering record fetched by id, fills in its text, files, photos and three deadlines,
 * and shows or hides buttons and rows by the record's status code and by whether the signed-in
 * user belongs to the publishing unit or is its named auditor. onCreate reads the id, binds views
 * and listeners and reads the local unit and user ids from preferences; then getDatas fetches the
 * record and parseData renders it. Clicks open other screens, edit a deadline through a
 * time-picker popup that posts it to the server, or open opinion popups that send PUT requests.
 * Successful opinion, audit and open-bid requests close the screen, while adding bid units or
 * returning from the bid-situation screen re-fetches the record. getTendering, the three stored
 * deadlines and newTime are the state these steps share.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.bean.GetUsersOfUnit;
import com.mellania.ejianli.bean.ReturnUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce.EngineeringAnnounceDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:资格预审详情
 */
public class RelationDetailActivity extends BaseActivity {

    /**
     * View references assigned in bindViews; bindListener and parseData dereference them, so
     * bindViews has to run first.
     */
    private EditText et_title;
    private LinearLayout ll_pic_list;
    private LinearLayout ll_relation_notice;
    private TextView tv_submit_time;
    private TextView tv_answer_time;
    private TextView tv_file_time;
    private ImageView iv_add_picture;
    private LinearLayout ll_bidding_situation;
    private TextView tv_save;
    private TextView tv_submit;
    private HorizontalScrollView hsv_pic;
    private FujianView fv_web_file;
    private FujianView fv_bindding_file;
    private EditText et_content;
    private ImageView iv_question;
    private LinearLayout ll_content;
    private LinearLayout ll_bid_winning_unit;
    private TextView tv_bid_winning_unit;
    private LinearLayout ll_bidding_file;
    private LinearLayout ll_dytjjz_time;
    private LinearLayout ll_dyjz_time;
    private LinearLayout ll_zgtj_time;
    private LinearLayout ll_pretrial_relation;
    private TextView tv_pretrial_relation;
    private TextView tv_apply_calibration;
    private TextView tv_calibration;
    private TextView tv_notice_name;
    private TextView tv_open_bid;
    private TextView tv_reject;
    private TextView tv_pass;
    private LinearLayout ll_examine_record;
    private TextView tv_auditing;
    private TextView tv_bid_winning_unit_desc;
    private TextView tv_submit_question;

    /**
     * SUBMIT, ANSWER and FILE pick which deadline the time picker edits, and are also sent as the
     * "type" body parameter by putTenderingTime ("1", "2", "3"); the TO_ constants are
     * startActivityForResult request codes, and TO_BIDDING_SITUATION has the same value 7 as the
     * literal request code used for the bid-situation screen.
     */
    private final int SUBMIT = 1;
    private final int ANSWER = 2;
    private final int FILE = 3;
    private final int TO_BID_WINNING_UNIT = 4;
    private final int TO_BIDDING_FILE = 5;
    private final int TO_APPLY_USER = 6;
    private final int TO_BIDDING_SITUATION = 7;

    private List<Integer> mime_ids = new ArrayList<>();
    /**
     * Used by addPictureImageView to scroll the photo strip after the new thumbnail has been laid
     * out.
     */
    private Handler handler = new Handler();
    /**
     * Null until the first successful fetch; replaced on each re-fetch and read by parseData and
     * most onClick branches.
     */
    private GetTendering getTendering;
    private String tendering_id;
    private String local_unit_id;
    private String local_user_id;
    /**
     * Deadlines kept as numeric timestamp strings (they go through Long.parseLong); each holds the
     * value last loaded or last saved and seeds the time picker.
     */
    private String submit_time;
    private String answer_time;
    private String file_time;
    /**
     * Working value of the open time picker; putTenderingTime's success callback reads this field,
     * not its own argument, to update the label.
     */
    private String newTime;
    private String local_user_level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the id must be read before getDatas builds its URL, views bound before
        // listeners and rendering, and the local ids read before parseData compares against them.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_relation_detail);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getDatas();
    }

    /**
     * 获取招标公告资格预审详情
     */
    private void getDatas() {
        // The record id is appended as a path segment of the fetch URL.
        String url = ConstantUtils.getTendering + "/" + tendering_id;
        // The token from preferences, or an empty string if none is stored, goes in the
        // Authorization header of every request on this screen.
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Each callback path after loadStart reports an outcome: loadSuccess on any response,
        // followed by loadNoData or loadNonet when the payload is missing or errcode is not "200",
        // and loadNonet alone on a transport failure.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode is compared as a string; on "200" the msg field is itself the
                    // record's JSON text and is deserialized with JsonUtils.ToGson, otherwise msg
                    // is ignored here.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        getTendering = JsonUtils.ToGson(msg, GetTendering.class);
                        if (getTendering != null) {
                            //数据请求成功，进行数据的解析和控件的初始化
                            parseData();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; loadSuccess has already run, so the
                    // screen keeps whatever it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });
    }

    /**
     * 解析数据
     */
    private void parseData() {
        //设置公告名称
        tv_notice_name.setText(getTendering.tender_announcement_name);
        //预审名称
        if ("2".equals(getTendering.type)) {
            // Only type "2" shows the pretrial name row; an empty name is shown as blank text.
            ll_pretrial_relation.setVisibility(View.VISIBLE);
            if (StringUtil.isNullOrEmpty(getTendering.pretrial_name)) {
                tv_pretrial_relation.setText("");
            } else {
                tv_pretrial_relation.setText(getTendering.pretrial_name);
            }
        } else {
            ll_pretrial_relation.setVisibility(View.GONE);
        }
        //标题
        et_title.setText(getTendering.title);
        //内容
        et_content.setText(getTendering.content);
        //招标文件数组
        List<DefineFile> fileList = new ArrayList<>();
        // tendering_mime may be absent, in which case the file view gets an empty list and is
        // hidden just below.
        if (getTendering.tendering_mime != null) {
            for (GetTendering.TenderingMine tender_mine : getTendering.tendering_mime) {
                DefineFile defineFile = new DefineFile();
                defineFile.mime = tender_mine.mime;
                defineFile.name = tender_mine.name;
                fileList.add(defineFile);
            }
        }
        //判断是不是有招标文件，没有，不显示
        if (Util.isListNotNull(getTendering.tendering_mime)) {
            fv_bindding_file.setVisibility(View.VISIBLE);
        } else {
            fv_bindding_file.setVisibility(View.GONE);
        }
        //设置招标文件的显示
        fv_bindding_file.setText("招标文件：");
        // The file view is given the list even when hidden, so it never keeps entries from an
        // earlier render.
        fv_bindding_file.setData(RelationDetailActivity.this, fileList, false, false, 0);
        //照片和其它文件
        List<DefineFile> web_files = new ArrayList<>();
        // parseData runs again after every re-fetch, so the old thumbnails are cleared first;
        // without this, each reload would append a second copy of every photo.
        ll_pic_list.removeAllViews();
        // Unlike tendering_mime, this list is iterated without a null check, so the response has
        // to carry it; mime_type "1" becomes a thumbnail and every other type goes to the
        // attachment list.
        for (GetTendering.Mime mime : getTendering.mime) {
            if ("1".equals(mime.mime_type)) {
                //照片
                addPictureImageView(mime.mime);
            } else {
                DefineFile defineFile = new DefineFile();
                defineFile.mime = mime.mime;
                defineFile.name = mime.name;
                web_files.add(defineFile);
            }
        }

        //如果没有附件，隐藏文件布局
        if (Util.isListNotNull(web_files)) {
            fv_web_file.setVisibility(View.VISIBLE);
        } else {
            fv_web_file.setVisibility(View.GONE);
        }
        fv_web_file.setText("附件：");
        fv_web_file.setData(RelationDetailActivity.this, web_files, false, false, 0);
        // Each deadline is shown in BAR_YMD form and stored for the picker; when a deadline is
        // null, both its label and its stored value keep what they had.
        if (getTendering.dytjjz_time != null) {
            tv_submit_time.setText(TimeTools.parseTime(getTendering.dytjjz_time, TimeTools.BAR_YMD));
            submit_time = getTendering.dytjjz_time;
        }
        if (getTendering.dyjz_time != null) {
            tv_answer_time.setText(TimeTools.parseTime(getTendering.dyjz_time, TimeTools.BAR_YMD));
            answer_time = getTendering.dyjz_time;
        }
        if (getTendering.zgtj_time != null) {
            tv_file_time.setText(TimeTools.parseTime(getTendering.zgtj_time, TimeTools.BAR_YMD));
            file_time = getTendering.zgtj_time;
        }
        //显示对标书的提问按钮
        if ((getTendering.dytjjz_time != null) && Long.parseLong(getTendering.dytjjz_time) > Long.parseLong(TimeTools.createTime(TimeTools.getCurTime()))) {
            // local_unit_id comes from preferences with a null default, and this and later equals
            // calls are made on it, so a stored unit_id is a precondition for rendering.
            if (!local_unit_id.equals(getTendering.unit_id) && Util.isCurrentUserIsUnit(context)) {
                tv_submit_question.setVisibility(View.VISIBLE);
            } else {
                tv_submit_question.setVisibility(View.GONE);
            }
        } else {
            tv_submit_question.setVisibility(View.GONE);
        }
        // Each status branch sets only the views it names; any other view keeps its layout default
        // or the visibility set by an earlier render, so status "2", for example, leaves the
        // winning-unit row as it was.
        if ("1".equals(getTendering.status)) {
            ll_dytjjz_time.setVisibility(View.VISIBLE);
            ll_dyjz_time.setVisibility(View.VISIBLE);
            ll_zgtj_time.setVisibility(View.VISIBLE);
            ll_bid_winning_unit.setVisibility(View.GONE);
        } else if ("2".equals(getTendering.status)) {
            ll_dytjjz_time.setVisibility(View.VISIBLE);
            ll_dyjz_time.setVisibility(View.VISIBLE);
            ll_zgtj_time.setVisibility(View.VISIBLE);
        } else if ("3".equals(getTendering.status)) {
            //对标书的提问按钮
            if (!local_unit_id.equals(getTendering.unit_id) && Util.isCurrentUserIsUnit(context)) {
                tv_submit_question.setVisibility(View.VISIBLE);
            } else {
                tv_submit_question.setVisibility(View.GONE);
            }
            // The comparison is <=, so a deadline equal to the current value already counts as
            // passed: the publisher gets the open-bid button and all three deadline rows are
            // hidden for everyone.
            if ((getTendering.zgtj_time != null) && Long.parseLong(getTendering.zgtj_time) <= Long.parseLong(TimeTools.createTime(TimeTools.getCurTime()))) {
                //发布单位能看到开标按钮，其他人不能看到
                if (local_unit_id.equals(getTendering.unit_id) && Util.isCurrentUserIsUnit(context)) {
                    tv_open_bid.setVisibility(View.VISIBLE);
                }
                tv_submit_question.setVisibility(View.GONE);
                ll_dytjjz_time.setVisibility(View.GONE);
                ll_dyjz_time.setVisibility(View.GONE);
                ll_zgtj_time.setVisibility(View.GONE);
            } else {
                ll_dytjjz_time.setVisibility(View.VISIBLE);
                ll_dyjz_time.setVisibility(View.VISIBLE);
                ll_zgtj_time.setVisibility(View.VISIBLE);
                tv_open_bid.setVisibility(View.GONE);
            }
            ll_bidding_situation.setVisibility(View.VISIBLE);

        } else if ("4".equals(getTendering.status)) {
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
            tv_submit_question.setVisibility(View.GONE);
            ll_bidding_situation.setVisibility(View.VISIBLE);
            //判断当前用户能不能添加投标单位
            if (local_unit_id.equals(getTendering.unit_id) && Util.isCurrentUserIsUnit(context)) {
                ll_bid_winning_unit.setVisibility(View.VISIBLE);
                ll_bidding_file.setVisibility(View.VISIBLE);
                tv_apply_calibration.setVisibility(View.VISIBLE);
                tv_calibration.setVisibility(View.VISIBLE);
            } else {
                tv_open_bid.setVisibility(View.VISIBLE);
                tv_open_bid.setBackground(getResources().getDrawable(R.color.bg_gray_change));
                tv_open_bid.setText("开标中");
                // bindListener already attached a click listener, which made the view clickable;
                // this call turns that off, and any later setOnClickListener would turn it back
                // on.
                tv_open_bid.setClickable(false);
            }
        } else if ("5".equals(getTendering.status)) {
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
            tv_submit_question.setVisibility(View.GONE);
            tv_bid_winning_unit_desc.setText("拟定标单位及意见");
            ll_bidding_situation.setVisibility(View.VISIBLE);
            //判断当前用户能不能添加投标单位
            if (local_user_id.equals(getTendering.auditor_user)) {
                //审核人
                tv_pass.setVisibility(View.VISIBLE);
                tv_reject.setVisibility(View.VISIBLE);
                ll_bid_winning_unit.setVisibility(View.VISIBLE);
                ll_bidding_file.setVisibility(View.VISIBLE);
                ll_examine_record.setVisibility(View.VISIBLE);
            } else if (Util.isCurrentUserIsUnit(context) && local_unit_id.equals(getTendering.unit_id)) {
                ll_bid_winning_unit.setVisibility(View.VISIBLE);
                ll_bidding_file.setVisibility(View.VISIBLE);
                ll_examine_record.setVisibility(View.VISIBLE);
                tv_auditing.setVisibility(View.VISIBLE);
            } else {
                tv_pass.setVisibility(View.GONE);
                tv_reject.setVisibility(View.GONE);
                tv_auditing.setVisibility(View.VISIBLE);
            }
        } else if ("6".equals(getTendering.status)) {
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
            tv_submit_question.setVisibility(View.GONE);
            ll_bidding_situation.setVisibility(View.VISIBLE);
            //判断当前用户能不能添加投标单位
            if ((local_unit_id.equals(getTendering.unit_id) && Util.isCurrentUserIsUnit(context)) || local_user_id.equals(getTendering.auditor_user)) {
                ll_examine_record.setVisibility(View.VISIBLE);
                ll_bid_winning_unit.setVisibility(View.VISIBLE);
                ll_bidding_file.setVisibility(View.VISIBLE);
                if (!local_user_id.equals(getTendering.auditor_user)) {
                    tv_apply_calibration.setVisibility(View.VISIBLE);
                    tv_calibration.setVisibility(View.VISIBLE);
                }
            } else {
                tv_open_bid.setVisibility(View.VISIBLE);
                tv_open_bid.setBackground(getResources().getDrawable(R.color.bg_gray_change));
                tv_open_bid.setText("开标中");
                tv_open_bid.setClickable(false);
            }
        } else if ("7".equals(getTendering.status)) {
            // Status "7" shows the result rows to every viewer with no role check.
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
            tv_submit_question.setVisibility(View.GONE);
            ll_bidding_situation.setVisibility(View.VISIBLE);
            ll_bid_winning_unit.setVisibility(View.VISIBLE);
            ll_bidding_file.setVisibility(View.VISIBLE);
            ll_examine_record.setVisibility(View.VISIBLE);
        } else {
            // Any status outside "1" to "7", including null, only hides the deadline rows.
            ll_dytjjz_time.setVisibility(View.GONE);
            ll_dyjz_time.setVisibility(View.GONE);
            ll_zgtj_time.setVisibility(View.GONE);
        }
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // Null when the extra is missing; the deadline click branches treat a null id as "no
        // record" and open the picker without the role and deadline checks.
        tendering_id = intent.getStringExtra("tendering_id");
    }

    private void initData() {
        setBaseTitle("资格预审");
        // unit_id defaults to null while user_id and userlevel default to empty strings; the null
        // default matters because equals is called on local_unit_id in parseData and onClick.
        local_unit_id = SpUtils.getInstance(context).getString("unit_id", null);
        local_user_id = SpUtils.getInstance(context).get("user_id", "");
        local_user_level = SpUtils.getInstance(context).get("userlevel", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing or empty selection still calls bidAdd with an empty list, so the server is
        // sent an empty bid_units list rather than nothing.
        if (resultCode == RESULT_OK && requestCode == TO_BID_WINNING_UNIT) {
            List<ReturnUnit> units = (List<ReturnUnit>) data.getSerializableExtra("units");
            if (units != null && units.size() > 0) {
                bidAdd(units);
            } else {
                List<ReturnUnit> units1 = new ArrayList<>();
                bidAdd(units1);
            }
        } else if (resultCode == RESULT_OK && requestCode == TO_APPLY_USER) {
            // Only the first returned user is used; that user's id becomes auditor_user and the
            // calibration popup is opened with status 5. An empty result does nothing.
            List<GetUsersOfUnit.UserInfo> datas = new ArrayList<>();
            datas = (List<GetUsersOfUnit.UserInfo>) data.getSerializableExtra("users");
            if (datas != null && datas.size() > 0) {
                //发起定标单
                showCalibrationPw(5, datas.get(0).user_id, null, null);
            }

        } else if (resultCode == RESULT_OK && requestCode == TO_BIDDING_SITUATION) {
            //投标情况
            getDatas();
        }
    }

    /**
     * 发标添加投标单位
     */
    private void bidAdd(List<ReturnUnit> units) {
        // Copies unit_id and unit_name from each selected ReturnUnit into an UploadUnit, then
        // serializes the wrapper with JsonUtils.toJSonStr as a UTF-8 JSON request body.
        BidAddData data = new BidAddData();
        List<UploadUnit> unitList = new ArrayList<>();
        for (ReturnUnit returnUnit : units) {
            UploadUnit uploadUnit = new UploadUnit();
            uploadUnit.unit_id = returnUnit.unit_id;
            uploadUnit.name = returnUnit.unit_name;
            unitList.add(uploadUnit);
        }
        data.bid_units = unitList;
        data.tendering_id = tendering_id;
        String url = ConstantUtils.bidAddData;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        try {
            // UTF-8 is always supported by Java, so the catch does not run in practice.
            params.setBodyEntity(new StringEntity(JsonUtils.toJSonStr(data), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "添加成功");
                        // On success the record is fetched again instead of being patched locally,
                        // so parseData redraws everything including photos.
                        getDatas();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }

    /**
     * One request-body entry built from a ReturnUnit in bidAdd.
     */
    private class UploadUnit {
        public String unit_id;
        public String name;
    }

    /**
     * Request body for bidAdd: the selected units plus the record id.
     */
    private class BidAddData {
        public List<UploadUnit> bid_units;
        public String tendering_id;
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first for every click; ids without a case here, such as
        // save, submit, add-picture and the pretrial row, reach only that and the default branch.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            //关联的招标公告的详情
            case R.id.ll_relation_notice:
                Intent relation_notice = new Intent(context, EngineeringAnnounceDetailActivity.class);
                relation_notice.putExtra("tender_announcement_id", getTendering.tender_announcement_id);
                startActivity(relation_notice);
                break;
            //答疑提交截止时间
            case R.id.tv_submit_time:
                // With a record id, only the publishing unit may edit a deadline and only while it
                // is still in the future; for anyone else, or after the deadline, the click
                // silently does nothing.
                if (tendering_id != null) {
                    //判断当前用户是不能点击这个时间
                    if (local_unit_id.equals(getTendering.unit_id) && Util.isCurrentUserIsUnit(context)) {
                        //判断当前时间有没有过投标截止时间
                        if ((getTendering != null) && getTendering.dytjjz_time != null && Long.parseLong(getTendering.dytjjz_time) > Long.parseLong(TimeTools.createTime(TimeTools.getCurTime()))) {
                            showTimePicker(SUBMIT);
                        }
                    }
                } else {
                    showTimePicker(SUBMIT);
                }
                break;
            //答疑截止时间
            case R.id.tv_answer_time:
                if (tendering_id != null) {
                    //判断当前用户是不能点击这个时间
                    if (local_unit_id.equals(getTendering.unit_id) && Util.isCurrentUserIsUnit(context)) {
                        //判断当前时间有没有过投标截止时间
                        if ((getTendering != null) && getTendering.dyjz_time != null && Long.parseLong(getTendering.dyjz_time) > Long.parseLong(TimeTools.createTime(TimeTools.getCurTime()))) {
                            showTimePicker(ANSWER);
                        }
                    }
                } else {
                    showTimePicker(ANSWER);
                }
                break;
            //投标文件递交时间
            case R.id.tv_file_time:
                if (tendering_id != null) {
                    //判断当前用户是不能点击这个时间
                    if (local_unit_id.equals(getTendering.unit_id) && Util.isCurrentUserIsUnit(context)) {
                        //判断当前时间有没有过投标截止时间
                        if ((getTendering != null) && getTendering.zgtj_time != null && Long.parseLong(getTendering.zgtj_time) > Long.parseLong(TimeTools.createTime(TimeTools.getCurTime()))) {
                            showTimePicker(FILE);
                        }
                    }
                } else {
                    showTimePicker(FILE);
                }
                break;
            //投标情况
            case R.id.ll_bidding_situation:
                // Status "3": type starts at "1", becomes "2" if the user's unit appears in units,
                // and becomes "3" if it is the publishing unit; the publisher check runs last, so
                // a publisher also listed in units gets "3".
                if ("3".equals(getTendering.status)) {
                    String type = "1";
                    for (int i = 0; i < getTendering.units.size(); i++) {
                        if (Util.isCurrentUserIsUnit(context) && Util.getLocalUnitId(context).equals(getTendering.units.get(i).unit_id)) {
                            type = "2";
                        }
                    }
                    if (Util.isCurrentUserIsUnit(context) && Util.getLocalUnitId(context).equals(getTendering.unit_id)) {
                        type = "3";
                    }
                    intent = new Intent(context, TenderConditionsActivity.class);
                    intent.putExtra("situations", (Serializable) getTendering.situations);
                    intent.putExtra("type", type);
                    intent.putExtra("tendering_id", tendering_id);
                    // The literal 7 equals TO_BIDDING_SITUATION, so onActivityResult re-fetches
                    // when this screen returns RESULT_OK.
                    startActivityForResult(intent, 7);
                } else {
                    // For other statuses the status string is parsed as an integer; at 4 or above
                    // the tender-situation document is opened, while below 4 the click does
                    // nothing.
                    if (Integer.parseInt(getTendering.status) >= 4) {
                        //查看投标情况一览表
                        Util.openAllFile(context, getTendering.tender_situation, "投标情况一览表");
                    }
                }
                break;
            // Reject sends status 6 and pass sends status 7 to auditorBid, each through the
            // opinion popup.
            case R.id.tv_reject:
                showAuditorBidPw(6);
                break;
            case R.id.tv_pass:
                showAuditorBidPw(7);
                break;
            //拟定标单位
            case R.id.ll_bid_winning_unit:
                //如果是审核人，弹出定标意见
                if (local_user_id.equals(getTendering.auditor_user)) {
                    showCalibrationPw(0, "0", getTendering.bid_unit.bid_opinion, getTendering.bid_unit.bid_unit_name);
                } else {
                    //判断状态
                    if ("5".equals(getTendering.status) || "7".equals(getTendering.status)) {
                        showCalibrationPw(0, "0", getTendering.bid_unit.bid_opinion, getTendering.bid_unit.bid_unit_name);
                    } else {
                        //判断当前用户能不能添加投标单位
                        if (Util.isCurrentUserIsUnit(context) && local_unit_id.equals(getTendering.unit_id)) {
                            //去除自身的数据
                            List<GetTendering.Unit> units = new ArrayList<>();
                            if (getTendering.units != null) {
                                for (int i = 0; i < getTendering.units.size(); i++) {
                                    if (!getTendering.unit_id.equals(getTendering.units.get(i).unit_id)) {
                                        if (getTendering != null && getTendering.bid_unit != null && getTendering.bid_unit.bid_unit_id != null) {
                                            String[] arr = getTendering.bid_unit.bid_unit_id.split(",");
                                            if (useLoop(arr, getTendering.units.get(i).unit_id)) {
                                                // The flag is set on the shared objects inside
                                                // getTendering.units and is never cleared here, so
                                                // marks persist until the next fetch replaces the
                                                // record.
                                                getTendering.units.get(i).is_selected = true;
                                            }
                                        }
                                        units.add(getTendering.units.get(i));
                                    }
                                }
                            }
                            //跳转选择拟定标单位
                            intent = new Intent(context, WinningBidUnitActivity.class);
                            intent.putExtra("units", (Serializable) units);
                            startActivityForResult(intent, TO_BID_WINNING_UNIT);
                        }
                    }

                }
                break;
            //投标文件（定标单）
            case R.id.ll_bidding_file:
                //相关单位
                //去除自身的数据
                List<GetTendering.Unit> biddingunits = new ArrayList<>();
                if (getTendering.units != null) {
                    for (int i = 0; i < getTendering.units.size(); i++) {
                        if (!getTendering.unit_id.equals(getTendering.units.get(i).unit_id)) {
                            biddingunits.add(getTendering.units.get(i));
                        }
                    }
                }
                //跳转投标文件（定标单）
                intent = new Intent(context, BiddingFileActivity.class);
                intent.putExtra("units", (Serializable) biddingunits);
                startActivityForResult(intent, TO_BIDDING_FILE);
                break;
            //审核记录
            case R.id.ll_examine_record:
                //审核记录
                Intent record = new Intent(context, ExamineRecordActivity.class);
                // The auditor data is passed as a Serializable extra, so its runtime type must
                // implement Serializable.
                record.putExtra("auditor", (Serializable) getTendering.auditor);
                startActivity(record);
                break;
            //提交对标书的提问
            case R.id.tv_submit_question:
                Intent submission = new Intent(context, SubmissionActivity.class);
                submission.putExtra("tendering_id", tendering_id);
                submission.putExtra("unit_id", getTendering.unit_id);
                startActivity(submission);
                break;
            //开标
            case R.id.tv_open_bid:
                // Sends the open-bid request at once, without a confirmation step.
                openTheBid();
                break;
            //申请定标人
            case R.id.tv_apply_calibration:
                // The chosen user comes back through TO_APPLY_USER and leads to the calibration
                // popup with status 5.
                intent = new Intent(context, AuditorActivity.class);
                intent.putExtra("unit_id", getTendering.unit_id);
                startActivityForResult(intent, TO_APPLY_USER);
                break;
            case R.id.tv_calibration:
                //发起定标单
                showCalibrationPw(7, null, null, null);
                break;
            //答疑
            case R.id.iv_question:
                // Hands the record id, publishing unit, both question deadlines and the unit list
                // to the question-and-answer screen.
                intent = new Intent(context, ReplyToAnswerActivity.class);
                intent.putExtra("tendering_id", tendering_id);
                intent.putExtra("unit_id", getTendering.unit_id);
                intent.putExtra("dytjjz_time", getTendering.dytjjz_time);
                intent.putExtra("dyjz_time", getTendering.dyjz_time);
                Bundle bundle = new Bundle();
                bundle.putSerializable("units", (Serializable) getTendering.units);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //是否通过审核人的审核
    private void showAuditorBidPw(int status) {
        // Reuses the calibration popup layout; its title and unit-name rows are left as the layout
        // defines them, and only the opinion box and submit button are wired here.
        PopupWindow pw_auditorbid;
        pw_auditorbid = new PopupWindow(context);
        pw_auditorbid.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_auditorbid.setWidth((int) (Util.getScreenWidth(context) * 0.9));
        View view = View.inflate(context, R.layout.pw_calibration, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        EditText et_calibration = (EditText) view.findViewById(R.id.et_calibration);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        final PopupWindow finalPw_auditorbid = pw_auditorbid;
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalPw_auditorbid != null && finalPw_auditorbid.isShowing()) {
                    finalPw_auditorbid.dismiss();
                }
            }
        });
        final PopupWindow finalPw_auditorbid1 = pw_auditorbid;
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty opinion only shows a toast and keeps the popup open.
                if (TextUtils.isEmpty(et_calibration.getText())) {
                    ToastUtils.shortgmsg(context, "必须输入意见");
                } else {
                    // The request is sent and the popup closed at once; the outcome arrives later
                    // as a toast and, on success, closes the activity.
                    auditorBid(status, et_calibration.getText().toString());
                    finalPw_auditorbid1.dismiss();
                }
            }
        });
        // Dims the screen before showing; the dismiss listener restores full opacity, and every
        // way of closing the popup (close icon, submit, outside touch, back) goes through it.
        Util.setScreenAlpha(RelationDetailActivity.this, 0.7f);
        pw_auditorbid.setContentView(view);
        // A background drawable together with outside-touchable and focusable makes taps outside
        // the popup and the back key dismiss it.
        pw_auditorbid.setBackgroundDrawable(new BitmapDrawable());
        pw_auditorbid.setFocusable(true);
        pw_auditorbid.setOutsideTouchable(true);
        pw_auditorbid.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_auditorbid.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        // Registered after showAtLocation, but it still applies to the later dismissal.
        pw_auditorbid.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(RelationDetailActivity.this, 1f);
            }
        });
    }

    //开标
    private void openTheBid() {
        // PUT with the record id in the body while a progress dialog is shown; a "200" reply
        // closes this screen, any other errcode toasts the server message, and a transport failure
        // toasts a network hint.
        String url = ConstantUtils.openTheBid;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_id", tendering_id);
        final Dialog dialog = Util.createProgressDialog(context, "正在开标");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // The dialog is dismissed before parsing, so a malformed reply leaves no dialog
                // and only a log entry.
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "成功");
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }

    //定标意见
    private void showCalibrationPw(int status, String auditor_user, String option, String unit_name) {
        // Two modes: with option null the popup is an editable opinion form that calls
        // submissionBid with the given status and auditor_user; with option non-null it becomes a
        // read-only result view, and unit_name must then be non-null because it is split.
        PopupWindow pw_calibration;
        pw_calibration = new PopupWindow(context);
        pw_calibration.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_calibration.setWidth((int) (Util.getScreenWidth(context) * 0.9));
        View view = View.inflate(context, R.layout.pw_calibration, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
        TextView tv_unit_name_desc = (TextView) view.findViewById(R.id.tv_unit_name_desc);
        EditText et_calibration = (EditText) view.findViewById(R.id.et_calibration);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        tv_title.setText("定标意见");
        if (option != null) {
            tv_submit.setVisibility(View.GONE);
            et_calibration.setText(option);
            et_calibration.setEnabled(false);
            tv_title.setText("拟定标结果");
            tv_unit_name.setVisibility(View.VISIBLE);
            tv_unit_name_desc.setVisibility(View.VISIBLE);
            //拆分单位名称
            String[] names = unit_name.split(",");
            // split drops trailing empty strings, so a string made only of commas gives an empty
            // array and a blank label; the initial newline value is always overwritten when the
            // first name is taken.
            if (names.length > 0) {
                String final_name = "\n";
                for (int i = 0; i < names.length; i++) {
                    if (i == 0) {
                        final_name = names[i];
                    } else {
                        final_name = final_name + "\n" + names[i];
                    }
                }
                tv_unit_name.setText(final_name);
            } else {
                tv_unit_name.setText("");
            }
        }
        final PopupWindow finalPw_calibration = pw_calibration;
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalPw_calibration != null && finalPw_calibration.isShowing()) {
                    finalPw_calibration.dismiss();
                }
            }
        });
        final PopupWindow finalPw_calibration1 = pw_calibration;
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the audit popup: an empty opinion blocks submission, and the popup
                // closes right after the request is sent.
                if (TextUtils.isEmpty(et_calibration.getText())) {
                    ToastUtils.shortgmsg(context, "必须输入意见");
                } else {
                    submissionBid(status, et_calibration.getText().toString(), auditor_user);
                    finalPw_calibration1.dismiss();
                }
            }
        });
        Util.setScreenAlpha(RelationDetailActivity.this, 0.7f);
        pw_calibration.setContentView(view);
        pw_calibration.setBackgroundDrawable(new BitmapDrawable());
        pw_calibration.setFocusable(true);
        pw_calibration.setOutsideTouchable(true);
        pw_calibration.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_calibration.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        pw_calibration.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(RelationDetailActivity.this, 1f);
            }
        });
    }

    /**
     * 时间选择器
     *
     * @param type
     */
    private void showTimePicker(final int type) {
        // Seeds newTime from the stored deadline of the chosen type; any type other than SUBMIT or
        // ANSWER edits the file deadline.
        if (type == SUBMIT) {
            newTime = submit_time;
        } else if (type == ANSWER) {
            newTime = answer_time;
        } else {
            newTime = file_time;
        }
        PopupWindow pw_timepicker;
        pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        // With no stored deadline, the default is the end of the current day: the first 11
        // characters of the current-time string plus " 23:59:59", converted by createTime; the
        // picker itself is left at its own initial position.
        if (newTime == null) {
            newTime = TimeTools.createTime(TimeTools.getCurTime().substring(0, 11) + " 23:59:59");
        } else {
            tpv_base.setTime(TimeTools.parseTime(newTime));
        }
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String times) {
                //取所选日期当天的最后一秒
                newTime = TimeTools.createTime(times.substring(0, 11) + " 23:59:59");
            }
        });
        //pw 提交按钮的逻辑
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends newTime as it stands at the tap; the popup is closed right away and the
                // label changes only when the server replies "200".
                putTenderingTime(type, newTime);
                pw_timepicker.dismiss();
            }
        });
        //pw 取消按钮逻辑
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        Util.setScreenAlpha(RelationDetailActivity.this, 0.7f);
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Anchored at the bottom and full width, unlike the opinion popups, which are centred at
        // 90% width.
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(RelationDetailActivity.this, 1f);
            }
        });
    }

    /**
     * 设置三个时间接口
     *
     * @param type
     * @param time
     */
    private void putTenderingTime(final int type, String time) {
        // POST with the record id, the deadline type as "1", "2" or "3", and the new timestamp.
        String url = ConstantUtils.putTenderingTime;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_id", tendering_id);
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("time", time);
        final Dialog dialog = Util.createProgressDialog(context, "新建");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");

                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "成功");
                        //更新对应的时间显示
                        if (type == SUBMIT) {
                            if (newTime != null) {
                                tv_submit_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
                                submit_time = newTime;
                            } else {
                                submit_time = TimeTools.createTime(TimeTools.getCurTime().substring(0, 11) + " 23:59:59");
                                tv_submit_time.setText(TimeTools.parseTime(submit_time, TimeTools.BAR_YMD));
                            }

                        } else if (type == ANSWER) {
                            if (newTime != null) {
                                tv_answer_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
                                answer_time = newTime;
                            } else {
                                answer_time = TimeTools.createTime(TimeTools.getCurTime().substring(0, 11) + " 23:59:59");
                                tv_answer_time.setText(TimeTools.parseTime(answer_time, TimeTools.BAR_YMD));
                            }
                        } else {
                            if (newTime != null) {
                                tv_file_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
                                file_time = newTime;
                            } else {
                                file_time = TimeTools.createTime(TimeTools.getCurTime().substring(0, 11) + " 23:59:59");
                                tv_file_time.setText(TimeTools.parseTime(file_time, TimeTools.BAR_YMD));
                            }
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A transport failure shows the library's own failure text rather than a fixed
                // message.
                ToastUtils.shortgmsg(context, s);
            }
        });
    }

    private void bindListener() {
        // Every listener is this activity; onClick tells the sources apart by view id.
        ll_relation_notice.setOnClickListener(this);
        ll_pretrial_relation.setOnClickListener(this);
        iv_add_picture.setOnClickListener(this);
        tv_submit_time.setOnClickListener(this);
        tv_answer_time.setOnClickListener(this);
        tv_file_time.setOnClickListener(this);
        ll_bidding_situation.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_question.setOnClickListener(this);
        ll_bid_winning_unit.setOnClickListener(this);
        ll_bidding_file.setOnClickListener(this);
        tv_calibration.setOnClickListener(this);
        tv_submit_question.setOnClickListener(this);
        tv_open_bid.setOnClickListener(this);
        tv_apply_calibration.setOnClickListener(this);
        tv_reject.setOnClickListener(this);
        tv_pass.setOnClickListener(this);
        ll_examine_record.setOnClickListener(this);
    }

    private void bindViews() {
        // Needs the layout already set by setViewTitleAndLoad in onCreate, or every lookup returns
        // null.
        ll_relation_notice = (LinearLayout) findViewById(R.id.ll_relation_notice);
        tv_notice_name = (TextView) findViewById(R.id.tv_notice_name);
        ll_pretrial_relation = (LinearLayout) findViewById(R.id.ll_pretrial_relation);
        tv_pretrial_relation = (TextView) findViewById(R.id.tv_pretrial_relation);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        fv_bindding_file = (FujianView) findViewById(R.id.fv_bindding_file);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
        iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
        fv_web_file = (FujianView) findViewById(R.id.fv_web_file);
        tv_submit_time = (TextView) findViewById(R.id.tv_submit_time);
        tv_answer_time = (TextView) findViewById(R.id.tv_answer_time);
        tv_file_time = (TextView) findViewById(R.id.tv_file_time);
        ll_bidding_situation = (LinearLayout) findViewById(R.id.ll_bidding_situation);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit_question = (TextView) findViewById(R.id.tv_submit_question);
        iv_question = (ImageView) findViewById(R.id.iv_question);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_bid_winning_unit = (LinearLayout) findViewById(R.id.ll_bid_winning_unit);
        tv_bid_winning_unit = (TextView) findViewById(R.id.tv_bid_winning_unit);
        ll_bidding_file = (LinearLayout) findViewById(R.id.ll_bidding_file);
        tv_calibration = (TextView) findViewById(R.id.tv_calibration);
        ll_dytjjz_time = (LinearLayout) findViewById(R.id.ll_dytjjz_time);
        ll_dyjz_time = (LinearLayout) findViewById(R.id.ll_dyjz_time);
        ll_zgtj_time = (LinearLayout) findViewById(R.id.ll_zgtj_time);
        tv_open_bid = (TextView) findViewById(R.id.tv_open_bid);
        tv_apply_calibration = (TextView) findViewById(R.id.tv_apply_calibration);
        tv_reject = (TextView) findViewById(R.id.tv_reject);
        tv_pass = (TextView) findViewById(R.id.tv_pass);
        ll_examine_record = (LinearLayout) findViewById(R.id.ll_examine_record);
        tv_auditing = (TextView) findViewById(R.id.tv_auditing);
        tv_bid_winning_unit_desc = (TextView) findViewById(R.id.tv_bid_winning_unit_desc);
    }

    private void addPictureImageView(String picPath) {
        // Each photo gets its own inflated item sized 60dp by 60dp with a 10dp right margin; the
        // upload mark is hidden by default.
        View view = LayoutInflater.from(RelationDetailActivity.this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        iv_mark.setVisibility(View.GONE);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        if (picPath.startsWith("http")) {
            iv_mark.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    iv.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    iv.setImageResource(R.drawable.picture_suoluetu);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        } else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        }
        ll_pic_list.addView(view, params);
        // Scrolling is posted so it runs after the strip has been laid out with the new child;
        // scrolling at once would use the old width and stop short of the new thumbnail.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * 提交定标意见
     */
    private void submissionBid(int status, String opinion, String auditor_user) {
        // PUT with record id, opinion, status and, when given, auditor_user; there is no progress
        // dialog. Callers pass status 5 with the chosen auditor or 7 with none, and a "200" reply
        // closes this screen.
        String url = ConstantUtils.submissionBid;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        //定标
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_id", tendering_id);
        params.addBodyParameter("opinion", opinion);
        params.addBodyParameter("status", status + "");
        if (auditor_user != null) {
            params.addBodyParameter("auditor_user", auditor_user);
        }
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");

                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "成功");
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }

    /**
     * 审核人审核结果
     */
    private void auditorBid(int status, String opinion) {
        // PUT with record id, the auditor's opinion and status 6 (reject) or 7 (pass) under a
        // progress dialog; a "200" reply closes this screen, and any other reply toasts the server
        // message.
        String url = ConstantUtils.auditorBid;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_id", tendering_id);
        params.addBodyParameter("opinion", opinion);
        params.addBodyParameter("status", status + "");
        final Dialog dialog = Util.createProgressDialog(context, "审核中...");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");

                    if ("200".equals(str)) {
                        ToastUtils.shortgmsg(context, "成功");
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
    }


    /**
     * 判断时间是否正确
     *
     * @return
     */
    private boolean timeIsNotRight() {
        // Missing deadlines parse as 0, and the ordering checks are skipped when the file or
        // answer deadline is missing.
        Long tjjz_time = 0L;
        Long dyjz_time = 0L;
        Long tbwj_time = 0L;
        if (submit_time != null) {
            tjjz_time = Long.parseLong(submit_time);
        } else {
            tjjz_time = 0L;
        }
        if (answer_time != null) {
            dyjz_time = Long.parseLong(answer_time);
        } else {
            dyjz_time = 0L;
        }
        if (file_time != null) {
            tbwj_time = Long.parseLong(file_time);
        } else {
            tbwj_time = 0L;
        }
        if (tbwj_time != 0 && dyjz_time != 0 && tbwj_time != 0) {
            UtilLog.e("tag", tjjz_time + "--" + dyjz_time + "--" + tbwj_time);
            // The file-deadline check runs first, so if both orderings are broken only its message
            // appears. For example, submit 100, answer 90, file 120 passes the first check and
            // fails the second, which returns true.
            if (tbwj_time < dyjz_time) {
                ToastUtils.shortgmsg(context, "投标文件递交时间不能小于答疑截止时间");
                return true;
            } else if (dyjz_time < tjjz_time) {
                ToastUtils.shortgmsg(context, "答疑截止时间不能小于答疑提交时间");
                return true;
            }
        }
        return false;
    }

    public static boolean useLoop(String[] arr, String targetValue) {
        // Exact, case-sensitive match with no trimming, so an id list written "a, b" matches "a"
        // but not "b"; a null target returns false.
        for (String s : arr) {
            if (s.equals(targetValue))
                return true;
        }
        return false;
    }

}
