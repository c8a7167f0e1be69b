/*
 * Shows a pinyin-grouped list of friends, each with an avatar, name, title and checkbox. Each
 * friend's ticked state is kept on the friend object itself, so it survives row recycling. getView
 * builds or reuses the row through a holder in its tag and loads the avatar. It then decides
 * whether to show a letter header by comparing this row with the one above, and wires the checkbox
 * to the friend now shown.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.utils.PinYinUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

public class AddgroupfriendcheckAdapter extends BaseAdapter {
	private Activity activity;
	private List<AddressListInfo.FriendsEntity> friends;
	private static HashMap<Integer, Boolean> isSelected;
	private int[] friendids;
	private List<String> friendid;

	public AddgroupfriendcheckAdapter(int[] friendids, Activity activity,
			List<AddressListInfo.FriendsEntity> friends) {
		this.activity = activity;
		this.friends = friends;
		// Only this constructor keeps the friendids array; the other constructor leaves it null.
		this.friendids = friendids;
	}

	public AddgroupfriendcheckAdapter(Activity activity,
			List<AddressListInfo.FriendsEntity> friends) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHldor holder;
		if (convertView == null) {
			holder = new ViewHldor();
			convertView = View.inflate(activity,
					R.layout.item_add_group_friend, null);
			holder.iv_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_icon_friends_addresslist);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name_friends_addresslist);
			holder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type_friends_addresslist);
			holder.tv_item_first_word = (TextView) convertView
					.findViewById(R.id.tv_item_first_word);
			holder.cb_isadd = (CheckBox) convertView.findViewById(R.id.cb_isadd);
			convertView.setTag(holder);
		} else {
			holder = (ViewHldor) convertView.getTag();
		}

		// A new BitmapUtils is made on each bind, with the default avatar shown both while loading
		// and when the load fails.
		BitmapUtils bitmapUtils = new BitmapUtils(activity);
		// 设置默认头像
		bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);

		// The header letter is the first character of the name's pinyin; an empty pinyin string
		// makes substring(0, 1) throw.
		String fristword = PinYinUtils.getPinYin(friends.get(position)
				.getName()).substring(0, 1);
		bitmapUtils.display(holder.iv_icon, friends.get(position).getUser_pic());
		holder.tv_name.setText(friends.get(position).getName());
		// A friend with no title shows a fixed fallback label instead.
		if (friends.get(position).getTitle() != null) {
			holder.tv_type.setText(friends.get(position).getTitle());
		} else {
			holder.tv_type.setText("公司ID");
		}

		holder.tv_item_first_word.setText(fristword);
		// The header shows on the first row and wherever the letter differs from the row just
		// above, so the list must already be sorted by pinyin for each letter to head its run
		// once. For example, Li, Liu and Wang give L on row 0, no header on row 1 and W on row 2.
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

		// A new listener is set on every bind so that it captures the current position. A recycled
		// checkbox then writes to the friend now shown, not the one it was first built for, and is
		// set from that friend's stored state once the listener is in place.
		holder.cb_isadd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					friends.get(position).setChecked(true);
				} else {

					friends.get(position).setChecked(false);
				}
			}
		});
		holder.cb_isadd.setChecked(friends.get(position).getisChecked());
		return convertView;
	}

	public List<String> getFriendids() {
		return friendid;
	}

	static class ViewHldor {
		public CircleImageView iv_icon;
		public TextView tv_name;
		public TextView tv_type;
		public TextView tv_item_first_word;
		public CheckBox cb_isadd;
	}
}
