package com.chartboost.sdk.impl;

/** Stand-in for a Chartboost SDK internal (a posted step), not the real SDK. The stand-in's steps do nothing: no code of the app reaches them. */
public class j1_2 {
    public static void a(j1_2 target) {
    }
}
