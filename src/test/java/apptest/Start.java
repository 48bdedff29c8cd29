package apptest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;

/**
 * The start (not a test; run by start.sh): launches the app under Robolectric with the backend
 * stand-in, then plays Unity's part: calls the UnityInterfaceImp methods named in the system
 * property "calls" ("Method" or "Method=arg1|arg2"), in order, and prints each return value,
 * each activity, dialog and popup that opens, each toast and each web page loaded.
 * "tap:view_id" and "type:view_id=text" are the player's taps and typing on the screen in front
 * (a view id, else the text or hint shown), "back" the back key on the activity in front, "allow"
 * and "deny" the answer on Android's permission dialog. UnityPlayer prints each message that Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final Set<PopupWindow> popupsReported = new HashSet<>();

    @Test
    public void start() throws Exception {
        // The backend is started before the app is launched.
        AppHarness.backend();
        System.out.println("backend stand-in at " + System.getProperty("sdk.backend"));
        AppHarness.launch();
        System.out.println("started " + UnityPlayer.currentActivity.getClass().getName());
        // Prints what the launch itself opened, before any call runs.
        report();
        // With no property, or only whitespace, there are no calls. Calls are split on any
        // whitespace, so no argument can hold a space.
        String calls = System.getProperty("calls", "").trim();
        for (String call : calls.isEmpty() ? new String[0] : calls.split("\\s+")) {
            if (call.equals("back") || call.equals("allow") || call.equals("deny")) {
                // "allow" and "deny" need Android's permission dialog on screen. Without it the
                // step is printed and skipped, and the run goes on. "back" always goes to the
                // activity in front.
                if (!call.equals("back") && !AppHarness.permissionDialogShowing()) {
                    System.out.println(call + ": no permission dialog on screen");
                    continue;
                }
                System.out.println("player " + call);
                if (call.equals("back")) {
                    AppHarness.front().onBackPressed();
                } else {
                    AppHarness.answerPermissions(call.equals("allow"));
                }
                AppHarness.settle(3000);
                report();
                continue;
            }
            if (call.startsWith("tap:") || call.startsWith("type:")) {
                playerStep(call);
                continue;
            }
            if (call.startsWith("server:")) {
                serverStep(call);
                continue;
            }
            // "Method=a|b" gives the name "Method" and the args ["a", "b"]. Limit -1 keeps
            // trailing empties: "M=a|" passes "a" and "", and "M=" passes one "".
            String name = call.contains("=") ? call.substring(0, call.indexOf('=')) : call;
            String[] args = call.contains("=") ? call.substring(call.indexOf('=') + 1).split("\\|", -1) : new String[0];
            // Only non-Context parameters count toward the arity, since convert fills Context ones
            // itself.
            Method method = find(name, args.length);
            // Static methods are invoked with no receiver, the rest on UnityInterfaceImp.instance.
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : UnityInterfaceImp.instance,
                    convert(method.getParameterTypes(), args));
            // Void methods print only the call. Others append " -> " and the result, which shows
            // as "null" for null.
            System.out.println("call " + call + (method.getReturnType() == void.class ? "" : " -> " + result));
            AppHarness.settle(1500);
            report();
        }
    }

    /**
     * The player's part: "tap:view_id" clicks a view (or, where it takes no clicks, its nearest
     * parent that does), "type:view_id=text" types into a field.
     */
    private static void playerStep(String step) {
        boolean tap = step.startsWith("tap:");
        String rest = step.substring(step.indexOf(':') + 1);
        // A type step's id ends at the first '=', so "type:f=a=b" types "a=b" into f. A type step
        // with no '=' throws.
        String id = tap ? rest : rest.substring(0, rest.indexOf('='));
        View view = AppHarness.findView(id);
        // A view not on screen is printed and skipped, not failed.
        if (view == null) {
            System.out.println(step + ": no view " + id + " on screen");
            return;
        }
        System.out.println("player " + step);
        if (tap) {
            // Climbs to the nearest clickable ancestor. If none is clickable, the topmost View
            // reached gets the click.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else {
            ((TextView) view).setText(rest.substring(rest.indexOf('=') + 1));
        }
        AppHarness.settle(1500);
        report();
    }

    /**
     * The backend's part: "server:setter=arg1|arg2" calls a setter of the backend stand-in, e.g.
     * "server:setShanyanNeedsSms=true" (one-key login answered 20002). Orders stay unpaid: only a
     * test's own call marks one paid, so markPaid is refused here.
     */
    private static void serverStep(String step) throws Exception {
        String rest = step.substring(step.indexOf(':') + 1);
        String name = rest.contains("=") ? rest.substring(0, rest.indexOf('=')) : rest;
        String[] args = rest.contains("=") ? rest.substring(rest.indexOf('=') + 1).split("\\|", -1) : new String[0];
        // Checked before the lookup, so markPaid is refused whatever its argument count.
        if (name.equals("markPaid")) {
            System.out.println(step + ": refused, only a test marks an order paid");
            return;
        }
        // The first public method with this name and arity wins. getMethods has no set order, so
        // overloads that differ only in types are not told apart.
        for (Method method : BackendServer.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                Object result = method.invoke(AppHarness.backend(), convert(method.getParameterTypes(), args));
                System.out.println(step + (method.getReturnType() == void.class ? "" : " -> " + result));
                return;
            }
        }
        throw new IllegalArgumentException("the backend stand-in has no method " + name + " taking " + args.length + " arguments");
    }

    private static void report() {
        Activity activity;
        // Opens each started activity in turn until none is left, so activities started in a chain
        // by one step are all printed.
        while ((activity = AppHarness.openNextStarted()) != null) {
            System.out.println("activity opened: " + activity.getClass().getName());
        }
        AppHarness.followFront();
        for (Dialog dialog : AppHarness.newDialogs()) {
            System.out.println("dialog shown: " + dialog.getClass().getName());
        }
        List<PopupWindow> popups = AppHarness.popups();
        for (PopupWindow popup : popups) {
            if (popupsReported.add(popup)) {
                System.out.println("popup shown: " + popup.getClass().getName());
            }
        }
        // Popups no longer open are forgotten, so the same window shown again is printed again.
        popupsReported.retainAll(popups);
        for (String toast : AppHarness.newToasts()) {
            System.out.println("toast: " + toast);
        }
        for (String url : AppHarness.newPages()) {
            System.out.println("page loaded: " + url);
        }
    }

    private static Method find(String name, int argCount) {
        for (Method method : UnityInterfaceImp.class.getMethods()) {
            // Counts the arguments a call must supply. For m(Context, String, int) that is 2.
            int strings = 0;
            for (Class<?> type : method.getParameterTypes()) {
                strings += Context.class.isAssignableFrom(type) ? 0 : 1;
            }
            if (method.getName().equals(name) && strings == argCount) {
                return method;
            }
        }
        throw new IllegalArgumentException("UnityInterfaceImp has no method " + name + " taking " + argCount + " arguments");
    }

    private static Object[] convert(Class<?>[] types, String[] args) {
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            // A Context parameter gets the current activity and uses up no argument.
            if (Context.class.isAssignableFrom(type)) {
                values[i] = UnityPlayer.currentActivity;
                continue;
            }
            String arg = args[next++];
            if (type == int.class) {
                // int and long throw NumberFormatException on non-numbers. For boolean, anything
                // but "true" (any case) is false. Other types get the raw string, which invoke
                // rejects unless the parameter takes a String.
                values[i] = Integer.parseInt(arg);
            } else if (type == long.class) {
                values[i] = Long.parseLong(arg);
            } else if (type == boolean.class) {
                values[i] = Boolean.parseBoolean(arg);
            } else {
                values[i] = arg;
            }
        }
        return values;
    }
}
