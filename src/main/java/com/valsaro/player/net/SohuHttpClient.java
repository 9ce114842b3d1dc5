/*
 * Wraps one pooled Apache HttpClient that has fixed timeouts and a User-Agent built from a fixed
 * prefix and the app's package name; instances come only from create. Redirects are off, so a 3xx
 * response reaches the caller unfollowed. The caller must close or fully consume each response so
 * that its connection goes back to the pool.
 */
package com.valsaro.player.net;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;

/** The player's HTTP client for segment downloads; redirects are left to the caller. */
public class SohuHttpClient {

    private final CloseableHttpClient client;

    private SohuHttpClient(CloseableHttpClient client) {
        this.client = client;
    }

    public static SohuHttpClient create(Context context) {
        // Waits 15 s for a connection and fails a read after 30 s of socket silence.
        RequestConfig config = RequestConfig.custom().setConnectTimeout(15000).setSocketTimeout(30000)
                .setRedirectsEnabled(false).build();
        // Plain http only: the SSL factory's classes clash with the platform's own org.apache.http,
        // so an https segment fails as an I/O error.
        PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        return new SohuHttpClient(HttpClients.custom().setConnectionManager(connections).setDefaultRequestConfig(config)
                .setUserAgent("Valsaro/" + context.getPackageName()).build());
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    /**
     * Exposes the underlying connection manager through the deprecated API, which is why the
     * warning is suppressed.
     */
    @SuppressWarnings("deprecation")
    public ClientConnectionManager getConnectionManager() {
        return client.getConnectionManager();
    }
}
