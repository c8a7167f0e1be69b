/*
 * Shows a read-only list of units passed in by the launching screen, with each unit's name,
 * contact, phone, sign-up time and a status marker. The list arrives as the serializable "units"
 * extra and is never fetched or changed here. Because of that, refresh and load-more do nothing
 * beyond hiding the footer progress view. onCreate reads the extra before the adapter is attached,
 * and the back button finishes the screen.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.EngineeringAnnounceDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class EnrollCompanyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {


    private ImageView iv_back;
    private SuperRecyclerView super_recycler_view;
    /**
     * Replaced in fetchIntent by the list from the intent; the adapter reads this field for its
     * row count and rows.
     */
    private List<EngineeringAnnounceDetailBean.UnitBean> unitBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_enroll_company, R.id.rl_top, R.id.super_recycler_view);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
    }

    private void fetchIntent() {
        // Unchecked cast: the extra must be a serialized List of UnitBean stored under "units" by
        // the launching screen.
        unitBeanList = (List<EngineeringAnnounceDetailBean.UnitBean>) getIntent().getSerializableExtra("units");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
    }

    private void initDatas() {
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red,
                R.color.bg_red);
        // The adapter is attached once; since the list never changes on this screen, no notify
        // call follows.
        EnrollCompanyAdapter enrollCompanyAdapter = new EnrollCompanyAdapter();
        super_recycler_view.setAdapter(enrollCompanyAdapter);
    }

    private void bindListener() {
        iv_back.setOnClickListener(this);
        // Row taps and long presses are registered but do nothing.
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; the back button then finishes the screen.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_back:
                finish();

                break;
            default:
                break;
        }
    }

    class EnrollCompanyAdapter extends RecyclerView.Adapter<LocalViewHolder> {


        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_enroll_company, null);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            EngineeringAnnounceDetailBean.UnitBean unitBean = unitBeanList.get(position);
            holder.tv_unit_name.setText(unitBean.unit_name);
            holder.tv_user_name.setText("联系人：" + unitBean.contacts);
            holder.tv_user_phone.setText("联系方式：" + unitBean.phone);
            // An empty insert_time or the value "0" shows only the label, so no missing time is
            // passed to the formatter.
            if (!TextUtils.isEmpty(unitBean.insert_time) && !"0".equals(unitBean.insert_time)) {
                holder.tv_enroll_time.setText("报名时间：" + TimeTools.parseTime(unitBean.insert_time, TimeTools.BAR_YMD_HM));
            } else {
                holder.tv_enroll_time.setText("报名时间：");
            }

            // A send_pay_status of "1" hides the status marker; any other value, including null,
            // shows it.
            if ("1".equals(unitBean.send_pay_status)) {
                holder.tv_status.setVisibility(View.GONE);
            } else {
                holder.tv_status.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public int getItemCount() {
            // The row count comes straight from the list taken from the intent.
            return unitBeanList.size();
        }
    }

    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_enroll_time;
        public TextView tv_unit_name;
        public TextView tv_user_name;
        public TextView tv_user_phone;
        public TextView tv_status;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_enroll_time = (TextView) itemView.findViewById(R.id.tv_enroll_time);
            tv_unit_name = (TextView) itemView.findViewById(R.id.tv_unit_name);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_user_phone = (TextView) itemView.findViewById(R.id.tv_user_phone);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Nothing to reload, since the rows come only from the intent.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Hides the footer progress so it does not stay on screen, since there is never another
        // page to load.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);

    }
}
