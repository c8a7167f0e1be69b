/*
 * Shows one schedule task and, depending on the type and status extras, lets the user submit a
 * result with photos or confirm or reject the task. onCreate reads the extras, binds the views and
 * calls getData. A successful response drives initPage, which rebuilds the read-only rows and may
 * reveal one action panel. Picked or marked photos pass through onActivityResult into addPicView,
 * which keeps piclist and the thumbnail strip in step; executeTask uploads the paths in piclist.
 * Both submit paths finish with RESULT_OK when the reply's errcode is "200", so the caller can
 * reload its list.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mellania.R;
import com.mellania.ejianli.bean.GetSmTaskOfNode;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进度计划任务详情：调用方传 sm_task_id、sm_task_user_id、type、status、rang，
 * 按 sm_task_id 取任务（getSmTaskOfNode）显示任务、进度、节点、指派人、要求完成时间、执行人、结果和上传的文件，点文件看图。
 * 我的任务（type 1）里：执行人待执行、被驳回的任务填结果、加图片后提交（executeSmTaskOfNode）；
 * 指派人待确认的任务确认或填原因驳回（confirmSmTaskOfNode）；成功后 RESULT_OK 返回，列表重新加载。其他状态只读。
 */
public class ExecuteScheduleActivity extends BaseActivity {

    /**
     * Request codes for onActivityResult: 1 for the photo picker and 2 for the marking screen.
     * They only need to differ from each other.
     */
    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_MARK_PIC = 2;

    private LinearLayout ll_execute_schedule_content;
    private LinearLayout ll_execute_schedule_execute;
    private EditText et_execute_schedule_result;
    private LinearLayout ll_execute_schedule_pic;
    private View btn_execute_schedule_submit;
    private LinearLayout ll_execute_schedule_confirm;
    private PopupWindow pw_reject;
    private EditText edt_reject_reason;
    private String sm_task_id;
    private String sm_task_user_id;
    private int type;
    private int status;
    /**
     * Local paths of attached photos, in on-screen order. addPicView appends to it, the long-press
     * delete removes by child index, and executeTask uploads every entry.
     */
    private List<String> piclist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_execute_schedule);
        // fetchIntent must run before getData, because the request uses sm_task_id and
        // sm_task_user_id and initPage reads type and status.
        fetchIntent();
        bindViews();
        setBaseTitle("任务详情");
        getData();
    }

    private void fetchIntent() {
        sm_task_id = getIntent().getStringExtra("sm_task_id");
        sm_task_user_id = getIntent().getStringExtra("sm_task_user_id");
        // A missing type defaults to 0. Since initPage only offers actions when type is 1, such a
        // screen stays read-only.
        type = getIntent().getIntExtra("type", 0);
        status = getIntent().getIntExtra("status", 0);
    }

    private void bindViews() {
        ll_execute_schedule_content = (LinearLayout) findViewById(R.id.ll_execute_schedule_content);
        ll_execute_schedule_execute = (LinearLayout) findViewById(R.id.ll_execute_schedule_execute);
        et_execute_schedule_result = (EditText) findViewById(R.id.et_execute_schedule_result);
        ll_execute_schedule_pic = (LinearLayout) findViewById(R.id.ll_execute_schedule_pic);
        btn_execute_schedule_submit = findViewById(R.id.btn_execute_schedule_submit);
        ll_execute_schedule_confirm = (LinearLayout) findViewById(R.id.ll_execute_schedule_confirm);
        findViewById(R.id.iv_execute_schedule_add_pic).setOnClickListener(this);
        btn_execute_schedule_submit.setOnClickListener(this);
        findViewById(R.id.btn_execute_schedule_reject).setOnClickListener(this);
        findViewById(R.id.btn_execute_schedule_confirm).setOnClickListener(this);
        // The popup is created once here; showReject gives it fresh content each time it opens.
        pw_reject = new PopupWindow(context);
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getSmTaskOfNode;
        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 keeps xUtils from answering this GET from its response cache, so a reload
        // shows current server data.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("sm_task_id", sm_task_id);
        // sm_task_user_id is optional and is left out of the query when empty rather than sent
        // blank; executeTask and confirmTask follow the same rule.
        if (!StringUtil.isNullOrEmpty(sm_task_user_id)) {
            params.addQueryStringParameter("sm_task_user_id", sm_task_user_id);
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Success is signalled by errcode "200" inside the JSON body, with the task
                    // serialized as a string under "msg". Any other code toasts msg and shows the
                    // retry page.
                    if ("200".equals(errcode)) {
                        GetSmTaskOfNode task = JsonUtils.ToGson(msg, GetSmTaskOfNode.class);
                        if (task == null) {
                            loadNoData();
                        } else {
                            loadSuccess();
                            initPage(task);
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    private void initPage(GetSmTaskOfNode task) {
        // Clearing first keeps a reload from appending a second copy of every row.
        ll_execute_schedule_content.removeAllViews();
        addRow("任务名称", task.task_name);
        addRow("进度计划", task.file_name);
        addRow("节点", task.node_name);
        addRow("问题分析", task.analyze_name);
        addRow("指派人", task.assign_user_name);
        addRow("要求完成时间", StringUtil.isNullOrEmpty(task.expect_end_time) ? "" : TimeTools.parseTimeYmd(task.expect_end_time));
        // When no executor name is set, the users field is shown in its place.
        addRow("执行人", StringUtil.isNullOrEmpty(task.excute_user_name) ? task.users : task.excute_user_name);
        addRow("简述", task.notes);
        addRow("执行结果", task.result);
        // Only an is_end of "1" counts as ended; null or any other value shows as in progress.
        addRow("状态", "1".equals(task.is_end) ? "已结束" : "进行中");
        // Mobile attachments come first, then PC ones, so each row's index is its position in this
        // merged list. With 2 mobile files and 1 PC file, tapping the PC row opens the viewer at
        // index 2.
        final ArrayList<String> imgPath = new ArrayList<String>();
        if (task.MobileMimes != null) {
            for (GetSmTaskOfNode.MobileMime mime : task.MobileMimes) {
                imgPath.add(mime.mime);
            }
        }
        if (task.PCMimes != null) {
            for (GetSmTaskOfNode.PCMime mime : task.PCMimes) {
                imgPath.add(mime.mime);
            }
        }
        for (int i = 0; i < imgPath.size(); i++) {
            final int index = i;
            TextView tv_file = addRow("附件", imgPath.get(i));
            tv_file.setTextColor(getResources().getColor(R.color.font_blue));
            tv_file.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                    // The whole merged list is passed so the full-screen viewer can page through
                    // every attachment, starting at the tapped one.
                    intent.putExtra("imgPath", (Serializable) imgPath);
                    intent.putExtra("startIndex", index);
                    startActivity(intent);
                }
            });
        }
        // 我的任务里：执行人的待执行、被驳回可执行，指派人的待确认可确认或驳回
        if (type == 1 && (status == MyExecuteFragment.NUMTYPE.TOBE_EXECUTED || status == MyExecuteFragment.NUMTYPE.REJECTED)) {
            // Prefilling lets a rejected executor edit the earlier result instead of retyping it.
            et_execute_schedule_result.setText(task.result);
            ll_execute_schedule_execute.setVisibility(View.VISIBLE);
            btn_execute_schedule_submit.setVisibility(View.VISIBLE);
        } else if (type == 1 && status == MyAssignedFragment.NUMTYPE.TOBE_CONFIRM) {
            ll_execute_schedule_confirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch below only reacts to this screen's
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_execute_schedule_add_pic:
                // The picked paths come back in onActivityResult under TO_PICK_PHOTO.
                Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
                break;
            case R.id.btn_execute_schedule_submit:
                executeTask();
                break;
            case R.id.btn_execute_schedule_confirm:// 确认
                // 2 is the confirm_result value for confirming. Rejecting goes through showReject
                // and sends 1 from tv_ok.
                confirmTask(2);
                break;
            case R.id.btn_execute_schedule_reject:// 驳回：先填原因
                showReject();
                break;
            // tv_ok exists only inside the reject popup, and showReject points its click listener
            // at this activity.
            case R.id.tv_ok:// 驳回原因填好
                confirmTask(1);
                break;
            default:
                break;
        }
    }

    private void showReject() {
        pw_reject.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is 80 percent of the screen width, e.g. 864 px on a 1080 px wide screen, and
        // its height wraps the reason form.
        pw_reject.setWidth((int) (Util.getScreenWidth(context) * 0.8));
        // Inflating a new layout on each open gives an empty reason field and rebinds
        // edt_reject_reason, which confirmTask reads when sending 1.
        View view = View.inflate(context, R.layout.pw_reject_reason, null);
        edt_reject_reason = (EditText) view.findViewById(R.id.edt_reject_reason);
        view.findViewById(R.id.tv_ok).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_reject.dismiss();
            }
        });
        pw_reject.setContentView(view);
        // A background is set together with outside-touchable so a touch outside dismisses the
        // popup. Focusable lets the reason field take keyboard input.
        pw_reject.setBackgroundDrawable(new BitmapDrawable());
        pw_reject.setFocusable(true);
        pw_reject.setOutsideTouchable(true);
        // The content container serves only as the window anchor; the popup is centred on screen.
        pw_reject.showAtLocation(ll_execute_schedule_content, Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing data intent is ignored.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == TO_PICK_PHOTO) {
                ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                if (Util.isListNotNull(selectPicPathList)) {
                    // 只选一张时可先标记图片
                    if (selectPicPathList.size() == 1) {
                        final String path = selectPicPathList.get(0);
                        // "否" adds the photo as it is, and "是" opens the marking screen for it.
                        Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addPicView(path);
                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BasePicMarkActivity.class);
                                intent.putExtra("path", path);
                                // The marked copy comes back under TO_MARK_PIC, and the unmarked
                                // path is not added in that case.
                                startActivityForResult(intent, TO_MARK_PIC);
                            }
                        });
                    } else {
                        // Picking several photos at once skips the marking prompt and attaches
                        // each one.
                        for (String path : selectPicPathList) {
                            addPicView(path);
                        }
                    }
                }
            } else if (requestCode == TO_MARK_PIC) {
                List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                // Only the first path returned by the marking screen is attached.
                addPicView(picPathList.get(0));
            }
        }
    }

    //动态添加图片到界面上：点击看大图，长按删除
    private void addPicView(final String picPath) {
        // piclist grows in step with the thumbnail strip, so the n-th path belongs to the n-th
        // child.
        piclist.add(picPath);
        final View view = View.inflate(context, R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        // Thumbnails are 60 dp square with a 10 dp gap on the right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        ll_execute_schedule_pic.addView(view, params);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                // A copy of piclist is sent. The start index is looked up at tap time because
                // earlier deletions shift positions.
                intent.putExtra("imgPath", (Serializable) new ArrayList<String>(piclist));
                intent.putExtra("startIndex", ll_execute_schedule_pic.indexOfChild(view));
                startActivity(intent);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The first listener is null, so "否" only closes the dialog.
                Util.showDialog(context, "是否删除?", "否", "是", null, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path must be removed before the view, since indexOfChild returns -1
                        // once the view is gone. Removing by the current child index keeps piclist
                        // aligned with the strip.
                        piclist.remove(ll_execute_schedule_pic.indexOfChild(view));
                        ll_execute_schedule_pic.removeView(view);
                    }
                });
                // Returning true consumes the long press, so the click listener does not also open
                // the viewer.
                return true;
            }
        });
    }

    /**
     * 执行人提交结果和图片（图片都放在 addFiles 里）
     */
    private void executeTask() {
        // Shown before the request and dismissed in both Volley callbacks.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        final String token = SpUtils.getInstance(context).get("token", null);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("sm_task_id", sm_task_id);
        if (!StringUtil.isNullOrEmpty(sm_task_user_id)) {
            map.put("sm_task_user_id", sm_task_user_id);
        }
        // The result is trimmed, and an empty result is still sent.
        map.put("result", et_execute_schedule_result.getText().toString().trim());
        ArrayList<File> list = new ArrayList<File>();
        // Every remaining photo becomes a file part; an empty piclist sends none.
        for (String path : piclist) {
            list.add(new File(path));
        }
        // A new queue is created for each submit and stopped in both callbacks, so its threads do
        // not stay alive afterwards.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        // The map fields and the files, under the part name "addFiles", are posted to
        // executeSmTaskOfNode. The token goes in through the getHeaders override, which is how a
        // Volley request supplies headers.
        MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.executeSmTaskOfNode, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                mQueue.stop();
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                mQueue.stop();
                UtilLog.e("tag", "返回的结果" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    if ("200".equals(json.getString("errcode"))) {
                        ToastUtils.shortgmsg(context, "提交成功");
                        // Returning the original intent with RESULT_OK tells the caller to reload
                        // its list.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON is reported as a failed submit, and the screen
                    // stays open.
                    ToastUtils.shortgmsg(context, "提交失败");
                }
            }
        }, "addFiles", list, map) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(multipartRequest);
    }

    /**
     * 指派人确认或驳回：confirm_result 1 驳回（带 reject_reason），2 确认
     */
    private void confirmTask(final int confirmType) {
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Jackson writes this map as the JSON body. For example, confirming sends sm_task_id,
        // sm_task_user_id when present, and the integer confirm_result 2.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("sm_task_id", sm_task_id);
        if (!StringUtil.isNullOrEmpty(sm_task_user_id)) {
            map.put("sm_task_user_id", sm_task_user_id);
        }
        map.put("confirm_result", confirmType);
        if (confirmType == 1) {
            // Only a rejection carries reject_reason, read from the popup field that showReject
            // bound.
            map.put("reject_reason", edt_reject_reason.getText().toString().trim());
        }
        try {
            // The body is sent with a PUT request and JSON Accept and Content-Type headers.
            params.setBodyEntity(new StringEntity(new ObjectMapper().writeValueAsString(map), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Dialog progress = Util.createProgressDialog(context, "正在提交数据");
        progress.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.confirmSmTaskOfNode, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String s) {
                progress.dismiss();
                ToastUtils.shortgmsg(context, "没有网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progress.dismiss();
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("errcode"))) {
                        // Closes the reject popup when this was a rejection, before the screen
                        // finishes.
                        if (pw_reject.isShowing()) pw_reject.dismiss();
                        ToastUtils.shortgmsg(context, confirmType == 1 ? "驳回成功" : "确认成功");
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A non-JSON reply is only logged; the progress dialog is already gone and the
                    // screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each row reads "label：value", with a null value shown as empty. Size 15 is in sp and padding
     * 15 in pixels. The returned TextView lets initPage style the attachment rows.
     */
    private TextView addRow(String label, String value) {
        TextView textView = new TextView(context);
        textView.setText(label + "：" + (value == null ? "" : value));
        textView.setTextSize(15);
        textView.setTextColor(getResources().getColor(R.color.font_black));
        textView.setPadding(0, 15, 0, 15);
        ll_execute_schedule_content.addView(textView);
        return textView;
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload re-runs getData, and a success rebuilds every row.
        getData();
    }
}
