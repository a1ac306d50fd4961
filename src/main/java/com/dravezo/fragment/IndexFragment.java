package com.dravezo.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.base.BmFragment;
import com.bm.framework.component.BmGoImageView;
import com.bm.framework.component.DropDownListView;
import com.bm.framework.component.viewpager.BaseSliderView;
import com.bm.framework.component.viewpager.DefaultSliderView;
import com.bm.framework.component.viewpager.InfiniteIndicatorLayout;
import com.bm.framework.http.BmHttpResponseHandler;
import com.bm.framework.utils.AES;
import com.bm.framework.utils.BmLog;
import com.bm.framework.utils.IntentUtils;
import com.bm.framework.utils.Xianxing;
import com.dravezo.R;
import com.dravezo.activity.CommonWebViewActivity;
import com.dravezo.activity.NotifyFragmentActivity;
import com.dravezo.activity.ProductSpotDetailActivity;
import com.dravezo.adapter.ProductAdapter;
import com.dravezo.entity.AdvertEntity;
import com.dravezo.entity.AdvertListEntity;
import com.dravezo.entity.ProductEntity;
import com.dravezo.entity.ProductListEntity;
import com.dravezo.entity.UnreadEntity;
import com.dravezo.entity.UserEntity;
import com.dravezo.entity.WeatherEntity;
import com.dravezo.utils.DisplayUtils;
import com.dravezo.utils.HttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class IndexFragment extends BmFragment implements
		BaseSliderView.OnSliderClickListener {
	/**
	 * 广告位的空间
	 */
	@BmFormId(R.id.index_advert_indicator)
	InfiniteIndicatorLayout mAnimCircleIndicator;

	/**
	 * 列表
	 */
	@BmFormId(R.id.index_drop_down_list_view)
	DropDownListView mListView;

	/**
	 * 刷新
	 */
	private SwipeRefreshLayout _refresh;

	/**
	 * Tapping the news icon calls goNews.
	 */
	@BmFormId(click = "goNews", value = R.id.action_bar_news_go_img)
	BmGoImageView mNews;
	
	@BmFormId(R.id.index_weather_image)
	ImageView mWeatherImage;

	@BmFormId(R.id.index_weather_text)
	TextView mWeatherShow;
	
	@BmFormId(R.id.action_bar_title_text)
	TextView mTitle;
	
	@BmFormId(R.id.index_xianxing)
	TextView mXianxing;
	
	@BmFormId(click = "goXianxing", value = R.id.index_xianxing_linear)
	LinearLayout mXianxingLinear;
	
	@BmFormId(click = "checkIllegal", value = R.id.index_illegal_linear)
	LinearLayout mIllegal;
	
	/**
	 * 推荐适配器
	 */
	private ProductAdapter mRecommendAdapter;

	private List<ProductEntity> mRecommendEntities;

	private List<AdvertEntity> mAdvertEntities;

	@Override
	protected Integer getLayoutResId() {
		return R.layout.fragment_index;
	}

	@Override
	protected BmFragment getFragment() {
		return this;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first: it creates mAdvertEntities, which getAdverts reads straight
		// away.
		initView();
		getAdverts();
		getReCommends();
		getUnreadMessage();
		getWeather();
	}
	

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 初始化刷新器
		this._refresh = (SwipeRefreshLayout) this.getActivity().findViewById(
				R.id.fragment_index_refresh);
		// 设置刷新器的样式
		this._refresh.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// 下拉刷新，刷新该页面
		this._refresh
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh reloads only the recommend list; adverts, unread state
						// and weather keep their first values.
						getReCommends();
					}
				});
		mNews.setVisibility(View.VISIBLE);
		mTitle.setVisibility(View.VISIBLE);
		mTitle.setText(getString(R.string.app_name));
		mAdvertEntities = new ArrayList<>();
		mXianxing.setText(Xianxing.getLimit());
	}

	public void setAdvert() {
		int size = mAdvertEntities == null ? 0 : mAdvertEntities.size();
		if (mAdvertEntities == null || size == 0) {
			return;
		}
		// When the indicator already holds one slide per advert, nothing is rebuilt, so repeated
		// loads do not stack duplicate slides. Slides are only ever added here, never removed.
		if (mAnimCircleIndicator.getRealCount() == mAdvertEntities.size()) {
			return;
		} else {
			for (int i = 0; i < mAdvertEntities.size(); i++) {
				DefaultSliderView sliderView = new DefaultSliderView(
						getActivity());
				sliderView
						.image(mAdvertEntities.get(i).getImage())
						.setScaleType(BaseSliderView.ScaleType.Fit)
						.showImageResForError(R.mipmap.ic_launcher)
						.setOnSliderClickListener(this);
				// onSliderClick reads back "url" and "sid"; keep the key names in step with it.
				sliderView.getBundle()
						.putString("url", mAdvertEntities.get(i).getUrl());
				sliderView.getBundle()
				.putString("sid", mAdvertEntities.get(i).getSid());
				mAnimCircleIndicator.addSlider(sliderView);
				
			}
			mAnimCircleIndicator
					.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
			// Scrolling starts only after the slides exist; onResume and onPause also start and
			// stop it.
			mAnimCircleIndicator.startAutoScroll();
		}
	}

	public void goNews(View view) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("clear", true);
		BM.goActivity(NotifyFragmentActivity.class, bundle);
		// The icon is reset to the read state at once, and the "clear" flag is handed to the
		// notify screen.
		setNews(false);
	}

	/**
	 * 获取广告
	 */
	private void getAdverts() {
		// The carousel is requested only while the slider does not yet match the cached list.
		if (mAdvertEntities.size() == 0
				|| mAnimCircleIndicator.getRealCount() != mAdvertEntities.size()) {
			HttpUtils.doIndexCarousel(new BmHttpResponseHandler<AdvertListEntity>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(final AdvertListEntity entity) {
					BmLog.e(entity.toString());
					// setAdvert touches views, so it is posted to the UI thread; a reply that
					// arrives after the fragment left its activity is dropped.
					if (getActivity() == null) {
						return;
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdvertEntities = entity.getAdverts();
							setAdvert();
						}
					});
				}

				@Override
				public void onFailure(BmErrorEntity entity) {
					BmLog.e(entity.toString());
				}
			});
		}
	}

	/**
	 * 获取推荐数据
	 */
	private void getReCommends() {
		HttpUtils
				.doIndexRecommendList(new BmHttpResponseHandler<ProductListEntity>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(ProductListEntity entity) {
						mRecommendEntities = entity.productEntities;
						_refresh.setRefreshing(false);
						setRecommends();
					}

					@Override
					public void onFailure(BmErrorEntity entity) {
						_refresh.setRefreshing(false);
					}
				});
	}

	/**
	 * 获取未读消息
	 */
	private void getUnreadMessage() {
		HttpUtils.doUnread(BM.getString("token_key"),
				new BmHttpResponseHandler<UnreadEntity>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(BmErrorEntity entity) {
						BM.toast(entity.getMessage());
					}

					@Override
					public void onSuccess(UnreadEntity entity) {
						// hasNumber alone decides which news icon is shown.
						setNews(entity.hasNumber());
					}
				});
	}

	public void setNews(boolean has) {
		if (has) {
			mNews.setImageResource(R.mipmap.action_bar_unread_news);
		} else {
			mNews.setImageResource(R.mipmap.action_bar_news);
		}
	}

	/**
	 * 获取天气
	 */
	private void getWeather() {
		HttpUtils.doGetWeather(getActivity(),
				new BmHttpResponseHandler<BmErrorEntity>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(BmErrorEntity entity) {
						// Both callbacks parse the body the same way, so weather is shown
						// whichever path the response takes. Nothing changes unless "status" is
						// "success".
						try {
							JSONObject object = new JSONObject(entity.getContent());
							if (object.optString("status").equals("success")) {
								WeatherEntity weatherEntity = new WeatherEntity();
								weatherEntity = weatherEntity
										.initWithJson(object);
								DisplayImageOptions options = DisplayUtils
										.getInstance().getOptions(4);
								ImageLoader.getInstance().displayImage(
										weatherEntity.getShowImage(),
										mWeatherImage, options);
								mWeatherShow.setText(weatherEntity.getShowText());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onSuccess(BmErrorEntity entity) {
						try {
							JSONObject object = new JSONObject(entity.getContent());
							if (object.optString("status").equals("success")) {
								WeatherEntity weatherEntity = new WeatherEntity();
								weatherEntity = weatherEntity
										.initWithJson(object);
								DisplayImageOptions options = DisplayUtils
										.getInstance().getOptions(4);
								ImageLoader.getInstance().displayImage(
										weatherEntity.getShowImage(),
										mWeatherImage, options);
								mWeatherShow.setText(weatherEntity.getShowText());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 设置推荐列表
	 */
	private void setRecommends() {
		mRecommendAdapter = new ProductAdapter(this.getActivity(),
				mRecommendEntities);
		mListView.setAdapter(mRecommendAdapter);
		// 设置点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					// The adapter and this listener share mRecommendEntities, so position indexes
					// the list the adapter shows.
					bundle.putString("id", mRecommendEntities.get(position).getSid());
					BM.goActivity(ProductSpotDetailActivity.class, bundle);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll is paused while the fragment is hidden and resumed in onResume.
		mAnimCircleIndicator.stopAutoScroll();
	}

	@Override
	public void onResume() {
		super.onResume();
		mAnimCircleIndicator.startAutoScroll();
	}
	
	public void goXianxing(View view) {
		String url = "http://www.bjjtgl.gov.cn/zhuanti/10weihao/index.html";
		String title = "尾号限行";
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		BM.goActivity(CommonWebViewActivity.class, bundle);
	}
	
	/**
	 * Opens the violation-query page with a token built from the user id, source and car number.
	 */
	public void checkIllegal(View view) {				
		try {
			String userJson = BM.getString("user_key");
			UserEntity userEntity = new UserEntity();
			// If the stored user JSON is malformed, the JSONException ends the method before any
			// page opens.
			userEntity.initWithJson(new JSONObject(userJson));
			String userId = "USER_ID_PLACEHOLDER";
			String userFrom = "USER_ID_PLACEHOLDER";
			String carNumber = "";
			// The token is the URL-encoded AES encryption of userId, userFrom and carNumber joined
			// in that order; the same values also go in the query string unencrypted.
			String token = URLEncoder.encode(AES.encrypt(userId + userFrom + carNumber, "AES_KEY_16_BYTES"), "utf-8");
			String url = "http://wap.cx580.com/illegal?user_id=" + userId + "&user_from=" + userFrom + "&carnumber=" + carNumber + "&token=" + token;
			String title = "违章查询";
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("url", url);
			BM.goActivity(CommonWebViewActivity.class, bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		// A missing or "0" sid counts as no spot, and the url is used instead.
		String sid = slider.getBundle().getString("sid");
    	String url = slider.getBundle().getString("url");
		if (!TextUtils.isEmpty(sid) && !sid.equals("0")) {
			Bundle bundle = new Bundle();
			bundle.putString("id", sid);
			BM.goActivity(ProductSpotDetailActivity.class, bundle);
		} else if (!TextUtils.isEmpty(url)) {
			IntentUtils.openBrowser(getActivity(), url);
		}
	}
}
