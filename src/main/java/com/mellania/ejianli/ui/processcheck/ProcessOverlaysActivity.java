/*
 * Shows a downloaded floor-drawing PDF in a paged reader with a page counter, and fetches the
 * marks placed on that drawing from the server to list them. Tapping a mark opens
 * AddProcessCheckTaskActivity to create a check task at that mark. The intent extras supply the
 * file path, the drawing id used in the request URL, and the project and floor names that are
 * passed on. The marks list is shared by the server callback, the adapter and the click handler,
 * so its positions line up across all three.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.ReaderView;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetProcessDrawingMark;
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

/**
 * 过程检查：楼层图纸（已下载的 pdf）和图纸上的标注点，点标注点在该位置新建巡检任务
 */
public class ProcessOverlaysActivity extends BaseActivity {

    private FrameLayout fl_drawing;
    private TextView tv_drawing_page;
    private ListView lv_drawing_marks;
    private String path;
    private String patrol_drawing_id;
    private String project_name;
    private String floor_name;
    private MuPDFCore core;
    /**
     * Cleared and refilled in place by getData and shown by MarkAdapter; click positions index
     * straight into it.
     */
    private List<GetProcessDrawingMark.ProcessDrawing.ProcessDrawingMark> marks = new ArrayList<GetProcessDrawingMark.ProcessDrawing.ProcessDrawingMark>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views. fetchIntent must run before
        // showDrawing and getData because they read path and patrol_drawing_id.
        setViewTitleAndLoad(R.layout.activity_process_drawing_marks);
        fetchIntent();
        bindViews();
        bindListener();
        showDrawing();
        getData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        patrol_drawing_id = intent.getStringExtra("patrol_drawing_id");
        project_name = intent.getStringExtra("project_name");
        floor_name = intent.getStringExtra("floor_name");
        // The floor name from the caller doubles as the screen title.
        setBaseTitle(floor_name);
    }

    private void bindViews() {
        fl_drawing = (FrameLayout) findViewById(R.id.fl_drawing);
        tv_drawing_page = (TextView) findViewById(R.id.tv_drawing_page);
        lv_drawing_marks = (ListView) findViewById(R.id.lv_drawing_marks);
    }

    private void bindListener() {
        lv_drawing_marks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes marks, the same list the current adapter was built on.
                GetProcessDrawingMark.ProcessDrawing.ProcessDrawingMark mark = marks.get(position);
                Intent intent = new Intent(context, AddProcessCheckTaskActivity.class);
                intent.putExtra("project_name", project_name);
                intent.putExtra("floor_name", floor_name);
                intent.putExtra("patrol_drawing_mark_id", mark.patrol_drawing_mark_id);
                // The mark's comment text is what the next screen receives as room_code.
                intent.putExtra("room_code", mark.comment);
                startActivity(intent);
            }
        });
    }

    /** 打开下载好的图纸 */
    private void showDrawing() {
        try {
            // If the file cannot be opened the method returns early, so core stays null and no
            // reader is added; onDestroy checks for that null.
            core = new MuPDFCore(path);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.shortgmsg(context, "图纸打开失败");
            return;
        }
        ReaderView readerView = new ReaderView(this) {
            @Override
            protected void onMoveToChild(int i) {
                // The child index is zero-based, so the first page of a 12-page drawing shows
                // "1/12".
                tv_drawing_page.setText((i + 1) + "/" + core.countPages());
            }
        };
        readerView.setAdapter(new MuPDFPageAdapter(this, core));
        // Index 0 puts the reader before any children the layout already gave the frame, so those
        // are drawn over it.
        fl_drawing.addView(readerView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Only the marks are requested again; the drawing already shown is kept.
        getData();
    }

    /** 获取图纸上的标注点 */
    private void getData() {
        // The stored login token goes out as the Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The drawing id is appended as a path segment after the configured endpoint, so id 42
        // requests ".../42".
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPatrolDrawingMarks + "/" + patrol_drawing_id, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("drawingMarks", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // Both keys are read with getString, so a reply missing either one
                            // throws JSONException, which is only printed below.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // On "200", msg carries the drawing JSON. On any other code, msg is
                            // shown as the error text.
                            if (errcode.equals("200")) {
                                GetProcessDrawingMark drawingMark = JsonUtils.ToGson(msg, GetProcessDrawingMark.class);
                                // Old marks are cleared before the null checks, so a reply without
                                // marks leaves an empty list.
                                marks.clear();
                                if (drawingMark != null && drawingMark.patrolDrawing != null
                                        && drawingMark.patrolDrawing.patrolDrawingMarks != null) {
                                    marks.addAll(drawingMark.patrolDrawing.patrolDrawingMarks);
                                }
                                // A new adapter is set on every successful reply, over the
                                // refilled list.
                                lv_drawing_marks.setAdapter(new MarkAdapter(context, marks));
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // core is null when the PDF failed to open, so only an opened core is released.
        if (core != null) {
            core.onDestroy();
        }
    }

    class MarkAdapter extends BaseListAdapter<GetProcessDrawingMark.ProcessDrawing.ProcessDrawingMark> {

        public MarkAdapter(Context context, List<GetProcessDrawingMark.ProcessDrawing.ProcessDrawingMark> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when the list offers one; the text view is looked up again
            // on every call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_process_drawing_mark, null);
            }
            TextView tv_mark_name = (TextView) convertView.findViewById(R.id.tv_mark_name);
            GetProcessDrawingMark.ProcessDrawing.ProcessDrawingMark mark = list.get(position);
            // Page 3 with comment "301" shows "第3页  301"; a null comment shows only the page part.
            tv_mark_name.setText("第" + mark.page + "页  " + (mark.comment == null ? "" : mark.comment));
            return convertView;
        }
    }
}
