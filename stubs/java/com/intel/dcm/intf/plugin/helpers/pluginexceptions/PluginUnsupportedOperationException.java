// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

public class PluginUnsupportedOperationException extends Exception {
    public PluginUnsupportedOperationException(String message) {
        super(message);
    }
}
