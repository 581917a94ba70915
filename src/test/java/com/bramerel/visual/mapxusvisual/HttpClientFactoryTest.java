/*
 * Checks both client factories against a loopback HttpServer. Its handler records each request's
 * X-Sdk-Version header, answers /flaky with 503 until the third recorded request and with 200 from
 * then on, and answers every other path with 404. check expects retries that end in 200 with the
 * header on each try, a single request for a 404, and a limit of 20 requests per host.
 */
package com.bramerel.visual.mapxusvisual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bramerel.visual.utils.OkhttpClientFactory;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Both client factories, against a server whose /flaky fails twice before it answers and whose
 * other paths are missing.
 */
public class HttpClientFactoryTest {

    private HttpServer server;
    /**
     * A copy-on-write list, because the handler adds from the server's threads while the test
     * thread reads and clears.
     */
    private final List<String> versions = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port, which check reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            versions.add(exchange.getRequestHeaders().getFirst("X-Sdk-Version"));
            boolean flaky = exchange.getRequestURI().getPath().equals("/flaky");
            // The header is recorded before this line, so size counts the current request: sizes 1
            // and 2 get 503, and size 3 gets 200. The -1 sends no body.
            exchange.sendResponseHeaders(!flaky ? 404 : versions.size() < 3 ? 503 : 200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private void check(OkHttpClient client) throws IOException {
        versions.clear();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        long start = System.currentTimeMillis();
        try (Response response = client.newCall(new Request.Builder().url(base + "/flaky").build()).execute()) {
            assertEquals(200, response.code());
        }
        // Three executions, 1000 ms apart, each with the version header.
        assertEquals(List.of("0.2.7", "0.2.7", "0.2.7"), versions);
        // Three tries with two waits between them take at least 2000 ms in all.
        assertTrue(System.currentTimeMillis() - start >= 2000);

        versions.clear();
        try (Response response = client.newCall(new Request.Builder().url(base + "/missing").build()).execute()) {
            assertEquals(404, response.code());
        }
        // A 404 is not retried, so only one request arrives.
        assertEquals(1, versions.size());
        assertEquals(20, client.dispatcher().getMaxRequestsPerHost());
    }

    @Test
    public void createHttpClientRetriesServerErrorsWithTheVersionHeader() throws IOException {
        check(HttpClientFactory.createHttpClient());
    }

    @Test
    public void getOkhttpClientRetriesServerErrorsWithTheVersionHeader() throws IOException {
        check(OkhttpClientFactory.getOkhttpClient());
    }
}
