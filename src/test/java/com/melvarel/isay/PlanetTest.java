/*
 * Robolectric tests that drive the app's planet screens by taps and drags and check what they
 * show. Server state is seeded and checked by form posts that bypass the app. The hub, page, list
 * and row helpers find views: hub opens the planets tab, page and list reach a pager page's list,
 * and row scrolls a list until a row shows a text. call, body and signed make requests: signed
 * adds the logged-in user's uid and token, which Hawk holds under "LoginModel". held keeps a block
 * inside a lock on the backend's static store, and field reads private static fields by
 * reflection.
 */
package com.melvarel.isay;

import static com.melvarel.isay.Driver.drag;
import static com.melvarel.isay.Driver.follow;
import static com.melvarel.isay.Driver.fragment;
import static com.melvarel.isay.Driver.loggedIn;
import static com.melvarel.isay.Driver.next;
import static com.melvarel.isay.Driver.settle;
import static com.melvarel.isay.Driver.tap;
import static com.melvarel.isay.Driver.texts;
import static com.melvarel.isay.Driver.toastAfter;
import static com.melvarel.isay.Driver.waitFor;
import static com.melvarel.isay.PlanetOwnerTest.account;
import static com.melvarel.isay.PlanetOwnerTest.planet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornelio.mncommonlibrary.http.OkhttpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.FollowStarActivity;
import com.melvarel.isay.ui.activity.RankingListActivity;
import com.melvarel.isay.ui.activity.SearchActivity;
import com.melvarel.isay.ui.activity.StarActivityDetailsActivity;
import com.melvarel.isay.ui.activity.StarClassifyActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.dialog.AddStarDialog;
import com.melvarel.isay.ui.dialog.StarMainMenuDialog2;
import com.melvarel.isay.ui.fragment.HeatListFragment;
import com.melvarel.isay.ui.fragment.StarFragment;
import com.melvarel.isay.ui.fragment.StarMainHottestFragment;
import com.melvarel.isay.ui.fragment.StarMainMemberFragment;
import com.melvarel.isay.ui.fragment.StarMainRewardFragment;
import com.melvarel.isay.ui.fragment.VermicelliFragment;
import com.melvarel.isay.xiaoshipin.TCVodPlayerActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import backend.BackendServer;

/** The planets hub, rankings, a planet's home page, following and joining planets. */
@RunWith(RobolectricTestRunner.class)
public class PlanetTest {
    static {
        // Class.forName initializes Driver here, when this class is loaded. Static imports alone
        // only initialize Driver when one of its members is first used.
        try {
            // Driver starts the backend and reads what it prints (the SMS codes) before any call.
            Class.forName(Driver.class.getName());
        } catch (ClassNotFoundException e) {
            // A static initializer cannot throw the checked ClassNotFoundException, so it is
            // wrapped in an error that fails the loading of this class.
            throw new AssertionError(e);
        }
    }

    /** The planets tab of the home. */
    static StarFragment hub(MainActivitys home) {
        // settle runs between the tap and the lookup so that the tab switch has had time to attach
        // StarFragment before fragment() searches for it.
        tap(home, R.id.btn_bottom_bar_02);
        settle();
        return fragment(home, StarFragment.class);
    }

    /** The view of the hub's page (0 我的星球, 2 发现). */
    static View page(StarFragment hub, int position) {
        // The fragment comes from the adapter's getItem at the position. getView is null until
        // that fragment has created its view, so callers tap the page's tab first.
        return ((FragmentStatePagerAdapter) hub.mViewPager.getAdapter()).getItem(position).getView();
    }

    /** The list's row that shows the text, scrolled to; fails when no row does. */
    static View row(RecyclerView list, String text) {
        // Every adapter position is scrolled to in turn, and the main looper is idled so
        // RecyclerView lays the rows out. Only the attached children are then read, because rows
        // off screen have no views. The match is an exact element of texts(), not a substring, and
        // the first matching child wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) {
                if (texts(list.getChildAt(c)).contains(text)) {
                    return list.getChildAt(c);
                }
            }
        }
        // The message shows the texts of the children that are attached after the last scroll.
        // This is the end of the list, not the whole adapter.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static RecyclerView list(View page) {
        // findViewById returns the first view with this id in a depth-first search, or null when
        // the page has none.
        return page.findViewById(R.id.recyclerview);
    }

    static List<String> screen(Activity activity) {
        // Text is collected from the whole decor view, so titles, tabs and bars count as well as
        // the content area.
        return texts(activity.getWindow().getDecorView());
    }

    static void waitForText(Activity activity, String... shown) {
        // The description is the list's toString, for example "[摄影星球, 加入]". All strings must be
        // present, in any order and in any views.
        waitFor(List.of(shown).toString(), () -> screen(activity).containsAll(List.of(shown)));
    }

    /** A call to the stand-in backend as the app makes it (a form post); its header and body. */
    static JsonObject call(String route, String... params) {
        // params are read in key/value pairs, so ("phone", p) adds one field. An odd count throws
        // ArrayIndexOutOfBoundsException on params[i + 1].
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url("https://api.example/index/" + route).post(form.build()).build();
        // A new OkHttpClient serves each call, separate from the app's static OkhttpUtils client.
        // Cancelling the app's dispatcher therefore leaves these calls alone. execute blocks the
        // test thread until the reply, and try-with-resources closes it.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // A network failure becomes an error. A reply that is not a JSON object fails in
            // JsonParser or in getAsJsonObject.
            throw new AssertionError(e);
        }
    }

    /** The body of a call the backend must answer with success. */
    static JsonObject body(String route, String... params) {
        JsonObject json = call(route, params);
        // The whole reply is the assertion message, so a refused call shows the backend's own
        // error text.
        assertEquals(json.toString(), "success", json.getAsJsonObject("header").get("status").getAsString());
        return json.getAsJsonObject("body");
    }

    /** The params that sign a call as the user the app has logged in, followed by the others. */
    static String[] signed(String... params) {
        // This fails with a NullPointerException when nothing is stored under "LoginModel".
        // List.of also throws if the uid or the token is null. For example, signed("planetsId",
        // "7") gives uid, <uid>, token, <token>, planetsId, 7.
        WXLoginModel login = Hawk.get("LoginModel");
        List<String> all = new ArrayList<>(List.of("uid", login.getUid(), "token", login.getToken()));
        all.addAll(List.of(params));
        return all.toArray(new String[0]);
    }

    /** The screen opened with the extra, as a link of the app opens it. */
    static <T extends Activity> T open(Class<T> type, String name, String value) {
        // Robolectric's setup() takes the activity through create, start, resume and visible, so
        // its first requests have been sent when this returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(name, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The planet home the user reaches from the 发现 page by the planet's name. */
    static StarMainActivity discover(MainActivitys home, StarFragment hub, String name) {
        // tv3 is the hub's tab for page 2. Tapping it first makes page(hub, 2) return a created
        // view.
        tap(hub.tv3);
        RecyclerView list = list(page(hub, 2));
        // The wait is for more than one item, so the list must have filled from its reply.
        waitFor("the recommended planets", () -> list.getAdapter().getItemCount() > 1);
        tap(row(list, name));
        StarMainActivity planet = follow(home, StarMainActivity.class);
        // Waiting for the name means the planet home has shown its details reply, not just been
        // created.
        waitForText(planet, name);
        return planet;
    }

    @Test
    public void hubShowsMyPlanetPageDiscoverWithBannerAndSearch() {
        MainActivitys home = loggedIn("13916000001");
        StarFragment hub = hub(home);
        // Labels of the hub header, its three tabs and the entries of the 我的星球 page are all
        // checked on the hub's root view.
        assertTrue(texts(hub.getView()).containsAll(List.of("我的星球", "排行榜", "发现", "搜索", "关注的星球", "星球分类", "创建星球")));

        tap(hub.tv3);
        View discover = page(hub, 2);
        RecyclerView list = list(discover);
        // At least four items must arrive before the banner and the selected-tab colour are
        // checked.
        waitFor("the recommended planets", () -> list.getAdapter().getItemCount() >= 4);
        assertTrue(texts(list).contains("摄影星球"));
        // The banner view is a ViewGroup whose first child is the ViewPager. Its adapter stays
        // null until the banner has been given its images, hence the null check.
        ViewPager banner = (ViewPager) discover.<ViewGroup>findViewById(R.id.banner).getChildAt(0);
        waitFor("the banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
        assertEquals(home.getResources().getColor(R.color.colorBottomBarSelected), hub.tv3.getCurrentTextColor());

        tap(hub.getView().findViewById(R.id.iv_search));
        // next() gives the started intent, so only the target class is checked and SearchActivity
        // is never built.
        assertEquals(SearchActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void rankingsShowPlanetHeatAndFans() {
        MainActivitys home = loggedIn("13916000002");
        StarFragment hub = hub(home);
        tap(hub.getView().findViewById(R.id.tv2));
        RankingListActivity ranking = follow(home, RankingListActivity.class);

        View heat = fragment(ranking, HeatListFragment.class).getView();
        waitFor("the heat ranking", () -> texts(heat).containsAll(List.of("NO.1", "摄影星球")));
        // findViewById picks the first rl1 in the heat page's view tree.
        tap(heat.findViewById(R.id.rl1));
        StarMainActivity planet = follow(ranking, StarMainActivity.class);
        waitForText(planet, "摄影星球");

        // The tab layout's first child holds the tabs, and child 1 is the second tab, which shows
        // VermicelliFragment.
        tap(((ViewGroup) ranking.<ViewGroup>findViewById(R.id.tvtablayout).getChildAt(0)).getChildAt(1));
        View fans = fragment(ranking, VermicelliFragment.class).getView();
        waitFor("the fans ranking", () -> texts(fans).containsAll(List.of("NO.1", "小林")));
    }

    @Test
    public void rankingsLoadTheirNextPagesAfterAFailedTry() {
        // Eight accounts are seeded, with i from 21 to 28. Each one asks for a code, logs in with
        // the code Driver read, and creates a planet named 热度 plus i, so the rankings have a
        // second page to load.
        for (int i = 21; i <= 28; i++) {
            String phone = "139160005" + i;
            body("Login/phoneRegisterSendCode", "phone", phone);
            JsonObject me = body("Login/phoneLogin", "phone", phone, "code", Driver.smsCode(phone));
            body("Planets/createPlanets", "uid", me.get("uid").getAsString(), "token", me.get("token").getAsString(), "name", "热度" + i);
        }
        // The ranking screen is built directly, without a logged-in home.
        RankingListActivity ranking = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        View heat = fragment(ranking, HeatListFragment.class).getView();
        // The adapter can be null before the first reply, so it is checked before its count.
        waitFor("the heat ranking", () -> list(heat).getAdapter() != null && list(heat).getAdapter().getItemCount() == 8);
        loadMoreAfterAFailedTry(heat);
        lastRowShowsPageTwo(heat, "Rank/planets", "name");

        tap(((ViewGroup) ranking.<ViewGroup>findViewById(R.id.tvtablayout).getChildAt(0)).getChildAt(1));
        View fans = fragment(ranking, VermicelliFragment.class).getView();
        waitFor("the fans ranking", () -> list(fans).getAdapter() != null && list(fans).getAdapter().getItemCount() == 8);
        loadMoreAfterAFailedTry(fans);
        lastRowShowsPageTwo(fans, "Rank/fans", "nickname");
    }

    @Test
    public void rankingsLeftBeforeTheirRepliesShowNoError() {
        ActivityController<RankingListActivity> ranking = Robolectric.buildActivity(RankingListActivity.class);
        // Inside held the backend cannot answer. The screen is created, switched to the fans tab
        // and destroyed while both replies are still pending.
        held(() -> {
            ranking.setup();
            tap(((ViewGroup) ranking.get().<ViewGroup>findViewById(R.id.tvtablayout).getChildAt(0)).getChildAt(1));
            ranking.pause().stop().destroy();
        });
        // After the lock is released, the held replies arrive at the destroyed screen. No toast
        // may result.
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** A load-more on the ranking page that the network drops, then one that goes through. */
    static void loadMoreAfterAFailedTry(View page) {
        // While replies are held, the pull-up request waits at the backend. cancelAll on the app's
        // static OkhttpUtils client then cancels it in flight. Without held, the reply could
        // arrive before the cancel.
        held(() -> {
            pullUp(page);
            ((OkHttpClient) field(OkhttpUtils.class, "client")).dispatcher().cancelAll();
        });
        // The failure toast is the sign that the app saw the cancelled call as an error.
        waitFor("the failure", () -> "网络连接失败,请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts makes later toast checks see only new ones.
        ShadowToast.reset();
        // The second pull-up is not held, so it loads the next page.
        pullUp(page);
    }

    /** A pull up at the end of the ranking page's list, to load more. */
    static void pullUp(View page) {
        // The list is first scrolled to its last item and laid out, so the drag that follows
        // starts at the list's end.
        list(page).scrollToPosition(list(page).getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The negative distance, 80% of the page height, drags upward. The refresh tests use a
        // positive distance instead.
        drag(page, -page.getHeight() * 0.8f);
    }

    /** The ranking page's rows end with the second page's last entry, at its rank. */
    static void lastRowShowsPageTwo(View page, String route, String name) {
        // The second page is fetched from the backend with ten rows per page, the same paging the
        // rank arithmetic below relies on.
        JsonArray next = body(route, "listRows", "10", "page", "2").getAsJsonArray("list");
        RecyclerView list = list(page);
        // The first page of ten entries fills eight rows, so the list starts at rank 3. If next
        // has 3 entries, the list holds 11 items, the last one is at position 10, and its first
        // two texts are "13" and that entry's name.
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 8 + next.size());
        list.scrollToPosition(7 + next.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(String.valueOf(10 + next.size()), next.get(next.size() - 1).getAsJsonObject().get(name).getAsString()),
                texts(list.findViewHolderForAdapterPosition(7 + next.size()).itemView).subList(0, 2));
    }

    /** Runs the action while the backend holds back its answers (they wait for its store). */
    static void held(Runnable action) {
        // Backend handlers lock the same store object, so nothing is answered until action
        // returns. The action must not wait for a reply, or it never ends.
        synchronized (field(BackendServer.class, "store")) {
            action.run();
        }
    }

    static Object field(Class<?> type, String name) {
        try {
            // getDeclaredField finds only fields declared on the type itself, not inherited ones.
            // get(null) works only for static fields. An instance field throws a
            // NullPointerException, which is not caught here.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void planetHomeShowsNewestHottestActivitiesAndMembers() {
        MainActivitys home = loggedIn("13916000003");
        StarMainActivity planet = discover(home, hub(home), "摄影星球");
        waitForText(planet, "分享你镜头下的世界", "加入", "关注", "最新", "最热", "悬赏", "成员");
        // The member and fan counts vary between runs, so only their prefixes are checked.
        assertTrue(screen(planet).stream().anyMatch(t -> t.startsWith("人员：")));
        assertTrue(screen(planet).stream().anyMatch(t -> t.startsWith("粉丝：")));
        View frame = planet.findViewById(R.id.frame_content);
        // frame_content shows the first bottom tab when the home opens, without a tap.
        waitFor("the newest posts", () -> texts(frame).contains("清晨的海边，你们那里天气怎么样？"));

        tap(planet, R.id.tv_bottom_bar_02);
        View hottest = fragment(planet, StarMainHottestFragment.class).getView();
        waitFor("the hottest posts", () -> texts(hottest).contains("清晨的海边，你们那里天气怎么样？"));
        tap(planet, R.id.tv_bottom_bar_03);
        View activities = fragment(planet, StarMainRewardFragment.class).getView();
        // Bottom tabs 02, 03 and 04 each attach their own fragment. Each fragment's view is read
        // after its tab is tapped.
        waitFor("the activities", () -> texts(activities).containsAll(List.of("摄影挑战：拍一张日落", "100积分", "截止时间：2030-12-31")));
        tap(planet, R.id.tv_bottom_bar_04);
        View members = fragment(planet, StarMainMemberFragment.class).getView();
        waitFor("the members", () -> texts(members).containsAll(List.of("小林", "阿雅")));
        assertEquals(planet.getResources().getColor(R.color.colorBottomBarSelected), planet.tvBottomBar04.getCurrentTextColor());
    }

    @Test
    public void followAndUnfollowOnAPlanetHome() {
        MainActivitys home = loggedIn("13916000004");
        StarMainActivity planet = discover(home, hub(home), "民谣角落");
        TextView button = planet.findViewById(R.id.tv_follow);
        // getText is a CharSequence, so contentEquals compares it with the label.
        waitFor("the follow state", () -> "关注".contentEquals(button.getText()));

        tap(button);
        waitFor("followed", () -> "已关注".contentEquals(button.getText()));
        // The backend is asked directly, so the check holds whatever the button shows.
        assertTrue(body("FollowForPlanets/judgeUidIsFollowPlanetsId", signed("planetsId", planet.planetId)).get("isFollow").getAsBoolean());

        tap(button);
        waitFor("unfollowed", () -> "关注".contentEquals(button.getText()));
        assertFalse(body("FollowForPlanets/judgeUidIsFollowPlanetsId", signed("planetsId", planet.planetId)).get("isFollow").getAsBoolean());
    }

    @Test
    public void planetsIFollowListFromDiscoverAndUnfollowThere() {
        MainActivitys home = loggedIn("13916000005");
        StarFragment hub = hub(home);
        tap(hub.tv3);
        RecyclerView discover = list(page(hub, 2));
        waitFor("the recommended planets", () -> discover.getAdapter().getItemCount() > 1);
        TextView followButton = row(discover, "科技前沿").findViewById(R.id.tv_follow);
        tap(followButton);
        // The row is looked up again inside the wait, because the tapped row may be rebound or
        // replaced when the list refreshes.
        waitFor("followed", () -> texts(row(discover, "科技前沿")).contains("已关注"));

        tap(hub.tv1);
        tap(hub.getView().findViewById(R.id.tv_follow_star));
        FollowStarActivity followed = follow(home, FollowStarActivity.class);
        waitForText(followed, "关注的星球", "科技前沿", "已关注");
        // The account is fresh, so its only followed planet is the one just followed.
        assertEquals(1, list(followed.getWindow().getDecorView()).getAdapter().getItemCount());

        // Tapping ll opens the planet home. Its 已关注 state shows that the follow was stored on the
        // server.
        tap(row(list(followed.getWindow().getDecorView()), "科技前沿").findViewById(R.id.ll));
        StarMainActivity planet = follow(followed, StarMainActivity.class);
        waitForText(planet, "科技前沿", "已关注");

        // The row is looked up again, because the followed list may have been redrawn while the
        // planet home was open.
        tap(row(list(followed.getWindow().getDecorView()), "科技前沿").findViewById(R.id.tv_follow));
        waitForText(followed, "关注");
        // With no extra params, followPlanets lists what the signed-in user follows, and the list
        // must now be empty.
        assertEquals(0, body("FollowForPlanets/followPlanets", signed()).getAsJsonArray("list").size());
    }

    @Test
    public void planetsByCategoryKeepEachCategorysList() {
        MainActivitys home = loggedIn("13916000006");
        StarFragment hub = hub(home);
        tap(hub.getView().findViewById(R.id.tv_star_classify));
        // The category screen is taken only once the home has started an activity, since the tap
        // does not start it at once.
        waitFor("the categories", () -> shadowOf(home).peekNextStartedActivity() != null);
        StarClassifyActivity classify = follow(home, StarClassifyActivity.class);
        RecyclerView cates = classify.findViewById(R.id.recyclerview);
        RecyclerView planets = classify.findViewById(R.id.recyclerview2);
        waitFor("the first category", () -> texts(planets).contains("科技前沿"));
        assertTrue(texts(cates).containsAll(List.of("科技", "生活", "音乐")));

        tap(row(cates, "生活"));
        // The second category's list replaces the first's, so 科技前沿 must be gone.
        waitFor("the second category", () -> texts(planets).contains("摄影星球") && !texts(planets).contains("科技前沿"));
        tap(row(planets, "摄影星球").findViewById(R.id.tv_follow));
        waitFor("followed", () -> texts(row(planets, "摄影星球")).contains("已关注"));
        tap(row(cates, "科技"));
        // There is no wait here: returning to 科技 must show its list at once, and the follow made
        // under 生活 must not appear in it.
        assertTrue(texts(planets).toString(), texts(planets).contains("科技前沿") && !texts(planets).contains("摄影星球"));

        tap(classify, R.id.title_back);
        RecyclerView mine = list(page(hub, 0));
        // Page 0 of the hub lists followed planets, so the follow made on the category screen
        // shows up there.
        waitFor("the planets I follow", () -> texts(mine).contains("摄影星球"));
    }

    @Test
    public void aCategoryLoadsItsNextPageAfterASwitchAndAFailedTry() {
        for (int i = 30; i < 40; i++) {
            // Ten extra planets on ten accounts, i from 30 to 39, give the first category a full
            // first page of ten and a second page.
            planet(account("139160000" + i), "分类测试" + i);
        }
        MainActivitys home = loggedIn("13916000022");
        tap(hub(home).getView().findViewById(R.id.tv_star_classify));
        waitFor("the categories", () -> shadowOf(home).peekNextStartedActivity() != null);
        StarClassifyActivity classify = follow(home, StarClassifyActivity.class);
        RecyclerView cates = classify.findViewById(R.id.recyclerview);
        RecyclerView planets = classify.findViewById(R.id.recyclerview2);
        waitFor("a first page", () -> planets.getAdapter().getItemCount() == 10);
        tap(row(cates, "生活"));
        waitFor("the second category", () -> texts(planets).contains("摄影星球"));
        tap(row(cates, "科技"));

        // The session runs out once, so the first pull up fails; the next one loads the page.
        WXLoginModel login = Hawk.get("LoginModel");
        String token = login.getToken();
        // The token stored in Hawk is replaced, so the app's next request carries it, and only
        // that one pull-up fails.
        login.setToken("expired");
        Hawk.put("LoginModel", login);
        // The last of the ten rows is scrolled to and settled before the drag, so the drag reaches
        // the end of the list.
        planets.scrollToPosition(9);
        settle();
        View more = classify.findViewById(R.id.refreshLayout2);
        assertEquals("登录失效,请重新登录", toastAfter(() -> drag(more, -400)));
        // With the real token restored, the second drag loads the page.
        login.setToken(token);
        Hawk.put("LoginModel", login);
        drag(more, -400);
        waitFor("the next page", () -> planets.getAdapter().getItemCount() > 10);
        // The last planet of the category's second page, as the backend pages it
        for (JsonElement cate : body("Planets/planetsCate").getAsJsonArray("cate")) {
            if ("科技".equals(cate.getAsJsonObject().get("title").getAsString())) {
                JsonArray next = body("Planets/userPlanets", "planetsCateId", cate.getAsJsonObject().get("planets_id").getAsString(),
                        "listRows", "10", "page", "2").getAsJsonArray("list");
                row(planets, next.get(next.size() - 1).getAsJsonObject().get("name").getAsString());
            }
        }
    }

    @Test
    public void joiningAPlanetMakesItMineWithTheMemberMenu() {
        MainActivitys home = loggedIn("13916000007");
        StarFragment hub = hub(home);
        StarMainActivity planet = discover(home, hub, "民谣角落");
        waitFor("the planet's details", () -> screen(planet).stream().anyMatch(t -> t.startsWith("人员：")));

        tap(planet, R.id.tv_add);
        View dialog = fragment(planet, AddStarDialog.class).getView();
        assertTrue(texts(dialog).contains("确定加入星球吗？"));
        tap(dialog.findViewById(R.id.tv_add));
        waitFor("joined", () -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        // parseInt throws on a planetId that is not a number, and the wait ends only when the
        // stored profile holds the joined planet.
        waitFor("my profile", () -> ((MeModel) Hawk.get("meModel")).getPlanetsId() == Integer.parseInt(planet.planetId));

        tap(hub.tv1);
        // Once the user has joined, the hub shows the joined planet and no longer offers 创建星球.
        waitFor("my planet", () -> texts(hub.getView()).contains("我的星球：民谣角落") && !texts(hub.getView()).contains("创建星球"));
        tap(hub.getView().findViewById(R.id.tv_my_star));
        StarMainActivity mine = follow(home, StarMainActivity.class);
        waitForText(mine, "民谣角落");
        assertFalse(screen(mine).contains("加入"));
        tap(mine, R.id.tv_bottom_bar_04);
        View members = fragment(mine, StarMainMemberFragment.class).getView();
        // The user's own nickname appears in the members list.
        waitFor("me among the members", () -> texts(members).contains("用户0007"));
        tap(mine, R.id.iv_menu);
        assertTrue(texts(fragment(mine, StarMainMenuDialog2.class).getView()).containsAll(List.of("举报", "退出星球")));

        StarMainActivity other = discover(home, hub, "科技前沿");
        waitFor("the planet's details", () -> screen(other).stream().anyMatch(t -> t.startsWith("人员：")));
        tap(other, R.id.tv_add);
        tap(fragment(other, AddStarDialog.class).getView().findViewById(R.id.tv_add));
        // A second join is refused while the user belongs to a planet.
        waitFor("refused", () -> "你已加入其他星球".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPlanetWhoseDetailsFailedTakesMenuAndJoinTaps() {
        loggedIn("13916000009");
        // The id asks for a planet that the backend answers with 星球不存在.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarMainActivity.class).putExtra("planetId", "999").putExtra("tag", 1);
        StarMainActivity planet = Robolectric.buildActivity(StarMainActivity.class, intent).setup().get();
        waitFor("the failure", () -> "星球不存在".equals(ShadowToast.getTextOfLatestToast()));
        tap(planet, R.id.iv_menu);
        tap(planet, R.id.tv_add);
        // Neither tap adds a fragment, so no menu and no join dialog opens after the failed
        // details.
        assertTrue(planet.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void activityShowsItsEntriesAndPlaysOne() {
        MainActivitys home = loggedIn("13916000008");
        StarMainActivity planet = discover(home, hub(home), "摄影星球");
        tap(planet, R.id.tv_bottom_bar_03);
        RecyclerView activities = list(fragment(planet, StarMainRewardFragment.class).getView());
        waitFor("the activities", () -> texts(activities).contains("摄影挑战：拍一张日落"));

        tap(row(activities, "摄影挑战：拍一张日落").findViewById(R.id.ll));
        StarActivityDetailsActivity details = follow(planet, StarActivityDetailsActivity.class);
        // One entry exists, so the details show 1 参与 and that entry's text.
        waitForText(details, "摄影星球", "100积分", "1 参与", "截止时间：2030-12-31", "这是我拍的日落");

        tap(row(list(details.getWindow().getDecorView()), "这是我拍的日落"));
        TCVodPlayerActivity player = follow(details, TCVodPlayerActivity.class);
        // Only the play_url extra of the player's intent is checked, ending in .mp4.
        assertTrue(player.getIntent().getStringExtra("play_url").endsWith(".mp4"));
    }

    @Test
    public void entriesShowWithoutAPlanetAndPageByPageUnderOne() {
        loggedIn("13916000010");
        String video = "http://cos.example/files/seed/video1.mp4";
        // The introduction says the video lies outside any planet, and the entry is published
        // under it with nid.
        String lone = body("Video/publish", signed("pid", "3", "introduction", "星球外的视频", "videoUrl", video)).get("videoId").getAsString();
        body("Viewpoint/publish", signed("nid", lone, "videoUrl", video));
        StarActivityDetailsActivity outside = open(StarActivityDetailsActivity.class, "videoId", lone);
        RecyclerView entries = list(outside.getWindow().getDecorView());
        // Only one child is attached, because the video has a single entry.
        waitFor("the entry", () -> entries.getChildCount() == 1);
        View refresh = outside.findViewById(R.id.refreshLayout);
        drag(refresh, 400);
        // The refresh is done when the refresh layout has scrolled back to 0.
        waitFor("the refresh done", () -> refresh.getScrollY() == 0);

        body("Planets/createPlanets", signed("name", "测试星球0010"));
        String activity = body("Video/publish", signed("pid", "5", "introduction", "测试活动", "videoUrl", video)).get("videoId").getAsString();
        List<String> ids = new ArrayList<>();
        // Twelve entries are published. The adapter holds one item more than the entries loaded:
        // 11 with the first ten, and 13 with all twelve.
        for (int i = 0; i < 12; i++) {
            ids.add(body("Viewpoint/publish", signed("nid", activity, "videoUrl", video)).get("videoId").getAsString());
        }
        // The next page's first entry is the one liked.
        body("Like/likeForVideo", signed("videoId", ids.get(1), "type", "2"));
        StarActivityDetailsActivity details = open(StarActivityDetailsActivity.class, "videoId", activity);
        RecyclerView list = list(details.getWindow().getDecorView());
        waitFor("a first page", () -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        settle();
        drag(details.findViewById(R.id.refreshLayout), -400);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        settle();
        // The second-to-last attached child holds the like count 1, next to the reply label.
        assertEquals(List.of("赞 ", "1", "  回复 "), texts(list.getChildAt(list.getChildCount() - 2)));
    }
}
