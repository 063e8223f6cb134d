/*
 * Checks the shared activity base through the game activity. Some command ids and an unknown id
 * must reach neither Unity nor a toast. The device id depends on tracking having started. Device
 * details read back correctly, and only a denied permission result shows a toast.
 */
package com.sy.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.pm.PackageManager;
import android.provider.Settings;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest extends GameRun {

    @Test
    public void defaultAndUnknownCommandsDoNothing() throws Exception {
        CustomActivityNew game = openGame();
        // Each id gets the same payload, and none may send to Unity, show a toast or finish the
        // activity.
        for (int id : new int[] {14, 16, 18, 8, 11, 17, 99}) {
            game.command(id, "{\"user_id\":\"u1\"}");
        }
        settle();
        assertTrue(unity().isEmpty());
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(game.isFinishing());
    }

    @Test
    public void trackingGivesDeviceIdOnlyOnceInitialised() throws Exception {
        CustomActivityNew game = openGame();
        // Before tracking is initialised, the id comes back as the text "null", not as a null
        // reference.
        assertEquals("null", game.GetDeviceId());
        try {
            // A config without channel must throw JSONException and leave tracking uninitialised,
            // so the id stays "null".
            game.initTracking("{\"appkey\":\"k1\"}");
            fail("a missing channel must throw");
        } catch (JSONException expected) {
        }
        assertEquals("null", game.GetDeviceId());
        game.initTracking("{\"appkey\":\"k1\",\"channel\":\"c1\"}");
        String id = game.GetDeviceId();
        assertNotEquals("null", id);
        // Once tracking is initialised, the id is stable from call to call.
        assertEquals(id, game.GetDeviceId());
    }

    @Test
    public void deviceInfo() {
        CustomActivityNew game = openGame();
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", game.GetAndroidid());
        String mac = ActivityBase.GetLocalMacAddress();
        // The MAC may be absent in the test runtime. When present, it must be upper-case hex pairs
        // joined by colons.
        assertTrue(mac, mac == null || mac.matches("([0-9A-F]{2}:)*[0-9A-F]{2}"));
        assertEquals("", game.GetOaid());
    }

    @Test
    public void deniedPermissionShowsToastAndGrantedDoesNot() throws Exception {
        CustomActivityNew game = openGame();
        game.onRequestPermissionsResult(100, new String[] {"android.permission.READ_PHONE_STATE"},
                new int[] {PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
        // The same request code and permission, now denied, must give exactly one toast, whose
        // text begins with the refusal message.
        game.onRequestPermissionsResult(100, new String[] {"android.permission.READ_PHONE_STATE"},
                new int[] {PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("亲，拒绝该权限"));
    }
}
