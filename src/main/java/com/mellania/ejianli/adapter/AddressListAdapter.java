/*
 * Shows the friends list as rows of avatar, name, title and an optional letter header, with no
 * selection. Each row's views come from a holder kept in its tag. The header letter is the first
 * character of the name's pinyin and is shown only where a run of equal letters begins, so the
 * list is expected in pinyin order.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.utils.PinYinUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {

    private Activity activity;
    private List<AddressListInfo.FriendsEntity> friends;

    public AddressListAdapter(Activity activity, List<AddressListInfo.FriendsEntity> friends) {
        this.activity = activity;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHldor holder;
        if (convertView == null) {
            holder = new ViewHldor();
            convertView = View.inflate(activity, R.layout.item_friends_addresslist, null);
            holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon_friends_addresslist);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
            holder.tv_item_first_word = (TextView) convertView.findViewById(R.id.tv_item_first_word);

            convertView.setTag(holder);
        } else {
            holder = (ViewHldor) convertView.getTag();
        }

        // As with any substring(0, 1), an empty pinyin string for the name throws here, before
        // anything in the row is set.
        String fristword = PinYinUtils.getPinYin(friends.get(position).getName()).substring(0, 1);

        BitmapUtils bitmapUtils = new BitmapUtils(activity);
        bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
        // ARGB_4444 stores two bytes per pixel instead of the four used by ARGB_8888, halving
        // avatar memory at the cost of colour depth.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
        bitmapUtils.display(holder.iv_icon, friends.get(position).getUser_pic());
        holder.tv_name.setText(friends.get(position).getName());
        // A friend with no title shows a fixed fallback label instead.
        if (friends.get(position).getTitle() != null) {
            holder.tv_type.setText(friends.get(position).getTitle());
        } else {
            holder.tv_type.setText("公司ID");
        }

        holder.tv_item_first_word.setText(fristword);
        // A row's letter is compared only with the row just above it. For example, Chen, Cao and
        // Du give C on row 0, no header on row 1 and D on row 2.
        if (position == 0) {
            holder.tv_item_first_word.setVisibility(View.VISIBLE);
        } else {
            AddressListInfo.FriendsEntity friend = friends.get(position - 1);
            String curword = PinYinUtils.getPinYin(friend.getName()).substring(0, 1);
            if (curword.equals(fristword)) {
                holder.tv_item_first_word.setVisibility(View.GONE);
            } else {
                holder.tv_item_first_word.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    static class ViewHldor {
        public CircleImageView iv_icon;
        public TextView tv_name;
        public TextView tv_type;
        public TextView tv_item_first_word;
    }
}
