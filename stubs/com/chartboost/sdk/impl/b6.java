package com.chartboost.sdk.impl;

/** Stand-in for a Chartboost SDK internal (an error report target), not the real SDK. */
public class b6 {
    public interface a_2 {
        void a(String message);
    }
}
