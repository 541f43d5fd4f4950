/*
 * Drives the account screens end to end through Driver's helpers. Each test launches the app, logs
 * in through the login screen where needed, and moves between screens by tapping views and
 * following the intents they start. It then checks both what the screen shows and what the backend
 * has stored, read by reflection through kept. The current user's uid comes from the login model
 * the app stores in Hawk. Each logged-in test uses its own phone number so that backend records
 * don't mix. WeChat answers are delivered through MMessageActV2 to WXEntryActivity.
 */
package com.melvarel.isay;

import static com.melvarel.isay.Driver.follow;
import static com.melvarel.isay.Driver.fragment;
import static com.melvarel.isay.Driver.goHome;
import static com.melvarel.isay.Driver.launch;
import static com.melvarel.isay.Driver.loggedIn;
import static com.melvarel.isay.Driver.loginScreen;
import static com.melvarel.isay.Driver.next;
import static com.melvarel.isay.Driver.pickPictures;
import static com.melvarel.isay.Driver.settle;
import static com.melvarel.isay.Driver.tap;
import static com.melvarel.isay.Driver.texts;
import static com.melvarel.isay.Driver.toastAfter;
import static com.melvarel.isay.Driver.type;
import static com.melvarel.isay.Driver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.melvarel.isay.app.BaseApplication;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.AccountManagementActivity;
import com.melvarel.isay.ui.activity.BindWXActivity;
import com.melvarel.isay.ui.activity.EditProfileActivity;
import com.melvarel.isay.ui.activity.FeedbackActivity;
import com.melvarel.isay.ui.activity.HelpActivity;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.NotificationsSettingsActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.activity.ReportActivity;
import com.melvarel.isay.ui.activity.ReportTypeActivity;
import com.melvarel.isay.ui.activity.SetUpActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.activity.UserAgreementActivity;
import com.melvarel.isay.ui.dialog.OtherMenuDialog;
import com.melvarel.isay.ui.dialog.StarMainMenuDialog3;
import com.melvarel.isay.ui.fragment.MeFragment;
import com.melvarel.isay.wxapi.WXEntryActivity;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Editing my profile, the user agreement, notification settings, account management, help and
 * feedback, reports, WeChat, the push registration broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static String uid() {
        // Only valid after a login; with nothing stored under LoginModel, the cast yields null and
        // getUid throws.
        return ((WXLoginModel) Hawk.get("LoginModel")).getUid();
    }

    /** A field of the user as the backend keeps it. */
    private static Object kept(String uid, String field) {
        try {
            // The backend keeps users in a map keyed by Integer, so the uid must parse as an int.
            // The named private field is read by reflection, and reflection failures become
            // AssertionErrors so the test fails instead of erroring.
            Object user = Driver.<Map<Integer, ?>>kept("users").get(Integer.parseInt(uid));
            Field value = user.getClass().getDeclaredField(field);
            value.setAccessible(true);
            return value.get(user);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static SetUpActivity settings(MainActivitys home) {
        tap(home, R.id.btn_bottom_bar_04);
        // Lets the fourth tab's content load before its settings icon is tapped.
        settle();
        tap(home, R.id.iv_fit);
        return follow(home, SetUpActivity.class);
    }

    private static String title(Activity activity) {
        return activity.<TextView>findViewById(R.id.title_text).getText().toString();
    }

    /** WeChat's answer to a SendAuth request, handed to the app as WeChat hands it (MMessageActV2). */
    private static WXEntryActivity weChatAnswers(Activity from, int errCode, String code, String transaction) {
        // Builds a SendAuth response with the given result and sends it to the app through
        // MMessageActV2, which must report success. It then opens the WXEntryActivity that was
        // started and waits until it finishes, so its handling of the answer has run. The
        // transaction is passed through unchanged: the binding test sets "bindwx" and the login
        // tests leave it null.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.transaction = transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = from.getPackageName();
        // Names the app id the app registers with, taken from BaseApplication.WX_APP_ID.
        args.content = "weixin://sendresp?appid=" + BaseApplication.WX_APP_ID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(from, args));
        WXEntryActivity wx = follow(from, WXEntryActivity.class);
        waitFor("WeChat's answer handled", wx::isFinishing);
        return wx;
    }

    @Test
    public void editingMyProfileRefusesAnEmptyNicknameAndShowsTheSavedOne() {
        MainActivitys home = loggedIn("13900000201");
        tap(home, R.id.btn_bottom_bar_04);
        MeFragment me = fragment(home, MeFragment.class);
        // Waits for the fragment to load the account's default nickname from the backend.
        waitFor("my profile", () -> texts(me.getView()).contains("用户0201"));

        tap(me.head_url);
        // The edit screen is started from a reply, so the test waits for it before following.
        waitFor("the edit screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        EditProfileActivity edit = follow(home, EditProfileActivity.class);
        assertEquals("编辑资料", title(edit));
        assertEquals("用户0201", edit.<TextView>findViewById(R.id.et_nickname).getText().toString());
        // A whitespace-only nickname counts as empty: the save is refused with a toast and the
        // screen stays open.
        type(edit, R.id.et_nickname, "  ");
        assertEquals("请输入昵称", toastAfter(() -> tap(edit, R.id.tv_save)));
        assertFalse(edit.isFinishing());

        type(edit, R.id.et_nickname, "小满");
        type(edit, R.id.et_sign, "爱拍晚霞");
        // Choosing woman is stored by the backend as sex 2, as the last assertion checks.
        edit.findViewById(R.id.rb_woman).performClick();
        assertEquals("保存成功", toastAfter(() -> tap(edit, R.id.tv_save)));

        assertTrue(edit.isFinishing());
        // The Me screen shows the saved values without being reopened.
        assertTrue(texts(me.getView()).containsAll(List.of("小满", "爱拍晚霞")));
        assertEquals("小满", kept(uid(), "nickname"));
        assertEquals(2, kept(uid(), "sex"));
    }

    @Test
    public void userAgreementShowsTheBackendsText() {
        SetUpActivity settings = settings(loggedIn("13900000202"));

        tap(settings, R.id.ll_xieyi);
        waitFor("the agreement", () -> shadowOf(settings).peekNextStartedActivity() != null);
        UserAgreementActivity agreement = follow(settings, UserAgreementActivity.class);

        assertEquals("用户协议", title(agreement));
        String text = agreement.<TextView>findViewById(R.id.tv_agreement).getText().toString();
        // The agreement must show as rendered text; a literal "<p>" would mean raw markup reached
        // the screen.
        assertTrue(text, text.startsWith("我说用户协议") && text.contains("尊重他人") && !text.contains("<p>"));
    }

    @Test
    public void notificationSwitchesAreKeptByTheBackend() {
        SetUpActivity settings = settings(loggedIn("13900000203"));
        tap(settings, R.id.ll_notice);
        NotificationsSettingsActivity notices = follow(settings, NotificationsSettingsActivity.class);
        Switch like = notices.findViewById(R.id.sw_like);
        // A fresh account starts with all three notification switches on.
        assertTrue(like.isChecked() && notices.<Switch>findViewById(R.id.sw_comment).isChecked()
                && notices.<Switch>findViewById(R.id.sw_follow).isChecked());

        like.performClick();
        // A switch writes through to the backend asynchronously, so the test waits for receiveLike
        // to become 0. The values are Integers, which is why Integer.valueOf is compared.
        // receiveComment must remain 1.
        waitFor("the like notices off", () -> Integer.valueOf(0).equals(kept(uid(), "receiveLike")));
        assertEquals(1, kept(uid(), "receiveComment"));
        tap(notices, R.id.title_back);
        // Reopening the screen proves the off state is read back from the backend, not just kept
        // by the old view.
        tap(settings, R.id.ll_notice);
        NotificationsSettingsActivity again = follow(settings, NotificationsSettingsActivity.class);
        assertFalse(again.<Switch>findViewById(R.id.sw_like).isChecked());

        again.findViewById(R.id.sw_like).performClick();
        waitFor("the like notices on", () -> Integer.valueOf(1).equals(kept(uid(), "receiveLike")));
        assertTrue(again.<Switch>findViewById(R.id.sw_like).isChecked());
    }

    @Test
    public void accountManagementShowsTheBindings() {
        SetUpActivity settings = settings(loggedIn("13900000204"));

        tap(settings, R.id.ll_account_management);
        AccountManagementActivity account = follow(settings, AccountManagementActivity.class);

        assertEquals("账号管理", title(account));
        // The account was created by phone, so the phone row reads bound and WeChat reads unbound.
        assertTrue(texts(account.getWindow().getDecorView()).containsAll(List.of("手机号", "已绑定", "微信", "未绑定")));
        assertEquals("未绑定", account.<TextView>findViewById(R.id.tv_wx).getText().toString());
        tap(account, R.id.ll_wx);
        // While WeChat is unbound, its row starts the binding screen.
        assertEquals(BindWXActivity.class.getName(), next(account).getComponent().getClassName());
    }

    @Test
    public void weChatLoginSaysWeChatIsMissingAndItsAnswerLogsIn() {
        MainActivitys home = launch();
        LoginActivity login = loginScreen(home);

        // WeChat is not installed under Robolectric, so the button only toasts and starts no
        // screen, as the next assertion confirms.
        assertEquals("您还未安装微信客户端", toastAfter(() -> tap(login, R.id.iv_wx_login)));
        settle();
        assertNull(next(login));

        // An ERR_OK answer with a code logs the user in: a uid is stored and the backend user gets
        // a unionid beginning with "wx".
        WXEntryActivity wx = weChatAnswers(login, BaseResp.ErrCode.ERR_OK, "wx-code-b2", null);
        String uid = uid();
        assertTrue(((String) kept(uid, "unionid")).startsWith("wx"));
        // WXEntryActivity sends the user home; goHome delivers that to the existing home, or
        // follows to a fresh one if it finished.
        MainActivitys fresh = goHome(wx, home);
        tap(fresh, R.id.btn_bottom_bar_04);
        MeFragment me = fragment(fresh, MeFragment.class);
        waitFor("my profile", () -> texts(me.getView()).contains("用户" + uid));
    }

    @Test
    public void weChatRefusalLogsNobodyIn() {
        MainActivitys home = launch();
        LoginActivity login = loginScreen(home);

        WXEntryActivity wx = weChatAnswers(login, BaseResp.ErrCode.ERR_USER_CANCEL, null, null);

        // A cancelled answer starts no screen and stores no login model.
        assertNull(next(wx));
        assertFalse(Hawk.contains("LoginModel"));
    }

    @Test
    public void bindingWeChatSaysWeChatIsMissingAndItsAnswerBinds() {
        SetUpActivity settings = settings(loggedIn("13900000205"));
        tap(settings, R.id.ll_account_management);
        AccountManagementActivity account = follow(settings, AccountManagementActivity.class);
        tap(account, R.id.ll_wx);
        // The for-result request is peeked before follow consumes it, because it is needed later
        // to hand the binding result back.
        Intent request = shadowOf(account).peekNextStartedActivityForResult().intent;
        BindWXActivity bind = follow(account, BindWXActivity.class);

        // Ten digits are refused before any WeChat step.
        type(bind, R.id.et_phone, "1390000020");
        assertEquals("请输入11位手机号", toastAfter(() -> tap(bind, R.id.tv_login)));
        type(bind, R.id.et_phone, "13900000205");
        assertEquals("您还未安装微信客户端", toastAfter(() -> tap(bind, R.id.tv_login)));

        // The "bindwx" transaction sends WeChat's answer down the binding path instead of the
        // login path.
        weChatAnswers(bind, BaseResp.ErrCode.ERR_OK, "wx-code-b3", "bindwx");
        waitFor("the binding", bind::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((String) kept(uid(), "unionid")).startsWith("wx"));
        // Robolectric does not route results between activities, so the bind screen's result is
        // handed back by hand. Only then does the account screen update to bound, and tapping the
        // row toasts instead of opening the bind screen again.
        shadowOf(account).receiveResult(request, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals("已绑定", account.<TextView>findViewById(R.id.tv_wx).getText().toString());
        assertEquals("已绑定微信", toastAfter(() -> tap(account, R.id.ll_wx)));
    }

    @Test
    public void helpLeadsToFeedbackWithTextContactAndThreePictures() throws Exception {
        SetUpActivity settings = settings(loggedIn("13900000206"));
        tap(settings, R.id.ll_help);
        HelpActivity help = follow(settings, HelpActivity.class);
        assertEquals("帮助与反馈", title(help));
        assertTrue(texts(help.getWindow().getDecorView()).contains("意见反馈"));
        tap(help, R.id.ll_feedback);
        FeedbackActivity feedback = follow(help, FeedbackActivity.class);
        assertEquals("反馈", title(feedback));

        // After three picks, all three preview slots show and ll_3 is hidden.
        pickPictures(feedback, R.id.rl_1, "shot1", "shot2", "shot3");
        for (int id : new int[]{R.id.iv_choose_01, R.id.iv_choose_02, R.id.iv_choose_03}) {
            assertEquals(View.VISIBLE, feedback.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, feedback.findViewById(R.id.ll_3).getVisibility());
        type(feedback, R.id.et_body, "上传时偶尔卡住");
        type(feedback, R.id.et_contact_information, "13900000206");
        assertEquals("反馈成功", toastAfter(() -> tap(feedback, R.id.tv_confirm)));

        // A successful submission leads back to the settings screen.
        assertEquals(SetUpActivity.class.getName(), next(feedback).getComponent().getClassName());
        List<Map<String, String>> kept = Driver.kept("feedback");
        // Newest feedback record, which is this user's submission.
        Map<String, String> mine = kept.get(kept.size() - 1);
        assertEquals(uid(), mine.get("uid"));
        assertEquals("上传时偶尔卡住", mine.get("body"));
        assertEquals("13900000206", mine.get("contact_information"));
        // pic holds comma-separated URLs. Each name after the URL prefix must be a key in the
        // backend's stored files.
        String[] pictures = mine.get("pic").split(",");
        assertEquals(3, pictures.length);
        for (String picture : pictures) {
            assertTrue(picture, Driver.<Map<String, byte[]>>kept("files").containsKey(picture.replace("https://cos.example/files/", "")));
        }
        // Pictures of the same names sent again are kept beside the first ones, not over them.
        assertEquals("反馈成功", toastAfter(() -> tap(feedback, R.id.tv_confirm)));
        // The repeat submission's pictures get different names from the first.
        List<Map<String, String>> again = Driver.kept("feedback");
        assertNotEquals(mine.get("pic"), again.get(again.size() - 1).get("pic"));
    }

    @Test
    public void feedbackRefusesEachMissingField() throws Exception {
        SetUpActivity settings = settings(loggedIn("13900000207"));
        tap(settings, R.id.ll_help);
        HelpActivity help = follow(settings, HelpActivity.class);
        tap(help, R.id.ll_feedback);
        FeedbackActivity feedback = follow(help, FeedbackActivity.class);

        // The checks run in order — body, then contact, then pictures — and each stops the
        // submission with its own toast.
        assertEquals("请输入反馈内容", toastAfter(() -> tap(feedback, R.id.tv_confirm)));
        type(feedback, R.id.et_body, "建议");
        assertEquals("请输入联系方式", toastAfter(() -> tap(feedback, R.id.tv_confirm)));
        type(feedback, R.id.et_contact_information, "微信 abc");
        assertEquals("请选择图片", toastAfter(() -> tap(feedback, R.id.tv_confirm)));
        // No record for this uid may exist, i.e. none of the refused submissions reached the
        // backend.
        assertFalse(Driver.<List<Map<String, String>>>kept("feedback").toString().contains("uid=" + uid() + ","));
    }

    /** Picks the first reason, then fills the report screen and sends it, which is answered 举报成功. */
    private static ReportActivity report(Activity from) throws Exception {
        // The report flow starts on the list of report reasons the caller's menu opened.
        ReportTypeActivity reasons = follow(from, ReportTypeActivity.class);
        ListView list = reasons.findViewById(R.id.lv_report_type);
        // The list's rows only exist once the reasons have arrived and been laid out; without them
        // getChildAt(0) would be null.
        settle();
        // Picks the first reason, which the backend records as reportTypeId 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ReportActivity report = follow(reasons, ReportActivity.class);
        assertEquals("举报", title(report));
        pickPictures(report, R.id.rl_1, "shot1");
        type(report, R.id.et_body, "发布骚扰内容");
        type(report, R.id.et_contact_information, "13900000208");
        assertEquals("举报成功", toastAfter(() -> tap(report, R.id.tv_confirm)));
        return report;
    }

    private static Map<String, String> lastReport() {
        List<Map<String, String>> kept = Driver.kept("reports");
        // Newest report record, which is the one just sent.
        return kept.get(kept.size() - 1);
    }

    @Test
    public void reportingAUserFromTheirPage() throws Exception {
        MainActivitys home = loggedIn("13900000208");
        // The feed is ready once a view with id 0 can be found in the home screen.
        waitFor("the feed", () -> home.findViewById(0) != null);
        tap(home.findViewById(0).findViewById(R.id.player_civ_avatar));
        OthersHomepageActivity page = follow(home, OthersHomepageActivity.class);
        tap(page, R.id.iv_menu);
        // In this menu the ll_invite entry is the one that leads to the report reasons.
        tap(fragment(page, OtherMenuDialog.class).getView().findViewById(R.id.ll_invite));

        ReportActivity report = report(page);

        // After reporting a user, the app returns to that user's page, which must show their name
        // again.
        OthersHomepageActivity back = follow(report, OthersHomepageActivity.class);
        waitFor("their page", () -> texts(back.getWindow().getDecorView()).contains("老周"));
        Map<String, String> kept = lastReport();
        assertEquals(uid(), kept.get("uid"));
        // 10003 is the author of the first feed item whose avatar was tapped.
        assertEquals("10003", kept.get("otherUserId"));
        assertEquals("1", kept.get("reportTypeId"));
        assertEquals("发布骚扰内容", kept.get("msg"));
    }

    @Test
    public void reportingAPlanetFromItsMenu() throws Exception {
        MainActivitys home = loggedIn("13900000209");
        waitFor("the feed", () -> home.findViewById(0) != null);
        tap(home.findViewById(0).findViewById(R.id.tv_at_planets));
        StarMainActivity planet = follow(home, StarMainActivity.class);
        settle();
        tap(planet, R.id.iv_menu);
        tap(fragment(planet, StarMainMenuDialog3.class).getView().findViewById(R.id.ll_invite));

        ReportActivity report = report(planet);

        // After reporting a planet, the app returns home, and the report carries planetsId 2 and
        // no otherUserId.
        assertEquals(MainActivitys.class.getName(), next(report).getComponent().getClassName());
        Map<String, String> kept = lastReport();
        assertEquals(uid(), kept.get("uid"));
        assertEquals("2", kept.get("planetsId"));
        assertNull(kept.get("otherUserId"));
    }

    @Test
    public void reportsAndFeedbackWithoutALoginLeaveNoDialog() {
        // The screens are built directly with no one logged in: two report screens, one aimed at a
        // user and one at a video, plus feedback. Confirming on each must lead to LoginActivity
        // and leave the latest dialog not showing.
        for (Activity screen : List.of(
                Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("uid", "10003")).setup().get(),
                Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("videoId", "1")).setup().get(),
                Robolectric.buildActivity(FeedbackActivity.class).setup().get())) {
            tap(screen, R.id.tv_confirm);
            assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void pushRegistrationBroadcastIsLogged() {
        // A registration broadcast as the push SDK sends it, addressed to the app's package.
        // settle lets the receiver run, and it must log the registration id at INFO under the
        // MainActivitys tag.
        Intent registration = new Intent("cn.jpush.android.intent.REGISTRATION");
        registration.addCategory("com.melvarel.isay");
        registration.setPackage("com.melvarel.isay");
        registration.putExtra("cn.jpush.android.REGISTRATION_ID", "1a0018970a8c2b3f");

        RuntimeEnvironment.getApplication().sendBroadcast(registration);
        settle();

        assertTrue(ShadowLog.getLogsForTag("MainActivitys").stream().anyMatch(log ->
                log.type == Log.INFO && "1a0018970a8c2b3f".equals(log.msg)));
    }
}
