package com.zenberio;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
