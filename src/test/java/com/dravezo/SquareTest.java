/*
 * Robolectric tests of the square tab (the list of user posts) and its detail and posting screens.
 * Posts and comments are seeded with direct api calls. openSquare starts the main screen on tab 3
 * and waits for the first page, and list, rows and laidOut read its ListView, counting rows
 * without header and footer views. Network failures are forced by pointing BmHttpClient's base URL
 * at an unreachable local port, and baseUrl() restores it. Results from the detail screen return
 * to main through receiveResult with code 292.
 */
package com.dravezo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.framework.http.BmHttpClient;
import com.dravezo.activity.MainFragmentActivity;
import com.dravezo.activity.SquareDetailActivity;
import com.dravezo.activity.SquarePostActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SquareTest extends Harness {

    /**
     * Set by login in each test and passed to every api call.
     */
    private String token;

    @Test
    public void theListShowsFiveAPageAndTheFooterLoadsTheRestThenToasts() throws Exception {
        token = login();
        // Six new posts plus the two already on the server make eight, so five fill page 1 and
        // three remain.
        addPosts(6);
        MainFragmentActivity main = openSquare(5);
        assertNotNull(findText(laidOut(main), "帖子5"));
        // A failed load-more hands the footer back for another try.
        BmHttpClient.getInstance().setBaseUrl("http://127.0.0.1:1/");
        findText(laidOut(main), "加载更多").performClick();
        // The footer shows its load-more text again once the failure is handled.
        waitFor(() -> findText(laidOut(main), "加载更多") != null);
        BmHttpClient.getInstance().setBaseUrl(baseUrl());
        findText(laidOut(main), "加载更多").performClick();
        // The second attempt returns the remaining posts, and the list reports that everything has
        // loaded.
        waitForToast("已经全部加载完成");
        // page 2 follows page 1: the two seeded posts come right after 帖子0
        assertEquals(8, rows(main));
        assertNotNull(findText(laidOut(main), "周末去云顶山泡温泉"));
        assertNotNull(findText(laidOut(main), "没有更多了"));
    }

    @Test
    public void aSearchFiltersByKeywordAndToastsWhenNothingMatches() throws Exception {
        token = login();
        // Only the two posts already on the server exist, so two rows show.
        MainFragmentActivity main = openSquare(2);
        EditText search = (EditText) main.findViewById(R.id.action_bar_search_edit);
        search.setText("温泉");
        main.findViewById(R.id.action_bar_search_icon_img).performClick();
        // The search icon starts the search; the Enter key below triggers it as well.
        waitForRows(main, 1);
        assertNotNull(findText(laidOut(main), "周末去云顶山泡温泉"));
        search.setText("没有这个词");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForToast("没有搜索到数据,请修改搜索条件重试");
        // A search with no matches empties the list.
        assertEquals(0, rows(main));
    }

    @Test
    public void pullingDownDropsTheKeywordAndReloadsPageOne() throws Exception {
        token = login();
        addPosts(6);
        MainFragmentActivity main = openSquare(5);
        EditText search = (EditText) main.findViewById(R.id.action_bar_search_edit);
        search.setText("温泉");
        main.findViewById(R.id.action_bar_search_icon_img).performClick();
        waitForRows(main, 1);
        // A post added on the server after the search, so only a reload can show it.
        api("message", "post", "token", token, "title", "新帖", "content", "新内容", "is_ano", "0");
        // The refresh clears the keyword and reloads page 1, which now holds the five newest
        // posts, including this one.
        pullDown(main);
        waitForRows(main, 5);
        assertEquals("", search.getText().toString());
        assertNotNull(findText(laidOut(main), "新帖"));
        // More than five posts exist, so the footer offers more.
        assertNotNull(findText(laidOut(main), "加载更多"));
    }

    @Test
    public void theEditIconOpensTheFormAndPostingOpensTheNewPostThenCloses() throws Exception {
        token = login();
        MainFragmentActivity main = openSquare(2);
        main.findViewById(R.id.action_bar_edit_go_img).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        assertEquals(SquarePostActivity.class.getName(), form.getComponent().getClassName());
        SquarePostActivity post = Robolectric.buildActivity(SquarePostActivity.class, form).setup().get();
        ((EditText) post.findViewById(R.id.square_post_title_edit)).setText("洗车推荐");
        ((EditText) post.findViewById(R.id.square_post_content_edit)).setText("东门那家不错");
        ((CheckBox) post.findViewById(R.id.square_post_checkbox)).setChecked(true);
        // The right action-bar text submits the form.
        post.findViewById(R.id.action_bar_right_text).performClick();
        Intent detail = waitForStarted(post);
        assertEquals(SquareDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The new post gets id 3, following the two already on the server.
        assertEquals("3", detail.getStringExtra("id"));
        // The form closes after opening the detail of the new post.
        assertTrue(post.isFinishing());
        // The checked box reached the server as is_anonymous "1".
        assertEquals("1", api("message", "detail", "token", token, "id", "3")
                .getJSONObject("content").getString("is_anonymous"));
    }

    @Test
    public void praiseTogglesWithTheCountMovingByOneAndTheIconChanging() throws Exception {
        token = login();
        // Post 2 is the one on the server titled with the hot-spring text.
        SquareDetailActivity detail = start(SquareDetailActivity.class, bundle("id", "2"));
        TextView praise = (TextView) detail.findViewById(R.id.square_detail_hot_count_text);
        // Waits for the title, so the counts read below come from the loaded post.
        waitForText((TextView) detail.findViewById(R.id.square_detail_title_text), "周末去云顶山泡温泉");
        assertEquals("0", praise.getText().toString());
        praise.performClick();
        // The first tap adds a praise (count 1, pressed icon). The second removes it (count 0,
        // normal icon) and toasts.
        waitForText(praise, "1");
        assertEquals(R.mipmap.square_praise_press, iconOf(praise));
        praise.performClick();
        waitForText(praise, "0");
        assertEquals(R.mipmap.square_praise_normal, iconOf(praise));
        assertTrue(ShadowToast.showedToast("取消点赞成功"));
    }

    @Test
    public void anAnonymousCommentIsSentAndTheDetailReloadsWithIt() throws Exception {
        token = login();
        SquareDetailActivity detail = start(SquareDetailActivity.class, bundle("id", "2"));
        TextView comments = (TextView) detail.findViewById(R.id.square_detail_message_count_text);
        waitForText(comments, "0");
        EditText edit = (EditText) detail.findViewById(R.id.square_detail_edit);
        edit.setText("路上注意安全");
        ((CheckBox) detail.findViewById(R.id.square_detail_checkbox)).setChecked(true);
        detail.findViewById(R.id.square_detail_post).performClick();
        // The count rises once the detail reloads after the send.
        waitForText(comments, "1");
        // Layout creates the comment rows so findText can reach them.
        laidOut(detail);
        View screen = detail.findViewById(R.id.square_detail_list_view);
        assertNotNull(findText(screen, "路上注意安全"));
        // The comment shows floor 1 and the anonymous label, and the edit box is cleared after
        // sending.
        assertNotNull(findText(screen, "1楼"));
        assertNotNull(findText(screen, "匿名"));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void backFromTheDetailUpdatesTheRowsPraiseAndCommentCount() throws Exception {
        token = login();
        MainFragmentActivity main = openSquare(2);
        ListView list = list(main);
        laidOut(main);
        // The first row after the headers is the newest post, id 2.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        // Started for a result, so the detail's reply reaches main through receiveResult.
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("2", opened.getStringExtra("id"));
        SquareDetailActivity detail = Robolectric.buildActivity(SquareDetailActivity.class, opened).setup().get();
        TextView praise = (TextView) detail.findViewById(R.id.square_detail_hot_count_text);
        waitForText(praise, "0");
        praise.performClick();
        waitForText(praise, "1");
        ((EditText) detail.findViewById(R.id.square_detail_edit)).setText("同去");
        detail.findViewById(R.id.square_detail_post).performClick();
        waitForText((TextView) detail.findViewById(R.id.square_detail_message_count_text), "1");
        // The back key finishes with 292 and an intent carrying the updated post, which
        // receiveResult hands to main.
        detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(292, shadowOf(detail).getResultCode());
        shadowOf(main).receiveResult(opened, 292, shadowOf(detail).getResultIntent());
        laidOut(main);
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("1", text(row, R.id.square_item_message_count_text));
        // The row takes over the new comment count and the pressed praise icon.
        assertEquals(R.mipmap.square_praise_press, iconOf(row.findViewById(R.id.square_item_hot_count_text)));
    }

    @Test
    public void rowsMarkHotAndTopTitlesWithOneIconAndHideAnonymousAuthors() throws Exception {
        token = login();
        // Five comments each on posts 1 and 2 make both hot; together with the anonymous post
        // added after them, the list holds three rows.
        for (int i = 0; i < 5; i++) {
            api("message", "addComment", "token", token, "id", "1", "followid", "0", "is_ano", "0", "content", "顶" + i);
            api("message", "addComment", "token", token, "id", "2", "followid", "0", "is_ano", "0", "content", "顶" + i);
        }
        api("message", "post", "token", token, "title", "不留名", "content", "问个路", "is_ano", "1");
        MainFragmentActivity main = openSquare(3);
        ListView list = list(main);
        laidOut(main);
        // Rows run newest first: the anonymous post, then post 2, then post 1.
        View plain = list.getChildAt(list.getHeaderViewsCount());
        View hot = list.getChildAt(list.getHeaderViewsCount() + 1);
        View hotAndTop = list.getChildAt(list.getHeaderViewsCount() + 2);
        assertEquals(0, icons(plain).length);
        // An anonymous author appears as the anonymous label in place of a name.
        assertEquals("匿名", text(plain, R.id.square_item_view_count_text));
        assertEquals(R.mipmap.square_hot, shadowOf(icons(hot)[0].getDrawable()).getCreatedFromResId());
        // A row that is both hot and top carries a single icon, and it is the top one.
        assertEquals(1, icons(hotAndTop).length);
        assertEquals(R.mipmap.square_top, shadowOf(icons(hotAndTop)[0].getDrawable()).getCreatedFromResId());
        assertEquals("老司机", text(hotAndTop, R.id.square_item_view_count_text));
    }

    @Test
    public void aDetailThatNeverLoadedHandsBackNoPostAndTheRowStays() throws Exception {
        token = login();
        MainFragmentActivity main = openSquare(2);
        ListView list = list(main);
        laidOut(main);
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
        // The base URL is made unreachable before the detail is built, so its load fails.
        BmHttpClient.getInstance().setBaseUrl("http://127.0.0.1:1/"); // the network is gone
        SquareDetailActivity detail = Robolectric.buildActivity(SquareDetailActivity.class, opened).setup().get();
        // The left action-bar button leaves the screen.
        detail.findViewById(R.id.action_bar_left).performClick();
        assertEquals(292, shadowOf(detail).getResultCode());
        // The result intent carries no post under "square".
        assertNull(shadowOf(detail).getResultIntent().getSerializableExtra("square"));
        shadowOf(main).receiveResult(opened, 292, shadowOf(detail).getResultIntent());
        laidOut(main);
        // The row keeps its original comment count.
        assertEquals("0", text(list.getChildAt(list.getHeaderViewsCount()), R.id.square_item_message_count_text));
    }

    private void addPosts(int n) throws Exception {
        // Titles run 帖子0 to 帖子n-1, so the newest, 帖子(n-1), is listed first.
        for (int i = 0; i < n; i++) {
            api("message", "post", "token", token, "title", "帖子" + i, "content", "内容" + i, "is_ano", "0");
        }
    }

    /** Starts the main screen, selects the square tab and waits for its first page of rows. */
    private MainFragmentActivity openSquare(int expected) throws Exception {
        MainFragmentActivity main = start(MainFragmentActivity.class, null);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        waitForRows(main, expected);
        // The tab asks for page 1 twice (onActivityCreated and onResume): let the second reply land.
        final long end = System.currentTimeMillis() + 300;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        return main;
    }

    private void waitForRows(final MainFragmentActivity main, final int expected) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // list(main) is null until the tab's view exists.
                return list(main) != null && rows(main) == expected;
            }
        });
    }

    /** The end of a pull on the refresh layout: its listener (Robolectric runs no spinner animation). */
    private static void pullDown(MainFragmentActivity main) throws Exception {
        // Reads SwipeRefreshLayout's private mListener field by reflection, so this depends on
        // that field name in the support library. Calling onRefresh directly runs the same code a
        // finished pull runs.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.refresh_layout))).onRefresh();
    }

    private static ListView list(MainFragmentActivity main) {
        return (ListView) main.findViewById(R.id.square_square_drop_down_list_view);
    }

    private static int rows(MainFragmentActivity main) {
        ListView list = list(main);
        // getCount includes header and footer views. With one header, one footer and five posts,
        // it returns 7, and this returns 5.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Lays the screen out at phone size so lists have their rows; returns the square list if any. */
    private static View laidOut(android.app.Activity activity) {
        // A ListView creates no child rows until it is measured and laid out; 1080x1920 EXACTLY
        // gives it a phone-sized area.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        View list = decor.findViewById(R.id.square_square_drop_down_list_view);
        // Screens without the square list, such as the detail, return their decor view instead.
        return list != null ? list : decor;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ImageSpan[] icons(View row) {
        // Hot and top markers are ImageSpans inside the title. A plain, unspanned title has none,
        // so an empty array is returned.
        CharSequence title = ((TextView) row.findViewById(R.id.square_item_title_text)).getText();
        return title instanceof Spanned ? ((Spanned) title).getSpans(0, title.length(), ImageSpan.class) : new ImageSpan[0];
    }

    private static int iconOf(View view) {
        // Index 0 of the compound drawables is the left one; getCreatedFromResId gives the
        // resource it was loaded from.
        Drawable left = ((TextView) view).getCompoundDrawables()[0];
        return shadowOf(left).getCreatedFromResId();
    }
}
