package com.lanrato.h5gamessdk.activity;

/**
 * Marks the bridge objects that web pages of the SDK call into.
 */
public interface IWebUrl {
}
