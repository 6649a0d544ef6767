package com.adjust.sdk;

/** Stand-in for the Adjust SDK's LogLevel: SUPPRESS silences the stand-in's verbose lines. */
public enum LogLevel {
    VERBOSE,
    SUPPRESS
}
