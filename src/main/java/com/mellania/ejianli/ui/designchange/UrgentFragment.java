/*
 * Shows a list of auth entries for one project group, fetched from the getBqqAuths endpoint, and
 * opens GetBqqAuthActivity when a row is tapped. initView builds the layout through the base
 * class's createViewLoad, then attaches the adapter and the item listener. Each onResume and each
 * reload clears auths and calls getData, which appends the server's entries and notifies the
 * adapter. The auths list is the shared state: the adapter renders it and the click listener
 * indexes into it by position. The loadStart, loadSuccess, loadNoData and loadNonet calls switch
 * the base class's loading states around the request.
 */
package com.mellania.ejianli.ui.designchange;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.UrgentListInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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
 * The lint suppression covers the constructor below, which takes the project group, critical value
 * and manager id as arguments instead of having no arguments.
 */
@SuppressLint("ValidFragment")
public class UrgentFragment extends BaseFragment {


    private View view;
    private String token;
    private String project_group_id;
    private ListView lv_urgent_list;
    /**
     * Filled only by getData and emptied before each fetch; the adapter and the click listener
     * both read it, so a row position is also its index here.
     */
    private List<UrgentListInfo.AuthsEntity> auths = new ArrayList<UrgentListInfo.AuthsEntity>();
    private UrgentAdapter urgentAdapter;
    private String critical;
    private String manager_user_id;

    /**
     * These values feed both the request query (project_group_id, critical) and the extras passed
     * to GetBqqAuthActivity.
     */
    public UrgentFragment(String project_group_id, String critical, String manager_user_id) {
        this.project_group_id = project_group_id;
        this.critical = critical;
        this.manager_user_id = manager_user_id;
    }

    @Override
    public View initView() {
        // fetchIntent runs first so token is set before any request; bindViews must run before
        // bindListener because the listener is attached to the ListView that bindViews finds.
        fetchIntent();
        bindViews();
        bindListener();
        return view;
    }

    private void bindListener() {
        lv_urgent_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras describe the tapped row: position is sent one-based as a string, so
                // the third row (position 2) sends "3", and level is always "1".
                Intent intent = new Intent(context, GetBqqAuthActivity.class);
                intent.putExtra("bqq_auth_id", auths.get(position).getBqq_auth_id());
                intent.putExtra("project_group_id", project_group_id);
                intent.putExtra("level", "1");
                intent.putExtra("manager_user_id", manager_user_id);
                intent.putExtra("critical", critical);
                intent.putExtra("position", (position + 1) + "");
                intent.putExtra("name", auths.get(position).getName());
                startActivity(intent);
            }
        });
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
    }

    private void getData() {
        String url = ConstantUtils.getBqqAuths;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // unit_kind is fixed at "1" for this list; token is null if nothing was saved under
        // "token".
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("unit_kind", "1");
        params.addQueryStringParameter("critical", critical);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only errcode "200" counts as success; any other code, a missing or empty
                    // auths array, or unparsable JSON ends in the no-data state.
                    if (str.equals("200")) {
                        loadSuccess();
                        UrgentListInfo urgentListInfo = JsonUtils.ToGson(msg, UrgentListInfo.class);
                        if (urgentListInfo.getAuths() != null && urgentListInfo.getAuths().size() > 0) {
                            // Appends rather than replaces, relying on every caller clearing auths
                            // first; urgentAdapter was created in bindViews, which must have run
                            // before this callback.
                            auths.addAll(urgentListInfo.getAuths());
                            urgentAdapter.notifyDataSetChanged();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    private void bindViews() {
        // createViewLoad from the base class inflates the layout; the list id passed to it is then
        // looked up in the returned view.
        view = createViewLoad(R.layout.fragment_urgent, 0, R.id.lv_urgent_list);
        lv_urgent_list = (ListView) view.findViewById(R.id.lv_urgent_list);
        urgentAdapter = new UrgentAdapter();
        lv_urgent_list.setAdapter(urgentAdapter);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        auths.clear();
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before refetching keeps a return to this fragment from showing each entry
        // twice, since getData appends.
        auths.clear();
        getData();
    }

    class UrgentAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return auths.size();
        }

        @Override
        public Object getItem(int position) {
            return auths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let ListView recycle left and right rows separately, so any
            // convertView passed in matches the row's type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Rows alternate: position 0 uses the left layout, position 1 the right, position 2
            // the left again.
            return position % 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                switch (type){
                    case 0:
                        convertView = View.inflate(context, R.layout.item_fragment_urgent_left, null);
                        break;
                    case 1:
                        convertView = View.inflate(context, R.layout.item_fragment_urgent_right, null);
                        break;
                }
                holder.tv_name_urgent_list = (TextView) convertView.findViewById(R.id.tv_name_urgent_list);
                holder.tv_num_urgent_list = (TextView) convertView.findViewById(R.id.tv_num_urgent_list);
                holder.iv_head_urgent_list = (ImageView) convertView.findViewById(R.id.iv_head_urgent_list);
                holder.iv_item_head_urgent_list = (ImageView) convertView.findViewById(R.id.iv_item_head_urgent_list);
                holder.iv_foot_urgent_list = (ImageView) convertView.findViewById(R.id.iv_foot_urgent_list);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Both branches set each decoration because a recycled view keeps the visibility left
            // by the row it showed before; the first row shows the head image, later rows the
            // item-head image, and only the last row shows the foot image.
            if(position == 0){
                holder.iv_head_urgent_list.setVisibility(View.VISIBLE);
                holder.iv_item_head_urgent_list.setVisibility(View.GONE);
            }else{
                holder.iv_head_urgent_list.setVisibility(View.GONE);
                holder.iv_item_head_urgent_list.setVisibility(View.VISIBLE);
            }
            if(position == auths.size() - 1){
                holder.iv_foot_urgent_list.setVisibility(View.VISIBLE);
            }else{
                holder.iv_foot_urgent_list.setVisibility(View.GONE);
            }
            holder.tv_name_urgent_list.setText(auths.get(position).getName());
            // Prefixes a zero to the one-based index, so position 0 shows "01" and position 4
            // shows "05".
            holder.tv_num_urgent_list.setText("0" + (position + 1));
            return convertView;
        }
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView tv_name_urgent_list;
        public TextView tv_num_urgent_list;
        public ImageView iv_head_urgent_list;
        public ImageView iv_item_head_urgent_list;
        public ImageView iv_foot_urgent_list;
    }
}
