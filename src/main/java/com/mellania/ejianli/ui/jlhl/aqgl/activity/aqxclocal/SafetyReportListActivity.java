/*
 * Lists safety patrol reports from the server, filtered by a range flag. The two radio buttons
 * switch the flag between "1" (mine) and "2" (all). Each fetch sends the stored token, project
 * group id and unit id. On success, every returned report becomes a SafetyReportFileBean row with
 * a formatted time. The rows go to a single ReportAdapter shown through a FujianView; the adapter
 * is created on the first non-empty result and only refreshed after that. Data is fetched in
 * onCreate, in every onResume and on each range change. Tapping a row opens ReportSingActivty with
 * that row's path, check id, name, file id and type.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SafetyReportEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SafetyReportFileBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SafetyReportListActivity extends BaseActivity {
    private RadioGroup rg_file;
    private RadioButton rb_all_file;
    private RadioButton rb_my_file;
    private RadioButton rb;
    private ImageView iv_back;
    private FujianView fv_all;
    private int totalRecorder = 1;
    /**
     * Rows built from the most recent response; each response replaces it with a new list. The
     * adapter's click handler reads rows from this field, not from its own datas.
     */
    List<SafetyReportFileBean> fileList = new ArrayList<SafetyReportFileBean>();
    List<SafetyReportEntity.MsgBean.ReportListsBean> reportLists;
    /**
     * Null until the first non-empty result creates it, which is why the empty and failure paths
     * check it before use.
     */
    private ReportAdapter reportAdapter;
    private String range = "2";           // 1我的   2全部
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewLoad(R.layout.activity_safety_report_list,R.id.ll_personnel_title, 0);
        setBaseTitle("安全巡查报告");
        bindView();
        setListenter();
        netData();

    }

    private void setListenter() {

        rg_file.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Reacts only when a different button is checked, so re-checking the current one
                // does not trigger a fetch.
                if (rb.getId() != i) {
                    // Besides the highlight, the old button's checked state is cleared explicitly.
                    rb.setChecked(false);
                    rb.setSelected(false);
                    rb.setTextColor(getResources().getColor(R.color.white));
                    switch (i) {

                        case R.id.rb_my_file:
                            rb = rb_my_file;
                            range = "1";
                            break;
                        case R.id.rb_all_file:
                            rb = rb_all_file;
                            range = "2";
                            break;
                        default:
                            break;
                    }
                    rb.setChecked(true);
                    rb.setSelected(true);
                    rb.setTextColor(getResources().getColor(R.color.red));
                    // Every range change triggers a new fetch with the updated range.
                    netData();

                }

            }
        });
        // Marks the starting all-reports button, matching the default range "2".
        rb.setChecked(true);
        rb.setSelected(true);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * Builds a new request object and callback on every call, so each fetch handles its own
     * response.
     */
    private void netData() {
        netHttpIP = new AddRecodNet(new MyCallBack<SafetyReportEntity>() {
            @Override
            public void onMySucess(SafetyReportEntity file) {
                fileList = null;
                fileList = new ArrayList<SafetyReportFileBean>();
                // reportLists keeps the list from the last successful response, or null.
                reportLists = file.getMsg().getReportLists();
                // On an empty or null result the adapter, if any, is given the empty list.
                if(reportLists == null || reportLists.isEmpty()){
                    if (reportAdapter != null) {
                        reportAdapter.setData(fileList);
                    }
                    loadNoData();
                }else {

                    if (reportLists!= null) {
                        loadSuccess();
                        for (int i = 0; i < reportLists.size(); i++) {
                            SafetyReportFileBean defineFile = new SafetyReportFileBean();
                            defineFile.mime = reportLists.get(i).getForm();
                            defineFile.name = reportLists.get(i).getForm_name();
                            defineFile.type = reportLists.get(i).getForm_type();
                             // The report's time value is turned into a string and formatted with
                             // the TimeTools ZI_YMD_HM pattern.
                             String create_time = TimeTools.parseTime(String.valueOf(reportLists.get(i).getTime()), TimeTools.ZI_YMD_HM);
                            defineFile.time= create_time;
                            // The check id is stored as a string so it can be passed unchanged to
                            // the report screen.
                            defineFile.safety_common_check_id= String.valueOf(reportLists.get(i).getSafety_common_check_id());
                             defineFile.person=reportLists.get(i).getUser_name();

                            fileList.add(defineFile);
                        }
                        // FujianView gets the adapter only once. Later results just swap the
                        // adapter's list.
                        if (reportAdapter == null) {
                            reportAdapter = new ReportAdapter(context, fileList);
                            fv_all.setData(SafetyReportListActivity.this, false, true, 6, reportAdapter);
                        } else {
                            reportAdapter.setData(fileList);
                        }

                    }

                }


            }

            // On failure the shown list is cleared so no stale rows remain.
            @Override
            public void onMyFail(HttpException e, String str) {
                fileList = new ArrayList<SafetyReportFileBean>();
                if (reportAdapter != null) {
                    reportAdapter.setData(fileList);
                }
                ToastUtils.shortgmsg(context, "请求异常：" + str);
            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        // The project group id and unit id come from stored preferences. The unit id is sent as
        // be_viewed_unit.
        String project_group_id = SpUtils.getInstance(context).get("project_group_id",null);
        String be_viewed_unit= SpUtils.getInstance(context).get("unit_id",null);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // Sends the current range: "1" for the user's own reports, "2" for all.
        params.addQueryStringParameter("range", range);
        params.addQueryStringParameter("be_viewed_unit", be_viewed_unit);

        netHttpIP.request(params, ConstantUtils.getSccReport, HttpRequest.HttpMethod.GET);
    }

    private void bindView() {

        rg_file= (RadioGroup) findViewById(R.id.rg_file);
        rb_all_file= (RadioButton) findViewById(R.id.rb_all_file);
        rb_my_file= (RadioButton) findViewById(R.id.rb_my_file);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        // The layout is shared with the pager report screens, which leave this list hidden.
        fv_all= (FujianView) findViewById(R.id.fv_all);
        fv_all.setVisibility(View.VISIBLE);
        // rb starts on the all-reports button to match range "2".
        rb=rb_all_file;
        onTitleLeftClick();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
    }

    /**
     * Fetches again on every resume, so returning from the report screen shows fresh data. Because
     * onCreate also fetches, the first display sends two requests.
     */
    @Override
    protected void onResume() {
        super.onResume();
        netData();
    }


    /**
     * Renders SafetyReportFileBean rows. setData swaps the whole datas list.
     */
    class ReportAdapter extends BaseAdapter {


        BitmapUtils bitmapUtils;
        private LayoutInflater inflate;
        private List<SafetyReportFileBean> datas;
        private Activity context;

        public ReportAdapter(Context context, List<SafetyReportFileBean> data) {
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
            inflate = LayoutInflater.from(context);
            this.datas = data;
            this.context = (Activity) context;
        }

        @Override
        public int getCount() {
            return datas.size() > 0 ? datas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position doubles as its id.
            return position;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = inflate.inflate(R.layout.item_report_fujian, null);
                viewHolder = new ViewHolder();

                //文件图标
                viewHolder.iv_icon_item_fujian = (ImageView) convertView.findViewById(R.id.iv_icon_item_fujian);
                //文件名称
                viewHolder.tv_name_item_fujian = (TextView) convertView.findViewById(R.id.tv_name_item_fujian);

                //上传时间
                viewHolder.tv_time_item_fujian = (TextView) convertView.findViewById(R.id.tv_time_item_fujian);
                //上传人
                viewHolder.tv_persion_item_fujian = (TextView) convertView.findViewById(R.id.tv_persion_item_fujian);
                //右边是否选中标记
                viewHolder.iv_select_item_fujian = (ImageView) convertView.findViewById(R.id.iv_select_item_fujian);

                viewHolder.iv_left_bottom_item_fujian = (ImageView) convertView.findViewById(R.id.iv_left_bottom_item_fujian);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A new listener is set on each bind, so a recycled row opens the report for its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isshow(position);
                }
            });


            SafetyReportFileBean file = datas.get(position);

            viewHolder.tv_persion_item_fujian.setText(file.person);
            viewHolder.tv_time_item_fujian.setText(file.time);


            // A leftBottomResId of 0 hides the corner badge; any other value is shown as the badge
            // image.
            if (file.leftBottomResId != 0) {
                viewHolder.iv_left_bottom_item_fujian.setVisibility(View.VISIBLE);
                viewHolder.iv_left_bottom_item_fujian.setImageResource(file.leftBottomResId);
            } else {
                viewHolder.iv_left_bottom_item_fujian.setVisibility(View.GONE);
            }

            // When the bean's name is null or empty, the shown name is derived from the file path
            // instead.
            if (!StringUtil.isNullOrEmpty(file.name)) {
                viewHolder.tv_name_item_fujian.setText(file.name);
            } else {
                viewHolder.tv_name_item_fujian.setText(StringUtil.getHtmlName(file.mime));
            }


            //显示缩略图
            int fileType = Util.getFileType(file.mime);
            // Type 0 is drawn as a thumbnail from the path itself. Codes 1 to 7 pick fixed icons,
            // and any other code gets the generic icon.
            String path = file.mime;
            if (fileType == 0) {
                // Paths starting with "http" are loaded by BitmapUtils, which uses the placeholder
                // configured in the constructor for loading and failure. All other paths go
                // through ImageLoader.
                if (path.startsWith("http")) {
                    bitmapUtils.display(viewHolder.iv_icon_item_fujian, path);
                } else {
                    //本地文件需加上file://前缀
                    ImageLoader.getInstance().displayImage("file://" + path, viewHolder.iv_icon_item_fujian);
                }
            } else if (fileType == 1) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_wav);
            } else if (fileType == 2) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_mp3);
            } else if (fileType == 3) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_doc);
            } else if (fileType == 4) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_pdf);
            } else if (fileType == 5) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_xls);
            } else if (fileType == 6) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_html);
            } else if (fileType == 7) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_cad);
            } else {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_other);
            }

            // The check mark reflects each bean's isSelect flag.
            if (file.isSelect) {//选中
                viewHolder.iv_select_item_fujian.setImageResource(R.drawable.checked);
            } else {//未选中
                viewHolder.iv_select_item_fujian.setImageResource(R.drawable.uncheck);
            }

            return convertView;
        }


        /**
         * Replaces the list reference and redraws. netData passes a new list each time, and
         * fileList points to that same list.
         */
        public void setData(List<SafetyReportFileBean> datas) {
            this.datas = null;
            this.datas = datas;
            notifyDataSetChanged();
        }

        class ViewHolder {

            private ImageView iv_icon_item_fujian;//文件图标
            private TextView tv_name_item_fujian;// 文件名称
            private TextView tv_time_item_fujian;//上传时间
            private TextView tv_persion_item_fujian;//上传人

            private ImageView iv_select_item_fujian; // 右边是否选中标记
            private ImageView iv_left_bottom_item_fujian;      //左下标记

        }

        /**
         * Looks up the row in the activity's fileList by position. Once netData has called setData
         * or created the adapter, this is the same list the adapter shows.
         */
        private void isshow(int position) {
            SafetyReportFileBean file = fileList.get(position);
            int fileType = Util.getFileType(file.mime);
            String path = file.mime;

                        Intent intent = new Intent(context, ReportSingActivty.class);
                        intent.putExtra("url_path",file.mime);
                        String form = file.mime;
                        intent.putExtra("safety_common_check_id",file.safety_common_check_id );
                        intent.putExtra("pdf_name",file.name );
            // Reports opened from this screen are always marked as signable. The file id and type
            // (as text) go along with the path, check id and name.
            intent.putExtra("isCanSign",true);
            intent.putExtra("fileId",file.fileId);
            intent.putExtra("fileType",file.type+"");

                        context.startActivity(intent);


        }

    }


}
