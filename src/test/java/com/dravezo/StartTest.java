/*
 * Robolectric tests of where the splash screen leads. With no stored token it opens login once its
 * delay has run. With a stored token a tap opens the main screen at once. Neither a delay cut
 * short by that tap, nor a back press followed by teardown, opens anything later.
 */
package com.dravezo;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.dravezo.activity.MainFragmentActivity;
import com.dravezo.activity.start.LoadingActivity;
import com.dravezo.activity.start.LoginActivity;
import com.dravezo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        // Stored before the activity starts, so the splash sees a logged-in user when it is
        // created.
        store("token_key", "some-token");
        LoadingActivity loading = start(LoadingActivity.class, null);
        ((RelativeLayout) loading.findViewById(R.id.activity_loading_relative)).performClick();
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        // The delay that the tap cut short opens nothing more.
        Thread.sleep(2000);
        assertNull(shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void backOnTheSplashOpensNothingAfterItsDelay() throws Exception {
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        controller.get().onBackPressed();
        // Taking the activity through pause, stop and destroy before the wait means the check
        // covers a delayed start still pending at teardown.
        controller.pause().stop().destroy();
        Thread.sleep(2000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
