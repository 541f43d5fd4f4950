/*
 * Robolectric tests that drive the app's publish flows against a backend. Each test uses its own
 * phone number, so the user and the asserted nickname (用户 plus the number's last four digits) are
 * distinct. Tests seed posts straight through WatchTest.call. They then reach the thread player
 * through mine, or the recorder from the Me tab or a planet. record stands in for the camera by
 * answering its capture intent with a small file. Each test waits for the upload and the 发布成功
 * toast before checking counts and texts on screen or through the backend. deleteMyVideos runs in
 * a finally block, so a failing test still leaves no videos in later tests' feeds.
 */
package com.melvarel.isay;

import static com.melvarel.isay.Driver.drag;
import static com.melvarel.isay.Driver.follow;
import static com.melvarel.isay.Driver.fragment;
import static com.melvarel.isay.Driver.goHome;
import static com.melvarel.isay.Driver.loggedIn;
import static com.melvarel.isay.Driver.next;
import static com.melvarel.isay.Driver.settle;
import static com.melvarel.isay.Driver.tap;
import static com.melvarel.isay.Driver.texts;
import static com.melvarel.isay.Driver.toastAfter;
import static com.melvarel.isay.Driver.type;
import static com.melvarel.isay.Driver.waitFor;
import static com.melvarel.isay.ThreadTest.page;
import static com.melvarel.isay.ThreadTest.shown;
import static com.melvarel.isay.ThreadTest.turnTo;
import static com.melvarel.isay.WatchTest.call;
import static com.melvarel.isay.WatchTest.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melvarel.isay.ui.activity.NewTCVodPlayerActivity;
import com.melvarel.isay.ui.activity.PublishVideoActivity;
import com.melvarel.isay.ui.activity.StarMainActivity;
import com.melvarel.isay.ui.dialog.AddStarDialog;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.fragment.MeFragment;
import com.melvarel.isay.xiaoshipin.TCVideoRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/** Video answers recorded in the thread player, a new 我说 video, a video in a planet. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * Seed URL sent as videoUrl when posts are made through the backend; it is plain http, so an
     * https upload URL tells a recorded video apart from a seeded one.
     */
    static final String VIDEO = "http://cos.example/files/seed/video1.mp4";

    /**
     * The recorder the screen opened, with the camera's video handed back as the system would;
     * the recorder as it uploads.
     */
    static TCVideoRecordActivity record(Activity from) throws IOException {
        // Granted on the application before the recorder opens, so no permission request
        // interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TCVideoRecordActivity recorder = follow(from, TCVideoRecordActivity.class);
        // The first intent the recorder starts must be the system's video capture; its result is
        // faked further down.
        Intent camera = next(recorder);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // The file holds a few bytes of text, not a real video, but the Uri handed back points at
        // an existing file in the screen's cache dir.
        File video = new File(from.getCacheDir(), "camera.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write("a recorded video".getBytes());
        }
        // Delivers RESULT_OK with the file's Uri as data, as the camera app would; the recorder
        // only moves on to uploading from this result.
        shadowOf(recorder).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        return recorder;
    }

    /** Records an answer from the player's page and waits until it is published. */
    private static void answer(NewTCVodPlayerActivity player, int position) throws IOException {
        // Without the reset, a 发布成功 toast from an earlier answer or test would satisfy the wait at
        // once.
        ShadowToast.reset();
        // iv_bottom on the page at the position is the button that leads to the recorder that
        // record follows.
        tap(page(player, position).getView().findViewById(R.id.iv_bottom));
        TCVideoRecordActivity recorder = record(player);
        // Players left open by earlier tests reload too, and may toast over it.
        waitFor("the answer published", () -> ShadowToast.showedToast("发布成功") && recorder.isFinishing());
    }

    /** Deletes the videos the test's user published, with their answers: every test's feed would show them. */
    static void deleteMyVideos() throws IOException {
        for (JsonElement post : call("User/myFirst").getAsJsonArray("list")) {
            call("News/delete", "videoId", post.getAsJsonObject().get("videoId").getAsString());
        }
    }

    static String text(View page, int id) {
        return page.<TextView>findViewById(id).getText().toString();
    }

    /** The thread player opened on my only video of the Me tab's list (0 我说, 1 观点, 2 回复). */
    static NewTCVodPlayerActivity mine(MainActivitys home, int tab) {
        // The Me tab's tab strip is child 0 of tvtablayout, so getChildAt(tab) is the tab's
        // button; child fragments are indexed in the same tab order.
        tap(home, R.id.btn_bottom_bar_04);
        MeFragment me = fragment(home, MeFragment.class);
        ViewGroup tabs = (ViewGroup) me.getView().<ViewGroup>findViewById(R.id.tvtablayout).getChildAt(0);
        tap(tabs.getChildAt(tab));
        RecyclerView list = me.getChildFragmentManager().getFragments().get(tab).getView().findViewById(R.id.recyclerview);
        // Exactly one row is required, which holds only while the user owns a single video of that
        // kind; tapping it opens the player.
        waitFor("my video", () -> list.getAdapter() != null && list.getChildCount() == 1);
        tap(list.getChildAt(0));
        return follow(home, NewTCVodPlayerActivity.class);
    }

    @Test
    public void viewpointRecordedOnAFirstVideoJoinsItsViewpoints() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001501");
        // The returned videoId is later passed to the backend to read the viewpoints under this
        // first video.
        String post = call("Video/publish", "pid", "5", "introduction", "等一个观点", "videoUrl", VIDEO).get("videoId").getAsString();
        try {
            NewTCVodPlayerActivity player = mine(home, 0);
            // Jumps to page 3 without animation while the post has no answers; the assertion that
            // no progress dialog shows covers that empty level.
            player.mViewPager.setCurrentItem(3, false);
            settle();
            assertFalse("no replies are loading", ProgressDialog.isShowing());
            View first = shown(turnTo(player, 1));
            // The same view, first, is read again after the answer, so the comment count must
            // update in place from "0" to "1".
            assertEquals("0", text(first, R.id.tv_comment));

            answer(player, 1);
            assertEquals("1", text(first, R.id.tv_comment));
            View viewpoint = shown(turnTo(player, 2));
            assertTrue(texts(viewpoint).toString(), texts(viewpoint).contains("用户1501"));
            // The first viewpoint under the post must have an https upload URL, unlike the http
            // seed, so the recorded file was uploaded and not the seed reused.
            String uploaded = call("Viewpoint/firstVideoBelowViewpoint", "firstVideoId", post).getAsJsonArray("list")
                    .get(0).getAsJsonObject().get("videoUrl").getAsString();
            assertTrue(uploaded, uploaded.startsWith("https://cos.example/files/"));
        } finally {
            // In finally so the videos go even when an assertion fails.
            deleteMyVideos();
        }
    }

    @Test
    public void replyRecordedOnAViewpointJoinsItsReplies() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001502");
        String post = call("Video/publish", "pid", "5", "introduction", "等一个回复", "videoUrl", VIDEO).get("videoId").getAsString();
        // Seeds a viewpoint under the post, so the 观点 tab holds exactly one video for mine.
        call("Viewpoint/publish", "nid", post, "videoUrl", VIDEO);
        try {
            NewTCVodPlayerActivity player = mine(home, 1);
            // Opened from the 观点 tab, the player starts on page 2, the viewpoint's page.
            assertEquals(2, player.mViewPager.getCurrentItem());
            answer(player, 2);
            VerticalViewPager replies = turnTo(player, 3);
            // After answering on page 2, page 3 must hold the one new reply, showing the user, "回复
            // @" and count 1.
            assertEquals(1, replies.getAdapter().getCount());
            assertTrue(texts(shown(replies)).containsAll(List.of("用户1502", "回复 @", "1")));
        } finally {
            deleteMyVideos();
        }
    }

    @Test
    public void replyRecordedOnAReplyJoinsTheReplies() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001503");
        String post = call("Video/publish", "pid", "5", "introduction", "等一串回复", "videoUrl", VIDEO).get("videoId").getAsString();
        String viewpoint = call("Viewpoint/publish", "nid", post, "videoUrl", VIDEO).get("videoId").getAsString();
        // Seeds a whole chain: post, viewpoint under it, reply under that, so the 回复 tab has one
        // video.
        call("Reply/publish", "viewpointId", viewpoint, "videoUrl", VIDEO);
        try {
            NewTCVodPlayerActivity player = mine(home, 2);
            VerticalViewPager replies = turnTo(player, 3);
            assertEquals(1, replies.getAdapter().getCount());
            // Answering on the reply page adds a second reply to the same pager; the wait is on
            // the adapter's count, not on the view.
            answer(player, 3);
            waitFor("the new reply", () -> replies.getAdapter().getCount() == 2);
            // A negative distance drags upward, by 60% of the pager's height, to turn to the
            // second reply, which must show count 2.
            drag(replies, -replies.getHeight() * 0.6f);
            assertTrue(texts(shown(replies)).containsAll(List.of("用户1503", "回复 @", "2")));
        } finally {
            deleteMyVideos();
        }
    }

    @Test
    public void newVideoNeedsAnIntroductionAndACategoryThenShowsInMyTabAndTheFeed() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001504");
        tap(home, R.id.btn_bottom_bar_04);
        settle();
        tap(home, R.id.iv_bottom);
        TCVideoRecordActivity recorder = record(home);
        // The recorder finishes after the upload and hands over to the publish screen that follow
        // picks up.
        waitFor("the upload", recorder::isFinishing);
        PublishVideoActivity publish = follow(recorder, PublishVideoActivity.class);
        waitFor("the categories", () -> texts(publish.getWindow().getDecorView()).containsAll(List.of("发布视频", "秀", "话题", "活动")));

        // Order of checks: empty introduction first, then missing category, then success; each
        // toast comes from tapping the same publish button.
        assertEquals("视频简介不能为空", toastAfter(() -> tap(publish.getRightPulishText())));
        type(publish, R.id.et_introduction, "我 的 第一个 视频");
        // The typed spaces are gone from the field, so the introduction is stored and later
        // searched without them.
        assertEquals("我的第一个视频", publish.et_introduction.getText().toString());
        assertEquals("请选择类别", toastAfter(() -> tap(publish.getRightPulishText())));
        tap(publish.tv_1);
        assertEquals("发布成功", toastAfter(() -> tap(publish.getRightPulishText())));
        // Waits until the publish screen has started its next screen before goHome replaces home.
        waitFor("home", () -> shadowOf(publish).peekNextStartedActivity() != null);
        home = goHome(publish, home);

        try {
            // The feed is swiped until the new introduction shows, and that item must name the
            // author.
            assertTrue(texts(WatchTest.swipeTo(WatchTest.feed(home), "我的第一个视频")).contains("用户1504"));
            NewTCVodPlayerActivity player = mine(home, 0);
            assertTrue(texts(shown(turnTo(player, 1))).containsAll(List.of("用户1504", "我的第一个视频")));
        } finally {
            deleteMyVideos();
        }
    }

    @Test
    public void videoPublishedInMyPlanetShowsOnItsNewestTab() throws IOException {
        network(ConnectivityManager.TYPE_WIFI);
        MainActivitys home = loggedIn("13700001505");
        StarMainActivity planet = PlanetTest.discover(home, PlanetTest.hub(home), "民谣角落");
        // Waits for the 人员： line, so the join button is tapped on loaded details.
        waitFor("the planet's details", () -> PlanetTest.screen(planet).stream().anyMatch(t -> t.startsWith("人员：")));
        tap(planet, R.id.tv_add);
        // tv_add in AddStarDialog confirms the join; the 加入成功 toast marks it done.
        tap(fragment(planet, AddStarDialog.class).getView().findViewById(R.id.tv_add));
        waitFor("joined", () -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));

        tap(planet, R.id.iv_bottom);
        TCVideoRecordActivity recorder = record(planet);
        waitFor("the upload", recorder::isFinishing);
        PublishVideoActivity publish = follow(recorder, PublishVideoActivity.class);
        type(publish, R.id.et_introduction, "星球里的新视频");
        tap(publish.tv_2);
        assertEquals("发布成功", toastAfter(() -> tap(publish.getRightPulishText())));
        waitFor("the planet", () -> shadowOf(publish).peekNextStartedActivity() != null);
        // Published from within the planet, the publish screen leads back to StarMainActivity
        // rather than home.
        StarMainActivity back = follow(publish, StarMainActivity.class);
        try {
            View newest = back.findViewById(R.id.frame_content);
            waitFor("the newest posts", () -> texts(newest).contains("星球里的新视频"));
            // The new video shows in frame_content, with the planet's name and the 最新 tab on
            // screen.
            assertTrue(PlanetTest.screen(back).containsAll(List.of("民谣角落", "最新")));

            // A video published from home afterwards leads home again, not to the planet.
            tap(home, R.id.btn_bottom_bar_04);
            settle();
            tap(home, R.id.iv_bottom);
            TCVideoRecordActivity fromHome = record(home);
            waitFor("the upload", fromHome::isFinishing);
            PublishVideoActivity again = follow(fromHome, PublishVideoActivity.class);
            type(again, R.id.et_introduction, "首页的新视频");
            tap(again.tv_2);
            assertEquals("发布成功", toastAfter(() -> tap(again.getRightPulishText())));
            waitFor("home", () -> shadowOf(again).peekNextStartedActivity() != null);
            // After a planet publish, a later publish from home must start MainActivitys, so the
            // planet is not kept as the destination.
            assertEquals(MainActivitys.class.getName(), next(again).getComponent().getClassName());
        } finally {
            deleteMyVideos();
        }
    }
}
