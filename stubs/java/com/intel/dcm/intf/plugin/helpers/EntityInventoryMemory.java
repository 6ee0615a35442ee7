// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryMemory {
    public double totalSystemMemoryGiB;
    public EntityInventoryItemStatus status;
    public EntityInventoryMemoryDimm[] dimms;

    public EntityInventoryMemory(double totalSystemMemoryGiB, EntityInventoryItemStatus status, EntityInventoryMemoryDimm[] dimms) {
        this.totalSystemMemoryGiB = totalSystemMemoryGiB;
        this.status = status;
        this.dimms = dimms;
    }
}
