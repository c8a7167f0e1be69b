/*
 * Shows the identification entries of one hazard record, fetched from the server by the id passed
 * in the launching Intent. onCreate reads that id, wires the back button and starts a single GET
 * request. Its callback parses the response into a HazardDetailBean and, when the entry list is
 * non-empty, stores it in identifyBeanList and attaches HazardAdapter. The adapter binds each
 * entry's names, scores, grade and first photo into a recycled row, and tapping the photo opens it
 * in PicFullScreenShowActivity. The load state from BaseActivity is switched to success, no data
 * or no network depending on the outcome.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.HazardDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeHazardDetailActivity extends BaseActivity {
    private ImageView iv_back;
    private ListView list_view;

    /**
     * Read from the launching Intent's "hazards_manage_id" extra and sent as the query parameter
     * of the detail request; it is null if the extra is absent.
     */
    private String hazards_manage_id;
    private HazardDetailBean hazardDetailBean;
    private HazardAdapter hazardAdapter;
    /**
     * Shared with HazardAdapter; it is assigned before the adapter is created, so the adapter
     * never reads it as null.
     */
    private List<HazardDetailBean.HazardDetail.IdentifyBean> identifyBeanList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_safe_hazard_detail, R.id.iv_back,R.id.list_view);
        // fetchIntent must run before getData, which reads hazards_manage_id, and bindViews must
        // run before setListener, which uses iv_back.
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        hazards_manage_id = intent.getStringExtra("hazards_manage_id");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);//返回
        list_view = (ListView) findViewById(R.id.list_view);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; here only the back arrow is handled, and it
        // closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getData() {
        loadStart();
        // The stored token, or null when none is saved, is sent as the Authorization header.
        String token = SpUtils.getInstance(context).get( "token", null);
        String url = ConstantUtils.getHazardsManageDetails;//隐患详情


        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("hazards_manage_id", hazards_manage_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.i("manager", arg0.result.toString());
                // Loading is marked finished before parsing; the branches below may then replace
                // it with the no-data or no-network state.
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    // Both keys must exist, since a missing key throws JSONException and ends in
                    // the no-network state below. The msg value is itself a JSON string holding
                    // the detail object.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        hazardDetailBean = JsonUtils.ToGson(msg, HazardDetailBean.class);

                        // Each link of the chain is checked, so a missing detail, a missing list
                        // or an empty list all end in the no-data state rather than an empty list
                        // view.
                        if (hazardDetailBean != null && hazardDetailBean.hazardsDetails != null && hazardDetailBean.hazardsDetails.identifyLists != null && hazardDetailBean.hazardsDetails.identifyLists.size() > 0) {
                            identifyBeanList = hazardDetailBean.hazardsDetails.identifyLists;
                            hazardAdapter = new HazardAdapter();
                            list_view.setAdapter(hazardAdapter);
                        } else {
                            loadNoData();
                        }

                    } else {
                        // A non-"200" errcode is shown the same way as a network failure.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    /**
     * 隐患辨识条目适配器
     */
    class HazardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the activity's identifyBeanList directly, so the adapter always reflects the
            // current field.
            return identifyBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return identifyBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row's layout is inflated once and its looked-up views are cached in a ViewHolder
            // tag, which recycled rows reuse. For that reason every field below is set or cleared
            // on every call; otherwise a reused row would keep the previous entry's text,
            // visibility or selection.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_safe_hazard_detail, null);
                viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);//序号
                viewHolder.rl_type = (RelativeLayout) convertView.findViewById(R.id.rl_type);//类型标题
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);//类型
                viewHolder.ll_hazard_type = (LinearLayout) convertView.findViewById(R.id.ll_hazard_type);//隐患源
                viewHolder.tv_hazard_type = (TextView) convertView.findViewById(R.id.tv_hazard_type);//隐患源
                viewHolder.rl_risk_type = (RelativeLayout) convertView.findViewById(R.id.rl_risk_type);//风险类型
                viewHolder.tv_risk_type = (TextView) convertView.findViewById(R.id.tv_risk_type);//风险类型
                viewHolder.tv_total_score = (TextView) convertView.findViewById(R.id.tv_total_score);//总体评分
                viewHolder.edit_l_score = (EditText) convertView.findViewById(R.id.edit_l_score);//L
                viewHolder.edit_e_score = (EditText) convertView.findViewById(R.id.edit_e_score);//E
                viewHolder.edit_c_score = (EditText) convertView.findViewById(R.id.edit_c_score);//C
                viewHolder.rl_grade_type = (LinearLayout) convertView.findViewById(R.id.rl_grade_type);//等级类型
                viewHolder.tv_grade_one = (TextView) convertView.findViewById(R.id.tv_grade_one);//等级1
                viewHolder.tv_grade_two = (TextView) convertView.findViewById(R.id.tv_grade_two);//等级2
                viewHolder.tv_grade_three = (TextView) convertView.findViewById(R.id.tv_grade_three);//等级3
                viewHolder.tv_grade_four = (TextView) convertView.findViewById(R.id.tv_grade_four);//等级4
                viewHolder.tv_grade_five = (TextView) convertView.findViewById(R.id.tv_grade_five);//等级5
                viewHolder.edit_content = (EditText) convertView.findViewById(R.id.edit_content);//风险描述
                viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);//照片
                viewHolder.tv_img_title = (TextView) convertView.findViewById(R.id.tv_img_title);//照片标题
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Numbers rows from 1, so position 0 reads "1".
            viewHolder.tv_position.setText((position + 1) + "");//序号
            final HazardDetailBean.HazardDetail.IdentifyBean identifyBean = identifyBeanList.get(position);
            //类型
            if (!TextUtils.isEmpty(identifyBean.parent_hazards_name)) {
                viewHolder.tv_type.setText(identifyBean.parent_hazards_name);
            } else {
                viewHolder.tv_type.setText("");
            }
            //隐患源类型
            if (!TextUtils.isEmpty(identifyBean.hazards_name)) {
                viewHolder.tv_hazard_type.setText(identifyBean.hazards_name);
                viewHolder.tv_hazard_type.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_hazard_type.setText("");
                viewHolder.tv_hazard_type.setVisibility(View.GONE);
            }
            //隐患风险类型
            if (!TextUtils.isEmpty(identifyBean.hazards_type_name)) {
                viewHolder.tv_risk_type.setText(identifyBean.hazards_type_name);
            } else {
                viewHolder.tv_risk_type.setText("");
            }
            //分值
            if (!TextUtils.isEmpty(identifyBean.sum_score)) {
                // Appends the unit character, so "85" shows as "85分".
                viewHolder.tv_total_score.setText(identifyBean.sum_score + "分");
            } else {
                viewHolder.tv_total_score.setText("");
            }
            //L
            if (!TextUtils.isEmpty(identifyBean.l_score)) {
                viewHolder.edit_l_score.setText(identifyBean.l_score);
            } else {
                viewHolder.edit_l_score.setText("");
            }
            //E
            if (!TextUtils.isEmpty(identifyBean.e_score)) {
                viewHolder.edit_e_score.setText(identifyBean.e_score);
            } else {
                viewHolder.edit_e_score.setText("");
            }
            //C
            if (!TextUtils.isEmpty(identifyBean.c_score)) {
                viewHolder.edit_c_score.setText(identifyBean.c_score);
            } else {
                viewHolder.edit_c_score.setText("");
            }
            //等级风险
            if ("1".equals(identifyBean.grade)) {
                setGradeType(viewHolder, viewHolder.tv_grade_one);

            } else if ("2".equals(identifyBean.grade)) {
                setGradeType(viewHolder, viewHolder.tv_grade_two);

            } else if ("3".equals(identifyBean.grade)) {
                setGradeType(viewHolder, viewHolder.tv_grade_three);

            } else if ("4".equals(identifyBean.grade)) {
                setGradeType(viewHolder, viewHolder.tv_grade_four);
            } else if ("5".equals(identifyBean.grade)) {
                setGradeType(viewHolder, viewHolder.tv_grade_five);
            } else {
                setGradeType(viewHolder, viewHolder.tv_grade_one);
                viewHolder.tv_grade_one.setVisibility(View.GONE);
                viewHolder.tv_grade_one.setSelected(false);
            }
            //风险描述
            if (!TextUtils.isEmpty(identifyBean.operation)) {
                viewHolder.edit_content.setText(identifyBean.operation);
            } else {
                viewHolder.edit_content.setText("");
            }
            // Only the first attachment is shown. Its mime string is parsed as a Uri for Glide,
            // which shows ic_photo_loading if loading fails. The photo and its title are hidden
            // when there are no attachments.
            if( identifyBean.mimes!=null&& identifyBean.mimes.size()>0){
                viewHolder.iv_photo.setVisibility(View.VISIBLE);
                viewHolder.tv_img_title.setVisibility(View.VISIBLE);
                Glide.with(context).load(Uri.parse(identifyBean.mimes.get(0).mime)).error(R.drawable.ic_photo_loading).into(viewHolder.iv_photo);
            }else {
                viewHolder.tv_img_title.setVisibility(View.GONE);
                viewHolder.iv_photo.setVisibility(View.GONE);
            }
            // The listener is reattached on each bind so it captures this row's identifyBean
            // rather than the one a recycled row showed before. It passes a one-element URL list
            // under "imgPath" and a start index of 0 under "startIndex".
            viewHolder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                    Bundle imgBundle = new Bundle();
                    List<String> urlList = new ArrayList<String>();
                    urlList.add(identifyBean.mimes.get(0).mime);
                    imgBundle.putSerializable("imgPath", (Serializable) urlList);
                    imgBundle.putInt("startIndex", 0);
                    imgintent.putExtras(imgBundle);
                    startActivity(imgintent);
                }
            });
            return convertView;
        }

        /**
         * Clears the selected state of all five grade labels and hides them, then shows and
         * selects only the label passed in. Despite its name, the second parameter may be any of
         * the five labels. Example: grade "3" leaves only tv_grade_three visible and selected.
         */
        private void setGradeType(ViewHolder viewHolder, TextView tv_grade_one) {

            viewHolder.tv_grade_one.setSelected(false);
            viewHolder.tv_grade_two.setSelected(false);
            viewHolder.tv_grade_three.setSelected(false);
            viewHolder.tv_grade_four.setSelected(false);
            viewHolder.tv_grade_five.setSelected(false);

            viewHolder.tv_grade_one.setVisibility(View.GONE);
            viewHolder.tv_grade_two.setVisibility(View.GONE);
            viewHolder.tv_grade_three.setVisibility(View.GONE);
            viewHolder.tv_grade_four.setVisibility(View.GONE);
            viewHolder.tv_grade_five.setVisibility(View.GONE);

            tv_grade_one.setVisibility(View.VISIBLE);
            tv_grade_one.setSelected(true);
        }

        /**
         * Views looked up once per inflated row and stored as that row's tag.
         */
        class ViewHolder {
            TextView tv_position;//序号
            RelativeLayout rl_type;//类型
            TextView tv_type;//类型
            LinearLayout ll_hazard_type;//隐患来源
            TextView tv_hazard_type;//隐患来源
            RelativeLayout rl_risk_type;//风险类型
            TextView tv_risk_type;//风险类型
            TextView tv_total_score;//总分
            EditText edit_l_score;//L
            EditText edit_e_score;//E
            EditText edit_c_score;//C
            LinearLayout rl_grade_type;//等级
            TextView tv_grade_one;//一级
            TextView tv_grade_two;//二级
            TextView tv_grade_three;//三级
            TextView tv_grade_four;//四级
            TextView tv_grade_five;//五级
            EditText edit_content;
            TextView tv_img_title;//图片标题
            ImageView iv_photo;
        }
    }
}
