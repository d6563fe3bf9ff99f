package com.bravovan.android.makeup_free;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
