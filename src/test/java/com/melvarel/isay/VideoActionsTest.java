/*
 * Drives the video player, the home feed and the report screens through Robolectric, checking
 * likes, share targets, reports and the removal of picked pictures against the backend. Tests that
 * need their own posts create them with WatchTest.call, which posts as the user stored under
 * "LoginModel", so each test logs in before calling it. The helpers chain shared ones: pages turns
 * the player to its three thread levels, report walks from a page's share sheet through the reason
 * list to the report form, and like folds a page's like count and icon into one string that can be
 * compared or waited on.
 */
package com.melvarel.isay;

import static com.melvarel.isay.Driver.follow;
import static com.melvarel.isay.Driver.kept;
import static com.melvarel.isay.Driver.loggedIn;
import static com.melvarel.isay.Driver.next;
import static com.melvarel.isay.Driver.pickPictures;
import static com.melvarel.isay.Driver.settle;
import static com.melvarel.isay.Driver.tap;
import static com.melvarel.isay.Driver.texts;
import static com.melvarel.isay.Driver.toastAfter;
import static com.melvarel.isay.Driver.type;
import static com.melvarel.isay.Driver.waitFor;
import static com.melvarel.isay.PublishTest.VIDEO;
import static com.melvarel.isay.PublishTest.deleteMyVideos;
import static com.melvarel.isay.PublishTest.mine;
import static com.melvarel.isay.PublishTest.text;
import static com.melvarel.isay.ThreadTest.SEA;
import static com.melvarel.isay.ThreadTest.shareSheet;
import static com.melvarel.isay.ThreadTest.shown;
import static com.melvarel.isay.ThreadTest.turnTo;
import static com.melvarel.isay.WatchTest.call;
import static com.melvarel.isay.WatchTest.network;
import static com.melvarel.isay.WatchTest.swipeTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvarel.isay.model.WXLoginModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;
import com.melvarel.isay.ui.activity.OthersHomepageActivity;
import com.melvarel.isay.ui.activity.PicturePreviewActivity;
import com.melvarel.isay.ui.activity.ReportActivity;
import com.melvarel.isay.ui.activity.ReportTypeActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.dialog.ShareDialog;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Likes, sharing, reporting a video, a viewpoint and a reply, removing a picked picture. */
@RunWith(RobolectricTestRunner.class)
public class VideoActionsTest {

    /** What the page's like button shows: its count, and " liked" while its icon is the chosen one. */
    private static String like(View page) {
        // getCreatedFromResId gives the resource the background drawable was inflated from, so
        // comparing it with zan_select tells whether the liked icon is set.
        int icon = shadowOf(page.findViewById(R.id.iv_like).getBackground()).getCreatedFromResId();
        // For example, a count of "1" with the zan_select icon gives "1 liked", and a count of "0"
        // with any other icon gives "0". One string then covers both the count and the icon.
        return text(page, R.id.tv_like) + (icon == R.drawable.zan_select ? " liked" : "");
    }

    /** The three pages of the thread: the first video, the viewpoint (by its author), the reply under it. */
    private static View[] pages(NewTCVodPlayerActivity player, String viewpoint) {
        // Java evaluates the array elements left to right, so the player is turned to items 1, 2
        // and 3 in that order. The middle page is found by swiping that level's pager until a page
        // shows the given text.
        return new View[]{shown(turnTo(player, 1)), swipeTo(turnTo(player, 2), viewpoint), shown(turnTo(player, 3))};
    }

    /** The report screen reached from the share sheet's 举报 with the reason at the position. */
    private static ReportActivity report(FragmentActivity from, View page, int reason) {
        View end = shareSheet(from, page).findViewById(R.id.ll_bottom);
        // The ll_bottom row of the sheet must hold exactly one label before it is tapped.
        assertEquals(List.of("举报"), texts(end));
        tap(end);
        ReportTypeActivity reasons = follow(from, ReportTypeActivity.class);
        ListView list = reasons.findViewById(R.id.lv_report_type);
        // The position and the id are both the reason index. getChildAt only reaches rows that
        // have been laid out, so an index past them gives a null child.
        list.performItemClick(list.getChildAt(reason), reason, reason);
        return follow(reasons, ReportActivity.class);
    }

    /** The id of the video of the list (a backend answer) with the introduction. */
    private static String id(JsonObject list, String introduction) {
        // Scans the "list" array of the answer in order and returns the videoId of the first item
        // whose introduction matches exactly.
        for (JsonElement item : list.getAsJsonArray("list")) {
            if (introduction.equals(item.getAsJsonObject().get("introduction").getAsString())) {
                return item.getAsJsonObject().get("videoId").getAsString();
            }
        }
        // With no match the test fails, and the message carries the whole answer so the list can
        // be read.
        throw new AssertionError("no " + introduction + " in " + list);
    }

    @Test
    public void likesOfAVideoAViewpointAndAReplyFollowTheTapAndStay() throws IOException {
        // With Wi-Fi active, playback does not raise the mobile-data prompt that WatchTest shows
        // on TYPE_MOBILE.
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001511");
        // Seeds a thread of three levels by this user: a first video, a viewpoint whose nid is
        // that video's id, and a reply under the viewpoint. Every level therefore starts with no
        // likes.
        String post = call("Video/publish", "pid", "5", "introduction", "点个赞吧", "videoUrl", VIDEO).get("videoId").getAsString();
        String viewpoint = call("Viewpoint/publish", "nid", post, "videoUrl", VIDEO).get("videoId").getAsString();
        call("Reply/publish", "viewpointId", viewpoint, "videoUrl", VIDEO);
        try {
            NewTCVodPlayerActivity player = mine(home, 0);
            for (View page : pages(player, "用户1511")) {
                assertEquals("0", like(page));
                tap(page.findViewById(R.id.iv_like));
                // The like is applied asynchronously, so the test waits until the page reads "1
                // liked" instead of asserting straight after the tap.
                waitFor("the like", () -> like(page).equals("1 liked"));
            }
            // The backend must now list exactly three liked items, one for each level.
            assertEquals(3, call("User/likeVideo").getAsJsonArray("list").size());

            // The player is finished and the thread reopened, so the "1 liked" state has to come
            // back from a fresh load before the second tap takes each like back.
            player.finish();
            for (View page : pages(mine(home, 0), "用户1511")) {
                assertEquals("1 liked", like(page));
                tap(page.findViewById(R.id.iv_like));
                waitFor("the like taken back", () -> like(page).equals("0"));
            }
            assertEquals(0, call("User/likeVideo").getAsJsonArray("list").size());
        } finally {
            // Runs whether or not an assertion failed, so the seeded thread is deleted in every
            // case.
            deleteMyVideos();
        }
    }

    @Test
    public void aVideoOpenedLoggedOutSendsLikesToLoginAndOffersReport() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001515");
        tap(ThreadTest.child(ThreadTest.followGrid(home), SEA).findViewById(R.id.ll_all));
        // next(home) takes the intent that the tap produced. The player is then built from that
        // intent by hand, after the login is removed.
        Intent video = next(home);
        // Deleting the stored login between taking the intent and building the player makes the
        // player open logged out.
        Hawk.delete("LoginModel");
        NewTCVodPlayerActivity player = Robolectric.buildActivity(NewTCVodPlayerActivity.class, video).setup().get();
        View page = shown(turnTo(player, 1));
        // Even when logged out, the share sheet offers only the one entry in its bottom row.
        assertEquals(List.of("举报"), texts(shareSheet(player, page).findViewById(R.id.ll_bottom)));
        tap(page.findViewById(R.id.iv_like));
        // Without a login, the like tap starts LoginActivity instead of liking.
        assertEquals(LoginActivity.class.getName(), next(player).getComponent().getClassName());

        // Jumps to item 0 without animation. Settling on it must also lead to LoginActivity, and
        // no progress dialog may be left showing.
        player.mViewPager.setCurrentItem(0, false);
        settle();
        assertEquals(LoginActivity.class.getName(), next(player).getComponent().getClassName());
        assertFalse(ProgressDialog.isShowing());
    }

    @Test
    public void sharingToWeChatQQAndWeiboClosesTheSheetAndShowsNothingMore() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001512");
        // The feed page is taken before the thread is opened, so sharing is checked on the home
        // feed as well as on the three thread levels.
        View feedPage = WatchTest.feed(home).findViewById(0);
        tap(ThreadTest.child(ThreadTest.followGrid(home), SEA).findViewById(R.id.ll_all));
        NewTCVodPlayerActivity player = follow(home, NewTCVodPlayerActivity.class);
        View[] threadPages = pages(player, "我这边也是晴天");

        int[] targets = {R.id.ll_wx_friends, R.id.ll_wx, R.id.ll_qq_friends, R.id.ll_qq, R.id.ll_weibo};
        for (View page : new View[]{feedPage, threadPages[0], threadPages[1], threadPages[2]}) {
            // The feed page's share sheet belongs to the home activity, and the thread pages'
            // sheets belong to the player.
            FragmentActivity activity = page == feedPage ? home : player;
            for (int target : targets) {
                // Clearing the toasts before each tap means getTextOfLatestToast reflects only
                // that tap. This runs for 4 pages times 5 targets, 20 taps in all.
                ShadowToast.reset();
                tap(shareSheet(activity, page).findViewById(target));
                // After each tap, no ShareDialog may remain added, no toast may appear and no
                // activity may be started.
                for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
                    assertFalse(shown instanceof ShareDialog && shown.isAdded());
                }
                assertNull(ShadowToast.getTextOfLatestToast());
                assertNull(next(activity));
            }
        }
        assertFalse(player.isFinishing());
    }

    @Test
    public void reportsOfAVideoAViewpointAndAReplyKeepTheirTypeAndIds() throws IOException {
        NewTCVodPlayerActivity player = ThreadTest.openThread("13700001513", SEA);
        // tcv.videoId is the id of the thread's first video, and the two lower levels are looked
        // up from it.
        String post = player.tcv.videoId;
        // The viewpoint and reply ids come from the backend lists below their parents, matched by
        // introduction.
        String viewpoint = id(call("Viewpoint/firstVideoBelowViewpoint", "firstVideoId", post), "我这边也是晴天");
        String[] ids = {post, viewpoint, id(call("Reply/viewpointBelowReply", "viewpointId", viewpoint), "拍得真好")};
        // The author expected on the profile page that follows each report, in page order.
        String[] authors = {"小林", "阿雅", "小林"};
        View[] pages = pages(player, "我这边也是晴天");
        String me = Hawk.<WXLoginModel>get("LoginModel").getUid();

        // i serves both as the page index and as the reason row, so page i is reported with reason
        // i.
        for (int i = 0; i < 3; i++) {
            ReportActivity report = report(player, pages[i], i);
            // Only the first report walks the validation. Each confirm with a field missing toasts
            // its message and sends nothing: the body is checked first, then the contact, then the
            // picture.
            if (i == 0) {
                assertEquals("请输入反馈内容", toastAfter(() -> tap(report, R.id.tv_confirm)));
                type(report, R.id.et_body, "内容不实");
                assertEquals("请输入联系方式", toastAfter(() -> tap(report, R.id.tv_confirm)));
                type(report, R.id.et_contact_information, "13700001513");
                assertEquals("请选择图片", toastAfter(() -> tap(report, R.id.tv_confirm)));
            } else {
                type(report, R.id.et_body, "内容不实");
                type(report, R.id.et_contact_information, "13700001513");
            }
            // The picture file name carries i, so the uploaded URL can be tied to this report.
            pickPictures(report, R.id.rl_1, "shot" + i);
            assertEquals("举报成功", toastAfter(() -> tap(report, R.id.tv_confirm)));
            // A successful report leads to the reported item's author's page, and the test waits
            // until that page shows the author's name.
            OthersHomepageActivity page = follow(report, OthersHomepageActivity.class);
            String author = authors[i];
            waitFor("the author's page", () -> texts(page.getWindow().getDecorView()).contains(author));

            List<Map<String, String>> reports = kept("reports");
            // kept("reports") is read after each send, and its last record is the report just
            // sent.
            Map<String, String> kept = reports.get(reports.size() - 1);
            assertEquals(me, kept.get("uid"));
            assertEquals(ids[i], kept.get("videoId"));
            // Both type and reportTypeId equal i + 1. For example, the reply at i = 2 is sent with
            // reason row 2, so both read "3".
            assertEquals(String.valueOf(i + 1), kept.get("type"));
            assertEquals(String.valueOf(i + 1), kept.get("reportTypeId"));
            assertEquals("内容不实", kept.get("msg"));
            assertEquals("13700001513", kept.get("contactInformation"));
            // pic must be an uploaded file URL ending in shot{i}.png. The assertion message is the
            // actual value.
            assertTrue(kept.get("pic"), kept.get("pic").matches("https://cos\\.example/files/.*shot" + i + "\\.png"));
        }
    }

    @Test
    public void aPickedPictureIsPreviewedAndRemoved() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001514");
        // Reaches the report form from the first feed page with reason row 0.
        ReportActivity report = report(home, WatchTest.feed(home).findViewById(0), 0);
        pickPictures(report, R.id.rl_1, "first");
        pickPictures(report, R.id.rl_2, "second");
        // After two pictures, the second thumbnail is shown and a third slot, ll_3, is offered.
        assertEquals(View.VISIBLE, report.findViewById(R.id.iv_choose_02).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_3).getVisibility());

        // left counts the pictures remaining after each delete: the first pass goes from 2 to 1,
        // and the second from 1 to 0.
        for (int left = 1; left >= 0; left--) {
            // Tapping rl_1 always previews the first picture, so the title reads "1/2" on the
            // first pass and "1/1" on the second.
            tap(report, R.id.rl_1);
            PicturePreviewActivity preview = follow(report, PicturePreviewActivity.class);
            assertEquals("1/" + (left + 1), text(preview.getWindow().getDecorView(), R.id.tv_title));
            tap(preview, R.id.ll_delete);
            // With a picture left, the preview stays open and shows the new count, and back closes
            // it. Deleting the last picture closes the preview by itself, so isFinishing is
            // checked in both cases.
            if (left > 0) {
                assertEquals("1/" + left, text(preview.getWindow().getDecorView(), R.id.tv_title));
                tap(preview, R.id.ll_back);
            }
            assertTrue(preview.isFinishing());
            // The preview's result is not delivered automatically here. receiveResult passes it to
            // the report screen, matched by the intent that started the preview.
            shadowOf(report).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
            // The picture that remains moves into the first slot and the second slot empties.
            // After the last delete, the first slot is hidden too.
            assertEquals(left > 0 ? View.VISIBLE : View.GONE, report.findViewById(R.id.iv_choose_01).getVisibility());
            assertEquals(View.GONE, report.findViewById(R.id.iv_choose_02).getVisibility());
        }
        // The first slot stays offered, so a picture can be picked again.
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_1).getVisibility());
    }
}
