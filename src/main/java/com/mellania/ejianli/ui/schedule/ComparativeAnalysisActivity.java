/*
 * Shows the comparative-analysis records for the file_id passed in the Intent, loaded by an
 * authorized GET that sends the token stored in SpUtils. getDate runs on every onResume, on
 * pull-to-refresh and on the reload button; until a load returns a non-empty list, it uses the
 * base loading state, and afterwards a progress dialog. A reply with errcode "200" and a non-empty
 * list replaces analyzeLists and installs a new adapter. A row tap opens the detail screen, a long
 * press opens a popup for assigning a task, and a row's list icon opens the list screen for that
 * record.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetAnalyzeLists;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对比分析列表页面
 */
public class ComparativeAnalysisActivity extends BaseActivity{


    private String token;
    private XListView xlv_base;
    private String file_id;

    /**
     * Shared by the network callback, the adapter and the click listeners; it is replaced as a
     * whole on a successful load and cleared on refresh and reload.
     */
    private List<GetAnalyzeLists.AnalyzeList> analyzeLists=new ArrayList<GetAnalyzeLists.AnalyzeList>();
    private XlvAdapter xlvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        fetchIntent();
        bindViews();
        initData();
        bindListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here, not in onCreate, refreshes the list each time the activity returns to the
        // foreground, including its first start.
        getDate();
    }

    /**
     * Stays true until a load returns a non-empty list; until then every request shows the full
     * loading state instead of the dialog.
     */
    private boolean isFirst =true;

    private void bindListener() {

        xlv_base.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared and the adapter notified before the request, so old rows
                // disappear while loading; an empty reply then shows the no-data state.
                analyzeLists.clear();
                if (xlvAdapter != null)
                    xlvAdapter.notifyDataSetChanged();
                getDate();
            }

            @Override
            public void onLoadMore() {

            }
        });

        // position 包含列表头部，故减 1
        xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context,AnalysisDetailActivity.class);
                intent.putExtra("sm_analyze_id",analyzeLists.get(position-1).sm_analyze_id);
                intent.putExtra("analyze_name",analyzeLists.get(position-1).analyze_name);
                startActivity(intent);


            }
        });

        xlv_base.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Same header offset as the tap handler; returning true consumes the long press so
                // the item click listener does not also fire.
                showAssignTask(analyzeLists.get(position-1));
                return true;
            }
        });
    }

    /**
     * Shows a centred popup at 80% of the screen width and dims the screen to alpha 0.7; the
     * dismiss listener restores 1.0 however the popup closes: cancel, assign, or a touch outside.
     */
    private void showAssignTask(final GetAnalyzeLists.AnalyzeList analyzeList) {

        // 3 参数设置
        final PopupWindow pw_assign_task = new PopupWindow(context);
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        pw_assign_task.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // For example a 1080 px wide screen gives 1080 * 0.8 = 864 px.
        pw_assign_task.setWidth((int) (screenWidth * 0.8));

        View view = View.inflate(context, R.layout.pw_assign_task, null);
        final TextView tv_task_assign = (TextView) view.findViewById(R.id.tv_task_assign);
        final TextView tv_delete_plan = (TextView) view.findViewById(R.id.tv_delete_plan);
        TextView tv_pw_dissmiss = (TextView) view.findViewById(R.id.tv_pw_dissmiss);


        Util.setScreenAlpha(this, 0.7f);

        pw_assign_task.setContentView(view);
        // A background must be set for outside touches and the back key to dismiss a PopupWindow.
        pw_assign_task.setBackgroundDrawable(new BitmapDrawable());
        // 设置popwindow可以获取焦点
        pw_assign_task.setFocusable(true);
        // 设置popwindow外部可被点击，如果外部区域被点击了，popwindow会消失
        pw_assign_task.setOutsideTouchable(true);
        // 4显示
        pw_assign_task.showAtLocation(xlv_base, Gravity.CENTER, 0, 0);

        // INVISIBLE hides the delete entry but keeps its space in the layout.
        tv_delete_plan.setVisibility(View.INVISIBLE);
        tv_pw_dissmiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_assign_task.dismiss();
            }
        });


        tv_task_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first triggers the dismiss listener, so the screen alpha is restored
                // before the next activity opens.
                pw_assign_task.dismiss();
                Intent intent = new Intent(context,AssignComparativeAnalysisTaskActivity.class);
                intent.putExtra("analyze_id",analyzeList.sm_analyze_id);
                intent.putExtra("file_id",analyzeList.file_id);
                startActivity(intent);
            }
        });

        pw_assign_task.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ComparativeAnalysisActivity.this, 1.0f);
            }
        });

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();

        // Unlike pull-to-refresh, the adapter is not notified here after clearing.
        analyzeLists.clear();
        getDate();
    }

    private String lastRefreshTime = null;

    private void getDate() {
        String url = ConstantUtils.getSmAnalyzeLists;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("file_id",file_id);

        // A dialog is made on every call but only shown once isFirst is false.
        final Dialog dialog = Util.createProgressDialog(context, "正在请求...");
        if (isFirst) {
            loadStart();
        } else {
            dialog.show();
        }
// 设置上次刷新的时间
        if (lastRefreshTime != null) {
            // The refresh header shows the time of the previous request; the current time is then
            // saved for the next one.
            xlv_base.setRefreshTime(lastRefreshTime);
        }
        // Keeps the first 17 characters of TimeTools.getCurTime(); a shorter string would throw
        // StringIndexOutOfBoundsException.
        lastRefreshTime = TimeTools.getCurTime().substring(0, 17);



        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getSmFile", responseInfo.result.toString());
                // The dialog may never have been shown on a first load, hence the isShowing check.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                xlv_base.stopRefresh();

                // The success state is set before parsing; the branches below may override it with
                // loadNoData or loadNonet.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException if either key is missing; the catch below
                    // only prints the stack trace, so the success state stays on screen.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");


                    // A non-200 errcode is shown with loadNonet, the same state as a network
                    // failure.
                    if (errcode.equals("200")) {

                        // 实现 xlistview
                        GetAnalyzeLists getAnalyzeLists = JsonUtils.ToGson(msg, GetAnalyzeLists.class);

                        if (getAnalyzeLists.analyzeLists != null && getAnalyzeLists.analyzeLists.size() > 0) {


                            // The field now points to the parsed list; a new adapter is set so the
                            // list view reads it.
                            analyzeLists = getAnalyzeLists.analyzeLists;

                            xlvAdapter=new XlvAdapter();
                            xlv_base.setAdapter(xlvAdapter);

                            xlv_base.stopRefresh();
                            // The only place isFirst is cleared, so later requests use the dialog.
                            isFirst = false;
                        } else {
                            loadNoData();
                        }

                    } else {
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The refresh header is also stopped on failure so it does not keep spinning.
                xlv_base.stopRefresh();

                loadNonet();

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });

    }

    private void initData() {

        setBaseTitle("对比分析");
        // Load-more is off and onLoadMore is empty, so each request fills the whole list at once.
        xlv_base.setPullLoadEnable(false);
        xlv_base.setPullRefreshEnable(true);

    }

    private void bindViews() {

        xlv_base= (XListView) findViewById(R.id.xlv_base);

    }


    private void fetchIntent() {
        file_id=getIntent().getStringExtra("file_id");
        SpUtils spUtils = SpUtils.getInstance(context);
        // The token defaults to null when none is stored and is sent as the Authorization header
        // value.
        token=spUtils.get("token",null);
    }

    private class XlvAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return analyzeLists.size();
        }

        @Override
        public Object getItem(int position) {
            return analyzeLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handlers go by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated and its child views looked up only when no recycled view is
            // given; recycled rows reuse the holder stored in the tag.
            if (convertView==null){

                holder=new ViewHolder();
                convertView=View.inflate(context,R.layout.item_compare_analy,null);

                holder.tv_insert_time= (TextView) convertView.findViewById(R.id.tv_insert_time);
                holder.tv_type= (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_task_name= (TextView) convertView.findViewById(R.id.tv_task_name);
                holder.tv_user_name= (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_user_type= (TextView) convertView.findViewById(R.id.tv_user_type);
                holder.iv_my_task_point= (ImageView) convertView.findViewById(R.id.iv_my_task_point);
                holder.iv_task_list= (ImageView) convertView.findViewById(R.id.iv_task_list);
                convertView.setTag(holder);
            }else{
                holder= (ViewHolder) convertView.getTag();
            }

            holder.tv_insert_time.setText(TimeTools.parseTime(analyzeLists.get(position).insert_time,TimeTools.BAR_YMD_HM));
            String type=null;
            // Maps type codes "1" to "8" to period labels; any other value, null included, leaves
            // type null, and setText(null) shows empty text.
            if (analyzeLists.get(position).type!=null&&analyzeLists.get(position).type.equals("1")) {
                type="年";
            }else if("2".equals(analyzeLists.get(position).type)){
                type="半年";
            }else if("3".equals(analyzeLists.get(position).type)){
                type="季";
            }else if("4".equals(analyzeLists.get(position).type)){
                type="月";
            }else if("5".equals(analyzeLists.get(position).type)){
                type="周";
            }else if("6".equals(analyzeLists.get(position).type)){
                type="其他";
            }else if("7".equals(analyzeLists.get(position).type)){
                type="标准工期";
            }else if("8".equals(analyzeLists.get(position).type)){
                type="总控计划";
            }

            holder.tv_task_name.setText(analyzeLists.get(position).analyze_name);
            holder.tv_type.setText(type);
            holder.tv_user_name.setText(analyzeLists.get(position).user_name);
            holder.tv_user_type.setText(analyzeLists.get(position).user_type);
            // The dot is hidden explicitly otherwise, because a recycled row may still show it
            // from an earlier position.
            if (analyzeLists.get(position).my_task>0) {
                holder.iv_my_task_point.setVisibility(View.VISIBLE);
            }else{
                holder.iv_my_task_point.setVisibility(View.GONE);
            }

            // The listener is set again on each bind, so a recycled row opens the record at its
            // current position, passing that record's id and this screen's file_id.
            holder.iv_task_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,ComparativeAnalysisListActivity.class);
                    intent.putExtra("analyze_id",analyzeLists.get(position).sm_analyze_id);
                    intent.putExtra("file_id",file_id);
                    startActivity(intent);

                }
            });

            return convertView;
        }
    }


    /**
     * Static holder caching the child views of one inflated row, stored as the row's tag.
     */
    static class ViewHolder {
        public TextView tv_insert_time;
        public TextView tv_type;
        public TextView tv_task_name;
        public TextView tv_user_name;
        public TextView tv_user_type;
        public ImageView iv_my_task_point;
        public ImageView iv_task_list;
    }
}
