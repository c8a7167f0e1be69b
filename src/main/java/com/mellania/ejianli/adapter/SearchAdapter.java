/*
 * Shows friend search results using the address book's item_friends_addresslist row. An xUtils
 * BitmapUtils, set up once in the constructor, loads each avatar into a CircleImageView. The name
 * and title fill two TextViews, and the row's first-letter header is hidden on every bind.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mellania.R;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.view.CircleImageView;

import java.util.List;

/**
 * 搜索好友的结果：一行一人（头像、姓名、职务），与通讯录的行相同，但没有首字母分组
 */
public class SearchAdapter extends BaseListAdapter<AddressListInfo.FriendsEntity> {

    /**
     * One loader per adapter, configured once, so every row shares its placeholder and decode
     * settings.
     */
    private BitmapUtils bitmapUtils;

    public SearchAdapter(Activity activity, List<AddressListInfo.FriendsEntity> list) {
        super(activity, list);
        bitmapUtils = new BitmapUtils(activity);
        // The same headicon drawable serves while the picture loads and when loading fails, so a
        // row never shows an empty avatar.
        bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
        // ARGB_4444 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves
        // avatar memory at the cost of colour depth.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_friends_addresslist, null);
            holder = new ViewHolder();
            holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon_friends_addresslist);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
            holder.tv_item_first_word = (TextView) convertView.findViewById(R.id.tv_item_first_word);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddressListInfo.FriendsEntity friend = list.get(position);
        // display is called on each bind, so a recycled row's avatar is replaced by the current
        // friend's picture, with headicon shown in the meantime.
        bitmapUtils.display(holder.iv_icon, friend.getUser_pic());
        holder.tv_name.setText(friend.getName());
        // A friend without a title gets the fixed text 公司ID instead, so the field never keeps the
        // previous row's title.
        if (friend.getTitle() != null) {
            holder.tv_type.setText(friend.getTitle());
        } else {
            holder.tv_type.setText("公司ID");
        }
        // Hidden on every bind because the shared layout carries the address book's first-letter
        // header.
        holder.tv_item_first_word.setVisibility(View.GONE);
        return convertView;
    }

    class ViewHolder {
        CircleImageView iv_icon;
        TextView tv_name;
        TextView tv_type;
        TextView tv_item_first_word;
    }
}
