// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryStorageRAIDHealth {
    public String raidHealth;
    public String raidState;
    public EntityInventoryItemStatus raidInformationStatus;

    public void setRAIDHealth(String raidHealth) {
        this.raidHealth = raidHealth;
    }

    public void setRAIDState(String raidState) {
        this.raidState = raidState;
    }

    public void setRAIDInformationStatus(EntityInventoryItemStatus raidInformationStatus) {
        this.raidInformationStatus = raidInformationStatus;
    }
}
