/*
 * Runs FileNameFetcher against a loopback HttpServer whose reply carries the request's query as
 * the Content-Disposition header, so each test chooses the header through the URL.
 */
package app.util2;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileNameFetcherTest {

    private HttpServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and fetch reads it back from getAddress().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String q = ex.getRequestURI().getQuery();
            // Underscores in the query stand for spaces, which can't appear raw in a URL. No query
            // means no header.
            if (q != null) ex.getResponseHeaders().add("Content-Disposition", q.replace('_', ' '));
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String fetch(String query) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f" + (query == null ? "" : "?" + query.replace("\"", "%22"));
        // get() blocks until the fetch finishes and returns its result.
        return new FileNameFetcher().execute(url).get();
    }

    @Test
    public void nameComesFromContentDisposition() throws Exception {
        assertEquals("a.pdf", fetch("attachment;_filename=\"a.pdf\""));
    }

    @Test
    public void missingHeaderOrNameGivesNull() throws Exception {
        assertNull(fetch(null));
        // A header without a filename part and a malformed URL both give null instead of throwing.
        assertNull(fetch("attachment"));
        assertNull(new FileNameFetcher().execute("not a url").get());
    }
}
