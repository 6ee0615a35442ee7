/*
 * Capability names a config file may use; they must match exactly.
 */
package ni.asynchttplib;

public enum RedfishAttribute {
    MONITORING_IVENTORY_REDFISH_CAPABILITY,
    MONITORING_HEALTH_CAPABILITY
}
