/*
 * Replacement for the attribution SDK of package com.qq.gdt.action: nothing is sent anywhere.
 * Every action it is given is kept, in order, in GDTAction.actions.
 * This file: GDTAction.
 */
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    public static final List<Action> actions = Collections.synchronizedList(new ArrayList<Action>());

    /**
     * The ids set up the real SDK; nothing is sent here, so they are not kept.
     */
    public static void init(Context context, String userActionSetId, String appSecretKey) {
    }

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        actions.add(new Action(actionType, actionParam));
    }

    /**
     * The id is dropped, so later actions do not carry it.
     */
    public static void setUserUniqueId(String uid) {
    }

    public static final class Action {
        public final String type;
        /**
         * null when the action has no params.
         */
        public final JSONObject params;

        Action(String type, JSONObject params) {
            this.type = type;
            this.params = params;
        }

        @Override
        public String toString() {
            return type + (params == null ? "" : params.toString());
        }
    }
}
