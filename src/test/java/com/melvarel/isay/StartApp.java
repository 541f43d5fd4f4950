/*
 * Launches the home screen once, and when that launch opens the login screen it logs in with a
 * fixed phone number and steps back to the home screen. It prints what the screen shows and which
 * bottom tab is selected, both before and after the login. Finally it draws the home window into a
 * bitmap and writes that bitmap as a PNG to target/start-screen.png.
 */
package com.melvarel.isay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import com.melvarel.isay.ui.activity.LoginActivity;

/**
 * The start of the app: the stand-in backend, then the launcher under Robolectric (the host).
 * Prints what the first screen shows and saves it as target/start-screen.png. Run it with
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final String PHONE = "13800000009";

    @Test
    public void start() throws Exception {
        MainActivitys home = Driver.launch();
        show(home);
        Intent next = shadowOf(home).peekNextStartedActivity();
        // peekNextStartedActivity reads the next started intent without removing it. The login
        // steps run only when that intent names LoginActivity; otherwise the home screen from the
        // launch is kept as is.
        if (next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
            System.out.println("== nobody is logged in: the login screen opens; logging in as " + PHONE);
            LoginActivity login = Driver.loginScreen(home);
            Driver.logIn(login, PHONE);
            home = Driver.goHome(login, home);
            show(home);
        }
        View screen = home.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must have a measured
        // size by this point.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/start-screen.png");
    }

    private static void show(MainActivitys home) {
        System.out.println("== the home screen shows: " + Driver.texts(home.getWindow().getDecorView()));
        for (TextView tab : new TextView[]{home.tvBottomBar01, home.tvBottomBar02, home.tvBottomBar03, home.tvBottomBar04}) {
            // A tab counts as selected only when its current text colour equals
            // colorBottomBarSelected. Zero, one or several tabs may match, and each match is
            // printed.
            if (tab.getCurrentTextColor() == home.getResources().getColor(R.color.colorBottomBarSelected)) {
                System.out.println("== selected bottom tab: " + tab.getText());
            }
        }
        // Looks up a view whose id is 0 in the home window. When no such view exists, the feed
        // line is not printed.
        View first = home.findViewById(0);
        if (first != null) {
            System.out.println("== the feed's first item: " + Driver.texts(first));
        }
    }
}
