/*
 * Offers three fixed scope conditions and returns the chosen one to the caller. `initData` builds
 * entries with ids "1" to "3" and sets the adapter. Tapping the first entry finishes at once with
 * its id and name in the result. Tapping either of the other two stores that choice in `xType` and
 * `xType_name` and opens `ConditionListActivity`. When that screen returns OK, `onActivityResult`
 * sends back its `rId` together with the stored choice.
 */
package com.mellania.ejianli.ui.gxys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XParameterActivity extends BaseActivity {

    /**
     * This request code ties the result from `ConditionListActivity` to the handler in
     * `onActivityResult`.
     */
    private final int TO_CHOOSE_CONDITION = 1;
    private ListView lv_x_condition;
    /**
     * These fields hold the choice made before `ConditionListActivity` opened, so
     * `onActivityResult` can return it afterwards.
     */
    private String xType;
    private String xType_name;
    private List<XCondition> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, such as a back press, is ignored and this screen stays open on the
        // list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_CHOOSE_CONDITION:

                    // The launching Intent is reused as the result, so any extras the caller sent
                    // come back with the new ones added.
                    Intent intent = getIntent();
                    String rId = data.getStringExtra("rId");
                    intent.putExtra("rId", rId);
                    intent.putExtra("xType", xType);
                    intent.putExtra("xType_name", xType_name);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;

                default:
                    break;
            }

        }
    }

    private void bindListener() {
        lv_x_condition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                // Position 0 is the entry with id "1", which needs no further pick and returns
                // straight away.
                if (position == 0) {
                    Intent intent = getIntent();
                    intent.putExtra("xType", list.get(position).xType_id);
                    intent.putExtra("xType_name", list.get(position).xType_name);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Storing the choice after the launch still works, because the result can only
                    // arrive in a later callback.
                    Intent intent = new Intent(context, ConditionListActivity.class);
                    startActivityForResult(intent, TO_CHOOSE_CONDITION);
                    xType = list.get(position).xType_id;
                    xType_name = list.get(position).xType_name;
                }

            }
        });
    }

    private void initData() {

        setBaseTitle("固定条件");
        // `i` runs from 1 to 3, so each list position maps to id position + 1; for example,
        // position 2 has id "3".
        for (int i = 1; i < 4; i++) {
            XCondition xCondition = new XCondition();
            xCondition.xType_id = i + "";
            switch (i) {
                case 1:
                    xCondition.xType_name = "所有标段";
                    break;
                case 2:
                    xCondition.xType_name = "某城市公司标段";
                    break;
                case 3:
                    xCondition.xType_name = "某项目标段";
                    break;
            }
            list.add(xCondition);
        }

        XConditionAdapter xConditionAdapter = new XConditionAdapter();
        lv_x_condition.setAdapter(xConditionAdapter);

    }

    private void bindViews() {
        lv_x_condition = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void fetchIntent() {

    }

    public class XConditionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler goes by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            ViewHolder holder = null;

            // A recycled row is reused with its tagged holder; new rows are inflated once and
            // tagged.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_fixed_condition,
                        null);
                holder.tv_x_condition_name = (TextView) view
                        .findViewById(R.id.tv_fixed_condition_name);
                view.setTag(holder);
            }
            holder.tv_x_condition_name.setText(list.get(position).xType_name);
            return view;
        }

        class ViewHolder {
            public TextView tv_x_condition_name;
        }
    }

    public class XCondition implements Serializable {
        public String xType_id;
        public String xType_name;
    }
}
