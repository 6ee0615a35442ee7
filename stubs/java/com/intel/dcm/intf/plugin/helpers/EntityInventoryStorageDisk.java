// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryStorageDisk {
    public String deviceName;
    public String model;
    public String serialNumber;
    public double capacityGB;
    public String interfaceType;
    public String mediaType;
    public String location;
    public EntityInventoryItemStatus diskInformationStatus;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setCapacityGB(double capacityGB) {
        this.capacityGB = capacityGB;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDiskInformationStatus(EntityInventoryItemStatus diskInformationStatus) {
        this.diskInformationStatus = diskInformationStatus;
    }
}
