/*
 * Fixed list of tracked events, each pairing a numeric id with a snake_case name; the ids run 1 to
 * 12 in declaration order, with none repeated.
 */
package com.game.usdk.model;

/**
 * 平台/场景上报事件
 */
public enum TrackEventEnum {
    /**
     * Ids are given explicitly, so moving constants around changes ordinal() but not getEventId():
     * LAUNCH_GAME has ordinal 0 and id 1.
     */
    LAUNCH_GAME(1, "launch_game"),
    SDK_INVOKE_PERMISSION(2, "sdk_invoke_permission"),
    SDK_PERMISSION_RESULT(3, "sdk_permission_result"),
    SDK_INVOKE_LOGIN(4, "sdk_invoke_login"),
    SDK_LOGIN_SUCCESS(5, "sdk_login_success"),
    SDK_LOGIN_FAIL(6, "sdk_login_fail"),
    SDK_VERIFY_TOKEN_SUCCESS(7, "sdk_verify_token_success"),
    SDK_VERIFY_TOKEN_FAIL(8, "sdk_verify_token_fail"),
    SDK_EXIT(9, "sdk_exit"),
    GAME_SELECT_SERVER(10, "game_select_server"),
    GAME_CREATE_ROLE(11, "game_create_role"),
    GAME_ENTER_GAME(12, "game_enter_game");

    private final int eventId;
    private final String eventName;

    TrackEventEnum(int eventId, String eventName) {
        this.eventId = eventId;
        this.eventName = eventName;
    }

    public int getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }
}
