/*
 * Shows, edits, uploads and approves one project work report for a project group; the "type" extra
 * picks weekly, monthly or daily. onCreate reads the intent and stored preferences, binds the
 * views and builds the week strip or day grid from the passed weeks and reports lists. getData
 * then fetches the selected report, and parseData and setIsVisible fill the text, the attachments
 * and the two title buttons from unit type, user level, ownership and review status. Choosing a
 * week or a day rewrites week or day and fetches again. The second title button sends text, new
 * pictures and deletions as a multipart request, and the first approves the current report. After
 * either action the matching entry in reports gets its new status locally, so its status dot
 * redraws, and the report is reloaded.
 */
package com.mellania.ejianli.base.project;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.MonthReportDetialInfo;
import com.mellania.ejianli.bean.MonthWeekDayListInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivityAddController;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.CapitalUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthReportActivity extends BaseActivityAddController {
    private EditText edt_content;
    private LinearLayout ll_add_pic;
    private ImageView iv_add_pic;
    /**
     * Authorization header value read from preferences; it is attached to every request this
     * screen makes.
     */
    private String token;
    private String project_group_id;
    /**
     * Report kind as a string: "1" week, "2" month, "3" day, as the branches in getData,
     * setReportTitle and uploadPic use it.
     */
    private String type;
    private String year;
    private String month;
    private String week;
    private String day;
    /**
     * When true, setIsVisible locks the editor and hides the add-picture button whatever the
     * user's role.
     */
    private boolean isHistory;
    private String localUserId;
    /**
     * User level from UserTools: levels 1 and 2 may approve, level 4 may upload over another
     * user's pending report, and levels 1 to 4 may upload when nothing is filed yet.
     */
    private int level;
    private String is_verified;
    private FujianView fv_data;
    public static final String MSG = "msg";
    private MonthReportDetialInfo.Report report;
    private MonthReportDetialInfo monthReportInfo;
    private LinearLayout ll_week_report;
    /**
     * Local paths of pictures picked since the last load or upload, one per thumbnail added to
     * ll_add_pic; uploadPic sends each as a file.
     */
    private List<String> pictureFileList = new ArrayList<>();
    private ChildAdapter childAdapter;
    /**
     * Attachments to delete; uploadPic sends them as a Gson JSON array ([] when empty), and the
     * list is cleared after a successful upload or a week change.
     */
    private List<DelFile> delFiles = new ArrayList<>();
    private LinearLayout ll_days;
    private GridView gv_day;
    /**
     * Week numbers as strings, e.g. "3"; each becomes a zero-based index into reports by
     * subtracting one.
     */
    private ArrayList<String> weeks = new ArrayList<>();
    /**
     * Per-period status list from the intent, indexed by day of month minus one in the day grid or
     * by week number minus one in the week strip.
     */
    private List<MonthWeekDayListInfo.ReportList> reports = new ArrayList<>();
    private TextView tv_week_num;
    private String title = null;
    /**
     * Zero-based index into reports of the selected day; -2 until a day is drawn as checked or
     * clicked.
     */
    private int chooseDay = -2;
    /**
     * Zero-based index into reports of the shown week; -2 means not yet derived, which lets
     * initData compute it once from week.
     */
    private int weekPosition = -2;
    /**
     * Unit type from preferences; only "4" gets upload or approval controls and the reward check
     * after upload.
     */
    private String unitType;
    private RedPaperUtil redPaperUtil = null;
    /**
     * Created on the first upload and stopped in onDestroy.
     */
    private RequestQueue mQueue;

    // 添加图片的ImageView
    private void addPictureImageView(String picturePath) {

        // A new BitmapUtils is made per thumbnail, using the loading image both as placeholder and
        // as the failure image.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view
                .findViewById(R.id.iv_is_upload_sign);

        // Each thumbnail is a 60dp square with a 10dp right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
        bitmapUtils.display(iv, picturePath);

        // 设置是否已经打标
        iv_mark.setVisibility(View.INVISIBLE);

        // Every added thumbnail raises the child count that onRight2Click reads to decide whether
        // there is content to send.
        ll_add_pic.addView(view, params);
    }

    /**
     * Reloads the report for the current type and period. Unsent text and picked pictures are
     * dropped first, so switching week or day, or reloading after upload or approval, starts from
     * the server copy.
     */
    private void getData() {
        //清空上传的时候控件里面残留的内容
        ll_add_pic.removeAllViews();
        pictureFileList.clear();
        edt_content.setText("");
        String url = ConstantUtils.getReport;
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", token);
        requestParams.addQueryStringParameter("project_group_id", project_group_id);
        requestParams.addQueryStringParameter("type", type);
        requestParams.addQueryStringParameter("year", year);
        // Period keys depend on type: week for "1", month for "2", month and day for "3"; year is
        // sent in every case.
        if (type.equals("1")) {
            requestParams.addQueryStringParameter("week", week);
        } else if (type.equals("2")) {
            requestParams.addQueryStringParameter("month", month);
        }
        if (type.equals("3")) {
            requestParams.addQueryStringParameter("month", month);
            requestParams.addQueryStringParameter("day", day);
        }
        Log.i("getReport", type + "-" + year + "-" + month + "-" + week + "-" + day + "-");
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        // On failure the callback only dismisses the dialog and toasts; on success it reads
        // errcode and msg from the JSON body.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "加载失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                Log.i("getReport", result.result.toString());
                loadSuccess();
                dialog.dismiss();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // On "200", msg holds the report JSON and is mapped to MonthReportDetialInfo.
                    // A null report means nothing is filed for this period, so setIsVisible shows
                    // the not-uploaded controls.
                    if (errcode.equals("200")) {
                        monthReportInfo = JsonUtils.ToGson(msg, MonthReportDetialInfo.class);
                        if (monthReportInfo.report != null) {
                            report = monthReportInfo.report;
                            parseData();
                        } else {
                            setIsVisible();
                            ToastUtils.shortgmsg(context, "没有数据");
                        }
                    } else {
                        // Other codes still refresh the buttons from the current state before the
                        // error toast.
                        setIsVisible();
                        ToastUtils.shortgmsg(context, "加载失败,请检查网络");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fills the editor from report, copies its review status and refreshes the buttons. The
     * attachment view is shown only when report has at least one mime entry.
     */
    private void parseData() {
        if (report.content != null) {
            edt_content.setText(report.content);
        }
        is_verified = report.is_verified;
        setIsVisible();
        if (report == null || (report != null && (report.mimes == null || report.mimes.size() <= 0))) {
            fv_data.setVisibility(View.GONE);
        } else {
            addData(report.mimes);
            fv_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 修改view的逻辑
     */
    private void setIsVisible() {
        // Button and editor rules: history mode locks everything, and any unit type other than "4"
        // allows nothing. Otherwise a pending report ("0") offers approval to levels 1 and 2 and
        // upload to its owner or level 4, an approved one ("1") locks everything, and a missing
        // report allows upload for levels 1 to 4.
        if (isHistory) {//是否是查看历史周报
            edt_content.setEnabled(false);
            iv_add_pic.setVisibility(View.GONE);
        } else {
            if (unitType.equals("4")) {
                if (monthReportInfo != null && monthReportInfo.report != null) {//如果有数据
                    // A status other than "0" or "1", null included, matches neither branch and
                    // leaves the controls as they were.
                    String status = report.is_verified;
                    if (status != null && status.equals("0")) {//1、已上传、审核中
                        // Ownership compares the report's user_id with the user_id saved in
                        // preferences.
                        if (report.user_id.equals(localUserId)) {//如果是用户自己上传的
                            if (level == 2 || level == 1) {// 可以审核
                                setRight1Text("审核");
                            } else {// 不能审核
                                setRight1Text("");
                            }
                            setRight2Text("上传");
                            edt_content.setEnabled(true);// 可上传
                            iv_add_pic.setVisibility(View.VISIBLE);
                        } else {//是其他人上传的
                            if (level == 2 || level == 1) {// 可以审核
                                setRight1Text("审核");
                            } else {// 不能审核
                                setRight1Text("");
                            }
                            if (level == 4) {//可以上传
                                setRight2Text("上传");
                                edt_content.setEnabled(true);
                                iv_add_pic.setVisibility(View.VISIBLE);
                            } else {//其他职位，不能做任何操作
                                setRight2Text("");
                                edt_content.setEnabled(false);
                                iv_add_pic.setVisibility(View.GONE);
                            }
                        }
                    } else if ("1".equals(status)) {//2、审核通过
                        setRight1Text("");
                        setRight2Text("");
                        edt_content.setEnabled(false);
                        iv_add_pic.setVisibility(View.GONE);
                    }
                } else {//3、未上传
                    if (level == 2 || level == 3 || level == 4 || level == 1) {//这些级别有上传权限
                        setRight1Text("");
                        setRight2Text("上传");
                        edt_content.setEnabled(true);
                        iv_add_pic.setVisibility(View.VISIBLE);
                    } else {
                        setRight1Text("");
                        setRight2Text("");
                        edt_content.setEnabled(false);
                        iv_add_pic.setVisibility(View.GONE);
                    }
                }
            } else {//其他单位，不能做任何操作
                setRight1Text("");
                setRight2Text("");
                edt_content.setEnabled(false);
                iv_add_pic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns each mime path into a DefineFile named after the text after its last slash, e.g.
     * "a/b/c.jpg" gives "c.jpg". A path without a slash keeps its whole text, because lastIndexOf
     * returns -1 and the substring starts at 0.
     */
    private void addData(List<MonthReportDetialInfo.Report.Mimes> mimes) {
        ArrayList<DefineFile> baoyanFileList = new ArrayList<DefineFile>();
        for (int i = 0; i < mimes.size(); i++) {
            DefineFile defineFile = new DefineFile();
            defineFile.mime = mimes.get(i).mime;
            defineFile.name = mimes.get(i).mime.substring(mimes.get(i).mime.lastIndexOf("/") + 1);
            baoyanFileList.add(defineFile);
        }
        fv_data.setData(this, baoyanFileList, false, false, 0);
    }

    /**
     * Sets the title and the period selector. Weekly reports with a non-empty weeks list get their
     * week index found once, the week strip and the date range; daily reports show the day grid;
     * other types hide both selectors.
     */
    private void initData() {
        setReportTitle();
        setTitleLeftIcon(R.drawable.nine);
        if (type.equals(NumConstant.WEEK + "")) {
            if (weeks != null && weeks.size() > 0) {
                if (weekPosition == -2) {
                    for (int i = 0; i < weeks.size(); i++) {
                        // Matching week "3" gives weekPosition 2, that week's index in reports. If
                        // nothing matches, weekPosition stays -2.
                        if (week.equals(weeks.get(i))) {
                            weekPosition = Integer.parseInt(weeks.get(i)) - 1;
                            Log.i("sss", weekPosition + "");
                        }
                    }
                }
                addweeks();
                ll_week_report.setVisibility(View.VISIBLE);
                tv_week_num.setVisibility(View.VISIBLE);
                // TimeTools receives the week number minus one, so week "3" is passed as "2" for
                // both ends of the range.
                tv_week_num.setText(TimeTools.getWeekFirstDay(year, (Integer.parseInt(week) - 1) + "") + " - " + TimeTools.getWeekLastDay(year, (Integer.parseInt(week) - 1) + ""));
            } else {
                ll_week_report.setVisibility(View.GONE);
                tv_week_num.setVisibility(View.GONE);
            }
        } else if (type.equals(NumConstant.DAY + "")) {
            ll_days.setVisibility(View.VISIBLE);
        } else {
            ll_days.setVisibility(View.GONE);
            ll_week_report.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the title from year plus week, month or day; type "1" with week "3" gives year +
     * "年第3周工作周报". Other types keep the previous title.
     */
    private void setReportTitle() {
        if (type.equals("1")) {//周报
            title = year + "年" + "第" + week + "周工作周报";
        } else if (type.equals("2")) {//月报
            title = year + "年" + "第" + month + "月工作月报";
        } else if (type.equals("3")) {//日报
            title = year + "年" + "第" + day + "日工作日报";
        }
        setBaseTitle(title);
    }

    /**
     * Appends one clickable cell per entry in weeks, labelled with the week's Chinese numeral. Its
     * status dot comes from reports at week number minus one: hidden for "-1" or null, yellow for
     * "0", blue for "1".
     */
    private void addweeks() {
        for (int i = 0; i < weeks.size(); i++) {
            // Copied into a final local so the anonymous listener captures this cell's index.
            final int position = i;
            View view = View.inflate(context, R.layout.item_one_week, null);
            TextView tv_one_week = (TextView) view.findViewById(R.id.tv_one_week);
            ImageView iv_week_status = (ImageView) view.findViewById(R.id.iv_week_status);
            tv_one_week.setText("第" + CapitalUtil.toChinese(Integer.parseInt(weeks.get(i))) + "周");
            tv_one_week.setGravity(Gravity.CENTER);
            int padding = Util.dip2px(context, 5);
            tv_one_week.setPadding(padding, padding, padding, padding);
            String status = reports.get(Integer.parseInt(weeks.get(i)) - 1).is_verified;
            if (status != null) {
                if (status.equals("-1")) {
                    iv_week_status.setVisibility(View.INVISIBLE);
                } else if (status.equals("0")) {
                    iv_week_status.setVisibility(View.VISIBLE);
                    iv_week_status.setImageResource(R.drawable.yellow);
                } else if (status.equals("1")) {
                    iv_week_status.setVisibility(View.VISIBLE);
                    iv_week_status.setImageResource(R.drawable.blue);
                }
            } else {
                iv_week_status.setVisibility(View.INVISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click drops pending pictures and deletions, moves week and weekPosition to
                    // this cell and refreshes the range text, then reloads and retitles.
                    weekPosition = Integer.parseInt(weeks.get(position)) - 1;
                    pictureFileList.clear();
                    delFiles.clear();
                    ll_add_pic.removeAllViews();
                    week = weeks.get(position);
                    tv_week_num.setText(TimeTools.getWeekFirstDay(year, (Integer.parseInt(week) - 1) + "") + " - " + TimeTools.getWeekLastDay(year, (Integer.parseInt(week) - 1) + ""));
                    getData();
                    setReportTitle();
                }
            });
            ll_week_report.addView(view);
        }
    }

    /**
     * Calendar grid for one month of daily reports. Blank cells before the first day place each
     * day under its weekday column, with Sunday first.
     */
    class ChildAdapter extends BaseAdapter {

        private String year;
        private int groupPosition;
        private int void_day;
        /**
         * Position of the cell last clicked to select it, or -2; a second click on the same cell
         * clears the selection.
         */
        private int oldPosition = -2;

        public ChildAdapter(String year, int groupPosition) {
            this.year = year;
            this.groupPosition = groupPosition;
        }

        @Override
        public int getCount() {
            // void_day is the weekday of the month's first day, with Sunday as 1, so void_day - 1
            // blank cells lead the grid. A 31-entry month starting on Wednesday (4) yields 31 + 3
            // = 34 cells. getView depends on this value, which the grid obtains here before asking
            // for views.
            Calendar cal = Calendar.getInstance();
            cal.set(Integer.parseInt(year), groupPosition, 1);
            void_day = cal.get(Calendar.DAY_OF_WEEK);
            return reports.size() + void_day - 1;
        }

        @Override
        public Object getItem(int position) {
            return reports.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_day, null);

                holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TextView tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            LinearLayout ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            String status = null;
            // Positions from void_day - 1 on map to reports index position - void_day + 1, so with
            // void_day 4, position 3 is index 0, the first day. Earlier positions get no text and
            // no status.
            if (position >= void_day - 1) {//从本月第一天开始
                tv_num.setText(reports.get(position - void_day + 1).day);
                status = reports.get(position - void_day + 1).is_verified;
                // The checked entry gets the blue day background, and drawing it records its index
                // in chooseDay.
                if (reports.get(position - void_day + 1).isChecked) {//设置是否被选中
                    tv_num.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_blue));
                    tv_num.setTextColor(getResources().getColor(R.color.white));
                    chooseDay = position - void_day + 1;
                } else {
                    tv_num.setBackgroundColor(getResources().getColor(R.color.bg_gray_day));
                    // Column 0 is Sunday, so positions with remainder 0 or 6 by 7 are weekend
                    // cells and get gray text.
                    if (position % 7 == 6 || position % 7 == 0) {//周六或周日
                        tv_num.setTextColor(getResources().getColor(R.color.font_gray));
                    } else {
                        tv_num.setTextColor(getResources().getColor(R.color.font_black));
                    }
                }

                int curmonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
                int curyear = Calendar.getInstance().get(Calendar.YEAR);
                int curday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                // position - void_day + 2 is the day number (index plus one). When year, month and
                // that day equal today, the text turns red over the colours set above.
                if ((year + "年" + (groupPosition + 1) + "月" + (position - void_day + 2) + "日").equals(curyear + "年" + curmonth + "月" + curday + "日")) {
                    tv_num.setTextColor(getResources().getColor(R.color.font_red));
                }

                ll_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the chosen index back to the caller as "childPosition" through
                        // setResult and clears every isChecked. It then checks this cell unless it
                        // was the last one checked, which leaves nothing selected, and reloads the
                        // day, title and report.
                        Intent intent = getIntent();
                        intent.putExtra("childPosition", position - void_day + 1 + "");
                        setResult(RESULT_OK, intent);
                        chooseDay = position - void_day + 1;
                        for (int i = 0; i < reports.size(); i++) {
                            reports.get(i).isChecked = false;
                        }
                        if (oldPosition != position) {
                            reports.get(position - void_day + 1).isChecked = true;
                            oldPosition = position;
                        } else {
                            reports.get(position - void_day + 1).isChecked = false;
                            oldPosition = -2;
                        }
                        notifyDataSetChanged();
                        day = reports.get(position - void_day + 1).day;
                        setReportTitle();
                        getData();
                    }
                });
            }
            // Dot meanings follow the Chinese comments: "-1" hidden, "0" yellow, "1" blue; null,
            // which blank leading cells also have, hides it.
            if (status != null) {
                if (status.equals("-1")) {//灰色，未上传
                    holder.iv_status.setVisibility(View.INVISIBLE);
                } else if (status.equals("0")) {//黄色，审核中
                    holder.iv_status.setVisibility(View.VISIBLE);
                    holder.iv_status.setImageResource(R.drawable.yellow);
                } else if (status.equals("1")) {//蓝色，审核通过
                    holder.iv_status.setVisibility(View.VISIBLE);
                    holder.iv_status.setImageResource(R.drawable.blue);
                }
            } else {
                holder.iv_status.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Caches the status icon per recycled cell; getView looks up the day text and item layout
     * again on each call.
     */
    static class ViewHolder {
        public ImageView iv_status;
        public LinearLayout ll_item;
    }

    /**
     * The first title button is approval; setIsVisible labels it 审核 when approval is offered.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        examine();
    }

    /**
     * Approves the loaded report by report_id, so report must already be set by a successful
     * getData. On "200" it hides the approve button and marks the selected day or week "1" in
     * reports, turning its dot blue. It then redraws the grid or rebuilds the strip and reloads
     * the report.
     */
    private void examine() {
        String url = ConstantUtils.getIs_verified;
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", token);
        requestParams.addQueryStringParameter("report_id", report.report_id);
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在审核");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("getIs_verified", s.toString());
                dialog.dismiss();
                ToastUtils.longmsg(context, "审核失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                Log.i("getIs_verified", result.result.toString());
                dialog.dismiss();
                loadSuccess();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "审核成功");
                        setRight1Text("");
                        if (type.equals(NumConstant.DAY + "")) {
                            reports.get(chooseDay).is_verified = "1";
                            childAdapter.notifyDataSetChanged();
                        } else if (type.equals(NumConstant.WEEK + "")) {
                            reports.get(weekPosition).is_verified = "1";
                            // The strip is emptied before addweeks so the cells are rebuilt once
                            // with the new status instead of being appended after the old ones.
                            ll_week_report.removeAllViews();
                            if (ll_week_report.getChildCount() == 0) {
                                addweeks();
                            }
                        }
                        getData();
                    } else {
                        ToastUtils.shortgmsg(context, "审核失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Uploads only when there is at least one new picture thumbnail or non-blank text.
     */
    @Override
    public void onRight2Click() {
        super.onRight2Click();
        if (ll_add_pic.getChildCount() == 0 && edt_content.getText().toString().trim().isEmpty()) {
            ToastUtils.shortgmsg(context, "内容不能为空");
        } else {
            uploadPic();
        }
    }

    /**
     * Sends the report as a Volley multipart request. Form fields carry group, user, type, year,
     * the period keys, content and the JSON delete list, and each picked path becomes a File under
     * the "addFiles" part.
     */
    private void uploadPic() {
        String url = ConstantUtils.updateReport;
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        String user_id = UserTools.getUser(context).getUser_id() + "";
        dialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("project_group_id", project_group_id);
        params.put("user_id", user_id);
        params.put("type", type);
        params.put("year", year);
        if (type.equals("1")) {
            params.put("week", week);
        } else if (type.equals("2")) {
            params.put("month", month);
        } else if (type.equals("3")) {
            params.put("month", month);
            params.put("day", day);
        }
        // Content is left out when the editor is empty; otherwise the trimmed text is sent.
        if (!edt_content.getText().toString().isEmpty()) {
            params.put("content", edt_content.getText().toString().trim());
        }
        Gson gson = new Gson();
        String delId = gson.toJson(delFiles);
        params.put("delFiles", delId);
        ArrayList<File> list = new ArrayList<>();
        for (int i = 0; i < pictureFileList.size(); i++) {
            list.add(new File(pictureFileList.get(i)));
        }
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        MultipartRequest multipartRequest = new MultipartRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadSuccess();
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                UtilLog.e("tag", "返回的结果" + o);
                loadSuccess();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(o.toString());
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // On "200", msg is itself JSON whose "report" value is JSON holding the new
                    // report_id used for the reward check. A parse failure there goes to the
                    // catch, which only dismisses the dialog.
                    if ("200".equals(errcode)) {
                        String report = new JSONObject(msg).getString("report");

                        String report_id = new JSONObject(report).getString("report_id");
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "上传成功");
                        // For unit type "4" the reward check uses the project_group_id stored in
                        // preferences and the code "13". When the listener gets result 1, the
                        // reward popup opens anchored on ll_days.
                        if(unitType.equals("4")){
                            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                            if (redPaperUtil == null) {
                                redPaperUtil = new RedPaperUtil(context);
                            }

                            redPaperUtil.isCreateRewordOrder(context, project_group_id, "13", report_id);
                            redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {

                                @Override
                                public void onIsCreateRewordOrder(String result, String unitResult) {
                                    UtilLog.e("tag", "走过创建");
                                    if (1 == Integer.parseInt(result)) {
                                        //如果可以创建红包订单，就弹出红包对话框
                                        UtilLog.e("tag", "可以创建");
                                        redPaperUtil.context = context;
                                        redPaperUtil.showRedPaperPW(context, ll_days);
                                    }
                                }
                            });
                        }
                        // Pending pictures and deletions are cleared and the selected day or week
                        // is marked "0", turning its dot yellow; getData then reloads the stored
                        // copy.
                        pictureFileList.clear();
                        delFiles.clear();
                        ll_add_pic.removeAllViews();
                        if (type.equals(NumConstant.DAY + "")) {
                            reports.get(chooseDay).is_verified = "0";
                            childAdapter.notifyDataSetChanged();
                        } else if (type.equals(NumConstant.WEEK + "")) {
                            reports.get(weekPosition).is_verified = "0";
                            ll_week_report.removeAllViews();
                            if (ll_week_report.getChildCount() == 0) {
                                addweeks();
                            }
                        }
                        getData();
                    } else {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }, "addFiles", list, params) {
            // Volley takes request headers from this override, so the token travels here rather
            // than in the form fields.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();
                map.put("Authorization", token);
                return map;
            }
        };
        mQueue.add(multipartRequest);
    }

    /**
     * Entry of the delete list; Gson writes its mime and report_mime_id fields into the delFiles
     * JSON.
     */
    private class DelFile implements Serializable {
        public String mime;
        public String report_mime_id;
    }

    /**
     * Request codes that let onActivityResult tell the gallery result apart from the marking
     * result.
     */
    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_MARK_PIC = 2;

    /**
     * Order matters. fetchIntent fills type, month and day, which bindViews and initData read.
     * initData needs the bound views to show the selectors, and getData runs last with all of that
     * in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchIntent();
        bindViews();
        ActivityCollector.addActivity(this);
        bindListener();
        initData();

        getData();
    }

    private void bindListener() {
        iv_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowImagePicker();
            }
        });
    }

    @Override
    public void onTitleLeftClick() {
        super.onTitleLeftClick();
        // The screen is removed from ActivityCollector both here and in onDestroy.
        ActivityCollector.removeActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        if (mQueue != null) {
            // Stops the upload queue, if uploadPic created one.
            mQueue.stop();
        }
    }

    /**
     * Token, user id and unit type come from preferences and level from the stored user; the
     * period keys, history flag, weeks and reports come from the starting intent.
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        type = intent.getStringExtra("type");
        year = intent.getStringExtra("year");
        month = intent.getStringExtra("month");
        week = intent.getStringExtra("week");
        day = intent.getStringExtra("day");
        is_verified = intent.getStringExtra("is_verified");
        isHistory = intent.getBooleanExtra("isHistory", false);//判断是不是查看历史周报
        weeks = intent.getStringArrayListExtra("weeks");
        reports = (List<MonthWeekDayListInfo.ReportList>) intent.getSerializableExtra("reports");
        level = UserTools.getUser(context).getLevel();
        localUserId = SpUtils.getInstance(context).get("user_id", null);
        unitType = SpUtils.getInstance(context).get("unit_type", null);
    }

    private void bindViews() {
        setViewTitleAndLoad(R.layout.activity_month_report);
        edt_content = (EditText) findViewById(R.id.edt_content);
        ll_add_pic = (LinearLayout) findViewById(R.id.ll_add_pic);
        iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);
        ll_week_report = (LinearLayout) findViewById(R.id.ll_week_report);
        ll_days = (LinearLayout) findViewById(R.id.ll_days);
        gv_day = (GridView) findViewById(R.id.gv_day);
        fv_data = (FujianView) findViewById(R.id.fv_data);

        // The day grid adapter exists only when both month and day are present. month is
        // one-based, so "5" becomes Calendar month index 4. examine and uploadPic notify this
        // adapter for daily reports.
        if (month != null && day != null) {
            childAdapter = new ChildAdapter(year, Integer.parseInt(month) - 1);
            gv_day.setAdapter(childAdapter);
        }


        tv_week_num = (TextView) findViewById(R.id.tv_week_num);
    }

    private void ShowImagePicker() {
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> selectPicPathList;
            switch (requestCode) {
                case TO_PICK_PHOTO:// 相册选择
                    selectPicPathList = data
                            .getStringArrayListExtra("picker_result");

                    if (Util.isListNotNull(selectPicPathList)) {
                        // A single picture prompts whether to mark it: the first button listener
                        // adds the path unchanged, and the second opens BasePicMarkActivity, whose
                        // result comes back under TO_MARK_PIC. Several pictures are added
                        // directly.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            // 选择一张时询问是否标记图片
                            Util.showDialog(context, "是否标记图片?", "否", "是",
                                    new DialogButtonOnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            pictureFileList.add(path);
                                            addPictureImageView(path);
                                        }
                                    },
                                    new DialogButtonOnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(context,
                                                    BasePicMarkActivity.class);
                                            intent.putExtra("path", path);
                                            startActivityForResult(intent,
                                                    TO_MARK_PIC);
                                        }
                                    });
                        } else {
                            for (String path : selectPicPathList) {
                                pictureFileList.add(path);
                                addPictureImageView(path);
                            }
                        }
                    }

                    break;
                case TO_MARK_PIC:// 标记图片

                    // 获取的是一个图片
                    @SuppressWarnings("unchecked")
                    List<String> picMarkPathList = (List<String>) data
                            .getSerializableExtra("picPathList");

                    // Only the first returned path is used; it joins pictureFileList and gets a
                    // thumbnail, like a directly picked picture.
                    String markPath = picMarkPathList.get(0);

                    pictureFileList.add(markPath);
                    addPictureImageView(markPath);

                    break;
            }
        }
    }
}
