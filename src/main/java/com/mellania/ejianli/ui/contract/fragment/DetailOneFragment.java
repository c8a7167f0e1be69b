/*
 * Shows a contract's basic information. When the view is first built, it requests the contract
 * details by the host activity's base info id. On success it turns the response into a list of
 * label-value rows plus five attachment panels, and fills a ShareBean that the host can read
 * through getShareBean. Loading state is driven through the BaseFragment calls loadStart,
 * loadSuccess and loadNonet, and a reload click repeats the request.
 */
package com.mellania.ejianli.ui.contract.fragment;

import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.contract.ContractsDetailMainActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowTvAdapter;
import com.mellania.ejianli.ui.contract.entity.HtBaseInfoDetailsEntity;
import com.mellania.ejianli.ui.contract.entity.ShareBean;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 基本信息
 */
public class DetailOneFragment extends BaseFragment {

    /**
     * Row list; a new ShowTvAdapter is set on it each time a response is shown.
     */
    private MyListView mlv_title;
    private View view;
    /**
     * Twelve row labels in display order; showData appends each value onto its label in place, so
     * index 3 holds the signing date and index 7 the provisional amount, matching the order the
     * response fields are written.
     */
    private String[] tv_title = new String[]{"合同名称：", "合同编号：", "合同类别：", "签订日期：", "合同总价：", "合同形式：",
            "保修期：", "暂估金额：", "甲方公司：", "乙方公司：", "合同范围：", "付款条件："};
    private TextView tv_budget;
    /**
     * Attachment panels, one per file group in the response: approval files, contract text, tender
     * files, Q&A files and budget; each is hidden when its group is empty.
     */
    private FujianView fv_shenpei;
    private FujianView fv_text;
    private FujianView fv_zhaobiao;
    private FujianView fv_dayi;
    private FujianView fv_yusuan;
    /**
     * Share summary of the contract; created on the first shown response and reused afterwards.
     */
    private ShareBean shareBean;

    @Override
    public View initView() {
        // The view is built and the request sent only on the first call; later calls return the
        // cached view without reloading.
        if (view == null) {
            view = createViewLoad(R.layout.detail_one_fragment, 0, R.id.sv_content);
            // bindView must run before net, since the response handler writes into the views it
            // looks up.
            bindView();
            net();
        }
        return view;
    }

    private void bindView() {
        mlv_title = (MyListView) view.findViewById(R.id.mlv_title);
        fv_text = (FujianView) view.findViewById(R.id.fv_text);
        fv_shenpei = (FujianView) view.findViewById(R.id.fv_shenpei);
        fv_zhaobiao = (FujianView) view.findViewById(R.id.fv_zhaobiao);
        fv_dayi = (FujianView) view.findViewById(R.id.fv_dayi);
        fv_yusuan = (FujianView) view.findViewById(R.id.fv_yusuan);
    }

    @Override
    public void initData() {

    }

    private void net() {
        loadStart();
        // The id comes from the host, so this fragment only works when attached to
        // ContractsDetailMainActivity; any other activity fails the cast.
        int base_info_id = ((ContractsDetailMainActivity) activity).getBase_info_id();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("base_info_id", base_info_id + "");
        // On failure only the no-network state is shown and no view is filled.
        ContractNet.INSTANCE.getHtBaseInfoDetails(params, new MyCallBack<HtBaseInfoDetailsEntity>() {
            @Override
            public void onMySucess(HtBaseInfoDetailsEntity entity) {
                loadSuccess();
                showData(entity);
            }

            @Override
            public void onMyFail(HttpException e, String s) {
                loadNonet();
            }
        }, context);
    }

    /**
     * Fills the share summary, the row list and the attachment panels from entity.msg.
     */
    private void showData(HtBaseInfoDetailsEntity entity) {
        HtBaseInfoDetailsEntity.MsgBean msg = entity.msg;
        if (shareBean == null) {
            shareBean = new ShareBean();
        }
        shareBean.name = msg.contract_name;
        shareBean.number = msg.contract_number;
        shareBean.type = msg.contract_type_name;
        shareBean.contract_id = msg.contract_id + "";
        shareBean.id = msg.base_info_id + "";
        // Each value is concatenated after its label, e.g. 合同编号： and number HT-01 give 合同编号：HT-01;
        // by Java string concatenation a null field is written as the text null.
        tv_title[0] = tv_title[0] + entity.msg.contract_name;
        tv_title[1] = tv_title[1] + entity.msg.contract_number;
        tv_title[2] = tv_title[2] + entity.msg.contract_type_name;
        // When StringUtil.isHideData reports true for the date, it is shown and shared unchanged.
        // Otherwise confirm_time is turned into a string and formatted with TimeTools.parseTime in
        // the BAR_YMD pattern, and the same formatted text goes to the share summary.
        if (StringUtil.isHideData(msg.confirm_time)) {
            tv_title[3] = tv_title[3] + msg.confirm_time;
            shareBean.time = msg.confirm_time;
        } else {
            tv_title[3] = tv_title[3] + TimeTools.parseTime(String.valueOf(msg.confirm_time), TimeTools.BAR_YMD);
            shareBean.time = TimeTools.parseTime(String.valueOf(msg.confirm_time), TimeTools.BAR_YMD);
        }
        tv_title[4] = tv_title[4] + entity.msg.contract_total_price;
        tv_title[5] = tv_title[5] + entity.msg.contract_style_name;
        // The warranty period follows the same rule as the signing date but is not copied into the
        // share summary.
        if (StringUtil.isHideData(msg.warranty_period)) {
            tv_title[6] = tv_title[6] + msg.warranty_period; // 保修期
        } else {
            tv_title[6] = tv_title[6] + TimeTools.parseTime(String.valueOf(msg.warranty_period), TimeTools.BAR_YMD); // 保修期
        }
        // The provisional amount uses the same isHideData test; the other branch goes through
        // StringUtil.toMoney, and both branches end with the 元 unit.
        if (StringUtil.isHideData(entity.msg.temporary_money)) {
            tv_title[7] = tv_title[7] + entity.msg.temporary_money + "元";
        } else {
            tv_title[7] = tv_title[7] + StringUtil.toMoney(entity.msg.temporary_money) + "元";
        }
        tv_title[8] = tv_title[8] + entity.msg.party_a;
        tv_title[9] = tv_title[9] + entity.msg.party_b;
        tv_title[10] = tv_title[10] + entity.msg.contract_range;
        tv_title[11] = tv_title[11] + entity.msg.pay_condition;
        List<String> list_title = new ArrayList<>();
        // The rows are copied into a new list so custom items can be appended after the twelve
        // fixed rows, since the array itself has a fixed length.
        list_title.addAll(new ArrayList<>(Arrays.asList(tv_title)));
        if (null != entity.msg.customItemList && entity.msg.customItemList.size() > 0) {
            List<HtBaseInfoDetailsEntity.MsgBean.CustomItemListBean> customItemList = entity.msg.customItemList;
            for (int i = 0; i < customItemList.size(); i++) {
                // Each custom item becomes one extra row: its name, a colon and its content, in
                // response order.
                list_title.add(customItemList.get(i).custom_name + ":" + customItemList.get(i).custome_content);
            }
        }
        mlv_title.setAdapter(new ShowTvAdapter(context, list_title));
        fv_text.setText("合同文本:");
        // Copy buttons are hidden on all five panels whether or not they have files.
        fv_text.setCopyButtonVisivble(View.GONE);
        fv_shenpei.setText("合同审批文件:");
        fv_shenpei.setCopyButtonVisivble(View.GONE);
        fv_zhaobiao.setText("招标文件:");
        fv_zhaobiao.setCopyButtonVisivble(View.GONE);
        fv_dayi.setText("答疑文件:");
        fv_dayi.setCopyButtonVisivble(View.GONE);
        fv_yusuan.setText("合同预算:");
        fv_yusuan.setCopyButtonVisivble(View.GONE);
        // The five blocks below follow one pattern: map each attachment to a DefineFile (mime,
        // mime_id as a string, type, name) and hand the list to its panel, or hide the panel when
        // the list is empty. The lists are read without a null check, so the response must carry
        // all five, even if empty.
        if (!msg.textMimes.isEmpty()) {
            List<DefineFile> fileList = new ArrayList<>();
            for (int i = 0; i < msg.textMimes.size(); i++) {
                DefineFile file = new DefineFile();
                file.mime = msg.textMimes.get(i).mime;
                file.fileId = String.valueOf(msg.textMimes.get(i).mime_id);
                file.type = msg.textMimes.get(i).type;
                file.name = msg.textMimes.get(i).name;
                fileList.add(file);
            }
            // Each panel gets this fragment plus the same arguments false, false and 0.
            fv_text.setData(this, fileList, false, false, 0);
        } else {
            fv_text.setVisibility(View.GONE);
        }

        if (!msg.approveMimes.isEmpty()) {
            List<DefineFile> fileList = new ArrayList<>();
            for (int i = 0; i < msg.approveMimes.size(); i++) {
                DefineFile file = new DefineFile();
                file.mime = msg.approveMimes.get(i).mime;
                file.fileId = String.valueOf(msg.approveMimes.get(i).mime_id);
                file.type = msg.approveMimes.get(i).type;
                file.name = msg.approveMimes.get(i).name;
                fileList.add(file);
            }
            fv_shenpei.setData(this, fileList, false, false, 0);
        } else {
            fv_shenpei.setVisibility(View.GONE);
        }

        if (!msg.tenderMimes.isEmpty()) {
            List<DefineFile> fileList = new ArrayList<>();
            for (int i = 0; i < msg.tenderMimes.size(); i++) {
                DefineFile file = new DefineFile();
                file.mime = msg.tenderMimes.get(i).mime;
                file.fileId = String.valueOf(msg.tenderMimes.get(i).mime_id);
                file.type = msg.tenderMimes.get(i).type;
                file.name = msg.tenderMimes.get(i).name;
                fileList.add(file);
            }
            fv_zhaobiao.setData(this, fileList, false, false, 0);
        } else {
            fv_zhaobiao.setVisibility(View.GONE);
        }

        if (!msg.aqMimes.isEmpty()) {
            List<DefineFile> fileList = new ArrayList<>();
            for (int i = 0; i < msg.aqMimes.size(); i++) {
                DefineFile file = new DefineFile();
                file.mime = msg.aqMimes.get(i).mime;
                file.fileId = String.valueOf(msg.aqMimes.get(i).mime_id);
                file.type = msg.aqMimes.get(i).type;
                file.name = msg.aqMimes.get(i).name;
                fileList.add(file);
            }
            fv_dayi.setData(this, fileList, false, false, 0);
        } else {
            fv_dayi.setVisibility(View.GONE);
        }

        if (!msg.budgetMimes.isEmpty()) {
            List<DefineFile> fileList = new ArrayList<>();
            for (int i = 0; i < msg.budgetMimes.size(); i++) {
                DefineFile file = new DefineFile();
                file.mime = msg.budgetMimes.get(i).mime;
                file.fileId = String.valueOf(msg.budgetMimes.get(i).mime_id);
                file.type = msg.budgetMimes.get(i).type;
                file.name = msg.budgetMimes.get(i).name;
                fileList.add(file);
            }
            fv_yusuan.setData(this, fileList, false, false, 0);
        } else {
            fv_yusuan.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats the detail request after the base class handles the reload click.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }

    /**
     * Returns null until a detail response has been shown.
     */
    public ShareBean getShareBean() {
        return shareBean;
    }
}
