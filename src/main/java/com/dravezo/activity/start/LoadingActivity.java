/*
 * Shows the loading layout and moves on either after SLEEP_TIME or when the layout is tapped. Both
 * the Timer task and the click handler call goLogin. goLogin picks LoginActivity when the
 * token_key value is empty and MainFragmentActivity otherwise, then finishes.
 */
package com.dravezo.activity.start;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bm.framework.annotation.BmFormId;
import com.bm.framework.annotation.BmLayout;
import com.bm.framework.base.BmActivity;
import com.dravezo.R;
import com.dravezo.activity.MainFragmentActivity;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BmActivity
{
    
    @BmLayout(R.layout.activity_loading)
    int layout;
    
    @BmFormId(click = "goLogin" , value = R.id.activity_loading_relative)
    RelativeLayout relative;
    
    /**
     * Delay in milliseconds for Timer.schedule; 1500 gives one and a half seconds.
     */
    private static final int SLEEP_TIME = 1500;
    
    private Timer timer;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    
    private void init(){
        timer = new Timer();
        
        TimerTask task = new TimerTask() {
            
            @Override
            public void run()
            {
                // Runs on the Timer's own thread rather than the UI thread, and passes null
                // because goLogin never reads its view.
                goLogin(null);
            }
        };
        timer.schedule(task, SLEEP_TIME);
    }
    
    public void goLogin(View view){
        // Cancels the delay, so a tap before it ends opens the next screen only once.
        timer.cancel();
        String token = BM.getString("token_key");
        if(TextUtils.isEmpty(token))
        {
            BM.goActivity(LoginActivity.class);
        }
        else
        {
            BM.goActivity(MainFragmentActivity.class);
        }
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a still-pending task from starting a screen after this one is destroyed;
        // Timer.cancel has no further effect if goLogin already called it.
        timer.cancel();
    }
}
