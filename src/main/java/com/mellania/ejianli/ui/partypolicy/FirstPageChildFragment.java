/*
 * Shows a paged news list for one party_info_type_id, with a swipeable image slideshow and a dot
 * indicator in a header above the rows. initView runs its steps in a fixed order because each uses
 * views set by the step before: it reads the arguments and token, finds the list, adds the header,
 * then attaches the listeners. getDatas fetches a page: page 1 replaces partyInfo and the adapter,
 * and later pages are appended. Every non-empty response rebuilds the slide ImageViews in imgs,
 * the HeadPagerAdapter and the dots. Tapping a row opens PartyWebViewActivity with that item's
 * detailsUrl and title.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetpartyInfos;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.NoScollViewPager;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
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

public class FirstPageChildFragment extends BaseFragment {

	private XListView xlv_news;
	private View view = null;
	private boolean isFirst = true;
	private String token;
	private int pageIndex = 1;
	private int pageSize = 20;
	private String party_info_type_id;
	private PartyInfoAdapter partyInfoAdapter;
	/**
	 * Backing list for PartyInfoAdapter. Page 1 swaps in the response list, later pages are added
	 * to it, and row clicks index into it.
	 */
	private List<GetpartyInfos.PartyInfo> partyInfo = new ArrayList<GetpartyInfos.PartyInfo>();
	private GetpartyInfos getpartyInfos;
	private View headView;
	private NoScollViewPager mvp_head_news;
	private LinearLayout ll_guide_sign;
	/**
	 * Holds one ImageView per slide. getDatas fills it and HeadPagerAdapter.instantiateItem hands
	 * out its views, in the same order as the slideshow list and the dots.
	 */
	private List<ImageView> imgs = new ArrayList<ImageView>();

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_first_page_child, 0,
				R.id.ll_content_first_pager);
		fetchIntent();
		bindViews();
		initHead();
		bindListener();
		return view;
	}

	private void initHead() {
		headView = View.inflate(context, R.layout.head_news, null);
		mvp_head_news = (NoScollViewPager) headView
				.findViewById(R.id.mvp_head_news);
		ll_guide_sign = (LinearLayout) headView
				.findViewById(R.id.ll_guide_sign);
		// This header sits ahead of the rows, so item positions in click events are shifted past
		// it.
		xlv_news.addHeaderView(headView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume restarts at page 1 and enables pull-to-load again, since setPullLoadFinish
		// may have been called once all records were loaded.
		pageIndex = 1;
		xlv_news.setPullLoadEnable(true);
		getDatas();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		pageIndex = 1;
		getDatas();
	}

	@Override
	public void initData() {
		super.initData();
		getDatas();
		isFirst = false;
	}

	private void bindListener() {
		mvp_head_news.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// While a finger moves on the slideshow, the parent is told not to take the
				// gesture, so horizontal swipes page the slides. UP falls through to CANCEL, and
				// both hand interception back.
				case MotionEvent.ACTION_MOVE:
					// Disallow the parent to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow the parent to intercept touch events.
				case MotionEvent.ACTION_CANCEL:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}

				return false;
			}
		});
		xlv_news.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				getDatas();
			}

			@Override
			public void onLoadMore() {
				// Load-more only advances the page. The end of the data is handled in getDatas
				// through setPullLoadFinish.
				pageIndex++;
				getDatas();
			}
		});

		xlv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// 列表前有两个头部视图
				int index = position - 2;
				// Taps on the headers or past the last row are ignored. For example, position 2
				// opens partyInfo.get(0).
				if (index < 0 || index >= partyInfo.size()) {
					return;
				}
				Intent intent = new Intent(context, PartyWebViewActivity.class);
				intent.putExtra("url", partyInfo.get(index).detailsUrl);
				intent.putExtra("title", partyInfo.get(index).title);
				startActivity(intent);
			}

		});

	}

	/**
	 * 获取信息
	 */
	private void getDatas() {
		String url = ConstantUtils.getpartyInfos;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("party_info_type_id", party_info_type_id);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", responseInfo.result.toString());
						loadSuccess();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// errcode is compared as text, so only the exact string 200 counts as
							// success.
							if (errcode.equals("200")) {
								getpartyInfos = JsonUtils.ToGson(msg,
										GetpartyInfos.class);
								if (getpartyInfos.partyInfos != null
										&& getpartyInfos.partyInfos.size() > 0) {
									// pageIndex is read when the response arrives rather than when
									// the request was sent, and that value decides between
									// replacing and appending.
									if (pageIndex == 1) {
										partyInfo = getpartyInfos.partyInfos;
										partyInfoAdapter = new PartyInfoAdapter();
										xlv_news.setAdapter(partyInfoAdapter);
									} else {
										partyInfo
												.addAll(getpartyInfos.partyInfos);
										partyInfoAdapter.notifyDataSetChanged();
									}

									if (getpartyInfos.slideshow != null
											&& getpartyInfos.slideshow.size() > 0) {
										// The slideshow is rebuilt on every non-empty page,
										// load-more pages included. imgs is cleared first so its
										// length matches the new slideshow list.
										imgs.clear();
										for (int i = 0; i < getpartyInfos.slideshow
												.size(); i++) {
											BitmapUtils bitmapUtils = new BitmapUtils(
													context);
											bitmapUtils
													.configDefaultLoadFailedImage(R.drawable.loadpicfild);
											bitmapUtils
													.configDefaultLoadingImage(R.drawable.loadpicfild);
											ImageView imageView = new ImageView(
													context);
											imageView
													.setScaleType(ImageView.ScaleType.FIT_XY);
											// -1 for both sizes is MATCH_PARENT, so each slide
											// fills the pager and FIT_XY stretches the image to
											// fit.
											LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
													-1, -1);
											bitmapUtils.display(imageView,
													getpartyInfos.slideshow
															.get(i).img);
											imageView.setLayoutParams(params);
											imgs.add(imageView);
										}
										// Old dots are removed before initPoint adds one per
										// slide, so the dot count follows the new slideshow.
										ll_guide_sign.removeAllViews();

										HeadPagerAdapter headPagerAdapter = new HeadPagerAdapter(
												getpartyInfos.slideshow);
										mvp_head_news
												.setAdapter(headPagerAdapter);
										initPoint(getpartyInfos.slideshow);
										mvp_head_news.setVisibility(View.VISIBLE);
										ll_guide_sign
												.setVisibility(View.VISIBLE);
									} else {
										mvp_head_news.setVisibility(View.GONE);
										ll_guide_sign.setVisibility(View.GONE);
									}

									// Once partyInfo reaches the server's total, pull-to-load is
									// finished. For example, a total of 45 is reached after pages
									// of 20, 20 and 5.
									if (getpartyInfos.totalRecorder == partyInfo
											.size()) {
										xlv_news.setPullLoadFinish();
									}
								} else {
									// An empty page 1 shows the no-data state, while an empty
									// later page only shows the failure toast.
									if (pageIndex == 1) {
										loadNoData();
									} else {
										ToastUtils.shortgmsg(context, "请求失败");
									}
								}
							} else {
								if (pageIndex == 1) {
									loadNoData();
								} else {
									ToastUtils.shortgmsg(context, "请求失败");
								}
							}
							xlv_news.stopLoadMore();
							xlv_news.stopRefresh();
						} catch (JSONException e) {
							e.printStackTrace();
							if (pageIndex == 1) {
								loadNoData();
							} else {
								ToastUtils.shortgmsg(context, "请求失败");
							}
							xlv_news.stopLoadMore();
							xlv_news.stopRefresh();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						loadNonet();
						UtilLog.e("tag", e.toString());
					}
				});
	}

	/**
	 * Registers a page listener that moves the highlighted dot. Then it adds one dot per slide
	 * with 10dp right and bottom margins and highlights the first.
	 */
	private void initPoint(List<GetpartyInfos.Slideshow> slideshow) {
		mvp_head_news.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changePoint(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		if (slideshow != null && slideshow.size() > 0) {
			for (int i = 0; i < slideshow.size(); i++) {
				ImageView pointImageview = new ImageView(context);
				pointImageview
						.setBackgroundResource(R.drawable.pic_selector_current);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = Util.dip2px(context, 10);
				params.bottomMargin = Util.dip2px(context, 10);
				ll_guide_sign.addView(pointImageview, params);
			}

			changePoint(0);
		}
	}

	/**
	 * Marks the dot at position as current and every other child as normal. With 3 dots and
	 * position 1, dot 1 is current and dots 0 and 2 are normal.
	 */
	private void changePoint(int position) {
		int size = ll_guide_sign.getChildCount();
		for (int i = 0; i < size; i++) {
			ImageView iv = (ImageView) ll_guide_sign.getChildAt(i);
			if (position == i) {
				iv.setBackgroundResource(R.drawable.pic_selector_current);
			} else {
				iv.setBackgroundResource(R.drawable.pic_selector_normal);
			}
		}
	}

	/**
	 * 功能：绑定视图
	 */
	private void bindViews() {
		xlv_news = (XListView) view.findViewById(R.id.xlv_base);
	}

	private void fetchIntent() {
		party_info_type_id = getArguments().getString("party_info_type_id");
		token = SpUtils.getInstance(context).get("token", null);
	}

	/**
	 * 功能：新闻适配器
	 *
	 */
	private class PartyInfoAdapter extends BaseAdapter {

		BitmapUtils bitmapUtils = new BitmapUtils(context);

		@Override
		public int getCount() {
			return partyInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return partyInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_study_fragment, null);
				holder.iv_new = (ImageView) convertView
						.findViewById(R.id.iv_new);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
			bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
			// A null or empty img hides the image view, so text-only items take up no image space.
			if (partyInfo.get(position).img != null
					&& !"".equals(partyInfo.get(position).img)) {
				bitmapUtils.display(holder.iv_new, partyInfo.get(position).img);
				holder.iv_new.setVisibility(View.VISIBLE);
			} else {
				holder.iv_new.setVisibility(View.GONE);
			}
			holder.tv_title.setText(partyInfo.get(position).title);
			if (partyInfo.get(position).insert_time != null) {
				holder.tv_time.setText(TimeTools.parseTime(
						partyInfo.get(position).insert_time, TimeTools.BAR_YMD));
			}

			return convertView;
		}
	}

	public class HeadPagerAdapter extends PagerAdapter {

		private List<GetpartyInfos.Slideshow> slideshow = new ArrayList<GetpartyInfos.Slideshow>();
		BitmapUtils bitmapUtils = new BitmapUtils(context);

		public HeadPagerAdapter(List<GetpartyInfos.Slideshow> slideshow) {
			this.slideshow = slideshow;
		}

		@Override
		public int getCount() {
			// The count comes from slideshow while the pages come from imgs. getDatas builds both
			// from the same list, so their sizes match.
			return slideshow.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The ImageView itself is the key, so isViewFromObject compares by identity and
			// destroyItem can remove it directly.
			ImageView imageView = imgs.get(position);
			container.addView(imageView);
			return imgs.get(position);// 返回数据源位置的数据作为一个key
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Caches the image, title and time views of one news row, so getView looks them up only once
	 * per inflated row.
	 */
	static class ViewHolder {
		public ImageView iv_new;
		public TextView tv_title;
		public TextView tv_time;
	}
}
