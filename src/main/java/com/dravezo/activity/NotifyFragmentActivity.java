/*
 * Shows notifications in two swipeable tabs, system then activity notifications, with a
 * TabPageIndicator over the ViewPager. isChangeTab decides whether the screen opens on the second
 * tab.
 */
package com.dravezo.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmFragment;
import com.bm.framework.base.BmFragmentActivity;
import com.bm.framework.component.viewpagerIndicator.TabPageIndicator;
import com.dravezo.R;
import com.dravezo.adapter.CustomTabPagerAdapter;
import com.dravezo.fragment.ActivityNotifyFragment;
import com.dravezo.fragment.SystemNotifyFragment;

import java.util.ArrayList;
import java.util.List;

public class NotifyFragmentActivity extends BmFragmentActivity {

    /**
     * Handler named by string; finishActivity must keep that name and its public (View) signature.
     */
    @BmFormId(click = "finishActivity", value = R.id.action_bar_return_image)
    ImageView mReturn;
    @BmFormId(R.id.action_bar_title_text)
    TextView mTitle;

    @BmFormId(R.id.notify_title_indicator)
    TabPageIndicator mIndicator;
    @BmFormId(R.id.notify_view_pager)
    ViewPager mViewPager;


    @BmLayout(R.layout.activity_notify)
    private int activity_notify;

    //选卡控件的适配器
    private CustomTabPagerAdapter mTabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReturn.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(getString(R.string.notify_title));
        // Titles pair with fragments by index, so the array's first entry labels
        // SystemNotifyFragment and its second ActivityNotifyFragment.
        String[] titles = getResources().getStringArray(R.array.notify_tab_title);
        List<BmFragment> list = new ArrayList<BmFragment>();
        list.add(SystemNotifyFragment.newInstance());
        list.add(ActivityNotifyFragment.newInstance());
        mTabAdapter = new CustomTabPagerAdapter(getSupportFragmentManager(), titles, list);
        mViewPager.setAdapter(mTabAdapter);
        // The indicator is attached after the adapter is set, so it has the pages to build tabs
        // from.
        mIndicator.setViewPager(mViewPager);
        if (isChangeTab()) {
            mViewPager.setCurrentItem(1);
            if (BM.getBundle() != null && BM.getBundle().getBoolean("clear")) {
                // With clear true, false is passed to BM.store under "temp_news_key", the key
                // isChangeTab checks through BM.getBoolean.
                BM.store("temp_news_key", false);
            }

        }
    }

    public boolean isChangeTab() {
        // A null bundle skips the "show" check and leaves only the "temp_news_key" check.
        return (BM.getBundle() != null && BM.getBundle().getBoolean("show")) || BM.getBoolean("temp_news_key");
    }

    public void finishActivity(View v) {
        finish();
    }


}
