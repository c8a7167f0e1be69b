/*
 * Shows the change records for the project group stored in preferences, reloading the whole list
 * on resume, on pull-to-refresh and on reload. There is no paging: pull-to-load is switched off
 * and onLoadMore does nothing. getData sends one GET carrying the saved token and decodes the
 * response's msg field into DesignChangeDependInfo. When that result has changes, it installs a
 * fresh adapter over them. Tapping a row opens DesignChangeDependDetailActivity with that record's
 * change_id.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.DesignChangeDependInfo;
import com.mellania.ejianli.ui.DesignChangeDependDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系单
 */
@SuppressLint("ValidFragment")
public class DesignChangeDependFragment extends BaseFragment implements XListView.IXListViewListener {

    private View view;
    private XListView xlv_base;
    private int pageIndex = 1;
    private int pageSize = 20;
    private List<DesignChangeDependInfo.ChangeInfo> changeList = new ArrayList<>();
    private DesignChangeDependAdapter designChangeTaskAdapter;
    private Context context;

    /**
     * Takes the context up front. The no-argument constructor below leaves it null, and initView
     * then fills it from the host activity before anything reads it.
     */
    public DesignChangeDependFragment(Context context) {
        this.context = context;
    }

    public DesignChangeDependFragment() {
    }

    @Override
    public View initView() {
        if (context == null) {
            context = getActivity();
        }
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        xlv_base = (XListView) view.findViewById(R.id.xlv_base);
        bindListeners();
        return view;
    }

    private void bindListeners() {
        xlv_base.setPullLoadEnable(false);
        xlv_base.setPullRefreshEnable(true);
        xlv_base.setXListViewListener(this);
        xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Item positions run one ahead of changeList indices, so position 1 opens
                // changeList[0].
                Intent intent = new Intent(context,DesignChangeDependDetailActivity.class);
                intent.putExtra("change_id",changeList.get(position-1).change_id);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume fetches again and replaces the whole list.
        getData();
    }

    private void getData() {
        String token = SpUtils.getInstance(getActivity()).get("token", null);
        String project_group_id = SpUtils.getInstance(getActivity()).get(
                "project_group_id", null);
        // The group id is appended to getChanges as a path segment, followed by /-1.
        String url = ConstantUtils.getChanges + project_group_id+"/-1";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A network failure shows the no-network state, ends the refresh animation
                        // and shows a toast.
                        loadNonet();
                        xlv_base.stopRefresh();
                        Toast.makeText(context, "连接不成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            // The refresh indicator is stopped before the errcode check, so every
                            // response that parses as JSON ends it.
                            xlv_base.stopRefresh();
                            // Here errcode is parsed as an integer, and only 200 counts as
                            // success.
                            if (Integer.parseInt(errcode) == 200) {
                                String result = responseInfo.result;
                                DesignChangeDependInfo designChangeDependInfo = JsonUtils.ToGson(msg, DesignChangeDependInfo.class);
                                // Only a non-empty changes list replaces changeList and the
                                // adapter. A null result or an empty list shows the no-data state
                                // and leaves the previous adapter in place.
                                if (designChangeDependInfo != null && designChangeDependInfo.changes != null && designChangeDependInfo.changes.size() > 0) {
                                    changeList = designChangeDependInfo.changes;
                                    designChangeTaskAdapter = new DesignChangeDependAdapter(context, changeList);
                                    xlv_base.setAdapter(designChangeTaskAdapter);
                                } else {
                                    loadNoData();
                                }
                            } else {
                                // Any other errcode also disables pull-to-refresh, so a retry then
                                // has to go through onReloadClick.
                                xlv_base.setPullRefreshEnable(false);
                                loadNoData();
                                Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Malformed JSON ends in the no-data state with the same toast as a
                            // non-200 errcode.
                            e.printStackTrace();
                            xlv_base.stopRefresh();
                            loadNoData();
                            Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    @Override
    public void onRefresh() {
        getData();
    }

    /**
     * Left empty because pull-to-load is disabled in bindListeners.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * 设计变更适配器
     */
    static class DesignChangeDependAdapter extends BaseAdapter {

        /**
         * A plain BaseAdapter that reads the list reference it was given and keeps no copy of it.
         */
        private LayoutInflater mInflate;
        private List<DesignChangeDependInfo.ChangeInfo> data;
        private Context context;

        public DesignChangeDependAdapter(Context context, List<DesignChangeDependInfo.ChangeInfo> changeList) {
            this.mInflate = LayoutInflater.from(context);
            data = changeList;
        }

        public int getCount() {
            // A null list counts as zero rows.
            return data != null ? data.size() : 0;
        }

        public Object getItem(int i) {
            return data.get(i);
        }

        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }


        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // On first use, inflates the row and caches its four TextViews in a ViewHolder; a
            // recycled row reuses the holder from its tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mInflate.inflate(R.layout.design_new_change_listview_item, null);
                viewHolder.tv_change_person = (TextView) view.findViewById(R.id.tv_change_person);
                viewHolder.tv_house = (TextView) view.findViewById(R.id.tv_house);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // A missing publish_unit_name still shows the 创建人: prefix, with nothing after it.
            if (data.get(i).publish_unit_name != null) {
                viewHolder.tv_change_person.setText("创建人:" + data.get(i).publish_unit_name);
            } else {
                viewHolder.tv_change_person.setText("创建人:");
            }

            viewHolder.tv_house.setText(data.get(i).project_name);
            viewHolder.tv_name.setText(data.get(i).title);
            // insert_time is a string of seconds since the epoch and is multiplied by 1000 into
            // milliseconds before formatting as yyyy年MM月dd日. For example, "86400" becomes 86400000
            // ms, which is 1970年01月02日 in UTC. Null or "0" shows only the prefix.
            if (data.get(i).insert_time != null && Long.parseLong(data.get(i).insert_time) != 0L) {
                long time = Long.parseLong(data.get(i).insert_time);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                long lt = Long.valueOf(time);
                Date date = new Date(lt * 1000);
                String time1 = formatter.format(date);
                viewHolder.tv_time.setText("创建时间:" + time1);
            } else {
                viewHolder.tv_time.setText("创建时间:");
            }

            return view;
        }

        static class ViewHolder {
            public TextView tv_change_person;
            public TextView tv_house;
            public TextView tv_name;
            public TextView tv_time;
        }
    }
}
