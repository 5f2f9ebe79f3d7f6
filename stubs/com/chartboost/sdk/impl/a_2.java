package com.chartboost.sdk.impl;

/** Stand-in for a Chartboost SDK internal (an ad unit base), not the real SDK. */
public abstract class a_2 {
}
