/*
 * Shows a paged, pull-to-refresh list of report files for the current user's own unit, and opens a
 * report screen when a row is tapped. netData builds a GET request from the token, project group
 * and unit id stored in SpUtils, plus pageIndex and pageSize. Its callback turns each returned
 * report into a SafetyReportFileBean and hands the beans to ReportAdapter. Refresh and onResume
 * reset pageIndex to 1 and set isRefresh so the adapter is rebuilt, while load-more bumps
 * pageIndex and sets isLoadmore so the new page is appended. The host must be a
 * SafetyReportFragmentListActivity, whose loading-state methods and netHttpIP field every request
 * uses.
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
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ReportSingActivty;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.SafetyReportFragmentListActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SafetyReportEntity;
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


    /**
     * Inflated only once and then reused, so when the fragment's view is created again it keeps
     * the same list widget and adapter instead of inflating and binding a new layout.
     */
    private View view;
    private ReportAdapter reportAdapter;
    /**
     * Set in onCreate by casting the host activity; hosting this fragment in any other activity
     * type throws ClassCastException there.
     */
    private SafetyReportFragmentListActivity activity;
    private XListView xlv_report_patrol;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (SafetyReportFragmentListActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragmentment_all_report, container, false);
            bindView(view);
        }
        return view;
    }

    /**
     * Beans built from the most recent successful response; it is replaced by a new list on every
     * success, so it only ever holds that one page.
     */
    List<SafetyReportFileBean> fileList = new ArrayList<>();
    /**
     * Page count reported by the server, compared with pageIndex in isShowMore to decide whether
     * load-more stays enabled.
     */
    private int totalPage = 0;
    /**
     * Sent as the page size; isShowMore compares row counts with the literal 15, so the two must
     * change together.
     */
    private int pageSize = 15;
    /**
     * One-based page to request; onLoadMore increments it before calling netData, and a failed
     * load-more steps it back.
     */
    private int pageIndex = 1;
    /**
     * Raw rows of the latest response; null or empty is treated as no data.
     */
    List<SafetyReportEntity.MsgBean.ReportListsBean> reportLists;
    /**
     * Set by the caller before netData so the callback knows the response belongs to a refresh;
     * the callback clears it.
     */
    private boolean isRefresh = false;
    /**
     * Set by onLoadMore so the callback appends instead of rebuilding; cleared on success and on
     * failure.
     */
    private boolean isLoadmore = false;

    /**
     * Sends one page request; the isRefresh and isLoadmore flags and pageIndex must be set before
     * this call, because the callback reads them when the response arrives.
     */
    private void netData() {
        activity.loadStart();


        // A new request helper is stored on the activity for each call, so the activity's field
        // always refers to the latest request made by this fragment.
        activity.netHttpIP = new AddRecodNet<SafetyReportEntity>(new MyCallBack<SafetyReportEntity>() {
            @Override
            public void onMySucess(SafetyReportEntity safetyReportEntity) {
                activity.loadSuccess();
                fileList = null;
                fileList = new ArrayList<>();
                if (isRefresh) {
                    xlv_report_patrol.stopRefresh();
                    // Dropping the adapter on refresh makes the non-load-more branch below build a
                    // new one, because setData only appends and would otherwise keep earlier
                    // pages.
                    reportAdapter = null;
                    isRefresh = false;
                }
                totalPage = safetyReportEntity.getMsg().getTotalPage();
                reportLists = safetyReportEntity.getMsg().getReportLists();
                // An empty page shows the activity's no-data state and disables load-more; the
                // adapter and rows already on screen are left untouched.
                if (reportLists == null || reportLists.isEmpty()) {
                    activity.loadNoData();
                    xlv_report_patrol.setPullLoadEnable(false);
                } else {
                    if (reportLists != null) {

                        for (int i = 0; i < reportLists.size(); i++) {
                            SafetyReportFileBean defineFile = new SafetyReportFileBean();
                            defineFile.mime = reportLists.get(i).getForm();
                            defineFile.name = reportLists.get(i).getForm_name();
                            defineFile.type = reportLists.get(i).getForm_type();
                            // The server time is formatted by TimeTools with the ZI_YMD_HM pattern
                            // for display in the row.
                            String time = TimeTools.parseTime(String.valueOf(reportLists.get(i).getTime()), TimeTools.ZI_YMD_HM);
                            defineFile.time = time;
                            defineFile.safety_common_check_id = String.valueOf(reportLists.get(i).getSafety_common_check_id());
                            defineFile.person = reportLists.get(i).getUser_name();
                            fileList.add(defineFile);

                        }


                        // Load-more appends the new page to the adapter's list through setData;
                        // this branch relies on an adapter already existing from an earlier page.
                        if (isLoadmore) {
                            xlv_report_patrol.stopLoadMore();
                            reportAdapter.setData(fileList);
                            isLoadmore = false;
                            isShowMore();
                        } else {
                            // On a first load or after refresh the new adapter takes fileList as
                            // its own backing list; an existing adapter just gets the page
                            // appended.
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
                // Failure clears the spinner and shows the no-network state; for load-more,
                // pageIndex is stepped back so the next attempt asks for the same page, e.g. page
                // 2 becomes 3 in onLoadMore, fails, and returns to 2.
                activity.loadSuccess();
                activity.loadNonet();
                if (isLoadmore) {
                    xlv_report_patrol.stopLoadMore();
                    isLoadmore = false;
                    pageIndex--;
                }
            }
        });
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // The stored token is sent as the Authorization header on every page request.
        params.addHeader("Authorization", SpUtils.getInstance(activity).get("token", null));

        String project_group_id = SpUtils.getInstance(activity).get("project_group_id", null);
        String be_viewed_unit = SpUtils.getInstance(activity).get("unit_id", null);
        // Project group and unit id come from SpUtils and are sent as they are, null if they were
        // never stored.
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("range", "1");
        params.addQueryStringParameter("be_viewed_unit", be_viewed_unit); //自己的单位id
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");


        // The path comes from ConstantUtils.getSccReport, and all parameters travel in the query
        // string of a GET.
        activity.netHttpIP.request(params, ConstantUtils.getSccReport, HttpRequest.HttpMethod.GET);

    }

    private void bindView(View view) {
        xlv_report_patrol = (XListView) view.findViewById(R.id.xlv_report_patrol);
        // Both gestures funnel into netData; they differ only in the page number and the flag they
        // set first.
        xlv_report_patrol.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                // Re-enables load-more that an empty or last page may have turned off, before the
                // new first page arrives.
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
     * The second check decides the final state because both of its branches call setPullLoadEnable
     * again; e.g. 15 rows on page 2 of 2 ends disabled, and 8 rows on page 1 of 3 ends enabled.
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
     * Reloads page 1 every time the fragment resumes, including the first time it is shown, so
     * returning from the report screen shows current data in a freshly built adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        isRefresh = true;
        pageIndex = 1;
        netData();
    }

    /**
     * Row adapter over SafetyReportFileBean items that shows an icon or thumbnail, name, time,
     * person, a selection mark and an optional corner badge.
     */
    class ReportAdapter extends BaseAdapter {

        private Activity context;
        private List<SafetyReportFileBean> datas;

        private LayoutInflater inflate;
        BitmapUtils bitmapUtils;

        /**
         * The context must be an Activity because it is cast here and used for startActivity in
         * isshow; BitmapUtils shows the thumbnail placeholder both while loading and when loading
         * fails.
         */
        public ReportAdapter(Context context, List<SafetyReportFileBean> datas) {
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
            inflate = LayoutInflater.from(context);
            // Keeps the caller's list object itself, so setData's addAll also grows the list that
            // was passed in.
            this.datas = datas;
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates and caches view lookups in a ViewHolder only for new rows; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.item_report_fujian, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_icon_item_fujian = (ImageView) convertView.findViewById(R.id.iv_icon_item_fujian);
                viewHolder.tv_name_item_fujian = (TextView) convertView.findViewById(R.id.tv_name_item_fujian);
                viewHolder.tv_time_item_fujian = (TextView) convertView.findViewById(R.id.tv_time_item_fujian);
                viewHolder.tv_persion_item_fujian = (TextView) convertView.findViewById(R.id.tv_persion_item_fujian);
                viewHolder.iv_select_item_fujian = (ImageView) convertView.findViewById(R.id.iv_select_item_fujian);
                viewHolder.iv_left_bottom_item_fujian = (ImageView) convertView.findViewById(R.id.iv_left_bottom_item_fujian);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The listener is attached on every bind, not only on inflate, so a recycled row opens
            // the item currently at its position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isshow(position);
                }
            });

            SafetyReportFileBean file = datas.get(position);
            viewHolder.tv_persion_item_fujian.setText(file.person);
            viewHolder.tv_time_item_fujian.setText(file.time);


            // A zero resource id hides the corner badge, and any other id is shown as the badge
            // image.
            if (file.leftBottomResId != 0) {
                viewHolder.iv_left_bottom_item_fujian.setVisibility(View.VISIBLE);
                viewHolder.iv_left_bottom_item_fujian.setImageResource(file.leftBottomResId);
            } else {
                viewHolder.iv_left_bottom_item_fujian.setVisibility(View.GONE);
            }

            // When the bean has no name, a display name is derived from its path through
            // StringUtil.getHtmlName.
            if (!StringUtil.isNullOrEmpty(file.name)) {
                viewHolder.tv_name_item_fujian.setText(file.name);
            } else {
                viewHolder.tv_name_item_fujian.setText(StringUtil.getHtmlName(file.mime));
            }

            // Util.getFileType gives a type code: 0 loads a thumbnail from the path, 1 to 7 each
            // pick a fixed icon, and any other code uses the generic icon.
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
            return convertView;
        }

        /**
         * Appends rather than replaces, so starting over depends on the refresh path nulling the
         * adapter and building a new one.
         */
        public void setData(List<SafetyReportFileBean> list) {
            this.datas.addAll(list);
            notifyDataSetChanged();
        }

        class ViewHolder {
            private ImageView iv_icon_item_fujian;
            private TextView tv_name_item_fujian;
            private TextView tv_time_item_fujian;
            private TextView tv_persion_item_fujian;
            private ImageView iv_select_item_fujian;
            private ImageView iv_left_bottom_item_fujian;
        }


        /**
         * Opens ReportSingActivty for the tapped row, passing its path, check id, name and fileId,
         * with isCanSign always true and the form type converted to a String.
         */
        private void isshow(int position) {
            SafetyReportFileBean file = datas.get(position);
            int fileType = Util.getFileType(file.mime);
            String path = file.mime;
            Intent intent = new Intent(context, ReportSingActivty.class);
            intent.putExtra("url_path", file.mime);
            String url_path = file.mime;
            intent.putExtra("safety_common_check_id", file.safety_common_check_id);
            intent.putExtra("pdf_name", file.name);
            intent.putExtra("isCanSign", true);
            intent.putExtra("fileId", file.fileId);
            intent.putExtra("fileType", "" + file.type);
            context.startActivity(intent);
        }
    }
}
