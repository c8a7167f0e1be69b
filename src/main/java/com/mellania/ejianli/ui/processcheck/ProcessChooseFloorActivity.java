/*
 * Lists the projects of the unit saved in preferences and lets the user pick one, returning its
 * id, name and type to the calling activity. getData runs once in onCreate and again on
 * pull-to-refresh, appending results to data. ChooseFloorAdapter shows each entry with an icon
 * chosen by type code and a status label. Tapping a row's check image marks only that entry as
 * selected, sets the result and closes the screen. Load-more is turned off, so each fetch brings
 * the whole list.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorsInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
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
 * 选择楼栋
 */
public class ProcessChooseFloorActivity extends BaseActivity implements XListView.IXListViewListener {
    private RelativeLayout rl_back;
    private XListView xlv_choose_floor;
    private ChooseFloorAdapter changeFloorAdapter;
    private List<FloorsInfo.ProjectsEntity> data = new ArrayList<>();
    /**
     * Not reassigned in this class. Since positions start at 0, the click handler's comparison
     * always passes and a result is always set.
     */
    private int oldPosition = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_process_choose_floor, R.id.ll_top, R.id.xlv_choose_floor);
        // bindViews must come first because it creates the adapter and finds the list view, which
        // the later calls and the request callback use.
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void getData() {
        // The loading state is shown on every fetch, including pull-to-refresh.
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        String unit_id = SpUtils.getInstance(context).get("unit_id", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("unit_id", unit_id);

        // The group and unit ids are sent both in the path and as query parameters. For example,
        // group 7 and unit 3 give the base URL followed by /7/3.
        String url = ConstantUtils.getProjectsOfUnit + "/" + project_group_id + "/" + unit_id;
        UtilLog.e("tag", unit_id + "--" + project_group_id);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "网络访问异常，请连接网络");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (errcode.equals("200")) {
                        loadSuccess();
                        FloorsInfo floor = JsonUtils.ToGson(msg, FloorsInfo.class);
                        // A null or empty project list shows the no-data state, which overrides
                        // the loadSuccess call just above.
                        if (floor.getProjects() != null && floor.getProjects().size() > 0) {
                            // Appends rather than replaces, which relies on onRefresh clearing
                            // data before it fetches.
                            data.addAll(floor.getProjects());
                            changeFloorAdapter.notifyDataSetChanged();
                        }else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }
                    // Stops both list indicators after any parsable response, whether or not
                    // errcode is 200.
                    xlv_choose_floor.stopLoadMore();
                    xlv_choose_floor.stopRefresh();

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }

            }
        });

    }

    private void initData() {
        // Only pull-to-refresh is enabled, which is why onLoadMore is empty.
        xlv_choose_floor.setPullLoadEnable(false);
        xlv_choose_floor.setPullRefreshEnable(true);

    }

    private void bindListener() {
        xlv_choose_floor.setXListViewListener(this);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Back closes the screen without setting a result.
            case R.id.rl_back:
                finish();
                break;

        }

    }

    private void bindViews() {
        xlv_choose_floor = (XListView) findViewById(R.id.xlv_choose_floor);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        changeFloorAdapter = new ChooseFloorAdapter();
        xlv_choose_floor.setAdapter(changeFloorAdapter);

    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before the fetch means old rows are not shown, and they are not
        // duplicated when the response is appended.
        data.clear();
        changeFloorAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {

    }


    class ChooseFloorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The first time, this inflates the row and saves its view lookups in a ViewHolder
            // kept as the view's tag. A recycled row gets its holder back from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choosefloors, null);
                holder.tv_floor_name = (TextView) convertView.findViewById(R.id.tv_floor_name);
                holder.iv_floor_icon = (ImageView) convertView.findViewById(R.id.iv_floor_icon);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_floor_status);
                holder.iv_floor_checked = (ImageView) convertView.findViewById(R.id.iv_floor_checked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_floor_name.setText(data.get(position).getName());
            // The type is turned into a string and matched against the codes below. For example,
            // type 103 becomes "103" and shows the lj icon.
            String unitType = data.get(position).getType() + "";
            Resources resources = context.getResources();
            Drawable lt2 = resources.getDrawable(R.drawable.lt2);
            final Drawable ql2 = resources.getDrawable(R.drawable.ql2);
            Drawable dx2 = resources.getDrawable(R.drawable.dx2);
            Drawable yl2 = resources.getDrawable(R.drawable.yl2);
            Drawable jt = resources.getDrawable(R.drawable.jt);
            final Drawable lj = resources.getDrawable(R.drawable.lj);
            Drawable hb = resources.getDrawable(R.drawable.hb);
            Drawable ll = resources.getDrawable(R.drawable.ll);
            Drawable lm = resources.getDrawable(R.drawable.lm);
            Drawable zt = resources.getDrawable(R.drawable.zt);
            Drawable ys = resources.getDrawable(R.drawable.ys);

            if (unitType.equals("1")) {
                holder.iv_floor_icon.setImageDrawable(lt2);
            } else if (unitType.equals("2")) {
                holder.iv_floor_icon.setImageDrawable(ql2);
            } else if (unitType.equals("3")) {
                holder.iv_floor_icon.setImageDrawable(dx2);
            } else if (unitType.equals("4")) {
                holder.iv_floor_icon.setImageDrawable(yl2);
            } else if (unitType.equals("5")) {
                holder.iv_floor_icon.setImageDrawable(ll);
            } else if (unitType.equals("101")) {
                holder.iv_floor_icon.setImageDrawable(zt);
            } else if (unitType.equals("102")) {
                holder.iv_floor_icon.setImageDrawable(lm);
            } else if (unitType.equals("103")) {
                holder.iv_floor_icon.setImageDrawable(lj);
            } else if (unitType.equals("104")) {
                holder.iv_floor_icon.setImageDrawable(hb);
            } else if (unitType.equals("105")) {
                holder.iv_floor_icon.setImageDrawable(jt);
            } else if (unitType.equals("110")) {
                holder.iv_floor_icon.setImageDrawable(ys);
            } else {
                // Codes that are not listed clear the icon, so a recycled row does not keep
                // another entry's image.
                holder.iv_floor_icon.setImageDrawable(null);
            }

            // The status must be a numeric string. Values 0, 1 and 2 set a label, and any other
            // value leaves whatever text the recycled row had.
            if (Integer.parseInt(data.get(position).getStatus()) == 0) {
                holder.tv_status.setText("未开工");
            }
            if (Integer.parseInt(data.get(position).getStatus()) == 1) {
                holder.tv_status.setText("开工中");
            }
            if (Integer.parseInt(data.get(position).getStatus()) == 2) {
                holder.tv_status.setText("已竣工");
            }

            // The selection comes from the entry's isChecked flag rather than from the view, so it
            // survives row recycling.
            holder.iv_floor_checked.setSelected(data.get(position).getIsChecked());

            // A new listener is set on each bind so that it captures this row's position.
            holder.iv_floor_checked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.get(position).getStatus();
                    Log.i("点击", position + "");
                    // Clears every flag and then sets the tapped one, so at most one entry is
                    // checked.
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setIsChecked(false);
                    }
                    data.get(position).setIsChecked(true);
                    changeFloorAdapter.notifyDataSetChanged();

                    if (oldPosition != position) {
                        // Reuses the launching Intent as the result, with project_id as a string
                        // along with the name and type, under RESULT_OK.
                        Intent intent = getIntent();
                        intent.putExtra("project_id", "" + data.get(position).getProject_id());
                        intent.putExtra("project_name", data.get(position).getName());
                        intent.putExtra("type", data.get(position).getType());
                        setResult(RESULT_OK, intent);
                    }
                    // The screen closes on every tap of the check image.
                    finish();

                }
            });

            return convertView;
        }


    }

    /**
     * Holds the four views of one row. The adapter reads its private fields directly, which is
     * allowed because they are nested classes of the same outer class.
     */
    static class ViewHolder {
        private ImageView iv_floor_icon;
        private TextView tv_floor_name;
        private TextView tv_status;
        private ImageView iv_floor_checked;
    }
}
