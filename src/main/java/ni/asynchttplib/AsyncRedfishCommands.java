package ni.asynchttplib;

import com.fasterxml.jackson.databind.JsonNode;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;

/** Reads the Redfish resources of a config entry and the values of their property paths. */
public class AsyncRedfishCommands {

    /**
     * Reads every item of the entry in order and calls the handler back once, with one list per item, in config order, of one
     * map per resource read, from each property path to its value; or with the error. A `*` segment of an item's URI stands for
     * each member of the collection before it; the members found are kept in resourceURIMap and read from there after.
     */
    public static void GeValueSetByConfigEntry(NodeCommEventHandler handler, AsyncHttpClientStub client, RedfishConfigEntry entry, Map<String, List<String>> resourceURIMap) {
        CompletableFuture<ArrayList<ArrayList<HashMap<String, String>>>> result = CompletableFuture.completedFuture(new ArrayList<>());
        for (RedfishConfigEntry.ConfigItem item : entry.configItems) {
            result = result.thenCompose(lists -> readItem(client, item, resourceURIMap).thenApply(list -> {
                lists.add(list);
                return lists;
            }));
        }
        result.whenComplete((lists, e) -> {
            if (e != null) {
                handler.handleEvent(null, AsyncHttpClientStub.cause(e));
            } else {
                handler.handleEvent(lists, null);
            }
        });
    }

    private static CompletableFuture<ArrayList<HashMap<String, String>>> readItem(AsyncHttpClientStub client, RedfishConfigEntry.ConfigItem item, Map<String, List<String>> resourceURIMap) {
        return expand(client, item.uri, resourceURIMap)
                .thenCompose(uris -> all(uris.stream().map(uri -> get(client, uri).thenApply(json -> readProperties(json, item.properties))).toList()));
    }

    /** The URIs that a URI with `*` segments stands for, in the order of the collections' members. */
    private static CompletableFuture<List<String>> expand(AsyncHttpClientStub client, String uri, Map<String, List<String>> resourceURIMap) {
        int star = uri.indexOf("/*");
        if (star < 0) {
            return CompletableFuture.completedFuture(List.of(uri));
        }
        String collection = uri.substring(0, star);
        String rest = uri.substring(star + 2);
        return members(client, collection, resourceURIMap)
                .thenCompose(members -> all(members.stream().map(member -> expand(client, member + rest, resourceURIMap)).toList()))
                .thenApply(lists -> lists.stream().flatMap(List::stream).toList());
    }

    private static CompletableFuture<List<String>> members(AsyncHttpClientStub client, String collection, Map<String, List<String>> resourceURIMap) {
        List<String> known = resourceURIMap.get(collection);
        if (known != null) {
            return CompletableFuture.completedFuture(known);
        }
        return get(client, collection).thenApply(json -> {
            List<String> members = new ArrayList<>();
            json.path("Members").forEach(member -> members.add(member.path("@odata.id").asText()));
            resourceURIMap.put(collection, members);
            return members;
        });
    }

    private static CompletableFuture<JsonNode> get(AsyncHttpClientStub client, String uri) {
        CompletableFuture<JsonNode> json = new CompletableFuture<>();
        client.get(uri, (unknown, e) -> {
            if (e != null) {
                json.completeExceptionally(e);
            } else {
                json.complete((JsonNode) unknown);
            }
            return 0;
        });
        return json;
    }

    private static <T> CompletableFuture<ArrayList<T>> all(List<CompletableFuture<T>> futures) {
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                .thenApply(done -> new ArrayList<>(futures.stream().map(CompletableFuture::join).toList()));
    }

    private static HashMap<String, String> readProperties(JsonNode json, String[] properties) {
        HashMap<String, String> values = new HashMap<>();
        for (String property : properties) {
            String value = readProperty(json, property);
            if (value != null) {
                values.put(property, value);
            }
        }
        return values;
    }

    /** `A|B` is member B of object A, `A^B` member B of each element of array A joined with `,`, any other name a plain member. */
    private static String readProperty(JsonNode json, String path) {
        int caret = path.indexOf('^');
        if (caret >= 0) {
            JsonNode array = json.get(path.substring(0, caret));
            if (array == null || !array.isArray()) {
                return null;
            }
            StringJoiner joined = new StringJoiner(",");
            for (JsonNode element : array) {
                String value = readProperty(element, path.substring(caret + 1));
                if (value != null) {
                    joined.add(value);
                }
            }
            return joined.toString();
        }
        JsonNode value = json;
        for (String name : path.split("\\|")) {
            value = value == null ? null : value.get(name);
        }
        if (value == null) {
            return null;
        }
        return value.isValueNode() ? value.asText() : value.toString();
    }
}
