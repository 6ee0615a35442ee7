// Stand-in for the host's plug-in API: only the members that the plug-in calls.
package com.intel.dcm.intf.plugin.helpers;

public class EntityInventoryProcessorCore {
    public String processorName;
    public String processorModel;
    public String processorManufacturer;
    public String processorInstructionSet;
    public String processorMaxFreq;
    public String processorTotalCores;
    public EntityInventoryItemStatus processorCoreInformationStatus;

    public void setProcessorName(String processorName) {
        this.processorName = processorName;
    }

    public void setProcessorModel(String processorModel) {
        this.processorModel = processorModel;
    }

    public void setProcessorManufacturer(String processorManufacturer) {
        this.processorManufacturer = processorManufacturer;
    }

    public void setProcessorInstructionSet(String processorInstructionSet) {
        this.processorInstructionSet = processorInstructionSet;
    }

    public void setProcessorMaxFreq(String processorMaxFreq) {
        this.processorMaxFreq = processorMaxFreq;
    }

    public void setProcessorTotalCores(String processorTotalCores) {
        this.processorTotalCores = processorTotalCores;
    }

    public void setProcessorCoreInformationStatus(EntityInventoryItemStatus processorCoreInformationStatus) {
        this.processorCoreInformationStatus = processorCoreInformationStatus;
    }
}
