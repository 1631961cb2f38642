/*
 * Runs as a JUnit test only to boot the real app against a local server and walk the first-run
 * path by tapping the same views a user would, printing each screen. Before the run it copies
 * saved app data from launcher.dir into the app's data folder; afterwards it copies the data back,
 * and it keeps server sessions in a file there. Robolectric does not start requested activities,
 * so top() plays the system: it builds each requested activity into a stack, steps lifecycles,
 * answers permission requests and drops finished ones. find and show read only showing windows:
 * the top activity's and any window that is not a tracked activity's, such as dialogs.
 */
package com.prirevio.apartment.saas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.cydetec.sdk.uc.business.LoginActivity;
import com.prirevio.apartment.saas.view.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import localserver.AppRoutes;
import localserver.LocalServer;
import localserver.UcRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (not a test): boots the app under Robolectric as a user does, against the local
 * server, printing each screen's activity and visible texts and saving a screenshot of the last one.
 * First run: consent, SMS-code login, main screen, IM tab. Later runs keep the app's data and the
 * server's sessions in launcher.dir (default target/launcher), so the stored login goes straight
 * to the main screen; delete that folder to start over. Run: see README, "Start".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ProcessMemoryShadow.class)
public class Launcher {
    /**
     * The number used for the SMS login; the system property launcher.phone overrides it.
     */
    private static final String PHONE = System.getProperty("launcher.phone", "13800138000");
    /**
     * Holds data/, sessions.json and screen.png between runs.
     */
    private final File dir = new File(System.getProperty("launcher.dir", "target/launcher")).getAbsoluteFile();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity stack, bottom first; the last entry is the top.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * The decor view of every activity built here. Entries are never removed, so windows() keeps
     * the windows of stopped or finished activities out.
     */
    private final Set<View> decors = new LinkedHashSet<>();
    /**
     * Numbers the printed screens, starting at 1.
     */
    private int step;
    /**
     * The last toast printed, so a toast is printed only once.
     */
    private String toast;

    @Test
    public void start() throws Exception {
        // the display draws a frame every 16 ms, as a device's does (the app's frame-rate monitor asks for every frame)
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Path data = app.getDataDir().toPath();
        dir.mkdirs();
        // On the first run the saved folder does not exist and copy does nothing, so the app
        // starts empty.
        copy(new File(dir, "data").toPath(), data);
        // Port 0 lets the system pick a free port.
        LocalServer server = LocalServer.start(0);
        try {
            // Sessions are saved to disk so the token of a stored login still holds on the next
            // run.
            AppRoutes.of(server).keepSessionsIn(new File(dir, "sessions.json"));
            // the app's environment switch (debug build): its stored base URLs
            app.getSharedPreferences("apartment", Context.MODE_PRIVATE).edit()
                    .putString("key_base", server.baseUrl()).putString("key_base_2", server.baseUrl()).commit();
            System.out.println("local server " + server.baseUrl() + ", application " + app.getClass().getName()
                    + ", state " + dir);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // NEW_TASK because the start comes from the application context, not an activity.
            app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            await("the consent dialog or the next screen", () -> find(R.id.btn_agree) != null || !(top() instanceof SplashActivity));
            show("launch");
            // The consent dialog appears only on the first run; later runs move straight past the
            // splash.
            if (find(R.id.btn_agree) != null) {
                tap(find(R.id.btn_agree), "agree to the consent dialog");
            }
            await("the login or main screen", () -> top() instanceof LoginActivity || top() instanceof MainActivity);
            if (top() instanceof LoginActivity) {
                show("login screen");
                ((EditText) ((ViewGroup) find(R.id.uc_login_acl)).getChildAt(0)).setText(PHONE);
                // In the login layout, child 0 is the phone field and child 1 the control that
                // asks for the code.
                tap(((ViewGroup) find(R.id.uc_login_acl)).getChildAt(1), "type " + PHONE + ", ask for the code");
                // The server records the code it sent for the number; the wait lasts until it
                // exists.
                await("the SMS code", () -> UcRoutes.sentCode(server, PHONE) != null);
                String code = UcRoutes.sentCode(server, PHONE);
                System.out.println("   SMS to " + PHONE + ": your code is " + code);
                show("code sent");
                ((EditText) find(R.id.uc_login_cet_authcode)).setText(code);
                tap(find(R.id.uc_login_tv_login), "type the code, log in");
            }
            await("the main screen", () -> top() instanceof MainActivity);
            // Lets work started by the main screen run before its texts are read.
            settle(3000);
            show("main screen");
            // This agreement dialog may not appear, so it is tapped only when shown.
            if (find(R.id.btn_need_think_again) != null) {
                tap(find(R.id.btn_need_think_again), "not now (data sync agreement)");
            }
            tap(find(R.id.navigation_im), "IM tab");
            await("the conversation list", () -> find(R.id.chatui_conv_list_recycler_view) != null);
            settle(3000);
            show("conversation list");
            screenshot(new File(dir, "screen.png"));
        } finally {
            // Every tracked activity is stepped down to destroyed, even after a failure, before
            // the data is saved.
            for (ActivityController<? extends Activity> controller : activities) {
                end(controller);
            }
            shadowOf(Looper.getMainLooper()).idle();
            server.stop();
            // The old copy is deleted first so files the app removed do not survive, then the
            // current data replaces it and the next run starts with the stored login.
            delete(new File(dir, "data").toPath());
            copy(data, new File(dir, "data").toPath());
        }
    }

    /** Starts the activities the app asked for as the system would and ends finished ones; the one on top. */
    private Activity top() {
        // Drains every start the app asked for since the last call.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Permission requests are granted on the current top activity instead of starting
            // anything, so at least one activity must already be tracked.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                String[] asked = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                System.out.println("-> allow " + String.join(", ", asked));
                PermissionPrompt.allow(activities.get(activities.size() - 1).get(), asked);
                continue;
            }
            // A CLEAR_TASK start finishes everything below it; those activities are ended and
            // dropped further down.
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                activities.forEach(controller -> controller.get().finish());
            }
            ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            // Mirrors a real switch: the old top is paused, the new one is created and resumed,
            // and only then is the old one stopped.
            if (below != null && stage(below) == Stage.RESUMED) {
                below.pause();
            }
            try {
                // The class is the component the package manager resolves for the intent, loaded
                // by name.
                Class<? extends Activity> type = Class.forName(next.resolveActivity(app.getPackageManager()).getClassName())
                        .asSubclass(Activity.class);
                activities.add(Robolectric.buildActivity(type, next).setup());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            decors.add(activities.get(activities.size() - 1).get().getWindow().getDecorView());
            if (below != null && stage(below) == Stage.PAUSED) {
                below.stop();
            }
        }
        // The && means end runs only for finishing activities, and its true return makes removeIf
        // drop them.
        activities.removeIf(controller -> controller.get().isFinishing() && end(controller));
        if (activities.isEmpty()) {
            return null;
        }
        ActivityController<? extends Activity> controller = activities.get(activities.size() - 1);
        // When an upper activity finished, the one now on top was stopped and is brought back to
        // resumed.
        if (stage(controller) == Stage.STOPPED) {
            controller.restart().resume();
        }
        return controller.get();
    }

    private static Stage stage(ActivityController<? extends Activity> controller) {
        return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(controller.get());
    }

    /**
     * Steps the activity through whatever lifecycle stages remain, from any stage: a resumed
     * activity is paused, stopped, then destroyed, while a stopped one is only destroyed. It
     * always returns true so it can serve as a removeIf predicate.
     */
    private static boolean end(ActivityController<? extends Activity> controller) {
        if (stage(controller) == Stage.RESUMED) {
            controller.pause();
        }
        if (stage(controller) != Stage.STOPPED && stage(controller) != Stage.DESTROYED) {
            controller.stop();
        }
        if (stage(controller) != Stage.DESTROYED) {
            controller.destroy();
        }
        return true;
    }

    /** The windows showing: the top activity's, then dialogs. */
    private List<View> windows() {
        Activity top = top();
        List<View> windows = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // && binds tighter than ||, so a shown window is kept when it is the top activity's
            // decor or belongs to no tracked activity. A dialog passes; an older activity's decor
            // is dropped.
            if (root.isShown() && (top != null && root == top.getWindow().getDecorView() || !decors.contains(root))) {
                windows.add(root);
            }
        }
        return windows;
    }

    /** The view with that id on the topmost window showing it, or null. */
    private View find(int id) {
        List<View> windows = windows();
        // Searches from the last listed window back, so a dialog over the activity wins over a
        // view with the same id beneath it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    private void tap(View view, String what) {
        System.out.println("-> " + what);
        view.performClick();
        // The pause lets the click's work run, and settle ends in top(), so any activity the click
        // started is built before the next step.
        settle(300);
    }

    private void show(String what) {
        Activity top = top();
        List<String> texts = new ArrayList<>();
        for (View window : windows()) {
            texts(window, texts);
        }
        // The pre-increment makes the first screen number 1.
        System.out.println("== " + ++step + ". " + what + ": " + (top == null ? "no activity" : top.getClass().getSimpleName()));
        System.out.println("   " + String.join(" | ", texts));
        String latest = ShadowToast.getTextOfLatestToast();
        if (latest != null && !latest.equals(toast)) {
            System.out.println("   toast: " + (toast = latest));
        }
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        // TextView is tested before ViewGroup, so an EditText counts as text, and an empty one
        // shows its hint in brackets.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString().trim();
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (!text.isEmpty()) {
                // Long texts are cut to 60 characters plus an ellipsis, and newlines become
                // spaces: a 75-character text prints its first 60 characters and "…".
                out.add(text.length() > 60 ? text.substring(0, 60).replace('\n', ' ') + "…" : text.replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void screenshot(File png) throws IOException {
        View decor = top().getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size. Real pixels depend on the class's native
        // graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads), 30 s at most. */
    private void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The current screen is printed before failing, to show what was showing instead.
                show("timed out waiting for " + what);
                throw new AssertionError("timed out waiting for " + what);
            }
            settle(50);
        }
    }

    private void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // do-while idles at least once even for a tiny wait. Each pass moves the looper clock 50
        // ms but sleeps only 20 ms, so the looper runs ahead of real time: settle(300) takes about
        // 15 passes and moves it up to about 750 ms.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        // Picks up activities started during the wait.
        top();
    }

    private static void copy(Path from, Path to) throws IOException {
        // A missing source is not an error; nothing is copied.
        if (!Files.isDirectory(from)) {
            return;
        }
        // The walk lists a directory before its contents, so each directory is created before
        // files are copied into it.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static void delete(Path path) throws IOException {
        if (Files.exists(path)) {
            try (Stream<Path> paths = Files.walk(path)) {
                // Reverse order puts children before their parent, so each directory is empty when
                // it is deleted.
                for (Path each : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(each);
                }
            }
        }
    }
}
