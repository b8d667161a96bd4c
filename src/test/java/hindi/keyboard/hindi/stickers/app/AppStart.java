/*
 * Drives the app from its launcher entry and then from a deep link inside one Robolectric test,
 * with a backend server running for the whole run. start brings the server up and always stops it;
 * run prepares the device and calls follow twice. follow starts a screen, lets actAsUserAndSystem
 * clear dialogs and permission prompts, then moves on to whatever screen was started next, at most
 * MAX_HOPS times. The main looper is paused, so every step is followed by idle, which runs posted
 * work; report then prints the visible texts and writes a PNG.
 */
package hindi.keyboard.hindi.stickers.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: Robolectric is the host. It launches the app's launcher activity as the
 * manifest names it, does what the user and the system would do on the way (accepts the privacy
 * policy, answers the storage permission prompt), follows the app to the first screen it opens,
 * prints that screen's visible texts and saves a screenshot under target/app-start/. Then the same
 * for a deep link (-Dapp.deeplink=..., default a web page link). The stand-in backend
 * (stubs/server) runs in-process meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Bounds follow's loop, so screens that keep starting each other stop after six hops instead
     * of looping forever.
     */
    private static final int MAX_HOPS = 6;

    @Test
    public void start() throws Exception {
        // The stand-in backend on 127.0.0.1 (a free port); api.ApiEndPoint reads its address from
        // app.api.host, so it is set before the app touches the network.
        stubserver.BackendServer backend = stubserver.BackendServer.start(0);
        // Set before run, so the app's first network call already sees the server's address; port
        // 0 lets the system pick a free one.
        System.setProperty("app.api.host", backend.baseUrl());
        System.out.println("== backend: " + backend.baseUrl());
        // The finally block stops the server even when a screen throws, so the port is released.
        try {
            run();
        } finally {
            backend.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone is set up (provisioned) and its storage is mounted.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The launcher intent is resolved from the manifest; its component also aims the deep link
        // below at the same activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("== launcher: " + launch.getComponent().getClassName());
        Activity screen = follow(launch, "launch");
        System.out.println("== first screen: " + screen.getClass().getName());

        String deepLink = System.getProperty("app.deeplink", "stickerapp://webview?url=http://127.0.0.1/");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        view.setPackage(app.getPackageName());
        // An explicit component is needed because start loads the activity class by the
        // component's name; an implicit intent would have no class to build.
        view.setComponent(launch.getComponent());
        Activity linked = follow(view, "deeplink");
        System.out.println("== deep link " + deepLink + " opened: " + linked.getClass().getName());
    }

    /**
     * Starts the intent and goes on from screen to screen while each one starts the next, up to a
     * few hops; returns the last screen, after printing it and saving its picture.
     */
    @SuppressWarnings("unchecked")
    private Activity follow(Intent intent, String name) throws Exception {
        Activity activity = start(intent);
        for (int hop = 0; hop < MAX_HOPS; hop++) {
            actAsUserAndSystem(activity);
            // getNextStartedActivity removes the intent it returns, so each hop sees only what the
            // current screen started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // When nothing was started, or the started intent is implicit, the chain ends at the
            // current screen.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("-- " + activity.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
            activity = start(next);
        }
        // The first screen's content comes from the backend and its loader stays a few seconds:
        // the clock runs on for four seconds, as a user would wait.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            idle();
        }
        report(activity, name);
        return activity;
    }

    private Activity start(Intent intent) throws Exception {
        // Loaded by the component's class name, which is why every intent passed here must be
        // explicit.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start and resume and makes it visible; idle then
        // runs what those callbacks posted.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    // The user accepts the privacy policy dialog; the system's permission prompt is answered yes.
    private void actAsUserAndSystem(Activity activity) {
        // getLatestDialog is the last dialog created in the process; the isShowing check skips one
        // that an earlier screen already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog: " + visibleTexts(dialog.getWindow().getDecorView()));
            // Only a dialog with an acceptButton is answered; any other showing dialog is printed
            // and left open.
            View accept = dialog.findViewById(R.id.acceptButton);
            if (accept != null) {
                accept.performClick();
                idle();
            }
        }
        // getLastRequestedPermission is null when the screen asked for nothing, hence the guard
        // before reading its array.
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        if (asked != null && asked.length > 0) {
            // Permissions are granted to the app before the callback, so a checkSelfPermission
            // made inside onRequestPermissionsResult sees them granted; every entry of results is
            // PERMISSION_GRANTED, matching asked one to one.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
            int[] results = new int[asked.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = PackageManager.PERMISSION_GRANTED;
            }
            // The callback gets the request code the screen used, so the screen can match it to
            // its own request.
            activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
            idle();
        } else if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Five rounds of running the main looper with 100 ms real sleeps give other threads, such as
     * network calls to the server, time to post their results back; the last idle runs what they
     * posted during the final sleep.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void report(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " shows: " + visibleTexts(root));
        // A decor view that is not laid out has a width or height of 0; the bitmap then falls back
        // to 1080 by 1920, so createBitmap gets positive sizes.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output folder can be changed with -Dapp.start.dir; mkdirs creates missing parents,
        // and its result is not checked.
        File dir = new File(System.getProperty("app.start.dir", "target/app-start"));
        dir.mkdirs();
        // The name is "launch-" or "deeplink-" plus the screen's simple class name plus ".png", so
        // the two shots differ even when they show the same screen.
        File file = new File(dir, name + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    /**
     * Collects texts depth-first, each parent before its children in child order; used for both
     * dialogs and screens.
     */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree, so texts inside hidden or
        // gone containers never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts are trimmed and blank ones are dropped, so empty labels add no entries.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
