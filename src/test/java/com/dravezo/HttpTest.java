/*
 * Drives the app's HTTP helpers against the Harness server and also feeds raw replies and
 * exceptions straight into BmHttpResponseHandler, recording which of its two typed callbacks fires
 * and with what. Recorder captures the callback, and waitForReply polls through Harness.waitFor
 * until either of its fields is set. Data replies land in onSuccess. Replies that carry an action
 * code, replies the server refuses, unreadable bodies and network exceptions land in onFailure,
 * and the entity's code tells them apart. Each test builds its own Recorder, so no state is shared
 * between them.
 */
package com.dravezo;

import com.bm.framework.base.BmErrorEntity;
import com.bm.framework.http.BmHttpResponseHandler;
import com.dravezo.entity.UserEntity;
import com.dravezo.utils.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** BmHttpResponseHandler's envelope rules, through HttpUtils and the stand-in. */
public class HttpTest extends Harness {

    /** Records which callback ran with what. */
    private static class Recorder extends BmHttpResponseHandler<UserEntity> {
        /**
         * Set by onSuccess; a non-null value marks a typed data reply.
         */
        UserEntity success;
        /**
         * Set by onFailure; waitForReply stops as soon as either field is set.
         */
        BmErrorEntity failure;

        @Override
        public void onSuccess(UserEntity entity) {
            success = entity;
        }

        @Override
        public void onFailure(BmErrorEntity entity) {
            failure = entity;
        }
    }

    /**
     * Blocks until one of the two callbacks has run, then returns the same recorder so the caller
     * can read .success or .failure. The recorder must be fresh, or the wait ends at once with an
     * old result.
     */
    private Recorder waitForReply(final Recorder recorder) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return recorder.success != null || recorder.failure != null;
            }
        });
        return recorder;
    }

    @Test
    public void dataRepliesReachOnSuccessAndTheStoredUserReadsBack() throws Exception {
        register(PHONE);
        Recorder login = new Recorder();
        // The login is asynchronous, so the reply is only read after waitForReply.
        HttpUtils.doUserLogin(PHONE, PASSWORD, login);
        UserEntity user = waitForReply(login).success;
        assertNull(login.failure);
        assertEquals(PHONE, user.getUsername());
        assertTrue(user.getToken().length() > 0);

        // Serialising the entity with getJsonString and parsing it back must keep id and token,
        // plus the role name and activation flag the server sends for a new account.
        UserEntity stored = new UserEntity().initWithJson(new JSONObject(user.getJsonString(user)));
        assertEquals(user.getId(), stored.getId());
        assertEquals(user.getToken(), stored.getToken());
        assertEquals("普通会员", stored.getRolename());
        assertEquals("0", stored.getActivated());
    }

    @Test
    public void actionAndFailureRepliesReachOnFailureWithTheirEnvelope() throws Exception {
        register(PHONE);
        Recorder reset = new Recorder();
        // The reset succeeds on the server yet reaches onFailure: envelope code 20000 with oper
        // "login" marks an action reply, and content keeps the raw body.
        HttpUtils.doUserSetPassword(PHONE, "secret2", server.captcha(PHONE), reset);
        BmErrorEntity done = waitForReply(reset).failure;
        assertNull(reset.success);
        assertEquals("20000", done.getCode());
        assertEquals("login", done.getOper());
        assertEquals("20000", new JSONObject(done.getContent()).getString("code"));

        Recorder wrong = new Recorder();
        // PASSWORD stopped matching after the reset above, so this login is refused with code
        // 40000 and the server's message, which also sits in the raw content.
        HttpUtils.doUserLogin(PHONE, PASSWORD, wrong);
        BmErrorEntity refused = waitForReply(wrong).failure;
        assertEquals("40000", refused.getCode());
        assertEquals("用户名或密码错误", refused.getMessage());
        assertTrue(refused.getContent().contains("用户名或密码错误"));
    }

    @Test
    public void anEmptyDataReplyReachesOnSuccessAndAnUnreadableOneOnFailure() throws Exception {
        Recorder empty = new Recorder();
        String body = "{\"code\":\"20001\",\"message\":\"\",\"content\":{}}";
        // Calls the framework's raw onSuccess with status 200. Code 20001 with an empty content
        // object still produces an entity.
        empty.onSuccess(200, null, body, new BmErrorEntity(new JSONObject(body)));
        assertTrue(empty.success != null && empty.failure == null);

        Recorder html = new Recorder();
        // A body that is not JSON becomes a failure with code 400 instead of an exception.
        html.onSuccess(200, null, "<html></html>", new BmErrorEntity());
        assertEquals("400", html.failure.getCode());
    }

    @Test
    public void networkErrorsReachOnFailureAs400Or500() {
        Recorder noHost = new Recorder();
        // UnknownHostException maps to code 500 with the no-network message. Any other IOException
        // maps to 400 with the generic message.
        noHost.onFailure(0, null, new UnknownHostException(), null, null);
        assertEquals("500", noHost.failure.getCode());
        assertEquals("您的网络似乎不给力，请检查网络配置", noHost.failure.getMessage());

        Recorder other = new Recorder();
        other.onFailure(0, null, new IOException("refused"), null, null);
        assertEquals("400", other.failure.getCode());
        assertEquals("网络错误,请稍后再试!", other.failure.getMessage());
    }
}
