// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryMemoryDimm {
    public int dimmSizeMB;
    public int freqMHz;
    public String dimmType;
    public String manufacturer;
    public String partNumber;
    public String socketLocator;
    public EntityInventoryItemStatus memoryDimmInformationStatus;

    public void setDimmSizeMB(int dimmSizeMB) {
        this.dimmSizeMB = dimmSizeMB;
    }

    public void setFreqMHz(int freqMHz) {
        this.freqMHz = freqMHz;
    }

    public void setDimmType(String dimmType) {
        this.dimmType = dimmType;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public void setSocketLocator(String socketLocator) {
        this.socketLocator = socketLocator;
    }

    public void setMemoryDimmInformationStatus(EntityInventoryItemStatus memoryDimmInformationStatus) {
        this.memoryDimmInformationStatus = memoryDimmInformationStatus;
    }
}
