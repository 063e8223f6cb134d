package com.sy.xiyou;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quicksdk.QuickSdkSplashActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Opens the game as the launcher does, and lets posted and background work finish. */
abstract class GameRun {

    static CustomActivityNew openGame() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(QuickSdkSplashActivity.SPLASH_MILLIS, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (CustomActivityNew) Robolectric.buildActivity(CustomActivityNew.class, next).setup().get();
    }

    /** Runs the main looper while threads that post to it finish. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Unity has received so far. */
    static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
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
}
