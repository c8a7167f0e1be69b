/*
 * Shows measure items fetched from the server and lets the user tick several of them, then hands
 * the ticked ones back to the screen that opened it. onCreate reads level and pid from the
 * launching Intent and adds a "select all" header row, and onResume fetches page 1 once. The
 * response's msg field is parsed into MeasureTaskLiraryResult, and its items become mUsersList,
 * the one list the adapter both draws and changes. Tapping a row flips that item's isSelect flag.
 * The right title button returns every flagged item under "select_bean", while tapping the header
 * returns RESULT_OK with no extras.
 */
package com.mellania.ejianli.ui.measure;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureTaskLiraryResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多选 的Activity
 */
public class MeasureSelectCheckProActivity extends BaseActivity implements XListView.IXListViewListener {

    @BindView(R.id.xlv_base)
    XListView xlvBase;
    @BindView(R.id.tv_no_data_base_xlistview)
    TextView tvNoDataBaseXlistview;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    private TextView tv_all_company;

    private RelativeLayout rl_select_all;

    /**
     * Defaults to 1 and is replaced by the "level" extra; any value other than 1 also makes
     * getData send pid.
     */
    private int level = 1;
    /**
     * Read from the "pid" extra and sent only when level is not 1.
     */
    private String pid;

    /**
     * Page being requested; a failed later page is rolled back so the next load-more asks for the
     * same page again.
     */
    private int mCurPage;
    private PersonListAdapter mPersonListAdapter;//列表适配器
    /**
     * Stays null until a page-1 response with items arrives, which is what onResume checks before
     * fetching. The adapter holds this same list object, so isSelect changes made in row clicks
     * are what the confirm button later reads.
     */
    private List<MeasureTaskLiraryResult.Task> mUsersList;//请求到的列表数据集合
    private ArrayList requestUserList = new ArrayList();//保存被选中项的id


    /**
     * Filled only on confirm with the flagged items in list order, then put in the result Bundle;
     * the Serializable cast works because it is created as an ArrayList.
     */
    private List<MeasureTaskLiraryResult.Task> mSelectUsers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        ButterKnife.bind(this);
        mSelectUsers = new ArrayList();
        //设置title
        setBaseTitle(getString(R.string.select));
        setRight2Text(getString(R.string.ok));
        // The header is inflated without a parent and added to the list here, before getData sets
        // any adapter.
        View select_all = View.inflate(context, R.layout.item_head_select_all, null);
        //获取上个页面传过来的level和pid
        fetchIntent();
        rl_select_all = (RelativeLayout) select_all.findViewById(R.id.rl_select_all);
        tv_all_company = (TextView) select_all.findViewById(R.id.tv_all_company);
        xlvBase.addHeaderView(select_all);
        initData();
        bindListener();
    }

    private void fetchIntent() {
        //获取上个页面传过来的level和pid
        Intent intent = getIntent();
        level = intent.getIntExtra("level", 1);
        pid = intent.getStringExtra("pid");
    }

    private void bindListener() {
        // Tapping the header returns RESULT_OK with an empty Intent, unlike the confirm button,
        // whose result carries "select_bean".
        rl_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_all_company.setTextColor(getResources().getColor(R.color.font_blue_5f9cf9));
                Intent intent = new Intent();
                //返回上一个界面
                setResult(RESULT_OK, intent);
                finish();
            }
        });


    }

    private void initData() {
        // Registers this activity for refresh and load-more callbacks, although the next two lines
        // switch both pull gestures off.
        xlvBase.setXListViewListener(this);
        xlvBase.setPullRefreshEnable(false);
        xlvBase.setPullLoadEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page 1 is fetched only while no list has been loaded yet, so selections made before
        // leaving the screen are kept when the user returns.
        if (mUsersList == null) {
            mCurPage = 1;
            getData(mCurPage);
        }
    }

    /**
     * Sends a GET with the stored token as the Authorization header, level, pid when level is not
     * 1, and the stored project_group_id. Only page 1 switches the screen to its loading state.
     */
    private void getData(final int page) {
        Log.e("TAG", "ProApplyList--getData");
        if (page == 1) {
            loadStart();
        }
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("level", level + "");
        if (level != 1) {
            params.addQueryStringParameter("pid", pid + "");
        }
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(this).getString("project_group_id", null));
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureItems, params, new RequestCallBack<String>() {
            //链接成功执行的方法
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("tag", "连接成功" + responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    //获取到请求网络 获取的数据的errcode状态 和 msg的数据
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    Log.e("TAG", "ProApplyList" + Integer.parseInt(errcode));
                    // errcode arrives as a string and is compared as a number; msg is itself a
                    // JSON string holding the result object.
                    if (Integer.parseInt(errcode) == 200) {
                        String result = responseInfo.result;
                        Log.i("Personal_message", result);
                        Gson gson = new Gson();
                        MeasureTaskLiraryResult checkProList = JsonUtils.ToGson(msg, MeasureTaskLiraryResult.class);
                        Log.e("TAG", "Person===page=" + page);
                        if (EmptyUtils.isNotEmpty(checkProList) && EmptyUtils.isNotEmpty(checkProList.items.size())) {
                            // Page 1 replaces the list and builds a new adapter around it. Any
                            // other page appends to the list the adapter already holds. If page 1
                            // has no items, mUsersList stays null and the next onResume fetches
                            // again.
                            if (page == 1) {
                                //第一页
                                loadSuccess();
                                mUsersList = checkProList.items;
                                mPersonListAdapter = new PersonListAdapter(MeasureSelectCheckProActivity.this, mUsersList);
                                xlvBase.setAdapter(mPersonListAdapter);
                            } else {
                                mUsersList.addAll(checkProList.items);
                            }
                        }

                    } else {
                        // Server-side error: page 1 shows the no-network state. A later page
                        // undoes the increment, for example 3 back to 2, so the next onLoadMore
                        // requests 3 again.
                        if (page == 1) {
                            loadNonet();
                            ToastUtils.shortgmsg(MeasureSelectCheckProActivity.this, getString(R.string.error_refresh));
                        } else {
                            mCurPage--;
                            ToastUtils.shortgmsg(MeasureSelectCheckProActivity.this, getString(R.string.error_load));
                        }
                    }
                } catch (JSONException e) {
                    // Reached when the body is not JSON or lacks errcode or msg; it is handled
                    // like a server-side error, except that the page counter is not rolled back.
                    e.printStackTrace();
                    if (page == 1) {
                        loadNonet();
                    }
                    ToastUtils.shortgmsg(MeasureSelectCheckProActivity.this, getString(page == 1 ? R.string.error_refresh : R.string.error_load));

                }
            }


            @Override
            public void onFailure(HttpException e, String s) {
                xlvBase.stopLoadMore();
                xlvBase.stopRefresh();

                // Chooses between the no-network state and a toast by mCurPage, the shared
                // counter, not by the page argument of this request.
                if (mCurPage == 1) {
                    //网络请求失败
                    loadNonet();
                } else {

                    mCurPage--;
                    ToastUtils.shortgmsg(MeasureSelectCheckProActivity.this, getString(R.string.error_load));
                    xlvBase.stopLoadMore();

                }
            }


        });

    }

    @OnClick(R.id.rl_content)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_content:

                break;
        }
    }

    /**
     * 点击确定之后做的事情
     */
    @Override
    public void onRight2Click() {
        // Both helpers scan mUsersList for isSelect, so their results follow the same order. If
        // nothing was ever loaded, an empty list is returned.
        super.onRight2Click();
        getUsersId();//将被选中项的id放到集合中
        getSelectUsers();
        Intent Data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("select_bean", (Serializable) mSelectUsers);
        Log.e("TAG", "selectCheckPro=" + mSelectUsers.toString());
        Data.putExtras(bundle);
        // 设置返回码和返回携带的数据
        setResult(RESULT_OK, Data);
        finish();
    }

    private void getSelectUsers() {
        if (mUsersList == null) {
            return;
        }
        // Example: items A (ticked), B, C (ticked) give mSelectUsers = [A, C]. Entries are
        // appended without clearing first.
        for (int i = 0; i < mUsersList.size(); i++) {
            if (mUsersList.get(i).isSelect) {
                mSelectUsers.add(mUsersList.get(i));
            }
        }
    }

    /**
     * 点击确定后,将被选中项的id放到集合
     */
    private void getUsersId() {
        if (mUsersList == null) {
            return;
        }
        // Appends actual_measure_item_id of each ticked item in list order; nothing is collected
        // when the list never loaded.
        for (int i = 0; i < mUsersList.size(); i++) {
            if (mUsersList.get(i).isSelect) {//如果该对象是被选中的
                requestUserList.add(mUsersList.get(i).actual_measure_item_id);
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Page 1 makes onSuccess rebuild both the list and the adapter.
        mCurPage = 1;
        getData(mCurPage);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Incremented before the request; onSuccess or onFailure undoes it when that page fails.
        ++mCurPage;
        getData(mCurPage);
    }

    /**
     * Rows read mUsersList directly rather than the list passed to the base class; both are the
     * same object, because the adapter is built with mUsersList.
     */
    public class PersonListAdapter extends BaseListAdapter<MeasureTaskLiraryResult.Task> {


        public PersonListAdapter(Context context, List<MeasureTaskLiraryResult.Task> usersBeanList) {
            super(context, usersBeanList);
        }

        @Override
        public View getItemView(final int p, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_check_pro_list, null);
                viewHolder.pro_name = (TextView) convertView.findViewById(R.id.tv_admin_name);
                viewHolder.select_img = (ImageView) convertView.findViewById(R.id.iv_is_admin);
                viewHolder.rl_pro_apply = (RelativeLayout) convertView.findViewById(R.id.rl_pro_apply);
                //设置选中状态的图片
                viewHolder.select_img.setImageResource(R.drawable.blue_duigou_selector);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Selected rows show the tick and blue text. Unselected rows hide the tick with
            // INVISIBLE, so it keeps its space and the text does not shift.
            if (mUsersList.get(p).isSelect) {
                //被选中
                viewHolder.select_img.setVisibility(View.VISIBLE);
                viewHolder.pro_name.setTextColor(getResources().getColor(R.color.font_blue_5f9cf9));
            } else {
                viewHolder.select_img.setVisibility(View.INVISIBLE);
                viewHolder.pro_name.setTextColor(getResources().getColor(R.color.Black));
            }
            viewHolder.pro_name.setText(mUsersList.get(p).name);
            viewHolder.select_img.setSelected(mUsersList.get(p).isSelect);

            // The listener is set again on every bind, because a recycled row view may now show a
            // different position p.
            viewHolder.rl_pro_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUsersList.get(p).isSelect) {
                        //之前是被选中的,点击后不被选中
                        mUsersList.get(p).isSelect = false;
                    } else {
                        //之前是未被选中的,点击后被选中
                        mUsersList.get(p).isSelect = true;
                    }
                    // Redraws every visible row, so the tick and text color follow the new
                    // isSelect value.
                    mPersonListAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView pro_name;
            ImageView select_img;
            RelativeLayout rl_pro_apply;

        }


    }
}
