/*
 * Shows, in a pull-to-refresh list, the users attached to one party notice for a fixed status,
 * loaded with a single GET request. onCreateView reads the stored token and the party_notice_id
 * argument, starts the request and wires the list listeners, then returns the view field that
 * initView fills. Refresh, load-more and the reload button all run the same request. That request
 * has no page parameter, and each success replaces the whole list with a new adapter. The inner
 * adapter binds each user's name, type, date and picture, and tags each image so late downloads
 * cannot land on recycled rows.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.NoticeUsers;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LookNoConfirmFragment extends BaseFragment{
    private TextView textView;
    private XListView xListView;
    /**
     * Sent twice: as the last segment of the URL path and as the "status" query parameter.
     * Arguments never change it.
     */
    private String status = "0";
    View view = null;
    private Adapter adapter;
    /**
     * Replaced outright on each successful load, never appended to.
     */
    private List<NoticeUsers.User> items = new ArrayList<>();
    private String token, party_notice_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before getData, because the request URL and header need party_notice_id and
        // token.
        fetchIntent();
        initData();
        getData();
        bindListener();

        return view;
    }

    @Override
    public void initData() {

    }

    private void bindListener() {
        // Both callbacks issue the same unpaged request, so pulling up reloads the full list
        // rather than fetching more rows.
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
               getData();
            }

            @Override
            public void onLoadMore() {
                getData();

            }
        });
    }

    private void getData() {
        // For example, with party_notice_id "15" the URL becomes getPartyNoticeUsers + "/15/0",
        // and the same two values are repeated as query parameters.
        String url = ConstantUtils.getPartyNoticeUsers + "/" + party_notice_id + "/" + status;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("party_notice_id", party_notice_id);
        params.addQueryStringParameter("status", status);
        // Puts the fragment in its loading state before the asynchronous send. onSuccess or
        // onFailure then moves it out.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Rows are shown only when errcode is 200 and the user list is non-null and
                    // non-empty. Any other errcode, or an empty list, ends in loadNoData.
                    if (json.getInt("errcode") == 200) {
                        String obj = json.getString("msg");
                        // The "msg" value is read as a string and parsed into NoticeUsers.
                        NoticeUsers noticeUsers = JsonUtils.ToGson(obj, NoticeUsers.class);
                        if (noticeUsers.getNoticeUsers() != null && noticeUsers.getNoticeUsers().size() > 0) {
                            items = noticeUsers.getNoticeUsers();
                            // A new adapter is built on each success, so earlier rows are dropped,
                            // not merged.
                            adapter = new Adapter(context, items);
                            xListView.setAdapter(adapter);
                            // The whole list arrives in one response, so pull-up loading is marked
                            // finished straight away.
                            xListView.setPullLoadFinish();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }


                } catch (JSONException e) {
                    // A malformed body is only logged. The list keeps whatever it showed before.
                    e.printStackTrace();
                }
                // Outside the try block, so the refresh and load-more indicators stop whether or
                // not parsing succeeded.
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                UtilLog.e("tag", e.toString());
            }
        });
    }

    @Override
    public void onReloadClick() {
        getData();

    }

    private void fetchIntent() {
        // Null when no token has been stored. It is then sent as the Authorization header value.
        token = SpUtils.getInstance(context).get("token", null);
        // The fragment must be created with arguments holding "party_notice_id", or getArguments()
        // here returns null.
        party_notice_id=getArguments().getString("party_notice_id");
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        xListView = (XListView) view.findViewById(R.id.xlv_base);
        textView = (TextView) view.findViewById(R.id.tv_no_data_base_xlistview);
        // The no-data text appears whenever the adapter is empty or not yet set.
        xListView.setEmptyView(textView);

        return view;
    }


    /**
     * Uses the view-holder pattern: a row view is inflated once, and when it is recycled it is
     * rebound through its tagged holder.
     */
    class Adapter extends BaseListAdapter<NoticeUsers.User> {


        public Adapter(Context context, List<NoticeUsers.User> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the row's layout params come from the list when it
                // is attached.
                convertView = inflater.inflate(R.layout.item_look_through_list, null);
                viewHolder.textName = (TextView) convertView.findViewById(R.id.textName);
                viewHolder.textJob = (TextView) convertView.findViewById(R.id.textJob);
                viewHolder.textDate = (TextView) convertView.findViewById(R.id.textDate);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            // This local shadows the fragment's items field and holds only the user for this row.
            NoticeUsers.User items = (NoticeUsers.User) getItem(position);

            viewHolder.textName.setText(items.getUser_name());
            viewHolder.textJob.setText(items.getType_name());
            // insert_time is turned into a string and formatted with TimeTools.BAR_YMD.
            viewHolder.textDate.setText(TimeTools.parseTime("" + items.getInsert_time(), TimeTools.BAR_YMD));

            String picPath = items.getUser_pic();
            // The tag records which picture this row now expects. The download callback compares
            // against it, because the row may be recycled before the image arrives.
            viewHolder.imageView.setTag(picPath);
            // Only paths starting with "http" are loaded. Other rows show the placeholder.
            if (picPath != null && picPath.startsWith("http")){
                final ViewHolder finalViewHolder1 = viewHolder;
                ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        // Example: a row is bound to picture A, then recycled for picture B. When
                        // A finishes, the tag is B, so A's bitmap is dropped. A row whose path was
                        // null has a null tag, which never matches.
                        if (imageUri.equals(finalViewHolder1.imageView.getTag())) {
                            finalViewHolder1.imageView.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        super.onLoadingStarted(imageUri, view);
                        // Shows the placeholder while the download is in progress, replacing any
                        // bitmap left from a previous use of the recycled row.
                        finalViewHolder1.imageView.setImageResource(R.drawable.picture_suoluetu);
                    }
                });
            } else {
                viewHolder.imageView.setImageResource(R.drawable.picture_suoluetu);
            }


            return convertView;
        }

        class ViewHolder {
            TextView textName;
            TextView textJob;
            TextView textDate;
            ImageView imageView;
        }
    }

}
