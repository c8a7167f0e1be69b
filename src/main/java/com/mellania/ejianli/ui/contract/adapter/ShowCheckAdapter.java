/*
 * Shows a list of ShowSetPeopleBean rows in a RecyclerView, each with an avatar loaded by Glide, a
 * name, and a state label that appears only when the bean's isShow_state() is true.
 * getItemViewType returns the position itself. onCreateViewHolder turns type 0 into a ViewHolder0
 * and every other type into a ViewHolder, and onBindViewHolder casts by position on the same rule,
 * so the three methods must stay in step. Both holders use one layout and differ only in that
 * ViewHolder0 hides the iv_go image.
 */
package com.mellania.ejianli.ui.contract.adapter;

import android.content.Context;
import android.net.Uri;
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

public class ShowCheckAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Rows to show. Only the two-argument constructor assigns this list, and getItemCount and
     * onBindViewHolder both read it.
     */
    private List<ShowSetPeopleBean> datas;


    public ShowCheckAdapter(Context context, List<ShowSetPeopleBean> dataSP) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        datas = dataSP;
    }

    /**
     * Sets up only the context and the inflater; this constructor does not assign the list field.
     */
    public ShowCheckAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both holder types inflate the same item_show_check layout, so the choice below only
        // changes which views get hidden.
        View view = layoutInflater.inflate(R.layout.item_show_check, null);
        RecyclerView.ViewHolder holder;
        // viewType is the row position (see getItemViewType), so only row 0 gets a ViewHolder0.
        if (viewType == 0) {
            holder = new ViewHolder0(view);
        } else {
            holder = new ViewHolder(view);
        }

        return holder;

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because row 0 was always built as a ViewHolder0 and every other row as a
        // ViewHolder. If getItemViewType stops returning the position, these casts can throw
        // ClassCastException.
        if (position == 0) {
            ViewHolder0 holder0 = (ViewHolder0) holder;
            // Glide loads the avatar from the user_pic string and shows the person_info drawable
            // instead if the load fails.
            Glide.with(context).load(Uri.parse(datas.get(position).user_pic)).error(R.drawable.person_info).into(holder0.civ);

            if(datas.get(0).isShow_state()){
                holder0.tv_state.setVisibility(View.VISIBLE);
                holder0.tv_state.setText(datas.get(position).state_name);
                holder0.tv_name.setText(datas.get(position).name);
            }else {
                // INVISIBLE rather than GONE keeps the label's space, so the name sits in the same
                // place whether or not a state is shown.
                holder0.tv_state.setVisibility(View.INVISIBLE);
                holder0.tv_name.setText(datas.get(position).name);
            }

        } else {
            ViewHolder holder1 = (ViewHolder) holder;
            Glide.with(context).load(Uri.parse(datas.get(position).user_pic)).error(R.drawable.person_info).into(holder1.civ);
            if(datas.get(position).isShow_state()){
                holder1.tv_state.setText(datas.get(position).state_name);
                holder1.tv_state.setVisibility(View.VISIBLE);
                holder1.tv_name.setText(datas.get(position).name);
            }else {
                holder1.tv_state.setVisibility(View.INVISIBLE);
                holder1.tv_name.setText(datas.get(position).name);
            }

        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Returning the position makes each row its own view type. Row 3 has type 3 and can only reuse
     * a holder made for row 3, and 0 is the one value onCreateViewHolder tests for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holder for the first row. iv_go is set to GONE so it takes no space in that row.
     */
    class ViewHolder0 extends RecyclerView.ViewHolder {
        private CircleImageView civ;
        private TextView tv_state;
        private TextView tv_name;
        private ImageView iv_go;

        public ViewHolder0(View view) {
            super(view);
            civ = (CircleImageView) view.findViewById(R.id.civ);
            iv_go = (ImageView)view.findViewById(R.id.iv_go);
            iv_go.setVisibility(View.GONE);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
        }
    }

    /**
     * Holder for all other rows; it leaves iv_go as the layout declares it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView civ;
        private TextView tv_state;
        private TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            civ = (CircleImageView) view.findViewById(R.id.civ);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
        }
    }

}
