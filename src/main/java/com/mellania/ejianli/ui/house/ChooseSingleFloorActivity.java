/*
 * Shows a pull-to-refresh list of the projects under a project group and unit read from shared
 * preferences, and hands the tapped project back to the caller. onCreate wires the XListView to
 * the adapter and then calls getData, whose GET callback appends the parsed projects to data, the
 * one list the adapter reads. A pull-to-refresh clears data and fetches again. Tapping a row's
 * check icon when its status is 0 or 1 marks it as the only checked project, adds its id, name and
 * type to the launching intent as RESULT_OK, and finishes. Status 2 only shows a toast.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorsInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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
 * @description: 建筑楼选择
 */
public class ChooseSingleFloorActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * The list view's refresh listener is this activity, and it is both the refresh trigger and
     * the target of stopRefresh in every network callback.
     */
    private XListView xlv_choose_floor;

    /**
     * Shared backing store. The network callback appends to it, onRefresh empties it, and the
     * adapter and click handler read and change its isChecked flags in place.
     */
    private List<FloorsInfo.ProjectsEntity> data = new ArrayList<FloorsInfo.ProjectsEntity>();
    private ChooseFloorAdapter changeFloorAdapter;
    /**
     * Starts at -2, which matches no adapter position (positions are 0 or more), so the comparison
     * in the click handler passes for any tapped row.
     */
    private int oldPosition = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_choose_single_floor);
        setBaseTitle("选择楼");

        // Views must be bound first, because bindListener and initData dereference
        // xlv_choose_floor, and the adapter must exist before getData's callback calls
        // notifyDataSetChanged.
        bindViews();
        bindListener();
        initData();
        getData();
    }

    /**
     * Calls loadStart, then sends an authorized GET. Every outcome ends in loadSuccess, loadNoData
     * or loadNonet, and the pull indicator is stopped on both success and failure.
     */
    private void getData() {
        loadStart();
        // The token is sent as the Authorization header. The unit id comes from the preference key
        // unit_id_a.
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get(
                "project_group_id", null);
        String unit_id = SpUtils.getInstance(context).get("unit_id_a", null);
        HttpUtils httputils = new HttpUtils();
        RequestParams param = new RequestParams();
        param.addHeader("Authorization", token);
        param.addQueryStringParameter("project_group_id", project_group_id);
        param.addQueryStringParameter("unit_id", unit_id);
        // The ids are sent twice, as path segments and as query parameters. For example, group 7
        // and unit 3 give getProjectsOfUnit + "/7/3".
        String url = ConstantUtils.getProjectsOfUnit + "/" + project_group_id + "/" + unit_id;
        httputils.send(HttpRequest.HttpMethod.GET, url, param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                xlv_choose_floor.stopRefresh();
                ToastUtils.shortgmsg(context, "网络访问异常，请连接网络");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                xlv_choose_floor.stopRefresh();
                String jsonString = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // A missing errcode or msg key makes getString throw JSONException, which is
                    // handled below as a network-style failure.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // Only the string "200" counts as success. Any other code shows the no-network
                    // state, with no toast.
                    if (errcode.equals("200")) {
                        loadSuccess();
                        // msg is itself a JSON string, parsed a second time with Gson into
                        // FloorsInfo.
                        FloorsInfo floorsInfo = JsonUtils.ToGson(msg, FloorsInfo.class);
                        if (floorsInfo.getProjects() != null && floorsInfo.getProjects().size() > 0) {
                            // Results are appended, not replaced, so a second fetch without
                            // onRefresh's clear would duplicate rows.
                            data.addAll(floorsInfo.getProjects());
                            changeFloorAdapter.notifyDataSetChanged();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });

    }

    /**
     * Only pull-to-refresh is enabled. Paging is off, which matches the empty onLoadMore.
     */
    private void initData() {
        xlv_choose_floor.setPullLoadEnable(false);
        xlv_choose_floor.setPullRefreshEnable(true);
    }

    private void bindListener() {
        xlv_choose_floor.setXListViewListener(this);
    }

    private void bindViews() {
        xlv_choose_floor = (XListView) findViewById(R.id.xlv_choose_floor);

        changeFloorAdapter = new ChooseFloorAdapter();
        xlv_choose_floor.setAdapter(changeFloorAdapter);
    }

    @Override
    public void onRefresh() {
        // Clearing and notifying before the fetch empties the visible list right away, so a failed
        // fetch leaves nothing stale on screen.
        data.clear();
        changeFloorAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Reads the outer data list directly, so any change to data must be followed by
     * notifyDataSetChanged.
     */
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
            // Recycled rows reuse the ViewHolder stored as the view's tag, so every field below is
            // reset for each position.
            ViewHolder viewHolder = null;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choosefloors, null);
                viewHolder.tv_floor_name = (TextView) convertView.findViewById(R.id.tv_floor_name);
                viewHolder.iv_floor_icon = (ImageView) convertView.findViewById(R.id.iv_floor_icon);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_floor_status);
                viewHolder.iv_floor_checked = (ImageView) convertView
                        .findViewById(R.id.iv_floor_checked);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_floor_name.setText(data.get(position).getName());
            // The type is turned into a string so it can be compared with the codes below. For
            // example, type 101 becomes "101" and selects the zt drawable.
            String unitType = data.get(position).getType() + "";

            Resources resources = context.getResources();
            Drawable lt2 = resources.getDrawable(R.drawable.lt2);
            Drawable ql2 = resources.getDrawable(R.drawable.ql2);
            Drawable dx2 = resources.getDrawable(R.drawable.dx2);
            Drawable yl2 = resources.getDrawable(R.drawable.yl2);
            Drawable jt = resources.getDrawable(R.drawable.jt);
            Drawable lj = resources.getDrawable(R.drawable.lj);
            Drawable hb = resources.getDrawable(R.drawable.hb);
            Drawable ll = resources.getDrawable(R.drawable.ll);
            Drawable lm = resources.getDrawable(R.drawable.lm);
            Drawable zt = resources.getDrawable(R.drawable.zt);
            Drawable ys = resources.getDrawable(R.drawable.ys);

            if (unitType.equals("1")) {
                viewHolder.iv_floor_icon.setImageDrawable(lt2);
            } else if (unitType.equals("2")) {
                viewHolder.iv_floor_icon.setImageDrawable(ql2);
            } else if (unitType.equals("3")) {
                viewHolder.iv_floor_icon.setImageDrawable(dx2);
            } else if (unitType.equals("4")) {
                viewHolder.iv_floor_icon.setImageDrawable(yl2);
            } else if (unitType.equals("5")) {
                viewHolder.iv_floor_icon.setImageDrawable(ll);
            } else if (unitType.equals("101")) {
                viewHolder.iv_floor_icon.setImageDrawable(zt);
            } else if (unitType.equals("102")) {
                viewHolder.iv_floor_icon.setImageDrawable(lm);
            } else if (unitType.equals("103")) {
                viewHolder.iv_floor_icon.setImageDrawable(lj);
            } else if (unitType.equals("104")) {
                viewHolder.iv_floor_icon.setImageDrawable(hb);
            } else if (unitType.equals("105")) {
                viewHolder.iv_floor_icon.setImageDrawable(jt);
            } else if (unitType.equals("110")) {
                viewHolder.iv_floor_icon.setImageDrawable(ys);
            } else {
                // Clearing the icon for unknown types stops a recycled row from keeping the
                // previous row's icon.
                viewHolder.iv_floor_icon.setImageDrawable(null);
            }
            // Status is stored as a string and parsed here. Only 0, 1 and 2 set a label.
            if (Integer.parseInt(data.get(position).getStatus()) == 0) {
                viewHolder.tv_status.setText("未开工");
            }
            if (Integer.parseInt(data.get(position).getStatus()) == 1) {
                viewHolder.tv_status.setText("开工中");
            }
            if (Integer.parseInt(data.get(position).getStatus()) == 2) {
                viewHolder.tv_status.setText("已竣工");
            }

            // The selected state of the check icon mirrors the isChecked flag held on the data
            // item.
            viewHolder.iv_floor_checked.setSelected(data.get(position).getIsChecked());

            // position is final and captured, so the handler reads the item at that index when the
            // click happens, not a copy made when the row was drawn.
            viewHolder.iv_floor_checked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String status = data.get(position).getStatus();
                    if (status.equals("1") || "0".equals(status)) {
                        Log.i("点击", position + "");
                        // Clearing every flag first keeps at most one project checked. For
                        // example, tapping row 2 after row 0 leaves only row 2 true.
                        for (int i = 0; i < data.size(); i++) {
                            data.get(i).setIsChecked(false);
                        }
                        data.get(position).setIsChecked(true);
                        changeFloorAdapter.notifyDataSetChanged();
                        // The result is set before finish, so the caller receives RESULT_OK with
                        // the chosen project's extras.
                        if (oldPosition != position) {
                            Intent intent = getIntent();
                            intent.putExtra("project_id", data.get(position).getProject_id() + "");
                            intent.putExtra("project_name", data.get(position).getName());
                            intent.putExtra("type", data.get(position).getType());
                            // The launching intent is returned with
                            // project_id, project_name and type added.
                            setResult(RESULT_OK, intent);
                        }

                        // Finishes after any tap on a startable row, whether or not the result was
                        // set.
                        finish();
                    } else {
                        // Any status other than 0, 1 or 2 does nothing on tap.
                        if ("2".equals(status)) {
                            ToastUtils.shortgmsg(context, "已竣工,不能操作");
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Static, so it holds no reference to the activity. It only caches the four child views of a
     * row.
     */
    static class ViewHolder {
        private TextView tv_floor_name;
        private ImageView iv_floor_icon;
        private TextView tv_status;
        private ImageView iv_floor_checked;
    }

}
