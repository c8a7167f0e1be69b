/*
 * Shows a paged list of safety reports for one unit, fetched from the getSccReport endpoint with
 * range 2 and 15 items per page, and opens a report in ReportSingActivty when a row is tapped.
 * netData is the single fetch path. Pull-to-refresh, load-more and every onResume first set
 * pageIndex and the isRefresh or isLoadmore flag, and the success callback reads those flags to
 * decide whether to rebuild the adapter or append to it. Each response is turned into
 * SafetyReportFileBean rows, which ReportAdapter draws with a type icon. Picking a unit in
 * SelectUnitReportActivity changes be_viewed_unit, which the next onResume fetch sends.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification;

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
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.SafetyReportFragmentListActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.SelectUnitReportActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SafetyReportEntity;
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

    /**
     * Host activity, cast in onCreate; netData uses it for the loading indicator and stores its
     * request object in the activity's netHttpIP field.
     */
    private SafetyReportFragmentListActivity activity;
    /**
     * Raw rows of the latest response only; isShowMore reads its size, so it must be set before
     * isShowMore is called.
     */
    List<SafetyReportEntity.MsgBean.ReportListsBean> reportLists;
    /**
     * Rows converted from the latest response; it is replaced with a new list on each success, so
     * it holds at most one page.
     */
    List<SafetyReportFileBean> fileList = new ArrayList<>();
    /**
     * Page count reported by the last successful response, compared with pageIndex to stop
     * load-more.
     */
    private int totalPage = 0;
    /**
     * Sent as pageSize, while isShowMore compares against the literal 15, so the two must change
     * together.
     */
    private int pageSize = 15;
    /**
     * 1-based page to request; onLoadMore increments it before fetching, and a failed load-more
     * decrements it back.
     */
    private int pageIndex = 1;
    /**
     * Set before a fetch that should replace the list; the success handler drops the adapter and
     * clears the flag.
     */
    private boolean isRefresh = false;
    /**
     * Set before a fetch that should append; either callback clears it after stopping the footer
     * spinner.
     */
    private boolean isLoadmore = false;
    private View view;
    private TextView tv_no_data;
    private XListView xlv_report_patrol;
    private ReportAdapter reportAdapter;
    /**
     * Overwritten in bindView from the stored unit_name, and later by the name returned from unit
     * selection.
     */
    private String unit_name = "无网络";
    private FujianView fv_all;
    private LinearLayout ll_choose_unit;
    private TextView tv_unit_name;
    /**
     * Unit id sent as be_viewed_unit; it starts as the stored unit_id and changes only through
     * SELECT_UNIT results.
     */
    private String be_viewed_unit;
    /**
     * Request code that ties the unit picker's result back to onActivityResult.
     */
    private final int SELECT_UNIT = 222;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because of this cast, the fragment works only inside SafetyReportFragmentListActivity;
        // any other host throws ClassCastException here.
        activity = (SafetyReportFragmentListActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, so inflation and listener binding happen only once
        // per fragment instance. be_viewed_unit is read from the stored unit_id only then, so a
        // unit picked earlier through SELECT_UNIT is kept when the view is reused.
        if (view == null) {
            be_viewed_unit = SpUtils.getInstance(activity).get("unit_id", null);
            view = inflater.inflate(R.layout.fragmentment_all_report, container, false);
            bindView(view);
        }
        return view;
    }


    /**
     * Requests page pageIndex for be_viewed_unit and merges the result into the list according to
     * isRefresh and isLoadmore. The callbacks run later, so callers must set pageIndex and the
     * flags before calling.
     */
    private void netData() {
        // Hidden up front; either callback shows it again when there is nothing to show or the
        // request failed.
        tv_no_data.setVisibility(View.GONE);

        activity.loadStart();
        activity.netHttpIP = new AddRecodNet(new MyCallBack<SafetyReportEntity>() {
            @Override
            public void onMySucess(SafetyReportEntity safetyReportEntity) {
                activity.loadSuccess();
                fileList = null;
                fileList = new ArrayList<>();
                // Dropping the adapter on refresh makes the code below create a fresh one holding
                // only this page, instead of appending to the old rows.
                if (isRefresh) {
                    xlv_report_patrol.stopRefresh();
                    reportAdapter = null;
                    isRefresh = false;
                }
                totalPage = safetyReportEntity.getMsg().getTotalPage();
                reportLists = null;
                reportLists = safetyReportEntity.getMsg().getReportLists();

                // On an empty page, a refresh ends with a new empty adapter, which clears the
                // list, while a load-more keeps the rows already shown and only stops the footer.
                if (reportLists.isEmpty()) {
                    if (reportAdapter == null) {
                        reportAdapter = new ReportAdapter(activity, fileList);
                        xlv_report_patrol.setAdapter(reportAdapter);
                    }
                    if (isLoadmore) {
                        xlv_report_patrol.stopLoadMore();
                        isLoadmore = false;
                    }
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    isShowMore();
                } else {
                    // Each report becomes one row; the form path goes into mime, which the adapter
                    // later uses both to pick the icon type and as the target to open.
                    for (int i = 0; i < reportLists.size(); i++) {
                        SafetyReportFileBean defineFile = new SafetyReportFileBean();
                        defineFile.mime = reportLists.get(i).getForm();

                        defineFile.name = reportLists.get(i).getForm_name();
                        defineFile.type = reportLists.get(i).getForm_type();
                        // The time value is turned into a string and formatted with the ZI_YMD_HM
                        // pattern of TimeTools.
                        String time = TimeTools.parseTime(reportLists.get(i).getTime() + "", TimeTools.ZI_YMD_HM);
                        defineFile.time = time;
                        defineFile.safety_common_check_id = String.valueOf(reportLists.get(i).getSafety_common_check_id());
                        defineFile.person = reportLists.get(i).getUser_name();
                        fileList.add(defineFile);
                    }

                    // Load-more appends this page to the adapter's own list through setData, so
                    // earlier pages stay visible.
                    if (isLoadmore) {

                        xlv_report_patrol.stopLoadMore();
                        reportAdapter.setData(fileList);
                        isLoadmore = false;
                        isShowMore();
                    } else {
                        // After a refresh the adapter is null, so a new one is built around
                        // fileList; otherwise setData adds these rows to the list the adapter
                        // already holds.
                        if (reportAdapter == null) {
                            reportAdapter = new ReportAdapter(activity, fileList);
                            xlv_report_patrol.setAdapter(reportAdapter);

                        } else {
                            reportAdapter.setData(fileList);
                        }
                        isShowMore();
                    }
                }


            }

            @Override
            public void onMyFail(HttpException e, String s) {
                activity.loadSuccess();
                if (isRefresh) {
                    xlv_report_patrol.stopRefresh();
                    isRefresh = false;
                }
                if (isLoadmore) {
                    xlv_report_patrol.stopLoadMore();
                    isLoadmore = false;
                    // Undoes the increment done in onLoadMore, so the next load-more asks for the
                    // same page again.
                    pageIndex--;
                }
                tv_no_data.setVisibility(View.VISIBLE);

            }
        });
        RequestParams params = new RequestParams();
        // The stored token goes into the Authorization header and the stored project_group_id into
        // the query, both read through SpUtils.
        params.addHeader("Authorization", SpUtils.getInstance(activity).get("token", null));
        String project_group_id = SpUtils.getInstance(activity).get("project_group_id", null);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("range", "2");
        params.addQueryStringParameter("be_viewed_unit", be_viewed_unit);
        params.addQueryStringParameter("pageSize", pageSize + "");//每页条数
        params.addQueryStringParameter("pageIndex", pageIndex + "");//当前页

        activity.netHttpIP.request(params, ConstantUtils.getSccReport, HttpRequest.HttpMethod.GET);


    }

    /**
     * Looks up the views and wires the unit picker and the list's refresh and load-more listeners;
     * onCreateView calls it once, on first inflation.
     */
    private void bindView(View view) {
        xlv_report_patrol = (XListView) view.findViewById(R.id.xlv_report_patrol);
        ll_choose_unit = (LinearLayout) view.findViewById(R.id.ll_choose_unit);
        ll_choose_unit.setVisibility(View.VISIBLE);

        tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);

        ll_choose_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SelectUnitReportActivity.class);

                // Started from the fragment rather than the activity, so the result reaches this
                // fragment's onActivityResult with SELECT_UNIT.
                startActivityForResult(intent, SELECT_UNIT);
            }
        });

        xlv_report_patrol.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                isRefresh = true;
                pageIndex = 1;
                // Re-enables the footer before page 1 is fetched, since isShowMore may have
                // disabled it at the last page.
                xlv_report_patrol.setPullLoadEnable(true);
                netData();
            }

            @Override
            public void onLoadMore() {

                isLoadmore = true;
                pageIndex++;
                netData();
            }
        });
        unit_name = SpUtils.getInstance(activity).get("unit_name", null);
        tv_unit_name.setText(unit_name);
    }

    /**
     * Enables or disables the list's load-more footer. The page check runs last and so decides the
     * final state: pageIndex 3 with totalPage 3 disables it, while pageIndex 1 with totalPage 3
     * enables it whatever the row count.
     */
    private void isShowMore() {
        if (reportLists.size() < 15) {
            xlv_report_patrol.setPullLoadEnable(false);
        } else {
            xlv_report_patrol.setPullLoadEnable(true);
        }
        if (pageIndex == totalPage) {
            xlv_report_patrol.setPullLoadEnable(false);
        } else {
            xlv_report_patrol.setPullLoadEnable(true);
        }
    }

    /**
     * Adapter over the converted report rows; it keeps the list it was given and grows it in place
     * through setData.
     */
    class ReportAdapter extends BaseAdapter {
        BitmapUtils bitmapUtils;
        private LayoutInflater inflate;
        private List<SafetyReportFileBean> datas;
        private Activity context;

        public ReportAdapter(Context context, List<SafetyReportFileBean> list) {
            // Placeholder image shown while a remote image loads and when loading fails.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);

            inflate = LayoutInflater.from(context);
            datas = list;
            this.context = (Activity) context;
        }

        @Override
        public int getCount() {
            return datas.size() > 0 ? datas.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses row views through ViewHolder tags and sets every field on each bind, because a
         * recycled row still shows the previous item's values.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            if (view == null) {
                view = inflate.inflate(R.layout.item_report_fujian, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_icon_item_fujian = (ImageView) view.findViewById(R.id.iv_icon_item_fujian);
                viewHolder.tv_name_item_fujian = (TextView) view.findViewById(R.id.tv_name_item_fujian);
                viewHolder.tv_time_item_fujian = (TextView) view.findViewById(R.id.tv_time_item_fujian);
                viewHolder.tv_persion_item_fujian = (TextView) view.findViewById(R.id.tv_persion_item_fujian);
                viewHolder.iv_select_item_fujian = (ImageView) view.findViewById(R.id.iv_select_item_fujian);
                viewHolder.iv_left_bottom_item_fujian = (ImageView) view.findViewById(R.id.iv_left_bottom_item_fujian);//左下角显示的图片


                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The listener is set on every bind, so the captured position always matches the item
            // drawn in a recycled row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isshow(position);

                }
            });
            SafetyReportFileBean file = datas.get(position);

            viewHolder.tv_persion_item_fujian.setText(file.person);
            viewHolder.tv_time_item_fujian.setText(file.time);

            // A resource id of 0 means no corner badge, so the view is hidden.
            if (file.leftBottomResId != 0) {
                viewHolder.iv_left_bottom_item_fujian.setVisibility(View.VISIBLE);
                viewHolder.iv_left_bottom_item_fujian.setImageResource(file.leftBottomResId);
            } else {
                viewHolder.iv_left_bottom_item_fujian.setVisibility(View.GONE);
            }

            // When the row has no name, the label falls back to one derived by
            // StringUtil.getHtmlName from the path.
            if (!StringUtil.isNullOrEmpty(file.name)) {
                viewHolder.tv_name_item_fujian.setText(file.name);
            } else {
                viewHolder.tv_name_item_fujian.setText(StringUtil.getHtmlName(file.mime));
            }


            // Util.getFileType maps the path to a code: 0 is an image whose thumbnail is loaded, 1
            // to 7 select fixed icons, and any other code gets the generic icon.
            int fileType = Util.getFileType(file.mime);
            String path = file.mime;
            if (fileType == 0) {
                if (path.startsWith("http")) {
                    bitmapUtils.display(viewHolder.iv_icon_item_fujian, path);
                } else {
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


            if (file.isSelect) {
                viewHolder.iv_select_item_fujian.setImageResource(R.drawable.checked);
            } else {
                viewHolder.iv_select_item_fujian.setImageResource(R.drawable.uncheck);
            }


            return view;
        }

        class ViewHolder {
            private ImageView iv_icon_item_fujian;// 文件前的图标
            private TextView tv_name_item_fujian; // 文件名称
            private TextView tv_time_item_fujian; // 文件的时间
            private TextView tv_persion_item_fujian; // 文件的发起人
            private ImageView iv_select_item_fujian; // 是否选中
            private ImageView iv_left_bottom_item_fujian;
        }

        /**
         * Appends to the list the adapter holds instead of replacing it, then redraws.
         */
        public void setData(List<SafetyReportFileBean> fileList) {
            datas.addAll(fileList);
            notifyDataSetChanged();
        }

        /**
         * Opens ReportSingActivty for the tapped row, passing its path, check id, name and type,
         * with signing allowed.
         */
        private void isshow(int position) {
            final SafetyReportFileBean file = datas.get(position);
            int fileType1 = Util.getFileType(file.mime);
            String mime = file.mime;

            Intent intent = new Intent(context, ReportSingActivty.class);
            intent.putExtra("url_path", file.mime);
            intent.putExtra("safety_common_check_id", file.safety_common_check_id);
            intent.putExtra("pdf_name", file.name);
            intent.putExtra("isCanSign", true);
            intent.putExtra("fileId", file.fileId);
            intent.putExtra("fileType", file.type + "");
            context.startActivity(intent);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data changes the unit; cancelling keeps the previous
        // unit and page.
        if (requestCode == SELECT_UNIT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    unit_name = data.getStringExtra("name");
                    tv_unit_name.setText(unit_name);
                    pageIndex = 1;
                    // Nothing is fetched here; onResume runs on return from the picker and
                    // requests page 1 with this unit.
                    be_viewed_unit = data.getStringExtra("unit_id");

                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isRefresh = true;
        pageIndex = 1;
        netData();
    }
}
