/*
 * Shows a project's floors in the left list and the sections of one chosen floor in the right
 * list, lets the user tick sections, and returns the ticked sections to the caller. getDatas runs
 * a GET request, and its success callback parses the payload into ResponseResult. initPage then
 * groups the flat floor and section rows into floorList and builds both adapters. Every listener
 * and both adapters change the isSelect flags on the shared Floor and Section objects in
 * floorList, so redrawing an adapter is enough to show a change. isSelectAllFloor and
 * isSelectAllSection follow the two select-all images, and onRight1Click gathers every ticked
 * section when the user confirms.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.FloorResult.Floor;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.SectionResult.Section;
import com.mellania.ejianli.ui.BaseActivity;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 层段选择界面
 */
public class ZizhuaquCengduanListActivity extends BaseActivity {

    /**
     * Left list of floors; the right list below shows only the sections of the floor at
     * currentShowFloorIndex.
     */
    private ListView                            lv_left;
    private ListView                            lv_right;
    private ImageView                           iv_floor_select_all;        // 全选楼层
    private ImageView                           iv_section_select_all;        // 全选当前楼层的段
    private String                              project_id;
    private FloorAdapter                        floorAdapter;
    private SectionAdapter                      sectionAdapter;
    /**
     * Filter ids read from the launching intent; they stay null when the extra is absent, and then
     * no code_tree_ids parameter is sent.
     */
    private List<String>                        code_tree_ids                = null;
    /**
     * Filled only by initPage. Before adding, it checks whether a floor_id or section_id is
     * already present, so a reload merges into this list rather than duplicating entries.
     */
    private List<FloorResult.Floor>             floorList                    = new ArrayList<>();
    /**
     * Index into floorList of the floor whose sections are on the right. It starts at 0, so the
     * first floor is shown after loading.
     */
    private int                                 currentShowFloorIndex        = 0;
    private ResponseResult                      responseResult;
    /**
     * Mirrors the floor select-all image. Each handler recomputes it after changing flags, so it
     * must stay in step with the floor and section flags.
     */
    private boolean                             isSelectAllFloor             = false;
    private boolean                             isSelectAllSection           = false;

    /**
     * The order matters: fetchIntent must set code_tree_ids and initDatas must set project_id
     * before getDatas builds the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_zizhuaqu_cengduan_list);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    /**
     * Confirm handler. It walks floors in list order and each floor's sections in order,
     * collecting every section whose isSelect is set.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        List<Section> sectionList = new ArrayList<>();
        if (floorList != null) {
            for (Floor floor : floorList) {
                if (floor.sections != null && floor.sections.size() > 0) {
                    for (Section section : floor.sections) {
                        if (section.isSelect)
                        {
                            sectionList.add(section);
                        }
                    }
                }
            }
        }
        // With nothing ticked, the screen stays open and shows a toast. Otherwise it returns
        // RESULT_OK with the list under the "sectionList" extra.
        if (sectionList.size()>0){
            Intent intent = new Intent();
            // The list is an ArrayList, so the Serializable cast holds.
            intent.putExtra("sectionList", (Serializable)sectionList);
            setResult(RESULT_OK, intent);
            finish();
        }else{
            ToastUtils.shortgmsg(context,"当前选择的段为空");
        }
    }

    private void fetchIntent() {
        code_tree_ids = getIntent().getStringArrayListExtra("code_tree_ids");
    }

    private void bindViews() {
        iv_floor_select_all = (ImageView) findViewById(R.id.iv_floor_select_all);
        iv_section_select_all = (ImageView) findViewById(R.id.iv_section_select_all);
        lv_left = (ListView) findViewById(R.id.lv_left);
        lv_right = (ListView) findViewById(R.id.lv_right);
    }

    /**
     * project_id falls back to an empty string when it was never stored, and it is still sent as a
     * query parameter.
     */
    private void initDatas() {
        project_id = SpUtils.getInstance(context).getString("project_id","");
        setBaseTitle("层段选择");
    }

    private void bindListeners() {
        // Tapping a floor makes it current and rebuilds the right adapter over that floor's own
        // sections list. Ticks made earlier therefore persist, because they live on the Section
        // objects.
        lv_left.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentShowFloorIndex = position;
                // The floor's own flag is treated as meaning that all of its sections are
                // selected, and it drives the section select-all image.
                boolean isSectionAllSelected = floorList.get(currentShowFloorIndex).isSelect;
                if (isSectionAllSelected)
                {
                    iv_section_select_all.setImageResource(R.drawable.rect_red_select);
                    isSelectAllSection = true;
                }else{
                    iv_section_select_all.setImageResource(R.drawable.rect_unselect);
                    isSelectAllSection=false;
                }

                // Needed because FloorAdapter picks each row's background from
                // currentShowFloorIndex; without this redraw the gray highlight would not move.
                floorAdapter.notifyDataSetChanged();
                sectionAdapter = new SectionAdapter(context, floorList.get(currentShowFloorIndex).sections);
                lv_right.setAdapter(sectionAdapter);
            }
        });
        // Floor select-all toggles its state and copies it onto every floor and every section,
        // then syncs the section select-all image to the same value.
        iv_floor_select_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectAllFloor = !isSelectAllFloor;
                if (isSelectAllFloor)// 全选
                {
                    iv_floor_select_all.setImageResource(R.drawable.rect_red_select);
                    iv_section_select_all.setImageResource(R.drawable.rect_red_select);
                    for (int i=0;i<floorList.size();i++) {
                        FloorResult.Floor floor = floorList.get(i);
                        if (floor.sections != null && floor.sections.size() > 0) {
                            for (Section section : floor.sections) {
                                section.isSelect = true;
                            }
                        }
                        floor.isSelect = true;
                    }
                    isSelectAllSection = true;
                } else {
                    iv_floor_select_all.setImageResource(R.drawable.rect_unselect);
                    iv_section_select_all.setImageResource(R.drawable.rect_unselect);
                    isSelectAllSection = false;
                    for (Floor floor : floorList) {
                        if (floor.sections != null && floor.sections.size() > 0) {
                            for (Section section : floor.sections) {
                                section.isSelect = false;
                            }
                        }
                        floor.isSelect = false;
                    }
                }
                floorAdapter.notifyDataSetChanged();
                // Both lists are redrawn because flags changed on floors and on the sections shown
                // on the right.
                sectionAdapter.notifyDataSetChanged();
            }
        });

        // Section select-all applies only to the current floor. It sets all of that floor's
        // sections and the floor flag to the new state, then recomputes the floor select-all state
        // from the floor flags.
        iv_section_select_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectAllSection = !isSelectAllSection;
                if (isSelectAllSection) {
                    iv_section_select_all.setImageResource(R.drawable.rect_red_select);
                }else{
                    iv_section_select_all.setImageResource(R.drawable.rect_unselect);
                }
                if (floorList != null) {
                    // A floor whose sections list is null is skipped, but its own flag is still
                    // set below.
                    List<Section> sections = floorList.get(currentShowFloorIndex).sections;
                    if (sections != null) {
                        for (Section section : sections) {
                            section.isSelect = isSelectAllSection;
                        }
                        sectionAdapter.notifyDataSetChanged();
                    }
                    floorList.get(currentShowFloorIndex).isSelect = isSelectAllSection;
                    floorAdapter.notifyDataSetChanged();
                    // 判断是否全部楼层都选择 是否显示全选
                    isSelectAllFloor = true;
                    // isSelectAllFloor ends true only if every floor flag is set. For example,
                    // with floors A and B where A is ticked, selecting all of B's sections sets
                    // B's flag, so both are set and the floor image turns red.
                    if (floorList != null) {
                        for (Floor srcFloor : floorList) {
                            if (!srcFloor.isSelect) {
                                isSelectAllFloor = false;
                                break;
                            }
                        }
                    }
                    if (isSelectAllFloor) {
                        iv_floor_select_all.setImageResource(R.drawable.rect_red_select);
                    } else {
                        iv_floor_select_all.setImageResource(R.drawable.rect_unselect);
                    }
                }
            }
        });
    }

    /**
     * Sends a GET request to ConstantUtils.getSelfGrabSections. It carries the stored token as the
     * Authorization header, the project_id, and code_tree_ids when present.
     */
    private void getDatas() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        // loadStart shows the loading state. The callbacks replace it with loadSuccess, loadNonet
        // or, from initPage, loadNoData.
        loadStart();
        String url = ConstantUtils.getSelfGrabSections;
        params.addQueryStringParameter("project_id",project_id);
        if (code_tree_ids!=null)
        {
            // The list is sent through its toString form, so ids "1" and "2" go out as "[1, 2]".
            params.addQueryStringParameter("code_tree_ids", code_tree_ids.toString() );
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                loadSuccess();
                UtilLog.e("tag", arg0.result.toString());
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // The msg string is parsed again by JsonUtils.ToGson into ResponseResult
                        // before the list is built.
                        responseResult = JsonUtils.ToGson(msg, ResponseResult.class);
                        initPage();
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The reload button repeats the same request. initPage merges the new rows into the existing
     * floorList.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    /**
     * Groups the flat rows into floors. A row's floor is looked up by floor_id or created, and its
     * section is added unless that section_id is already in the floor. For example, rows (F1,S1),
     * (F1,S2), (F2,S1), (F1,S1) give F1 with S1 and S2, and F2 with S1. Afterwards, both adapters
     * are created and the confirm text is set only if at least one floor exists.
     */
    private void initPage() {
        if (responseResult!=null){
            if (responseResult.sections != null && responseResult.sections.size() > 0) {
                for (ResponseResult.FloorAndSection floorAndSection : responseResult.sections) {
                    // Rows whose floor_num is 0 are dropped entirely, together with their section.
                    if (floorAndSection.floor_num != 0)// 含有楼层信息
                    {
                        if (isEsixtFloor(floorAndSection.floor_id))// 含有楼层信息,并已经存在于楼层list
                        {
                            // This lookup is non-null here, because isEsixtFloor has just
                            // confirmed that the id exists.
                            Floor floor = getFloorFromEsixtList(floorAndSection.floor_id);
                            if (floor.sections != null) {
                                if (!isExsitSection(floorAndSection.section_id, floor.sections)) {
                                    Section section = new Section();
                                    section.section_id = floorAndSection.section_id;
                                    section.section_name = floorAndSection.section_name;
                                    section.section_num = floorAndSection.section_num;
                                    section.floor_name = floorAndSection.floor_name;
                                    floor.sections.add(section);
                                }
                            } else {
                                // A known floor with no sections list gets a fresh one. The
                                // duplicate check on that empty list is always false, so the
                                // section is added.
                                floor.sections = new ArrayList<Section>();
                                if (!isExsitSection(floorAndSection.section_id, floor.sections)) {
                                    Section section = new Section();
                                    section.section_id = floorAndSection.section_id;
                                    section.section_name = floorAndSection.section_name;
                                    section.section_num = floorAndSection.section_num;
                                    section.floor_name = floorAndSection.floor_name;
                                    floor.sections.add(section);
                                }
                            }
                        } else// 含有楼层信息,但是还没存在于楼层list
                        {
                            // A new Floor copies the row's floor id, number and name. The section
                            // is added in the same way as for an existing floor.
                            Floor floor = new Floor();
                            floor.floor_id = floorAndSection.floor_id;
                            floor.floor_num = floorAndSection.floor_num;
                            floor.name = floorAndSection.floor_name;
                            if (floor.sections != null) {
                                if (!isExsitSection(floorAndSection.section_id, floor.sections)) {
                                    Section section = new Section();
                                    section.section_id = floorAndSection.section_id;
                                    section.section_name = floorAndSection.section_name;
                                    section.section_num = floorAndSection.section_num;
                                    section.floor_name = floorAndSection.floor_name;
                                    floor.sections.add(section);
                                }
                            } else {
                                floor.sections = new ArrayList<Section>();
                                if (!isExsitSection(floorAndSection.section_id, floor.sections)) {
                                    Section section = new Section();
                                    section.section_id = floorAndSection.section_id;
                                    section.section_name = floorAndSection.section_name;
                                    section.section_num = floorAndSection.section_num;
                                    section.floor_name = floorAndSection.floor_name;
                                    floor.sections.add(section);
                                }
                            }
                            // Floors are appended after their first section is attached, so
                            // floorList keeps the order in which floor ids first appear in the
                            // response.
                            floorList.add(floor);
                        }
                    }

                }
            }
        }
        if (floorList != null && floorList.size() > 0) {
            floorAdapter = new FloorAdapter(context, floorList);
            // The right list starts with the floor at currentShowFloorIndex, which is 0 on first
            // load.
            sectionAdapter = new SectionAdapter(context, floorList.get(currentShowFloorIndex).sections);
            lv_left.setAdapter(floorAdapter);
            lv_right.setAdapter(sectionAdapter);
            // The confirm text is set only once data exists, so onRight1Click is reached only with
            // a filled list.
            setRight1Text("确定");
        } else {
            loadNoData();
        }
    }

    /**
     * Returns the first floor with an equal floor_id, or null if none matches. Stored floor ids
     * must be non-null, since equals is called on them.
     */
    private Floor getFloorFromEsixtList(String floor_id) {
        Floor floor = null;
        for (Floor temp : floorList) {
            if (temp.floor_id.equals(floor_id)) {
                floor = temp;
                break;
            }
        }
        return floor;
    }

    /**
     * Linear scan by section_id; a null or empty list gives false.
     */
    private boolean isExsitSection(String section_id, List<Section> sections) {
        boolean isExsit = false;
        if (sections != null && sections.size() > 0) {
            for (Section section : sections) {
                if (section.section_id.equals(section_id)) {
                    isExsit = true;
                    break;
                }
            }
        }
        return isExsit;
    }

    /**
     * Linear scan of floorList. Because initPage calls it for every row, grouping costs grows with
     * rows times floors.
     */
    private boolean isEsixtFloor(String floor_id) {
        boolean isEsixt = false;
        for (Floor floor : floorList) {
            if (floor.floor_id.equals(floor_id)) {
                isEsixt = true;
                break;
            }
        }

        return isEsixt;
    }

    /**
     * Left-list adapter. Each row shows the floor name and a tick image from floor.isSelect. Its
     * tick click also drives section selection and both select-all images.
     */
    class FloorAdapter extends BaseListAdapter<FloorResult.Floor> {

        public FloorAdapter(Context context, List<Floor> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Rows are inflated once and then reused through the ViewHolder stored in the tag.
                convertView = inflater.inflate(R.layout.base_item_tv_and_select, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final FloorResult.Floor floor = list.get(position);

            if (floor.isSelect) {
                viewHolder.iv_select.setImageResource(R.drawable.rect_red_select);
            } else {
                viewHolder.iv_select.setImageResource(R.drawable.rect_unselect);
            }

            viewHolder.tv.setText(floor.name);
            // The current floor's row gets the gray background and every other row gets white.
            if (currentShowFloorIndex == position) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }

            // Ticking a floor toggles its flag, then checks whether every floor flag is now set.
            // If so, it forces every floor and section selected; otherwise only the floor image is
            // cleared. After that, the clicked floor's sections take its flag.
            viewHolder.iv_select.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // floor is captured per bind, so the listener acts on the row's floor even if
                    // the row is reused later.
                    floor.isSelect = !floor.isSelect;
                    // 判断是否全部楼层都选择 是否显示全选
                    isSelectAllFloor = true;
                    for (Floor srcFloor : list) {
                        if (!srcFloor.isSelect) {
                            isSelectAllFloor = false;
                            break;
                        }
                    }
                    if (isSelectAllFloor) {
                        iv_floor_select_all.setImageResource(R.drawable.rect_red_select);
                        iv_section_select_all.setImageResource(R.drawable.rect_red_select);
                        for (int i=0;i<floorList.size();i++) {
                            FloorResult.Floor floor = floorList.get(i);
                            if (floor.sections != null && floor.sections.size() > 0) {
                                for (Section section : floor.sections) {
                                    section.isSelect = true;
                                }
                            }
                            floor.isSelect = true;
                        }
                        isSelectAllSection = true;
                    } else {
                        iv_floor_select_all.setImageResource(R.drawable.rect_unselect);
                    }
                    notifyDataSetChanged();
                    // 该楼层下的段跟随楼层的选择状态
                    isSelectAllSection = floorList.get(currentShowFloorIndex).isSelect;
                    if (floor.sections != null) {
                        for (Section section : floor.sections) {
                            section.isSelect = floor.isSelect;
                        }
                    }
                    if (isSelectAllSection) {
                        iv_section_select_all.setImageResource(R.drawable.rect_red_select);
                    } else {
                        iv_section_select_all.setImageResource(R.drawable.rect_unselect);
                    }
                    // Redraws the right list in case the clicked floor is the one shown.
                    sectionAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView  tv;
            ImageView iv_select;
        }
    }

    /**
     * Right-list adapter over the current floor's sections list, which is the same list object
     * that floorList holds. Each row shows section_name and a tick image.
     */
    class SectionAdapter extends BaseListAdapter<SectionResult.Section> {

        public SectionAdapter(Context context, List<Section> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv_and_select, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final SectionResult.Section section = list.get(position);
            viewHolder.tv.setText(section.section_name);
            if (section.isSelect) {
                viewHolder.iv_select.setImageResource(R.drawable.rect_red_select);
            } else {
                viewHolder.iv_select.setImageResource(R.drawable.rect_unselect);
            }

            // Ticking a section toggles it. The floor flag is then set only when every section in
            // the shown list is ticked. Finally, every section of every floor is checked to decide
            // the floor select-all state.
            viewHolder.iv_select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    section.isSelect = !section.isSelect;
                    // Here, list is the current floor's sections, because the adapter is rebuilt
                    // whenever a floor is tapped.
                    isSelectAllSection = true;
                    for (SectionResult.Section srcSection : list) {
                        if (!srcSection.isSelect) {
                            isSelectAllSection = false;
                            break;
                        }
                    }
                    if (isSelectAllSection) {
                        iv_section_select_all.setImageResource(R.drawable.rect_red_select);
                        // The current floor is marked once all its sections are selected, and
                        // cleared again when any of them is deselected.
                        floorList.get(currentShowFloorIndex).isSelect = true;
                    } else {
                        iv_section_select_all.setImageResource(R.drawable.rect_unselect);
                        floorList.get(currentShowFloorIndex).isSelect = false;
                    }
                    // Unlike the floor-row handler, this check uses sections, not floor flags. The
                    // break leaves only the inner loop, but the flag stays false. Floors with a
                    // null sections list are ignored. For example, F1 with S1 ticked and F2 with
                    // S2 unticked gives false.
                    isSelectAllFloor = true;
                    for (Floor srcFloor : floorList) {
                        if (srcFloor.sections != null) {
                            for (SectionResult.Section srcSection : srcFloor.sections) {
                                if (!srcSection.isSelect) {
                                    isSelectAllFloor = false;
                                    break;
                                }
                            }
                        }
                    }

                    // When every section everywhere is ticked, all floor flags are forced on as
                    // well, so the floor list matches.
                    if (isSelectAllFloor) {
                        iv_floor_select_all.setImageResource(R.drawable.rect_red_select);
                        iv_section_select_all.setImageResource(R.drawable.rect_red_select);
                        for (int i=0;i<floorList.size();i++) {
                            FloorResult.Floor floor = floorList.get(i);
                            if (floor.sections != null && floor.sections.size() > 0) {
                                for (Section section : floor.sections) {
                                    section.isSelect = true;
                                }
                            }
                            floor.isSelect = true;
                        }
                        isSelectAllSection = true;
                    } else {
                        iv_floor_select_all.setImageResource(R.drawable.rect_unselect);
                    }
                    // Both lists are redrawn because this click can change floor flags as well as
                    // sections.
                    floorAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView  tv;
            ImageView iv_select;
        }
    }

    /**
     * 响应返回的序列化bean
     * 
     */
    class ResponseResult implements Serializable {

        /**
         * Flat rows parsed from the msg payload, one per floor and section pair. initPage reads
         * this list and then only uses floorList.
         */
        public List<FloorAndSection> sections;

        /**
         * One row pairs a floor with one of its sections. initPage copies these fields into Floor
         * and Section objects.
         */
        class FloorAndSection implements Serializable {

            /**
             * A value of 0 makes initPage skip the row.
             */
            public int    floor_num;
            public String floor_id;
            public String floor_name;
            public String section_id;
            public String section_name;
            public int    section_num;
        }

    }

}
