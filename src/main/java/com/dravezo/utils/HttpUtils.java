/*
 * Turns each server call into one static method that names a controller and an action and lists
 * its fields as name and value pairs for send. send builds loopj RequestParams and posts them
 * through the shared BmHttpClient to its base URL; the reply reaches the given handler.
 * doGetWeather is the one exception: it issues a GET to an address resolved against the base URL
 * and sends no fields. Numbers are turned into strings before sending, and Java parameter names
 * are mapped to the server's field names here.
 */
package com.dravezo.utils;

import android.content.Context;

import com.bm.framework.http.BmHttpClient;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.R;
import com.loopj.android.http.RequestParams;

import java.net.URI;

/**
 * One static method per server call. Every call is posted to the server address that
 * BaseApplication hands to BmHttpClient, with the controller in "c" and the action in "a".
 */
public class HttpUtils {

    /**
     * Posts the call; pairs holds the request fields as name, value, name, value ... A null value
     * is left out of the request.
     */
    private static void send(String c, String a, BmHttpResponseHandler<?> handler, String... pairs) {
        // "c" and "a" go in first. RequestParams keeps one value per name, so a pair named "c" or
        // "a" would replace them.
        RequestParams params = new RequestParams();
        params.put("c", c);
        params.put("a", a);
        // The test i + 1 < length drops a trailing name that has no value. With five strings,
        // pairs 0–1 and 2–3 are put; at i = 4 the test 5 < 5 fails, so the fifth string is never
        // sent.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        // The base URL is read on each call, so every request goes to whatever address the client
        // holds at that moment.
        BmHttpClient client = BmHttpClient.getInstance();
        client.post(client.getBaseUrl(), params, handler);
    }

    public static void doUserLogin(String username, String password, BmHttpResponseHandler<?> handler) {
        send("user", "login", handler, "username", username, "password", password);
    }

    public static void doUserSendCaptcha(String phone, BmHttpResponseHandler<?> handler) {
        send("user", "sendCaptcha", handler, "phone", phone);
    }

    public static void doUserRegister(String phone, String password, String captcha, BmHttpResponseHandler<?> handler) {
        send("user", "register", handler, "phone", phone, "password", password, "captcha", captcha);
    }

    public static void doUserSetPassword(String phone, String password, String captcha, BmHttpResponseHandler<?> handler) {
        // These are the same three fields as register; only the action name tells the server which
        // one it is.
        send("user", "setPassword", handler, "phone", phone, "password", password, "captcha", captcha);
    }

    public static void doUserEnroll(String token, String name, String phone, String address, BmHttpResponseHandler<?> handler) {
        send("user", "enroll", handler, "token", token, "name", name, "phone", phone, "address", address);
    }

    public static void doUserMembershipFee(BmHttpResponseHandler<?> handler) {
        send("user", "membershipFee", handler);
    }

    public static void doUserActivate(String token, String card, BmHttpResponseHandler<?> handler) {
        send("user", "activate", handler, "token", token, "card", card);
    }

    public static void doUserModifyUserInfo(String token, String nickname, String bankname, String bankcard,
                                            String carLicense, BmHttpResponseHandler<?> handler) {
        // The Java name carLicense goes out as car_license.
        send("user", "modifyUserInfo", handler, "token", token, "nickname", nickname, "bankname", bankname,
                "bankcard", bankcard, "car_license", carLicense);
    }

    public static void doUserModifyPassword(String token, String origin, String password, BmHttpResponseHandler<?> handler) {
        send("user", "modifyPassword", handler, "token", token, "origin", origin, "password", password);
    }

    public static void doMoney(String token, BmHttpResponseHandler<?> handler) {
        send("money", "money", handler, "token", token);
    }

    public static void doMinGetMoney(BmHttpResponseHandler<?> handler) {
        send("money", "minGetMoney", handler);
    }

    public static void doUserApplyMoneyGet(String token, String amount, String remark, BmHttpResponseHandler<?> handler) {
        send("money", "applyMoneyGet", handler, "token", token, "amount", amount, "remark", remark);
    }

    public static void doUserMoneyGetList(String token, String page, String limit, BmHttpResponseHandler<?> handler) {
        // Here page and limit arrive as strings and are sent as they are.
        send("money", "moneyGetList", handler, "token", token, "page", page, "limit", limit);
    }

    public static void doUserMoneyLogList(String token, String type, int page, int limit, BmHttpResponseHandler<?> handler) {
        // Here page and limit are ints, turned into strings by "" + page; page 2 goes out as "2".
        send("money", "moneyLogList", handler, "token", token, "type", type, "page", "" + page, "limit", "" + limit);
    }

    public static void doIndexCarousel(BmHttpResponseHandler<?> handler) {
        send("index", "carousel", handler);
    }

    public static void doIndexRecommendList(BmHttpResponseHandler<?> handler) {
        send("index", "recommendList", handler);
    }

    public static void doUnread(String token, BmHttpResponseHandler<?> handler) {
        send("remind", "unread", handler, "token", token);
    }

    /**
     * The weather service's address is its own setting; a relative one is read against the server
     * address.
     */
    public static void doGetWeather(Context context, BmHttpResponseHandler<?> handler) {
        BmHttpClient client = BmHttpClient.getInstance();
        // URI.resolve uses an absolute weather_url as it stands. A relative one replaces the last
        // path segment of the base and keeps its scheme and host. URI.create throws
        // IllegalArgumentException if the base URL is not a valid URI.
        String url = URI.create(client.getBaseUrl()).resolve(context.getString(R.string.weather_url)).toString();
        // A GET with null params, so no "c", "a" or token is sent.
        client.get(context, url, null, null, handler);
    }

    public static void doCheckVersion(String token, String version, BmHttpResponseHandler<?> handler) {
        send("index", "checkVersion", handler, "token", token, "version", version);
    }

    public static void doAboutUs(BmHttpResponseHandler<?> handler) {
        send("index", "aboutUs", handler);
    }

    public static void doFaq(BmHttpResponseHandler<?> handler) {
        send("index", "faq", handler);
    }

    public static void doProductList(BmHttpResponseHandler<?> handler) {
        send("product", "list", handler);
    }

    public static void doProductSpotDetail(String token, String sid, BmHttpResponseHandler<?> handler) {
        send("product", "spotDetail", handler, "token", token, "sid", sid);
    }

    public static void doProductFavourite(String token, String sid, BmHttpResponseHandler<?> handler) {
        send("product", "favourite", handler, "token", token, "sid", sid);
    }

    public static void doProductSpotSubscribe(String token, String sid, BmHttpResponseHandler<?> handler) {
        send("product", "spotSubscribe", handler, "token", token, "sid", sid);
    }

    public static void doProductSpotOrder(String token, String order, String goods, BmHttpResponseHandler<?> handler) {
        send("product", "spotOrder", handler, "token", token, "order", order, "goods", goods);
    }

    public static void doOrderList(String token, String status, String start, String stop, String keyword,
                                   BmHttpResponseHandler<?> handler) {
        // Empty start, stop and keyword are still sent as empty fields; only a null value is
        // dropped.
        send("order", "list", handler, "token", token, "status", status, "start", start, "stop", stop,
                "keyword", keyword);
    }

    public static void doOrderCancel(String token, String oid, BmHttpResponseHandler<?> handler) {
        send("order", "cancel", handler, "token", token, "oid", oid);
    }

    public static void doCode(String token, String oid, BmHttpResponseHandler<?> handler) {
        send("order", "code", handler, "token", token, "oid", oid);
    }

    public static void doMessageList(String token, String keyword, int page, BmHttpResponseHandler<?> handler) {
        // The page number is turned into a string as in doUserMoneyLogList.
        send("message", "list", handler, "token", token, "keyword", keyword, "page", "" + page);
    }

    public static void doMessageDetail(String token, String id, BmHttpResponseHandler<?> handler) {
        send("message", "detail", handler, "token", token, "id", id);
    }

    public static void doMessagePost(String token, String title, String content, String isAno,
                                     BmHttpResponseHandler<?> handler) {
        // isAno is passed through as a string under the name is_ano.
        send("message", "post", handler, "token", token, "title", title, "content", content, "is_ano", isAno);
    }

    public static void doMessageAddComment(String token, String id, String followid, String isAno, String content,
                                           BmHttpResponseHandler<?> handler) {
        // followid and is_ano go out as given. A null followid is left out of the request.
        send("message", "addComment", handler, "token", token, "id", id, "followid", followid, "is_ano", isAno,
                "content", content);
    }

    public static void doMessagePraise(String token, String id, BmHttpResponseHandler<?> handler) {
        send("message", "praise", handler, "token", token, "id", id);
    }

    public static void doRemindList(String token, String type, BmHttpResponseHandler<?> handler) {
        send("remind", "list", handler, "token", token, "type", type);
    }

    public static void doRemindDetail(String token, String id, BmHttpResponseHandler<?> handler) {
        send("remind", "detail", handler, "token", token, "id", id);
    }
}
