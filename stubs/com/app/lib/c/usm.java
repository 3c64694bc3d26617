// Stand-in for the virtual-app engine's native hook helper (com.app.lib.c.usm): turning off the
// ART JIT has no meaning on this JVM, so disableJit does nothing.
package com.app.lib.c;

public final class usm {
    private usm() {
    }

    public static void disableJit(int sdkInt) {
    }
}
