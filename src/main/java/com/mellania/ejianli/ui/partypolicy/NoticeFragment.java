/*
 * Shows a notices screen with two child fragments, received and sent, switched by two buttons,
 * plus a new-notice button that opens BuildNotifyActivity. onCreateView runs fetchIntent,
 * bindViews, initDatas and bindListener in that order and returns the view field that initView
 * fills. The order matters: bindViews needs the root view, and initDatas stores the buttons that
 * bindViews found and passes is_auth on to the children. The arrays fragments and buttonArrays
 * share one index (0 received, 1 sent), and currentShowFragmentIndex records which child is on
 * screen.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.UtilLog;

public class NoticeFragment extends BaseFragment {


    private LinearLayout ll_back;
    private RelativeLayout rl_top;
    /** 发出 */
    private Button buttonSend;
    /** 收到 */
    private Button buttonReceive;
    /** 新建通知 */
    private ImageView imageView;
    /** 发出通知 */
    private SendNotifyFragment sendNotifyFragment;
    /** 收到通知 */
    private ReceiveNotifyFragment receiveNotifyFragment;

    /**
     * Same indexing as fragments, so one index picks both a child fragment and its button.
     */
    private Button[] buttonArrays = new Button[2];
    private Fragment[] fragments = new Fragment[2];
    /**
     * Index of the child fragment on screen; clickBtnIndex holds the last tapped one, and a switch
     * happens only while the two differ.
     */
    private int currentShowFragmentIndex = 0;
    private int clickBtnIndex = 0;

    private View view = null;
    private String is_auth;

    @Override
    public View initView() {

        view = createViewLoad(R.layout.fragment_notice, R.id.rl_head,
                R.id.ll_fragment_container);

        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Must run first because initDatas and the is_auth check below both read is_auth.
        fetchIntent();

        // Must precede initDatas, which copies buttonSend and buttonReceive into buttonArrays; in
        // the other order the array would hold nulls.
        bindViews();

        initDatas();

        bindListener();

        // An is_auth of "0" hides the new-notice button; calling equals here requires the
        // arguments to carry a non-null "is_auth".
        if (is_auth.equals("0")) {
            imageView.setVisibility(View.GONE);
        }

        showFragment(receiveNotifyFragment);

        UtilLog.e("TAG", "NoticeFragment-----------is_auth=" + is_auth);

        return view;
    }

    /**
     * Whatever fragment is passed, this marks the receive button and sets currentShowFragmentIndex
     * to 0, so it only fits receiveNotifyFragment.
     */
    private void showFragment(Fragment fragment) {

        buttonReceive.setSelected(true);
        buttonReceive.setTextColor(0xffff0000);// 红色

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // The tag is the class name, the same tag initDatas searches for, so a restored child is
        // reused rather than added twice.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.ll_fragment_container, fragment,
                    fragment.getClass().getName());
        }
        // A send fragment restored by the child manager may already be attached; hiding it keeps
        // only the received list visible.
        if (sendNotifyFragment.isAdded()) {
            fragmentTransaction.hide(sendNotifyFragment);
        }
        fragmentTransaction.show(fragment);
        currentShowFragmentIndex = 0;

        fragmentTransaction.commit();
    }

    /**
     * Reuses child fragments found by tag and builds new ones only when absent; only new instances
     * get the is_auth bundle, and restored ones keep the arguments they already have.
     */
    private void initDatas() {

        Bundle bundle = new Bundle();
        bundle.putString("is_auth", is_auth);

        FragmentManager childManager = getChildFragmentManager();
        receiveNotifyFragment = (ReceiveNotifyFragment) childManager
                .findFragmentByTag(ReceiveNotifyFragment.class.getName());
        sendNotifyFragment = (SendNotifyFragment) childManager
                .findFragmentByTag(SendNotifyFragment.class.getName());
        if (receiveNotifyFragment == null) {
            receiveNotifyFragment = new ReceiveNotifyFragment();
            receiveNotifyFragment.setArguments(bundle);
        }
        if (sendNotifyFragment == null) {
            sendNotifyFragment = new SendNotifyFragment();
            sendNotifyFragment.setArguments(bundle);
        }

        fragments[1] = sendNotifyFragment;
        fragments[0] = receiveNotifyFragment;

        buttonArrays[1] = buttonSend;
        buttonArrays[0] = buttonReceive;

    }

    private void bindListener() {
        buttonSend.setOnClickListener(this);
        buttonReceive.setOnClickListener(this);

        // 新建通知
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(),
                        BuildNotifyActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Tapping updates the selection and text colours, then switches children only if the target
     * differs; an unknown id leaves clickBtnIndex as it was, which equals the current index after
     * any switch, so nothing changes.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.send:// 发出
                clickBtnIndex = 1;
                buttonSend.setSelected(true);
                buttonReceive.setTextColor(0xffffffff);

                buttonSend.setTextColor(0xffff0000);
                buttonReceive.setSelected(false);

                break;
            case R.id.receive:// 收到
                clickBtnIndex = 0;

                buttonSend.setTextColor(0xffffffff);
                buttonSend.setSelected(false);
                buttonReceive.setSelected(true);
                buttonReceive.setTextColor(0xffff0000);

                break;

            default:
                break;
        }

        // Example: received shown (0), tap send gives clickBtnIndex 1, so fragments[0] is hidden,
        // fragments[1] is added if needed and shown, and the current index becomes 1; a second tap
        // on send finds 1 == 1 and does nothing here.
        if (clickBtnIndex != currentShowFragmentIndex) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction();
            fragmentTransaction.hide(fragments[currentShowFragmentIndex]);
            Fragment fragment = fragments[clickBtnIndex];
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.ll_fragment_container, fragment,
                        fragment.getClass().getName());
            }
            fragmentTransaction.show(fragment);
            fragmentTransaction.commit();

            // 还原刚刚点中的背景图为默认的
            buttonArrays[currentShowFragmentIndex].setSelected(false);
            // 将刚刚点击的设置为当前显示的fragmnet
            buttonArrays[clickBtnIndex].setSelected(true);

            currentShowFragmentIndex = clickBtnIndex;

        }
    }

    private void fetchIntent() {

        Bundle extras = getArguments();
        // getArguments must not be null; the fragment has to be created with a Bundle holding
        // "is_auth".
        is_auth = extras.getString("is_auth");

    }

    private void bindViews() {

        buttonSend = (Button) view.findViewById(R.id.send);
        buttonReceive = (Button) view.findViewById(R.id.receive);
        imageView = (ImageView) view.findViewById(R.id.iv_add_task);

        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);

        // The top strip is shown only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0以上显示顶部状态栏背景
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }
    }
}
