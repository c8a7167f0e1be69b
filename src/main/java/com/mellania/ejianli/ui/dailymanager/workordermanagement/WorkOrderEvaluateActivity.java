/*
 * Collects a work-order evaluation and uploads it: three star ratings from 0 to 5, optional text,
 * and any photos or videos the user attaches. onCreate reads the order id and stored token, binds
 * views, wires clicks and builds the three star rows. Star taps write the score fields and rebuild
 * their row. Picked media is added in two places at once: photoVideoPaths holds the paths and
 * ll_photo_list holds the thumbnails. evaluateNet sends the scores, text, order id and files as a
 * multipart request with the token as the Authorization header. When the server returns errcode
 * "200", the screen sets RESULT_OK and finishes.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lling.photopicker.PhotoPickerActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 工单评价
 */

public class WorkOrderEvaluateActivity extends BaseActivity {

    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title;

    private LinearLayout ll_reaction_speed;//响应速度
    private LinearLayout ll_profess_level;//专业水平
    private LinearLayout ll_service;//服务态度
    private EditText edit_content;//评价的具体内容
    private TextView tv_photo;
    private LinearLayout ll_photo_list;
    private ImageView iv_take_photo;
    private TextView tv_robbing;//确认评价
    private LinearLayout ll_all;

    /**
     * Scores start at 0, meaning unrated, and are set to 1–5 by star taps. addEvaluateView reads
     * them to decide which stars are filled, and evaluateNet sends them as decimal strings.
     */
    private int speed_score = 0;
    private int professional_score = 0;
    private int service_score = 0;


    //1.获取token
    private String token;

    //2.工单ID
    private String  work_order_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_work_order_evaluate, R.id.rl_top, 0);
        //1.获取Intent数据并找到布局文件中的控件
        fetchIntent();
        // bindViews must run before setListener and addEvaluateView, because both use the views it
        // assigns.
        bindViews();
        //2.设置事件监听
        setListener();


        //3.动态生成星星评价控件
        addEvaluateView(ll_reaction_speed,"1");
        // The type strings "1", "2" and "3" choose which score field a row reads and writes. All
        // scores are 0 here, so each row first shows five empty stars.
        addEvaluateView(ll_profess_level,"2");
        addEvaluateView(ll_service,"3");
    }

    /**
     * 获取控件
     */
    private void bindViews(){

        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_reaction_speed = (LinearLayout) findViewById(R.id.ll_reaction_speed);
        ll_profess_level = (LinearLayout) findViewById(R.id.ll_profess_level);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        edit_content = (EditText) findViewById(R.id.edit_content);
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        tv_robbing = (TextView) findViewById(R.id.tv_robbing);
    }

    /**
     * 获取Intent
     */
    private void fetchIntent(){
        // The id is read once and sent unchanged as work_order_id with every submit.
        work_order_id = getIntent().getStringExtra("work_order_id");
        // The token falls back to an empty string when none is stored. It is later sent as the
        // Authorization header value exactly as stored, with nothing added.
        token = SpUtils.getInstance(this).getString("token","");
    }

    /**
     * 设置事件监听
     */
    private void setListener(){
        // The activity itself is the listener for all three views, and onClick tells them apart by
        // view id.
        iv_back.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        tv_robbing.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids other than these three fall through and do nothing here, after the base class has
        // handled the click.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_robbing:
                //确认评价
                evaluateNet();

                break;

            case R.id.iv_take_photo:
                //点击添加图片
                showPhotoOrVideo();
                break;

        }
    }

    /**
     * 评价信息联网请求
     */
    private void evaluateNet(){
        Map<String,String> mParams = new HashMap<>();
        // A blank or whitespace-only text leaves the appraise_content key out of the request
        // entirely, rather than sending an empty value.
        if(!TextUtils.isEmpty(edit_content.getText().toString().trim())){
            mParams.put("appraise_content",edit_content.getText().toString().trim());
        }

        // Each stored path becomes a File, in the order it was added. All of them go out under the
        // single part name "file".
        List<File> allFiles = new ArrayList<File>();
        if(photoVideoPaths!=null&&photoVideoPaths.size()>0){
            for(int i=0;i<photoVideoPaths.size();i++){
                allFiles.add(new File(photoVideoPaths.get(i)));
            }
        }
        mParams.put("work_order_id",work_order_id);//工单ID
        // A score of 4 is sent as "4", and an unrated category is sent as "0"; nothing here stops
        // a submit with zero stars.
        mParams.put("speed_score",""+speed_score);//响应速度
        mParams.put("professional_score",""+ professional_score);//专业水平
        mParams.put("service_score",""+ service_score);//服务态度
        UtilLog.e("tag",""+allFiles.size());
        // The progress dialog stays up until one of the two listeners dismisses it.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        // A new queue is made for each submit, and each callback stops it, so one queue serves
        // exactly one request.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request =new MultipartRequest(ConstantUtils.appraiseWyWorkOrder, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
                mQueue.stop();
                UtilLog.e("TAG", "" + error);

            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Log.e("tag","返回的结果"+response);
                dialog.dismiss();
                mQueue.stop();
                try {
                    // The body must be JSON with both errcode and msg. getString throws if either
                    // key is missing, and that lands in the catch block, which shows the generic
                    // failure toast.
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as the string "200", so a numeric 200 in the JSON also
                    // matches once getString turns it into text.
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "添加成功", true);
                        // The caller gets its own launching Intent back with RESULT_OK.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "" + msg, false);
                    }
                } catch (Exception e) {
                    UtilLog.e("TAG", "" + e);
                    ToastUtils.imgmsg(context, "提交失败", false);
                }
            }
        },"file",allFiles,mParams){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The stored token is the only extra header on the request.
                headers.put("Authorization", token);
                return headers;
            }
        };
        mQueue.add(request);
    }

    //图片或视频路径集合
    private ArrayList<String> photoVideoPaths = new ArrayList<>();
    /**
     * These request codes only route results that come back through onActivityResult. The library
     * video picker reports through its own callback instead.
     */
    private final static  int PICK_PHOTO = 1;
    private final static  int TO_SHIPIN = 2;


    /**
     * 底部弹出PopupWindow，拍照或者选择视频文件
     */
    private void showPhotoOrVideo(){
        final PopupWindow pwPhotoOrVideo = new PopupWindow(context);
        pwPhotoOrVideo.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pwPhotoOrVideo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_photo_or_video, null);
        TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);//拍照或者选择图库
        TextView tv_video = (TextView) view.findViewById(R.id.tv_video);//录像
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        //选择图片
        tv_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pwPhotoOrVideo.dismiss();
                // Each launch allows up to nine picks. Items already added are not counted against
                // this, so the list can grow past nine over several launches.
                int maxNum = 9;
                int selectedMode = 1;
                boolean showCamera = true;

                Intent intent = new Intent(WorkOrderEvaluateActivity.this, PhotoPickerActivity.class);
                intent.putExtra("is_show_camera", showCamera);
                intent.putExtra("select_mode", selectedMode);
                intent.putExtra("max_num", maxNum);
                startActivityForResult(intent, PICK_PHOTO);
            }
        });

        //录像
        tv_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pwPhotoOrVideo.dismiss();
                // The first button records a new video with the system camera, and the result
                // comes back as TO_SHIPIN. The second button opens the library picker.
                Util.showDialog(context, "选择视频方式？", "拍摄", "视频", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent("android.media.action.VIDEO_CAPTURE");
                        i.putExtra("android.intent.extra.videoQuality", 1);//1:高清 0：低清
                        startActivityForResult(i, TO_SHIPIN);
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showVideoPicker();
                    }
                });
    }
});

        //取消
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pwPhotoOrVideo.dismiss();
            }
        });

        // The screen is dimmed to 0.7 while the popup is open, and the dismiss listener below sets
        // it back to 1.
        Util.setScreenAlpha(this, 0.7f);
        pwPhotoOrVideo.setContentView(view);
        // Giving the popup a background drawable, together with focusable and outside-touchable,
        // lets a tap outside or the back key dismiss it.
        pwPhotoOrVideo.setBackgroundDrawable(new BitmapDrawable());
        pwPhotoOrVideo.setFocusable(true);
        pwPhotoOrVideo.setOutsideTouchable(true);
        pwPhotoOrVideo.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // The popup is anchored to the bottom centre of the root layout, shifted 20 pixels to the
        // left.
        pwPhotoOrVideo.showAtLocation(ll_all, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, -20, 0);
        pwPhotoOrVideo.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(WorkOrderEvaluateActivity.this, 1f);
            }
        });
    }

    /**
     * 选择视频
     */
    private void showVideoPicker(){
        // These options configure the library picker with no camera entry and a custom colour for
        // the completion button.
        FunctionOptions options = new FunctionOptions.Builder()
                .setType(2)
                .setSelectMode(1)
                .setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d"))
                .create();
        // The chosen items come back through this callback, not through onActivityResult.
        PictureConfig.getInstance().init(options).openPhoto(WorkOrderEvaluateActivity.this,new PictureConfig.OnSelectResultCallback(){
            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                Log.e("tag",""+resultList.size());
                // Every item chosen here is added as type "2", so it shows the fixed video
                // thumbnail and plays in an external player.
                for(int i=0;i<resultList.size();i++){
                    addPicToList(resultList.get(i).getPath(),"2");
                }
            }

            @Override
            public void onSelectSuccess(LocalMedia resultList) {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        // Only RESULT_OK is handled, so a cancelled picker or recording adds nothing.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case PICK_PHOTO:
                    // The photo picker returns its chosen paths under "picker_result", and each
                    // one is added as an image (type "1").
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("picker_result");
                    for(int i=0;i<mSelectPath.size();i++){
                        addPicToList(mSelectPath.get(i),"1");
                    }
                    break;

                case TO_SHIPIN:
                    //获取视频的路径uri，不是文件路径
                    Uri uriShipin = data.getData();
                    //相当于查询数据库
                    Cursor cursorShipin = getContentResolver().query(uriShipin,null,null,null,null);

                    // The camera returns a content Uri, not a path. The first row of this query
                    // supplies the file path from the DATA column, and only that first row is
                    // read.
                    if(cursorShipin!=null&&cursorShipin.moveToNext()){

                        cursorShipin.getInt(cursorShipin.getColumnIndex(MediaStore.Images.Media._ID));

                        //获取视频文件的路径
                        String shipinFilePath = cursorShipin.getString(cursorShipin.getColumnIndex(MediaStore.Images.Media.DATA));

                        addPicToList(shipinFilePath,"2");
                    }
                    // The cursor is closed whether or not a row was found.
                    if(cursorShipin!=null){
                        cursorShipin.close();
                    }
                    break;
            }
        }
    }

    /**
     * 把图片或者视频加到添加图片或视频的集合中，并且显示在ui列表中
     */
    private void addPicToList(final String  path,final String type){
        // The path is recorded before the row is built. The long-press handler later removes it
        // again by matching this same string.
        photoVideoPaths.add(path);

        View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);

        // Each thumbnail is a 50dp square with a 10dp gap on its right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context,50), Util.dip2px(context,50));
        params.rightMargin = Util.dip2px(context,10);

        // This tag is only provisional. The loop after addView replaces every row's tag with its
        // real child index.
        view.setTag(ll_photo_list.getChildCount() - 1);//将ui和文件的路径关联起来

        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        if ("1".equals(type)) {
            ImageLoader.getInstance().displayImage("file://" + path, iv);
        } else if ("2".equals(type)) {
            iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
        }
        //点击显示大图
        view.setOnClickListener(new View.OnClickListener() {//设置图片的点击事件

            @Override
            public void onClick(View v) {
                if ("1".equals(type)) {

                    Intent intent = new Intent(context, ShowBigImage.class);

                    intent.putExtra("url", path);

                    startActivity(intent);

                } else if ("2".equals(type)) {//跳转到指定播放视频的界面

                    Intent intent = new Intent(Intent.ACTION_VIEW);//打开第三方播放器播放视频
                    intent.setDataAndType(Uri.parse("file://" + path), "video/*");

                    Util.openSanfangIntent(context,intent);

                }
            }
        });

        //长按删除文件
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {//长按监听

                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Only the first entry equal to this path is removed, even if the same
                        // path was added more than once.
                        for(int i=0;i<photoVideoPaths.size();i++){
                            if(photoVideoPaths.get(i).equals(path)){
                                photoVideoPaths.remove(i);
                                break;
                            }
                        }
                        // The tag holds this row's current child index. It stays correct because
                        // every add and every delete renumbers all rows. For example, with rows 0,
                        // 1 and 2, deleting row 1 leaves two rows that are renumbered 0 and 1.
                        int index = (Integer) view.getTag();//拿到列表记录

                        ll_photo_list.removeViewAt(index);

                        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {//对列表重新排序

                            // Renumbering here keeps later long-presses from removing the wrong
                            // row.
                            ll_photo_list.getChildAt(i).setTag(i);

                        }
                    }}, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                // Returning true consumes the long press, so lifting the finger does not also
                // run the click listener of this row.
                return true;
            }
        });

        // The row is added at the end of ll_photo_list, so a list with two children makes this row
        // index 2 after the renumber loop.
        ll_photo_list.addView(view,params);

        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {//存放删除的记录对应的索引，便于对列表的记录进行删除

            ll_photo_list.getChildAt(i).setTag( i);

        }
    }



    /**
     * 动态生成对应的评分控件
     * @param linearLayout
     * @param type
     */
    private void addEvaluateView(LinearLayout linearLayout,final String type){
        //1.先清空之前的好评view
        linearLayout.removeViews(1,linearLayout.getChildCount()-1);
        //2.生成几个图片view
        for(int i=1;i<=5;i++){
            final int finalI = i;
            ImageView imageView = new ImageView(this);
            // With a score of 3, stars 1 to 3 get employee_start2 and stars 4 and 5 get
            // employee_start1. A type other than "1", "2" or "3" leaves every star without an
            // image.
            if("1".equals(type)){
                //响应速度
                if(i<=speed_score){
                    imageView.setImageResource(R.drawable.employee_start2);
                }else{
                    imageView.setImageResource(R.drawable.employee_start1);
                }
            }else if("2".equals(type)){
                //专业水平
                if(i<=professional_score){
                    imageView.setImageResource(R.drawable.employee_start2);
                }else{
                    imageView.setImageResource(R.drawable.employee_start1);
                }
            }else if("3".equals(type)){
                //服务态度
                if(i<=service_score){
                    imageView.setImageResource(R.drawable.employee_start2);
                }else{
                    imageView.setImageResource(R.drawable.employee_start1);
                }
            }
            // The size and padding are raw pixels, not dp, so the stars look larger or smaller
            // depending on screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(86,86);
            imageView.setPadding(20,20,20,20);
            imageView.setLayoutParams(layoutParams);
            // Each tap sets the score and rebuilds the whole row, replacing these views and their
            // listeners. With a score of 1, tapping star 1 resets it to 0. With a score of 3,
            // tapping star 1 sets it to 1.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //点击星星修改对应的评分，再次点击唯一选中的第一颗星则清零
                    if("1".equals(type)){
                        //响应速度
                        if(speed_score==1&&finalI ==1){
                            speed_score=0;
                            addEvaluateView(linearLayout,type);
                        }else{
                            speed_score = finalI;
                            addEvaluateView(linearLayout,type);
                        }
                    }else if("2".equals(type)){
                        //专业水平
                        if(professional_score==1&&finalI ==1){
                            professional_score=0;
                            addEvaluateView(linearLayout,type);
                        }else{
                            professional_score = finalI;
                            addEvaluateView(linearLayout,type);
                        }
                    }else if("3".equals(type)) {
                        //服务态度
                        if(service_score==1&&finalI ==1){
                            service_score=0;
                            addEvaluateView(linearLayout,type);
                        }else{
                            service_score = finalI;
                            addEvaluateView(linearLayout,type);
                        }
                    }
                }
            });
            linearLayout.addView(imageView);
        }
        // Centring vertically lines the new stars up with the child that was kept.
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
    }

}
