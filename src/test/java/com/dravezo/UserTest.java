/*
 * Robolectric tests of the user tab and the screens it opens, run against the server through
 * Harness helpers. Each test seeds the server with api calls (orders, withdrawals, profile
 * changes) and the app's preferences with store. It then starts an activity, drives its views and
 * asserts on texts, toasts and the intents it starts. Work posted to the main looper runs only
 * when idle() drains it, and results of network calls are awaited with waitFor, waitForText and
 * waitForToast. The private helpers at the end find views, read their text, build Callables for
 * those waits and drag a list by touch events.
 */
package com.dravezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.framework.http.BmHttpClient;
import com.bm.framework.utils.PreferenceUtils;
import com.dravezo.activity.*;
import com.dravezo.activity.start.*;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserTest extends Harness {

    @Test
    public void theUserTabShowsTheMemberAndEachRowOpensItsScreen() throws Exception {
        String token = login();
        order(token, "1011");
        // The stored user is refreshed after the order so the tab shows the balance that order
        // earned; the second order further down is shown only after the tab is left and reopened.
        relogin();
        // With active_key "1" the amount field shows the balance; the next test shows that "0"
        // puts the activation label there instead.
        store("active_key", "1");
        Activity main = userTab();
        assertEquals("会员等级:普通会员", text(main, R.id.activity_main_user_grade_tip));
        assertEquals(View.GONE, main.findViewById(R.id.expire_date_text).getVisibility());
        assertEquals("6.00", text(main, R.id.activity_main_user_amount));
        assertEquals("1.0.1", text(main, R.id.activity_main_user_version_text));
        // rows and screens are read in step, so the two arrays must keep the same length and
        // order; two different rows lead to the same help screen.
        int[] rows = {R.id.activity_main_user_withdraw, R.id.activity_main_user_amount, R.id.activity_main_user_info,
                R.id.activity_main_user_modify_password, R.id.activity_main_user_moneylist,
                R.id.activity_main_user_help, R.id.activity_main_user_about, R.id.activity_main_user_how};
        Class<?>[] screens = {UserWithDrawActivity.class, UserIncomeDetailActivity.class, UserModifyInfoActivity.class,
                UserModifyPasswordActivity.class, UserMoneyListActivity.class, UserHelpActivity.class,
                AboutUsActivity.class, UserHelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], tapAndFollow(main, rows[i]));
        }
        main.findViewById(R.id.activity_main_user_version).performClick();
        assertEquals("检测版本", ShadowToast.getTextOfLatestToast());
        // A second order of the same goods doubles the balance, 6.00 to 12.00, which the tab picks
        // up only on resume.
        order(token, "1011");
        leaveAndReturn(main);
        waitForText((TextView) main.findViewById(R.id.activity_main_user_amount), "12.00");
    }

    @Test
    public void aSeniorMemberSeesTheExpiryAndAnInactiveOneIsSentToActivation() throws Exception {
        // No login call is made here; the screen is checked against this stored user alone.
        store("user_key", "{\"nickname\":\"李四\",\"rolename\":\"高级会员\",\"expiry_date\":\"2027-01-01\",\"money\":\"5\"}");
        store("active_key", "0");
        store("pay_key", "1");
        Activity main = userTab();
        assertEquals("李四", text(main, R.id.activity_main_user_username));
        assertEquals("2027-01-01 到期", text(main, R.id.expire_date_text));
        assertEquals(View.GONE, main.findViewById(R.id.activity_main_user_how).getVisibility());
        assertEquals("激活", text(main, R.id.activity_main_user_amount));
        // The activation label must survive the tab's pause and resume as well.
        leaveAndReturn(main);
        assertEquals("激活", text(main, R.id.activity_main_user_amount));
        assertEquals(RegisterActiveActivity.class, tapAndFollow(main, R.id.activity_main_user_amount));
        // With pay_key "0" the activation row leads to the address screen instead of activation.
        store("pay_key", "0");
        assertEquals(RegisterAddressActivity.class, tapAndFollow(main, R.id.activity_main_user_amount_linear));
    }

    @Test
    public void aWithdrawalShowsTheServersMessageAndAppearsInTheRecords() throws Exception {
        String token = login();
        // One order of goods 1023 earns 38.80 (the last row of the income test), enough for the
        // 20.00 withdrawal below.
        order(token, "1023");
        api("user", "modifyUserInfo", "token", token, "nickname", "张三", "bankname", "招商银行", "bankcard", "62258800");
        relogin();
        Activity w = start(UserWithDrawActivity.class, null);
        assertEquals("张三", text(w, R.id.user_withdraw_username));
        assertEquals("招商银行", text(w, R.id.user_withdraw_bankname_text));
        waitForText((TextView) w.findViewById(R.id.user_withdraw_tip), "单笔提现不少于10元，每笔收取手续费1元。");
        View confirm = w.findViewById(R.id.user_withdraw_confirm_btn);
        confirm.performClick();
        // An empty amount is refused at once, so this toast is read without waiting; the 5 below
        // needs a round trip before its toast appears.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        type(w, R.id.user_withdraw_amount_edit, "5");
        confirm.performClick();
        waitForToast("提现金额不能少于10元");
        type(w, R.id.user_withdraw_amount_edit, "20");
        type(w, R.id.user_withdraw_remark_edit, "油费");
        confirm.performClick();
        waitForToast("提现申请已提交");
        // Withdrawal records come newest first, so the one just made is row 0.
        ListView records = list(start(UserMoneyListActivity.class, null), R.id.activity_usermoneylist_listview);
        waitFor(rows(records, 1));
        assertEquals("提现金额:  20.00", text(row(records, 0), R.id.item_usermoneylist_money_text));
        assertEquals("备注:  油费", text(row(records, 0), R.id.item_usermoneylist_remarks_text));
    }

    @Test
    public void incomeDetailsShowSignColourTypeAndOrderLine() throws Exception {
        String token = login();
        store("active_key", "1");
        order(token, "1023");
        order(token, "1011");
        // order/list answers newest first, so index 0 is the 1011 order, whose rebate the cancel
        // then takes back.
        String oid = api("order", "list", "token", token).getJSONObject("content").getJSONArray("data")
                .getJSONObject(0).getString("oid");
        api("order", "cancel", "token", token, "oid", oid);
        api("money", "applyMoneyGet", "token", token, "amount", "10");
        ListView list = list(start(UserIncomeDetailActivity.class, null), R.id.user_account_list_view);
        waitFor(rows(list, 4));
        int red = app.getResources().getColor(R.color.user_account_detail_red);
        // The log comes back newest first: the withdrawal, the deduction for the cancelled 1011
        // order, that order's rebate, then the 1023 rebate. Only the two minus rows are red, and
        // every row but the withdrawal shows an order line.
        String[] expected = {"提现 -10.00", "退货扣除推广费 -6.00", "推广费 +6.00", "推广费 +38.80"};
        for (int i = 0; i < 4; i++) {
            TextView amount = (TextView) row(list, i).findViewById(R.id.item_user_account_amount_text);
            assertEquals(expected[i], text(row(list, i), R.id.item_user_account_desc_text) + " " + amount.getText());
            assertEquals(i < 2, amount.getCurrentTextColor() == red);
            assertEquals(i > 0, shown(row(list, i), R.id.item_user_account_orderid_text));
        }
        // Row 1 is the deduction, which carries the id of the cancelled order.
        assertEquals("订单号：" + oid, text(row(list, 1), R.id.item_user_account_orderid_text));
    }

    @Test
    public void incomeDetailsPageByTenFromTheFooterAndAnEmptyLogSaysNothing() throws Exception {
        String token = login();
        store("active_key", "1");
        for (int i = 0; i < 12; i++) {
            order(token, "1011");
        }
        ListView list = list(start(UserIncomeDetailActivity.class, null), R.id.user_account_list_view);
        // Twelve entries at ten per page leave two for a second page.
        waitFor(rows(list, 10));
        assertEquals("加载更多", footer(list).getText().toString());
        // A first page that is not the last raises no toast.
        assertNull(ShadowToast.getLatestToast());
        // A failed load-more hands the footer back for another try.
        BmHttpClient.getInstance().setBaseUrl("http://127.0.0.1:1/");
        footer(list).performClick();
        waitFor(() -> "加载更多".equals(footer(list).getText().toString()));
        // With the working address restored, the same footer loads the last two rows, and the end
        // is announced by both a toast and the footer text.
        BmHttpClient.getInstance().setBaseUrl(baseUrl());
        footer(list).performClick();
        waitFor(rows(list, 12));
        assertEquals("已经全部加载完成", ShadowToast.getTextOfLatestToast());
        assertEquals("没有更多了", footer(list).getText().toString());

        // Cleared so the check below proves the empty log raises no toast of its own, rather than
        // merely that an older one is gone.
        ShadowToast.reset();
        // A freshly registered user has no log entries at all.
        store("token_key", register("13900000002").getString("token"));
        ListView empty = list(start(UserIncomeDetailActivity.class, null), R.id.user_account_list_view);
        waitFor(rows(empty, 0));
        assertEquals("没有更多了", footer(empty).getText().toString());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withdrawRecordsPageByTenWhenScrolledToTheBottom() throws Exception {
        String token = login();
        // Seven 1023 orders earn 7 × 38.80 = 271.60, enough for 25 withdrawals of 10 (250.00)
        // before any is refused for lack of balance.
        for (int i = 0; i < 7; i++) {
            order(token, "1023");
        }
        for (int i = 1; i <= 25; i++) {
            api("money", "applyMoneyGet", "token", token, "amount", "10", "remark", "r" + i);
        }
        ListView list = list(start(UserMoneyListActivity.class, null), R.id.activity_usermoneylist_listview);
        // Each drag past the end loads the next ten: 10, then 20, then the last 5.
        waitFor(rows(list, 10));
        scrollToBottom(list);
        waitFor(rows(list, 20));
        scrollToBottom(list);
        waitFor(rows(list, 25));
        // Records are newest first, so the last row (index 24) holds the first withdrawal, remark
        // r1.
        assertEquals("备注:  r1", text(row(list, 24), R.id.item_usermoneylist_remarks_text));
    }

    @Test
    public void savingTheProfileUpdatesServerAndStoredUserThatMyInfoShows() throws Exception {
        login();
        Activity m = start(UserModifyInfoActivity.class, null);
        assertEquals(stored().getString("id"), text(m, R.id.user_info_user_id_text));
        type(m, R.id.user_info_real_name_edit, "王五");
        type(m, R.id.user_info_car_number_edit, "沪B54321");
        type(m, R.id.user_info_bank_card_text, "62220000");
        m.findViewById(R.id.user_info_bank_arrow).performClick();
        // The bank name is picked from a list dialog of six banks: item 2 is chosen, then
        // confirmed, and idle() lets the confirmation's posted work fill the field.
        AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, banks.getListView().getCount());
        banks.getListView().performItemClick(null, 2, 2);
        banks.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("中国农业银行", text(m, R.id.user_info_bank_name_edit));
        m.findViewById(R.id.user_info_edit_confirm_btn).performClick();
        waitForToast("修改成功");
        assertTrue(m.isFinishing());
        // A fresh login reads the profile back from the server; each of the four fields must equal
        // what the app stored, so server and preferences agree.
        JSONObject server = api("user", "login", "username", PHONE, "password", PASSWORD).getJSONObject("content");
        for (String key : new String[] {"nickname", "bankname", "bankcard", "car_license"}) {
            assertEquals(server.getString(key), stored().getString(key));
        }
        Activity info = start(UserInfoActivity.class, null);
        assertEquals("王五", text(info, R.id.user_info_real_name_text));
        assertEquals("中国农业银行", text(info, R.id.user_info_bank_name_text));
        assertEquals("62220000", text(info, R.id.user_info_bank_card_text));
        assertEquals("沪B54321", text(info, R.id.user_info_car_number_text));
    }

    @Test
    public void aNewPasswordStoresTheNewTokenWhichTheNextRequestUses() throws Exception {
        String old = login();
        Activity p = start(UserModifyPasswordActivity.class, null);
        passwords(p, PASSWORD, "newpass1", "newpass1");
        waitForToast("修改密码成功!");
        assertTrue(p.isFinishing());
        String token = PreferenceUtils.getString(app, "token_key");
        // The server answers 20010 to the new token and 40001 to the old one, since a password
        // change drops every earlier token of that user.
        assertEquals("20010", api("money", "money", "token", token).getString("code"));
        assertEquals("40001", api("money", "money", "token", old).getString("code"));
    }

    @Test
    public void thePasswordFormChecksInOrderThenShowsTheServersRefusal() throws Exception {
        String old = login();
        Activity p = start(UserModifyPasswordActivity.class, null);
        // Each row holds origin, new password, repeat and the toast expected. The rows walk the
        // checks in order, each one failing the next check in line, and these toasts come without
        // waiting.
        String[][] steps = {{"", "", "", "请输入原密码"}, {"x", "", "a", "请输入新密码"}, {"x", "a", "", "请输入新密码"},
                {"x", "a", "b", "两次输入的密码不一致"}};
        for (String[] s : steps) {
            passwords(p, s[0], s[1], s[2]);
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // Matching new passwords pass every local check, so the wrong origin is refused by the
        // server; the screen stays open and the stored token is kept.
        passwords(p, "x", "a", "a");
        waitForToast("原密码错误");
        assertFalse(p.isFinishing());
        assertEquals(old, PreferenceUtils.getString(app, "token_key"));
    }

    @Test
    public void helpListsTheFaqOpensAnAnswerAndOffersToCallService() throws Exception {
        Activity h = start(UserHelpActivity.class, null);
        ListView list = list(h, R.id.square_drop_down_list_view);
        // There are three FAQ entries; the second (position 1) is opened, and the intent it
        // started is used to build the detail screen.
        waitFor(rows(list, 3));
        list.performItemClick(null, 1, 1);
        Activity detail = Robolectric.buildActivity(UserHelpDetailActivity.class,
                shadowOf(h).getNextStartedActivity()).setup().get();
        assertEquals("返利什么时候到账？", text(detail, R.id.user_help_detail_title));
        assertEquals("预约成功后返利即计入账户，取消订单会扣回。", text(detail, R.id.user_help_detail_content));
        // Both the service row and its button must offer the same call dialog, and confirming it
        // must start a dial intent for that number.
        for (int id : new int[] {R.id.user_help_customer_service, R.id.user_help_customer_service_btn}) {
            h.findViewById(id).performClick();
            AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("拨打客服电话 4000000000？", shadowOf(call).getMessage().toString());
            call.getButton(BUTTON_POSITIVE).performClick();
            idle();
            Intent dial = shadowOf(h).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL + " tel:4000000000", dial.getAction() + " " + dial.getDataString());
        }
    }

    @Test
    public void aboutUsAndOrderDetailShowTheServersText() throws Exception {
        // The expected text is fetched from the server first, so the test does not depend on its
        // wording; order detail shows it in a view with the same id.
        String about = api("index", "aboutUs").getJSONObject("content").getString("content");
        waitForText((TextView) start(AboutUsActivity.class, null).findViewById(R.id.user_about_us_text), about);
        waitForText((TextView) start(OrderDetailActivity.class, null).findViewById(R.id.user_about_us_text), about);
    }

    @Test
    public void noticesListUnreadOnTwoPagesAndReadingOneClearsItsMark() throws Exception {
        String token = login();
        // Built by hand with an explicit intent so the controller can later pause and resume the
        // activity.
        ActivityController<NotifyFragmentActivity> c = Robolectric.buildActivity(NotifyFragmentActivity.class,
                new Intent(app, NotifyFragmentActivity.class)).setup();
        View tabs = c.get().findViewById(R.id.notify_title_indicator);
        assertNotNull(findText(tabs, "系统通知"));
        assertNotNull(findText(tabs, "活动通知"));
        // Declared final so the anonymous Callable at the end can read it.
        final ListView system = page(c.get(), 0);
        ListView activity = page(c.get(), 1);
        waitFor(rows(system, 2));
        waitFor(rows(activity, 2));
        assertEquals("春季踏青返利翻倍", text(row(activity, 0), R.id.message_item_title));
        assertTrue(shown(row(system, 0), R.id.message_item_unread_image));
        // Two system and two activity notices, all unread, make 4; opening one marks it read on
        // the server, leaving 3.
        assertEquals("4", unread(token));
        system.performItemClick(null, 0, 0);
        Activity detail = Robolectric.buildActivity(NotifyDetailActivity.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        waitForText((TextView) detail.findViewById(R.id.user_help_detail_title), "系统维护通知");
        assertEquals("2024-03-01 10:00:00", text(detail, R.id.user_help_detail_time));
        assertEquals("3", unread(token));
        // Pausing and resuming makes the list reload, after which row 0 must lose its unread mark.
        c.pause().resume();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !shown(row(system, 0), R.id.message_item_unread_image);
            }
        });
    }

    @Test
    public void theNoticeScreenOpensOnActivitiesWhenAskedOrFlaggedAndClearResetsTheFlag() throws Exception {
        login();
        // Page 0 holds system notices and page 1 activity notices. With no flag the screen opens
        // on page 0, while "show" or a stored temp_news_key of true opens page 1. Only "clear"
        // resets the stored flag.
        assertEquals(0, noticePage(null));
        assertEquals(1, noticePage("show"));
        store("temp_news_key", true);
        assertEquals(1, noticePage(null));
        assertTrue(PreferenceUtils.getBoolean(app, "temp_news_key"));
        assertEquals(1, noticePage("clear"));
        assertFalse(PreferenceUtils.getBoolean(app, "temp_news_key"));
        assertEquals(0, noticePage(null));
    }

    @Test
    public void theCheckUpdateBroadcastDownloadsTheStandInsPackageForTheInstaller() throws Exception {
        login();
        Activity main = start(MainFragmentActivity.class, null);
        app.sendBroadcast(new Intent("com.dravezo.action.checkUpdate").putExtra("show", false));
        // One notice at once, a second once the server's url has come back: the latest is used.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getShownDialogs().size() == 2;
            }
        });
        // Confirming the latest notice starts the download, whose dialog carries a progress bar.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(download.findViewById(R.id.bm_update_progress));
        // The install intent is awaited because it is started only once the download has ended.
        Intent install = waitForStarted(main);
        File apk = new File(app.getFilesDir(), "download/jcy.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
        // 4096 bytes is the size the server sends for the package, so the whole body was written
        // to the file.
        assertEquals(4096, apk.length());
        assertFalse(download.isShowing());
    }

    /**
     * The order's sid is the goods id's first three characters, e.g. "1011" gives sid "101", and
     * the order holds one ticket of that goods.
     */
    private void order(String token, String goodsId) throws Exception {
        api("product", "spotOrder", "token", token, "order", "{\"sid\":\"" + goodsId.substring(0, 3) + "\"}",
                "goods", "[{\"goodsid\":\"" + goodsId + "\",\"number\":\"1\"}]");
    }

    /** Stores the user as a fresh login returns it (balance and profile up to date). */
    private void relogin() throws Exception {
        store("user_key", api("user", "login", "username", PHONE, "password", PASSWORD).getJSONObject("content").toString());
    }

    /**
     * The user as the app stored it in preferences, parsed afresh on each call.
     */
    private JSONObject stored() throws Exception {
        return new JSONObject(PreferenceUtils.getString(app, "user_key"));
    }

    private String unread(String token) throws Exception {
        return api("remind", "unread", "token", token).getJSONObject("content").getJSONObject("data").getString("number");
    }

    /**
     * Tab 4 is the user tab; idle() lets the tab switch create and show its fragment before any
     * view is looked up.
     */
    private Activity userTab() {
        MainFragmentActivity main = start(MainFragmentActivity.class, null);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        idle();
        return main;
    }

    /** Another tab, then the user tab again: the fragment pauses and resumes. */
    private static void leaveAndReturn(Activity main) {
        FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        host.setCurrentTab(0);
        idle();
        host.setCurrentTab(4);
        idle();
    }

    /**
     * The flag is put as a true boolean extra named by the string; null becomes the key "null",
     * which these tests use for the case of no flag.
     */
    private int noticePage(String flag) {
        Bundle extras = new Bundle();
        extras.putBoolean(String.valueOf(flag), true);
        return ((ViewPager) start(NotifyFragmentActivity.class, extras).findViewById(R.id.notify_view_pager)).getCurrentItem();
    }

    /**
     * Reads the list inside the view of the adapter's fragment at position i.
     */
    private static ListView page(Activity notify, int i) {
        ViewPager pager = (ViewPager) notify.findViewById(R.id.notify_view_pager);
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.notify_list_view);
    }

    /**
     * Returns the class of the activity the click started; if nothing was started, the null intent
     * makes this throw.
     */
    private static Class<?> tapAndFollow(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static void passwords(Activity p, String origin, String password, String again) {
        type(p, R.id.activity_modify_origin_password_et, origin);
        type(p, R.id.activity_modify_password_et, password);
        type(p, R.id.activity_modify_password_again_et, again);
        p.findViewById(R.id.activity_modify_done).performClick();
    }

    /**
     * Runs every task queued on the main looper, such as dialog button callbacks and tab or
     * fragment changes.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(View v, int id) {
        return v.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Builds a fresh view for position i from the adapter, so it reflects the adapter's data
     * rather than what is on screen.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** The list shows this many rows of its own (the footer not counted). */
    private static Callable<Boolean> rows(final ListView list, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The condition is false while no adapter is set yet, so a wait keeps polling
                // instead of failing.
                return list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == n;
            }
        };
    }

    private static TextView footer(ListView list) {
        // Taken as the adapter's last position, so this relies on the footer coming after all
        // rows.
        return (TextView) row(list, list.getAdapter().getCount() - 1);
    }

    /** A finger drags the list up past its end and lets go. */
    private static void scrollToBottom(ListView list) {
        // The list is measured and laid out at 480 by 800 first, since a list with no size does
        // not scroll. The finger goes down at y 700 and moves up 300 pixels per step for 20 steps,
        // reaching y -5300. That is a 6000-pixel drag far past the end before lifting.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 700, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 100, 700 - i * 300, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 100, -5300, 0));
    }
}
