package com.lanvitia.cfl;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
