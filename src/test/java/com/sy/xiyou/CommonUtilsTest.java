/*
 * Tests the shared helpers. Toasts go through the registered application. Form posts are UTF-8 and
 * return the server's body, or null when nothing listens. URL encoding gives an empty string for
 * null or empty input. Meta-data lookups throw for a missing name.
 */
package com.sy.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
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
        // The looper is run so a toast posted to the main thread is actually shown.
        settle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postHttpDataSendsUtf8AndReturnsTheAnswerOrNullWhenUnreachable() throws Exception {
        List<String> bodies = new ArrayList<>();
        HttpServer server = serve("ok", bodies);
        List<NameValuePair> pair = new ArrayList<>();
        pair.add(new BasicNameValuePair("name", "西游"));
        try {
            assertEquals("ok", CommonUtils.postHttpData(url(server.getAddress().getPort()), pair));
        } finally {
            server.stop(0);
        }
        // The server decodes each body, so "name=西游" proves the Chinese value was percent-encoded
        // as UTF-8 and survived the round trip.
        assertEquals(Arrays.asList("name=西游"), bodies);
        // A port with nothing listening yields null rather than an exception.
        assertNull(CommonUtils.postHttpData(unreachable(), pair));
    }

    @Test
    public void urlEncoded() {
        // The space becomes "+", and the slash and each UTF-8 byte of the Chinese character become
        // upper-case %XX escapes.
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
