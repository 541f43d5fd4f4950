/*
 * Checks the logged-in user's own profile tab and the settings screen reached from it. Each test
 * logs in through Driver and walks the UI by tapping views. The profile test walks the four tabs
 * and waits on each child fragment's list count. The settings test puts a file in the cache
 * directory before it reads the cache size and clears it.
 */
package com.melvarel.isay;

import static com.melvarel.isay.Driver.follow;
import static com.melvarel.isay.Driver.fragment;
import static com.melvarel.isay.Driver.loggedIn;
import static com.melvarel.isay.Driver.next;
import static com.melvarel.isay.Driver.settle;
import static com.melvarel.isay.Driver.tap;
import static com.melvarel.isay.Driver.texts;
import static com.melvarel.isay.Driver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvarel.isay.ui.activity.SetUpActivity;
import com.melvarel.isay.ui.dialog.ProgressDialog;
import com.melvarel.isay.ui.fragment.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** My profile and its four tabs, settings and clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @Test
    public void myProfileShowsMyDataAndFourTabs() {
        MainActivitys home = loggedIn("13800000001");
        tap(home, R.id.btn_bottom_bar_04);
        MeFragment me = fragment(home, MeFragment.class);
        waitFor("my profile", () -> texts(me.getView()).containsAll(List.of("小林", "摄影星球", "喜欢用视频说话")));

        ViewGroup tabs = (ViewGroup) me.getView().<ViewGroup>findViewById(R.id.tvtablayout).getChildAt(0);
        String[] titles = {"我说", "观点", "回复", "喜欢"};
        int[] counts = {2, 1, 1, 2};
        // Tab i is taken to match child fragment i. count is copied into a local because the
        // lambda cannot capture the changing i.
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], texts(tabs.getChildAt(i)).get(0));
            tap(tabs.getChildAt(i));
            RecyclerView list = me.getChildFragmentManager().getFragments().get(i).getView().findViewById(R.id.recyclerview);
            int count = counts[i];
            waitFor(titles[i], () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        }
        RecyclerView liked = me.getChildFragmentManager().getFragments().get(3).getView().findViewById(R.id.recyclerview);
        // The second row of the liked list starts an activity, whose intent next returns.
        tap(liked.getChildAt(1));
        // The liked viewpoint reaches the player as the system carries an intent, in a parcel.
        next(home).writeToParcel(Parcel.obtain(), 0);
    }

    @Test
    public void settingsShowTheCacheSizeAndClearIt() throws Exception {
        MainActivitys home = loggedIn("13700000010");
        // 2048 zero bytes make the cache non-empty, so the label shows a size with two decimals,
        // such as 2.00KB, which is what the regex requires.
        try (FileOutputStream out = new FileOutputStream(new File(home.getCacheDir(), "picture"))) {
            out.write(new byte[2048]);
        }
        tap(home, R.id.btn_bottom_bar_04);
        settle();
        tap(home, R.id.iv_fit);
        SetUpActivity settings = follow(home, SetUpActivity.class);
        TextView size = settings.findViewById(R.id.txtCacheSize);
        assertTrue(size.getText().toString(), size.getText().toString().matches("\\d+\\.\\d\\dKB"));

        tap(settings, R.id.ll_clear);

        waitFor("the cache to be cleared", () -> "清理完成".equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, the label reads 0K and the cache directory has no entries.
        assertEquals("0K", size.getText().toString());
        assertTrue(home.getCacheDir().list().length == 0);

        // What is cached while the clearing runs is left, and the dialog still closes.
        tap(settings, R.id.ll_clear);
        settle();
        try (FileOutputStream out = new FileOutputStream(new File(home.getCacheDir(), "picture"))) {
            out.write(new byte[2048]);
        }
        // Only the progress dialog is checked here. ProgressDialog.isShowing is static, so no
        // dialog reference is needed.
        waitFor("the dialog to close", () -> !ProgressDialog.isShowing());
    }
}
