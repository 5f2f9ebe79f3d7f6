package com.chartboost.sdk.impl;

/** Stand-in for a Chartboost SDK internal (a type), not the real SDK. */
public class x_2 {
}
