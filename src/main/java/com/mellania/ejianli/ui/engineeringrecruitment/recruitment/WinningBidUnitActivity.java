/*
 * Lets the user pick one or more units from the list passed in the "units" extra, flipping each
 * tapped row's is_selected flag and redrawing the list. The right title button gathers the
 * selected units into ReturnUnit objects holding unit_id and name, and returns them as the "units"
 * extra with RESULT_OK. If nothing is selected, it shows a toast and the screen stays open.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.bean.ReturnUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选中中标公司
 */
public class WinningBidUnitActivity extends BaseActivity {

	private ListView lv_unit;
	/**
	 * Replaced in fetchIntent by the list from the intent; the tap handler sets is_selected on
	 * these same objects, and getCount treats a null list as empty.
	 */
	private List<GetTendering.Unit> units = new ArrayList<>();
	private InformAdapter informAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_winning_bid_unit);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		List<ReturnUnit> reunits = new ArrayList<>();
		for (GetTendering.Unit test : units) {
			if(test.is_selected){
				ReturnUnit unit = new ReturnUnit();
				unit.unit_id = test.unit_id;
				unit.unit_name = test.name;
				reunits.add(unit);
			}
		}
		// Only a non-empty selection is returned; otherwise the toast asks the user to choose a
		// winning company.
		if(reunits !=null && reunits.size()>0){
			// The launching intent is reused, so its other extras go back too, while putExtra
			// overwrites the incoming "units" key with the selection.
			Intent intent = getIntent();
			intent.putExtra("units",(Serializable)reunits);
			setResult(RESULT_OK,intent);
			finish();
		}else{
			ToastUtils.shortgmsg(context,"请选择中标公司");
		}


	}

	private void getData() {
		informAdapter = new InformAdapter();
		lv_unit.setAdapter(informAdapter);
	}

	private void initData() {
		setBaseTitle("选择中标公司");
		setRight1Text("确定");
	}

	private void bindListener() {
		lv_unit.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Each tap flips the flag, so tapping a row twice leaves it unselected; the notify
				// call redraws every row's marker.
				units.get(position).is_selected = !units.get(position).is_selected;
				if(informAdapter !=null){
					informAdapter.notifyDataSetChanged();
				}
			}


		});
	}

	private void bindViews() {
		lv_unit = (ListView) findViewById(R.id.lv_unit);
	}

	private void fetchIntent() {
		units = (List<GetTendering.Unit>)getIntent().getSerializableExtra("units");
		UtilLog.e("tag", JsonUtils.toJSonStr(units));
	}

	class InformAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return units != null ? units.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			// Items are read from units by position, so getItem and getItemId are not used for
			// lookup here.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup viewGroup) {
			ViewHolder holder;
			// Rows are recycled, with their view lookups cached in the tag so they are found only
			// once per inflated row.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_winning_bid_unit, null);
				holder = new ViewHolder();
				holder.ll_content = (LinearLayout) convertView
						.findViewById(R.id.ll_content);
				holder.tv_unit_name = (TextView) convertView
						.findViewById(R.id.tv_unit_name);
				holder.iv_unit_selected = (ImageView) convertView
						.findViewById(R.id.iv_unit_selected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches are needed because a recycled row keeps the selected state of the unit
			// it showed before.
			if(units.get(position).is_selected){
				holder.iv_unit_selected.setSelected(true);
			}else{
				holder.iv_unit_selected.setSelected(false);
			}
			holder.tv_unit_name.setText(units.get(position).name);
			return convertView;
		}

		class ViewHolder {
			public LinearLayout ll_content;
			public TextView tv_unit_name;
			public ImageView iv_unit_selected;
		}
	}

}
