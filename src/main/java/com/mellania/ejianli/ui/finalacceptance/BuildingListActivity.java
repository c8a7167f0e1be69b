/*
 * Shows the buildings assigned to one completion acceptance as a checkable list and returns the
 * checked ones to the caller. The group id and acceptance id come from the launching intent and
 * form the GET request path. A successful response is appended to projectLists, which both the
 * adapter and the right-title click read. Each row's checkbox writes its state straight into the
 * list entity. Pressing the right title button collects the checked entries into two index-aligned
 * lists and finishes with RESULT_OK.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CompletionAcceptanceInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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

public class BuildingListActivity extends BaseActivity {

    private ListView lv_floor_lists;
    private String project_group_id;
    private ChooseFloorAdapter changeFloorAdapter;
    private String com_acceptance_id;
    private boolean isChange;
    private CompletionAcceptanceInfo completionAcceptanceInfo;
    /**
     * Shared by the adapter and onRight1Click; each entity's checked flag is the only record of
     * the user's selection, so it survives row recycling.
     */
    private List<CompletionAcceptanceInfo.MsgEntity.ProjectListsEntity> projectLists = new ArrayList<>();
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_choose_floors);
        setBaseTitle("选择单体");
        // Intent extras must be read before getData, because the request URL is built from
        // project_group_id and com_acceptance_id.
        fetchIntent();
        bindViews();
        initData();
        getData();

    }

    private void initData() {
        setRight1Text("选择");
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Ids and names are filled in the same loop, so index i in both lists always refers to the
        // same building; with nothing checked both lists are empty and RESULT_OK is still
        // returned.
        ArrayList<Integer> projectIds = new ArrayList<Integer>();
        ArrayList<String> projectNames = new ArrayList<String>();
        for (int i = 0; i < projectLists.size(); i++) {
            if (projectLists.get(i).getChecked()) {
                // The project id is held as a string in the entity and converted here, because the
                // result is sent as an integer list.
                projectIds.add(Integer.valueOf(projectLists.get(i).getProject_id()));
                projectNames.add(projectLists.get(i).getName());
            }
        }
        // The launching intent is reused as the result, so the caller also gets back the extras it
        // originally sent.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("projectNames", projectNames);
        bundle.putIntegerArrayList("projectIds", projectIds);
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        finish();

    }

    private void getData() {
        token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // With project_group_id "12" and com_acceptance_id "34", the path becomes the base URL
        // followed by "/12/34".
        String url = ConstantUtils.getComAccAssignProject + "/" + this.project_group_id + "/" + this.com_acceptance_id;
        this.loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context,"网络访问异常，请连接网络");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    // errcode is compared as a string, so the server must return "200" for the
                    // list to be shown; any other code shows the no-network view.
                    if (errcode.equals("200")) {
                        completionAcceptanceInfo = new CompletionAcceptanceInfo();
                        completionAcceptanceInfo = JsonUtils.ToGson(responseInfo.result, CompletionAcceptanceInfo.class);
                        // A missing or empty project list shows the no-data view instead of an
                        // empty list.
                        if (completionAcceptanceInfo.getMsg().getProjectLists() != null && completionAcceptanceInfo.getMsg().getProjectLists().size() > 0) {
                            loadSuccess();
                            // New entries are added to the existing list rather than replacing it,
                            // and notifyDataSetChanged makes the ListView re-read getCount.
                            projectLists.addAll(completionAcceptanceInfo.getMsg().getProjectLists());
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

    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        com_acceptance_id = intent.getStringExtra("com_acceptance_id");
        isChange = intent.getBooleanExtra("isChange", false);
    }

    private void bindViews() {
        lv_floor_lists = (ListView) findViewById(R.id.lv_floor_lists);
        changeFloorAdapter = new ChooseFloorAdapter();
        lv_floor_lists.setAdapter(changeFloorAdapter);

    }

    /**
     * Reads projectLists directly, so it reflects every change that getData or the checkbox
     * listener makes.
     */
    class ChooseFloorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return projectLists.size();
        }

        @Override
        public Object getItem(int position) {
            return projectLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choose_floor_more, null);
                holder.tv_floor_name = (TextView) convertView.findViewById(R.id.tv_floor_name);
                holder.iv_floor_icon = (ImageView) convertView.findViewById(R.id.iv_floor_icon);
                holder.cb_floor_checked = (CheckBox) convertView.findViewById(R.id.cb_floor_checked);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_floor_name.setText(projectLists.get(position).getName());
            holder.iv_floor_icon.setImageResource(R.drawable.lt2);
            // A non-focusable checkbox does not take focus away from its list row.
            holder.cb_floor_checked.setFocusable(false);
            // The listener is replaced before setChecked runs, so a recycled row's old listener,
            // bound to a different position, is not triggered by the state restored below.
            holder.cb_floor_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        projectLists.get(position).setChecked(true);
                    } else {
                        projectLists.get(position).setChecked(false);
                    }

                }
            });
            // Restores the saved checked state; because the new listener is already attached, this
            // only writes the same value back.
            holder.cb_floor_checked.setChecked(projectLists.get(position).getChecked());
            return convertView;
        }

    }

    /**
     * Caches the row's child views on the row's tag so getView does not repeat findViewById for
     * recycled rows.
     */
    static class ViewHolder {
        private TextView tv_floor_name;
        private ImageView iv_floor_icon;
        private CheckBox cb_floor_checked;
    }
}
