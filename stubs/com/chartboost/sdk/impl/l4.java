package com.chartboost.sdk.impl;

/** Stand-in for a Chartboost SDK internal (a posted step), not the real SDK. The stand-in's steps do nothing: no code of the app reaches them. */
public class l4 {
    public static void a(l4 target) {
    }
}
