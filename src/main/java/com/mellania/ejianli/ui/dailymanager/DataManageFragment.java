/*
 * Shows three image buttons for data functions, and each one answers a click with the same short
 * toast. A factory packs a project group id, a system, a name and a BackCountBean into the
 * fragment's arguments. onCreate reads them back along with a stored token and the user's unit
 * type. Views are inflated in onCreateView and wired to this fragment as click listener in
 * onActivityCreated.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;

public class DataManageFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_no_submit_day, iv_image_data, iv_generating_data;
    private Context context;
    private String token;
    private String unit_tupe, project_group_id, system, Sname;
    private BackCountBean backCountBean;

    /**
     * The values go through setArguments rather than fields, so they survive fragment recreation.
     * The keys here must match the ones read in onCreate.
     */
    public static DataManageFragment newInstance(String project_group_id, String system, String Sname, BackCountBean backCountBean) {
        DataManageFragment fragment = new DataManageFragment();
        Bundle args = new Bundle();
        args.putString("project_group_id", project_group_id);
        args.putString("system", system);
        args.putString("Sname", Sname);
        args.putSerializable("backCountBean", backCountBean);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is saved here because onAttach runs before onCreate, which needs it for
        // SpUtils and UserTools. onClick also uses it for toasts.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment is created without newInstance, there are no arguments and these four
        // fields stay null.
        if (getArguments() != null) {
            project_group_id = getArguments().getString("project_group_id");
            system = getArguments().getString("system");
            Sname = getArguments().getString("Sname");
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }
        // Returns null when no token is stored.
        token = SpUtils.getInstance(context).get("token", null);
        unit_tupe = UserTools.getUser(context).getUnit_type() + "";
    }

    private int measureAuthority = -2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the parent passed is null, the layout params on the layout's root are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_data_manage, null);
        iv_no_submit_day = (ImageView) view.findViewById(R.id.iv_no_submit_day);
        iv_image_data = (ImageView) view.findViewById(R.id.iv_image_data);
        iv_generating_data = (ImageView) view.findViewById(R.id.iv_generating_data);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached only here, after onCreateView has filled the three view fields.
        // The fragment itself handles the clicks.
        iv_no_submit_day.setOnClickListener(this);
        iv_image_data.setOnClickListener(this);
        iv_generating_data.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. All three ids show the same toast, and clicks from any other id
        // do nothing.
        switch (v.getId()) {
            case R.id.iv_generating_data:
                ToastUtils.shortgmsg(context, "此功能暂未添加");
                break;
            case R.id.iv_no_submit_day:
                ToastUtils.shortgmsg(context, "此功能暂未添加");
                break;
            case R.id.iv_image_data:
                ToastUtils.shortgmsg(context, "此功能暂未添加");
                break;
        }

    }
}
