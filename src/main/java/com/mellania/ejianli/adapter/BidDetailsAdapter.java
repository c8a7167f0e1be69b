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
        // A new list starts with no unit chosen.
        selectedid = 0;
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
        // One unit at most is chosen: selectedid holds its id, 0 when none, and every bind draws
        // the row from it, so choosing another row clears the earlier one.
        img1.setBackgroundResource(data.get(position).getUnit_id() == selectedid
                ? R.drawable.select_round : R.drawable.select_not);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click on the chosen row clears the choice; on any other row it chooses that
                // unit. The choice is kept in selectedid, not in the user's own "unit_id".
                int unitid = data.get(position).getUnit_id();
                selectedid = (selectedid == unitid) ? 0 : unitid;
                Log.i("BidDetails_unitid", Integer.toString(selectedid));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
