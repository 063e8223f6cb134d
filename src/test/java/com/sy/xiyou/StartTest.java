/*
 * Checks the launch path. The application is the app's own class and is registered with the Unity
 * bridge. The splash shows a white background, finishes after its delay and starts the game
 * activity. The game then records itself and its package name in the base class's static fields
 * and hosts a Unity player view.
 */
package com.sy.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.quicksdk.QuickSdkSplashActivity;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsSplashThenOpensGameWithUnityPlayer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        // The bridge must hold the very Application that Robolectric created, which shows it was
        // registered at startup.
        assertSame(RuntimeEnvironment.getApplication(), Unity2Android.getAppLication());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash's first content child is the view coloured by getBackgroundColor.
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // The looper is advanced by the splash delay so the posted onSplashStop runs.
        shadowOf(Looper.getMainLooper()).idleFor(QuickSdkSplashActivity.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CustomActivityNew.class.getName(), next.getComponent().getClassName());

        CustomActivityNew game = Robolectric.buildActivity(CustomActivityNew.class, next).setup().get();
        // After setup, the static context must be this activity instance.
        assertSame(game, ActivityBase.context);
        assertEquals(game.getPackageName(), ActivityBase.packageName);
        ViewGroup gameContent = game.findViewById(android.R.id.content);
        assertTrue(gameContent.getChildAt(0) instanceof UnityPlayer);
    }
}
