package model;

/** Stand-in for a Chartboost SDK internal (a result), not the real SDK. */
public class ResultData {
}
