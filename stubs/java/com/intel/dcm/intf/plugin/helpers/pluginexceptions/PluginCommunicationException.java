// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

public class PluginCommunicationException extends Exception {
    public PluginCommunicationException(String message) {
        super(message);
    }
}
