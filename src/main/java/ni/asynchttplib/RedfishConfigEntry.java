package ni.asynchttplib;

/** One capability of the config file: the Redfish resources to read, in order, and the property paths to read in each. */
public class RedfishConfigEntry {
    public static class ConfigItem {
        public final String uri;
        public final String[] properties;

        public ConfigItem(String uri, String[] properties) {
            this.uri = uri;
            this.properties = properties;
        }
    }

    public ConfigItem[] configItems;

    public RedfishConfigEntry(ConfigItem[] configItems) {
        this.configItems = configItems;
    }
}
