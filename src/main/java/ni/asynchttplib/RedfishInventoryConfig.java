/*
 * Parses an XML file found on the classpath into platforms. Each platform name maps to its
 * capabilities, and each capability to its items in file order, each with its URI and trimmed
 * property paths. Nothing is read until readConfig is called, and each call adds to the same map,
 * replacing platforms of the same name.
 */
package ni.asynchttplib;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the plug-in's Redfish config file from the classpath:
 * &lt;platform name&gt; holds &lt;capability name&gt;s (a RedfishAttribute), each holding &lt;item uri&gt;s with &lt;property&gt; paths.
 */
public class RedfishInventoryConfig {
    private final String fileName;
    private final String inventoryEntryName;
    /**
     * Public and mutable: callers get the live maps, so a change made through one reference is
     * seen through every other.
     */
    public HashMap<String, HashMap<RedfishAttribute, RedfishConfigEntry>> platforms = new HashMap<>();

    public RedfishInventoryConfig(String fileName, String inventoryEntryName) {
        this.fileName = fileName;
        this.inventoryEntryName = inventoryEntryName;
    }

    public String getInventoryEntryName() {
        return inventoryEntryName;
    }

    public void readConfig() throws Exception {
        Element root;
        try (InputStream in = RedfishInventoryConfig.class.getClassLoader().getResourceAsStream(fileName)) {
            if (in == null) {
                throw new FileNotFoundException(fileName + " is not on the classpath");
            }
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        for (Element platform : children(root, "platform")) {
            HashMap<RedfishAttribute, RedfishConfigEntry> capabilities = new HashMap<>();
            for (Element capability : children(platform, "capability")) {
                ArrayList<RedfishConfigEntry.ConfigItem> items = new ArrayList<>();
                for (Element item : children(capability, "item")) {
                    // Trimmed so the indentation around a path in the XML is dropped: a property
                    // holding "\n  Status|Health\n" yields "Status|Health".
                    String[] properties = children(item, "property").stream().map(p -> p.getTextContent().trim()).toArray(String[]::new);
                    items.add(new RedfishConfigEntry.ConfigItem(item.getAttribute("uri"), properties));
                }
                // valueOf throws IllegalArgumentException for a name outside RedfishAttribute,
                // which ends readConfig with the earlier platforms already stored. A repeated
                // capability name replaces the earlier one.
                capabilities.put(RedfishAttribute.valueOf(capability.getAttribute("name")), new RedfishConfigEntry(items.toArray(new RedfishConfigEntry.ConfigItem[0])));
            }
            platforms.put(platform.getAttribute("name"), capabilities);
        }
    }

    private static ArrayList<Element> children(Element parent, String tag) {
        ArrayList<Element> found = new ArrayList<>();
        // getElementsByTagName matches at any depth, so the parent check below keeps direct
        // children only.
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getParentNode() == parent) {
                found.add((Element) nodes.item(i));
            }
        }
        return found;
    }
}
