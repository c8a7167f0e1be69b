/*
 * Shows the users of the current project group, fetched from the server, and lets the user pick
 * either exactly one lead person or any number of assistants, depending on the "isXiezhuren"
 * extra. Lists chosen on the previous screen arrive as intent extras and are used to pre-check
 * rows once the download finishes. Each row's checked state lives in the user's own isSelect
 * field, shared by the click handler, the adapter and the confirm button. Confirming returns both
 * lists with setResult, first making sure the same user_id is not both lead and assistant.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.UnderUserAs;
import com.mellania.ejianli.bean.UnderUserInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择主责人和协作人的界面
 */
public class SelectZhuzeOrXiezhuPersonActivity extends BaseActivity
		{
	private ListView lv;
	private MyAdapter adapter;

	/**
	 * Row data for the ListView; the same list object is handed to MyAdapter, so changing isSelect
	 * here and calling notifyDataSetChanged redraws the checkmarks.
	 */
	private List<UnderUserAs> list = new ArrayList<UnderUserAs>();

	/**
	 * True gives multi-select (assistants), false gives single-select (lead); it is set once in
	 * init from the intent.
	 */
	private boolean isXiezhuren = false;// 是不是协作人

	/**
	 * Both lists may be null when the caller put no extra; isUserExist treats null as empty.
	 */
	private List<UnderUserAs> xiezhurenList;// 上一个界面已经选好的协作人列表
	private List<UnderUserAs> zhuzerenList;// 上一个界面已经选好的主责人列表

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.base_listview);
		// init must run before initDatas and getData, because the title and the pre-selection both
		// depend on the extras it reads.
		init();
		bindViews();
		bindListeners();
		initDatas();
		getData();
	}

	/**
	 * 获取值
	 */
	private void init()
	{
		Intent intent = getIntent();
		// Without the extra the screen works in lead mode.
		isXiezhuren = intent.getBooleanExtra("isXiezhuren", false);
		zhuzerenList = (List<UnderUserAs>) intent.getSerializableExtra("zhuzerenList");
		xiezhurenList = (List<UnderUserAs>) intent.getSerializableExtra("xiezhurenList");

	}

	private void bindListeners()
	{
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// The list index matches the adapter position, since the adapter wraps this same
				// list.
				UnderUserAs user = list.get(position);
				if (isXiezhuren)
				{
					// In assistant mode each tap flips only the tapped row.
					user.isSelect = user.isSelect ? false : true;
				}
				else
				{
					// 主责人必须单选
					if (user.isSelect)
					{// 当前为选中状态
						// Tapping the already checked lead clears every row, so the lead can be
						// deselected and at most one row is ever checked.
						for (UnderUserAs operateUser : list)
						{
							operateUser.isSelect = false;
						}
					}
					else
					{// 当前为未选中状态

						// Checks only the tapped row and clears the rest; tapping position 2 of
						// four rows leaves rows 0, 1 and 3 unchecked and row 2 checked.
						for (int i = 0; i < list.size(); i++)
						{
							UnderUserAs operateUser = list.get(i);
							if (i == position)
							{
								operateUser.isSelect = true;
							}
							else
							{
								operateUser.isSelect = false;
							}
						}

					}
				}

				adapter.notifyDataSetChanged();

			}
		});
	}

	@Override
	public void onRight1Click()
	{
		super.onRight1Click();
		// Both lists start empty on every confirm; only the one for the current mode is filled.
		List<UnderUserAs> zhuzerenSelecList = new ArrayList<UnderUserAs>();
		List<UnderUserAs> xiezuorenSelecList = new ArrayList<UnderUserAs>();
		if (isXiezhuren)
		{
			for (UnderUserAs operateUser : list)
			{
				if (operateUser.isSelect)
				{
					xiezuorenSelecList.add(operateUser);
				}
			}

			// With nothing checked a toast is shown and the screen stays open.
			if (xiezuorenSelecList.size() > 0)
			{
				Intent intent = new Intent();
				// If the lead chosen earlier (only its first entry is checked) is now among the
				// assistants, the lead list is returned as null. Example: lead user_id 7,
				// assistants 3 and 7, so the "zhuzerenList" extra is null.
				if ((zhuzerenList != null) && (zhuzerenList.size() > 0))
				{
					UnderUserAs zhuzerenUser = zhuzerenList.get(0);
					if (isUserExist(zhuzerenUser, xiezuorenSelecList))
					{
						zhuzerenList = null;
					}
				}
				// The casts only make the lists fit putExtra; zhuzerenList may still be null here.
				intent.putExtra("zhuzerenList", (Serializable) zhuzerenList);
				intent.putExtra("xiezhurenList", (Serializable) xiezuorenSelecList);
				setResult(RESULT_OK, intent);
				finish();
			}
			else
			{
				ToastUtils.shortgmsg(context, "请选择协作人");
			}
		}
		else
		{
			for (UnderUserAs operateUser : list)
			{
				if (operateUser.isSelect)
				{
					zhuzerenSelecList.add(operateUser);
				}
			}
			// Drops the new lead from the assistant list passed in; this changes that list in
			// place before it is returned.
			if ((xiezhurenList != null) && (xiezhurenList.size() > 0))
			{

				if (zhuzerenSelecList.size() > 0)
				{
					UnderUserAs zhuzerenUser = zhuzerenSelecList.get(0);
					for (int i = 0; i < xiezhurenList.size(); i++)
					{
						UnderUserAs xiezhurenUser = xiezhurenList.get(i);
						if (zhuzerenUser.user_id == xiezhurenUser.user_id)
						{
							// The step back keeps the loop on the element that shifted into slot
							// i. Example: ids [7, 3] with lead 7 removes index 0, i becomes 0
							// again and id 3 is checked next.
							xiezhurenList.remove(i);
							i--;
						}
					}
				}
			}

			if (zhuzerenSelecList.size() > 0)
			{
				Intent intent = new Intent();
				intent.putExtra("zhuzerenList", (Serializable) zhuzerenSelecList);
				intent.putExtra("xiezhurenList", (Serializable) xiezhurenList);
				setResult(RESULT_OK, intent);
				finish();
			}
			else
			{
				ToastUtils.shortgmsg(context, "请选择协作人");
			}
		}

	}

	private void initDatas()
	{
		if (isXiezhuren)
		{
			setBaseTitle("选择协助人");
		}
		else
		{
			setBaseTitle("选择主责人");
		}
		setRight1Text("确定");

	}

	private void bindViews()
	{
		lv = (ListView) findViewById(R.id.lv_base_listview);

	}

	private void getData()
	{
		// Puts the screen in its loading state; each callback path below then calls loadSuccess,
		// loadNonet or loadNoData.
		this.loadStart();
		// The project group id goes both into the URL and into the query string, and the stored
		// token is sent as the Authorization header; both default to null when not stored.
		String currentProjectId = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String url = ConstantUtils.getUnderUsersWithOwn + currentProjectId;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        params.addQueryStringParameter("project_group_id",currentProjectId);
        httpUtils.send (HttpRequest.HttpMethod.GET, url, params,new
                RequestCallBack<String>(){
                    @Override
                    public void onFailure(HttpException arg0, String
                            arg1){
                        Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
                        loadNonet();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0){
                        loadSuccess();
                        Log.i("Journal_activity","连接成功");
                        String result =arg0.result;
                        Log.i("JournalActivity", result);
                        try {

                          // Only errcode 200 counts as success; any other code shows the network
                          // toast and the no-network state.
                          String  str = new JSONObject(arg0.result).getString("errcode");
                            if (Integer.parseInt(str) == 200) {
                                Gson gson=new Gson();
                                UnderUserInfo info =gson.fromJson(result,UnderUserInfo.class);
                                // An empty or missing user list shows the no-data state and leaves
                                // the rows from the previous load as they were.
                                if (info.getMsg().getUsers()!=null && info.getMsg().getUsers().size()>0) {

                                    if (list != null) {
                                        // Clearing first keeps a reload from adding the users a
                                        // second time.
                                        list.clear();
                                    }

                                    if ((info.getMsg().getUsers() != null) && (info.getMsg().getUsers().size() > 0)) {
                                        for (UnderUserAs user : info.getMsg().getUsers()) {
                                            list.add(user);
                                        }
                                    }

                                    // Pre-checks rows whose user_id appears in the list for the
                                    // current mode, so an earlier choice shows up again.
                                    if (isXiezhuren) {
                                        // 勾选上一个界面已选好的协作人
                                        for (UnderUserAs user : list) {
                                            if (isUserExist(user, xiezhurenList)) {
                                                user.isSelect = true;
                                            }

                                        }
                                    } else {
                                        // 勾选上一个界面已选好的主责人
                                        for (UnderUserAs user : list) {
                                            if (isUserExist(user, zhuzerenList)) {
                                                user.isSelect = true;
                                            }

                                        }
                                    }

                                    // A new adapter is built on each successful load, including
                                    // loads from onReloadClick.
                                    adapter = new MyAdapter(context, list);
                                    lv.setAdapter(adapter);
                                }
                                else {
                                    loadNoData();
                                }
                            } else {
                                Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
                                loadNonet();


                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                }

        );
		
	}

	/**
	 * 人员是否已经存在于列表中
	 */
	private boolean isUserExist(UnderUserAs user, List<UnderUserAs> userList)
	{
        // Compares on user_id only; a null or empty list always gives false.
        boolean isExsit = false;
        if (userList != null && userList.size() > 0) {
            for (UnderUserAs compareUser : userList) {
                if (user.user_id == compareUser.user_id) {
                    isExsit = true;
                    break;
                }
            }
        }
        return isExsit;
    }

	/**
	 * listview的adapter
	 */
	private class MyAdapter extends BaseListAdapter<UnderUserAs>
	{
		private BitmapUtils bitmapUtils = null;

		public MyAdapter(Context context, List<UnderUserAs> list)
		{
			super(context, list);
			// The same placeholder image is used while an avatar loads and when it fails to load.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			// Inflates and looks up the child views only for new rows; recycled rows reuse the
			// holder stored in the tag.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView=inflater.inflate (R.layout.item_measure_select_operate, null);
				viewHolder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_select_operate);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_select_operate);
				viewHolder.tv_positon = (TextView) convertView.findViewById(R.id.tv_positon_item_measure_select_operate);
				viewHolder.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_select_operate);
				viewHolder.iv_isselect = (ImageView) convertView.findViewById(R.id.iv_isselect_item_measure_select_operate);
                viewHolder.tv_specialty = (TextView) convertView.findViewById(R.id.tv_specialty);
				convertView.setTag(viewHolder);//通过setTag将 ViewHolder和convertView绑定
			}else{
				viewHolder = (ViewHolder) convertView.getTag();//通过getTag取出绑定的ViewHolder
			}
			UnderUserAs user = list.get(position);
            bitmapUtils.display (viewHolder.civ_head, user.user_pic);
            viewHolder.tv_name .setText(user.name);

            // The position and company views are always hidden in this screen.
            viewHolder.tv_positon .setVisibility(View.GONE);
            viewHolder.tv_company .setVisibility(View.GONE);
            if(user.isSelect){
                viewHolder.iv_isselect .setBackgroundResource(R.drawable.pic_selector_current);
            }else{
                viewHolder.iv_isselect .setBackgroundResource(R.drawable.pic_selector_normal);
            }
            // Builds the label from a specialty prefix for codes 1 to 5 plus a role; any other
            // code adds no prefix. Example: speciaty 3 with user_type_id 2 gives "电气-工程师",
            // speciaty 9 with user_type_id 1 gives "总监".
            String specialty = "";
            if (1 == user.speciaty) {
                specialty = "土建-";
            } else if (2 == user.speciaty) {
                specialty = "水暖-";
            } else if (3 == user.speciaty) {
                specialty = "电气-";
            } else if (4 == user.speciaty) {
                specialty = "安全-";
            } else if (5 == user.speciaty) {
                specialty = "计量-";
            }

            if (user.user_type_id == 1) {
                specialty += "总监";
            } else {
                specialty += "工程师";
            }

            viewHolder.tv_specialty.setVisibility(View.VISIBLE);
            viewHolder.tv_specialty.setText(specialty);

            return convertView;
		}

        class ViewHolder{
            private CircleImageView civ_head;
            private TextView tv_name,tv_positon,tv_company,tv_specialty;
            private ImageView iv_isselect;
        }
	}

	@Override
	public void onReloadClick()
	{
		super.onReloadClick();
		// Runs the whole request again, so the rows and their pre-checks are rebuilt.
		getData();
	}

}
