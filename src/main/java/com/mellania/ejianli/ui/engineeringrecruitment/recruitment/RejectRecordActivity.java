/*
 * Shows a read-only list of rejection records that the previous screen passed in; the screen
 * fetches nothing itself. onCreate reads the list from the intent, finds the SuperRecyclerView,
 * attaches listeners, sets the layout and dividers, and only then installs the adapter, so each
 * step relies on an earlier one having set srv_reject_record or questionReject. InformAdapter is
 * an inner class that reads the activity's questionReject field at bind time, which makes that
 * field the single shared data source. Pull-to-refresh and load-more gestures only stop their own
 * indicators.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetQuestion;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 驳回记录
 */
public class RejectRecordActivity extends BaseActivity {

    private SuperRecyclerView srv_reject_record;

    private InformAdapter informAdapter;
    /**
     * Starts empty but is replaced in fetchIntent by the list from the intent, and InformAdapter
     * reads whatever this field holds.
     */
    private List<GetQuestion.Reject> questionReject = new ArrayList<>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_reject_record);
        // fetchIntent runs before getData so the adapter sees the passed list, and bindViews runs
        // before the other setup calls because they all use srv_reject_record.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }


    /**
     * 显示上一页面带过来的驳回记录
     */
    private void getData() {
        // 加载成功
        loadSuccess();
        informAdapter = new InformAdapter();
        srv_reject_record.setAdapter(informAdapter);
        // All rows are already in memory, so any refresh or load-more spinner is switched off and
        // the more-progress view is hidden as soon as the adapter is set.
        srv_reject_record.setRefreshing(false);
        srv_reject_record.setLoadingMore(false);
        srv_reject_record.getMoreProgressView().setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setBaseTitle("驳回记录");
        srv_reject_record.setLayoutManager(new LinearLayoutManager(context));
        // The same colour is given four times, so the refresh spinner stays one colour through its
        // whole animation.
        srv_reject_record.getSwipeToRefresh().setColorSchemeResources(R.color.bg_blue,R.color.bg_blue,R.color.bg_blue,R.color.bg_blue);
        srv_reject_record.addItemDecoration(new DividerItemDecoration(context, 1));
    }


    /**
     * 事件监听
     */
    private void bindListener() {
        srv_reject_record.addOnItemTouchListener(new RecyclerItemClickListener(context,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));

        srv_reject_record.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is reloaded on pull-to-refresh; the indicator is stopped at once because
                // the data came only from the intent.
                srv_reject_record.setRefreshing(false);
                srv_reject_record.setLoadingMore(false);
                srv_reject_record.getMoreProgressView().setVisibility(View.GONE);
            }
        });
        srv_reject_record.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // There is no next page, so a load-more request is ended immediately and its
                // progress view is hidden.
                srv_reject_record.setRefreshing(false);
                srv_reject_record.setLoadingMore(false);
                srv_reject_record.getMoreProgressView().setVisibility(View.GONE);
            }
        });

    }

    /**
     * 绑定控件ID
     */
    private void bindViews() {
        srv_reject_record = (SuperRecyclerView) findViewById(R.id.srv_reject_record);
    }

    /**
     * 获取上一个activity搜带过来的数据
     */
    private void fetchIntent() {
        // Unchecked cast: the caller must put a serializable List of GetQuestion.Reject under the
        // key "questionReject".
        questionReject = (List<GetQuestion.Reject>) getIntent().getSerializableExtra("questionReject");
    }

    //自定义ViewHolder
    static class LocalViewHolder extends RecyclerView.ViewHolder {


        /**
         * Looked up once per inflated row and reused whenever RecyclerView rebinds this holder to
         * another position.
         */
        public TextView tv_reject_time, tv_reject_user_name, tv_reject_reason;

        //自定义ViewHolder带参数(通常是View类型)的构造函数
        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_reject_time = (TextView) itemView.findViewById(R.id.tv_reject_time);
            tv_reject_user_name = (TextView) itemView.findViewById(R.id.tv_reject_user_name);
            tv_reject_reason = (TextView) itemView.findViewById(R.id.tv_reject_reason);
        }
    }

    class InformAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        // 创建ViewHolder

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against parent with attachToRoot false, so the row takes its layout params
            // from the list while RecyclerView attaches it itself.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_reject_record, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);

            return viewHolder;
        }

        // 将数据应用到View中
        @Override
        public void onBindViewHolder(LocalViewHolder holder, final int position) {

            holder.tv_reject_user_name.setText(questionReject.get(position).reject_user_name);
            holder.tv_reject_reason.setText(questionReject.get(position).reject_opinion);
            // A null time is written as an empty string rather than skipped, so a recycled row
            // never keeps the date of the row it showed before.
            if(questionReject.get(position).reject_time != null){
                holder.tv_reject_time.setText(TimeTools.parseTime(questionReject.get(position).reject_time, TimeTools.BAR_YMD));
            }else{
                holder.tv_reject_time.setText("");
            }
        }

        // 获取条目总数
        @Override
        public int getItemCount() {
            // Read on every call, so the count follows the field as it is at the moment
            // RecyclerView asks.
            return questionReject.size();
        }
    }

}
