// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.core;

public class PluginLogger {
    public static void warn(String message) {
        System.err.println("WARN " + message);
    }

    public static void error(String message) {
        System.err.println("ERROR " + message);
    }
}
