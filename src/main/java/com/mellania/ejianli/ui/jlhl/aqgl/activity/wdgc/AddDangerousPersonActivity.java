/*
 * Lets the user pick colleagues from the current project group and submit them through
 * dangerousMemberAdd. getData loads the group's users with a GET whose path ends in
 * project_group_id, drops the signed-in user, and shows the rest in MyAdapter. Tapping a row flips
 * isSelect on that User and the row's iv_select in place, and MyAdapter reapplies isSelect
 * whenever a row is bound. submit gathers the selected user_id values and POSTs them with
 * project_group_id. On success it returns RESULT_OK to the caller and closes. onReloadClick
 * repeats getData after a failed load.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DangerousManageBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddDangerousPersonActivity extends BaseActivity {
    private ListView list_view;
    private ImageView iv_back;
    private TextView tv_add;
    /**
     * Empty until a successful load replaces it with the response's users; the same list is given
     * to MyAdapter, so ListView positions index it directly.
     */
    private List<DangerousManageBean.User> userList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_add_dangerous_person, R.id.rl_top, R.id.list_view);
        bindViews();
        setListener();
        getData();
    }

    private void bindViews() {
        list_view = (ListView) findViewById(R.id.list_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_add = (TextView) findViewById(R.id.tv_add);

    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The row view is updated directly rather than through notifyDataSetChanged; the
                // flag in the User bean is what keeps the choice when rows are recycled.
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_select);
                if (userList.get(position).isSelect) {
                    userList.get(position).isSelect = false;
                    imageView.setSelected(false);
                } else {
                    userList.get(position).isSelect = true;
                    imageView.setSelected(true);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // BaseActivity's onClick runs first, then the back and add buttons are handled here.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_add:
                submit();
                break;
        }

    }

    /**
     * 获取此项目组所有员工的信息列表
     */
    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // Missing stored values default to empty strings.
        final String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        final String user_id = SpUtils.getInstance(context).getString("user_id", "");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousProjectUnitUsers + "/" + project_group_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "网络请求失败" + e + "--" + s);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result);
                try {
                    // The body must hold errcode and msg, where msg is itself JSON parsed by Gson
                    // into DangerousManageBean; a missing key or parse error lands in the catch
                    // and shows the no-network state, as does a non-200 errcode.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        DangerousManageBean dangerousManageBean = JsonUtils.ToGson(msg, DangerousManageBean.class);
                        // A null or empty users list shows the no-data state and leaves userList
                        // as it was.
                        if (dangerousManageBean.users == null || dangerousManageBean.users.size() <= 0) {
                            loadNoData();
                        } else {
                            userList = dangerousManageBean.users;  //所有人员
                            // Only the first entry whose user_id equals the signed-in user is
                            // removed, and removal happens before the adapter is built so
                            // positions stay aligned.
                            for (int i = 0; i < userList.size(); i++) {
                                if (user_id.equals(userList.get(i).user_id)) {
                                    userList.remove(i);  //移除自己
                                    break;
                                }
                            }

                            MyAdapter adapter = new MyAdapter(context, userList);
                            list_view.setAdapter(adapter);

                        }
                    } else {
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    private void submit() {
        // Collects selected ids in list order; with none selected, a toast is shown and nothing is
        // sent.
        List<String> usersEntityList = new ArrayList<>();
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).isSelect) {
                usersEntityList.add(userList.get(i).user_id);
            }
        }

        if (usersEntityList.size() <= 0) {
            ToastUtils.shortgmsg(this, "请选择人员！");
            return;
        }

        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        params.addBodyParameter("project_group_id", project_group_id);
        // List.toString wraps the ids in brackets separated by comma-space, so ids 12 and 34 are
        // sent as "[12, 34]".
        params.addBodyParameter("user_ids", usersEntityList.toString());
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        // The dialog is dismissed first in both callbacks, so it closes whatever the outcome.
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.dangerousMemberAdd, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "网络请求失败" + e + "--" + s);
		        dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
		        dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "添加成功");
                        // RESULT_OK tells the starting activity that the members were added.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On a non-200 errcode the server's msg text is shown as the toast.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "提交失败，请重试");
                }
            }
        });
    }

    private class MyAdapter extends BaseListAdapter<DangerousManageBean.User> {
        /**
         * Created per adapter with the pepple drawable as both placeholder and failure image for
         * avatars.
         */
        private BitmapUtils bitmapUtils = null;

        public MyAdapter(Context context, List<DangerousManageBean.User> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple); // 设置默认显示的图片
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple); // 设置加载错误的图片

        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Views are looked up once per inflated row and reused through the tag when a row is
            // recycled.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_dangerous_manage_select, null);
                viewHolder.civ_head_item = (CircleImageView) convertView.findViewById(R.id.civ_head_item);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_positon = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DangerousManageBean.User userBean = list.get(position);
            bitmapUtils.display(viewHolder.civ_head_item, userBean.user_pic);
            viewHolder.tv_name.setText(userBean.user_name);

            viewHolder.tv_positon.setText(userBean.user_type_name);

            // Each bind sets the selected state explicitly, so a recycled row never keeps the
            // previous user's check mark.
            if (userBean.isSelect) {
                viewHolder.iv_select.setSelected(true);
            } else {
                viewHolder.iv_select.setSelected(false);
            }

            return convertView;
        }


        class ViewHolder {
            private CircleImageView civ_head_item;
            private TextView tv_name;
            private TextView tv_positon;
            private ImageView iv_select;
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }
}
