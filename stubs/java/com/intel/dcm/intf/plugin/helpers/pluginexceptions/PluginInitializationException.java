// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers.pluginexceptions;

public class PluginInitializationException extends Exception {
}
