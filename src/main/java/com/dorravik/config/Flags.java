/*
 * Compile-time switches; AppLog checks DEBUG before writing debug lines.
 */
package com.dorravik.config;

public class Flags {
    /** Debug logging. */
    public static final boolean DEBUG = true;
}
