/*
 * Drives the login screen through the Driver helpers against the backend, and checks what each
 * attempt leaves behind: the toast shown, the next activity started, and whether a LoginModel was
 * stored in Hawk. A successful login is followed back to a fresh home whose feed must load. Logout
 * is reached from the profile tab through the settings screen.
 */
package com.melvarel.isay;

import static com.melvarel.isay.Driver.follow;
import static com.melvarel.isay.Driver.fragment;
import static com.melvarel.isay.Driver.goHome;
import static com.melvarel.isay.Driver.launch;
import static com.melvarel.isay.Driver.logIn;
import static com.melvarel.isay.Driver.loggedIn;
import static com.melvarel.isay.Driver.loginScreen;
import static com.melvarel.isay.Driver.next;
import static com.melvarel.isay.Driver.settle;
import static com.melvarel.isay.Driver.smsCode;
import static com.melvarel.isay.Driver.tap;
import static com.melvarel.isay.Driver.texts;
import static com.melvarel.isay.Driver.type;
import static com.melvarel.isay.Driver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.SetUpActivity;
import com.melvarel.isay.ui.fragment.MainFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Phone login and logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void phoneAndPrintedCodeLogInAndGoHome() {
        MainActivitys home = launch();
        LoginActivity login = loginScreen(home);

        logIn(login, "13700000001");
        // Once a code has been sent, the code button shows a countdown of digits followed by 秒,
        // for example 59秒. A non-empty stored token shows that the login went through.
        assertTrue(login.<TextView>findViewById(R.id.tv_code).getText().toString().matches("\\d+秒"));
        assertTrue(((WXLoginModel) Hawk.get("LoginModel")).getToken().length() > 0);
        MainActivitys fresh = goHome(login, home);

        // The view with id 0 is the feed's first video item, and PeopleTest finds the author's
        // avatar inside it.
        waitFor("the feed", () -> fresh.findViewById(0) != null);
        assertTrue(texts(fresh.findViewById(0)).contains("AI 会取代程序员吗？"));
    }

    @Test
    public void shortPhoneAndShortCodeAreRefused() {
        LoginActivity login = loginScreen(launch());

        type(login, R.id.et_phone, "1370000000");
        tap(login, R.id.tv_code);
        // With a ten-digit phone, both buttons give the same phone toast, so the phone is checked
        // before the code.
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.tv_login);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_phone, "13700000002");
        type(login, R.id.et_code, "12345");
        tap(login, R.id.tv_login);
        assertEquals("请输入6位验证码", ShadowToast.getTextOfLatestToast());
        // After pending work has run, nothing may have been started or stored.
        settle();
        assertNull(next(login));
        assertFalse(Hawk.contains("LoginModel"));
    }

    @Test
    public void wrongCodeShowsTheBackendsMessage() {
        LoginActivity login = loginScreen(launch());
        type(login, R.id.et_phone, "13700000003");
        tap(login, R.id.tv_code);
        // The countdown shows that the code was sent, so smsCode can read it.
        waitFor("the SMS code", () -> login.<TextView>findViewById(R.id.tv_code).getText().toString().endsWith("秒"));
        String code = smsCode("13700000003");

        // The test types a six-digit code that differs from the real one: 111111 if the real code
        // was 000000, otherwise 000000.
        type(login, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        tap(login, R.id.tv_login);
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(next(login));
        assertFalse(Hawk.contains("LoginModel"));
    }

    @Test
    public void logoutEndsTheSessionAndResetsHome() {
        MainActivitys home = loggedIn("13700000004");
        tap(home, R.id.btn_bottom_bar_04);
        settle();
        SetUpActivity settings;
        tap(home, R.id.iv_fit);
        settings = follow(home, SetUpActivity.class);

        tap(settings, R.id.tv_logout);

        // Logout must open login, finish settings and drop both stored models. It must also put
        // home back on its main fragment, with the pager on item 1 and the first bottom tab
        // coloured as selected.
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(Hawk.contains("LoginModel"));
        assertFalse(Hawk.contains("meModel"));
        MainFragment main = fragment(home, MainFragment.class);
        assertTrue(main.isVisible());
        assertEquals(1, main.mViewPager.getCurrentItem());
        assertEquals(home.getResources().getColor(R.color.colorBottomBarSelected), home.tvBottomBar01.getCurrentTextColor());
    }
}
