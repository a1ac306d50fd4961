/*
 * Robolectric tests that drive the login, registration, password-reset, enrolment, activation and
 * logout screens against the test server held by Harness. Accounts are prepared through Harness
 * helpers such as register, login and api. Outcomes are read from stored preferences, toasts,
 * started intents and direct server calls. Helpers at the end type into fields without key events,
 * tap with an immediate toast check, and follow a started intent into a real activity.
 */
package com.dravezo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.bm.framework.helper.BmChromeClient;
import com.bm.framework.helper.BmWebViewClient;
import com.bm.framework.utils.PreferenceUtils;
import com.dravezo.activity.MainFragmentActivity;
import com.dravezo.activity.PayWebViewActivity;
import com.dravezo.activity.start.ForgetPasswordActivity;
import com.dravezo.activity.start.LoadingActivity;
import com.dravezo.activity.start.LoginActivity;
import com.dravezo.activity.start.RegisterActiveActivity;
import com.dravezo.activity.start.RegisterActivity;
import com.dravezo.activity.start.RegisterAddressActivity;
import com.dravezo.activity.start.RegisterAgreementActivity;
import com.dravezo.fragment.UserFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends Harness {

    @Test
    public void aUserLogsInAndLandsOnTheMainScreen() throws Exception {
        // The account must exist before the screen can log in with it.
        register(PHONE);
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.activity_login_username, PHONE);
        type(login, R.id.activity_login_password, PASSWORD);
        login.findViewById(R.id.activity_login_btn).performClick();
        assertStarted(MainFragmentActivity.class, waitForStarted(login));
        assertTrue(login.isFinishing());
        // A successful login stores the user as JSON, a non-empty token, and "0" under both
        // active_key and pay_key for a fresh account.
        assertEquals(PHONE, new JSONObject(get("user_key")).getString("username"));
        assertFalse(get("token_key").isEmpty());
        assertEquals("0", get("active_key"));
        assertEquals("0", get("pay_key"));
    }

    @Test
    public void aWrongPasswordToastsTheServersMessageAndDeleteClearsTheName() throws Exception {
        register(PHONE);
        LoginActivity login = start(LoginActivity.class, null);
        EditText name = type(login, R.id.activity_login_username, PHONE);
        type(login, R.id.activity_login_password, "wrong");
        login.findViewById(R.id.activity_login_btn).performClick();
        waitForToast("用户名或密码错误");
        // A failed login starts no activity and leaves the stored token empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", get("token_key"));
        // A single delete key press empties the whole name field, not just its last character.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", name.getText().toString());
    }

    @Test
    public void aNewUserRegistersFromTheLoginScreenAndGoesOnToEnrol() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        findText(login.getWindow().getDecorView(), "注册").performClick();
        RegisterActivity reg = follow(shadowOf(login).getNextStartedActivity(), RegisterActivity.class);
        type(reg, R.id.activity_register_phone_number, PHONE);
        Button verify = (Button) reg.findViewById(R.id.activity_register_verify_btn);
        verify.performClick();
        waitForToast("验证码已发送，请注意查收");
        // Idling the main looper runs the countdown's first tick. The button then reads "60秒", is
        // disabled and turns grey (0xFF87847F).
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒", verify.getText().toString());
        assertFalse(verify.isEnabled());
        assertEquals(0xFF87847F, ((ColorDrawable) verify.getBackground()).getColor());
        // Advancing the clock 60 seconds finishes the countdown. The label, the enabled state and
        // the teal background (0xFF00B2A9) come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", verify.getText().toString());
        assertTrue(verify.isEnabled());
        assertEquals(0xFF00B2A9, ((ColorDrawable) verify.getBackground()).getColor());

        reg.findViewById(R.id.activity_register_go_agreement).performClick();
        RegisterAgreementActivity agreement = follow(shadowOf(reg).getNextStartedActivity(),
                RegisterAgreementActivity.class);
        assertEquals(app.getString(R.string.activity_agreement_content),
                ((TextView) agreement.findViewById(R.id.activity_agreement_text)).getText().toString());

        // server.captcha reads the code the test server issued for this phone.
        type(reg, R.id.activity_register_verify_number, server.captcha(PHONE));
        type(reg, R.id.activity_register_password_et, PASSWORD);
        type(reg, R.id.activity_register_password_again_et, PASSWORD);
        ((CheckBox) reg.findViewById(R.id.activity_register_agree_cb)).setChecked(true);
        reg.findViewById(R.id.activity_register_done).performClick();
        assertStarted(RegisterAddressActivity.class, waitForStarted(reg));
        assertTrue(reg.isFinishing());
        assertEquals("0", get("pay_key"));
        // A direct login call with no screen must return code 20010 for the new account, the same
        // code the reset test checks after a reset.
        assertEquals("20010", api("user", "login", "username", PHONE, "password", PASSWORD).getString("code"));
    }

    /**
     * Each tap adds one more filled field and expects the next message, so the order of the checks
     * is fixed here. "请输入密码" shows twice: first with the password empty, then with only the repeat
     * field empty.
     */
    @Test
    public void registerChecksRunInOrderBeforeAnythingIsSent() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, null);
        tap(reg, R.id.activity_register_verify_btn, "请输入手机号");
        done(reg, "请输入手机号");
        type(reg, R.id.activity_register_phone_number, PHONE);
        done(reg, "请输入验证码");
        type(reg, R.id.activity_register_verify_number, "123456");
        done(reg, "请输入密码");
        type(reg, R.id.activity_register_password_et, PASSWORD);
        done(reg, "请输入密码");
        type(reg, R.id.activity_register_password_again_et, "other");
        done(reg, "两次输入的密码不一致");
        type(reg, R.id.activity_register_password_again_et, PASSWORD);
        done(reg, "请先阅读并同意用户协议");
    }

    @Test
    public void anAlreadyRegisteredPhoneStillGoesOnToEnrol() throws Exception {
        register(PHONE);
        // The captcha is asked for through api rather than the button, so server.captcha has a
        // code for this phone.
        api("user", "sendCaptcha", "phone", PHONE);
        RegisterActivity reg = start(RegisterActivity.class, null);
        type(reg, R.id.activity_register_phone_number, PHONE);
        type(reg, R.id.activity_register_verify_number, server.captcha(PHONE));
        type(reg, R.id.activity_register_password_et, "another1");
        type(reg, R.id.activity_register_password_again_et, "another1");
        ((CheckBox) reg.findViewById(R.id.activity_register_agree_cb)).setChecked(true);
        reg.findViewById(R.id.activity_register_done).performClick();
        assertStarted(RegisterAddressActivity.class, waitForStarted(reg));
        // Registering an existing phone toasts but still moves on to enrolment, storing the user
        // and a token.
        assertTrue(ShadowToast.showedToast("该手机号已注册"));
        assertEquals(PHONE, new JSONObject(get("user_key")).getString("username"));
        assertFalse(get("token_key").isEmpty());
    }

    @Test
    public void aForgottenPasswordIsResetFromTheLoginScreen() throws Exception {
        register(PHONE);
        LoginActivity login = start(LoginActivity.class, null);
        findText(login.getWindow().getDecorView(), "忘记密码").performClick();
        ForgetPasswordActivity forget = follow(shadowOf(login).getNextStartedActivity(),
                ForgetPasswordActivity.class);
        type(forget, R.id.activity_forget_phone_number, PHONE);
        forget.findViewById(R.id.activity_register_verify_btn).performClick();
        waitForToast("验证码已发送，请注意查收");
        assertFalse(forget.findViewById(R.id.activity_register_verify_btn).isEnabled());
        type(forget, R.id.activity_forget_verify_number, server.captcha(PHONE));
        type(forget, R.id.activity_forget_password_et, "newpass1");
        type(forget, R.id.activity_forget_password_again_et, "newpass1");
        forget.findViewById(R.id.activity_forget_done).performClick();
        assertStarted(LoginActivity.class, waitForStarted(forget));
        assertTrue(ShadowToast.showedToast("密码已重置，请登录"));
        assertEquals("20010", api("user", "login", "username", PHONE, "password", "newpass1").getString("code"));
    }

    @Test
    public void aWrongResetCodeStaysOpenAndALoggedInResetGoesToTheMainScreen() throws Exception {
        login();
        api("user", "sendCaptcha", "phone", PHONE);
        ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, null);
        type(forget, R.id.activity_forget_phone_number, PHONE);
        // This picks a code that surely differs from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        String wrong = "000000".equals(server.captcha(PHONE)) ? "111111" : "000000";
        type(forget, R.id.activity_forget_verify_number, wrong);
        type(forget, R.id.activity_forget_password_et, "newpass1");
        type(forget, R.id.activity_forget_password_again_et, "newpass2");
        // The mismatched passwords are refused locally before the wrong code ever reaches the
        // server.
        tap(forget, R.id.activity_forget_done, "两次输入的密码不一致");
        type(forget, R.id.activity_forget_password_again_et, "newpass1");
        forget.findViewById(R.id.activity_forget_done).performClick();
        waitForToast("验证码错误");
        assertFalse(forget.isFinishing());
        type(forget, R.id.activity_forget_verify_number, server.captcha(PHONE));
        forget.findViewById(R.id.activity_forget_done).performClick();
        // Because login ran first, a successful reset leads to the main screen instead of
        // LoginActivity as in the previous test.
        assertStarted(MainFragmentActivity.class, waitForStarted(forget));
    }

    @Test
    public void enrolOpensThePayPageWhoseCloseGoesOnToActivation() throws Exception {
        String token = login();
        RegisterAddressActivity address = start(RegisterAddressActivity.class, null);
        waitForText((TextView) address.findViewById(R.id.activity_register_pay_tip), "成为会员需缴纳年费，缴费后凭激活卡激活会员。");
        type(address, R.id.activity_register_pay_receiver_name_et, "张三");
        type(address, R.id.activity_register_pay_receiver_phone_et, PHONE);
        type(address, R.id.activity_register_pay_receiver_address_et, "北京市朝阳区1号");
        address.findViewById(R.id.activity_register_now).performClick();
        Intent payIntent = waitForStarted(address);
        // The pay page is started for a result with the screen's BM.REQUEST_CODE, and its intent
        // carries isFromRegister.
        assertEquals(address.BM.REQUEST_CODE, shadowOf(address).getNextStartedActivityForResult().requestCode);
        assertStarted(PayWebViewActivity.class, payIntent);
        assertTrue(payIntent.getBooleanExtra("isFromRegister", false));

        PayWebViewActivity pay = follow(payIntent, PayWebViewActivity.class);
        WebView web = (WebView) pay.findViewById(R.id.activity_webview);
        ShadowWebView shadowWeb = shadowOf(web);
        // The pay page loads the enrollToPay address with an imei parameter and ends with the
        // session token.
        assertTrue(shadowWeb.getLastLoadedUrl().startsWith("https://shop.example/?c=pay&a=enrollToPay&imei="));
        assertTrue(shadowWeb.getLastLoadedUrl().endsWith("&token=" + token));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(shadowWeb.getWebViewClient() instanceof BmWebViewClient);
        assertTrue(shadowWeb.getWebChromeClient() instanceof BmChromeClient);
        Object js = shadowWeb.getJavascriptInterface("JSInterface");
        // This calls closeWindow on the "JSInterface" bridge by reflection, standing in for the
        // page's script. It sets result 292 and finishes the pay page.
        js.getClass().getMethod("closeWindow").invoke(js);
        assertEquals(292, shadowOf(pay).getResultCode());
        assertTrue(pay.isFinishing());

        // Handing that result back to the address screen makes it start activation with
        // isFromRegister and finish.
        shadowOf(address).receiveResult(payIntent, 292, shadowOf(pay).getResultIntent());
        Intent next = shadowOf(address).getNextStartedActivity();
        assertStarted(RegisterActiveActivity.class, next);
        assertTrue(next.getBooleanExtra("isFromRegister", false));
        assertTrue(address.isFinishing());
    }

    @Test
    public void enrolChecksNameThenPhoneThenAddressAndLaterRoutesByToken() throws Exception {
        RegisterAddressActivity address = start(RegisterAddressActivity.class, null);
        tap(address, R.id.activity_register_now, "请输入收货人姓名");
        type(address, R.id.activity_register_pay_receiver_name_et, "张三");
        tap(address, R.id.activity_register_now, "请输入收货人电话");
        type(address, R.id.activity_register_pay_receiver_phone_et, PHONE);
        tap(address, R.id.activity_register_now, "请输入收货地址");
        // Without a stored token, "later" goes back to login. Once a token is stored, the same
        // button goes to the main screen.
        address.findViewById(R.id.activity_register_later).performClick();
        assertStarted(LoginActivity.class, shadowOf(address).getNextStartedActivity());
        assertTrue(address.isFinishing());

        store("token_key", "some-token");
        RegisterAddressActivity again = start(RegisterAddressActivity.class, null);
        again.findViewById(R.id.activity_register_later).performClick();
        assertStarted(MainFragmentActivity.class, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anActivationCardIsRefusedWithTheServersMessage() throws Exception {
        login();
        RegisterActiveActivity active = start(RegisterActiveActivity.class, null);
        // An empty card is refused locally before anything is sent.
        tap(active, R.id.activity_register_active, "请输入激活卡号");
        type(active, R.id.activity_register_active_card, "CARD-0001");
        active.findViewById(R.id.activity_register_active).performClick();
        waitForToast("激活卡无效");
        assertFalse(active.isFinishing());
    }

    @Test
    public void loggingOutClearsTheTokenAndReturnsToLogin() throws Exception {
        login();
        MainFragmentActivity main = start(MainFragmentActivity.class, null);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // Tab 4 is the user tab, which the instanceof check below confirms. Idling lets the tab's
        // fragment attach before it is looked up.
        tabs.setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment user = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        assertTrue(user instanceof UserFragment);
        // Logging out clears the token and restarts at LoadingActivity, which without a token goes
        // on to login.
        user.getView().findViewById(R.id.activity_main_user_login_out).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertStarted(LoadingActivity.class, next);
        assertEquals("", get("token_key"));
        assertTrue(main.isFinishing());
        LoadingActivity loading = follow(next, LoadingActivity.class);
        assertStarted(LoginActivity.class, waitForStarted(loading));
    }

    /**
     * The text is set directly with no key events, and the field is returned for later checks.
     */
    private EditText type(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        edit.setText(text);
        return edit;
    }

    private void done(Activity reg, String toast) {
        tap(reg, R.id.activity_register_done, toast);
    }

    /** Taps the view and checks that it toasted this at once, before any reply could come. */
    private void tap(Activity activity, int id, String toast) {
        // Resetting first means a toast left from an earlier step cannot satisfy the check.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        // The latest toast is read straight after the click, so only a message shown
        // synchronously, before any server reply, can pass.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private String get(String key) {
        return PreferenceUtils.getString(app, key);
    }

    private static void assertStarted(Class<?> cls, Intent intent) {
        // Only the class name of the intent's target is compared.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    private static <T extends Activity> T follow(Intent intent, Class<T> cls) {
        assertStarted(cls, intent);
        // The activity is built from the intent so that its extras reach it, and setup runs it
        // through create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
