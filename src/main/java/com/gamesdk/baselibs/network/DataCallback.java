package com.gamesdk.baselibs.network;

/**
 * Result of a DoRequestUtils request, delivered on the main thread.
 */
public interface DataCallback<T> {

    /** The whole parsed reply body, whatever its code. */
    void callbackSuccess(T paramObject);

    /** Transport or parse failure, with a message that can be shown to the user. */
    void callbackError(String error);
}
