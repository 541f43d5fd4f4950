/*
 * Robolectric tests of the search screen and its three tabs (星球, 用户, 新闻), of the headlines
 * fragment and of the message tab (likes, comments, notices), run against a backend over HTTP.
 * searchScreen and messages log a user in and open a screen. search types a keyword, submits,
 * checks the tab titles, selects a tab and returns that tab's page view. signUp and call seed
 * users and planets straight through the backend. Several tests seed eleven of something so a list
 * passes its first page of 10 and loading more can be checked. drag, pullUp and pullClosesAgain
 * fake touch gestures on refresh layouts.
 */
package com.melvarel.isay;

import static com.melvarel.isay.Driver.drag;
import static com.melvarel.isay.Driver.follow;
import static com.melvarel.isay.Driver.fragment;
import static com.melvarel.isay.Driver.loggedIn;
import static com.melvarel.isay.Driver.settle;
import static com.melvarel.isay.Driver.smsCode;
import static com.melvarel.isay.Driver.tap;
import static com.melvarel.isay.Driver.texts;
import static com.melvarel.isay.Driver.type;
import static com.melvarel.isay.Driver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvarel.isay.ui.activity.CommentActivity;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;
import com.melvarel.isay.ui.activity.NoticeActivity;
import com.melvarel.isay.ui.activity.SearchActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.activity.ZanActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.fragment.DopeFragment;
import com.melvarel.isay.ui.fragment.MainFragment;
import com.melvarel.isay.ui.fragment.NewsFragment;
import com.melvarel.isay.ui.fragment.NewsFragment1;
import com.melvarel.isay.ui.fragment.SearchMeFragment;
import com.melvarel.isay.ui.fragment.SearchNewsFragment;
import com.melvarel.isay.ui.fragment.SearchStarFragment;
import com.melvarel.isay.xiaoshipin.TCVideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Search, the headlines (头条), the message tab (赞, 评论, notices). */
@RunWith(RobolectricTestRunner.class)
public class SearchNewsMessageTest {

    @Test
    public void searchFindsPlanetsUsersAndNewsAndFollowsAPlanet() {
        // Submitting before any keyword is typed must toast 请输入搜索内容 instead of searching.
        SearchActivity search = searchScreen("13500001704");
        tap(search, R.id.tv_search);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        View planets = search("摄影", search, 0, SearchStarFragment.class);
        waitFor("the planet", () -> texts(planets).containsAll(List.of("摄影星球", "分享你镜头下的世界", "关注")));
        RecyclerView list = planets.findViewById(R.id.recyclerview);
        // Follows from the list row first; both the list and the planet's own page must then show
        // 已关注.
        tap(list.getChildAt(0).findViewById(R.id.tv_follow));
        waitFor("the follow", () -> texts(planets).contains("已关注"));
        tap(list.getChildAt(0));
        StarMainActivity planet = follow(search, StarMainActivity.class);
        waitFor("the planet's page", () -> texts(planet.getWindow().getDecorView()).containsAll(List.of("摄影星球", "已关注")));

        View users = search("我说", search, 1, SearchMeFragment.class);
        waitFor("the user", () -> texts(users).containsAll(List.of("我说头条", "每日新闻精选")));
        View news = search("地铁", search, 2, SearchNewsFragment.class);
        waitFor("the news", () -> texts(news).containsAll(List.of("城市地铁新线今日开通", "来源：我说头条")));
    }

    @Test
    public void aNewKeywordAfterLoadingMoreShowsOnlyItsResults() throws Exception {
        SearchActivity search = searchScreen("13500001705");
        // Eleven new users, 13500001711 to 13500001721, so the 用户 search returns more than the
        // first page of 10.
        for (int i = 11; i <= 21; i++) {
            signUp("135000017" + i);
        }
        View users = search("用户", search, 1, SearchMeFragment.class);
        RecyclerView list = users.findViewById(R.id.recyclerview);
        waitFor("a first page", () -> list.getAdapter().getItemCount() == 10);
        // Row 9 is the last of the first page; the list has to be at its end for the pull up to
        // load more.
        list.scrollToPosition(9);
        settle();
        pullUp(users.findViewById(R.id.refreshLayout));
        waitFor("the next page", () -> list.getAdapter().getItemCount() > 10);

        search("我说", search, 1, SearchMeFragment.class);
        // The new keyword must replace the loaded pages, not add to them: one row, the 我说头条 user.
        waitFor("the new results", () -> list.getAdapter().getItemCount() == 1 && texts(users).contains("我说头条"));
        search("用户", search, 1, SearchMeFragment.class);
        // Searching 用户 again must show a row for a 用户 user, without the 每日新闻精选 sign left over from
        // the 我说头条 row.
        waitFor("a user with no sign on top", () -> texts(list.getChildAt(0)).get(0).startsWith("用户"));
        assertFalse(texts(list.getChildAt(0)).contains("每日新闻精选"));
    }

    @Test
    public void backFromAPlanetAfterLoadingMoreShowsNoPlanetTwice() throws Exception {
        SearchActivity search = searchScreen("13500001708");
        for (int i = 31; i <= 41; i++) {
            JsonObject me = signUp("135000017" + i);
            // Each new user creates a planet 环游31 to 环游41 with their own uid and token; the name
            // is URL-encoded because it goes into the query string.
            call("Planets/createPlanets?uid=" + me.get("uid").getAsString() + "&token=" + me.get("token").getAsString()
                    + "&name=" + URLEncoder.encode("环游" + i, "UTF-8"));
        }
        View planets = search("环游", search, 0, SearchStarFragment.class);
        RecyclerView list = planets.findViewById(R.id.recyclerview);
        waitFor("a first page", () -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(9);
        settle();
        pullUp(planets.findViewById(R.id.refreshLayout));
        // Eleven planets make a first page of 10 plus a second page of 1, so the count is exactly
        // 11.
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 11);

        tap(list.getChildAt(list.getChildCount() - 1));
        // Answers the planet screen's intent with RESULT_CANCELED, as a back press would; the list
        // must go back to 10, which shows it reloaded the first page rather than adding rows to
        // the 11 shown.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        waitFor("the first page again", () -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void searchResultsStayWhenTheScreenIsRecreated() {
        loggedIn("13500001709");
        // setup runs the screen through to resumed; recreate gives a new instance, and searching
        // on it must still fill the user tab.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        search("我说", screen.get(), 1, SearchMeFragment.class);
        View users = search("我说", screen.recreate().get(), 1, SearchMeFragment.class);
        waitFor("the user", () -> texts(users).contains("我说头条"));
    }

    @Test
    public void searchAndLikesLoggedOutLeaveNoLoadingDialog() {
        // No user is logged in here, so the search must send to LoginActivity and leave no loading
        // dialog.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search("我说", search, 0, SearchStarFragment.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ProgressDialog.isShowing());
        // Back from the login screen without logging in: a pull on each tab sends to log in again and closes.
        for (Class<? extends Fragment> page : List.of(SearchStarFragment.class, SearchMeFragment.class, SearchNewsFragment.class)) {
            pullClosesAgain(fragment(search, page).getView().findViewById(R.id.refreshLayout));
        }
        ZanActivity likes = Robolectric.buildActivity(ZanActivity.class).setup().get();
        assertFalse(ProgressDialog.isShowing());
        pullClosesAgain(likes.findViewById(R.id.refreshLayout));
    }

    private static void pullClosesAgain(View refresh) {
        // Drags down by 80% of the layout's height; a scrollY of 0 after settling means the layout
        // closed again instead of staying open on a refresh.
        drag(refresh, refresh.getHeight() * 0.8f);
        settle();
        assertEquals(0, refresh.getScrollY());
    }

    @Test
    public void headlinesByCategoryOpenAViewpointVideo() throws Exception {
        MainActivitys home = loggedIn("13500001706");
        MainFragment main = fragment(home, MainFragment.class);
        // Child 0 of mTabLayout2 is its tab strip; its third button opens the headlines.
        tap(((ViewGroup) main.mTabLayout2.getChildAt(0)).getChildAt(2));
        NewsFragment news = fragment(home, NewsFragment.class);
        // The category titles must match exactly and in this order.
        waitFor("the categories", () -> texts(news.mTabLayout).equals(List.of("热点", "科技", "娱乐", "体育")));
        waitFor("the 热点 news", () -> texts(news.mViewPager).contains("城市地铁新线今日开通"));
        selectTab(news.mTabLayout, 1);
        waitFor("the 科技 news", () -> texts(news.mViewPager).contains("新一代芯片发布，性能提升三成"));
        // Selected through the TabLayout, without a tap, so the list's page is still empty when
        // the drag below reaches it.
        news.mTabLayout.getTabAt(2).select();
        // A drag on the list before its first page arrives.
        drag(news.getChildFragmentManager().getFragments().get(2).getView().findViewById(R.id.recyclerview), -300);
        waitFor("the 娱乐 news", () -> texts(news.mViewPager).contains("暑期档电影票房创新高"));
        selectTab(news.mTabLayout, 0);

        // Back on tab 0, the first NewsFragment1 among the child fragments is the 热点 page.
        View hot = news.getChildFragmentManager().getFragments().stream().filter(page -> page instanceof NewsFragment1).findFirst().get().getView();
        tap(hot.findViewById(R.id.rl1));
        Intent intent = shadowOf(home).peekNextStartedActivity();
        // The player is started with a list of TCVideoInfo, a play URL and an author's name; each
        // is checked against the first viewpoint of the backend's first 热点 headline.
        TCVideoInfo opened = ((ArrayList<TCVideoInfo>) intent.getSerializableExtra("txlive_info_list")).get(0);
        JsonObject viewpoint = call("News/index?newsCateId=1&listRows=10&page=1").getAsJsonArray("list").get(0)
                .getAsJsonObject().getAsJsonArray("viewpoint").get(0).getAsJsonObject();
        assertEquals(2, opened.type);
        assertEquals(viewpoint.get("viewpointId").getAsString(), opened.videoId);
        assertEquals(viewpoint.get("videoUrl").getAsString(), intent.getStringExtra("play_url"));
        String author = viewpoint.get("nickname").getAsString();
        assertEquals(author, intent.getStringExtra("pusher_name"));
        NewTCVodPlayerActivity player = follow(home, NewTCVodPlayerActivity.class);
        waitFor("the viewpoint's author", () -> texts(player.getWindow().getDecorView()).contains(author));
    }

    @Test
    public void aRefreshedHeadlineShowsOnlyTheViewpointsLeft() throws Exception {
        MainActivitys home = loggedIn("13500001708");
        // Adds a viewpoint to the first 热点 headline, so its row shows a second viewpoint slot,
        // rl2.
        String hot = call("News/index?newsCateId=1&listRows=10&page=1").getAsJsonArray("list").get(0).getAsJsonObject().get("videoId").getAsString();
        String mine = WatchTest.call("Viewpoint/publish", "nid", hot, "videoUrl", PublishTest.VIDEO,
                "videoCoverUrl", "http://cos.example/files/seed/cover1.png").get("videoId").getAsString();
        tap(((ViewGroup) fragment(home, MainFragment.class).mTabLayout2.getChildAt(0)).getChildAt(2));
        NewsFragment news = fragment(home, NewsFragment.class);
        waitFor("the 热点 news", () -> texts(news.mViewPager).contains("城市地铁新线今日开通"));
        View page = news.getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        waitFor("two viewpoints", () -> list.getChildAt(0).findViewById(R.id.rl2).isShown());

        WatchTest.call("Viewpoint/delete", "videoId", mine);
        // After the viewpoint is deleted on the backend, a pull down by half the page's height
        // refreshes the list; the row must then show rl2_no_data in place of rl2.
        drag(page.findViewById(R.id.refreshLayout), page.getHeight() * 0.5f);
        waitFor("one viewpoint", () -> list.getChildAt(0).findViewById(R.id.rl2_no_data).isShown()
                && !list.getChildAt(0).findViewById(R.id.rl2).isShown());
    }

    /** The headlines on a screen of their own: left before their categories arrive, then recreated. */
    @Test
    public void headlinesOutliveTheirScreen() {
        loggedIn("13500001709");
        // A bare FragmentActivity hosts the fragment, so the headlines are tested outside
        // MainActivitys.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager manager = host.get().getSupportFragmentManager();
        NewsFragment left = new NewsFragment();
        manager.beginTransaction().add(android.R.id.content, left).commitNow();
        // Removed right after it is added, before its categories can arrive; after settling, no
        // progress dialog may be left showing.
        manager.beginTransaction().remove(left).commitNow();
        settle();
        assertFalse(ProgressDialog.isShowing());

        manager.beginTransaction().add(android.R.id.content, new NewsFragment()).commitNow();
        waitFor("the 热点 news", () -> texts(host.get().getWindow().getDecorView()).contains("城市地铁新线今日开通"));
        // After recreate, the news must show again on the new host instance.
        host.recreate();
        waitFor("the 热点 news again", () -> texts(host.get().getWindow().getDecorView()).contains("城市地铁新线今日开通"));
    }

    @Test
    public void likesShowWhoLikedMyVideos() {
        // The 13800000001 user has seeded likes from 老周 and 阿雅 and seeded answers to their videos.
        ZanActivity zan = follow(messages("13800000001", R.id.tv_zan), ZanActivity.class);
        waitFor("the likes", () -> texts(zan.getWindow().getDecorView()).containsAll(List.of("赞", "老周", "阿雅", "赞了你的视频")));
    }

    @Test
    public void commentsShowTheAnswersToMyVideos() {
        CommentActivity comments = follow(messages("13800000001", R.id.tv_comment), CommentActivity.class);
        waitFor("the answers", () -> texts(comments.getWindow().getDecorView())
                .containsAll(List.of("评论", "阿雅", "我这边也是晴天", "老周", "阴天，想去海边")));
    }

    @Test
    public void commentsWithoutLoginLeaveNoSpinnerTurning() {
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class).setup().get();
        assertFalse(ProgressDialog.isShowing());
        View refresh = comments.findViewById(R.id.refreshLayout);
        drag(refresh, refresh.getHeight() * 0.8f);
        settle();
        assertEquals(0, refresh.getScrollY());
    }

    @Test
    public void noticesListAndOpen() {
        // An id of 0 makes messages tap nothing, leaving the notices list as it opens.
        MainActivitys home = messages("13500001707", 0);
        View tab = fragment(home, DopeFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.recyclerview);
        String welcome = "欢迎来到我说！在这里用视频提问、回答和交流。";
        waitFor("the welcome notice", () -> list.getAdapter().getItemCount() == 1 && texts(tab).contains(welcome));
        // The row's second text is its time, which the notice screen must repeat between its title
        // and the notice text.
        String time = texts(list.getChildAt(0)).get(1);

        tap(list.getChildAt(0));
        NoticeActivity notice = follow(home, NoticeActivity.class);
        assertEquals(List.of("返回", "通知", time, welcome), texts(notice.getWindow().getDecorView()));
    }

    /** The search screen, reached from the planets tab, with the user of the phone logged in. */
    private static SearchActivity searchScreen(String phone) {
        MainActivitys home = loggedIn(phone);
        tap(home, R.id.btn_bottom_bar_02);
        settle();
        tap(home, R.id.iv_search);
        return follow(home, SearchActivity.class);
    }

    /** Searches for the keyword and selects the tab; the tab's page. */
    private static View search(String keyword, SearchActivity search, int tab, Class<? extends Fragment> page) {
        type(search, R.id.et_search, keyword);
        tap(search, R.id.tv_search);
        TabLayout tabs = search.findViewById(R.id.tvtablayout);
        assertEquals(List.of("星球", "用户", "新闻"), texts(tabs));
        selectTab(tabs, tab);
        return fragment(search, page).getView();
    }

    private static void selectTab(TabLayout tabs, int position) {
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(position));
        settle();
    }

    /** The message tab of the phone's user; taps the view of the given id on it, if any. */
    private static MainActivitys messages(String phone, int id) {
        MainActivitys home = loggedIn(phone);
        tap(home, R.id.btn_bottom_bar_03);
        settle();
        // Android resource ids are never 0, so 0 safely means no view to tap.
        if (id != 0) {
            tap(fragment(home, DopeFragment.class).getView().findViewById(id));
        }
        return home;
    }

    /** A new user, made as the phone login makes one; its uid and token. */
    private static JsonObject signUp(String phone) throws Exception {
        // Asks the backend to send a code, then logs in with the code smsCode gives for the phone;
        // the login answer's body carries the uid and token.
        call("Login/phoneRegisterSendCode?phone=" + phone);
        return call("Login/phoneLogin?phone=" + phone + "&code=" + smsCode(phone));
    }

    /** The body of the backend's answer to the route. */
    private static JsonObject call(String route) throws Exception {
        // A plain GET on the route; the whole answer is the failure message when the header's
        // status is not success.
        try (InputStream in = new URL("https://api.example/index/" + route).openStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(answer.toString(), "success", answer.getAsJsonObject("header").get("status").getAsString());
            // Only a body that is a JSON object is returned; any other body gives null.
            return answer.get("body").isJsonObject() ? answer.getAsJsonObject("body") : null;
        }
    }

    /** A pull up on the refresh layout, from near its bottom to near its top. */
    private static void pullUp(View layout) {
        // The gesture starts at 90% of the height and moves up in ten steps 10 ms apart to bottom
        // × (1 − i/12); with a height of 1000 that is 900, then 825, 750 and so on to 150, where
        // it is released.
        float x = layout.getWidth() / 2f;
        float bottom = layout.getHeight() * 0.9f;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x, bottom * (1 - i / 12f), 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, x, bottom / 6, 0));
        settle();
    }
}
