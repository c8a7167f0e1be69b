/*
 * Lists the cameras of the stored project group and lets the user open or delete them. Each
 * resume, reload tap or pull-to-refresh calls getData, which sends a GET with the stored token. It
 * parses the errcode/msg envelope and rebuilds the adapter over the returned camera list. Tapping
 * a row opens the player for that camera. A long press deletes the camera only if the current user
 * created it, then calls getData again. The title-bar add button, shown only to some users, opens
 * the add screen, and the list refreshes on return through onResume.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MonitorCamerasResult;
import com.mellania.ejianli.bean.MonitorCamerasResult.Cameras;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能：实时监控
 * 功能描述：实时监控
 */
public class RealTimeMonitorListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Request code used when opening the player for a tapped camera; the list is fetched again in
     * onResume after returning, whatever the result.
     */
    private int TO_CAMERO_PLAY = 2;
    private XListView xlv;
    private ProgressBar pb;
    private LinearLayout ll_no_data;
    /**
     * Data behind row clicks and long presses; getData points this field at the server's camera
     * list, and the listeners index it by position - 1.
     */
    private List<Cameras> list = new ArrayList<MonitorCamerasResult.Cameras>();
    /**
     * Current user's id from preferences, compared with each camera's create_user to decide
     * whether a long press offers deletion; it defaults to an empty string, so it is never null.
     */
    private String createId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.real_time_monitor_list);
        bindViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the load here covers the first load after onCreate and the reload after coming
        // back from the player or the add screen.
        getData();
    }

    /**
     * 功能描述 : 初始化数据
     */
    private void initDatas() {
        setBaseTitle("实时监控");
        String unitType = SpUtils.getInstance(context).get("unit_type", null);

        String user_level = SpUtils.getInstance(context).get("userlevel", null);
        // The add button appears only when one of the three Util unit checks passes and the stored
        // userlevel is "1" or "2"; any other level, or none stored, leaves the right button unset.
        if ((Util.isCurrentUnitIsJiafang(this) || Util.isCurrentUnitIsJianli(this)
                || Util.isCurrentUnitIsShigongfang(this)) && ("1".equals(user_level) || "2".equals(user_level))) {
            setRight1ResouceId(R.drawable.addtitlebar);
        }
        createId = SpUtils.getInstance(context).getString("user_id", "");
        // Only pull-to-refresh is enabled; load-more stays off, so onLoadMore is never needed.
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(false);
    }

    private void bindViews() {
        xlv = (XListView) findViewById(R.id.xlv_real_time_monitor_list);
        pb = (ProgressBar) findViewById(R.id.pb_real_time_monitor_list);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data_real_time_monitor_list);
        xlv.setXListViewListener(this);
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is not a camera row, so camera rows start at 1; for example, position
                // 3 maps to list index 2.
                if (position > 0) {
                    Cameras camera = list.get(position - 1);
                    Intent intent = new Intent(context, MonitorPalyActivity.class);
                    intent.putExtra("cameraId", camera.camera_id);
                    // The creator id travels with the camera id to the player screen.
                    intent.putExtra("createId", camera.create_user);
                    startActivityForResult(intent, TO_CAMERO_PLAY);

                }
            }
        });

        xlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position <= 0) {
                    // Returning false for position 0 leaves the long press unconsumed.
                    return false;
                }
                final Cameras cameras = list.get(position - 1);
                // 判断是否为本人创建的设备,是就可长按删除
                if (createId.equals(cameras.create_user)) {
                    // Confirming shows a progress dialog and sends a GET to
                    // deleteCameraByCameraId/<camera_id> with the token header; both callbacks
                    // dismiss the dialog.
                    Util.showDialog(context, "是否删除此设备信息？", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 实现删除功能
                            final Dialog dialog = Util.createProgressDialog(context, "正在删除...");
                            dialog.show();
                            final com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
                            String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
                            params.addHeader("Authorization", token);
                            HttpUtils httpUtils = new HttpUtils();
                            httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.deleteCameraByCameraId + "/" + cameras.camera_id, params, new RequestCallBack<String>() {

                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    dialog.dismiss();
                                    Toast.makeText(context, "删除失败", 2000).show();
                                }

                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    dialog.dismiss();

                                    Log.e("tag", "删除得到的结果" + arg0.result.toString());
                                    try {
                                        JSONObject json = new JSONObject(arg0.result);
                                        String errcode = json.getString("errcode");
                                        String msg = json.getString("msg");
                                        // Only errcode "200" counts as success, and then getData
                                        // reloads the whole list so the removed camera disappears.
                                        // Any other code shows the failure toast. A JSON parse
                                        // error is only printed, so no toast appears.
                                        if (errcode.equals("200")) {
                                            //成功
                                            Toast.makeText(context, "删除成功", 2000).show();
                                            //更新list数据
                                            getData();
                                        } else {
                                            //失败
                                            Toast.makeText(context, "删除失败", 2000).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                        }
                    }, null);
                }
                // Returning true for every camera row, including ones the user did not create,
                // consumes the long press so the row's click listener does not fire as well.
                return true;
            }
        });
    }

    private void getData() {
        // The page switches to the loading state first; each response path then ends in
        // loadSuccess, loadNoData or loadNonet.
        loadStart();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // Cameras are filtered by the stored project group; if none is stored, an empty string is
        // sent as the parameter.
        String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", "");
        params.addQueryStringParameter("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getCamerasByUserId, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // stopRefresh runs in both callbacks, so the pull-to-refresh header is closed
                // whether the request came from a pull, a resume or a reload.
                xlv.stopRefresh();
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                xlv.stopRefresh();
                Log.i("tag", "--" + arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // The response is an envelope of errcode and msg strings; on "200", msg itself
                    // holds JSON text that is converted into MonitorCamerasResult.
                    if (errcode.equals("200")) {
                        MonitorCamerasResult monitorResult = JsonUtils.ToGson(msg, MonitorCamerasResult.class);
                        if (monitorResult.cameras != null && monitorResult.cameras.size() > 0) {
                            loadSuccess();
                            // Each load builds a new adapter instead of updating the old one. The
                            // list field is re-pointed so that click handlers index the same data
                            // the adapter shows.
                            list = monitorResult.cameras;
                            MyAdapter adapter = new MyAdapter(context, list);
                            xlv.setAdapter(adapter);
                        } else {
                            // A null or empty camera list shows the no-data page with this prompt
                            // instead of an empty list.
                            setNoDataPrompt("暂无视频！");
                            loadNoData();
                        }
                    } else {
                        // A non-200 errcode is handled the same way as a network failure: the
                        // reload state.
                        loadNonet();
                    }
                } catch (Exception e) {
                    // A parse error is printed and the page shows the reload state. stopRefresh
                    // has already run.
                    e.printStackTrace();
                    loadNonet();
                }

            }
        });
    }

    /* 服务器重新加载
     * @see com.mellania.ejianli.ui.BaseActivity#onReloadClick()
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // After the base class handles the reload click, the camera list is fetched again.
        getData();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, AddMonitorMachineActivity.class);
        // Request code 1 marks the add screen; a new camera shows up through the onResume reload.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Row adapter for cameras; getItemView reuses recycled rows through ViewHolder tags.
     */
    class MyAdapter extends BaseListAdapter<Cameras> {

        public MyAdapter(Context context, List<Cameras> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup p) {
            Cameras cameras = list.get(position);
            ViewHolder viewHolder;
            // Views are inflated and looked up only when there is no recycled row; a reused row
            // gets its holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_real_time_monitor, null);
                viewHolder = new ViewHolder();
                viewHolder.im = (ImageView) convertView.findViewById(R.id.im_item_real_time_monitor);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_real_time_monitor);
                viewHolder.tv_share_number = (TextView) convertView.findViewById(R.id.tv_share_number_item_real_time_monitor);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_name.setText(cameras.comment);
            // The shown share count is number minus one; number 3 shows "2", and number 0 would
            // show "-1".
            viewHolder.tv_share_number.setText((cameras.number - 1) + "");
            return convertView;
        }

        class ViewHolder {
            private ImageView im;
            private TextView tv_name, tv_share_number;
        }

    }

}
