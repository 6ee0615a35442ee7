/*
 * Probes the BMC with a GET of the Systems collection, passing itself as the callback. A
 * successful answer sets the plug-in's isConnected flag and then reports (null, null) to the outer
 * handler. A failure is logged and forwarded as it is, leaving the flag unchanged.
 */
package ni.asynchttplib;

import com.intel.dcm.core.PluginLogger;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

/** Checks, with the client's credentials, that the BMC answers Redfish; on success marks the plug-in connected. */
public class RedfishInventoryExistCheckHandler implements NodeCommEventHandler {
    private static final String SystemsURI = "/redfish/v1/Systems";
    private final AsyncHttpClientStub client;
    private final NodeCommEventHandler handler;
    private final RedfishInventoryBasicImpl plugin;

    public RedfishInventoryExistCheckHandler(AsyncHttpClientStub client, NodeCommEventHandler handler, RedfishInventoryBasicImpl plugin) {
        this.client = client;
        this.handler = handler;
        this.plugin = plugin;
    }

    public void start() {
        client.get(SystemsURI, this);
    }

    @Override
    public int handleEvent(Object unknown, Throwable e) {
        if (e != null) {
            PluginLogger.warn(plugin.getNodeAddress() + "connect failed with exception:" + e.getMessage());
            return handler.handleEvent(null, e);
        }
        // Set before the outer handler runs, so that handler already sees the node as connected.
        plugin.isConnected.set(true);
        return handler.handleEvent(null, null);
    }
}
