/*
 * Polls for the activity the loading screen starts, builds that activity from the class name in
 * the intent, and idles the main looper for about a second so its replies land. It then prints the
 * visible texts of both screens through a recursive walk of each view tree.
 */
package com.dravezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bm.framework.utils.PreferenceUtils;
import com.dravezo.activity.start.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, for the README (not one of the tests): runs the launcher screen under
 * Robolectric, lets its 1.5 s pass and prints the screen it reaches with its texts. With
 * -Dtoken=... that token is stored first, as a login stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The default is empty, in which case nothing is stored.
        String token = System.getProperty("token", "");
        if (!token.isEmpty()) {
            PreferenceUtils.store(RuntimeEnvironment.getApplication(), "token_key", token);
        }
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        print(loading);
        Intent next = null;
        // Up to 300 polls of 10 ms, about 3 s. If nothing is started in that time, next stays null
        // and the build below cannot proceed.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            next = shadowOf(loading).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // 100 rounds of idle plus a 10 ms sleep let replies from background threads post to the
        // main looper and run there.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        print(screen);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A hidden view and its whole subtree are skipped.
        if (!view.isShown()) {
            return;
        }
        // A view's text wins over its hint; an empty TextView with a hint prints the hint in
        // brackets.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("   [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
