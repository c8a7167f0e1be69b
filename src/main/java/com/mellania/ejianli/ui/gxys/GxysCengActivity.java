/*
 * Lists the floors of a chosen project and sends a tap on a floor either to a drawing-attach flow
 * or to a measure and mark screen. The project comes back from the floor chooser through
 * onActivityResult, and each reload of getCeng replaces floorList and rebuilds the FloorAdapter
 * over it. A floor with no drawing id or mime stores its house_delivery_floor_id, then asks
 * whether to attach a drawing. Document ids picked in the drawing list come back under
 * TO_ADD_TUZHI, and addPdf posts them with that stored floor id, then reloads. The init, sync and
 * attach results all end in a fresh getCeng, so the list always shows what the server holds after
 * each sub-screen.
 */
package com.mellania.ejianli.ui.gxys;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetProjectFloors;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.DrawListActivity;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.measure.BaseMeasureMarkActivity;
import com.mellania.ejianli.ui.measure.MeasureInitFloorActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleBackView;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 工序验收 选择工序图纸那一个界面
 **/
public class GxysCengActivity extends BaseActivity {

    private LinearLayout ll_choose_project;
    private TextView tv_project_name;
    private String project_name;
    private String project_id;
    private String project_group_id;
    private ListView slv_gxys_ceng;
    /**
     * Replaced as a whole by each successful getCeng; the item click listener indexes it by list
     * position, so it must be the same list the adapter shows.
     */
    private List<GetProjectFloors.Floor> floorList = new ArrayList<GetProjectFloors.Floor>();
    private TextView tv_init_project;
    private String project_or_group;
    private boolean isFromJianmo = true;
    /**
     * Read from the intent; passed on to the mark screen and decides whether each row shows its
     * set-process and sync buttons.
     */
    private boolean isjm = false;
    /**
     * Request codes let onActivityResult tell which sub-screen has returned.
     */
    private final int INITPROJECT = 2;
    private final int CHOOSEPROJECT = 1;
    private final int TO_ADD_TUZHI = 3;
    private final int TO_SYNC = 4;
    /**
     * Set when a floor without a drawing is tapped, before the attach dialog, and read later by
     * addPdf, which sends it with the document ids.
     */
    private String house_delivery_floor_id;
    /**
     * Only 5 picks the first branch of the item click; any other value opens the mark screen with
     * page type 4.
     */
    private int pageType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_gxys_ceng);
        fetchIntent();
        bindViews();
        bindListener();
        initData();

        // getCeng builds its URL from project_id, so loading waits until a project id is known.
        if (project_id != null) {
            getCeng();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSEPROJECT) {
            // The project chooser reports success with 101 rather than RESULT_OK, and its data
            // carries name, project_id and project_or_group.
            if (resultCode == 101) {
                project_name = data.getStringExtra("name");
                project_id = data.getStringExtra("project_id");
                project_or_group = data.getStringExtra("project_or_group");
                tv_project_name.setText(project_name);
                getCeng();
            }
        } else if (requestCode == INITPROJECT) {
            // After floors are set up for the project, reloading swaps the init button for the
            // floor list.
            if (resultCode == RESULT_OK) {
                getCeng();
            }
        } else if (requestCode == TO_ADD_TUZHI) {
            if (resultCode == RESULT_OK) {
                String design_document_ids = data.getStringExtra("design_document_ids");
                // Without returned ids there is nothing to post, so no request is made.
                if (design_document_ids != null) {
                    addPdf(design_document_ids);
                }
            }
        } else if (requestCode == TO_SYNC) {
            if (resultCode == RESULT_OK) {
                getCeng();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_choose_project:
                Intent intent = new Intent(context, FloorList_mian.class);
                intent.putExtra("Floor_intent_id", "1");
                startActivityForResult(intent, CHOOSEPROJECT);
                break;
            case R.id.tv_init_project:
                // This button is shown only when the project has no floors (see getCeng), so it
                // opens floor setup for the current project.
                Intent initproject = new Intent(context, MeasureInitFloorActivity.class);
                initproject.putExtra("project_id", project_id);
                initproject.putExtra("project_name", project_name);
                startActivityForResult(initproject, INITPROJECT);
                break;
        }
    }

    private void bindListener() {
        ll_choose_project.setOnClickListener(this);
        tv_init_project.setOnClickListener(this);
        slv_gxys_ceng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetProjectFloors.Floor floor = floorList.get(position);
                // A missing drawing id or a missing mime both count as no drawing: the floor id is
                // remembered for addPdf and the user is offered to attach one.
                if (StringUtil.isNullOrEmpty(floor.patrol_drawing_id) || StringUtil.isNullOrEmpty(floor.mime)) {
                    house_delivery_floor_id = floor.house_delivery_floor_id;

                    showUploadPic();
                    return;
                }

                // Page type 5 passes the drawing name without the floor layer name; every other
                // page type sends 4 plus floor_layer_name, and both send the project name as
                // floor_name.
                if (pageType == 5) {
                    Intent intent = new Intent(context, BaseMeasureMarkActivity.class);
                    intent.putExtra("pageType", 5);
                    intent.putExtra("floor_name", project_name);
                    intent.putExtra("patrol_drawing_id", floor.patrol_drawing_id);
                    intent.putExtra("draw_mime", floor.mime);
                    intent.putExtra("draw_name", floor.name);
                    intent.putExtra("house_delivery_floor_id", floor.house_delivery_floor_id);
                    intent.putExtra("isjm", isjm);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, BaseMeasureMarkActivity.class);
                    intent.putExtra("pageType", 4);
                    intent.putExtra("floor_name", project_name);
                    intent.putExtra("floor_layer_name", floor.floor_name);
                    intent.putExtra("patrol_drawing_id", floor.patrol_drawing_id);
                    intent.putExtra("draw_mime", floor.mime);
                    intent.putExtra("house_delivery_floor_id", floor.house_delivery_floor_id);
                    intent.putExtra("draw_name", floor.name);
                    intent.putExtra("isjm", isjm);
                    startActivity(intent);
                }
            }

        });
    }

    private void showUploadPic() {
        // The first button does nothing and just lets the dialog close; the second opens the
        // drawing list for result with isClickPdfBack true, expecting design_document_ids back.
        Util.showDialog(context, "是否挂接图纸?", "否", "是", new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DrawListActivity.class);
                intent.putExtra("isClickPdfBack", true);
                intent.putExtra("pageType", 1);
                startActivityForResult(intent, TO_ADD_TUZHI);
            }
        });
    }

    /**
     * GETs the project's floors with the stored token as the Authorization header; the reply's
     * errcode is a numeric string and msg holds the floors JSON. For example, errcode 200 with two
     * floors shows a two-row list, errcode 200 with no floors hides the list and shows the init
     * button, and any other code shows a toast and the no-network state.
     */
    private void getCeng() {
        loadStart();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.lhProjectFloors + "/" + project_id, params, new RequestCallBack<String>() {


            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", "ProApplyList" + responseInfo.result.toString());
                    // errcode is compared as a number, so 200 is the only success value.
                    if (Integer.parseInt(str) == 200) {
                        GetProjectFloors getProjectFloors = JsonUtils.ToGson(msg, GetProjectFloors.class);
                        // The adapter is built over this same list, so a tapped position maps to
                        // the same floor in the click listener.
                        floorList = getProjectFloors.floors;
                        if (EmptyUtils.isNotEmpty(floorList)) {
                            slv_gxys_ceng.setVisibility(View.VISIBLE);
                            tv_init_project.setVisibility(View.GONE);
                            slv_gxys_ceng.setAdapter(new FloorAdapter(context, floorList));
                        } else {
                            slv_gxys_ceng.setVisibility(View.GONE);
                            tv_init_project.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context, "网络访问失败，请检查网络连接", Toast.LENGTH_LONG).show();
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }


            }

            public void onFailure(HttpException e, String s) {
                loadNonet();
                UtilLog.e("tag", "ProApplyList" + e);
            }
        });
    }

    private void initData() {
        setBaseTitle("工序验收");
    }

    private void bindViews() {
        ll_choose_project = (LinearLayout) findViewById(R.id.ll_choose_project);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        slv_gxys_ceng = (ListView) findViewById(R.id.slv_gxys_ceng);
        tv_init_project = (TextView) findViewById(R.id.tv_init_project);
    }


    private void fetchIntent() {
        // Each extra falls back to the field's current value, so a missing extra keeps false, true
        // or 1.
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        isFromJianmo = getIntent().getBooleanExtra("isFromJianmo", isFromJianmo);
        isjm = getIntent().getBooleanExtra("isjm", isjm);
        pageType = getIntent().getIntExtra("pageType", pageType);


    }

    /**
     * 项目添加图纸
     *
     * @param design_document_ids
     */
    private void addPdf(String design_document_ids) {
        // Posts a JSON object with house_delivery_floor_id and design_document_id to link the
        // chosen documents to the floor tapped earlier. A progress dialog covers the request and
        // is closed on both success and failure. On errcode 200 the floors reload, so that floor
        // now opens the mark screen.
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
        dialog.show();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> hasMap = new HashMap<String, Object>();
        hasMap.put("house_delivery_floor_id", house_delivery_floor_id);
        hasMap.put("design_document_id", design_document_ids);
        Gson gson = new Gson();
        try {
            StringEntity body = new StringEntity(gson.toJson(hasMap), "UTF-8");
            params.setBodyEntity(body);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        http.send(HttpRequest.HttpMethod.POST, ConstantUtils.lhUploadFloorDrawing, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Closed before parsing, so a reply that fails to parse still removes the
                    // dialog.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    if (Integer.parseInt(str) == 200) {
                        ToastUtils.shortgmsg(context, "添加成功");
                        getCeng();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }
        });

    }

    /**
     * Shows each floor's name in a swipe row that pairs a content view with a right-side panel,
     * and wires that row's set-process and sync buttons to the floor at its position.
     */
    class FloorAdapter extends BaseListAdapter<GetProjectFloors.Floor> {


        public FloorAdapter(Context context, List<GetProjectFloors.Floor> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, final ViewGroup parent) {

            final ViewHolder viewHolder;
            if (convertView == null) {
                // Both parts are inflated with no parent because the SwipeItemLayout built from
                // them becomes the row view.
                View item_content = inflater.inflate(R.layout.item_code_list, null);
                View item_delete = inflater.inflate(R.layout.item_code_list_right, null);

                convertView = new SwipeItemLayout(item_content, item_delete, null, null);
                viewHolder = new ViewHolder();
                // 获取组件
                viewHolder.iv_back = (ImageView) convertView.findViewById(R.id.iv_back);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.cbv = (CircleBackView) convertView.findViewById(R.id.cbv);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.tv_synch = (TextView) convertView.findViewById(R.id.tv_synch);
                viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                viewHolder.tv_set_process = (TextView) convertView.findViewById(R.id.tv_set_process);
                convertView.setTag(viewHolder);
            } else {
                // A recycled row reuses the views found when it was first created, kept in its
                // tag.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Visibility is set on every bind so that a recycled row matches the current isjm
            // value.
            if (isjm) {
                viewHolder.tv_set_process.setVisibility(View.VISIBLE);
                viewHolder.tv_synch.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_set_process.setVisibility(View.GONE);
                viewHolder.tv_synch.setVisibility(View.GONE);
            }
            final GetProjectFloors.Floor floor = list.get(position);

            viewHolder.tv_name.setText(list.get(position).floor_name);


            // Listeners are set on every bind so that a recycled row acts on the floor now at its
            // position and not the one it showed before.
            viewHolder.tv_set_process.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FirstCodeSelectListActivity.class);
                    intent.putExtra("hideChangeCode", true);
                    intent.putExtra("house_delivery_floor_id", floor.house_delivery_floor_id);
                    intent.putExtra("floor_name", project_name);
                    startActivity(intent);
                }
            });
            viewHolder.tv_synch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // process_init equal to 1 means processes are set: sync opens for result
                    // TO_SYNC, and a RESULT_OK reply reloads the floors; any other value only
                    // shows a toast asking to set processes first.
                    if (list.get(position).process_init == 1) {
                        Intent intent = new Intent(context, SyncFloorListActivity.class);
                        intent.putExtra("project_id", project_id);
                        intent.putExtra("floor_id", list.get(position).house_delivery_floor_id);
                        Log.e("TAG", "To==Sync==Floor:" + list.get(position).house_delivery_floor_id);
                        startActivityForResult(intent, TO_SYNC);
                    } else {
                        ToastUtils.shortgmsg(context, "尚未设置工序，请先设置工序！");
                    }
                }
            });
            return convertView;
        }


        /**
         * Holds the row's views so each is looked up once per created row.
         */
        class ViewHolder {
            private ImageView iv_back;
            private TextView tv_name;
            private CircleBackView cbv;
            private TextView tv_state;
            private TextView tv_synch;
            private TextView tv_delete;
            private TextView tv_set_process;

        }
    }
}
