/*
 * Lists acceptance report files for a chosen unit in an XListView with pull-to-refresh, pull-up
 * paging and a unit picker, and opens a tapped file in the signing screen. netData sends a GET
 * with the stored token and project group id, range "2", the unit id and the paging values, then
 * turns each returned report into a SafetyReportFileBean for ReportAdapter. isRefresh and
 * isLoadmore record which gesture started the request, so the callbacks stop the matching list
 * animation and either rebuild the adapter or append to it. onResume always reloads page 1, so the
 * list is refreshed each time the fragment comes back, including after a unit is picked. The host
 * activity's loading indicator and netHttpIP field are shared with it.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ReportSingActivty;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.SelectUnitReportActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.SafetyAcceptanceReportActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.ReportAccEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SafetyReportFileBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllReportFragment extends Fragment {

    private View view;
    private SafetyAcceptanceReportActivity activity;
    private LinearLayout ll_choose_unit;
    List<SafetyReportFileBean> fileList = new ArrayList<>();
    private XListView xlv_report_patrol ;
    private FujianView fv_all;
    private ReportAdapter reportAdapter;
    /**
     * totalPage comes from each reply; pageIndex is the page sent next, and pageSize 15 is also
     * the size isShowMore treats as a full page.
     */
    private int totalPage = 0;
    private int pageSize = 15;
    private int pageIndex = 1;
    /**
     * Unit id sent as be_viewed_unit; read from preferences when the view is first created and
     * replaced by the unit picker's result.
     */
    private String be_viewed_unit;
    private TextView tv_no_data;
    /**
     * Set by the gesture or onResume that starts a request and cleared by its callback; isRefresh
     * also tells the success path to discard the adapter.
     */
    private boolean isRefresh = false;
    private boolean isLoadmore = false;
    private String unit_name = "无网络";
    private TextView tv_unit_name;
    /**
     * Request code matched in onActivityResult to recognise the unit picker's result.
     */
    private final int SELECT_UNIT = 222;
    /**
     * Report rows from the latest reply only, not the whole shown list; isShowMore reads its size.
     */
    List<ReportAccEntity.MsgBean.ReportListsBean> reportLists;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (SafetyAcceptanceReportActivity) getActivity();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null){
            // The unit id is read from stored preferences only when the view is first created, so
            // a cached view keeps the picked unit.
            be_viewed_unit = SpUtils.getInstance(activity).get("unit_id",null);
            view  = inflater.inflate(R.layout.fragmentment_all_report,container,false);
            bindView(view);
        }
        return view;
    }

    private void netData() {

        tv_no_data.setVisibility(View.GONE);

        activity.loadStart();
        activity.netHttpIP = new AddRecodNet(new MyCallBack<ReportAccEntity>() {
            @Override
            public void onMySucess(ReportAccEntity safetyReportEntity) {
                activity.loadSuccess();
                // A new list is built for every reply, so it holds only this page's rows; the
                // adapter keeps the list it was built with and later pages are appended to it
                // through setData.
                fileList = null;
                fileList = new ArrayList<SafetyReportFileBean>();
                // A refresh throws away the adapter so the code below builds a new one and earlier
                // rows disappear.
                if (isRefresh){
                    xlv_report_patrol.stopRefresh();
                    reportAdapter = null;
                    isRefresh = false;
                }
                totalPage = safetyReportEntity.getMsg().getTotalPage();
                reportLists = null;
                reportLists =  safetyReportEntity.getMsg().getReportLists();
                // The label is shown for an empty page. After a refresh the list gets an empty
                // adapter so no earlier rows remain.
                if (reportLists.isEmpty()){
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    if (isLoadmore){
                        xlv_report_patrol.stopLoadMore();
                        isLoadmore = false;
                    }
                    if (reportAdapter == null){
                        reportAdapter = new ReportAdapter(activity,fileList);
                        xlv_report_patrol.setAdapter(reportAdapter);
                    }
                    isShowMore();
                }else {
                    // Each report maps to one file entry: form is the path or URL shown by the
                    // adapter, form_name the display name, and the time is formatted with
                    // TimeTools.ZI_YMD_HM.
                    for (int i = 0; i < reportLists.size(); i++) {
                        SafetyReportFileBean defineFile = new SafetyReportFileBean();
                        defineFile.mime = reportLists.get(i).getForm();
                        defineFile.name = reportLists.get(i).getForm_name();
                        defineFile.type = (reportLists.get(i).getForm_type());
                        String time = TimeTools.parseTime(reportLists.get(i).getTime() + "", TimeTools.ZI_YMD_HM);
                        defineFile.time = time;
                        defineFile.safety_common_check_id = (reportLists.get(i).getSafety_acceptance_id() + "");
                        defineFile.person = reportLists.get(i).getUser_name();
                        fileList.add(defineFile);
                    }
                    // On load-more the page is appended to the existing adapter, which an earlier
                    // page has already created.
                    if (isLoadmore){
                        xlv_report_patrol.stopLoadMore();
                        reportAdapter.setData(fileList);
                        isLoadmore = false;
                        isShowMore();
                    }else {
                        // Without load-more a fresh adapter is built after a refresh; otherwise
                        // the rows are appended to the current one.
                        if (reportAdapter == null){
                            reportAdapter = new ReportAdapter(activity,fileList);
                            xlv_report_patrol.setAdapter(reportAdapter);
                        }else {
                            reportAdapter.setData(fileList);
                        }
                        isShowMore();
                    }



                }

            }
            @Override
            public void onMyFail(HttpException error, String msg) {
                activity.loadSuccess();
                tv_no_data.setVisibility(View.VISIBLE);
                // On failure the label is shown but existing rows stay; a failed load-more steps
                // pageIndex back so the next pull asks for the same page.
                if (isRefresh){
                    xlv_report_patrol.stopRefresh();
                    isRefresh = false;
                }
                if (isLoadmore){
                    xlv_report_patrol.stopLoadMore();
                    isLoadmore = false;
                    pageIndex--;
                }
            }
        });

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(activity).get("token",null));
        String project_group_id = SpUtils.getInstance(activity).get("project_group_id",null);
        params.addQueryStringParameter("project_group_id",project_group_id);
        params.addQueryStringParameter("range","2");
        params.addQueryStringParameter("be_viewed_unit",be_viewed_unit);
        params.addQueryStringParameter("pageSize",pageSize+"");
        // pageIndex has already been set by the gesture or onResume that called netData.
        params.addQueryStringParameter("pageIndex",pageIndex+"");
        activity.netHttpIP.request(params, ConstantUtils.getSafetyAccReport, HttpRequest.HttpMethod.GET);
    }

    private void bindView(View view) {
        xlv_report_patrol = (XListView) view.findViewById(R.id.xlv_report_patrol);
        ll_choose_unit = (LinearLayout) view.findViewById(R.id.ll_choose_unit);
        // The unit picker row is shown here; tapping it starts SelectUnitReportActivity for a
        // result with code SELECT_UNIT.
        ll_choose_unit.setVisibility(View.VISIBLE);
        tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);

        ll_choose_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SelectUnitReportActivity.class);
                startActivityForResult(intent,SELECT_UNIT);
            }
        });
        xlv_report_patrol.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh reopens pull-up before the request, since an earlier last page may have
                // turned it off; isShowMore sets it again from the reply.
                isRefresh = true;
                pageIndex = 1;
                xlv_report_patrol.setPullLoadEnable(true);
                netData();
            }

            @Override
            public void onLoadMore() {
                // Load-more increments pageIndex before the request; the failure path decrements
                // it back.
                isLoadmore = true;
                pageIndex++;
                netData();
            }
        });
        // The label shows the stored unit name until a pick replaces it.
        unit_name = SpUtils.getInstance(activity).get("unit_name",null);
        tv_unit_name.setText(unit_name);
    }

    private void isShowMore() {
        // A page shorter than 15 rows counts as the last one; e.g. 7 rows turns pull-up off, 15
        // rows turns it on.
        if (reportLists.size() < 15){
            xlv_report_patrol.setPullLoadEnable(false);
        }else {
            xlv_report_patrol.setPullLoadEnable(true);
        }
        // The page-index check can also turn pull-up off, e.g. page 2 of totalPage 2 turns pull-up
        // off.
        if (pageIndex == totalPage){
            xlv_report_patrol.setPullLoadEnable(false);
        }else if (reportLists.size() >= 15){
            xlv_report_patrol.setPullLoadEnable(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with data changes the unit; the list is not reloaded here but by
        // onResume, which runs after the result is delivered and fetches page 1 with the new
        // be_viewed_unit.
        if (requestCode == SELECT_UNIT && resultCode == Activity.RESULT_OK){
            if (data != null){
                unit_name = data.getStringExtra("name");
                tv_unit_name.setText(unit_name);
                pageIndex = 1;
                be_viewed_unit = data.getStringExtra("unit_id");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every return to the fragment reloads page 1 as a refresh, which replaces the adapter.
        isRefresh = true;
        pageIndex = 1;
        netData();
    }

    /**
     * Adapter over SafetyReportFileBean rows; it keeps the list passed in and grows it through
     * setData, never clearing it.
     */
    class ReportAdapter extends BaseAdapter {

        private LayoutInflater inflate ;
        private List<SafetyReportFileBean> datas ;

        BitmapUtils bitmapUtils;
        private Activity context;
        /**
         * The context is cast to Activity, so it must be one; the bitmap loader shows the same
         * placeholder while loading and on failure.
         */
        public ReportAdapter(Context context,List<SafetyReportFileBean> datas){
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu); // 设置默认的加载图片
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu); // 设置加载失败时显示的图片
            inflate = LayoutInflater.from(context);
            this.datas = datas ;
            this.context = (Activity)context;
        }
        @Override
        public int getCount() {

            return datas.size() > 0 ?datas.size() :0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled with a ViewHolder kept in the view tag; the click listener is set
            // on every bind so it captures the current position.
            if (convertView == null){
                convertView = inflate.inflate(R.layout.item_report_fujian,null);
                viewHolder = new ViewHolder();
                viewHolder.iv_icon_item_fujian = (ImageView) convertView.findViewById(R.id.iv_icon_item_fujian);
                viewHolder.tv_name_item_fujian = (TextView) convertView.findViewById(R.id.tv_name_item_fujian);
                viewHolder.tv_time_item_fujian = (TextView) convertView.findViewById(R.id.tv_time_item_fujian);
                viewHolder.tv_persion_item_fujian = (TextView) convertView.findViewById(R.id.tv_persion_item_fujian);
                viewHolder.iv_select_item_fujian = (ImageView) convertView.findViewById(R.id.iv_select_item_fujian);
                viewHolder.iv_left_bottom_item_fujian = (ImageView) convertView.findViewById(R.id.iv_left_bottom_item_fujian);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isshow(position);
                }
            });
            SafetyReportFileBean defineFile = datas.get(position);
            viewHolder.tv_persion_item_fujian.setText(defineFile.person);
            viewHolder.tv_time_item_fujian.setText(defineFile.time);

            // leftBottomResId 0 means no badge; the view is hidden so a recycled row does not keep
            // an old badge.
            if (defineFile.leftBottomResId != 0) {
                viewHolder.iv_left_bottom_item_fujian.setVisibility(View.VISIBLE);
                viewHolder.iv_left_bottom_item_fujian.setImageResource(defineFile.leftBottomResId);
            } else {
                viewHolder.iv_left_bottom_item_fujian.setVisibility(View.GONE);
            }

            if (!StringUtil.isNullOrEmpty(defineFile.name)) {//有名字时优先显示名字
                viewHolder.tv_name_item_fujian.setText(defineFile.name);
            } else {//截取字符串里面的名字显示
                viewHolder.tv_name_item_fujian.setText(StringUtil.getHtmlName(defineFile.mime));
            }
            int type = Util.getFileType(defineFile.mime);//1:wav音频,2:mp3音频,3:Doc文档,4:PDF文档
            String path = defineFile.mime;
            if (type == 0) {// 显示图片
                if (path.startsWith("http")) {// 全路径
                    bitmapUtils.display(viewHolder.iv_icon_item_fujian, path);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + path, viewHolder.iv_icon_item_fujian);
                }
            } else if (type == 1) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_wav);
            } else if (type == 2) {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_mp3);
            } else if (type == 3) {//word
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_doc);
            } else if (type == 4) {//pdf
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_pdf);
            } else if (type == 5) {//excel
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_xls);
            } else if (type == 6) {//html
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_html);
            } else if (type == 7) {//cad
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_cad);
            } else {
                viewHolder.iv_icon_item_fujian.setImageResource(R.drawable.history_other);
            }
            // The check mark is set from isSelect on every bind, so a recycled row does not keep
            // an earlier state.
            if (defineFile.isSelect) {//选中状态
                viewHolder.iv_select_item_fujian.setImageResource(R.drawable.checked);
            } else {
                viewHolder.iv_select_item_fujian.setImageResource(R.drawable.uncheck);
            }
            return convertView;

        }
        /**
         * Appends rather than replaces; callers pass a freshly built page list and the list is
         * redrawn after each call.
         */
        public void setData(List<SafetyReportFileBean> update_rondData) {
            datas.addAll(update_rondData);
            notifyDataSetChanged();
        }
        class ViewHolder{
            private ImageView iv_icon_item_fujian,iv_left_bottom_item_fujian,iv_select_item_fujian;
            private TextView tv_name_item_fujian,tv_time_item_fujian,tv_persion_item_fujian;
        }
        /**
         * Opens ReportSingActivty for the tapped file with signing allowed, passing its path,
         * check id, name, file id and type, plus a fixed type extra of 1.
         */
        private void isshow(int positon){

            SafetyReportFileBean defineFile = datas.get(positon);
            int type = Util.getFileType(defineFile.mime);//1:wav音频,2:mp3音频,3:Doc文档,4:PDF文档
            String path = defineFile.mime;
            Intent intent = new Intent(context,ReportSingActivty.class);
            intent.putExtra("url_path",defineFile.mime);
            intent.putExtra("safety_common_check_id",defineFile.safety_common_check_id);
            intent.putExtra("pdf_name",defineFile.name);
            intent.putExtra("isCanSign",true);
            intent.putExtra("fileId",defineFile.fileId);
            intent.putExtra("fileType",defineFile.type+"");
            intent.putExtra("type",1);
            context.startActivity(intent);
        }
    }
}
