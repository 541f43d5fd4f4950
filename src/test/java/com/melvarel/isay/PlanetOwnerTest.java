/*
 * Covers what a planet's owner and its members can do. Accounts, planets, joins, follows and posts
 * are set up directly at the backend through PlanetTest's body and call, and only then does the
 * app log in as one of the users. account returns name/value pairs that as puts in front of
 * further params, so later backend calls act as that user. switchTo moves the app's login from one
 * user to another. myPlanet and menu walk from the hub to the planet's home and its menu, and
 * swipe fakes a finger drag to open a row's buttons. Results are checked both on screen and in the
 * backend's own answers.
 */
package com.melvarel.isay;

import static com.melvarel.isay.Driver.follow;
import static com.melvarel.isay.Driver.fragment;
import static com.melvarel.isay.Driver.goHome;
import static com.melvarel.isay.Driver.loggedIn;
import static com.melvarel.isay.Driver.next;
import static com.melvarel.isay.Driver.smsCode;
import static com.melvarel.isay.Driver.tap;
import static com.melvarel.isay.Driver.texts;
import static com.melvarel.isay.Driver.waitFor;
import static com.melvarel.isay.PlanetTest.body;
import static com.melvarel.isay.PlanetTest.call;
import static com.melvarel.isay.PlanetTest.hub;
import static com.melvarel.isay.PlanetTest.list;
import static com.melvarel.isay.PlanetTest.page;
import static com.melvarel.isay.PlanetTest.row;
import static com.melvarel.isay.PlanetTest.screen;
import static com.melvarel.isay.PlanetTest.signed;
import static com.melvarel.isay.PlanetTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.ui.activity.AssignmentStarActivity;
import com.melvarel.isay.ui.activity.CreateSuccessActivity;
import com.melvarel.isay.ui.activity.InvitingFansActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.dialog.StarDissolutionDialog;
import com.melvarel.isay.ui.dialog.StarMainMenuDialog;
import com.melvarel.isay.ui.dialog.StarMainMenuDialog2;
import com.melvarel.isay.ui.dialog.StarQuitDialog;
import com.melvarel.isay.ui.fragment.DopeFragment;
import com.melvarel.isay.ui.fragment.StarFragment;
import com.melvarel.isay.ui.fragment.StarMainMemberFragment;
import com.melvarel.isay.ui.fragment.StarMainNewFragment;
import com.melvarel.isay.ui.fragment.StarMainRewardFragment;
import com.melvarel.isay.ui.view.SwipeItemLayout;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Creating a planet, inviting fans, transferring, dissolving and quitting it, moderating its videos. */
@RunWith(RobolectricTestRunner.class)
public class PlanetOwnerTest {

    /** A user of the phone logged in straight at the backend, as on another phone: its uid and token params. */
    static String[] account(String phone) {
        // The code is requested before the login, which reads it through smsCode.
        body("Login/phoneRegisterSendCode", "phone", phone);
        JsonObject login = body("Login/phoneLogin", "phone", phone, "code", smsCode(phone));
        // The result is ordered uid, <uid>, token, <token>, so index 1 holds the uid (used as
        // owner[1]) and the array can lead a param list.
        return new String[]{"uid", login.get("uid").getAsString(), "token", login.get("token").getAsString()};
    }

    private static String[] as(String[] account, String... params) {
        // For example, as({uid, 7, token, t}, planetsId, 9) gives {uid, 7, token, t, planetsId,
        // 9}; the account's pairs always come first.
        List<String> all = new ArrayList<>(List.of(account));
        all.addAll(List.of(params));
        return all.toArray(new String[0]);
    }

    /** A planet the account creates; its id. */
    static String planet(String[] owner, String name) {
        return body("Planets/createPlanets", as(owner, "name", name, "introduction", "测试用的星球")).get("planetsId").getAsString();
    }

    /** The user of the phone logged in on this phone, the one before logged out. */
    private static MainActivitys switchTo(String phone) {
        // Both stored models are dropped so that nothing of the previous user is left when
        // loggedIn runs.
        Hawk.delete("LoginModel");
        Hawk.delete("meModel");
        return loggedIn(phone);
    }

    /** My planet, reached from the hub's 我的星球 line, once its details are in. */
    private static StarMainActivity myPlanet(MainActivitys home, String name) {
        StarFragment hub = hub(home);
        // The hub's first page names my planet only once the app knows about the planet.
        waitFor("my planet", () -> texts(page(hub, 0)).contains("我的星球：" + name));
        tap(page(hub, 0).findViewById(R.id.tv_my_star));
        StarMainActivity planet = follow(home, StarMainActivity.class);
        // The planet's home is ready once both its name and the 最新 tab label are shown.
        waitForText(planet, name, "最新");
        return planet;
    }

    /** The menu of my planet's home, as the given dialog shows it. */
    private static View menu(StarMainActivity planet, Class<? extends android.support.v4.app.Fragment> dialog) {
        // The owner's menu comes up as StarMainMenuDialog and a member's as StarMainMenuDialog2,
        // so the caller names the class it expects.
        tap(planet, R.id.iv_menu);
        return fragment(planet, dialog).getView();
    }

    /** Drags the row of the list to the left, as a finger does. */
    private static void swipe(RecyclerView list, View row) {
        // getTop is relative to the list, which is the frame that the list's own touch events use;
        // y is the row's vertical middle.
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag starts 10 px inside the right edge and moves left.
        float x = row.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are ten moves of 30 px each, 10 ms apart, then the up event at 120 ms, 300 px left
        // of the start. For a 1080 px row, the drag runs from x=1070 to x=770.
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x - step * 30, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x - 300, y, 0));
        // Idling the main looper runs whatever the gesture posted, so the caller can check isOpen
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void creatingAPlanetRefusesAnEmptyNameAndLeadsOnToInvitingOrTheNewPlanet() {
        MainActivitys home = loggedIn("13916000011");
        View mine = page(hub(home), 0);
        tap(mine.findViewById(R.id.tv_create));
        // An empty name is refused before anything is started.
        assertEquals("请输入星球名称", ShadowToast.getTextOfLatestToast());
        assertTrue(next(home) == null);

        mine.<EditText>findViewById(R.id.et_name).setText("测试星球0011");
        mine.<EditText>findViewById(R.id.et_introduction).setText("一起来测试");
        tap(mine.findViewById(R.id.tv_create));
        // peek leaves the intent in place for follow, and the copy kept here is used to rebuild
        // the success screen later.
        waitFor("the success screen", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent success = shadowOf(home).peekNextStartedActivity();
        CreateSuccessActivity done = follow(home, CreateSuccessActivity.class);
        assertTrue(screen(done).containsAll(List.of("星球创建成功", "邀请粉丝", "进入星球")));
        waitFor("my planet on the hub", () -> texts(mine).contains("我的星球：测试星球0011") && !texts(mine).contains("创建星球"));
        // The new planet's id comes from meModel, and the backend must count this user as the
        // planet's creator.
        String id = String.valueOf(((MeModel) Hawk.get("meModel")).getPlanetsId());
        assertTrue(body("Planets/planetsDetail", signed("planetsId", id)).getAsJsonObject("user").get("isPlanetsCreatePeople").getAsBoolean());

        tap(done, R.id.tv_star_main);
        // Entering the planet finishes the success screen.
        assertTrue(done.isFinishing());
        StarMainActivity planet = follow(done, StarMainActivity.class);
        waitForText(planet, "测试星球0011", "一起来测试");

        // Because the first success screen was finished, a second one is built from the saved
        // intent to take the invite path.
        CreateSuccessActivity again = Robolectric.buildActivity(CreateSuccessActivity.class, success).setup().get();
        tap(again, R.id.tv_inviting_fans);
        InvitingFansActivity invite = follow(again, InvitingFansActivity.class);
        assertEquals(id, invite.getIntent().getStringExtra("planetId"));
        assertTrue(screen(invite).contains("邀请粉丝"));
    }

    @Test
    public void invitingAFanSendsTheInvitedUserANotice() {
        String[] owner = account("13916000012");
        planet(owner, "测试星球0012");
        String[] fan = account("13916000013");
        // The fan follows the owner at the backend, so the owner's fans list has someone to
        // invite.
        body("Follow/follow", as(fan, "followUserId", owner[1]));

        MainActivitys home = loggedIn("13916000012");
        StarMainActivity planet = myPlanet(home, "测试星球0012");
        View menu = menu(planet, StarMainMenuDialog.class);
        // An owner's menu must offer invite, transfer, dissolve and report.
        assertTrue(texts(menu).containsAll(List.of("邀请粉丝", "转让星球", "解散星球", "举报")));
        tap(menu.findViewById(R.id.ll_invite));
        InvitingFansActivity invite = follow(planet, InvitingFansActivity.class);
        RecyclerView fans = list(invite.getWindow().getDecorView());
        waitFor("my fans", () -> texts(fans).containsAll(List.of("用户0013", "邀请")));
        tap(row(fans, "用户0013").findViewById(R.id.tv_follow));
        // The row is found again on each check, because the list may rebind it after the
        // invitation.
        waitFor("the invitation", () -> texts(row(fans, "用户0013")).contains("已存在"));

        MainActivitys fanHome = switchTo("13916000013");
        // The fan's third bottom tab holds DopeFragment, where the invitation notice must appear.
        tap(fanHome, R.id.btn_bottom_bar_03);
        View notices = fragment(fanHome, DopeFragment.class).getView();
        waitFor("the notice", () -> texts(notices).contains("用户0012 邀请你加入星球「测试星球0012」"));
    }

    @Test
    public void transferringMyPlanetMakesTheMemberItsOwner() {
        String[] owner = account("13916000014");
        String id = planet(owner, "测试星球0014");
        String[] member = account("13916000015");
        body("Planets/joinPlanets", as(member, "planetsId", id));

        MainActivitys home = loggedIn("13916000014");
        StarMainActivity planet = myPlanet(home, "测试星球0014");
        tap(menu(planet, StarMainMenuDialog.class).findViewById(R.id.ll_assignment));
        AssignmentStarActivity assign = follow(planet, AssignmentStarActivity.class);
        RecyclerView members = list(assign.getWindow().getDecorView());
        waitFor("the members", () -> texts(members).contains("用户0015"));
        // The transfer list must show only the one member and its transfer button; the owner does
        // not appear in it.
        assertEquals(List.of("用户0015", "转让"), texts(members));

        tap(row(members, "用户0015").findViewById(R.id.tv));
        waitFor("the transfer", () -> "星球转让成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the transfer, the screen moves on to home.
        assertEquals(MainActivitys.class.getName(), next(assign).getComponent().getClassName());
        // Asked through signed, the backend must no longer count the old owner as creator; asked
        // with the member's own account, it must count the member as the new one.
        assertFalse(body("Planets/planetsDetail", signed("planetsId", id)).getAsJsonObject("user").get("isPlanetsCreatePeople").getAsBoolean());
        assertTrue(body("Planets/planetsDetail", as(member, "planetsId", id)).getAsJsonObject("user").get("isPlanetsCreatePeople").getAsBoolean());
    }

    @Test
    public void dissolvingMyPlanetEndsIt() {
        String id = planet(account("13916000016"), "测试星球0016");
        MainActivitys home = loggedIn("13916000016");
        StarMainActivity planet = myPlanet(home, "测试星球0016");
        tap(menu(planet, StarMainMenuDialog.class).findViewById(R.id.ll_dissolution));
        View confirm = fragment(planet, StarDissolutionDialog.class).getView();
        assertTrue(texts(confirm).contains("确定解散星球吗？"));

        tap(confirm.findViewById(R.id.tv_add));
        waitFor("the dissolution", () -> "解散成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the planet is gone, the stored profile's planet id drops to 0.
        assertEquals(0, ((MeModel) Hawk.get("meModel")).getPlanetsId());
        // call is used here rather than body, so the response header that holds the backend's
        // message for a missing planet can be read.
        assertEquals("星球不存在", call("Planets/planetsDetail", signed("planetsId", id)).getAsJsonObject("header").get("msg").getAsString());
        MainActivitys fresh = goHome(planet, home);
        // A fresh home's hub offers to create a planet again.
        assertTrue(texts(page(hub(fresh), 0)).contains("创建星球"));
    }

    @Test
    public void quittingAPlanetLeavesItsMembers() {
        String id = planet(account("13916000017"), "测试星球0017");
        body("Planets/joinPlanets", as(account("13916000018"), "planetsId", id));
        MainActivitys home = loggedIn("13916000018");
        StarMainActivity planet = myPlanet(home, "测试星球0017");
        View menu = menu(planet, StarMainMenuDialog2.class);
        // A member's menu has exactly three entries and no owner actions.
        assertEquals(List.of("举报", "退出星球", "取消"), texts(menu));
        tap(menu.findViewById(R.id.ll_quit));
        View confirm = fragment(planet, StarQuitDialog.class).getView();
        assertTrue(texts(confirm).contains("确定退出星球吗？"));

        tap(confirm.findViewById(R.id.tv_add));
        waitFor("the exit", () -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((MeModel) Hawk.get("meModel")).getPlanetsId());
        JsonArray members = body("Planets/planetsUser/" + id).getAsJsonArray("list");
        // Only the owner, who created the planet, is left in its member list.
        assertEquals(1, members.size());
        assertEquals("用户0017", members.get(0).getAsJsonObject().get("nickname").getAsString());
        MainActivitys fresh = goHome(planet, home);
        assertTrue(texts(page(hub(fresh), 0)).contains("创建星球"));
    }

    @Test
    public void ownerFeaturesPinsAndDeletesVideosThatAMemberCannot() {
        String[] owner = account("13916000019");
        String id = planet(owner, "测试星球0019");
        // The owner publishes both posts at the backend before the app logs in.
        for (String post : new String[]{"第一条视频", "第二条视频"}) {
            body("Video/publish", as(owner, "pid", "3", "introduction", post, "videoUrl", "http://cos.example/files/seed/video1.mp4"));
        }
        body("Planets/joinPlanets", as(account("13916000020"), "planetsId", id));

        MainActivitys home = loggedIn("13916000019");
        StarMainActivity planet = myPlanet(home, "测试星球0019");
        RecyclerView posts = list(fragment(planet, StarMainNewFragment.class).getView());
        waitFor("the newest posts", () -> texts(posts).containsAll(List.of("第二条视频", "第一条视频")));
        SwipeItemLayout first = (SwipeItemLayout) row(posts, "第一条视频");
        swipe(posts, first);
        // For the owner, the swipe opens the row and uncovers its digest, pin and delete buttons.
        assertTrue(first.isOpen());

        tap(first.findViewById(R.id.bt_digest));
        waitFor("featured", () -> texts(row(posts, "第一条视频")).contains("取消加精"));
        assertEquals(View.VISIBLE, row(posts, "第一条视频").findViewById(R.id.iv_digest).getVisibility());
        tap(row(posts, "第一条视频").findViewById(R.id.bt_digest));
        // contains on the list compares whole strings, so 取消加精 does not match and this waits for a
        // label that is exactly 加精.
        waitFor("unfeatured", () -> texts(row(posts, "第一条视频")).contains("加精"));

        tap(row(posts, "第一条视频").findViewById(R.id.bt_stick));
        // Row order shows up as the order of the texts, so a lower index means the row is higher
        // in the list.
        waitFor("pinned first", () -> texts(posts).indexOf("第一条视频") < texts(posts).indexOf("第二条视频")
                && texts(row(posts, "第一条视频")).contains("取消置顶"));
        tap(row(posts, "第一条视频").findViewById(R.id.bt_stick));
        waitFor("unpinned", () -> texts(posts).indexOf("第二条视频") < texts(posts).indexOf("第一条视频"));

        tap(row(posts, "第二条视频").findViewById(R.id.bt_delete));
        // Deleting the second post leaves one row, and the backend's newest-videos list must
        // agree.
        waitFor("deleted", () -> posts.getAdapter().getItemCount() == 1);
        assertEquals(1, body("Planets/newVideoList", "planetsId", id).getAsJsonArray("list").size());

        MainActivitys memberHome = switchTo("13916000020");
        StarMainActivity asMember = myPlanet(memberHome, "测试星球0019");
        RecyclerView seen = list(fragment(asMember, StarMainNewFragment.class).getView());
        waitFor("the newest posts", () -> texts(seen).contains("第一条视频"));
        SwipeItemLayout row = (SwipeItemLayout) row(seen, "第一条视频");
        swipe(seen, row);
        // For a member, the same swipe must not open the row.
        assertFalse(row.isOpen());
    }

    @Test
    public void myPlanetsTabsWorkOnAfterARotation() {
        String[] owner = account("13916000021");
        String id = planet(owner, "测试星球0021");
        body("Video/publish", as(owner, "pid", "5", "introduction", "测试活动", "videoUrl", "http://cos.example/files/seed/video1.mp4"));
        loggedIn("13916000021");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarMainActivity.class).putExtra("planetId", id);
        ActivityController<StarMainActivity> controller = Robolectric.buildActivity(StarMainActivity.class, intent).setup();
        waitForText(controller.get(), "测试星球0021", "最新");
        // Tabs 2, 3 and 4 are each shown once before the rebuild.
        tap(controller.get(), R.id.tv_bottom_bar_02);
        tap(controller.get(), R.id.tv_bottom_bar_03);
        tap(controller.get(), R.id.tv_bottom_bar_04);

        // recreate tears the activity down and rebuilds it, as a rotation does, and controller.get
        // then returns the new instance.
        controller.recreate();
        StarMainActivity planet = controller.get();
        RecyclerView members = list(fragment(planet, StarMainMemberFragment.class).getView());
        // The member tab's list, rebuilt with the activity, holds only the owner.
        waitFor("the members", () -> members.getAdapter().getItemCount() == 1);
        // The rebuilt screen comes back on the first tab, so the members list must not be shown.
        waitFor("the newest tab", () -> planet.tvBottomBar01.getCurrentTextColor() == planet.getResources().getColor(R.color.colorBottomBarSelected));
        assertFalse(members.isShown());
        tap(planet, R.id.tv_bottom_bar_03);
        RecyclerView activities = list(fragment(planet, StarMainRewardFragment.class).getView());
        waitFor("the activities", () -> activities.getAdapter().getItemCount() == 1);
        SwipeItemLayout row = (SwipeItemLayout) row(activities, "测试活动");
        swipe(activities, row);
        // In the rebuilt activities tab, the owner can still swipe the row open.
        assertTrue(row.isOpen());
    }
}
