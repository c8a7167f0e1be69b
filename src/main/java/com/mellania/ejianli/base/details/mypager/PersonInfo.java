/*
 * Shows the signed-in user's profile and lets them replace their avatar and manage ten document
 * photos, each uploaded or deleted through its own HTTP call. onCreate builds the views, fills six
 * parallel index-aligned lists in initDatas, wires click handlers, then getData fetches the
 * profile and initPage fills the views and the path list. A document tap with no stored path opens
 * an album/camera chooser, onActivityResult maps the request code back to a slot, and update or
 * delete change that slot on the server. After a server success those methods set imgPathList and
 * the delete-button visibility, which decide what the next tap does. Avatar changes go through
 * changeUserPic, which also stores the new URL in preferences and the local user table.
 */
package com.mellania.ejianli.base.details.mypager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.GetMeInfo;
import com.mellania.ejianli.db.UserDao;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.monthly.Personal_Profile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息页面
 */

public class PersonInfo extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_user_pic;
    /**
     * Avatar view; a tap opens the full-size picture, while a tap on rl_user_pic opens the picker
     * instead.
     */
    private CircleImageView civ_user_pic;
    private TextView tv_user_name;
    private TextView tv_shenfenzheng;
    private TextView tv_phone;
    private TextView tv_unit_name;
    private TextView tv_gangwei;
    /**
     * Certificate and ID sections that initDatas hides for company accounts (userlevel "10").
     */
    private RelativeLayout rl_biyezhengshu;
    private LinearLayout ll_biyezhengshu;
    private RelativeLayout rl_shenfezheng;
    private LinearLayout ll_shenfenzheng;
    private RelativeLayout rl_jianjie;
    private TextView tv_base_desc;//基本信息 / 管理员信息
    private TextView tv_name_desc;// 姓名   /公司名称
    private RelativeLayout rl_shenfenzheng;//身份证 / 營業執照
    /**
     * Auth token read once in initDatas and sent by getData and update; delete and changeUserPic
     * read it again from preferences.
     */
    String token;
    /**
     * The ten document image slots, collected into imgList in this exact order by initDatas.
     */
    private ImageView iv_user_license1;
    private ImageView iv_user_license2;
    private ImageView iv_diploma1;
    private ImageView iv_diploma2;
    private ImageView iv_identity_card1;
    private ImageView iv_identity_card2;
    private ImageView iv_title_certificate1;
    private ImageView iv_title_certificate2;
    private ImageView iv_identity_document1;
    private ImageView iv_identity_document2;

    /**
     * Delete buttons for the ten slots, paired by index with the image views above.
     */
    private ImageView zy_image1;
    private ImageView zy_image2;
    private ImageView by_image1;
    private ImageView by_image2;
    private ImageView sf_image1;
    private ImageView sf_image2;
    private ImageView zc_image1;
    private ImageView zc_image2;
    private ImageView py_image1;
    private ImageView py_image2;

    /**
     * Request codes for the avatar flow; they stay outside the per-slot ranges 100–109 and
     * 200–209, so onActivityResult never mistakes them for a slot.
     */
    private static final int TO_XIANGCE = 11;//相册
    private static final int TO_ZHAOXIANGJI = 13;//照相机

    /**
     * Base request codes for slot uploads: camera uses 100 + slot index and album uses 200 + slot
     * index.
     */
    private final int TO_ZHAOXIANG_STATE_INDEX = 100;
    private final int TO_XIANCE_START_INDEX = 200;

    /**
     * imgList and the five lists below are parallel: entry i of each belongs to the same document
     * slot, so they must keep the same length and order.
     */
    private List<ImageView> imgList = new ArrayList<ImageView>();

    /**
     * Current image per slot: a server URL after initPage, a local file path after a successful
     * update, and null or empty when the slot holds no image, which is what makes a tap open the
     * picker.
     */
    private List<String> imgPathList = new ArrayList<String>();
    private List<View> imgDeleteList = new ArrayList<View>();
    /**
     * Field names appended to the delete URL, one per slot.
     */
    private List<String> imgDelteUrlList = new ArrayList<String>();
    /**
     * Upload endpoint per slot; the two slots of each document type share one endpoint.
     */
    private List<String> imgUpdateUrlList = new ArrayList<String>();
    /**
     * Multipart field name per slot, which tells apart the two slots that post to the same
     * endpoint.
     */
    private List<String> imgUpdateUrlParameterList = new ArrayList<String>();
    /**
     * Profile response; stays null until getData gets errcode 200.
     */
    private GetMeInfo info;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initDatas adds those views to the lists; bindListener iterates the lists, so it comes
        // after both.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.my_personal_information);
        context = this;
        initView();
        initDatas();
        bindListener();
        //获取个人信息的网络请求
        getData();
    }

    private void initDatas() {
        // Token stays null if preferences hold none, and is then sent as a null Authorization
        // header.
        token = SpUtils.getInstance(context).getString("token", null);
        // Level "10" switches the page to the company variant: new title and labels, and the
        // profile and certificate sections are hidden.
        if(SpUtils.getInstance(context).getString("userlevel",null).equals("10")){
            setBaseTitle("公司信息");
            tv_base_desc.setText("管理员信息");
            rl_jianjie.setVisibility(View.GONE);
            tv_name_desc.setText("公司名称");
            rl_shenfenzheng.setVisibility(View.GONE);
            rl_biyezhengshu.setVisibility(View.GONE);
            ll_biyezhengshu.setVisibility(View.GONE);
            rl_shenfezheng.setVisibility(View.GONE);
            ll_shenfenzheng.setVisibility(View.GONE);
        }else{
            setBaseTitle("个人信息");
        }

        // Order must match imgDeleteList, imgDelteUrlList, imgUpdateUrlList,
        // imgUpdateUrlParameterList and the imgPathList.set calls in initPage.
        imgList.add( iv_user_license1);
        imgList.add( iv_user_license2);
        imgList.add( iv_diploma1);
        imgList.add( iv_diploma2);
        imgList.add( iv_identity_card1);
        imgList.add( iv_identity_card2);
        imgList.add( iv_title_certificate1);
        imgList.add( iv_title_certificate2);
        imgList.add( iv_identity_document1);
        imgList.add( iv_identity_document2);

        // Fills ten null entries so update, delete and initPage can call set(index, ...); set on
        // an empty list would throw IndexOutOfBoundsException.
        for (int i=0;i<10;i++){
            imgPathList.add(null);
        }

        imgDeleteList.add(zy_image1);
        imgDeleteList.add(zy_image2);
        imgDeleteList.add(by_image1);
        imgDeleteList.add(by_image2);
        imgDeleteList.add(sf_image1);
        imgDeleteList.add(sf_image2);
        imgDeleteList.add(zc_image1);
        imgDeleteList.add(zc_image2);
        imgDeleteList.add(py_image1);
        imgDeleteList.add(py_image2);

        imgDelteUrlList.add("user_license1");
        imgDelteUrlList.add("user_license2");
        imgDelteUrlList.add("diploma1");
        imgDelteUrlList.add("diploma2");
        imgDelteUrlList.add("identity_card1");
        imgDelteUrlList.add("identity_card2");
        imgDelteUrlList.add("title_certificate1");
        imgDelteUrlList.add("title_certificate2");
        imgDelteUrlList.add("identity_document1");
        imgDelteUrlList.add("identity_document2");

        // Pairs share one endpoint; for example, slots 2 and 3 both post to updateUserDiploma and
        // differ only by the field name diploma1 or diploma2.
        imgUpdateUrlList.add(ConstantUtils.updateUserLicense);
        imgUpdateUrlList.add(ConstantUtils.updateUserLicense);
        imgUpdateUrlList.add(ConstantUtils.updateUserDiploma);
        imgUpdateUrlList.add(ConstantUtils.updateUserDiploma);
        imgUpdateUrlList.add(ConstantUtils.updateUserIdentityCard);
        imgUpdateUrlList.add(ConstantUtils.updateUserIdentityCard);
        imgUpdateUrlList.add(ConstantUtils.updateUserTitleCertificate);
        imgUpdateUrlList.add(ConstantUtils.updateUserTitleCertificate);
        imgUpdateUrlList.add(ConstantUtils.updateUserIdentityDocument);
        imgUpdateUrlList.add(ConstantUtils.updateUserIdentityDocument);

        imgUpdateUrlParameterList.add("user_license1");
        imgUpdateUrlParameterList.add("user_license2");
        imgUpdateUrlParameterList.add("diploma1");
        imgUpdateUrlParameterList.add("diploma2");
        imgUpdateUrlParameterList.add("identity_card1");
        imgUpdateUrlParameterList.add("identity_card2");
        imgUpdateUrlParameterList.add("title_certificate1");
        imgUpdateUrlParameterList.add("title_certificate2");
        imgUpdateUrlParameterList.add("identity_document1");
        imgUpdateUrlParameterList.add("identity_document2");
    }

    private void bindListener() {
        //点击查看大图
        civ_user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picUrlList = new ArrayList<String>();
                picUrlList.add(info.getMsg().getUser().getUser_pic());
                Util.openBigPicActivity(context,picUrlList,0);
            }
        });

        rl_user_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowImagePicker();
            }
        });

        rl_jianjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonInfo.this, Personal_Profile.class);
                startActivity(intent);
            }
        });

        // index is copied into a final local so each listener keeps its own slot number; only the
        // second dialog button ("是") runs delete, and the first button has no action.
        for (int i=0;i<imgDeleteList.size();i++){
            final int index = i;
            View deleteView = imgDeleteList.get(i);
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.showDialog(context, "是否删除图片?", "否", "是", null, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delete(index);
                        }
                    });
                }
            });
        }

        // Tap on a slot: an empty path opens the album/camera chooser for that slot, otherwise the
        // stored URL or local path opens in the full-size viewer.
        for (int i=0;i<imgList.size();i++){
            final int index = i;
            ImageView iv = imgList.get(i);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = imgPathList.get(index);
                    if (StringUtil.isNullOrEmpty(path)){
                        showUpdateImg(index);
                    }else {
                        ArrayList<String> urlList = new ArrayList<String>();
                        urlList.add(path);
                        Util.openBigPicActivity(context,urlList,0);
                    }
                }
            });
        }
    }


    private void initView() {
        // Plain view lookups; this has to run after the layout is set or findViewById returns
        // null.
        zy_image1 = (ImageView) findViewById(R.id.zy_image1);
        zy_image2 = (ImageView) findViewById(R.id.zy_image2);
        by_image1 = (ImageView) findViewById(R.id.by_image1);
        by_image2 = (ImageView) findViewById(R.id.by_image2);
        sf_image1 = (ImageView) findViewById(R.id.sf_image1);
        sf_image2 = (ImageView) findViewById(R.id.sf_image2);
        zc_image1 = (ImageView) findViewById(R.id.zc_image1);
        zc_image2 = (ImageView) findViewById(R.id.zc_image2);
        py_image1 = (ImageView) findViewById(R.id.py_image1);
        py_image2 = (ImageView) findViewById(R.id.py_image2);

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_shenfenzheng = (TextView) findViewById(R.id.tv_shenfenzheng);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        tv_gangwei = (TextView) findViewById(R.id.tv_gangwei);
        rl_user_pic = (RelativeLayout) findViewById(R.id.rl_user_pic);
        civ_user_pic = (CircleImageView) findViewById(R.id.civ_user_pic);
        rl_biyezhengshu = (RelativeLayout) findViewById(R.id.rl_biyezhengshu);
        ll_biyezhengshu = (LinearLayout) findViewById(R.id.ll_biyezhengshu);
        rl_shenfezheng = (RelativeLayout) findViewById(R.id.rl_shenfezheng);
        ll_shenfenzheng = (LinearLayout) findViewById(R.id.ll_shenfenzheng);
        rl_jianjie = (RelativeLayout) findViewById(R.id.rl_jianjie);
        tv_base_desc = (TextView) findViewById(R.id.tv_base_desc);
        tv_name_desc = (TextView) findViewById(R.id.tv_name_desc);
        rl_shenfenzheng = (RelativeLayout) findViewById(R.id.rl_shenfenzheng);
        iv_user_license1 = (ImageView) findViewById(R.id.iv_user_license1);
        iv_user_license2 = (ImageView) findViewById(R.id.iv_user_license2);
        iv_diploma1 = (ImageView) findViewById(R.id.iv_diploma1);
        iv_diploma2 = (ImageView) findViewById(R.id.iv_diploma2);
        iv_identity_card1 = (ImageView) findViewById(R.id.iv_identity_card1);
        iv_identity_card2 = (ImageView) findViewById(R.id.iv_identity_card2);
        iv_title_certificate1 = (ImageView) findViewById(R.id.iv_title_certificate1);
        iv_title_certificate2 = (ImageView) findViewById(R.id.iv_title_certificate2);
        iv_identity_document1 = (ImageView) findViewById(R.id.iv_identity_document1);
        iv_identity_document2 = (ImageView) findViewById(R.id.iv_identity_document2);

    }

    /**
     * Uploads the file at path for one slot as multipart POST, then updates the slot's local state
     * only when errcode is "200".
     */
    private void update(final int index,final String path) {
        final Dialog dialog = Util.createProgressDialog(context, "正在替换...");
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The field name and endpoint both come from the parallel lists at the same index, so slot
        // 5 posts field identity_card2 to updateUserIdentityCard.
        params.addBodyParameter(imgUpdateUrlParameterList.get(index), new File(path));
        httpUtils.send(HttpRequest.HttpMethod.POST, imgUpdateUrlList.get(index), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                UtilLog.e("tag", responseInfo.result);
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");


                    // errcode is compared as a string, so the response must carry exactly "200".
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "更新成功");
                        // Storing the local path makes the next tap open the viewer instead of the
                        // chooser, and showing the delete button allows removal.
                        imgPathList.set(index,path);
                        imgDeleteList.get(index).setVisibility(View.VISIBLE);
                        BitmapFactory.Options zhaoxiangjiOptions = new BitmapFactory.Options();
                        // inSampleSize 2 decodes at half width and half height, so a 4000x3000
                        // photo becomes 2000x1500, a quarter of the pixels.
                        zhaoxiangjiOptions.inSampleSize = 2;

                        imgList.get(index).setImageBitmap(BitmapFactory.decodeFile(path, zhaoxiangjiOptions));

                        Log.e("TAG", responseInfo.result.toString());
                    } else{
                        ToastUtils.shortgmsg(context, "更新失败");
                    }

                } catch (JSONException e) {
                    // The progress dialog is already dismissed before parsing, so a malformed body
                    // only leaves the slot unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context,"更新失败");
            }
        });
    }

    /**
     * Deletes one slot's image on the server with an HTTP DELETE and clears the slot locally on
     * errcode "200".
     */
    private void delete(final int index) {
        final Dialog dialog = Util.createProgressDialog(context, "正在删除...");
        dialog.show();
        String deleteBehindStr = imgDelteUrlList.get(index);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The slot's field name is appended directly, so slot 3 targets deleteUserImg +
        // "diploma2".
        String url = ConstantUtils.deleteUserImg + deleteBehindStr;
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "删除图片成功");
                        // Reset to the placeholder and a null path, so the next tap on this slot
                        // opens the chooser again.
                        imgList.get(index).setImageResource(R.drawable.isloading);
                        imgPathList.set(index,null);
                        imgDeleteList.get(index).setVisibility(View.GONE);
                    } else {
                        ToastUtils.shortgmsg(context, "删除图片失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failure leaves the slot's image, path and delete button as they were.
                ToastUtils.shortgmsg(context, "与服务器连接不成功");
                dialog.dismiss();
            }
        });
    }

    /**
     * Chooser for one document slot: the first button picks from the album (code 200 + index), the
     * second takes a photo (code 100 + index).
     */
    private void showUpdateImg(final int index){
        Util.showDialog(context, "选择图片方式？", "相册", "拍照", new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                //从相册取值 的页面 startActivityForResult
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");// 相片类型
                startActivityForResult(intent, TO_XIANCE_START_INDEX+index);
            }
        }, new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                //请检查SD卡加载
                String sdStatus = Environment.getExternalStorageState();
                // The camera flow needs mounted external storage; otherwise it only shows a toast
                // and starts nothing.
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(getApplicationContext(),"请确认已经插入SD卡",Toast.LENGTH_LONG).show();

                } else {
                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // For slot 3 the camera request code is 103, which onActivityResult maps back
                    // to index 3.
                    startActivityForResult(getImageByCamera, TO_ZHAOXIANG_STATE_INDEX+index);
                }
            }
        });
    }

    /**
     * Same chooser as showUpdateImg, but for the avatar, with the fixed codes TO_XIANGCE and
     * TO_ZHAOXIANGJI.
     */
    private void ShowImagePicker() {

        Util.showDialog(context, "选择图片方式？", "相册", "拍照", new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                //从相册取值 的页面startActivityForResult
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");// 相片类型
                startActivityForResult(intent, TO_XIANGCE);
            }
        }, new DialogButtonOnClickListener() {
            @Override
            public void onClick(View v) {
                //请检查SD卡加载
                String sdStatus = Environment.getExternalStorageState();
                if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(getApplicationContext(),"请确认已经插入SD卡",Toast.LENGTH_LONG).show();
                } else {

                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    startActivityForResult(getImageByCamera, TO_ZHAOXIANGJI);
                }
            }
        });


    }


    /**
     * Gson target for the msg object of the avatar upload response; only user_pic is read.
     */
    public class UserPic implements Serializable {
        public String user_pic;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so a slot or the avatar changes only when the
        // picker returns RESULT_OK.
        if (resultCode == RESULT_OK) {
            String picture_path = null;
            // Album avatar: the resolved path must point to an existing file, otherwise the method
            // returns before uploading.
            if (requestCode ==TO_XIANGCE) {// 相册中取值
                picture_path = AlbumUtils.getAlbumPath(data, context);
                File file = new File(picture_path);
                if (!file.exists()) {
                    ToastUtils.shortgmsg(context, "当前文件不存在或者无效");
                    return;
                }
                // 设置options，缩小图片
                BitmapFactory.Options zhaoxiangjiOptions = new BitmapFactory.Options();
                zhaoxiangjiOptions.inSampleSize = 2;

                if (picture_path != null) {
                    changeUserPic(picture_path);
                }
                // The picked image is shown at once, before changeUserPic's upload result is
                // known.
                civ_user_pic.setImageBitmap(BitmapFactory.decodeFile(picture_path, zhaoxiangjiOptions));
            } else if (requestCode == TO_ZHAOXIANGJI) {
                // Camera avatar: the photo path is uploaded and decoded without the existence
                // check used for album picks.
                String xiangce = AlbumUtils.getPhoto(data, context);
                picture_path = xiangce;

                BitmapFactory.Options zhaoxiangjiOptions = new BitmapFactory.Options();
                zhaoxiangjiOptions.inSampleSize = 2;

                changeUserPic(picture_path);
                civ_user_pic.setImageBitmap(BitmapFactory.decodeFile(picture_path, zhaoxiangjiOptions));
            }

            // Maps slot request codes back to their index; the avatar codes 11 and 13 match no i,
            // so after an avatar pick this loop does nothing.
            for (int i = 0; i < imgList.size()  ; i++) {
                if (requestCode == TO_XIANCE_START_INDEX + i) {
                    String photoAblumPath = AlbumUtils.getAlbumPath(data, context);

                    File xiangceFile = new File(photoAblumPath);
                    if (!xiangceFile.exists()) {
                        ToastUtils.shortgmsg(context, "当前文件不存在或者无效");
                        // A missing album file stops the whole handler with a toast and no upload.
                        return;
                    }
                    update(i,photoAblumPath);

                }else if(requestCode == TO_ZHAOXIANG_STATE_INDEX + i){
                    // Exceptions while resolving or uploading a camera photo are caught and
                    // printed, so the slot stays unchanged.
                    try {
                        String photoZhaoxiangjiPath = AlbumUtils.getPhoto(data, context);
                        update(i,photoZhaoxiangjiPath);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 更换用户头像
     *
     * @param picture_path
     */
    private void changeUserPic(String picture_path) {
        // Uploads the avatar file as field "head"; on errcode "200" it returns RESULT_OK to the
        // caller, stores the new URL in preferences and in the local user table.
        try {
            String token = SpUtils.getInstance(getApplicationContext()).getString("token", null);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            params.addBodyParameter("head", new File(picture_path));
            httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.updateHead, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    // RESULT_OK is set for the caller only once errcode is "200".
                    String result = responseInfo.result;
                    UtilLog.e("tag", result);
                    JSONObject json;
                    try {
                        json = new JSONObject(responseInfo.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        if (!errcode.equals("200")) {
                            ToastUtils.shortgmsg(context, "上传不成功");
                            return;
                        }
                        setResult(Activity.RESULT_OK);
                        ToastUtils.shortgmsg(context, "上传成功");
                        // The msg field is itself parsed as JSON holding user_pic, the new avatar
                        // URL.
                        UserPic userPic = JsonUtils.ToGson(msg, UserPic.class);
                        // Stored in preferences under "user_pic" so other screens can read the new
                        // avatar URL.
                        SpUtils.getInstance(context).save("user_pic", userPic.user_pic);
                        String user_id = SpUtils.getInstance(context).get("user_id", null);
                        String user_name = SpUtils.getInstance(context).get("user_name", null);
                        UserDao dao = new UserDao(context);
                        // 数据库中已有相同头像则忽略，否则更新
                        if (dao.getUser(user_id) != null) {
                            if (!userPic.user_pic.equals(dao.getUser(user_id).getAvatar())) {
                                dao.addUser(user_id, userPic.user_pic, user_name);
                            }
                        } else {
                            dao.addUser(user_id, userPic.user_pic, user_name);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    UtilLog.e("tag", "上传不成功");
                    ToastUtils.shortgmsg(context, "上传不成功");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getData() {
        // Fetches the profile for the stored user_id; loadStart, loadSuccess and loadNonet switch
        // the base page's loading state.
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String user_id = SpUtils.getInstance(context).getString("user_id", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("user_id", user_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMe, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "连接成功" + responseInfo.result.toString());
                // Loading state is marked successful as soon as any response arrives, before
                // errcode is checked; a later error switches it to loadNonet.
                loadSuccess();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    // Here errcode is parsed as an integer, unlike the string comparisons in the
                    // upload and delete callbacks.
                    if (Integer.parseInt(errcode) == 200) {
                        String result = responseInfo.result;
                        UtilLog.e("tag", result);
                        Gson gson = new Gson();
                        // The whole response body is mapped onto GetMeInfo; initPage then reads
                        // only from info.
                        info = gson.fromJson(result, GetMeInfo.class);
                        initPage();
                    } else {
                        ToastUtils.shortgmsg(context, "网络访问失败，请检查网络连接");
                        loadNonet();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    // A malformed body shows the no-network state, from which onReloadClick can
                    // retry.
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, "网络访问失败，请检查网络连接");
                loadNonet();

            }
        });


    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Fills the text views, the avatar and the ten document slots from info, and replaces every
     * entry of imgPathList with the server URLs.
     */
    private void initPage() {
        // The avatar placeholder is shown while loading and also if loading fails.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
        // 使用xUtils框架进行网络图片的加载
        if (info.getMsg().getUser().getUser_pic() != null) {
            bitmapUtils.display(civ_user_pic, info.getMsg().getUser().getUser_pic());
        }
        // 绑定联系方式
        if (info != null) {
            if (info.getMsg().getUser().getLoginid() != null) {
                tv_phone.setText(info.getMsg().getUser().getLoginid());
            }
        }

        tv_user_name.setText(info.getMsg().getUser().getName());
        String identity_code = info.getMsg().getUser().getIdentity_code();
        // Masks the ID number before display: in an 18-character code the characters at indexes
        // 14–17 become "****", e.g. 110101199001011234 shows as 11010119900101****.
        if (!TextUtils.isEmpty(info.getMsg().getUser().getIdentity_code())) {// 身份证字符串不为空
            if (identity_code.length() == 18) {
                String substring = identity_code.substring(14, 18);
                identity_code = identity_code.replace(substring, "****");
                tv_shenfenzheng.setText(identity_code);//获取的身份证 变成4个*
            } else if (identity_code.length() == 15) {
                String substring = identity_code.substring(11, 15);
                identity_code = identity_code.replace(substring, "****");

                tv_shenfenzheng.setText(identity_code);
            }
        }

        tv_unit_name.setText(info.getMsg().getUser().getUnit_name());
        tv_gangwei.setText(info.getMsg().getUser().getTitle());

        //每一张图片的url
        String user_license1url = info.getMsg().getUser().getUser_license1();
        String user_license2url = info.getMsg().getUser().getUser_license2();
        String diploma1url = info.getMsg().getUser().getDiploma1();
        String diploma2url = info.getMsg().getUser().getDiploma2();
        String identity_card1url = info.getMsg().getUser().getIdentity_card1();
        String identity_card2url = info.getMsg().getUser().getIdentity_card2();
        String identity_document1url = info.getMsg().getUser().getIdentity_document1();
        String identity_document2url = info.getMsg().getUser().getIdentity_document2();
        String title_certificate1url = info.getMsg().getUser().getTitle_certificate1();
        String title_certificate2url = info.getMsg().getUser().getTitle_certificate2();

        // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory for the ten
        // thumbnails, which are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.employee_avatar1) // 设置图片下载期间显示的图片
                .showImageOnFail(R.drawable.employee_avatar1) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Indexes follow imgList order, so 6–7 are the title certificates and 8–9 the identity
        // documents.
        imgPathList.set(0,user_license1url);
        imgPathList.set(1,user_license2url);
        imgPathList.set(2,diploma1url);
        imgPathList.set(3,diploma2url);
        imgPathList.set(4,identity_card1url);
        imgPathList.set(5,identity_card2url);
        imgPathList.set(6,title_certificate1url);
        imgPathList.set(7,title_certificate2url);
        imgPathList.set(8,identity_document1url);
        imgPathList.set(9,identity_document2url);

        for (int i=0;i<imgList.size();i++){
            String path = imgPathList.get(i);
            ImageView iv = imgList.get(i);
            View deleteView = imgDeleteList.get(i);
            // Only slots with a URL get a loaded image and a visible delete button; empty slots
            // hide delete, so a tap there opens the chooser.
            if (! StringUtil.isNullOrEmpty(path)){
                ImageLoader.getInstance().displayImage(path, iv,options);
                deleteView.setVisibility(View.VISIBLE);
            }else {
                deleteView.setVisibility(View.GONE);
            }
        }

    }
}
