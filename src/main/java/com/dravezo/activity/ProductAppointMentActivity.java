/*
 * Lets the user reserve tickets for a spot whose id arrives in the launching bundle. onCreate
 * reads that id, then getSpotAppointment loads the spot's cover, name, abstract and goods list,
 * and setSpotAppointment binds them to the views and an AppointmentAdapter. doCommit sends the id
 * as an order object, along with the adapter's goods-number array, to
 * HttpUtils.doProductSpotOrder. It refuses with a toast when no tickets are chosen. Both request
 * handlers react in onFailure, checking whether the server's message contains "成功": the order
 * leads to the main screen, while a failed load closes this one.
 */
package com.dravezo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.component.DropDownListView;
import com.bm.framework.component.image.mask.PorterImageView;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.adapter.AppointmentAdapter;
import com.dravezo.entity.GoodsEntity;
import com.dravezo.entity.SpotAppointmentEntity;
import com.dravezo.utils.DisplayUtils;
import com.dravezo.utils.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductAppointMentActivity extends BmActivity {

    @BmLayout(R.layout.activity_product_appointment)
    int mLayout;

    @BmFormId(click="goParent", value=R.id.action_bar_left)
    LinearLayout mReturnLinear;
    
    @BmFormId(R.id.action_bar_return_image)
    ImageView mReturnImage;
    
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitleText;
    
    @BmFormId(R.id.spot_appointment_image)
    PorterImageView mAppointMentImage;
    
    @BmFormId(R.id.spot_appointment_name_text)
    TextView mName;
    
    @BmFormId(R.id.spot_appointment_content_text)
    TextView mContent;
    
    @BmFormId(R.id.appointment_drop_down_list_view)
    DropDownListView mListView;
    
    @BmFormId(click="doCommit", value=R.id.appointment_commit_btn)
    Button mCommit;
    
    /**
     * Taken from the launching bundle's "id"; it stays null when there is no bundle, and is sent
     * as both the load parameter and the order's sid.
     */
    private String productId;
    
    private Context mContext;
    /**
     * Created only when the server returns a goods list; doCommit treats a null adapter the same
     * as an empty selection.
     */
    private AppointmentAdapter mAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // Runs after init, so productId is already read when the request is built.
        getSpotAppointment();
    }
    
    /**
     * 初始化
     */
    private void init(){
        mContext = this;
        mReturnImage.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        
        mTitleText.setText(getString(R.string.activity_main_product_apointment_title));
        
        if(BM.getBundle() != null){
            productId = BM.getBundle().getString("id");
        }
    }
    
    /**
     * 结束当前界面
     * @param v
     */
    public void goParent(View v){
        finish();
    }
    
    public void setSpotAppointment(SpotAppointmentEntity entity){
        ImageLoader.getInstance().displayImage(entity.getCover(),mAppointMentImage,
                DisplayUtils.getInstance().getOptions(3));
        mName.setText(entity.getName());
        mContent.setText(entity.get_abstract());
        // Without a goods list no adapter is created, and the list view keeps whatever adapter it
        // had before.
        if(entity.getGoodsList() != null){
            mAdapter = new AppointmentAdapter(mContext, entity.getGoodsList());
            mListView.setAdapter(mAdapter);
        }
    }
    
    /**
     * 提交预约订单
     */
    public void doCommit(View v){
        try {
            JSONObject orderObject = new JSONObject();
            // For id "42" this yields {"sid":"42"}. If productId is null, JSONObject.put removes
            // the key and the order string becomes {}.
            orderObject.put("sid", productId);
            JSONArray goodsArray = mAdapter == null ? null : mAdapter.getGoodsNumberArray();
            String order = orderObject.toString();
            // A null or empty array both end in the "choose at least one ticket" toast, and no
            // request is sent.
            if(goodsArray != null && goodsArray.length() > 0){
                String goods = goodsArray.toString();
                // The order and the goods are sent as two separate JSON strings, next to the
                // stored token.
                HttpUtils.doProductSpotOrder(BM.getString("token_key"), order, goods,
                        new BmHttpResponseHandler<GoodsEntity>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(GoodsEntity entity) {
                            }

                            @Override
                            public void onFailure(BmErrorEntity entity) {
                                BM.toast(entity.getMessage());
                                // A failure message containing "成功" opens MainFragmentActivity
                                // with tab 2 and page 0; any other message stays as a toast only.
                                if(entity.getMessage().contains("成功")){
                                	Bundle bundle = new Bundle();
                                	bundle.putInt("tab", 2);
                                	bundle.putInt("page", 0);
                                	BM.goActivity(MainFragmentActivity.class, bundle, true);
                                }
                            }
                        });
            }else{
                BM.toast("请至少选择一张票!");
            }
        } catch (JSONException e) {
            // A JSON error is only printed; the user sees nothing, and no request is made.
            e.printStackTrace();
        }
    }
    
    /**
     * 加载预约信息
     */
    public void getSpotAppointment(){
        HttpUtils.doProductSpotSubscribe(BM.getString("token_key"), productId,
                new BmHttpResponseHandler<SpotAppointmentEntity>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(SpotAppointmentEntity entity) {
                        setSpotAppointment(entity);
                    }

                    @Override
                    public void onFailure(BmErrorEntity entity) {
                        BM.toast(entity.getMessage());
                        // The same text check here closes the screen after the toast; other
                        // failure messages leave it open with empty views.
                        if(entity.getMessage().contains("成功")){
                            finish();
                        }
                    }
                });
    }
}
