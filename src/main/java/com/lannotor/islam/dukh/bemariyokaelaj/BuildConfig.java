package com.lannotor.islam.dukh.bemariyokaelaj;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
