// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryProcessor {
    public EntityInventoryItemStatus status;
    public EntityInventoryProcessorCore[] cores;
    public int processorCount;

    public EntityInventoryProcessor(EntityInventoryItemStatus status, EntityInventoryProcessorCore[] cores, int processorCount) {
        this.status = status;
        this.cores = cores;
        this.processorCount = processorCount;
    }
}
