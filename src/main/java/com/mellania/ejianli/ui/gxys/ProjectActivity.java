/*
 * Project list screen: it loads the shared list layout, looks up its ListView, sets the title and
 * sends a GET. Only the parts that decide the page state are shown here. A non-"200" errcode or an
 * unparsable body shows the no-data state, and a network failure shows the no-network state with a
 * toast. ProjectInfo models the response as groups, each with a name and project_group_id.
 */
package com.mellania.ejianli.ui.gxys;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目列表
 */
public class ProjectActivity extends BaseActivity {

    private ListView lv_project;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before bindViews, because lv_base_listview only exists once this layout is
        // set.
        setViewTitleAndLoad(R.layout.base_listview);
        fecthIntent();
        bindViews();
        initData();
        getData();
    }

    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        String url = "";
        RequestParams params = new RequestParams();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A missing "errcode" or "msg" key throws JSONException, which falls through
                    // to the no-data state.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {

                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Switches the page to its no-network state and tells the user to check the
                // network.
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });

    }

    private void initData() {
        setBaseTitle("项目列表");
    }

    private void bindViews() {
        lv_project = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void fecthIntent() {


    }

    //listview Adapter
    private class ProjectAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * View holder pattern: the row's TextView is cached in the tag, so recycled rows skip
         * findViewById.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_fixed_condition, null);
                holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_fixed_condition_name);
                convertView.setTag(holder);
            }else {
                holder =  (ViewHolder) convertView.getTag();
            }

            return convertView;
        }
        class ViewHolder {
            public TextView tv_project_name;
        }
    }
    /**
     * Static nested classes can be created without an activity instance, which a JSON mapper needs
     * when it builds these objects.
     */
    public static class ProjectInfo implements Serializable{
        public List<GroupInfo> groups;

        public static class GroupInfo implements Serializable{
            public String name;
            public String project_group_id;
        }
    }
}
