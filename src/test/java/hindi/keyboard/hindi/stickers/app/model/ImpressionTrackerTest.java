/*
 * Checks ImpressionTracker.logMultiple against a one-thread HTTP server on a loopback socket,
 * which records the path from each request's first line and answers with an empty 200. The tracker
 * list holds one tracker with a URL and one without, and the JSON array holds one {"url": ...}
 * object. Exactly two requests, /impression and /share, must arrive.
 */
package hindi.keyboard.hindi.stickers.app.model;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * The trackers a panel calls when it shows or shares content: those parsed into the model and
 * those the cricket card keeps as the server's JSON array of {"url": ...} objects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImpressionTrackerTest {

    @Test
    public void everyTrackerOfTheListAndOfTheJsonArrayIsCalled() throws Exception {
        final BlockingQueue<String> paths = new LinkedBlockingQueue<>();
        final ServerSocket server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread serverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        try (Socket socket = server.accept()) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                            // A request line has the form "GET /path HTTP/1.1", so the second
                            // space-separated token is the path.
                            paths.add(reader.readLine().split(" ")[1]);
                            OutputStream out = socket.getOutputStream();
                            // A zero Content-Length with Connection: close lets the client finish
                            // reading without waiting for more bytes.
                            out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                            out.flush();
                        }
                    }
                } catch (Exception closed) {
                    // the server socket was closed at the end of the test
                }
            }
        });
        serverThread.start();
        try {
            String base = "http://127.0.0.1:" + server.getLocalPort();
            ImpressionTracker impression = new ImpressionTracker();
            impression.setUrl(base + "/impression");
            ImpressionTracker noUrl = new ImpressionTracker();
            JSONArray shareTrackers = new JSONArray().put(new JSONObject().put("url", base + "/share"));

            ImpressionTracker.logMultiple(Arrays.asList(impression, noUrl), shareTrackers);

            Set<String> called = new HashSet<>();
            // Each poll waits up to 10 s. A timeout adds null and a repeated path collapses in the
            // set, so either makes the equality fail. Comparing sets lets the two calls arrive in
            // either order.
            called.add(paths.poll(10, TimeUnit.SECONDS));
            called.add(paths.poll(10, TimeUnit.SECONDS));
            assertEquals(new HashSet<>(Arrays.asList("/impression", "/share")), called);
        } finally {
            // Closing the socket makes accept throw, which ends the server thread's loop.
            server.close();
        }
    }
}
