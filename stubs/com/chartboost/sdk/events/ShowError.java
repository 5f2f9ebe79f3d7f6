package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK ShowError, not the real SDK. */
public class ShowError {
}
