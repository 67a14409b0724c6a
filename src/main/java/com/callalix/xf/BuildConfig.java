package com.callalix.xf;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
