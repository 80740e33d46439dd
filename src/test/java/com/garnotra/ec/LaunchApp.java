package com.garnotra.ec;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.ShopServer;

/**
 * The app's start, not a test (the default test run does not collect it): launches the manifest's
 * launcher as Android does, under Robolectric, against the shop server stand-in, and starts each
 * activity that the app starts next. It prints the texts of each screen and open dialog, taps a
 * dialog's last button as a user would, and writes a PNG of each under target/screens.
 * Run: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private int shots;

    @Test
    public void start() throws Exception {
        ShopServer server = new ShopServer(ShopServer.DEFAULT_PORT).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The user allows notifications when the system asks.
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                if (intent.getComponent() == null) {
                    System.out.println("== opens outside the app: " + intent);
                    break;
                }
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                settle();
                show(type.getSimpleName(), activity.getWindow().getDecorView());
                for (int taps = 0; taps < 10; taps++) {
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog == null || !dialog.isShowing()) {
                        break;
                    }
                    List<TextView> buttons = show("dialog on " + type.getSimpleName(), dialog.getWindow().getDecorView());
                    if (buttons.isEmpty()) {
                        break;
                    }
                    TextView button = buttons.get(buttons.size() - 1);
                    System.out.println("   tap: " + button.getText());
                    button.performClick();
                    settle();
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            server.stop();
        }
    }

    /** Runs posted work, giving the requests' threads time to answer. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the visible texts under root, writes its PNG and returns its clickable texts. */
    private List<TextView> show(String title, View root) throws Exception {
        System.out.println("== " + title);
        List<TextView> clickable = new ArrayList<>();
        print(root, clickable);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screens", (++shots) + "-" + title.replaceAll("\\W+", "_") + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   picture: " + file);
        }
        return clickable;
    }

    private static void print(View view, List<TextView> clickable) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            System.out.println("   web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + (view.isClickable() ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
            if (view.isClickable()) {
                clickable.add((TextView) view);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), clickable);
            }
        }
    }
}
