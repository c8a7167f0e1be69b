/*
 * Shows one work order by id and records the repair done on it. getData fetches the detail with
 * the stored token, and setData fills the read-only detail block, the person lists and the
 * editable repair form, including attachments the server already holds. The user adds photos and
 * videos through pickers, and each one lands in both photoVideoPaths and a thumbnail row. submit
 * then uploads only the local files, plus the form fields and the ids of removed server
 * attachments. Hang-up and hand-over send PUT requests from a reason dialog; adding people goes
 * through another screen, and its result triggers getData again.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.WorkOrderRobbingBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lling.photopicker.PhotoPickerActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request this class sends carries the token as its Authorization header. The order fields
 * start null and are only filled once getData gets a 200 reply.
 */
public class WorkOrderRepairActivity extends BaseActivity {
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_more;
    private ScrollView scroll_view;
    private RelativeLayout rl_exchange;
    private TextView tv_exchange_reason;
    private View view_exchange;
    private RelativeLayout rl_detail;
    private ImageView iv_detail;
    private LinearLayout ll_detail;
    private TextView tv_reason;
    private TextView tv_property;
    private TextView tv_locate;
    private TextView tv_grade;
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private TextView tv_fault_type;
    private TextView tv_hint_content;
    private TextView tv_content;
    private RelativeLayout rl_repair;
    private ImageView iv_repair;
    private LinearLayout ll_repair;
    private EditText edit_repair_matter;
    private EditText edit_device_name;
    private EditText edit_device_number;
    private ImageView iv_take_photo;
    private LinearLayout ll_photo;
    private LinearLayout ll_add_photo_list;
    private RelativeLayout rl_teamwork_person;
    private ImageView iv_teamwork_person;
    private HorizontalScrollView hor_list_teamwork_person;
    private View view_teamwork_person;
    private RelativeLayout rl_cooperate_person;
    private ImageView iv_cooperate_person;
    private HorizontalScrollView hor_list_cooperate_person;
    private View view_cooperate_person;
    private TextView tv_submit;
    /**
     * Read from shared preferences in fetchIntent; it is an empty string when nothing was stored
     * under "token".
     */
    private String token;
    private String work_order_id;
    /**
     * Each expand flag records the state the next tap on its header flips away from: true means
     * the section is shown and a tap hides it. Only the detail section starts collapsed.
     */
    private boolean expandDetail;
    private boolean expandRepair = true;
    private WorkOrderRobbingBean workOrderRobbingBean;
    private WorkOrderRobbingBean.OrderRobbingBean orderRobbingBean;
    /**
     * Request codes for startActivityForResult; onActivityResult routes on them, so PICK_PHOTO,
     * TO_SHIPIN, SEND_TASK and ADD_PERSON must stay distinct.
     */
    private static final int PICK_PHOTO = 1;
    private static final int TO_SHIPIN = 2;
    private static final int SEND_TASK = 3;

    /**
     * Attachment paths in the order they were added to ll_add_photo_list. Entries containing
     * "http" are already on the server; all others are local files that submit uploads. setData
     * also checks this list so a reload does not add a server attachment twice.
     */
    private ArrayList<String> photoVideoPaths = new ArrayList<>();
    private TextView tv_hang_up;
    private TextView tv_slip;
    private RelativeLayout rl_reject;
    private TextView tv_reject;
    private View view_reject;
    private LinearLayout ll_teamwork_person;
    private LinearLayout ll_cooperate_person;
    private boolean expandTeamwork = true;
    private boolean expandCooperate = true;
    private static final int ADD_PERSON = 4;
    private AlertDialog alertDialog;
    private Window window;
    /**
     * Set from the SEND_TASK result and read by exchangeTaskNet as the receiving user, so a
     * hand-over can only be sent after a person was picked.
     */
    private String send_user_id;
    /**
     * Server ids of attachments the user long-pressed away. submit sends them as the list's
     * toString, for example "[5, 9]", or "[]" when nothing was removed.
     */
    private List<Integer> delMimeIds = new ArrayList<>();
    /**
     * Created lazily on the first submit and stopped in onDestroy, so pending uploads are not
     * delivered to a finished screen.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The top bar and scroll view ids are handed to the base class; its loadStart, loadSuccess
        // and loadNonet calls in getData switch the page between loading, content and retry
        // states.
        setViewLoad(R.layout.activity_work_order_repair, R.id.rl_top, R.id.scroll_view);
        // fetchIntent must run before getData, because the detail URL is built from work_order_id
        // and the header from token. bindViews must run before setListener, which uses the bound
        // views.
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only if submit ran at least once.
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    private void fetchIntent() {
        work_order_id = getIntent().getStringExtra("work_order_id");
        token = SpUtils.getInstance(this).getString("token", "");

    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        rl_exchange = (RelativeLayout) findViewById(R.id.rl_exchange);
        tv_exchange_reason = (TextView) findViewById(R.id.tv_exchange_reason);
        view_exchange = findViewById(R.id.view_exchange);
        rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
        iv_detail = (ImageView) findViewById(R.id.iv_detail);
        ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_property = (TextView) findViewById(R.id.tv_property);
        tv_locate = (TextView) findViewById(R.id.tv_locate);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        tv_fault_type = (TextView) findViewById(R.id.tv_fault_type);
        tv_hint_content = (TextView) findViewById(R.id.tv_hint_content);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rl_repair = (RelativeLayout) findViewById(R.id.rl_repair);
        iv_repair = (ImageView) findViewById(R.id.iv_repair);
        ll_repair = (LinearLayout) findViewById(R.id.ll_repair);
        edit_repair_matter = (EditText) findViewById(R.id.edit_repair_matter);
        edit_device_name = (EditText) findViewById(R.id.edit_device_name);
        edit_device_number = (EditText) findViewById(R.id.edit_device_number);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_add_photo_list = (LinearLayout) findViewById(R.id.ll_add_photo_list);
        rl_teamwork_person = (RelativeLayout) findViewById(R.id.rl_teamwork_person);
        iv_teamwork_person = (ImageView) findViewById(R.id.iv_teamwork_person);
        hor_list_teamwork_person = (HorizontalScrollView) findViewById(R.id.hor_list_teamwork_person);
        view_teamwork_person = findViewById(R.id.view_teamwork_person);
        rl_cooperate_person = (RelativeLayout) findViewById(R.id.rl_cooperate_person);
        iv_cooperate_person = (ImageView) findViewById(R.id.iv_cooperate_person);
        hor_list_cooperate_person = (HorizontalScrollView) findViewById(R.id.hor_list_cooperate_person);
        view_cooperate_person = findViewById(R.id.view_cooperate_person);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_hang_up = (TextView) findViewById(R.id.tv_hang_up);
        tv_slip = (TextView) findViewById(R.id.tv_slip);
        rl_reject = (RelativeLayout) findViewById(R.id.rl_reject);
        tv_reject = (TextView) findViewById(R.id.tv_reject);
        view_reject = findViewById(R.id.view_reject);
        ll_teamwork_person = (LinearLayout) findViewById(R.id.ll_teamwork_person);
        ll_cooperate_person = (LinearLayout) findViewById(R.id.ll_cooperate_person);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        rl_detail.setOnClickListener(this);
        rl_repair.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        rl_teamwork_person.setOnClickListener(this);
        rl_cooperate_person.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_hang_up.setOnClickListener(this);
        tv_slip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then covers only the views registered
        // in setListener.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_take_photo:
                showPhotoOrVideo();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.iv_more:
                showMorePW();
                break;
            // The four expandable headers work the same way: flip the flag, show or hide the body,
            // and swap the arrow drawable to match.
            case R.id.rl_detail:
                if (expandDetail) {
                    expandDetail = false;
                    ll_detail.setVisibility(View.GONE);
                    iv_detail.setBackgroundResource(R.drawable.order_expand);
                } else {
                    expandDetail = true;
                    ll_detail.setVisibility(View.VISIBLE);
                    iv_detail.setBackgroundResource(R.drawable.order_withdraw);
                }
                break;
            case R.id.rl_repair:
                if (expandRepair) {
                    expandRepair = false;
                    ll_repair.setVisibility(View.GONE);
                    iv_repair.setBackgroundResource(R.drawable.order_expand);
                } else {
                    expandRepair = true;
                    ll_repair.setVisibility(View.VISIBLE);
                    iv_repair.setBackgroundResource(R.drawable.order_withdraw);
                }
                break;
            case R.id.rl_teamwork_person:
                if (expandTeamwork) {
                    expandTeamwork = false;
                    ll_teamwork_person.setVisibility(View.GONE);
                    iv_teamwork_person.setBackgroundResource(R.drawable.order_expand);
                } else {
                    expandTeamwork = true;
                    ll_teamwork_person.setVisibility(View.VISIBLE);
                    iv_teamwork_person.setBackgroundResource(R.drawable.order_withdraw);
                }
                break;

            case R.id.rl_cooperate_person:
                if (expandCooperate) {
                    expandCooperate = false;
                    ll_cooperate_person.setVisibility(View.GONE);
                    iv_cooperate_person.setBackgroundResource(R.drawable.order_expand);
                } else {
                    expandCooperate = true;
                    ll_cooperate_person.setVisibility(View.VISIBLE);
                    iv_cooperate_person.setBackgroundResource(R.drawable.order_withdraw);
                }
                break;
            case R.id.tv_hang_up:
                // Type "1" opens the reason dialog in hang-up mode; "2" is used after a hand-over
                // target is chosen.
                showHangUpReason("1");
                break;
            case R.id.tv_slip:
                // Opens the person chooser in hand-over mode. Its result comes back as SEND_TASK,
                // which stores the chosen user and then asks for a hand-over reason.
                Intent intent = new Intent(this, WorkOrderSendPersonActivity.class);
                intent.putExtra("fault_type_id", orderRobbingBean.fault_type_id);
                intent.putExtra("type", "2");
                intent.putExtra("insert_user" , orderRobbingBean.insert_user);
                startActivityForResult(intent, SEND_TASK);
                break;

        }
    }

    /**
     * Drop-down menu with two entries, both opening WorkOrderAddPersonActivity for result
     * ADD_PERSON. They differ only in ou_type "2" or "3", the same codes setData uses to sort
     * users into the teamwork and cooperate lists. The current users are passed along only when
     * there are any.
     */
    private void showMorePW() {

        final PopupWindow pw_order = new PopupWindow(context);
        View view = View.inflate(context, R.layout.pw_work_order_two, null);
        TextView tv_teamwork_person = (TextView) view.findViewById(R.id.tv_teamwork_person);
        TextView tv_cooperate_person = (TextView) view.findViewById(R.id.tv_cooperate_person);
        //协作人员
        tv_teamwork_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw_order.dismiss();
                Intent intent = new Intent(context, WorkOrderAddPersonActivity.class);
                intent.putExtra("ou_type", "2");
                intent.putExtra("work_order_id", work_order_id);
                intent.putExtra("fault_type_id", orderRobbingBean.fault_type_id);
                intent.putExtra("insert_user" , orderRobbingBean.insert_user);
                if (orderRobbingBean.users != null && orderRobbingBean.users.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("users", (Serializable) orderRobbingBean.users);
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, ADD_PERSON);
            }
        });
        //配合人员
        tv_cooperate_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw_order.dismiss();
                Intent intent = new Intent(context, WorkOrderAddPersonActivity.class);
                intent.putExtra("ou_type", "3");
                intent.putExtra("work_order_id", work_order_id);
                intent.putExtra("fault_type_id", orderRobbingBean.fault_type_id);
                intent.putExtra("insert_user" , orderRobbingBean.insert_user);
                if (orderRobbingBean.users != null && orderRobbingBean.users.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("users", (Serializable) orderRobbingBean.users);
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, ADD_PERSON);
            }
        });
        pw_order.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_order.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_order.setContentView(view);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // or the back key close the popup.
        pw_order.setBackgroundDrawable(new BitmapDrawable());
        pw_order.setFocusable(true);
        pw_order.setOutsideTouchable(true);
        pw_order.setAnimationStyle(R.style.AnimationPreview);
        // Below Android N the menu drops from the more icon. From N on it is placed at fixed pixel
        // offsets from the window's top-right corner instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            pw_order.showAsDropDown(iv_more, 0, 0);
        } else {
            pw_order.showAtLocation(iv_more, Gravity.RIGHT | Gravity.TOP, 16, 190);
        }

    }


    /**
     * 提交
     */
    private void submit() {
        // 请求参数
        Map<String, String> mParams = new HashMap<String, String>();
        // Builds the finish-repair upload. Each text field is trimmed and sent only when
        // non-empty, so a blank field is left out instead of being sent as an empty value.
        if (!TextUtils.isEmpty(edit_repair_matter.getText().toString().trim())) {
            mParams.put("matters", edit_repair_matter.getText().toString().trim());
        }

        if (!TextUtils.isEmpty(edit_device_name.getText().toString().trim())) {
            mParams.put("device_name", edit_device_name.getText().toString().trim());
        }
        if (!TextUtils.isEmpty(edit_device_number.getText().toString().trim())) {
            mParams.put("device_model", edit_device_number.getText().toString().trim());
        }
        List<File> allFiles = new ArrayList<>();
        if (photoVideoPaths != null && photoVideoPaths.size() > 0) {
            for (int i = 0; i < photoVideoPaths.size(); i++) {
                if (!photoVideoPaths.get(i).contains("http")) {
                    allFiles.add(new File(photoVideoPaths.get(i)));
                }
            }
        }

        mParams.put("work_order_id", work_order_id);
        mParams.put("delMimeIds", delMimeIds.toString());
        UtilLog.e("tag" , ""+allFiles.size());
        // The progress dialog is dismissed in both the error and the response listener, so it
        // closes whatever the outcome.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        // The multipart request carries every file under the part name "file", together with
        // mParams as plain fields.
        MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.finishRepairWyWorkOrder, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                UtilLog.e("TAG", "" + error);
            }
        }, new Response.Listener() {
            // On errcode "200" the screen finishes. Any other code shows the server's msg text and
            // leaves the form as it is, so the user can submit again.
            @Override
            public void onResponse(Object response) {
                Log.e("tag", "返回的结果" + response);
                dialog.dismiss();
                // A response that is not valid JSON, or has no errcode or msg, shows a failure
                // message. The progress dialog is already dismissed above.
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        ToastUtils.imgmsg(context, "添加成功", true);
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }
                } catch (Exception e) {
                    ToastUtils.imgmsg(context, "提交失败", false);
                }
            }
        }, "file", allFiles, mParams) {

            // Adds the token as the Authorization header of the multipart request, as the xUtils
            // calls do through addHeader.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }

        };

        mQueue.add(multipartRequest);
    }

    private void initTotal() {
        // Rebuilds the reason dialog on every call and stores it in alertDialog and window.
        // Setting an EditText as the view before show lets the soft keyboard open for the edit
        // field that showHangUpReason later puts into this window.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);// 点击对话框以外的地方，对话框不消失
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The dialog width is the screen width minus 60dp. Example: a 1080px screen at density 3
        // gives 1080 - 180 = 900px.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        android.view.WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = screenWidth - Util.dip2px(context, 60); // 宽度为屏幕宽度减去60dp
        alertDialog.getWindow().setAttributes(p); // 设置生效
        window = alertDialog.getWindow(); // 得到对话框窗口
    }

    /**
     * Mode "1" is hang-up and "2" is hand-over. Any other value sets no hint, and submit then does
     * nothing. Hang-up accepts an empty reason, which hangUpNet leaves out, but hand-over refuses
     * to send without one.
     */
    private void showHangUpReason(final String type) {
        initTotal();
        window.setContentView(R.layout.pw_hang_up_reason);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tv_submit = (TextView) window.findViewById(R.id.tv_submit);
        final EditText edit_content = (EditText) window.findViewById(R.id.edit_content);
        if ("1".equals(type)) {
            edit_content.setHint("请输入挂起原因");
        } else if ("2".equals(type)) {
            edit_content.setHint("请输入转单原因");
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no request is sent and send_user_id keeps its
                // value.
                alertDialog.dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(type)) {
                    hangUpNet(edit_content.getText().toString().trim());
                } else if ("2".equals(type)) {
                    if (!TextUtils.isEmpty(edit_content.getText().toString().trim())) {
                        exchangeTaskNet(edit_content.getText().toString().trim());
                    } else {
                        ToastUtils.shortgmsg(context, "请输入转单原因!");
                    }
                }
            }
        });

    }

    /**
     * PUTs the suspend request. On success both the reason dialog and the screen close. If the
     * reply is not JSON, only the stack trace is printed and the reason dialog stays open.
     */
    private void hangUpNet(String suspend_cause) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("work_order_id", work_order_id);
        // An empty reason leaves the suspend_cause field out of the body entirely.
        if (!TextUtils.isEmpty(suspend_cause)) {
            params.addBodyParameter("suspend_cause", suspend_cause);
        }
        String url = ConstantUtils.suspendWyWorkOrder;
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0,
                                          String arg1) {
                        UtilLog.e("tag", "连接不成功" + arg1.toString());
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "挂起失败！");
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> arg0) {
                        UtilLog.e("tag", "连接成功" + arg0.result);
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if ("200".equals(errcode)) {
                                alertDialog.dismiss();
                                ToastUtils.shortgmsg(context, "挂起成功！");
                                finish();
                            } else {
                                ToastUtils.shortgmsg(context, "挂起失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Bottom sheet offering photo or video. Photos go to PhotoPickerActivity with camera allowed
     * and up to 9 per pick; repeated picks keep appending to the list. A video is either recorded
     * with the system camera (TO_SHIPIN) or chosen from storage through showVideoPicker.
     */
    private void showPhotoOrVideo() {
        final PopupWindow pwPhotoOrVideo = new PopupWindow(context);
        pwPhotoOrVideo.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pwPhotoOrVideo.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_photo_or_video, null);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
        TextView tv_video = (TextView) view.findViewById(R.id.tv_video);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwPhotoOrVideo.dismiss();
                Intent intent = new Intent(WorkOrderRepairActivity.this, PhotoPickerActivity.class);
                boolean showCamera = true;
                int selectedMode = 1;
                int maxNum = 9;
                intent.putExtra("is_show_camera", showCamera);
                intent.putExtra("select_mode", selectedMode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
        tv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwPhotoOrVideo.dismiss();
                Util.showDialog(context, "选择视频方式？", "拍摄", "视频", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // EXTRA_VIDEO_QUALITY 1 asks the camera app for high-quality video.
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, TO_SHIPIN);
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showVideoPicker();
                    }
                });
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwPhotoOrVideo.dismiss();
            }
        });
        // The screen is dimmed while the sheet is open. Every way of closing it (a choice, cancel,
        // a tap outside) goes through the dismiss listener, which restores full brightness.
        Util.setScreenAlpha(this, 0.7f);
        pwPhotoOrVideo.setContentView(view);
        pwPhotoOrVideo.setBackgroundDrawable(new BitmapDrawable());
        pwPhotoOrVideo.setFocusable(true);
        pwPhotoOrVideo.setOutsideTouchable(true);
        pwPhotoOrVideo.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pwPhotoOrVideo.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        pwPhotoOrVideo.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(WorkOrderRepairActivity.this, 1f);
            }
        });

    }

    /**
     * Opens the library's media picker for a single video without a camera button. Each selected
     * path is added as a type "2" attachment with no server id.
     */
    private void showVideoPicker() {
        // 1.设置PictureConfig
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2) // 视频
                .setSelectMode(1) // 单选
                .setShowCamera(false) // 不显示拍照按钮
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        // 2.打开选择
        PictureConfig.getInstance().init(options).openPhoto(WorkOrderRepairActivity.this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                // 结果回调
                Log.e("tag", "" + resultList.size());
                for (int i = 0; i < resultList.size(); i++) {
                    addLocalPicToList(resultList.get(i).getPath(), "2", "");
                }
            }

            // The single-item callback is left empty; selections arrive through the list overload
            // above.
            @Override
            public void onSelectSuccess(LocalMedia media) {

            }
        });
    }


    /**
     * Only RESULT_OK results are handled, so a cancelled picker, camera or chooser changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case PICK_PHOTO:
                        // The photo picker returns its selection under "picker_result"; each path
                        // is added as an image, type "1".
                        ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                        for (int i = 0; i < mSelectPath.size(); i++) {
                            addLocalPicToList(mSelectPath.get(i), "1", "");
                        }
                        break;
                    case TO_SHIPIN:
                        Uri uriShipin = data.getData();
                        // The recorded video comes back as a content URI. Its file path is read
                        // from the DATA column of the first row; the Images column names used here
                        // are the shared media column names.
                        Cursor cursorShipin = getContentResolver().query(uriShipin, null, null, null, null);
                        if (cursorShipin != null && cursorShipin.moveToNext()) {
                            cursorShipin.getInt(cursorShipin.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                            // 获取视频路径
                            final String shipinFilePath = cursorShipin.getString
                                    (cursorShipin.getColumnIndex(MediaStore.Images.Media.DATA));
                            addLocalPicToList(shipinFilePath, "2", "");
                        }
                        // The cursor is closed whether or not it had a row.
                        if (cursorShipin != null) {
                            cursorShipin.close();
                        }
                        break;
                    case SEND_TASK:
                        // Stores the hand-over target before opening the reason dialog, because
                        // exchangeTaskNet reads it when the reason is submitted.
                        send_user_id = data.getStringExtra("send_user_id");
                        data.getStringExtra("send_user_name");
                        showHangUpReason("2");

                        break;
                    case ADD_PERSON:
                        // People were changed on the server, so the detail is fetched again.
                        // setData clears and redraws both person lists.
                        getData();
                        break;
                }
                break;

        }
    }

    /**
     * PUTs the hand-over with the chosen user and the required reason. Success closes the dialog
     * and the screen; any other code shows a failure toast and keeps the dialog open.
     */
    private void exchangeTaskNet(String assign_comment) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String url = ConstantUtils.handOverWyWorkOrder;
        params.addHeader("Authorization", token);
        params.addBodyParameter("work_order_id", work_order_id);
        params.addBodyParameter("user_id", send_user_id);
        params.addBodyParameter("assign_comment", assign_comment);

        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0,
                                          String arg1) {
                        UtilLog.e("tag", "连接不成功" + arg1.toString());
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "转单失败");
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> arg0) {
                        UtilLog.e("tag", "连接成功" + arg0.result);
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if ("200".equals(errcode)) {
                                alertDialog.dismiss();
                                ToastUtils.shortgmsg(context, "转单成功！");
                                finish();

                            } else {
                                ToastUtils.shortgmsg(context, "转单失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


    }


    /**
     * Appends one attachment to photoVideoPaths and one 50dp thumbnail row to ll_add_photo_list,
     * keeping both in the same order. Type "1" is an image, "2" a video. work_order_mime_id is the
     * server id for attachments that came from the detail, and empty for local ones.
     */
    private void addLocalPicToList(final String path, final String type, final String work_order_mime_id) {
        photoVideoPaths.add(path);
        final View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        // This first tag is count - 1, taken before the add. The loop after addView retags every
        // row with its real index, so the new row ends up with the right one.
        view.setTag(ll_add_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if ("1".equals(type)) {
            if (path.startsWith("http")) {
                //Glide 加载图片简单用法

                Glide.with(context).load(Uri.parse(path)).error(R.drawable.ic_photo_loading).into(iv);

            } else {
                ImageLoader.getInstance().displayImage("file://" + path, iv);
            }
        } else if ("2".equals(type)) {
            iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(type)) {
                    Intent intent = new Intent(context, ShowBigImage.class);
                    intent.putExtra("url", path);
                    startActivity(intent);
                } else if ("2".equals(type)) {
                    if (path.startsWith("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(path), "video/*");
                        Util.openSanfangIntent(context, intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse("file://" + path), "video/*");
                        Util.openSanfangIntent(context, intent);
                    }
                }

            }
        });
        // A long press asks before deleting. Removing a server attachment records its id in
        // delMimeIds, so submit can tell the server to drop it.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first list entry equal to this path is dropped, as one row is
                        // removed, so it is not uploaded on submit.
                        for (int i = 0; i < photoVideoPaths.size(); i++) {
                            if (photoVideoPaths.get(i).equals(path)) {
                                // Local attachments carry an empty id; only paths containing
                                // "http" reach parseInt.
                                if (path.contains("http")) {
                                    delMimeIds.add(Integer.parseInt(work_order_mime_id));
                                }
                                photoVideoPaths.remove(i);
                                break;
                            }
                        }

                        // The tag holds this row's current index. After the removal every
                        // remaining row is retagged. Example: with rows 0, 1 and 2, deleting row 1
                        // makes the old row 2 carry tag 1, so a later delete of that row removes
                        // the right view.
                        int index = (int) view.getTag();
                        ll_add_photo_list.removeViewAt(index);
                        for (int i = 0; i < ll_add_photo_list.getChildCount(); i++) {
                            ll_add_photo_list.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }

                });
                // Returning true consumes the long press, so lifting the finger does not also
                // run the click listener of this row.
                return true;
            }
        });
        ll_add_photo_list.addView(view, params);
        // Retagging all rows keeps each tag equal to its child index. The delete handler relies on
        // this.
        for (int i = 0; i < ll_add_photo_list.getChildCount(); i++) {
            ll_add_photo_list.getChildAt(i).setTag(i);
        }

    }

    /**
     * The base class's retry action refetches the detail.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Fetches the order detail with GET at the detail URL plus "/" and the order id. A network
     * failure, a code other than "200", a missing order or unparsable JSON all end in loadNonet,
     * which offers a retry through onReloadClick.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        String url = ConstantUtils.getWyWorkOrderDetail + "/" + work_order_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0,
                                          String arg1) {
                        UtilLog.e("tag", "连接不成功" + arg1.toString());
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(
                            ResponseInfo<String> arg0) {
                        UtilLog.e("tag", "连接成功" + arg0.result);
                        // A reply for a screen the user has left is dropped: Glide throws on a destroyed activity.
                        if (!Util.isActivityRun(context)) {
                            return;
                        }
                        // loadSuccess runs before parsing, so any parse failure below switches the
                        // page back to the retry state.
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if ("200".equals(errcode)) {
                                // The detail object arrives as the msg string and is mapped with
                                // Gson into the bean; only its order part is used.
                                workOrderRobbingBean = JsonUtils.ToGson(msg, WorkOrderRobbingBean.class);
                                orderRobbingBean = workOrderRobbingBean.order;
                                if (orderRobbingBean != null) {
                                    setData();
                                } else {
                                    loadNonet();
                                }
                            } else {
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });
    }

    /**
     * Fills the screen from orderRobbingBean. It runs on the first load and again after ADD_PERSON
     * or a retry, so each section is reset here and not just added to.
     */
    private void setData() {
        tv_reason.setText("事由：" + orderRobbingBean.title);
        tv_property.setText("单体：" + orderRobbingBean.project_name);
        tv_locate.setText("位置：" + orderRobbingBean.address);
        // Level "2" shows the urgent grade line; every other level hides it.
        if ("2".equals(orderRobbingBean.level)) {
            tv_grade.setText("等级：加急");
            tv_grade.setVisibility(View.VISIBLE);
        } else {
            tv_grade.setVisibility(View.GONE);
        }
        tv_fault_type.setText("故障：" + orderRobbingBean.fault_type_name);
        if (!TextUtils.isEmpty(orderRobbingBean.comment)) {
            tv_hint_content.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(orderRobbingBean.comment);
        } else {
            tv_hint_content.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
        }
        // Server values overwrite the edit fields only when non-empty, so text the user already
        // typed is kept when the server field is blank.
        if (!TextUtils.isEmpty(orderRobbingBean.matters)) {
            edit_repair_matter.setText(orderRobbingBean.matters);
        }
        if (!TextUtils.isEmpty(orderRobbingBean.device_name)) {
            edit_device_name.setText(orderRobbingBean.device_name);
        }
        if (!TextUtils.isEmpty(orderRobbingBean.device_model)) {
            edit_device_number.setText(orderRobbingBean.device_model);
        }
        // Repair attachments already saved on the server are added with their own type and id. A
        // path already in photoVideoPaths is skipped, because ll_add_photo_list is not cleared on
        // reload and would otherwise show it twice.
        if (orderRobbingBean.repairMimes != null && orderRobbingBean.repairMimes.size() > 0) {
            for (int i = 0; i < orderRobbingBean.repairMimes.size(); i++) {
                if (!photoVideoPaths.contains(orderRobbingBean.repairMimes.get(i).mime)) {
                    addLocalPicToList(orderRobbingBean.repairMimes.get(i).mime,
                            orderRobbingBean.repairMimes.get(i).type, orderRobbingBean.repairMimes.get(i).work_order_mime_id);
                }
            }
        }
        // The read-only report photos are cleared and redrawn on each call, and the block is
        // hidden when the order has none.
        ll_photo_list.removeAllViews();
        if (orderRobbingBean.mimes != null && orderRobbingBean.mimes.size() > 0) {
            tv_photo.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.VISIBLE);
            for (int i = 0; i < orderRobbingBean.mimes.size(); i++) {
                addPicToList(orderRobbingBean.mimes.get(i).mime, orderRobbingBean.mimes.get(i).type);
            }
        } else {
            tv_photo.setVisibility(View.GONE);
            ll_photo.setVisibility(View.GONE);
        }
        //默认隐藏
        rl_teamwork_person.setVisibility(View.GONE);
        // All person, reject and hand-over sections are hidden first, then only those backed by
        // data are shown again, so a section whose data disappeared on reload does not stay
        // visible.
        hor_list_teamwork_person.setVisibility(View.GONE);
        view_teamwork_person.setVisibility(View.GONE);
        rl_cooperate_person.setVisibility(View.GONE);
        hor_list_cooperate_person.setVisibility(View.GONE);
        view_cooperate_person.setVisibility(View.GONE);
        rl_reject.setVisibility(View.GONE);
        view_reject.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(orderRobbingBean.rework_cause)) {
            rl_reject.setVisibility(View.VISIBLE);
            view_reject.setVisibility(View.VISIBLE);
            tv_reject.setText(orderRobbingBean.rework_cause);
        }
        rl_exchange.setVisibility(View.GONE);
        view_exchange.setVisibility(View.GONE);
        ll_teamwork_person.removeAllViews();
        ll_cooperate_person.removeAllViews();

        // Users are sorted by ou_type: "1" only supplies the hand-over reason, and the last
        // non-empty one wins; "2" goes to the teamwork list; "3" goes to the cooperate list. Any
        // other type is ignored.
        if (orderRobbingBean.users != null && orderRobbingBean.users.size() > 0) {
            for (int i = 0; i < orderRobbingBean.users.size(); i++) {
                if ("1".equals(orderRobbingBean.users.get(i).ou_type)) {
                    if (!TextUtils.isEmpty(orderRobbingBean.users.get(i).assign_comment)) {
                        rl_exchange.setVisibility(View.VISIBLE);
                        view_exchange.setVisibility(View.VISIBLE);
                        tv_exchange_reason.setText(orderRobbingBean.users.get(i).assign_comment);
                    }
                } else if ("2".equals(orderRobbingBean.users.get(i).ou_type)) {
                    rl_teamwork_person.setVisibility(View.VISIBLE);
                    hor_list_teamwork_person.setVisibility(View.VISIBLE);
                    view_teamwork_person.setVisibility(View.VISIBLE);
                    addPeopleMan(orderRobbingBean.users.get(i), ll_teamwork_person);
                } else if ("3".equals(orderRobbingBean.users.get(i).ou_type)) {
                    rl_cooperate_person.setVisibility(View.VISIBLE);
                    hor_list_cooperate_person.setVisibility(View.VISIBLE);
                    view_cooperate_person.setVisibility(View.VISIBLE);
                    addPeopleMan(orderRobbingBean.users.get(i), ll_cooperate_person);
                }

            }
        }
    }

    /**
     * Adds one avatar, position and name item to the given list. The default head icon shows while
     * the picture loads and stays if loading fails.
     */
    private void addPeopleMan(WorkOrderRobbingBean.OrderRobbingBean.UserBean userBean, LinearLayout linearLayout) {
        View view = View.inflate(this, R.layout.item_person, null);
        CircleImageView civ_user_pic = (CircleImageView) view.findViewById(R.id.civ_user_pic);
        TextView tv_position = (TextView) view.findViewById(R.id.tv_position);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        //Glide 加载图片简单用法

        Glide.with(this).load(Uri.parse(userBean.user_pic)).placeholder(R.drawable.headicon).error(R.drawable.headicon).into(civ_user_pic);
        tv_position.setText(userBean.user_type_name);
        tv_name.setText(userBean.name);
        linearLayout.addView(view);
    }

    /**
     * Read-only counterpart of addLocalPicToList for the photos attached to the order report.
     * Paths are server URLs used as they are, the rows are not tracked in photoVideoPaths, and
     * there is no long-press delete.
     */
    private void addPicToList(final String path, final String type) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (Util.dip2px(context, 50), Util.dip2px(context, 50));
        params.rightMargin = Util.dip2px(context, 10);
        view.setTag(ll_photo_list.getChildCount() - 1);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if ("1".equals(type)) {
            //Glide 加载图片简单用法

            Glide.with(this).load(Uri.parse(path)).error(R.drawable.ic_photo_loading).placeholder(R.drawable.ic_photo_loading).into(iv);
        } else if ("2".equals(type)) {
            iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(type)) {
                    Intent intent = new Intent(context, ShowBigImage.class);
                    intent.putExtra("url", path);
                    startActivity(intent);
                } else if ("2".equals(type)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(path), "video/*");
                    Util.openSanfangIntent(context, intent);
                }

            }
        });
        ll_photo_list.addView(view, params);
    }
}
