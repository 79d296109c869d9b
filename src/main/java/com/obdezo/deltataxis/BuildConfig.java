package com.obdezo.deltataxis;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
