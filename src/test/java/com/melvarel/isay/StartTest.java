/*
 * Drives the app's start under Robolectric through the Driver helpers, which launch the home
 * screen, log in, tap views and wait for conditions. Each test checks one start path: the
 * permission prompt and the login redirect when nobody is logged in, profile caching for a
 * logged-in user, the first-run guide popup, the bottom tabs, the home screen's two top tab
 * strips, and recreation by the system. Several tests read started intents through Robolectric
 * shadows. Because getNextStartedActivity and next consume intents, the order of those reads
 * matters.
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
import static com.melvarel.isay.Driver.tap;
import static com.melvarel.isay.Driver.texts;
import static com.melvarel.isay.Driver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvarel.isay.model.MeModel;
import com.melvarel.isay.ui.activity.LoginActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.fragment.MainFragment;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/** The start of the app, the first-run guide (after the first login), the bottom tabs and the home's top tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startAsksPermissionsAndOpensLoginWhenNobodyIsLoggedIn() {
        MainActivitys home = launch();

        // getNextStartedActivity removes each intent it returns. The loop therefore discards
        // everything started before the permission request, and the check of the next intent
        // further down sees only what was started after it.
        Intent prompt = shadowOf(home).getNextStartedActivity();
        while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.getAction())) {
            prompt = shadowOf(home).getNextStartedActivity();
        }
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                prompt.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // Answers request code 0 with only READ_PHONE_STATE granted, even though two permissions
        // were asked for. The login screen is then expected to start after this answer.
        home.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        // The bottom bar labels are still found in the home window while the login screen is the
        // next started activity.
        assertTrue(texts(home.getWindow().getDecorView()).containsAll(List.of("首页", "星球", "消息", "我")));
        assertFalse(ProgressDialog.isShowing());
    }

    @Test
    public void startCachesTheProfileOfTheLoggedInUser() {
        loggedIn("13800000003");
        // Removes the cached profile after logging in, so the launch must fetch it again and store
        // it under "meModel" for the assertions below.
        Hawk.delete("meModel");

        MainActivitys home = launch();

        // No activity is started by the launch, so a logged-in user is not sent to the login
        // screen.
        assertNull(next(home));
        MeModel me = Hawk.get("meModel");
        assertEquals("老周", me.getNickname());
    }

    @Test
    public void firstRunGuideTakesFourTaps() {
        MainActivitys home = launch();
        LoginActivity login = loginScreen(home);
        // Idling the main looper for one second lets delayed posts run. The popup that is latest
        // at this point is recorded so the guide that appears after the login can be told apart
        // from it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow underLogin = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        logIn(login, "13700002201");
        home = goHome(login, home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The guide must be a new popup that is showing and that was created with the home
        // activity as its context.
        assertTrue(guide != underLogin && guide.isShowing());
        assertTrue(guide.getContentView().getContext() == home);
        View page = guide.getContentView();
        TextView hint = page.findViewById(R.id.tv);

        // The four taps on R.id.rl step the guide forward: the first two change the hint text, the
        // third hides R.id.ll and shows R.id.ll_bottom, and the fourth dismisses the popup.
        tap(page.findViewById(R.id.rl));
        assertEquals("向左滑动查看评论", hint.getText().toString());
        tap(page.findViewById(R.id.rl));
        assertEquals("向右滑动查看列表", hint.getText().toString());
        tap(page.findViewById(R.id.rl));
        assertEquals(View.GONE, page.findViewById(R.id.ll).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_bottom).getVisibility());
        tap(page.findViewById(R.id.rl));
        assertFalse(guide.isShowing());

        // Starts the home again and launches once more. After two seconds of idling, the latest
        // popup is still the same guide, so no second guide was shown.
        home.startActivity(new Intent(home, MainActivitys.class));
        goHome(home, home);
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == guide);
    }

    @Test
    public void bottomTabsSwitchAndMeAndMessagesAskForLogin() {
        MainActivitys home = launch();
        // Nobody is logged in here, so this consumes the login intent that the launch starts, and
        // the follow calls below see only the intents the taps start.
        next(home);
        int selected = home.getResources().getColor(R.color.colorBottomBarSelected);

        // The second tab opens without a login. It takes the selected colour and shows "排行榜" in
        // frame_content.
        tap(home, R.id.btn_bottom_bar_02);
        settle();
        assertEquals(selected, home.tvBottomBar02.getCurrentTextColor());
        assertTrue(texts(home.findViewById(R.id.frame_content)).toString(), texts(home.findViewById(R.id.frame_content)).contains("排行榜"));

        // Tabs three and four each start LoginActivity while logged out. The second tab keeps the
        // selected colour afterwards.
        tap(home, R.id.btn_bottom_bar_03);
        follow(home, LoginActivity.class);
        tap(home, R.id.btn_bottom_bar_04);
        follow(home, LoginActivity.class);
        assertEquals(selected, home.tvBottomBar02.getCurrentTextColor());

        tap(home, R.id.btn_bottom_bar_01);
        assertEquals(selected, home.tvBottomBar01.getCurrentTextColor());
    }

    @Test
    public void homeTopTabsShowFollowsFeedAndHeadlines() {
        MainActivitys home = loggedIn("13800000002");
        MainFragment main = fragment(home, MainFragment.class);
        // The pager opens on item 1. Both strips, mTabLayout and mTabLayout2, drive this same
        // pager, as the selections below show: 0 and 1 through mTabLayout2, and 2 through
        // mTabLayout.
        assertEquals(1, main.mViewPager.getCurrentItem());

        selectTab(main.mTabLayout2, 0);
        assertEquals(0, main.mViewPager.getCurrentItem());
        // waitFor keeps checking the condition and uses the description as its label.
        waitFor("the videos of the users I follow", () -> texts(main.mViewPager).contains("小林"));

        selectTab(main.mTabLayout, 2);
        assertEquals(2, main.mViewPager.getCurrentItem());
        waitFor("the headlines", () -> texts(main.mViewPager).contains("城市地铁新线今日开通"));

        selectTab(main.mTabLayout2, 1);
        assertEquals(1, main.mViewPager.getCurrentItem());
    }

    @Test
    public void aHomeTheSystemRecreatesStaysOneHome() {
        ActivityController<MainActivitys> controller = Robolectric.buildActivity(MainActivitys.class).setup();
        settle();
        controller.recreate();
        settle();
        // After recreation, "头条" appears exactly once in the window, so the recreated home holds a
        // single set of its views.
        assertEquals(1, Collections.frequency(texts(controller.get().getWindow().getDecorView()), "头条"));
    }

    /**
     * Taps the tab view at the given position inside a TabLayout and lets the main looper settle.
     * The layout must be visible first.
     */
    private static void selectTab(TabLayout tabs, int position) {
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // The first child of a TabLayout is the strip that holds the tab views, so the position
        // indexes directly into that strip.
        tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(position));
        settle();
    }
}
