/*
 * Builds a dialog that creates a custom task. The user types a name, which is cut to 20
 * characters, and picks one of two radio options that set the type to "1" or "3". For type "1" the
 * user also picks a kind from a dropdown popup. onCreate looks up the views, fills the list
 * adapter, seeds type and spData and registers the listeners, and the add button runs checkLegal
 * and then addTask. addTask POSTs a JSON body with the saved token and project id, and on errcode
 * 200 it closes the dialog, calls refurbish and may pass the new project_task_id to jumpDoTask.
 * spData and copySpData are shared by the radio listener, the popup callback and addTask.
 */
package com.mellania.ejianli.ui.jlhl.task.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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
 * Abstract so the creator must supply refurbish, which runs after a task is created.
 */
public abstract class AddTaskDialog extends Dialog{
    private Context activity;
    private RadioButton left;
    private RadioButton right;
    private Button bt_add;
    private EditText editText;
    private RadioGroup radioGroup;
    private Spinner spinner;
    private ListView listView;
    private String contentTask;
    private SpinnerAdapter adapter;
    private String type;
    private LinearLayout ll_spiner_add_task;
    private LinearLayout ll_main_add_task;
    /**
     * When false the kind picker is hidden and spData is fixed at "0"; when true spData starts at
     * "-1", meaning no kind chosen yet.
     */
    private boolean isShowSp = false;
    /**
     * Holds the chosen kind as text: "-1" for none yet, "0" when the picker is hidden, otherwise
     * the popup position plus one.
     */
    private String spData;
    /**
     * Keeps spData while the type "3" option is checked, so switching back to type "1" can restore
     * it.
     */
    private String copySpData;
    private String project_id;
    private TextView tv_chose_add_task;
    private RadioButton rb_add_task_bg;
    private MyPopupWindow myPopupWindow;
    private ImageView imageView_show;
    /**
     * The adapter marks the row whose index equals this value; nothing here changes it from 0, so
     * only the first row gets the selected icon.
     */
    private int tag = 0;
    private String project_cur_code_id;
    private String section_id;
    /**
     * Name of the opening screen; "ZizhixingListActivity" changes the button text and makes a
     * successful add call jumpDoTask.
     */
    private String from;


    /**
     * This constructor and the next leave isShowSp false and project_cur_code_id, section_id and
     * from null, so the picker is hidden and from matches no screen.
     */
    public AddTaskDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.activity = context;
    }

    protected AddTaskDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.activity = context;
    }

    public AddTaskDialog(@NonNull Context context, boolean isShowSp, String project_cur_code_id, String section_id, String from) {
        super(context);
        this.activity = context;
        this.isShowSp = isShowSp;
        this.project_cur_code_id = project_cur_code_id;
        this.section_id = section_id;
        // project_cur_code_id is later joined with "" in addTask, so a null value is sent as the
        // text null.
        this.from = from;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.add_task_dialog_view);
        // initView must run first, because intSpData and initListener use the views it looks up.
        initView();
        intSpData();
        initListener();
        // Starts at "1", which matches the left option that initView checks.
        type = "1";
        if (!isShowSp) {
            setSpData("0");
            ll_spiner_add_task.setVisibility(View.GONE);//隐藏spinner
        } else {
            setSpData("-1");


        }

        setCanceledOnTouchOutside(true);
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The dialog width is four fifths of the screen width; for example, 1080 px gives 864 px.
        p.width = (width * 4) / 5;

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Falls back to an empty string when no project id was saved.
        project_id = SpUtils.getInstance(activity).getString("project_id", "");

        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTask();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting from index 20 to the end keeps the first 20 characters. The deletion
                // fires afterTextChanged again, but the length is then 20, so nothing more is
                // removed.
                if (s.length() > 20) {
                    s.delete(20, s.length());
                    ToastUtils.shortgmsg(activity, "标题不能超过20字");
                }

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Choosing type "1" shows the picker again and restores the kind that was saved
                // when the other option was checked.
                if (checkedId == R.id.rb_left_add_task) {
                    left.setChecked(true);
                    right.setChecked(false);
                    if (isShowSp) {
                        ll_spiner_add_task.setVisibility(View.VISIBLE);
                        setSpData(copySpData);
                    }

                    AddTaskDialog.this.setType("1");

                } else {
                    left.setChecked(false);
                    right.setChecked(true);
                    AddTaskDialog.this.setType("3");
                    // INVISIBLE, unlike GONE, keeps the picker's space in the layout.
                    if (isShowSp) {
                        ll_spiner_add_task.setVisibility(View.INVISIBLE);
                        // Saves the current kind so it can be restored later; null becomes "-1",
                        // so the user still has to choose a kind after coming back.
                        if (getSpData() != null) {
                            copySpData = getSpData();
                        } else {
                            copySpData = "-1";
                        }
                    } else {
                        // Without the picker the saved value is "0", the same value onCreate sets.
                        copySpData = "0";
                    }

                }
            }
        });


    }

    private void initListener() {
        tv_chose_add_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once, on the first click. Its width is the sum of the label
                // width and the arrow button width measured at that moment, and the same popup is
                // reused afterwards.
                if (myPopupWindow == null) {
                    myPopupWindow = new MyPopupWindow(activity, tv_chose_add_task.getMeasuredWidth() + rb_add_task_bg.getMeasuredWidth()) {
                        @Override
                        public void getChose(String s,int position) {
                            tv_chose_add_task.setText(s);
                            // Popup positions start at zero but kinds start at one, so position 0
                            // is stored as "1" and position 2 as "3".
                            setSpData(position + 1 + "");
                        }

                    };
                }

                // The arrow stays selected while the popup is open; the dismiss listener, set
                // again on every click, clears it.
                rb_add_task_bg.setSelected(true);
                myPopupWindow.showAsDropDown(tv_chose_add_task);

                myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        rb_add_task_bg.setSelected(false);
                    }
                });


            }
        });

        // Any touch on the main area checks the arrow button and is consumed, because the listener
        // returns true.
        ll_main_add_task.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                 rb_add_task_bg.setChecked(true);
                return true;
            }
        });
    }

    protected void initView() {
        tv_chose_add_task = (TextView) findViewById(R.id.tv_chose_addtask);
        rb_add_task_bg= (RadioButton)findViewById(R.id.rb_add_task_chose_bg);
        ll_spiner_add_task = (LinearLayout) findViewById(R.id.ll_spiner_add_task);
        ll_main_add_task = (LinearLayout) findViewById(R.id.ll_main_add_task);
        spinner = (Spinner) findViewById(R.id.sp_chose);
        listView = (ListView) findViewById(R.id.lv_add_task_dialog);
        radioGroup = (RadioGroup) findViewById(R.id.rg_add_task);
        bt_add = (Button) findViewById(R.id.bt_add_task_dialog_ok);
        editText = (EditText) findViewById(R.id.et_task_name);
        left = (RadioButton) findViewById(R.id.rb_left_add_task);
        right = (RadioButton) findViewById(R.id.rb_right_add_task);
        left.setChecked(true);
        // The constant comes first in equals, so a null from simply does not match.
        if ("ZizhixingListActivity".equals(from)){
            bt_add.setText("确定添加并执行");
        }
    }

    public String getSpData() {
        return spData;
    }

    public void setSpData(String spData) {
        this.spData = spData;
    }

    /**
     * Six labels, the first a prompt; one adapter serves both the spinner and the list.
     */
    private void intSpData() {
        List<String> spData = new ArrayList<>();
        spData.add("请选择类型");
        spData.add("准备工作");
        spData.add("重点检查");
        spData.add("常规检查");
        spData.add("旁站见证");
        spData.add("质量验收");

        adapter = new SpinnerAdapter(spData);

        spinner.setAdapter(adapter);
        listView.setAdapter(adapter);
    }

    public String getContentTask() {
        // Reads the field fresh on each call; if getText returns null, the last stored value is
        // returned.
        if (editText.getText() != null)
            contentTask = String.valueOf(editText.getText());
        return contentTask;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private void addTask() {
        if (checkLegal()) {
            final Dialog dialog = Util.createProgressDialog(activity, "正在添加...");
            String path = ConstantUtils.addCustomTask;
            // The token defaults to null when none is saved and is sent as the Authorization
            // header.
            String token = SpUtils.getInstance(activity).get("token", null);
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            Gson gson = new Gson();
            Map<String, String> map = new HashMap<>();//所需的数据键值对
            map.put("project_id", project_id);
            map.put("task_code_attr_id", getType());
            map.put("project_cur_code_id",project_cur_code_id+"");
            // Only type "1" sends task_kind. An unchosen kind ("-1") stops the request with a
            // toast before the progress dialog is shown, so nothing has to be dismissed.
            if (getType().equals("1")) {
                if (getSpData().equals("-1")) {
                    ToastUtils.shortgmsg(activity, "请选择类型");
                    return;
                }

                map.put("task_kind", getSpData());
            }
            // section_id is added only when it is not null or empty.
            if (!StringUtil.isNullOrEmpty(section_id)){
            map.put("section_id",section_id+"");
            }
            map.put("name", getContentTask());


            // The body becomes a flat JSON object such as
            // {"project_id":"12","task_code_attr_id":"1","task_kind":"2","name":"..."}, with keys
            // in HashMap order.
            String json = gson.toJson(map);//将键值对转为json数据

            try {
                // UTF-8 is supported on every Java platform, so the catch only logs.
                params.setBodyEntity(new StringEntity(json, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            dialog.show();
            http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network failure only the progress dialog closes; the task dialog stays
                    // open so the user can try again.
                    dialog.dismiss();
                    ToastUtils.shortgmsg(activity, "请检查网络是否连接，然后重试");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // Both errcode and msg are read as strings; errcode is then parsed as an
                        // integer.
                        String errcode = jsonObject.getString("errcode");
                        String msg = jsonObject.getString("msg");
                        dialog.dismiss();

                        UtilLog.e("tag",responseInfo.result);
                        if (Integer.parseInt(errcode) == 200) {
                            // On success msg is itself a JSON string whose project_task field is
                            // another JSON string holding the integer project_task_id, so the
                            // response is parsed three times.
                            JSONObject jsonObject2=new JSONObject(msg);
                            String s=jsonObject2.getString("project_task");
                            JSONObject jsonObject3=new JSONObject(s);
                            String project_task_id=String.valueOf(jsonObject3.getInt("project_task_id"));
                            // The dialog closes first, then refurbish runs, then jumpDoTask runs
                            // for ZizhixingListActivity.
                            AddTaskDialog.this.dismiss();
                            refurbish();
                            if ("ZizhixingListActivity".equals(from)){
                                jumpDoTask(project_task_id);
                            }
                        } else {
                            // Any other errcode shows the server's msg and closes the dialog
                            // without calling refurbish.
                            ToastUtils.shortgmsg(activity, msg);
                            AddTaskDialog.this.dismiss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private boolean checkLegal() {
        boolean flag = false;
        // An empty or null name is rejected with a toast; otherwise a request can go ahead unless
        // the next branch matches.
        if (StringUtil.isNullOrEmpty(getContentTask())) {
            ToastUtils.shortgmsg(activity, "任务名不能为空");
            flag = false;
        } else if ("质量".equals(getType()) && getSpData() != null) {
            ToastUtils.shortgmsg(activity, "请选择质量状态");
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }


    /**
     * Shows each label with a text and an icon. Row views are reused through a ViewHolder kept in
     * the view's tag.
     */
    public class SpinnerAdapter extends MyBaseAdapter {
        List<String> spData;
        private LayoutInflater inflate = LayoutInflater.from(activity);


        public SpinnerAdapter(List<String> spData) {
            this.spData = spData;
        }

        @Override
        public View getContenView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.item_add_task_spinner, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(spData.get(position));

            // Only the row at index tag is selected and made visible; other rows only lose the
            // selected state.
            if (tag == position) {
                viewHolder.iv.setSelected(true);
                viewHolder.iv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv.setSelected(false);
            }

            return convertView;
        }

        @Override
        public int getNum() {
            return spData.size();
        }

        class ViewHolder {
            private TextView tv;
            private ImageView iv;

            public ViewHolder(View convertView) {
                tv = (TextView) convertView.findViewById(R.id.tv);
                iv = (ImageView) convertView.findViewById(R.id.iv);

            }
        }

    }



    /**
     * Empty by default and called only after a successful add when from is ZizhixingListActivity;
     * it receives the new task id as text.
     */
    public void jumpDoTask(String project_task_id){

    }

    /**
     * Runs after each successful creation, once the dialog has been dismissed.
     */
    protected abstract void refurbish();

}
