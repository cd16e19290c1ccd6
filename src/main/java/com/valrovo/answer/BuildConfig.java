package com.valrovo.answer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
