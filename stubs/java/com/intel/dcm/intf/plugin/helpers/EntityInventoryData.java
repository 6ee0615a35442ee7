// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryData {
    public EntityInventoryItemStatus status;
    public int entityId;
    public Object reference;
    public String manufacturer;
    public String productModel;
    public String bmcType;
    public String bmcFirmwareVersion;
    public String sku;
    public String serialNumber;
    public EntityInventoryProcessor processor;
    public EntityInventoryMemory memory;
    public EntityInventoryStorage storage;
    public EntityInventoryNetwork network;

    public EntityInventoryData() {
    }

    public EntityInventoryData(EntityInventoryItemStatus status, int entityId, Object reference, String manufacturer, String productModel, String bmcType, String bmcFirmwareVersion, String sku, String serialNumber, EntityInventoryProcessor processor, EntityInventoryMemory memory, EntityInventoryStorage storage, EntityInventoryNetwork network) {
        this.status = status;
        this.entityId = entityId;
        this.reference = reference;
        this.manufacturer = manufacturer;
        this.productModel = productModel;
        this.bmcType = bmcType;
        this.bmcFirmwareVersion = bmcFirmwareVersion;
        this.sku = sku;
        this.serialNumber = serialNumber;
        this.processor = processor;
        this.memory = memory;
        this.storage = storage;
        this.network = network;
    }
}
