/*
 * Drives the main activity and the screens it opens against the local server that Harness starts
 * for each test. Most tests first call login(), which registers a user on that server and stores
 * its token and flags in preferences, and only then start an activity, so the activity's requests
 * carry a valid token. Replies are handled on the main looper, so the tests either idle it or poll
 * with waitFor until the views show the result. The private helpers at the end read view text,
 * find out which resource an ImageView's drawable was made from, move the looper clock forward,
 * and take the next started intent.
 */
package com.dravezo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.framework.component.viewpager.InfiniteIndicatorLayout;
import com.bm.framework.http.BmHttpClient;
import com.bm.framework.utils.Xianxing;
import com.dravezo.activity.CommonWebViewActivity;
import com.dravezo.activity.MainFragmentActivity;
import com.dravezo.activity.NotifyFragmentActivity;
import com.dravezo.activity.ProductAppointMentActivity;
import com.dravezo.activity.ProductSpotDetailActivity;
import com.dravezo.activity.start.RegisterActiveActivity;
import com.dravezo.activity.start.RegisterAddressActivity;
import com.dravezo.entity.SpotDetailEntity;
import com.dravezo.fragment.IndexFragment;
import com.dravezo.fragment.OrderFragment;
import com.dravezo.fragment.ProductFragment;
import com.dravezo.fragment.SquareFragment;
import com.dravezo.fragment.UserFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends Harness {

    @Test
    public void fiveTabsHoldTheirFragmentsTheIntentPicksTheTabAndRemindListSwitchesTheNewsIcon() throws Exception {
        // Logging in before the activity is built matters because the activity's first requests
        // read the stored token.
        login();
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        MainFragmentActivity main = controller.get();
        FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Asking for tab 1 makes the host create the product fragment, and tabView needs that
        // fragment's view. Without this step, findFragmentByTag("product") could return null.
        controller.newIntent(tab(1));
        idle();
        ImageView news = (ImageView) tabView(main, "product").findViewById(R.id.action_bar_news_go_img);
        // shows compares the resource the drawable was created from, so this polls until the tab
        // has actually swapped in the unread image.
        waitFor(() -> shows(news, R.mipmap.action_bar_unread_news));
        // A remindList broadcast whose show extra is false must switch the same icon back to the
        // plain news image.
        app.sendBroadcast(new Intent("com.dravezo.action.remindList").putExtra("show", false));
        waitFor(() -> shows(news, R.mipmap.action_bar_news));

        String[] texts = main.getResources().getStringArray(R.array.tab_text);
        String[] tags = main.getResources().getStringArray(R.array.tab_tag);
        Class<?>[] fragments = {IndexFragment.class, ProductFragment.class, OrderFragment.class,
                SquareFragment.class, UserFragment.class};
        assertEquals(5, texts.length);
        // For each index i, the tab indicator must show texts[i] and a selector drawable named
        // after tags[i]. After newIntent(tab(i)), the host must be on tab i and hold an instance
        // of fragments[i] under tags[i]. For example, i = 2 expects an OrderFragment.
        for (int i = 4; i >= 0; i--) {
            View indicator = shadowOf(shadowOf(host).getSpecByTag(tags[i])).getIndicatorAsView();
            assertEquals(texts[i], text(indicator, R.id.activity_main_tab_text));
            // The expected icon is found by building its name from the tag, so every tag needs a
            // matching activity_main_tab_<tag>_selector drawable.
            assertIcon((ImageView) indicator.findViewById(R.id.activity_main_tab_img), main.getResources()
                    .getIdentifier("activity_main_tab_" + tags[i] + "_selector", "drawable", app.getPackageName()));
            controller.newIntent(tab(i));
            idle();
            assertEquals(i, host.getCurrentTab());
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentByTag(tags[i]).getClass());
        }
    }

    @Test
    public void theHomeTabShowsCarouselRecommendsWeatherAndRestrictionAndOpensTheTappedSpotAndTheNews() throws Exception {
        login();
        MainFragmentActivity main = start(MainFragmentActivity.class, null);
        ListView list = (ListView) main.findViewById(R.id.index_drop_down_list_view);
        ImageView weatherIcon = (ImageView) main.findViewById(R.id.index_weather_image);
        InfiniteIndicatorLayout carousel = (InfiniteIndicatorLayout) main.findViewById(R.id.index_advert_indicator);
        // The rows, slides and weather image come from separate replies that can land in any
        // order, so all three are polled together.
        waitFor(() -> list.getChildCount() == 2 && carousel.getRealCount() == 2 && weatherIcon.getDrawable() != null);
        assertNotNull(findText(list, "云顶山温泉"));
        assertNotNull(findText(list, "￥158.00"));
        assertNotNull(findText(list, "原价198.00"));
        // Reads the weather reply straight from the server. With the \A delimiter, the Scanner
        // returns the whole stream as one token. The first day's weather and temperature, joined
        // with nothing between them, must equal the weather label.
        JSONObject day = new JSONObject(new Scanner(new URL(baseUrl() + "weather").openStream(), "UTF-8")
                .useDelimiter("\\A").next()).getJSONArray("results").getJSONObject(0)
                .getJSONArray("weather_data").getJSONObject(0);
        assertEquals(day.getString("weather") + day.getString("temperature"), text(main, R.id.index_weather_text));
        assertEquals(Xianxing.getLimit(), text(main, R.id.index_xianxing));

        // Position 1 taps the second recommend row, which the server gives the id 102.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent spot = waitForStarted(main);
        assertStarted(ProductSpotDetailActivity.class, spot);
        assertEquals("102", spot.getStringExtra("id"));

        ImageView news = (ImageView) main.findViewById(R.id.action_bar_news_go_img);
        waitFor(() -> shows(news, R.mipmap.action_bar_unread_news));
        news.performClick();
        Intent notify = waitForStarted(main);
        assertStarted(NotifyFragmentActivity.class, notify);
        // The news icon goes back to the read image at the moment of the tap, so it is checked
        // without waiting.
        assertTrue(notify.getBooleanExtra("clear", false));
        assertIcon(news, R.mipmap.action_bar_news);
    }

    @Test
    public void pullingTheHomeListDownReloadsIt() throws Exception {
        login();
        MainFragmentActivity main = start(MainFragmentActivity.class, null);
        ListView list = (ListView) main.findViewById(R.id.index_drop_down_list_view);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.fragment_index_refresh);
        waitFor(() -> list.getAdapter() != null);
        // The refresh must install a new adapter object, so comparing adapter identity shows that
        // the list was reloaded.
        ListAdapter first = list.getAdapter();
        pull(refresh);
        waitFor(() -> list.getAdapter() != first && !refresh.isRefreshing());
        assertEquals(2, list.getAdapter().getCount());
        // A refresh that fails stops the spinner too.
        BmHttpClient.getInstance().setBaseUrl("http://127.0.0.1:1/");
        // After the client has been pointed at port 1 on the loopback address, this second pull's
        // request fails.
        pull(refresh);
        waitFor(() -> !refresh.isRefreshing());
    }

    /**
     * Simulates a drag: down at y = 10, moves in 10-pixel steps from 30 to 1000, then up at 1000.
     * All events share one timestamp. The drag is long enough that the layout must already report
     * refreshing once the finger lifts.
     */
    private static void pull(SwipeRefreshLayout refresh) throws Exception {
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 1000; y += 10) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(refresh.isRefreshing());
        // Robolectric runs the spinner's animation without the view's onAnimationEnd, where
        // SwipeRefreshLayout calls onRefresh; call it as the last drawn frame would.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // View.onAnimationEnd is protected, so it is made accessible and called on the layout's
        // child at index 1.
        animationEnd.invoke(refresh.getChildAt(1));
    }

    @Test
    public void aSlideWithASpotOpensItOneWithoutOpensItsUrlAndTheRestrictionAndViolationRowsOpenTheirPages() throws Exception {
        login();
        MainFragmentActivity main = start(MainFragmentActivity.class, null);
        InfiniteIndicatorLayout carousel = (InfiniteIndicatorLayout) main.findViewById(R.id.index_advert_indicator);
        waitFor(() -> carousel.getRealCount() == 2);
        // The carousel's first child is its ViewPager.
        ViewPager pager = (ViewPager) carousel.getChildAt(0);
        shownPage(pager).performClick();
        // The slide shown first has no spot, so its click opens its URL with ACTION_VIEW. The
        // intent is read at once because the click starts the activity in the same call.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.example.com/", browser.getDataString());
        // Passing false as smoothScroll jumps without animation. After idling, the next page's
        // left edge equals the pager's scrollX, which is what shownPage looks for.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        idle();
        shownPage(pager).performClick();
        Intent spot = shadowOf(main).getNextStartedActivity();
        assertStarted(ProductSpotDetailActivity.class, spot);
        assertEquals("101", spot.getStringExtra("id"));

        // The restriction and violation rows each open CommonWebViewActivity, with a title and url
        // extra.
        main.findViewById(R.id.index_xianxing_linear).performClick();
        Intent restriction = shadowOf(main).getNextStartedActivity();
        assertStarted(CommonWebViewActivity.class, restriction);
        assertEquals("尾号限行", restriction.getStringExtra("title"));
        assertEquals("http://www.bjjtgl.gov.cn/zhuanti/10weihao/index.html", restriction.getStringExtra("url"));
        main.findViewById(R.id.index_illegal_linear).performClick();
        Intent violation = shadowOf(main).getNextStartedActivity();
        assertEquals("违章查询", violation.getStringExtra("title"));
        // The extra is trimmed before the prefix check, so whitespace around the URL does not fail
        // it.
        String url = violation.getStringExtra("url").trim();
        String prefix = "http://wap.cx580.com/illegal?user_id=USER_ID_PLACEHOLDER&user_from=USER_ID_PLACEHOLDER"
                + "&carnumber=&token=";
        // carnumber is empty in the prefix, so the token starts right after "token=".
        assertTrue(url, url.startsWith(prefix));
        // The token is the URL-encoded AES of user id, source and car number.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes("UTF-8"), "AES"));
        // The token is undone in reverse order: URL-decode, Base64-decode, then AES/ECB/PKCS5
        // decryption with the 16 UTF-8 bytes of the key string. With an empty car number, the
        // plaintext is just the user id followed by the source.
        byte[] token = Base64.decode(URLDecoder.decode(url.substring(prefix.length()), "UTF-8"), Base64.DEFAULT);
        assertEquals("USER_ID_PLACEHOLDERUSER_ID_PLACEHOLDER", new String(cipher.doFinal(token), "UTF-8"));
    }

    @Test
    public void theCarouselTurnsEveryFourSecondsRestsWhileItsTabIsAwayAndKeepsOneSlidePerAdvert() throws Exception {
        login();
        MainFragmentActivity main = start(MainFragmentActivity.class, null);
        InfiniteIndicatorLayout carousel = (InfiniteIndicatorLayout) main.findViewById(R.id.index_advert_indicator);
        ListView list = (ListView) main.findViewById(R.id.index_drop_down_list_view);
        waitFor(() -> carousel.getRealCount() == 2 && list.getAdapter() != null);
        ViewPager pager = (ViewPager) carousel.getChildAt(0);
        int first = pager.getCurrentItem();
        // Moving the looper clock four seconds must turn the carousel exactly one page.
        advance(4);
        assertEquals(first + 1, pager.getCurrentItem());

        FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        host.setCurrentTab(1);
        idle();
        // While the product tab is showing, eight seconds (two turns' worth) must leave the page
        // where it was.
        advance(8);
        assertEquals(first + 1, pager.getCurrentItem());

        ListAdapter before = list.getAdapter();
        host.setCurrentTab(0);
        // Coming back reloads the adverts and the recommends; the adverts must not add slides.
        waitFor(() -> list.getAdapter() != before);
        long settled = System.currentTimeMillis() + 500;
        // Another half second of polling lets the adverts' reply land too before the slides are
        // counted. waitFor keeps idling the looper meanwhile.
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(2, carousel.getRealCount());
        advance(4);
        // Four more seconds after coming back gives first + 2, so the timer runs again after the
        // tab returns.
        assertEquals(first + 2, pager.getCurrentItem());
    }

    @Test
    public void theProductTabListsEverySpotAndOpensTheTappedOneAndTheNews() throws Exception {
        login();
        MainFragmentActivity main = start(MainFragmentActivity.class, null);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        View product = tabView(main, "product");
        ListView list = (ListView) product.findViewById(R.id.product_drop_down_list_view);
        // The product list has three spots, one more than the home recommends.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("产品", text(product, R.id.action_bar_title_text));
        assertNotNull(findText(list, "古镇老街"));
        // Position 2 taps the third row, which carries spot id 103.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent spot = waitForStarted(main);
        assertStarted(ProductSpotDetailActivity.class, spot);
        assertEquals("103", spot.getStringExtra("id"));

        ImageView news = (ImageView) product.findViewById(R.id.action_bar_news_go_img);
        waitFor(() -> shows(news, R.mipmap.action_bar_unread_news));
        news.performClick();
        assertStarted(NotifyFragmentActivity.class, waitForStarted(main));
        assertIcon(news, R.mipmap.action_bar_news);
    }

    @Test
    public void theSpotDetailShowsTheSpotTogglesItsFavouriteAndOffersToCallService() throws Exception {
        // The token is kept for the direct API calls near the end of the test.
        String token = login();
        ProductSpotDetailActivity detail = start(ProductSpotDetailActivity.class, bundle("id", "101"));
        waitForText((TextView) detail.findViewById(R.id.spot_detail_title), "青山湖湿地公园");
        assertEquals(2, ((InfiniteIndicatorLayout) detail.findViewById(R.id.spot_detail_indicator)).getRealCount());
        String summary = text(detail, R.id.spot_detail_summary);
        // The summary must show the spot's text with no '<', so any markup in it has been rendered
        // rather than shown raw.
        assertTrue(summary, summary.contains("四季皆有景") && !summary.contains("<"));
        ImageView favourite = (ImageView) detail.findViewById(R.id.action_bar_favorite_img);
        assertIcon(favourite, R.mipmap.action_bar_favorite_normal);
        favourite.performClick();
        waitForToast("收藏成功");
        assertIcon(favourite, R.mipmap.action_bar_favorite_press);

        // A second detail screen for the same spot must learn the favourite state from the
        // server's reply, so it is polled instead of asserted at once.
        ProductSpotDetailActivity again = start(ProductSpotDetailActivity.class, bundle("id", "101"));
        ImageView favouriteAgain = (ImageView) again.findViewById(R.id.action_bar_favorite_img);
        waitFor(() -> shows(favouriteAgain, R.mipmap.action_bar_favorite_press));
        favouriteAgain.performClick();
        waitForToast("取消收藏成功");
        assertIcon(favouriteAgain, R.mipmap.action_bar_favorite_normal);

        again.findViewById(R.id.spot_detail_customer_service).performClick();
        // Confirming the dialog's positive button is what starts the dial intent, using the
        // service_phone string resource.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent dial = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + again.getString(R.string.service_phone), dial.getDataString());

        // A detail without images still shows its name, summary and favourite.
        api("product", "favourite", "token", token, "sid", "103");
        // Spot 103 is made a favourite through the API, so the detail reply fetched next marks it
        // as favourite.
        JSONObject reply = api("product", "spotDetail", "token", token, "sid", "103").getJSONObject("content");
        // Replacing the images with an empty array builds a detail that has no slides.
        reply.put("images", new JSONArray());
        SpotDetailEntity bare = new SpotDetailEntity().initWithJson(reply);
        assertEquals(reply.getString("abstract"), bare.getAbstract());
        // With port 1 unreachable, the activity's own load fails and cannot overwrite the detail
        // handed to setDetail.
        BmHttpClient.getInstance().setBaseUrl("http://127.0.0.1:1/");
        ProductSpotDetailActivity plain = start(ProductSpotDetailActivity.class, bundle("id", "103"));
        plain.setDetail(bare);
        assertEquals(reply.getString("name"), text(plain, R.id.spot_detail_title));
        // The favourite icon shows pressed because spot 103 was made a favourite above.
        assertIcon((ImageView) plain.findViewById(R.id.action_bar_favorite_img), R.mipmap.action_bar_favorite_press);
    }

    @Test
    public void bookingOpensTheTicketsWhenActiveElseActivationWhenPaidElseTheAddressForm() throws Exception {
        login();
        ProductSpotDetailActivity detail = start(ProductSpotDetailActivity.class, bundle("id", "102"));
        View book = detail.findViewById(R.id.spot_detail_appointment);
        // The freshly registered user's stored paid and activated flags lead to the address form.
        // Setting pay_key to "1" leads to activation instead, and also setting active_key to "1"
        // leads to the ticket screen. Each tap starts its activity at once, so nextStarted is read
        // without waiting.
        book.performClick();
        assertStarted(RegisterAddressActivity.class, nextStarted(detail));
        store("pay_key", "1");
        book.performClick();
        assertStarted(RegisterActiveActivity.class, nextStarted(detail));
        store("active_key", "1");
        book.performClick();
        Intent tickets = nextStarted(detail);
        assertStarted(ProductAppointMentActivity.class, tickets);
        assertEquals("102", tickets.getStringExtra("id"));
    }

    @Test
    public void bookingTwoAdultTicketsMakesTheOrderAndGoesToTheOrderTabButNoTicketOnlyToasts() throws Exception {
        String token = login();
        store("active_key", "1");
        ProductAppointMentActivity booking = start(ProductAppointMentActivity.class, bundle("id", "101"));
        ListView list = (ListView) booking.findViewById(R.id.appointment_drop_down_list_view);
        // Spot 101 offers two ticket kinds, so two rows are expected.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("青山湖湿地公园", text(booking, R.id.spot_appointment_name_text));
        assertNotNull(findText(list, "儿童票￥30.00元/张"));
        View commit = booking.findViewById(R.id.appointment_commit_btn);
        // Committing with no tickets chosen only toasts, and nothing is started.
        commit.performClick();
        assertEquals("请至少选择一张票!", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(booking));
        // For the unknown spot id 999 the server answers 景点不存在. Committing there also only toasts,
        // because no tickets can be chosen.
        ProductAppointMentActivity unknown = start(ProductAppointMentActivity.class, bundle("id", "999"));
        waitForToast("景点不存在");
        unknown.findViewById(R.id.appointment_commit_btn).performClick();
        assertEquals("请至少选择一张票!", ShadowToast.getTextOfLatestToast());

        View adult = list.getChildAt(0);
        View child = list.getChildAt(1);
        adult.findViewById(R.id.default_add_text).performClick();
        adult.findViewById(R.id.default_add_text).performClick();
        // Reducing a count that is already zero leaves it at "0", which the next line checks.
        child.findViewById(R.id.default_reduce_text).performClick();
        assertEquals("0", text(child, R.id.default_add_reduce_value_text));
        commit.performClick();
        // A successful order starts the main activity on tab 2, page 0, and finishes the booking
        // screen.
        Intent next = waitForStarted(booking);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertStarted(MainFragmentActivity.class, next);
        assertEquals(2, next.getIntExtra("tab", -1));
        assertEquals(0, next.getIntExtra("page", -1));
        assertTrue(booking.isFinishing());
        // Reading the order back through the API checks what the server stored: two adult tickets
        // for "120.00" means 60.00 each.
        JSONObject order = api("order", "list", "token", token).getJSONObject("content").getJSONArray("data")
                .getJSONObject(0);
        assertEquals("成人票x2", order.getString("ordergoods"));
        assertEquals("120.00", order.getString("amount"));
    }

    @Test
    public void theWebPageShowsItsTitleAndBackGoesBackInsideThePageFirst() throws Exception {
        Bundle extras = bundle("title", "违章查询");
        extras.putString("url", baseUrl() + "weather");
        CommonWebViewActivity web = start(CommonWebViewActivity.class, extras);
        assertEquals("违章查询", text(web, R.id.action_bar_title_text));
        WebView page = (WebView) web.findViewById(R.id.activity_common_wv);
        // The page must load exactly the url extra, and the action bar must show the title extra.
        assertEquals(baseUrl() + "weather", shadowOf(page).getLastLoadedUrl());
        // While the page can go back, Back must go back inside the page once and leave the
        // activity open. Once it cannot, Back must finish the activity.
        shadowOf(page).setCanGoBack(true);
        pressBack(web);
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(page).setCanGoBack(false);
        pressBack(web);
        assertTrue(web.isFinishing());
    }

    private void idle() {
        // Runs only the tasks already due on the main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertStarted(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /**
     * The tab extra is handed to the running activity through controller.newIntent.
     */
    private Intent tab(int tab) {
        return new Intent(app, MainFragmentActivity.class).putExtra("tab", tab);
    }

    private static View tabView(MainFragmentActivity main, String tag) {
        // This throws if no fragment with the tag has been created yet.
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void advance(int seconds) {
        // Moves the main looper's clock forward and runs the delayed tasks that come due. The
        // carousel timer is driven this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Intent nextStarted(Activity activity) {
        // Takes the intent off the activity's started queue, so each call returns the next one. It
        // returns null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Object root, int id) {
        // Accepts either an activity or a view as the root, so the same helper serves screens and
        // list rows.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static void pressBack(Activity activity) {
        // Both the down and the up events are dispatched, so the full key press reaches the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The pager's page now on screen. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals scrollX is the one on screen. For example, with
            // pages at 0, w and 2w and scrollX = w, the second page is returned.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    private static boolean shows(ImageView view, int resId) {
        // A missing drawable counts as not shown. Otherwise the drawable's source resource id must
        // equal resId exactly.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == resId;
    }

    private static void assertIcon(ImageView view, int resId) {
        // The failure message is the expected resource's entry name, so a failed check names the
        // icon it wanted.
        assertTrue(view.getResources().getResourceEntryName(resId), shows(view, resId));
    }
}
