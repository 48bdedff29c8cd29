package com.lanrato.h5gamessdk;

/**
 * Callback type used by the aggregator layer; same members as BaseGameSDKCallback.
 */
public interface SQSDKCallback extends BaseGameSDKCallback {
}
