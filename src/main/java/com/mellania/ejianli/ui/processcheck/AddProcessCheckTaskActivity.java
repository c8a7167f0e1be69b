/*
 * Screen for creating an inspection task on a drawing mark: it shows a header built from intent
 * extras and stored preferences, then collects the check type, the responsible people, a deadline
 * and one or more labelled problems. Each choice comes back through a sub-activity result or the
 * time-picker popup and is held in fields. submit validates those fields, turns every problem into
 * a map plus an optional group of photo and movie files, and sends them all in one multipart
 * Volley request with an Authorization header. The problem rows on screen are always rebuilt from
 * labelBeanList, so list positions and row tags stay aligned.
 */
package com.mellania.ejianli.ui.processcheck;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.InPersonListBean;
import com.mellania.ejianli.bean.ProcessLabelBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddProcessCheckTaskActivity extends BaseActivity {
    /**
     * Request codes for the sub-activities. UPDATE_QUESTION is also the result code that edit
     * results must carry, and QUESTION results must carry result code 3 rather than RESULT_OK.
     */
    private final static int PROCESS_TYPE = 1;
    private final static int CHARGE_PERSON = 2;
    private final static int QUESTION = 3;
    private final static int UPDATE_QUESTION = 4;
    private final static int PROCESS_TITLE = 5;
    private String project_name, floor_name, project_group_id, user_name, url_icon, patrol_drawing_mark_id, room_code;
    private RelativeLayout rl_all, rl_back;
    private ImageView iv_icon;
    private TextView tv_name, tv_person_name, tv_time, tv_type, tv_charge_name, tv_change_time, tv_send, tv_add_question;
    private RelativeLayout rl_process_type, rl_charge_name, rl_change_time;
    private LinearLayout ll_question;
    /**
     * changeTime holds the deadline in the form TimeTools.createTime returns, and it is sent as
     * deadline_time. processType and process_period stay null until ProcessTypeActivity returns a
     * result.
     */
    private String currentTime, changeTime, processType, process_period, token;
    private EditText edit_title;
    /**
     * Position in labelBeanList of the row being edited or deleted, taken from that row's tag when
     * it is clicked.
     */
    private int index;
    private String title;
    /**
     * Source of truth for the problem list. ll_question is only a rendering of this list, and
     * submit reads from here.
     */
    private List<ProcessLabelBean> labelBeanList = new ArrayList<ProcessLabelBean>();
    /**
     * Stays null until ChargePersonActivity returns, and is replaced by a fresh list on each
     * result.
     */
    private List<Integer> chargePersons;
    private List<InPersonListBean.UnitBean> units = new ArrayList<InPersonListBean.UnitBean>();
    private List<Map<String, String>> listQuestion = new ArrayList<Map<String, String>>();
    /**
     * allFiles and fileNames are parallel lists: entry k of fileNames is the multipart field name
     * for file group k of allFiles. Both are rebuilt on every submit.
     */
    private List<List<File>> allFiles = new ArrayList<List<File>>();
    private List<String> fileNames = new ArrayList<String>();
    /**
     * Numbers the file_key values. It goes back to 0 on any failure so a retry starts again at
     * files1; it is not reset on success because the screen then finishes.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_process_check_task);
        bindView();
        // fetchIntent must follow bindView because it loads the avatar into iv_icon, and setData
        // must follow fetchIntent because it displays the values fetchIntent fills in.
        fetchIntent();
        setListener();
        setData();
    }

    private void fetchIntent() {
        project_name = getIntent().getStringExtra("project_name");
        floor_name = getIntent().getStringExtra("floor_name");
        patrol_drawing_mark_id = getIntent().getStringExtra("patrol_drawing_mark_id");
        room_code = getIntent().getStringExtra("room_code");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        user_name = SpUtils.getInstance(context).getString("user_name", "");
        url_icon = SpUtils.getInstance(context).getString("user_pic", "");

        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.project_details_top);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
        bitmapUtils.display(iv_icon, url_icon);
//        处理时间
        currentTime = TimeTools.getCurTime().substring(0, 11);
//        下次处理时间
        long timeNewLong = System.currentTimeMillis() / 1000 + 24 * 60 * 60 * 5;
        // The default deadline is five days ahead in epoch seconds: now/1000 + 5*86400, i.e. now +
        // 432000. It is formatted by parseTime and then converted back by createTime into the
        // stored form.
        String deadlineText = TimeTools.parseTime("" + timeNewLong);
        changeTime = TimeTools.createTime(deadlineText);
    }

    private void setData() {
        tv_name.setText(project_name + "-" + floor_name + "-" + room_code);
        tv_person_name.setText("检查员:" + user_name);
        tv_time.setText("检查时间:" + currentTime);
        // Only the first 11 characters of the formatted deadline are shown, the same cut applied
        // to currentTime.
        tv_change_time.setText("" + TimeTools.parseTime(changeTime).substring(0, 11));
    }

    private void bindView() {
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        edit_title = (EditText) findViewById(R.id.edit_title);
        rl_process_type = (RelativeLayout) findViewById(R.id.rl_process_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_charge_name = (RelativeLayout) findViewById(R.id.rl_charge_name);
        tv_charge_name = (TextView) findViewById(R.id.tv_charge_name);
        rl_change_time = (RelativeLayout) findViewById(R.id.rl_change_time);
        tv_change_time = (TextView) findViewById(R.id.tv_change_time);

        ll_question = (LinearLayout) findViewById(R.id.ll_question);
        tv_add_question = (TextView) findViewById(R.id.tv_add_question);
        tv_send = (TextView) findViewById(R.id.tv_send);
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        rl_process_type.setOnClickListener(this);
        rl_charge_name.setOnClickListener(this);
        rl_change_time.setOnClickListener(this);
        tv_add_question.setOnClickListener(this);
        tv_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_process_type://巡检类型
                Intent intent = new Intent(this, ProcessTypeActivity.class);
                startActivityForResult(intent, PROCESS_TYPE);
                break;
            case R.id.rl_charge_name://添加负责人
                Intent intent1 = new Intent(this, ChargePersonActivity.class);
                intent1.putExtra("project_group_id", project_group_id);
                startActivityForResult(intent1, CHARGE_PERSON);
                break;
            case R.id.rl_change_time://下次处理时间
                showTimePicker();
                break;
            case R.id.tv_add_question://添加巡检项
                Intent intent3 = new Intent(this, AddProcessLabelActivity.class);
                startActivityForResult(intent3, QUESTION);
                break;
            case R.id.tv_send:
                submit();
                break;
        }
    }

    private void submit() {
        // The token is read fresh on each submit and is later returned by getHeaders.
        token = SpUtils.getInstance(context).get("token", null);
        Map<String, Object> mParams = new HashMap<String, Object>();
        // Validation runs in a fixed order: title, responsible people, check type, then at least
        // one problem. The first failing check shows a toast and no request is built.
        if (TextUtils.isEmpty(edit_title.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "标题不能为空！");
        } else if (TextUtils.isEmpty(tv_charge_name.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "责任人不能为空！");
        } else {
//            主要参数
            mParams.put("project_group_id", project_group_id);
            if (TextUtils.isEmpty(processType)) {
                ToastUtils.shortgmsg(this, "请选择检查类型！");
            } else {
                mParams.put("project_group_id", project_group_id);
                mParams.put("type", processType);
                mParams.put("title", edit_title.getText().toString().trim());
                mParams.put("patrol_drawing_mark_id", patrol_drawing_mark_id);
                mParams.put("patrol_period", process_period);
                mParams.put("deadline_time", changeTime);
                // List.toString is sent as is, so ids 12 and 34 go out as "[12, 34]".
                mParams.put("manager_ids", chargePersons.toString());

                if (labelBeanList.size() <= 0) {
                    ToastUtils.shortgmsg(this, "请至少添加一个问题！");
                } else {
                    // Fresh lists on each submit, so a retry after a failure does not append a
                    // second copy of the problems or file groups.
                    allFiles = new ArrayList<List<File>>();
                    fileNames = new ArrayList<String>();
                    listQuestion = new ArrayList<Map<String, String>>();
                    Map<String, String> map;
                    List<File> fileList;
                    // Each label becomes a map of its third-level item id and content. Its photo
                    // paths and then its movie paths are collected into one file group.
                    for (int i = 0; i < labelBeanList.size(); i++) {
//                        问题
                        map = new HashMap<String, String>();
                        map.put("id", labelBeanList.get(i).labelItemBean.patrol_third_item_id);
                        map.put("content", labelBeanList.get(i).content);
                        fileList = new ArrayList<File>();
                        if (labelBeanList.get(i).photoPaths != null && labelBeanList.get(i).photoPaths.size() > 0) {
                            for (int j = 0; j < labelBeanList.get(i).photoPaths.size(); j++) {
                                fileList.add(new File(labelBeanList.get(i).photoPaths.get(j)));
                            }
                        }
                        if (labelBeanList.get(i).moviePaths != null && labelBeanList.get(i).moviePaths.size() > 0) {
                            for (int j = 0; j < labelBeanList.get(i).moviePaths.size(); j++) {
                                fileList.add(new File(labelBeanList.get(i).moviePaths.get(j)));
                            }
                        }
                        // Only labels that have at least one file get a file_key and a file group.
                        // For example, with three labels where the second has no files, count goes
                        // 0→1→2: the first gets files1, the third gets files2, and fileNames and
                        // allFiles each hold two entries.
                        if (fileList != null && fileList.size() > 0) {
                            count = count + 1;
                            map.put("file_key", "files" + count);
                            allFiles.add(fileList);
                            fileNames.add("files" + count);
                        }
                        listQuestion.add(map);
                    }

                    Gson gson = new Gson();
                    // The problems parameter is the JSON array of these maps, serialized by Gson.
                    String taskId = gson.toJson(listQuestion);
                    mParams.put("problems", taskId);
                    final Dialog dialog = Util.createProgressDialog(context, "正在提交");
                    dialog.show();
                    // A new request queue is created for each submit and is stopped in both the
                    // error and the response callback.
                    final RequestQueue mQueue = Volley.newRequestQueue(context);
                    MultipartRequest request = new MultipartRequest(ConstantUtils.addPatrolThird, new Response.ErrorListener() {
                        // Network or HTTP errors keep the screen open with the entered data so the
                        // user can resend.
                        public void onErrorResponse(VolleyError error) {
                            ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                            dialog.dismiss();
                            mQueue.stop();
                            count = 0;
                        }
                    }, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            Log.e("tag", "返回的结果" + response);
                            dialog.dismiss();
                            mQueue.stop();
                            try {
                                // The response must be JSON with errcode and msg. A missing key or
                                // unparsable body throws and takes the catch path, which is
                                // treated as a failure. Only errcode "200" closes the screen.
                                JSONObject json = new JSONObject(response.toString());
                                String errcode = json.getString("errcode");
                                String msg = json.getString("msg");
                                if ("200".equals(errcode)) {
                                    ToastUtils.imgmsg(context, "添加成功", true);
                                    finish();
                                } else {
                                    ToastUtils.imgmsg(context, "添加失败", false);
                                    count = 0;
                                }
                            } catch (Exception e) {
                                Log.e("tag", "返回的结果无法解析", e);
                                ToastUtils.imgmsg(context, "添加失败", false);
                                count = 0;
                            }
                        }
                    }, fileNames, allFiles, mParams) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Authorization", token);
                            return headers;
                        }
                    };
                    mQueue.add(request);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code and, for each branch, a required result code. A
        // processType other than "2", "3" or "4" is stored but leaves the type text unchanged.
        if (PROCESS_TYPE == requestCode && RESULT_OK == resultCode) {
            process_period = data.getStringExtra("process_period");
            processType = data.getStringExtra("processType");
            if ("2".equals(processType)) {
                tv_type.setText("日检-" + process_period);
            } else if ("3".equals(processType)) {
                tv_type.setText("周检-" + process_period);
            } else if ("4".equals(processType)) {
                tv_type.setText("月检-" + process_period);
            }
        } else if (QUESTION == requestCode && 3 == resultCode) {
            ProcessLabelBean processLabelBean = (ProcessLabelBean) data.getSerializableExtra("processLabelBean");
            labelBeanList.add(processLabelBean);
            initQuestion();
        } else if (UPDATE_QUESTION == requestCode && UPDATE_QUESTION == resultCode) {
            ProcessLabelBean processLabelBean = (ProcessLabelBean) data.getSerializableExtra("processLabelBean");
            // index was set from the clicked row's tag, so the edited bean replaces the one that
            // was opened.
            labelBeanList.set(index, processLabelBean);
            initQuestion();
        } else if (CHARGE_PERSON == requestCode && RESULT_OK == resultCode) {
            // All checked users across every unit are collected. Ids go through Integer.parseInt,
            // which throws NumberFormatException on a non-numeric user_id. Names are joined with
            // commas, so users A and B give "A,B".
            chargePersons = new ArrayList<Integer>();
            units = (List<InPersonListBean.UnitBean>) data.getSerializableExtra("units");
            String users = "";
            for (int i = 0; i < units.size(); i++) {
                InPersonListBean.UnitBean unitTypeBean = units.get(i);
                for (int j = 0; j < unitTypeBean.users.size(); j++) {
                    if (unitTypeBean.users.get(j).isCheck) {
                        chargePersons.add(Integer.parseInt(unitTypeBean.users.get(j).user_id));
                        if (TextUtils.isEmpty(users)) {
                            users = users + unitTypeBean.users.get(j).name;
                        } else {
                            users = users + "," + unitTypeBean.users.get(j).name;
                        }
                    }
                }
            }
            tv_charge_name.setText(users);
        }
    }

    private void initQuestion() {
        // Clearing and re-adding every row keeps each row's tag and its "标签N" number equal to its
        // current list position, including after a deletion.
        ll_question.removeAllViews();
        for (int i = 0; i < labelBeanList.size(); i++) {
            addQuestionView(labelBeanList.get(i));
        }
    }

    private void addQuestionView(final ProcessLabelBean processLabelBean) {
        final View view = LayoutInflater.from(this).inflate(R.layout.item_label, null);
        TextView tv_name, tv_content;
        ImageView iv_delete;
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        // Rows are added in list order, so the child count before adding equals this bean's index
        // in labelBeanList. For example, the third row gets tag 2 and the caption 标签3.
        view.setTag(ll_question.getChildCount());
        tv_name.setText("标签" + (ll_question.getChildCount() + 1));
        tv_content.setText(processLabelBean.label_type_name+"-"+processLabelBean.theme_name);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at click time, after any rebuild, so it gives the row's current
                // position.
                index = (int) view.getTag();
                Intent intent = new Intent(context, AddProcessLabelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("processLabelBean", processLabelBean);
                intent.putExtras(bundle);
                startActivityForResult(intent, UPDATE_QUESTION);
            }
        });

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is removed from the list and the rows are rebuilt so the
                        // remaining tags are renumbered from 0.
                        index = (int) view.getTag();
                        labelBeanList.remove(index);
                        initQuestion();
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        });
        ll_question.addView(view);
    }

    /**
     * 选择下次处理时间
     */
    private void showTimePicker() {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);

        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        // A one-element array lets the listener assign the candidate from inside the anonymous
        // class. It starts at changeTime so confirming without touching the picker keeps the
        // current deadline.
        final String[] pickedTime = {changeTime};

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Every picker change is held until confirm, which writes changeTime and refreshes
                // the displayed text. Cancel only closes the popup.
                pickedTime[0] = TimeTools.createTime(time);

            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTime = pickedTime[0];
                // The shown text is updated only when a value exists; changeTime is assigned even
                // when it is null.
                if (changeTime != null) {
                    tv_change_time.setText(TimeTools.parseTime(changeTime).substring(0, 11));
                }
                pw_timepicker.dismiss();

            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // The window is dimmed while the popup is open. The dismiss listener restores full
        // opacity.
        Util.setScreenAlpha(AddProcessCheckTaskActivity.this, 0.7f);
        pw_timepicker.setContentView(view);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it when outside touch is enabled.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(rl_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        // The listener is attached after showAtLocation but still runs on every later dismissal:
        // confirm, cancel or an outside tap.
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(AddProcessCheckTaskActivity.this, 1f);
            }
        });
    }
}
