/*
 * Hosts the SDK under Robolectric for the tests. It starts the API server from stubs/server as a
 * separate JVM once, records every URL the app requests, and plays the Android side the runner
 * leaves out. The instance keeps its own activity stack with a request code per entry. until()
 * repeatedly idles the main looper and calls step(), which reaps finished activities and delivers
 * their results, answers permission prompts, and launches started activities or files them under
 * outside. The view helpers find things by type or shown text, so tests read like a player's
 * actions.
 */
package com.talvenor.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valtavo.msdk.custom.dialog.XiPuLoginDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The tests' and the start's side of the app: the stand-in API server (stubs/server) as a process of its own,
 * and the host's part that Android plays, each activity the app starts being launched as MainActivity was.
 */
public class AppHost {
    private static final String SERVER = "https://api.gamesdk.example/";

    /** Starts the stand-in server once per JVM; it ends with the JVM. */
    public static void startServer() throws Exception {
        // a system property, not a static field: each Robolectric sandbox loads this class anew
        if (System.getProperty("standin.started") != null) return;
        // The server runs in its own process with its own hosts file, and error output is merged
        // into stdout so one reader sees both.
        Process server = new ProcessBuilder("java", "-Djdk.net.hosts.file=stubs/hosts", "stubs/server/StandInServer.java").redirectErrorStream(true).start();
        // The hook destroys the server and then waits for it, so the process does not outlive the
        // test JVM.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException ignored) {
            }
        }));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        // Echoes the server's output until a line contains "ready"; if the stream ends first, the
        // server has exited and start-up fails.
        for (; line != null && !line.contains("ready"); line = out.readLine()) System.out.println(line);
        if (line == null) throw new IllegalStateException("the stand-in server did not start");
        System.out.println(line);
        // A daemon thread keeps draining the output afterwards, so the server does not stall on a
        // full pipe and the thread does not hold the JVM open.
        Thread echo = new Thread(() -> out.lines().forEach(System.out::println));
        echo.setDaemon(true);
        echo.start();
        // Set only after the server reports ready, so a failed start is tried again by the next
        // call.
        System.setProperty("standin.started", "1");
    }

    /** A request that only the stand-in answers, e.g. "stub/code?phone=13800138000". */
    public static String stub(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(SERVER + pathAndQuery).openStream()) {
            // The body is trimmed so a trailing newline does not end up in a value such as a code
            // typed into a field.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    /** Every URL the app has requested over HTTP(S), in order (seen through the JDK's response cache hook). */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    static {
        // HttpURLConnection consults the default ResponseCache before a request when caching is
        // allowed. Returning null from get is a cache miss, so the request still goes out, and
        // null from put stores nothing.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                requests.add(uri.toString());
                return null;
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                return null;
            }
        });
    }

    /** The requests whose URL contains the text. */
    public static List<Uri> requests(String text) {
        List<Uri> found = new ArrayList<>();
        // Copies to an array first, so the loop does not iterate the synchronized list while other
        // threads add to it.
        for (String url : requests.toArray(new String[0])) if (url.contains(text)) found.add(Uri.parse(url));
        return found;
    }

    /**
     * stack and requestCodes run in parallel: entry i holds -1 when that activity was not started
     * for a result, including MainActivity.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** How the user answers the system's permission prompts. */
    public boolean grantPermissions = true;
    /**
     * The last permission request already answered; step() compares by identity so each request is
     * answered once.
     */
    private ShadowActivity.PermissionsRequest answered;
    /** Intents for other apps (browser, share chooser, ...), in order. */
    public final List<Intent> outside = new ArrayList<>();

    /** Launches the app (unless it runs) and plays the game's part of start-up: it asks for the login dialog once the SDK is up. */
    public XiPuLoginDialog loginDialog() throws Exception {
        if (stack.isEmpty()) {   // else the app runs: a login again
            startServer();
            launch();
            if (!until(() -> Lua.heard("SDKInited"), 30000)) throw new AssertionError("the SDK did not start");
        }
        MainActivity.SDKLogin();
        // Only the latest dialog is checked, so an older login dialog covered by a newer one does
        // not count.
        if (!until(() -> ShadowDialog.getLatestDialog() instanceof XiPuLoginDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30000)) throw new AssertionError("no login dialog");
        return (XiPuLoginDialog) ShadowDialog.getLatestDialog();
    }

    /** Logs in through the login dialog, as a player does, until Lua hears of it. */
    public void login(String account, String password) throws Exception {
        login(loginDialog(), account, password);
    }

    /** Logs in through the login dialog already shown. */
    public void login(XiPuLoginDialog shown, String account, String password) throws Exception {
        // Counting before the click means a login earlier in the test does not satisfy the wait.
        int logins = Lua.count("onLoginSuccess");
        View dialog = shown.getWindow().getDecorView();
        List<EditText> fields = views(dialog, EditText.class);
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        click(dialog, "登录");
        if (!until(() -> Lua.count("onLoginSuccess") > logins, 30000)) throw new AssertionError("not logged in");
    }

    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step and tells whether the app ended its process; the System.exit is stopped so that the test lives on. */
    public static boolean endsApp(Step step) throws Exception {
        // A local exception type marks the blocked exit, so it can be told apart from any other
        // SecurityException.
        class Exit extends SecurityException {
        }
        // checkPermission allows everything, so only System.exit is blocked, and the manager is
        // removed in finally whatever the step does.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit();
            }
        });
        try {
            step.run();
            return false;
        } catch (RuntimeException e) {
            // The Exit may arrive wrapped in another exception, so the cause chain is searched
            // before rethrowing.
            for (Throwable cause = e; cause != null; cause = cause.getCause()) if (cause instanceof Exit) return true;
            throw e;
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** The root view of the last shown dialog if it still shows and shows the text, else null. */
    public static View dialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        View root = dialog.getWindow().getDecorView();
        // Compares the full text, not a substring, and only the latest dialog is checked.
        for (TextView view : views(root, TextView.class)) if (text.equals(view.getText().toString())) return root;
        return null;
    }

    /** Waits until the latest dialog shown is a showing one of the type; returns its window's view. */
    public View dialog(Class<? extends Dialog> type) throws InterruptedException {
        if (!until(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing(), 15000))
            throw new AssertionError("no " + type.getSimpleName());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for a toast with the text, then forgets the toasts shown; false if none came. */
    public boolean toasted(String text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier one already replaced does not count.
        // The reset keeps one step's toast from satisfying a later check with the same text.
        boolean shown = until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
        ShadowToast.reset();
        return shown;
    }

    /** The views of a type under root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first with a parent before its children, which fixes the order that lookups such
        // as get(0) rely on.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(views(group.getChildAt(i), type));
        }
        return found;
    }

    /** Clicks the view under root that shows the text, or the view around it that takes the click. */
    public static void click(View root, String text) {
        for (TextView view : views(root, TextView.class)) {
            if (!text.equals(view.getText().toString())) continue;
            // Walks up from the label until some ancestor handles the click, since performClick
            // returns false for a view without a click listener. The error comes only if no
            // matching label has such an ancestor.
            for (View clicked = view; clicked != null; clicked = (View) clicked.getParent()) {
                if (clicked.performClick()) return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    public MainActivity launch() {
        // setup() takes the activity through create, start, resume and visible, as a launch from
        // the launcher does.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        stack.add(main);
        requestCodes.add(-1);
        return main.get();
    }

    /** The player leaves the game and starts it again in the same process, whose statics live on: its activities end, MainActivity is launched anew. */
    public MainActivity restart() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> ended = stack.remove(i);
            // Only the top activity is resumed, so only it is paused; i equals the size after
            // removal only for the last entry.
            if (i == stack.size()) ended.pause();
            ended.stop().destroy();
        }
        requestCodes.clear();
        return launch();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and the host's part until the condition holds; false when time runs out. */
    public boolean until(BooleanSupplier condition, long millis) throws InterruptedException {
        // Checks at least once even with zero millis, sleeping 20 ms between rounds so background
        // threads such as network calls can progress.
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            step();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    private boolean singleTop(Intent intent) {
        try {
            // Reuse applies when the intent sets FLAG_ACTIVITY_SINGLE_TOP or the manifest declares
            // singleTop; an unknown component counts as neither.
            return (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || top().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void step() {
        // Scans from the top down and stops above index 0, so MainActivity is never reaped;
        // removing from the top keeps lower indices valid.
        for (int i = stack.size() - 1; i > 0; i--) {
            Activity finished = stack.get(i).get();
            if (!finished.isFinishing()) continue;
            stack.remove(i).pause().stop().destroy();
            int requestCode = requestCodes.remove(i);
            Activity below = stack.get(i - 1).get();
            // Only activities started for a result report back, with the code and intent they set
            // before finishing.
            if (requestCode >= 0) {
                ShadowActivity result = shadowOf(finished);
                shadowOf(below).callOnActivityResult(requestCode, result.getResultCode(), result.getResultIntent());
            }
            // The activity below is resumed only when it became the top, not when a finished one
            // was removed from the middle.
            if (i == stack.size()) stack.get(i - 1).resume();
        }
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        ShadowActivity.PermissionsRequest asked = shadowOf(top.get()).getLastRequestedPermission();
        // Answers the newest request as the user would. When allowed, the permissions are granted
        // in the shadow application, and the same outcome goes to every permission. The activity
        // is paused and resumed around the callback as a system prompt would do.
        if (asked != null && asked != answered) {
            answered = asked;
            if (grantPermissions) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            top.pause();
            top.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            top.resume();
        }
        // At most one started activity is handled per round; later ones are taken by further
        // rounds of until().
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return;
        // Intents without a component or for another package are recorded, not launched, so tests
        // can inspect them.
        if (next.getComponent() == null || !next.getComponent().getPackageName().equals(top().getPackageName())) {
            outside.add(next);
            return;
        }
        Activity from = top();
        if (from.getClass().getName().equals(next.getComponent().getClassName()) && singleTop(next)) {
            stack.get(stack.size() - 1).newIntent(next);
            return;
        }
        // peek leaves the request queued; it is consumed only when its intent matches the one
        // launched, so a plain start never gets another start's request code.
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        int requestCode = -1;
        if (forResult != null && forResult.intent.filterEquals(next)) {
            requestCode = shadowOf(from).getNextStartedActivityForResult().requestCode;
        }
        System.out.println("host: launching " + next.getComponent().getShortClassName());
        // The current top is paused before the new activity is set up, as when one activity covers
        // another.
        stack.get(stack.size() - 1).pause();
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, next).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
