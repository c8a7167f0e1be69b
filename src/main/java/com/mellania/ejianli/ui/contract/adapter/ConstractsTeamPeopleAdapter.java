/*
 * Lists the administrators of a contract project group in swipe rows, each with avatar, name and
 * job, where a swipe-revealed delete button removes that person on the server. getContenView binds
 * a row and wires the button to dell, which posts the group id and the user id to
 * ContractNet.addHtAdministrator. On a reply whose msg is "成功", it notifies delPersonCallBack,
 * closes the swipe menu and redraws; any other reply, or a request failure, only shows a toast.
 * The users list is not changed here, so the redraw shows whatever the shared list holds at that
 * point.
 */
package com.mellania.ejianli.ui.contract.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.ui.contract.entity.HtUserOfUnitEntity;
import com.mellania.ejianli.ui.contract.entity.PostEntity;
import com.mellania.ejianli.ui.contract.inteface.DelPersonCallBack;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.contract.view.SwipeMenuLayout;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ConstractsTeamPeopleAdapter extends MyBaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private DelPersonCallBack delPersonCallBack;
    /**
     * The caller's list, held by reference; getNum and every bind read it directly.
     */
    private List<HtUserOfUnitEntity.MsgBean.UsersBean> users;

    public ConstractsTeamPeopleAdapter(List<HtUserOfUnitEntity.MsgBean.UsersBean> datas, Context context, DelPersonCallBack delPersonCallBack) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.delPersonCallBack = delPersonCallBack;
        this.users = datas;
    }

    @Override
    public View getContenView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.item_del_swipe, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(users.get(position).user_name);
        holder.tv_job.setText(users.get(position).user_type_name);
        Glide.with(context).load(Uri.parse(users.get(position).user_pic)).error(R.drawable.person_info).into(holder.circleView);
        // Final copy so that the click handler can close this row's swipe menu after the request
        // returns.
        final ViewHolder finalHolder = holder;
        holder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.shortgmsg(context, "删除权限人员---》" + position);
                // The user is looked up by the position captured at bind time.
                dell(users.get(position).user_id, finalHolder);
            }
        });
        return convertView;
    }

    /**
     * Sends a single-user removal. The server call is asynchronous, and the holder passed in is
     * the one whose menu is closed on success.
     */
    private void dell(int user_id, final ViewHolder finalHolder) {
        RequestParams params = new RequestParams();
        // The group id comes from stored preferences and is null if none has been saved; it is
        // sent as read.
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        List<Integer> integers = new ArrayList<>();
        integers.add(user_id);
        params.addBodyParameter("project_group_id", project_group_id);
        // List.toString gives a bracketed form; for example, user 42 is sent as "[42]".
        params.addBodyParameter("delete_users", integers.toString());
        integers.toString();
        ContractNet.INSTANCE.addHtAdministrator(params, new MyCallBack<PostEntity>() {

            @Override
            public void onMySucess(PostEntity o) {
                // Only an exact "成功" message counts as success; any other msg is shown to the user
                // as received.
                if (o.msg.equals("成功")) {
                    ToastUtils.shortgmsg(context, "移除成功");
                    delPersonCallBack.removeSuccees();
                    // Closes the swipe menu of the deleted row before the list is redrawn.
                    finalHolder.menuLayout.quickClose();
                    notifyDataSetChanged();
                } else {
                    ToastUtils.shortgmsg(context, o.msg);
                }


            }

            @Override
            public void onMyFail(HttpException e, String s) {
                // A failure shows the error text s; the row stays open and the list stays
                // unchanged.
                ToastUtils.shortgmsg(context, "请求失败：" + s);
            }
        }, context);
    }

    @Override
    public int getNum() {
        return users.size();
    }


    class ViewHolder {
        private CircleImageView circleView;
        private SwipeMenuLayout menuLayout;
        private LinearLayout ll_del;
        private TextView tv_name;
        private TextView tv_job;

        public ViewHolder(View convertView) {
            circleView = (CircleImageView) convertView
                    .findViewById(R.id.cv);

            menuLayout = (SwipeMenuLayout) convertView
                    .findViewById(R.id.sml);
            ll_del = (LinearLayout) convertView
                    .findViewById(R.id.ll_del);
            tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            tv_job = (TextView) convertView
                    .findViewById(R.id.tv_job);
        }
    }
}
