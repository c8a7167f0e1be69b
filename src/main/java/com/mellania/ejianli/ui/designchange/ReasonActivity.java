/*
 * Lets the user pick one reason for a change from a preset list chosen by the intent's "type"
 * extra, or type their own reason when the list's last row is chosen. initData builds the rows,
 * ReasonAdapter draws them, and row clicks keep at most one row checked and enable the edit box
 * only for the last row. The confirm button reads the checked row or the typed text and returns it
 * as the "reason" extra with RESULT_OK. The reasons list and the reason field are shared between
 * the row click handler and the confirm step.
 */
package com.mellania.ejianli.ui.designchange;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReasonActivity extends BaseActivity {

    /**
     * Read from the intent; "1", "2" and "3" select a preset list, and any other value leaves the
     * list empty.
     */
    private String type;
    private ListView lv_reason;
    private List<Reason> reasons = new ArrayList<>();
    private ReasonAdapter reasonAdapter;
    /**
     * Set by row clicks and recomputed on confirm; null means there is nothing to return.
     */
    private String reason;
    /**
     * One row: its label and whether it is the selected row. Rows start unchecked.
     */
    private class Reason implements Serializable{
        private String reason;
        private boolean checked;
    }
    private EditText edt_reason;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_reason);
        lv_reason = (ListView) findViewById(R.id.lv_reason);
        edt_reason = (EditText) findViewById(R.id.edt_reason);
        // The edit box starts dimmed; it reaches full alpha and is enabled only after the last row
        // is tapped.
        edt_reason.setAlpha(0.5f);
        setBaseTitle("选择原因");
        setRight1Text("确定");
        // fetchIntent must run before initData, which branches on type.
        fetchIntent();
        initData();
        reasonAdapter = new ReasonAdapter();
        lv_reason.setAdapter(reasonAdapter);
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The last row never returns its own label. Its slot is filled by the trimmed typed text
        // when that row is checked and the text is non-blank. Example: type "2" has 6
        // rows, so rows 0–4 are presets and index 5 reads the edit box.
        for (int i = 0; i < reasons.size(); i++) {
            if(i<reasons.size()-1){
                if(reasons.get(i).checked){
                    reason = reasons.get(i).reason;
                }
            }else{
                if(reasons.get(i).checked && !StringUtil.isNullOrEmpty(edt_reason.getText().toString().trim())){
                    reason = edt_reason.getText().toString().trim();
                }
            }
        }
        // Tapping the last row clears reason, so with that row checked and a blank edit box the
        // loop leaves it null and the toast is shown.
        if(reason!=null){
            Intent intent = getIntent();
            intent.putExtra("reason",reason);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            ToastUtils.shortgmsg(context,"没有选择或者填写原因");
        }

    }

    private void fetchIntent() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
    }

    /**
     * In each list the last entry is the free-text row whose label is never returned: type "1" has
     * 8 rows, "2" has 6 and "3" has 7.
     */
    private void initData() {
        if(type.equals("1")){
            Reason reason1 = new Reason();
            reason1.reason = "设计错漏";
            Reason reason2 = new Reason();
            reason2.reason = "设计优化";
            Reason reason3 = new Reason();
            reason3.reason = "二次深化设计";
            Reason reason4 = new Reason();
            reason4.reason = "市场要求";
            Reason reason5 = new Reason();
            reason5.reason = "客户要求";
            Reason reason6 = new Reason();
            reason6.reason = "新材料/新工艺使用";
            Reason reason7 = new Reason();
            reason7.reason = "规范改变";
            Reason reason8 = new Reason();
            reason8.reason = "设其他原因";
            reasons.add(reason1);
            reasons.add(reason2);
            reasons.add(reason3);
            reasons.add(reason4);
            reasons.add(reason5);
            reasons.add(reason6);
            reasons.add(reason7);
            reasons.add(reason8);
        }else if(type.equals("2")){
            Reason reason1 = new Reason();
            reason1.reason = "施工错漏";
            Reason reason2 = new Reason();
            reason2.reason = "现场施工困难";
            Reason reason3 = new Reason();
            reason3.reason = "配合原因";
            Reason reason4 = new Reason();
            reason4.reason = "现场管理";
            Reason reason5 = new Reason();
            reason5.reason = "合同范围调整";
            Reason reason6 = new Reason();
            reason6.reason = "其他原因";
            reasons.add(reason1);
            reasons.add(reason2);
            reasons.add(reason3);
            reasons.add(reason4);
            reasons.add(reason5);
            reasons.add(reason6);
        }else if(type.equals("3")){
            Reason reason1 = new Reason();
            reason1.reason = "施工错漏";
            Reason reason2 = new Reason();
            reason2.reason = "现场施工困难";
            Reason reason3 = new Reason();
            reason3.reason = "配合原因";
            Reason reason4 = new Reason();
            reason4.reason = "现场管理";
            Reason reason5 = new Reason();
            reason5.reason = "市场要求";
            Reason reason6 = new Reason();
            reason6.reason = "客户要求";
            Reason reason7 = new Reason();
            reason7.reason = "其他原因";
            reasons.add(reason1);
            reasons.add(reason2);
            reasons.add(reason3);
            reasons.add(reason4);
            reasons.add(reason5);
            reasons.add(reason6);
            reasons.add(reason7);
        }
    }


    /**
     * Holds the row container and label of a recycled row view.
     */
    static class ViewHolder {
        public LinearLayout ll_reason;
        public TextView  tv_reason;
        public ImageView iv_checked;
    }


    private class ReasonAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return reasons.size();
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_reason, null);
                holder.ll_reason = (LinearLayout) convertView.findViewById(R.id.ll_reason);
                holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_reason.setText(reasons.get(position).reason);

            final ImageView iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);

            // The icon's selected state mirrors the row's checked flag on every bind, so a
            // recycled view never keeps a stale check.
            if(reasons.get(position).checked){
                iv_checked.setSelected(true);
            }else{
                iv_checked.setSelected(false);
            }

            // The listener is replaced on every bind, so the captured position always matches the
            // row now shown.
            holder.ll_reason.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(View v) {
                    // Example with 6 rows: tapping row 2 clears every flag, checks row 2 and sets
                    // reason to its label; tapping row 5 then checks it and sets reason to null.
                    // Tapping an already-checked row changes no flags.
                    if(!reasons.get(position).checked){
                        for (int i = 0; i < reasons.size(); i++) {
                            reasons.get(i).checked = false;
                        }
                        reasons.get(position).checked = true;
                        if(position == reasons.size()-1){
                            reason = null;
                        }else{
                            reason = reasons.get(position).reason;
                        }

                    }
                    // Redraws all rows so that only the new check icon shows.
                    reasonAdapter.notifyDataSetChanged();
                    // The edit box state follows the tapped row even when that row was already
                    // checked.
                    if(position == reasons.size()-1){
                        edt_reason.setEnabled(true);
                        edt_reason.setAlpha(1.0f);
                    }else{
                        edt_reason.setEnabled(false);
                        edt_reason.setAlpha(0.5f);
                    }
                }
            });
            return convertView;
        }
    }
}
