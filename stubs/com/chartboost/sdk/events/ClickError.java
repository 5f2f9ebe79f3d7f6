package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK ClickError, not the real SDK. */
public class ClickError {
}
