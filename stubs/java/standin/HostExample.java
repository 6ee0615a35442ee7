// Stand-in for the data-centre manager (the host), which is not rebuilt: it does the host's part for one BMC.
// Usage: address user password. Creates the plug-in, sets the node properties, connects, prints the inventory and the
// health as JSON, and disconnects; an error that comes back is printed.
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.intel.dcm.intf.plugin.helpers.EntityProperty;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import synetia.redfishInventoryImpl;

public class HostExample {
    /** A call of the plug-in that answers through a handler. */
    public interface PluginCall {
        void call(NodeCommEventHandler handler) throws Exception;
    }

    /** Makes the call and waits for its callback: { result, error }. */
    public static Object[] await(PluginCall pluginCall) throws Exception {
        CompletableFuture<Object[]> answer = new CompletableFuture<>();
        pluginCall.call((unknown, e) -> {
            answer.complete(new Object[] {unknown, e});
            return 0;
        });
        return answer.get(60, TimeUnit.SECONDS);
    }

    public static Properties nodeProperties(String address, String user, String password) {
        Properties properties = new Properties();
        properties.setProperty(EntityProperty.BMC_ADDRESS.toString(), address);
        properties.setProperty(EntityProperty.BMC_USER.toString(), user);
        properties.setProperty(EntityProperty.BMC_PASSWORD.toString(), password);
        return properties;
    }

    public static void main(String[] args) throws Exception {
        ObjectMapper json = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);
        redfishInventoryImpl plugin = new redfishInventoryImpl();
        plugin.setNodeProperties(nodeProperties(args[0], args[1], args[2]));
        System.out.println("node " + plugin.getNodeAddress());
        Object[] answer = await(plugin::connect);
        if (answer[1] != null) {
            System.out.println("connect failed: " + answer[1]);
            return;
        }
        System.out.println("connected");
        answer = await(plugin::getInventoryInformationMeasurement);
        System.out.println(answer[1] != null ? "inventory failed: " + answer[1] : "inventory:\n" + json.writeValueAsString(answer[0]));
        answer = await(plugin::getHealthMeasurement);
        System.out.println(answer[1] != null ? "health failed: " + answer[1] : "health:\n" + json.writeValueAsString(answer[0]));
        plugin.disconnect();
        System.out.println("disconnected");
    }
}
