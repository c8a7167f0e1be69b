/*
 * Shows a ranked list of units fetched by a GET request. The request carries the stored token as
 * the Authorization header and the stored project_group_id, plus optional start_time, end_time and
 * type parameters. The first load from initView sends no filters. refresh stores new filter values
 * and requests again. Each successful non-empty response replaces units and sets a fresh
 * RankAdapter. That adapter marks the first three rows with rank drawables, numbers the rest, and
 * shows each unit's image, name and score.
 */
package com.mellania.ejianli.ui.forcedranking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitAchievements;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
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

public class UnitRankFragment extends BaseFragment {
    private XListView xlv_rank;
    private View view;
    private List<GetUnitAchievements.Unit> units = new ArrayList<>();
    private RankAdapter rankAdapter;
    /**
     * start_time, end_time and unit_type_id stay null until refresh is called. A null or empty
     * value drops its query parameter.
     */
    private String start_time;
    private String end_time;
    private String unit_type_id;
    private GetUnitAchievements getUnitAchievements;



    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        // bindViews must come before initDatas and getDatas, which both use xlv_rank.
        fetchIntent();
        bindViews();
        initDatas();
        getDatas();
        return view;
    }

    /**
     * 刷新，获取数据
     */
    public void refresh(String statr_time,String end_time,String unit_type_id){
        UtilLog.e("tag",statr_time+"--"+end_time+"--"+unit_type_id);
        // The values are stored, not passed along, so any later getDatas call reuses them.
        // unit_type_id "0" is not empty and goes out as type=0.
        this.start_time = statr_time;
        this.end_time = end_time;
        this.unit_type_id = unit_type_id;
        getDatas();
    }

    private void initDatas() {
        xlv_rank.setPullLoadEnable(false);
        xlv_rank.setPullRefreshEnable(false);

    }

    /**
     * 获取数据
     */
    private void getDatas(){
        String url = ConstantUtils.getUnitAchievements;
        // Both stored values default to "". The header and project_group_id are sent even when
        // empty.
        String token = SpUtils.getInstance(context).get("token", "");
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        if (!StringUtil.isNullOrEmpty(start_time)) {
            params.addQueryStringParameter("start_time", "" + start_time);
        }
        if (!StringUtil.isNullOrEmpty(end_time)) {
            params.addQueryStringParameter("end_time", "" + end_time);
        }
        if (!StringUtil.isNullOrEmpty(unit_type_id)) {
            params.addQueryStringParameter("type", "" + unit_type_id);
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both list indicators are stopped on success and on failure, although initDatas
                // turns pull refresh and load-more off.
                xlv_rank.stopLoadMore();
                xlv_rank.stopRefresh();
                UtilLog.e("tag",responseInfo.result.toString());

                // This is called before parsing; a JSONException then shows the no-network state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // 访问接口成功
                    if (errcode.equals("200")) {
                        // The JSON string in msg is parsed a second time into the bean.
                        getUnitAchievements = JsonUtils.ToGson(msg, GetUnitAchievements.class);
                        if (getUnitAchievements.units != null && getUnitAchievements.units.size() > 0) {
                            // The list is replaced, not appended, and a new adapter is set each
                            // time. On an empty result, units keeps its previous content.
                            units = getUnitAchievements.units;

                            rankAdapter = new RankAdapter();
                            xlv_rank.setAdapter(rankAdapter);
                        } else {
                            loadNoData();
                        }

                    } else {
                        // A non-200 code shows no-data here, while a parse failure shows
                        // no-network.
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                xlv_rank.stopLoadMore();
                xlv_rank.stopRefresh();

            }
        });
    }

    private void bindViews() {
        xlv_rank = (XListView) view.findViewById(R.id.xlv_base);
    }

    private void fetchIntent() {

    }


    /**
     * 单位排行的适配器
     */
    private class RankAdapter extends BaseAdapter {
        /**
         * Each RankAdapter creates its own BitmapUtils, so every successful load makes a new one.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_unit_rank, null);

                holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                holder.iv_user_pic = (ImageView) convertView.findViewById(R.id.iv_user_pic);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //排名
            if (position == 0) {
                holder.tv_position.setText("");
                holder.tv_position.setBackground(getResources().getDrawable(R.drawable.rank_first));
            } else if (1 == position) {
                holder.tv_position.setText("");
                holder.tv_position.setBackground(getResources().getDrawable(R.drawable.rank_second));
            } else if (2 == position) {
                holder.tv_position.setText("");
                holder.tv_position.setBackground(getResources().getDrawable(R.drawable.rank_third));
            } else {
                holder.tv_position.setText("" + (position + 1));
                // Both text and background are set in every branch, because a recycled row could
                // still carry a rank drawable.
                holder.tv_position.setBackground(getResources().getDrawable(R.color.white));
            }
            //单位图片
            bitmapUtils.configDefaultLoadingImage(R.drawable.project_details_top);
            // The same drawable is used while loading and on failure, and both defaults are set
            // again on every bind.
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
            bitmapUtils.display(holder.iv_user_pic, units.get(position).img);
            //单位名称
            holder.tv_unit_name.setText(units.get(position).name);
            //分数
            if(StringUtil.isNullOrEmpty(units.get(position).integral)){
                holder.tv_score.setText("0"+"分");
            }else{
                holder.tv_score.setText(units.get(position).integral + "分");
            }

            return convertView;
        }

        class ViewHolder {
            public TextView tv_position;
            public ImageView iv_user_pic;
            public TextView tv_unit_name;
            public TextView tv_score;

        }
    }
}
