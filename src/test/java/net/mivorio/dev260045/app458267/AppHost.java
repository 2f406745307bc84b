package net.mivorio.dev260045.app458267;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The part of the host that Robolectric records but does not carry out: it runs the services that
 * the app started, with the intents it started them with, and waits on the main looper. It also
 * serves the feeds over HTTP, as the feed server does.
 */
final class AppHost {
    private AppHost() {
    }

    /** Runs each service that the app started, and waits until each has broadcast FEED_PROCESSED. */
    static void runStartedServices() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The count of broadcasts already sent is taken first, so earlier runs are not counted
        // again.
        int expected = processedCount();
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            // Completion is judged by the count of PROCESSED broadcasts, not by this call
            // returning.
            Robolectric.buildService(RssService.class, intent).create().startCommand(0, 1);
            expected++;
        }
        int target = expected;
        // The target is the old count plus one per started service. Using >= lets extra broadcasts
        // still end the wait.
        idleUntil(() -> processedCount() >= target);
    }

    static int processedCount() {
        // This counts every PROCESSED broadcast since the application started, including those of
        // failed runs.
        return (int) shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> RssService.ACTION_PROCESSED.equals(i.getAction())).count();
    }

    /** Idles the main looper until the condition holds; fails after 10 seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time, checked every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first delivers posted main-looper work, such as broadcasts and loader
            // results, before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Serves stubs/feeds over HTTP on a port (0 for any free one) while a test runs. */
    static final class FeedServer extends ExternalResource {
        private final int port;
        HttpServer server;

        FeedServer(int port) {
            this.port = port;
        }

        @Override
        protected void before() throws Exception {
            // The server listens on loopback only. A backlog of 0 uses the system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> {
                // The request path maps under stubs/feeds relative to the working directory;
                // /a.xml serves stubs/feeds/a.xml.
                File file = new File("stubs/feeds", exchange.getRequestURI().getPath());
                if (!file.isFile()) {
                    // A length of -1 sends no body.
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, file.length());
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file.toPath(), out);
                    }
                }
                // The exchange is closed on both the 404 and the 200 path.
                exchange.close();
            });
            server.start();
        }

        @Override
        protected void after() {
            // stop(0) does not wait for exchanges in progress.
            server.stop(0);
        }
    }
}
