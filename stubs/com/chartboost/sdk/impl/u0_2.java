package com.chartboost.sdk.impl;

import model.ResultData;

/** Stand-in for a Chartboost SDK internal (a result handler), not the real SDK. The stand-in's steps do nothing: no code of the app reaches them. */
public class u0_2 {
    public static void a(x_2 source, u0_2 target) {
    }

    public static void a(u0_2 target, ResultData result) {
    }

    public static void a(u0_2 target) {
    }
}
