/*
 * Downloads one floor drawing PDF into the template folder, opens it with MuPDFCore and shows it
 * page by page in a ReaderView; it can also jump to the process nodes of a room. onCreate reads
 * the extras first, because the title, the room button and the download all depend on them. It
 * then binds the container that the reader is added to later. The file path, the core and the
 * download handler are shared by the download callback, reload and onDestroy.
 */
package com.mellania.ejianli.ui.measure;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.artifex.mupdf.MeasureImageAdapter;
import com.artifex.mupdf.MeasureImagePageView;
import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.ReaderView;
import com.mellania.R;
import com.mellania.ejianli.bean.FloorUnderRooms;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.gxys.FirstCodeSelectListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼层图纸标注页：下载楼层图纸（draw_mime）并逐页显示。
 * 调用方传 pageType（4 楼层，5 建模），floor_name（项目名）、floor_layer_name（层名）、draw_name、draw_mime、
 * house_delivery_floor_id 以及 patrol_drawing_id / actual_measure_drawing_id。
 * 有楼层时标题右侧“选择房间”：列出该层的房间（getHouseRooms），选中后进入该房间的工序节点（FirstCodeSelectListActivity）。
 */
public class BaseMeasureMarkActivity extends BaseActivity {

    /**
     * Each tap zone is width / 5 wide: on a 1000 px view, x < 200 goes back a page and x > 800
     * goes forward. Integer division drops any remainder.
     */
    private static final int TAP_PAGE_MARGIN = 5;

    private RelativeLayout rl_measure_mark_content;
    private int pageType;
    private String floor_name;
    private String floor_layer_name;
    private String draw_name;
    private String draw_mime;
    private String house_delivery_floor_id;
    /**
     * Read from the extras and passed on unchanged to the room screen.
     */
    private boolean isjm;
    /**
     * Kept as a field so the item listener can close the dialog it belongs to.
     */
    private Dialog selectDialog;
    /**
     * Set in downPdf; it stays null when there is no drawing URL, so onDestroy then deletes
     * nothing.
     */
    private String path;
    private MuPDFCore core;
    /**
     * Holds the latest download and is replaced on each reload.
     */
    private HttpHandler<File> downHandler;
    private ReaderView mDocView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_measure_mark);
        fetchIntent();
        bindViews();
        initDatas();
        downPdf();
    }

    private void fetchIntent() {
        pageType = getIntent().getIntExtra("pageType", 0);
        floor_name = getIntent().getStringExtra("floor_name");
        floor_layer_name = getIntent().getStringExtra("floor_layer_name");
        draw_name = getIntent().getStringExtra("draw_name");
        draw_mime = getIntent().getStringExtra("draw_mime");
        house_delivery_floor_id = getIntent().getStringExtra("house_delivery_floor_id");
        // Defaults to the field's current value, which is still false here.
        isjm = getIntent().getBooleanExtra("isjm", isjm);
    }

    private void bindViews() {
        rl_measure_mark_content = (RelativeLayout) findViewById(R.id.rl_measure_mark_content);
    }

    private void initDatas() {
        // 标题：项目名 + 层名（建模页没有层名时用图纸名）
        String title = floor_name == null ? "" : floor_name;
        // Example: pageType 4, floor_name "A" and floor_layer_name "3F" give "A3F" with no space.
        // Otherwise a draw_name "P1" gives "A P1", including type 4 with no layer name. A null
        // floor_name starts from "", giving " P1".
        if (pageType == 4 && !StringUtil.isNullOrEmpty(floor_layer_name)) {
            title = title + floor_layer_name;
        } else if (!StringUtil.isNullOrEmpty(draw_name)) {
            title = title + " " + draw_name;
        }
        setBaseTitle(title);
        // The room button appears only when a floor id came in, because getRooms puts that id into
        // the URL.
        if (!StringUtil.isNullOrEmpty(house_delivery_floor_id)) {
            setRight1Text("选择房间");
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        getRooms();
    }

    /**
     * 获取该层的房间，弹框选择
     */
    private void getRooms() {
        // The saved login token goes into the Authorization header; the default is null when none
        // is saved.
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getHouseRooms + "/" + house_delivery_floor_id, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when errcode or msg is missing, which ends in
                    // the room-fetch failure toast.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (Integer.parseInt(errcode) == 200) {
                        // getString returns an object msg as its JSON text, which JsonUtils.ToGson
                        // then parses into FloorUnderRooms.
                        FloorUnderRooms floorUnderRooms = JsonUtils.ToGson(msg, FloorUnderRooms.class);
                        // A null result or an empty rooms list shows the no-rooms toast instead of
                        // an empty dialog.
                        if (floorUnderRooms != null && EmptyUtils.isNotEmpty(floorUnderRooms.rooms)) {
                            showRooms(floorUnderRooms.rooms);
                        } else {
                            ToastUtils.shortgmsg(context, "该层暂无房间");
                        }
                    } else {
                        // For any other code, the server's msg is shown as is.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "获取房间失败");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }
        });
    }

    private void showRooms(final List<FloorUnderRooms.Room> rooms) {
        List<String> names = new ArrayList<String>();
        // Names are added in room order, so the clicked position indexes straight back into rooms.
        for (FloorUnderRooms.Room room : rooms) {
            names.add(room.room_code);
        }
        selectDialog = Util.createSelectDialog(context, "选择房间", names, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // selectDialog is assigned before show(), so it is set by the time an item can be
                // clicked.
                selectDialog.dismiss();
                FloorUnderRooms.Room room = rooms.get(position);
                // Hands the floor, the chosen room and the title parts to the next screen; isjm
                // travels along unchanged.
                Intent intent = new Intent(context, FirstCodeSelectListActivity.class);
                intent.putExtra("house_delivery_floor_id", house_delivery_floor_id);
                intent.putExtra("house_delivery_room_id", room.house_delivery_room_id);
                intent.putExtra("floor_name", floor_name);
                intent.putExtra("floor_layer_name", floor_layer_name);
                intent.putExtra("room_name", room.room_code);
                intent.putExtra("isjm", isjm);
                startActivity(intent);
            }
        });
        selectDialog.show();
    }

    /**
     * 下载图纸到模板目录，成功后显示
     */
    private void downPdf() {
        // Without a URL nothing is downloaded and path stays unset.
        if (StringUtil.isNullOrEmpty(draw_mime)) {
            setNoDataPrompt("暂无图纸数据");
            loadNoData();
            return;
        }
        // Creates the template folder on first use so the download has somewhere to write.
        File file_parent = new File(UtilVar.TEMPLATE_PARENT_PATH);
        if (!file_parent.exists()) {
            file_parent.mkdirs();
        }
        // The file name is derived from the URL by StringUtil.getHtmlName, so two drawings with
        // the same derived name share one file.
        path = UtilVar.TEMPLATE_PARENT_PATH + "/" + StringUtil.getHtmlName(draw_mime);
        File file = new File(path);
        // Any old copy is removed so the download starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        loadStart();
        // The two true flags are xUtils' autoResume and autoRename; the handler is kept so
        // onDestroy can cancel it.
        downHandler = new HttpUtils().download(draw_mime, path, true, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                loadSuccess();
                // initPage runs only from this callback, after loadSuccess, so the reader is built
                // once the download has finished.
                initPage();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", error + "下载图纸错误" + msg);
                // Shows the no-network state; onReloadClick restarts the download.
                loadNonet();
            }
        });
    }

    private void initPage() {
        try {
            // Opens the downloaded file; any failure shows the cannot-open prompt and no reader is
            // added.
            core = new MuPDFCore(path);
        } catch (Exception e) {
            e.printStackTrace();
            setNoDataPrompt("图纸无法打开");
            loadNoData();
            return;
        }
        mDocView = new ReaderView(this) {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 点左边五分之一翻到上一页，点右边五分之一翻到下一页
                if (e.getX() < super.getWidth() / TAP_PAGE_MARGIN) {
                    super.moveToPrevious();
                } else if (e.getX() > super.getWidth() * (TAP_PAGE_MARGIN - 1) / TAP_PAGE_MARGIN) {
                    super.moveToNext();
                }
                // The tap is still passed to super after any page turn.
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return super.onScaleBegin(d);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                return super.onTouchEvent(event);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Returning false means touches are never taken away from the page views.
                return false;
            }

            @Override
            protected void onChildSetup(int i, View v) {
            }

            @Override
            protected void onMoveToChild(int i) {
            }

            // addHq is called on a page once it stops moving, and removeHq once it moves again;
            // the casts rely on the adapter's pages being MeasureImagePageView.
            @Override
            protected void onSettle(View view) {
                ((MeasureImagePageView) view).addHq();
            }

            @Override
            protected void onUnsettle(View view) {
                ((MeasureImagePageView) view).removeHq();
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The scale is read before super.onScale runs; mDocView is already assigned,
                // because scaling can only start after construction.
                MeasureImagePageView v = (MeasureImagePageView) mDocView.getDisplayedView();
                v.setScal(mDocView.getmScale());
                return super.onScale(detector);
            }
        };
        // Index 0 puts the reader first in the container, so its other children draw above it.
        mDocView.setAdapter(new MeasureImageAdapter(this, core));
        rl_measure_mark_content.addView(mDocView, 0);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        downPdf();
    }

    @Override
    protected void onDestroy() {
        // A download still running is cancelled, so it can't open a core after this release.
        if (downHandler != null) {
            downHandler.cancel();
        }
        if (core != null) {
            // Freed and set to null before super.onDestroy; initPage is the only place that sets
            // it.
            core.onDestroy();
            core = null;
        }
        super.onDestroy();
        // 图纸每次进入时重新下载
        if (!StringUtil.isNullOrEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
