/*
 * Covers the thread player and the screens it opens, driven through Driver, WatchTest and
 * PublishTest helpers. Backend calls made through call() set up follows, posts, viewpoints,
 * replies and likes, and return JSON that the tests read ids from. Most tests reach the player
 * from the follow grid on the home screen, which followGrid loads, or from the lists on the Me
 * tab. They then turn the player's horizontal pager to a page with turnTo and read the page shown
 * in that page's vertical pager with shown. Tests that create their own content remove it again in
 * a finally block.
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
import static com.melvarel.isay.Driver.waitFor;
import static com.melvarel.isay.PublishTest.deleteMyVideos;
import static com.melvarel.isay.PublishTest.mine;
import static com.melvarel.isay.WatchTest.call;
import static com.melvarel.isay.WatchTest.network;
import static com.melvarel.isay.WatchTest.swipeTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.FirstVideoDetailsActivity;
import com.melvarel.isay.ui.activity.InteractionListActivity;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;
import com.melvarel.isay.ui.dialog.ShareDialog;
import com.melvarel.isay.ui.fragment.Followfragment;
import com.melvarel.isay.ui.fragment.MainFragment;
import com.melvarel.isay.ui.fragment.MeFragment;
import com.melvarel.isay.ui.fragment.TCVodPlayerFragment1;
import com.melvarel.isay.xiaoshipin.TCVodPlayerActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * The 关注 grid, the thread player, viewpoints, replies and the jump up, the viewpoint grid,
 * the interaction ranking, deleting my own videos.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadTest {
    static final String SEA = "清晨的海边，你们那里天气怎么样？";
    private static final String VIDEO = "http://cos.example/files/seed/video1.mp4";

    /** The 关注 grid of a new user who follows 小林 (uid 10001, the first seed user), pulled fresh. */
    static RecyclerView followGrid(MainActivitys home) throws IOException {
        call("Follow/follow", "followUserId", "10001");
        MainFragment main = fragment(home, MainFragment.class);
        tap(((ViewGroup) main.mTabLayout2.getChildAt(0)).getChildAt(0));
        settle();
        View followTab = fragment(home, Followfragment.class).getView();
        drag(followTab.findViewById(R.id.refreshLayout), followTab.getHeight() * 0.8f);
        RecyclerView grid = followTab.findViewById(R.id.recyclerview);
        waitFor("小林's videos", () -> texts(grid).contains(SEA));
        return grid;
    }

    /**
     * Scans only the children of the list that are currently laid out, not every adapter item.
     * When no child contains the text, it fails with an AssertionError that lists the texts the
     * list does show.
     */
    static View child(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no " + text + " in " + texts(list));
    }

    /** The thread player opened from the 关注 grid on the video with the text. */
    static NewTCVodPlayerActivity openThread(String phone, String text) throws IOException {
        // The Wi-Fi network type is set before logging in and opening the player.
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn(phone);
        tap(child(followGrid(home), text).findViewById(R.id.ll_all));
        return follow(home, NewTCVodPlayerActivity.class);
    }

    /**
     * getView is read from the fragment this returns, so the adapter's getItem must hand back the
     * fragment that is already attached. A fragment that is not attached would give a null view.
     */
    static Fragment page(NewTCVodPlayerActivity player, int position) {
        return ((FragmentPagerAdapter) player.mViewPager.getAdapter()).getItem(position);
    }

    /** Turns the thread player to the page and answers its vertical pager once it has items. */
    static VerticalViewPager turnTo(NewTCVodPlayerActivity player, int position) {
        // Switches pages without animation, then settles so that the page's view exists before the
        // vertical pager is looked up inside it.
        player.mViewPager.setCurrentItem(position, false);
        settle();
        VerticalViewPager pager = page(player, position).getView().findViewById(R.id.vertical_view_pager);
        waitFor("page " + position, () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        return pager;
    }

    /**
     * Looks up the child whose id equals the current position, which relies on each page view
     * carrying its position as its id. It returns null when no child has that id.
     */
    static View shown(VerticalViewPager pager) {
        return pager.findViewById(pager.getCurrentItem());
    }

    /** The share sheet the page's share icon opens. */
    static View shareSheet(FragmentActivity activity, View page) {
        tap(page.findViewById(R.id.iv_share));
        settle();
        // The loop keeps the last added ShareDialog in the fragment list. If none has been added,
        // sheet stays null and the getView call throws.
        ShareDialog sheet = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            sheet = fragment instanceof ShareDialog && fragment.isAdded() ? (ShareDialog) fragment : sheet;
        }
        return sheet.getView();
    }

    /** The text of the share sheet's last item, which deletes or reports the video. */
    static View shareSheetEnd(NewTCVodPlayerActivity player, View page) {
        return shareSheet(player, page).findViewById(R.id.ll_bottom);
    }

    @Test
    public void followGridShowsTheirVideosAndOpensOne() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001404");
        RecyclerView grid = followGrid(home);
        // The grid holds at least four items, and the SEA item carries the followed user's name.
        assertTrue(grid.getAdapter().getItemCount() >= 4);
        assertTrue(texts(child(grid, SEA)).contains("小林"));

        tap(child(grid, SEA).findViewById(R.id.ll_all));
        NewTCVodPlayerActivity player = follow(home, NewTCVodPlayerActivity.class);
        // Opening from the grid lands the player on page 1, which shows the user, the planet name
        // and SEA.
        assertEquals(1, player.mViewPager.getCurrentItem());
        assertTrue(texts(shown(turnTo(player, 1))).containsAll(List.of("小林", "摄影星球", SEA)));
    }

    /** A new post of the logged-in user with twelve viewpoints of theirs, the second one liked; its id. */
    static String postWithTwelveViewpoints() throws IOException {
        // Publishes a post under pid 3 and then twelve viewpoints with nid set to the post. Only
        // the viewpoint created when i is 2 gets a like of type 2.
        String post = call("Video/publish", "pid", "3", "introduction", "十二个观点", "videoUrl", VIDEO).get("videoId").getAsString();
        for (int i = 1; i <= 12; i++) {
            String viewpoint = call("Viewpoint/publish", "nid", post, "videoUrl", VIDEO).get("videoId").getAsString();
            if (i == 2) {
                call("Like/likeForVideo", "type", "2", "videoId", viewpoint);
            }
        }
        return post;
    }

    @Test
    public void followGridAfterItsSecondPageReloadsTheFirstOnReturn() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        loggedIn("13700002804");
        String post = postWithTwelveViewpoints();
        // The author's login model is saved and deleted so that the next loggedIn call logs in a
        // second user. The finally block restores it so that News/delete runs as the author.
        WXLoginModel author = Hawk.get("LoginModel");
        Hawk.delete("LoginModel");
        try {
            MainActivitys home = loggedIn("13700002805");
            call("Follow/follow", "followUserId", author.getUid());
            tap(((ViewGroup) fragment(home, MainFragment.class).mTabLayout2.getChildAt(0)).getChildAt(0));
            View followTab = fragment(home, Followfragment.class).getView();
            View refresh = followTab.findViewById(R.id.refreshLayout);
            RecyclerView grid = followTab.findViewById(R.id.recyclerview);
            drag(refresh, refresh.getHeight() * 0.8f);
            // With twelve viewpoints, the first page holds 10 items and pulling up after scrolling
            // to item 9 brings the total to 13. A negative drag distance pulls up to load more.
            waitFor("the first page", () -> grid.getAdapter().getItemCount() == 10);
            grid.scrollToPosition(9);
            settle();
            drag(refresh, -refresh.getHeight() * 0.8f);
            waitFor("the second page", () -> grid.getAdapter().getItemCount() == 13);

            tap(grid.getChildAt(0).findViewById(R.id.ll_all));
            // Feeds RESULT_OK back to the home for the intent the tap started. The grid then drops
            // back to its first page of 10 items.
            shadowOf(home).receiveResult(next(home), Activity.RESULT_OK, null);
            waitFor("the first page again", () -> grid.getAdapter().getItemCount() == 10);
        } finally {
            Hawk.put("LoginModel", author);
            call("News/delete", "videoId", post);
        }
    }

    @Test
    public void threadPlayerOpensOnAReplyAndCloses() throws IOException {
        NewTCVodPlayerActivity player = openThread("13700001405", "拍得真好");
        // Opening the reply item lands the player on page 3. Turning to page 1 and back again
        // still shows the reply, with "回复 @" and the count "1".
        assertEquals(3, player.mViewPager.getCurrentItem());
        assertTrue(texts(shown(turnTo(player, 3))).containsAll(List.of("小林", "回复 @", "阿雅", "1")));
        assertTrue(texts(shown(turnTo(player, 1))).containsAll(List.of("小林", SEA)));
        assertTrue(texts(shown(turnTo(player, 3))).contains("回复 @"));

        tap(player, R.id.iv_close);
        assertTrue(player.isFinishing());
    }

    @Test
    public void threadPlayerTurnedSidewaysShowsTheVideoAgain() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001411");
        tap(child(followGrid(home), SEA).findViewById(R.id.ll_all));
        // Builds the player from the intent the tap started instead of following it, so that the
        // test holds a controller and can recreate the activity.
        ActivityController<NewTCVodPlayerActivity> player = Robolectric.buildActivity(NewTCVodPlayerActivity.class, next(home)).setup();
        player.recreate();
        // The fragment is looked up again after recreate, because the views that existed before
        // recreation are replaced.
        VerticalViewPager pager = fragment(player.get(), TCVodPlayerFragment1.class).getView().findViewById(R.id.vertical_view_pager);
        waitFor("the video", () -> pager.getAdapter() != null && shown(pager) != null);
        assertTrue(texts(shown(pager)).containsAll(List.of("小林", SEA)));
    }

    /** Pulls up the refresh layout of the page of the thread player. */
    private static void loadMore(NewTCVodPlayerActivity player, int position) {
        // Drags up by 80% of the refresh layout's height, which asks that page for its next page
        // of items.
        View refresh = page(player, position).getView().findViewById(R.id.refreshLayout);
        drag(refresh, -refresh.getHeight() * 0.8f);
    }

    @Test
    public void longListsOfAThreadLoadTheirNextPage() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001412");
        // Worked counts: one viewpoint, oldest, is published first and liked, and the loop adds
        // eleven replies to it and ten more viewpoints (for i from 0 to 9), so there are 11
        // viewpoints and 11 replies. Every list below shows 10 items before its load-more and 11
        // after it, and the grid adds one head item to each count (11, then 12).
        String post = call("Video/publish", "pid", "5", "introduction", "十一个观点", "videoUrl", VIDEO).get("videoId").getAsString();
        String oldest = call("Viewpoint/publish", "nid", post, "videoUrl", VIDEO).get("videoId").getAsString();
        call("Like/likeForVideo", "type", "2", "videoId", oldest);
        for (int i = 0; i < 11; i++) {
            call("Reply/publish", "viewpointId", oldest, "videoUrl", VIDEO);
            if (i < 10) call("Viewpoint/publish", "nid", post, "videoUrl", VIDEO);
        }
        try {
            // mine, a PublishTest helper, opens my first listed video in the player. The player is
            // then turned to page 0, the grid.
            NewTCVodPlayerActivity player = mine(home, 0);
            player.mViewPager.setCurrentItem(0, false);
            RecyclerView grid = page(player, 0).getView().findViewById(R.id.recyclerview);
            waitFor("the head and 10 viewpoints", () -> grid.getAdapter().getItemCount() == 11);
            grid.scrollToPosition(10);
            settle();
            loadMore(player, 0);
            waitFor("the 11th", () -> grid.getAdapter().getItemCount() == 12);
            grid.scrollToPosition(11);
            settle();
            assertTrue(texts(grid.getChildAt(grid.getChildCount() - 1)).contains("1"));

            VerticalViewPager viewpoints = turnTo(player, 2);
            // The vertical pager moves to item 9, the tenth, before the pull-up. After the load it
            // moves to item 10, the eleventh viewpoint, so that page 3 lists the replies under
            // that viewpoint.
            viewpoints.setCurrentItem(9, false);
            settle();
            loadMore(player, 2);
            waitFor("the 11th viewpoint", () -> viewpoints.getAdapter().getCount() == 11);
            viewpoints.setCurrentItem(10, false);
            VerticalViewPager replies = turnTo(player, 3);
            replies.setCurrentItem(9, false);
            settle();
            loadMore(player, 3);
            waitFor("the 11th reply", () -> replies.getAdapter().getCount() == 11);
        } finally {
            // deleteMyVideos, a PublishTest helper, runs even when an assertion fails, after the
            // test has published under this login.
            deleteMyVideos();
        }
    }

    @Test
    public void viewpointsOfAFirstVideoSwipeByOne() throws IOException {
        NewTCVodPlayerActivity player = openThread("13700001406", SEA);
        VerticalViewPager viewpoints = turnTo(player, 2);
        assertTrue(viewpoints.getAdapter().getCount() >= 2);
        View first = swipeTo(viewpoints, "阴天，想去海边");
        assertTrue(texts(first).containsAll(List.of("老周", "科技前沿")));
        // The comment icon is hidden on this viewpoint's page.
        assertEquals(View.GONE, first.findViewById(R.id.iv_comment).getVisibility());

        View next = swipeTo(viewpoints, "我这边也是晴天");
        assertTrue(texts(next).containsAll(List.of("阿雅", "摄影星球")));
    }

    @Test
    public void repliesUnderAViewpointJumpToTheRepliedVideo() throws IOException {
        NewTCVodPlayerActivity player = openThread("13700001407", SEA);
        swipeTo(turnTo(player, 2), "我这边也是晴天");
        VerticalViewPager replies = turnTo(player, 3);
        View first = shown(replies);
        assertTrue(texts(first).containsAll(List.of("小林", "回复 @", "阿雅", "1")));

        tap(first.findViewById(R.id.ll_user_nickname));
        // Tapping the nickname on the first reply raises the "已经是最上级视频" toast and opens nothing.
        assertEquals("已经是最上级视频", ShadowToast.getTextOfLatestToast());
        // Dragging up by 60% of the pager's height moves the pager on to the second reply.
        drag(replies, -replies.getHeight() * 0.6f);
        View second = shown(replies);
        assertTrue(texts(second).containsAll(List.of("阿雅", "回复 @", "小林", "2")));
        tap(second.findViewById(R.id.ll_user_nickname));
        settle();
        TCVodPlayerActivity up = follow(player, TCVodPlayerActivity.class);
        List<String> upTexts = texts(up.getWindow().getDecorView());
        // The screen that opens shows only the replied-to user's name and not the second user's.
        assertTrue(upTexts.toString(), upTexts.contains("小林") && !upTexts.contains("阿雅"));

        tap(second.findViewById(R.id.iv_comment));
        // The comment icon of a reply opens the viewpoint list of the whole thread, which holds at
        // least three items including SEA.
        FirstVideoDetailsActivity list = follow(player, FirstVideoDetailsActivity.class);
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        waitFor("the viewpoints of the thread", () -> grid.getAdapter().getItemCount() >= 3);
        assertTrue(texts(grid).contains(SEA));
    }

    @Test
    public void viewpointGridOfAFirstVideoFromItsCommentIcon() throws IOException {
        NewTCVodPlayerActivity player = openThread("13700001408", SEA);
        tap(shown(turnTo(player, 1)).findViewById(R.id.iv_comment));
        settle();
        // The comment icon on page 1 turns the same player to page 0 instead of starting a new
        // activity.
        assertEquals(0, player.mViewPager.getCurrentItem());
        RecyclerView grid = page(player, 0).getView().findViewById(R.id.recyclerview);
        waitFor("the viewpoint grid", () -> grid.getAdapter().getItemCount() >= 3);
        assertTrue(texts(grid).containsAll(List.of("小林", SEA)));
    }

    @Test
    public void viewpointGridRefreshesAndLoadsItsSecondPage() throws IOException {
        loggedIn("13700002806");
        String post = postWithTwelveViewpoints();
        try {
            FirstVideoDetailsActivity list = Robolectric.buildActivity(FirstVideoDetailsActivity.class,
                    new Intent().putExtra("videoId", post)).setup().get();
            View refresh = list.findViewById(R.id.refreshLayout);
            RecyclerView grid = list.findViewById(R.id.recyclerview);
            waitFor("the first page", () -> grid.getAdapter().getItemCount() == 11);
            drag(refresh, refresh.getHeight() * 0.8f);
            // The refresh has ended once the refresh layout scrolls back to 0. The test waits for
            // that before pulling up.
            waitFor("the end of the refresh", () -> refresh.getScrollY() == 0);
            grid.scrollToPosition(10);
            settle();
            drag(refresh, -refresh.getHeight() * 0.8f);
            // Worked counts: the first page holds 11 items, the head plus 10 viewpoints. Loading
            // the second page adds the remaining 2 of the 12 viewpoints, which makes 13.
            waitFor("the second page", () -> grid.getAdapter().getItemCount() == 13);
            grid.scrollToPosition(12);
            settle();
            assertTrue(texts(grid).toString(), texts(grid).contains("1"));
        } finally {
            call("News/delete", "videoId", post);
        }
    }

    @Test
    public void interactionRankingPlaysTheRankedReplies() throws IOException {
        NewTCVodPlayerActivity player = openThread("13700001409", SEA);
        View viewpoint = swipeTo(turnTo(player, 2), "我这边也是晴天");
        tap(viewpoint.findViewById(R.id.iv_interaction));
        // The interaction icon on the viewpoint opens the ranking. That screen lists the two users
        // and the count "2".
        InteractionListActivity ranking = follow(player, InteractionListActivity.class);
        RecyclerView rows = ranking.findViewById(R.id.recyclerview);
        waitFor("the ranking", () -> rows.getAdapter().getItemCount() >= 1);
        assertTrue(texts(ranking.getWindow().getDecorView()).containsAll(List.of("互动榜", "阿雅", "与", "小林", "互动", "2", "次")));

        tap(rows.getChildAt(0));
        settle();
        TCVodPlayerActivity chain = follow(ranking, TCVodPlayerActivity.class);
        VerticalViewPager pages = chain.findViewById(R.id.vertical_view_pager);
        // Tapping the first row opens a chain of two pages, and the first page shows the first
        // user's name as its publisher.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals("小林", ((android.widget.TextView) pages.getChildAt(0).findViewById(R.id.player_tv_publisher_name)).getText().toString());
    }

    @Test
    public void myFirstVideoViewpointAndReplyDeleteOthersOnlyReport() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001410");
        // The id of another user's video is read from the first setTop entry of the first
        // recommend page. A viewpoint and a reply are then attached to that video, so that the
        // test owns one post, one viewpoint and one reply.
        String others = call("Recommend/index", "page", "1").getAsJsonArray("setTop").get(0).getAsJsonObject().get("videoId").getAsString();
        String post = call("Video/publish", "pid", "3", "introduction", "我要删除的视频", "videoUrl", VIDEO).get("videoId").getAsString();
        String viewpoint = call("Viewpoint/publish", "nid", others, "videoUrl", VIDEO).get("videoId").getAsString();
        call("Reply/publish", "viewpointId", viewpoint, "videoUrl", VIDEO);
        tap(home, R.id.btn_bottom_bar_04);
        MeFragment me = fragment(home, MeFragment.class);
        ViewGroup tabs = (ViewGroup) me.getView().<ViewGroup>findViewById(R.id.tvtablayout).getChildAt(0);

        // The Me tabs are visited in the order 2, 1, 0. Each tab's list must hold exactly one
        // item, my own, and the child fragment at the same index must belong to that tab.
        for (int tab : new int[]{2, 1, 0}) {
            tap(tabs.getChildAt(tab));
            RecyclerView list = me.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerview);
            waitFor("my video", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
            tap(list.getChildAt(0));
            NewTCVodPlayerActivity player = follow(home, NewTCVodPlayerActivity.class);
            // Each tab opens the player on the page that holds my item: tab 2 on page 3, the
            // reply; tab 1 on page 2, the viewpoint; tab 0 on page 1, the post.
            int opened = tab + 1;
            // For the viewpoint, page 1 is the other user's video, so the share sheet there ends
            // only with "举报". My own page ends with "删除".
            if (tab == 1) {
                View end = shareSheetEnd(player, shown(turnTo(player, 1)));
                assertEquals(List.of("举报"), texts(end));
            }
            View end = shareSheetEnd(player, shown(turnTo(player, opened)));
            assertEquals(List.of("删除"), texts(end));
            tap(end);
            // The deletion has completed once the "删除成功" toast shows and the player is finishing.
            waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && player.isFinishing());

            // Pulling the Me page down by half its height refreshes the list, which must then be
            // empty.
            drag(me.getView().findViewById(R.id.refreshLayout), me.getView().getHeight() * 0.5f);
            waitFor("my list without it", () -> list.getAdapter().getItemCount() == 0);
        }
        assertFalse(call("Viewpoint/firstVideoBelowViewpoint", "firstVideoId", others).toString().contains("我要删除的观点"));
    }
}
