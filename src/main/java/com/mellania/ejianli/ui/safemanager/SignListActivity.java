/*
 * Shows signature images for one inspection, for either the checking units or the checked units,
 * chosen by the "type" extra ("1" or "2"). fetchIntent takes the type and both signature lists
 * from the launching intent. setData sets the header, removes entries with an empty sign_mime from
 * the selected list, then attaches MyAdapter. The adapter branches on the same type for its count
 * and rows, so only the matching list is read; any other type value gives zero rows.
 */
package com.mellania.ejianli.ui.safemanager;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.SafeInspectionDetailBean;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SignListActivity extends BaseActivity {

    private ImageView iv_back;
    private ListView list_view;
    private String type;
    private MyAdapter adapter;
    /**
     * These empty initial lists are replaced in fetchIntent by whatever the intent carries under
     * "checkSignLists" and "beCheckSignLists".
     */
    private List<SafeInspectionDetailBean.CheckDetailBean.CheckSignBean> checkSignLists = new ArrayList<>();
    private List<SafeInspectionDetailBean.CheckDetailBean.BeCheckSignBean> beCheckSignLists = new ArrayList<>();
    private TextView tv_unit_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_sign_list, R.id.rl_top, R.id.ll_content);
        // fetchIntent must run before setData, which reads type and both lists; bindView must also
        // precede it, since setData writes to tv_unit_type and list_view.
        fetchIntent();
        bindView();
        setListener();
        setData();
    }

    private void setData() {
        if ("1".equals(type)) {
            tv_unit_type.setText("检查单位签字");
            // Drop entries that have no signature image
            for (int i = checkSignLists.size() - 1; i >= 0; i--) {
                // The loop walks backward so removing index i never shifts an entry not yet
                // visited. For [A with empty mime, B, C with empty mime]: i=2 removes C, i=1 keeps
                // B, i=0 removes A, leaving [B].
                String mime = checkSignLists.get(i).sign_mime;
                if (TextUtils.isEmpty(mime)) {
                    checkSignLists.remove(i);
                }
            }
            // When every entry was removed, loadNoData is called, yet the adapter is still
            // attached below and reports zero rows.
            if (checkSignLists.size() <= 0) {
                loadNoData();
            }
        } else if ("2".equals(type)) {
            tv_unit_type.setText("被检查单位签字");
            // Same backward filtering, applied to the checked-unit list.
            for (int i = beCheckSignLists.size() - 1; i >= 0; i--) {
                String mime = beCheckSignLists.get(i).sign_mime;
                if (TextUtils.isEmpty(mime)) {
                    beCheckSignLists.remove(i);
                }
            }
            if (beCheckSignLists.size() <= 0) {
                loadNoData();
            }
        }
        adapter = new MyAdapter();
        list_view.setAdapter(adapter);
    }

    private void fetchIntent() {
        type = getIntent().getStringExtra("type");
        checkSignLists = (List<SafeInspectionDetailBean.CheckDetailBean.CheckSignBean>) getIntent().getSerializableExtra("checkSignLists");
        beCheckSignLists = (List<SafeInspectionDetailBean.CheckDetailBean.BeCheckSignBean>) getIntent().getSerializableExtra("beCheckSignLists");
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        list_view = (ListView) findViewById(R.id.list_view);
        tv_unit_type = (TextView) findViewById(R.id.tv_unit_type);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows type, so getView only indexes the list that setData filtered for
            // that type.
            if ("1".equals(type)) {
                return checkSignLists.size();
            } else if ("2".equals(type)) {
                return beCheckSignLists.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if ("1".equals(type)) {
                return checkSignLists.get(i);
            } else if ("2".equals(type)) {
                return beCheckSignLists.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder viewHolder;
            if (view == null) {
                view = View.inflate(context, R.layout.item_sign_data, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_change_sign_photo = (ImageView) view.findViewById(R.id.iv_change_sign_photo);
                viewHolder.tv_change_company = (TextView) view.findViewById(R.id.tv_change_company);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            if ("1".equals(type)) {
                SafeInspectionDetailBean.CheckDetailBean.CheckSignBean checkSignBean = checkSignLists.get(i);
                viewHolder.tv_change_company.setText("负责单位名称：" + checkSignBean.sign_unit_name);
                // sign_mime is parsed as a Uri and loaded with Glide, with ic_photo_loading shown
                // if the load fails. Every entry reaching this point has a non-empty sign_mime
                // because of the filtering in setData.
                Glide.with(context).load(Uri.parse(checkSignBean.sign_mime)).
                        error(R.drawable.ic_photo_loading)
                        .into(viewHolder.iv_change_sign_photo);

            } else if ("2".equals(type)) {
                SafeInspectionDetailBean.CheckDetailBean.BeCheckSignBean beCheckSignBean = beCheckSignLists.get(i);
                viewHolder.tv_change_company.setText("负责单位名称：" + beCheckSignBean.sign_unit_name);

                Glide.with(context).load(Uri.parse(beCheckSignBean.sign_mime)).
                        error(R.drawable.ic_photo_loading)
                        .into(viewHolder.iv_change_sign_photo);
            }

            return view;
        }

        class ViewHolder {
            ImageView iv_change_sign_photo;
            TextView tv_change_company;
        }
    }
}
