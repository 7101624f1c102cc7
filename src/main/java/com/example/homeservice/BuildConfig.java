package com.example.homeservice;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
