/*
 * Shows a list of note tasks, each row with the task's name, its code name and one labelled time.
 * getView reuses rows through a ViewHolder kept in the view's tag, and it picks which timestamp to
 * show from the task's confirmation and finish state.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoteTaskInfo;
import com.mellania.ejianli.utils.TimeTools;

import java.util.List;

public class ChildNoteTaskListAdapter extends BaseAdapter{
	
	private Activity activity;
	private List<NoteTaskInfo.MsgEntity.NoteTasksEntity> tasks;
	
	public ChildNoteTaskListAdapter(Activity activity, List<NoteTaskInfo.MsgEntity.NoteTasksEntity> tasks) {
		super();
		this.activity = activity;
		this.tasks = tasks;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the id does not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A new row has its four TextViews looked up once and stored in its tag. A recycled row
		// reads them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_note_ready_task_history, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_title_ready_task_note);
			holder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name_ready_task_note);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_expand_time_ready_task);
			holder.tv_time_desc = (TextView) convertView.findViewById(R.id.tv_time_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = tasks.get(position).getName();
		String codeName = tasks.get(position).getCode_name();
		holder.tv_name.setText(name);
		holder.tv_code_name.setText(codeName);
		int time;
		// Manager confirmation takes priority over completion. A task with manager_confirmed "1"
		// shows its confirmed time even when is_finish is 1. Only an unconfirmed, finished task
		// shows its real finish time, and every other task shows its expected end time.
		if("1".equals(tasks.get(position).getManager_confirmed())){
			time = tasks.get(position).getConfirmed_time();
			holder.tv_time_desc.setText("确认时间:");
		}else if(1==tasks.get(position).getIs_finish()){
			time = tasks.get(position).getReal_finish_time();
			holder.tv_time_desc.setText("完成时间:");
		}else{
			time = tasks.get(position).getExpected_end_time();
			holder.tv_time_desc.setText("预计时间:");
		}
		// A time of 0 is shown as empty text instead of being passed to TimeTools.parseTime, which
		// receives the value as a decimal string.
		if (0==time) {
			holder.tv_time.setText("");
		}else {
			holder.tv_time.setText(TimeTools.parseTime(""+time));
		}
		return convertView;
	}
	
	static class ViewHolder {
	    public TextView tv_name;
	    public TextView tv_code_name;
	    public TextView tv_time;
	    public TextView tv_time_desc;
	    
	}

}
