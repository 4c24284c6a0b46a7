package com.pellavan.leddigitalclock;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
