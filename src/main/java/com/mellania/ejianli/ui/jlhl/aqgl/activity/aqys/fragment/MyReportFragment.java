/*
 * Shows the paged list of safety acceptance reports for the stored project group and unit, and
 * opens a signing screen when a row is tapped. netData builds a GET request from values saved in
 * SpUtils. Its callback turns each returned report into a SafetyReportFileBean and hands the page
 * to ReportAdapter. Pull-to-refresh, onResume and load-more all go through netData. The isRefresh
 * and isLoadmore flags are set before the call and tell the callback whether to rebuild the
 * adapter or append to it, and isShowMore turns the load-more footer on or off after each page.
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
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ReportSingActivty;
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
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyReportFragment extends Fragment {
    private View view;
    private SafetyAcceptanceReportActivity activity;
    private XListView xlv_report_patrol;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a SafetyAcceptanceReportActivity, since netData calls its loading-state
        // methods and stores the request in its netHttpIP field.
        activity = (SafetyAcceptanceReportActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView returns the same tree,
        // list and adapter instead of inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragmentment_all_report, container, false);
            bindView(view);
        }
        return view;
    }

    /**
     * Replaced by a new list on each successful response, so it holds only the page just received,
     * which the adapter then takes over or appends.
     */
    List<SafetyReportFileBean> fileList = new ArrayList<>();
    private ReportAdapter reportAdapter;
    private int totalPage = 0;
    /**
     * Rows requested per page; isShowMore compares the returned row count against its own literal
     * 15.
     */
    private int pageSize = 15;
    /**
     * One-based page number sent as pageIndex: refresh and onResume reset it to 1, onLoadMore
     * raises it, and a failed load-more lowers it again.
     */
    private int pageIndex = 1;
    /**
     * isRefresh and isLoadmore are set by the caller before netData and cleared in the callback,
     * right after the matching stopRefresh or stopLoadMore call.
     */
    private boolean isRefresh = false;
    private boolean isLoadmore = false;
    /**
     * Raw rows of the latest response; isShowMore reads its size, so it must be assigned before
     * that call.
     */
    List<ReportAccEntity.MsgBean.ReportListsBean> reportLists;

    /**
     * Sends the request for page pageIndex; a new AddRecodNet with a new callback is stored in
     * activity.netHttpIP on every call.
     */
    private void netData() {
        activity.loadStart();
        activity.netHttpIP = new AddRecodNet(new MyCallBack<ReportAccEntity>() {
            @Override
            public void onMySucess(ReportAccEntity safetyReportEntity) {
                activity.loadSuccess();
                fileList = null;
                fileList = new ArrayList<>();
                if (isRefresh) {
                    xlv_report_patrol.stopRefresh();
                    // Dropping the adapter on refresh makes the code below build a new one over
                    // the fresh list, so rows from earlier pages are not kept.
                    reportAdapter = null;
                    isRefresh = false;
                }
                // totalPage is kept for isShowMore, which compares it with pageIndex.
                totalPage = safetyReportEntity.getMsg().getTotalPage();
                reportLists = safetyReportEntity.getMsg().getReportLists();
                // A null or empty page shows the no-data state and ends a pending load-more; the
                // pull-load setting keeps its previous state, and a dropped adapter is replaced
                // by an empty one.
                if (reportLists == null || reportLists.isEmpty()) {
                    activity.loadNoData();
                    if (isLoadmore) {
                        xlv_report_patrol.stopLoadMore();
                        isLoadmore = false;
                    }
                    if (reportAdapter == null) {
                        reportAdapter = new ReportAdapter(activity, fileList);
                        xlv_report_patrol.setAdapter(reportAdapter);
                    }
                } else {  //有数据
                    if (reportLists != null) {
                        for (int i = 0; i < reportLists.size(); i++) {
                            SafetyReportFileBean defineFile = new SafetyReportFileBean();
                            defineFile.mime = reportLists.get(i).getForm();
                            defineFile.name = reportLists.get(i).getForm_name();
                            defineFile.type = reportLists.get(i).getForm_type();
                            // The time value is turned into a string and formatted with the
                            // ZI_YMD_HM pattern for display.
                            String time = TimeTools.parseTime(String.valueOf(reportLists.get(i).getTime()), TimeTools.ZI_YMD_HM);
                            defineFile.time = time;
                            // The acceptance id is carried as safety_common_check_id, the key
                            // isshow passes to the signing screen.
                            defineFile.safety_common_check_id = String.valueOf(reportLists.get(i).getSafety_acceptance_id());
                            defineFile.person = reportLists.get(i).getUser_name();
                            fileList.add(defineFile);
                        }
                        if (isLoadmore) {
                            xlv_report_patrol.stopLoadMore();
                            // setData appends, so a second page of 15 rows leaves the adapter
                            // showing 30.
                            reportAdapter.setData(fileList);
                            isLoadmore = false;
                            isShowMore();
                        } else {
                            // After a refresh the adapter is null and is created over fileList;
                            // otherwise the new rows are appended to those already shown.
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
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                activity.loadSuccess();
                // Ends the loading indicator, then shows the no-network state.
                activity.loadNonet();
                if (isRefresh) {
                    xlv_report_patrol.stopRefresh();
                    isRefresh = false;
                }
                if (isLoadmore) {
                    xlv_report_patrol.stopLoadMore();
                    isLoadmore = false;
                    // Undoes the increment made in onLoadMore, so the next load-more asks for the
                    // same page again.
                    pageIndex--;
                }
            }
        });
        RequestParams params = new RequestParams();
        // The token, project group and unit id are read from SpUtils, with null as the default
        // when a key is missing.
        params.addHeader("Authorization", SpUtils.getInstance(activity).get("token", null));
        String project_group_id = SpUtils.getInstance(activity).get("project_group_id", null);
        String be_viewed_unit = SpUtils.getInstance(activity).get("unit_id", null);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("range", "1");
        params.addQueryStringParameter("be_viewed_unit", be_viewed_unit);
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        activity.netHttpIP.request(params, ConstantUtils.getSafetyAccReport, HttpRequest.HttpMethod.GET);
    }

    private void bindView(View view) {
        xlv_report_patrol = (XListView) view.findViewById(R.id.xlv_report_patrol);
        xlv_report_patrol.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1 and re-enables the footer until isShowMore
                // decides again.
                pageIndex = 1;
                xlv_report_patrol.setPullLoadEnable(true);

                isRefresh = true;
                netData();
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                isLoadmore = true;
                netData();
            }
        });
    }

    /**
     * Sets whether the pull-to-load footer is enabled after a page has been shown.
     */
    private void isShowMore() {
        if (reportLists.size() < 15) {
            xlv_report_patrol.setPullLoadEnable(false);
        } else {
            xlv_report_patrol.setPullLoadEnable(true);
        }
        // Example: with totalPage 3, pageIndex 3 disables the footer and pageIndex 2 enables it.
        if (pageIndex == totalPage) {
            xlv_report_patrol.setPullLoadEnable(false);
        } else {
            xlv_report_patrol.setPullLoadEnable(true);
        }
    }


    /**
     * Keeps the list passed to its constructor and appends later pages to it through setData. Each
     * row shows person, time, name and a type icon, and a tap opens the signing screen.
     */
    class ReportAdapter extends BaseAdapter {

        private LayoutInflater inflate;
        private List<SafetyReportFileBean> datas;
        private Activity context;

        public ReportAdapter(Context context, List<SafetyReportFileBean> fileList) {
            // BitmapUtils loads http images, showing the same placeholder while loading and on
            // failure.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
            inflate = LayoutInflater.from(context);
            datas = fileList;
            // The context is cast to Activity because isshow starts an activity with it; the
            // fragment passes its host activity.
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
            return position;
        }

        BitmapUtils bitmapUtils;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; the ViewHolder stored as
            // the tag saves the findViewById lookups on reuse.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.item_report_fujian, null);
                holder = new ViewHolder();
                holder.iv_icon_item_fujian = (ImageView) convertView.findViewById(R.id.iv_icon_item_fujian);
                holder.tv_name_item_fujian = (TextView) convertView.findViewById(R.id.tv_name_item_fujian);
                holder.tv_time_item_fujian = (TextView) convertView.findViewById(R.id.tv_time_item_fujian);
                holder.tv_persion_item_fujian = (TextView) convertView.findViewById(R.id.tv_persion_item_fujian);
                holder.iv_select_item_fujian = (ImageView) convertView.findViewById(R.id.iv_select_item_fujian);
                holder.iv_left_bottom_item_fujian = (ImageView) convertView
                        .findViewById(R.id.iv_left_bottom_item_fujian);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The listener is set on every bind, not only when the row is inflated, so a recycled
            // row opens the item at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isshow(position);
                }
            });
            SafetyReportFileBean file = datas.get(position);

            holder.tv_persion_item_fujian.setText(file.person);
            holder.tv_time_item_fujian.setText(file.time);
            // A zero leftBottomResId hides the corner badge, so a recycled row does not keep an
            // earlier item's badge.
            if (file.leftBottomResId != 0) {
                holder.iv_left_bottom_item_fujian.setVisibility(View.VISIBLE);
                holder.iv_left_bottom_item_fujian.setImageResource(file.leftBottomResId);
            } else {
                holder.iv_left_bottom_item_fujian.setVisibility(View.GONE);
            }
            // A blank name falls back to a name that StringUtil.getHtmlName derives from the mime
            // string.
            if (!StringUtil.isNullOrEmpty(file.name)) {
                //显示name
                holder.tv_name_item_fujian.setText(file.name);
            } else {
                //显示mime
                holder.tv_name_item_fujian.setText(StringUtil.getHtmlName(file.mime));
            }

            // mime holds the file's path or URL, and getFileType maps it to the icon code checked
            // below.
            int fileType = Util.getFileType(file.mime);
            String path = file.mime;

            // 按文件类型显示图标：0 图片，1-7 各类文件
            if (fileType == 0) {
                if (path.startsWith("http")) {
                    bitmapUtils.display(holder.iv_icon_item_fujian, path);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + path, holder.iv_icon_item_fujian);
                }
            } else if (fileType == 1) {
                holder.iv_icon_item_fujian.setImageResource(R.drawable.history_wav);
            } else if (fileType == 2) {
                holder.iv_icon_item_fujian.setImageResource(R.drawable.history_mp3);
            } else if (fileType == 3) {
                holder.iv_icon_item_fujian.setImageResource(R.drawable.history_doc);
            } else if (fileType == 4) {
                holder.iv_icon_item_fujian.setImageResource(R.drawable.history_pdf);
            } else if (fileType == 5) {
                holder.iv_icon_item_fujian.setImageResource(R.drawable.history_xls);
            } else if (fileType == 6) {
                holder.iv_icon_item_fujian.setImageResource(R.drawable.history_html);
            } else if (fileType == 7) {
                holder.iv_icon_item_fujian.setImageResource(R.drawable.history_cad);
            } else {
                holder.iv_icon_item_fujian.setImageResource(R.drawable.history_other);
            }
            if (file.isSelect) {
                holder.iv_select_item_fujian.setImageResource(R.drawable.checked);
            } else {
                holder.iv_select_item_fujian.setImageResource(R.drawable.uncheck);
            }
            return convertView;
        }

        /**
         * Appends rather than replaces, so a full reload depends on netData dropping the adapter
         * first.
         */
        public void setData(List<SafetyReportFileBean> fileList) {
            datas.addAll(fileList);
            notifyDataSetChanged();
        }

        /**
         * Opens ReportSingActivty for the tapped row with its path, acceptance id, name, fileId
         * and file type, plus isCanSign true and type 1.
         */
        private void isshow(int position) {
            SafetyReportFileBean file = datas.get(position);
            int fileType = Util.getFileType(file.mime);
            String url = file.mime;
            Intent intent = new Intent(context, ReportSingActivty.class);
            intent.putExtra("url_path", file.mime);
            intent.putExtra("safety_common_check_id", file.safety_common_check_id);

            intent.putExtra("pdf_name", file.name);
            intent.putExtra("isCanSign", true);
            intent.putExtra("fileId", file.fileId);
            intent.putExtra("fileType", file.type+"");
            intent.putExtra("type",1);

            context.startActivity(intent);
        }

        class ViewHolder {
            private ImageView iv_icon_item_fujian;
            private TextView tv_name_item_fujian;
            private TextView tv_time_item_fujian;
            private TextView tv_persion_item_fujian;
            private ImageView iv_select_item_fujian;
            private ImageView iv_left_bottom_item_fujian;
        }
    }

    /**
     * Runs on every resume, including the first. Page 1 with isRefresh set makes the callback
     * rebuild the adapter, so the list is reloaded from the start each time the fragment comes
     * back.
     */
    @Override
    public void onResume() {
        super.onResume();

        //刷新数据
        pageIndex = 1;
        isRefresh = true;
        netData();
    }

}
