/*
 * Shows a project group's completion-acceptance nodes and returns the name of the one the user
 * taps. fetchIntent reads the token and builds the request URL, bindView attaches an adapter over
 * the shared comAccLists list, and getData fetches the nodes and refills that list in place.
 * onCreate and onResume both call getData, and onResume clears the list first. A row tap puts the
 * node's name in the result and finishes.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CompletionAcceptanceInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

public class NoteListActivity extends BaseActivity {

    private XListView mListView;
    private boolean isRefresh;
    private CompletionAcceptanceInfo completionAcceptanceInfo;
    private String token;
    private String url;
    private String project_group_id;
    private CompletionAcceptanceAdapter completionAcceptanceAdapter;
    /**
     * The adapter reads this field directly, so loads clear it and add to it in place instead of
     * assigning a new list.
     */
    private List<CompletionAcceptanceInfo.ComAccsEntity> comAccLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_note_list);
        // Must run before getData, because getData uses the token and URL that fetchIntent sets.
        fetchIntent();
        bindView();
        getData();
        bindListener();
    }

    private void bindListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Subtracts one from the clicked position, so position 1 maps to entry 0 of the
                // list.
                intent.putExtra("name", comAccLists.get(position-1).getName());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }


    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Log.i("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {

                        super.onStart();
                        // The loading state is shown only when isRefresh is false.
                        if (!isRefresh) {
                            loadStart();
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("111",responseInfo.result.toString());
                        try {
                            JSONObject jsob = new JSONObject(responseInfo.result);
                            String errcode = jsob.getString("errcode");
                            // Any errcode other than "200" shows the no-data state.
                            if (errcode.equals("200")) {
                                completionAcceptanceInfo = new CompletionAcceptanceInfo();
                                // The whole response body is converted into the info bean, and its
                                // getMsg() result is then used without a null check.
                                completionAcceptanceInfo = JsonUtils.ToGson(responseInfo.result, CompletionAcceptanceInfo.class);
                                if (completionAcceptanceInfo.getMsg().getComAccLists() != null
                                        && completionAcceptanceInfo.getMsg().getComAccLists().size() > 0) {
                                    loadSuccess();
                                    // Clearing before adding replaces the old entries, so a
                                    // repeated load does not duplicate rows.
                                    comAccLists.clear();
                                    comAccLists.addAll(completionAcceptanceInfo.getMsg().getComAccLists());
                                    completionAcceptanceAdapter.notifyDataSetChanged();
                                } else {
                                    loadNoData();
                                }
                            } else {
                                loadNoData();
                            }

                        } catch (JSONException e) {
                            // A malformed response prints a stack trace and shows the no-network
                            // state, which offers a reload.
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).getString("token", null);
        project_group_id = getIntent().getStringExtra("project_group_id");
        // The type and project group id go straight into the URL query string, so the request
        // parameters carry only the Authorization header.
        url = ConstantUtils.getComAccLists+"?type=1&project_group_id="+project_group_id;
    }

    private void bindView() {
        setBaseTitle("请选择节点");
        mListView = (XListView) findViewById(R.id.lv_completion_acceptance);
        completionAcceptanceAdapter = new CompletionAcceptanceAdapter(context,comAccLists);
        mListView.setAdapter(completionAcceptanceAdapter);
        mListView.setDividerHeight(0);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(true);
        mListView.stopLoadMore();
        mListView.setPullLoadFinish();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Drops any old entries before requesting again, so a failed reload leaves no stale rows
        // behind.
        comAccLists.clear();
        getData();
    }

    static class ViewHolder {
        public LinearLayout ll_acc_content;
        public TextView tv_item_name;
        public ImageView iv_com_acc;
    }

    private class CompletionAcceptanceAdapter extends BaseListAdapter {
        private BitmapUtils bitmapUtils = null;
        public CompletionAcceptanceAdapter(Context context, List<CompletionAcceptanceInfo.ComAccsEntity> list) {
            super(context, list);
            // 初始化bitmapUtils对象
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.acc_com_1);
        }

        @Override
        public int getCount() {

            // The count comes from the outer list, so it always matches what getItemView indexes.
            return comAccLists.size();
        }

        @Override
        public Object getItem(int position) {

            return comAccLists.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getItemView(int position, View convertView,
                                ViewGroup parent) {
            // Uses the view holder of CompletionAcceptanceActivity, which has the same three
            // fields.
            CompletionAcceptanceActivity.ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new CompletionAcceptanceActivity.ViewHolder();
                convertView = View.inflate(context, R.layout.item_com_acc, null);
                viewHolder.ll_acc_content = (LinearLayout) convertView.findViewById(R.id.ll_acc_content);
                viewHolder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
                viewHolder.iv_com_acc = (ImageView) convertView.findViewById(R.id.iv_com_acc);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CompletionAcceptanceActivity.ViewHolder) convertView.getTag();
            }
            viewHolder.tv_item_name.setText(comAccLists.get(position).getName());
            Log.i("name",comAccLists.get(position).getName());
            // Loads each node's image from its image value and shows the acc_com_1 drawable while
            // it loads.
            bitmapUtils.display(viewHolder.iv_com_acc, comAccLists.get(position).getImage());
            return convertView;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the list and redraws the empty list at once, then fetches again, so the screen
        // never shows stale entries while the new request runs.
        isRefresh = false;
        comAccLists.clear();
        completionAcceptanceAdapter.notifyDataSetChanged();
        getData();
    }
}
