package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK CacheError, not the real SDK. */
public class CacheError {
}
