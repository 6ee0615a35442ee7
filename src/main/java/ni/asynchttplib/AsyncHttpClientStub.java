/*
 * Sends asynchronous GETs to one host through a java.net.http client that is built on first use
 * and then reused, adding a Basic Authorization header once credentials are set. Each get resends
 * after an I/O failure while retries remain. It then calls the handler back with the body parsed
 * as a Jackson tree on a 2xx answer, or with null and the failure otherwise. cause() unwraps a
 * CompletionException, both here and in AsyncRedfishCommands.
 */
package ni.asynchttplib;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;
import com.intel.dcm.intf.plugin.helpers.pluginexceptions.PluginCommunicationException;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.CompletionException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509ExtendedTrustManager;

/** Asynchronous Redfish client of one BMC: GETs a resource with Basic authentication and hands on its parsed JSON. */
public class AsyncHttpClientStub {
    private static final ObjectMapper mapper = new ObjectMapper();
    private final String baseURI;
    private String authorization;
    private boolean verifyCert = true;
    private int soTimeout = 15;
    private int connTimeout = 15;
    /**
     * Extra sends after an IOException: 0 sends once, and 2 sends up to three times.
     */
    private int retryCnt = 0;
    private HttpClient httpClient;

    public AsyncHttpClientStub(String address, int port, boolean https) {
        baseURI = (https ? "https://" : "http://") + address + ":" + port;
    }

    public void setCredential(String user, String password) {
        authorization = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /** False accepts any certificate and host name: BMCs carry self-signed ones. */
    public void setVerifyCert(boolean verifyCert) {
        // Read only when the client is first built, as connTimeout is, so set both before the
        // first get.
        this.verifyCert = verifyCert;
    }

    public void setSoTimeout(int seconds) {
        soTimeout = seconds;
    }

    public void setConnTimeout(int seconds) {
        connTimeout = seconds;
    }

    public void setRetryCnt(int retryCnt) {
        this.retryCnt = retryCnt;
    }

    /** GETs a Redfish URI; calls the handler back with the JSON as a JsonNode, or with the error (a status other than 2xx is one). */
    public void get(String uri, NodeCommEventHandler handler) {
        // The path is appended to baseURI as it stands, so it must begin with "/". A string that
        // URI.create rejects throws here instead of reaching the handler.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(baseURI + uri))
                .timeout(Duration.ofSeconds(soTimeout)).header("Accept", "application/json");
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        try {
            // A failed TLS setup during the first build reaches the handler at once, on the
            // caller's thread.
            send(client(), request.build(), retryCnt, handler);
        } catch (GeneralSecurityException e) {
            handler.handleEvent(null, e);
        }
    }

    private void send(HttpClient client, HttpRequest request, int retriesLeft, NodeCommEventHandler handler) {
        client.sendAsync(request, HttpResponse.BodyHandlers.ofString()).whenComplete((response, e) -> {
            Throwable cause = cause(e);
            // Connection failures and timeouts (HttpTimeoutException is an IOException) resend the
            // same request at once. A status the server answered is never retried.
            if (cause instanceof IOException && retriesLeft > 0) {
                send(client, request, retriesLeft - 1, handler);
            } else if (cause != null) {
                handler.handleEvent(null, cause);
            } else if (response.statusCode() / 100 != 2) {
                handler.handleEvent(null, new PluginCommunicationException("GET " + request.uri() + " answered HTTP " + response.statusCode()));
            } else {
                Object json;
                try {
                    json = mapper.readTree(response.body());
                } catch (IOException parseError) {
                    handler.handleEvent(null, parseError);
                    // Leaves before the success call below, so the handler hears only once per
                    // request.
                    return;
                }
                handler.handleEvent(json, null);
            }
        });
    }

    /** The failure that a CompletionException wraps, else the failure itself. */
    static Throwable cause(Throwable e) {
        // Unwraps one level only: a CompletionException around an IOException gives the
        // IOException, and the null of a success stays null.
        return e instanceof CompletionException && e.getCause() != null ? e.getCause() : e;
    }

    /**
     * Synchronized so that concurrent first calls build a single client.
     */
    private synchronized HttpClient client() throws GeneralSecurityException {
        if (httpClient == null) {
            HttpClient.Builder builder = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(connTimeout));
            if (!verifyCert) {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, new TrustManager[] {new TrustAnyCertificate()}, null);
                builder.sslContext(context);
            }
            httpClient = builder.build();
        }
        return httpClient;
    }

    /** An extended trust manager that checks nothing, so neither the certificate nor the host name is verified. */
    private static class TrustAnyCertificate extends X509ExtendedTrustManager {
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) {
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) {
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
