/*
 * Lets the user pick a project, fetches that project's floors from the server, and lists each
 * floor with either an add-drawing or a view-drawing button. Choosing a project, initializing it
 * and picking a drawing each happen in another activity started for a result, and onActivityResult
 * sends each result back into getData or addPdf. The fields project_id, project_name,
 * house_delivery_floor_id and design_document_ids carry state from a click, through the launched
 * activity's result, to the later request. getData needs project_id set first because the URL is
 * built from it, and addPdf needs house_delivery_floor_id set earlier by a row's add button.
 */
package com.mellania.ejianli.ui.processcheck;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetProjectFloors;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.DrawListActivity;
import com.mellania.ejianli.ui.measure.MeasureInitFloorActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Walkthrough status page
 */
public class ProcessCheckSelectActivity extends BaseActivity {

    private RelativeLayout rl_back; // navigation return button

    private LinearLayout ll_project_name; // Drop down box
    private TextView tv_project_name; // Selected project name
    private ListView list_view;
    private LinearLayout ll_init_project; //Project Not Initial
    private TextView tv_choose_project; // Initialize project

    private LayerAdapter layerAdapter;

    private String token;
    /**
     * Request code for the project picker; its value 3 differs from TO_ADD_PDF (1) and
     * TO_INIT_FLOOR (2), so onActivityResult can tell the three results apart.
     */
    private int CHOOSE_PROJECT = 3; // Walkthrough status select project
    private static final int TO_ADD_PDF = 1; // Add pdf request

    /**
     * Backing data for LayerAdapter, which reads this same instance directly; getData clears and
     * refills it in place, so the adapter must be notified after each change.
     */
    private List<GetProjectFloors.Floor> floorList = new ArrayList<>();
    private String project_id;
    private String project_name;
    /**
     * Target file of the latest download, set in downPdf and read again in its success callback to
     * pass to the overlay screen.
     */
    private String pdfPath;

    /**
     * Ids returned by the drawing list; sent as design_document_id in addPdf.
     */
    private String design_document_ids;
    /**
     * Set when a row's add button is tapped, before the drawing list opens, so addPdf always uses
     * the floor of the last row clicked.
     */
    private String house_delivery_floor_id; // Floor ID
    private static final int TO_INIT_FLOOR = 2; // Initialize project

    /**
     * Caches the three child views of a row so a recycled row skips findViewById.
     */
    static class ViewHolder {
        public ImageView iv_add_pic;
        public ImageView iv_look_pic;
        public TextView tv_floor_name;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_process_check_select, R.id.ll_top, R.id.rl_content);

        // Order matters: the token is read before any request, and views are found before
        // listeners are bound and before initData uses list_view.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    /**
     * Initial data
     */
    private void initData() {
        // The header is added before setAdapter; on older platform levels ListView throws if a
        // header is added after its adapter is set.
        View headview = View.inflate(context, R.layout.house_floor_head, null);
        list_view.addHeaderView(headview);
        layerAdapter = new LayerAdapter();
        list_view.setAdapter(layerAdapter);
        // The list stays hidden until getData finds at least one floor; nothing is fetched here,
        // so no floors load until a project is chosen.
        list_view.setVisibility(View.GONE);
    }

    /**
     * Read the saved token
     */
    private void fetchIntent() {
        // May be null when nothing is saved; it is sent unchanged as the Authorization header.
        token = SpUtils.getInstance(context).get("token", null);
    }

    /**
     * Initialize the view
     */
    private void bindViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ll_project_name = (LinearLayout) findViewById(R.id.ll_project_name);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        list_view = (ListView) findViewById(R.id.list_view);
        ll_init_project = (LinearLayout) findViewById(R.id.ll_init_project);
        tv_choose_project = (TextView) findViewById(R.id.tv_choose_project);
    }

    /**
     * Bind listener
     */
    private void bindListener() {
        rl_back.setOnClickListener(this);
        ll_project_name.setOnClickListener(this);
        tv_choose_project.setOnClickListener(this);
    }

    public void onClick(View v) {
        super.onClick(v);
        Intent initproject = null; // Initial status page
        Intent intent = null; // Walkthrough Select Project Page
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.tv_choose_project: // Initialize project
                initproject = new Intent(context, MeasureInitFloorActivity.class);
                // Passes the current project; the result returns under TO_INIT_FLOOR and triggers
                // a reload.
                initproject.putExtra("project_id", project_id);
                initproject.putExtra("project_name", project_name);
                startActivityForResult(initproject, TO_INIT_FLOOR);
                break;

            case R.id.ll_project_name: // Switch project
                intent = new Intent(context, ProcessChooseFloorActivity.class);
                // The picker is expected to return project_id and project_name extras together
                // with RESULT_OK.
                startActivityForResult(intent, CHOOSE_PROJECT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch also requires RESULT_OK, so a cancelled child activity changes nothing here.
        if (requestCode == CHOOSE_PROJECT && resultCode == RESULT_OK) { // Walkthrough Select Project Page
            project_id = data.getStringExtra("project_id");
            project_name = data.getStringExtra("project_name");
            tv_project_name.setText(project_name);
            // For example, picking a project with id 12 leads to a GET on lhProjectFloors followed
            // by "/12".
            getData();

        } else if (requestCode == TO_ADD_PDF && resultCode == RESULT_OK) { // Add pdf
            design_document_ids = data.getStringExtra("design_document_ids");
            // addPdf pairs these ids with the floor stored in house_delivery_floor_id when the add
            // button was pressed.
            addPdf();

        } else if (requestCode == TO_INIT_FLOOR && resultCode == RESULT_OK) {
            // Refetches so the floors created by initialization replace the not-initialized
            // prompt.
            getData();
        }
    }

    /**
     * Get drawing list
     */
    public void getData() {
        // Shows the base activity's loading state; the callbacks replace it with loadNonet on
        // failure or loadSuccess before parsing.
        loadStart();
        String url = ConstantUtils.lhProjectFloors + "/" + project_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
                UtilLog.e("tag", arg0.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // errcode is compared as a string, and msg holds the payload JSON that is
                    // parsed a second time into GetProjectFloors only when errcode equals "200".
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // Cleared only on a 200 response, so a failed or non-200 response keeps
                        // the previous floors in memory.
                        floorList.clear();
                        GetProjectFloors getProjectFloors = JsonUtils.ToGson(msg, GetProjectFloors.class);
                        // A missing or empty floor list means the project is not initialized: the
                        // list is hidden and the prompt with the init button is shown.
                        if (getProjectFloors.floors != null && getProjectFloors.floors.size() > 0) { // Project initialized
                            floorList.addAll(getProjectFloors.floors);
                            layerAdapter.notifyDataSetChanged();
                            list_view.setVisibility(View.VISIBLE);
                            ll_init_project.setVisibility(View.GONE);
                        } else { // Project not initial
                            list_view.setVisibility(View.GONE);
                            ll_init_project.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any other code shows the no-data state and leaves the list and prompt
                        // visibility as they were.
                        loadNoData();
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged; loadSuccess has already run, so the loading
                    // state is gone and no error view is shown.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Retries with whatever project_id was last chosen.
        getData();
    }

    /**
     * Add pdf
     */
    private void addPdf() {
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "\u6b63\u5728\u6dfb\u52a0...");
        dialog.show();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The body becomes a JSON object with these two keys, for example house_delivery_floor_id
        // 7 and design_document_id 3.
        Map<String, Object> hasMap = new HashMap<String, Object>();
        hasMap.put("house_delivery_floor_id", house_delivery_floor_id);
        hasMap.put("design_document_id", design_document_ids);
        Gson gson = new Gson();
        try {
            // UTF-8 is a charset every Java runtime must support, so the catch is not expected to
            // run.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, ConstantUtils.lhUploadFloorDrawing, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // Here errcode is parsed as an integer, unlike getData's string comparison, so
                    // "0200" would also count as success.
                    if (Integer.parseInt(str) == 200) { // Add success
                        ToastUtils.shortgmsg(context, "\u6dfb\u52a0\u6210\u529f");
                        // Reloads so the floor's row can switch from the add button to the view
                        // button once the server reports a patrol_drawing_id for it.
                        getData();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Download pdf
     */
    private void downPdf(String urlPath, final GetProjectFloors.Floor floor) {
        HttpUtils httpUtils = new HttpUtils();

        // Creates the download folder, including parents, on first use.
        File pdf = new File(UtilVar.TEMPLATE_PARENT_PATH);
        if (!pdf.exists()) {
            pdf.mkdirs();
        }
        // The file name comes from the URL via StringUtil.getHtmlName, and all downloads share one
        // folder, so two URLs that yield the same name write to the same file.
        pdfPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + StringUtil.getHtmlName(urlPath);
        File file = new File(pdfPath);
        // Removing any old copy means the resume option passed to download cannot continue from a
        // stale file.
        if (file.exists()) {
            file.delete();
        }
        final Dialog dialog = Util.createProgressDialog(context, "\u4e0b\u8f7d\u4e2d");
        dialog.show();
        httpUtils.download(urlPath, pdfPath, true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", error + "\u4e0b\u8f7dhtml\u9519\u8bef" + msg);
                dialog.dismiss();
                ToastUtils.centermsg(context, "\u4e0b\u8f7d\u5931\u8d25");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                dialog.dismiss();
                // Opens the overlay screen with the local file path plus the floor's and project's
                // identifiers.
                Intent intent = new Intent(context, ProcessOverlaysActivity.class);
                intent.putExtra("house_delivery_floor_id", floor.house_delivery_floor_id);
                intent.putExtra("path", pdfPath);
                intent.putExtra("patrol_drawing_id", floor.patrol_drawing_id);
                intent.putExtra("project_id", project_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("floor_name", floor.floor_name);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows one row per entry of floorList, reading the activity's list directly.
     */
    private class LayerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return floorList.size();
        }

        @Override
        public Object getItem(int position) {
            return floorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches views only for a new row; a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_measure_layer, null);
                holder.tv_floor_name = (TextView) convertView.findViewById(R.id.tv_floor_name);
                holder.iv_add_pic = (ImageView) convertView.findViewById(R.id.iv_add_pic);
                holder.iv_look_pic = (ImageView) convertView.findViewById(R.id.iv_look_pic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_floor_name.setText(floorList.get(position).floor_name);
            // A non-null patrol_drawing_id marks a floor with a drawing: only the view button
            // shows, otherwise only the add button.
            if (floorList.get(position).patrol_drawing_id != null) { // A drawing exists
                holder.iv_look_pic.setVisibility(View.VISIBLE);
                holder.iv_add_pic.setVisibility(View.GONE);
            } else {
                holder.iv_look_pic.setVisibility(View.GONE);
                holder.iv_add_pic.setVisibility(View.VISIBLE);
                // The listener is set on every bind and captures the final position, so a recycled
                // row acts on the floor it currently shows.
                holder.iv_add_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, DrawListActivity.class);
                        intent.putExtra("isClickPdfBack", true);
                        intent.putExtra("pageType", 1);
                        // Stored in an activity field because the drawing choice returns through
                        // onActivityResult, which has no row position.
                        house_delivery_floor_id = floorList.get(position).house_delivery_floor_id;
                        startActivityForResult(intent, TO_ADD_PDF);
                    }
                });
            }

            // Bound on every row, even where the view button is hidden; the floor's mime value is
            // used as the download URL.
            holder.iv_look_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downPdf(floorList.get(position).mime, floorList.get(position));
                }
            });

            return convertView;
        }
    }
}
