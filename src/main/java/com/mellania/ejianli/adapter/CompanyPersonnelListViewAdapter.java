/*
 * Binds each user to a reused row. The holder caches the three child views when the row is first
 * inflated, and each bind loads the avatar from user_pic with xUtils BitmapUtils, then fills the
 * name and the title label. The row layout is the project item, whose name and area fields carry
 * the user's name and title.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mellania.R;
import com.mellania.ejianli.bean.CompanyUserInfoUsers;

import java.util.List;

/**
 * 单位人员：一行一人（头像、姓名、职务）
 */
public class CompanyPersonnelListViewAdapter extends BaseListAdapter<CompanyUserInfoUsers> {

    private BitmapUtils bitmapUtils;

    public CompanyPersonnelListViewAdapter(Context context, List<CompanyUserInfoUsers> list) {
        super(context, list);
        bitmapUtils = new BitmapUtils(context);
        // 头像加载失败时显示默认头像
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With a null root, the layout params declared on the row's XML root are dropped.
            convertView = inflater.inflate(R.layout.item_company_project, null);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_project_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_project_name);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_project_area);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Read directly from list, so a null list would throw here; getCount returns 0 in that
        // case, so no rows are built.
        CompanyUserInfoUsers user = list.get(position);
        bitmapUtils.display(holder.iv_icon, user.user_pic);
        holder.tv_name.setText(user.name);
        // A null title shows as '职务:' with nothing after it, rather than the word null.
        holder.tv_title.setText("职务:" + (user.title == null ? "" : user.title));
        return convertView;
    }

    /**
     * Stored in the row's tag so findViewById runs only once per row view.
     */
    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_title;
    }
}
