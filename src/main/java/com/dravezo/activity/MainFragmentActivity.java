/*
 * Hosts the five main tabs and routes outside events to them. initTabData pairs, by index, text
 * and tag strings with an icon selector and a fragment class for each FragmentTabHost tab; each
 * tag also names that tab's fragment, which the receiver, onNewIntent and onActivityResult find
 * via tag_array[mTabHost.getCurrentTab()]. onCreate then sets a JPush alias from the user JSON and
 * registers a receiver for four app actions, unregistered in onDestroy.
 */
package com.dravezo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.base.BmFragment;
import com.bm.framework.base.BmFragmentActivity;
import com.bm.framework.base.BmUpdateManager;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.dravezo.entity.UpdateEntity;
import com.dravezo.entity.UserEntity;
import com.dravezo.fragment.IndexFragment;
import com.dravezo.fragment.OrderFragment;
import com.dravezo.fragment.ProductFragment;
import com.dravezo.fragment.SquareFragment;
import com.dravezo.fragment.UserFragment;
import com.dravezo.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentActivity extends BmFragmentActivity {

    @BmFormId(android.R.id.tabhost)
    private FragmentTabHost mTabHost;

    @BmLayout(R.layout.activity_main)
    private int activity_main;

    private List<Integer> tabIconRes = null;

    /**
     * Parallel by index: tab_array[i], tag_array[i], tabIconRes.get(i) and tabCls.get(i) all
     * describe tab i.
     */
    private String[] tab_array = null;
    private String[] tag_array = null;
    private List<Class<? extends BmFragment>> tabCls = null;

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast to this receiver needs extras, because "show" is read from
            // getExtras() before the action is checked; a missing key reads as false.
            boolean show = intent.getExtras().getBoolean("show");
            // tag_array must already be filled, which initTabData does in onCreate before the
            // receiver is registered.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag_array[mTabHost.getCurrentTab()]);
            if ("com.dravezo.action.checkUpdate".equals(intent.getAction())) {
                checkUpdate();
            } else if ("com.dravezo.action.remindList".equals(intent.getAction())) {
                // The show flag reaches only an IndexFragment, OrderFragment or ProductFragment,
                // and only when it is the current tab; other tabs ignore it.
                if (fragment instanceof IndexFragment) {
                    ((IndexFragment) fragment).setNews(show);
                } else if (fragment instanceof OrderFragment) {
                    ((OrderFragment) fragment).setNews(show);
                } else if (fragment instanceof ProductFragment) {
                    ((ProductFragment) fragment).setNews(show);
                }
            }
            else if ("com.dravezo.action.moneyRebateList".equals(intent.getAction())) {

            }
            else if ("com.dravezo.action.moneyGetList".equals(intent.getAction())) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTabData runs first because the receiver registered in initBroadCast reads tag_array
        // and mTabHost.
        initTabData();

        setAlias();
        initBroadCast();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int tab = bundle.getInt("tab", 0);
            int page = bundle.getInt("page", 0);
            if (mTabHost != null) {
                mTabHost.setCurrentTab(tab);
                // Running pending transactions attaches the fragment of the newly chosen tab now,
                // so findFragmentByTag can return it on the next line instead of null.
                getSupportFragmentManager().executePendingTransactions();
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag_array[mTabHost.getCurrentTab()]);
                if (fragment instanceof OrderFragment) {
                    ((OrderFragment) fragment).setCurrentPage(page);
                }
            }
        }
    }

    /**
     * 初始化TAB数据
     */
    private void initTabData() {

        tab_array = getResources().getStringArray(R.array.tab_text);

        tag_array = getResources().getStringArray(R.array.tab_tag);

        tabIconRes = new ArrayList<Integer>(tab_array.length);

        tabCls = new ArrayList<Class<? extends BmFragment>>(tab_array.length);
        // Five icons and five classes are added in tab order; the loop below runs over tab_array,
        // so R.array.tab_text may hold at most five entries and R.array.tab_tag at least as many
        // as tab_text.
        tabIconRes.add(R.drawable.activity_main_tab_index_selector);
        tabIconRes.add(R.drawable.activity_main_tab_product_selector);
        tabIconRes.add(R.drawable.activity_main_tab_order_selector);
        tabIconRes.add(R.drawable.activity_main_tab_square_selector);
        tabIconRes.add(R.drawable.activity_main_tab_user_selector);

        tabCls.add(IndexFragment.class);
        tabCls.add(ProductFragment.class);
        tabCls.add(OrderFragment.class);
        tabCls.add(SquareFragment.class);
        tabCls.add(UserFragment.class);

        mTabHost.setup(this, getSupportFragmentManager(), R.id.activity_main_real_content);

        mTabHost.getTabWidget().setDividerDrawable(null);

        for (int i = 0; i < tab_array.length; i++) {

            View indicatorView = getIndicatorView(tab_array[i], tabIconRes.get(i));

            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag_array[i]).setIndicator(indicatorView);
            // FragmentTabHost creates the fragment class when its tab is shown, tagged with
            // tag_array[i]; null means no arguments.
            mTabHost.addTab(tabSpec, tabCls.get(i), null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is also passed to the current tab's fragment; findFragmentByTag gives null
        // when that fragment does not exist, and the next line calls it directly, so results must
        // only arrive while it exists.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag_array[mTabHost.getCurrentTab()]);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取TAB指示器
     *
     * @param txt
     * @param iconId
     * @return
     */
    private View getIndicatorView(String txt, int iconId) {
        View v = getLayoutInflater().inflate(R.layout.item_tab_view, null);
        TextView tab_text = (TextView) v.findViewById(R.id.activity_main_tab_text);
        ImageView tab_img = (ImageView) v.findViewById(R.id.activity_main_tab_img);
        tab_img.setImageResource(iconId);
        tab_text.setText(txt);
        return v;
    }

    /**
     * 设置极光推送
     */
    private void setAlias() {
        UserEntity userEntity = new UserEntity();
        try {
            String userJson = BM.getString("user_key");
            // A null value under "user_key" skips the alias; malformed JSON is caught below and
            // also leaves no alias.
            if (userJson != null) {

                JSONObject jsonObject = new JSONObject(userJson);
                userEntity = userEntity.initWithJson(jsonObject);
                // The alias is the id after a fixed prefix, e.g. id 42 gives driver_userid_42; the
                // null callback means the outcome is not reported.
                JPushInterface.setAlias(this, "driver_userid_" + userEntity.getId(), null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void checkUpdate() {
        final BmUpdateManager update = new BmUpdateManager(this, R.layout.bm_update_progress, R.id.bm_update_progress);
        update.setSaveFileName("jcy.apk");
        // The APK is saved as jcy.apk in a download folder inside the app's private files
        // directory.
        update.setSavePath(getApplicationContext().getFilesDir().getAbsolutePath() + "/download/");
        update.checkUpdateInfo();
        HttpUtils.doCheckVersion(BM.getString("token_key"), BM.getVersion(), new BmHttpResponseHandler<UpdateEntity>() {
            @Override
            public void onFailure(BmErrorEntity entity) {
                super.onFailure(entity);
            }

            @Override
            public void onSuccess(UpdateEntity entity) {
                String url = entity.url;
                // The URL from the response is set before checkUpdateInfo runs again, so this
                // second call sees it.
                update.setUrl(url);
                update.checkUpdateInfo();
            }
        });
    }

    private void initBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dravezo.action.checkUpdate");
        filter.addAction("com.dravezo.action.remindList");
        filter.addAction("com.dravezo.action.moneyRebateList");
        filter.addAction("com.dravezo.action.moneyGetList");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving it registered would keep the activity
        // referenced after destruction.
        unregisterReceiver(receiver);
    }
}
