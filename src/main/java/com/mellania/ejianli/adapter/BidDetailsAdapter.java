package com.mellania.ejianli.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BidUnits;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ViewHolde;

import java.util.List;

//载入数据适配器
public class BidDetailsAdapter extends BaseAdapter {
    private List<BidUnits> data;
    private LayoutInflater mInflate;
    private Context context;
    private Handler handler;
    public static int selectedid = 0;

    public BidDetailsAdapter(Context context, List<BidUnits> data) {
        this.mInflate = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }

    public int getCount() {
        // A null data list counts as empty.
        return (data != null) ? data.size() : 0;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        // Ids are simply positions, so they change whenever the list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflate.inflate(R.layout.bidding_com_list_item, null);
        }
        TextView text1 = (TextView) ViewHolde.get(convertView, R.id.bidding_itemtext2);
        final ImageView img1 = (ImageView) ViewHolde.get(convertView, R.id.bidding_itemimg1);
        ImageView img2 = (ImageView) ViewHolde.get(convertView, R.id.bidding_itemimg2);
        text1.setText(data.get(position).getName());
        RelativeLayout layout = (RelativeLayout) ViewHolde.get(convertView, R.id.bidding_rela1);
        // A new listener, with count reset to 1, is attached on every bind. The odd/even toggle
        // therefore restarts whenever the row is rebound. Example: click 1 shows select_round,
        // click 2 shows select_not, click 3 shows select_round again.
        layout.setOnClickListener(new View.OnClickListener() {
            // 点击次数，奇数次为选中
            int count = 1;

            @Override
            public void onClick(View v) {
                // Every click, whether it selects or deselects, saves this unit's id under
                // "unit_id". The last row clicked overwrites any earlier one.
                int unitid = data.get(position).getUnit_id();
                // 将选中的id保存在sp上
                SpUtils.getInstance(context).save("unit_id", Integer.toString(unitid));
                // 测试是否存入sp上
                String str = SpUtils.getInstance(context).getString("unit_id", null);
                Log.i("BidDetails_unitid", str);
                if (count % 2 != 0) {
                    img1.setBackgroundResource(R.drawable.select_round);
                    count++;

                } else {

                    img1.setBackgroundResource(R.drawable.select_not);
                    count++;

                }
            }
        });
        return convertView;
    }
}
