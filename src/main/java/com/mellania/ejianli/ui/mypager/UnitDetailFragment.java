/*
 * Fills the company intro tab. initView inflates the layout, binds the text views and calls
 * getData, which requests the unit whose id comes from the fragment arguments. A 200 reply with a
 * unit fills the group, city and project names, the website and the description. A missing unit, a
 * failed request or a JSON error calls loadNoData, while any other errcode leaves the view
 * unchanged.
 */
package com.mellania.ejianli.ui.mypager;

import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnit;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitDetailFragment extends BaseFragment {
    private TextView tv_companydetail;
    private TextView tv_peoplenum;
    private TextView tv_group_unit;
    private TextView tv_city_unit;
    private TextView tv_project_unit;
    private TextView tv_website;
    private GetUnit getUnit;
    private View view;




    @Override
    public View initView() {
        // view must be assigned before bindViews, which looks up its children in it. The views
        // must be bound before getData, whose callback writes to them.
        view = createViewLoad(R.layout.fragment_unit_detail, 0, R.id.ll_unit_detail);
        bindViews();

        getData();

        return view;
    }

    private void getData() {
        String token = SpUtils.getInstance(activity).get("token", null);
        // Needs the arguments Bundle set by whoever creates this fragment. UnitDetailActivity puts
        // "unit_id" there as a string.
        String unit_id = getArguments().getString("unit_id");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The id is sent twice, once as a query parameter and once appended to the URL path.
        params.addQueryStringParameter("unit_id", unit_id);
        String url = ConstantUtils.companyDetals +unit_id;
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String s) {
                loadNoData();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    String result = responseInfo.result;
                    UtilLog.e("tag", result);
                    if (errcode.equals("200")) {
                        getUnit = JsonUtils.ToGson(msg, GetUnit.class);
                        if (getUnit.unit == null) {
                            loadNoData();
                        } else {
                            // pp_name, p_name and desc are written only when non-null, so a null
                            // keeps the layout text. name and website are always written through
                            // "" +, which shows "null" for a null value.
                            if (getUnit.unit.pp_name != null) {
                                tv_group_unit.setText(getUnit.unit.pp_name);
                            }
                            if (getUnit.unit.p_name != null) {
                                tv_city_unit.setText(getUnit.unit.p_name);
                            }
                            tv_project_unit.setText("" + getUnit.unit.name);
                            tv_website.setText("" + getUnit.unit.website);
                            if (getUnit.unit.desc != null) {
                                tv_companydetail.setText("" + getUnit.unit.desc);
                            }

                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });

    }


    /**
     * tv_companydetail is bound to the view whose id is tv_unit_desc.
     */
    private void bindViews() {
        tv_group_unit = (TextView) view.findViewById(R.id.tv_group_unit);
        tv_city_unit = (TextView) view.findViewById(R.id.tv_city_unit);
        tv_project_unit = (TextView) view.findViewById(R.id.tv_project_unit);
        tv_website = (TextView) view.findViewById(R.id.tv_website);
        tv_companydetail = (TextView) view.findViewById(R.id.tv_unit_desc);
    }
}
