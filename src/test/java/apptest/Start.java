package apptest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalrolor.dalrolor.newplugin.UnityInterfaceImp;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import backend.BackendServer;

/**
 * The start (not a test; run by start.sh): launches the app under Robolectric with the backend
 * stand-in, then plays Unity's part: calls the UnityInterfaceImp methods named in the system
 * property "calls" ("Method" or "Method=arg1|arg2"), in order, and prints each return value,
 * each activity and dialog that opens. "tap:view_id" and "type:view_id=text" are the player's taps
 * and typing on the screen in front, "back" the back key on the activity in front. UnityPlayer prints each message that Unity receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AppHarness.backend();
        System.out.println("backend stand-in at " + System.getProperty("sdk.backend"));
        AppHarness.launch();
        System.out.println("started " + UnityPlayer.currentActivity.getClass().getName());
        report();
        String calls = System.getProperty("calls", "").trim();
        for (String call : calls.isEmpty() ? new String[0] : calls.split("\\s+")) {
            if (call.equals("back")) {
                System.out.println("player back");
                AppHarness.front().onBackPressed();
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
            String name = call.contains("=") ? call.substring(0, call.indexOf('=')) : call;
            String[] args = call.contains("=") ? call.substring(call.indexOf('=') + 1).split("\\|", -1) : new String[0];
            Method method = find(name, args.length);
            Object result = method.invoke(Modifier.isStatic(method.getModifiers()) ? null : UnityInterfaceImp.instance,
                    convert(method.getParameterTypes(), args));
            System.out.println("call " + call + (method.getReturnType() == void.class ? "" : " -> " + result));
            AppHarness.settle(1500);
            report();
        }
    }

    /** The player's part: "tap:view_id" clicks a view, "type:view_id=text" types into a field. */
    private static void playerStep(String step) {
        boolean tap = step.startsWith("tap:");
        String rest = step.substring(step.indexOf(':') + 1);
        String id = tap ? rest : rest.substring(0, rest.indexOf('='));
        View view = AppHarness.findView(id);
        if (view == null) {
            System.out.println(step + ": no view " + id + " on screen");
            return;
        }
        System.out.println("player " + step);
        if (tap) {
            view.performClick();
        } else {
            ((TextView) view).setText(rest.substring(rest.indexOf('=') + 1));
        }
        AppHarness.settle(1500);
        report();
    }

    /**
     * The backend's part: "server:setter=arg1|arg2" calls a setter of the backend stand-in, e.g.
     * "server:setShanyanNeedsSms=true" (one-key login answered 20002) or "server:markPaid=<cp order no>".
     */
    private static void serverStep(String step) throws Exception {
        String rest = step.substring(step.indexOf(':') + 1);
        String name = rest.contains("=") ? rest.substring(0, rest.indexOf('=')) : rest;
        String[] args = rest.contains("=") ? rest.substring(rest.indexOf('=') + 1).split("\\|", -1) : new String[0];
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
        while ((activity = AppHarness.openNextStarted()) != null) {
            System.out.println("activity opened: " + activity.getClass().getName());
        }
        for (Dialog dialog : AppHarness.newDialogs()) {
            System.out.println("dialog shown: " + dialog.getClass().getName());
        }
    }

    private static Method find(String name, int argCount) {
        for (Method method : UnityInterfaceImp.class.getMethods()) {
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
            if (Context.class.isAssignableFrom(type)) {
                values[i] = UnityPlayer.currentActivity;
                continue;
            }
            String arg = args[next++];
            if (type == int.class) {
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
