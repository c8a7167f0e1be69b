/*
 * Lists the users passed in under the "transmit" extra and returns the one tapped. The title and
 * the row text depend on isFromXunhuanProcess: when it is false the title is "负责人" and rows show
 * realname; when it is true the title is "工班" and rows add bzmc in parentheses. Tapping a row puts
 * that user under "result" in the launching intent, sets RESULT_OK and finishes. A missing or
 * empty list shows the no-data state.
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.WorkPointUserResult;
import com.mellania.ejianli.ui.BaseActivity;

import java.io.Serializable;
import java.util.List;

public class NewTempWordSeetSelectUserActivity extends BaseActivity {

    private ListView lv;
    private WorkPointUserResult workPointUserResult;
    /**
     * Chooses the title and the row text format in initDatas and getItemView; it is false unless
     * changed.
     */
    private boolean isFromXunhuanProcess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    //处理意图
    private void fetchIntent() {
        // Null when the extra is absent; initDatas checks for this before use.
        workPointUserResult = (WorkPointUserResult) getIntent().getSerializableExtra("transmit");

    }

    //绑定视图控件
    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    //初始化数据
    private void initDatas() {

        if (!isFromXunhuanProcess) {
            setBaseTitle("负责人");
        } else {
            setBaseTitle("工班");
        }
        // The adapter is set only for a non-empty list; a null result, null users or zero users
        // all fall through to loadNoData.
        if (workPointUserResult != null && workPointUserResult.users != null && workPointUserResult.users.size() > 0) {
            lv.setAdapter(new MyAdapter(context, workPointUserResult.users));
        } else {
            loadNoData();
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
    }

    private class MyAdapter extends BaseListAdapter<WorkPointUserResult.User> {

        public MyAdapter(Context context, List<WorkPointUserResult.User> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Holder pattern: the TextView is looked up once per inflated row and reused from the
            // tag when the row is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (!isFromXunhuanProcess) {
                viewHolder.tv.setText(list.get(position).realname);
            } else {
                viewHolder.tv.setText(list.get(position).realname + "(" + list.get(position).bzmc + ")");
            }

            // Set again on each bind so that a recycled row returns the user at its current
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reusing the launching intent returns the caller's original extras with the
                    // chosen user added; the cast requires User to implement Serializable.
                    Intent intent = getIntent();
                    intent.putExtra("result", (Serializable) list.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }
}
