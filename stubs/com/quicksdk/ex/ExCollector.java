// Stand-in for QuickSDK's ExCollector: records the errors the adapter reports, the last one at each step.
package com.quicksdk.ex;

import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public class ExCollector {

    private static final Map<ExNode, Throwable> errors = new EnumMap<>(ExNode.class);

    public static synchronized void reportError(Throwable e, ExNode node) {
        errors.put(node, e);
        Log.e("QuickSDK", "error at " + node, e);
    }

    /** The last error reported at this step, or null. */
    public static synchronized Throwable getError(ExNode node) {
        return errors.get(node);
    }
}
