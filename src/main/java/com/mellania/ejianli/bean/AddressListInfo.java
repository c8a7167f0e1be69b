/*
 * Holds a friend list whose entries sort by a pinyin key, computed from the name when an entry is
 * built.
 */
package com.mellania.ejianli.bean;

import com.mellania.ejianli.utils.PinYinUtils;

import java.util.List;

public class AddressListInfo {

	public List<FriendsEntity> friends;

	public class FriendsEntity implements Comparable<FriendsEntity> {
		public boolean isChecked;

		public String title;
		public String name;
		// 获取下拉列表项名称对应的拼音
		public String pinyin;
		public int user_id;
		public String user_pic;

		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}

		public boolean getisChecked() {
			return isChecked;
		}

		/**
		 * The only constructor. It fills pinyin from the name at once, so a new entry is ready to
		 * sort. Because this is a non-static inner class, it also needs an enclosing
		 * AddressListInfo.
		 */
		public FriendsEntity(String name) {
			super();
			this.name = name;
			this.pinyin = PinYinUtils.getPinYin(name);
		}

		public String getPinyin() {
			return pinyin;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Changes the name only; pinyin keeps the value set by the constructor, so call setPinyin
		 * as well or the sort order will follow the old name.
		 */
		public void setName(String name) {
			this.name = name;
		}

		public void setUser_id(int user_id) {
			this.user_id = user_id;
		}

		public void setUser_pic(String user_pic) {
			this.user_pic = user_pic;
		}

		public String getTitle() {
			return title;
		}

		public String getName() {
			return name;
		}

		public int getUser_id() {
			return user_id;
		}

		public String getUser_pic() {
			return user_pic;
		}

		@Override
		public int compareTo(FriendsEntity another) {
			// Plain String.compareTo on pinyin, so the order is by UTF-16 code and case-sensitive:
			// "li" comes before "wang", but "Wang" comes before "li". A null pinyin on either side
			// throws NullPointerException.
			return this.pinyin.compareTo(another.getPinyin());
		}
	}
}
