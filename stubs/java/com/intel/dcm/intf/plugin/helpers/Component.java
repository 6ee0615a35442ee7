// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers;

public enum Component {
    SYSTEM, RAID
}
