// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryNetworkNIC {
    public String macAddress;
    public EntityInventoryItemStatus networkNICInformationStatus;

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setNetworkNICInformationStatus(EntityInventoryItemStatus networkNICInformationStatus) {
        this.networkNICInformationStatus = networkNICInformationStatus;
    }
}
