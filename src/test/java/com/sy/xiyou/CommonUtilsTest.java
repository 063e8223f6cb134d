package com.sy.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest extends GameRun {

    @Test
    public void showToastUsesTheRegisteredApplication() throws Exception {
        CommonUtils.showToast("hello");
        settle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postHttpDataReturnsTheAnswerOrNullWhenUnreachable() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("got " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        List<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("version", "1.10.6"));
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/version.php";
            assertEquals("got version=1.10.6", CommonUtils.postHttpData(url, pair));
        } finally {
            server.stop(0);
        }
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertNull(CommonUtils.postHttpData("http://127.0.0.1:" + closed + "/version.php", pair));
    }

    @Test
    public void urlEncoded() {
        assertEquals("a+b%2F%E8%A5%BF", CommonUtils.urlEncoded("a b/西"));
        assertEquals("", CommonUtils.urlEncoded(null));
        assertEquals("", CommonUtils.urlEncoded(""));
    }

    @Test
    public void getMetaDataValueThrowsForAMissingName() {
        assertThrows(RuntimeException.class,
                () -> CommonUtils.getMetaDataValue(RuntimeEnvironment.getApplication(), "no_such_name"));
    }
}
