package com.dravezo;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.dravezo.activity.MainFragmentActivity;
import com.dravezo.activity.start.LoadingActivity;
import com.dravezo.activity.start.LoginActivity;
import com.dravezo.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends Harness {

    @Test
    public void withoutTokenTheSplashGoesToLoginAfterItsDelay() throws Exception {
        LoadingActivity loading = start(LoadingActivity.class, null);
        Intent next = waitForStarted(loading);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void withTokenATapOnTheSplashGoesToTheMainScreenAtOnce() throws Exception {
        store("token_key", "some-token");
        LoadingActivity loading = start(LoadingActivity.class, null);
        ((RelativeLayout) loading.findViewById(R.id.activity_loading_relative)).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(loading).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
    }
}
