/*
 * Shows one payment request approval, fetched by approve_id, and lets the current user approve or
 * reject it. onCreate reads state_form and approve_id from the intent and the stored user_id, then
 * runs bindView, setListener and net in that order; bindView and setListener both branch on
 * state_form, so it must be read first. net() fetches the details, and its success path hands msg
 * to showData. showData fills the field list, the copy and approver rows, the approvers' opinions
 * and, when approve_status is 4, the server attachments. When state_form is 0, the agree and
 * reject buttons post status 3 or 2 with the optional opinion, then finish with RESULT_OK.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowCheckAdapter;
import com.mellania.ejianli.ui.contract.adapter.ShowPersonAdapter;
import com.mellania.ejianli.ui.contract.adapter.ShowTvAdapter;
import com.mellania.ejianli.ui.contract.entity.HtApproveDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.PostEntity;
import com.mellania.ejianli.ui.contract.entity.ShowSetPeopleBean;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.contract.view.MyRecyclerView;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 付款申请详情
 */

public class PaymentRequestMyDetailsActivity extends BaseActivity {
    private MyListView lv_show_tv;
    private MyListView lv_content_tv;
    private MyRecyclerView rlv_check;
    private MyRecyclerView rlv_person;
    private MyCallBack<HtApproveDetailsEntity> callBack;
    private List<String> tv_datas = new ArrayList<>();
    private List<String> tv_contents = new ArrayList<>();
    /**
     * 1 means a request the user started; any other value, default 0, is treated as waiting to be
     * handled, and only 0 wires the agree and reject buttons.
     */
    private int state_form = 0;
    /**
     * Labels in display order; showData appends each value to its label in place, so index i must
     * stay matched to the field appended at that index.
     */
    private String[] tv_title = {"合同名称：", "付款事由：", "付款条件简述：", "付款金额：", "付款方式：", "支付日期：",
            "支付对象：", "开户行：", "银行账户："};
    private List<ShowSetPeopleBean> dataCS = new ArrayList<>();// 抄送
    private List<ShowSetPeopleBean> dataSP = new ArrayList<>();// 审批
    private int approve_id;
    private EditText et_headnote;
    private LinearLayout ll_waite;
    private LinearLayout ll_headnote;
    private LinearLayout ll_headnote_1;
    private LinearLayout ll_afv;
    private String approve_user_id;
    private AddFileView afv;
    private TextView tv_reject;
    private TextView tv_agree;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.payment_request_my_details_activity);
        state_form = getIntent().getIntExtra("state_form", 0);
        approve_id = getIntent().getIntExtra("approve_id", 0);
        // Compared in showData with next_approve_user_id to decide whether the action bar stays
        // visible; defaults to an empty string when nothing is stored.
        approve_user_id = SpUtils.getInstance(context).get("user_id", "");
        bindView();
        setListener();
        initData();
    }

    private void initData() {
        net();
    }

    private void setListener() {
        if (state_form == 0) {
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.shortgmsg(context, "同意");
                    // Status 3 is sent for agree and 2 for reject; netAgree's success toast checks
                    // only for 2, so any other value shows the approval message.
                    netAgree(3);
                }
            });
            tv_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.shortgmsg(context, "拒绝");
                    netAgree(2);
                }
            });
        }
    }

    /**
     * 请求审核
     */
    private void netAgree(final int state) {
        loadStart();
        RequestParams params = new RequestParams();
        params.addBodyParameter("approve_id", approve_id + "");
        params.addBodyParameter("status", state+"");
        // The opinion is added only when the box has text, so an empty box sends no idea parameter
        // at all.
        if (!TextUtils.isEmpty(et_headnote.getText())) {
            params.addBodyParameter("idea", et_headnote.getText().toString());
        }
        ContractNet.INSTANCE.confirmHtAprrove(params, new MyCallBack<PostEntity>() {

            @Override
            public void onMySucess(PostEntity postEntity) {
                loadSuccess();

                if (state==2){
                    ToastUtils.shortgmsg(context,"驳回成功");
                }else {
                    ToastUtils.shortgmsg(context,"通过成功");
                }
                // Reports RESULT_OK to the activity that started this one before closing.
                setResult(RESULT_OK);
                finish();
            }


            @Override
            public void onMyFail(HttpException e, String s) {
                // Clears the loading state on failure too; the screen stays open so the user can
                // tap again.
                loadSuccess();
                ToastUtils.shortgmsg(context, "网络请求异常");
            }
        }, context);
    }

    private void bindView() {
        lv_show_tv = (MyListView) findViewById(R.id.lv_show_tv);
        lv_content_tv = (MyListView) findViewById(R.id.lv_content_tv);
        rlv_check = (MyRecyclerView) findViewById(R.id.rlv_check);
        rlv_person = (MyRecyclerView) findViewById(R.id.rlv_person);
        et_headnote = (EditText) findViewById(R.id.et_headnote);
        ll_headnote = (LinearLayout) findViewById(R.id.ll_headnote);
        ll_headnote_1 = (LinearLayout) findViewById(R.id.ll_headnote_1);
        ll_waite = (LinearLayout) findViewById(R.id.ll_waite);
        ll_afv = (LinearLayout) findViewById(R.id.ll_afv);
        afv = (AddFileView) findViewById(R.id.afv);
        tv_reject = (TextView) findViewById(R.id.tv_reject);
        tv_agree = (TextView) findViewById(R.id.tv_agree);

        // An initiated request hides the opinion input and the action bar; otherwise ll_headnote_1
        // is hidden, which showData also hides when no opinions were recorded.
        if (state_form == 1) {// 发起
            setBaseTitle("申请记录（我发起的）");
            ll_headnote.setVisibility(View.GONE);
            ll_waite.setVisibility(View.GONE);
        } else {// 待审批
            setBaseTitle("申请记录（待处理）");
            ll_headnote_1.setVisibility(View.GONE);
        }

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Repeats the same detail request after a failed load.
        net();
    }

    private void net() {
        loadStart();
        // The callback is built on the first call and reused by every reload.
        if (null == callBack) {
            callBack = new MyCallBack<HtApproveDetailsEntity>() {
                @Override
                public void onMySucess(HtApproveDetailsEntity entity) {
                    loadSuccess();
                    showData(entity.msg);
                }

                @Override
                public void onMyFail(HttpException e, String s) {
                    // Switches to the no-network state, whose reload button leads back to
                    // onReloadClick.
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("approve_id", approve_id + "");
        ContractNet.INSTANCE.getHtApproveDetails(params, callBack, context);
    }

    private void showData(HtApproveDetailsEntity.MsgBean msg) {
        // The id is turned into a string before comparing, e.g. stored "57" and
        // next_approve_user_id 57 give "57", so the bar stays; for any other user it is hidden.
        if (!approve_user_id.equals(msg.next_approve_user_id + "")) {
            ll_waite.setVisibility(View.GONE);
        }
        // 合同名称：
        tv_title[0] += msg.contract_name;
        // 付款事由：
        tv_title[1] += msg.reason;
        // 付款条件简述：
        tv_title[2] += msg.pay_condition_summary;
        // 付款金额：
        if (StringUtil.isHideData(msg.pay_money)){
            // When isHideData is true the raw value gets the 元 suffix as is; otherwise it is
            // formatted by StringUtil.toMoney first.
            tv_title[3] += (msg.pay_money + "元");
        }else {
            tv_title[3] += (StringUtil.toMoney(msg.pay_money) + "元");
        }
        // 付款方式：
        tv_title[4] += msg.pay_method;
        // 支付日期：
        if (StringUtil.isHideData(msg.pay_date)){
            // Raw value when isHideData is true; otherwise it is parsed by TimeTools with the
            // ZI_YMD pattern.
            tv_title[5] += msg.pay_date;
        }else {
            tv_title[5] += TimeTools.parseTime(String.valueOf(msg.pay_date),TimeTools.ZI_YMD);
        }
        // 支付对象：
        tv_title[6] += msg.pay_acceptor;
        // 开户行：
        tv_title[7] += msg.opening_account;
        // 银行账户：
        tv_title[8] += msg.bank_account;
        // Arrays.asList wraps the label array, so each row shows a label with its appended value.
        lv_show_tv.setAdapter(new ShowTvAdapter(context,
                Arrays.asList(tv_title)));

        List<HtApproveDetailsEntity.MsgBean.CopyApproveUsersBean> copy_approve_users = msg.copy_approve_users;
        List<HtApproveDetailsEntity.MsgBean.ApproveResultBean> approve_result = msg.approve_result;
        List<ShowSetPeopleBean> dataCS = new ArrayList<>();// 抄送
        List<ShowSetPeopleBean> dataSP = new ArrayList<>();// 审批
        ShowSetPeopleBean peopleBean = null;
        if (copy_approve_users != null) {
            for (int i = 0; i < copy_approve_users.size(); i++) {
                peopleBean = new ShowSetPeopleBean();
                peopleBean.name = copy_approve_users.get(i).name;
                peopleBean.user_id = copy_approve_users.get(i).user_id;
                peopleBean.user_pic = copy_approve_users.get(i).user_pic;
                peopleBean.user_type_name = copy_approve_users.get(i)
                        .user_type_name;
                dataCS.add(peopleBean);
            }
            // The one-row horizontal grid and adapter are set only when there is at least one copy
            // recipient; an empty list leaves rlv_person without an adapter.
            if (dataCS.size() > 0) {
                rlv_person.setLayoutManager(new StaggeredGridLayoutManager(1,
                        StaggeredGridLayoutManager.HORIZONTAL));
                rlv_person.setAdapter(new ShowPersonAdapter(context, dataCS));

            }
        }

        if (approve_result != null) {
            for (int i = 0; i < approve_result.size(); i++) {
                peopleBean = new ShowSetPeopleBean();
                peopleBean.name = approve_result.get(i).name;
                peopleBean.user_id = approve_result.get(i).user_id;
                peopleBean.user_pic = approve_result.get(i).user_pic;
                peopleBean.user_type_name = approve_result.get(i).user_type_name;
                peopleBean.state = approve_result.get(i).status;
                // Per-approver status label: 1 not yet approved, 2 rejected, 3 passed, 4 in
                // review; any other value leaves state_name unset.
                switch (peopleBean.state) {
                    case 1:
                        peopleBean.state_name = "未审批";
                        break;
                    case 2:
                        peopleBean.state_name = "驳回";
                        break;
                    case 3:
                        peopleBean.state_name = "通过";
                        break;
                    case 4:
                        peopleBean.state_name = "审批中";
                        break;

                    default:
                        break;
                }
                dataSP.add(peopleBean);
                // Only approvers with a non-empty idea add a line, e.g. an approver named A with
                // idea "ok" yields "A:ok".
                if (!TextUtils.isEmpty(approve_result.get(i).idea)) {
                    tv_contents.add(approve_result.get(i).name + ":"
                            + approve_result.get(i).idea);
                }
            }
            if (tv_contents.size() > 0) {
                lv_content_tv.setAdapter(new ShowTvAdapter(context, tv_contents));
            } else {
                // With no recorded opinions the opinion block is hidden instead of showing an
                // empty list.
                ll_headnote_1.setVisibility(View.GONE);
            }
            if (dataSP.size() > 0) {
                rlv_check.setLayoutManager(new StaggeredGridLayoutManager(1,
                        StaggeredGridLayoutManager.HORIZONTAL));
                rlv_check.setAdapter(new ShowCheckAdapter(context, dataSP));
            }
        }

        // Attachments are shown only when approve_status is 4; the container is made visible
        // before showAfv fills it.
        if (msg.approve_status == 4) {
            ll_afv.setVisibility(View.VISIBLE);
            showAfv(msg.mimes);
        }

    }


    /**
     * 展示服务器上的文件
     *
     * @param mimes
     */
    private void showAfv(List<HtApproveDetailsEntity.MsgBean.MimesBean> mimes) {// 展示文件（只能下载看）
        // Removes every entry whose mime does not start with "http" from the passed list itself; i
        // is stepped back after each removal so the element shifted into slot i is still checked.
        for (int i = 0; i < mimes.size(); i++) {// 去掉不是服务器上的文件
            HtApproveDetailsEntity.MsgBean.MimesBean file = mimes.get(i);
            if (!file.mime.startsWith("http")) {
                mimes.remove(i);
                i--;
            }
        }
        // If nothing is left after filtering, the file view is hidden.
        if (Util.isListNotNull(mimes)) {
            boolean isExsitPic = false;
            boolean isExsitShipin = false;
            boolean isExsitYinpin = false;
            List<DefineFile> defineFileList = new ArrayList<>();
            DefineFile defineFile = null;
            HtApproveDetailsEntity.MsgBean.MimesBean file = null;

            // Util.getFileType sets the picture, video or audio flag (0, 1, 2); files of any other
            // type set no flag but are still listed.
            for (int i = 0; i < mimes.size(); i++) {
                file = mimes.get(i);
                // 0 图片，1 视频，2 音频
                if (Util.getFileType(file.mime) == 0) {
                    isExsitPic = true;
                } else if (Util.getFileType(file.mime) == 1) {
                    isExsitShipin = true;
                } else if (Util.getFileType(file.mime) == 2) {
                    isExsitYinpin = true;
                }
                defineFile = new DefineFile();
                defineFile.mime = file.mime;
                defineFile.name = file.name;
                // The numeric mime_id is carried as a string file id.
                defineFile.fileId = String.valueOf(file.mime_id);
                defineFileList.add(defineFile);
            }
            afv.setPicType(false, true, false, false);
            // The list and the three type flags found above are handed to the file view together.
            afv.setDataType(this, defineFileList, isExsitPic, isExsitShipin,
                    isExsitYinpin);
        } else {
            afv.setVisibility(View.GONE);
        }
    }
}
