package ni.asynchttplib;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginInitializationException;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** Base of a Redfish node plug-in: the node's settings, its connection state and the collection members found so far. */
public abstract class RedfishInventoryBasicImpl {
    protected String address = "";
    protected String user = "";
    protected String password = "";
    protected String port = "443";
    protected final AtomicBoolean isConnected = new AtomicBoolean(false);
    /** Collection URI to the URIs of its members, filled while `*` is expanded. */
    protected final Map<String, List<String>> resourceURIMap = new ConcurrentHashMap<>();

    public abstract String getNodeAddress();

    public abstract void connect(NodeCommEventHandler nceh) throws PluginIllegalArgumentException, PluginInitializationException;

    public abstract void disconnect();

    public abstract boolean setNodeProperties(Properties nodeProperties);

    public abstract void getInventoryInformationMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;

    public abstract void getHealthMeasurement(NodeCommEventHandler nceh) throws PluginIllegalArgumentException;
}
