/*
 * Lists copied-to people in a RecyclerView. Each item shows a circular photo loaded with Glide,
 * with a default picture when loading fails, and the person's name. The item layout also holds an
 * arrow and a state label, and both are hidden here.
 */
package com.mellania.ejianli.ui.contract.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.ui.contract.entity.ShowSetPeopleBean;
import com.mellania.ejianli.view.CircleImageView;

import java.util.List;

/**
 * 抄送人：横排的头像和姓名（没有审批状态）
 */
public class ShowPersonAdapter extends RecyclerView.Adapter<ShowPersonAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<ShowSetPeopleBean> datas;

    public ShowPersonAdapter(Context context, List<ShowSetPeopleBean> datas) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout params are not resolved against the
        // RecyclerView.
        return new ViewHolder(layoutInflater.inflate(R.layout.item_show_check, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShowSetPeopleBean bean = datas.get(position);
        Glide.with(context).load(bean.user_pic).error(R.drawable.person_info).into(holder.civ);
        holder.tv_name.setText(bean.name);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items rather than an exception.
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView civ;
        private TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            civ = (CircleImageView) view.findViewById(R.id.civ);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            // 抄送人没有审批状态，也不画人与人之间的箭头
            ImageView iv_go = (ImageView) view.findViewById(R.id.iv_go);
            // Hidden once per created holder rather than on every bind, since onBindViewHolder
            // never shows them again. GONE removes the arrow's space, while INVISIBLE keeps the
            // state label's space.
            iv_go.setVisibility(View.GONE);
            TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
            tv_state.setVisibility(View.INVISIBLE);
        }
    }
}
