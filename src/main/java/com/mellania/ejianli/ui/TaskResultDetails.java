/*
 * Shows the details of one finished project task: it reads a task id and a saved token, fetches
 * the task result over HTTP, and fills the screen from the reply. The reply is parsed twice, once
 * with Gson into TaskResultDetailsInfo for the title, part, executor and descriptions, and once,
 * from the nested msg.task object, into MyTaskUploadResult for the times, the inspection note and
 * three file lists. Each file list drives a row of category views: a view is shown only when its
 * category has files, and tapping it gathers that category's files and passes them to
 * Util.openFileListActivity. Inspection files of type 15 go instead to a small list whose rows
 * open in a web view, and a share icon sends the task to ShareUserListActivity.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MyTaskUploadResult;
import com.mellania.ejianli.bean.TaskResultDetailsInfo;
import com.mellania.ejianli.bean.TaskResultDetailsInfoFiles;
import com.mellania.ejianli.bean.TaskResultDetailsInfoReplyFiles;
import com.mellania.ejianli.bean.TaskResultDetailsInfoTask;
import com.mellania.ejianli.bean.TaskUploadFile;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyListView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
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

public class TaskResultDetails extends BaseActivity implements OnClickListener {

    /**
     * The activity itself, kept under a Context type so the anonymous click listeners and the HTTP
     * callback can hand it to Toast and Util.openFileListActivity without naming the outer class.
     */
    private Context context = this;

    /**
     * 任务名称
     */
    private TextView textView_title;
    /**
     * 任务执行时间
     */
    private TextView textView_time;
    /**
     * 任务执行人
     */
    private TextView textView_person;
    /**
     * 工程部位
     */
    private TextView tv_node_name;

    /**
     * 确认时间
     */
    private TextView tv_confirm_time;

    /**
     * 分配时间
     */
    private TextView tv_assign_time;
    /**
     * 报验时间
     */
    private TextView tv_baoyan_time;
    /**
     * Row that wraps tv_baoyan_time; initPage hides the whole row, not just the text, when there
     * is no inspection time.
     */
    private RelativeLayout rl_baoyan_time;

    /**
     * 详情描述
     */
    private TextView tv_detail_des;

    /**
     * 任务描述
     */
    private TextView tv_task_des;

    /**
     * 完成布局
     */
    private RelativeLayout layout_finish;
    /**
     * 文档查看布局
     */
    private LinearLayout ll_baoyanziliao_fujian;
    /**
     * Outer wrapper of ll_baoyanziliao_fujian; it is hidden as a whole when the inspection file
     * list is null or empty, so no empty header is left.
     */
    private LinearLayout ll_baoyanziliao_parent_fujian;

    /**
     * 文档查看布局
     */
    private LinearLayout ll_fujian;
    /**
     * Outer wrapper of ll_fujian, hidden as a whole when myTaskUploadResult.files is null or
     * empty.
     */
    private LinearLayout ll_fujian_parent;
    /**
     * Holds one child view per category of reply files, in the same child order as ll_fujian; its
     * children are toggled and given click handlers in initPage.
     */
    private LinearLayout ll_fujian_excute_task;
    /**
     * Outer wrapper of ll_fujian_excute_task, hidden when replyFiles is null or empty.
     */
    private LinearLayout ll_fujian_parent_excute_task;


    /**
     * Gson view of the whole reply; it stays null until a reply with errcode 200 arrives, and the
     * share handler relies on that to ignore taps made before loading finishes.
     */
    TaskResultDetailsInfo info;
    /**
     * Raw body of the last successful HTTP reply, whatever its errcode; it is only logged.
     */
    String risktaskinfo;
    /**
     * Read once in fetchIntent and sent unchanged as the Authorization header of the result
     * request.
     */
    private String token;
    private List<TaskResultDetailsInfoFiles> files;
    private List<TaskResultDetailsInfoReplyFiles> refiles;
    /**
     * Shortcut to info.getMsg().getTask(), set just before initPage runs; initPage reads the
     * result and assign_comment texts from it.
     */
    private TaskResultDetailsInfoTask task;
    /**
     * Task id from the starting intent; getData uses it both as a URL path segment and as a query
     * parameter.
     */
    private String project_task_id;
    private ImageView iv_share;


    /**
     * Second parse of the same msg.task object; it supplies the time stamps, the inspection person
     * and note, and the files, replyFiles and inspectFiles lists read both in initPage and later
     * in the click handlers.
     */
    private MyTaskUploadResult myTaskUploadResult;

    private LinearLayout ll_moban_parent_list_baoyan, ll_moban_list_baoyan;
    private MyListView lv_add_moban_baoyan;
    private MobanAdapter mobanAdapter;
    /**
     * Inspection files of type 15 only; initPage clears and refills this same list object, and
     * MobanAdapter reads its rows straight from this field.
     */
    private List<MyTaskUploadResult.InspectFile> mobanList = new ArrayList<MyTaskUploadResult.InspectFile>();
    /**
     * Shows the stored inspection note; initPage disables it, so the screen only displays the
     * note.
     */
    private EditText edt_note;
    private TextView tv_baoyanren_name;
    private ImageView image_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set here, before bindView calls findViewById.
        setViewLoad(R.layout.task_result_details, R.id.rl_title, R.id.scroll_view);
        // Must run before getData, which reads the token and project_task_id this call fills in.
        fetchIntent();
        // Views and the adapter must exist before getData, because its success callback calls
        // initPage, which writes to all of them.
        bindView();
        getData();
        // Only the share, back and finish views get listeners here; the file category views get
        // theirs in initPage once data has arrived.
        initClick();
    }

    private void bindView() {
        textView_title = (TextView) this.findViewById(R.id.task_result_textView_title);// 任务名称
        textView_time = (TextView) this.findViewById(R.id.task_result_textView_time);// 执行时间
        textView_person = (TextView) this.findViewById(R.id.task_result_textView_person);// 执行人
        tv_node_name = (TextView) this.findViewById(R.id.tv_node_name);// 工程部位
        tv_confirm_time = (TextView) this.findViewById(R.id.tv_confirm_time);// 确认时间
        tv_assign_time = (TextView) this.findViewById(R.id.tv_assign_time);// 分配时间
        tv_baoyan_time = (TextView) this.findViewById(R.id.tv_baoyan_time);// 报验时间
        rl_baoyan_time = (RelativeLayout) this.findViewById(R.id.rl_baoyan_time);// 报验时间
        iv_share = (ImageView) findViewById(R.id.iv_share);//分享
        image_back = (ImageView) findViewById(R.id.task_result_imageView1);// 返回

        tv_task_des = (TextView) findViewById(R.id.tv_task_des);
        tv_detail_des = (TextView) findViewById(R.id.tv_detail_des);
        layout_finish = (RelativeLayout) this.findViewById(R.id.task_result_layout_finish);// 完成布局


        ll_baoyanziliao_fujian = (LinearLayout) findViewById(R.id.ll_baoyanziliao_fujian);
        ll_baoyanziliao_parent_fujian = (LinearLayout) findViewById(R.id.ll_baoyanziliao_parent_fujian);

        lv_add_moban_baoyan = (MyListView) findViewById(R.id.lv_add_moban_baoyan);
        ll_moban_list_baoyan = (LinearLayout) findViewById(R.id.ll_moban_list_baoyan);
        ll_moban_parent_list_baoyan = (LinearLayout) findViewById(R.id.ll_moban_parent_list_baoyan);

        ll_fujian_parent = (LinearLayout) findViewById(R.id.ll_fujian_parent);
        ll_fujian = (LinearLayout) findViewById(R.id.ll_fujian);

        ll_fujian_parent_excute_task = (LinearLayout) findViewById(R.id.ll_fujian_parent_excute_task);
        ll_fujian_excute_task = (LinearLayout) findViewById(R.id.ll_fujian_excute_task);

        tv_baoyanren_name = (TextView) findViewById(R.id.tv_baoyanren_name);//报验人姓名
        edt_note = (EditText) findViewById(R.id.edt_note);//报验备注
        // The adapter is built with the shared mobanList, which is still empty here and filled
        // later by initPage.
        mobanAdapter = new MobanAdapter(TaskResultDetails.this, mobanList);
        lv_add_moban_baoyan.setAdapter(mobanAdapter);

    }

    /**
     * Runs only from the errcode 200 branch of getData, after info, task and myTaskUploadResult
     * are set; any of them being null here would fail at its first use.
     */
    @SuppressWarnings("deprecation")
    private void initPage() {
        // An empty or null result hides the description line instead of showing a bare label.
        if (StringUtil.isNullOrEmpty(task.result)) {
            tv_detail_des.setVisibility(View.GONE);
        } else {
            tv_detail_des.setVisibility(View.VISIBLE);
            tv_detail_des.setText("详情描述:" + task.result);
        }

        if (StringUtil.isNullOrEmpty(task.assign_comment)) {
            tv_task_des.setVisibility(View.GONE);
        } else {
            tv_task_des.setVisibility(View.VISIBLE);
            tv_task_des.setText("任务描述:" + task.assign_comment);
        }

        // Title and engineering part come from the Gson-parsed info, not from myTaskUploadResult.
        textView_title.setText(info.getMsg().getTask().getTask_name());

        tv_node_name.setText(info.getMsg().getTask().getCode_name());

        // Each of these three times is written only when present; otherwise the view keeps
        // whatever text the layout gave it and stays visible.
        if (!StringUtil.isNullOrEmpty(myTaskUploadResult.expected_end_time)) {
            textView_time.setText("完成时间:" + TimeTools.parseTimeYMDHM(myTaskUploadResult.expected_end_time));
        }
        if (!StringUtil.isNullOrEmpty(myTaskUploadResult.confirmed_time)) {
            tv_confirm_time.setText("确认时间:" + TimeTools.parseTimeYMDHM(myTaskUploadResult.confirmed_time));
        }
        if (!StringUtil.isNullOrEmpty(myTaskUploadResult.assign_time)) {
            tv_assign_time.setText("分配时间:" + TimeTools.parseTimeYMDHM(myTaskUploadResult.assign_time));
        }
        // Unlike the three times above, a missing inspection time hides its whole row.
        if (StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_time)) {
            rl_baoyan_time.setVisibility(View.GONE);
        } else {
            rl_baoyan_time.setVisibility(View.VISIBLE);
            tv_baoyan_time.setText("报验时间:" + TimeTools.parseTimeYMDHM(myTaskUploadResult.inspection_time));
        }

        // Only the first user of the task is shown, so the users list must contain at least one
        // entry.
        textView_person.setText("执行人:" + info.getMsg().getTask().getUsers().get(0).getName());

        if (StringUtil.isNullOrEmpty(myTaskUploadResult.inspection_user_name)) {
            tv_baoyanren_name.setVisibility(View.GONE);
        } else {
            tv_baoyanren_name.setVisibility(View.VISIBLE);
            tv_baoyanren_name.setText("报验人:" + myTaskUploadResult.inspection_user_name);
        }

        // A null note becomes an empty string so the field never shows the text "null".
        edt_note.setText(myTaskUploadResult.inspection_comment == null ? "" : myTaskUploadResult.inspection_comment);
        edt_note.setEnabled(false);

        // Shows only the categories that have upload files. There is one flag per child of
        // ll_fujian, and the if-chain maps file types to child slots: 1→0, 2→1, 3→2, 15→3, 11→4,
        // 12→5, 9→6. Example: types [1, 9, 1] give flags true only at 0 and 6, so children 0 and 6
        // show and the rest are hidden. Because slots up to 6 are written, ll_fujian needs at
        // least seven children, and types outside the chain are ignored.
        if (myTaskUploadResult.files == null || myTaskUploadResult.files.size() == 0) {
            ll_fujian_parent.setVisibility(View.GONE);
        } else {
            boolean[] fujianArrExsit = new boolean[ll_fujian.getChildCount()];
            for (int i = 0; i < fujianArrExsit.length; i++) {
                fujianArrExsit[i] = false;
            }
            for (TaskUploadFile file : myTaskUploadResult.files) {

                if (file.type == 1) {
                    fujianArrExsit[0] = true;
                } else if (file.type == 2) {
                    fujianArrExsit[1] = true;
                } else if (file.type == 3) {
                    fujianArrExsit[2] = true;
                } else if (file.type == 15) {
                    fujianArrExsit[3] = true;
                } else if (file.type == 11) {
                    fujianArrExsit[4] = true;
                } else if (file.type == 12) {
                    fujianArrExsit[5] = true;
                } else if (file.type == 9) {
                    fujianArrExsit[6] = true;
                }
            }


            // Applies each flag to the child at the same position, so flag order and child order
            // in the layout must match.
            for (int i = 0; i < ll_fujian.getChildCount(); i++) {
                View view = ll_fujian.getChildAt(i);
                if (fujianArrExsit[i] == true) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }

            }

        }

        // Same category logic as above, applied to replyFiles and the ll_fujian_excute_task row,
        // using the same type-to-slot mapping and the same need for at least seven children.
        if (myTaskUploadResult.replyFiles == null || myTaskUploadResult.replyFiles.size() == 0) {
            ll_fujian_parent_excute_task.setVisibility(View.GONE);
        } else {
            boolean[] fujianArrExsit = new boolean[ll_fujian_excute_task.getChildCount()];
            for (int i = 0; i < fujianArrExsit.length; i++) {
                fujianArrExsit[i] = false;
            }
            for (TaskUploadFile file : myTaskUploadResult.replyFiles) {

                if (file.type == 1) {
                    fujianArrExsit[0] = true;
                } else if (file.type == 2) {
                    fujianArrExsit[1] = true;
                } else if (file.type == 3) {
                    fujianArrExsit[2] = true;
                } else if (file.type == 15) {
                    fujianArrExsit[3] = true;
                } else if (file.type == 11) {
                    fujianArrExsit[4] = true;
                } else if (file.type == 12) {
                    fujianArrExsit[5] = true;
                } else if (file.type == 9) {
                    fujianArrExsit[6] = true;
                }
            }


            // Shows or hides each reply category view from the flag at its own index.
            for (int i = 0; i < ll_fujian_excute_task.getChildCount(); i++) {
                View view = ll_fujian_excute_task.getChildAt(i);
                if (fujianArrExsit[i] == true) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }

            }

        }

        // Handlers are attached to every child, hidden ones too, and each tap scans
        // myTaskUploadResult.files again when it happens rather than using the flags computed
        // above.
        for (int i = 0; i < ll_fujian.getChildCount(); i++) {
            View view = ll_fujian.getChildAt(i);
            final int index = i;
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Child index picks the file type, and the second argument to
                    // openFileListActivity follows its own numbering: child 0→type 1→0, 1→2→1,
                    // 2→3→2, 3→15→6, 4→11→4, 5→12→3, 6→9→5. Matching files are added in list
                    // order, and urlList and nameList stay aligned by position.
                    if (index == 0) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.files) {
                            if (file.type == 1) {
                                // The mime field of each file is what is passed as the URL entry.
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 0, urlList, nameList);
                    } else if (index == 1) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.files) {
                            if (file.type == 2) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 1, urlList, nameList);
                    } else if (index == 2) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.files) {
                            if (file.type == 3) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 2, urlList, nameList);
                    } else if (index == 3) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.files) {
                            if (file.type == 15) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        // Category 6 here, not 3, because the number passed follows
                        // openFileListActivity's numbering rather than the child position.
                        Util.openFileListActivity(context, 6, urlList, nameList);
                    } else if (index == 4) {
                        ArrayList<String> urlList = new ArrayList<String>();
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> fileIdList = new ArrayList<>();
                        ArrayList<String> cacheEdIdlist = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.files) {
                            if (file.type == 11) {
                                urlList.add(file.mime);
                                fileIdList.add(file.task_mime_id + "");
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 4, urlList, nameList);
                    } else if (index == 5) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.files) {
                            if (file.type == 12) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        // Child 5 maps to category 3 and child 6 to category 5, so these two are
                        // not in child order either.
                        Util.openFileListActivity(context, 3, urlList, nameList);
                    } else if (index == 6) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.files) {
                            if (file.type == 9) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 5, urlList, nameList);
                    }
                }
            });
        }

        // Same handlers as for ll_fujian, but each tap reads myTaskUploadResult.replyFiles, with
        // the same child, type and category mapping.
        for (int i = 0; i < ll_fujian_excute_task.getChildCount(); i++) {
            View view = ll_fujian_excute_task.getChildAt(i);
            final int index = i;
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Child 0 gathers reply files of type 1 and opens them as category 0; the
                    // other branches follow the same pattern with the mapping above.
                    if (index == 0) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.replyFiles) {
                            if (file.type == 1) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 0, urlList, nameList);
                    } else if (index == 1) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.replyFiles) {
                            if (file.type == 2) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 1, urlList, nameList);
                    } else if (index == 2) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.replyFiles) {
                            if (file.type == 3) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 2, urlList, nameList);
                    } else if (index == 3) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.replyFiles) {
                            if (file.type == 15) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 6, urlList, nameList);
                    } else if (index == 4) {
                        ArrayList<String> urlList = new ArrayList<String>();
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> fileIdList = new ArrayList<>();
                        ArrayList<String> cacheEdIdlist = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.replyFiles) {
                            if (file.type == 11) {
                                urlList.add(file.mime);
                                fileIdList.add(file.task_mime_id + "");
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 4, urlList, nameList);
                    } else if (index == 5) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.replyFiles) {
                            if (file.type == 12) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 3, urlList, nameList);
                    } else if (index == 6) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (TaskUploadFile file : myTaskUploadResult.replyFiles) {
                            if (file.type == 9) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 5, urlList, nameList);
                    }
                }
            });
        }

        // Inspection files use six slots, with no slot for type 15: types 1→0, 2→1, 3→2, 11→3,
        // 12→4, 9→5. Type 15 files are left to the template list built below, so
        // ll_baoyanziliao_fujian needs at least six children.
        if (myTaskUploadResult.inspectFiles == null || myTaskUploadResult.inspectFiles.size() == 0) {
            ll_baoyanziliao_parent_fujian.setVisibility(View.GONE);
        } else {
            boolean[] fujianArrExsit = new boolean[ll_baoyanziliao_fujian.getChildCount()];
            for (int i = 0; i < fujianArrExsit.length; i++) {
                fujianArrExsit[i] = false;
            }
            for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
                if (file.type == 1) {
                    fujianArrExsit[0] = true;
                } else if (file.type == 2) {
                    fujianArrExsit[1] = true;
                } else if (file.type == 3) {
                    fujianArrExsit[2] = true;
                } else if (file.type == 11) {
                    fujianArrExsit[3] = true;
                } else if (file.type == 12) {
                    fujianArrExsit[4] = true;
                } else if (file.type == 9) {
                    fujianArrExsit[5] = true;
                }
            }


            // Shows or hides each inspection category view from the flag at the same index.
            for (int i = 0; i < ll_baoyanziliao_fujian.getChildCount(); i++) {
                View view = ll_baoyanziliao_fujian.getChildAt(i);
                if (fujianArrExsit[i] == true) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }

            }

        }


        // Click handlers for inspection categories, each re-reading
        // myTaskUploadResult.inspectFiles at tap time: child 0→type 1→0, 1→2→1, 2→3→2, 3→11→4,
        // 4→12→3, 5→9→5.
        for (int i = 0; i < ll_baoyanziliao_fujian.getChildCount(); i++) {
            View view = ll_baoyanziliao_fujian.getChildAt(i);
            final int index = i;
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (index == 0) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
                            if (file.type == 1) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 0, urlList, nameList);
                    } else if (index == 1) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
                            if (file.type == 2) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 1, urlList, nameList);
                    } else if (index == 2) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
                            if (file.type == 3) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 2, urlList, nameList);
                    } else if (index == 3) {
                        ArrayList<String> urlList = new ArrayList<String>();
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> fileIdList = new ArrayList<>();
                        ArrayList<String> cacheEdIdlist = new ArrayList<String>();
                        for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
                            if (file.type == 11) {
                                urlList.add(file.mime);
                                fileIdList.add(file.task_mime_id + "");
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 4, urlList, nameList);
                    } else if (index == 4) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
                            if (file.type == 12) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 3, urlList, nameList);
                    } else if (index == 5) {
                        ArrayList<String> nameList = new ArrayList<String>();
                        ArrayList<String> urlList = new ArrayList<String>();
                        for (MyTaskUploadResult.InspectFile file : myTaskUploadResult.inspectFiles) {
                            if (file.type == 9) {
                                urlList.add(file.mime);
                                nameList.add(file.name);
                            }
                        }
                        Util.openFileListActivity(context, 5, urlList, nameList);
                    }
                }
            });
        }


        // Builds the template list from the inspection files of type 15, the one type the category
        // row above leaves out.
        boolean isExsitMoban = false;
        // Clearing first means a second run of initPage replaces the list instead of appending
        // duplicates.
        mobanList.clear();
        if (myTaskUploadResult.inspectFiles != null && myTaskUploadResult.inspectFiles.size() > 0) {
            for (int i = 0; i < myTaskUploadResult.inspectFiles.size(); i++) {
                if (myTaskUploadResult.inspectFiles.get(i).type == 15) {
                    mobanList.add(myTaskUploadResult.inspectFiles.get(i));
                    isExsitMoban = true;
                }
            }
        }

        // The template section shows only when at least one type 15 inspection file was found.
        if (isExsitMoban) {
            ll_moban_parent_list_baoyan.setVisibility(View.VISIBLE);
        } else {
            ll_moban_parent_list_baoyan.setVisibility(View.GONE);
        }


    }

    /*
     * 提取intent中的数据
     */
    public void fetchIntent() {
        // Reads the stored login token, with null as the fallback when none is saved.
        token = SpUtils.getInstance(context).get("token", null);
        // Null when the starting intent carries no project_task_id extra.
        project_task_id = getIntent().getStringExtra("project_task_id");
    }

    /*
     * 获取已完成数据
     */
    public void getData() {
        // Puts the page into its loading state; either loadNonet or loadSuccess in the callback
        // ends it.
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The id is sent twice, once as this query parameter and once as the last path segment of
        // the URL built below.
        params.addQueryStringParameter("project_task_id", project_task_id);

        String url = ConstantUtils.getTaskResult + "/" + project_task_id;
        // Adds the query parameter inspect_alone with the value "1".
        params.addQueryStringParameter("inspect_alone", 1 + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any network failure only switches to the no-network state; the fields stay null,
                // so the share button stays inert.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Called before parsing, so a JSON error or a non-200 code still ends the loading
                // state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString coerces a numeric errcode to text, so 200 and "200" in the reply
                    // both match the check below.
                    String errcode = json.getString("errcode");
                    // When msg is a JSON object, getString returns its JSON text, which is parsed
                    // again below to reach the task object.
                    String msg = json.getString("msg");
                    risktaskinfo = responseInfo.result;
                    Log.i("tag", risktaskinfo);
                    if (errcode.equals("200")) {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        Log.i("TaskResult_ffa", result);
                        // Gson maps the whole reply; msg.task inside it becomes the object read
                        // through info.getMsg().getTask().
                        info = gson.fromJson(result, TaskResultDetailsInfo.class);
                        task = info.getMsg().getTask();

                        JSONObject msgObject = new JSONObject(msg);
                        // The same task object is converted a second time into MyTaskUploadResult,
                        // which carries the fields initPage needs for times and files.
                        myTaskUploadResult = JsonUtils.ToGson(msgObject.getString("task"), MyTaskUploadResult.class);


                        // 处理页面的展示
                        initPage();
                    } else {
                        // A reply with any other errcode keeps the page empty and only shows a
                        // short toast.
                        Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Only JSON errors are caught here; the page stays in its loaded state with
                    // whatever was already shown.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers the share handler on the activity itself and gives the back icon and the finish
     * layout their own inline listeners.
     */
    private void initClick() {
        iv_share.setOnClickListener(TaskResultDetails.this);

        image_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back icon goes through ActivityCollector.finishAll instead of finishing only
                // this activity.
                ActivityCollector.finishAll();
            }
        });
        layout_finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The finish layout closes just this activity.
                TaskResultDetails.this.finish();
            }
        });
    }

    /**
     * Only iv_share is registered with this listener, so the switch has a single case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // info is set only by a successful load, so taps made earlier or after a failed
                // load do nothing.
                if (info == null) {
                    break;
                }
                // Group id saved under project_group_id, forwarded as the share group.
                String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
                Intent intent = new Intent(TaskResultDetails.this, ShareUserListActivity.class);
                // The title comes from the on-screen text, so it matches what the user sees.
                intent.putExtra("car_title", textView_title.getText().toString());//要分享的标题
                intent.putExtra("car_type", "2");//要分享记录的类型
                // The numeric task id is turned into a string by concatenation before being put
                // into the intent.
                intent.putExtra("car_id", info.getMsg().getTask().getProject_task_id() + "");//要分享的id
                intent.putExtra("car_group_id", car_group_id);//要分享的组id
                // The shared content is the task's result text, the same value shown as the detail
                // description.
                intent.putExtra("car_content", info.getMsg().getTask().getResult());//要分享的内容
                startActivity(intent);
                break;
        }
    }


    /**
     * Row adapter for the type 15 inspection files. Rows show only the file name and, when tapped,
     * open the file's mime value as a URL in BaseShowWebViewActivity; row data is read from the
     * outer mobanList field by position.
     */
    private class MobanAdapter extends BaseListAdapter {

        /**
         * Built in the constructor with loading and failure images set.
         */
        private BitmapUtils bitmapUtils = null;

        public MobanAdapter(Context context, List list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.html);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.html);
        }
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Reuses the row view and its ViewHolder when given one, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_moban, null);
                viewHolder.tv_moban_name = (TextView) convertView.findViewById(R.id.tv_moban_name);
                viewHolder.iv_moban = (ImageView) convertView.findViewById(R.id.iv_moban);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Reads from the outer mobanList rather than the list handed to the constructor, so
            // the position must index into mobanList.
            viewHolder.tv_moban_name.setText(mobanList.get(position).name);
            final MyTaskUploadResult.InspectFile file = mobanList.get(position);
            // The listener is set again on every bind, so a recycled row opens the file for its
            // current position and not the one it was first built for.
            convertView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TaskResultDetails.this, BaseShowWebViewActivity.class);
                    // The web view gets the file's mime field as its url and the file name as its
                    // title.
                    intent.putExtra("url",file.mime);
                    intent.putExtra("title",file.name);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView tv_moban_name;
            private ImageView iv_moban;

        }

    }

}
