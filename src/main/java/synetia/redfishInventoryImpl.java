/*
 * Gathers inventory and health data from a Redfish management controller and hands the results to
 * caller-supplied NodeCommEventHandler callbacks. setNodeProperties stores the address and
 * credentials, connect builds the HTTP client and starts an existence check, and each measurement
 * method builds a local handler. That handler's start() looks up a capability entry in the Redfish
 * config read at construction and asks AsyncRedfishCommands to fetch it, passing itself as the
 * callback. The fetched result returns to that handler's handleEvent as a list of lists of
 * key/value maps, which it maps by position onto inventory or health objects. The client,
 * connected flag, resource URI map and platform map are shared by every call on one instance, and
 * a measurement reports "not connected" until that flag is set.
 */
package synetia;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.Component;
import com.intel.dcm.intf.plugin.helpers.ComponentFaultHelper;
import com.intel.dcm.intf.plugin.helpers.EntityHealthData;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryData;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryItemStatus;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryMemory;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryMemoryDimm;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryNetwork;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryNetworkNIC;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryProcessor;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryProcessorCore;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryStorage;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryStorageDisk;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryStorageRAIDHealth;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import ni.asynchttplib.AsyncHttpClientStub;
import ni.asynchttplib.AsyncRedfishCommands;
import ni.asynchttplib.RedfishAttribute;
import ni.asynchttplib.RedfishConfigEntry;
import ni.asynchttplib.RedfishInventoryBasicImpl;
import ni.asynchttplib.RedfishInventoryConfig;
import ni.asynchttplib.RedfishInventoryExistCheckHandler;

/**
 * Extends the basic Redfish inventory base class, which supplies address, port, user, password,
 * isConnected and resourceURIMap used throughout.
 */
public class redfishInventoryImpl extends RedfishInventoryBasicImpl {
    /**
     * Config file name and entry name used to load this platform's query definitions; the entry
     * name is also the key later used to pick the platform map in each start().
     */
    private static final String RedfishPluginConfigFileName = "hpiLOInventoryRedfishConfig.xml";
    private static final String InventoryEntryName = "INVENTORY HP iLO";
    /**
     * Loaded once in the constructor and read, never modified, by both measurement handlers.
     */
    RedfishInventoryConfig redfishInventoryConfig;

    /**
     * Builds the config object and reads it eagerly so measurements need no file access later.
     */
    public redfishInventoryImpl() {
        super();
        redfishInventoryConfig = new RedfishInventoryConfig(RedfishPluginConfigFileName, InventoryEntryName);
        // A read failure is only logged, so construction still succeeds; later capability lookups
        // then go through the catch blocks in each handler's start().
        try {
            redfishInventoryConfig.readConfig();
        } catch (Exception e) {
            PluginLogger.warn("DellIdrac8PluginImpl fails to read redfish config file!");
        }

    }

    /**
     * Default applied to both the socket and connect timeouts of a newly built client.
     */
    static int defaultTimeout = 15;
    /**
     * Passed to the client as its certificate-verification flag; nothing in this class changes it
     * from false.
     */
    boolean enableAuth = false;
    int timeout = defaultTimeout;
    /**
     * Created lazily by connect and dropped by disconnect; both measurement handlers send their
     * requests through it.
     */
    AsyncHttpClientStub client;
    /**
     * Overwritten by each handler's start() with the map for the configured entry name, so
     * concurrent starts share and replace the same reference.
     */
    public HashMap<RedfishAttribute, RedfishConfigEntry> platform;

    /**
     * Reports the operation as unsupported through the callback with null data, after the same
     * null-handler check the public methods use.
     */
    private void unSupportFunction(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        nceh.handleEvent(null, new PluginUnsupportedOperationException("Not supported in this platform"));
        return;
    }

    @Override
    public String getNodeAddress() {
        // Used as a prefix in every log message of this class so entries can be traced to one
        // node.
        return "[Address:" + address + ", Port:" + port + "]";
    }

    @Override
    public void connect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }
        // Clearing the flag and the cached resource URIs first means a measurement started during
        // reconnect is refused instead of using stale paths.
        isConnected.set(false);
        resourceURIMap.clear();

        // The client is built only when none exists, so address, port or credentials changed by
        // setNodeProperties take effect only after disconnect has cleared it.
        if (client == null) {
            // Integer.parseInt throws NumberFormatException if port is not numeric, which is not
            // one of the declared plugin exceptions.
            client = new AsyncHttpClientStub(address, Integer.parseInt(port), true);
            client.setCredential(user, password);
            client.setVerifyCert(enableAuth);
            client.setSoTimeout(timeout);
            client.setConnTimeout(timeout);
            // Two retries per request, with both timeouts taken from the timeout field.
            client.setRetryCnt(2);
        }

        // Passes this instance so the check handler can update shared state such as the connected
        // flag and URI map.
        new RedfishInventoryExistCheckHandler(client, nceh, this).start();
        return;
    }

    @Override
    public void disconnect() {
        if (client != null) {
            client = null;
        }
        isConnected.set(false);
        resourceURIMap.clear();
        return;
    }

    @Override
    public boolean setNodeProperties(Properties nodeProperties) {
        if (nodeProperties == null || nodeProperties.size() == 0)
            return false;

        boolean ret = false;
        // check address
        if (nodeProperties.containsKey(EntityProperty.BMC_ADDRESS.toString())) {
            String newAddress = nodeProperties.getProperty(EntityProperty.BMC_ADDRESS.toString());
            // Calls equals on the current address, so address must already be non-null when this
            // runs.
            if (newAddress != null && !address.equals(newAddress)) {
                address = newAddress;
                ret = true;
            }
        } else {
            address = "";
            ret = true;
        }

        // check user name
        if (nodeProperties.containsKey(EntityProperty.BMC_USER.toString())) {
            String newUserName = nodeProperties.getProperty(EntityProperty.BMC_USER.toString());
            if (newUserName != null && !user.equals(newUserName)) {
                user = newUserName;
                ret = true;
            }
        } else {
            user = "";
            ret = true;
        }

        // check password
        if (nodeProperties.containsKey(EntityProperty.BMC_PASSWORD.toString())) {
            String newPassWord = nodeProperties.getProperty(EntityProperty.BMC_PASSWORD.toString());
            if (newPassWord != null && !password.equals(newPassWord)) {
                password = newPassWord;
                ret = true;
            }
        } else {
            password = "";
            ret = true;
        }
        // For example, properties holding only a new BMC address return true and also reset user
        // and password to empty strings, because their keys are absent.
        return ret;

    }

    @Override
    public void getInventoryInformationMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {
        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }

        // Local handler acting as both the request starter and the callback for the asynchronous
        // fetch; its fields accumulate values across the switch in handleEventMethod.
        class GetInventoryInformationMeasurementHandler implements NodeCommEventHandler {

            NodeCommEventHandler handler;
            EntityInventoryData ret = null;
            RedfishConfigEntry inventoryItem;
            /**
             * Shared write cursor reused by every section that fills an array; each section resets
             * it to 0 before use.
             */
            int index1 = 0;

            EntityInventoryProcessorCore[] processorCores;
            EntityInventoryMemoryDimm[] memoryDimm;
            EntityInventoryStorageDisk[] storageDisks;
            EntityInventoryNetworkNIC[] networkPorts;
            EntityInventoryStorageRAIDHealth[] storageRAID;

            /**
             * The -1 starting values mark a section that was never reached or parsed, and the
             * status checks at the end rely on that marker.
             */
            double Field_TotalSystemMemoryGiB = -1;
            int Field_ProcessorCount = -1;
            int Field_NicCount = -1;
            int Field_Raidcount = -1;
            int Field_DriveCount = -1;
            String Field_ManagerType = null;
            String Field_ManagerFirmwareVersion = null;
            String Field_Manufacturer = null;
            String Field_ProductModel = null;
            String Field_SKU = null;
            String Field_SerialNumber = null;

            @SuppressWarnings("unchecked")
            @Override
            public int handleEvent(Object unknown, Throwable e) {
                try {
                    handleEventMethod(unknown, e);
                } catch (Exception ee) {
                    PluginLogger.warn(getNodeAddress() + "handleEvent failed with exception:" + ee.getMessage());
                    ret = new EntityInventoryData();
                    handler.handleEvent(ret, null);
                }
                return 0;
            }

            @SuppressWarnings("unchecked")
            public int handleEventMethod(Object unknown, Throwable e) {
                // An error or null result is answered with an empty EntityInventoryData and a null
                // throwable, so the caller sees no exception on this path.
                if (e != null || unknown == null) {
                    PluginLogger.warn(getNodeAddress() + "get inventory information failed with exception:" + e.getMessage() + " unknown is null!");
                    ret = new EntityInventoryData();
                    handler.handleEvent(ret, null);
                    return 0;
                }
                // The cast relies on the fetch producing one inner list of row maps per config
                // item, each map keyed by "|" or "^" joined property paths.
                ArrayList<ArrayList<HashMap<String, String>>> totalRetList = (ArrayList<ArrayList<HashMap<String, String>>>) unknown;
                int index = 0;
                for (ArrayList<HashMap<String, String>> item : totalRetList) {
                    // Positions 2, 4 and 10 carry no data used here, and positions past 11 are
                    // ignored; the meaning of each position depends on the config item order.
                    switch (index) {
                    case 0:         //BMC information
                        if (item.size() > 0) {
                            Field_ManagerType = item.get(0).get("Oem|ManagerType");
                            Field_ManagerFirmwareVersion = item.get(0).get("Oem|ManagerFirmwareVersion");
                        }
                        break;
                    case 1:         //System information
                        if (item.size() > 0) {
                            try {
                                // Both values are parsed in one try, so a bad memory total also
                                // leaves the processor count at -1, and both stay -1 on failure.
                                Field_TotalSystemMemoryGiB = Double.parseDouble(item.get(0).get("MemorySummary|TotalSystemMemoryGiB"));
                                Field_ProcessorCount = Integer.parseInt(item.get(0).get("ProcessorSummary|Count"));
                            } catch (Exception ee) {
                                PluginLogger.warn(getNodeAddress() + "get inventory information: Parse MemorySummary|TotalSystemMemoryGiB or  Processors|Count failed! " + ee.getMessage());
                            }
                            Field_Manufacturer = item.get(0).get("Manufacturer");
                            Field_ProductModel = item.get(0).get("Model");
                            Field_SKU = item.get(0).get("SKU");
                            Field_SerialNumber = item.get(0).get("SerialNumber");
                        }
                        break;
                    case 2:          //skip
                        break;
                    // Starts with one empty DIMM so the array is never zero-length; it is replaced
                    // only when at least one row qualifies.
                    case 3:         //Get Memory DIMM information
                        memoryDimm = new EntityInventoryMemoryDimm[1];
                        memoryDimm[0] = new EntityInventoryMemoryDimm();
                        if (item.size() > 0) {
                            int count = 0;
                            for (HashMap<String, String> subitem : item) {
                                // A row counts as a DIMM if it has a non-empty SizeMB or a State
                                // of Enabled; the same test is repeated below so the array size
                                // matches the fill count.
                                if ((subitem.get("SizeMB") != null && !subitem.get("SizeMB").isEmpty()) ||
                                    (subitem.get("Status|State") != null && subitem.get("Status|State").equalsIgnoreCase("Enabled")))
                                    count++;
                            }
                            if (count > 0) {
                                memoryDimm = new EntityInventoryMemoryDimm[count];
                                index1 = 0;
                                for (HashMap<String, String> subitem : item) {
                                    if ((subitem.get("SizeMB") != null && !subitem.get("SizeMB").isEmpty()) ||
                                        (subitem.get("Status|State") != null && subitem.get("Status|State").equalsIgnoreCase("Enabled"))) {
                                        memoryDimm[index1] = new EntityInventoryMemoryDimm();
                                        // Enabled rows are read with the CapacityMiB,
                                        // OperatingSpeedMhz, MemoryDeviceType and DeviceLocator
                                        // keys; other qualifying rows fall back to SizeMB,
                                        // MaximumFrequencyMHz, DIMMType and SocketLocator.
                                        if(subitem.get("Status|State") != null && subitem.get("Status|State").equalsIgnoreCase("Enabled")){
                                            try {
                                                // Parse failures, including a missing key, set the
                                                // value to 0 and keep the DIMM rather than dropping
                                                // it.
                                                memoryDimm[index1].setDimmSizeMB(Integer.parseInt(subitem.get("CapacityMiB")));
                                            } catch (Exception ee) {
                                                PluginLogger.warn(getNodeAddress() + "get inventory information: parse memory CapacityMiB failed! " + ee.getMessage());
                                                memoryDimm[index1].setDimmSizeMB(0);
                                            }
                                            try {
                                                memoryDimm[index1].setFreqMHz(Integer.parseInt(subitem.get("OperatingSpeedMhz")));
                                            } catch (Exception ee) {
                                                PluginLogger.warn(getNodeAddress() + "get inventory information: parse memory OperatingSpeedMhz failed! " + ee.getMessage());
                                                memoryDimm[index1].setFreqMHz(0);
                                            }
                                            memoryDimm[index1].setDimmType(subitem.get("MemoryDeviceType"));
                                            memoryDimm[index1].setManufacturer(subitem.get("Manufacturer"));
                                            memoryDimm[index1].setPartNumber(subitem.get("PartNumber"));
                                            memoryDimm[index1].setSocketLocator(subitem.get("DeviceLocator"));
                                        }else{
                                            try {
                                                memoryDimm[index1].setDimmSizeMB(Integer.parseInt(subitem.get("SizeMB")));
                                            } catch (Exception ee) {
                                                PluginLogger.warn(getNodeAddress() + "get inventory information: parse memory SizeMB failed! " + ee.getMessage());
                                                memoryDimm[index1].setDimmSizeMB(0);
                                            }
                                            try {
                                                memoryDimm[index1].setFreqMHz(Integer.parseInt(subitem.get("MaximumFrequencyMHz")));
                                            } catch (Exception ee) {
                                                PluginLogger.warn(getNodeAddress() + "get inventory information: parse memory MaximumFrequencyMHz failed! " + ee.getMessage());
                                                memoryDimm[index1].setFreqMHz(0);
                                            }
                                            memoryDimm[index1].setDimmType(subitem.get("DIMMType"));
                                            memoryDimm[index1].setManufacturer(subitem.get("Manufacturer"));
                                            memoryDimm[index1].setPartNumber(subitem.get("PartNumber"));
                                            memoryDimm[index1].setSocketLocator(subitem.get("SocketLocator"));
                                        }
                                        // Every DIMM that reaches here is marked VALID regardless
                                        // of which key set filled it; for example 3 qualifying
                                        // rows out of 4 give a 3-element array all VALID.
                                        memoryDimm[index1].setMemoryDimmInformationStatus(EntityInventoryItemStatus.VALID);
                                        index1++;
                                    }
                                }
                            }
                        }
                        break;
                    case 4:          //skip
                        break;
                    case 5:         //Get CPU core information
                        if (item.size() > 0) {
                            // One core entry per row; an empty section leaves a single default
                            // core so the later length test still passes.
                            processorCores = new EntityInventoryProcessorCore[item.size()];
                            index1 = 0;
                            for (HashMap<String, String> subitem : item) {
                                processorCores[index1] = new EntityInventoryProcessorCore();
                                try {
                                    String maxSpeed = subitem.get("MaxSpeedMHz");
                                    // A blank or missing speed becomes null; otherwise the unit is
                                    // appended, so "3600" becomes "3600 MHz".
                                    if (maxSpeed == null || maxSpeed.trim().length() <= 0) {
                                        maxSpeed = null;
                                    } else {
                                        maxSpeed += " MHz";
                                    }
                                    processorCores[index1].setProcessorMaxFreq(maxSpeed);
                                    processorCores[index1].setProcessorName(subitem.get("Name"));
                                    processorCores[index1].setProcessorModel(subitem.get("Model"));
                                    processorCores[index1].setProcessorInstructionSet(subitem.get("InstructionSet"));
                                    processorCores[index1].setProcessorManufacturer(subitem.get("Manufacturer"));
                                    processorCores[index1].setProcessorTotalCores(subitem.get("TotalCores"));
                                } catch (Exception ee) {
                                    index1++;
                                    continue;
                                }
                                String tempState = subitem.get("Status|State");
                                // Only an explicit State other than Enabled marks the core
                                // INVALID; a missing State is treated as VALID.
                                if (tempState != null && !tempState.equalsIgnoreCase("Enabled")) {
                                    processorCores[index1].setProcessorCoreInformationStatus(EntityInventoryItemStatus.INVALID);
                                } else {
                                    processorCores[index1].setProcessorCoreInformationStatus(EntityInventoryItemStatus.VALID);
                                }
                                index1++;
                            }
                        } else {
                            processorCores = new EntityInventoryProcessorCore[1];
                            processorCores[0] = new EntityInventoryProcessorCore();
                        }
                        break;
                    case 6:         //Get RAID card count
                        if (item.size() > 0) {
                            try {
                                // Takes the collection member count from the first row; a parse
                                // failure or empty section gives 0, which still passes the later
                                // >= 0 storage test.
                                Field_Raidcount = Integer.parseInt(item.get(0).get("Members@odata.count"));
                            } catch (Exception ee) {
                                PluginLogger.warn(getNodeAddress() + "get inventory information: parse  Raid card count failed! " + ee.getMessage());
                                Field_Raidcount = 0;
                            }
                        } else {
                            Field_Raidcount = 0;
                        }
                        break;
                    case 7:         //Get RAID card health information
                        if (item.size() > 0) {
                            // One RAID health entry per row; health and state strings are copied
                            // as they are, with no normalisation.
                            storageRAID = new EntityInventoryStorageRAIDHealth[item.size()];
                            index1 = 0;
                            for (HashMap<String, String> subitem : item) {
                                storageRAID[index1] = new EntityInventoryStorageRAIDHealth();
                                try {
                                    storageRAID[index1].setRAIDHealth(subitem.get("Status|Health"));
                                    storageRAID[index1].setRAIDState(subitem.get("Status|State"));
                                } catch (Exception ee) {
                                    index1++;
                                    continue;
                                }
                                storageRAID[index1].setRAIDInformationStatus(EntityInventoryItemStatus.VALID);
                                index1++;
                            }
                        } else {
                            storageRAID = new EntityInventoryStorageRAIDHealth[1];
                            storageRAID[0] = new EntityInventoryStorageRAIDHealth();
                        }
                        break;
                    case 8:         //Get drive count
                        if (item.size() > 0) {
                            try {
                                // Same member-count rule as the RAID count, but a parse failure
                                // sets 0 without logging.
                                Field_DriveCount = Integer.parseInt(item.get(0).get("Members@odata.count"));
                            } catch (Exception ee) {
                                Field_DriveCount = 0;
                            }
                        } else{
                            Field_DriveCount = 0;
                        }
                        break;
                    case 9:          //Get drive information
                        if (item.size() > 0) {
                            storageDisks = new EntityInventoryStorageDisk[item.size()];
                            index1 = 0;
                            for (HashMap<String, String> subitem : item) {
                                storageDisks[index1] = new EntityInventoryStorageDisk();
                                storageDisks[index1].setModel(subitem.get("Model"));
                                storageDisks[index1].setDeviceName(subitem.get("Name"));
                                storageDisks[index1].setSerialNumber(subitem.get("SerialNumber"));
                                try {
                                    double tempDouble = Double.parseDouble(subitem.get("CapacityMiB"));
                                    // Converts binary MiB to decimal GB, so 1024 MiB gives 1024 ×
                                    // 1048576 / 10^9 ≈ 1.074 GB.
                                    tempDouble = tempDouble * 1024 * 1024 / 1000 / 1000 / 1000;
                                    storageDisks[index1].setCapacityGB(tempDouble);
                                } catch (Exception ee) {
                                    PluginLogger.warn(getNodeAddress() + "get inventory information: parse storage CapacityMiB failed! " + ee.getMessage());
                                    // An unparsable or missing capacity records 0 GB but the disk
                                    // stays VALID.
                                    storageDisks[index1].setCapacityGB(0);
                                }
                                storageDisks[index1].setInterfaceType(subitem.get("InterfaceType"));
                                storageDisks[index1].setMediaType(subitem.get("MediaType"));
                                String rawLoc = subitem.get("Location");
                                if (rawLoc == null || rawLoc.isEmpty()) {
                                    rawLoc = "";
                                } else {
                                    // Strips square brackets and double quotes from a location
                                    // that arrives as a serialized array, so ["Bay 1"] becomes Bay
                                    // 1.
                                    rawLoc = rawLoc.replaceAll("\\[", "");
                                    rawLoc = rawLoc.replaceAll("\\]", "");
                                    rawLoc = rawLoc.replaceAll("\"", "");
                                }
                                storageDisks[index1].setLocation(rawLoc);
                                storageDisks[index1].setDiskInformationStatus(EntityInventoryItemStatus.VALID);
                                index1++;
                            }
                        } else {
                            storageDisks = new EntityInventoryStorageDisk[1];
                            storageDisks[0] = new EntityInventoryStorageDisk();
                        }
                        break;
                    case 10:            //Skip
                        break;
                    case 11:         //Get NIC information
                        // Setting 0 here marks the NIC section as reached, so the later >= 0 test
                        // tells a reached-but-empty section from an absent one.
                        Field_NicCount = 0;
                        ArrayList<String> nicPorts = new ArrayList<>();
                        if (item.size() > 0) {
                            for (HashMap<String, String> subitem : item) {
                                // Each row may list several MAC addresses in one comma-joined
                                // string; rows without the key are skipped.
                                String ports = subitem.get("PhysicalPorts^MacAddress");
                                if (ports == null)
                                    continue;
                                // A limit of 0 drops trailing empty strings, so "a,b," yields two
                                // entries; rows "a,b" and "c" together give three ports and a
                                // count of 3.
                                String[] portSplited = ports.split(",", 0);
                                nicPorts.addAll(Arrays.asList(portSplited));
                            }
                            // If every row lacked the key, this array has zero length and the
                            // network status below becomes INVALID.
                            networkPorts = new EntityInventoryNetworkNIC[nicPorts.size()];
                            index1 = 0;
                            for (String portMac : nicPorts) {
                                networkPorts[index1] = new EntityInventoryNetworkNIC();
                                networkPorts[index1].setMacAddress(portMac);
                                networkPorts[index1].setNetworkNICInformationStatus(EntityInventoryItemStatus.VALID);
                                Field_NicCount++;
                                index1++;
                            }
                        } else {
                            networkPorts = new EntityInventoryNetworkNIC[1];
                            networkPorts[0] = new EntityInventoryNetworkNIC();
                        }
                        break;
                    default:
                        break;
                    }
                    index++;
                }

                // Reused for each part in turn; each if/else below fully reassigns it before the
                // matching constructor call.
                EntityInventoryItemStatus status = EntityInventoryItemStatus.INVALID;
                // Processor data is VALID only if a positive count was parsed and the cores array
                // exists and is non-empty.
                if (Field_ProcessorCount > 0 && processorCores.length > 0)
                    status = EntityInventoryItemStatus.VALID;
                else
                    status = EntityInventoryItemStatus.INVALID;
                EntityInventoryProcessor processor = new EntityInventoryProcessor(status, processorCores, Field_ProcessorCount);
                // Memory is VALID only for a positive parsed total, since the DIMM array always
                // holds at least one entry once section 3 runs.
                if (Field_TotalSystemMemoryGiB > 0 && memoryDimm.length > 0)
                    status = EntityInventoryItemStatus.VALID;
                else
                    status = EntityInventoryItemStatus.INVALID;
                EntityInventoryMemory memory = new EntityInventoryMemory(Field_TotalSystemMemoryGiB, status, memoryDimm);
                // Storage needs both counts parsed or defaulted to 0 and both arrays present; a -1
                // count means its section was never reached.
                if (Field_DriveCount >= 0 && storageDisks.length > 0 && Field_Raidcount >= 0 && storageRAID.length > 0)
                    status = EntityInventoryItemStatus.VALID;
                else
                    status = EntityInventoryItemStatus.INVALID;
                EntityInventoryStorage storage = new EntityInventoryStorage(storageDisks, Field_DriveCount, storageRAID, Field_Raidcount, status);
                if (Field_NicCount >= 0 && networkPorts.length > 0)
                    status = EntityInventoryItemStatus.VALID;
                else
                    status = EntityInventoryItemStatus.INVALID;
                EntityInventoryNetwork nic = new EntityInventoryNetwork(status, Field_NicCount, networkPorts);
                // System-level data is VALID only when all six identity strings were found; any
                // single missing string marks the whole record INVALID but still reports it.
                if (Field_Manufacturer != null && Field_ProductModel != null && Field_ManagerType != null && Field_ManagerFirmwareVersion != null && Field_SKU != null && Field_SerialNumber != null)
                    status = EntityInventoryItemStatus.VALID;
                else
                    status = EntityInventoryItemStatus.INVALID; 
                ret = new EntityInventoryData(status, -1, null, Field_Manufacturer, Field_ProductModel, Field_ManagerType, Field_ManagerFirmwareVersion, Field_SKU, Field_SerialNumber, processor, memory, storage, nic);

                // Forwards the original throwable, which is always null here because the error
                // case returned earlier.
                handler.handleEvent(ret, e);
                return 0;
            }

            public GetInventoryInformationMeasurementHandler(NodeCommEventHandler handler) {
                this.handler = handler;
            }

            /**
             * Refuses immediately when not connected; otherwise resolves the inventory capability
             * and starts the fetch, whose result later arrives in handleEvent.
             */
            public void start() {
                if (!isConnected.get()) {
                    handler.handleEvent(null, new PluginCommunicationException("Node is not Connected!"));
                    return;
                }

                try {
                    // Replaces the shared platform field on every call, so the map reflects the
                    // config entry named at construction.
                    platform = redfishInventoryConfig.platforms.get(redfishInventoryConfig.getInventoryEntryName());
                    this.inventoryItem = platform.get(RedfishAttribute.MONITORING_IVENTORY_REDFISH_CAPABILITY);

                    // A missing or empty capability is reported as unsupported rather than an
                    // error, and no request is sent.
                    if (this.inventoryItem == null || inventoryItem.configItems.length == 0) {
                        unSupportFunction(handler);
                        return;
                    }

                    // Passes this handler as the callback and the shared resourceURIMap, which
                    // connect and disconnect clear.
                    AsyncRedfishCommands.GeValueSetByConfigEntry(this, client, inventoryItem, resourceURIMap);
                } catch (Exception e) {
                    PluginLogger.error(getNodeAddress() + "Get inventory information failed  with exception:" + e.getMessage());
                    // Unlike handleEvent's fallbacks, this path reports null data together with
                    // the exception.
                    handler.handleEvent(null, e);
                }
            }

        }

        new GetInventoryInformationMeasurementHandler(nceh).start();
        return;
    }

    @Override
    public void getHealthMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException {

        if (nceh == null) {
            throw new PluginIllegalArgumentException();
        }

        class GetHealthMeasurementHandler implements NodeCommEventHandler {

            NodeCommEventHandler handler;
            ArrayList<EntityHealthData> ret;
            RedfishConfigEntry inventoryItem;

            String systemHealth = null;
            String systemState = null;
            ArrayList<String> raidHealth = null;
            ArrayList<String> raidState = null;

            /**
             * Same wrapping rule as the inventory handler: any runtime exception is answered with
             * an empty array and no throwable.
             */
            @SuppressWarnings("unchecked")
            @Override
            public int handleEvent(Object unknown, Throwable e) {
                try {
                    handleEventMethod(unknown, e);
                } catch (Exception ee) {
                    PluginLogger.warn(getNodeAddress() + "HealthEvent failed with exception:" + ee.getMessage());
                    ret = new ArrayList<>();
                    handler.handleEvent(ret.toArray(new EntityHealthData[0]), null);
                }
                return 0;
            }

            @SuppressWarnings("unchecked")
            public int handleEventMethod(Object unknown, Throwable e) {
                // Errors and null results are answered with an empty array rather than null.
                if (e != null || unknown == null) {
                    PluginLogger.warn(getNodeAddress() + "get health measure failed with exception:" + e.getMessage() + " unknown is null!");
                    ret = new ArrayList<>();
                    handler.handleEvent(ret.toArray(new EntityHealthData[0]), null);
                    return 0;
                }

                // Result and RAID lists are recreated on each call so a repeated callback does not
                // append to earlier data.
                ret = new ArrayList<>();
                raidHealth = new ArrayList<>();
                raidState = new ArrayList<>();
                int index = 0;
                ArrayList<ArrayList<HashMap<String, String>>> totalRetList = (ArrayList<ArrayList<HashMap<String, String>>>) unknown;
                for (ArrayList<HashMap<String, String>> item : totalRetList) {
                    switch (index) {
                    case 0:
                        if (item.size() > 0) {
                            systemHealth = item.get(0).get("Status|Health");
                            systemState = item.get(0).get("Status|State"); 
                        }
                        break;
                    case 1:
                        break;
                    case 2:             //Get raid health state
                        // Empty rows are skipped; health and state are always added as a pair, so
                        // both lists stay the same length for the index loop below.
                        for (HashMap<String, String> subitem : item) {
                            if (subitem.isEmpty())
                                continue;
                            raidHealth.add(subitem.get("Status|Health"));
                            raidState.add(subitem.get("Status|State"));
                        }
                        break;
                    default:
                        break;
                    }
                    index++;
                }

                // A system entry is added only when both health and state were present; after
                // trimming, exactly "OK" maps to NORMAL and any other value to ERROR.
                if (systemHealth != null && systemState != null) {
                    if(systemHealth.trim().equals("OK"))
                            ret.add(new EntityHealthData(Component.SYSTEM.name(), ComponentFaultHelper.HEALTHSTATUS.NORMAL.name(), "OK"));
                    else
                            ret.add(new EntityHealthData(Component.SYSTEM.name(), ComponentFaultHelper.HEALTHSTATUS.ERROR.name(), "Not OK"));
                }

                for (int i=0; i<raidHealth.size(); i++) {
                    // Trims each value and tolerates null, so a padded " OK " still counts as OK.
                    String health = raidHealth.get(i) == null ? null : raidHealth.get(i).trim();
                    String state = raidState.get(i) == null ? null : raidState.get(i).trim();
                    // Controllers whose health or state is missing, blank or the literal text
                    // "null" produce no entry, so the array can be shorter than the number of
                    // rows.
                    if (health == null || health.isEmpty() || health.equals("null") ||
                        state == null || state.isEmpty() || state.equals("null"))
                        continue;
                    if(health.equals("OK"))
                        ret.add(new EntityHealthData(Component.RAID.name(), ComponentFaultHelper.HEALTHSTATUS.NORMAL.name(), "OK"));
                    else
                        ret.add(new EntityHealthData(Component.RAID.name(), ComponentFaultHelper.HEALTHSTATUS.ERROR.name(), "Not OK"));
                }

                // The throwable here is null, since the error case returned earlier.
                handler.handleEvent(ret.toArray(new EntityHealthData[0]), e);
                return 0;
            }

            public GetHealthMeasurementHandler(NodeCommEventHandler handler) {
                this.handler = handler;
            }

            /**
             * Same flow as the inventory start(), but for the health capability entry.
             */
            public void start() {
                if (!isConnected.get()) {
                    handler.handleEvent(null, new PluginCommunicationException("Node is not Connected!"));
                    return;
                }

                try {

                    platform = redfishInventoryConfig.platforms.get(redfishInventoryConfig.getInventoryEntryName());
                    this.inventoryItem = platform.get(RedfishAttribute.MONITORING_HEALTH_CAPABILITY);

                    if (this.inventoryItem == null || inventoryItem.configItems.length == 0) {
                        unSupportFunction(handler);
                        return;
                    }

                    AsyncRedfishCommands.GeValueSetByConfigEntry(this, client, inventoryItem, resourceURIMap);

                } catch (Exception e) {
                    PluginLogger.error(getNodeAddress() + "Get health measure failed  with exception:" + e.getMessage());
                    ret = new ArrayList<>();
                    // Reports an empty array along with the exception, so the caller gets both a
                    // non-null result and the cause.
                    handler.handleEvent(ret.toArray(new EntityHealthData[0]), e);
                }
            }

        }

        new GetHealthMeasurementHandler(nceh).start();
        return;
    }

}
