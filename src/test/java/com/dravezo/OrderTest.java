/*
 * Robolectric tests of the order tab. Each test logs in, books or cancels orders through direct
 * api calls that act as another client, opens MainFragmentActivity on tab 2 and inspects the
 * OrderFragment's ViewPager of three RecyclerView pages. The fields token, main and order are set
 * by login() and openOrderTab() and read by every helper, so openOrderTab must run before pager,
 * title, list or waitForRows. In these tests page 0 shows booked rows with a cancel button, and
 * page 2 shows canceled rows with a status stamp. Main-looper work is flushed with idle, and
 * asynchronous replies are awaited with waitFor.
 */
package com.dravezo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.framework.utils.DateUtils;
import com.dravezo.activity.CodeActivity;
import com.dravezo.activity.MainFragmentActivity;
import com.dravezo.activity.OrderSearchActivity;
import com.dravezo.adapter.CustomTabPagerAdapter;
import com.dravezo.fragment.OrderFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends Harness {

    /**
     * Session token from Harness.login, passed to every api call in book, orders and cancelAll.
     */
    private String token;
    /**
     * Set by openOrderTab, or directly in the intent test. The tab, pager and title lookups all
     * start from it.
     */
    private MainFragmentActivity main;
    /**
     * Looked up by its tag "order" once its view exists; pager(), title() and list() read views
     * from it.
     */
    private OrderFragment order;

    @Test
    public void eachPageListsItsStatusAndCanceledOrdersShowTheirStamp() throws Exception {
        token = login();
        book("101");
        // Only the first booking exists at this point, so page 0 ends up holding just the 102
        // booking and page 2 the canceled 101 one.
        cancelAll();
        book("102");
        openOrderTab();
        View row = waitForRows(0, 1).getChildAt(0);
        assertNotNull(findText(row, "云顶山温泉"));
        // A booked row hides its status stamp and offers cancel.
        assertEquals(View.GONE, row.findViewById(R.id.order_status).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_cancel).getVisibility());
        // A swipe shows the next page and moves the strip's mark; a tap on a title shows its page.
        pager().beginFakeDrag();
        pager().fakeDragBy(-200);
        pager().endFakeDrag();
        assertEquals(1, pager().getCurrentItem());
        assertEquals(0xFFFF6600, ((TextView) title(1)).getCurrentTextColor());
        // Page 1 has no rows for this account, so the wait is for a count of zero.
        waitForRows(1, 0);
        title(2).performClick();
        row = waitForRows(2, 1).getChildAt(0);
        assertEquals(2, pager().getCurrentItem());
        assertNotNull(findText(row, "青山湖湿地公园"));
        // A canceled row shows its stamp and hides both cancel and code.
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_status).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.order_cancel).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.order_code).getVisibility());
    }

    @Test
    public void cancellingAnOrderRemovesItsRow() throws Exception {
        token = login();
        book("101");
        book("102");
        openOrderTab();
        RecyclerView list = waitForRows(0, 2);
        // Lays the list out at 1080x1920 so both rows exist as child views; without this,
        // getChildAt(1) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The second row's button is taken before the first removal, so when it is clicked its row
        // has moved from position 1 to 0.
        View second = list.getChildAt(1).findViewById(R.id.order_cancel);
        list.getChildAt(0).findViewById(R.id.order_cancel).performClick();
        waitForRows(0, 1);
        // The second row, tapped before the list is laid out again, removes its own order.
        second.performClick();
        waitForRows(0, 0);
        // Both cancels reached the server: the "unfinished" list now holds the two orders.
        assertEquals(2, orders("unfinished").length());
    }

    @Test
    public void aCancelTheServerRefusesToastsItsMessageAndKeepsTheRow() throws Exception {
        token = login();
        book("101");
        openOrderTab();
        RecyclerView list = waitForRows(0, 1);
        // The order is canceled on the server before the tap, so the app's own cancel is refused
        // and the server's message is toasted.
        cancelAll();
        list.getChildAt(0).findViewById(R.id.order_cancel).performClick();
        waitForToast("该订单不能取消");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void theCodeButtonOpensTheOrdersCodeImage() throws Exception {
        token = login();
        book("101");
        openOrderTab();
        waitForRows(0, 1).getChildAt(0).findViewById(R.id.order_code).performClick();
        // getNextStartedActivity reads the intent Robolectric recorded; nothing is launched.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CodeActivity.class.getName(), next.getComponent().getClassName());
        // The "select" extra carries the oid of the booked order.
        assertEquals(orders("ordered").getJSONObject(0).getString("oid"), next.getStringExtra("select"));
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class, next).setup().get();
        final ImageView image = (ImageView) code.findViewById(R.id.activity_code_image);
        // The stand-in draws a 300x120 code; the placeholder is the launcher icon.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Drawable d = image.getDrawable();
                return d != null && d.getIntrinsicWidth() == 300 && d.getIntrinsicHeight() == 120;
            }
        });
    }

    @Test
    public void aSearchFiltersOnlyThePageShown() throws Exception {
        token = login();
        book("101");
        book("102");
        cancelAll();
        // After these steps page 0 and page 2 each hold one order of each spot, so the keyword can
        // narrow page 2 from two rows to one.
        book("101");
        book("102");
        openOrderTab();
        waitForRows(0, 2);
        title(2).performClick();
        waitForRows(2, 2);
        order.getView().findViewById(R.id.action_bar_search_edit).performClick();
        // The search screen is started for a result, so its reply returns through receiveResult.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, intent).setup().get();
        ((TextView) search.findViewById(R.id.activity_order_search_keyword_edit)).setText("青山");
        search.findViewById(R.id.activity_order_search_button).performClick();
        ShadowActivity result = shadowOf(search);
        // 292 is the result code the search screen sets. receiveResult hands it to main as if the
        // search had returned, and only the page shown is filtered.
        assertEquals(292, result.getResultCode());
        shadowOf(main).receiveResult(intent, 292, result.getResultIntent());
        assertNotNull(findText(waitForRows(2, 1), "青山湖湿地公园"));
        // Page 0 still lists both bookings.
        assertEquals(2, list(0).getAdapter().getItemCount());
    }

    @Test
    public void aStartDateAfterTheStopIsRefusedAndTurnsRed() throws Exception {
        // No login is needed; only the screen's local date checks run.
        OrderSearchActivity search = start(OrderSearchActivity.class, null);
        TextView startText = (TextView) search.findViewById(R.id.activity_order_search_start_time_edit);
        TextView stopText = (TextView) search.findViewById(R.id.activity_order_search_stop_time_edit);
        // A start date next year on day 1 lies after the default stop date, so it is refused,
        // turns red, and the search button does not finish.
        pickNextYear(search, R.id.activity_order_search_start_linear, "1");
        waitForToast("开始时间比结束时间大,请重新选择!");
        assertEquals(Color.RED, startText.getCurrentTextColor());
        search.findViewById(R.id.activity_order_search_button).performClick();
        assertFalse(search.isFinishing());

        // A stop on day 28 of the same month next year exists in every month and is not before day
        // 1, so the pair becomes valid and the red colour is reset.
        pickNextYear(search, R.id.activity_order_search_stop_linear, "28");
        assertEquals(stopText.getCurrentTextColor(), startText.getCurrentTextColor());
        search.findViewById(R.id.activity_order_search_button).performClick();
        assertTrue(search.isFinishing());
        assertEquals(292, shadowOf(search).getResultCode());
        Intent data = shadowOf(search).getResultIntent();
        // The result carries Calendar extras that format, through DateUtils, to the texts shown.
        assertEquals(startText.getText().toString(), DateUtils.calendarToString((Calendar) data.getSerializableExtra("start")));
        assertEquals(stopText.getText().toString(), DateUtils.calendarToString((Calendar) data.getSerializableExtra("stop")));
    }

    @Test
    public void theIntentsPageIsShownWhenItOpensTheOrderTab() throws Exception {
        login();
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        main = controller.get();
        // newIntent delivers the tab and page extras to the already created activity through
        // onNewIntent.
        controller.newIntent(new Intent(app, MainFragmentActivity.class).putExtra("tab", 2).putExtra("page", 2));
        // Runs the posted work so the tab switch and page selection have settled before the
        // fragment is read.
        idle();
        order = (OrderFragment) main.getSupportFragmentManager().findFragmentByTag("order");
        assertEquals(2, pager().getCurrentItem());
        // Again after the tab was left, as a booking on the product tab comes back with page 0.
        tabs().setCurrentTab(1);
        idle();
        controller.newIntent(new Intent(app, MainFragmentActivity.class).putExtra("tab", 2).putExtra("page", 0));
        idle();
        assertEquals(0, pager().getCurrentItem());
    }

    @Test
    public void comingBackToTheOrderTabKeepsItsThreePagesAndReloadsThem() throws Exception {
        token = login();
        book("101");
        openOrderTab();
        waitForRows(0, 1);
        // Page 1 is chosen before leaving; the final assertion checks that this choice survives
        // the return.
        title(1).performClick();
        tabs().setCurrentTab(0);
        idle();
        book("102");
        tabs().setCurrentTab(2);
        idle();
        // The booking made while away appears, so returning reloads the pages.
        waitForRows(0, 2);
        // Still three pages, not duplicated by the reattach.
        assertEquals(3, pager().getAdapter().getCount());
        assertEquals(1, pager().getCurrentItem());
    }

    private void idle() {
        // Runs every task queued on the main looper at this moment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void book(String sid) throws Exception {
        // A one-item goods array: the goods id is sid with "1" appended (101 gives 1011), quantity
        // 1. The order JSON is built by concatenation, so sid must not contain quotes. Code 20000
        // is the success envelope.
        String goods = new JSONArray().put(new JSONObject().put("goodsid", sid + "1").put("number", "1")).toString();
        assertEquals("20000", api("product", "spotOrder", "token", token, "order", "{\"sid\":\"" + sid + "\"}",
                "goods", goods).getString("code"));
    }

    private JSONArray orders(String status) throws Exception {
        // Rows sit in content.data of the reply.
        return api("order", "list", "token", token, "status", status).getJSONObject("content").getJSONArray("data");
    }

    /** Cancels every booked order from another client. */
    private void cancelAll() throws Exception {
        // The booked list is fetched once before cancelling, so the loop walks a fixed snapshot.
        JSONArray booked = orders("ordered");
        for (int i = 0; i < booked.length(); i++) {
            api("order", "cancel", "token", token, "oid", booked.getJSONObject(i).getString("oid"));
        }
    }

    /** Starts the main screen and selects its order tab, as a tap on it does. */
    private void openOrderTab() throws Exception {
        main = start(MainFragmentActivity.class, null);
        // Index 2 of the tab host is the order tab.
        tabs().setCurrentTab(2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The fragment is looked up again on each poll because it is attached
                // asynchronously; both the fragment and its view must exist before pager() can
                // work.
                order = (OrderFragment) main.getSupportFragmentManager().findFragmentByTag("order");
                return order != null && order.getView() != null;
            }
        });
    }

    private FragmentTabHost tabs() {
        return (FragmentTabHost) main.findViewById(android.R.id.tabhost);
    }

    private ViewPager pager() {
        return (ViewPager) order.getView().findViewById(R.id.order_view_pager);
    }

    private View title(int page) {
        ViewGroup indicator = (ViewGroup) order.getView().findViewById(R.id.order_title_indicator);
        // The indicator's first child is the strip of titles, indexed like the pages.
        return ((ViewGroup) indicator.getChildAt(0)).getChildAt(page);
    }

    private RecyclerView list(int page) {
        CustomTabPagerAdapter adapter = (CustomTabPagerAdapter) pager().getAdapter();
        // getItem(page) returns that page's fragment; its view must already exist, so the pager
        // must have created the page.
        return (RecyclerView) adapter.getItem(page).getView().findViewById(R.id.order_pager_recycler_view);
    }

    /** Waits until the page's list holds this many rows and has laid out the first. */
    private RecyclerView waitForRows(int page, final int rows) throws Exception {
        final RecyclerView list = list(page);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter may be attached late. For rows above zero, a laid-out child is also
                // required so getChildAt(0) is usable; for zero rows only the count is checked.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                        && (rows == 0 || list.getChildCount() > 0);
            }
        });
        return list;
    }

    /** Opens the date picker with a tap on the row, taps next year in its year list, then the day. */
    private void pickNextYear(Activity search, int rowId, String day) throws Exception {
        search.findViewById(rowId).performClick();
        idle();
        // The latest dialog is the date picker; its decor view is searched for texts.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar now = Calendar.getInstance();
        // Tapping today's header (year年month月day日, with month + 1 because Calendar months start at
        // 0) switches the picker to its year list.
        findText(picker, now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"
                + now.get(Calendar.DAY_OF_MONTH) + "日").performClick();
        idle();
        TextView year = findText(picker, (now.get(Calendar.YEAR) + 1) + "年");
        ListView years = (ListView) year.getParent();
        // The years live in a ListView, so the item click goes through it rather than through the
        // text view.
        years.performItemClick(year, years.getPositionForView(year), 0);
        idle();
        findText(picker, day).performClick();
        // Tapping a day closes the picker.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
