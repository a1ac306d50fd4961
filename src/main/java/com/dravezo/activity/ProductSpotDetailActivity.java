/*
 * Shows a spot's detail page and routes the user toward booking it. init reads the spot id from
 * the launching bundle and shows the favourite icon; getDetail then loads the detail, and
 * setDetail fills the image slider, title, HTML summary and favourite state. The slider
 * auto-scrolls only while the screen is resumed. doFavorite sends a favourite request and picks
 * the icon from the reply's message text. doAppointMent uses two stored flags to choose between
 * the appointment screen and two registration screens.
 */
package com.dravezo.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.component.viewpager.BaseSliderView;
import com.bm.framework.component.viewpager.DefaultSliderView;
import com.bm.framework.component.viewpager.InfiniteIndicatorLayout;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.activity.start.RegisterActiveActivity;
import com.dravezo.activity.start.RegisterAddressActivity;
import com.dravezo.entity.SpotDetailEntity;
import com.dravezo.utils.HttpUtils;
import com.dravezo.view.CallDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductSpotDetailActivity extends BmActivity implements BaseSliderView.OnSliderClickListener {

    @BmLayout(R.layout.activity_spot_detail)
    int mLayout;

    @BmFormId(click="goParent",value=R.id.action_bar_left)
    LinearLayout mReturnLinear;
    
    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;
    
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;
    
    @BmFormId(R.id.spot_detail_indicator)
    InfiniteIndicatorLayout mAnimCircleIndicator;
    
    @BmFormId(R.id.spot_detail_title)
    TextView mSpotTitle;
    
    @BmFormId(R.id.spot_detail_summary)
    TextView mSummary;
    
    @BmFormId(click="doFavorite",value=R.id.action_bar_favorite_img)
    ImageView mFavorite;
    
    @BmFormId(click="callNumber", value=R.id.spot_detail_customer_service)
    LinearLayout mCallNumber;
    
    @BmFormId(click="callNumber", value=R.id.spot_detail_customer_service_text)
    TextView mCallNumberText;
    
    @BmFormId(click="doAppointMent", value=R.id.spot_detail_appointment)
    LinearLayout mAppointment;
    
    /**
     * Read from the bundle key "id"; null when there is no bundle. It is used by the detail,
     * favourite and appointment actions.
     */
    private String productId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Runs after init, so the request carries the id read there.
        getDetail();
    }
    
    /**
     * 初始化
     */
    private void init(){
    	if(BM.getBundle() != null){
    		productId = BM.getBundle().getString("id");
    	}
    	
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mFavorite.setVisibility(View.VISIBLE);
        
        mTitleText.setText(getString(R.string.activity_main_product_detail_title));
    }
    
    /**
     * 结束当前界面
     * @param v
     */
    public void goParent(View v){
        finish();
    }
    
    public void getDetail(){
    	HttpUtils.doProductSpotDetail(BM.getString("token_key"), productId,
    			new BmHttpResponseHandler<SpotDetailEntity>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(SpotDetailEntity entity) {
                    	setDetail(entity);
                    }

                    @Override
                    public void onFailure(BmErrorEntity entity) {
                        BM.toast(entity.getMessage());
                        
                    }
                });
    }
    
    public void setDetail(SpotDetailEntity entity){
    	// A null entity leaves every view as it was.
    	if(entity != null){
    		JSONArray images = entity.getImgs();
    		int size = images.length();
    		// Slides are added only when the indicator's count differs from the image count. For
    		// example, 3 images against an indicator already holding 3 adds nothing and does not
    		// restart scrolling. Otherwise all 3 are appended to what it already holds.
    		if(mAnimCircleIndicator.getRealCount() != size){
    			for(int i = 0; i < size; i++){
        			try {
        				DefaultSliderView sliderView = new DefaultSliderView(this);
                        sliderView
                                .image(images.get(i).toString())
                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                .showImageResForError(R.mipmap.ic_launcher)
                                .setOnSliderClickListener(this);
                        //add your extra information
                        sliderView.getBundle()
                                .putString("extra", images.get(i).toString());
                        mAnimCircleIndicator.addSlider(sliderView);
        			} catch (JSONException e) {
        				e.printStackTrace();
        			}
        		}
    			mAnimCircleIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
    			mAnimCircleIndicator.startAutoScroll();
    		}
    		
    		mSpotTitle.setText(entity.getName());
    		// The summary arrives as HTML and is rendered into styled text, not shown as raw
    		// markup.
    		mSummary.setText(Html.fromHtml(entity.getSummary()));
    		
    		// The icon reflects the server's favourite state at load time; doFavorite later
    		// changes it from the reply text.
    		if(entity.hasFavorite()){
    			mFavorite.setImageResource(R.mipmap.action_bar_favorite_press);
    		}else{
    			mFavorite.setImageResource(R.mipmap.action_bar_favorite_normal);
    		}
    	}
    }
    
    @Override
	public void onPause() {
		super.onPause();
    	// Scrolling pauses while the screen is hidden.
    	mAnimCircleIndicator.stopAutoScroll();
	}
    
    @Override
	public void onResume() {
		super.onResume();
		// Scrolling restarts on every resume, including the first one, which comes before the
		// detail has arrived; setDetail also starts it after adding slides.
		mAnimCircleIndicator.startAutoScroll();
	}

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }
    
    public void doFavorite(View v){
    	HttpUtils.doProductFavourite(BM.getString("token_key"), productId,
    			new BmHttpResponseHandler<SpotDetailEntity>() {

		            @Override
		            public void onStart() {
		                super.onStart();
		            }
		
		            @Override
		            public void onSuccess(SpotDetailEntity entity) {
		            	
		            }
		
		            @Override
		            public void onFailure(BmErrorEntity entity) {
		            	BM.toast(entity.getMessage());
		                // The reply is read in onFailure. A message containing "取消" shows the
		                // normal icon, and any other message shows the pressed icon. The icon
		                // changes only after the server answers, not on tap.
		                if(entity.getMessage().contains("取消")){
		                	mFavorite.setImageResource(R.mipmap.action_bar_favorite_normal);
		                }else{
		                	mFavorite.setImageResource(R.mipmap.action_bar_favorite_press);
		                }
		            }
		        });
    }
    
    public void callNumber(View v){
    	CallDialog.show(this);
    }
    
    public void doAppointMent(View v){
    	// Checks stored flags in order. If active_key is "1", the appointment screen opens with
    	// this spot's id. Otherwise, if pay_key is "1", RegisterActiveActivity opens. In every
    	// other case RegisterAddressActivity opens.
    	if(BM.getString("active_key").equals("1")){
    		Bundle bundle = new Bundle();
    		bundle.putString("id", productId);
    		BM.goActivity(ProductAppointMentActivity.class, bundle);
    	}else if(BM.getString("pay_key").equals("1")){
    		BM.goActivity(RegisterActiveActivity.class);
    	}else{
    		BM.goActivity(RegisterAddressActivity.class);
    	}
    }
}
