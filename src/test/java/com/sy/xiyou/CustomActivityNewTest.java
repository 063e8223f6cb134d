/*
 * Drives the game activity through numbered commands and checks what reaches Unity, the SDK and
 * tracking logs, toasts and dialogs. Each test opens a fresh game with openGame and reads results
 * back from log tags. unity() lists messages in the order they were sent, so indexes depend on the
 * order of commands within a test.
 */
package com.sy.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.quicksdk.QuickSdk;
import com.reyun.tracking.sdk.Tracking;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityNewTest extends GameRun {

    /**
     * amount is the integer 6, which is read as a double and logged as 6.0.
     */
    private static final String ORDER = "{\"order_id\":\"o1\",\"goods_id\":\"g1\",\"goods_name\":\"gem\",\"amount\":6}";
    private static final String ROLE =
            "{\"role_id\":\"r1\",\"role_name\":\"n\",\"role_level\":2,\"server_id\":\"s1\",\"server_name\":\"S1\"}";

    @Test
    public void loginFailsBeforeInitThenSucceeds() throws Exception {
        CustomActivityNew game = openGame();
        // Login before the SDK is initialised must fail with a toast and send nothing to Unity.
        game.command(1, "");
        settle();
        assertTrue(unity().isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败"));

        // Command 19 is expected to reach SDK init with the manifest's product code and to tell
        // Unity onInit.
        game.command(19, "");
        settle();
        assertTrue(logged(QuickSdk.TAG).contains("init placeholder-product-code"));
        assertEquals(Arrays.asList("onInit|{}"), unity());

        game.command(1, "");
        // Index 1 is used because onInit|{} is message 0. The payload's user id must match the one
        // the SDK logged.
        JSONObject login = new JSONObject(unity().get(1).substring("onLogin|".length()));
        assertTrue(logged(QuickSdk.TAG).contains("login " + login.getString("user_id")));
        assertFalse(login.getString("token").isEmpty());
    }

    @Test
    public void payAnswersUnpaidUnlessSetAndDropsMalformedPayload() {
        CustomActivityNew game = openGame();
        // The first payment is answered unpaid. setPaid(true) is undone in finally so later tests
        // still see unpaid.
        game.command(2, ORDER);
        QuickSdk.setPaid(true);
        try {
            game.command(2, ORDER);
        } finally {
            QuickSdk.setPaid(false);
        }
        // Malformed JSON must produce no onPay message and no exception out of command, so only
        // two messages are expected.
        game.command(2, "{bad");
        assertEquals(Arrays.asList("onPay|{\"order_id\":\"o1\",\"paid\":false}",
                "onPay|{\"order_id\":\"o1\",\"paid\":true}"), unity());
        assertTrue(logged(QuickSdk.TAG).contains("pay o1 g1 gem 6.0"));
    }

    @Test
    public void roleReportsMarkOnlyCreation() {
        CustomActivityNew game = openGame();
        game.command(3, ROLE);
        game.command(4, ROLE);
        game.command(13, ROLE);
        // Creation, level-up and login-success report the same role, and only the first line ends
        // in " created".
        assertEquals("role r1 n lv2 s1 S1 created\nrole r1 n lv2 s1 S1\nrole r1 n lv2 s1 S1\n", logged(QuickSdk.TAG));
    }

    @Test
    public void floatingToolbarShowsAndHides() {
        CustomActivityNew game = openGame();
        game.command(5, "");
        game.command(6, "");
        assertEquals("toolbar shown\ntoolbar hidden\n", logged(QuickSdk.TAG));
    }

    @Test
    public void logoutTellsUnity() {
        CustomActivityNew game = openGame();
        game.command(9, "");
        assertEquals("logout\n", logged(QuickSdk.TAG));
        assertEquals(Arrays.asList("onLogout|{}"), unity());
    }

    @Test
    public void exitAsksFirstAndCancelKeepsPlaying() {
        CustomActivityNew game = openGame();
        // Exit only shows a confirm dialog, and pressing cancel must close it without finishing
        // the activity.
        game.command(10, "");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(game.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());

        // The back key is expected to open the same dialog, and confirming it finishes the
        // activity.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(game.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void trackingEventsForGameLoginAndOrder() {
        CustomActivityNew game = openGame();
        game.command(12, "{\"user_id\":\"u1\"}");
        game.command(15, "{\"order_id\":\"o1\",\"amount\":6}");
        // The amount 6 is logged as 6.0 after the float cast, and the channel label and CNY are
        // fixed.
        assertTrue(logged(Tracking.TAG).contains("login u1\npayment o1 channel CNY 6.0\n"));
    }

    @Test
    public void versionCheckSendsTheAnswerToUnityOrToastsWhenUnreachable() throws Exception {
        CustomActivityNew game = openGame();
        List<String> bodies = new ArrayList<>();
        HttpServer server = serve("{\"version\":\"1.10.7\"}", bodies);
        try {
            // versionUrl is a shared static field, pointed at the local server for this check.
            ActivityBase.versionUrl = url(server.getAddress().getPort());
            game.command(7, "1.10.6");
            // The post runs on its own thread, so the looper is pumped until a Unity message
            // arrives or five seconds pass.
            settle(() -> !unity().isEmpty());
        } finally {
            server.stop(0);
        }
        assertEquals(Arrays.asList("onCheckApkUpdate|{\"version\":\"1.10.7\"}"), unity());
        // The body's fields come in a fixed order, and version_code has to equal the build's
        // BuildConfig.VERSION_CODE.
        assertEquals(Arrays.asList("version=1.10.6&version_code=11006&package=" + game.getPackageName()), bodies);

        // A closed port makes the post return null, which gives the failure toast instead of a
        // Unity message.
        ActivityBase.versionUrl = unreachable();
        game.command(7, "1.10.6");
        settle(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("版本检测失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartStartsTheGameInANewTask() {
        CustomActivityNew game = openGame();
        game.restartApp();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(CustomActivityNew.class.getName(), intent.getComponent().getClassName());
        // Only the NEW_TASK bit is checked, so other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
