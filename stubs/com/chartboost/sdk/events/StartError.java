package com.chartboost.sdk.events;

/** Stand-in for the Chartboost SDK StartError, not the real SDK. */
public class StartError {
    private final Exception exception;

    public StartError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
