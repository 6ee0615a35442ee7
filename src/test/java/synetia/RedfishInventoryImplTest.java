/*
 * Drives redfishInventoryImpl the way its host would: set node properties, connect, then ask for
 * inventory or health and take the handler's answer through await. Every request goes to an HTTPS
 * server on a loopback address built from the mockup JSON. One server runs for the whole class,
 * and two tests start another with an edited copy to see how missing network ports and a degraded
 * controller change the result. Those extra servers are stopped in finally blocks, so a failed
 * assertion does not leave their address taken.
 */
package synetia;

import static org.junit.jupiter.api.Assertions.*;
import static standin.HostExample.await;
import static standin.HostExample.nodeProperties;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.intel.dcm.intf.plugin.helpers.EntityHealthData;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryData;
import com.intel.dcm.intf.plugin.helpers.EntityInventoryItemStatus;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginIllegalArgumentException;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginUnsupportedOperationException;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;
import ni.asynchttplib.RedfishAttribute;
import ni.asynchttplib.RedfishConfigEntry;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.RedfishBmcStandIn;

/** Drives the plug-in as the host does, against the BMC stand-in on 127.0.0.1:443. */
class RedfishInventoryImplTest {
    /**
     * The plug-in connects on port 443, the base class's default, so the servers are told apart by
     * loopback address alone.
     */
    static final String BMC = "127.0.0.1";
    static final String MOCKUP = "stubs/hpilo-mockup.json";
    static HttpsServer bmc;

    @BeforeAll
    static void startBmc() throws Exception {
        bmc = RedfishBmcStandIn.start(MOCKUP, BMC, "admin", "secret");
    }

    @AfterAll
    static void stopBmc() {
        bmc.stop(0);
    }

    /**
     * Fails the test unless connect reports no error, so each caller starts from a connected
     * plug-in.
     */
    static redfishInventoryImpl connected(String address) throws Exception {
        redfishInventoryImpl plugin = new redfishInventoryImpl();
        plugin.setNodeProperties(nodeProperties(address, "admin", "secret"));
        assertNull(await(plugin::connect)[1]);
        return plugin;
    }

    /** Starts the stand-in on the address with a copy of the mockup that the edit changes. */
    static HttpsServer startEdited(String address, Consumer<ObjectNode> edit) throws Exception {
        ObjectMapper json = new ObjectMapper();
        // The mockup's top-level keys are resource URIs, which is how the edits below find a
        // resource.
        ObjectNode mockup = (ObjectNode) json.readTree(new File(MOCKUP));
        edit.accept(mockup);
        File edited = File.createTempFile("edited", ".json");
        // Removed when the JVM exits, not when this server stops.
        edited.deleteOnExit();
        json.writeValue(edited, mockup);
        return RedfishBmcStandIn.start(edited.getPath(), address, "admin", "secret");
    }

    static void assertNotConnected(redfishInventoryImpl plugin) throws Exception {
        // An inventory request serves as the probe: it must fail with this message while the
        // plug-in is not connected.
        assertEquals("Node is not Connected!", ((Throwable) await(plugin::getInventoryInformationMeasurement)[1]).getMessage());
    }

    @Test
    void nodeSettingsSayWhetherAnythingChanged() {
        redfishInventoryImpl plugin = new redfishInventoryImpl();
        // setNodeProperties returns true only when a setting changes. Null or empty properties
        // give false, the same values a second time give false, and a new password gives true.
        assertFalse(plugin.setNodeProperties(null));
        assertFalse(plugin.setNodeProperties(new Properties()));
        assertTrue(plugin.setNodeProperties(nodeProperties(BMC, "admin", "secret")));
        assertFalse(plugin.setNodeProperties(nodeProperties(BMC, "admin", "secret")));
        assertTrue(plugin.setNodeProperties(nodeProperties(BMC, "admin", "other")));
        assertEquals("[Address:127.0.0.1, Port:443]", plugin.getNodeAddress());
    }

    @Test
    void connectsOnlyWithTheRightPasswordAndDisconnects() throws Exception {
        redfishInventoryImpl plugin = new redfishInventoryImpl();
        plugin.setNodeProperties(nodeProperties(BMC, "admin", "wrong"));
        // The server answers 401 to the wrong password, and the client puts that status into the
        // error's message.
        assertTrue(((Throwable) await(plugin::connect)[1]).getMessage().contains("401"));
        assertNotConnected(plugin);

        plugin = connected(BMC);
        // disconnect clears the connection, so requests fail as they did before connecting.
        plugin.disconnect();
        assertNotConnected(plugin);
    }

    @Test
    void inventoryIsComputedFromTheBmc() throws Exception {
        EntityInventoryData inventory = (EntityInventoryData) await(connected(BMC)::getInventoryInformationMeasurement)[0];
        assertEquals(List.of("HP", "ProLiant DL380 Gen9", "iLO 4", "2.55", "719064-B21", "CZJ5120ABC"),
                List.of(inventory.manufacturer, inventory.productModel, inventory.bmcType, inventory.bmcFirmwareVersion, inventory.sku, inventory.serialNumber));
        // distinct folds the five statuses into one, so this holds only if every one of them is
        // VALID.
        assertEquals(List.of(EntityInventoryItemStatus.VALID), Arrays.asList(inventory.status, inventory.processor.status, inventory.memory.status,
                inventory.storage.status, inventory.network.status).stream().distinct().toList());
        assertEquals(2, inventory.processor.processorCount);
        assertEquals("4800 MHz", inventory.processor.cores[1].processorMaxFreq);
        assertEquals(32.0, inventory.memory.totalSystemMemoryGiB);
        assertEquals(2, inventory.memory.dimms.length);
        assertEquals(List.of(16384, 2133, "PROC 2 DIMM 1"), List.of(inventory.memory.dimms[1].dimmSizeMB, inventory.memory.dimms[1].freqMHz, inventory.memory.dimms[1].socketLocator));
        assertEquals(List.of(1, 2, "OK"), List.of(inventory.storage.raidCount, inventory.storage.driveCount, inventory.storage.raids[0].raidHealth));
        // A tolerance is needed because the capacity is a double.
        assertEquals(300.0, inventory.storage.disks[0].capacityGB, 0.01);
        assertEquals("1I:1:2", inventory.storage.disks[1].location);
        assertEquals(List.of("14:58:d0:52:1a:f0", "14:58:d0:52:1a:f1"), Arrays.stream(inventory.network.nics).map(nic -> nic.macAddress).toList());

        // Dropping PhysicalPorts must still give an inventory, with an empty NIC array rather than
        // an error.
        HttpsServer noPortsBmc = startEdited("127.0.0.4", mockup -> ((ObjectNode) mockup.get("/redfish/v1/Systems/1/NetworkAdapters/1")).remove("PhysicalPorts"));
        try {
            inventory = (EntityInventoryData) await(connected("127.0.0.4")::getInventoryInformationMeasurement)[0];
            assertEquals("HP", inventory.manufacturer);
            assertEquals(0, inventory.network.nics.length);
        } finally {
            noPortsBmc.stop(0);
        }
    }

    @Test
    void healthIsNormalOnlyWhereRedfishSaysOk() throws Exception {
        EntityHealthData[] health = (EntityHealthData[]) await(connected(BMC)::getHealthMeasurement)[0];
        assertEquals(List.of("SYSTEM NORMAL", "RAID NORMAL"), Arrays.stream(health).map(h -> h.component + " " + h.healthStatus).toList());

        HttpsServer degradedBmc = startEdited("127.0.0.2",
                mockup -> ((ObjectNode) mockup.at("/~1redfish~1v1~1Systems~11~1SmartStorage~1ArrayControllers~10/Status")).put("Health", "Warning"));
        try {
            health = (EntityHealthData[]) await(connected("127.0.0.2")::getHealthMeasurement)[0];
            // A Health of Warning turns the RAID entry to ERROR, while SYSTEM stays NORMAL.
            assertEquals(List.of("SYSTEM NORMAL", "RAID ERROR"), Arrays.stream(health).map(h -> h.component + " " + h.healthStatus).toList());
        } finally {
            degradedBmc.stop(0);
        }
    }

    @Test
    void nullHandlersAreRefused() {
        redfishInventoryImpl plugin = new redfishInventoryImpl();
        // A null handler throws at once, before any connection exists, instead of being reported
        // through a callback.
        assertThrows(PluginIllegalArgumentException.class, () -> plugin.connect(null));
        assertThrows(PluginIllegalArgumentException.class, () -> plugin.getInventoryInformationMeasurement(null));
        assertThrows(PluginIllegalArgumentException.class, () -> plugin.getHealthMeasurement(null));
    }

    @Test
    void aMissingCapabilityIsUnsupportedAndAFailedFetchGivesAnEmptyResult() throws Exception {
        redfishInventoryImpl plugin = connected(BMC);
        // The config map is live, so removing the capability here changes what the connected
        // plug-in looks up next.
        HashMap<RedfishAttribute, RedfishConfigEntry> platform = plugin.redfishInventoryConfig.platforms.get("INVENTORY HP iLO");
        platform.remove(RedfishAttribute.MONITORING_IVENTORY_REDFISH_CAPABILITY);
        // A missing capability reaches the handler as its error rather than being thrown.
        assertInstanceOf(PluginUnsupportedOperationException.class, await(plugin::getInventoryInformationMeasurement)[1]);

        // A health item pointing at a resource the server does not have.
        platform.put(RedfishAttribute.MONITORING_HEALTH_CAPABILITY, new RedfishConfigEntry(new RedfishConfigEntry.ConfigItem[] {
                new RedfishConfigEntry.ConfigItem("/redfish/v1/NoSuchResource", new String[0])}));
        Object[] answer = await(plugin::getHealthMeasurement);
        assertNull(answer[1]);
        // The failed fetch gives no error and an empty array.
        assertEquals(0, ((EntityHealthData[]) answer[0]).length);
    }
}
