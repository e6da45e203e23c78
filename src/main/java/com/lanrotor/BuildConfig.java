package com.lanrotor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
