/*
 * Offers four fixed condition types and returns the chosen one to the caller as a result. Entry 0
 * is returned at once. Any other entry first opens ConditionListActivity for a result and
 * remembers the chosen type's id and name. On RESULT_OK it sends the id and name back together
 * with the returned rId. Results are written onto the Intent that started this screen, so its
 * original extras go back as well.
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

public class FixedConditionActivity extends BaseActivity {
    private ListView lv_fixed_condition;
    private List<FixedCondition> list = new ArrayList<>();
    /**
     * Request code that marks results coming back from ConditionListActivity.
     */
    private final int TO_CHOOSE_CONDITION = 1;
    /**
     * Type picked before ConditionListActivity was opened; it is read again in onActivityResult
     * when that result arrives.
     */
    private String rType_name;
    private String rType_id;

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or unrelated results are ignored, so the screen stays open for another choice.
        if (resultCode == RESULT_OK && requestCode == TO_CHOOSE_CONDITION) {
            Intent intent = getIntent();
            intent.putExtra("rId", data.getStringExtra("rId"));
            intent.putExtra("rType_id", rType_id);
            intent.putExtra("rType_name", rType_name);
            setResult(RESULT_OK,intent );
            finish();
        }
    }


    private void bindListener() {
        lv_fixed_condition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The first entry needs no further choice, so it finishes straight away without an
                // rId.
                if (position==0){
                    Intent intent = getIntent();
                    intent.putExtra("rType_id", list.get(position).rType_id);
                    intent.putExtra("rType_name", list.get(position).rType_name);
                    setResult(RESULT_OK,intent );
                    finish();
                }
                else {
                    Intent intent = new Intent(context, ConditionListActivity.class);
                    startActivityForResult(intent,TO_CHOOSE_CONDITION);
                    // Assigning these after startActivityForResult works because the result is
                    // only delivered after this handler has returned.
                    rType_id = list.get(position).rType_id;
                    rType_name = list.get(position).rType_name;

                }
            }
        });
    }

    private void initData() {

        setBaseTitle("固定条件");
        // Builds four entries with ids "0" to "3", equal to their list positions, so position 0 in
        // the click handler is the entry with id "0".
        for (int i = 0; i < 4; i++) {
            FixedCondition fixedCondition = new FixedCondition();
            fixedCondition.rType_id = i + "";
            switch (i) {
                case 0:
                    fixedCondition.rType_name = "所有";
                    break;
                case 1:
                    fixedCondition.rType_name = "某部分";
                    break;
                case 2:
                    fixedCondition.rType_name = "某分项";
                    break;
                case 3:
                    fixedCondition.rType_name = "某工序";
                    break;
            }
            list.add(fixedCondition);
        }
        FixedConditionAdapter fixedConditionAdapter = new FixedConditionAdapter();
        lv_fixed_condition.setAdapter(fixedConditionAdapter);
    }

    private void bindViews() {
        lv_fixed_condition = (ListView) findViewById(R.id.lv_base_listview);

    }


    private void fetchIntent() {


    }

    /**
     * Adapter over list that shows one text row with the condition name for each entry.
     */
    public class FixedConditionAdapter extends BaseAdapter {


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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_fixed_condition, null);
                holder.tv_fixed_condition_name = (TextView) convertView.findViewById(R.id.tv_fixed_condition_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_fixed_condition_name.setText(list.get(position).rType_name);
            return convertView;
        }

        class ViewHolder {
            public TextView tv_fixed_condition_name;
        }
    }

    /**
     * One condition type; rType_id holds its list position as a string.
     */
    public class FixedCondition implements Serializable {
        public String rType_id;
        public String rType_name;
    }


}
