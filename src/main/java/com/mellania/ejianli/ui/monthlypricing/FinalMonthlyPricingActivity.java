/*
 * Shows one archived monthly pricing record, read-only. onCreate reads the task id, status and
 * type from the launching Intent and the saved token. If status is "1", it shows a placeholder and
 * a toast instead of loading. Otherwise getData GETs the task and stores it in the task field,
 * then parseData fills the text views and the per-major price wheel, and addFiles adds one
 * tappable row per attachment. The task field is set only in the success callback, just before
 * parseData and addFiles read it.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.GetMonthlyExecuteBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.NoInterceptScrollView;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.wheelView.LoopView;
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

/**
 * 最终成果文件归档
 */
public class FinalMonthlyPricingActivity extends BaseActivity {

    @BindView(R.id.activity_final_monthly_pricing)
    RelativeLayout activityFinalMonthlyPricing;
    @BindView(R.id.ll_doc)
    LinearLayout llDoc;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    @BindView(R.id.tv_cycle)
    TextView tvCycle;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.et_content)
    TextView etContent;
    @BindView(R.id.tv_fujian_desc)
    TextView tvFujianDesc;
    @BindView(R.id.tv_finish_money)
    TextView tvFinishMoney;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.loop_view)
    LoopView loopView;
    @BindView(R.id.scroll_view)
    NoInterceptScrollView scrollView;
    /**
     * These four strings are filled once by fetchIntent before anything else in onCreate reads
     * them.
     */
    private String status;
    private String monthly_price_task_id;
    private String token;
    private String type;

    /**
     * Holds the task from the latest successful response; parseData and addFiles both read it, so
     * it must be assigned before either runs.
     */
    private GetMonthlyExecuteBean.Task task;
    @BindView(R.id.iv_no_account)
    ImageView ivNoAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_final_monthly_pricing);
        ButterKnife.bind(this);
        setBaseTitle("最终成果文件归档");
        fetchIntent();

        // Status "1" skips the request entirely; type then only chooses the toast text, "1"
        // sending the user to the PC side and anything else reporting no data.
        if ("1".equals(status)) {
            scrollView.setVisibility(View.GONE);
            ivNoAccount.setVisibility(View.VISIBLE);
            if ("1".equals(type)) {
                Toast.makeText(FinalMonthlyPricingActivity.this, "请从PC端操作！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(FinalMonthlyPricingActivity.this, "暂无资料信息！", Toast.LENGTH_SHORT).show();
            }

        } else {
            getData();
        }


    }

    private void fetchIntent() {
        Intent intent = getIntent();
        monthly_price_task_id = intent.getStringExtra("monthly_price_task_id");
        status = intent.getStringExtra("status");
        type = intent.getStringExtra("type");
        // The token falls back to null when nothing is saved and is sent unchanged as the
        // Authorization header in getData.
        token = SpUtils.getInstance(context).get("token", null);

    }

    private void getData() {
        // The task id is appended as a path segment; a null id would be concatenated as the text
        // "null".
        String url = ConstantUtils.getMonthlyPriceTask + "/" + monthly_price_task_id;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils utils = new HttpUtils();
        // The loading state is started before the request; onSuccess clears it with loadSuccess,
        // and every failing branch then ends in loadNoData or loadNonet.
        loadStart();
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getMonthlyPriceTask", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // getString throws JSONException when either key is missing, which lands in
                    // the catch below and shows the no-network state.
                    String errcode = object.getString("errcode");
                    String msg = object.getString("msg");
                    Log.e("TAG", object.toString());
                    // Only the exact errcode string "200" counts as success; any other code shows
                    // the no-network state, the same as a transport failure.
                    if (errcode.equals("200")) {

                        // The msg field is itself parsed as the bean, so a successful response
                        // nests the task object under msg.
                        GetMonthlyExecuteBean baseInfoBean = JsonUtils.ToGson(msg, GetMonthlyExecuteBean.class);
                        if (baseInfoBean.task != null) {
                            task = baseInfoBean.task;
                            // parseData runs inside this try, so number parsing errors raised
                            // while filling the views are also caught here.
                            parseData();
                        } else {
                            // A success response without a task shows the no-data state rather
                            // than the error state.
                            loadNoData();
                        }

                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("getMonthlyPriceTask", s);
                loadNonet();
            }
        });
    }

    private void parseData() {

        // The details are shown only when the task carries an account; otherwise the placeholder
        // image replaces the whole scroll view.
        if (task.account != null && task.account != null) {
            scrollView.setVisibility(View.VISIBLE);
            ivNoAccount.setVisibility(View.GONE);
            GetMonthlyExecuteBean.Task.AccountBean account = task.account;
            // 基础信息
            tvTitle.setText(account.main_name);
            // Only the first 11 characters of the formatted time are shown; the cycle line below
            // trims its start and end times the same way.
            tvTime.setText("日期：" + TimeTools.parseTimeBar(account.time).substring(0, 11));
            tvCode.setText("月度计价编码：" + account.number);
            tvCompany.setText("实施单位名称：" + (account.unit_name));
            tvCycle.setText("对应周期：" + TimeTools.parseTimeBar(account.start_time).substring(0, 11) + "—"
                    + TimeTools.parseTimeBar(account.end_time).substring(0, 11));
            etContent.setText(account.summary);

            // The amounts arrive as strings. Double.parseDouble throws NumberFormatException on
            // non-numeric text, which the caller catches and turns into the no-network state.
            if (account.settlement_amount != null) {
                tvFinishMoney.setText("本期完成金额：" + Util.keepTwoDecimal(Double.parseDouble(account.settlement_amount)) + "元");
            }

            if (account.estimated_amount!=null){
                tvPayMoney.setText("本期应付金额：" + Util.keepTwoDecimal(Double.parseDouble(account.estimated_amount)) + "元");
            }
            // Builds one wheel entry per accPrice item, for example major "Civil" with price
            // "1234.5" becoming "Civil  " plus the two-decimal form from Util.keepTwoDecimal.
            if (account.accPrice != null && account.accPrice.size() > 0) {
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < account.accPrice.size(); i++) {

                    GetMonthlyExecuteBean.Task.AccountBean.AccPriceBean accPriceBean = account.accPrice.get(i);
                    if (accPriceBean.price != null) {

                        strings.add(accPriceBean.major + "  " + Util.keepTwoDecimal(Double.parseDouble(accPriceBean.price)));
                    } else {
                        // A row without a price is still added, so the wheel keeps one entry per
                        // accPrice item in the same order.
                        strings.add(accPriceBean.major + "  " + accPriceBean.price);
                    }
                }
                // Text size, items, start position, visibility and non-looping are set together
                // each time the list is non-empty; an empty or null list hides the wheel instead.
                loopView.setTextSize(14);
                loopView.setItems(strings);
                loopView.setInitPosition(0);
                loopView.setVisibility(View.VISIBLE);
                loopView.setNotLoop();
            } else {
                loopView.setVisibility(View.GONE);
            }
            // 底部附件
            if (task.files != null && task.files.size() > 0) {
                addFiles();
            }

        } else {
            scrollView.setVisibility(View.GONE);
            ivNoAccount.setVisibility(View.VISIBLE);
        }


    }

    private void addFiles() {
        final List<GetMonthlyExecuteBean.Task.FileBean> files = task.files;
        // Clearing first keeps rows from piling up if addFiles is called again for a new response.
        llDoc.removeAllViews();
        for (int i = 0; i < files.size(); i++) {
            // The listener needs a final copy of the loop index to find its own file when tapped
            // later.
            final int index = i;
            View view = View.inflate(context, R.layout.item_add_file, null);
            final ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_file_icon);
            ImageView ivIschecked = (ImageView) view.findViewById(R.id.iv_ischecked);
            // Type codes choose the icon: "1" image, "2" wav, "3" mp3, "4" doc, "5" pdf, "6" cad,
            // "9" xls, "0" html; any other code keeps the layout's default icon.
            if (files.get(i).type.equals("1")) {
                iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_jpg));
            } else if (files.get(i).type.equals("2")) {
                iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_wav));
            } else if (files.get(i).type.equals("3")) {
                iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_mp3));
            } else if (files.get(i).type.equals("4")) {
                iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_doc));
            } else if (files.get(i).type.equals("5")) {
                iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_pdf));
            } else if (files.get(i).type.equals("6")) {
                iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_cad));
            } else if (files.get(i).type.equals("9")) {
                iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_xls));
            } else if (files.get(i).type.equals("0")) {
                iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_html));
            }
            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Image files open in ShowBigImage with the mime field passed as the "url"
                    // extra; every other type is parsed as a Uri and handed to whichever app
                    // handles ACTION_VIEW for it.
                    if (files.get(index).type.equals("1")) {
                        Intent intent = new Intent(FinalMonthlyPricingActivity.this,
                                ShowBigImage.class);
                        intent.putExtra("url", files.get(index).mime);
                        startActivity(intent);
                    } else {


                        String url = files.get(index).mime;
                        Log.e("TAG", url);

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");

                        Uri content_url = Uri.parse(url);

                        intent.setData(content_url);
                        startActivity(intent);
                    }
                }
            });
            llDoc.addView(view);
        }
    }


}
