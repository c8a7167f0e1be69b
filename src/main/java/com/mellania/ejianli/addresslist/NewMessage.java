/*
 * Shows stored friend invitations. getMessages queries the invite table of the local SQLite
 * database through DHYTDBHelper, newest first, copies each row into a Message, and hands the list
 * to the inner MessageAdapter. The adapter shows the name, the reason and a status line with the
 * formatted time. An empty table shows a no-data prompt instead of the list.
 */
package com.mellania.ejianli.addresslist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.InviteMessage;
import com.mellania.ejianli.db.DHYTDBHelper;
import com.mellania.ejianli.db.InviteMessgeDao;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友：本地保存的好友邀请消息，新的在前
 */
public class NewMessage extends BaseActivity {

	private ListView lv_new_message;
	private List<Message> messages = new ArrayList<Message>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_new_friend_message);
		setBaseTitle("新的朋友");
		lv_new_message = (ListView) findViewById(R.id.lv_new_message);
		getMessages();
	}

	/** 从本地库读出全部邀请消息 */
	private void getMessages() {
		// The list is cleared first, so a repeated call rebuilds it rather than appending
		// duplicates.
		messages.clear();
		DHYTDBHelper dbHelper = new DHYTDBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The column order in this query fixes the cursor indexes 0 to 3 read below.
		Cursor cursor = db.rawQuery("select username, reason, time, status from "
				+ InviteMessgeDao.TABLE_NAME + " order by time desc", null);
		while (cursor.moveToNext()) {
			Message message = new Message();
			message.username = cursor.getString(0);
			message.reason = cursor.getString(1);
			message.time = cursor.getLong(2);
			message.status = cursor.getString(3);
			messages.add(message);
		}
		// The cursor and database are closed once all rows are copied, since the adapter needs
		// only the Message objects.
		cursor.close();
		db.close();
		if (messages.size() > 0) {
			lv_new_message.setAdapter(new MessageAdapter(context, messages));
		} else {
			setNoDataPrompt("暂无新的朋友");
			loadNoData();
		}
	}

	/** 一条邀请消息 */
	class Message {
		String username;
		String reason;
		long time;
		String status;
	}

	class MessageAdapter extends BaseListAdapter<Message> {

		public MessageAdapter(Context context, List<Message> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_new_friend_message, null);
				holder = new ViewHolder();
				holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
				holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Message message = list.get(position);
			holder.tv_username.setText(message.username);
			// A null reason shows as empty text.
			holder.tv_reason.setText(message.reason == null ? "" : message.reason);
			// Only the BEINVITEED status gets the 等待验证 prefix; any other status, including null,
			// shows just the time.
			if (InviteMessage.InviteMesageStatus.BEINVITEED.name().equals(message.status)) {
				// The stored time is divided by 1000 before formatting, so 1234567 is passed on as
				// "1234".
				holder.tv_status.setText("等待验证  " + TimeTools.parseTime((message.time / 1000) + "", TimeTools.BAR_YMD_HM));
			} else {
				holder.tv_status.setText(TimeTools.parseTime((message.time / 1000) + "", TimeTools.BAR_YMD_HM));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_username;
			TextView tv_reason;
			TextView tv_status;
		}
	}
}
