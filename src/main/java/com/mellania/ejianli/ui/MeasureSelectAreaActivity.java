/*
 * Lists the measurement areas of a task with a checkbox on each row and works in two modes. If the
 * intent carries a serialized "details", that list is shown directly and "下一步" opens
 * InformCommonNewActivity with the checked areas. Otherwise the task is fetched by
 * actual_measure_user_id, and "下一步" returns the checked areas to the caller as the activity
 * result. Selection lives in each MeasureArea's isSelect field inside details.areas: the adapter
 * flips it and onRight1Click reads it. Tapping a row opens MeasureAddInfoActivity for that area in
 * read-only form.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureArea;
import com.mellania.ejianli.bean.MeasureTaskDetails;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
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

/**
 * 选择测量区列表
 *
 * @packgename com.mellania.ejianli.ui
 */
public class MeasureSelectAreaActivity extends BaseActivity {
    private ListView lv;
    private String actual_measure_user_id;
    private MeasureTaskDetails details;
    private boolean isFromZhenggai = false;
    private String finishTime;
    private String remark;
    private List<MeasureArea> selectArea;// 被选中的测量区

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        initDatas();
        bindListener();
    }

    private void bindListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // The position indexes details.areas directly, because that same list backs the
                // adapter.
                MeasureArea area = details.areas.get(position);
                Intent intent = new Intent(context, MeasureAddInfoActivity.class);
                // The "noEditable" flag asks the next screen to open this area read-only.
                intent.putExtra("noEditable", true);
                intent.putExtra("actual_measure_area_id", area.actual_measure_area_id);
                intent.putExtra("spot_num", details.spot_num);
                intent.putExtra("title", details.name);
                intent.putExtra("unit_name", details.areas.get(position).unit_name);
                intent.putExtra("floor_id", details.areas.get(position).floor_id);
                intent.putExtra("floor_name", details.areas.get(position).floor_name);
                intent.putExtra("room_id", details.areas.get(position).room_id);
                intent.putExtra("room_code", details.areas.get(position).room_code);
                intent.putExtra("project_id", details.project_id);
                // Unit selection is turned off only when the task has both a mark and a drawing;
                // if either one is null it stays on.
                if (details.mark != null && details.drawing != null) {
                    intent.putExtra("canSelectUnit", false);
                } else {
                    intent.putExtra("canSelectUnit", true);
                }
                intent.putExtra("project_name", details.project_name);
                startActivity(intent);
            }
        });
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        actual_measure_user_id = intent
                .getStringExtra("actual_measure_user_id");
        // Whether this extra is present decides the mode in initDatas.
        details = (MeasureTaskDetails) intent.getSerializableExtra("details");
        finishTime = intent.getStringExtra("finishTime");
        remark = intent.getStringExtra("remark");
    }

    private void initDatas() {
        // The mode depends only on whether details was passed in, not on any other extra.
        if (details != null) {
            isFromZhenggai = true;
        }
        ActivityCollector.addActivity(this);
        setBaseTitle("选择测量区列表");
        if (isFromZhenggai) {
            // With details passed in, no request is made and the list is shown at once.
            lv.setAdapter(new MyAdapter(context, details.areas));
            setRight1Text("下一步");
        } else {
            getData();
        }
    }

    private void getData() {
        // loadStart begins the load state. Each outcome then moves it on: a network failure calls
        // loadNonet, a non-200 errcode calls loadNoData, and 200 calls loadSuccess.
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The user task id is added as a path segment, for example id "42" gives
        // getActualMeasureUserTask + "/42".
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureUserTask + "/" + actual_measure_user_id,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadNonet();
                        Toast.makeText(context,
                                "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            String code = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", responseInfo.result);
                            if (Integer.parseInt(code) == 200) {
                                loadSuccess();
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                // The msg field holds a second JSON object. Its "task" member is
                                // parsed into a new MeasureTaskDetails, which replaces details.
                                JSONObject jsonObject1=new JSONObject(msg);
                                details = JsonUtils.ToGson(jsonObject1.getString("task"), MeasureTaskDetails.class);
                                lv.setAdapter(new MyAdapter(context,
                                        details.areas));
                                // The next-step button appears only after a successful load, so it
                                // cannot be pressed while details is still null.
                                setRight1Text("下一步");
                            } else {
                                loadNoData();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        if (isFromZhenggai) {
            // areaIds and selectArea are filled in the same loop, so their entries line up by
            // index.
            List<String> areaIds = new ArrayList<>();
            if (details.areas != null && details.areas.size() > 0) {
                selectArea = new ArrayList<>();
                for (MeasureArea area : details.areas) {
                    if (area.isSelect) {
                        areaIds.add(area.actual_measure_area_id);
                        selectArea.add(area);
                    }
                }
                // Both checks together require at least one checked area before the next screen
                // opens.
                if (EmptyUtils.isNotEmpty(selectArea) && selectArea.size() > 0) {
                    Intent intent = new Intent(context, InformCommonNewActivity.class);
                    intent.putExtra("actual_measure_task_id", details.actual_measure_task_id);
                    // informType 1 is passed unchanged to InformCommonNewActivity.
                    intent.putExtra("informType", 1);
                    intent.putExtra("measure_task_name", details.name);
                    intent.putExtra("measure_code_name", details.code_name);
                    // Both lists are ArrayLists, so casting them to Serializable lets them travel
                    // as intent extras.
                    intent.putExtra("selectArea", (Serializable) selectArea);
                    intent.putExtra("areaIds", (Serializable) areaIds);
                    startActivity(intent);

                } else {
                    ToastUtils.shortgmsg(context, "至少选择一个测量区");
                }
            } else {
                ToastUtils.shortgmsg(context, "至少选择一个测量区");
            }

        } else {
            // In this mode an empty selection is still returned to the caller, as an empty list.
            List<MeasureArea> areaList = new ArrayList<MeasureArea>();
            if (details.areas != null && details.areas.size() > 0) {
                for (MeasureArea area : details.areas) {
                    if (area.isSelect) {
                        areaList.add(area);
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("areaList", (Serializable) areaList);
            // The caller reads the checked areas from the "areaList" extra after RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();

        }

    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    /**
     * Draws each MeasureArea row from the list the activity passes in. It binds the row's index,
     * pass rate, location, area name, upload state and checkbox. Toggling a checkbox writes
     * straight back to that area.
     */
    class MyAdapter extends BaseListAdapter<MeasureArea> {

        public MyAdapter(Context context, List<MeasureArea> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // A new row is inflated only when no recycled view is offered. Its views are
                // cached in a ViewHolder tag, so reused rows skip findViewById.
                convertView = inflater.inflate(R.layout.item_meassure_detail, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_index = (TextView) convertView.findViewById(R.id.tv_number_item_measure_details);// 当前序号
                viewHolder.tv_hegelv = (TextView) convertView.findViewById(R.id.tv_hegelv_tag_item_measure_details);// 合格率
                viewHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location_item_measure_details);// 位置
                viewHolder.tv_design_value = (TextView) convertView.findViewById(R.id.tv_design_value_item_measure_details);
                viewHolder.tv_upload_result = (TextView) convertView.findViewById(R.id.tv_upload_result_item_measure_details);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_isselect_item_measure_details);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 设置数据
            if (position < 9) {// 前9条,加0
                // Positions 0 to 8 get a leading zero, so position 0 shows "01" and position 9
                // shows "10".
                viewHolder.tv_index.setText("0" + (position + 1));
            } else {
                viewHolder.tv_index.setText(position + 1 + "");
            }
            final MeasureArea area = list.get(position);
            if (StringUtil.isNullOrEmpty(area.qualified_rate)) {// 没有检测结果,隐藏合格率
                viewHolder.tv_hegelv.setVisibility(View.GONE);
            } else {
                viewHolder.tv_hegelv.setVisibility(View.VISIBLE);
                // The rate is multiplied by 100 and rounded to two decimals. A rate of 0.5 shows "合格率:  50.0%".
                viewHolder.tv_hegelv.setText("合格率:  "
                        + (Math.round(StringUtil.toDouble(area.qualified_rate) * 10000) / 100.0) + "%");
            }
            if (EmptyUtils.isNotEmpty(area.room_code)) {//有房间号,显示单元楼层房间
                // The parts are joined without separators, for example unit "A", floor "3F" and
                // room "301" show as "A3F301".
                viewHolder.tv_location.setText(area.unit_name + area.floor_name + area.room_code);
            } else if (EmptyUtils.isNotEmpty(area.floor_name)) {//有楼层,显示单元楼层
                viewHolder.tv_location.setText(area.unit_name + area.floor_name);
            } else if (EmptyUtils.isNotEmpty(area.unit_name)) {//只有单元
                viewHolder.tv_location.setText(area.unit_name);
            } else {
                viewHolder.tv_location.setText("");
            }
            viewHolder.tv_design_value.setText(area.area_name);
            // An area counts as uploaded only when it has an actual_measure_area_id.
            if (StringUtil.isNullOrEmpty(area.actual_measure_area_id)) {
                viewHolder.tv_upload_result.setText("未上传");
            } else {
                viewHolder.tv_upload_result.setText("已上传");
            }
            if (area.isSelect) {
                viewHolder.iv_select.setImageResource(R.drawable.checked);
            } else {
                viewHolder.iv_select.setImageResource(R.drawable.uncheck);
            }
            // The listener is set again on every bind so a recycled row toggles the area now shown
            // in it, not an earlier one.
            viewHolder.iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping isSelect changes the shared details.areas entry, which
                    // onRight1Click later reads. notifyDataSetChanged then redraws the checkbox
                    // icon.
                    area.isSelect = !area.isSelect;
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views so getItemView looks them up only once per inflated row.
         */
        class ViewHolder {
            ImageView iv_select;
            TextView tv_hegelv;
            TextView tv_location;
            TextView tv_index;
            TextView tv_design_value;
            TextView tv_upload_result;
        }
    }
}
