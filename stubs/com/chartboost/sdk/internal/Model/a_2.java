package com.chartboost.sdk.internal.Model;

/** Stand-in for a Chartboost SDK internal (a model type), not the real SDK. */
public class a_2 {
}
