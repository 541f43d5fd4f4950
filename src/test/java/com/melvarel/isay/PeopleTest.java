/*
 * Exercises another user's page and the social lists around it (fans, following, blacklist)
 * against the backend. Helpers open the feed author's page from the first video's avatar and find
 * a list row by its text. Another helper builds the string form of a backend edge, so a test can
 * check the Driver.kept sets after a follow or a blacklisting. Some tests set up users or edges
 * directly at the backend through WatchTest.call before opening a screen. The guest tests never
 * log in, and they check that screens send the user to LoginActivity.
 */
package com.melvarel.isay;

import static com.melvarel.isay.Driver.drag;
import static com.melvarel.isay.Driver.follow;
import static com.melvarel.isay.Driver.fragment;
import static com.melvarel.isay.Driver.launch;
import static com.melvarel.isay.Driver.loggedIn;
import static com.melvarel.isay.Driver.loginScreen;
import static com.melvarel.isay.Driver.next;
import static com.melvarel.isay.Driver.settle;
import static com.melvarel.isay.Driver.smsCode;
import static com.melvarel.isay.Driver.tap;
import static com.melvarel.isay.Driver.texts;
import static com.melvarel.isay.Driver.toastAfter;
import static com.melvarel.isay.Driver.waitFor;
import static com.melvarel.isay.WatchTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.BlacklistActivity;
import com.melvarel.isay.ui.activity.FansListActivity;
import com.melvarel.isay.ui.activity.FollowListActivity;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.activity.RankingListActivity;
import com.melvarel.isay.ui.activity.SetUpActivity;
import com.melvarel.isay.ui.dialog.BlackListDialog;
import com.melvarel.isay.ui.dialog.OtherMenuDialog;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.fragment.MeFragment;
import com.melvarel.isay.ui.fragment.VermicelliFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Another user's page, follow and unfollow, fans, following, the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /** The page of the author of the feed's first video (老周), opened from its avatar. */
    private static OthersHomepageActivity authorPage(MainActivitys home) {
        // The feed must have built its first item, the view with id 0, before its avatar can be
        // tapped.
        waitFor("the feed", () -> home.findViewById(0) != null);
        tap(home.findViewById(0).findViewById(R.id.player_civ_avatar));
        OthersHomepageActivity page = follow(home, OthersHomepageActivity.class);
        // The page counts as open once the author's nickname appears anywhere in its window.
        waitFor("the profile", () -> texts(page.getWindow().getDecorView()).contains("老周"));
        return page;
    }

    /** The row of the list that shows the text, once the list has drawn it. */
    private static View row(RecyclerView list, String text) {
        // A one-slot array lets the lambda hand the row out, because a lambda cannot assign a
        // local variable.
        View[] found = new View[1];
        waitFor("a row with " + text, () -> {
            // Only the rows that the list currently holds as children are searched, so a row must
            // be laid out to be found. The first match wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** How the backend keeps an edge (a follow, a blacklisting) from the user logged in to uid. */
    private static String edgeTo(int uid) {
        // This needs a stored LoginModel: with none, Hawk.get returns null and getUid throws.
        // Logged in as 10005 and aimed at 10003, it gives Edge[from=10005, to=10003].
        return "Edge[from=" + ((WXLoginModel) Hawk.get("LoginModel")).getUid() + ", to=" + uid + "]";
    }

    private static String text(View view, int id) {
        return view.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void anotherUsersPageShowsTheirProfileAndFourTabs() {
        OthersHomepageActivity page = authorPage(loggedIn("13900000101"));
        List<String> seen = texts(page.getWindow().getDecorView());
        assertTrue(seen.toString(), seen.containsAll(List.of("科技前沿", "科技爱好者", "我说ID:10003", "关注")));

        ViewGroup tabs = (ViewGroup) page.mTabLayout.getChildAt(0);
        String[] titles = {"我说", "观点", "回复", "喜欢"};
        // The author has no replies, so the third tab's list must reach exactly zero items.
        int[] counts = {2, 1, 0, 1};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], texts(tabs.getChildAt(i)).get(0));
            tap(tabs.getChildAt(i));
            RecyclerView list = page.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.recyclerview);
            int count = counts[i];
            waitFor(titles[i], () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        }
    }

    @Test
    public void theirPageRebuiltByTheSystemStillListsAndPlaysTheirVideos() {
        MainActivitys home = loggedIn("13900000108");
        waitFor("the feed", () -> home.findViewById(0) != null);
        tap(home.findViewById(0).findViewById(R.id.player_civ_avatar));
        // The intent that the avatar tap started is replayed into a controller, so that recreate
        // can tear the page down and rebuild it the way the system would.
        ActivityController<OthersHomepageActivity> controller = Robolectric.buildActivity(OthersHomepageActivity.class, next(home)).setup();
        controller.recreate();
        OthersHomepageActivity page = controller.get();
        tap(((ViewGroup) page.mTabLayout.getChildAt(0)).getChildAt(3));
        RecyclerView list = page.getSupportFragmentManager().getFragments().get(3).getView().findViewById(R.id.recyclerview);
        waitFor("their liked video", () -> list.getChildCount() > 0);

        tap(list.getChildAt(0));
        // After the rebuild, the liked video's intent must still carry the page user's id.
        assertEquals("10003", next(page).getStringExtra("otherId"));
    }

    @Test
    public void aGuestOnSomeonesPageIsSentToLogInWithNothingLeftLoading() {
        MainActivitys home = launch();
        loginScreen(home);
        // The login screen returned here is not used, and the rest of the test runs on home
        // without logging in.
        tap(PlanetTest.hub(home).getView().findViewById(R.id.tv2));
        RankingListActivity ranking = follow(home, RankingListActivity.class);
        // Tab 1 of the ranking holds the fans ranking fragment.
        tap(((ViewGroup) ranking.<ViewGroup>findViewById(R.id.tvtablayout).getChildAt(0)).getChildAt(1));
        View fans = fragment(ranking, VermicelliFragment.class).getView();
        waitFor("the fans ranking", () -> texts(fans).contains("NO.1"));
        tap(fans.findViewById(R.id.rl1));
        OthersHomepageActivity page = follow(ranking, OthersHomepageActivity.class);
        // A guest who opens the page must not be left with a progress dialog showing.
        assertFalse(ProgressDialog.isShowing());

        View refresh = page.findViewById(R.id.refreshLayout);
        for (int pull = 0; pull < 2; pull++) {
            // Clearing earlier started activities makes next return only the intent from this
            // pull, so the second pull is checked on its own.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            // A positive drag of half the refresh layout's height is a pull-down refresh.
            drag(refresh, refresh.getHeight() * 0.5f);
            assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
        }
    }

    @Test
    public void followAndUnfollowFromTheirPageMoveTheButtonAndTheCounts() {
        MainActivitys home = loggedIn("13900000102");
        tap(home, R.id.btn_bottom_bar_04);
        MeFragment me = fragment(home, MeFragment.class);
        // Waiting for my own nickname makes sure the profile fragment has loaded before its counts
        // are read later.
        waitFor("my profile", () -> texts(me.getView()).contains("用户0102"));
        tap(home, R.id.btn_bottom_bar_01);
        OthersHomepageActivity page = authorPage(home);
        // This is the fans count before following; for example, if it is 5, the reopened page must
        // show 6.
        int fans = Integer.parseInt(page.tv_fans.getText().toString());

        tap(page, R.id.tv_follows);
        waitFor("the follow", () -> "已关注".equals(page.tv_follows.getText().toString()));
        // After btn_left, the profile tab on home must show one follow.
        tap(page, R.id.btn_left);
        tap(home, R.id.btn_bottom_bar_04);
        waitFor("my follow count", () -> "1".equals(me.tv_follow.getText().toString()));
        tap(home, R.id.btn_bottom_bar_01);
        OthersHomepageActivity again = authorPage(home);
        waitFor("their fans count", () -> String.valueOf(fans + 1).equals(again.tv_fans.getText().toString()));
        assertEquals("已关注", again.tv_follows.getText().toString());

        tap(again, R.id.tv_follows);
        waitFor("the unfollow", () -> "关注".equals(again.tv_follows.getText().toString()));
        tap(again, R.id.btn_left);
        tap(home, R.id.btn_bottom_bar_04);
        waitFor("my follow count", () -> "0".equals(me.tv_follow.getText().toString()));
    }

    @Test
    public void fansListsMineAndAnothersWithTheirFollowButtons() {
        MainActivitys home = loggedIn("13800000001");
        tap(home, R.id.btn_bottom_bar_04);
        settle();
        tap(home, R.id.ll_fans);
        FansListActivity mine = follow(home, FansListActivity.class);
        assertEquals("粉丝列表", text(mine.getWindow().getDecorView(), R.id.title_text));
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        // Of my two fans, one is already followed back and the other is not.
        assertEquals("已关注", text(row(list, "阿雅"), R.id.tv_follow));
        View zhou = row(list, "老周");
        assertEquals("关注", text(zhou, R.id.tv_follow));

        tap(zhou.findViewById(R.id.tv_follow));
        // The row is looked up again on each check, because the list may rebind its views after
        // the change.
        waitFor("the follow back", () -> "已关注".equals(text(row(list, "老周"), R.id.tv_follow)));
        // The backend's kept follows set must gain the edge from me to uid 10003, and lose it
        // again after the unfollow.
        assertTrue(Driver.<Set<?>>kept("follows").toString().contains(edgeTo(10003)));
        tap(row(list, "老周").findViewById(R.id.tv_follow));
        waitFor("the unfollow", () -> "关注".equals(text(row(list, "老周"), R.id.tv_follow)));
        assertFalse(Driver.<Set<?>>kept("follows").toString().contains(edgeTo(10003)));

        // Tapping the row's body rather than its button opens that fan's page.
        tap(row(list, "阿雅").findViewById(R.id.ll));
        OthersHomepageActivity aya = follow(mine, OthersHomepageActivity.class);
        tap(aya, R.id.ll_fans);
        FansListActivity hers = follow(aya, FansListActivity.class);
        // The fan's own fans list must include the logged-in user, whose profile shows this name
        // in MeTest.
        row(hers.findViewById(R.id.recyclerview), "小林");
    }

    @Test
    public void followingListsMineAndAnothers() {
        MainActivitys home = loggedIn("13900000104");
        OthersHomepageActivity page = authorPage(home);
        tap(page, R.id.tv_follows);
        waitFor("the follow", () -> "已关注".equals(page.tv_follows.getText().toString()));
        tap(page, R.id.btn_left);
        tap(home, R.id.btn_bottom_bar_04);
        settle();

        tap(home, R.id.ll_follow);
        FollowListActivity mine = follow(home, FollowListActivity.class);
        assertEquals("关注", text(mine.getWindow().getDecorView(), R.id.title_text));
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        // After one follow, my following list holds exactly that one user.
        waitFor("one row", () -> list.getAdapter().getItemCount() == 1);
        View zhou = row(list, "老周");
        assertEquals("已关注", text(zhou, R.id.tv_follow));

        tap(zhou.findViewById(R.id.ll));
        OthersHomepageActivity his = follow(mine, OthersHomepageActivity.class);
        tap(his, R.id.ll_follow);
        FollowListActivity hisList = follow(his, FollowListActivity.class);
        // The author's following list is opened from his page and must draw a row with the given
        // name.
        row(hisList.findViewById(R.id.recyclerview), "小林");
    }

    /** Blacklists the user whose page is open, through its menu; the toast it shows. */
    private static String blacklist(OthersHomepageActivity page) {
        // The ll_quit entry of the page menu opens the blacklist confirmation.
        tap(page, R.id.iv_menu);
        tap(fragment(page, OtherMenuDialog.class).getView().findViewById(R.id.ll_quit));
        BlackListDialog dialog = fragment(page, BlackListDialog.class);
        assertTrue(texts(dialog.getView()).contains("确定将该用户加入黑名单吗？"));
        // Resetting first means the wait below sees only the toast that this tap causes.
        ShadowToast.reset();
        tap(dialog.getView().findViewById(R.id.tv_add));
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        settle();
        // After settling, the confirmation must be gone whatever the backend answered. The toast
        // text is returned so the caller can check it.
        assertFalse(dialog.isAdded());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void blacklistingFromTheirPageMenu() {
        MainActivitys home = loggedIn("13900000106");
        OthersHomepageActivity page = authorPage(home);

        assertEquals("加入黑名单成功", blacklist(page));

        // The backend's kept blacklist must hold the edge from me to 10003.
        assertTrue(Driver.<Set<?>>kept("blacklist").toString().contains(edgeTo(10003)));
    }

    @Test
    public void myBlacklistListsAndRemovesAUser() {
        MainActivitys home = loggedIn("13900000107");
        // The author is blacklisted through the UI first, so my blacklist has a row to show.
        blacklist(authorPage(home));
        tap(home, R.id.btn_bottom_bar_04);
        settle();
        tap(home, R.id.iv_fit);
        SetUpActivity settings = follow(home, SetUpActivity.class);

        tap(settings, R.id.ll_black_list);
        BlacklistActivity blacklist = follow(settings, BlacklistActivity.class);
        assertEquals("黑名单", text(blacklist.getWindow().getDecorView(), R.id.title_text));
        RecyclerView list = blacklist.findViewById(R.id.recyclerview);
        View zhou = row(list, "老周");
        assertTrue(texts(zhou).contains("科技爱好者"));

        tap(zhou.findViewById(R.id.tv_delete));
        // Both counts are waited on because the adapter can empty before the row's view leaves the
        // layout.
        waitFor("the row to go", () -> list.getAdapter().getItemCount() == 0 && list.getChildCount() == 0);
        assertFalse(Driver.<Set<?>>kept("blacklist").toString().contains(edgeTo(10003)));
    }

    /** Pulls up at the end of the screen's list, as a load-more. */
    private static void loadMore(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // Scrolling to the last item and settling lays out the end of the list, so the pull below
        // is a load-more rather than a refresh.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        View refresh = screen.findViewById(R.id.refreshLayout);
        // A negative drag of most of the layout's height is a pull-up.
        drag(refresh, -refresh.getHeight() * 0.8f);
        settle();
    }

    @Test
    public void myFollowingAndMyBlacklistLoadTheirSecondPage() throws IOException {
        MainActivitys home = loggedIn("13930000100");
        List<String> uids = new ArrayList<>();
        // i runs from 10 to 21, which gives twelve phones from 13930000110 to 13930000121. Each
        // one is registered, logged in and followed through the backend.
        for (int i = 10; i < 22; i++) {
            String phone = "139300001" + i;
            call("Login/phoneRegisterSendCode", "phone", phone);
            uids.add(call("Login/phoneLogin", "phone", phone, "code", smsCode(phone)).get("uid").getAsString());
            call("Follow/follow", "followUserId", uids.get(uids.size() - 1));
        }
        tap(home, R.id.btn_bottom_bar_04);
        settle();
        tap(home, R.id.ll_follow);
        FollowListActivity following = follow(home, FollowListActivity.class);
        RecyclerView list = following.findViewById(R.id.recyclerview);
        // The first page holds ten of the twelve users, so the second page should bring the other
        // two.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);
        // A load-more that fails is asked for again by the next one.
        WXLoginModel me = Hawk.get("LoginModel");
        String token = me.getToken();
        // The stored token is swapped for a dead one, so the next load-more fails with the
        // re-login toast. Restoring the token lets the load-more after that fetch the page, and
        // the list grows from 10 rows to 12.
        me.setToken("ended");
        Hawk.put("LoginModel", me);
        assertEquals("登录失效,请重新登录", toastAfter(() -> loadMore(following)));
        me.setToken(token);
        Hawk.put("LoginModel", me);
        loadMore(following);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 12);

        for (String uid : uids) {
            // All twelve users are blacklisted at the backend, so the blacklist also spans two
            // pages.
            call("BlackUser/pullBlackUser", "blackUserId", uid);
        }
        tap(home, R.id.iv_fit);
        SetUpActivity settings = follow(home, SetUpActivity.class);
        tap(settings, R.id.ll_black_list);
        BlacklistActivity blacklist = follow(settings, BlacklistActivity.class);
        RecyclerView blocked = blacklist.findViewById(R.id.recyclerview);
        waitFor("the first page", () -> blocked.getAdapter().getItemCount() == 10);
        loadMore(blacklist);
        waitFor("the second page", () -> blocked.getAdapter().getItemCount() == 12);
    }

    @Test
    public void withoutALoginListsLeaveNoDialogAndTheirPageMenuStillBlacklists() {
        for (Class<? extends Activity> type : List.of(FollowListActivity.class, FansListActivity.class)) {
            // Each list screen is built directly without logging in first, and it must at once
            // start LoginActivity.
            Activity screen = Robolectric.buildActivity(type).setup().get();
            assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // If there is a latest dialog, it must not be showing.
            assertFalse(dialog != null && dialog.isShowing());
        }
        // Their page's profile never arrives without a login; blacklisting from its menu still opens.
        OthersHomepageActivity page = Robolectric.buildActivity(OthersHomepageActivity.class,
                new Intent().putExtra("uid", "10003")).setup().get();
        tap(page, R.id.iv_menu);
        tap(fragment(page, OtherMenuDialog.class).getView().findViewById(R.id.ll_quit));
        assertTrue(fragment(page, BlackListDialog.class).isAdded());
    }
}
