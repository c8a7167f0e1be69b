/*
 * Loads the document categories for the intent's parent_type and shows each as a tab page holding
 * a PhoneDocumentFragment. onCreate reads the intent extras, binds the pager and tab strip, then
 * sends an authorized GET. The success callback fills two parallel lists, documents and fragments,
 * so that index i is both the page and its title. Each fragment gets its category's
 * template_type_id plus the project ids and isFromGuidang as arguments. PhoneDocumentAdapter reads
 * those outer lists directly, so they must be filled before the adapter is set.
 */
package com.mellania.ejianli.base.project.historydata;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.bean.GetPhoneDocuments;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneDocumentActivity extends BaseActivity {

    private ViewPager vp_phone_document;
    private String type;
    private GetPhoneDocuments getPhoneDocuments;
    /**
     * Parsed categories from the response; documents.get(i).name is the title of page i, so this
     * list must stay aligned index-for-index with fragments.
     */
    private List<GetPhoneDocuments.DocumentInfo> documents = new ArrayList<>();
    private TabLayout tl_titles;
    private String name;
    /**
     * One fragment per entry in documents, appended in the same loop order.
     */
    private ArrayList<PhoneDocumentFragment> fragments = new ArrayList<>();
    private String project_id;
    private String project_group_id;
    /**
     * Defaults to false when the extra is absent, and is handed unchanged to every fragment.
     */
    private boolean isFromGuidang = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_phone_document);

        setBaseTitle("施工资料");
        // fetchIntent must run before getData because type becomes the parent_type query value,
        // and bindView must run before the callback touches the pager and tabs.
        fetchIntent();
        bindView();
        getData();
    }

    private void getData() {
        loadStart();
        // The token defaults to null when none is stored and is sent as the Authorization header.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("parent_type", type);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPhoneDocuments, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s.toString());
                // Any transport failure switches the screen to the no-network state.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());

                // The loading state ends before parsing; a JSONException then shows the
                // no-data state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when errcode or msg is absent; the catch
                    // below turns that into the no-data state.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // msg carries a nested JSON string that is mapped onto GetPhoneDocuments.
                        getPhoneDocuments = JsonUtils.ToGson(msg, GetPhoneDocuments.class);
                        if (getPhoneDocuments.documents != null && getPhoneDocuments.documents.size() > 0) {
                            documents = getPhoneDocuments.documents;
                            for (int i = 0; i < documents.size(); i++) {
                                PhoneDocumentFragment phoneDocumentFragment = new PhoneDocumentFragment();
                                Bundle bundle = new Bundle();
                                // The fragment later queries the same endpoint with this id as its
                                // parent_type, listing that category's children.
                                bundle.putString("template_type_id", documents.get(i).template_type_id);
                                bundle.putString("project_id", project_id);
                                bundle.putString("project_group_id", project_group_id);
                                bundle.putBoolean("isFromGuidang", isFromGuidang);
                                phoneDocumentFragment.setArguments(bundle);
                                fragments.add(phoneDocumentFragment);
                            }
                            PhoneDocumentAdapter phoneDocumentAdapter = new PhoneDocumentAdapter(getSupportFragmentManager());
                            vp_phone_document.setAdapter(phoneDocumentAdapter);
                            // setupWithViewPager takes the tab labels from the adapter's
                            // getPageTitle, so the adapter must be set first.
                            tl_titles.setupWithViewPager(vp_phone_document);
                            // Tab layout by count: 5 or more categories scroll, 2 to 4 share fixed
                            // width, and a single category hides the tab strip entirely.
                            if (documents.size() > 4) {
                                tl_titles.setTabMode(TabLayout.MODE_SCROLLABLE);
                                tl_titles.setVisibility(View.VISIBLE);
                            } else {
                                if (documents.size() == 1) {
                                    tl_titles.setTabMode(TabLayout.MODE_FIXED);
                                    tl_titles.setVisibility(View.GONE);
                                    //当只有一个tab时，改变标题
                                    setBaseTitle(documents.get(0).name);
                                } else {
                                    tl_titles.setTabMode(TabLayout.MODE_FIXED);
                                    tl_titles.setVisibility(View.VISIBLE);
                                }
                            }
                            vp_phone_document.setCurrentItem(0);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    private void bindView() {
        vp_phone_document = (ViewPager) findViewById(R.id.vp_phone_document);
        tl_titles = (TabLayout) findViewById(R.id.tl_titles);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        isFromGuidang = intent.getBooleanExtra("isFromGuidang", isFromGuidang);
        type = intent.getStringExtra("parent_type");
        name = intent.getStringExtra("name");
        project_id = intent.getStringExtra("project_id");
        project_group_id = intent.getStringExtra("project_group_id");
    }

    /**
     * getItem returns the prebuilt fragment at index i rather than creating one, and getCount
     * follows fragments.size().
     */
    class PhoneDocumentAdapter extends FragmentPagerAdapter {

        public PhoneDocumentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return documents.get(position).name;
        }
    }
}
