/*
 * Stand-in for the game engine's player view (com.unity3d.player.UnityPlayer): no engine runs
 * here. It keeps the current activity and records every message sent to Unity, printing each one,
 * so a run shows what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /**
     * The activity hosting the player; set when a player is built with an Activity.
     */
    public static Activity currentActivity;

    /**
     * Every message sent to Unity, in order. Messages arrive from several threads.
     */
    public static final List<SentMessage> sentMessages =
            Collections.synchronizedList(new ArrayList<SentMessage>());

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    /**
     * Only records and prints; Unity itself would call the named method on the named GameObject
     * with the message.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        sentMessages.add(new SentMessage(gameObject, method, message));
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    public void resume() {
    }

    public void pause() {
    }

    public void quit() {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void lowMemory() {
    }

    /**
     * No game consumes input here.
     */
    public boolean injectEvent(InputEvent event) {
        return false;
    }

    public static final class SentMessage {
        public final String gameObject;
        public final String method;
        public final String message;

        SentMessage(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }
}
