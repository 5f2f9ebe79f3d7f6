package com.chartboost.sdk.impl;

import android.content.Context;

import com.chartboost.sdk.internal.Model.a_2;

/** Stand-in for a Chartboost SDK internal (a start-up step), not the real SDK. The stand-in's steps do nothing: no code of the app reaches them. */
public class h1_2$a {
    public static void a(h1_2$a target, Context context, a_2 model, String text) {
    }
}
