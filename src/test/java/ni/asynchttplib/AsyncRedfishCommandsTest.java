/*
 * Checks GeValueSetByConfigEntry against an HTTPS server started once per class from the mockup
 * JSON, using one shared client with certificate checks turned off. read() passes the callback
 * through await, asserts that no error came back and returns the per-item lists.
 */
package ni.asynchttplib;

import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpsServer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.HostExample;
import standin.RedfishBmcStandIn;

/** The reading of config items, against the BMC stand-in on 127.0.0.3:443. */
class AsyncRedfishCommandsTest {
    static final String CONTROLLERS = "/redfish/v1/Systems/1/SmartStorage/ArrayControllers";
    static HttpsServer bmc;
    /**
     * Built before startBmc runs; the settings made there still count, because the client is only
     * created on the first get.
     */
    static AsyncHttpClientStub client = new AsyncHttpClientStub("127.0.0.3", 443, true);

    @BeforeAll
    static void startBmc() throws Exception {
        bmc = RedfishBmcStandIn.start("stubs/hpilo-mockup.json", "127.0.0.3", "admin", "secret");
        client.setCredential("admin", "secret");
        client.setVerifyCert(false);
    }

    @AfterAll
    static void stopBmc() {
        bmc.stop(0);
    }

    static RedfishConfigEntry.ConfigItem item(String uri, String... properties) {
        return new RedfishConfigEntry.ConfigItem(uri, properties);
    }

    @SuppressWarnings("unchecked")
    static ArrayList<ArrayList<HashMap<String, String>>> read(Map<String, List<String>> resourceURIMap, RedfishConfigEntry.ConfigItem... items) throws Exception {
        // Index 1 of the answer holds the handler's error and index 0 its result.
        Object[] answer = HostExample.await(handler -> AsyncRedfishCommands.GeValueSetByConfigEntry(handler, client, new RedfishConfigEntry(items), resourceURIMap));
        assertNull(answer[1]);
        return (ArrayList<ArrayList<HashMap<String, String>>>) answer[0];
    }

    @Test
    void propertyPathsAreReadInConfigOrder() throws Exception {
        // NoSuchProperty and Status|NoSuchProperty resolve to nothing and are left out of the map.
        // Status, which is an object, comes back as its JSON text.
        ArrayList<ArrayList<HashMap<String, String>>> lists = read(new HashMap<>(),
                item("/redfish/v1/Systems/1", "Status|Health", "ProcessorSummary|Count", "Status", "NoSuchProperty", "Status|NoSuchProperty"),
                item("/redfish/v1/Systems/1/NetworkAdapters/1", "PhysicalPorts^MacAddress"),
                item("/redfish/v1/Systems", "Members@odata.count"));
        assertEquals(Map.of("Status|Health", "OK", "ProcessorSummary|Count", "2", "Status", "{\"Health\":\"OK\",\"State\":\"Enabled\"}"), lists.get(0).get(0));
        assertEquals(Map.of("PhysicalPorts^MacAddress", "14:58:d0:52:1a:f0,14:58:d0:52:1a:f1"), lists.get(1).get(0));
        // Without | or ^ the whole path is one member name, @ and dot included.
        assertEquals(Map.of("Members@odata.count", "1"), lists.get(2).get(0));
    }

    @Test
    void starsExpandToMembersThatAreKept() throws Exception {
        Map<String, List<String>> members = new HashMap<>();
        // Both stars expand: first to one controller, then to its two drives, giving one flat list
        // of two maps in member order.
        ArrayList<ArrayList<HashMap<String, String>>> lists = read(members, item(CONTROLLERS + "/*/DiskDrives/*", "Location"));
        assertEquals(List.of(Map.of("Location", "1I:1:1"), Map.of("Location", "1I:1:2")), lists.get(0));
        assertEquals(List.of(CONTROLLERS + "/0"), members.get(CONTROLLERS));
        assertEquals(2, members.get(CONTROLLERS + "/0/DiskDrives").size());

        // A member list already in the map is used without fetching the collection, so only
        // processor 2 is read.
        members.put("/redfish/v1/Systems/1/Processors", List.of("/redfish/v1/Systems/1/Processors/2"));
        assertEquals(List.of(Map.of("Id", "2")), read(members, item("/redfish/v1/Systems/1/Processors/*", "Id")).get(0));
    }
}
