package com.melvarel.isay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvarel.isay.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

/**
 * Drives the app as its user and its host do: starts the stand-in backend, opens the activities
 * the app starts, types, taps, and reads what the screen shows.
 */
public final class Driver {
    /**
     * A StringBuffer, since the backend may print from its own threads. It keeps the whole output
     * that smsCode searches.
     */
    private static final StringBuffer printed = new StringBuffer();
    /**
     * Weak keys let finished activities be collected. goHome needs the controller of the home it
     * is given.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    static {
        final PrintStream console = System.out;
        // Only println(String) is captured, so the SMS codes must come through that call.
        System.setOut(new PrintStream(console, true) {
            @Override
            public void println(String line) {
                printed.append(line).append('\n');
                console.println(line);
            }
        });
        // Runs once, when a test first uses Driver, so the backend is up before any screen talks
        // to it.
        BackendServer.start();
    }

    private Driver() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The condition is checked after each idle, so it is tried at least once even when the
            // ten seconds are over.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("waited for " + what, System.currentTimeMillis() < end);
            sleep();
        }
    }

    /** Runs the main looper for a while, so that replies in flight arrive. */
    public static void settle() {
        // Always takes 600 ms, even when nothing is in flight.
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher, as the host starts it, with the screens started before it passed over. */
    public static MainActivitys launch() {
        // Drops starts left from earlier screens, so next() sees only what the launcher starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return open(MainActivitys.class, null);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        settle();
        return controller.get();
    }

    /** Opens the next activity the given one started, as the system would; fails if it started another. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = next(from);
        assertTrue(from.getClass().getSimpleName() + " started nothing", intent != null);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Fails for extras that cannot be parcelled, as the system would.
        intent.writeToParcel(Parcel.obtain(), 0); // the system carries it in a parcel
        return open(expected, intent);
    }

    /**
     * Delivers the intent that sends the user home to the one home instance (launchMode
     * singleTask); the home it leads to, a fresh one if that instance finished.
     */
    public static MainActivitys goHome(Activity from, MainActivitys home) {
        Intent intent = next(from);
        assertEquals(MainActivitys.class.getName(), intent.getComponent().getClassName());
        controllers.get(home).newIntent(intent);
        settle();
        // A home that finished has started a fresh MainActivitys; that one is followed.
        return home.isFinishing() ? follow(home, MainActivitys.class) : home;
    }

    /** The login screen the launcher opens when nobody is logged in (its other starts passed over). */
    public static LoginActivity loginScreen(MainActivitys home) {
        LoginActivity login = follow(home, LoginActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return login;
    }

    /** A home with the user of the phone logged in, through the login screen the launcher opens. */
    public static MainActivitys loggedIn(String phone) {
        MainActivitys home = launch();
        LoginActivity login = loginScreen(home);
        logIn(login, phone);
        home = goHome(login, home);
        // Drops whatever the login left queued, so tests see only their own starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    /** The activity's fragment of the given class. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The next screen the activity started; the system's permission prompts are passed over. */
    public static Intent next(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** What the stand-in backend keeps under the name of its Store field (follows, reports, ...). */
    @SuppressWarnings("unchecked")
    public static <T> T kept(String field) {
        try {
            Field store = BackendServer.class.getDeclaredField("store");
            store.setAccessible(true);
            Object state = store.get(null);
            Field kept = state.getClass().getDeclaredField(field);
            kept.setAccessible(true);
            // Reads the field while holding the store's monitor.
            synchronized (state) {
                return (T) kept.get(state);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The last SMS code the backend printed for the phone. */
    public static String smsCode(String phone) {
        // The last match wins, so a resent code is the one used. The phone goes into the pattern
        // as is, which suits digits only.
        Matcher matcher = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(printed);
        String code = null;
        while (matcher.find()) {
            code = matcher.group(1);
        }
        assertTrue("no SMS code printed for " + phone, code != null);
        return code;
    }

    /** Logs in on the login screen with the phone and the code the backend printed. */
    public static void logIn(LoginActivity login, String phone) {
        type(login, R.id.et_phone, phone);
        tap(login, R.id.tv_code);
        // The button shows a countdown ending in 秒 once the code request is answered.
        waitFor("the SMS code", () -> login.<TextView>findViewById(R.id.tv_code).getText().toString().endsWith("秒"));
        type(login, R.id.et_code, smsCode(phone));
        tap(login, R.id.tv_login);
        waitFor("the login", () -> shadowOf(login).peekNextStartedActivity() != null);
    }

    public static void type(Activity activity, int id, String text) {
        activity.<EditText>findViewById(id).setText(text);
    }

    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View view) {
        // performClick returns false when the view has no click listener, so a dead tap fails
        // here.
        assertTrue("not clickable: " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags a finger down (dy > 0) or up (dy < 0) from the middle of the view, as a pull to refresh or to load more. */
    public static void drag(View view, float dy) {
        swipe(view, dy);
        // A second of the clock, so that what the fling started (a page scroll) comes to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The finger's moves of a drag, with nothing run after them (a reply in flight stays so). */
    public static void swipe(View view, float dy) {
        long start = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Twelve events 20 ms apart. The moves step by a tenth of dy, reaching the full dy at
            // the tenth step, and UP stays there. For dy = 300 the first move is at y + 30, and
            // step 10 and UP (at 220 ms) are at y + 300.
            MotionEvent event = MotionEvent.obtain(start, start + i * 20, action, x, y + dy * Math.min(i, 10) / 10, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The toast the action shows. */
    public static String toastAfter(Runnable action) {
        // Clears any earlier toast, so only one shown by this action counts.
        ShadowToast.reset();
        action.run();
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks pictures in the system picker the slot opens, as the system hands them back. */
    public static void pickPictures(Activity screen, int slot, String... names) throws IOException {
        // Granted first, so the slot opens the picker instead of a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(screen, slot);
        settle();
        Intent picker = next(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        ClipData clip = null;
        for (String name : names) {
            File picture = new File(screen.getCacheDir(), name + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                // An 8×8 PNG; only the name and the file's existence matter.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(picture));
            if (clip == null) {
                clip = new ClipData("pictures", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, picked);
        settle();
    }

    /** The texts the user sees under the view, in screen order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Hidden views are skipped together with everything under them.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out. Children are walked depth first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
