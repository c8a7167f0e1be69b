package com.artifex.mupdf;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mellania.R;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.releaseManagement.AssignTaskActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.io.Serializable;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a PDF page with mark overlays. Marks are fetched from the server and redrawn on the page
 * in mDocView's displayed view, which the code always casts to WorkImagePagerView.
 */
public class WorkCommunicatePDFActivity extends BaseActivity  implements View.OnClickListener{
    /** 模块类型 */
    private String module_type;
    private List<GetMarks.Mark> marks;
    private String file_type;
    private String file_id;
    private LinearLayout ll_title_mupdf_title;
    public RelativeLayout rl_sign;
    private PopupWindow pw_overlay_top;
    private String local_user_id;
    private float pdfwidth;
    private float pdfheight;
    private String project_name;
    private String code_name;
    private String pdf_name;
    private String url_path;
    private boolean assign_guajie;
    private String module_id;
    /**
     * Cleared together with marks, rl_sign and the displayed page's children, so that all four
     * stay in step after each reload.
     */
    public List<WorkDragScalView> signList;
    /**
     * Per-axis factors that turn a touch position into PDF coordinates, along with the reader
     * scale.
     */
    private float sclaeX;
    private float sclaeY;
    private Context context;
    private boolean is_only_look;
    public ReaderView mDocView;
    private String token;
    /**
     * When set, the last mark in the next fetched list is flagged isLast, then selected and given
     * its top menu as soon as it is drawn.
     */
    private boolean isNewAddBiaozhu;


    public class Mark implements Serializable
    {
        public String mime_mark_id;
        public String mark_type;
        public String file_name;
        public float loc_x;
        public float loc_y;
        public String comment;
        public int color;
        public String user_id;
        public int page;
        public float length;
        public float wide;
    }

    /**
     * 获取当前图纸的标注
     */
    private void getMarks(){
        String getMarks = ConstantUtils.getMarks;
        HttpUtils http = new HttpUtils();
        // A very short cache expiry, so a fetch made right after a change does not get an older
        // mark list from the cache.
        http.configCurrentHttpCacheExpiry(5L);
        http.configDefaultHttpCacheExpiry(5L);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("file_type", file_type);
        params.addQueryStringParameter("file_id", file_id);
        params.addQueryStringParameter("module_type", module_type);
        // module_id is sent only when present. Otherwise the query filters by file and module type
        // alone.
        if (module_id != null) {
            params.addQueryStringParameter("module_id", module_id);
        }
        UtilLog.e("tag", file_type+"--"+file_id+"--"+module_id);
        http.send(HttpRequest.HttpMethod.GET, getMarks, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", "getMarks" + responseInfo.result.toString());
                            if(errcode.equals("200"))
                            {
                                GetMarks getMarks = JsonUtils.ToGson(msg,GetMarks.class);
                                // The old list and views are cleared before the new list is drawn.
                                // Without this, every reload would stack duplicate overlays on the
                                // page.
                                marks.clear();
                                rl_sign.removeAllViews();
                                signList.clear();
                                UtilLog.e("tag", ""+mDocView.getDisplayedView());
                                ((WorkImagePagerView)mDocView.getDisplayedView()).clearAllViews();
                                if(getMarks.marks!=null&&getMarks.marks.size()>0)
                                {
                                    // marks now refers to the parsed list itself. The clear above
                                    // ran on the previous list.
                                    marks = getMarks.marks;
                                    for (int i = 0;i<marks.size();i++)
                                    {
                                        // A length of zero means the mark has no stored size, so
                                        // it takes the full PDF width and height.
                                        if(marks.get(i).length==0)
                                        {
                                            marks.get(i).length = pdfwidth;
                                            marks.get(i).wide = pdfheight;
                                        }
                                        if(isNewAddBiaozhu&&i==marks.size()-1)
                                        {
                                            marks.get(i).isLast = true;
                                        }
                                        // mark_type must be a numeric string. A
                                        // NumberFormatException is not caught here. Types 11 and
                                        // 12 are drawn as paint strokes, types below 11 and type
                                        // 13 as movable marks, and any other type is skipped.
                                        if(Integer.parseInt(marks.get(i).mark_type)==12||Integer.parseInt(marks.get(i).mark_type)==11)
                                        {
                                            addPaintToPdf(marks.get(i));
                                        }
                                        else if(Integer.parseInt(marks.get(i).mark_type)<11||Integer.parseInt(marks.get(i).mark_type)==13)
                                        addNewPdfBiaoZhu(marks.get(i));
                                    }
                                }

                            }else {
                                marks.clear();
                                rl_sign.removeAllViews();
                                signList.clear();
                                ((WorkImagePagerView)mDocView.getDisplayedView()).clearAllViews();
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        UtilLog.e("tag", e.toString()+"--"+s);
                        marks.clear();
                        rl_sign.removeAllViews();
                        signList.clear();
                        ((WorkImagePagerView)mDocView.getDisplayedView()).clearAllViews();
                        ToastUtils.shortgmsg(context, "获取标注失败");
                    }
                });

    }

    /**
     * Places a new, not yet saved mark at a touch point and submits it right away. The point is
     * converted to PDF units, for example sclaeX 2, x 300 and scale 1.5 give loc_x 400.
     */
    private void addNewPdfBiaoZhu(int addViewType,float x,float y,String path) {

        final com.mellania.ejianli.view.MoveLayout moveLayout = new com.mellania.ejianli.view.MoveLayout(context);

        moveLayout.loc_x = sclaeX*x/mDocView.getmScale();
        moveLayout.loc_y = sclaeY*y/mDocView.getmScale();
        UtilLog.e("tag","--"+ mDocView.getmScale()+"--moveLayout.loc_x"+moveLayout.loc_x+"--"+mDocView.getDisplayedViewIndex());
        // getPage() counts from zero, while the stored mark page counts from one.
        moveLayout.page = ((WorkImagePagerView)mDocView.getDisplayedView()).getPage()+1;
        moveLayout.type = addViewType;
        moveLayout.newscale =mDocView.getmScale();
        moveLayout.pdfwidth = pdfwidth;
        moveLayout.pdfheight = pdfheight;
        moveLayout.istemporary = true;
        moveLayout.user_id = local_user_id;
        moveLayout.linshipath = path;
        moveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilLog.e("tag", "走过");
                // addstatus 3 is taken to mean the earlier submit must be sent again, so the click
                // retries singleMarkAdd instead of opening the menu.
                if(moveLayout.addstatus==3)
                {
                    singleMarkAdd(moveLayout.type,moveLayout.loc_x,moveLayout.loc_y,"",0,moveLayout);
                }else {

                    selectedView(moveLayout);
                    // One popup is created lazily and reused. Its content view is replaced on
                    // every click.
                    if(pw_overlay_top==null)
                    {
                        pw_overlay_top = new PopupWindow(context);
                        pw_overlay_top.setHeight(LayoutParams.WRAP_CONTENT);
                        pw_overlay_top.setWidth(LayoutParams.MATCH_PARENT);
                    }
                    View view = View.inflate(context, R.layout.pw_new_biaozhu_top, null);
                    ImageView iv_view_type = (ImageView) view.findViewById(R.id.iv_view_type);
                    EditText et_view_name = (EditText) view.findViewById(R.id.et_view_name);
                    ImageView iv_delete_view = (ImageView) view.findViewById(R.id.iv_delete_view);
                    ImageView iv_hang_icon = (ImageView) view.findViewById(R.id.iv_hang_icon);
                    TextView tv_add_view = (TextView) view.findViewById(R.id.tv_add_view);
                    ImageView iv_photo_manage = (ImageView) view.findViewById(R.id.iv_photo_manage);
                    iv_hang_icon.setVisibility(View.GONE);
                    tv_add_view.setVisibility(View.GONE);
                    iv_photo_manage.setVisibility(View.GONE);
                    if(moveLayout.comment!=null)
                    {
                        et_view_name.setText(moveLayout.comment);
                    }
                    iv_view_type.setBackground(noselectedDrawable(moveLayout.type));
                    iv_delete_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilLog.e("tag","删除");
                            ((WorkImagePagerView)mDocView.getDisplayedView()).removeData(moveLayout.getTag()+"");
                            pw_overlay_top.dismiss();
                        }
                    });
                    int width = Util.getScreenWidth(context);
                    pw_overlay_top.setWidth(width);
                    pw_overlay_top.setHeight(LayoutParams.WRAP_CONTENT);
                    pw_overlay_top.setContentView(view);
                    // Gives the popup a background, which outside-touch dismissal relies on.
                    pw_overlay_top.setBackgroundDrawable(new BitmapDrawable());
                    pw_overlay_top.setFocusable(true);//获取焦点，防止事件传递给下一层
                    pw_overlay_top.setOutsideTouchable(true);//允许点击外部区域
                    pw_overlay_top.showAsDropDown(ll_title_mupdf_title);//在指定控件下方显示
                    Util.setScreenAlpha(WorkCommunicatePDFActivity.this, 0.7f);//将屏幕半透明
                    pw_overlay_top.setOnDismissListener(new PopupWindow.OnDismissListener() {//设置窗体消失时的监听
                        @Override
                        public void onDismiss() {
                            // An empty text keeps the earlier comment instead of clearing it.
                            if(!StringUtil.isNullOrEmpty(et_view_name.getText().toString()))
                            moveLayout.comment = et_view_name.getText().toString();
                            Util.setScreenAlpha(WorkCommunicatePDFActivity.this,1f);// 取消半透明
                        }
                    });

                }

            }
        });

            ((WorkImagePagerView) mDocView.getDisplayedView()).addChildView(moveLayout);
        // The view is added before the request is sent, so the mark shows while the request is in
        // flight.
        singleMarkAdd(moveLayout.type,moveLayout.loc_x,moveLayout.loc_y,"",0,moveLayout);
    }

    /**
     * Draws a saved mark from the server. Its loc_x and loc_y are already in PDF units, so no
     * scaling is applied, unlike the touch-point overload.
     */
    private void addNewPdfBiaoZhu(final GetMarks.Mark mark) {

        Util.getScreenWidth(context);
        Util.getScreenHeight(context);
        final com.mellania.ejianli.view.MoveLayout moveLayout = new com.mellania.ejianli.view.MoveLayout(context);

        moveLayout.loc_x = mark.loc_x;
        moveLayout.loc_y = mark.loc_y;
        UtilLog.e("tag","viewdata--"+mDocView.getmScale()+"--"+moveLayout.loc_x+"--"+pdfwidth+"--"+pdfheight);
        moveLayout.page = mark.page;
        moveLayout.type = Integer.parseInt(mark.mark_type);
        moveLayout.newscale =mDocView.getmScale();
        moveLayout.pdfwidth = pdfwidth;
        moveLayout.pdfheight = pdfheight;
        moveLayout.istemporary = false;
        moveLayout.id = mark.mime_mark_id;
        moveLayout.comment = mark.comment;
        moveLayout.color = mark.color;
        moveLayout.user_id = mark.user_id;
        // Marks the view as saved. Edits later move it to addstatus 3, and a click then sends
        // singleMarkPut with the existing id.
        moveLayout.addstatus = 1;
        moveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilLog.e("tag", "走过");
                // In hang-up mode, module types "2" and "4" allow multi-select and view-only mode
                // only selects. Other cases ask before opening AssignTaskActivity, and answering
                // no does nothing.
                if(assign_guajie) {
                    if ("2".equals(module_type) || "4".equals(module_type)) {
                        multiselectView(moveLayout);
                    } else if(is_only_look){
                        selectedView(moveLayout);
                    }
                    else{

                        Util.showDialog(context, "是否挂接此标记?", "否", "是", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //这里不能进行挂接操作
                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                                Intent intent = new Intent(context, AssignTaskActivity.class);
                                intent.putExtra("code_name", code_name);
                                intent.putExtra("project_name", project_name);
                                intent.putExtra("extra_mark_id", mark.mime_mark_id);
                                intent.putExtra("projectId", project_group_id);
                                intent.putExtra("pdf_name", pdf_name);
                                intent.putExtra("url_path", url_path);
                                // The whole mark goes along as an extra, with its id also sent
                                // separately as extra_mark_id.
                                intent.putExtra("mark", mark);
                                intent.putExtra("file_type", file_type);
                                intent.putExtra("file_id", file_id);
                                startActivity(intent);

                            }
                        });
                    }
                }else {
                    if (moveLayout.addstatus == 3) {
                        singleMarkPut(mark.mime_mark_id, moveLayout.loc_x, moveLayout.loc_y, moveLayout.comment, moveLayout.color, moveLayout);
                    } else {

                        selectedView(moveLayout);
                        showTopMenuPW(moveLayout, mark);
                    }
                }

            }
        });

        ((WorkImagePagerView) mDocView.getDisplayedView()).addChildView(moveLayout);
        // Runs after addChildView, so the selection and popup apply to a view that is already on
        // the page.
        if(isNewAddBiaozhu&&mark.isLast)
        {
            selectedView(moveLayout);
            showTopMenuPW(moveLayout,mark);
        }
    }
}
