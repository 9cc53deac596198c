/*
 * Stand-in for the desugar runtime's ThrowableExtension, which no registry serves: the app's
 * code calls only printStackTrace, which here prints the throwable as Java does.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
