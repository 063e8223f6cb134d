package com.sy.xiyou;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quicksdk.QuickSdkSplashActivity;
import com.unity3d.player.UnityPlayer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Opens the game as the launcher does, and lets posted and background work finish. */
abstract class GameRun {

    static CustomActivityNew openGame() {
        // Starts from the splash as the launcher would; idling past SPLASH_MILLIS fires its
        // delayed onSplashStop, which starts the game.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(QuickSdkSplashActivity.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The game is built from the intent the splash started, as in the launcher flow.
        return Robolectric.buildActivity(CustomActivityNew.class, next).setup().get();
    }

    /** Runs the main looper while threads that post to it finish. */
    static void settle() throws InterruptedException {
        // With no condition this always runs all 20 rounds, about 200 ms.
        settle(() -> false, 20);
    }

    /** Runs the main looper until done, for five seconds at most. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms give the five seconds.
        settle(done, 500);
    }

    private static void settle(BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs work posted during the final sleep or after done turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Unity has received so far. */
    static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // Keeps what follows the first ": " of each log line; a line without one loses only
            // its first character.
            messages.add(item.msg.substring(item.msg.indexOf(": ") + 2));
        }
        return messages;
    }

    /** What a stand-in has logged under its tag, a line each. */
    static String logged(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** A server on 127.0.0.1 that keeps each request body, decoded, and answers with answer. */
    static HttpServer serve(String answer, List<String> bodies) throws IOException {
        // Port 0 lets the system choose a free port; tests read it back from getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Bodies are stored URL-decoded so tests compare plain text such as name=西游.
            bodies.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8));
            byte[] body = answer.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The version check's address on 127.0.0.1 at port. */
    static String url(int port) {
        return "http://127.0.0.1:" + port + "/version.php";
    }

    /** An address on 127.0.0.1 where nothing listens. */
    static String unreachable() throws IOException {
        // The port is bound only to learn a free number and is freed on return, so nothing listens
        // there; another process could still take it meanwhile.
        try (ServerSocket socket = new ServerSocket(0)) {
            return url(socket.getLocalPort());
        }
    }
}
