/*
 * Lets the user pick other project members and returns their ids to the caller. getDatas fetches
 * the member list for the stored project group, drops the signed-in user and shows the rest
 * through MyAdapter. Each tap flips that User's isSelect flag and redraws the rows. onRight1Click,
 * whose button text becomes 确定 once the list is non-empty, joins the selected ids with commas and
 * finishes with RESULT_OK, or shows a toast if nothing is selected. The list field is shared by
 * the response handler, the click listener and onRight1Click.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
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
 * 选择工程师
 */
public class JournalNewSelectEngineerListActivity extends BaseActivity {

    private ListView lv;

    /**
     * Read from SpUtils in initDatas and compared with each returned user_id, so the signed-in
     * user is left out of the list. The empty-string default means the comparison never calls
     * equals on null.
     */
    private String userId;//当前登录用户

    /**
     * Backing data for the rows. It is cleared and refilled in place on each successful response,
     * and the isSelect flags on its elements are the selection state that onRight1Click reads.
     */
    private List<RequstResult.User> list = new ArrayList<RequstResult.User>();

    /**
     * Stays null until the first successful response creates it. Rows exist only after that, so
     * the item listener never sees it null.
     */
    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setViewTitleAndLoad(R.layout.base_listview);

        this.bindViews();
        this.bindListeners();
        this.initDatas();
        this.getDatas();
    }

    private void bindViews() {
        this.lv = (ListView) this.findViewById(R.id.lv_base_listview);
    }

    private void bindListeners() {
        this.lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is kept on the User itself rather than on the row view, so the
                // selection stays with the member even when rows are recycled for other users.
                JournalNewSelectEngineerListActivity.RequstResult.User user = list.get(position);
                user.isSelect = !user.isSelect;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Retry hook from the base screen; it reloads the member list from the server.
     */
    public void onReloadClick() {
        super.onReloadClick();
        this.getDatas();
    }



    private void initDatas() {
        this.userId = SpUtils.getInstance(context).getString("user_id","");
        this.setBaseTitle("选择工程师");
    }

    public void onRight1Click() {
        super.onRight1Click();

        // Each selected id is appended with a trailing comma, and the last comma is cut off
        // afterwards. Example: with users 7 and 9 selected the loop builds "7,9," and substring
        // gives "7,9". Ids come in list order, which is the server's order.
        String user_ids = "";
        if(list!=null&&list.size()>0){
            for(RequstResult.User user :list){
                if(user.isSelect){
                    user_ids += user.user_id+",";
                }
            }

        }
        if(!StringUtil.isNullOrEmpty(user_ids)){
            user_ids = user_ids.substring(0, user_ids.length() - 1);
            // The launching Intent is reused as the result, so any extras the caller sent come
            // back along with user_ids.
            Intent intent = getIntent();
            intent.putExtra("user_ids", user_ids);
            this.setResult(Activity.RESULT_OK, intent);
            this.finish();

        }else {
            // With nothing selected the screen stays open and shows a toast instead of returning
            // an empty result.
            ToastUtils.shortgmsg(context, "当前没有选中任何用户");
        }



    }

    private void getDatas() {
        // Puts the screen into its loading state; each outcome of the request below switches it to
        // success, no-network or no-data.
        loadStart();

        String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id",null);
        String token = SpUtils.getInstance(getApplicationContext()).get("token",null);
        String url = ConstantUtils.getUserLogUsers;

        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        // The stored project group id goes in the query string and the stored token in the
        // Authorization header.
        params.addQueryStringParameter("project_group_id",project_group_id);
        params.addHeader("Authorization",token);

        httpUtils.send(HttpRequest.HttpMethod.GET,url,params,new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(context,"网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // loadSuccess runs before the body is checked. A non-200 errcode switches to
                // loadNonet, and so does a JSONException.
                loadSuccess();
                Log.i("Journal_activity","连接成功");
                String res = responseInfo.result;
                Log.i("JournalActivity",res);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // The body is an envelope: when errcode parses to 200, msg holds the JSON for
                    // RequstResult. Any other code shows msg as a toast and switches to the
                    // no-network view.
                    String errcode = obj.getString("errcode");
                    String msg = obj.getString("msg");
                    if(Integer.parseInt(errcode) == 200){
                        Gson gson = new Gson();
                     JournalNewSelectEngineerListActivity.RequstResult requstResult= JsonUtils.ToGson(msg, JournalNewSelectEngineerListActivity.RequstResult.class);
                        // Clearing before refilling means a reload replaces the previous entries
                        // and drops any earlier selections.
                        list.clear();

                        if(Util.isListNotNull(requstResult.users)){
                            for(JournalNewSelectEngineerListActivity.RequstResult.User user : requstResult.users){
                                // Keeps every user whose id differs from the signed-in one. A user
                                // with a null user_id is kept, because equals returns false.
                                if(!userId.equals(user.user_id)){
                                   list.add(user);
                                }
                            }
                        }

                        // A fresh adapter is set in both cases. Only a non-empty list gets the 确定
                        // right-button text, while an empty one switches to the no-data view.
                        if(list!=null&&list.size()>0){
                            adapter = new MyAdapter(context,list);
                            lv.setAdapter(adapter);
                            setRight1Text("确定");
                        }else {
                            adapter = new JournalNewSelectEngineerListActivity.MyAdapter(context,list);
                            lv.setAdapter(adapter);
                            loadNoData();
                        }

                    }else{
                        ToastUtils.shortgmsg(context,msg);
                        loadNonet();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    loadNonet();
                }
            }});


    }

    /**
     * Gson target for the msg payload. users holds the project members, and isSelect is the
     * client-side selection flag, which starts false unless the payload sets it.
     */
    private class RequstResult implements Serializable {

        public List<User> users;


        class User implements Serializable {
            public String user_id;

            public String user_name;
            public String user_position;
            public String user_pic;
            public String user_type_id;

            public boolean isSelect;

        }
    }


    class MyAdapter extends BaseListAdapter<RequstResult.User> {


        /**
         * Each adapter has its own BitmapUtils, which shows one placeholder drawable both while an
         * avatar loads and when loading fails.
         */
        BitmapUtils bitmapUtils;

        public MyAdapter(Context context, List<RequstResult.User> data) {
            super(context, data);

            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView,
                                ViewGroup parent) {
            // Rows are recycled through a ViewHolder stored in the tag; a view is inflated only
            // when convertView is null.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_head_select, null);
                vh = new ViewHolder();


                vh.civ = (CircleImageView) convertView.findViewById(R.id.civ);
                vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                vh.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }


            RequstResult.User user = this.list.get(position);

            // Avatar, name and check icon are all set on every call, so a recycled row never keeps
            // another user's state.
            bitmapUtils.display(vh.civ, user.user_pic);

            vh.tv_name.setText(user.user_name);

            /**显示是否选中图标*/
            if(user.isSelect){
                vh.iv_select.setImageResource(R.drawable.check_true);
            }else{
                vh.iv_select.setImageResource(R.drawable.check_false);
            }



            return convertView;
        }

        class ViewHolder {
            private CircleImageView civ;
            private TextView tv_name;
            private ImageView iv_select;
        }
    }

}
