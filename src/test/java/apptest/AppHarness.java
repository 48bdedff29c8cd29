package apptest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalrolor.dalrolor.unityactivity.UnityActivity;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import backend.BackendServer;

/**
 * Plays Android's and Unity's part around the app: starts the backend stand-in, launches
 * UnityActivity, lets the main looper and the network threads run, opens the activities that the
 * app starts, and keeps the one in front resumed.
 */
public final class AppHarness {

    private static final String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.INTERNET"};

    private static BackendServer server;
    private static final List<Activity> opened = new ArrayList<>();
    private static final List<PopupWindow> popups = new ArrayList<>();
    private static final Map<View, String> pagesSeen = new WeakHashMap<>();
    private static int dialogsSeen;
    private static int toastsSeen;

    private AppHarness() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the backend stand-in once and points the app at it. */
    public static BackendServer backend() throws Exception {
        // Only the first call starts a server; later calls return the same one, so its requests
        // build up across tests in this JVM.
        if (server == null) {
            server = new BackendServer();
            System.setProperty("sdk.backend", server.start());
        }
        return server;
    }

    /** Launches the game's activity with its permissions granted, as a device would. */
    public static UnityActivity launch() throws Exception {
        return launch(PERMISSIONS);
    }

    /** Launches the game's activity with only these runtime permissions granted. */
    public static UnityActivity launch(String... permissions) throws Exception {
        backend();
        // Granted before the activity is built, so its own permission checks already see them.
        shadowOf(app()).grantPermissions(permissions);
        // a new screen: nothing of an earlier launch in this JVM is on it
        opened.clear();
        // Popups are cleared too, since the list only grows through popups().
        popups.clear();
        UnityActivity activity = Robolectric.buildActivity(UnityActivity.class).setup().get();
        // Lets the activity's startup work and its first network answers run.
        settle(300);
        return activity;
    }

    /** Runs the main looper, with its clock, for about the given time while network threads answer. */
    public static void settle(long millis) {
        // The limit is wall-clock time while each round moves the looper clock 100 ms, so the
        // clock runs ahead of it. For example, settle(300) is about 15 rounds of roughly 20 ms,
        // which moves the clock up to about 1.5 s.
        long end = System.currentTimeMillis() + millis;
        // do-while: even settle(0) moves the clock one round.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // Runs whatever became due after the last round.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the next activity that the app asked for, as Android would, or returns null. */
    public static Activity openNextStarted() {
        Activity current = UnityPlayer.currentActivity;
        // A start from the game activity is recorded on that activity and a start from another
        // context on the application, so both queues are read.
        Intent intent = current == null ? null : shadowOf(current).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        // An intent with no component, such as a URL view, is consumed here but opens nothing.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity beneath = front();
            // The activity beneath is paused only if it is resumed, since pausing it twice is not
            // something Android does.
            if (beneath.isResumed()) {
                // Android pauses the activity beneath before the new one starts
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(beneath);
            }
            // setup() runs create, start and resume, as Android does for a new activity in front.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            opened.add(activity);
            settle(200);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity in front: the last one opened that is not finishing, else the game's. */
    public static Activity front() {
        // The newest activity that is not finishing is in front; once all are finishing, the
        // game's activity is.
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).isFinishing()) {
                return opened.get(i);
            }
        }
        return UnityPlayer.currentActivity;
    }

    /**
     * The view with this id name in the dialog, popup or activity in front; where none has that id,
     * the shown view whose text or hint is that word; or null.
     */
    public static View findView(String idName) {
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        // Id 0 means the app has no id of that name.
        if (id == 0) {
            // Android's own ids, e.g. an AlertDialog's button1 (positive) / button2 (negative)
            id = app().getResources().getIdentifier(idName, "id", "android");
        }
        List<View> windows = windows();
        for (View window : windows) {
            // With no id, the id search is skipped and only the text search below runs.
            View view = id == 0 ? null : window.findViewById(id);
            if (view != null) {
                return view;
            }
        }
        for (View window : windows) {
            for (View view : tree(window)) {
                CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
                // Only TextViews on screen match, and only on their whole text or hint.
                if (view instanceof TextView && view.isShown()
                        && (idName.contentEquals(((TextView) view).getText()) || hint != null && idName.contentEquals(hint))) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * The windows on screen, front first: the showing dialogs, then the showing popup windows (each
     * latest first), then the activities that are not finishing, the game's last.
     */
    private static List<View> windows() {
        List<View> windows = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Read from the end so the latest dialog comes first.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                windows.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        for (PopupWindow popup : popups()) {
            windows.add(popup.getContentView());
        }
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).isFinishing()) {
                windows.add(opened.get(i).getWindow().getDecorView());
            }
        }
        if (UnityPlayer.currentActivity != null) {
            windows.add(UnityPlayer.currentActivity.getWindow().getDecorView());
        }
        return windows;
    }

    /** The popup windows that show, latest first. */
    public static List<PopupWindow> popups() {
        // Robolectric reports only the latest popup, so each one seen is kept here; a popup that
        // was never the latest at a call is never seen.
        PopupWindow latest = shadowOf(app()).getLatestPopupWindow();
        if (latest != null) {
            // Removing then adding moves a popup shown again to the end, the latest place.
            popups.remove(latest);
            popups.add(latest);
        }
        List<PopupWindow> showing = new ArrayList<>();
        for (int i = popups.size() - 1; i >= 0; i--) {
            if (popups.get(i).isShowing()) {
                showing.add(popups.get(i));
            }
        }
        return showing;
    }

    /** The view and every view under it. */
    private static List<View> tree(View view) {
        List<View> views = new ArrayList<>();
        views.add(view);
        // Depth first, each parent before its children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views.addAll(tree(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    /**
     * Android's activity stack: the activity in front is resumed, every other one paused, as
     * Android does when an activity opens over another or finishes.
     */
    public static void followFront() {
        Activity front = front();
        List<Activity> activities = new ArrayList<>(opened);
        // The game activity is part of the stack even though it was never added to the opened
        // list.
        activities.add(UnityPlayer.currentActivity);
        for (Activity activity : activities) {
            if (activity != front && activity.isResumed()) {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            }
        }
        // Only an activity not already resumed gets onResume; the settle lets its resume work run.
        if (!front.isResumed()) {
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(front);
            settle(300);
        }
    }

    /** Whether Android's permission dialog shows: a request of the game waits for its answer. */
    public static boolean permissionDialogShowing() {
        // Reads Activity's own field through reflection; it is true while a permission request
        // waits for its answer.
        return ReflectionHelpers.<Boolean>getField(UnityPlayer.currentActivity, "mHasCurrentPermissionsRequest");
    }

    /**
     * The player's answer on Android's permission dialog to the game's last request: the result
     * goes back to the game activity as Android sends it.
     */
    public static void answerPermissions(boolean allow) {
        Activity game = UnityPlayer.currentActivity;
        String[] names = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(game).receiveResult(game.getPackageManager().buildRequestPermissionsIntent(names), Activity.RESULT_OK, answer);
    }

    /** The texts of the toasts shown since the last call (of a toast with its own view, the texts in it). */
    public static List<String> newToasts() {
        List<Toast> shown = shadowOf(app()).getShownToasts();
        List<String> fresh = new ArrayList<>();
        // Math.min keeps the start inside the list when it holds fewer toasts than were counted.
        for (Toast toast : shown.subList(Math.min(toastsSeen, shown.size()), shown.size())) {
            // A plain text toast has no view, so its text comes from the shadow's field.
            if (toast.getView() == null) {
                fresh.add(ReflectionHelpers.<String>getField(shadowOf(toast), "text"));
                continue;
            }
            StringBuilder texts = new StringBuilder();
            for (View view : tree(toast.getView())) {
                texts.append(view instanceof TextView ? ((TextView) view).getText() + " " : "");
            }
            fresh.add(texts.toString().trim());
        }
        // Everything up to now counts as seen, for the next call.
        toastsSeen = shown.size();
        return fresh;
    }

    /** The URLs that web views on screen loaded since the last call. */
    public static List<String> newPages() {
        List<String> fresh = new ArrayList<>();
        for (View window : windows()) {
            for (View view : tree(window)) {
                String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
                // put returns the URL kept for this view before, so a URL counts only when it
                // differs. Weak keys let views that are gone drop out.
                if (url != null && !url.equals(pagesSeen.put(view, url))) {
                    fresh.add(url);
                }
            }
        }
        return fresh;
    }

    /** The web view of a page activity (its content view); Robolectric's web views load nothing. */
    public static WebView webView(Activity page) {
        // The page activity's content view holds the web view as its first child.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Runs the main looper (see settle) until the condition holds or about the given time has passed. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round is a settle, so the looper clock moves while waiting.
            settle(100);
        }
        return condition.getAsBoolean();
    }

    /** The requests of this route (see BackendServer.route) that reached the backend stand-in so far. */
    public static List<BackendServer.Request> requests(String route) {
        List<BackendServer.Request> found = new ArrayList<>();
        for (BackendServer.Request request : server.requests()) {
            if (route.equals(request.route)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * The key Unity receives after a login with this platform token:
     * token_sqGameId_pid_childGameId_clientId (game 1001, pid 37h5 of the app's config, this device's client id).
     */
    public static String loginKey(String token) {
        // For example, token "abc" gives "abc_1001_37h5_android.game.1001_" followed by the client
        // id.
        return token + "_1001_37h5_android.game.1001_" + com.game.usdk.GameUSDK.getInstance().getClientId();
    }

    /** The last request of this route that reached the backend stand-in, or null. */
    public static BackendServer.Request lastRequest(String route) {
        List<BackendServer.Request> found = requests(route);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** The last message Unity received through this method, or null. */
    public static String lastUnity(String method) {
        // The list is read under its own lock so an append from another thread does not come in
        // mid-loop.
        synchronized (UnityPlayer.sentMessages) {
            for (int i = UnityPlayer.sentMessages.size() - 1; i >= 0; i--) {
                if (method.equals(UnityPlayer.sentMessages.get(i).method)) {
                    return UnityPlayer.sentMessages.get(i).message;
                }
            }
        }
        return null;
    }

    /** How many messages Unity received through this method. */
    public static int unityCount(String method) {
        int n = 0;
        synchronized (UnityPlayer.sentMessages) {
            for (UnityPlayer.SentMessage m : UnityPlayer.sentMessages) {
                n += method.equals(m.method) ? 1 : 0;
            }
        }
        return n;
    }

    /** The last message Unity received, as "method(message)", or "". */
    public static String lastUnityMessage() {
        List<UnityPlayer.SentMessage> sent = UnityPlayer.sentMessages;
        return sent.isEmpty() ? "" : sent.get(sent.size() - 1).method + "(" + sent.get(sent.size() - 1).message + ")";
    }

    /**
     * Calls Unity's initRYSDK on the launched game and confirms the agreement gate as the player;
     * returns once Unity has the init status "1" and the platform's guest check (sent right
     * after its init config request) has answered.
     */
    public static void startSdk() {
        com.dalrolor.dalrolor.newplugin.UnityInterfaceImp.instance.initRYSDK();
        settle(300);
        // The agreement gate's confirm button.
        findView("btn_ok").performClick();
        // the guest check has answered once its pref is written
        if (!waitFor(() -> "1".equals(lastUnity("Sendunity3dSdkInitStatus"))
                && app().getSharedPreferences("sdk_baselibs_application_pref", 0).contains("KEY_LOGIN_HAS_GUEST"), 5000)) {
            throw new AssertionError("no SDK init: " + UnityPlayer.sentMessages);
        }
    }

    /**
     * Launches the game, inits the SDK (the player confirms the agreement gate) and calls SDKLogin
     * with the server answering one-key login 20002, so the SDK falls back to its own login screen
     * (phone mode); the player then taps the account tab. Returns the login activity.
     */
    public static Activity initAndOpenAccountLogin() throws Exception {
        backend().setShanyanNeedsSms(true);
        launch();
        startSdk();
        com.dalrolor.dalrolor.newplugin.UnityInterfaceImp.instance.SDKLogin();
        settle(200);
        Activity login = openNextStarted();
        if (!waitFor(() -> findView("layout_login_switch_nav_index_account") != null, 5000)) {
            throw new AssertionError("no login screen");
        }
        findView("layout_login_switch_nav_index_account").performClick();
        return login;
    }

    /**
     * Launches the game, inits the SDK (the player confirms the agreement gate) and logs in by
     * one-key login as this phone number, as Unity and the player do; returns the game's activity,
     * resumed again in front.
     */
    public static UnityActivity initAndLogIn(String phone) throws Exception {
        backend().setShanyanPhone(phone);
        UnityActivity activity = launch();
        startSdk();
        com.dalrolor.dalrolor.newplugin.UnityInterfaceImp.instance.SDKLogin();
        settle(200);
        openNextStarted();
        if (!waitFor(() -> UnityPlayer.sentMessages.stream().anyMatch(m -> "Sendunity3dLoginData".equals(m.method)
                && !m.message.isEmpty()), 5000)) {
            throw new AssertionError("no login: " + UnityPlayer.sentMessages);
        }
        // The login activity has finished, so the game's activity is resumed again in front.
        followFront();
        return activity;
    }

    /** Dialogs shown since the last call. */
    public static List<Dialog> newDialogs() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Copied, because subList is only a view of the live list of shown dialogs.
        List<Dialog> fresh = new ArrayList<>(shown.subList(Math.min(dialogsSeen, shown.size()), shown.size()));
        dialogsSeen = shown.size();
        return fresh;
    }
}
