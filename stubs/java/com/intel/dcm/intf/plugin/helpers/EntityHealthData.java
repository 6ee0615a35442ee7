// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers;

public class EntityHealthData {
    public String component;
    public String healthStatus;
    public String description;

    public EntityHealthData(String component, String healthStatus, String description) {
        this.component = component;
        this.healthStatus = healthStatus;
        this.description = description;
    }
}
