/*
 * Filters the friend list, which arrives as JSON in the "result" intent extra, by the text typed
 * in the search box. Each text change rebuilds a ListView of friends whose names contain the
 * trimmed input and shows it in a dropdown popup under the box. Tapping a row opens PersonDetail
 * for that friend and closes this screen.
 */
package com.mellania.ejianli.addresslist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.SearchAdapter;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 通讯录   --   搜索通讯录按钮 
 */

public class SearchFriends extends Activity implements View.OnClickListener {

	private EditText et_search;
	private TextView tv_cancel_search;
	private ListView listView;
	private PopupWindow pw;
	String result;
	/**
	 * Reused on every keystroke: cleared, refilled from addressListInfo, then filtered. The
	 * adapter and the item-click handler both read this same list.
	 */
	private List<AddressListInfo.FriendsEntity> friends = new ArrayList<>();
	private AddressListInfo addressListInfo;
	private SearchAdapter searchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friends);
		bindViews();
		initData();
		initClick();
	}


	@Override
	protected void onDestroy() {
		// Dismisses a visible popup before the activity is destroyed, so its window is not left
		// attached to a dead activity.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
		super.onDestroy();
	}

	private void bindViews() {

		et_search = (EditText) findViewById(R.id.et_search);
		tv_cancel_search = (TextView) findViewById(R.id.tv_cancel_search);
	}

	private void initClick() {
		et_search.addTextChangedListener(SearchWatch);
		tv_cancel_search.setOnClickListener(this);
	}


	private void initData() {
		result = getIntent().getStringExtra("result");
		addressListInfo = JsonUtils.ToGson(result, AddressListInfo.class);

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_search:
			//关闭当前页面
			SearchFriends.this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 监听器,监听变化弹出pw
	 */
	private TextWatcher SearchWatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A showing popup is closed and dropped, so a new one with a fresh ListView is built
			// below.
			if (pw != null && pw.isShowing()) {
				pw.dismiss();
				pw = null;
			}

			listView = new ListView(SearchFriends.this);
			String curName = et_search.getText().toString().trim();
			friends.clear();
			// Works when addressListInfo or its friends list is null; the result is then empty.
			if (addressListInfo != null && addressListInfo.friends != null) {
				friends.addAll(addressListInfo.friends);
			}
			// Removes entries whose names do not contain the input. After a removal, i steps back
			// because later items shift down. For example, in [A, B, C] with only B failing,
			// removing B at index 1 moves C to index 1, which is checked next. Empty input matches
			// every name, since contains("") is true.
			for (int i = 0; i < friends.size(); i++) {
				if (!friends.get(i).getName().contains(curName)) {
					friends.remove(i);
					--i;
				}
			}

			listView.setBackgroundResource(R.drawable.listview_background);
			searchAdapter = new SearchAdapter(SearchFriends.this, friends);
			listView.setAdapter(searchAdapter);
			searchAdapter.notifyDataSetChanged();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent  = new Intent(SearchFriends.this,PersonDetail.class);
					intent.putExtra("otherUserId",""+friends.get(position).getUser_id());
					intent.putExtra("card_id", Integer.toString(1));
					SearchFriends.this.startActivity(intent);
					SearchFriends.this.finish();
				}
			});

			Log.i("searchfriends", "改变2"+ friends.size());
			// The popup is as wide as the search box and 500 pixels tall. It is not focusable, so
			// the EditText keeps typing focus. Touching outside dismisses it, and the background
			// drawable is what lets outside touches close it.
			if (pw == null) {
				pw = new PopupWindow(SearchFriends.this);
				pw.setWidth(et_search.getWidth());
				pw.setHeight(500);
				pw.setContentView(listView);
				pw.setBackgroundDrawable(new BitmapDrawable());
				pw.setFocusable(false);
				pw.setOutsideTouchable(true);
			}
			pw.showAsDropDown(et_search, 0, 0);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	
}
