/*
 * Events expose a timestamp, a type and a data object, and render themselves as JSON both for
 * sending and for caching.
 */
package com.forter.mobile.fortersdk.interfaces;

import org.json.JSONObject;

/**
 * An event that can be sent as JSON and kept in a cache until it is sent.
 */
public interface IForterCacheableEvent {
    long getTimestamp();

    String getEventType();

    JSONObject getEventDataJSON();

    JSONObject toJSON();

    JSONObject toCacheableJSON();
}
