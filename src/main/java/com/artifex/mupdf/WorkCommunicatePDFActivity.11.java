package com.artifex.mupdf;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mellania.R;
import com.mellania.ejianli.bean.GetExtraTask;
import com.mellania.ejianli.bean.GetMarkTasks;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.releaseManagement.AssignedTaskDetailActivity;
import com.mellania.ejianli.releaseManagement.ConfirmExtraTaskActivity;
import com.mellania.ejianli.releaseManagement.ReleaseTaskDetailActivity;
import com.mellania.ejianli.releaseManagement.ToBeExecutedActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FloatingDraftButton;
import java.io.Serializable;
import java.util.List;

public class WorkCommunicatePDFActivity extends BaseActivity implements View.OnClickListener {
    public ReaderView mDocView;
    public RelativeLayout rl_sign;
    private HorizontalScrollView hsv_modle;
    private PopupWindow pw_overlay_top;
    private FloatingDraftButton fab_menu;
    private String module_type;
    private List<GetMarks.Mark> marks;
    private Context context;
    private List<GetMarkTasks.ExtraTask> extraTasks;
    private boolean is_only_look;
    private PdfLoadFinishReceiver pdfLoadFinishReceiver;
    private boolean from_measure;
    private GetExtraTask.Task.Mark taskMark;
    private TextView tv_guajie;
    private boolean needreturn;

    /**
     * Handles the broadcast sent once the PDF has finished loading. The layout is set up from the
     * activity's state at that moment.
     */
    public class PdfLoadFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UtilLog.e("tag", "加载完成pdf");
            // The needreturn path only reloads marks and shows the bottom popup. It skips scaling
            // and all visibility setup.
            if (needreturn) {
                getMarks();
                showButtomPW();
            } else {
                // Scale is read before any mark is placed on the page.
                getScale();
                // Marks passed in the intent replace the current list.
                if (getIntent().getSerializableExtra("marks") != null)
                    //传过来的批注
                    marks = (List<GetMarks.Mark>) getIntent().getSerializableExtra("marks");
                // A single task mark takes priority over passed-in marks and over module_type. It
                // is copied into a GetMarks.Mark, added to the list and drawn.
                if (taskMark != null) {
                    hsv_modle.setVisibility(View.GONE);
                    GetMarks gm = new GetMarks();
                    GetMarks.Mark onlymark = gm.new Mark();
                    onlymark.mime_mark_id = taskMark.mime_mark_id;
                    onlymark.page = taskMark.page;
                    onlymark.loc_x = taskMark.loc_x;
                    onlymark.loc_y = taskMark.loc_y;
                    onlymark.color = taskMark.color;
                    onlymark.mark_type = taskMark.mark_type + "";
                    onlymark.comment = taskMark.comment;
                    marks.add(onlymark);
                    addNewPdfBiaoZhu(onlymark);


                } else {
                    if (marks != null && marks.size() > 0) {
                        hsv_modle.setVisibility(View.GONE);
                        tv_guajie.setVisibility(View.GONE);
                        ((WorkImagePagerView) mDocView.getDisplayedView()).clearAllViews();
                        UtilLog.e("tag", marks.size() + "");
                        for (int i = 0; i < marks.size(); i++) {
                            // Types 11 and 12 are drawn as paint strokes. Other types of 11 or
                            // above are skipped, except 13. Type 13 and types below 11 become
                            // annotation markers. A mark_type that is not numeric makes parseInt
                            // throw NumberFormatException.
                            if (Integer.parseInt(marks.get(i).mark_type) == 12 || Integer.parseInt(marks.get(i).mark_type) == 11) {
                                addPaintToPdf(marks.get(i));
                            } else {
                                if (Integer.parseInt(marks.get(i).mark_type) >= 11 && Integer.parseInt(marks.get(i).mark_type) != 13)
                                    continue;
                                else
                                    addNewPdfBiaoZhu(marks.get(i));
                            }
                        }
                    } else if ("1".equals(module_type)) {
                        hsv_modle.setVisibility(View.GONE);
                        tv_guajie.setVisibility(View.GONE);
                        getMarks();
                    } else if ("2".equals(module_type) || "4".equals(module_type)) {
                        hsv_modle.setVisibility(View.GONE);
                        tv_guajie.setVisibility(View.VISIBLE);
                        getMarks();
                    } else if ("3".equals(module_type)) {
                        hsv_modle.setVisibility(View.GONE);
                        tv_guajie.setVisibility(View.GONE);
                        getMarks();
                    } else if (from_measure) {
                        hsv_modle.setVisibility(View.GONE);
                        rl_sign.setVisibility(View.GONE);
                    } else {
                        // Only when no marks, task mark, known module or measure flag applies is
                        // the template strip shown and filled.
                        hsv_modle.setVisibility(View.VISIBLE);
                        getMarkModule();
                    }

                }
                // Read-only mode, or arriving from a measure screen, hides both the sign bar and
                // the floating menu. Any other case shows them.
                if (is_only_look) {
                    rl_sign.setVisibility(View.GONE);
                    fab_menu.setVisibility(View.GONE);
                } else {
                    if (!from_measure) {
                        rl_sign.setVisibility(View.VISIBLE);
                        fab_menu.setVisibility(View.VISIBLE);
                    } else {
                        rl_sign.setVisibility(View.GONE);
                        fab_menu.setVisibility(View.GONE);
                    }
                }
            }
            // The receiver unregisters itself after its first broadcast, so this setup runs once
            // per registration. Nulling the field stops a second unregister, which would throw
            // IllegalArgumentException.
            if (pdfLoadFinishReceiver != null && Util.isActivityRun(context)) {
                unregisterReceiver(pdfLoadFinishReceiver);
                pdfLoadFinishReceiver = null;
            }
        }
    }

    /**
     * 画批注任务列表适配器
     */
    private class DrawingMarkTasksAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Throws if extraTasks has not been set before the list is shown.
            return extraTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return extraTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row has id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                View view = View.inflate(context, R.layout.item_work_task, null);
                holder.tv_node_name = (TextView) view.findViewById(R.id.tv_node_name);
                holder.ll_item_overlays_node = (LinearLayout) view.findViewById(R.id.ll_item_overlays_node);
                holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                convertView = view;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_node_name.setText(extraTasks.get(position).task_name);

            // The checks run in order, so the first match wins. Not started, then running, then
            // awaiting confirmation, then confirmed. Any other combination hides the status.
            if ("0".equals(extraTasks.get(position).task_start)) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("未开始");
            } else if ("1".equals(extraTasks.get(position).task_start) && "0".equals(extraTasks.get(position).task_finish)) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("执行中");
            } else if ("1".equals(extraTasks.get(position).task_finish) && "0".equals(extraTasks.get(position).task_confirm)) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("待确认");
            } else if ("1".equals(extraTasks.get(position).task_confirm)) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("已确认");
            } else {
                holder.tv_status.setVisibility(View.GONE);
                holder.tv_status.setText("");
            }

            // The listener is set on every bind so that it captures the current position of a
            // recycled row.
            holder.tv_node_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // If no user_id is stored, the leader and creator checks fail and the
                    // other-user pages open.
                    String user_id = SpUtils.getInstance(context).get("user_id", null);
                    //未开始
                    if (extraTasks.get(position).task_start.equals("0")) {
                        //负责人本人进入执行页面
                        if (extraTasks.get(position).leader_id != null && extraTasks.get(position).leader_id.equals(user_id)) {
                            Intent intent = new Intent(context, ToBeExecutedActivity.class);
                            intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                            startActivity(intent);
                        } else {//其他人进入任务详情页面

                            Intent intent = new Intent(context, AssignedTaskDetailActivity.class);
                            intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                            startActivity(intent);

                        }
                        //已开始
                    } else if (extraTasks.get(position).task_start.equals("1")) {
                        if (extraTasks.get(position).task_finish.equals("0")) {
                            if (extraTasks.get(position).leader_id != null && extraTasks.get(position).leader_id.equals(user_id)) {
                                Intent intent = new Intent(context, ToBeExecutedActivity.class);
                                intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ReleaseTaskDetailActivity.class);
                                intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                                startActivity(intent);
                            }
                        } else if (extraTasks.get(position).task_finish.equals("1")) {
                            if (extraTasks.get(position).task_confirm.equals("0")) {
                                // A finished but unconfirmed task opens the confirm page only for
                                // its creator.
                                if (extraTasks.get(position).create_user_id != null && extraTasks.get(position).create_user_id.equals(user_id)) {
                                    Intent intent = new Intent(context, ConfirmExtraTaskActivity.class);
                                    intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, ReleaseTaskDetailActivity.class);
                                    intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                                    startActivity(intent);
                                }
                            } else if (extraTasks.get(position).task_confirm.equals("1")) {
                                Intent intent = new Intent(context, ReleaseTaskDetailActivity.class);
                                intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                                startActivity(intent);
                            }
                        }
                    }
                    // The popup closes on every click, even when no status matches and nothing is
                    // started.
                    pw_overlay_top.dismiss();
                }
            });
            return convertView;
        }
    }

    static class ViewHolder {
        public TextView tv_node_name;
        public TextView tv_markTaskNum;
        public TextView tv_status;
        public LinearLayout ll_item_overlays_node;
        public TextView tv_node_tag;
    }

    /**
     * Serializable lets instances be passed as Intent extras.
     */
    public class Mark implements Serializable {
        public String mime_mark_id;
        public String user_id;
        public int color;
        public int page;
        public String mark_type;
        public float loc_x;
        public float loc_y;
        public float wide;
        public float length;
        public String comment;
        public String file_name;
    }
}
