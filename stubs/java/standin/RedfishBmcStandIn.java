// Stand-in for the BMC (an HP iLO, a device): a plain HTTPS server that answers each GET with the JSON that a mockup file
// holds under that URI, 401 without the right Basic credentials, 404 for an unknown URI. Its key is made at start with keytool.
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RedfishBmcStandIn {
    public static final int PORT = 443;

    /** Usage: mockup-file loopback-address user password */
    public static void main(String[] args) throws Exception {
        start(args[0], args[1], args[2], args[3]);
        System.out.println("BMC stand-in listening on https://" + args[1] + ":" + PORT);
    }

    public static HttpsServer start(String mockupFile, String address, String user, String password) throws Exception {
        JsonNode mockup = new ObjectMapper().readTree(new File(mockupFile));
        String authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
        server.createContext("/", exchange -> {
            JsonNode resource = mockup.get(exchange.getRequestURI().getPath());
            // Unlike a Redfish service, which lets a client read the service root /redfish/v1/
            // without credentials and accepts session tokens, every URI here needs exactly these
            // Basic credentials.
            if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"iLO\"");
                // Redfish error bodies hold an object with a code and a message under error; this
                // one holds a plain string.
                reply(exchange, 401, "{\"error\":\"unauthorized\"}");
            } else if (!"GET".equals(exchange.getRequestMethod()) || resource == null) {
                // Redfish answers an unsupported method with 405, whereas this server gives 404.
                reply(exchange, 404, "{\"error\":\"not found\"}");
            } else {
                reply(exchange, 200, resource.toString());
            }
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static SSLContext selfSignedContext() throws Exception {
        File dir = Files.createTempDirectory("bmc-standin").toFile();
        File keyStoreFile = new File(dir, "bmc.p12");
        char[] secret = "standin".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "bmc", "-keyalg", "RSA",
                "-dname", "CN=bmc-standin", "-validity", "365", "-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
                "-storepass", new String(secret)).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool could not make the stand-in's key");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, secret);
        }
        keyStoreFile.delete();
        dir.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, secret);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }
}
