package com.sg.bellerix.egame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
