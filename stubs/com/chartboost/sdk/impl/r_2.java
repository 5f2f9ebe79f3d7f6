package com.chartboost.sdk.impl;

/** Stand-in for a Chartboost SDK internal (an error reporter), not the real SDK. The stand-in's steps do nothing: no code of the app reaches them. */
public class r_2 {
    public static void a(r_2 receiver, c0_2 source, String message) {
    }

    public static void a(c0_2 source, r_2 receiver) {
    }
}
