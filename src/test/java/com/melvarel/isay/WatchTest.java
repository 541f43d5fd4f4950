/*
 * Tests the recommended feed, the mobile-data prompt, the ringing-phone mute and the viewpoint
 * list opened from the feed. It also holds helpers that the other test classes import: network
 * sets the active connection, call posts to the backend with the stored login's uid and token,
 * feed waits for the recommended pager, swipeTo pages forward until a text appears, and prompt and
 * prompting find the mobile-data dialog. Posts seeded during a test are deleted in a finally
 * block, because the feed is shared by every test of the run.
 */
package com.melvarel.isay;

import static com.melvarel.isay.Driver.drag;
import static com.melvarel.isay.Driver.follow;
import static com.melvarel.isay.Driver.fragment;
import static com.melvarel.isay.Driver.loggedIn;
import static com.melvarel.isay.Driver.settle;
import static com.melvarel.isay.Driver.swipe;
import static com.melvarel.isay.Driver.tap;
import static com.melvarel.isay.Driver.texts;
import static com.melvarel.isay.Driver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.FirstVideoDetailsActivity;
import com.melvarel.isay.ui.dialog.IsPlayDialog;
import com.melvarel.isay.ui.fragment.RecommendFragment;
import com.melvarel.isay.xiaoshipin.TCVodPlayerActivity;
import com.orhanobut.hawk.Hawk;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The recommended feed, the prompt for mobile data, the viewpoint list from the feed. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    /** The phone's network: Wi-Fi or mobile data. */
    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connection is replaced by a connected one of the given type (TYPE_WIFI or
        // TYPE_MOBILE), with subtype 0 and marked available.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Posts to the backend as the logged-in user, as another phone of theirs would; the answer's body. */
    static JsonObject call(String action, String... params) throws IOException {
        // A login must already be stored under "LoginModel". With none stored, me is null and
        // getUid throws. The uid and token go into the form ahead of the caller's fields.
        WXLoginModel me = Hawk.get("LoginModel");
        FormBody.Builder form = new FormBody.Builder().add("uid", me.getUid()).add("token", me.getToken());
        // params are read as name/value pairs in order, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // The action is appended after /index/. For example, "Video/publish" posts to the
        // Video/publish route.
        Request request = new Request.Builder().url("https://api.example/index/" + action).post(form.build()).build();
        // The try-with-resources block closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = new Gson().fromJson(response.body().string(), JsonObject.class);
            // Any status other than "success" fails the test with the whole answer as the message.
            // Otherwise only "body" is returned.
            assertEquals(answer.toString(), "success", answer.getAsJsonObject("header").get("status").getAsString());
            return answer.getAsJsonObject("body");
        }
    }

    static VerticalViewPager feed(MainActivitys home) {
        // Pages are found with findViewById(position) throughout. The feed therefore counts as
        // ready once an adapter is set and a view with id 0, the first page, exists.
        VerticalViewPager pager = fragment(home, RecommendFragment.class).getView().findViewById(R.id.vertical_view_pager);
        waitFor("the feed", () -> pager.getAdapter() != null && pager.findViewById(0) != null);
        return pager;
    }

    /** Swipes the vertical pager up, a page at a time, until the page shown holds the text; that page. */
    static View swipeTo(VerticalViewPager pager, String text) {
        // Swipes at most 20 times. The current page is checked before any swipe, so a text already
        // on screen is returned without moving.
        for (int i = 0; i < 20; i++) {
            View page = pager.findViewById(pager.getCurrentItem());
            if (page != null && texts(page).contains(text)) {
                return page;
            }
            // A drag of minus 0.6 of the pager's height moves one item forward, as the feed test
            // checks with getCurrentItem.
            drag(pager, -pager.getHeight() * 0.6f);
            settle();
        }
        throw new AssertionError("no page shows " + text);
    }

    /** The mobile-data prompt on the screen. */
    static View prompt(FragmentActivity activity) {
        IsPlayDialog shown = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A prompt that has been dismissed but is still in the fragment list is skipped. If
            // several match, the last one is kept.
            if (fragment instanceof IsPlayDialog && fragment.isAdded() && !fragment.isRemoving()) {
                shown = (IsPlayDialog) fragment;
            }
        }
        // The prompt's dialog must also be showing, or the test fails.
        assertTrue("no prompt", shown != null && shown.getDialog().isShowing());
        return shown.getView();
    }

    /**
     * Uses the same filter as prompt, but it neither checks the dialog nor fails, so it can assert
     * that no prompt exists.
     */
    static boolean prompting(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IsPlayDialog && fragment.isAdded() && !fragment.isRemoving()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void feedPlaysSwipesPausesRefreshesAndLoadsMore() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001401");
        VerticalViewPager pager = feed(home);
        View first = pager.findViewById(0);
        assertTrue(texts(first).containsAll(List.of("老周", "科技前沿", "AI 会取代程序员吗？")));

        // iv_broadcast is hidden while the video plays and shown while it is paused. Each tap on
        // player_cloud_view toggles it.
        View paused = first.findViewById(R.id.iv_broadcast);
        assertEquals(View.GONE, paused.getVisibility());
        tap(first.findViewById(R.id.player_cloud_view));
        assertEquals(View.VISIBLE, paused.getVisibility());
        tap(first.findViewById(R.id.player_cloud_view));
        assertEquals(View.GONE, paused.getVisibility());

        // One drag moves to item 1, and that page must not repeat the first post's question.
        drag(pager, -pager.getHeight() * 0.6f);
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(texts(pager.findViewById(1)).contains("AI 会取代程序员吗？"));
        View news = swipeTo(pager, "城市地铁新线今日开通");
        assertTrue(texts(news).contains("城市地铁新线今日开通。你怎么看？用视频说出你的观点。"));

        List<String> mine = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            // Ten posts by the test's user are created, and their ids are kept so the finally
            // block can delete them.
            mine.add(call("Video/publish", "pid", "3", "introduction", "新用户的第" + i + "个视频",
                    "videoUrl", "http://cos.example/files/seed/video1.mp4").get("videoId").getAsString());
        }
        try {
            pager.setCurrentItem(0, false);
            settle();
            View refresh = fragment(home, RecommendFragment.class).getView().findViewById(R.id.refreshLayout);
            // A downward drag of 0.8 of the layout's height at the top pulls to refresh. The
            // newest post, number 10, must then be item 1.
            drag(refresh, refresh.getHeight() * 0.8f);
            waitFor("the refreshed feed", () -> texts(pager.findViewById(1)).contains("新用户的第10个视频"));
            int count = pager.getAdapter().getCount();
            assertTrue(count >= 16);

            swipeTo(pager, "城市地铁新线今日开通");
            // The seeded news page sits at the last index, count - 1, so the upward pull that
            // follows loads more and the count must grow.
            assertEquals(count - 1, pager.getCurrentItem());
            drag(refresh, -refresh.getHeight() * 0.8f);
            waitFor("more of the feed", () -> pager.getAdapter().getCount() > count);
            assertTrue(texts(swipeTo(pager, "清晨的海边，你们那里天气怎么样？")).contains("小林"));
        } finally {
            // The feed is shared by every test of the run.
            for (String id : mine) {
                call("News/delete", "videoId", id);
            }
        }
    }

    @Test
    public void feedLeftBeforeItsReplyArrivesShowsNoError() {
        network(ConnectivityManager.TYPE_WIFI);
        loggedIn("13700002802");
        // A separate controller is built so the test can drive pause, stop and destroy itself.
        ActivityController<MainActivitys> home = Robolectric.buildActivity(MainActivitys.class).setup();
        feed(home.get());
        View refresh = fragment(home.get(), RecommendFragment.class).getView().findViewById(R.id.refreshLayout);
        ShadowToast.reset();
        // The refresh is started, and the activity is destroyed before its reply is handled.
        // Settling then lets the reply arrive, and it must raise no toast.
        swipe(refresh, refresh.getHeight() * 0.8f);
        home.pause().stop().destroy();
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRingingPhoneMutesTheFeed() throws ReflectiveOperationException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700002803");
        feed(home);
        // The player and its mute flag are private, so both are read through reflection.
        Field player = RecommendFragment.class.getDeclaredField("mTXVodPlayer");
        Field mute = TXVodPlayer.class.getDeclaredField("mute");
        player.setAccessible(true);
        mute.setAccessible(true);
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the call state to ringing notifies the registered phone-state listeners, and the
        // fragment's player must be muted afterwards.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertEquals(true, mute.get(player.get(fragment(home, RecommendFragment.class))));
    }

    @Test
    public void mobileDataPromptPlaysOnConfirmAndNotOnRefusal() {
        network(ConnectivityManager.TYPE_MOBILE);
        MainActivitys home = loggedIn("13700001402");
        VerticalViewPager pager = feed(home);
        View first = pager.findViewById(0);
        View paused = first.findViewById(R.id.iv_broadcast);

        // On mobile data, opening the feed raises the prompt straight away.
        View prompt = prompt(home);
        assertTrue(texts(prompt).contains("当前不是WiFi网络，是否继续播放？"));
        // Refusing closes the prompt and leaves the video paused.
        tap(prompt.findViewById(R.id.tv_cancel));
        settle();
        assertFalse(prompting(home));
        assertEquals(View.VISIBLE, paused.getVisibility());

        // Tapping the paused video asks again, and confirming starts playback.
        tap(first.findViewById(R.id.player_cloud_view));
        settle();
        tap(prompt(home).findViewById(R.id.tvOK));
        settle();
        assertEquals(View.GONE, paused.getVisibility());

        // Once confirmed, pausing and resuming no longer raise the prompt.
        tap(first.findViewById(R.id.player_cloud_view));
        assertEquals(View.VISIBLE, paused.getVisibility());
        tap(first.findViewById(R.id.player_cloud_view));
        settle();
        assertFalse(prompting(home));
        assertEquals(View.GONE, paused.getVisibility());
    }

    @Test
    public void commentIconListsTheViewpointsAndPlaysOne() {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001403");
        View page = swipeTo(feed(home), "你最喜欢的城市是哪座？");

        // The comment icon opens the list of viewpoints under the page's post.
        tap(page.findViewById(R.id.iv_comment));
        FirstVideoDetailsActivity list = follow(home, FirstVideoDetailsActivity.class);
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        // The viewpoints load asynchronously, so the test waits for at least two items.
        waitFor("the viewpoints", () -> grid.getAdapter().getItemCount() >= 2);
        assertTrue(texts(grid).containsAll(List.of("阿雅", "你最喜欢的城市是哪座？")));

        // Tapping the last child opens that viewpoint in TCVodPlayerActivity.
        tap(grid.getChildAt(grid.getChildCount() - 1));
        TCVodPlayerActivity player = follow(list, TCVodPlayerActivity.class);
        assertTrue(texts(player.getWindow().getDecorView()).containsAll(List.of("小林", "当然是杭州")));
    }
}
