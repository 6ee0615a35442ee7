// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryStorage {
    public EntityInventoryStorageDisk[] disks;
    public int driveCount;
    public EntityInventoryStorageRAIDHealth[] raids;
    public int raidCount;
    public EntityInventoryItemStatus status;

    public EntityInventoryStorage(EntityInventoryStorageDisk[] disks, int driveCount, EntityInventoryStorageRAIDHealth[] raids, int raidCount, EntityInventoryItemStatus status) {
        this.disks = disks;
        this.driveCount = driveCount;
        this.raids = raids;
        this.raidCount = raidCount;
        this.status = status;
    }
}
