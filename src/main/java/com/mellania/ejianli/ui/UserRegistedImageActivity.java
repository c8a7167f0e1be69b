/*
 * Collects photos of identity and qualification documents for one account and uploads them,
 * together with the account fields, to one of four server endpoints. fetchIntent reads the form
 * values from the Intent. Each picture slot is filled from the album or camera: ShowImagePicker
 * opens the picker, and onActivityResult stores the returned path in the field selected by the
 * shared chooseImage index. The submit button routes to registered, changedUser, addAccountID or
 * addAccountIDAgain, depending on addAccount and status. In the sub-account modes "1" and "2",
 * getData first loads the account's existing images, and initPage shows them. In mode "2" those
 * image URLs also fill the editable slots, so a resubmission can tell kept, replaced and removed
 * images apart.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.GetMeInfo;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MD5Utils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener: bindListener registers this for every tappable view, and
 * onClick dispatches on the view id.
 */
public class UserRegistedImageActivity extends BaseActivity {

    /**
     * Preview views for the picture slots, each paired with a String path field below.
     * onActivityResult, initPage and fetchIntent draw into them, and registered and addAccountID
     * may render iv_identity_card1 itself into an upload file.
     */
    private ImageView iv_identity_card1;
    private ImageView iv_identity_card2;
    private ImageView iv_identity_document1;
    private ImageView iv_identity_document2;

    private ImageView iv_user_license1;
    private ImageView iv_user_license2;

    private LinearLayout ll_agreement;
    private ImageView iv_agree;
    private ImageView iv_down_agree_content;
    private Button btn_submit;

    /**
     * Starts true, so submitting works until the user unticks the agreement; onClick refuses every
     * submit path while it is false.
     */
    private boolean isAgree = true;

    /**
     * Any other value, including null when the extra is missing, selects the own-registration
     * flow, where status then picks registered or changedUser.
     */
    private String addAccount;// “1”表示添加子账户，
    // “2”表示重新填写子账户信息

    // 图片的Id标识
    private int chooseImage;
    // 图片路径
    private String picturePath;
    // 获取的图片路径
    private Uri selectedImage;

    /**
     * Root layout, used only as the anchor view when showPop places its popup at the bottom of the
     * window.
     */
    private LinearLayout ll_all;

    private ImageView iv_diploma1;
    private ImageView iv_diploma2;
    private ImageView iv_title_certificate1;
    private ImageView iv_title_certificate2;

    /**
     * Read from the Intent in every mode. registered, changedUser and addAccountID send it only
     * when it is neither null nor empty.
     */
    private String unit_department_id;//单位/部门id
    private String phone;// 注册的手机号码
    private String zone;// 手机号码地区编号
    private String phone_code;// 验证码
    private String user_type_id;// 身份
    private String name;// 姓名
    private String identity_code;// 身份证号码
    private String password;// 密码
    private String sex;// 性别
    private String unit_id;// 选择的公司
    private String speciaty;// 选择的工程类别

    private TextView tv_identity_hint;//身份认证

    /**
     * Each picture slot field holds one of four states: null when the slot was never set, a local
     * file path after picking, a server URL copied in by initPage in mode "2", or "" after the
     * popup's clear option. Which of these a submit method uploads differs per method.
     */
    private String diploma1;
    private String diploma2;
    private String title_certificate1;

    private String title_certificate2;
    // 认证文件
    // 身份认证
    private String identity_card1;
    private String identity_card2;
    private String identity_document1;
    private String identity_document2;
    // 资格认证
    private String user_license1;
    private String user_license2;

    /**
     * These three travel with user_type_id. When user_type_id is null or empty, every request
     * sends user_type_id "0" plus all three, even if null; otherwise leader and kind are added
     * only when non-empty, and user_type_name is not sent.
     */
    private String user_type_name;//用户类别名称
    private String leader;//安管负责人
    private String kind;//安管类别

    /**
     * Set only in the sub-account modes: from preferences in mode "1", from the Intent in mode
     * "2". getData and addAccountIDAgain send it.
     */
    private String user_id;//用户id
    /**
     * Read from the Intent. The value "2" makes fetchIntent prefill from the stored user and makes
     * the own-registration submit call changedUser instead of registered.
     */
    private String status;//审核状态

    private String companytype;//公司类型

    private LinearLayout ll_user_license;//无照无证布局

    /**
     * Filled by getData's success callback and read only by initPage, which runs right after it is
     * assigned.
     */
    private GetMeInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_user_registed_image);
        ActivityCollector.addActivity(this);
        // 先绑定控件，fetchIntent中需要显示已有图片
        bindViews();
        // fetchIntent sets addAccount, status and the form fields. bindListener and the mode check
        // below both read addAccount, so it must run before them.
        fetchIntent();
        bindListener();
        // initData replaces a null unit_id or speciaty with "0", so the requests that send these
        // unconditionally never send null for them.
        initData();


        // Only the sub-account modes fetch existing images from the server. The identity hint is
        // hidden there, because the identity card and diploma views are display-only in these
        // modes: bindListener gives them no listener.
        if ("1".equals(addAccount) || "2".equals(addAccount)) {//获取照片
            getData();
            tv_identity_hint.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each picture case stores its slot number in chooseImage before opening a picker or
        // popup, because onActivityResult reads that field when the picker returns.
        int id = v.getId();
        switch (id) {
            case R.id.btn_submit://提交
                // The route is chosen by addAccount first and status second. "1" goes to
                // addAccountID and "2" to addAccountIDAgain; otherwise status "2" goes to
                // changedUser, and any other status, including null, goes to registered.
                if (isAgree) {
                    if ("1".equals(addAccount)) {// 添加子账户
                        addAccountID();
                    } else if ("2".equals(addAccount)) {// 重新填写子账号信息

                        addAccountIDAgain();

                    } else {

                        if (status != null && status.equals("2")) {

                            changedUser();

                        } else {

                            registered();

                        }


                    }
                } else {
                    Toast.makeText(getApplicationContext(), "请阅读并同意相关服务条款和隐私政策", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_identity_document1://安全证书证正面
                // 设置传递图片ID
                chooseImage = 5;
                // In the sub-account modes, a slot that already has a value opens the
                // view/replace/clear popup instead of the picker. An empty slot, or any slot
                // outside those modes, goes straight to the picker.
                if ("1".equals(addAccount) || "2".equals(addAccount)) {// 添加子账号/重新填写账户资料
                    if (!TextUtils.isEmpty(identity_document1)) {
                        showPop(chooseImage, identity_document1);

                    } else {
                        //选择图片
                        ShowImagePicker(chooseImage);
                    }
                } else {
                    //选择图片
                    ShowImagePicker(chooseImage);
                }


                break;
            case R.id.iv_identity_document2://安全证书证反面
                // 设置传递图片ID
                chooseImage = 6;
                if ("1".equals(addAccount) || "2".equals(addAccount)) {// 添加子账号/重新填写账户资料
                    if (!TextUtils.isEmpty(identity_document2)) {
                        showPop(chooseImage, identity_document2);

                    } else {
                        //选择图片
                        ShowImagePicker(chooseImage);
                    }
                } else {
                    //选择图片
                    ShowImagePicker(chooseImage);
                }

                break;
            case R.id.iv_agree://同意协议
                // Flips the flag and swaps the checkbox drawable to match; no other state depends
                // on it until the next submit.
                isAgree = !isAgree;
                if (isAgree) {
                    iv_agree
                            .setBackgroundResource(R.drawable.chedked_agree);
                } else {
                    iv_agree
                            .setBackgroundResource(R.drawable.notchecked);
                }
                break;
            case R.id.iv_down_agree_content://隐私政策
                // Opens the shared web view screen on the legal terms URL, with a fixed title;
                // nothing here changes the form.
                Intent intent = new Intent(this, BaseShowWebViewActivity.class);
                intent.putExtra("url", ConstantUtils.legalInstrument);
                intent.putExtra("title", "法律条款");
                startActivity(intent);
                break;
            case R.id.iv_identity_card1://身份证正面
                // 设置传递图片ID
                chooseImage = 3;
                //选择图片
                ShowImagePicker(chooseImage);
                break;
            case R.id.iv_identity_card2://身份证反面
                // 设置传递图片ID
                chooseImage = 4;
                //选择图片
                ShowImagePicker(chooseImage);
                break;
            case R.id.iv_user_license1:// 无照证书正面
                // Like slots 5 to 8, the user license pair gets the popup only when a sub-account
                // slot already has a value.
                chooseImage = 1;
                if ("1".equals(addAccount) || "2".equals(addAccount)) {// 添加子账号/重新填写账户资料
                    if (!TextUtils.isEmpty(user_license1)) {
                        showPop(chooseImage, user_license1);

                    } else {
                        //选择图片
                        ShowImagePicker(chooseImage);
                    }
                } else {
                    //选择图片
                    ShowImagePicker(chooseImage);
                }
                break;
            case R.id.iv_user_license2:// 无照证反面
                chooseImage = 2;
                if ("1".equals(addAccount) || "2".equals(addAccount)) {// 添加子账号/重新填写账户资料
                    if (!TextUtils.isEmpty(user_license2)) {
                        showPop(chooseImage, user_license2);

                    } else {
                        //选择图片
                        ShowImagePicker(chooseImage);
                    }
                } else {
                    //选择图片
                    ShowImagePicker(chooseImage);
                }
                break;

            case R.id.iv_diploma1:// 毕业证
                // 设置传递图片ID
                chooseImage = 9;
                //选择图片
                ShowImagePicker(chooseImage);
                break;

            case R.id.iv_diploma2:// 毕业证背面
                // 设置传递图片ID
                chooseImage = 10;
                //选择图片
                ShowImagePicker(chooseImage);
                break;

            case R.id.iv_title_certificate1:// 职务证
                // 设置传递图片ID
                chooseImage = 7;
                if ("1".equals(addAccount) || "2".equals(addAccount)) {// 添加子账号/重新填写账户资料
                    if (!TextUtils.isEmpty(title_certificate1)) {
                        showPop(chooseImage, title_certificate1);

                    } else {
                        //选择图片
                        ShowImagePicker(chooseImage);
                    }
                } else {
                    //选择图片
                    ShowImagePicker(chooseImage);
                }

                break;

            case R.id.iv_title_certificate2:// 职务证背面
                // 设置传递图片ID
                chooseImage = 8;
                if ("1".equals(addAccount) || "2".equals(addAccount)) {// 添加子账号/重新填写账户资料
                    if (!TextUtils.isEmpty(title_certificate2)) {
                        showPop(chooseImage, title_certificate2);

                    } else {
                        //选择图片
                        ShowImagePicker(chooseImage);
                    }
                } else {
                    //选择图片
                    ShowImagePicker(chooseImage);
                }

                break;

            default:
                break;
        }
    }

    /**
     * 显示pop对话框
     */
    private void showPop(final int chooseImage, final String mime) {
        // Builds a bottom popup for one filled slot with four actions: view large, replace, clear
        // and cancel. The chooseImage parameter shadows the field, but onClick has just set the
        // field to the same value, so onActivityResult still targets this slot if the user picks a
        // replacement.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);

        // 加载要显示的popWindow的布局
        View view = View.inflate(context, R.layout.pw_apply, null);
        // 初始化布局中的控件

        TextView tv_one = (TextView) view.findViewById(R.id.tv_one);
        TextView tv_two = (TextView) view.findViewById(R.id.tv_two);
        TextView tv_three = (TextView) view.findViewById(R.id.tv_three);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mime is the slot value captured when the popup was built: a server URL after
                // initPage, or a local path after picking. ShowBigImage receives it under the key
                // "url".
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
                pw_timepicker.dismiss();

            }
        });
        tv_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replacement reuses the normal picker; chooseImage still names this slot, so the
                // result overwrites this field and preview.
                ShowImagePicker(chooseImage);
                pw_timepicker.dismiss();

            }
        });
        tv_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing stores "" rather than null. addAccountIDAgain treats the empty string
                // as a removed image and lists the slot in delImgs, while addAccountID skips it.
                // The preview falls back to image_default.
                if (chooseImage == 1) {//开户许可证正面
                    user_license1 = "";
                    iv_user_license1.setImageResource(R.drawable.image_default);


                } else if (chooseImage == 2) {//开户许可证反面
                    user_license2 = "";
                    iv_user_license2.setImageResource(R.drawable.image_default);

                } else if (chooseImage == 5) {//无照证书正面
                    identity_document1 = "";
                    iv_identity_document1.setImageResource(R.drawable.image_default);
                } else if (chooseImage == 6) {//无照证书反面
                    identity_document2 = "";
                    iv_identity_document2.setImageResource(R.drawable.image_default);
                } else if (chooseImage == 7) {//执家证书正面
                    title_certificate1 = "";
                    iv_title_certificate1.setImageResource(R.drawable.image_default);
                } else if (chooseImage == 8) {//执家证书反面
                    title_certificate2 = "";
                    iv_title_certificate2.setImageResource(R.drawable.image_default);
                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // 设置背景颜色变暗
        Util.setScreenAlpha(this, 0.7f);

        // The screen was dimmed to 0.7 alpha just before this; the dismiss listener set below
        // restores 1, so every way of closing the popup, including outside touches, undoes the
        // dimming.
        pw_timepicker.setContentView(view);
        // The popup gets a non-null background together with focusable and outside-touchable, so
        // touches outside the content and the back key can close it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);

        // Anchored to the bottom centre of ll_all, shifted 20 pixels left by the x offset.
        pw_timepicker.showAtLocation(ll_all,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(UserRegistedImageActivity.this, 1f);
            }
        });


    }

    private void getData() {
        // Loads the profile for user_id asynchronously, with a GET that carries the token from
        // preferences ("" if none) as the Authorization header. The form stays usable while the
        // request runs.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).getString("token", "");
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("user_id", user_id);
        // A failed request does nothing, so the views keep their layout images and the slot fields
        // keep their current values.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getMe, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "连接成功" + responseInfo.result.toString());
                try {
                    JSONObject jsObj = new JSONObject(responseInfo.result);
                    String errcode = jsObj.getString("errcode");
                    // The page is updated only when the errcode field parses to 200. Any other
                    // code, or a body without errcode, leaves info and the page unchanged.
                    if (Integer.parseInt(errcode) == 200) {
                        String json = responseInfo.result;
                        UtilLog.e("tag", json);
                        Gson gson = new Gson();
                        // The whole response body, not only its msg part, is mapped onto
                        // GetMeInfo; initPage then reads everything through
                        // info.getMsg().getUser().
                        info = gson.fromJson(json, GetMeInfo.class);

                        initPage();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    private void initPage() {
        // Shows the server images for the fetched profile, with a loading drawable both while
        // loading and on failure. Identity cards and diplomas are only displayed: their path
        // fields are not set, so the submits in these modes never re-upload them from here.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);


        // An empty or null URL shows the loading drawable permanently, which is how a missing
        // identity card or diploma looks on this page.
        if (!TextUtils.isEmpty(info.getMsg().getUser().getIdentity_card1())) {
            bitmapUtils.display(iv_identity_card1, info.getMsg().getUser().getIdentity_card1());

        } else {
            iv_identity_card1.setImageResource(R.drawable.isloading);
        }

        if (!TextUtils.isEmpty(info.getMsg().getUser().getIdentity_card2())) {
            bitmapUtils.display(iv_identity_card2, info.getMsg().getUser().getIdentity_card2());

        } else {
            iv_identity_card2.setImageResource(R.drawable.isloading);
        }

        if (!TextUtils.isEmpty(info.getMsg().getUser().getDiploma1())) {
            bitmapUtils.display(iv_diploma1, info.getMsg().getUser().getDiploma1());

        } else {
            iv_diploma1.setImageResource(R.drawable.isloading);
        }

        if (!TextUtils.isEmpty(info.getMsg().getUser().getDiploma2())) {
            bitmapUtils.display(iv_diploma2, info.getMsg().getUser().getDiploma2());

        } else {
            iv_diploma2.setImageResource(R.drawable.isloading);
        }

        // Only mode "2" copies the six editable URLs into the path fields. addAccountIDAgain later
        // uses the "http" prefix to tell these kept images from newly picked local files, and
        // treats an empty value as a removed slot.
        if ("2".equals(addAccount)) {
            user_license1 = info.getMsg().getUser().getUser_license1();
            user_license2 = info.getMsg().getUser().getUser_license2();
            identity_document1 = info.getMsg().getUser().getIdentity_document1();
            identity_document2 = info.getMsg().getUser().getIdentity_document2();
            title_certificate1 = info.getMsg().getUser().getTitle_certificate1();
            title_certificate2 = info.getMsg().getUser().getTitle_certificate2();

            // A missing URL shows image_default here, the same drawable the popup's clear action
            // uses, so an absent image and a cleared image look alike.
            if (!TextUtils.isEmpty(info.getMsg().getUser().getUser_license1())) {
                bitmapUtils.display(iv_user_license1, info.getMsg().getUser().getUser_license1());

            } else {
                iv_user_license1.setImageResource(R.drawable.image_default);
            }
            if (!TextUtils.isEmpty(info.getMsg().getUser().getUser_license2())) {
                bitmapUtils.display(iv_user_license2, info.getMsg().getUser().getUser_license2());

            } else {
                iv_user_license2.setImageResource(R.drawable.image_default);
            }
            if (!TextUtils.isEmpty(info.getMsg().getUser().getIdentity_document1())) {
                bitmapUtils.display(iv_identity_document1, info.getMsg().getUser().getIdentity_document1());

            } else {
                iv_identity_document1.setImageResource(R.drawable.image_default);
            }
            if (!TextUtils.isEmpty(info.getMsg().getUser().getIdentity_document2())) {
                bitmapUtils.display(iv_identity_document2, info.getMsg().getUser().getIdentity_document2());

            } else {
                iv_identity_document2.setImageResource(R.drawable.image_default);
            }
            if (!TextUtils.isEmpty(info.getMsg().getUser().getTitle_certificate1())) {
                bitmapUtils.display(iv_title_certificate1, info.getMsg().getUser().getTitle_certificate1());

            } else {
                iv_title_certificate1.setImageResource(R.drawable.image_default);
            }
            if (!TextUtils.isEmpty(info.getMsg().getUser().getTitle_certificate2())) {
                bitmapUtils.display(iv_title_certificate2, info.getMsg().getUser().getTitle_certificate2());

            } else {
                iv_title_certificate2.setImageResource(R.drawable.image_default);
            }
        }
    }

    /**
     * 新注册
     */
    private void newRegistered() {

    }

    /**
     * 驳回重新提交
     */
    private void changedUser() {
        // Resubmits the own account when status is "2". It sends the token from preferences as
        // Authorization and no phone, code or password. speciaty goes out as "0", because
        // fetchIntent does not read it in this branch and initData fills the default.
        String url = ConstantUtils.applyUserAgain;
        String token = SpUtils.getInstance(getApplicationContext()).getString("token", null);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        // Logs the user type fields just before they decide the request shape described at the
        // field declarations.
        UtilLog.e("tag", user_type_id + "--" + user_type_name + "--" + leader + "--" + kind);


// 添加参数
        if (!StringUtil.isNullOrEmpty(unit_department_id)) {
            params.addBodyParameter("unit_department_id", unit_department_id);//单位/部门id
        }

        if (StringUtil.isNullOrEmpty(user_type_id)) {
            params.addBodyParameter("user_type_id", "0");
            params.addBodyParameter("user_type_name", user_type_name);//用户类别名称
            params.addBodyParameter("leader", leader);//安管负责人
            params.addBodyParameter("kind", kind);//安管类别
        } else {
            params.addBodyParameter("user_type_id", user_type_id);
            if (!StringUtil.isNullOrEmpty(leader))
                params.addBodyParameter("leader", leader);//安管负责人
            if (!StringUtil.isNullOrEmpty(kind))
                params.addBodyParameter("kind", kind);//安管类别
        }

        params.addBodyParameter("sex", sex);
        params.addBodyParameter("identity_code", identity_code);
        params.addBodyParameter("name", name);
        params.addBodyParameter("speciaty", speciaty);
        if (unit_id != null) {
            params.addBodyParameter("unit_id", unit_id);
        }
        // fetchIntent only displays the stored images for status "2" and leaves these fields null.
        // So only the slots picked again on this screen are uploaded, each as a file part named
        // after its slot.
        if (identity_card1 != null) {
            File file = new File(identity_card1);
            params.addBodyParameter("identity_card1", file);
        }
        if (identity_card2 != null) {
            File file = new File(identity_card2);
            params.addBodyParameter("identity_card2", file);
        }
        if (identity_document1 != null) {
            File file = new File(identity_document1);
            params.addBodyParameter("identity_document1", file);
        }
        if (identity_document2 != null) {
            File file = new File(identity_document2);
            params.addBodyParameter("identity_document2", file);
        }
        if (user_license1 != null) {
            File file = new File(user_license1);
            params.addBodyParameter("user_license1", file);
        }
        if (user_license2 != null) {
            File file = new File(user_license2);
            params.addBodyParameter("user_license2", file);
        }
        if (diploma1 != null) {
            File file = new File(diploma1);
            params.addBodyParameter("diploma1", file);
        }
        if (diploma2 != null) {
            File file = new File(diploma2);
            params.addBodyParameter("diploma2", file);
        }
        if (title_certificate1 != null) {
            File file = new File(title_certificate1);
            params.addBodyParameter("title_certificate1", file);
        }
        if (title_certificate2 != null) {
            File file = new File(title_certificate2);
            params.addBodyParameter("title_certificate2", file);
        }


        HttpUtils httpUtils = new HttpUtils();
        // The dialog is created here but shown from onStart below, unlike the other submit
        // methods, which show it before calling send.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "提交失败,请检查网络");
                Log.i("changeData", e.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as the string "200". On success the Login screen is
                    // started; this method does not finish the current activity. Any other code
                    // shows the server's msg.
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "提交成功");
                        Intent intent = new Intent(UserRegistedImageActivity.this, Login.class);
                        startActivity(intent);
                        Log.e("TAG", responseInfo.result.toString());
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "提交失败");
                }
            }
        });

    }

    /**
     * 注册
     */
    private void registered() {

        // Creates a new account from the fields collected on earlier screens. Unlike the other
        // requests it sends no Authorization header, but it does send phone, zone and the
        // verification code.
        String url = ConstantUtils.registerUser;
        RequestParams params = new RequestParams();
// 添加参数
        if (!StringUtil.isNullOrEmpty(unit_department_id)) {
            params.addBodyParameter("unit_department_id", unit_department_id);//单位/部门id
        }

        params.addBodyParameter("phone", phone);
        params.addBodyParameter("zone", zone);
        params.addBodyParameter("phone_code", phone_code);
        params.addBodyParameter("speciaty", speciaty);
        params.addBodyParameter("name", name);
        params.addBodyParameter("identity_code", identity_code);

        if (StringUtil.isNullOrEmpty(user_type_id)) {
            params.addBodyParameter("user_type_id", "0");
            params.addBodyParameter("user_type_name", user_type_name);//用户类别名称
            params.addBodyParameter("leader", leader);//安管负责人
            params.addBodyParameter("kind", kind);//安管类别
        } else {
            params.addBodyParameter("user_type_id", user_type_id);
            if (!StringUtil.isNullOrEmpty(leader))
                params.addBodyParameter("leader", leader);//安管负责人
            if (!StringUtil.isNullOrEmpty(kind))
                params.addBodyParameter("kind", kind);//安管类别
        }

        try {
            // Only the MD5Utils.encode result of the password is sent. If encoding throws, the
            // password part is omitted and the request still goes out.
            params.addBodyParameter("password", MD5Utils.encode(password));

        } catch (Exception e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sex", sex);

        if (unit_id != null) {
            params.addBodyParameter("unit_id", unit_id);
        }

        // When no slot has a path at all, iv_identity_card1 is rendered as it currently looks into
        // identity_card1.png on external storage, and that file is uploaded as identity_card1. If
        // savebitmap fails it returns null, and no file part is added.
        if (identity_card1 == null && identity_card2 == null && identity_document1 == null && identity_document2 == null && user_license1 == null && user_license2 == null && title_certificate1 == null && title_certificate2 == null && diploma1 == null && diploma2 == null) {

            Bitmap bitmap = createBitmap(iv_identity_card1);
            identity_card1 = savebitmap("identity_card1", bitmap);

        }

        // Presence is tested with != null here. "" never reaches this method, because slots are
        // cleared only through showPop, which the own-registration mode never opens.
        if (identity_card1 != null) {
            File file = new File(identity_card1);
            params.addBodyParameter("identity_card1", file);
        }

        if (identity_card2 != null) {
            File file = new File(identity_card2);
            params.addBodyParameter("identity_card2", file);
        }

        if (identity_document1 != null) {
            File file = new File(identity_document1);
            params.addBodyParameter("identity_document1", file);
        }
        if (identity_document2 != null) {
            File file = new File(identity_document2);
            params.addBodyParameter("identity_document2", file);
        }
        if (user_license1 != null) {
            File file = new File(user_license1);
            params.addBodyParameter("user_license1", file);
        }
        if (user_license2 != null) {
            File file = new File(user_license2);
            params.addBodyParameter("user_license2", file);
        }
        if (title_certificate1 != null) {
            File file = new File(title_certificate1);
            params.addBodyParameter("title_certificate1", file);
        }
        if (title_certificate2 != null) {
            File file = new File(title_certificate2);
            params.addBodyParameter("title_certificate2", file);
        }

        if (diploma1 != null) {
            File file = new File(diploma1);
            params.addBodyParameter("diploma1", file);
        }
        if (diploma2 != null) {
            File file = new File(diploma2);
            params.addBodyParameter("diploma2", file);
        }

        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(this, "正在注册");
        // The dialog is shown before send and dismissed in both callbacks, so a stuck request
        // keeps it on screen until a callback arrives.
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String arg1) {
                dialog.dismiss();
                // On failure the library's message string is shown as-is.
                ToastUtils.shortgmsg(context, arg1.toString());
                Log.e("TAG", arg1.toString() + "-----" + e.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // A JSON parse error is only logged: the dialog is already gone, but no toast
                    // tells the user.
                    if (errcode.equals("200")) {
                        ToastUtils.longmsg(context, "注册成功");
                        Intent intent = new Intent(UserRegistedImageActivity.this, Login.class);
                        startActivity(intent);
                    } else {
                        ToastUtils.longmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * 子账户信息提交，第一次填写
     */
    private void addAccountID() {
        // Adds a sub-account. The only account reference in the request is the Authorization token
        // from preferences; name, sex and identity code are not part of it.
        String url = ConstantUtils.addSubUser;
        RequestParams params = new RequestParams();

        String token = SpUtils.getInstance(this).getString("token", "");
        params.addHeader("Authorization", token);
        params.addBodyParameter("speciaty", speciaty);

        if (!StringUtil.isNullOrEmpty(unit_department_id)) {
            params.addBodyParameter("unit_department_id", unit_department_id);//单位/部门id
        }

        if (StringUtil.isNullOrEmpty(user_type_id)) {
            params.addBodyParameter("user_type_id", "0");
            params.addBodyParameter("user_type_name", user_type_name);//用户类别名称
            params.addBodyParameter("leader", leader);//安管负责人
            params.addBodyParameter("kind", kind);//安管类别
        } else {
            params.addBodyParameter("user_type_id", user_type_id);
            if (!StringUtil.isNullOrEmpty(leader))
                params.addBodyParameter("leader", leader);//安管负责人
            if (!StringUtil.isNullOrEmpty(kind))
                params.addBodyParameter("kind", kind);//安管类别
        }

        if (unit_id != null) {
            params.addBodyParameter("unit_id", unit_id);
        }

        // In mode "1" the identity card and diploma slots are not clickable, so this capture runs
        // whenever none of the six editable slots was picked. The upload then carries a snapshot
        // of the displayed server identity card image.
        if (identity_card1 == null && identity_card2 == null && identity_document1 == null && identity_document2 == null && user_license1 == null && user_license2 == null && title_certificate1 == null && title_certificate2 == null && diploma1 == null && diploma2 == null) {

            Bitmap bitmap = createBitmap(iv_identity_card1);
            identity_card1 = savebitmap("identity_card1", bitmap);

        }

        // TextUtils.isEmpty skips both null slots and slots cleared to "" by the popup, so a
        // cleared slot is simply not sent.
        if (!TextUtils.isEmpty(identity_card1)) {
            File file = new File(identity_card1);
            params.addBodyParameter("identity_card1", file);
        }

        if (!TextUtils.isEmpty(identity_card2)) {
            File file = new File(identity_card2);
            params.addBodyParameter("identity_card2", file);
        }

        if (!TextUtils.isEmpty(identity_document1)) {
            File file = new File(identity_document1);
            params.addBodyParameter("identity_document1", file);
        }
        if (!TextUtils.isEmpty(identity_document2)) {
            File file = new File(identity_document2);
            params.addBodyParameter("identity_document2", file);
        }
        if (!TextUtils.isEmpty(user_license1)) {
            File file = new File(user_license1);
            params.addBodyParameter("user_license1", file);
        }
        if (!TextUtils.isEmpty(user_license2)) {
            File file = new File(user_license2);
            params.addBodyParameter("user_license2", file);
        }
        if (!TextUtils.isEmpty(title_certificate1)) {
            File file = new File(title_certificate1);
            params.addBodyParameter("title_certificate1", file);
        }
        if (!TextUtils.isEmpty(title_certificate2)) {
            File file = new File(title_certificate2);
            params.addBodyParameter("title_certificate2", file);
        }

        if (!TextUtils.isEmpty(diploma1)) {
            File file = new File(diploma1);
            params.addBodyParameter("diploma1", file);
        }
        if (!TextUtils.isEmpty(diploma2)) {
            File file = new File(diploma2);
            params.addBodyParameter("diploma2", file);
        }

        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(this, "正在注册");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String arg1) {
                dialog.dismiss();

                ToastUtils.shortgmsg(context, arg1.toString());
                Log.e("TAG", arg1.toString() + "-----" + e.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On success SwitchAccountActivity is started with addAccount "1". Server
                    // errors show msg, and parse errors are only logged.
                    if (errcode.equals("200")) {
                        Intent intent = new Intent(UserRegistedImageActivity.this, SwitchAccountActivity.class);
                        intent.putExtra("addAccount", "1");
                        startActivity(intent);

                    } else {
                        ToastUtils.longmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 子账户重新编辑填写
     */
    private void addAccountIDAgain() {
        // Resubmits an existing sub-account identified by user_id, which mode "2" takes from the
        // Intent. Only the six editable slots are considered; identity cards and diplomas are not
        // sent.
        UtilLog.e("tag", "addAccountIDAgain");
        String url = ConstantUtils.applySubUserAgain;
        RequestParams params = new RequestParams();

        String token = SpUtils.getInstance(this).getString("token", "");

        params.addHeader("Authorization", token);

        params.addBodyParameter("user_id", user_id);


        // Each editable slot ends in one of three outcomes. A value starting with "http" is an
        // unchanged server image and sends nothing. Any other non-empty value is a local pick and
        // is uploaded as a file. A null or empty value adds the slot name to delImgs.
        List<String> delImgs = new ArrayList<String>();
        if (!TextUtils.isEmpty(identity_document1)) {
            if (!identity_document1.startsWith("http")) {
                File file = new File(identity_document1);
                params.addBodyParameter("identity_document1", file);

            }
        } else {

            delImgs.add("identity_document1");

        }
        if (!TextUtils.isEmpty(identity_document2)) {
            if (!identity_document2.startsWith("http")) {
                File file = new File(identity_document2);
                params.addBodyParameter("identity_document2", file);

            }
        } else {

            delImgs.add("identity_document2");

        }
        if (!TextUtils.isEmpty(user_license1)) {
            if (!user_license1.startsWith("http")) {
                File file = new File(user_license1);
                params.addBodyParameter("user_license1", file);

            }
        } else {

            delImgs.add("user_license1");

        }

        if (!TextUtils.isEmpty(user_license2)) {
            if (!user_license2.startsWith("http")) {
                File file = new File(user_license2);
                params.addBodyParameter("user_license2", file);

            }
        } else {

            delImgs.add("user_license2");

        }

        if (!TextUtils.isEmpty(title_certificate1)) {
            if (!title_certificate1.startsWith("http")) {
                File file = new File(title_certificate1);
                params.addBodyParameter("title_certificate1", file);
            }
        } else {

            delImgs.add("title_certificate1");

        }
        if (!TextUtils.isEmpty(title_certificate2)) {
            if (!title_certificate2.startsWith("http")) {
                File file = new File(title_certificate2);
                params.addBodyParameter("title_certificate2", file);
            }
        } else {

            delImgs.add("title_certificate2");

        }

        // ArrayList.toString gives a bracketed, comma-separated list in slot order. For example,
        // clearing user_license2 and title_certificate1 sends "[user_license2,
        // title_certificate1]", and with nothing removed it sends "[]".
        params.addBodyParameter("delImgs", delImgs.toString());

        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(this, "正在注册");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException e, String arg1) {
                dialog.dismiss();

                ToastUtils.shortgmsg(context, arg1.toString());
                Log.e("TAG", arg1.toString() + "-----" + e.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("TAG", responseInfo.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On success SwitchAccountActivity is started with addAccount "2". Other codes
                    // show the server's msg.
                    if (errcode.equals("200")) {
                        Intent intent = new Intent(context, SwitchAccountActivity.class);
                        intent.putExtra("addAccount", "2");
                        startActivity(intent);

                    } else {
                        ToastUtils.longmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * 选择返回图片地址 此部分是关于选择本地或拍照返回图片地址部分
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed picker leaves every slot unchanged. Request code 1 is the album
        // and 2 the camera, as started by ShowImagePicker; the target slot is whatever chooseImage
        // holds from the last onClick.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 相册
                    String path = AlbumUtils.getAlbumPath(data, context);
                    File xiangceFile = new File(path);
                    // A missing album file shows a toast and returns before picturePath or any
                    // slot is touched.
                    if (!xiangceFile.exists()) {
                        ToastUtils.shortgmsg(context, "当前文件不存在或者无效");
                        return;
                    }
                    picturePath = path;
                    Options opts = new Options();
                    // inSampleSize 2 decodes at half width and half height, a quarter of the
                    // pixels: a 4000×3000 photo is shown as 2000×1500. Only the preview is
                    // reduced; the slot stores the original path, and the full file is uploaded.
                    opts.inSampleSize = 2;
                    Log.i("path", picturePath);
                    // Slot numbers are 1/2 user_license, 3/4 identity_card, 5/6 identity_document,
                    // 7/8 title_certificate and 9/10 diploma; any other value stores nothing.
                    switch (chooseImage) {
                        case 1:
                            user_license1 = picturePath;
                            // If the file cannot be decoded, decodeFile returns null and the
                            // preview is cleared, but the path is still stored and later uploaded.
                            iv_user_license1.setImageBitmap(BitmapFactory.decodeFile(picturePath, opts));
                            break;
                        case 2:
                            user_license2 = picturePath;
                            iv_user_license2.setImageBitmap(BitmapFactory.decodeFile(picturePath, opts));
                            break;
                        case 3:
                            identity_card1 = picturePath;
                            iv_identity_card1.setImageBitmap(BitmapFactory.decodeFile(picturePath, opts));
                            break;
                        case 4:
                            identity_card2 = picturePath;
                            iv_identity_card2.setImageBitmap(BitmapFactory.decodeFile(picturePath, opts));
                            break;
                        case 5:
                            identity_document1 = picturePath;
                            iv_identity_document1.setImageBitmap(BitmapFactory.decodeFile(picturePath, opts));
                            break;
                        case 6:
                            identity_document2 = picturePath;
                            iv_identity_document2.setImageBitmap(BitmapFactory.decodeFile(picturePath, opts));
                            break;
                        case 7:
                            title_certificate1 = picturePath;
                            iv_title_certificate1.setImageBitmap(BitmapFactory.decodeFile(picturePath, opts));
                            break;
                        case 8:
                            title_certificate2 = picturePath;
                            iv_title_certificate2.setImageBitmap(BitmapFactory.decodeFile(picturePath, opts));
                            break;
                        case 9:
                            diploma1 = picturePath;
                            iv_diploma1.setImageBitmap(BitmapFactory.decodeFile(picturePath, opts));
                            break;
                        case 10:
                            diploma2 = picturePath;
                            iv_diploma2.setImageBitmap(BitmapFactory.decodeFile(picturePath, opts));
                            break;
                        default:
                            break;
                    }

                    break;
                case 2:// 拍照
                    // Unlike the album branch, the camera result is not checked for existence, and
                    // the success toast is shown before any decoding.
                    String xiangce = AlbumUtils.getPhoto(data, context);

                    ToastUtils.shortgmsg(context, "拍摄成功");
                    picturePath = xiangce;

                    Options options = new Options();
                    options.inSampleSize = 2;
                    // Same slot mapping as the album branch, with the same half-size preview
                    // decode.
                    switch (chooseImage) {
                        case 1:
                            user_license1 = picturePath;
                            iv_user_license1.setImageBitmap(BitmapFactory.decodeFile(picturePath, options));
                            break;
                        case 2:
                            user_license2 = picturePath;
                            iv_user_license2.setImageBitmap(BitmapFactory.decodeFile(picturePath, options));
                            break;
                        case 3:
                            identity_card1 = picturePath;
                            iv_identity_card1.setImageBitmap(BitmapFactory.decodeFile(picturePath, options));
                            break;
                        case 4:
                            identity_card2 = picturePath;
                            iv_identity_card2.setImageBitmap(BitmapFactory.decodeFile(picturePath, options));
                            break;
                        case 5:
                            identity_document1 = picturePath;
                            iv_identity_document1.setImageBitmap(BitmapFactory.decodeFile(picturePath, options));
                            break;
                        case 6:
                            identity_document2 = picturePath;
                            iv_identity_document2.setImageBitmap(BitmapFactory.decodeFile(picturePath, options));
                            break;
                        case 7:
                            title_certificate1 = picturePath;
                            iv_title_certificate1.setImageBitmap(BitmapFactory.decodeFile(picturePath, options));
                            break;
                        case 8:
                            title_certificate2 = picturePath;
                            iv_title_certificate2.setImageBitmap(BitmapFactory.decodeFile(picturePath, options));
                            break;
                        case 9:
                            diploma1 = picturePath;
                            iv_diploma1.setImageBitmap(BitmapFactory.decodeFile(picturePath, options));
                            break;
                        case 10:
                            diploma2 = picturePath;
                            iv_diploma2.setImageBitmap(BitmapFactory.decodeFile(picturePath, options));
                            break;
                        default:
                            break;
                    }

                    break;
            }
        }
    }

    /**
     * 绑定事件
     */
    private void bindListener() {

        // Identity card and diploma views get listeners only outside the sub-account modes, which
        // keeps them display-only after initPage fills them.
        if (!"1".equals(addAccount) && !"2".equals(addAccount)) {

            iv_identity_card1.setOnClickListener(this);

            iv_identity_card2.setOnClickListener(this);
            iv_diploma1.setOnClickListener(this);
            iv_diploma2.setOnClickListener(this);
        }
        iv_identity_document1.setOnClickListener(this);

        iv_identity_document2.setOnClickListener(this);

        iv_user_license1.setOnClickListener(this);
        iv_user_license2.setOnClickListener(this);
        iv_title_certificate1.setOnClickListener(this);
        iv_title_certificate2.setOnClickListener(this);

        // Submit and both agreement controls are active in every mode.
        btn_submit.setOnClickListener(this);

        iv_down_agree_content.setOnClickListener(this);
        iv_agree.setOnClickListener(this);
    }

    /**
     * 接收值
     */
    private void fetchIntent() {
        // This is the Intent that started the activity. It gets isChecked "1" and is set as the
        // RESULT_OK result right away, so the caller receives OK, with all its original extras
        // plus isChecked, however this screen is left.
        Intent intent = getIntent();
        intent.putExtra("isChecked", "1");

        setResult(RESULT_OK, intent);

        addAccount = intent.getStringExtra("addAccount");
        // Outside the two sub-account modes user_id stays null.
        if ("1".equals(addAccount)) {
            user_id = SpUtils.getInstance(context).getString("user_id", null);
        } else if ("2".equals(addAccount)) {
            user_id = intent.getStringExtra("user_id");//用户id
        }

        status = intent.getStringExtra("status");

        // For status "2" the text fields come from the Intent, and the images come from the stored
        // user. The images are only displayed: the slot fields stay null, so changedUser uploads
        // only what is picked again. A null URL keeps the layout image, and a failed load shows
        // image_default.
        if (status != null && status.equals("2")) {

            name = intent.getStringExtra("name");
            identity_code = intent.getStringExtra("identity_code");
            sex = intent.getStringExtra("sex");
            user_type_id = intent.getStringExtra("user_type_id");
            unit_id = intent.getStringExtra("unit_id");


            user_type_name = intent.getStringExtra("user_type_name");
            leader = intent.getStringExtra("leader");
            kind = intent.getStringExtra("kind");

            // The locally stored user entity from UserTools.getUser supplies the image URLs; it is
            // dereferenced without a null check.
            UserInfo.MsgEntity.UserEntity user = UserTools.getUser(context);

            BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.image_default);
            if (user.getDiploma1() != null) {
                bitmapUtils.display(iv_diploma1, user.getDiploma1());
            }
            if (user.getDiploma2() != null) {
                bitmapUtils.display(iv_diploma2, user.getDiploma2());
            }
            if (user.getUser_license1() != null) {
                bitmapUtils.display(iv_user_license1, user.getUser_license1());
            }
            if (user.getUser_license2() != null) {
                bitmapUtils.display(iv_user_license2, user.getUser_license2());
            }
            if (user.getIdentity_card1() != null) {
                bitmapUtils.display(iv_identity_card1, user.getIdentity_card1());
            }
            if (user.getIdentity_card2() != null) {
                bitmapUtils.display(iv_identity_card2, user.getIdentity_card2());
            }
            if (user.getTitle_certificate1() != null) {
                bitmapUtils.display(iv_title_certificate1, user.getTitle_certificate1());
            }
            if (user.getTitle_certificate2() != null) {
                bitmapUtils.display(iv_title_certificate2, user.getTitle_certificate2());
            }

        } else {
            // 获取身份
            user_type_id = intent.getStringExtra("user_type_id");
            // Both sub-account modes also land here when status is not "2". phone, zone,
            // phone_code and password are read, but only registered sends them.
            phone = intent.getStringExtra("phone");
            zone = intent.getStringExtra("zone");
            phone_code = intent.getStringExtra("phone_code");
            speciaty = intent.getStringExtra("speciaty");

            name = intent.getStringExtra("name");
            identity_code = intent.getStringExtra("identity_code");
            password = intent.getStringExtra("password");

            sex = intent.getStringExtra("sex");
            unit_id = intent.getStringExtra("unit_id");

            user_type_name = intent.getStringExtra("user_type_name");
            leader = intent.getStringExtra("leader");
            kind = intent.getStringExtra("kind");
        }

        // Read in every mode, after both branches.
        unit_department_id = intent.getStringExtra("unit_department_id");

        UtilLog.e("tag", "当前的部门id" + unit_department_id);
        Log.i("unit_id", "" + unit_id);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        setBaseTitle("个人信息填写");
        // Only null becomes "0"; an empty string from the Intent is kept as is.
        if (unit_id == null) {
            unit_id = "0";
        }
        if (speciaty == null) {
            speciaty = "0";
        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        // Looks up every view the other methods touch. fetchIntent, bindListener and initPage all
        // dereference these fields, so onCreate calls this first.
        iv_identity_card1 = (ImageView) findViewById(R.id.iv_identity_card1);
        iv_identity_card2 = (ImageView) findViewById(R.id.iv_identity_card2);

        iv_identity_document1 = (ImageView) findViewById(R.id.iv_identity_document1);
        iv_identity_document2 = (ImageView) findViewById(R.id.iv_identity_document2);

        ll_user_license = (LinearLayout) findViewById(R.id.ll_user_license);//和照证布局
        iv_user_license1 = (ImageView) findViewById(R.id.iv_user_license1);
        iv_user_license2 = (ImageView) findViewById(R.id.iv_user_license2);

        iv_diploma1 = (ImageView) findViewById(R.id.iv_diploma1);// 毕业证
        iv_diploma2 = (ImageView) findViewById(R.id.iv_diploma2);

        iv_title_certificate1 = (ImageView) findViewById(R.id.iv_title_certificate1);// 职位证
        iv_title_certificate2 = (ImageView) findViewById(R.id.iv_title_certificate2);

        ll_agreement = (LinearLayout) findViewById(R.id.ll_agreement);
        iv_agree = (ImageView) findViewById(R.id.iv_agree);

        iv_down_agree_content = (ImageView) findViewById(R.id.iv_down_agree_content);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        tv_identity_hint = (TextView) findViewById(R.id.tv_identity_hint);//身份认证


        ll_all = (LinearLayout) findViewById(R.id.ll_all);
    }

    /**
     * 显示选择器
     *
     * @param imageIndex
     */
    private void ShowImagePicker(int imageIndex) {
        // Offers album or camera in a two-button dialog. Results return to onActivityResult with
        // request code 1 or 2, and the slot is taken from the chooseImage field set by the caller.
        Util.showDialog(context, "选择图片方式", "相册", "拍照",
                new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ACTION_PICK on the external images collection lets the user choose one
                        // image; AlbumUtils.getAlbumPath turns the returned data into a file path.
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        // 调用系统相册，获取图片信息
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        // 将数据返回到本Activity中去
                        startActivityForResult(intent, 1);

                    }
                },
                new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera is started only while external storage is mounted; otherwise
                        // a toast is shown, and no result will arrive.
                        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            ToastUtils.shortgmsg(context, "SD卡不可用！");
                        } else {
                            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(camera, 2);
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so the collector holds this activity only while it
        // is alive.
        ActivityCollector.removeActivity(this);
    }

    private Bitmap createBitmap(View v) {
        // Draws the view as it currently looks into an ARGB_8888 bitmap at its laid-out size, 4
        // bytes per pixel: a 600×400 view takes 960,000 bytes. The view must already be laid out,
        // because a zero width or height makes Bitmap.createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    private String savebitmap(String imagename, Bitmap bmp) {

        // Always the same name in the external storage root, so repeated submits overwrite
        // identity_card1.png rather than adding files. createNewFile simply returns false when the
        // file already exists, and FileOutputStream then truncates it.
        File f = new File(Environment.getExternalStorageDirectory(), imagename + ".png");
        try {
            f.createNewFile();
            FileOutputStream fOut = null;

            fOut = new FileOutputStream(f);

            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);

            fOut.flush();

            fOut.close();
        } catch (IOException e) {

            e.printStackTrace();
            // Returning null tells the caller that no file was written; the submit methods then
            // leave identity_card1 null and add no part for it.
            return null;
        }
        return f.getPath();
    }

}
